/*
 * Reads request templates through TemplateFile with the connectivity plug-in as the bundle: one
 * template that exists and one name that does not.
 */
package com.calravio.fourglstudio.connectivity.proxy.core;

import static org.junit.Assert.assertTrue;

import java.io.FileNotFoundException;

import com.calravio.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;

import org.junit.Test;

/** The request templates are read from the folder templates/ of the bundle. */
public class TemplateFileTest
{
	@Test
	public void aTemplateIsReadFromTheBundlesTemplatesFolder() throws Exception
	{
		String text = new TemplateFile().readTemplateFileAsString(ConnectivityProxyPlugin.getDefault(), "ShowSoftwareProject.xml");
		// The text read is also the assertion message, so a failure shows what was actually read.
		assertTrue(text, text.startsWith("<SoftwareProject>") && text.contains("%projectName"));
	}

	@Test(expected = FileNotFoundException.class)
	public void aTemplateThatIsNotInTheBundleFails() throws Exception
	{
		new TemplateFile().readTemplateFileAsString(ConnectivityProxyPlugin.getDefault(), "NoSuchTemplate.xml");
	}
}
