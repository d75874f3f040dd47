package com.calravio.fourglstudio.proxy.build.response;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The answer of a {@link com.calravio.fourglstudio.proxy.build.Compile}: the component element holds a
 * <code>compileResult</code> whose child elements are the compiler messages (tag <code>error</code> or
 * <code>warning</code>, attributes <code>source</code> and <code>line</code>, the message as text);
 * a <code>summary</code> child is skipped.
 */
public class CompileResponse {
	private static final String COMPILE_RESULT_TAG = "compileResult";
	private static final String SUMMARY_TAG = "summary";
	private static final String WARNING_TAG = "warning";

	private List<CompileResponseEntry> m_entries = new ArrayList<CompileResponseEntry>();
	private int m_numberOfErrors = 0;

	public CompileResponse(ResponseMessage p_response) {
		Document doc = p_response.getDataAreaContentsAsDocument();
		if (doc == null) {
			return;
		}
		Node result = doc.getDocumentElement().getElementsByTagName(COMPILE_RESULT_TAG).item(0);
		for (Node row = (result == null) ? null : result.getFirstChild(); row != null; row = row.getNextSibling()) {
			if (row instanceof Element && !SUMMARY_TAG.equals(row.getNodeName())) {
				if (WARNING_TAG.equals(row.getNodeName())) {
					m_entries.add(new CompileResponseWarning((Element) row));
				} else {
					m_entries.add(new CompileResponseEntry((Element) row));
					m_numberOfErrors++;
				}
			}
		}
	}

	/**
	 * @return the compiler messages, errors and warnings
	 */
	public List<CompileResponseEntry> getCompileEntries() {
		return m_entries;
	}

	public int getNumberOfProblems() {
		return m_entries.size();
	}

	public int getNumberOfErrors() {
		return m_numberOfErrors;
	}
}
