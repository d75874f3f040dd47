package com.calravio.fourglstudio.internal.ui;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMComponent;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Label;
import com.calravio.fourglstudio.proxy.tde.concrete.LabelVariant;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.projectserver.ProjectProperties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * Creates the label that holds the description of a component (or of a part of it, such as a column), so
 * that the component can refer to it.
 */
public class LabelReference
{
	/**
	 * Creates, in the CM system of the activity, the label named p_name + p_suffix with the description in
	 * the primary language of the application; an existing label of that name is reused.
	 * 
	 * @param p_project the activity project
	 * @param p_context the label context (FourglstudioEnums.LabelContextType index)
	 * @param p_description the text of the label
	 * @param p_name the name of the component the label describes
	 * @param p_suffix added to the name (e.g. ".column")
	 * @param p_length the length of the label variant
	 * @return the label, or null when it cannot be created
	 */
	public static DR_Label create(IProject p_project, int p_context, String p_description, String p_name, String p_suffix,
		int p_length)
	{
		DR_Label l_label = new DR_Label();
		l_label.name = p_name.trim() + p_suffix;
		l_label.description = p_description;
		l_label.type = FourglStudioFileExtensions.ComponentFileType.Label.getItemType();
		LabelVariant l_variant = new LabelVariant();
		l_variant.language = new ProjectProperties(p_project).getPrimaryLanguage().getLanguageCode();
		l_variant.context = String.valueOf(p_context);
		l_variant.length = String.valueOf(p_length);
		l_variant.description = p_description;
		l_label.LabelVariant.add(l_variant);
		ICMComponent l_cmComponent = CMFactory.createCMComponent(p_project);
		if (l_cmComponent.getCMStore().exists(FourglStudioFileExtensions.ComponentFileType.Label, l_label.name, true))
		{
			return l_label;
		}
		try
		{
			l_cmComponent.create(l_label);
			return l_label;
		}
		catch (CoreException e)
		{
			FourglstudioUiPlugin.log(e);
			return null;
		}
	}
}
