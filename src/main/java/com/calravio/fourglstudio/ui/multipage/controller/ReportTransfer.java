/*
 * Holds the one shared ObjectTransfer for reports, built once by a private constructor that passes
 * its fully qualified class name on.
 */
package com.calravio.fourglstudio.ui.multipage.controller;

/**
 * Transfer of reports within the workbench
 */
public class ReportTransfer extends ObjectTransfer {

	private static final ReportTransfer INSTANCE = new ReportTransfer();

	private ReportTransfer() {
		super("com.calravio.fourglstudio.ui.multipage.controller.ReportTransfer");
	}

	public static ReportTransfer getInstance() {
		return INSTANCE;
	}
}
