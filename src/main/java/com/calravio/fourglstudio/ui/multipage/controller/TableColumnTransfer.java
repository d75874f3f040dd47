/*
 * Holds the one shared ObjectTransfer for table columns, built once by a private constructor that
 * passes its fully qualified class name on.
 */
package com.calravio.fourglstudio.ui.multipage.controller;

/**
 * Transfer of table columns within the workbench
 */
public class TableColumnTransfer extends ObjectTransfer {

	private static final TableColumnTransfer INSTANCE = new TableColumnTransfer();

	private TableColumnTransfer() {
		super("com.calravio.fourglstudio.ui.multipage.controller.TableColumnTransfer");
	}

	public static TableColumnTransfer getInstance() {
		return INSTANCE;
	}
}
