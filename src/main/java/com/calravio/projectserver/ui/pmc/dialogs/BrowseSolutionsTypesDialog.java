/*
 * Lets the user edit the maximum number of solutions a search may return, stored on the parent
 * browse dialog. Each accepted edit is written to the parent at once through
 * setMaxComponentsInSearch, so the change takes effect even before OK is pressed. The field is
 * loaded from getMaxComponentsInSearch when it is built and again after the Reset Defaults button
 * calls resetToDefaults on the parent.
 */
package com.calravio.projectserver.ui.pmc.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * Dialog is put in place to set maximum amount of solutions to be requested in a search
 *
 */

public class BrowseSolutionsTypesDialog extends Dialog
{
	private BrowseSolutionsDialog m_parentDialog;
	private Text textMaxComponents;

	public BrowseSolutionsTypesDialog(Shell a_parentShell, BrowseSolutionsDialog parentDialog)
	{
		super(a_parentShell);

		m_parentDialog = parentDialog;
		setShellStyle(4);
	}

	protected void configureShell(Shell shell)
	{
		shell.setText("Extra option(s)");
		// Puts the shell's top-left corner at the centre of the primary monitor; on a 1920x1080
		// monitor that is (960, 540).
		Rectangle primaryDisplay = shell.getDisplay().getPrimaryMonitor().getBounds();
		int iY = primaryDisplay.height/2;
		int iX = primaryDisplay.width/2;
	    shell.setLocation(iX,iY);
		super.configureShell(shell);
	}

	protected Control createDialogArea(Composite parent)
	{
		Composite compositeMain = (Composite) super.createDialogArea(parent);

		// Calling super.createDialogArea a second time nests an inner composite for the grid, so
		// the reset button can sit below it in the outer composite.
		Composite composite = (Composite) super.createDialogArea(compositeMain);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginHeight = 10;
		layout.horizontalSpacing = 40;		
		composite.setLayout(layout);

		// empty labels as spacers for a better layout
		Label label = new Label(composite, SWT.NONE);
		
		label = new Label(composite, SWT.NONE);

		label = new Label(composite, SWT.NONE);
		label.setText("Max number of solutions:");
		textMaxComponents = new Text(composite, SWT.FLAT | SWT.LEFT | SWT.BORDER);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		textMaxComponents.setLayoutData(gridData);
		gridData.widthHint = 70;
	
		//Listeners
		textMaxComponents.addVerifyListener(new VerifyListener()
		{
			// Text that parses as an int is kept, so a typed "7" goes in and a typed "x" is
			// dropped. Deletions carry empty text, which fails parsing but is already empty, so
			// they still go through.
			public void verifyText(VerifyEvent a_e)
			{
				try
				{
					Integer.parseInt(a_e.text);
				}
				catch (Exception e)
				{
					a_e.text="";//rejects input that is not a number
				}
			}
		});
		textMaxComponents.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				int iNew = 0;
				String sNameText = textMaxComponents.getText();
				// Clearing the field writes "0" back, which fires this listener again and then
				// stores 0 in the parent.
				if (sNameText.length() == 0)
				{
					textMaxComponents.setText("0");
				}
				else
				{
					iNew = Integer.parseInt(textMaxComponents.getText());
					m_parentDialog.setMaxComponentsInSearch(iNew);
				}
			}
		});
		
		// Setting the initial text fires the modify listener, which writes the same value back to
		// the parent.
		initialize();
		
		Button resetButton = new Button(compositeMain, SWT.PUSH);
		resetButton.setText("Reset Defaults");
		resetButton.setToolTipText("Resets the default value used for the search (Ctrl+Space)");
		resetButton.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent a_e) 
			{
			}  

			  public void widgetSelected(SelectionEvent a_e) 
			  {
					// The parent restores its defaults first, so initialize shows the new value.
					m_parentDialog.resetToDefaults();
					initialize();
			  }  
		});

		if (parent != null) 
		{
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			// Registers a help context id on the dialog's parent composite.
			hs.setHelp(parent, "com.calravio.projectserver.ui.BrowseSolutionsTypesDialog");
		}
		return composite;
	}
	/**
	 * Copies the parent's current maximum into the field as text.
	 */
	private void initialize()
	{
		textMaxComponents.setText("" + m_parentDialog.getMaxComponentsInSearch());
	}
}
