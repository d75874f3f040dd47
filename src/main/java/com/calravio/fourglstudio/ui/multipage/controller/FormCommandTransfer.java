/*
 * Singleton object transfer registered under its own type name, so that only form command drops
 * accept what form command drags carry.
 */
package com.calravio.fourglstudio.ui.multipage.controller;

/**
 * Transfer of form commands within the workbench
 */
public class FormCommandTransfer extends ObjectTransfer {

	private static final FormCommandTransfer INSTANCE = new FormCommandTransfer();

	private FormCommandTransfer() {
		super("com.calravio.fourglstudio.ui.multipage.controller.FormCommandTransfer");
	}

	public static FormCommandTransfer getInstance() {
		return INSTANCE;
	}
}
