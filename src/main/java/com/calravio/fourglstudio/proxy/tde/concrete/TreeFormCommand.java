/*
 * Puts a form command into the session editor tree, keeping the FormCommand that the node stands
 * for.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

/**
 * A form command in the session editor tree
 */
public class TreeFormCommand extends ControllerTree
{
	/**
	 * Null until setControllerCommand is called, because the constructor takes only the name.
	 */
	private FormCommand m_formCommand;

	public TreeFormCommand(String p_name)
	{
		super(p_name);
	}

	public int getFormCommandPosition(ControllerTree[] p_tree, TreeFormCommand p_command)
	{
		return getPosition(p_tree, p_command);
	}

	public FormCommand getControllerCommand()
	{
		return m_formCommand;
	}

	public void setControllerCommand(FormCommand p_value)
	{
		m_formCommand = p_value;
	}
}
