/*
 * Stand-in for the ERP LN connectivity client (com.infor.erpln.jca), which cannot be had:
 * only the members the 4GL Studio code uses, answered by the in-process ERP stand-in.
 */
package com.infor.erpln.jca.connectivity.preferences;

import java.io.IOException;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWizard;

/**
 * Configures one connection point: the store folder of its records, its local port and its
 * company.
 * Finishing makes the point valid.
 */
public class ConfigureConnectionWizard extends Wizard implements IWorkbenchWizard
{
	private final ConnectionPreferenceManager m_manager;
	private final ConnectionPointProperties m_point;
	private Text m_store;
	private Text m_localPort;
	private Text m_company;

	public ConfigureConnectionWizard(ConnectionPreferenceManager p_manager, ConnectionPointProperties p_point)
	{
		m_manager = p_manager;
		m_point = p_point;
		setWindowTitle("Configure Connection Point " + p_point.getName());
	}

	public void init(IWorkbench p_workbench, IStructuredSelection p_selection)
	{
	}

	@Override
	public void addPages()
	{
		addPage(new WizardPage("connectionPoint") {
			public void createControl(Composite p_parent)
			{
				Composite composite = new Composite(p_parent, SWT.NONE);
				composite.setLayout(new GridLayout(2, false));
				m_store = field(composite, "Store folder:", m_point.getStore());
				m_localPort = field(composite, "Local port:", m_point.getLocalPort());
				m_company = field(composite, "Company:", m_point.getCompany());
				m_store.addModifyListener(e -> validate(this));
				m_localPort.addModifyListener(e -> validate(this));
				m_company.addModifyListener(e -> validate(this));
				setTitle(m_point.getName());
				setDescription("The folder of the point's records, the TCP port of its events and its company (both may be empty).");
				setControl(composite);
				validate(this);
			}
		});
	}

	private static Text field(Composite p_parent, String p_label, String p_value)
	{
		new Label(p_parent, SWT.NONE).setText(p_label);
		Text text = new Text(p_parent, SWT.BORDER);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		text.setText(p_value);
		return text;
	}

	private void validate(WizardPage p_page)
	{
		String message = null;
		if (!m_store.getText().trim().matches("[A-Za-z0-9_.-]+") || m_store.getText().trim().startsWith("."))
			message = "Enter the name of a folder of the stand-in's root folder.";
		else if (!m_localPort.getText().trim().matches("\\d{0,5}"))
			message = "The local port must be a number.";
		else if (!m_company.getText().trim().matches("\\d{0,3}"))
			message = "The company must be a number.";
		p_page.setErrorMessage(message);
		p_page.setPageComplete(message == null);
	}

	@Override
	public boolean performFinish()
	{
		try {
			m_manager.configure(m_point.getName(), m_store.getText().trim(), m_localPort.getText().trim(), m_company.getText().trim());
			return true;
		} catch (IOException e) {
			((WizardPage) getPages()[0]).setErrorMessage(e.getMessage());
			return false;
		}
	}
}
