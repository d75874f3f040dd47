package com.calravio.fourglstudio.ui.multipage.library;

import com.calravio.fourglstudio.core.validation.ValidateLibrary;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Module;
import com.calravio.fourglstudio.proxy.tde.concrete.ModuleRelationship;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.multipage.AbstractComponentFormPage;
import com.calravio.fourglstudio.ui.multipage.LibrarySection;
import com.calravio.fourglstudio.ui.multipage.LicenseSection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.Section;

/**
 * The "Overview" page of the library editor.
 *
 */
public class LibraryOverview extends AbstractComponentFormPage
{
  private static final String TITLE = "Library";

  private static final String TITLE_GEN = "General Information";
  private static final String TITLE_KWD = "Keywords";

  private static final String TITLE_HPL = "Library:";

  private static final String CLASS_NAME = "OverviewPage";

  // Component Constants for User Interface
  private static final String LABEL_TIV = "Tools Interface Version:";
  private static final String LABEL_CF = "Compile Flags:";
  private static final String LABEL_SKEY = "Search Key ";
  private static final String LABEL_TYPE = "Library Type:";
  private static final String LABEL_DESCR = "Description:";

  private FormText frmLibraryName;

  // Overview Fields
  private Text txtDescription;
  private Text txtSearchKey1;
  private Text txtSearchKey2;
  private Text txtSearchKey3;
  private Text txtCompileFlags;
  private Text txtTIV;

  private FormText keywordSectionMessage;
  private FormText overviewSectionMessage;
  private LibrarySection librarySection;
  private LicenseSection licenseSection;

  private CCombo lstSourceType;
  private DR_Module m_tdeModule;

  /**
   * getTDE() must return a DR_Module, or the cast throws ClassCastException.
   */
  public LibraryOverview(FormEditor editor, String id, String title)
  {
    super(editor, id, title);
    m_tdeModule = (DR_Module) super.getTDE();
  }

  /**
   * Add the form parts
   */
  protected void addParts(Composite parent, IManagedForm managedForm)
  {
    // form and toolkit are base-class fields that every create method below reads, so they are set
    // first.
    super.form = managedForm.getForm();
    super.toolkit = managedForm.getToolkit();
    super.form.setText(TITLE);

    // General Information Section
    Composite comp = form.getBody();
    // Sections stack in call order. The library section must exist before setProblemMarkers runs,
    // because that method uses it without a null check.
    createOverviewSection(comp);

    // Keywords Section
    createKeywordsSection(form.getBody());

    // Libraries Section
    createLibrariesSection(form.getBody());
    
    // License Server Section
    createLicenseSection(form.getBody());
    
    //Set values of fields and their defaults.  This method is called after
    //all UI elements are created so that we don't get Null pointer exceptions.
    initPage();

    //Set any problem markers.
    setProblemMarkers(getEditor().getProblems());
  }

  /**
   * Called at creation and from fileChanged to reload every field from the module. Modify
   * listeners are switched off around the fill and switched back on at the end.
   */
  private void initPage()
  {
    this.setEnabledModifyListeners(false);
    
    // Each create method catches its own exceptions, so a field whose creation failed stays null
    // and is skipped here.
    if (null != txtDescription)
    {
      txtDescription.setText(m_tdeModule.getDescription());
    }

    if (null != txtSearchKey1)
    {
      txtSearchKey1.setText(m_tdeModule.getSearchKey1());
    }

    if (null != txtSearchKey2)
    {
      txtSearchKey2.setText(m_tdeModule.getSearchKey2());
    }

    if (null != txtSearchKey3)
    {
      txtSearchKey3.setText(m_tdeModule.getSearchKey3());
    }

    if (null != txtCompileFlags)
    {
      txtCompileFlags.setText(m_tdeModule.getCompileFlags());
    }
    
    if (null != txtTIV)
    {
      txtTIV.setText(m_tdeModule.getToolsInterfaceVersion());
    }

    if (null != lstSourceType)
    {
      // Items are reset on every reload before the current library type name is shown.
      ArrayList<String> types = DR_Module.getAllowedLibraryTypeValues();
      String[] t = new String[types.size()];
      types.toArray(t);
      lstSourceType.setItems(t);
      lstSourceType.setText(m_tdeModule.Source.getLibraryTypeName());
    }

    if (null != licenseSection)
    {
      licenseSection.setDefaults();
    }
    
    // Guarantees a non-null relationship list before it is handed to the library section.
    this.setModuleRelationship();
    if (null != librarySection)
    {
      librarySection.setModuleRelationships(m_tdeModule.ModuleRelationship);
      librarySection.addLibraries();
    }
    
    this.setEnabledModifyListeners(true);
  
  }
  
  /**
   * Sets problem markers for the current page
   */
  public void setProblemMarkers(List<Problem> lstProblems)
  {
    //Reset the message text for the sections
    this.setErrorMessage(keywordSectionMessage, null);
    this.setErrorMessage(overviewSectionMessage, null);
    this.setErrorMessage(librarySection.getLinkedLibrariesSectionMessage(), null);
    TreeItem trItem;

    for (Iterator iter = lstProblems.listIterator(); iter.hasNext();)
    {
      Problem problem = (Problem) iter.next();

      //Get the problem text.
      String problemText = problem.getProblemText();

      switch (problem.getProblemOrigin())
      {
        case LibraryName:
          super.setErrorMessage(overviewSectionMessage, problemText);
          break;
        case LibraryDesc:
          super.setErrorMessage(overviewSectionMessage, problemText);
          break;
        case TIV:
          super.setErrorMessage(overviewSectionMessage, problemText);
          break;
        case ModuleRel:
          super.setErrorMessage(librarySection.getLinkedLibrariesSectionMessage(), problemText);
          // The problem index is mapped to a tree row. SWT getItem throws if that row is outside
          // the tree's top-level items.
          trItem = librarySection.getTblLibraries().getItem(librarySection.getRelatedLineNumber(problem.getProblemIndex()));
          trItem.setImage(FourglstudioUiPlugin.getImage("error.gif"));
          break;
        // Component source problems appear as a warning, not an error.
        case ComponentSource:
          super.setWarningMessage(overviewSectionMessage, problemText);
          break;
        default:
          break;
      }
    }

    // Reflow with changed set to true so that added or cleared messages resize the layout.
    form.reflow(true);
  }

  /*-------------------------------------------------------
  >> Create the widgets on the page.
  -------------------------------------------------------*/

  /**
   * Create the visual Overview Section
   */
  private void createOverviewSection(Composite aComposite)
  {
    Section section = toolkit.createSection(aComposite, Section.TITLE_BAR);
    GridData gd = new GridData(GridData.FILL, GridData.FILL, true, true);
    section.setLayoutData(gd);
    section.setText(TITLE_GEN);
    section.setClient(getOverviewSection(section));
  }

  /**
   * Create the visual Keywords Section
   */
  private void createKeywordsSection(Composite aComposite)
  {
    Section section = toolkit.createSection(aComposite, Section.TITLE_BAR);
    GridData gd = new GridData(GridData.FILL, GridData.FILL, true, true);
    section.setLayoutData(gd);
    section.setText(TITLE_KWD);
    section.setClient(getKeywordsSection(section));
  }

  /**
   * Create the visual License Section
   */
  private void createLicenseSection(Composite aComposite)
  {
    licenseSection = new LicenseSection(aComposite, m_tdeModule, this);
  }

  /**
   * Create the General Information section of the library.
   * 
   * @param section
   * @return Composite - Returns the section to the parent method.
   */
  private Composite getOverviewSection(Section section)
  {
    Composite sectionClient = toolkit.createComposite(section);

    GridLayout layout = new GridLayout();
    layout.numColumns = 2;
    sectionClient.setLayout(layout);
    GridData gd = new GridData(GridData.FILL, GridData.FILL, true, false);
    sectionClient.setLayoutData(gd); 

    // Section error message
    overviewSectionMessage = super.createFormText(sectionClient);

    // Controls
    createNameEntry(sectionClient);
    createDescriptionEntry(sectionClient);
    createLibraryTypeEntry(sectionClient);
    createCompileFlagsEntry(sectionClient);
    createTIVEntry(sectionClient);

    toolkit.paintBordersFor(sectionClient);

    return sectionClient;
  }

  /**
   * Create the keywords Section of the library. Keywords can be useful when categorizing libraries.
   * 
   * @param section
   * @return Composite - Returns the section to the parent method.
   */
  private Composite getKeywordsSection(Section section)
  {
    Composite sectionClient = toolkit.createComposite(section);

    GridLayout layout = new GridLayout();
    layout.numColumns = 2;
    layout.makeColumnsEqualWidth = false;

    sectionClient.setLayout(layout);

    // Section error message
    keywordSectionMessage = super.createFormText(sectionClient);

    // Controls
    txtSearchKey1 = createSearchKeyEntry(sectionClient, 1);
    txtSearchKey2 = createSearchKeyEntry(sectionClient, 2);
    txtSearchKey3 = createSearchKeyEntry(sectionClient, 3);

    toolkit.paintBordersFor(sectionClient);

    return sectionClient;
  }

  /**
   * Create the Libraries Section of the library
   * 
   * @param aComposite
   */
  private void createLibrariesSection(Composite aComposite)
  {
    // The list must be non-null before LibrarySection receives it.
    this.setModuleRelationship();
    librarySection = new LibrarySection(aComposite, m_tdeModule.ModuleRelationship, this);
  }

  /**
   * Only a null list is replaced. An existing list, even an empty one, is kept.
   */
  private void setModuleRelationship()
  {
    if (null == m_tdeModule.ModuleRelationship)
    {
      List<ModuleRelationship> modRels = new ArrayList<ModuleRelationship>();
      m_tdeModule.setLinkedLibraries(modRels);
    } 
  }

  /** 
   * Static Text label with field name as text and a form text field to the right 
   * 
   * @param parent
   */
  private void createNameEntry(Composite parent)
  {
    super.createLabel(parent, TITLE_HPL);
    frmLibraryName = super.createFormText(parent, m_tdeModule.getName());
    GridData gd = new GridData(GridData.FILL, GridData.FILL, true, false);
    frmLibraryName.setLayoutData(gd);
  }

  /** 
   * Description entry; validated when focus is lost
   * 
   * @param parent
   */
  private void createDescriptionEntry(Composite parent)
  {
    //Static text label with field name as text and a text field to
    //the right of it.
    try
    {
      txtDescription = super.createTextBox(parent, LABEL_DESCR, IFourglStudioDomain.domainDescription);

      // The description is stored and validated only when focus leaves the field, not on each
      // keystroke. The page markers are then rebuilt.
      txtDescription.addFocusListener(new FocusListener()
      {
        public void focusGained(FocusEvent e)
        {
          //Nothing is implemented here.
        }

        public void focusLost(FocusEvent e)
        {
          m_tdeModule.setDescription(txtDescription.getText());
          ((ValidateLibrary) getEditor().getTdeValidationFactory()).validateDescription(txtDescription.getText());
          setProblemMarkers(getEditor().getProblems());
        }
      });

      // set up the input field sizing
      GridData gd = new GridData(GridData.FILL, GridData.CENTER, true, false);
      txtDescription.setLayoutData(gd);
    }
    catch (Exception ce)
    {
      FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", 0, CLASS_NAME + ": " + ce.getMessage(), ce));
    }
  }

  /** Dropdown box of library types */
  private void createLibraryTypeEntry(Composite parent)
  {
    try
    {
      // Text label followed by a read-only combo box to the right of it.
      lstSourceType = super.createComboBox(parent, LABEL_TYPE, FourglstudioEnums.ComboBoxType.LibraryType, SWT.READ_ONLY);
      
      // For source type "16" the combo is disabled and no listener is attached, so the type cannot
      // be changed here. A null sourceType throws here, is logged, and leaves the combo without
      // layout data.
      if(m_tdeModule.Source.sourceType.equalsIgnoreCase("16"))
      {
        lstSourceType.setEnabled(false);
      }else
      {
        lstSourceType.addModifyListener(new ModifyListener()
        {
          public void modifyText(ModifyEvent e)
          {
            // Stores the library type by its displayed name.
            m_tdeModule.Source.setLibraryTypeName(lstSourceType.getText());
          }
        });
      }
      
      // set up the input field sizing
      GridData gd = new GridData(GridData.FILL, GridData.CENTER, true, false);
      lstSourceType.setLayoutData(gd);
    }
    catch (Exception ce)
    {
      FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", 0, CLASS_NAME + ": " + ce.getMessage(), ce));
    }
  }

  /** 
   * Search key entry; writes to search key 1, 2 or 3 of the module
   * 
   * @param parent
   * @param key
   * @return the created text field
   */
  private Text createSearchKeyEntry(Composite parent, final int key)
  {
    // Text label followed by field name as text and a text field
    // to the right of it.
    final Text txtSearchKey = super.createTextBox(parent, LABEL_SKEY + key + ":", IFourglStudioDomain.SearchKey);
    // Writes to the module on every change, with no validation. Values of key other than 1, 2 or 3
    // write nothing. Unlike the other entries there is no try/catch, so failures propagate to
    // getKeywordsSection.
    txtSearchKey.addModifyListener(new ModifyListener()
    {
      public void modifyText(ModifyEvent e)
      {
        if (key == 1) m_tdeModule.setSearchKey1(txtSearchKey.getText());
        if (key == 2) m_tdeModule.setSearchKey2(txtSearchKey.getText());
        if (key == 3) m_tdeModule.setSearchKey3(txtSearchKey.getText());
      }
    });

    // set up the input field sizing
    GridData gd = new GridData(GridData.FILL, GridData.CENTER, true, false);
    txtSearchKey.setLayoutData(gd);

    return txtSearchKey;
  }

  /** 
   * CFLAGS - Compile Flags
   * 
   * @param parent
   */
  private void createCompileFlagsEntry(Composite parent)
  {
    //Static text label with field name as text and a text field to
    //the right of the widget.
    try
    {
      txtCompileFlags = super.createTextBox(parent, LABEL_CF, IFourglStudioDomain.compileFlags);
      // Compile flags are written on every change and never validated on this page.
      txtCompileFlags.addModifyListener(new ModifyListener()
      {
        public void modifyText(ModifyEvent e)
        {
          m_tdeModule.setCompileFlags(txtCompileFlags.getText());
        }
      });

      // set up the input field sizing
      GridData gd = new GridData(GridData.FILL, GridData.CENTER, true, false);
      txtCompileFlags.setLayoutData(gd);
    }
    catch (Exception ce)
    {
      FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", 0, CLASS_NAME + ": " + ce.getMessage(), ce));
    }
  }

  /** 
   * TIV - Tools Interface Version
   * 
   * @param parent
   */
  private void createTIVEntry(Composite parent)
  {
    //Static text label with field name as text and a text field to
    // the right of it.
    try
    {
      txtTIV = super.createTextBox(parent, LABEL_TIV, IFourglStudioDomain.toolsInterfaceVersion);
      txtTIV.addFocusListener(new FocusListener()
      {
        public void focusGained(FocusEvent e)
        {
          //Not implemented.
        }
        public void focusLost(FocusEvent e)
        {

          // validateTIV takes no argument, so the value is stored in the module before validation
          // runs.
          m_tdeModule.setToolsInterfaceVersion(txtTIV.getText());
          ((ValidateLibrary) getEditor().getTdeValidationFactory()).validateTIV();
          setProblemMarkers(getEditor().getProblems());
        }
      });

      // set up the input field sizing
      GridData gd = new GridData(GridData.FILL, GridData.CENTER, true, false);
      txtTIV.setLayoutData(gd);
    }
    catch (Exception ce)
    {
      FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", 0, CLASS_NAME + ": " + ce.getMessage(), ce));
    }
  }

  /**
   * Reloads all fields from the module. Problem markers are not refreshed here.
   */
  public void fileChanged()
  {
    initPage();
  }

}
