/*
 * Supplies the label text and icon for each node of a JFace viewer, choosing by the node's wrapper
 * class. getText and getImage each test the same wrapper classes in their own instanceof chains,
 * so a new node type needs a branch in both. Any other object is labelled by its toString and
 * shown with the "folder" icon.
 */
package com.calravio.projectserver.ui.pmc.views;

import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.internal.DR_Solution;
import com.calravio.projectserver.ui.internal.TaskRelationship;
import com.calravio.projectserver.ui.pmc.ProjectserverUiPMCPlugin;
import com.calravio.projectserver.ui.pmc.model.SwpProjectProperties;
import com.calravio.projectserver.ui.pmc.model.SwpSolution;
import com.calravio.projectserver.ui.pmc.model.SwpTaskRelationship;
import com.calravio.projectserver.ui.views.SwpDeliveryComponent;
import com.calravio.projectserver.ui.views.SwpPhantomNode;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class DeliveryExpLabelProvider extends LabelProvider
{
	public DeliveryExpLabelProvider()
	{
	}
	
	@Override
	public String getText(Object obj)
	{
		if (obj instanceof SwpProjectProperties)
		{
			ProjectProperties l_prop = ((SwpProjectProperties)obj).getProjectProperties();
			// For example, project "Alpha" with task "Build" gives "[Alpha] Build".
			return "[" + l_prop.getProjectName() + "] " + l_prop.getTaskName();
		}
		
		if (obj instanceof SwpTaskRelationship)
		{
			TaskRelationship l_taskRel = ((SwpTaskRelationship)obj).getTaskRelationship();
			// Only related activities of type "delivery" get their project prefixed; the icon
			// chain below applies the same test to pick the delivery or activity icon.
			if (l_taskRel.getRelatedActivityType().equals("delivery"))
				return "[" + l_taskRel.getRelatedProject() + "] " + l_taskRel.getRelatedActivity();
			else
				return l_taskRel.getRelatedActivity();
		}
		
		if (obj instanceof SwpDeliveryComponent)
		{
			return ((SwpDeliveryComponent)obj).getName();
		}
		
		if (obj instanceof SwpSolution)
		{
			String dirtyIndicator = "";
			DR_Solution solution = ((SwpSolution)obj).getSolution();
			// A non-empty change history marks the solution with a leading asterisk, so a solution
			// "Fix" with status "Open" and one recorded change shows "*Fix [Open]".
			if (!solution.getChangeHistory().isEmpty()) {
				dirtyIndicator = "*";
			}
			
			return dirtyIndicator + ((SwpSolution)obj).getName() + " [" + solution.getSolutionStatusName() + "]";
		}
		
		// Reached by any object not matched above, phantom nodes included.
		return obj.toString();
	}
	@Override
	public Image getImage(Object obj) {
		ImageDescriptor l_imgDesc = null;
		// Order matters only for objects matching several wrapper types, as the first matching
		// branch wins.
		if (obj instanceof SwpSolution)
		{
			l_imgDesc = ProjectserverUiPMCPlugin.getImageDescriptor("solution.gif");
		}
		else if (obj instanceof SwpTaskRelationship)
		{
			TaskRelationship l_taskRel = ((SwpTaskRelationship)obj).getTaskRelationship();
			if (l_taskRel.getRelatedActivityType().equals("delivery"))
			{
				l_imgDesc = ProjectserverPlugin.getImageDescriptorFromType("delivery");
			}
			else
			{
				l_imgDesc = ProjectserverPlugin.getImageDescriptorFromType("activity");
			}
		}
		else if (obj instanceof SwpProjectProperties)
		{
			l_imgDesc = ProjectserverPlugin.getImageDescriptorFromType("delivery");
		}
		else if (obj instanceof SwpDeliveryComponent)
		{
			String sType = ((SwpDeliveryComponent)obj).getType();
			// This branch returns straight from the plugin call and skips the getImage conversion
			// at the end of the method.
			return ProjectserverUiPMCPlugin.getDefault().getImageDescriptorFromDeliveryComponentType(sType);
		}
		else if (obj instanceof SwpPhantomNode)
		{
			l_imgDesc = ProjectserverPlugin.getImageDescriptorFromType("progress");
		}
		else
		{
			// Every unmatched object gets the folder icon, including plain nodes that getText
			// labels with toString.
			l_imgDesc = ProjectserverPlugin.getImageDescriptorFromType("folder");
		}
		
		return ProjectserverUiPMCPlugin.getImage(l_imgDesc);
	}
}
