package com.calravio.fourglstudio.ui.multipage.report;

import com.calravio.fourglstudio.proxy.tde.concrete.InputField;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Transfers report input fields (copy and paste, drag and drop). The data put in are the
 * rows (TreeItem[]) of an input field grid, the data taken out a list of copies of their
 * input fields (ArrayList of InputField).
 */
public class InputFieldTransfer extends ByteArrayTransfer
{
	private static final String TYPE_NAME = "com.calravio.fourglstudio.InputFieldTransfer";
	private static final int TYPE_ID = registerType(TYPE_NAME);
	private static final InputFieldTransfer INSTANCE = new InputFieldTransfer();

	private InputFieldTransfer()
	{
	}

	public static InputFieldTransfer getInstance()
	{
		return INSTANCE;
	}

	protected int[] getTypeIds()
	{
		return new int[] { TYPE_ID };
	}

	protected String[] getTypeNames()
	{
		return new String[] { TYPE_NAME };
	}

	protected boolean validate(Object object)
	{
		return object instanceof TreeItem[];
	}

	/**
	 * Writes the input fields of the rows as XML texts.
	 */
	protected void javaToNative(Object object, TransferData transferData)
	{
		if (!validate(object) || !isSupportedType(transferData))
			return;
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			TreeItem[] items = (TreeItem[]) object;
			out.writeInt(items.length);
			for (TreeItem item : items)
				out.writeUTF(((InputField) item.getData()).getTDEAsString("InputField"));
			out.close();
			super.javaToNative(bytes.toByteArray(), transferData);
		}
		catch (IOException e)
		{
			// nothing is transferred
		}
	}

	/**
	 * @return the list of input fields read from the XML texts, null if there are none
	 */
	protected Object nativeToJava(TransferData transferData)
	{
		byte[] bytes = (byte[]) super.nativeToJava(transferData);
		if (bytes == null)
			return null;
		try
		{
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
			int count = in.readInt();
			ArrayList<InputField> inputFields = new ArrayList<InputField>(count);
			for (int i = 0; i < count; i++)
			{
				InputField inputField = new InputField();
				inputField.load(inputField.getXmlDocumentFromString(in.readUTF()));
				inputFields.add(inputField);
			}
			return inputFields;
		}
		catch (IOException e)
		{
			return null;
		}
		catch (CoreException e)
		{
			return null;
		}
	}
}
