/*
 * Makes a tree node for a standard command, pairing the stored StandardCommand with its
 * SessionCommand value, whose item name becomes the node name.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.SessionCommand;

/**
 * A standard command in the session editor tree
 */
public class TreeStandardCommand extends ControllerTree
{
	private StandardCommand m_command;
	private SessionCommand m_sessionCommand;

	public TreeStandardCommand(StandardCommand p_command, SessionCommand p_sessionCommand)
	{
		// p_sessionCommand must not be null, since it is dereferenced before any field is set.
		super(p_sessionCommand.getItemName());
		m_command = p_command;
		m_sessionCommand = p_sessionCommand;
	}

	public boolean isActive()
	{
		// Delegates to the stored command, so a null p_command fails here rather than in the
		// constructor.
		return m_command.isActive();
	}

	public StandardCommand getStandardCommand()
	{
		return m_command;
	}

	public SessionCommand getSessionCommand()
	{
		return m_sessionCommand;
	}
}
