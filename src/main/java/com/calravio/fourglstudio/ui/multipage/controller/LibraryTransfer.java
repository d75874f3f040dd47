/*
 * Singleton object transfer for linked libraries, registered under a type name of its own so that
 * other drops ignore it.
 */
package com.calravio.fourglstudio.ui.multipage.controller;

/**
 * Transfer of linked libraries within the workbench
 */
public class LibraryTransfer extends ObjectTransfer {

	private static final LibraryTransfer INSTANCE = new LibraryTransfer();

	private LibraryTransfer() {
		super("com.calravio.fourglstudio.ui.multipage.controller.LibraryTransfer");
	}

	public static LibraryTransfer getInstance() {
		return INSTANCE;
	}
}
