/*
 * Loads the session XML in SESSION into a DR_Controller and drives it as the editor pages would.
 * One test rebuilds the form command tree, moves a command, and writes the tree back with
 * updateTde, which renumbers positions. Another copies the session through its string form and
 * reloads it. The last feeds a cut-off XML text to load, which must refuse it.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.eclipse.core.runtime.CoreException;
import org.junit.Test;

import com.calravio.fourglstudio.proxy.tde.TDEFactory;

/**
 * The session TDE as the session editor pages use it: the form command tree and the copy of
 * parts through the clipboard.
 */
public class DR_ControllerTest
{
	/**
	 * menu1 is a top-level command at position 1, and cmd1 and cmd2 sit under it at positions 1
	 * and 2. The text field and the layoutHint element let the copy test check that every part
	 * survives.
	 */
	private static final String SESSION = "<DR_Controller><name>tdsls4101m000</name><Form><name>f</name>"
			+ "<FormCommand><name>menu1</name><position>1</position></FormCommand>"
			+ "<FormCommand><name>cmd1</name><position>1</position><parentMenu>menu1</parentMenu></FormCommand>"
			+ "<FormCommand><name>cmd2</name><position>2</position><parentMenu>menu1</parentMenu></FormCommand></Form>"
			+ "<TextField><name>t1</name></TextField><layoutHint>wide</layoutHint></DR_Controller>";

	private static DR_Controller session() throws Exception
	{
		DR_Controller session = new DR_Controller();
		// Each call parses SESSION again, so every test gets a separate, unchanged session.
		session.load(session.getXmlDocumentFromString(SESSION));
		return session;
	}

	@Test
	public void movingAFormCommandInTheTreeRenumbersTheCommandsUnderTheirMenu() throws Exception
	{
		DR_Controller session = session();
		ControllerTree root = new ControllerTree("");
		// The unnamed root gets a single child for menu1, and that child has cmd1 and cmd2 as its
		// children.
		session.setFormCommandTree(root);
		assertEquals(1, root.getChildren().length);
		ControllerTree menu = root.getChildren()[0];
		ControllerTree second = menu.getChildren()[1];
		menu.removeChild(second);
		// Moves cmd2 in front of cmd1. updateTde writes the new order into the session's command
		// list.
		menu.addChild(0, second);
		session.Form.updateTde(session, root.getChildren());

		// Index 0 is menu1, so index 1 is now cmd2 at position 1 under menu1, and the command
		// after it moves to position 2.
		FormCommand moved = session.getFormCommands().get(1);
		assertEquals("cmd2", moved.getName());
		assertEquals("1", moved.getPosition());
		assertEquals("menu1", moved.getParentMenu());
		assertEquals("2", session.getFormCommands().get(2).getPosition());
	}

	@Test
	public void aSessionCopiedThroughTheClipboardKeepsAllItsParts() throws Exception
	{
		DR_Controller session = session();
		session.addTextField(new TextField());
		DR_Controller pasted = new DR_Controller();
		// Passing the class's simple name as the root element gives text that a new DR_Controller
		// can load, as a paste from the clipboard would.
		pasted.load(pasted.getXmlDocumentFromString(session.getTDEAsString(DR_Controller.class.getSimpleName())));
		assertEquals(2, pasted.getTextFields().size());
		// The reloaded DOM must still be recognised by TDEFactory as a session.
		assertEquals("session", new TDEFactory().getTDEProperties(pasted.createDOM().getDocumentElement()).getType());
		assertTrue(pasted.getTDEAsString("DR_Controller").contains("<layoutHint>wide</layoutHint>"));
	}

	@Test
	public void clipboardTextThatIsNoXmlIsRefused() throws Exception
	{
		DR_Controller session = new DR_Controller();
		try
		{
			// The text is cut off after <name>. Parsing or loading must throw a CoreException with
			// this message instead of giving an empty session.
			session.load(session.getXmlDocumentFromString("<DR_Controller><name>"));
			fail();
		}
		catch (CoreException e)
		{
			assertEquals("No TDE to load", e.getMessage());
		}
	}
}
