package com.calravio.fourglstudio.proxy.resource;

import org.eclipse.core.resources.IFile;

/**
 * The file extensions of the software components and of their script files in the workspace.
 * A component is kept in "&lt;name&gt;.&lt;component extension&gt;", its script beside it in
 * "&lt;name&gt;.&lt;script extension&gt;"; the editors are registered by these extensions.
 */
public class FourglStudioFileExtensions
{
	public enum ComponentFileType
	{
		Session("session", "Session", "ses", "DR_Controller"),
		Table("table", "Table", "tbl", "DR_Table"),
		Report("report", "Report", "rpt", "DR_Report"),
		Library("library", "Library", "lib", "DR_Module"),
		Function("function", "Function", "fun", "DR_Module"),
		Menu("menu", "Menu", "mnu", "DR_Menu"),
		Domain("domain", "Domain", "dom", "DR_Domain"),
		Label("label", "Label", "lbl", "DR_Label"),
		Message("message", "Message", "msg", "DR_Message"),
		Question("question", "Question", "qst", "DR_Question"),
		Additional("additional", "Additional File", "adf", "DR_AdditionalFile");

		private final String m_type;
		private final String m_name;
		private final String m_extension;
		private final String m_bdeName;

		private ComponentFileType(String p_type, String p_name, String p_extension, String p_bdeName)
		{
			m_type = p_type;
			m_name = p_name;
			m_extension = p_extension;
			m_bdeName = p_bdeName;
		}

		/** @return the component type as CM names it ("session", "table", ...) */
		public String getItemType()
		{
			return m_type;
		}

		/** @return the name shown to the user */
		public String getItemName()
		{
			return m_name;
		}

		/** @return the file extension of the component file */
		public String getItemExtension()
		{
			return m_extension;
		}

		/** @return the business object of the component on the ERP server */
		public String getItemBdeName()
		{
			return m_bdeName;
		}

		public static ComponentFileType getComponentTypeFromType(String p_type)
		{
			for (ComponentFileType t : values())
				if (t.m_type.equalsIgnoreCase(p_type) || t.m_name.equalsIgnoreCase(p_type))
					return t;
			return null;
		}

		public static ComponentFileType getComponentTypeFromExtension(String p_extension)
		{
			for (ComponentFileType t : values())
				if (p_extension != null && p_extension.equalsIgnoreCase(t.m_extension))
					return t;
			return null;
		}

		public static String getBdeNameFromType(String p_type)
		{
			ComponentFileType t = getComponentTypeFromType(p_type);
			return t == null ? null : t.m_bdeName;
		}

		/** @return the component type of a component file, null for other files */
		public static ComponentFileType getType(IFile p_file)
		{
			return getComponentTypeFromExtension(p_file.getFileExtension());
		}

		public static boolean isSupportedFile(IFile p_file)
		{
			return getType(p_file) != null;
		}
	}

	public enum ScriptFileType
	{
		SessionScript("ssrc", ComponentFileType.Session),
		TableScript("tsrc", ComponentFileType.Table),
		ReportScript("rsrc", ComponentFileType.Report),
		LibraryScript("lsrc", ComponentFileType.Library),
		FunctionScript("fsrc", ComponentFileType.Function),
		CleanSource("clnsrc", ComponentFileType.Library),
		ReportDebugScript("rptdsrc", ComponentFileType.Report);

		private final String m_extension;
		private final ComponentFileType m_componentType;

		private ScriptFileType(String p_extension, ComponentFileType p_componentType)
		{
			m_extension = p_extension;
			m_componentType = p_componentType;
		}

		/** @return the file extension, without the dot */
		public String getExtension()
		{
			return m_extension;
		}

		/** @return the type of the component whose script has this extension */
		public static ComponentFileType getComponentTypeFromExtension(String p_extension)
		{
			for (ScriptFileType t : values())
				if (t.m_extension.equalsIgnoreCase(p_extension))
					return t.m_componentType;
			return null;
		}

		/** @return the extension of the script of a component type, null if it has none */
		public static String getExtensionFromType(String p_type)
		{
			for (ScriptFileType t : values())
				if (t.m_componentType.getItemType().equalsIgnoreCase(p_type))
					return t.m_extension;
			return null;
		}

		public static boolean isSupportedFile(IFile p_file)
		{
			return getComponentTypeFromExtension(p_file.getFileExtension()) != null;
		}
	}

	/**
	 * @param p_file a component file or a script file
	 * @return the component file of a script file (beside it, same name); any other file itself
	 */
	public static IFile getPropertiesFile(IFile p_file)
	{
		String extension = p_file.getFileExtension();
		ComponentFileType type = ScriptFileType.getComponentTypeFromExtension(extension);
		if (type == null || ComponentFileType.isSupportedFile(p_file))
			return p_file;
		String name = p_file.getName();
		name = name.substring(0, name.length() - extension.length()) + type.getItemExtension();
		return p_file.getParent().getFile(new org.eclipse.core.runtime.Path(name));
	}
}
