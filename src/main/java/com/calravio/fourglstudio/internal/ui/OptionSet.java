package com.calravio.fourglstudio.internal.ui;

import com.calravio.fourglstudio.proxy.tde.TDENode;
import com.calravio.fourglstudio.proxy.tde.concrete.StandardCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * An option set of the ERP server (OptionSet business object): a named set of standard commands
 * that a session can take over.
 */
public class OptionSet extends TDENode
{
	public String name;
	public String description;
	public List<StandardCommand> StandardCommand = new ArrayList<StandardCommand>();

	public List<StandardCommand> getStandardCommands()
	{
		return StandardCommand;
	}
}
