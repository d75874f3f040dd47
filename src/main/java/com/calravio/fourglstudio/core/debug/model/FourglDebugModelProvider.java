/*
 * Reports the single debug model identifier that this plug-in's 4GL debug elements use, so the
 * debug framework can match them here.
 */
package com.calravio.fourglstudio.core.debug.model;

import org.eclipse.debug.core.model.IDebugModelProvider;

public class FourglDebugModelProvider implements IDebugModelProvider 
{
	private static String sFourglModelIdentifiers[] = { "com.calravio.fourglstudio.debug.4gl" };

	public FourglDebugModelProvider()
	{
	}

	public String[] getModelIdentifiers()
	{
		return sFourglModelIdentifiers;
	}
}
