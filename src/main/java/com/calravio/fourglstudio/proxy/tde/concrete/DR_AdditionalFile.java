package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDEProperties;

/**
 * An additional file: a file delivered with the software
 */
public class DR_AdditionalFile extends TDEProperties
{
	protected String getDefaultType()
	{
		return "additional";
	}
}
