package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Domain;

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
 * The purpose of the page is to create an Eclipse Wizard Page for a new Software Component.
 *
 *
 */
@SuppressWarnings("all")
public class DuplicateDomainPage extends AbstractNewComponentPage implements Listener
{
	private IResource selectedResource;
	private Composite composite;
	private ComponentFileType swComponentType;
	private Text projectName;
	private Text componentType;
	private Text txtSourceComponentCode;
	private Text txtSourceComponentDesc;
	private Text txtTargetComponentCode;
	private GridData gridData;
	private DR_Domain tdeDomain;
	private VerifyListener vf;
	private FocusListener fc;

	private boolean validDomain = false;
	private boolean domainRead = false;
	private Text txtTargetComponentDesc;

	/**
	 * Reads the source domain at construction, so aResource must be a non-null file resource that
	 * holds a domain.
	 */
	protected DuplicateDomainPage(IResource aResource, ComponentFileType aComponentType)
	{
		super(ComponentFileType.Domain.getItemName(), "Domain Properties", "Duplicate a Domain.",
				aResource.getProject());
		setSelectedResource(aResource);
		setSwComponentType(aComponentType);
		setTde();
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
		// If the source could not be read, only project and component type are shown and the page
		// stays incomplete, because the remaining fields read tdeDomain. setControl is still
		// needed so the wizard has a control for this page.
		if (getDomainToBeCopied() == null)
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

		// Must run after all four fields exist, because validatePage reads both the source and
		// target texts.
		setPageComplete(validatePage());

		setControl(composite);

		if (composite != null)
		{
			// fill in the help contents
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(composite, "com.calravio.fourglstudio.help.DuplicateDomainPage");
		}
	}

	/**
	 * Create the project name controls on this wizard page and initialize the value to the name of the project currently
	 * selected in the navigator.
	 */
	private void addProjectName()
	{
		//Create the labels, text widgets, and layout data info for each of the 
		//elements on the page.
		Label projectLabel = new Label(composite, SWT.NONE);
		projectLabel.setText("Project:");

		projectName = new Text(composite, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
		projectName.setText(getSelectedResource().getProject().getName());
		gridData = new GridData(GridData.FILL, GridData.FILL, true, false);
		projectName.setLayoutData(gridData);
	}

	/**
	 *
	 * Create the component type controls on this wizard page and initialize the value to the component type that was
	 * selected by the user.
	 */
	private void addComponentType()
	{
		Label componentLabel = new Label(composite, SWT.NONE);
		componentLabel.setText("Component Type:");

		//Get the type and set the component type text value
		componentType = new Text(composite, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
		componentType.setText(getSwComponentType().getItemName());
		gridData = new GridData(GridData.FILL, GridData.FILL, true, false);
		componentType.setLayoutData(gridData);
	}

	private void addSourceComponentCode()
	{
		//Create the labels, text widgets, and layout data info for each of the 
		//elements on the page.
		Label codeLabel = new Label(composite, SWT.NONE);
		codeLabel.setText("Source Name:");

		txtSourceComponentCode = new Text(composite, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
		txtSourceComponentCode.setText(tdeDomain.name);

		gridData = new GridData(GridData.FILL, GridData.FILL, true, false);
		txtSourceComponentCode.setLayoutData(gridData);
	}

	private void addSourceDescription()
	{
		//Create the labels, text widgets, and layout data info for each of the 
		//elements on the page.
		Label descriptionLabel = new Label(composite, SWT.NONE);
		descriptionLabel.setText("Source Description:");

		txtSourceComponentDesc = new Text(composite, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
		txtSourceComponentDesc.setText(tdeDomain.description);
		gridData = new GridData(GridData.FILL, GridData.FILL, true, false);
		txtSourceComponentDesc.setLayoutData(gridData);
	}

	private void addTargetComponentCode()
	{
		//Create the labels, text widgets, and layout data info for each of the 
		//elements on the page.
		Label nameLabel = new Label(composite, SWT.NONE);
		nameLabel.setText("Target &Name:");

		txtTargetComponentCode = new Text(composite, SWT.BORDER | SWT.SINGLE);
		// The target starts as the source name. domainRead stays false until the field loses
		// focus, so validatePage does not report this name as taken before then.
		txtTargetComponentCode.setText(tdeDomain.name);
		// The widget refuses input beyond the domain code length.
		txtTargetComponentCode.setTextLimit(IFourglStudioDomain.domainCode.getLength());
		txtTargetComponentCode.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				// Any edit discards the last existence result. The store is queried again only on
				// focus loss, not on every keystroke.
				DuplicateDomainPage.this.setValidDomain(false);
				DuplicateDomainPage.this.setDomainRead(false);
				// validatePage reads the widget text, so updating tdeDomain.name after it does not
				// change the result.
				setPageComplete(validatePage());
				//real time set the tdeComponenet name. 
				tdeDomain.name = txtTargetComponentCode.getText();
			}
		});
		txtTargetComponentCode.setFocus();
		txtTargetComponentCode.addVerifyListener(getVerifyListener());
		txtTargetComponentCode.addFocusListener(getFocusListener());
		GridData gridData = new GridData(GridData.FILL, GridData.FILL, true, false);
		txtTargetComponentCode.setLayoutData(gridData);
	}

	private VerifyListener getVerifyListener()
	{
		// Created once and cached, so every call returns the same listener instance.
		if (vf == null)
			vf = new VerifyListener()
			{
				public void verifyText(VerifyEvent e)
				{
					VerifyText vt = new VerifyText();
					String oldText = txtTargetComponentCode.getText();
					// Checks the text as it would be after the edit. For old text "ab1", start 2,
					// end 3 and e.text "cd", the candidate is "abcd". If it does not match
					// domainCodeOnEntry, the edit is dropped.
					e.doit = vt.matchesDomain(oldText.substring(0, e.start) + e.text + oldText.substring(e.end), IFourglStudioDomain.domainCodeOnEntry);

				}
			};
		return vf;
	}

	private FocusListener getFocusListener()
	{
		if (fc == null)
			fc = new FocusListener()
			{
				public void focusGained(FocusEvent e)
				{
				}

				public void focusLost(FocusEvent e)
				{
					// The existence check must come first, because validatePage only reports a
					// taken name once domainRead is set.
					checkDomainExists();
					setPageComplete(validatePage());
				}
			};
		return fc;
	}

	private void addTargetDescription()
	{
		//Create the labels, text widgets, and layout data info for each of the 
		//elements on the page.
		Label descriptionLabel = new Label(composite, SWT.NONE);
		descriptionLabel.setText("Target &Description:");

		txtTargetComponentDesc = new Text(composite, SWT.BORDER | SWT.SINGLE);
		txtTargetComponentDesc.setTextLimit(IFourglStudioDomain.domainDescription.getLength());
		txtTargetComponentDesc.setText(tdeDomain.getDescription());
		txtTargetComponentDesc.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				setPageComplete(validatePage());
				//real time set the tdeComponenet Description. 
				tdeDomain.description = txtTargetComponentDesc.getText();
			}
		});
		gridData = new GridData(GridData.FILL, GridData.FILL, true, false);
		txtTargetComponentDesc.setLayoutData(gridData);
	}

	/**
	 * @return true if the entered target domain may be created
	 */
	private boolean validatePage()
	{
		// Clears any earlier message. Each check below returns at its first failure, so at most
		// one message is shown, and the license and short-name checks set none here.
		setErrorMessage(null);

		if(!hasDevelopmentLicense()) {
			return false;
		}
		if (!super.sourceIsValid(getDomainToBeCopied()))
		{
			//here the error message is set on order to be able to stop the wizard to be finished
			setErrorMessage("Source component " + txtSourceComponentCode.getText() + " has validation errors. Duplication not allowed. ");
			return false;
		}
		if (!isValidComponentName(txtTargetComponentCode.getText()))
			return false;
		//the prefix cdf_ after the package code is reserved
		if (txtTargetComponentCode.getText().length() >= 6
				&& txtTargetComponentCode.getText().substring(2,6).equalsIgnoreCase("cdf_")) 
		{
			setErrorMessage("Prefix 'cdf_'of domain " + txtTargetComponentCode.getText() + " reserved for customer defined fields.");
			return false;	
		}
		if (!isValidPackage(txtTargetComponentCode.getText()))
			return false;
		// A name of two characters or fewer is refused without a message.
		if (txtTargetComponentCode.getText().length() <= 2)
			return false;
		if (!isValidComponentDescription(txtTargetComponentDesc.getText(), true))
			return false;
		// A taken name counts only after checkDomainExists has run for the current text. Until
		// then the name passes this step.
		if(isDomainRead())
			if(!isValidDomain())
			{
				setErrorMessage("Domain " + txtTargetComponentCode.getText() + " already exists"); 
				return false;
			}
		return true;
	}

	public void handleEvent(Event event)
	{
		setPageComplete(validatePage());
	}

	/**
	 * @return the SW name
	 */
	public String getNewName()
	{
		return txtTargetComponentCode.getText();
	}

	/**
	 * Loads the source domain from the selected file. The IFile cast is outside the try, so a
	 * non-file resource throws here. Any failure inside the try, including a failed cast to
	 * DR_Domain, is only printed and leaves tdeDomain null.
	 */
	private void setTde()
	{
		TDEFactory t = new TDEFactory();
		IFile file = (IFile) getSelectedResource();
		try
		{
			setTdeDomain((DR_Domain) t.getTDEProperties(file));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	* @param tdeDomain The tdeDomain to set.
	*/
	public void setTdeDomain(DR_Domain tdeDomain)
	{
		this.tdeDomain = tdeDomain;
	}

	/**
	 * @return Returns the selectedResource.
	 */
	private IResource getSelectedResource()
	{
		return selectedResource;
	}

	/**
	 * @param selectedProject The selectedResource to set.
	 */
	private void setSelectedResource(IResource selectedProject)
	{
		this.selectedResource = selectedProject;
	}

	/**
	 * @return Returns the swComponentType.
	 */
	private ComponentFileType getSwComponentType()
	{
		return this.swComponentType;
	}

	/**
	 * @param swComponentType The swComponentType to set.
	 */
	private void setSwComponentType(ComponentFileType swComponentType)
	{
		this.swComponentType = swComponentType;
	}

	/**
	 * Marks the current text as checked and records whether the store of the wizard's selected
	 * project already holds a domain with this name. validDomain true means the name is free.
	 */
	private void checkDomainExists()
	{

		//Check for duplicate name in  same project..
		setValidDomain(true);
		setDomainRead(true);
		ICMStore cmStore;
		cmStore = CMFactory.createCMStore(this.getComponentWizard().getSelectedProject());

		if (!cmStore.exists(ComponentFileType.Domain, txtTargetComponentCode.getText(), true))
		{
			setValidDomain(true);
			
		}
		else
			setValidDomain(false);
	}
	/**
	 * @return the domain being duplicated
	 */
	public DR_Domain getDomainToBeCopied()
	{
		return tdeDomain;
	}
	
	private DuplicateSwComponentWizard getComponentWizard()
	{
		// The page must belong to a DuplicateSwComponentWizard, or this cast throws.
		return (DuplicateSwComponentWizard) getWizard();
	}

	/**
	 * @return the validDomain
	 */
	public boolean isValidDomain()
	{
		return validDomain;
	}

	/**
	 * @param validDomain the validDomain to set
	 */
	public void setValidDomain(boolean validDomain)
	{
		this.validDomain = validDomain;
	}

	/**
	 * @return the domainRead
	 */
	public boolean isDomainRead()
	{
		return domainRead;
	}

	/**
	 * @param labelRead the domainRead to set
	 */
	public void setDomainRead(boolean labelRead)
	{
		this.domainRead = labelRead;
	}
}
