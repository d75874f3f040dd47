/*
 * Builds the wizard page for copying a report component. The selected report file is loaded into a
 * DR_Report, and its name and description are shown read-only. Editable target fields are seeded
 * from those values and write their text back into that object. validatePage reruns on each edit,
 * each focus loss and each external event, and decides whether the page is complete. Whether the
 * target name is already taken is learned only when the name field loses focus, by browsing the
 * project's component store; reportRead and validReport hold that result until the next name edit
 * clears them.
 */
package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglcm.baanscm.CmBrowseComponents;
import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.core.IFourglstudioCoreConstants;
import com.calravio.fourglstudio.proxy.CommonFunctions;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Report;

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
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Duplicate wizard page that determines the source and target report codes, and
 * descriptions
 */
public class DuplicateReportPage extends AbstractNewComponentPage implements Listener {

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
	private FocusListener fc;
	/**
	 * reportRead is true only after checkReportExists has run since the last name edit;
	 * validReport then says whether the name was found free. validReport starts false, but it
	 * counts only while reportRead is set.
	 */
	private boolean reportRead = false;
	private boolean validReport;

	/**
	 * Null when loading fails; the target listeners overwrite its name and description in place.
	 */
	private DR_Report tdeReport = null;

	protected DuplicateReportPage(IResource aResource, ComponentFileType aComponentType) {
		super("selectComponent", "ERP LN Studio Software Component", "Duplicate a Report.", aResource.getProject());
		setSelectedResource(aResource);
		setSwComponentType(aComponentType);
		// The report is read before any control is built, so createControl can fall back to the
		// short form.
		setTde();
	}

	/**
	 * The page is laid out in two columns.
	 * 
	 * @param parent
	 */
	public void createControl(Composite parent) {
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
		// On a read failure only two rows appear; the remaining fields are never created, so
		// validatePage is not called on this path.
		if (getTdeReport() == null) {
			setErrorMessage("Source component " + getSelectedResource().getName() + " could not be read.");
			setPageComplete(false);
			setControl(composite);
			return;
		}
		addSourceComponentCode();
		addSourceDescription();
		addTargetComponentCode();
		addTargetDescription();
		// validatePage reads the source name field and both target fields, so it runs only after
		// all four exist.
		setPageComplete(validatePage());
		setControl(composite);
		if (composite != null) {
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(composite, "com.calravio.fourglstudio.help.DuplicateReportPage");
		}
	}

	/**
	 * Validate source report, new report code, and description
	 * 
	 * @return
	 */
	private boolean validatePage() {
		setErrorMessage(null);
		if (!super.sourceIsValid(getTdeReport())) {
			setErrorMessage("Source component " + txtSourceComponentCode.getText()
					+ " has validation errors. Duplication not allowed. ");
			return false;
		}
		// The limits are taken from the report domain lengths on every validation pass.
		txtTargetComponentCode.setTextLimit(IFourglStudioDomain.reportCode.getLength());
		txtTargetComponentDesc.setTextLimit(IFourglStudioDomain.reportDescription.getLength());
		if (!isValidComponentName(txtTargetComponentCode.getText()))
			return false;
		if (!isValidPackage(txtTargetComponentCode.getText()))
			return false;
		if (!isValidModule(txtTargetComponentCode.getText()))
			return false;
		// Report names need at least six characters: "abcde" (length 5) fails and "abcdef" passes.
		// This step sets no message, so the page simply stays incomplete.
		if (txtTargetComponentCode.getText().length() <= 5)
			return false;
		// A duplicate is reported only when a lookup has run and found the name taken.
		if (isReportRead()) {
			if (!isValidReport()) {
				setErrorMessage("Report " + txtTargetComponentCode.getText() + " already exists.");
				return false;
			}
		}
		// The description is checked last, passing false where the question page passes true.
		if (!isValidComponentDescription(txtTargetComponentDesc.getText(), false))
			return false;

		return true;
	}

	/**
	 * Display the project name
	 */
	private void addProjectName() {
		new Label(composite, SWT.NONE).setText("Project:");
		projectName = new Text(composite, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
		projectName.setText(getSelectedResource().getProject().getName());
		gridData = new GridData(GridData.FILL, GridData.FILL, true, false);
		projectName.setLayoutData(gridData);
	}

	/**
	 * Display component type
	 */
	private void addComponentType() {
		new Label(composite, SWT.NONE).setText("Component Type:");
		componentType = new Text(composite, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
		componentType.setText(getSwComponentType().getItemName());
		gridData = new GridData(GridData.FILL, GridData.FILL, true, false);
		componentType.setLayoutData(gridData);
	}

	/**
	 * Display the source name of the report
	 */
	private void addSourceComponentCode() {
		new Label(composite, SWT.NONE).setText("Source Name:");
		txtSourceComponentCode = new Text(composite, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
		txtSourceComponentCode.setText(tdeReport.name);
		gridData = new GridData(GridData.FILL, GridData.FILL, true, false);
		txtSourceComponentCode.setLayoutData(gridData);
	}

	/**
	 * Display the description of the source report
	 */
	private void addSourceDescription() {
		new Label(composite, SWT.NONE).setText("Source Description:");
		txtSourceComponentDesc = new Text(composite, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
		txtSourceComponentDesc.setText(tdeReport.description);
		gridData = new GridData(GridData.FILL, GridData.FILL, true, false);
		txtSourceComponentDesc.setLayoutData(gridData);
	}

	/**
	 * Get target report code
	 */
	private void addTargetComponentCode() {
		new Label(composite, SWT.NONE).setText("Target &Name:");
		txtTargetComponentCode = new Text(composite, SWT.BORDER | SWT.SINGLE);
		// The name is seeded before the modify listener is added, so no validation fires while the
		// description field does not exist yet.
		txtTargetComponentCode.setText(tdeReport.name);
		gridData = new GridData(GridData.FILL, GridData.FILL, true, false);
		txtTargetComponentCode.setLayoutData(gridData);
		// Adding modify listener
		txtTargetComponentCode.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Any name edit discards an earlier lookup result; validation runs before the text
				// is copied into tdeReport.name.
				setValidReport(false);
				setReportRead(false);
				setPageComplete(validatePage());
				tdeReport.name = txtTargetComponentCode.getText();
			}
		});
		// Initial focus goes here, so leaving the field triggers the existence lookup.
		txtTargetComponentCode.setFocus();
		txtTargetComponentCode.addVerifyListener(getVerifyListener());
		txtTargetComponentCode.addFocusListener(getFocusListener());
	}

	private VerifyListener getVerifyListener() {
		if (vf == null) {
			vf = new VerifyListener() {
				public void verifyText(VerifyEvent e) {
					VerifyText vt = new VerifyText();
					String current = txtTargetComponentCode.getText();
					// Vetoes an edit when the text it would produce does not match the report-code
					// domain; deleting "c" from "abc" (start 2, end 3, empty text) checks "ab".
					e.doit = vt.matchesDomain(current.substring(0, e.start) + e.text + current.substring(e.end),
							IFourglStudioDomain.reportCode);
				}
			};
		}
		return vf;
	}

	private FocusListener getFocusListener() {
		if (fc == null) {
			fc = new FocusListener() {
				public void focusGained(FocusEvent e) {
				}

				public void focusLost(FocusEvent e) {
					// The store is consulted only on focus loss, and the page is then revalidated
					// with the new flags.
					checkReportExists();
					setPageComplete(validatePage());
				}
			};
		}
		return fc;
	}

	/**
	 * Get target description
	 */
	private void addTargetDescription() {
		new Label(composite, SWT.NONE).setText("Target &Description:");
		txtTargetComponentDesc = new Text(composite, SWT.BORDER | SWT.SINGLE);
		txtTargetComponentDesc.setText(tdeReport.description);
		// Adding modify listener
		txtTargetComponentDesc.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setPageComplete(validatePage());
				// Only tdeReport.description is updated; no translation rows are touched here.
				tdeReport.description = txtTargetComponentDesc.getText();
			}
		});

		gridData = new GridData(GridData.FILL, GridData.FILL, true, false);
		txtTargetComponentDesc.setLayoutData(gridData);
	}

	/**
	 * Forces reevaluation of the wizard's finish button
	 * 
	 * @param event
	 */
	public void handleEvent(Event event) {
		setPageComplete(validatePage());
	}

	/**
	 * Get component properties
	 */
	private void setTde() {
		TDEFactory t = new TDEFactory();
		// This cast sits outside the try, so a selected resource that is not an IFile throws from
		// the constructor.
		IFile file = (IFile) getSelectedResource();
		try {
			// Any exception, including a file that is not a report, is printed and leaves
			// tdeReport null.
			setTdeReport((DR_Report) t.getTDEProperties(file));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Get selected resource
	 * 
	 * @return
	 */
	private IResource getSelectedResource() {
		return selectedResource;
	}

	/**
	 * Set selected resource
	 * 
	 * @param selectedProject
	 */
	private void setSelectedResource(IResource selectedProject) {
		selectedResource = selectedProject;
	}

	/**
	 * Get currently selected component type
	 * 
	 * @return
	 */
	private ComponentFileType getSwComponentType() {
		return swComponentType;
	}

	/**
	 * Set component type
	 * 
	 * @param swComponentType
	 */
	private void setSwComponentType(ComponentFileType swComponentType) {
		this.swComponentType = swComponentType;
	}

	public DR_Report getTdeReport() {
		return tdeReport;
	}

	/**
	 * Sets the tdeReport value to the value parameter.
	 * 
	 * @param tdeReport
	 *            The tdeReport to set.
	 */
	public void setTdeReport(DR_Report tdeReport) {
		this.tdeReport = tdeReport;
	}

	private void checkReportExists() {
		// Both flags are set before the lookup, so if the browse throws, the name counts as free
		// and the existence check does not block the page.
		setValidReport(true);
		setReportRead(true);
		ICMStore cmStore = CMFactory.createCMStore(getComponentWizard().getSelectedProject());
		try {
			// The package is derived from the target code by CommonFunctions.getErpPackage, and
			// the light browse asks for report components of that package matching the target
			// name.
			CmBrowseComponents browseComponents = cmStore
					.browseComponents(ComponentFileType.Report.getItemType(), CommonFunctions
							.getErpPackage(txtTargetComponentCode.getText()), txtTargetComponentCode.getText(), IFourglstudioCoreConstants.BROWSE_GET_LIGHT);
			browseComponents.setDefaultSelectionAndFilter();
			browseComponents.setIncludeReportTypeDesign("yes");
			Document browseResponse = browseComponents.execute()
					.getResponseMessageDataAreaAsDocument();
			// The first child of the document's first child is tested; when it is null, the browse
			// returned no entries and the name stays free.
			Node node = browseResponse.getFirstChild().getFirstChild();
			if (node != null) {
				// Only the first "name" element is compared, ignoring case, so a stored "Abc"
				// matches a typed "abc" and marks the name as taken.
				String sessionName = browseResponse.getElementsByTagName("name").item(0).getFirstChild()
						.getNodeValue();
				if (sessionName.equalsIgnoreCase(txtTargetComponentCode.getText())) {
					setValidReport(false);
				}
			}
		} catch (Exception e) {
			// Lookup failures are shown through createMessage together with the exception.
			createMessage("Unable to read report " + txtTargetComponentCode.getText(), e);
		}
	}

	private DuplicateSwComponentWizard getComponentWizard() {
		// The page must be hosted by a DuplicateSwComponentWizard, whose selected project backs
		// the component store.
		return (DuplicateSwComponentWizard) getWizard();
	}

	public boolean isValidReport() {
		return validReport;
	}

	public void setValidReport(boolean validReport) {
		this.validReport = validReport;
	}

	public boolean isReportRead() {
		return reportRead;
	}

	public void setReportRead(boolean reportRead) {
		this.reportRead = reportRead;
	}
}
