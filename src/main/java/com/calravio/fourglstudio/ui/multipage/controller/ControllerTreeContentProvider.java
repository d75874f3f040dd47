package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglstudio.proxy.tde.concrete.ControllerTree;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content of the trees of the session editor pages: the children of an invisible root node, which
 * initialize() makes anew and gives as the input of the viewer.
 *
 * @param <T> the type of the root node
 */
abstract class ControllerTreeContentProvider<T extends ControllerTree> implements ITreeContentProvider {

	private T m_invisibleRoot;

	/**
	 * @return a new, empty root node
	 */
	protected abstract T createRoot();

	/**
	 * Makes a new, empty root node
	 *
	 * @return the root node, the input of the viewer
	 */
	public T initialize() {
		m_invisibleRoot = createRoot();
		return m_invisibleRoot;
	}

	public T getInvisibleRoot() {
		return m_invisibleRoot;
	}

	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	public Object[] getChildren(Object parentElement) {
		return ((ControllerTree) parentElement).getChildren();
	}

	public Object getParent(Object element) {
		return ((ControllerTree) element).getParent();
	}

	public boolean hasChildren(Object element) {
		return ((ControllerTree) element).hasChildren();
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
