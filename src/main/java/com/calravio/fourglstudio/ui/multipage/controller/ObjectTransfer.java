package com.calravio.fourglstudio.ui.multipage.controller;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Transfer of objects within the workbench (drag and drop, clipboard): the object stays in the
 * transfer, only its type is given to the system. Tree items are passed as the list of their data.
 */
abstract class ObjectTransfer extends ByteArrayTransfer {

	private final String m_typeName;
	private final int m_typeId;
	private Object m_object;

	protected ObjectTransfer(String p_typeName) {
		m_typeName = p_typeName;
		m_typeId = registerType(p_typeName);
	}

	protected int[] getTypeIds() {
		return new int[] { m_typeId };
	}

	protected String[] getTypeNames() {
		return new String[] { m_typeName };
	}

	protected void javaToNative(Object object, TransferData transferData) {
		if (object instanceof TreeItem[]) {
			List<Object> data = new ArrayList<Object>();
			for (TreeItem item : (TreeItem[]) object) {
				data.add(item.getData());
			}
			object = data;
		}
		m_object = object;
		super.javaToNative(m_typeName.getBytes(), transferData);
	}

	protected Object nativeToJava(TransferData transferData) {
		return super.nativeToJava(transferData) == null ? null : m_object;
	}
}
