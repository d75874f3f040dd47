package com.calravio.fourglstudio.core.debug;

import com.calravio.fourglstudio.core.debug.model.IFourglStackFrame;
import com.calravio.fourglstudio.core.source.ComponentId;

import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.model.IStackFrame;

/**
 * Source element for a frame whose component was identified but whose workspace file was not
 * found.
 */
public class FourglSourceNotFoundInStackframe extends ComponentId {
    // kept to notify when source is found
    private IStackFrame frame = null;

    public FourglSourceNotFoundInStackframe( IProject project, String componentName, String type ) {
        super(project, componentName, type );
    }

    /**
     * Sets frame.
     * @param frame The frame to set.
     */
    public void setStackFrame(IStackFrame frame) {
        this.frame = frame;
    }

    /**
     * Returns the frame.
     * @return IStackFrame
     */
    private IStackFrame getStackFrame() {
        return this.frame;
    }

    /**
     * Asks the frame to refresh once the source becomes available. Does nothing if no frame was
     * set.
     */
    public void resolved() {
        if( getStackFrame() != null ){
            ((IFourglStackFrame)getStackFrame()).contentChanged();
        }
    }    
}
