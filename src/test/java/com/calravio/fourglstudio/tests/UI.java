package com.calravio.fourglstudio.tests;

import java.util.concurrent.Callable;

import org.eclipse.swt.widgets.Display;

/**
 * Runs test code on the workbench's display thread and hands back its value or what it throws (an
 * assertion's error too: the workbench's display would only log it).
 */
public final class UI
{
	private UI()
	{
	}

	public static <T> T sync(Callable<T> p_code) throws Exception
	{
		// Slot 0 holds the value and slot 1 what was thrown. An array is used because the lambda
		// cannot assign locals.
		Object[] result = new Object[2];
		Display.getDefault().syncExec(() -> {
			try
			{
				result[0] = p_code.call();
			}
			catch (Throwable e)
			{
				result[1] = e;
			}
		});
		// Errors, assertion failures among them, are rethrown as they are. Anything else thrown by
		// call is an Exception.
		if (result[1] instanceof Error)
		{
			throw (Error) result[1];
		}
		if (result[1] != null)
		{
			throw (Exception) result[1];
		}
		@SuppressWarnings("unchecked")
		T value = (T) result[0];
		return value;
	}
}
