package com.calravio.fourglstudio.ui.script;

/**
 * Editor of a report script and of the debug script of a report; the outline
 * offers no function breakpoints.
 */
public class ReportScriptEditor extends ScriptEditor
{
	protected int getScriptLanguage()
	{
		return 2;
	}
}
