/*
 * Builds the wizard page that copies a question component. The selected question file is loaded
 * into a DR_Question, and its name and description are shown read-only. Editable target fields are
 * seeded with the same values, and edits to them are written straight back into that loaded
 * object, so it ends up carrying the new name, the new description and the primary-language
 * translation text. Each edit, each focus loss and each external event reruns validatePage, whose
 * result decides whether the page is complete. The duplicate-name check runs only when the target
 * name field loses focus; two flags record whether it has run and what it found, and any name edit
 * clears both.
 */
package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.core.validation.ValidateQuestion;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.fglstudio.VerifyText;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Question;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;
import com.calravio.fourglstudio.proxy.tde.concrete.QuestionTranslation;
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
 * Duplicate wizard page that determines the source and target question codes,
 * and descriptions
 */
public class DuplicateQuestionPage extends AbstractNewComponentPage implements Listener {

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
	 * Reused by every row builder; each one assigns a fresh GridData before applying it, so no two
	 * widgets share one.
	 */
	private GridData gridData;
	/**
	 * Loaded in the constructor and left null when reading fails; the target listeners later
	 * overwrite its name and description in place.
	 */
	private DR_Question tdeQuestion = null;
	private ERPLanguage primaryLanguage;
	/**
	 * Cached listeners, created on first request by getVerifyListener and getFocusListener and
	 * then reused.
	 */
	private VerifyListener vf;
	private FocusListener fc;
	/**
	 * questionRead is true only after checkQuestionExists has run since the last name edit, and
	 * validQuestion then holds whether the name is free; validatePage reports a duplicate only
	 * when the name was read and is not valid.
	 */
	private boolean validQuestion = false;
	private boolean questionRead = false;

	protected DuplicateQuestionPage(IResource aResource, ComponentFileType aComponentType) {
		super("selectComponent", "ERP LN Studio Software Component", "Duplicate a Question.", aResource.getProject());
		setSelectedResource(aResource);
		setSwComponentType(aComponentType);
		// The source file is read here, before any control exists, so createControl can decide
		// whether to build the full form.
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
		// When the source could not be read, only the project and type rows are shown and the page
		// stays incomplete; the source and target fields are never created, so validatePage must
		// not run on this path.
		if (getTdeQuestion() == null) {
			setErrorMessage("Source component " + getSelectedResource().getName() + " could not be read.");
			setPageComplete(false);
			setControl(composite);
			return;
		}
		addSourceComponentCode();
		addSourceDescription();
		addTargetComponentCode();
		addTargetDescription();
		// Validation runs only after all four fields exist, because validatePage reads the source
		// name field and both target fields.
		setPageComplete(validatePage());
		setControl(composite);
		if (composite != null) {
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(composite, "com.calravio.fourglstudio.help.DuplicateQuestionPage");
		}
	}

	/**
	 * Validate source question, new question code, and description
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private boolean validatePage() {
		// Clearing first means that a later check returning false without a message of its own
		// leaves the finish button disabled with no error shown.
		setErrorMessage(null);
		if (!super.sourceIsValid(getTdeQuestion())) {
			setErrorMessage("Source component " + txtSourceComponentCode.getText()
					+ " has validation errors. Duplication not allowed. ");
			return false;
		}
		// The text limits are reapplied from the domain lengths on every pass.
		txtTargetComponentCode.setTextLimit(IFourglStudioDomain.questionCode.getLength());
		txtTargetComponentDesc.setTextLimit(IFourglStudioDomain.questionDescription.getLength());
		if (!isValidComponentName(txtTargetComponentCode.getText()))
			return false;
		if (!isValidPackage(txtTargetComponentCode.getText()))
			return false;
		// Names of one or two characters are rejected: "ab" has length 2 and fails, while "abc"
		// passes this step.
		if (txtTargetComponentCode.getText().length() <= 2)
			return false;
		// The existence result counts only while questionRead is set, that is, after a focus-loss
		// check and before the next name edit.
		if (isQuestionRead()) {
			if (!isValidQuestion()) {
				setErrorMessage("Question " + txtTargetComponentCode.getText() + " already exists.");
				return false;
			}
		}
		// Any description problem blocks the page, and setProblemMarkers puts its text into the
		// error message.
		List<Problem> l_list = ValidateQuestion.validateDescriptionAndGetResults(txtTargetComponentDesc.getText(),
				ProblemOrigin.QuestionDescription);
		setProblemMarkers(l_list);
		if (l_list.size() > 0)
			return false;
		if (!isValidComponentDescription(txtTargetComponentDesc.getText(), true))
			return false;
		return true;
	}

	/**
	 * Report the problem markers
	 * 
	 * @param problems
	 */
	private void setProblemMarkers(List<Problem> problems) {
		Iterator<Problem> it = problems.listIterator();
		String problemText;
		Problem problem;
		ProblemOrigin problemOrigin;
		while (it.hasNext()) {
			problem = it.next();
			problemText = problem.getProblemText();
			problemOrigin = problem.getProblemOrigin();
			// Only the two question origins are handled and problems of any other origin are
			// skipped; each handled problem overwrites the previous message, so the last one in
			// the list is the one shown.
			switch (problemOrigin) {
			case QuestionName:
				setErrorMessage(problemText);
				break;
			case QuestionDescription:
				setErrorMessage(problemText);
			}
		}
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
	 * Display the source name of the question
	 */
	private void addSourceComponentCode() {
		new Label(composite, SWT.NONE).setText("Source Name:");
		txtSourceComponentCode = new Text(composite, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
		txtSourceComponentCode.setText(tdeQuestion.name);
		gridData = new GridData(GridData.FILL, GridData.FILL, true, false);
		txtSourceComponentCode.setLayoutData(gridData);
	}

	/**
	 * Display the description of the source question
	 */
	private void addSourceDescription() {
		new Label(composite, SWT.NONE).setText("Source Description:");
		txtSourceComponentDesc = new Text(composite, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
		txtSourceComponentDesc.setText(tdeQuestion.description);
		gridData = new GridData(GridData.FILL, GridData.FILL, true, false);
		txtSourceComponentDesc.setLayoutData(gridData);
	}

	/**
	 * Get target question code
	 */
	private void addTargetComponentCode() {
		new Label(composite, SWT.NONE).setText("Target &Name:");
		txtTargetComponentCode = new Text(composite, SWT.BORDER | SWT.SINGLE);
		// The source name is set before the modify listener is attached, so this seeding triggers
		// no validation, which would fail here because the description field does not exist yet.
		txtTargetComponentCode.setText(tdeQuestion.name);
		// Adding modify listener
		txtTargetComponentCode.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Any edit discards an earlier existence check; validation runs before the new
				// text is copied into tdeQuestion.name.
				setValidQuestion(false);
				setQuestionRead(false);
				setPageComplete(validatePage());
				tdeQuestion.name = txtTargetComponentCode.getText();
			}
		});
		// Gives the target name the initial keyboard focus, so leaving it fires the focus-lost
		// existence check.
		txtTargetComponentCode.setFocus();
		txtTargetComponentCode.addVerifyListener(getVerifyListener());
		txtTargetComponentCode.addFocusListener(getFocusListener());
		gridData = new GridData(GridData.FILL, GridData.FILL, true, false);
		txtTargetComponentCode.setLayoutData(gridData);
	}

	private VerifyListener getVerifyListener() {
		if (vf == null) {
			vf = new VerifyListener() {
				public void verifyText(VerifyEvent e) {
					VerifyText vt = new VerifyText();
					String current = txtTargetComponentCode.getText();
					// Rebuilds the text as it would be after the edit and vetoes the edit when
					// that text does not match the question-code domain. For example, with current
					// text "abc", typing "d" at the end gives start = end = 3 and the candidate
					// "abcd", while replacing "b" (start 1, end 2) with "x" gives "axc".
					e.doit = vt.matchesDomain(current.substring(0, e.start) + e.text + current.substring(e.end),
							IFourglStudioDomain.questionCode);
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

					// The store lookup runs only here, not on each keystroke; the page is then
					// revalidated with its result.
					checkQuestionExists();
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
		// The limit is set before seeding, so the seeded description is held to the domain length
		// from the start.
		txtTargetComponentDesc.setTextLimit(IFourglStudioDomain.questionDescription.getLength());
		txtTargetComponentDesc.setText(tdeQuestion.description);
		// Adding modify listener
		txtTargetComponentDesc.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Validation runs first; then the text is copied into tdeQuestion and into the
				// primary-language translation row.
				setPageComplete(validatePage());
				tdeQuestion.description = txtTargetComponentDesc.getText();
				updatePrimaryDescription(txtTargetComponentDesc.getText());
			}
		});

		gridData = new GridData(GridData.FILL, GridData.FILL, true, false);
		txtTargetComponentDesc.setLayoutData(gridData);
	}

	/**
	 * Update the description in the question translation for the primary language
	 * 
	 * @param aDescription
	 */
	@SuppressWarnings("unchecked")
	private void updatePrimaryDescription(String aDescription) {
		// The project properties are re-read on every call, so the primary language follows the
		// current project setting.
		ProjectProperties properties = new ProjectProperties(getSelectedResource().getProject().getName());
		primaryLanguage = properties.getPrimaryLanguage();
		List tdeTrans = tdeQuestion.getQuestionTranslation();
		if (null != tdeTrans) {
			Iterator transIterator = tdeTrans.listIterator();
			QuestionTranslation row;
			while (transIterator.hasNext()) {
				row = (QuestionTranslation) transIterator.next();
				// Only the first translation row whose language equals the primary language code
				// is updated; with no match, or with a null list, the translations stay unchanged.
				if (primaryLanguage.getLanguageCode().equals(row.getLanguage())) {
					row.setDescription(aDescription);
					break;
				}
			}
		}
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
		// getSelectedResource must return an IFile; this cast sits outside the try, so another
		// resource type throws from the constructor.
		IFile file = (IFile) getSelectedResource();
		try {
			// Read failures are printed and leave tdeQuestion null, including a file that is not a
			// question, since that cast is inside the try; createControl then reports the source
			// as unreadable.
			setTdeQuestion((DR_Question) t.getTDEProperties(file));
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

	public DR_Question getTdeQuestion() {
		return tdeQuestion;
	}

	private void checkQuestionExists() {
		// questionRead marks that a check has run, and validQuestion ends up as the inverse of
		// whether the project store already holds a question with this name.
		setValidQuestion(true);
		setQuestionRead(true);
		ICMStore cmStore = CMFactory.createCMStore(getComponentWizard().getSelectedProject());
		if (!cmStore.exists(ComponentFileType.Question, txtTargetComponentCode.getText(), true)) {
			setValidQuestion(true);
		} else {
			setValidQuestion(false);
		}
	}

	/**
	 * Sets the tdeQuestion value to the value parameter.
	 * 
	 * @param tdeQuestion
	 *            The tdeQuestion to set.
	 */
	public void setTdeQuestion(DR_Question tdeQuestion) {
		this.tdeQuestion = tdeQuestion;
	}

	private DuplicateSwComponentWizard getComponentWizard() {
		// The page must be hosted by a DuplicateSwComponentWizard, whose selected project backs
		// the existence check.
		return (DuplicateSwComponentWizard) getWizard();
	}

	public boolean isValidQuestion() {
		return validQuestion;
	}

	public void setValidQuestion(boolean validQuestion) {
		this.validQuestion = validQuestion;
	}

	public boolean isQuestionRead() {
		return questionRead;
	}

	public void setQuestionRead(boolean questionRead) {
		this.questionRead = questionRead;
	}
}
