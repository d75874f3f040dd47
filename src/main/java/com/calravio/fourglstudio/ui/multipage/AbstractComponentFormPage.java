package com.calravio.fourglstudio.ui.multipage;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.projectserver.ProjectProperties;

import org.eclipse.ui.forms.editor.FormEditor;

/**
 * Base of the form pages of the component editors (AbstractFourglEditor): gives the pages the
 * component edited and the state of its file.
 */
public abstract class AbstractComponentFormPage extends AbstractStudioFormPage {

	public AbstractComponentFormPage(FormEditor editor, String id, String title) {
		super(editor, id, title);
	}

	public AbstractFourglEditor getEditor() {
		return (AbstractFourglEditor) super.getEditor();
	}

	/**
	 * @return the component edited by the editor of this page
	 */
	public TDEProperties getTDE() {
		return getEditor().getTDE();
	}

	/**
	 * @return whether the component file is checked out in the activity
	 */
	public boolean isCheckedOut() {
		return CMFactory.createCMLocalRegistry(getFile()).isCheckedout(getFile());
	}

	/**
	 * @return whether the development environment of the activity is a development machine
	 */
	public boolean isDevMachine() {
		return new ProjectProperties(getFile().getProject()).isDevMachine();
	}

	/**
	 * @param componentCode a component of the package
	 * @return the highest tools interface version of the package of the component, null when unknown
	 */
	public Integer getMaxTiv(String componentCode) {
		return BseRuntimeFactory.createBseRuntime(getFile()).getMaxTIV(componentCode);
	}
}
