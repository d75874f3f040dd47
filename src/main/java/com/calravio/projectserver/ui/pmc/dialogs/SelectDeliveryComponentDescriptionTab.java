/*
 * Runs a description search across eight delivery component types for the dialog's description
 * tab. Each query goes to the owning SelectDeliveryComponentDialog, which appends its hits to the
 * inherited m_componentListData vector. A wait cursor is shown on the dialog shell for the whole
 * run, and the arrow cursor is set back afterwards. The result is true when any type's query
 * reported that it reached the configured maximum, or when an exception stopped the run.
 */
package com.calravio.projectserver.ui.pmc.dialogs;

import com.calravio.fourglcm.ui.dialogs.SelectComponentDescriptionTab;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.DeliveryComponentType;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Shell;

public class SelectDeliveryComponentDescriptionTab extends SelectComponentDescriptionTab {

	/**
	 * Kept with the narrower dialog type so the delivery-specific searchComponents overload can be
	 * called.
	 */
	protected SelectDeliveryComponentDialog m_parentDialog;

	SelectDeliveryComponentDescriptionTab(SelectDeliveryComponentDialog parent) 
	{
		super(parent);
		m_parentDialog = parent;
	}

	public boolean searchComponents(String sPackage, String sPattern) 
	{
		Shell l_shell = m_parentDialog.getShell();
		Cursor systemWaitCursor = l_shell.getDisplay().getSystemCursor(SWT.CURSOR_WAIT);
		Cursor systemDefaultCursor = l_shell.getDisplay().getSystemCursor(SWT.CURSOR_ARROW);
		boolean bNotAllComponents = false;
		l_shell.setCursor(systemWaitCursor);
		try
		{
			// The call sits to the left of the OR so it runs for every type, even after an earlier
			// type already returned true; with the operands reversed, short-circuiting would skip
			// the remaining searches.
			bNotAllComponents = m_parentDialog.searchComponents(sPackage, sPattern,
					DeliveryComponentType.ScriptLibrarySource, m_componentListData) || bNotAllComponents;
			bNotAllComponents = m_parentDialog.searchComponents(sPackage, sPattern,
					DeliveryComponentType.Label, m_componentListData) || bNotAllComponents;
			bNotAllComponents = m_parentDialog.searchComponents(sPackage, sPattern,
					DeliveryComponentType.Message, m_componentListData) || bNotAllComponents;
			bNotAllComponents = m_parentDialog.searchComponents(sPackage, sPattern,
					DeliveryComponentType.Question, m_componentListData) || bNotAllComponents;
			bNotAllComponents = m_parentDialog.searchComponents(sPackage, sPattern,
					DeliveryComponentType.Domain, m_componentListData) || bNotAllComponents;
			bNotAllComponents = m_parentDialog.searchComponents(sPackage, sPattern,
					DeliveryComponentType.Function, m_componentListData) || bNotAllComponents;
			bNotAllComponents = m_parentDialog.searchComponents(sPackage, sPattern,
					DeliveryComponentType.AdditionalFile, m_componentListData) || bNotAllComponents;
			bNotAllComponents = m_parentDialog.searchComponents(sPackage, sPattern,
					DeliveryComponentType.SubscriptionTemplate, m_componentListData) || bNotAllComponents;
		}
		catch (Exception ex)
		{
			// Any exception is reported the same way as a truncated search, and results already
			// appended by earlier types stay in the list.
			bNotAllComponents = true;
		}
		l_shell.setCursor(systemDefaultCursor);
		return bNotAllComponents;
	}

}
