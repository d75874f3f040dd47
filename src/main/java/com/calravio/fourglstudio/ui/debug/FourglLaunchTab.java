package com.calravio.fourglstudio.ui.debug;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * A tab of the launch configuration of a 4GL session: a column of labels and fields; each change of a
 * field updates which fields are enabled and the dialog.
 */
abstract class FourglLaunchTab extends AbstractLaunchConfigurationTab implements Listener
{
	/**
	 * Creates the tab's composite of two columns as its control.
	 */
	protected Composite composite(Composite p_parent)
	{
		Composite composite = new Composite(p_parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		setControl(composite);
		return composite;
	}

	/**
	 * Adds a check box over both columns, or over the first when p_span is 1.
	 */
	protected Button check(Composite p_parent, String p_label, int p_span)
	{
		Button check = new Button(p_parent, SWT.CHECK);
		check.setText(p_label);
		check.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, p_span, 1));
		check.addListener(SWT.Selection, this);
		return check;
	}

	/**
	 * Adds a text field, with a label before it when p_label is not null.
	 */
	protected Text text(Composite p_parent, String p_label)
	{
		if (p_label != null)
			new Label(p_parent, SWT.NONE).setText(p_label);
		Text text = new Text(p_parent, SWT.BORDER);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		text.addListener(SWT.Modify, this);
		return text;
	}

	/**
	 * Enables the fields that the values of the others allow.
	 */
	protected abstract void enable();

	public void handleEvent(Event p_event)
	{
		enable();
		updateLaunchConfigurationDialog();
	}
}
