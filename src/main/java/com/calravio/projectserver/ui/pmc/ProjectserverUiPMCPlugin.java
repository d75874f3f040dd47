package com.calravio.projectserver.ui.pmc;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the desktop.
 */
public class ProjectserverUiPMCPlugin extends AbstractUIPlugin {
	//The shared instance.
	private static ProjectserverUiPMCPlugin plugin;
	private static HashMap<String, ImageDescriptor> m_imageDescriptorCache;
	
	// Cache for fully expanded images, so they won't need to be recreated again
	// each time that they are referenced
	private static Map<ImageDescriptor, Image> m_imageCache = new HashMap<ImageDescriptor, Image>();
	
	public static final String PLUGIN_ID = "com.calravio.projectserver.ui.pmc";

	/**
	 * The constructor.
	 */
	public ProjectserverUiPMCPlugin() {
		// The static log and getDefault rely on this field, so neither may be used before the
		// framework constructs the plugin.
		plugin = this;
	}

	/**
	 * This method is called upon plug-in activation
	 */
	public void start(BundleContext context) throws Exception 
	{
		// Created here rather than at declaration, so a descriptor lookup before start throws
		// inside the try and yields null.
		m_imageDescriptorCache = new HashMap<String, ImageDescriptor>();
		super.start(context);
	}

	/**
	 * This method is called when the plug-in is stopped
	 */
	public void stop(BundleContext context) throws Exception 
	{
		// Only the descriptor cache is reset; m_imageCache keeps its entries across stop.
		m_imageDescriptorCache.clear();
		super.stop(context);
	}
	
	public static void log(IStatus status) {
		plugin.getLog().log(status);
	}

	/**
	 * Returns the shared instance.
	 */
	public static ProjectserverUiPMCPlugin getDefault() {
		return plugin;
	}
		
	/**
	 * Returns an image descriptor for the image file with the given
	 * name in the plug-in's icons folder.
	 * 
	 * @param name the image file name
	 * @return the image descriptor, or null if it could not be created
	 */
	public static ImageDescriptor getImageDescriptor(String name) 
	{
		try 
		{
			ImageDescriptor descriptor = m_imageDescriptorCache.get(name);
			
			if (descriptor == null) 
			{
				URL iconBaseURL = plugin.getBundle().getEntry("/icons/");
				// The name resolves relative to the bundle's icons folder, so "form.gif" becomes
				// .../icons/form.gif.
				URL url = new URL(iconBaseURL, name);
				descriptor = ImageDescriptor.createFromURL(url);
				
				m_imageDescriptorCache.put(name, descriptor);
			}
			
			return descriptor;
		}
		catch(Exception e) 
		{
			// Any failure gives null and nothing is cached, so the next call with the same name
			// tries again.
			return null;
		}
	}
	
	public static Image getImage(String imageName) 
	{
		ImageDescriptor descriptor = getImageDescriptor(imageName);
		// Keyed by descriptor, and the descriptor cache returns the same object for the same name,
		// so each name maps to one shared Image.
		Image image = m_imageCache.get(descriptor);
		
		if(image == null) 
		{
			image = descriptor.createImage();
			m_imageCache.put(descriptor, image);
		}
		
		return image;
	}
	
	public static Image getImage(ImageDescriptor descriptor) 
	{
		Image image = m_imageCache.get(descriptor);
		
		if(image == null) 
		{
			image = descriptor.createImage();
			m_imageCache.put(descriptor, image);
		}
		
		return image;
	}

	public Image getDeliveryComponentImage(FourglstudioEnums.DeliveryComponentType compType)
	{
		// A null compType makes this switch throw NullPointerException, so only non-null values
		// reach default.
		switch(compType)
		{
			// Most types reuse the studio plugin's component icons, and IntegratedSession shares
			// the Session icon. Only a few types load a gif from this plugin's own icons folder.
			case AdditionalFile:
				return FourglstudioUiPlugin.getDefault().getComponentImage(FourglStudioFileExtensions.ComponentFileType.Additional);
			case BusinessObject:
				return getImage("businessobject.gif");
			case Domain:
				return FourglstudioUiPlugin.getDefault().getComponentImage(FourglStudioFileExtensions.ComponentFileType.Domain);
			case SubscriptionTemplate:
				return getImage("subscrTemplate.gif");
			case Form:
				return getImage("form.gif");				
			case Function:
				return FourglstudioUiPlugin.getDefault().getComponentImage(FourglStudioFileExtensions.ComponentFileType.Function);
			case IntegratedSession:
				return FourglstudioUiPlugin.getDefault().getComponentImage(FourglStudioFileExtensions.ComponentFileType.Session);
			case Label:
				return FourglstudioUiPlugin.getDefault().getComponentImage(FourglStudioFileExtensions.ComponentFileType.Label);
			case Menu:
				return FourglstudioUiPlugin.getDefault().getComponentImage(FourglStudioFileExtensions.ComponentFileType.Menu);
			case Message:
				return FourglstudioUiPlugin.getDefault().getComponentImage(FourglStudioFileExtensions.ComponentFileType.Message);
			case Question:
				return FourglstudioUiPlugin.getDefault().getComponentImage(FourglStudioFileExtensions.ComponentFileType.Question);
			case Report:
				return FourglstudioUiPlugin.getDefault().getComponentImage(FourglStudioFileExtensions.ComponentFileType.Report);
			case ScriptLibraryObject:
				return getImage("scriptLibraryObject.gif");
			case ScriptLibrarySource:
				return getImage("scriptLibrarySource.gif");				
			case Session:
				return FourglstudioUiPlugin.getDefault().getComponentImage(FourglStudioFileExtensions.ComponentFileType.Session);
			case TableDefinition:
				return FourglstudioUiPlugin.getDefault().getComponentImage(FourglStudioFileExtensions.ComponentFileType.Table);
			// Types without a case here get no image.
			default:
				return null;
		}		
	}
	
	/**
	 * Returns an image related to the component type passed in, so callers
	 * need not know about FourglstudioEnums.DeliveryComponentType.
	 * @param type  The component type whose image we want to retrieve
	 * @return		The image for type <code>type</code>
	 */
	public Image getImageDescriptorFromDeliveryComponentType(String type)
	{
		return getDeliveryComponentImage(FourglstudioEnums.DeliveryComponentType.getComponentTypeFromType(type));
	}
}
