/*
 * Builds the multi-page editor for one controller: addPages creates the overview, script, UI,
 * form-commands and documentation pages and adds them in index order around a source page and a
 * TDE page, then setDefaultPage opens the page tied to the first validation problem. The
 * satellites page is not created in addPages; addSatellitePage inserts it later at its reserved
 * index. Saving first lets the program page take in script changes, then defers to the base
 * editor.
 */
package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.multipage.AbstractFourglEditor;
import com.calravio.fourglstudio.ui.multipage.DocumentPage;
import com.calravio.fourglstudio.ui.script.ScriptEditor;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Multi-page editor for controllers
 *
 */
public class ControllerEditor extends AbstractFourglEditor
{

  public ControllerEditor()
  {
    super("com.calravio.fourglstudio.help.SessionEditor");
  }

  /**
   * Prefixes every message this class logs.
   */
  private final String CLASS_NAME = "ControllerEditor";

  /**
   * Page ids; setDefaultPage passes them to setActivePage to pick the start page.
   */
  private final String CONTROLLER_OVERVIEW_ID = "OVERVIEW";
  private final String CONTROLLER_PROGRAM_ID = "PROGRAM";
  private final String CONTROLLER_UI_ID = "UI";
  private final String CONTROLLER_FORM_ID = "FORMCOMMANDS";
  private final String CONTROLLER_SATELLITE_ID = "SATELLITES";
  private final String CONTROLLER_DOC_ID = "DOCUMENTATION";

  /**
   * Tab labels; the character after each & serves as the SWT mnemonic.
   */
  private final String CONTROLLER_OVERVIEW = "O&verview";
  private final String CONTROLLER_PROGRAM = "&Script";
  private final String CONTROLLER_UI = "User &Interface";
  private final String CONTROLLER_FORM_COMMANDS = "Form Co&mmands";
  private final String CONTROLLER_SATELLITES = "Sate&llite Sessions";
  private final String CONTROLLER_DOC = "Doc&umentation";

  /**
   * These assume the satellites page is present: without it the documentation page sits at 5 and
   * the TDE page at 6, and inserting satellites at 5 shifts them to 6 and 7.
   */
  private final int OVERVIEW_PAGE_INDEX = 0;
  private final int PROGRAM_PAGE_INDEX = 1;
  private final int SOURCE_PAGE_INDEX = 2;
  private final int UI_PAGE_INDEX = 3;
  private final int FORMCOMMANDS_PAGE_INDEX = 4;
  private final int SATELLITES_PAGE_INDEX = 5;
  private final int DOCUMENTATION_PAGE_INDEX = 6;
  private final int TECHDOC_PAGE_INDEX = 7;

  /**
   * These stay null when addPages returns early, and satellitesPage stays null until
   * addSatellitePage runs.
   */
  private ControllerEditorOverview overviewPage;
  private ControllerEditorProgram programPage;
  private ControllerEditorFormCommands formCommandsPage;
  private ControllerEditorSatellites satellitesPage = null;
  private ControllerEditorUi uiPage;
  private DocumentPage documentPage;

  protected void addPages()
  {
    // When this returns true, no pages are built and setDefaultPage is skipped, so the page fields
    // keep their null values.
    if (checkSourceAndSetPage()) return;
    // Add the overview page
    overviewPage = new ControllerEditorOverview(this, CONTROLLER_OVERVIEW_ID, CONTROLLER_OVERVIEW);
    // Add the program page
    programPage = new ControllerEditorProgram(this, CONTROLLER_PROGRAM_ID, CONTROLLER_PROGRAM);
    // Add the UI page
    uiPage = new ControllerEditorUi(this, CONTROLLER_UI_ID, CONTROLLER_UI);
    // Add the Form Commands page
    formCommandsPage = new ControllerEditorFormCommands(this, CONTROLLER_FORM_ID, CONTROLLER_FORM_COMMANDS);
    // Add the doc page
    documentPage = new DocumentPage(this, CONTROLLER_DOC_ID, CONTROLLER_DOC);

    try
    {
      // Order of adding items is critical - should follow parallel constants above.
      addPage(overviewPage);
      addPage(programPage);
      addSourcePage();
      addPage(uiPage);
      addPage(formCommandsPage);
      addPage(documentPage);
      addTDEPage();

    }
    catch (CoreException ce)
    {
      // A failing addPage skips every later add in the block; the error is logged and
      // setDefaultPage still runs.
      FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", 0, CLASS_NAME + ": " + ce.getMessage(), ce));
    }

    setDefaultPage();
  }
  
  protected void setDefaultPage()
  {
    
    // Validation runs first so that getProblems reflects the current controller.
    super.validateTDE();
    List<Problem> lstProblems = super.getProblems();
    
    // Only the first problem decides the page; with no problems, the active page is left as it is.
    if(lstProblems.size() > 0)
    {
      Problem problem = lstProblems.get(0);
      switch (problem.getProblemOrigin())
      {
        case SessionName:     
          super.setActivePage(CONTROLLER_OVERVIEW_ID);
          break;
        case TIV:
        case LibraryName:
          super.setActivePage(CONTROLLER_PROGRAM_ID);
          break;
        case QuestionName:
          super.setActivePage(CONTROLLER_FORM_ID);
          break;
        case ReportName:
          super.setActivePage(CONTROLLER_UI_ID);
          break;
        // This targets the satellites id, which exists only after addSatellitePage has inserted
        // that page.
        case SatSession:
          super.setActivePage(CONTROLLER_SATELLITE_ID);
          break;
        case SyncSession:
          super.setActivePage(CONTROLLER_OVERVIEW_ID);
          break;
        // Any other origin leaves the active page unchanged.
        default:
          break;
      }
    }       
  }

  public void addSatellitePage()
  {
    try
    {
      // The field is assigned before addPage, so it stays set even if the insert throws; any
      // exception is logged, not rethrown.
      satellitesPage = new ControllerEditorSatellites(this, CONTROLLER_SATELLITE_ID, CONTROLLER_SATELLITES);
      // Inserting at index 5 pushes the documentation and TDE pages up by one, to 6 and 7.
      addPage(SATELLITES_PAGE_INDEX, satellitesPage);
    }
    catch (Exception e)
    {
      FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", 0, CLASS_NAME + ": " + e.getMessage(), e));
    }
  }

  public ControllerEditorOverview getOverviewPage()
  {
    return overviewPage;
  }

  public void setOverviewPage(ControllerEditorOverview overviewPage)
  {
    this.overviewPage = overviewPage;
  }

  public ControllerEditorUi getUiPage()
  {
    return uiPage;
  }

  public void setUiPage(ControllerEditorUi uiPage)
  {
    this.uiPage = uiPage;
  }

  public void setFormCommandsPage(ControllerEditorFormCommands formCommandsPage)
  {
    this.formCommandsPage = formCommandsPage;
  }

  public ControllerEditorFormCommands getFormCommandsPage()
  {
    return formCommandsPage;
  }

  public ControllerEditorSatellites getSatellitesPage()
  {
    return satellitesPage;
  }

  public void setSatellitesPage(ControllerEditorSatellites satellitesPage)
  {
    this.satellitesPage = satellitesPage;
  }

  public ControllerEditorProgram getProgramPage()
  {
    return programPage;
  }

  public void setProgramPage(ControllerEditorProgram programPage)
  {
    this.programPage = programPage;
  }

  /**
   * Returns false only when sourceType matches the NoEngine item index, ignoring case. A missing
   * module, source or sourceType counts as enabled. tdeController itself must not be null.
   */
  public boolean isEnabledForThreeGLScriptType(DR_Controller tdeController)
  {
    if (null == tdeController.DR_Module || null == tdeController.DR_Module.Source || null == tdeController.DR_Module.Source.sourceType)
    {
      return true;
    }
        
    if (tdeController.DR_Module.Source.sourceType.equalsIgnoreCase(FourglstudioEnums.ScriptType.NoEngine.getItemIndex()))
    {
      return false;
    }
    
    return true;
  }
  
  @Override
  public ScriptEditor getScriptEditor()
  {
    return super.getScriptEditor();
  }

  @Override
  public void doSave(IProgressMonitor monitor) 
  { 
     // Let the program page pick up script changes before saving
     if (programPage != null) programPage.fileChanged();
     // The base save runs even when programPage is null, which is the case when addPages returned
     // early.
     super.doSave(monitor);
  }
  
}
