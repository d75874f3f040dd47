/*
 * Holds one field of a form: its field name and sequence mode, both stored and returned as raw
 * strings.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDENode;

/**
 * A field of a form
 */
public class FormField extends TDENode
{
	public String fieldName;
	public String sequenceMode;

	public String getFieldName()
	{
		return fieldName;
	}

	public String getSequenceMode()
	{
		return sequenceMode;
	}
}
