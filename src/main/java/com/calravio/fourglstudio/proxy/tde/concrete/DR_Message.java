/*
 * Holds a message as a list of MessageTranslation texts that starts empty; getMessageTranslation
 * returns that same list, so translations are added or removed through it.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import java.util.ArrayList;
import java.util.List;

import com.calravio.fourglstudio.proxy.tde.TDEProperties;

/**
 * A message
 */
public class DR_Message extends TDEProperties
{
	public List<MessageTranslation> MessageTranslation = new ArrayList<MessageTranslation>();

	protected String getDefaultType()
	{
		return "message";
	}

	public List<MessageTranslation> getMessageTranslation()
	{
		return MessageTranslation;
	}
}
