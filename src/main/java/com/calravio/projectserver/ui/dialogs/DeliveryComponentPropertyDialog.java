/*
 * A JFace Dialog subclass whose protected constructor and both overrides only pass through to the
 * Dialog defaults, giving the standard empty dialog area and default button handling.
 */
package com.calravio.projectserver.ui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class DeliveryComponentPropertyDialog extends Dialog
{
    protected DeliveryComponentPropertyDialog(Shell parentShell)
    {
        super(parentShell);
    }
    
    protected void buttonPressed(int buttonId)
    {
        super.buttonPressed(buttonId);
    }
    
    protected Control createDialogArea(Composite parent)
    {
        return super.createDialogArea(parent);
    }    
}
