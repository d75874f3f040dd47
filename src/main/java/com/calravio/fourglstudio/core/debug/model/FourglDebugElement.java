package com.calravio.fourglstudio.core.debug.model;

import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IMemoryBlock;

/**
 * Base of the elements of the 4GL debug model (target, thread, stack frame,
 * variable, value). Disconnecting and storage retrieval are not supported.
 */
public abstract class FourglDebugElement extends FourglDebugNotification implements IFourglDebugElement {

	/**
	 * Creates an element of the given debug target.
	 * 
	 * @param target
	 *            the debug target, or <code>null</code> for the target itself
	 */
	public FourglDebugElement(IFourglDebugTarget target) {
		super(target);
	}

	/*
	 * @see org.eclipse.debug.core.model.IDebugElement#getModelIdentifier()
	 */
	public String getModelIdentifier() {
		return IFourglDebugModelConstants.DEBUG_MODEL;
	}

	/*
	 * @see com.calravio.fourglstudio.core.debug.model.IFourglDebugElement#getProject()
	 */
	public IProject getProject() {
		return ((IFourglDebugTarget) getDebugTarget()).getProject();
	}

	public boolean canDisconnect() {
		return false;
	}

	public void disconnect() throws DebugException {
		notSupported(Messages.getString("FourglDebugElement.DisconnectNotSupported"), null); //$NON-NLS-1$
	}

	public boolean isDisconnected() {
		return false;
	}

	public boolean supportsStorageRetrieval() {
		return false;
	}

	public IMemoryBlock getMemoryBlock(long startAddress, long length) throws DebugException {
		notSupported(Messages.getString("FourglDebugElement.StorageRetrievalNotSupported"), null); //$NON-NLS-1$
		return null;
	}
}
