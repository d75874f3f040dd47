/*
 * Singleton object transfer for charts; its own type name keeps chart drags apart from the other
 * object transfers.
 */
package com.calravio.fourglstudio.ui.multipage.controller;

/**
 * Transfer of charts within the workbench
 */
public class ChartTransfer extends ObjectTransfer {

	private static final ChartTransfer INSTANCE = new ChartTransfer();

	private ChartTransfer() {
		super("com.calravio.fourglstudio.ui.multipage.controller.ChartTransfer");
	}

	public static ChartTransfer getInstance() {
		return INSTANCE;
	}
}
