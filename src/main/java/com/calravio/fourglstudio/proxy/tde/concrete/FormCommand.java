/*
 * Holds one command of a session form as public string fields with paired accessors, plus a linked
 * question object. Form.updateTde rebuilds a form's commands from its tree and writes each
 * command's position and parentMenu, so values set here are overwritten when that runs.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDENode;

/**
 * A form command of a session
 */
public class FormCommand extends TDENode
{
	/**
	 * Form.updateTde passes this name down as the parentMenu of each child command, so renaming a
	 * parent changes the link its children hold only after that rebuild.
	 */
	public String name;
	/**
	 * 1-based rank among sibling commands, kept as text; Form.updateTde sets it to "1", "2" and so
	 * on in tree order.
	 */
	public String position;
	public String sequence;
	public String description;
	public String descriptionReference;
	public String type;
	public String activationType;
	public String activationName;
	/**
	 * Name of the command this one sits under; Form.updateTde writes an empty string for top-level
	 * commands, so an empty value marks the top rather than a missing parent.
	 */
	public String parentMenu;
	public String groupFieldNr;
	public String authorizationGroup;
	public String commandAvailability;
	/**
	 * Like the other switch fields below, kept as a raw string with no conversion to boolean here,
	 * so callers compare the text themselves; Form.getCustProhibited, by contrast, converts its
	 * own flag from "yes".
	 */
	public String multipleExecution;
	public String startModeSession;
	public String kindOfSession;
	public String shortcut;
	public String separator;
	public String showAsButton;
	public String showOnMenu;
	public String initiallyHidden;
	public String refreshParent;
	public String saveBeforeExecution;
	public String addEllipsesToLabel;
	public String questionAnswer;
	/**
	 * Its type is the class named question; the getter and setter pass the reference through
	 * without copying.
	 */
	public question question;

	public String getName()
	{
		return name;
	}

	public String getPosition()
	{
		return position;
	}

	/**
	 * Stores the text as given; a value that does not match the command's place in the tree is
	 * replaced the next time Form.updateTde runs.
	 */
	public void setPosition(String p_value)
	{
		position = p_value;
	}

	public void setSequence(String p_value)
	{
		sequence = p_value;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String p_value)
	{
		description = p_value;
	}

	public String getDescriptionReference()
	{
		return descriptionReference;
	}

	public void setDescriptionReference(String p_value)
	{
		descriptionReference = p_value;
	}

	public String getActivationType()
	{
		return activationType;
	}

	public void setActivationType(String p_value)
	{
		activationType = p_value;
	}

	public void setActivationName(String p_value)
	{
		activationName = p_value;
	}

	public String getParentMenu()
	{
		return parentMenu;
	}

	public void setParentMenu(String p_value)
	{
		parentMenu = p_value;
	}

	public String getGroupFieldNr()
	{
		return groupFieldNr;
	}

	public void setGroupFieldNr(String p_value)
	{
		groupFieldNr = p_value;
	}

	public String getAuthorizationGroup()
	{
		return authorizationGroup;
	}

	public void setAuthorizationGroup(String p_value)
	{
		authorizationGroup = p_value;
	}

	public String getCommandAvailability()
	{
		return commandAvailability;
	}

	public void setCommandAvailability(String p_value)
	{
		commandAvailability = p_value;
	}

	public String getMultipleExecution()
	{
		return multipleExecution;
	}

	public void setMultipleExecution(String p_value)
	{
		multipleExecution = p_value;
	}

	public String getStartModeSession()
	{
		return startModeSession;
	}

	public void setStartModeSession(String p_value)
	{
		startModeSession = p_value;
	}

	public String getKindOfSession()
	{
		return kindOfSession;
	}

	public void setKindOfSession(String p_value)
	{
		kindOfSession = p_value;
	}

	public String getShortcut()
	{
		return shortcut;
	}

	public void setShortcut(String p_value)
	{
		shortcut = p_value;
	}

	public String getSeparator()
	{
		return separator;
	}

	public void setSeparator(String p_value)
	{
		separator = p_value;
	}

	public String getShowAsButton()
	{
		return showAsButton;
	}

	public void setShowAsButton(String p_value)
	{
		showAsButton = p_value;
	}

	public String getShowOnMenu()
	{
		return showOnMenu;
	}

	public void setShowOnMenu(String p_value)
	{
		showOnMenu = p_value;
	}

	public String getInitiallyHidden()
	{
		return initiallyHidden;
	}

	public void setInitiallyHidden(String p_value)
	{
		initiallyHidden = p_value;
	}

	public String getRefreshParent()
	{
		return refreshParent;
	}

	public void setRefreshParent(String p_value)
	{
		refreshParent = p_value;
	}

	public String getSaveBeforeExecution()
	{
		return saveBeforeExecution;
	}

	public void setSaveBeforeExecution(String p_value)
	{
		saveBeforeExecution = p_value;
	}

	public String getAddEllipsesToLabel()
	{
		return addEllipsesToLabel;
	}

	public void setAddEllipsesToLabel(String p_value)
	{
		addEllipsesToLabel = p_value;
	}

	public String getQuestionAnswer()
	{
		return questionAnswer;
	}

	public void setQuestionAnswer(String p_value)
	{
		questionAnswer = p_value;
	}

	public question getQuestion()
	{
		return question;
	}

	public void setQuestion(question p_value)
	{
		question = p_value;
	}
}
