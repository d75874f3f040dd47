package com.calravio.fourglstudio.ui.views;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Hides the placeholder nodes (PhantomItem) of the Administrator view tree.
 */
public class PhantomFilter extends ViewerFilter {

	public boolean select(Viewer viewer, Object parentElement, Object element) {
		return !(element instanceof PhantomItem);
	}
}
