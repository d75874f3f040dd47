/*
 * Supplies the text and icon for each node of the project explorer tree. getText builds labels for
 * tasks and projects from their models, with status in brackets, and falls back to toString for
 * every other node. getImage picks an image descriptor from the node kind and keeps the created
 * Image in a map, so each descriptor creates its image once and later calls reuse it.
 */
package com.calravio.projectserver.ui.views;

import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.wizards.ProjectModel;
import com.calravio.projectserver.ui.wizards.TaskModel;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class SwpLabelProvider extends LabelProvider {

	/**
	 * Cache of the images created from image descriptors.
	 */
	private Map<ImageDescriptor, Image> imageCache = new HashMap<ImageDescriptor, Image>(11);

	public String getText(Object obj) {
		if (obj instanceof SwpTask) {
			TaskModel l_task = ((SwpTask) obj).getTaskModel();
			// For example, status "opened", owner "u1" and name "T1" give "[opened, u1 ] T1", with
			// a space before the closing bracket.
			return "[" + l_task.getTaskStatus() + ", " + l_task.getOwner() + " ] " + l_task.getTaskName();
		}
		if (obj instanceof SwpProject) {
			ProjectModel l_project = ((SwpProject) obj).getProjectModel();
			return "[" + l_project.getProjectStatus() + "] " + l_project.getProjectName();
		}
		return obj.toString();
	}

	public Image getImage(Object obj) {
		ImageDescriptor descriptor = null;
		if (obj instanceof SwpProject) {
			descriptor = ProjectserverPlugin.getImageDescriptorFromType("project");
		} else if (obj instanceof SwpTask) {
			TaskModel l_task = ((SwpTask) obj).getTaskModel();
			// Only the task type "delivery" gets the delivery icon; every other task type gets the
			// activity icon.
			if (l_task.getTypeOfTask().equals("delivery")) {
				descriptor = ProjectserverPlugin.getImageDescriptorFromType("delivery");
			} else {
				descriptor = ProjectserverPlugin.getImageDescriptorFromType("activity");
			}
		} else if (obj instanceof SwpModifiedComponent) {
			// Modified components use their own type string as the icon key.
			String sType = ((SwpModifiedComponent) obj).getType();
			descriptor = ProjectserverPlugin.getImageDescriptorFromType(sType);
		} else if (obj instanceof SwpPhantomNode) {
			descriptor = ProjectserverPlugin.getImageDescriptorFromType("progress");	
		} else {
			descriptor = ProjectserverPlugin.getImageDescriptorFromType("folder");
		}

		//obtain the cached image corresponding to the descriptor
		Image image = imageCache.get(descriptor);
		// On a cache miss the image is created and stored, so the same descriptor later returns
		// the same Image.
		if (image == null) {
			image = descriptor.createImage();
			imageCache.put(descriptor, image);
		}
		return image;
	}
}
