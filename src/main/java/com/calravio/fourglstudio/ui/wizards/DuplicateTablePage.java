/*
 * A wizard page for duplicating a table component. The constructor loads the selected file into a
 * DR_Table and, when it can, the text of that table's source file. createControl shows the source
 * name and description read-only, and target fields that write every edit straight into the same
 * DR_Table object. When the target code field loses focus, the project store is checked for a
 * table, session or library of that name. The result is kept in validTable and tableRead, which
 * validatePage reads. The wizard asks getReplaceCode and getReplaceDesc for the source values to
 * substitute, and each returns null unless its checkbox is ticked and source text was loaded.
 */
package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.core.tde.TDEContainer;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Table;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class DuplicateTablePage extends AbstractNewComponentPage implements Listener
{
	private IResource selectedResource;

	private FourglStudioFileExtensions.ComponentFileType swComponentType;

	private Text projectName;

	private Text componentType;

	private Text			txtSourceComponentCode;
	private Text			txtSourceComponentDesc;	
	private Text txtTargetComponentCode;
	private Text txtTargetComponentDesc;

	private Composite composite;

	private Group grpTable;

	private GridData gridData;

	private VerifyListener vf;

	/**
	 * Table read from the selected file, or null if reading failed. Its name and description are
	 * overwritten as the user edits the target fields, so it ends up describing the duplicate.
	 */
	private DR_Table m_tdeTable = null;
	/**
	 * Contents of the table's source file, or null if it could not be loaded. It gates the
	 * checkbox label updates and the replace getters.
	 */
	private String m_tdeSource = null;	
	
	private FocusListener fc;

	/**
	 * validTable and tableRead are set by the focus-lost existence checks. Every edit of the
	 * target code resets both to false, so a result for old text is never reported.
	 */
	private boolean validTable=false;

	private boolean tableRead=false;
	
	private Button chkReplaceCode;
	private Button chkReplaceDesc;	
	private String replaceCodeLabel;
	private String replaceDescLabel;


	/**
	 * Kind of component that clashed ("Table.", "Session." or "Library."), appended to the
	 * duplicate error message.
	 */
	private String m_messageDuplicate = "";

	protected DuplicateTablePage(IResource aResource, FourglStudioFileExtensions.ComponentFileType aComponentType)
	{
		// setTde must run before setTdeSource, because the source is loaded from m_tdeTable.
		super("selectComponent", "ERP LN Studio Software Component", "Duplicate a Table.", aResource.getProject());
		this.setSelectedResource(aResource);
		this.setSwComponentType(aComponentType);
		this.setTde();
		this.setTdeSource();
	}

	public void createControl(Composite parent)
	{
		composite = new Composite(parent, SWT.NONE);

		GridLayout compositeLayout = new GridLayout();
		compositeLayout.numColumns = 2;
		compositeLayout.makeColumnsEqualWidth = false;
		composite.setLayout(compositeLayout);

		GridData compGridData = new GridData();
		compGridData.horizontalAlignment = GridData.FILL_HORIZONTAL;
		composite.setLayoutData(compGridData);

		addProjectName();
		addComponentType();
		// With no table there is nothing to duplicate. The page stays incomplete and validatePage
		// is never called, because the target fields it reads are never created.
		if (getTdeTable() == null)
		{
			setErrorMessage("Source component " + getSelectedResource().getName() + " could not be read.");
			setPageComplete(false);
			setControl(composite);
			return;
		}
		addSourceComponentCode();
		addSourceDescription();
		addTargetComponentCode();
		addTargetDescription();
		// The DAL checkboxes exist only when the table's module has source; otherwise
		// chkReplaceCode and chkReplaceDesc stay null.
		if(null != m_tdeTable.getDR_Module() &&
		        null != m_tdeTable.getDR_Module().getSource())
		{			
			addDalOptions();
		}
		
		// The target code starts as the source name, but tableRead is still false, so no duplicate
		// error appears until the field first loses focus.
		setPageComplete(validatePage());
		setControl(composite);

		if (composite != null)
		{
			// attach the context help for this page
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(composite,"com.calravio.fourglstudio.help.DuplicateTablePage");
		}

	}

	/**
	 * Runs the checks in order and returns false at the first failure. Clearing the error first
	 * leaves only the current failure's message, if any, on the page.
	 */
	private boolean validatePage()
	{
		setErrorMessage(null);
		
		if(!hasDevelopmentLicense())
		{
			return false;
		}
		
		if(!super.sourceIsValid(getTdeTable()))
		{
			setErrorMessage("Source component " + txtSourceComponentCode.getText() + " has validation errors. Duplication not allowed. ");
			return false;
		}


		// The limits come from the domain lengths and are reapplied on every validation.
		this.txtTargetComponentCode.setTextLimit(IFourglStudioDomain.tableCode.getLength());
		this.txtTargetComponentDesc.setTextLimit(IFourglStudioDomain.tableDescription.getLength());


		if (!this.isValidPackage(this.txtTargetComponentCode.getText()))
			return false;

		if (!this.isValidModule(this.txtTargetComponentCode.getText()))
			return false;

		// A code of five characters or fewer never completes the page: "abcde" fails here, while
		// "abcdef" goes on to the next check.
		if(this.txtTargetComponentCode.getText().length() <= 5)
			return false;
		// The duplicate error is shown only when a check has run for the current text and found a
		// clash.
		if(this.isTableRead()==true && this.isValidTable()==false)
		{
			setErrorMessage("Component " + this.txtTargetComponentCode.getText()+ " already exists as " + m_messageDuplicate);
			return false;
		}
		if (!this.isValidComponentDescription(txtTargetComponentDesc.getText(),false))
			return false;

		return true;
	}
	
	
	private void addProjectName()
	{
		Label resourceProjectLabel = new Label(composite, SWT.NONE);
		resourceProjectLabel.setText("Project:");

		this.projectName = new Text(composite, SWT.SINGLE | SWT.BORDER | SWT.READ_ONLY);
		this.projectName.setText(this.getSelectedResource().getProject().getName());
		gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		projectName.setLayoutData(gridData);
	}

	private void addComponentType()
	{
		Label resourceItemNameLabel = new Label(composite, SWT.NONE);
		resourceItemNameLabel.setText("Component Type:");

		this.componentType = new Text(composite, SWT.SINGLE | SWT.BORDER | SWT.READ_ONLY);
		this.componentType.setText(this.getSwComponentType().getItemName());
		gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		componentType.setLayoutData(gridData);
	}

	private void addSourceComponentCode()
	{
		Label resourceItemNameLabel = new Label(composite, SWT.NONE);
		resourceItemNameLabel.setText("Source Name:");

		this.txtSourceComponentCode = new Text(composite, SWT.SINGLE | SWT.BORDER | SWT.READ_ONLY);

		this.txtSourceComponentCode.setText(this.m_tdeTable.name);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		txtSourceComponentCode.setLayoutData(gridData);

	}

	private void addSourceDescription()
	{
		Label resourceItemNameLabel = new Label(composite, SWT.NONE);
		resourceItemNameLabel.setText("Source Description:");

		this.txtSourceComponentDesc = new Text(composite, SWT.SINGLE | SWT.BORDER | SWT.READ_ONLY);

		this.txtSourceComponentDesc.setText(this.m_tdeTable.description);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		txtSourceComponentDesc.setLayoutData(gridData);
	}



	private void addTargetComponentCode()
	{
		Label resourceItemNameLabel = new Label(composite, SWT.NONE);
		resourceItemNameLabel.setText("Target &Name:");

		this.txtTargetComponentCode = new Text(composite, SWT.SINGLE | SWT.BORDER);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, false);

		this.txtTargetComponentCode.setText(this.m_tdeTable.name);

		txtTargetComponentCode.setLayoutData(gridData);

		txtTargetComponentCode.addModifyListener(new ModifyListener() 
		{
			public void modifyText(ModifyEvent e) 
			{
				// The text changed, so any earlier existence result no longer applies. The name is
				// written into m_tdeTable after validation.
				setValidTable(false);
				setTableRead(false);				
				setPageComplete(validatePage());
				m_tdeTable.name = txtTargetComponentCode.getText();
				
				if(null != m_tdeSource)
				{
					// The label names both source and target so the user sees which substitution
					// the checkbox would make.
					replaceCodeLabel = "Replace &code '" + txtSourceComponentCode.getText() + "' with '" + txtTargetComponentCode.getText() + "'";
					chkReplaceCode.setText(replaceCodeLabel);
				}

			}
		});

		txtTargetComponentCode.setFocus();
		txtTargetComponentCode.addVerifyListener(getVerifyListener());
		txtTargetComponentCode.addFocusListener(getFocusListener());

	}

	/**
	 * Created once and reused. It rejects a keystroke by setting e.doit to false.
	 */
	private VerifyListener getVerifyListener()
	{
		if (this.vf==null)
			this.vf = new VerifyListener()
		{
			public void verifyText(VerifyEvent e)
			{
				String oldText = txtTargetComponentCode.getText();
				// Builds the text as it would be after the edit by splicing e.text over the range
				// e.start to e.end. For example, old text "abcd" with "e" inserted at 4 to 4 gives
				// "abcde".
				String newText = oldText.substring(0, e.start) + e.text + oldText.substring(e.end);
				// Candidates of four characters or fewer are always accepted, so the user can type
				// a short prefix before the domain pattern is enforced.
				if (newText.length()> 4)
				{
					VerifyText vt= new VerifyText();
					e.doit = vt.matchesDomain(newText,IFourglStudioDomain.tableCodeOnEntry);
				}
			}
		};
		return vf;
	}



	private FocusListener getFocusListener()
	{
		if (this.fc == null)
			this.fc = new FocusListener()
		{
			public void focusGained(FocusEvent e) {

			}

			// Each check runs only if the one before found no clash. So the first clash in the
			// order table, session, library decides m_messageDuplicate, and validTable is false
			// after any clash.
			public void focusLost(FocusEvent e) {
				checkTableExists();

				if(isValidTable())
					checkTableExistsAsSession();

				if(isValidTable())
					checkTableExistsAsLibrary();
				setPageComplete(validatePage());
			}
		};

		return fc;
	}



	private void addTargetDescription()
	{
		Label resourceItemNameLabel = new Label(composite, SWT.NONE);
		resourceItemNameLabel.setText("Target &Description:");

		txtTargetComponentDesc = new Text(composite, SWT.SINGLE | SWT.BORDER);

		this.txtTargetComponentDesc.setText(this.m_tdeTable.description);

		txtTargetComponentDesc.addModifyListener(new ModifyListener() 
		{
			public void modifyText(ModifyEvent e) 
			{
				setPageComplete(validatePage());
				// Edits go straight into the shared table, as with the target code.
				m_tdeTable.description = txtTargetComponentDesc.getText();
				
				if(null != m_tdeSource)
				{
					replaceDescLabel = "Replace de&scription '" + txtSourceComponentDesc.getText() + "' with '" + txtTargetComponentDesc.getText() + "'";
					chkReplaceDesc.setText(replaceDescLabel);
				}
			}

		});

		gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		txtTargetComponentDesc.setLayoutData(gridData);

	}
	
	/**
	 * The group holds the two substitution checkboxes, both unticked at first.
	 */
	private void addDalOptions()
	{
		grpTable = new Group( composite, SWT.NONE );
		grpTable.setText("DAL options");
		
		GridLayout gl = new GridLayout();
		gl.numColumns = 3;
		grpTable.setLayout( gl );

		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 3;
		grpTable.setLayoutData( gridData );
		this.addReplaceTableCode(grpTable);
		this.addReplaceTableDesc(grpTable);
	}
	
	private void addReplaceTableCode(Composite composite)
	{
		chkReplaceCode = new Button(composite, SWT.CHECK);
		// Until the target code is edited, the label names only the source code; the modify
		// listener adds the target.
		replaceCodeLabel = "Replace &code '" + txtSourceComponentCode.getText() + "'";
		chkReplaceCode.setText(replaceCodeLabel);
		chkReplaceCode.setSelection(false);			
		GridData gd = new GridData(  );
		gd.widthHint = 400;
		gd.horizontalSpan = 3;
		chkReplaceCode.setLayoutData( gd );
	}
	
	private void addReplaceTableDesc(Composite composite)
	{
		chkReplaceDesc = new Button(composite, SWT.CHECK);
		replaceDescLabel = "Replace de&scription '" + txtSourceComponentDesc.getText() + "'";
		chkReplaceDesc.setText(replaceDescLabel);
		chkReplaceDesc.setSelection(false);
		GridData gd = new GridData(  );
		gd.widthHint = 400;
		gd.horizontalSpan = 3;
		chkReplaceDesc.setLayoutData( gd );	
		
	}


	/**
	 * Revalidates whenever an event reaches this page through the Listener interface.
	 */
	public void handleEvent(Event event)
	{
		setPageComplete(validatePage());
	}

	private void setTde()
	{
		TDEFactory t = new TDEFactory();
		// The selected resource is cast to IFile outside the try. Inside it, a failed read or
		// DR_Table cast is printed and leaves m_tdeTable null, which createControl reports to the
		// user.
		IFile f = (IFile) getSelectedResource();
		try 
		{
			this.setTdeTable( (DR_Table)  (t.getTDEProperties(f)));
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}	    
	}
	
	private IResource getSelectedResource()
	{
		return this.selectedResource;
	}

	private void setSelectedResource(IResource selectedProject)
	{
		this.selectedResource = selectedProject;
	}

	private FourglStudioFileExtensions.ComponentFileType getSwComponentType()
	{
		return swComponentType;
	}

	private void setSwComponentType(FourglStudioFileExtensions.ComponentFileType swComponentType)
	{
		this.swComponentType = swComponentType;
	}

	public DR_Table getTdeTable() 
	{
		return m_tdeTable;
	}

	/**
	 * A null return means no code substitution. Otherwise it returns the source code text, taken
	 * from the read-only field.
	 */
	public String getReplaceCode() 
	{
		if(null != m_tdeSource && chkReplaceCode.getSelection())
		{
			return txtSourceComponentCode.getText();
		}
		return null;
	}
	
	/**
	 * Same rule as getReplaceCode, applied to the description checkbox.
	 */
	public String getReplaceDesc() 
	{
		if(null != m_tdeSource && chkReplaceDesc.getSelection())
		{
			return txtSourceComponentDesc.getText();
		}
		return null;
	}
	

	public void setTdeTable(DR_Table tdeTable) 
	{
		this.m_tdeTable = tdeTable;
	}
	
	/**
	 * The flags are set first, so tableRead is true whatever the lookup finds. This check uses the
	 * wizard's project, while the session and library checks use the page's project.
	 */
	private void checkTableExists()
	{
		setValidTable(true);
		setTableRead(true);
		ICMStore cmStore = CMFactory.createCMStore(this.getComponentWizard().getProject());

		if(!cmStore.exists(FourglStudioFileExtensions.ComponentFileType.Table, this.txtTargetComponentCode.getText(), true))
			setValidTable(true);
		else
		{
			m_messageDuplicate = "Table.";
			setValidTable(false);
		}

	}


	/**
	 * Runs only when no table of that name exists. A clash here overwrites the "valid" result.
	 */
	private void checkTableExistsAsSession()
	{
		setTableRead(true);
		ICMStore cmStore = CMFactory.createCMStore(this.getProject());

		if(!cmStore.exists(FourglStudioFileExtensions.ComponentFileType.Session, this.txtTargetComponentCode.getText(), true))
			setValidTable(true);
		else
		{
			m_messageDuplicate = "Session.";
			setValidTable(false);
		}

	}
	
	/**
	 * Last check; it runs only when neither a table nor a session clashed.
	 */
	private void checkTableExistsAsLibrary()
	{
		setTableRead(true);
		ICMStore cmStore = CMFactory.createCMStore(this.getProject());

		if(!cmStore.exists(FourglStudioFileExtensions.ComponentFileType.Library, this.txtTargetComponentCode.getText(), true))
			setValidTable(true);
		else
		{
			m_messageDuplicate = "Library.";
			setValidTable(false);
		}
	}
	
	
	
	/**
	 * Any exception is logged to the plugin log and leaves m_tdeSource null, which turns off the
	 * label updates and the replace getters.
	 */
	private void setTdeSource()
	{
		try
		{
			TDEContainer cont = new TDEContainer(m_tdeTable);
			if(cont != null)
			{
				m_tdeSource = cont.getSourceCode().getTDESourceCodeFile().getContents();
			}
			
		}
		catch (Exception ex)
        {
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", 0, "DuplicateTablePage: " + ex.getMessage(), ex));
        }
	}
	
	private DuplicateSwComponentWizard getComponentWizard()
	{
		// The cast assumes this page is hosted by DuplicateSwComponentWizard.
		return (DuplicateSwComponentWizard) this.getWizard();
	}


	public boolean isValidTable() 
	{
		return validTable;
	}

	public void setValidTable(boolean validTable) 
	{
		this.validTable = validTable;
	}


	public boolean isTableRead() 
	{
		return tableRead;
	}


	public void setTableRead(boolean tableRead) 
	{
		this.tableRead = tableRead;
	}





}
