/*
 * Builds the wizard page that collects a new domain's name, description, data type and length, and
 * decides after every edit whether the page may complete. Each field's listeners call
 * validatePage, which copies name and description into the wizard and then runs checks in a fixed
 * order, stopping at the first failure. Two shared flags, domainRead and validDomain, carry an
 * existence check on the name: editing the name clears both, and losing focus on it queries the
 * store and sets both. The data-type combo switches the length field on or off, and the wizard
 * reads the chosen type and length through the public getters.
 */
package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.DataType;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.ui.FourglstudioComboBox;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class NewDomainPage extends AbstractNewComponentPage implements Listener {

	private Group grpDomain;
	private Text txtDomainCode;
	private Text txtDomainDesc;
	private Composite composite;
	private GridData gridData;
	private VerifyListener verifyListener;
	private Combo cmbDataType;
	private String dataType;
	private Text txtDomainLength;
	private boolean validDomain;
	private boolean domainRead;
	private FocusAdapter focusListener;

	protected NewDomainPage(IProject aProject) {
		super(FourglStudioFileExtensions.ComponentFileType.Domain.getItemName(), "Domain Properties", "Create a new Domain.", aProject);
	}

	public void createControl(Composite parent) {

		composite = new Composite(parent, SWT.NONE);

		GridLayout compositeLayout = new GridLayout();
		compositeLayout.numColumns = 2;
		compositeLayout.makeColumnsEqualWidth = false;
		composite.setLayout(compositeLayout);

		GridData compGridData = new GridData();
		compGridData.horizontalAlignment = GridData.FILL_HORIZONTAL;
		composite.setLayoutData(compGridData);

		addDomainGroup();
		// Runs only after addDomainGroup has created the text fields that validatePage reads; an
		// empty name always fails, so the page starts incomplete.
		setPageComplete(validatePage());
		setControl(composite);

		// Set the context-sensitive help Id
		if (composite != null) {
			IWorkbench workbench = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem helpSystem = workbench.getHelpSystem();
			helpSystem.setHelp(composite, "com.calravio.fourglstudio.help." + "NewDomainPage");
		}
	}

	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			// Puts the caret in the name field each time the page is shown.
			txtDomainCode.setFocus();
		}
	}

	private void addDomainGroup() {

		// Group
		grpDomain = new Group(composite, SWT.NONE);
		grpDomain.setText("Domain");

		GridLayout groupLayout = new GridLayout();
		groupLayout.numColumns = 3;

		grpDomain.setLayout(groupLayout);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 3;
		grpDomain.setLayoutData(gridData);

		addComponentCode(grpDomain);
		addComponentDescription(grpDomain);
		addDataType(grpDomain);
		addLength(grpDomain);

		// Called only after addLength, because the combo's modify listener reads and writes
		// txtDomainLength.
		cmbDataType.select(2);

	}

	private void addComponentCode(Composite composite) {
		// Label
		Label lblDomainCode = new Label(composite, SWT.NONE);
		lblDomainCode.setText("&Name:");

		txtDomainCode = new Text(composite, SWT.BORDER | SWT.SINGLE);
		// The name's maximum length comes from the domain-code definition rather than a fixed
		// number.
		txtDomainCode.setTextLimit(IFourglStudioDomain.domainCode.getLength());
		txtDomainCode.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				  // Any edit discards the previous existence result, so an "already exists" error
				  // cannot outlive the text it was computed for; the store is queried again only
				  // on the next focus loss.
				  setValidDomain(false);
				  setDomainRead(false);
				  setPageComplete(validatePage());
			}	
		});
		txtDomainCode.addVerifyListener(getVerifyListener());
		txtDomainCode.addFocusListener(getFocusListener());
		
		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.widthHint = 200;
		gridData.horizontalSpan = 2;
		txtDomainCode.setLayoutData(gridData);

	}
	
	/**
	 * Creates one focus adapter on first use and returns that same instance afterwards.
	 */
	private FocusAdapter getFocusListener() {
		if (focusListener == null) {
			focusListener = new FocusAdapter(){
				public void focusLost(FocusEvent  e) {
					checkDomainExists();
					setPageComplete(validatePage());
				}	
			};
		}
		return focusListener;
	}

	private void addComponentDescription(Composite composite) {
		// Label
		Label lblDomainDesc = new Label(composite, SWT.NONE);
		lblDomainDesc.setText("&Description:");

		txtDomainDesc = new Text(composite, SWT.BORDER | SWT.SINGLE);
		txtDomainDesc.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setPageComplete(validatePage());
			}
		});
		txtDomainDesc.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				VerifyText verifier = new VerifyText();
				// Builds the text as it would read after the edit, so the limit check sees the
				// final length; the length test runs after the pattern test and overrides it,
				// because this field has no setTextLimit.
				String newText = txtDomainDesc.getText().substring(0, e.start) + e.text + txtDomainDesc.getText().substring(e.end);
				e.doit = verifier.matchesDomain(newText ,IFourglStudioDomain.domainDescription);
				if(newText.length()>IFourglStudioDomain.domainDescription.getLength()) {
					e.doit = false;
				}
			}
		});
		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.widthHint = 200;
		gridData.horizontalSpan = 2;
		txtDomainDesc.setLayoutData(gridData);
	}

	private void addDataType(Composite composite) {
		// Label
		Label lblDataType = new Label(composite, SWT.NONE);
		lblDataType.setText("Data &Type:");

		FourglstudioComboBox fourglStudioComboBox = new FourglstudioComboBox(composite, FourglstudioEnums.ComboBoxType.DataType, false, 8);

		cmbDataType = (Combo) fourglStudioComboBox.getFourglStudioCombo();
		cmbDataType.setToolTipText("Select a data type.");
		cmbDataType.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				// Matches the combo text against every DataType item name; if none matches,
				// dataType keeps its previous value and the page is not revalidated.
				for (DataType type : DataType.values()) {
					if (type.getItemName().equals(cmbDataType.getText())) {
						dataType = type.getItemIndex();
						// Only String, MultiByte, Enumerated and Set keep the length field
						// enabled; any other type clears it and disables it, so a stale length
						// cannot be submitted.
						if (!dataType.equals(DataType.String.getItemIndex()) && (!dataType.equals(DataType.MultiByte.getItemIndex())) && (!dataType.equals(DataType.Enumerated.getItemIndex())) && (!dataType.equals(DataType.Set.getItemIndex()))){						
							txtDomainLength.setText("");
							txtDomainLength.setEnabled(false);
						}
						else
							txtDomainLength.setEnabled(true);
						setPageComplete(validatePage());
					}
				}
			}
		});

		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.widthHint = 200;
		gridData.horizontalSpan = 2;
		cmbDataType.setLayoutData(gridData);
	}

	private void addLength(Composite composite) {

		// Label
		Label lblLength = new Label(composite, SWT.NONE);
		lblLength.setText("&Length:");

		txtDomainLength = new Text(composite, SWT.BORDER | SWT.SINGLE);
		txtDomainLength.setTextLimit(IFourglStudioDomain.domainlength.getLength());
		txtDomainLength.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setPageComplete(validatePage());
			}
		});
		txtDomainLength.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				VerifyText verifier = new VerifyText();
				// Rejects any edit whose resulting text does not fit the domain-length pattern, so
				// the field can never hold text outside it.
				e.doit = verifier.matchesDomain(txtDomainLength.getText().substring(0, e.start) + e.text + txtDomainLength.getText().substring(e.end), IFourglStudioDomain.domainlength);
			}
		});
		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.widthHint = 200;
		gridData.horizontalSpan = 2;
		txtDomainLength.setLayoutData(gridData);

	}

	private VerifyListener getVerifyListener() {
		if (verifyListener == null) {
			verifyListener = new VerifyListener() {

				public void verifyText(VerifyEvent e) {

					// The candidate text splices e.text over the replaced range: with "ab" and "c"
					// typed at start = end = 2, newText is "abc", length 3, so the pattern is
					// applied; texts of up to two characters are always accepted.
					String newText = txtDomainCode.getText().substring(0, e.start) + e.text + txtDomainCode.getText().substring(e.end);
					if (newText.length() > 2) {
						// the pattern is only checked once more than two characters are entered
						VerifyText verifier = new VerifyText();
						e.doit = verifier.matchesDomain(newText, IFourglStudioDomain.domainCodeOnEntry);}
					}
			};
		}
		return verifyListener;
	}

	public void handleEvent(Event event) {

	}

	private boolean validatePage() {

		// Clears any earlier message first, so a fixed problem's error does not linger while a
		// later check passes.
		setErrorMessage(null);
		// Copies the name and description into the wizard before any check, so the wizard holds
		// the current text even when the page is invalid.
		getComponentWizard().setComponentName(txtDomainCode.getText());
		getComponentWizard().setComponentDescription(txtDomainDesc.getText());
		
		if (!hasDevelopmentLicense())
			return false;

		if (!isValidComponentName(txtDomainCode.getText())) {
			return false;
		}
		
		if(!isValidPackage(txtDomainCode.getText())){
			return false;
		}
		
		// Checks the four characters at indexes 2 to 5: for "xxcdf_abc", substring(2, 6) is "cdf_"
		// and the name is refused; names shorter than six characters skip this check.
		if(txtDomainCode.getText().length() >= 6 && txtDomainCode.getText().substring(2, 6).equalsIgnoreCase("cdf_")){
			 setErrorMessage("Prefix 'cdf_'of domain "+ txtDomainCode.getText() + " reserved for customer defined fields.");
			 return false;
		}

		// Names of two or fewer characters fail without a message, matching the verify listener,
		// which checks the pattern only beyond two characters.
		if (txtDomainCode.getText().length() <= 2) {
			return false;
		}

		// Reports a duplicate only after a focus-loss check has run since the last edit; before
		// that, domainRead is false and the name passes here.
		if (isDomainRead() && !isValidDomain()) {
			 
			 setErrorMessage("Domain " + txtDomainCode.getText() + " already exists");
			 return false;
		}
		
		// A disabled length was cleared by the data-type listener, so only an enabled empty field
		// fails; a length of "0" fails whether or not the field is enabled.
		if ((txtDomainLength.isEnabled() && txtDomainLength.getText().equals("")) || (txtDomainLength.getText().equals("0")))
		{
			setErrorMessage("Length should be filled");
			 return false;
		}


		if (!isValidComponentDescription(txtDomainDesc.getText(), true))
			return false;
		
		return true;
	}

	private void checkDomainExists() {
		setDomainRead(true);
		// Opens a store for the page's project on each check and asks whether a Domain component
		// with the typed name already exists.
		ICMStore cmStore = CMFactory.createCMStore(getProject());
		
		if (!cmStore.exists(ComponentFileType.Domain, txtDomainCode.getText(), true))
			setValidDomain(true);
		else
			setValidDomain(false);

	}

	public boolean isValidDomain() {
		return validDomain;
	}

	public void setValidDomain(boolean validDomain) {
		this.validDomain = validDomain;
	}
	
	public boolean isDomainRead() {
		return domainRead;
	}

	public void setDomainRead(boolean domainRead) {
		this.domainRead = domainRead;
	}

	/**
	 * Casts without checking, so the page must be hosted by a NewSwComponentWizard or a
	 * ClassCastException follows.
	 */
	private NewSwComponentWizard getComponentWizard() {
		return (NewSwComponentWizard) getWizard();
	}

	/**
	 * Stays null until the combo's modify listener has matched a DataType name.
	 */
	public String getDataType() {
		return dataType;
	}

	/**
	 * Returns the raw field text, which is empty when the chosen data type disables the length.
	 */
	public String getLength() {
		return txtDomainLength.getText();
	}
}
