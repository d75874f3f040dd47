package com.calravio.fourglstudio.proxy.tde.concrete;

import java.util.ArrayList;
import java.util.List;

import com.calravio.fourglstudio.proxy.tde.TDENode;

/**
 * The form of a session
 */
public class Form extends TDENode
{
	public String name;
	public String custProhibited;
	public List<FormCommand> FormCommand = new ArrayList<FormCommand>();
	public PhysicalFormLayout PhysicalFormLayout;

	public List<FormCommand> getFormCommand()
	{
		return FormCommand;
	}

	public PhysicalFormLayout getPhysicalFormLayout()
	{
		return PhysicalFormLayout;
	}

	public boolean getCustProhibited()
	{
		return "yes".equalsIgnoreCase(custProhibited);
	}

	public void setCustProhibited(boolean p_value)
	{
		custProhibited = p_value ? "yes" : "no";
	}

	/**
	 * Set the form commands in the order of the tree: position among the siblings, parent menu
	 * = the command above in the tree
	 * @param p_controller the session of this form
	 * @param p_commands the top nodes of the tree
	 */
	public void updateTde(DR_Controller p_controller, ControllerTree[] p_commands)
	{
		FormCommand = new ArrayList<FormCommand>();
		addCommands(p_commands, "");
	}

	private void addCommands(ControllerTree[] p_nodes, String p_parentMenu)
	{
		for (int i = 0; i < p_nodes.length; i++)
		{
			FormCommand command = ((TreeFormCommand)p_nodes[i]).getControllerCommand();
			command.position = String.valueOf(i + 1);
			command.parentMenu = p_parentMenu;
			FormCommand.add(command);
			addCommands(p_nodes[i].getChildren(), command.name);
		}
	}
}
