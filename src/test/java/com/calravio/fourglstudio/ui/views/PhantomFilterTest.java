/*
 * Parses a document holding one DevelopmentEnvironment and feeds it through AdminContentProvider.
 * It checks that the single root environment reports children even though none were added, and
 * that PhantomFilter rejects its lone placeholder child. It also checks that the filter passes the
 * environment itself and an application added to it later.
 */
package com.calravio.fourglstudio.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * The Administrator view's development environments are expandable through a
 * phantom item that the PhantomFilter hides.
 */
public class PhantomFilterTest {

	@Test
	public void environmentsAreExpandableAndTheirPhantomIsHidden() throws Exception {
		Document environments = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(
				"<r><DevelopmentEnvironment><environment>DEV</environment></DevelopmentEnvironment></r>".getBytes("UTF-8")));
		AdminContentProvider provider = new AdminContentProvider();
		// populateEnvironments builds the model from the parsed document, and getElements returns
		// its roots, so the one environment element gives exactly one root.
		Object[] roots = provider.getElements(provider.populateEnvironments(environments));
		assertEquals(1, roots.length);
		AdminMenu environment = (AdminMenu) roots[0];
		assertEquals("DEV", environment.toString());
		assertTrue(provider.hasChildren(environment));
		Object[] children = provider.getChildren(environment);
		assertEquals(1, children.length);
		PhantomFilter filter = new PhantomFilter();
		// Before any application is added, the environment's only child is the placeholder, and
		// select returns false for it when given the environment as parent.
		assertFalse(filter.select(null, environment, children[0]));
		assertTrue(filter.select(null, null, environment));
		SwApplication application = new SwApplication("APP1");
		// addChild also links the application back to the environment, as the getParent check at
		// the end shows.
		environment.addChild(application);
		assertTrue(filter.select(null, environment, application));
		assertEquals("DEV", application.getParent().getName());
	}
}
