/*
 * Holds a menu as a list of MenuChoice entries that starts empty; getMenuChoice returns that same
 * list, not a copy.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import java.util.ArrayList;
import java.util.List;

import com.calravio.fourglstudio.proxy.tde.TDEProperties;

/**
 * A menu
 */
public class DR_Menu extends TDEProperties
{
	public List<MenuChoice> MenuChoice = new ArrayList<MenuChoice>();

	protected String getDefaultType()
	{
		return "menu";
	}

	public List<MenuChoice> getMenuChoice()
	{
		return MenuChoice;
	}
}
