/*
 * Builds the SWT controls of the application dialog on two-column grid layouts.
 * getApplicationGroup makes a two-column group, and each field method adds a label and then its
 * input to that group, so each call fills one label-plus-control row and the call order sets the
 * row order. getUseSCM takes a whole row, while getTabFolder and getDocumentation place their
 * controls on a composite the caller passes.
 */
package com.calravio.fourglstudio.internal.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Creates the controls of the application dialog.
 */
public class ApplicationLayout 
{
	/**
	 * Overwritten by each getGridData call; every control still gets its own GridData because a
	 * new one is built each time.
	 */
	private GridData gridData;

	public Group getApplicationGroup(Composite composite)
	{
		Group appGroup = new Group(composite,SWT.NONE);
		appGroup.setText("Application");
		GridLayout groupAppLayout = new GridLayout();
		groupAppLayout.numColumns = 2;
		appGroup.setLayout(groupAppLayout);
		GridData groupAppData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		// Spanning two columns lets the group take a full row when the parent composite also uses
		// a two-column GridLayout.
		groupAppData.horizontalSpan = 2;
		appGroup.setLayoutData(groupAppData);

		return appGroup;
	}

	public Text getApplicationName(Group aGroup)
	{
		// The label is created before the text so they fall into columns one and two of the same
		// row; the & sets the mnemonic that moves focus to the following text.
		new Label(aGroup,SWT.NONE).setText("&Name:");
		Text appName = new Text(aGroup, SWT.SINGLE | SWT.BORDER);
		appName.setToolTipText("Application Name uniquely identifies an Application within a Development Environment.");
		appName.setLayoutData(getGridData(200));
		// The limit of 30 matches the length rule in ApplicationValidate.isValidApplicationName.
		appName.setTextLimit(30);

		return appName;
	}

	public Text getApplicationNameAsLabel(Group aGroup)
	{
		new Label(aGroup,SWT.NONE).setText("Name:");
		// Read-only display of the name, so it gets no tooltip, mnemonic or text limit.
		Text appName = new Text(aGroup, SWT.SINGLE | SWT.READ_ONLY | SWT.BORDER);
		appName.setLayoutData(getGridData(200));

		return appName;
	}

	public Text getApplicationDescription(Group aGroup)
	{
		new Label(aGroup,SWT.NONE).setText("De&scription:");
		Text appDesc = new Text(aGroup,SWT.SINGLE | SWT.BORDER);
		appDesc.setToolTipText("Short description of the Application.");
		appDesc.setLayoutData(getGridData(200));
		// The limit of 50 matches the length rule in
		// ApplicationValidate.isValidApplicationDescription.
		appDesc.setTextLimit(50);

		return appDesc;
	}

	public Combo getRelease(Group aGroup)
	{
		new Label(aGroup,SWT.NONE).setText("&Release:");
		// READ_ONLY lets the user only pick an existing item, and no items are added here.
		Combo release = new Combo(aGroup,SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
		release.setToolTipText("The Release of the Application; a Release can be used by one Application only.");
		release.setLayoutData(getGridData(200));

		return release;
	}

	public Combo getBase(Group aGroup)
	{
		new Label(aGroup,SWT.NONE).setText("&Base:");
		Combo base = new Combo(aGroup,SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
		base.setToolTipText("The Application this Application is based on.");
		base.setLayoutData(getGridData(200));

		return base;
	}

	public Button getUseSCM(Group aGroup)
	{
		Button chkUseSCM = new Button(aGroup, SWT.CHECK);
		chkUseSCM.setText("Use SCM");
		chkUseSCM.setToolTipText("The software components of this Application are kept under Software Configuration Management.");
		GridData gridBtnData = new GridData();
		// The check box has no label, so it spans both columns to keep the later label/field pairs
		// aligned.
		gridBtnData.horizontalSpan = 2;
		chkUseSCM.setLayoutData(gridBtnData);

		return chkUseSCM;
	}

	public CTabFolder getTabFolder(Composite composite)
	{
		CTabFolder tabFolder = new CTabFolder(composite, SWT.TOP | SWT.BORDER);
		GridData tabFolderData = new GridData(GridData.FILL_BOTH);
		tabFolderData.horizontalSpan = 2;
		// Initial preferred height; FILL_BOTH lets the folder grow beyond it.
		tabFolderData.heightHint = 200;
		tabFolder.setLayoutData(tabFolderData);

		return tabFolder;
	}

	public Text getDocumentation(Composite composite)
	{
		Text fullText = new Text(composite, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
		fullText.setToolTipText("Detailed description of the Application.");
		GridData gridDocData = new GridData(GridData.FILL_BOTH);
		gridDocData.widthHint = 300;
		fullText.setLayoutData(gridDocData);

		return fullText;
	}

	/**
	 * Returns a fresh GridData with only widthHint set; every single-line field here asks for 200.
	 */
	private GridData getGridData(int size)
	{
		gridData = new GridData();
		gridData.widthHint = size;
		return gridData;
	}
}
