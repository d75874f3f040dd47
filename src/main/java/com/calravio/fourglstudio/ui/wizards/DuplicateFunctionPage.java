package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Module;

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
 */
@SuppressWarnings("all")
public class DuplicateFunctionPage extends AbstractNewComponentPage implements Listener
{
	private IResource selectedResource;
	private ComponentFileType swComponentType;
	private Text projectName;
	private Text componentType;
	private Text txtSourceComponentCode;
	private Text txtSourceComponentDesc;
	private Text txtTargetComponentCode;
	private Text txtTargetComponentDesc;
	private Composite composite;
	private GridData gridData;
	private VerifyListener vf;
	private DR_Module tdeLibrary = null;
	private FocusListener fc;

	private boolean validFunction = false;
	private boolean functionRead = false;

	/**
	 * Reads the source function at construction, so aResource must be a non-null file resource
	 * that holds a module.
	 */
	protected DuplicateFunctionPage(IResource aResource, ComponentFileType aComponentType)
	{
		super("selectComponent", "ERP LN Studio Software Component", "Duplicate a Function.",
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
		// stays incomplete, because the remaining fields read tdeLibrary. setControl is still
		// needed so the wizard has a control for this page.
		if (getTdeLibrary() == null)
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

		// Must run after addTargetDescription, because validatePage sets text limits on both
		// target fields.
		setPageComplete(this.validatePage());

		setControl(composite);

		if (composite != null)
		{
			// fill in the help contents
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(composite, "com.calravio.fourglstudio.help.DuplicateFunctionPage");
		}

	}

	private boolean validatePage()
	{
		// Clears any earlier message. Each check below returns at its first failure, so at most
		// one message is shown, and the license check sets none here.
		setErrorMessage(null);

		if(!hasDevelopmentLicense()) {
			return false;
		}
		if (!super.sourceIsValid(getTdeLibrary()))
		{
			//here the error message is set on order to be able to stop the wizard to be finished
			setErrorMessage("Source component " + txtSourceComponentCode.getText() + " has validation errors. Duplication not allowed. ");
			return false;
		}
		// Limits are applied on each validation, not when the fields are created. No modify event
		// reaches validatePage before the description field exists, because the code field's text
		// is set before its modify listener is added.
		txtTargetComponentCode.setTextLimit(IFourglStudioDomain.libraryCode.getLength());
		txtTargetComponentDesc.setTextLimit(IFourglStudioDomain.libraryDescription.getLength());

		// A source without script expression content cannot be duplicated.
		if ((getTdeLibrary().Source.expression == null) || (getTdeLibrary().Source.expression._cdata == null))
		{
			setErrorMessage("Script source of Source component " + txtSourceComponentCode.getText() + " not available. Duplication not allowed. ");
			return false;
		}
		if (!this.isValidComponentName(txtTargetComponentCode.getText()))
			return false;
		if (!this.isValidPackage(txtTargetComponentCode.getText()))
			return false;
		if (!this.isValidModule(txtTargetComponentCode.getText()))
			return false;
		// Names of five characters or fewer are refused: "abcde" fails and "abcdef" passes.
		if (txtTargetComponentCode.getText().length() <= 5)
		{
			setErrorMessage("Lenght of name not valid (min 5 char).");
			return false;
		}
		// A taken name counts only after checkFunctionExists has run for the current text. Until
		// focus leaves the field, the name passes this step.
		if (this.isFunctionRead())
			if (!isValidFunction())
			{
				setErrorMessage("Function " + txtTargetComponentCode.getText() + " already exists");
				return false;
			}

		// Refuses "$", "&", "\", "/" and "~". This also covers the prefilled source name, which
		// was set before the verify listener was attached.
		if ((txtTargetComponentCode.getText().indexOf("$") > -1 ) || (txtTargetComponentCode.getText().indexOf("&") > -1 ) || (txtTargetComponentCode.getText().indexOf("\\") > -1 ) || (txtTargetComponentCode.getText().indexOf("/") > -1 ) || (txtTargetComponentCode.getText().indexOf("~") > -1 ))
		{
			setErrorMessage("illegal character.");
			return false;
		}

		if (!this.isValidComponentDescription(txtTargetComponentDesc.getText(), true))
			return false;
		return true;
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
		txtSourceComponentCode.setText(tdeLibrary.name);

		//		 Layout for the code field.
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
		txtSourceComponentDesc.setText(tdeLibrary.description);
		//		 Layout for the description field.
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
		// Prefilled with the source name. functionRead stays false until focus is lost, so this
		// name is not reported as existing before then.
		txtTargetComponentCode.setText(tdeLibrary.name);

		//		 Layout for the code field.
		gridData = new GridData(GridData.FILL, GridData.FILL, true, false);
		txtTargetComponentCode.setLayoutData(gridData);
		txtTargetComponentCode.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				// Any edit discards the last existence result. The store is queried again only on
				// focus loss.
				DuplicateFunctionPage.this.setValidFunction(false);
				DuplicateFunctionPage.this.setFunctionRead(false);
				// validatePage reads the widget text, so updating tdeLibrary.name after it does
				// not change the result.
				setPageComplete(validatePage());
				//real time set the tdeComponenet name. 
				tdeLibrary.name = txtTargetComponentCode.getText();
			}
		});
		// Focus is set before the focus listener is added, so only a later loss of focus triggers
		// the existence check.
		txtTargetComponentCode.setFocus();
		txtTargetComponentCode.addVerifyListener(getVerifyListener());
		txtTargetComponentCode.addFocusListener(getFocusListener());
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
					// functionCode, the edit is dropped.
					e.doit = vt.matchesDomain(oldText.substring(0, e.start) + e.text + oldText.substring(e.end), IFourglStudioDomain.functionCode);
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
					// taken name once functionRead is set.
					checkFunctionExists();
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
		txtTargetComponentDesc.setText(tdeLibrary.description);

		txtTargetComponentDesc.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				setPageComplete(validatePage());
				//real time set the tdeComponenet Description. 
				tdeLibrary.description = txtTargetComponentDesc.getText();
			}
		});
		gridData = new GridData(GridData.FILL, GridData.FILL, true, false);
		txtTargetComponentDesc.setLayoutData(gridData);
	}

	public void handleEvent(Event event)
	{
		setPageComplete(validatePage());
	}

	/**
	 * Loads the source from the selected file. The IFile cast is outside the try, so a non-file
	 * resource throws here. Any failure inside the try, including a failed cast to DR_Module, is
	 * only printed and leaves tdeLibrary null.
	 */
	private void setTde()
	{
		TDEFactory t = new TDEFactory();
		IFile file = (IFile) getSelectedResource();
		try
		{
			setTdeLibrary((DR_Module) t.getTDEProperties(file));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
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
	 * @return Returns the tdeLibrary.
	 */
	public DR_Module getTdeLibrary()
	{
		return tdeLibrary;
	}

	/**
	 * @param tdeModule The tdeLibrary to set.
	 */
	public void setTdeLibrary(DR_Module tdeModule)
	{
		this.tdeLibrary = tdeModule;
	}

	/**
	 * Marks the current text as checked and records whether the store of the wizard's selected
	 * project already holds a function with this name. validFunction true means the name is free.
	 */
	private void checkFunctionExists()
	{

		//Check for duplicate name in  same project..
		setValidFunction(true);
		setFunctionRead(true);
		ICMStore cmStore;
		cmStore = CMFactory.createCMStore(this.getComponentWizard().getSelectedProject());

		if (!cmStore.exists(ComponentFileType.Function, txtTargetComponentCode.getText(), true))
			setValidFunction(true);
		else
			setValidFunction(false);
	}

	private DuplicateSwComponentWizard getComponentWizard()
	{
		// The page must belong to a DuplicateSwComponentWizard, or this cast throws.
		return (DuplicateSwComponentWizard) getWizard();
	}

	/**
	 * @return the validFunction
	 */
	public boolean isValidFunction()
	{
		return validFunction;
	}

	/**
	 * @param validFunction the validFunction to set
	 */
	public void setValidFunction(boolean validFunction)
	{
		this.validFunction = validFunction;
	}

	/**
	 * @return the functionRead
	 */
	public boolean isFunctionRead()
	{
		return functionRead;
	}

	/**
	 * @param functionRead the functionRead to set
	 */
	public void setFunctionRead(boolean functionRead)
	{
		this.functionRead = functionRead;
	}
}
