package com.calravio.fourglstudio.proxy.build.response;

import org.w3c.dom.Element;

/**
 * One compiler warning of a {@link CompileResponse}.
 */
public class CompileResponseWarning extends CompileResponseEntry {

	CompileResponseWarning(Element p_row) {
		super(p_row);
	}
}
