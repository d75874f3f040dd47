/*
 * Collects the fixed value sets of TDE fields as nested enums for the editors. Most of them pair a
 * stored index string with a display name, read through getItemIndex and getItemName; the
 * column-mode, reference and relation enums add getItemDescription, and LabelContextType carries
 * an int instead. Only DeliveryComponentType maps a stored index back to a constant, by linear
 * search; for the others, valueOf takes the Java constant name, not the index. ComboBoxType names
 * enumerations and matches enums here only by spelling.
 */
package com.calravio.fourglstudio.proxy.fglstudio;

/**
 * The enumerations of the TDE fields. For each item: the index (the value kept in the TDE),
 * the name (shown to the user) and, where the editors show one, a description.
 */
public class FourglstudioEnums
{
	/** The combo boxes of the editors, by the enumeration they show */
	public enum ComboBoxType
	{
		/**
		 * Dummy is declared first and so takes ordinal 0, which puts AuthorizationGroup at 1; any
		 * use of ordinal() or of positions in values() shifts if a constant is inserted or
		 * reordered.
		 */
		Dummy, AuthorizationGroup, ColumnDeleteMode, ColumnReferenceMode, ColumnUpdateMode, CommandType, DataType,
		FormCommandActivation, FormCommandAvailability, FormCommandExecute, FormCommandShortcut, FormCommandStartMode,
		FormCommandType, KindOfSession, LibraryType, ScriptType, SessionStatus, SessionType, SolutionStatus,
		StandardScript, TableRelationType, WindowType, WorkflowEnabled
	}

	public enum Direction
	{
		Up, Down
	}

	/**
	 * Declared in lower case, so name() and toString() already give 'error' and 'warning' without
	 * a separate string field.
	 */
	public enum MessageType
	{
		error, warning
	}

	/** Label contexts, by their number on the ERP server */
	public enum LabelContextType
	{
		/**
		 * The server number is held apart from ordinal(); both run from general 0 to indices 4
		 * here, but a constant inserted out of order would make them differ, and then only
		 * getIndex still gives the server number.
		 */
		general(0), description(1), enumerate(2), form_cmd(3), indices(4);

		private final int m_index;

		private LabelContextType(int p_index)
		{
			m_index = p_index;
		}

		public int getIndex()
		{
			return m_index;
		}
	}

	public enum AuthorizationGroup
	{
		/**
		 * Each index is the name in lower case, for example Modify gives 'modify' and 'Modify';
		 * valueOf expects the constant name 'Modify', so valueOf("modify") throws
		 * IllegalArgumentException.
		 */
		Display("display", "Display"), Modify("modify", "Modify"), Print("print", "Print"), Delete("delete", "Delete");

		/**
		 * Set once in the constructor and final, so index and name stay fixed after the enum is
		 * initialised; every enum below with these fields works the same way.
		 */
		private final String m_index, m_name;
		private AuthorizationGroup(String p_index, String p_name) { m_index = p_index; m_name = p_name; }
		public String getItemIndex() { return m_index; }
		public String getItemName() { return m_name; }
	}

	public enum BooleanType
	{
		/**
		 * True and False are ordinary constant names, distinct from the lower-case literals; True
		 * is stored as 'yes' and shown as 'Yes', while its toString() gives 'True'.
		 */
		True("yes", "Yes"), False("no", "No");

		private final String m_index, m_name;
		private BooleanType(String p_index, String p_name) { m_index = p_index; m_name = p_name; }
		public String getItemIndex() { return m_index; }
		public String getItemName() { return m_name; }
	}

	public enum ColumnDeleteMode
	{
		Restricted("restricted", "Restricted", "Restricted"), Cascading("cascading", "Cascading", "Cascading"),
		Nullifying("nullifying", "Nullifying", "Nullifying"), Ignored("ignored", "Ignored", "Ignored");

		private final String m_index, m_name, m_description;
		private ColumnDeleteMode(String p_index, String p_name, String p_description) { m_index = p_index; m_name = p_name; m_description = p_description; }
		public String getItemIndex() { return m_index; }
		public String getItemName() { return m_name; }
		public String getItemDescription() { return m_description; }
	}

	/**
	 * Has the same four constants and strings as ColumnDeleteMode but is a separate type, so a
	 * ColumnDeleteMode value never equals a ColumnUpdateMode one, and moving between them takes
	 * name() with valueOf.
	 */
	public enum ColumnUpdateMode
	{
		Restricted("restricted", "Restricted", "Restricted"), Cascading("cascading", "Cascading", "Cascading"),
		Nullifying("nullifying", "Nullifying", "Nullifying"), Ignored("ignored", "Ignored", "Ignored");

		private final String m_index, m_name, m_description;
		private ColumnUpdateMode(String p_index, String p_name, String p_description) { m_index = p_index; m_name = p_name; m_description = p_description; }
		public String getItemIndex() { return m_index; }
		public String getItemName() { return m_name; }
		public String getItemDescription() { return m_description; }
	}

	public enum ColumnReferenceMode
	{
		Mandatory("mandatory", "Mandatory", "Mandatory"),
		/**
		 * For three of the four constants the strings differ in form: a dotted lower-case index
		 * such as 'mandatory.unless.empty', a CamelCase name without spaces, and a description
		 * with spaces; only Mandatory keeps one word in all three.
		 */
		MandatoryUnlessEmpty("mandatory.unless.empty", "MandatoryUnlessEmpty", "Mandatory unless empty"),
		NotMandatory("not.mandatory", "NotMandatory", "Not mandatory"),
		NotApplicable("not.applicable", "NotApplicable", "Not applicable");

		private final String m_index, m_name, m_description;
		private ColumnReferenceMode(String p_index, String p_name, String p_description) { m_index = p_index; m_name = p_name; m_description = p_description; }
		public String getItemIndex() { return m_index; }
		public String getItemName() { return m_name; }
		public String getItemDescription() { return m_description; }
	}

	public enum RelationShipType
	{
		Association("association", "Association", "Association"), Aggregation("aggregation", "Aggregation", "Aggregation"),
		Composition("composition", "Composition", "Composition");

		private final String m_index, m_name, m_description;
		private RelationShipType(String p_index, String p_name, String p_description) { m_index = p_index; m_name = p_name; m_description = p_description; }
		public String getItemIndex() { return m_index; }
		public String getItemName() { return m_name; }
		public String getItemDescription() { return m_description; }
	}

	public enum TableRelationType
	{
		Specified("specified", "Specified", "Specified"), NotSpecified("not.specified", "NotSpecified", "Not specified");

		private final String m_index, m_name, m_description;
		private TableRelationType(String p_index, String p_name, String p_description) { m_index = p_index; m_name = p_name; m_description = p_description; }
		public String getItemIndex() { return m_index; }
		public String getItemName() { return m_name; }
		public String getItemDescription() { return m_description; }
	}

	/** The kind of default button of a session, in the order of its combo box */
	public enum CommandType
	{
		/**
		 * Not is ordinal 0, and with index 'not' and label 'None' it is the one constant whose
		 * Java name, index and label all differ; reordering the constants changes the combo order.
		 */
		Not("not", "None"), Standard("standard", "Standard Command"), Form("form", "Form Command");

		private final String m_index, m_name;
		private CommandType(String p_index, String p_name) { m_index = p_index; m_name = p_name; }
		public String getItemIndex() { return m_index; }
		public String getItemName() { return m_name; }
	}

	public enum DalType
	{
		/**
		 * Dal_SE has an underscore in its constant name but a dot in its index 'dal.se', and its
		 * label reads 'DAL (SE)'.
		 */
		None("none", "None"), Dal("dal", "DAL"), Dal_SE("dal.se", "DAL (SE)");

		private final String m_index, m_name;
		private DalType(String p_index, String p_name) { m_index = p_index; m_name = p_name; }
		public String getItemIndex() { return m_index; }
		public String getItemName() { return m_name; }
	}

	public enum DataType
	{
		/**
		 * String, Integer, Long and Double share simple names with java.lang types; where a simple
		 * name could mean either a variable or a type, Java takes the constant, and the members
		 * below write java.lang.String in full. The stored indices are short forms such as
		 * 'mbstring', 'enum' and 'utc'.
		 */
		String("string", "String"), MultiByte("mbstring", "Multibyte String"), Text("text", "Text"),
		Enumerated("enum", "Enumerated"), Set("set", "Set"), Integer("integer", "Integer"), Long("long", "Long"),
		Double("double", "Double"), Date("date", "Date"), UTCDateTime("utc", "UTC Date/Time");

		private final java.lang.String m_index, m_name;
		private DataType(java.lang.String p_index, java.lang.String p_name) { m_index = p_index; m_name = p_name; }
		public java.lang.String getItemIndex() { return m_index; }
		public java.lang.String getItemName() { return m_name; }
	}

	/** Types of the components of a solution (delivery) */
	public enum DeliveryComponentType
	{
		/**
		 * Indices are short codes of mixed form ('mess', 'table', 'func.src', 'subscr.template')
		 * and must stay distinct, since the lookup below returns the first match in declaration
		 * order. The constant Domain shares its simple name with the Domain class of this package.
		 */
		Message("mess", "Message"), Question("ques", "Question"), Session("sess", "Session"), Domain("doma", "Domain"),
		TableDefinition("table", "Table Definition"), Menu("menu", "Menu"), Form("form", "Form"),
		ScriptLibrarySource("script", "Script/Library Source"), ScriptLibraryObject("object", "Script/Library Object"),
		Report("report", "Report(source+object)"), Label("label", "Label"), Function("func", "Function"),
		FunctionSource("func.src", "Function Source"), BusinessObject("impl", "Business Object"),
		IntegratedSession("dses", "Integrated Session"), AdditionalFile("pblb", "Additional File"),
		SubscriptionTemplate("subscr.template", "Subscription Template");

		private final String m_index, m_name;
		private DeliveryComponentType(String p_index, String p_name) { m_index = p_index; m_name = p_name; }
		public String getItemIndex() { return m_index; }
		public String getItemName() { return m_name; }

		/** @return the type with that index, null if none */
		public static DeliveryComponentType getComponentTypeFromType(String p_type)
		{
			// Case-sensitive scan of values(), which returns a new array on each call; 'MESS'
			// finds nothing, and a null p_type never matches because String.equals(null) is false,
			// so null comes back instead of an exception.
			for (DeliveryComponentType t : values())
				if (t.m_index.equals(p_type))
					return t;
			return null;
		}

		/** @return the name of the type with that index, "" if none */
		public static String getComponentTypeNameFromType(String p_type)
		{
			DeliveryComponentType t = getComponentTypeFromType(p_type);
			// Turns a failed lookup into "" in place of null; for example 'func.src' gives
			// 'Function Source' and an unknown 'xyz' gives "".
			return t == null ? "" : t.m_name;
		}
	}

	public enum DependencyType
	{
		PreReq("prereq", "Pre-requisite"), PostReq("postreq", "Post-requisite"), CoReq("coreq", "Co-requisite");

		private final String m_index, m_name;
		private DependencyType(String p_index, String p_name) { m_index = p_index; m_name = p_name; }
		public String getItemIndex() { return m_index; }
		public String getItemName() { return m_name; }
	}

	public enum SolutionStatus
	{
		/**
		 * ordinal() and compareTo follow declaration order, from InProgress 0 to Released 5; the
		 * enum itself sets no limit on moving from one status to another.
		 */
		InProgress("progress", "In progress"), Solved("solved", "Solved"), Completed("completed", "Completed"),
		DependenciesDefined("dependencies", "Dependencies defined"), Exported("exported", "Exported"),
		Released("released", "Released");

		private final String m_index, m_name;
		private SolutionStatus(String p_index, String p_name) { m_index = p_index; m_name = p_name; }
		public String getItemIndex() { return m_index; }
		public String getItemName() { return m_name; }
	}

	public enum FormCommandActivation
	{
		Session("session", "Session"), Menu("menu", "Menu"), Function("function", "Function"),
		Method("method", "Business Method");

		private final String m_index, m_name;
		private FormCommandActivation(String p_index, String p_name) { m_index = p_index; m_name = p_name; }
		public String getItemIndex() { return m_index; }
		public String getItemName() { return m_name; }
	}

	public enum FormCommandAvailability
	{
		Always("always", "Always"), RecordSelected("record.selected", "Record Selected"),
		MultiRecordSelected("multi.record", "Multiple Records Selected");

		private final String m_index, m_name;
		private FormCommandAvailability(String p_index, String p_name) { m_index = p_index; m_name = p_name; }
		public String getItemIndex() { return m_index; }
		public String getItemName() { return m_name; }
	}

	public enum FormCommandExecute
	{
		Once("once", "Once"), PerRecord("per.record", "Per Record");

		private final String m_index, m_name;
		private FormCommandExecute(String p_index, String p_name) { m_index = p_index; m_name = p_name; }
		public String getItemIndex() { return m_index; }
		public String getItemName() { return m_name; }
	}

	public enum FormCommandShortcut
	{
		/**
		 * Function keys are stored in lower case, 'f5' to 'f9', and shown in upper case, 'F5' to
		 * 'F9'.
		 */
		None("", "None"), F5("f5", "F5"), F6("f6", "F6"), F7("f7", "F7"), F8("f8", "F8"), F9("f9", "F9");

		private final String m_index, m_name;
		private FormCommandShortcut(String p_index, String p_name) { m_index = p_index; m_name = p_name; }
		public String getItemIndex() { return m_index; }
		public String getItemName() { return m_name; }
	}

	public enum FormCommandStartMode
	{
		/**
		 * The index 'not.applicable' also occurs in ColumnReferenceMode and KindOfSession, so an
		 * index alone does not tell which enum a stored value belongs to; the enum type of the
		 * field has to be known.
		 */
		NotApplicable("not.applicable", "Not Applicable"), Modal("modal", "Modal"), Modeless("modeless", "Modeless");

		private final String m_index, m_name;
		private FormCommandStartMode(String p_index, String p_name) { m_index = p_index; m_name = p_name; }
		public String getItemIndex() { return m_index; }
		public String getItemName() { return m_name; }
	}

	public enum FormCommandType
	{
		/**
		 * The index 'standard' of Standard equals that of CommandType.Standard, and Print shares
		 * its constant name with AuthorizationGroup.Print; only the enum types keep them apart.
		 */
		Form("form", "Form"), Group("group", "Group"), Field("field", "Field"), Print("print", "Print"), Standard("standard", "Standard");

		private final String m_index, m_name;
		private FormCommandType(String p_index, String p_name) { m_index = p_index; m_name = p_name; }
		public String getItemIndex() { return m_index; }
		public String getItemName() { return m_name; }
	}

	public enum KindOfSession
	{
		NotApplicable("not.applicable", "Not Applicable"), Details("details", "Details"), Overview("overview", "Overview");

		private final String m_index, m_name;
		private KindOfSession(String p_index, String p_name) { m_index = p_index; m_name = p_name; }
		public String getItemIndex() { return m_index; }
		public String getItemName() { return m_name; }
	}

	public enum MenuFieldType
	{
		Session("session", "Session"), Menu("menu", "Menu");

		private final String m_index, m_name;
		private MenuFieldType(String p_index, String p_name) { m_index = p_index; m_name = p_name; }
		public String getItemIndex() { return m_index; }
		public String getItemName() { return m_name; }
	}

	public enum ReportType
	{
		/**
		 * Indices are the digit strings '1' to '3', not ints; type_1 has ordinal 0, so the ordinal
		 * and the stored index differ by one.
		 */
		type_1("1", "Type 1"), type_2("2", "Type 2"), type_3("3", "Type 3");

		private final String m_index, m_name;
		private ReportType(String p_index, String p_name) { m_index = p_index; m_name = p_name; }
		public String getItemIndex() { return m_index; }
		public String getItemName() { return m_name; }
	}

	public enum ScriptType
	{
		NoEngine("no.engine", "No Engine"), Engine("engine", "4GL Engine");

		private final String m_index, m_name;
		private ScriptType(String p_index, String p_name) { m_index = p_index; m_name = p_name; }
		public String getItemIndex() { return m_index; }
		public String getItemName() { return m_name; }
	}

	/** The standard commands of a session, by their position */
	public enum SessionCommand
	{
		/**
		 * Each index is the ordinal as a decimal string, from None '0' through Zoom '13', so
		 * Integer.parseInt(getItemIndex()) equals ordinal() for all fourteen constants; inserting
		 * a constant mid-list without renumbering breaks that match.
		 */
		None("0", "None"), Default("1", "Default"), Find("2", "Find"), FirstRecord("3", "First Record"),
		PreviousRecord("4", "Previous Record"), NextRecord("5", "Next Record"), LastRecord("6", "Last Record"),
		NewRecord("7", "New Record"), DuplicateRecord("8", "Duplicate Record"), DeleteRecord("9", "Delete Record"),
		Save("10", "Save"), Print("11", "Print"), Text("12", "Text"), Zoom("13", "Zoom");

		private final String m_index, m_name;
		private SessionCommand(String p_index, String p_name) { m_index = p_index; m_name = p_name; }
		public String getItemIndex() { return m_index; }
		public String getItemName() { return m_name; }
	}

	public enum StandardScript
	{
		/**
		 * Uses the same indices and labels, 'yes'/'Yes' and 'no'/'No', as BooleanType, yet it is a
		 * separate type, so constants of the two never compare equal.
		 */
		Yes("yes", "Yes"), No("no", "No");

		private final String m_index, m_name;
		private StandardScript(String p_index, String p_name) { m_index = p_index; m_name = p_name; }
		public String getItemIndex() { return m_index; }
		public String getItemName() { return m_name; }
	}
}
