/*
 * Collects one new form command from a single page and, on finish, builds a FormCommand with fixed
 * defaults, keeping it in a field that the caller reads through getNewControllerCommand. The
 * controller given at construction is handed to the page and turns the page's combo texts into
 * type and activation indices and a position. The file and editor are only stored and returned.
 * addPages must run before performFinish, because performFinish reads the page's combos and calls
 * the controller.
 */
package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.calravio.fourglstudio.proxy.tde.concrete.FormCommand;
import com.calravio.fourglstudio.proxy.tde.concrete.question;
import com.calravio.fourglstudio.ui.script.ScriptEditor;
import com.calravio.projectserver.ui.ProjectserverPlugin;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class NewFormCommandWizard extends Wizard implements INewWizard {

	private NewFormCommandPage newFormCommandPage;
	private DR_Controller tdeController;
	private FormCommand newControllerCommand;
	private IFile selectedFile;
    private ScriptEditor m_editor = null;
	
	/**
	 * Leaves the controller, file and editor null, so setTdeController must be called before
	 * addPages and performFinish, which both rely on the controller.
	 */
	public NewFormCommandWizard(){  }
	
	public NewFormCommandWizard(DR_Controller tdeController, IFile aFile, ScriptEditor aEditor){
		super();
		this.setTdeController(tdeController);
		this.setSelectedFile(aFile);
        this.m_editor = aEditor;
	}
	
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		setWindowTitle("Create a New Form Command"); //NON-NLS-1
		setDefaultPageImageDescriptor(getImageDescriptor("wizban/open_task.gif"));//$NON-NLS-1$
	}

	public void addPages() {
		// The page gets the controller held at this moment, so a controller set later is not seen
		// by an existing page.
		this.newFormCommandPage = new NewFormCommandPage(this.tdeController);
		addPage(this.newFormCommandPage);
	}
	
	public boolean performFinish() {
		// For the Function and Menu activation types, compared ignoring case, the activation name
		// is lowercased in the combo itself before it is read below, so both name and
		// activationName get the lowercase form; for example "ShowOrder" becomes "showorder".
		if(newFormCommandPage.cmbActivationType.getText().equalsIgnoreCase(FourglstudioEnums.FormCommandActivation.Function.getItemName()) || newFormCommandPage.cmbActivationType.getText().equalsIgnoreCase(FourglstudioEnums.FormCommandActivation.Menu.getItemName())){
			newFormCommandPage.cmbActivationName.setText(newFormCommandPage.cmbActivationName.getText().toLowerCase());
		}
		this.newControllerCommand = new FormCommand();
		this.newControllerCommand.name = newFormCommandPage.cmbActivationName.getText();
		this.newControllerCommand.description = this.newFormCommandPage.strActivationDescription;
		this.newControllerCommand.type = this.tdeController.getFormCommandTypeIndex(this.newFormCommandPage.cmbCommandType.getText());
		// The position comes from the controller's last form command position, and the sequence is
		// set equal to it.
		this.newControllerCommand.setPosition(tdeController.getLastFormCommandPosition());
		this.newControllerCommand.setSequence(this.newControllerCommand.getPosition());
		this.newControllerCommand.setShowOnMenu("true");
		this.newControllerCommand.setActivationName(newFormCommandPage.cmbActivationName.getText());
		this.newControllerCommand.setCommandAvailability(FourglstudioEnums.FormCommandAvailability.Always.getItemIndex());
		this.newControllerCommand.setAuthorizationGroup(FourglstudioEnums.AuthorizationGroup.Display.getItemIndex());
		this.newControllerCommand.setActivationType(this.tdeController.getFormCommandActivationIndex(this.newFormCommandPage.cmbActivationType.getText()));
		this.newControllerCommand.setGroupFieldNr(getGroupFieldNumber());
		// Every new command gets a question object whose name is the empty string.
		question newQuestion = new question();
		newQuestion.setName("");
		this.newControllerCommand.setQuestion(newQuestion);
		this.newControllerCommand.setMultipleExecution(FourglstudioEnums.FormCommandExecute.Once.getItemIndex());
		this.newControllerCommand.setStartModeSession(FourglstudioEnums.FormCommandStartMode.NotApplicable.getItemIndex());
		this.newControllerCommand.setKindOfSession(FourglstudioEnums.KindOfSession.NotApplicable.getItemIndex());
		// Always returns true, so the wizard closes without checks here, and the result is
		// available only through newControllerCommand.
		return true;
	}	
	
	/**
	 * Returns the group field combo text up to its first space; for example "3 Header" gives "3".
	 * With no space, or a space only at index 0, the whole text is returned unchanged, so " 3"
	 * stays " 3".
	 */
	private String getGroupFieldNumber(){
		String strGroup = this.newFormCommandPage.cmbGroupFieldNumber.getText();
		int separatorPosition = this.newFormCommandPage.cmbGroupFieldNumber.getText().indexOf(" ");
		if(separatorPosition > 0){
			strGroup = this.newFormCommandPage.cmbGroupFieldNumber.getText().substring(0, separatorPosition);
		}
		return strGroup;
	}
	
	/**
	 * Get the image descriptor for the file that is 
	 * located in the icons directory.
	 * @param a_name - name of the file.
	 * @return ImageDescriptor for the file. 
	 */
	private ImageDescriptor getImageDescriptor(String a_name) {
		// The name is resolved against the root entry of the ProjectserverPlugin bundle under
		// "icons/", so "wizban/open_task.gif" maps to icons/wizban/open_task.gif there, and a
		// malformed URL yields null.
		String iconPath = "icons/"; //$NON-NLS-1$
		try {
			ProjectserverPlugin plugin = ProjectserverPlugin.getDefault();
			URL installURL = plugin.getBundle().getEntry("/"); //NON-NLS-1$
			URL url = new URL(installURL,	iconPath + a_name);
			return ImageDescriptor.createFromURL(url);
		} catch (MalformedURLException e) {
			return null;
		}
	}
	
	public NewFormCommandPage getNewFormCommandPage() {
		return newFormCommandPage;
	}
	
	public void setNewFormCommandPage(NewFormCommandPage newFormCommandPage) {
		this.newFormCommandPage = newFormCommandPage;
	}

	public DR_Controller getTdeController() {
		return tdeController;
	}

	public void setTdeController(DR_Controller tdeController) {
		this.tdeController = tdeController;
	}

	/**
	 * Null until performFinish has run.
	 */
	public FormCommand getNewControllerCommand() {
		return newControllerCommand;
	}

	public void setNewControllerCommand(FormCommand newCommand) {
		this.newControllerCommand = newCommand;
	}

	public IFile getSelectedFile() {
		return selectedFile;
	}

	public void setSelectedFile(IFile selectedFile) {
		this.selectedFile = selectedFile;
	}

    public ScriptEditor getScriptEditor() {
        return m_editor; 
    }

}
