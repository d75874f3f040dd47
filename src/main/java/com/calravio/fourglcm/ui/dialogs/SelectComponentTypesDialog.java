/*
 * Shows one checkbox per component type taken from the shared SelectedComponentTypes object, plus
 * a numeric field for the maximum components per type. Toggling a box or editing the number writes
 * straight back to m_selectedTypes as it happens. initialize() does the reverse, copying the
 * selection flags and the maximum from m_selectedTypes into the widgets. It runs once after all
 * widgets exist and again after Reset Defaults.
 */
package com.calravio.fourglcm.ui.dialogs;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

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

public class SelectComponentTypesDialog extends Dialog {
	/**
	 * Maps each checkbox to the type string it shows, so one shared listener design and
	 * initialize() can find the type behind any button.
	 */
	private Hashtable<Button, String> m_checkButtons = new Hashtable<Button, String>();
	private SelectComponentDialog.SelectedComponentTypes m_selectedTypes;
	private Text textMaxComponents;
	
	public SelectComponentTypesDialog(Shell a_parentShell,SelectComponentDialog.SelectedComponentTypes selectedTypes) {
		super(a_parentShell);
		m_selectedTypes = selectedTypes;
		setShellStyle(4);
	}
	
	protected void configureShell(Shell shell) {
		shell.setText("Select Component(s)");
 		// The shell's top-left corner, not its centre, is placed at the middle of the primary
 		// monitor.
 		Rectangle primaryDisplay = shell.getDisplay().getPrimaryMonitor().getBounds();
 		int iY = primaryDisplay.height / 2;
 		int iX = primaryDisplay.width / 2;
 		shell.setLocation(iX, iY);
 		super.configureShell(shell);
	}
	
	protected Control createDialogArea(Composite parent) {
 		Composite compositeMain = (Composite)super.createDialogArea(parent);
		
		Label label = new Label(compositeMain,SWT.NONE);
		label.setText("Components to include in search");		
 		
		// Inner two-column grid for the checkboxes and the max field; this, not compositeMain, is
		// what the method returns.
		Composite composite = (Composite)super.createDialogArea(compositeMain);
		
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginHeight = 10;
		layout.horizontalSpacing = 40;
		composite.setLayout(layout);
		
		//add the checkbuttons
		Iterator<String> iterator = m_selectedTypes.getAllSelections().values().iterator();
		while (iterator.hasNext()) {
			String selection = iterator.next();
			addButton(composite,selection);
		}
		 		
		// With two columns, an odd number of types leaves the last row half full; e.g. 5 types
		// fill 5 of 6 cells, so one filler label completes the row and the spacer and max-field
		// rows start aligned.
		if (m_selectedTypes.getAllSelections().values().size() % 2 != 0) {
			new Label(composite,SWT.NONE);
		}
		
		new Label(composite,SWT.NONE); //blank
 		new Label(composite,SWT.NONE);
 		
 		
		new Label(composite,SWT.NONE).setText("Max Components per Type:");
		textMaxComponents = new Text(composite, SWT.BORDER | SWT.LEFT | SWT.FLAT);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		textMaxComponents.setLayoutData(gridData);
		// Inserted text that does not parse as an int, including values too large for int, is
		// replaced by an empty string; deletions carry empty text and fail the parse too, so they
		// still go through.
		textMaxComponents.addVerifyListener(new VerifyListener() {
			  public void verifyText(VerifyEvent a_e) {
			    try  {
			      int value = Integer.parseInt(a_e.text);
			    }
			    catch (Exception e) {
			      a_e.text = ""; 
			    }
			  }
			});
		
		textMaxComponents.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{		
				String sNameText = textMaxComponents.getText();
				// Clearing the field sets it to "0", which fires this listener again and stores 0.
				if (sNameText.length()==0) {
					textMaxComponents.setText("0");
					return;
				}
				int iNew = Integer.parseInt(textMaxComponents.getText());
				m_selectedTypes.setMaxComponentsInSearch(iNew);
			}
		});
		
		// Must come after the buttons and textMaxComponents are created, since it reads both.
		initialize();
		
		Button resetButton = new Button(compositeMain, SWT.PUSH);
    	resetButton.setText("Reset Defaults");
    	resetButton.setToolTipText("Resets the selected components used for the search (Ctrl+Space)");
    	resetButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent a_e) {}

			public void widgetSelected(SelectionEvent a_e) {
				// Reset the shared model first, then copy its new state back into the widgets.
				m_selectedTypes.resetToDefaults();
				initialize();			
			}});
    	
    	if (parent != null) {
    		IWorkbench wb = PlatformUI.getWorkbench();
            IWorkbenchHelpSystem hs = wb.getHelpSystem();
            hs.setHelp(parent, "com.calravio.fourglstudio.help.SelectComponentTypesDialog");
    	}
    	
 		return composite;
	}
	
	private void addButton(Composite parent, String comp) {
		final Button newButton = new Button(parent,SWT.CHECK); 	
		newButton.setText(comp);
			
		//remember which component type each button refers to by storing it in the hashtable
		m_checkButtons.put(newButton,comp);
		// Disabled types still get a checkbox, shown greyed out.
		boolean isEnabled = m_selectedTypes.isEnabled(comp);
		newButton.setEnabled(isEnabled);
  	
  		newButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent a_e) {}

			public void widgetSelected(SelectionEvent a_e) {
				Button pressedButton = (Button)a_e.getSource();
				String compType = m_checkButtons.get(pressedButton);
				m_selectedTypes.setSelection(compType,pressedButton.getSelection());
			}});
	}
	
	private void initialize() {
		Enumeration<Button> keys = m_checkButtons.keys();
		while (keys.hasMoreElements()) {
			Button b = keys.nextElement();
			String compType = m_checkButtons.get(b);
			boolean bSelected = m_selectedTypes.isSelected(compType);
			b.setSelection(bSelected);
		}
		
		// Setting the text fires the modify listener, which writes the same value back to
		// m_selectedTypes.
		textMaxComponents.setText("" + m_selectedTypes.getMaxComponentsInSearch());
	}
}
