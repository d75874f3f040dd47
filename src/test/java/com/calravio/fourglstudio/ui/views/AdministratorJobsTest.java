/*
 * Tests the Administrator view and its dialogs by the routes a user takes, against records on the
 * backend. Each test seeds environments or applications through JobsFixture, shows and refreshes
 * the view, and finds tree nodes by name under the content provider's root. Each dialog gets a
 * whenShell handler before the action or double click that opens it. The handler fills in the
 * widgets by position and presses a button. Results are checked both in the tree and by reading
 * the stored records back.
 */
package com.calravio.fourglstudio.ui.views;

import static com.calravio.projectserver.ui.views.JobsFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calravio.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;
import com.calravio.projectserver.ui.internal.ShowDevelopmentEnvironment;
import com.calravio.projectserver.ui.internal.SoftwareApplication;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

/**
 * The administration jobs through the Administrator view and its dialogs as the
 * user reaches them, against the ERP stand-in.
 */
public class AdministratorJobsTest {

	private static AdministratorView view() throws Exception {
		// The view is refreshed after being shown, so records added by the test since the last
		// refresh appear.
		AdministratorView view = (AdministratorView) showView("com.calravio.fourglstudio.ui.views.AdministratorView");
		view.refreshContent();
		return view;
	}

	private static AdminMenu environmentNode(AdministratorView p_view, String p_name) {
		// Only top-level children of the invisible root are searched; null means no environment of
		// that name.
		for (SwTreeObject node : ((AdminContentProvider) p_view.getViewer().getContentProvider()).getInvisibleRoot().getChildren())
			if (node instanceof AdminMenu && node.getName().equals(p_name))
				return (AdminMenu) node;
		return null;
	}

	private static SwApplication applicationNode(AdminMenu p_environment, String p_name) {
		// Only nodes already loaded under the environment are searched; applications appear after
		// the environment is double-clicked or expanded.
		for (SwTreeObject node : p_environment.getChildren())
			if (node instanceof SwApplication && node.getName().equals(p_name))
				return (SwApplication) node;
		return null;
	}

	/** Double-clicks p_node in the view's tree. */
	private static void doubleClick(AdministratorView p_view, SwTreeObject p_node) {
		// Selects and reveals the node, so its tree item exists before the event names it.
		p_view.getViewer().setSelection(new StructuredSelection(p_node), true);
		Event event = new Event();
		event.item = (TreeItem) p_view.getViewer().testFindItem(p_node);
		// DefaultSelection is the SWT event for a double click or Enter on a tree item.
		p_view.getViewer().getTree().notifyListeners(SWT.DefaultSelection, event);
	}

	@Test
	public void theViewListsEnvironmentsAndTheirApplications() throws Exception {
		ui(() -> {
			// Seeds environment B1ENV with application B1APP on release B40 before the view is
			// shown.
			environment("B1ENV");
			application("B1ENV", "B1APP", "B40");
			AdministratorView view = view();
			AdminMenu environment = environmentNode(view, "B1ENV");
			assertNotNull(environment);
			doubleClick(view, environment);
			assertNotNull(applicationNode(environment, "B1APP"));

			environment("B1ENV2");
			application("B1ENV2", "B1APP2", "B40");
			view = view();
			AdminMenu expanded = environmentNode(view, "B1ENV2");
			TreeItem item = (TreeItem) view.getViewer().testFindItem(expanded);
			Event event = new Event();
			event.item = item;
			// TreeItem.setExpanded fires no Expand event, so the event the tree arrow would send
			// is sent by hand first.
			view.getViewer().getTree().notifyListeners(SWT.Expand, event);
			item.setExpanded(true);
			// Runs pending UI events until the queue is empty, so work queued by the expand
			// handler is done before the checks.
			while (item.getDisplay().readAndDispatch())
				;
			assertNotNull("expanding with the tree arrow lists the applications", applicationNode(expanded, "B1APP2"));
			assertTrue(item.getExpanded());
			// The application node also has a tree item, so it is shown and not only loaded into
			// the model.
			assertNotNull(view.getViewer().testFindItem(applicationNode(expanded, "B1APP2")));
		});
	}

	@Test
	public void anEnvironmentIsCreatedChangedAndDeleted() throws Exception {
		ui(() -> {
			AdministratorView view = view();
			// Text fields are filled by position: name, host, path and the shell name.
			whenShell("New Development Environment", shell -> {
				List<Text> texts = widgets(shell, Text.class);
				texts.get(0).setText("B2ENV");
				texts.get(1).setText("erp1");
				texts.get(2).setText("/bse");
				texts.get(3).setText("bshell");
				press(shell, "OK");
			});
			runAction(view, "New Development Environment");
			AdminMenu environment = environmentNode(view, "B2ENV");
			assertNotNull(environment);

			view.getViewer().setSelection(new StructuredSelection(environment), true);
			whenShell("Development Environment properties", shell -> {
				// The second text holds the host entered at creation, which the properties dialog
				// shows again.
				assertEquals("erp1", widgets(shell, Text.class).get(1).getText());
				widgets(shell, Text.class).get(1).setText("erp2");
				press(shell, "OK");
			});
			runAction(view, "Properties");
			ShowDevelopmentEnvironment show = new ShowDevelopmentEnvironment();
			show.setName("B2ENV");
			// The change is read back from the backend, where the environment's hostname is now
			// erp2.
			assertEquals("erp2", show.execute().getDataAreaContentsAsDocument().getElementsByTagName("hostname").item(0).getTextContent());

			whenShell("Delete Development Environment", shell -> press(shell, "Yes"));
			runAction(view, "Delete selected item");
			assertNull(environmentNode(view, "B2ENV"));
			// A freshly refreshed view confirms the deletion was stored, not just removed from the
			// tree.
			assertNull(environmentNode(view(), "B2ENV"));
		});
	}

	@Test
	public void anApplicationIsCreatedChangedAndDeleted() throws Exception {
		ui(() -> {
			environment("B3ENV");
			AdministratorView view = view();
			AdminMenu environment = environmentNode(view, "B3ENV");
			// Double-clicking loads the environment's applications; the environment is then
			// selected so the create action targets it.
			doubleClick(view, environment);
			view.getViewer().setSelection(new StructuredSelection(environment), true);
			// A one-element array lets the dialog handler pass out the release it chose.
			String[] chosen = new String[1];
			whenShell("New Application", shell -> {
				List<Text> texts = widgets(shell, Text.class);
				texts.get(0).setText("B3APP");
				texts.get(1).setText("Application B3APP");
				Combo release = widgets(shell, Combo.class).get(0);
				release.select(0);
				// Combo.select fires no event, so Modify is sent by hand for the dialog to react
				// to the release.
				release.notifyListeners(SWT.Modify, new Event());
				chosen[0] = release.getText();
				List<Button> adds = new ArrayList<Button>();
				for (Button button : widgets(shell, Button.class))
					if (button.getText().equals("&Add"))
						adds.add(button);
				// The second Add button adds a language row to the second tree of the dialog.
				adds.get(1).notifyListeners(SWT.Selection, new Event());
				Tree languages = widgets(shell, Tree.class).get(1);
				widgets(languages, CCombo.class).get(0).setText("2");
				Button primary = widgets(languages, Button.class).get(0);
				primary.setSelection(true);
				primary.notifyListeners(SWT.Selection, new Event());
				// The second label in the dialog is expected to be empty once the fields are
				// filled.
				assertEquals("", widgets(shell, Label.class).get(1).getText());
				press(shell, "OK");
			});
			runAction(view, "Create a new application");
			SwApplication application = applicationNode(environment, "B3APP");
			assertNotNull(application);

			view.getViewer().setSelection(new StructuredSelection(application), true);
			whenShell("Application properties", shell -> {
				for (Text text : widgets(shell, Text.class))
					if (text.getText().equals("Application B3APP"))
						text.setText("Changed application");
				press(shell, "OK");
			});
			runAction(view, "Properties");
			SoftwareApplication stored = new SoftwareApplication();
			stored.show("B3APP", "B3ENV");
			assertEquals("Changed application", stored.getSoftwareApplicationDescription());
			// The release picked in the dialog is the one stored for the application.
			assertEquals(chosen[0], stored.getSoftwareApplicationRelease());
			assertEquals("2", stored.getAppLanguages().get(0).getApplicationLanguage());

			whenShell("Delete Application", shell -> press(shell, "Yes"));
			runAction(view, "Delete selected item");
			assertNull(applicationNode(environment, "B3APP"));
		});
	}

	@Test
	public void aMissingConnectionPointIsCreatedAndConfigured() throws Exception {
		ui(() -> {
			environment("B4BASE");
			application("B4BASE", "B4APP", "B41");
			AdministratorView view = view();
			// B4ENV is stored only as an environment record, so no B4ENV_admin connection point
			// exists yet, as the next line checks.
			environmentRecord("B4ENV");
			assertNull(ConnectivityProxyPlugin.getConnectionPointPreferences("B4ENV_admin"));
			view.refreshContent();
			AdminMenu environment = environmentNode(view, "B4ENV");
			// Both dialogs are answered ahead of time: Yes to the preferences question, then
			// Finish in the connection point wizard.
			whenShell("Application Studio Preferences", shell -> press(shell, "Yes"));
			whenShell("Configure Connection Point B4ENV_admin", shell -> press(shell, "Finish"));
			doubleClick(view, environment);
			// After the double click the connection point exists and is valid, and B4APP is listed
			// under B4ENV.
			assertEquals("valid", ConnectivityProxyPlugin.getConnectionPointPreferences("B4ENV_admin").getState());
			assertNotNull(applicationNode(environment, "B4APP"));
		});
	}
}
