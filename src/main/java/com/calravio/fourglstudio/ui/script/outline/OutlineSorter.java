package com.calravio.fourglstudio.ui.script.outline;

import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Sorts the script outline alphabetically by label.
 */
public class OutlineSorter extends ViewerSorter
{
}
