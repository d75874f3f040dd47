package com.calravio.projectserver.ui.internal;

import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.infor.erpln.jca.bdeclient.BdeFilter.Expression;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//----------------------------------------------------------------------------
/**
 * This is a model class for a SoftwareProject
 */
public class SoftwareProject
{
  /**
   * Each field holds the raw text of one response element; if that element has no text, the setter
   * is skipped and the field keeps its previous value, which starts as null.
   */
  private String softwareProjectName;

  private String softwareProjectDescription;

  private String softwareProjectApplication;

  private String softwareProjectDocumentation;

  private String softwareProjectRequirementID;

  private String softwareProjectRuntimeAddress;

  private String softwareProjectDevelopmentAddress;

  private String softwareProjectDevelopmentEnvironment;

  private String softwareProjectStatus;

  private String softwareProjectVersionID;

  private String softwareProjectIsPartialEndAllowed;

  private String softwareProjectIsSharingActivitiesAllowed;

  private String softwareProjectIntegrationWithPMC;

  private String softwareTaskName;

  private String softwareTaskOwner;

  /**
   * setProperties only appends to this list and never clears it, so loading twice into one object
   * keeps the tasks from both responses.
   */
  private List<SoftwareTask> swpTasks = new ArrayList<SoftwareTask> ();

  /**
   * Starts true, so an object that was never loaded still reports that it exists; a fault or a
   * response without projectName clears it, and nothing sets it back to true.
   */
  private boolean m_exists = true;

  /**
   * Only the methods that call connectionOK first can set this; the full loaders never do, so for
   * them a failed connection shows up only through the response.
   */
  private boolean m_badConnection = false;

  // ------------------------------------------------------------------------
  /**
   * Check if the Software Project still exists
   * 
   * @return true if exists, false otherwise
   */
  public boolean exist ()
  {
    return m_exists;
  }

  // ------------------------------------------------------------------------
  /**
   * Check if no valid connection to Infor ERPLN could be established
   * 
   * @return true if the connection failed, false otherwise
   */
  public boolean badConnection ()
  {
    return m_badConnection;
  }

  // ------------------------------------------------------------------------
  /**
   * Set data in this object from the SoftwareProject based on the
   * given SoftwareProjectName
   * 
   * @param aSoftwareProject
   */
  public void setSoftwareProjectForProject (String aSoftwareProject)
  {
    // A fault and a project that is not found both end the same way, with exist() returning false;
    // callers cannot tell the two apart.
    ShowSoftwareProject swProject = new ShowSoftwareProject();
    swProject.setProjectName(aSoftwareProject);
    ResponseMessage rspMessage = swProject.execute();

    // Check for a fault
    if (rspMessage.hasFault())
    {
      m_exists = false;
      return;
    }

    // Now set the information in the softwareproject
    if (!setProperties(rspMessage))
    {
      m_exists = false;
      return;
    }
  }

  // ------------------------------------------------------------------------
  /**
   * Set data in this object from the SoftwareProject based on the
   * given labelUUID
   * 
   * @param activityUUID
   */
  public void setSoftwareProject (String activityUUID)
  {
    // The given value is matched against labelUUID, not against a field named activityUUID.
    ListSoftwareProject listProject = new ListSoftwareProject();

    BdeFilter filter = listProject.getBdeFilter();
    Expression fe = filter.createComparisonEqual("labelUUID", activityUUID);
    listProject.addFilter(fe);
    ResponseMessage rspMessage = listProject.execute();

    // Check for a fault
    if (rspMessage.hasFault())
    {
      m_exists = false;
      return;
    }

    // Now set the information in the softwareproject
    if (!setProperties(rspMessage))
    {
      m_exists = false;
      return;
    }
  }

  // ------------------------------------------------------------------------
  /**
   * Set data in this object from the SoftwareProjects based on the
   * given ProjectName and activityName
   * 
   * @param projectName
   * @param activityName
   */
  public void setSoftwareProjectBasedOnActivty (String projectName, String activityName)
  {
    String nameCorrectLength = null;

    // Only the first 16 characters of the activity name are used for matching
    if (activityName.length() > 16)
      nameCorrectLength = activityName.substring(0, 16);
    else
      nameCorrectLength = activityName;

    // The project is fixed by name; the filter below only narrows which tasks come back with it.
    ShowSoftwareProject showProject = new ShowSoftwareProject();
    showProject.setProjectName(projectName);
    // The idea is to find all tasks for this project that (for instance) start with the
    // given name.
    BdeFilter filter = showProject.getBdeFilter();
    Expression feGEq = filter.createComparisonGreaterOrEqual("taskName", nameCorrectLength);
    // With activityName "ABCDEFGHIJKLMNOPQ", the prefix is "ABCDEFGHIJKLMNOP" and the range runs
    // from that prefix to "ABCDEFGHIJKLMNOP_999". Under plain character ordering this takes in the
    // prefix itself and names such as "ABCDEFGHIJKLMNOP_001".
    Expression feLEq = filter.createComparisonLessOrEqual("taskName", nameCorrectLength + "_999");
    Expression feAnd = filter.createLogicalAnd(feGEq, feLEq);
    showProject.addFilter(feAnd);

    ResponseMessage rspMessage = showProject.execute();

    // Check for a fault
    if (rspMessage.hasFault())
    {
      m_exists = false;
      return;
    }

    // Now set the information in the softwareproject
    if (!setProperties(rspMessage))
    {
      m_exists = false;
      return;
    }
  }

  // ------------------------------------------------------------------------
  /**
   * Set a limited number of fields in this object from the SoftwareProject based on the
   * given labelUUID
   * 
   * @param activityUUID
   */
  public void setSoftwareProjectLight (String activityUUID)
  {
    // The connection is checked before any query is built, so a failed connection returns here
    // with m_exists left untouched.
    ListSoftwareProject listProject = new ListSoftwareProject();

    // Check if we can make a valid connection
    if (!listProject.connectionOK())
    {
      m_badConnection = true;
      return;
    }

    // Select 2 fields only
    listProject.addSelection("projectName");
    // Only these two fields come back, so only the project name and application are updated; every
    // other field keeps what it held before.
    listProject.addSelection("applicationServer");

    BdeFilter filter = listProject.getBdeFilter();
    Expression fe = filter.createComparisonEqual("labelUUID", activityUUID);
    listProject.addFilter(fe);

    ResponseMessage rspMessage = listProject.execute();

    // Check for a fault
    if (rspMessage.hasFault())
    {
      m_exists = false;
      return;
    }

    // Now set the information in the softwareproject
    Document docSwProject = rspMessage.getResponseMessageDataAreaAsDocument();

    // Project name
    if (docSwProject.getElementsByTagName("projectName").item(0) == null)
    { // No document found
      m_exists = false;
      return;
    }
    // The presence check above only proves the element is there; an empty projectName still leaves
    // the name unchanged, and exist() stays true.
    Node node = docSwProject.getElementsByTagName("projectName").item(0).getFirstChild();
    if (node != null)
      setSoftwareProjectName(node.getNodeValue());

    // Project applicationServer
    node = docSwProject.getElementsByTagName("applicationServer").item(0).getFirstChild();
    if (node != null)
      setSoftwareProjectApplication(node.getNodeValue());
  }

  // ------------------------------------------------------------------------
  /**
   * Fill a  string with project and activity combinations in softwareProject (through
   * relatedProjectName and relatedActivityName)
   * 
   * @param projectName
   * @param activityName
   */
  public String setParentActivities (String projectName, String activityName)
  {
    // This starts as null so the first entry gets no leading separator, and so the result stays
    // null when nothing matches.
    String parentActivityName = "";
    String parentProjectName = "";
    String parentActivities = null;

    ListSoftwareProject listProject = new ListSoftwareProject();

    // Check if we can make a valid connection
    if (!listProject.connectionOK())
    {
      // This is the same null as for a fault or no match; callers must ask badConnection() to tell
      // them apart.
      m_badConnection = true;
      return null;
    }

    // Select only 2 fields
    listProject.addSelection("projectName");
    listProject.addSelection("taskName");

    BdeFilter filter = listProject.getBdeFilter();
    // This selects the software projects whose related project and related activity are both the
    // given pair.
    Expression fpe = filter.createComparisonEqual("relatedProjectName", projectName);
    Expression fae = filter.createComparisonEqual("relatedActivityName", activityName);
    Expression feAnd = filter.createLogicalAnd(fpe, fae);
    listProject.addFilter(feAnd);
    ResponseMessage rspMessage = listProject.execute();

    // Check for a fault
    if (rspMessage.hasFault())
    {
      // Unlike the other loaders, a fault here returns null and leaves m_exists unchanged.
      return null;
    }

    // Now set the information in the softwareProject and corresponding tasks
    Document docSwProject = rspMessage.getResponseMessageDataAreaAsDocument();
    if (docSwProject != null)
    {
      Node node;

      // Get all projects
      NodeList projectNodes = docSwProject.getElementsByTagName("SoftwareProject");
      if (projectNodes == null) return null;

      // Each SoftwareProject element gives one project name, and its Task elements are searched
      // only inside that element, so each task is paired with its own project.
      for (int i = 0; i < projectNodes.getLength(); i++)
      {
        Element prjElement = (Element) projectNodes.item(i);
        // Get projectName
        node = prjElement.getElementsByTagName("projectName").item(0).getFirstChild();
        parentProjectName = node.getNodeValue();

        // Get all tasks
        NodeList activityNodes = prjElement.getElementsByTagName("Task");
        if (activityNodes != null)
          for (int j = 0; j < activityNodes.getLength(); j++)
          {
            Element actElement = (Element) activityNodes.item(j);
            // Get activityName
            node = actElement.getElementsByTagName("taskName").item(0).getFirstChild();
            parentActivityName = node.getNodeValue();
            // Entries are joined in document order, for example "T1[P1], T2[P1], T3[P2]".
            if (parentActivities == null)
              parentActivities = parentActivityName + "[" + parentProjectName + "]";
            else
              parentActivities = parentActivities + ", " + parentActivityName + "[" + parentProjectName + "]";
          }
      }
    }
    return parentActivities;
  }

  // ------------------------------------------------------------------------
  /**
   * Set a limited number of fields in this object from the SoftwareTask based on the
   * given labelUUID
   * 
   * @param activityUUID
   */
  public void setSoftwareTaskLight (String activityUUID)
  {
    // This follows the same order as setSoftwareProjectLight: check the connection, pick the
    // fields, filter on labelUUID, then read the first match.
    ListSoftwareProject listProject = new ListSoftwareProject();

    // Check if we can make a valid connection
    if (!listProject.connectionOK())
    {
      m_badConnection = true;
      return;
    }

    // Select only 2 fields
    listProject.addSelection("taskName");
    listProject.addSelection("assignedTo");

    BdeFilter filter = listProject.getBdeFilter();
    Expression fe = filter.createComparisonEqual("labelUUID", activityUUID);
    listProject.addFilter(fe);
    ResponseMessage rspMessage = listProject.execute();

    // Check for a fault
    if (rspMessage.hasFault())
    {
      m_exists = false;
      return;
    }

    // Now set the information in the softwareProject and corresponding tasks
    Document docSwProject = rspMessage.getResponseMessageDataAreaAsDocument();

    // Task name
    if (docSwProject.getElementsByTagName("taskName").item(0) == null)
    { // No document found
      m_exists = false;
      return;
    }
    // An empty taskName leaves the task name unchanged while exist() stays true.
    Node node = docSwProject.getElementsByTagName("taskName").item(0).getFirstChild();
    if (node != null)
      setSoftwareTaskName(node.getNodeValue());

    // Assigned to
    node = docSwProject.getElementsByTagName("assignedTo").item(0).getFirstChild();
    if (node != null)
      setSoftwareTaskOwner(node.getNodeValue());
  }

  // ------------------------------------------------------------------------
  /**
   * Get Property getSoftwareProjectApplication
   */
  public String getSoftwareProjectApplication ()
  {
    return softwareProjectApplication;
  }

  // ------------------------------------------------------------------------
  /**
   * Set Property setSoftwareProjectApplication
   * 
   * @param softwareProjectApplication
   */
  public void setSoftwareProjectApplication (String softwareProjectApplication)
  {
    this.softwareProjectApplication = softwareProjectApplication;
  }

  // ------------------------------------------------------------------------
  /**
   * Get Property getSoftwareProjectDescription
   */
  public String getSoftwareProjectDescription ()
  {
    return softwareProjectDescription;
  }

  // ------------------------------------------------------------------------
  /**
   * Set Property setSoftwareProjectDescription
   * 
   * @param softwareProjectDescription
   */
  public void setSoftwareProjectDescription (String softwareProjectDescription)
  {
    this.softwareProjectDescription = softwareProjectDescription;
  }

  // ------------------------------------------------------------------------
  /**
   * Get Property getSoftwareProjectDevelopmentAddress
   */
  public String getSoftwareProjectDevelopmentAddress ()
  {
    return softwareProjectDevelopmentAddress;
  }

  // ------------------------------------------------------------------------
  /**
   * Set Property setSoftwareProjectDevelopmentAddress
   * 
   * @param softwareProjectDevelopmentAddress
   */
  public void setSoftwareProjectDevelopmentAddress (String softwareProjectDevelopmentAddress)
  {
    this.softwareProjectDevelopmentAddress = softwareProjectDevelopmentAddress;
  }

  // ------------------------------------------------------------------------
  /**
   * Get Property getSoftwareProjectDevelopmentEnvironment
   */
  public String getSoftwareProjectDevelopmentEnvironment ()
  {
    return softwareProjectDevelopmentEnvironment;
  }

  // ------------------------------------------------------------------------
  /**
   * Set Property setSoftwareProjectDevelopmentEnvironment
   * 
   * @param softwareProjectDevelopmentEnvironment
   */
  public void setSoftwareProjectDevelopmentEnvironment (String softwareProjectDevelopmentEnvironment)
  {
    this.softwareProjectDevelopmentEnvironment = softwareProjectDevelopmentEnvironment;
  }

  // ------------------------------------------------------------------------
  /**
   * Get Property getSoftwareProjectDocumentation
   */
  public String getSoftwareProjectDocumentation ()
  {
    return softwareProjectDocumentation;
  }

  // ------------------------------------------------------------------------
  /**
   * Set Property setSoftwareProjectDocumentation
   * 
   * @param softwareProjectDocumentation
   */
  public void setSoftwareProjectDocumentation (String softwareProjectDocumentation)
  {
    this.softwareProjectDocumentation = softwareProjectDocumentation;
  }

  // ------------------------------------------------------------------------
  /**
   * Get Property getSoftwareProjectName
   */
  public String getSoftwareProjectName ()
  {
    return softwareProjectName;
  }

  // ------------------------------------------------------------------------
  /**
   * Set Property setSoftwareProjectName
   * 
   * @param softwareProjectName
   */
  public void setSoftwareProjectName (String softwareProjectName)
  {
    this.softwareProjectName = softwareProjectName;
  }

  // ------------------------------------------------------------------------
  /**
   * Get Property getSoftwareProjectRequirementID
   */
  public String getSoftwareProjectRequirementID ()
  {
    return softwareProjectRequirementID;
  }

  // ------------------------------------------------------------------------
  /**
   * Set Property setSoftwareProjectRequirementID
   * 
   * @param softwareProjectRequirementID
   */
  public void setSoftwareProjectRequirementID (String softwareProjectRequirementID)
  {
    this.softwareProjectRequirementID = softwareProjectRequirementID;
  }

  // ------------------------------------------------------------------------
  /**
   * Get Property getSoftwareProjectRuntimeAddress
   */
  public String getSoftwareProjectRuntimeAddress ()
  {
    return softwareProjectRuntimeAddress;
  }

  // ------------------------------------------------------------------------
  /**
   * Set Property setSoftwareProjectRuntimeAddress
   * 
   * @param softwareProjectRuntimeAddress
   */
  public void setSoftwareProjectRuntimeAddress (String softwareProjectRuntimeAddress)
  {
    this.softwareProjectRuntimeAddress = softwareProjectRuntimeAddress;
  }

  // ------------------------------------------------------------------------
  /**
   * Get Property getSoftwareProjectStatus
   */
  public String getSoftwareProjectStatus ()
  {
    return softwareProjectStatus;
  }

  // ------------------------------------------------------------------------
  /**
   * Set Property setSoftwareProjectStatus
   * 
   * @param softwareProjectStatus
   */
  public void setSoftwareProjectStatus (String softwareProjectStatus)
  {
    this.softwareProjectStatus = softwareProjectStatus;
  }

  // ------------------------------------------------------------------------
  /**
   * Get Property getSoftwareProjectVersionID
   */
  public String getSoftwareProjectVersionID ()
  {
    return softwareProjectVersionID;
  }

  // ------------------------------------------------------------------------
  /**
   * Set Property setSoftwareProjectVersionID
   * 
   * @param softwareProjectVersionID
   */
  public void setSoftwareProjectVersionID (String softwareProjectVersionID)
  {
    this.softwareProjectVersionID = softwareProjectVersionID;
  }

  // ------------------------------------------------------------------------
  /**
   * Get Property getSoftwareTaskName
   */
  public String getSoftwareTaskName ()
  {
    return softwareTaskName;
  }

  // ------------------------------------------------------------------------
  /**
   * Set Property setSoftwareTaskName
   * 
   * @param softwareTaskName
   */
  public void setSoftwareTaskName (String softwareTaskName)
  {
    this.softwareTaskName = softwareTaskName;
  }

  // ------------------------------------------------------------------------
  /**
   * Get Property getSoftwareTaskOwner
   */
  public String getSoftwareTaskOwner ()
  {
    return softwareTaskOwner;
  }

  // ------------------------------------------------------------------------
  /**
   * Set Property setSoftwareTaskOwner
   * 
   * @param softwareTaskOwner
   */
  public void setSoftwareTaskOwner (String softwareTaskOwner)
  {
    this.softwareTaskOwner = softwareTaskOwner;
  }

  // ------------------------------------------------------------------------
  /**
   * Get Property getSoftwareProjectTasks
   * 
   * 
   * @return List of SoftwareProjectTasks
   */
  public List<SoftwareTask> getSoftwareProjectTasks ()
  {
    // The list itself is returned, so changes a caller makes to it are seen by this object.
    return swpTasks;
  }

  // ------------------------------------------------------------------------
  /**
   * Get the open Software Project activities
   * 
   * 
   * @return List of Open SoftwareProjectTasks
   */
  public List<SoftwareTask> getOpenTasks ()
  {
    // Each call builds a new list in task order; the task objects in it are the same ones held in
    // swpTasks.
    List<SoftwareTask> openTasks = new ArrayList<SoftwareTask> ();
    // Take only open activities
    for (Iterator it = swpTasks.listIterator(); it.hasNext();)
    {
      SoftwareTask swTask = (SoftwareTask) it.next();
      if (swTask.isOpenTask())
        openTasks.add(swTask);
    }
    return openTasks;
  }

  // ------------------------------------------------------------------------
  private boolean setProperties (ResponseMessage rspMessage)
  {
    // Now set the information in the softwareProject and corresponding tasks
    Document docSwProject = rspMessage.getResponseMessageDataAreaAsDocument();

    // Project name
    if (docSwProject.getElementsByTagName("projectName").item(0) == null)
    { // No document found
      // This is the only way this method reports failure; a response that contains a projectName
      // element counts as found.
      return false;
    }
    // The project name must be read before the runtime and development addresses, since both are
    // built from it: " MyProj " gives "MyProj_rt" and "MyProj_dev". Every later lookup takes
    // item(0) directly, so the response is expected to carry each of these elements, even if
    // empty.
    Node node = docSwProject.getElementsByTagName("projectName").item(0).getFirstChild();
    // A projectName element with no text child gives null here.
    if (node != null)
      setSoftwareProjectName(node.getNodeValue());

    // Project Description
    node = docSwProject.getElementsByTagName("projectDescription").item(0).getFirstChild();
    if (node != null)
      setSoftwareProjectDescription(node.getNodeValue());

    // Project RequirementID
    node = docSwProject.getElementsByTagName("projectRequirementID").item(0).getFirstChild();
    if (node != null)
      setSoftwareProjectRequirementID(node.getNodeValue());

    // Project RuntimeAddress
    setSoftwareProjectRuntimeAddress(softwareProjectName.trim() + "_rt");
    // Project DevelopmentAddress
    setSoftwareProjectDevelopmentAddress(softwareProjectName.trim() + "_dev");
    // Project DevelopmentEnvironment
    node = docSwProject.getElementsByTagName("developmentEnvironment").item(0).getFirstChild();
    if (node != null)
      setSoftwareProjectDevelopmentEnvironment(node.getNodeValue());
    // Project Documentation
    node = docSwProject.getElementsByTagName("projectDocumentation").item(0).getFirstChild();
    if (node != null)
      setSoftwareProjectDocumentation(node.getNodeValue());
    // Project applicationServer
    node = docSwProject.getElementsByTagName("applicationServer").item(0).getFirstChild();
    if (node != null)
      setSoftwareProjectApplication(node.getNodeValue());
    // Project Status
    node = docSwProject.getElementsByTagName("projectStatus").item(0).getFirstChild();
    if (node != null)
      setSoftwareProjectStatus(node.getNodeValue());
    // Project VersionID
    node = docSwProject.getElementsByTagName("projectVersionID").item(0).getFirstChild();
    if (node != null)
      setSoftwareProjectVersionID(node.getNodeValue());
    // Project IsPartialEndAllowed
    node = docSwProject.getElementsByTagName("isPartialEndAllowed").item(0).getFirstChild();
    if (node != null)
      setSoftwareProjectIsPartialEndAllowed(node.getNodeValue());
    // Project IsSharingActivitiesAllowed
    node = docSwProject.getElementsByTagName("isSharingActivitiesAllowed").item(0).getFirstChild();
    if (node != null)
      setSoftwareProjectIsSharingActivitiesAllowed(node.getNodeValue());
    // Project IntegrationWithPMC
    node = docSwProject.getElementsByTagName("integrationWithPMC").item(0).getFirstChild();
    if (node != null)
      setSoftwareProjectIntegrationWithPMC(node.getNodeValue());

    // Get all tasks
    NodeList nodeList = docSwProject.getElementsByTagName("Task");
    // Task elements are taken from the whole document and appended after any tasks already held.
    for (int i = 0; i < nodeList.getLength(); i++)
    {
      // The lookups for each task are scoped to its own element, so one task never reads the
      // fields of another.
      SoftwareTask l_task = new SoftwareTask();
      Element l_taskElement = (Element) nodeList.item(i);

      // Task TaskName
      node = l_taskElement.getElementsByTagName("taskName").item(0).getFirstChild();
      if (node != null)
        l_task.setSoftwareTaskName(node.getNodeValue());
      // Task taskDescription
      node = l_taskElement.getElementsByTagName("taskDescription").item(0).getFirstChild();
      if (node != null)
        l_task.setSoftwareTaskDescription(node.getNodeValue());
      // Task Status
      node = l_taskElement.getElementsByTagName("taskStatus").item(0).getFirstChild();
      if (node != null)
        l_task.setStatus(node.getNodeValue());
      // Task VersionID
      node = l_taskElement.getElementsByTagName("taskVersionID").item(0).getFirstChild();
      if (node != null)
        l_task.setSoftwareTaskVersionID(node.getNodeValue());
      // Add task to project
      swpTasks.add(l_task);
    }
    return true;
  }

  // ------------------------------------------------------------------------
  /**
   * Set Property setSoftwareProjectTasks
   * 
   * @param swpTasks
   */
  public void setSoftwareProjectTasks (List<SoftwareTask> swpTasks)
  {
    // This replaces the list reference; later loads append to the list passed in here.
    this.swpTasks = swpTasks;
  }

  // ------------------------------------------------------------------------
  /**
   * Get Property getSoftwareProjectIsPartialEndAllowed
   */
  public String getSoftwareProjectIsPartialEndAllowed ()
  {
    return softwareProjectIsPartialEndAllowed;
  }

  // ------------------------------------------------------------------------
  /**
   * Set Property setSoftwareProjectIsPartialEndAllowed
   * 
   * @param softwareProjectIsPartialEndAllowed
   */
  public void setSoftwareProjectIsPartialEndAllowed (String softwareProjectIsPartialEndAllowed)
  {
    this.softwareProjectIsPartialEndAllowed = softwareProjectIsPartialEndAllowed;
  }

  // ------------------------------------------------------------------------
  /**
   * Get Property getSoftwareProjectIsSharingActivitiesAllowed
   */
  public String getSoftwareProjectIsSharingActivitiesAllowed ()
  {
    return softwareProjectIsSharingActivitiesAllowed;
  }

  // ------------------------------------------------------------------------
  /**
   * Set Property setSoftwareProjectIsSharingActivitiesAllowed
   * 
   * @param softwareProjectIsSharingActivitiesAllowed
   */
  public void setSoftwareProjectIsSharingActivitiesAllowed (String softwareProjectIsSharingActivitiesAllowed)
  {
    this.softwareProjectIsSharingActivitiesAllowed = softwareProjectIsSharingActivitiesAllowed;
  }

  // ------------------------------------------------------------------------
  /**
   * Get Property getSoftwareProjectIntegrationWithPMC
   */
  public String getSoftwareProjectIntegrationWithPMC ()
  {
    return softwareProjectIntegrationWithPMC;
  }

  // ------------------------------------------------------------------------
  /**
   * Set Property setSoftwareProjectIntegrationWithPMC
   * 
   * @param softwareProjectIntegrationWithPMC
   */
  public void setSoftwareProjectIntegrationWithPMC (String softwareProjectIntegrationWithPMC)
  {
    this.softwareProjectIntegrationWithPMC = softwareProjectIntegrationWithPMC;
  }

}
