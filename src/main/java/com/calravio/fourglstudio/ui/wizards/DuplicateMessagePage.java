/*
 * Builds a wizard page that duplicates a message component. The constructor reads the selected
 * message file into a DR_Message, and createControl shows read-only source rows above editable
 * target name and description rows. Target edits are written into that same DR_Message. A
 * description edit also copies the text into the translation row of the project's primary
 * language. Each target edit and each focus loss on the target name reruns validatePage. The
 * existence lookup that validatePage relies on runs only on focus loss and is kept in validMessage
 * and messageRead until the name changes.
 */
package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.core.validation.ValidateMessage;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Message;
import com.calravio.fourglstudio.proxy.tde.concrete.MessageTranslation;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;
import com.calravio.projectserver.ERPLanguage;
import com.calravio.projectserver.ProjectProperties;

import java.util.Iterator;
import java.util.List;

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

/**
 * The wizard page for duplicating a message.
 */
public class DuplicateMessagePage extends AbstractNewComponentPage implements Listener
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
     * Reused as scratch: every widget gets a new GridData assigned here just before it is set.
     */
    private GridData gridData;
    /**
     * Filled once in the constructor and left null if reading failed. Target edits overwrite its
     * name, description and primary-language translation.
     */
    private DR_Message tdeMessage= null;
    /**
     * Reloaded from ProjectProperties on each call to updatePrimaryDescription and used only
     * there.
     */
    private ERPLanguage primaryLanguage;
    private VerifyListener vf;
    private FocusListener fc;

    /**
     * False when the last store lookup found the target name taken; it only counts while
     * messageRead is true.
     */
    private boolean validMessage = false;
    /**
     * Set true by checkMessageExists. Each edit of the target name resets both flags, so an old
     * lookup never decides a new name.
     */
    private boolean messageRead  = false;
    
    /**
     * Constructor
     * 
     * @param aResource -
     *            The message file to duplicate.
     * @param aComponentType -
     *            The component type of the selected resource.
     */
    protected DuplicateMessagePage(IResource aResource, ComponentFileType aComponentType)
    {
    	super("selectComponent",
						            	"ERP LN Studio Software Component",
						            	"Duplicate a Message.",
						            	aResource.getProject());
        
        setSelectedResource(aResource);
        setSwComponentType(aComponentType);
        // setTde reads the resource through getSelectedResource, so the resource must be stored
        // first.
        setTde();
    }
    /**
     * Create the contents of the controller.
     * 
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    public void createControl(final Composite parent)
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
        // If the message could not be read, only the project and type rows are built and the page
        // stays incomplete. The later rows dereference tdeMessage.
        if (getTdeMessage() == null)
        {
            setErrorMessage("Source component " + getSelectedResource().getName() + " could not be read.");
            setPageComplete(false);
            setControl(composite);
            return;
        }
        
        addSourceComponentCode();
        addSourceDescription();

        // Both target fields must exist before validatePage runs, because it reads and limits
        // both.
        addTargetComponentCode();
        addTargetDescription();
        // The duplicate check is skipped on this first run because messageRead is still false.
        setPageComplete(validatePage());
        setControl(composite);

        // Set the help Id for the wizard page.
        if (composite != null)
        {
            IWorkbench wb = PlatformUI.getWorkbench();
            IWorkbenchHelpSystem hs = wb.getHelpSystem();
            hs.setHelp(composite, "com.calravio.fourglstudio.help.DuplicateMessagePage");
        }
    }
    
    /**
     * Checks run in a fixed order and the first failure returns false. Clearing the error message
     * first stops a message from an earlier run from staying.
     */
    private boolean validatePage()
    {
    	setErrorMessage(null);
    	
        // A source with validation errors blocks duplication whatever the target values are.
        if(!super.sourceIsValid(this.getTdeMessage()))
        {
            this.setErrorMessage("Source component " + 
            		txtSourceComponentCode.getText() +
            		" has validation errors. Duplication not allowed. ");
            return false;
        }
        
    	txtTargetComponentCode.setTextLimit(IFourglStudioDomain.messageCode.getLength());
    	txtTargetComponentDesc.setTextLimit(IFourglStudioDomain.messageDescription.getLength());
    	
        if (!this.isValidComponentName(txtTargetComponentCode.getText()))
        {
            return false;
        }
        
		if(!isValidPackage(txtTargetComponentCode.getText()))
        {
            return false;
        }
        
        // Names of two characters or fewer are rejected with no message set here: "ab" fails this
        // check, "abc" passes it.
        if(txtTargetComponentCode.getText().length() <= 2)
        {
            return false;
        }
        
        //Check if a message with the name entered by the user exist in the Workspace.
        //but only when message has been read
        if(this.isMessageRead())
        {
            if (!this.isValidMessage())
            {
                setErrorMessage("Message " + txtTargetComponentCode.getText() + " already exists.");
            	return false;
            }
        }

        // Problems in the target description are collected on each run. setProblemMarkers shows
        // them, and any problem fails the page before the description check below.
        List<Problem> l_list = ValidateMessage.validateDescriptionAndGetResults(txtTargetComponentDesc.getText(), ProblemOrigin.MessageDescription);
        setProblemMarkers(l_list);
        
        if (l_list.size() > 0)
		{
        	return false;
		}
        
        if (!isValidComponentDescription(txtTargetComponentDesc.getText(), true))
        {
            return false;
        }

        return true;
    }
    
    //Set problem marker
    private void setProblemMarkers(List<Problem> problems) 
    {
		Iterator it = problems.listIterator();

		while(it.hasNext())
		{
			Problem problem = (Problem) it.next();
			String problemText = problem.getProblemText();
			
			switch(problem.getProblemOrigin())
			{
				case MessageName:
		
					setErrorMessage(problemText);
					break;
					
				case MessageDescription:
					
					setErrorMessage(problemText);
					break;
					
				default:
					break;
			}
		}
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
        // tdeMessage.
        txtSourceComponentCode.setText(tdeMessage.name);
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
        txtSourceComponentDesc.setText(tdeMessage.description);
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
        // The text is set before the listeners are attached, so the initial value is neither
        // verified nor validated. validatePage could not run yet because the description field
        // does not exist.
        txtTargetComponentCode.setText(tdeMessage.name);
        txtTargetComponentCode.addModifyListener(new ModifyListener() 
        		{
		            public void modifyText(ModifyEvent e) 
		            {
		            	// An edit makes the previous store lookup stale.
		            	setValidMessage(false);
		            	setMessageRead(false);
		            	
		                setPageComplete(validatePage());
		                // Stored after validation. validatePage reads the widget, not
		                // tdeMessage.name, so the order does not affect its result.
		                tdeMessage.name = txtTargetComponentCode.getText();
		            }
        		}
        );
        
		txtTargetComponentCode.setFocus();

		//Add a verify listener to avoid invalid characters
		vf = getVerifyListener();
		
    	txtTargetComponentCode.addVerifyListener(vf);
    	//Check whether the message exists when the user leaves the target name
    	fc = getFocusListener();
    	txtTargetComponentCode.addFocusListener(fc);

        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        txtTargetComponentCode.setLayoutData(gridData);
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
					// The candidate text puts e.text over the replaced range. For example, "AB"
					// with "C" typed at the end gives start=end=2 and "ABC". If the candidate does
					// not match the message code domain, doit is set to false and the input is
					// cancelled.
					e.doit = vt.matchesDomain(oldText.substring(0, e.start) + e.text + oldText.substring(e.end),
							IFourglStudioDomain.messageCode);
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
					// The lookup runs first so that validatePage sees fresh flags.
					checkMessageExists();
					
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
        // The limit is set at creation as well as in validatePage, so it already holds before the
        // first validation.
        txtTargetComponentDesc.setTextLimit(IFourglStudioDomain.messageDescription.getLength());
        // Set before the listener, so no validation or translation update runs for the initial
        // value.
        txtTargetComponentDesc.setText(tdeMessage.description);
        txtTargetComponentDesc.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent e)
            {
                setPageComplete(validatePage());
                // The description and its translation are updated after validation whatever its
                // result, so tdeMessage takes the text even when the page is invalid.
                tdeMessage.description = txtTargetComponentDesc.getText();

                updatePrimaryDescription(txtTargetComponentDesc.getText());
            }

        });
        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        txtTargetComponentDesc.setLayoutData(gridData);

    }
    
	/**
	 * Copy the description to the translation row of the project's primary language.
	 */
	private void updatePrimaryDescription(String aDescription)
	{
        ProjectProperties properties =
            new ProjectProperties(getSelectedResource().getProject().getName());
        this.primaryLanguage = properties.getPrimaryLanguage();

        List tdeTrans = this.tdeMessage.getMessageTranslation();
        if (null != tdeTrans)
        {
            Iterator transIterator = tdeTrans.listIterator();
            while (transIterator.hasNext())
            {
            	MessageTranslation row = (MessageTranslation) transIterator.next();
                if (this.primaryLanguage.getLanguageCode().equals(row.getLanguage()))
                {
                	row.setDescription(aDescription);
                	break;
                }
            }
        }
	}

    /**
     * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
     */
    public void handleEvent(Event event)
    {
        setPageComplete(validatePage());
    }

    private void setTde()
    {
        TDEFactory t = new TDEFactory();
        IFile file = (IFile) getSelectedResource();
        try
        {
            // An exception while reading the properties or casting them to DR_Message is printed
            // and swallowed. tdeMessage stays null, and createControl shows the could-not-be-read
            // error.
            this.setTdeMessage((DR_Message) t.getTDEProperties(file));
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

    public DR_Message getTdeMessage()
    {
        return tdeMessage;
    }

	/**
	 * This method checks if the Message already exists.
	 */
	private void checkMessageExists()
	{
		// Both flags start true. Only a hit in the store turns validMessage back to false.
		this.setValidMessage(true);
		this.setMessageRead(true);

		//check message exists
		ICMStore cmStore = CMFactory.createCMStore(this.getComponentWizard().getSelectedProject());
		if(!cmStore.exists(FourglStudioFileExtensions.ComponentFileType.Message, txtTargetComponentCode.getText(), true))
		{
			this.setValidMessage(true);
		}
		else
		{
            this.setValidMessage(false);
		}
	}

    public void setTdeMessage(DR_Message tdeMessage)
    {
        this.tdeMessage = tdeMessage;
    }
    
    private DuplicateSwComponentWizard getComponentWizard()
    {
        // The cast requires this page to be hosted by a DuplicateSwComponentWizard. Before the
        // page is added to a wizard, getWizard gives nothing to cast.
        return (DuplicateSwComponentWizard) this.getWizard();
    }

	public boolean isValidMessage()
	{
		return validMessage;
	}
	public void setValidMessage(boolean validMessage)
	{
		this.validMessage = validMessage;
	}
	public boolean isMessageRead()
	{
		return messageRead;
	}
	public void setMessageRead(boolean messageRead)
	{
		this.messageRead = messageRead;
	}
}
