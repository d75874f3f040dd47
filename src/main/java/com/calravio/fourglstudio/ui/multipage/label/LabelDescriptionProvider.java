package com.calravio.fourglstudio.ui.multipage.label;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormText;

/**
 * Keeps the descriptions that the pages of an editor show for 4GL labels up to date:
 * the pages register the controls showing a label's description, and
 * {@link #refreshDescriptions()} reads the labels' current descriptions from CM
 * and puts them into those controls.
 */
public class LabelDescriptionProvider
{
	private IProject m_project;
	private List<LabelDescription> m_descriptions = new ArrayList<LabelDescription>();

	/** a control showing the description of a label */
	private class LabelDescription
	{
		private Widget m_control;
		private String m_labelCode;
		private DescriptionUpdater m_updater;
	}

	/**
	 * @param p_project the project of the edited component
	 */
	public LabelDescriptionProvider(IProject p_project)
	{
		m_project = p_project;
	}

	/**
	 * Registers a control (a form text or a tree item) showing the description of a label.
	 * @param p_control the control; a form text shows the new description itself
	 * @param p_labelCode the label, nothing is registered when it is empty
	 * @param p_context the label context (FourglstudioEnums.LabelContextType index) it is shown in
	 * @param p_description the description shown now
	 * @param p_updater takes over a new description, may be null
	 */
	public void addLabelDescription(Widget p_control, String p_labelCode, int p_context, String p_description, DescriptionUpdater p_updater)
	{
		if (p_labelCode == null || p_labelCode.trim().length() == 0)
			return;
		LabelDescription description = new LabelDescription();
		description.m_control = p_control;
		description.m_labelCode = p_labelCode.trim();
		description.m_updater = p_updater;
		m_descriptions.add(description);
	}

	/**
	 * Reads the current descriptions of the registered labels and shows them.
	 * Controls that no longer exist are forgotten.
	 */
	public void refreshDescriptions()
	{
		ICMStore cmStore = null;
		Map<String, String> read = new HashMap<String, String>();
		for (Iterator<LabelDescription> it = m_descriptions.iterator(); it.hasNext();)
		{
			LabelDescription description = it.next();
			if (description.m_control.isDisposed())
			{
				it.remove();
				continue;
			}
			if (!read.containsKey(description.m_labelCode))
			{
				if (cmStore == null)
					cmStore = CMFactory.createCMStore(m_project);
				read.put(description.m_labelCode, cmStore.getComponentDescription(FourglStudioFileExtensions.ComponentFileType.Label, description.m_labelCode));
			}
			String text = read.get(description.m_labelCode);
			if (text == null)
				continue;
			if (description.m_control instanceof FormText)
				((FormText) description.m_control).setText(text, false, false);
			if (description.m_updater != null)
				description.m_updater.updateDescription(text);
		}
	}
}
