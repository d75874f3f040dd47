package com.calravio.fourglstudio.ui.multipage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Key listener of the in-line text boxes of the grids: the browse key (Ctrl+Space) opens the
 * browse dialog of the field, which the subclass does in handleBrowse().
 */
public abstract class BrowseKeyListener implements Listener {

	public void handleEvent(Event event) {
		if (event.keyCode == ' ' && (event.stateMask & SWT.MOD1) != 0) {
			event.doit = false;
			handleBrowse();
		}
	}

	/**
	 * Opens the browse dialog of the field and takes over the selection
	 */
	public abstract void handleBrowse();
}
