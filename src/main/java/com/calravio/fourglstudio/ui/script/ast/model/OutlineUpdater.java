package com.calravio.fourglstudio.ui.script.ast.model;

import com.calravio.fourglstudio.core.ast.ASTNode;
import com.calravio.fourglstudio.core.ast.model.FourglFunction;
import com.calravio.fourglstudio.core.ast.model.FourglSection;
import com.calravio.fourglstudio.core.ast.model.IUpdater;
import com.calravio.fourglstudio.core.ast.model.ParserASTModel;
import com.calravio.fourglstudio.ui.script.outline.OutLinePage;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * Keeps the outline of a script editor up to date with the editor's parser
 * model: the sections of the script, and its functions under the section
 * "functions" (or under a node "Functions" when the script has no such
 * section, as 3GL scripts).
 */
public class OutlineUpdater implements IUpdater
{
	private static final String FUNCTIONS = "Functions"; //$NON-NLS-1$

	private ParserASTModel m_model;
	private OutLinePage m_outlinePage = null;
	private ASTNode m_content = new ASTNode(FUNCTIONS);

	public OutlineUpdater(ParserASTModel p_model)
	{
		m_model = p_model;
		m_model.addModelListener(this);
	}

	/**
	 * @param p_page the outline page to update, null when it is closed
	 */
	public void setOutlinePage(OutLinePage p_page)
	{
		m_outlinePage = p_page;
	}

	/**
	 * @return the root of the outline of the script as last parsed
	 */
	public ASTNode getContent()
	{
		return m_content;
	}

	/**
	 * The model is about to be built again.
	 */
	public void stop()
	{
	}

	/**
	 * The model was built: the outline is made anew and shown.
	 */
	public void start()
	{
		ASTNode content = new ASTNode("root"); //$NON-NLS-1$
		FourglSection functionSection = null;
		for (FourglSection section : m_model.getSections())
		{
			content.addChild(section);
			if (section.getOutlineType() == FourglSection.FUNCTIONS)
				functionSection = section;
		}
		ASTNode functions = functionSection;
		if (functions == null && !m_model.getFunctions().isEmpty())
		{
			FourglFunction group = new FourglFunction(FUNCTIONS);
			group.setOutlineType(FourglFunction.PARENT);
			content.addChild(group);
			functions = group;
		}
		for (FourglFunction function : m_model.getFunctions())
		{
			function.setOutlineType(FourglFunction.CHILD);
			functions.addChild(function);
		}
		m_content = content;
		final OutlineVisitorListener page = m_outlinePage;
		if (page == null)
			return;
		Display.getDefault().asyncExec(new Runnable() {
			public void run()
			{
				Control control = m_outlinePage == page ? m_outlinePage.getControl() : null;
				if (control != null && !control.isDisposed())
					page.setContent(m_content);
			}
		});
	}

	public void dispose()
	{
		m_model.removeModelListener(this);
		m_outlinePage = null;
	}
}
