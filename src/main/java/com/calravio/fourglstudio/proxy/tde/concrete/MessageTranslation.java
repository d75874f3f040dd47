package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDENode;

/**
 * The text of a message in one language
 */
public class MessageTranslation extends TDENode
{
	public String language;
	public String description;

	public String getLanguage()
	{
		return language;
	}

	public void setDescription(String p_value)
	{
		description = p_value;
	}
}
