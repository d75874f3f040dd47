/*
 * Shows a menu's structure as a read-only tree on a form page of the menu editor. Activating the
 * page first checks that the editor has no unsaved changes and that the local registry does not
 * report the file dirty; if either check fails, it warns and switches back to the "General" page.
 * Otherwise the tree, its viewer and the content provider are created once by createTableSection
 * and createTreeEntry. fillTree then rebinds providers and input on each refresh, expands two
 * levels and selects the first item. fileChanged refreshes only once the tree exists.
 */
package com.calravio.fourglstudio.ui.multipage.menu;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMLocalRegistry;
import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.core.bseruntime.IBseRuntime;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Menu;
import com.calravio.fourglstudio.ui.multipage.AbstractComponentFormPage;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.Section;

public class MenuPreview extends AbstractComponentFormPage
{

	private GridData gd;
	private TreeViewer table;
	private Tree tree;
	private MenuContentProvider			menuCP;
	private Shell shell = null;
	private final String TITLE					= "Preview Menu";


	public MenuPreview(FormEditor editor, String id, String title)
	{
		super(editor, id, title);
	}

	/**
	 * Both checks run before any tree work, and each returns right after redirecting to "General",
	 * so the preview is never built or refreshed while either check fails.
	 */
	public void setActive(boolean active)
	{
		if (active)
		{
			if(super.getEditor().isDirty())
			{
				MessageDialog.openWarning(PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getShell(),
						"Open Preview Tab.",
						"The Menu has been changed.\n"
						+ "Please save changes before opening the preview page.");
				super.getEditor().setActivePage("General");
				return;
			}

			// The second check asks the local registry for this file whether it is dirty, which
			// the warning text describes as not yet synchronized with the server.
			ICMLocalRegistry registry = CMFactory.createCMLocalRegistry(getFile());
			if(registry.isDirty(getFile()))
			{
				MessageDialog.openWarning(PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getShell(),
						"Open Preview Tab.",
						"The menu has not yet been synchronized with the server.\n"
						+ "Be sure to build the menu before opening the preview page.");
				super.getEditor().setActivePage("General");
				return;
			}
			// A null tree means the section has not been built yet, so it is created here (which
			// also fills it); otherwise only the content is rebuilt.
			if ( tree == null )
			{
				createTableSection(form.getBody());
			}
			else
				fillTree();
		}
	}

	@Override
	protected void addParts(Composite parent, IManagedForm managedForm)
	{
		// Form and toolkit must be set before createTableSection, because it reads both the
		// toolkit field and the form body.
		setForm(managedForm.getForm());
		setToolkit(managedForm.getToolkit());
		form.getForm().setText(TITLE);
		createTableSection(form.getBody());
	}

	private void createTableSection(Composite aComposite)
	{
		 Section section = toolkit.createSection(aComposite, ExpandableComposite.TITLE_BAR);
		 // Fill in both directions and grab extra space, so the section takes the whole form body.
		 gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		 section.setLayoutData(gd);
		 section.setClient(getTableSection(section));
	}

	private Composite getTableSection(Section section)
	{

		Composite sectionClient = toolkit.createComposite(section);
		GridLayout layout = new GridLayout();
		// Two-column grid; the tree is the only child added, so it sits in the first column.
		layout.numColumns = 2;
		sectionClient.setLayout(layout);
		createTreeEntry(sectionClient);
		return sectionClient;
	}

	private void createTreeEntry(Composite parent)
	{
		// SWT.SINGLE allows one selected item, which matches selectFirstItem selecting exactly
		// one.
		tree = super.toolkit.createTree(parent, SWT.SINGLE);


		GridLayout tl= new GridLayout();

		tl.verticalSpacing= 0;
		tree.setLayout(tl);
		GridData td = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Preferred height of 300 pixels for the tree.
		td.heightHint = 300;
		tree.setLayoutData(td);

		// The viewer wraps the tree just created, and the content provider made here is reused by
		// every later fillTree call.
		table = new TreeViewer(tree);

		menuCP = new MenuContentProvider();

		fillTree();
	}

	private void promptUserToSave(String name)
	{
		// Only on a "yes" answer does it save the editor, push the menu properties file to the BSE
		// runtime when the registry says that file is checked out, and refresh the tree.
		if (MessageDialog.openQuestion(shell, "Menu Preview", " \"" + name + "\" has been modified. " +
				"Before changes are visible in the Preview " +
				"your changes must be saved. Save changes? ") )
		{
			super.getEditor().doSave(null);
			DR_Menu tdeMenu = (DR_Menu) super.getTDE();

			IResource menuFile = tdeMenu.getTDEPropertiesFile().getFile();
			boolean isCheckedOut = CMFactory.createCMLocalRegistry(menuFile).isCheckedout(menuFile);

			try
			{
				if ( isCheckedOut	)
				{

					IBseRuntime bseRuntime = BseRuntimeFactory.createBseRuntime(menuFile);
					bseRuntime.putToBseRuntime(menuFile);
				}
			}
			catch (Exception e)
			{
				// Runtime failures are logged under the core plugin id with the exception message,
				// not shown to the user, and the tree refresh still runs afterwards.
				IStatus ErrorStatus = new Status(IStatus.ERROR, "com.calravio.fourglstudio.core", IStatus.ERROR, e.getMessage(), e);
				FourglstudioCorePlugin.log(ErrorStatus);
			}
			if (tree != null )
				fillTree();
			tree.redraw();
		}
	}

	private void fillTree()
	{
		DR_Menu tdeMenu = (DR_Menu) super.getTDE();

		// Providers are set again on each call, with a new label provider each time. The input
		// comes from menuCP.initialize using the file's project and the menu element. Expanding to
		// level 2 shows the top items and their direct children.
		table.setContentProvider(menuCP);
		table.setLabelProvider(new MenuLabelProvider());
		table.setInput(menuCP.initialize(this.getProject(), tdeMenu));
		table.expandToLevel(2);
		this.selectFirstItem();

	}

	private void selectFirstItem()
	{
		// Selection is attempted only when the tree has at least one item, and any exception from
		// it is swallowed, so a failed selection never interrupts a refresh.
		if ( this.table.getTree().getItemCount() > 0 )
		{
			try
			{
				this.table.getTree().setSelection(new TreeItem[] { this.table.getTree().getItem(0)});
			}
			catch(Exception e)
			{
				// do nothing.
			}
		}
	}



	private IProject getProject()
	{
		return super.getFile().getProject();
	}

	/**
	 * Changes arriving before the tree has been built are ignored; the tree is filled when it is
	 * created.
	 */
	public void fileChanged()
	{
		if (tree != null)
			fillTree();
	}


}
