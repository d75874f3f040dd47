/*
 * Builds a wizard page that duplicates a menu component. The constructor loads the selected menu
 * file into a DR_Menu. createControl then lays out read-only project, type, source name and source
 * description rows above editable target name and description rows. Edits to the target fields are
 * written straight into that same DR_Menu object, so it ends up describing the copy, not the
 * source. Each change to a target field, and each focus loss on the target name, reruns
 * validatePage, which decides whether the page can complete. The lookup against existing menus
 * runs only on that focus loss, and the flags validMenu and menuRead hold its result until the
 * name is edited again.
 */
package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Menu;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class DuplicateMenuPage extends AbstractNewComponentPage implements Listener
{
    /**
     * setTde casts this resource to IFile, so it must be a file.
     */
    private IResource selectedResource;
    private ComponentFileType swComponentType;
    private Text projectName;
    private Text componentType;
    private Text txtSourceComponentCode;
    private Text txtSourceComponentDesc;
    private Text txtTargetComponentCode;
    private Text txtTargetComponentDesc;
    private Composite composite;
    /**
     * Reused as scratch: each add method assigns a new GridData before setting it, so every widget
     * gets its own instance.
     */
    private GridData gridData;
    /**
     * Created on the first getVerifyListener call and returned from the cache after that.
     */
    private VerifyListener vf;
    /**
     * Filled once in the constructor and left null if reading the file failed; edits to the target
     * fields overwrite its name and description.
     */
    private DR_Menu tdeMenu = null;
    /**
     * Cached by getFocusListener in the same way as vf.
     */
    private FocusListener fc;

    /**
     * False when the last store lookup found the target name already taken; it only counts while
     * menuRead is true.
     */
    private boolean validMenu = false;
    /**
     * Set true by checkMenuExists. Any edit of the target name resets both flags to false, so a
     * lookup made for an older name never decides the current one.
     */
    private boolean menuRead  = false;
    
    /**
     * checkMenuExists sets this to "Menu.", so the duplicate error reads "Component X already
     * exists as Menu.".
     */
    private String m_messageDuplicate = "";
    /**
     * Constructor
     * 
     * @param aResource -
     *            The menu file to duplicate.
     * @param aComponentType -
     *            The component type of the selected resource.
     */
    protected DuplicateMenuPage(IResource aResource, ComponentFileType aComponentType)
    {
        super("selectComponent",
            "ERP LN Studio Software Component",
            "Duplicate a Menu.",
            aResource.getProject());
        
        setSelectedResource(aResource);
        setSwComponentType(aComponentType);
        // setTde reads the resource through getSelectedResource, so the resource must be stored
        // before this call.
        setTde();
    }
    
    /**
     * Create the contents of the controller.
     * 
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    public void createControl(final Composite parent)
    {
        // Two columns, so each add method below adds one label and one text field and fills one
        // row.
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
        
        // If the menu could not be read, only the project and type rows are built and the page
        // stays incomplete. The source and target rows would dereference the null tdeMenu.
        if (getTdeMenu() == null)
        {
            setErrorMessage("Source component " + getSelectedResource().getName() + " could not be read.");
            setPageComplete(false);
            setControl(composite);
            return;
        }
        
        // Order matters: both target fields must exist before validatePage runs, because it reads
        // and limits both of them.
        addSourceComponentCode();
        addSourceDescription();

        addTargetComponentCode();
        addTargetDescription();
        // First validation uses the source values copied into the target fields. The duplicate
        // check is skipped here because menuRead is still false.
        setPageComplete(validatePage());
        setControl(composite);

        // Set the help Id for the wizard page.
        if (composite != null)
        {
            IWorkbench wb = PlatformUI.getWorkbench();
            IWorkbenchHelpSystem hs = wb.getHelpSystem();
            hs.setHelp(composite, "com.calravio.fourglstudio.help.DuplicateMenuPage");
        }
    }
    
    /**
     * Runs the checks in a fixed order and returns false at the first failure. It clears the error
     * message first, so a message from an earlier failure does not stay once that check passes.
     */
    private boolean validatePage()
    {
    	setErrorMessage(null);
    	
        // A source with validation errors blocks the page whatever the target values are.
        if(!super.sourceIsValid(this.getTdeMenu()))
        {
            this.setErrorMessage("Source component " + 
            		txtSourceComponentCode.getText() +
            		" has validation errors. Duplication not allowed. ");
            return false;
        }
        
    	// The limits are set again on each run. They first take effect at the validatePage call in
    	// createControl.
    	txtTargetComponentCode.setTextLimit(IFourglStudioDomain.menuCode.getLength());
    	txtTargetComponentDesc.setTextLimit(IFourglStudioDomain.menuDescription.getLength());
    	
        if (!isValidComponentName(txtTargetComponentCode.getText()))
        {
            return false;
        }
        
        if(!isValidPackage(txtTargetComponentCode.getText()))
        {
            return false;
        }
        
        if(!isValidModule(txtTargetComponentCode.getText()))
        {
            return false;
        }
        
        // Names of five characters or fewer are rejected with no error message set here: "abcde"
        // fails this check, "abcdef" passes it.
        if(txtTargetComponentCode.getText().length() <= 5)
        {
            return false;
        }
        
        //Check if a menu with the name entered by the user exist in the Workspace.
        if (this.isMenuRead() && !this.isValidMenu())
    	{
            setErrorMessage("Component " + txtTargetComponentCode.getText() + " already exists as " + m_messageDuplicate);
    		return false;
    	}
        
        if (!isValidComponentDescription(txtTargetComponentDesc.getText(), false))
        {
            return false;
        }

        return true;
    }
    
    /**
     * Add project name read-only field.
     */
    private void addProjectName()
    {
        Label textLabel = new Label(composite, SWT.NONE);
        textLabel.setText("Project:");

        projectName = new Text(composite, SWT.SINGLE | SWT.READ_ONLY | SWT.BORDER);
        projectName.setText(getSelectedResource().getProject().getName());
        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        projectName.setLayoutData(gridData);
    }

    /**
     * Add component type field.
     */
    private void addComponentType()
    {
        Label textLabel = new Label(composite, SWT.NONE);
        textLabel.setText("Component Type:");

        componentType = new Text(composite, SWT.SINGLE | SWT.READ_ONLY | SWT.BORDER);
        componentType.setText(this.getSwComponentType().getItemName());
        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        componentType.setLayoutData(gridData);
    }

    /**
     * Add component name field.
     */
    private void addSourceComponentCode()
    {
        Label textLabel = new Label(composite, SWT.NONE);
        textLabel.setText("Source Name:");

        txtSourceComponentCode = new Text(composite, SWT.SINGLE | SWT.READ_ONLY | SWT.BORDER);
        // The source rows keep the values read at construction, even after target edits change
        // tdeMenu.name and tdeMenu.description.
        txtSourceComponentCode.setText(tdeMenu.name);
        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        txtSourceComponentCode.setLayoutData(gridData);

    }

    /**
     * Add component description field.
     */
    private void addSourceDescription()
    {
        Label textLabel = new Label(composite, SWT.NONE);
        textLabel.setText("Source Description:");

        txtSourceComponentDesc = new Text(composite, SWT.SINGLE | SWT.READ_ONLY | SWT.BORDER);
        txtSourceComponentDesc.setText(tdeMenu.description);
        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        txtSourceComponentDesc.setLayoutData(gridData);

    }

    /**
     * Add component name field.
     */
    private void addTargetComponentCode()
    {
        Label textLabel = new Label(composite, SWT.NONE);
        textLabel.setText("Target &Name:");

        txtTargetComponentCode = new Text(composite, SWT.SINGLE | SWT.BORDER);
        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        txtTargetComponentCode.setLayoutData(gridData);
        // The text is set before any listener is attached, so this initial value is neither
        // verified nor validated. validatePage could not run yet anyway, because
        // txtTargetComponentDesc does not exist yet.
        txtTargetComponentCode.setText(tdeMenu.name);
        txtTargetComponentCode.addModifyListener(new ModifyListener() 
        		{
		            public void modifyText(ModifyEvent e) 
		            {
		            	// Any edit makes the previous store lookup stale.
		            	setValidMenu(false);
		            	setMenuRead(false);
		        		
		                // Validation runs before the name is stored. validatePage reads the
		                // widget, not tdeMenu.name, so this order does not change its result.
		                setPageComplete(validatePage());
		                tdeMenu.name = txtTargetComponentCode.getText();
		            }
        		}
        );
        
		txtTargetComponentCode.setFocus();

		//Add a verify listener to avoid invalid characters
    	txtTargetComponentCode.addVerifyListener(getVerifyListener());
    	//Check whether the menu exists when the user leaves the target name
    	txtTargetComponentCode.addFocusListener(getFocusListener());
	}

	private VerifyListener getVerifyListener()
	{
    	if(vf == null)
    	{
			vf = new VerifyListener()
			{
				public void verifyText(VerifyEvent e)
				{
					VerifyText vt = new VerifyText();
					String oldText = txtTargetComponentCode.getText();
					// Builds the text as it would be after the edit by putting e.text over the
					// replaced range. For example, with "ABC" and "D" typed at the end,
					// start=end=3 and the candidate is "ABCD". A candidate outside the menu code
					// domain sets doit to false, which cancels the keystroke or paste.
					e.doit = vt.matchesDomain(oldText.substring(0, e.start) + e.text + oldText.substring(e.end),
							IFourglStudioDomain.menuCode);
				}
			};
    	}
		
		return vf;
	}
	
	private FocusListener getFocusListener()
	{
    	if(fc == null)
    	{
			fc = new FocusListener()
			{
				public void focusGained(FocusEvent e) {}
	
				public void focusLost(FocusEvent e)
				{
					// The lookup must run before validatePage so that the duplicate check sees
					// fresh flags.
					checkMenuExists();
					
	                setPageComplete(validatePage());
				}
			};
    	}
		
		return fc;
	}
    

    /**
     * Add duplicate description field.
     */
    private void addTargetDescription()
    {
        Label textLabel = new Label(composite, SWT.NONE);
        textLabel.setText("Target &Description:");

        txtTargetComponentDesc = new Text(composite, SWT.SINGLE | SWT.BORDER);
        // As with the target name, the text is set before the listener, so no validation runs for
        // the initial value.
        txtTargetComponentDesc.setText(tdeMenu.description);
        txtTargetComponentDesc.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent e)
            {
            	setPageComplete(validatePage());
            	// Stored after validation, so tdeMenu takes the description even when the page is
            	// invalid.
            	tdeMenu.description = txtTargetComponentDesc.getText();
            }

        });
        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        txtTargetComponentDesc.setLayoutData(gridData);

    }

    /**
     * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
     */
    public void handleEvent(Event event)
    {
        // Any event delivered to this Listener only triggers revalidation.
        setPageComplete(validatePage());
    }

    private void setTde()
    {
        TDEFactory t = new TDEFactory();
        IFile file = (IFile) getSelectedResource();
        try
        {
            // An exception while reading the properties or casting them to DR_Menu is printed and
            // swallowed. tdeMenu then stays null, and createControl shows the could-not-be-read
            // error.
            this.setTdeMenu((DR_Menu) t.getTDEProperties(file));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /*
     * ------------------------------------------------------------------------------
     * GETTER/SETTER METHODS
     * ------------------------------------------------------------------------------
     */

    private IResource getSelectedResource()
    {
        return selectedResource;
    }

    private void setSelectedResource(IResource selectedProject)
    {
        this.selectedResource = selectedProject;
    }

    private ComponentFileType getSwComponentType()
    {
        return swComponentType;
    }

    private void setSwComponentType(ComponentFileType swComponentType)
    {
        this.swComponentType = swComponentType;
    }

    public DR_Menu getTdeMenu()
    {
        return tdeMenu;
    }

    public void setTdeMenu(DR_Menu tdeMenu)
    {
        this.tdeMenu = tdeMenu;
    }

	/**
	 * This method checks if the Menu already exists.
	 */
	private void checkMenuExists() 
	{
		// Both flags start true. Only a hit in the store below turns validMenu back to false.
		this.setValidMenu(true);
		this.setMenuRead(true);

		//check menu exists
		ICMStore cmStore = CMFactory.createCMStore(this.getProject());
		// Looks up the typed target name as a Menu component in the store for this page's project.
		if(!cmStore.exists(FourglStudioFileExtensions.ComponentFileType.Menu, txtTargetComponentCode.getText(), true))
		{
			this.setValidMenu(true);
		}
		else
		{
	    	m_messageDuplicate = "Menu.";
	        this.setValidMenu(false);
		}
	}

	public boolean isValidMenu()
	{
		return validMenu;
	}

	public void setValidMenu(boolean validTable)
	{
		this.validMenu = validTable;
	}

	public boolean isMenuRead()
	{
		return menuRead;
	}

	public void setMenuRead(boolean tableRead)
	{
		this.menuRead = tableRead;
	}
}
