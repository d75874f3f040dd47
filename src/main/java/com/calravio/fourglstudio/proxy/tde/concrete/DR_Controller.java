/*
 * Wraps the TDE data of a session, whose fields and child lists are public and filled as stored,
 * and turns them into values for the session editor. Yes/no strings become booleans, names and
 * indices are looked up in the FourglstudioEnums tables, and chart, report, form command, standard
 * command and index data are copied into ControllerTree nodes under roots the caller passes. The
 * program script lives in DR_Module.Source.expression; writeUIScript fills that chain and, given a
 * session file, writes the same text as a UTF-8 file beside it, which TDESourceCodeFile reads in
 * preference to the TDE text while that file exists.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ScriptFileType;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;

/**
 * A session: its form, commands, main table, related sessions, charts and reports, and its
 * program script (DR_Module)
 */
public class DR_Controller extends TDEProperties
{
	public String descriptionReference;
	public String sessionType;
	public String sessionStatus;
	public String windowType;
	public String startCommand;
	public String objectLabel;
	public String sessionReference;
	public String sessionReferenceDescription;
	public String sessionReferenceDescriptionReference;
	public String moduleType;
	public String programName;
	public String uiScript;
	/**
	 * showView, webtopEnabled, mainSession and severalLanguages hold the text "yes" or "no"; their
	 * boolean getters treat only "yes", in any case, as true, so null or other text reads as
	 * false.
	 */
	public String showView;
	public String webtopEnabled;
	public String workflowEnabled;
	public String mainSession;
	public String severalLanguages;
	public String dynamicIndexSwitching;
	/**
	 * defaultFormCommand holds a form command name and defaultStandardCommand a SessionCommand
	 * index; empty or null means no default of that kind, see getCommandType.
	 */
	public String defaultFormCommand;
	public String defaultStandardCommand;
	public DR_Module DR_Module;
	public Form Form;
	public ControllerSynchronizedChildRelationship ControllerSynchronizedChildRelationship;
	/**
	 * Only the first entry counts as the main table, see getMainTable.
	 */
	public List<ControllerTableRelationship> ControllerTableRelationship = new ArrayList<ControllerTableRelationship>();
	public List<ControllerSatelliteRelationship> ControllerSatelliteRelationship = new ArrayList<ControllerSatelliteRelationship>();
	public List<ControllerGraphRelationship> ControllerGraphRelationship = new ArrayList<ControllerGraphRelationship>();
	public List<ControllerReportRelationship> ControllerReportRelationship = new ArrayList<ControllerReportRelationship>();
	public List<StandardCommand> StandardCommand = new ArrayList<StandardCommand>();
	public List<TextField> TextField = new ArrayList<TextField>();

	protected String getDefaultType()
	{
		return "session";
	}

	public boolean supportsSource()
	{
		return true;
	}

	public Source getSource()
	{
		return DR_Module == null ? null : DR_Module.Source;
	}

	/** @return the script code held by the TDE, null if none */
	public String getScriptExpression()
	{
		Source source = getSource();
		// Null when there is no module, no source or no expression; an expression whose _cdata is
		// null also gives null.
		return source == null || source.expression == null ? null : source.expression._cdata;
	}

	public DR_Module getDR_Module()
	{
		return DR_Module;
	}

	public void setDR_Module(DR_Module p_module)
	{
		DR_Module = p_module;
	}

	public String getSessionName()
	{
		// The session name and description are the inherited name and description fields.
		return name;
	}

	public void setSessionName(String p_name)
	{
		name = p_name;
	}

	public String getSessionDescription()
	{
		return description;
	}

	public void setSessionDescription(String p_description)
	{
		description = p_description;
	}

	/** @return the label of the session description */
	public String getSessionLableCode()
	{
		return descriptionReference;
	}

	public String getSessionType()
	{
		return sessionType;
	}

	public void setSessionType(String p_type)
	{
		sessionType = p_type;
	}

	public String getSessionStatus()
	{
		return sessionStatus;
	}

	public void setSessionStatus(String p_status)
	{
		sessionStatus = p_status;
	}

	public String getWindowType()
	{
		return windowType;
	}

	public void setWindowType(String p_type)
	{
		windowType = p_type;
	}

	public String getStartCommand()
	{
		return startCommand;
	}

	public void setStartCommand(String p_command)
	{
		startCommand = p_command;
	}

	public String getObjectLabel()
	{
		return objectLabel;
	}

	public void setObjectLabel(String p_label)
	{
		objectLabel = p_label;
	}

	public String getSessionReference()
	{
		// Null reads as "", unlike the other session reference getters, which return their fields
		// as stored.
		return sessionReference == null ? "" : sessionReference;
	}

	public void setSessionReference(String p_reference)
	{
		sessionReference = p_reference;
	}

	public String getSessionReferenceDescription()
	{
		return sessionReferenceDescription;
	}

	public void setSessionReferenceDescription(String p_description)
	{
		sessionReferenceDescription = p_description;
	}

	public String getSessionReferenceDescriptionReference()
	{
		return sessionReferenceDescriptionReference;
	}

	public void setSessionReferenceDescriptionReference(String p_reference)
	{
		sessionReferenceDescriptionReference = p_reference;
	}

	public String getModuleType()
	{
		return moduleType;
	}

	public void setModuleType(String p_type)
	{
		moduleType = p_type;
	}

	public FourglstudioEnums.StandardScript getStandardScriptEnum()
	{
		// moduleType may hold either an item name or an item index; both are compared ignoring
		// case, the first matching value wins, and a null moduleType matches nothing and gives
		// null.
		for (FourglstudioEnums.StandardScript s : FourglstudioEnums.StandardScript.values())
			if (s.getItemName().equalsIgnoreCase(moduleType) || s.getItemIndex().equalsIgnoreCase(moduleType))
				return s;
		return null;
	}

	public void setProgramName(String p_name)
	{
		programName = p_name;
	}

	public String getUIScript()
	{
		return uiScript;
	}

	public void setUIScript(String p_script)
	{
		uiScript = p_script;
	}

	/**
	 * Set the script type of the program script, by its name
	 */
	public void setScriptType(String p_name)
	{
		// Every script type is checked, so the last one whose name matches ignoring case sets
		// sourceType to its index; with no module or source, or an unknown name, nothing changes.
		for (FourglstudioEnums.ScriptType t : FourglstudioEnums.ScriptType.values())
			if (getSource() != null && t.getItemName().equalsIgnoreCase(p_name))
				getSource().sourceType = t.getItemIndex();
	}

	public boolean getShowView()
	{
		return "yes".equalsIgnoreCase(showView);
	}

	public void setShowView(boolean p_value)
	{
		showView = p_value ? "yes" : "no";
	}

	public boolean getWebtopEnabled()
	{
		return "yes".equalsIgnoreCase(webtopEnabled);
	}

	public void setWebtopEnabled(boolean p_value)
	{
		webtopEnabled = p_value ? "yes" : "no";
	}

	public String getWorkflowEnabled()
	{
		return workflowEnabled;
	}

	public void setWorkflowEnabled(String p_value)
	{
		workflowEnabled = p_value;
	}

	public boolean isMainSession()
	{
		return "yes".equalsIgnoreCase(mainSession);
	}

	public void setMainSession(boolean p_value)
	{
		mainSession = p_value ? "yes" : "no";
	}

	public boolean isSeveralLanguages()
	{
		return "yes".equalsIgnoreCase(severalLanguages);
	}

	public void setSeveralLanguages(boolean p_value)
	{
		severalLanguages = p_value ? "yes" : "no";
	}

	public String getDynamicIndexSwitchingCode()
	{
		return dynamicIndexSwitching;
	}

	public void setDynamicIndexSwitching(String p_code)
	{
		dynamicIndexSwitching = p_code;
	}

	/* ---- main table ---- */

	private ControllerTableRelationship getMainTable(boolean p_create)
	{
		// Recreates the list if it was set to null, adds an empty entry only when asked and the
		// list is empty, and answers with the first entry, or null when still empty.
		if (ControllerTableRelationship == null)
			ControllerTableRelationship = new ArrayList<ControllerTableRelationship>();
		if (ControllerTableRelationship.isEmpty() && p_create)
			ControllerTableRelationship.add(new ControllerTableRelationship());
		return ControllerTableRelationship.isEmpty() ? null : ControllerTableRelationship.get(0);
	}

	public String getMainTableName()
	{
		ControllerTableRelationship t = getMainTable(false);
		// A missing table and a null name both read as "".
		return t == null || t.name == null ? "" : t.name;
	}

	public void setMainTableName(String p_name)
	{
		// Setting a main table value first creates an empty main table entry when none exists.
		getMainTable(true).name = p_name;
	}

	public String getMainTableDescription()
	{
		ControllerTableRelationship t = getMainTable(false);
		return t == null ? "" : t.description;
	}

	public void setMainTableDescription(String p_description)
	{
		getMainTable(true).description = p_description;
	}

	public String getMainTableDescriptionReference()
	{
		ControllerTableRelationship t = getMainTable(false);
		return t == null || t.descriptionReference == null ? "" : t.descriptionReference;
	}

	/**
	 * Fill the tree of the indices of the main table, with the use the session makes of them
	 * @param p_table the main table
	 * @param p_root
	 */
	public void setMainTableIndexTree(DR_Table p_table, ControllerTree p_root)
	{
		// Called with create set, so building the tree also adds an empty main table entry and an
		// IndexUsage list to the session when they are missing.
		ControllerTableRelationship main = getMainTable(true);
		if (main.IndexUsage == null)
			main.IndexUsage = new ArrayList<IndexUsage>();
		for (int i = 0; i < p_table.Index.size(); i++)
		{
			Index index = p_table.Index.get(i);
			// Usages pair with indices by 1-based position text, so the table's first index pairs
			// with the usage whose position is "1"; with duplicate positions the last match is
			// kept.
			String position = String.valueOf(i + 1);
			IndexUsage usage = null;
			for (IndexUsage u : main.IndexUsage)
				if (position.equals(u.position))
					usage = u;
			// An index with no usage gets a fresh inactive one for its tree node; it is not put
			// into main.IndexUsage here.
			if (usage == null)
			{
				usage = new IndexUsage();
				usage.position = position;
				usage.active = "no";
			}
			TableIndex tableIndex = new TableIndex(index.name);
			tableIndex.setIndexUsage(usage);
			// nrGroupFields counts the leading index columns that are group fields: "2" on a
			// three-column index checks the first two fields and leaves the third unchecked, while
			// null or non-digit text counts as 0.
			int groupFields = usage.nrGroupFields == null || !usage.nrGroupFields.matches("[0-9]+") ? 0 : Integer.parseInt(usage.nrGroupFields);
			for (int j = 0; j < index.IndexColumn.size(); j++)
			{
				IndexField field = new IndexField(index.IndexColumn.get(j).column);
				field.setChecked(j < groupFields);
				tableIndex.addChild(field);
			}
			// Index nodes go under p_root in table order, matching the usage positions.
			p_root.addChild(tableIndex);
		}
	}

	/* ---- related sessions ---- */

	public List<ControllerSatelliteRelationship> getSatelliteRelations()
	{
		return ControllerSatelliteRelationship;
	}

	public String getSynchronizedDialog()
	{
		// An absent relationship reads as "", but a present one returns its fields as stored, null
		// included.
		return ControllerSynchronizedChildRelationship == null ? "" : ControllerSynchronizedChildRelationship.name;
	}

	public String getSynchronizedChildDescription()
	{
		return ControllerSynchronizedChildRelationship == null ? "" : ControllerSynchronizedChildRelationship.description;
	}

	public String getSynchronizedChildDescriptionReference()
	{
		return ControllerSynchronizedChildRelationship == null ? "" : ControllerSynchronizedChildRelationship.descriptionReference;
	}

	public void setSynchronizedDialog(String p_name, String p_description)
	{
		// Created on demand; descriptionReference keeps whatever value it had.
		if (ControllerSynchronizedChildRelationship == null)
			ControllerSynchronizedChildRelationship = new ControllerSynchronizedChildRelationship();
		ControllerSynchronizedChildRelationship.name = p_name;
		ControllerSynchronizedChildRelationship.description = p_description;
	}

	/* ---- charts and reports ---- */

	public void addControllerGraphRelationship(ControllerGraphRelationship p_relationship)
	{
		// Both add methods recreate their list if it was set to null before adding.
		if (ControllerGraphRelationship == null)
			ControllerGraphRelationship = new ArrayList<ControllerGraphRelationship>();
		ControllerGraphRelationship.add(p_relationship);
	}

	public void addControllerReportRelationship(ControllerReportRelationship p_relationship)
	{
		if (ControllerReportRelationship == null)
			ControllerReportRelationship = new ArrayList<ControllerReportRelationship>();
		ControllerReportRelationship.add(p_relationship);
	}

	/**
	 * Add a chart to its group in the tree, the group is added when missing
	 */
	public void addChartRelation(ControllerTree p_root, ChartRelation p_relation, String p_group)
	{
		// Groups are matched by exact name among p_root's direct children only; a missing group is
		// appended last, so groups appear in the order their first member arrives. p_group must
		// not be null, which is why the tree builders pass "" for a null group.
		ChartGroup group = null;
		for (ControllerTree node : p_root.getChildren())
			if (node instanceof ChartGroup && p_group.equals(((ChartGroup)node).getGroup()))
				group = (ChartGroup)node;
		if (group == null)
			p_root.addChild(group = new ChartGroup(p_group));
		group.addChild(p_relation);
	}

	/**
	 * Add a report to its group in the tree, the group is added when missing
	 */
	public void addReportRelation(ControllerTree p_root, ReportRelation p_relation, String p_group)
	{
		// Only ReportGroup nodes count here, so a chart group and a report group of the same name
		// under one root stay apart.
		ReportGroup group = null;
		for (ControllerTree node : p_root.getChildren())
			if (node instanceof ReportGroup && p_group.equals(((ReportGroup)node).getGroup()))
				group = (ReportGroup)node;
		if (group == null)
			p_root.addChild(group = new ReportGroup(p_group));
		group.addChild(p_relation);
	}

	public void setChartRelationTree(ControllerTree p_root)
	{
		// A null list leaves the tree as it is; each chart is coded by toChart and keeps list
		// order within its group, since its position field does not affect placement.
		if (ControllerGraphRelationship != null)
			for (ControllerGraphRelationship r : ControllerGraphRelationship)
			{
				ChartRelation relation = new ChartRelation(r.toChart);
				relation.setDescription(r.description);
				relation.setPosition(r.position);
				addChartRelation(p_root, relation, r.group == null ? "" : r.group);
			}
	}

	public void setReportRelationTree(ControllerTree p_root)
	{
		// Reports are built like charts, coded by toReport.
		if (ControllerReportRelationship != null)
			for (ControllerReportRelationship r : ControllerReportRelationship)
			{
				ReportRelation relation = new ReportRelation(r.toReport);
				relation.setDescription(r.description);
				relation.setPosition(r.position);
				addReportRelation(p_root, relation, r.group == null ? "" : r.group);
			}
	}

	/* ---- form commands ---- */

	public List<FormCommand> getFormCommands()
	{
		// Without a form this returns a new empty list that the session does not hold.
		return Form == null ? new ArrayList<FormCommand>() : Form.FormCommand;
	}

	/**
	 * @return the next free position after the highest one of the form commands, "1" if there are none
	 */
	public String getLastFormCommandPosition()
	{
		// Only all-digit positions, after trimming, count: "2", " 5 ", "x" and null give a highest
		// of 5 and so "6"; with no usable position the result is "1".
		int last = 0;
		for (FormCommand c : getFormCommands())
			if (c.position != null && c.position.trim().matches("[0-9]+"))
				last = Math.max(last, Integer.parseInt(c.position.trim()));
		return String.valueOf(last + 1);
	}

	/**
	 * Fill the tree of the form commands; a command is put under the command its parent menu names
	 */
	public void setFormCommandTree(ControllerTree p_root)
	{
		// The first pass builds every node so the second can attach a command to a parent listed
		// after it; a command whose activation type is the Session index shows its description,
		// others their name.
		List<TreeFormCommand> nodes = new ArrayList<TreeFormCommand>();
		for (FormCommand c : getFormCommands())
		{
			TreeFormCommand node = new TreeFormCommand(FourglstudioEnums.FormCommandActivation.Session.getItemIndex()
					.equalsIgnoreCase(c.activationType) ? c.description : c.name);
			node.setControllerCommand(c);
			nodes.add(node);
		}
		for (TreeFormCommand node : nodes)
		{
			TreeFormCommand parent = null;
			String menu = node.getControllerCommand().parentMenu;
			// The parent menu is trimmed and compared ignoring case with the other commands'
			// names, never the command's own, and the last match wins; menu " save " puts a
			// command under the one named "Save", while an empty or unmatched menu puts it under
			// p_root.
			for (TreeFormCommand p : nodes)
				if (p != node && menu != null && menu.trim().length() > 0 && menu.trim().equalsIgnoreCase(p.getControllerCommand().name))
					parent = p;
			(parent == null ? p_root : parent).addChild(node);
		}
	}

	/**
	 * These four lookups convert between an enum item name and its index, ignoring case, and
	 * return "" when nothing matches, null included.
	 */
	public String getFormCommandActivationIndex(String p_name)
	{
		for (FourglstudioEnums.FormCommandActivation a : FourglstudioEnums.FormCommandActivation.values())
			if (a.getItemName().equalsIgnoreCase(p_name))
				return a.getItemIndex();
		return "";
	}

	public String getFormCommandActivationText(String p_index)
	{
		for (FourglstudioEnums.FormCommandActivation a : FourglstudioEnums.FormCommandActivation.values())
			if (a.getItemIndex().equalsIgnoreCase(p_index))
				return a.getItemName();
		return "";
	}

	public String getFormCommandTypeIndex(String p_name)
	{
		for (FourglstudioEnums.FormCommandType t : FourglstudioEnums.FormCommandType.values())
			if (t.getItemName().equalsIgnoreCase(p_name))
				return t.getItemIndex();
		return "";
	}

	public String getFormCommandTypeName(String p_index)
	{
		for (FourglstudioEnums.FormCommandType t : FourglstudioEnums.FormCommandType.values())
			if (t.getItemIndex().equalsIgnoreCase(p_index))
				return t.getItemName();
		return "";
	}

	/* ---- standard commands and default button ---- */

	public List<StandardCommand> getActiveStandardCommands()
	{
		// Returns a new list of the commands whose isActive is true, in stored order, empty when
		// StandardCommand is null.
		List<StandardCommand> active = new ArrayList<StandardCommand>();
		if (StandardCommand != null)
			for (StandardCommand c : StandardCommand)
				if (c.isActive())
					active.add(c);
		return active;
	}

	/**
	 * @param p_position the position of a standard command
	 * @return the session command at that position, null if none
	 */
	public FourglstudioEnums.SessionCommand getStandardCommand(String p_position)
	{
		// The position is trimmed and compared exactly, case included, to each SessionCommand
		// index; null or no match gives null.
		for (FourglstudioEnums.SessionCommand c : FourglstudioEnums.SessionCommand.values())
			if (p_position != null && c.getItemIndex().equals(p_position.trim()))
				return c;
		return null;
	}

	public void setStandardCommandsTree(ControllerTree p_root)
	{
		// The group is added even when it has no children; a standard command whose position maps
		// to no SessionCommand is left out of the tree.
		StandardCommandGroup group = new StandardCommandGroup("Standard Commands");
		if (StandardCommand != null)
			for (StandardCommand c : StandardCommand)
				if (getStandardCommand(c.position) != null)
					group.addChild(new TreeStandardCommand(c, getStandardCommand(c.position)));
		p_root.addChild(group);
	}

	public FourglstudioEnums.CommandType getCommandType()
	{
		// The form default is checked first, so when both fields are set the result is Form; empty
		// and null count as unset.
		if (defaultFormCommand != null && defaultFormCommand.length() > 0)
			return FourglstudioEnums.CommandType.Form;
		if (defaultStandardCommand != null && defaultStandardCommand.length() > 0)
			return FourglstudioEnums.CommandType.Standard;
		return FourglstudioEnums.CommandType.Not;
	}

	public FormCommand getDefaultFormCommand()
	{
		// Matched by name ignoring case; a null defaultFormCommand matches nothing and gives null.
		for (FormCommand c : getFormCommands())
			if (c.name != null && c.name.equalsIgnoreCase(defaultFormCommand))
				return c;
		return null;
	}

	/**
	 * @param p_none true when the default button is no form command
	 * @param p_name the name of the form command
	 */
	public void setDefaultFormCommand(boolean p_none, String p_name)
	{
		// Storing "" when p_none is set is what makes getCommandType skip the form default.
		defaultFormCommand = p_none ? "" : p_name;
	}

	public StandardCommand getDefaultStandardCommand()
	{
		// The trimmed position must equal the stored index exactly, which is how the index written
		// by setDefaultStandardCommand finds its command again.
		if (StandardCommand != null)
			for (StandardCommand c : StandardCommand)
				if (c.position != null && c.position.trim().equals(defaultStandardCommand))
					return c;
		return null;
	}

	/**
	 * @param p_none true when the default button is no standard command
	 * @param p_name the name of the session command
	 */
	public void setDefaultStandardCommand(boolean p_none, String p_name)
	{
		// Cleared first, so p_none or a name matching no SessionCommand leaves "", meaning no
		// standard default; otherwise the matching command's index is stored.
		defaultStandardCommand = "";
		for (FourglstudioEnums.SessionCommand c : FourglstudioEnums.SessionCommand.values())
			if (!p_none && c.getItemName().equalsIgnoreCase(p_name))
				defaultStandardCommand = c.getItemIndex();
	}

	/* ---- text fields ---- */

	public List<TextField> getTextFields()
	{
		return TextField;
	}

	public void setTextFields(List<TextField> p_fields)
	{
		TextField = p_fields;
	}

	public void addTextField(TextField p_field)
	{
		// Recreates the list if setTextFields left it null.
		if (TextField == null)
			TextField = new ArrayList<TextField>();
		TextField.add(p_field);
	}

	/* ---- UI script ---- */

	/**
	 * Create the program script of the session in its script file beside the session file
	 * @param p_sessionFile
	 * @param p_user the user creating it, named in the script's header
	 */
	public void createUIScriptFile(IFile p_sessionFile, String p_user)
	{
		// The header is a frame of "|*" lines naming the session, its description ("" when null)
		// and p_user, and it becomes the whole script.
		writeUIScript(p_sessionFile, "|******************************************************************************\n"
				+ "|* " + name + "  " + (description == null ? "" : description) + "\n|* created by " + p_user
				+ "\n|******************************************************************************\n");
	}

	/**
	 * Copy the program script of the module (taken from the reference session) to this session's script file
	 * @param p_sessionFile
	 * @param p_user the user copying it
	 */
	public void copyUIScript(IFile p_sessionFile, String p_user)
	{
		// Writes back the script text the module already holds, "" when there is none, so the TDE
		// and the file carry the same code.
		String code = getScriptExpression();
		writeUIScript(p_sessionFile, code == null ? "" : code);
	}

	private void writeUIScript(IFile p_sessionFile, String p_code)
	{
		// The module, source and expression are created when missing and named after the session
		// before the code is stored, so the TDE copy changes even when no file is written.
		if (DR_Module == null)
			DR_Module = new DR_Module();
		DR_Module.name = name;
		if (DR_Module.Source == null)
			DR_Module.Source = new Source();
		DR_Module.Source.sourceName = name;
		if (DR_Module.Source.expression == null)
			DR_Module.Source.expression = new expression();
		DR_Module.Source.expression._cdata = p_code;
		// Without a session file only the TDE copy changes.
		if (p_sessionFile == null)
			return;
		// The script file sits in the session file's folder, named after the session with the
		// extension ScriptFileType gives for this node's type.
		IFile scriptFile = p_sessionFile.getParent().getFile(new Path(name + "." + ScriptFileType.getExtensionFromType(getType())));
		try
		{
			// UTF-8 matches how TDESourceCodeFile decodes the file.
			java.io.ByteArrayInputStream in = new java.io.ByteArrayInputStream(p_code.getBytes(java.nio.charset.StandardCharsets.UTF_8));
			// An existing file is overwritten with force and with local history kept; otherwise it
			// is created with force.
			if (scriptFile.exists())
				scriptFile.setContents(in, true, true, null);
			else
				scriptFile.create(in, true, null);
		}
		catch (CoreException e)
		{
			// A failed write is logged to the platform log instead of being thrown, and the TDE
			// copy set above stays as written.
			org.eclipse.core.runtime.Platform.getLog(DR_Controller.class).log(e.getStatus());
		}
	}
}
