/*
 * Runs the name-prefix search across sixteen delivery component types for the dialog's name tab.
 * It passes the text from the inherited m_nameInput field to
 * SelectDeliveryComponentDialog.getComponents, which appends matches to m_componentListData. The
 * text is saved in m_lastBackendSearch before any query. A wait cursor covers the whole run on the
 * dialog shell, and the arrow cursor is restored at the end. The result is true if any type
 * reached the configured maximum or an exception broke off the run.
 */
package com.calravio.projectserver.ui.pmc.dialogs;

import com.calravio.fourglcm.ui.dialogs.SelectComponentNameTab;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.DeliveryComponentType;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Shell;

public class SelectDeliveryComponentNameTab extends SelectComponentNameTab {

	/**
	 * Typed as the delivery dialog so its getComponents overload for names can be reached.
	 */
	protected SelectDeliveryComponentDialog m_parentDialog;

	SelectDeliveryComponentNameTab(SelectDeliveryComponentDialog parent) 
	{
		super(parent);
		m_parentDialog = parent;
	}

	public boolean searchComponents() 
	{
		Shell l_shell = m_parentDialog.getShell();
		Cursor systemWaitCursor = l_shell.getDisplay().getSystemCursor(SWT.CURSOR_WAIT);
		Cursor systemDefaultCursor = l_shell.getDisplay().getSystemCursor(SWT.CURSOR_ARROW);
		boolean bNotAllComponents = false;
		l_shell.setCursor(systemWaitCursor);
		try
		{
			String sNameInput = m_nameInput.getText();
			// Recorded before querying, so it holds the searched text even if a later query
			// throws.
			m_lastBackendSearch = sNameInput;
			// Each call is on the left of the OR so every type is queried regardless of earlier
			// results; types not selected in the dialog return false without contacting the
			// backend.
			bNotAllComponents = m_parentDialog.getComponents(sNameInput,	DeliveryComponentType.ScriptLibraryObject, m_componentListData) || bNotAllComponents;
			bNotAllComponents = m_parentDialog.getComponents(sNameInput,	DeliveryComponentType.ScriptLibrarySource, m_componentListData) || bNotAllComponents;
			bNotAllComponents = m_parentDialog.getComponents(sNameInput,	DeliveryComponentType.Session, m_componentListData) || bNotAllComponents;
			bNotAllComponents = m_parentDialog.getComponents(sNameInput,	DeliveryComponentType.IntegratedSession, m_componentListData) || bNotAllComponents;
			bNotAllComponents = m_parentDialog.getComponents(sNameInput,	DeliveryComponentType.Form, m_componentListData) || bNotAllComponents;
			bNotAllComponents = m_parentDialog.getComponents(sNameInput,	DeliveryComponentType.Report, m_componentListData) || bNotAllComponents;
			bNotAllComponents = m_parentDialog.getComponents(sNameInput,	DeliveryComponentType.Function, m_componentListData) || bNotAllComponents;
			bNotAllComponents = m_parentDialog.getComponents(sNameInput, DeliveryComponentType.Menu, m_componentListData) || bNotAllComponents;
			bNotAllComponents = m_parentDialog.getComponents(sNameInput, DeliveryComponentType.TableDefinition, m_componentListData) || bNotAllComponents;
			bNotAllComponents = m_parentDialog.getComponents(sNameInput, DeliveryComponentType.AdditionalFile, m_componentListData) || bNotAllComponents;
			bNotAllComponents = m_parentDialog.getComponents(sNameInput, DeliveryComponentType.Domain, m_componentListData) || bNotAllComponents;
			bNotAllComponents = m_parentDialog.getComponents(sNameInput, DeliveryComponentType.Message, m_componentListData) || bNotAllComponents;
			bNotAllComponents = m_parentDialog.getComponents(sNameInput, DeliveryComponentType.Question, m_componentListData) || bNotAllComponents;
			bNotAllComponents = m_parentDialog.getComponents(sNameInput, DeliveryComponentType.Label, m_componentListData) || bNotAllComponents;
			bNotAllComponents = m_parentDialog.getComponents(sNameInput, DeliveryComponentType.BusinessObject, m_componentListData) || bNotAllComponents;
			bNotAllComponents = m_parentDialog.getComponents(sNameInput, DeliveryComponentType.SubscriptionTemplate, m_componentListData) || bNotAllComponents;
		}
		catch (Exception ex)
		{
			// Exceptions, such as the one getComponents raises for input shorter than two
			// characters, are reported the same way as a truncated result; matches already
			// appended are kept.
			bNotAllComponents = true;
		}
		l_shell.setCursor(systemDefaultCursor);
		return bNotAllComponents;
	}

}
