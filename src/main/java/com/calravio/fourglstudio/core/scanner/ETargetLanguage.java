package com.calravio.fourglstudio.core.scanner;

/**
 * Language of the script handed to the parser: a 3GL script has no sections,
 * a 4GL script has the sections of a session, a report script also has the
 * layout sections.
 */

public enum ETargetLanguage {
	e3GL, e4GL, eReportScript
}
