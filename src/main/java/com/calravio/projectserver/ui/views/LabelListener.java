/*
 * Supplies one SWT listener that closes the shell holding a label: on mouse down or mouse exit it
 * disposes the label's shell, and it ignores every other event type. The constructor builds the
 * listener once, and getLabelListner returns that same instance on every call.
 */
package com.calravio.projectserver.ui.views;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class LabelListener {

    private Listener labelListener = null;

    public LabelListener() {
        setLabelListener();
    }

    private void setLabelListener() {
        labelListener = new Listener() {
            public void handleEvent(Event event) {
                // The cast means the listener must be registered only on Label widgets.
                Label label = (Label) event.widget;
                Shell shell = label.getShell();
                switch (event.type) {
                    case SWT.MouseDown:
                    case SWT.MouseExit:
                        shell.dispose();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * @return the listener that disposes the label's shell on mouse down or mouse exit
     */
    public Listener getLabelListner() {
        return labelListener;
    }


}
