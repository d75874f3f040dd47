package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller;

import org.eclipse.jface.viewers.TreeViewer;

/**
 * Drop of a form command within the form commands tree: moves it before or after another command, or
 * under the command it is dropped on; the form commands of the session follow the tree.
 */
public class FormCommandTreeDropAdapter extends ControllerTreeDropAdapter {

	private final DR_Controller m_controller;

	public FormCommandTreeDropAdapter(TreeViewer viewer, DR_Controller controller) {
		super(viewer, FormCommandTransfer.getInstance(), true);
		m_controller = controller;
	}

	protected void nodeMoved() {
		FormCommandContentProvider provider = (FormCommandContentProvider) ((TreeViewer) getViewer()).getContentProvider();
		m_controller.Form.updateTde(m_controller, provider.getInvisibleRoot().getChildren());
	}
}
