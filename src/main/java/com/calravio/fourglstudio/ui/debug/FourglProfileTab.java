/*
 * Binds the profile settings of a launch configuration to check boxes and text fields.
 * createControl builds one check box for profile mode, one per OPTIONS row, and a text for each
 * row that has a text attribute. initializeFrom copies the stored attributes into the widgets and
 * performApply writes them back, both walking OPTIONS by index, so createControl must run before
 * either of them. enable() then greys out whatever the current selections make inapplicable.
 */
package com.calravio.fourglstudio.ui.debug;

import com.calravio.fourglstudio.core.IFourglstudioCoreConstants;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * The profile tab of the launch configuration of a 4GL session: whether the session runs in profile mode,
 * and the options of that mode, some with a text.
 */
public class FourglProfileTab extends FourglLaunchTab
{
	/** each option: its attribute, its label and the attribute of its text (null: none) */
	private static final String[][] OPTIONS = {
			{ IFourglstudioCoreConstants.ATTR_PROFILE_SORT, "Sort", null }, //$NON-NLS-1$
			{ IFourglstudioCoreConstants.ATTR_PROFILE_FILTER, "Filter:", IFourglstudioCoreConstants.ATTR_PROFILE_TXT_FILTER }, //$NON-NLS-1$
			{ IFourglstudioCoreConstants.ATTR_PROFILE_SDIR, "Server directory:", IFourglstudioCoreConstants.ATTR_PROFILE_TXT_SDIR }, //$NON-NLS-1$
			{ IFourglstudioCoreConstants.ATTR_PROFILE_CDIR, "Client directory:", IFourglstudioCoreConstants.ATTR_PROFILE_TXT_CDIR }, //$NON-NLS-1$
			{ IFourglstudioCoreConstants.ATTR_PROFILE_FLUSHDB, "Flush the database", null }, //$NON-NLS-1$
			{ IFourglstudioCoreConstants.ATTR_PROFILE_DEFAULT_BROWSER, "Show in the default browser", null } }; //$NON-NLS-1$

	private Button m_enable;
	/**
	 * Parallel to OPTIONS by index; m_texts holds null for each row whose third entry is null, and
	 * the later loops test that null to skip the text attribute.
	 */
	private final Button[] m_options = new Button[OPTIONS.length];
	private final Text[] m_texts = new Text[OPTIONS.length];

	public void createControl(Composite p_parent)
	{
		Composite composite = composite(p_parent);
		m_enable = check(composite, "Enable profile mode", 2); //$NON-NLS-1$
		for (int i = 0; i < OPTIONS.length; i++)
		{
			m_options[i] = check(composite, OPTIONS[i][1], OPTIONS[i][2] == null ? 2 : 1);
			if (OPTIONS[i][2] != null)
				m_texts[i] = text(composite, null);
		}
	}

	public String getName()
	{
		return "Profile"; //$NON-NLS-1$
	}

	public void setDefaults(ILaunchConfigurationWorkingCopy p_configuration)
	{
	}

	public void initializeFrom(ILaunchConfiguration p_configuration)
	{
		try
		{
			m_enable.setSelection(p_configuration.getAttribute(IFourglstudioCoreConstants.ATTR_ENABLE_PROFILE, false));
			for (int i = 0; i < OPTIONS.length; i++)
			{
				// Missing attributes read as false and the empty string, so a new configuration
				// starts with profile mode and every option off.
				m_options[i].setSelection(p_configuration.getAttribute(OPTIONS[i][0], false));
				if (m_texts[i] != null)
					m_texts[i].setText(p_configuration.getAttribute(OPTIONS[i][2], "")); //$NON-NLS-1$
			}
		}
		catch (CoreException e)
		{
			FourglstudioUiPlugin.log(e);
		}
		// Runs even when reading failed partway, so the enabled states match whatever values were
		// loaded.
		enable();
	}

	public void performApply(ILaunchConfigurationWorkingCopy p_configuration)
	{
		p_configuration.setAttribute(IFourglstudioCoreConstants.ATTR_ENABLE_PROFILE, m_enable.getSelection());
		for (int i = 0; i < OPTIONS.length; i++)
		{
			p_configuration.setAttribute(OPTIONS[i][0], m_options[i].getSelection());
			if (m_texts[i] != null)
				p_configuration.setAttribute(OPTIONS[i][2], m_texts[i].getText());
		}
	}

	protected void enable()
	{
		for (int i = 0; i < OPTIONS.length; i++)
		{
			// A text is usable only when profile mode and its own option are both checked: with
			// profile mode on and Filter off, the Filter box is enabled but its text is not.
			m_options[i].setEnabled(m_enable.getSelection());
			if (m_texts[i] != null)
				m_texts[i].setEnabled(m_enable.getSelection() && m_options[i].getSelection());
		}
	}
}
