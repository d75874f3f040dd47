package com.calravio.fourglstudio.ui.debug.model;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * Keeps the images made from image descriptors, one image per descriptor,
 * until the registry is disposed.
 */
public class ImageDescriptorRegistry
{
	private Map<ImageDescriptor, Image> m_registry = new HashMap<ImageDescriptor, Image>();

	/**
	 * Returns the image of the given descriptor, made on first use.
	 * 
	 * @param descriptor the image descriptor; <code>null</code> gives the missing image
	 * @return the image
	 */
	public synchronized Image get(ImageDescriptor descriptor)
	{
		if (descriptor == null)
			descriptor = ImageDescriptor.getMissingImageDescriptor();
		Image image = m_registry.get(descriptor);
		if (image == null)
		{
			image = descriptor.createImage();
			m_registry.put(descriptor, image);
		}
		return image;
	}

	/**
	 * Disposes all images of the registry.
	 */
	public synchronized void dispose()
	{
		for (Image image : m_registry.values())
		{
			if (image != null)
				image.dispose();
		}
		m_registry.clear();
	}
}
