/*
 * Carries movable items on the clipboard as UTF-8 text under one registered type, through a single
 * shared instance.
 */
package com.calravio.fourglstudio.ui.multipage;

import java.nio.charset.StandardCharsets;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Clipboard transfer of the items of the movable item lists, grids and trees: the items as TDE text.
 */
public class MovableItemTransfer extends ByteArrayTransfer {

	private static final String TYPE_NAME = "com.calravio.fourglstudio.ui.multipage.MovableItemTransfer";
	/**
	 * Registered once when the class loads; getTypeIds gives back the same id, so writing and
	 * reading use the same type.
	 */
	private static final int TYPE_ID = registerType(TYPE_NAME);
	private static final MovableItemTransfer INSTANCE = new MovableItemTransfer();

	private MovableItemTransfer() {
	}

	public static MovableItemTransfer getInstance() {
		return INSTANCE;
	}

	protected int[] getTypeIds() {
		return new int[] { TYPE_ID };
	}

	protected String[] getTypeNames() {
		return new String[] { TYPE_NAME };
	}

	protected void javaToNative(Object object, TransferData transferData) {
		// Objects other than strings are not written, and nothing is put into the transfer data.
		if (object instanceof String) {
			super.javaToNative(((String) object).getBytes(StandardCharsets.UTF_8), transferData);
		}
	}

	protected Object nativeToJava(TransferData transferData) {
		byte[] bytes = (byte[]) super.nativeToJava(transferData);
		// When there are no bytes for this type the result is null rather than an empty string.
		return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
	}
}
