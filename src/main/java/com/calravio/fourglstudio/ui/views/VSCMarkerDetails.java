/*
 * Shows one VSC warning in a modal dialog and lets the user accept or unaccept it.
 * createDialogArea fills four groups from the VSCWarning passed to the constructor. The help
 * button and the OK handling each build a runtime from the marker's resource through
 * getBseRuntime. On OK, buttonPressed compares the checkbox and accept text with the warning's
 * stored state. If nothing changed it proceeds as a cancel; otherwise it calls accept or unaccept
 * on the runtime, writes the new state back into the warning object and updates the marker.
 */
package com.calravio.fourglstudio.ui.views;

import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.core.bseruntime.IBseRuntime;
import com.calravio.fourglstudio.core.bseruntime.VSCWarning;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.w3c.dom.Element;

public class VSCMarkerDetails extends Dialog
{

	private VSCWarning 		m_vscWarning;	
	private Composite 		composite;
	private Text			sAcceptText;
	private Button 			checkBox;		
	
	/**
	 * The warning is kept by reference, so the OK handling changes the caller's object as well.
	 */
	public VSCMarkerDetails(Shell parentShell, VSCWarning vscWarning) {
		super(parentShell);

		m_vscWarning = vscWarning;

	}

	/**
	 * The title is set before the superclass configures the rest of the shell.
	 */
	protected void configureShell(Shell shell) {
		shell.setText ("Verify Warning Details");
		   super.configureShell(shell);
	}

	/**
	 * Adds a fixed-width label and a read-only text as two adjacent cells of the group's grid. In
	 * the three-column warning group the pair leaves the third cell free for the help button
	 * created next.
	 */
	private void addProperty(Group group, String label, String value)
	{
		Label lLabel = new Label(group, SWT.NONE);
		GridData labelGridData = new GridData();
		labelGridData.widthHint = 130;
		lLabel.setLayoutData(labelGridData);
		lLabel.setText(label);
		Text lValue = new Text(group, SWT.NONE);
		lValue.setEditable(false);
		GridData valueGridData = new GridData();
		valueGridData.widthHint = 230;
		lValue.setLayoutData(valueGridData);
		lValue.setText(value);
	}

	/**
	 * Listener for the help button, holding the shell and numeric warning id given at
	 * construction. Each click builds a fresh runtime, asks it for that id's help element and
	 * opens the element in a help dialog.
	 */
	private class HelpSelected extends SelectionAdapter {	
		private Shell m_shell;
	    private int  m_warningId=0;

	    public HelpSelected(Shell shell, int iWarningID) {
			m_shell = shell;
			m_warningId = iWarningID;
		}

		public void widgetSelected(SelectionEvent e) {
	    	
			IBseRuntime l_runtime = getBseRuntime();
			Element eWarningInfo = l_runtime.getVSCMessageHelpRequest(m_warningId);

			VSCWarningHelpDialog wd = new VSCWarningHelpDialog(m_shell, eWarningInfo);
		    wd.open();
	    }
	}
	
	protected Control createDialogArea(Composite parent) {
		
		getShell().setImage (FourglstudioUiPlugin.IMAGE_VSC_VIEW);		
		composite = (Composite) super.createDialogArea(parent);
		
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.numColumns = 1;
		compositeLayout.makeColumnsEqualWidth = false;
		composite.setLayout(compositeLayout);

		Group groupWarningInfo = new Group(composite, SWT.NONE);		
		groupWarningInfo.setText("VSC Warning");

		// Three columns: the id label, the id value and the help button form the first row; the
		// message label and its two-column text form the second.
		GridLayout gridLayoutWarningInfo = new GridLayout(3, false);
		groupWarningInfo.setLayout(gridLayoutWarningInfo);

		GridData gridDataWarningInfo = new GridData(GridData.FILL_BOTH);
		groupWarningInfo.setLayoutData(gridDataWarningInfo);

		addProperty(groupWarningInfo, "Warning Id:", m_vscWarning.messageID);
		
		Button buttonHelp = new Button(groupWarningInfo,SWT.PUSH);		
		buttonHelp.setText(" &Help ");
		buttonHelp.setToolTipText("Provides more detailled info on this Warning");
		buttonHelp.addSelectionListener(new HelpSelected(super.getShell(), m_vscWarning.int_messageID));
		
		// The trailing newlines add blank lines to the label's height beside the 42-pixel message
		// box.
		new Label (groupWarningInfo, SWT.TOP).setText("Message:\n\n\n");
			Text messageText = new Text (groupWarningInfo, SWT.WRAP | SWT.V_SCROLL);
			messageText.setEditable (false);
			GridData messageGridData = new GridData(GridData.FILL_BOTH);
			messageGridData.heightHint = 42;
			messageGridData.widthHint = 100;
			// Spanning two columns lets the message text fill the rest of the row after its label.
			messageGridData.horizontalSpan = 2;			
			messageText.setLayoutData (messageGridData);
			messageText.setText (m_vscWarning.message);
			
		Group groupWarningDetails = new Group(composite, SWT.NONE);
		groupWarningDetails.setText("Detailed Information");
		groupWarningDetails.setLayout(new GridLayout(2, false));
		groupWarningDetails.setLayoutData(new GridData(GridData.FILL_BOTH));
		
			addProperty(groupWarningDetails, "Resource:", m_vscWarning.marker.getResource ().getName ());

			IProject project = m_vscWarning.marker.getResource ().getProject ();
			addProperty(groupWarningDetails, "Project:", project.getName ());

			addProperty(groupWarningDetails, "VSC Verification Code:", m_vscWarning.verificationCode);
			addProperty(groupWarningDetails, "Component name:", m_vscWarning.component_name);
			addProperty(groupWarningDetails, "Component type:", m_vscWarning.component_type);
			addProperty(groupWarningDetails, "Component subtype:", m_vscWarning.component_sub_type);
			// Concatenating with the empty string turns the value into the String that addProperty
			// takes.
			addProperty(groupWarningDetails, "Component location:", "" +  m_vscWarning.component_location);
			addProperty(groupWarningDetails, "Component element:", m_vscWarning.component_element);
			

		Group groupWarningStatus = new Group(composite, SWT.NONE);
		groupWarningStatus.setText("VSC Status");
		groupWarningStatus.setLayout(new GridLayout(2, false));
		groupWarningStatus.setLayoutData(new GridData(GridData.FILL_BOTH));
			
			// Shows both forms of the priority as "<priority> (<int_priority>)".
			addProperty(groupWarningStatus, "Priority:", "" + m_vscWarning.priority + " (" +m_vscWarning.int_priority + ")");
			addProperty(groupWarningStatus, "Blocking:", "" +  m_vscWarning.blocking);
			addProperty(groupWarningStatus, "Accepted:", "" +  m_vscWarning.accepted);

 		Group groupAcceptStatus = new Group(composite, SWT.NONE);
		
		// The group title follows the currently stored accepted flag.
		if (m_vscWarning.accepted == true)
			groupAcceptStatus.setText("Unaccept / Change Accept Text");
		else
			groupAcceptStatus.setText("Accept");
			
		groupAcceptStatus.setLayout(new GridLayout(2, false));
		groupAcceptStatus.setLayoutData(new GridData(GridData.FILL_BOTH));
			
	    	new Label (groupAcceptStatus, SWT.NONE).setText("Acceptance allowed:");
	    	new Label (groupAcceptStatus, SWT.NONE).setText("" + m_vscWarning.acceptedAllowed);
	
		new Label (groupAcceptStatus, SWT.NONE).setText("Accept Warning");
		checkBox = new Button (groupAcceptStatus, SWT.CHECK);
		checkBox.setSelection (m_vscWarning.accepted);
			
		// Checking the box enables the accept text and unchecking disables it. sAcceptText is
		// assigned further down, before any click can reach this listener.
		checkBox.addSelectionListener (new SelectionListener() {

		    public void widgetDefaultSelected(SelectionEvent a_e) {
		    }
		  
		    public void widgetSelected(SelectionEvent a_e) {
		    	
		    	boolean bSelected = ((Button) a_e.getSource()).getSelection(); 
		    	
		    	//Disable if not selected
		    	sAcceptText.setEnabled(bSelected);

		    }
		});		
		
			checkBox.setFocus();
			// The checkbox still shows the stored state but can only be toggled when acceptance is
			// allowed.
			checkBox.setEnabled(m_vscWarning.acceptedAllowed);
			
			Label lAccept = new Label(groupAcceptStatus, SWT.NONE);
			GridData labelGridData = new GridData();
			labelGridData.widthHint = 130;
			lAccept.setLayoutData(labelGridData);
			lAccept.setText("Accept Text:\n\n\n");
			
			sAcceptText = new Text (groupAcceptStatus, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);
			// The accept text is capped at 50 characters.
			sAcceptText.setTextLimit(50);
			GridData gridData = new GridData (SWT.FILL, SWT.NONE, true, false);		
			gridData.widthHint = 150;
			gridData.heightHint = 32;
			sAcceptText.setLayoutData (gridData);			
			
			sAcceptText.setText (m_vscWarning.acceptedText);
			sAcceptText.setFocus();		
			
			// The initial enabled state matches what the checkbox listener would set for the
			// initial selection.
			sAcceptText.setEnabled(m_vscWarning.accepted);
			
			// Context help is registered on the parent only when a parent is given.
			if (parent != null)
			{
				IWorkbench wb = PlatformUI.getWorkbench();
				IWorkbenchHelpSystem hs = wb.getHelpSystem();
				hs.setHelp(parent, "com.calravio.fourglstudio.help.VSCMarkerDetails");
			}
			
			return composite;
	} 

	/**
	 * Creates a new runtime for the marker's resource on every call, so the help lookup and the
	 * accept or unaccept call each get their own.
	 */
	private IBseRuntime getBseRuntime() {
		IResource merkerFile = m_vscWarning.marker.getResource();
		return BseRuntimeFactory.createBseRuntime(merkerFile);
	}
	
	/**
	 * Only OK is handled here; every other button goes straight to the superclass.
	 */
	protected void buttonPressed(int buttonId)
	{
		// Check if input for text field is allowed
		if (buttonId == IDialogConstants.OK_ID) 
		{
			// Example: the stored state is accepted with text "ok", and the box is still checked
			// with "ok" unchanged. OK is then treated as cancel, so nothing is written and the
			// dialog closes.
			if ((m_vscWarning.accepted == checkBox.getSelection()) && (sAcceptText.getText().equals(m_vscWarning.acceptedText))) 
			{
				// Nothing to change lets finish it here
				buttonId = IDialogConstants.CANCEL_ID;
			} 
			else 
			{	
				IBseRuntime l_runtime = getBseRuntime();
				// The trimmed copy is used only for the emptiness check. The untrimmed text is
				// what gets sent and stored, so "  ok " passes and is sent as "  ok ".
				String sAccept = sAcceptText.getText().trim();

				if (checkBox.getSelection() == true) 
				{
					if (sAccept.length() == 0) 
					{

						MessageBox messageBox = new MessageBox(getShell(), SWT.ABORT);				
						messageBox.setText("Invalid VSC accept text");
						messageBox.setMessage ("Please enter a valid VSC accept text.");
	
						messageBox.open ();	
						// Returning before super.buttonPressed keeps the dialog open so the text
						// can be corrected.
						return; // Do not close the dialog
					}

					l_runtime.acceptVSCMessage(m_vscWarning.warningID, sAcceptText.getText());
				} 
				else 
				{
					l_runtime.unacceptVSCMessage(m_vscWarning.warningID);
				}

				// The text field's content is stored even on unaccept, so reopening the dialog
				// shows the same text.
				m_vscWarning.acceptedText = sAcceptText.getText();
				m_vscWarning.accepted = checkBox.getSelection();

				// Now mark the Marker bar
				VSCWarning.updateMarker(m_vscWarning.marker, checkBox.getSelection(), sAcceptText.getText());
			}
		}		

		// Forwards either OK or the substituted cancel, and the superclass sets the return code
		// and closes.
		super.buttonPressed(buttonId);
	}	
}
