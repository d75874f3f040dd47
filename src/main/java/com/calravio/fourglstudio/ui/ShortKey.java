package com.calravio.fourglstudio.ui;

import org.eclipse.core.commands.IHandler;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.commands.ActionHandler;
import org.eclipse.ui.handlers.IHandlerActivation;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * A short key of the grids and trees of the editors: copy (Ctrl+C), paste (Ctrl+V) or paste as children
 * (Ctrl+Shift+V). Creating it makes its handler the active one of its command, replacing the one made
 * before; the subclass does the work in fireDoIt().
 */
public abstract class ShortKey {

	private static final int COPY = 0;
	private static final int PASTE = 1;
	private static final int PASTE_CHILDREN = 2;

	private static final String[] COMMAND_IDS = { "org.eclipse.ui.edit.copy", "org.eclipse.ui.edit.paste",
			"com.calravio.fourglstudio.ui.pastechildren" };

	/**
	 * @param a_keyType COPY, PASTE or PASTE_CHILDREN
	 */
	public ShortKey(final int a_keyType) {
		IHandlerService handlerService = FourglstudioUiPlugin.getDefault().getWorkbench()
				.getAdapter(IHandlerService.class);
		// Without a handler service no handler is activated, and fireDoIt is never called.
		if (handlerService == null) {
			return;
		}
		IHandler handler = new ActionHandler(new Action() {
			public void run() {
				fireDoIt(a_keyType);
			}
		});
		// Only one handler per command is active: the ShortKey made last replaces the one made
		// before.
		IHandlerActivation previous = a_keyType == COPY ? FourglstudioUiPlugin.getHandlerActivationCopy()
				: a_keyType == PASTE ? FourglstudioUiPlugin.getHandlerActivationPaste()
				: FourglstudioUiPlugin.getHandlerActivationPasteChildren();
		if (previous != null) {
			handlerService.deactivateHandler(previous);
		}
		// a_keyType indexes COMMAND_IDS; a value outside 0 to 2 throws
		// ArrayIndexOutOfBoundsException here.
		IHandlerActivation activation = handlerService.activateHandler(COMMAND_IDS[a_keyType], handler);
		switch (a_keyType) {
			case COPY:
				FourglstudioUiPlugin.setHandlerActivationCopy(activation);
				break;
			case PASTE:
				FourglstudioUiPlugin.setHandlerActivationPaste(activation);
				break;
			default:
				// PASTE_CHILDREN; any other type has already failed at the array index above.
				FourglstudioUiPlugin.setHandlerActivationPasteChildren(activation);
		}
	}

	/**
	 * Does the work of the short key
	 *
	 * @param a_keyType COPY, PASTE or PASTE_CHILDREN
	 */
	public abstract void fireDoIt(int a_keyType);
}
