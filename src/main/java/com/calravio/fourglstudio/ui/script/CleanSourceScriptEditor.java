package com.calravio.fourglstudio.ui.script;

/**
 * Editor of a clean source (a script as the preprocessor gives it; it is not
 * edited); the outline offers no function breakpoints.
 */
public class CleanSourceScriptEditor extends ScriptEditor
{
}
