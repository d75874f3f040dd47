package com.calravio.fourglcm.baanscm;

import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.infor.erpln.jca.connectivity.BdeManager;
import com.calravio.fourglcm.core.model.Component;
import com.calravio.fourglcm.core.model.ComponentType;
import com.calravio.fourglcm.core.model.IApplicationServer;
import com.calravio.fourglcm.core.model.IComponentType;
import com.calravio.fourglcm.core.model.IContainer;
import com.calravio.fourglcm.core.model.IModel;
import com.calravio.fourglcm.core.model.IModule;
import com.calravio.fourglcm.core.model.IPackage;
import com.calravio.fourglcm.core.model.Module;
import com.calravio.fourglcm.proxy.CMComponentProperties;
import com.calravio.fourglcm.proxy.CmCheckIn;
import com.calravio.fourglcm.proxy.CmCheckOut;
import com.calravio.fourglcm.proxy.CmCreate;
import com.calravio.fourglcm.proxy.CmDelete;
import com.calravio.fourglcm.proxy.CmGet;
import com.calravio.fourglcm.proxy.CmGetBrowseList;
import com.calravio.fourglcm.proxy.CmIsExpireAllowed;
import com.calravio.fourglcm.proxy.CmPut;
import com.calravio.fourglcm.proxy.CmUnCheckOut;
import com.calravio.fourglcm.proxy.ConfigurationMgtRequestMessage;
import com.calravio.fourglcm.proxy.ICMConnector;
import com.calravio.fourglcm.proxy.group.GetGroup;
import com.calravio.fourglcm.proxy.group.GetListDynamicSubGroups;
import com.calravio.fourglcm.proxy.group.GetListGroup;
import com.calravio.fourglcm.proxy.group.response.GetGroupResponse;
import com.calravio.fourglcm.proxy.group.response.GetGroupResponseEntry;
import com.calravio.fourglcm.proxy.group.response.GetListGroupResponsEntry;
import com.calravio.fourglcm.proxy.group.response.GetListGroupResponse;
import com.calravio.fourglcm.proxy.tde.response.GetListTDEResponse;
import com.calravio.fourglcm.proxy.tde.response.GetListTDEResponseEntry;
import com.calravio.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.projectserver.IProjectProperties;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.internal.CmGetModifiedComponents;

import java.util.Iterator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * CM connector accessing BaanSCM through a BdeManager.
 * 
 * @see ICMConnector
 */
public class BaanSCMConnector implements ICMConnector {

  private final static String VERSION_TAG = "Version"; //$NON-NLS-1$
  private final static String VERSION_DOCUMENTATION_TAG = "documentation";  //$NON-NLS-1$


  // Values for operation context: basevrc : a label pointing to a version in
  // the repository; guid : which is a unique identifier of the activity
  // session; name : a user defined name for the activity session.
  private String m_baseVRC;
  private String m_activityGUID;
  private String m_activityName;

  private String m_connectionPointID;

  private Element m_cmElementContext = null;
  private Element m_cmElementContextWithDoc = null;

  /**
   * BdeManager used to access the BaanSCM API
   */
  private com.infor.erpln.jca.connectivity.BdeManager m_bdeManager = null;

  /**
   * Construct a CM connector
   * 
   * CM connector needs the Connection point ID. Based on the connection ID
   * the BdeManager used to connect to BaanSCM is retrieved.
   * 
   * @param connectionPointID
   * @param baseVRC
   * @param checkOutLabel
   * @param activityName
   * @param cmContext
   * @param cmContextWithDoc
   */
  public BaanSCMConnector(final String connectionPointID, final String baseVRC,
      final String checkOutLabel, final String activityName,
      final Element cmContext, final Element cmContextWithDoc) {

    m_baseVRC = baseVRC;
    // The check-out label is kept as the activity GUID. Like the base VRC and activity name, it is
    // sent only on check-out.
    m_activityGUID = checkOutLabel;
    m_activityName = activityName;
    m_connectionPointID = connectionPointID;
    m_cmElementContext = cmContext;
    m_cmElementContextWithDoc = cmContextWithDoc;

    // The BdeManager is looked up once here, and every request from this connector reuses it.
    m_bdeManager = ConnectivityProxyPlugin
        .getOLEBdeManager(m_connectionPointID);
  }

  /**
   * Check in a component for this erp connection
   */
  public Element checkIn(CMComponentProperties componentProperties,
      Element eComponent, String revisionText) throws CoreException {
    String sType = componentProperties.getType();
    CmCheckIn l_checkin = new CmCheckIn(sType);
    
    Document dom = eComponent.getOwnerDocument();
    
    // The Revision History is part of the object definition:
    // - Find the existing node 'Verison' or create it if it doesn't exist.
    // - Add the revisionText to the sub-element 'documentation'.
    Node versionNode = getFirstChildWithTagName(eComponent, VERSION_TAG);
    // The lookup covers only direct children of eComponent. A newly created Version node is
    // appended to the first child of the owner document, not to eComponent itself.
    if (versionNode == null) {
      // Create the 'Version' node.
      versionNode = dom.createElement(VERSION_TAG);
      
      // ... and append it to the object
      dom.getFirstChild().appendChild(versionNode);
    }
    
    // A null revisionText leaves any existing documentation as it is. An empty string still
    // replaces it with an empty element.
    if (revisionText != null) {
      // Add the revision history..
      addOrReplaceNode(versionNode, VERSION_DOCUMENTATION_TAG, revisionText);
    }
    
    // Serialize only after the Version edits, or the revision text would not be part of the
    // checked-in definition.
    String sXmlMessage = ResponseMessage.NodeToString(eComponent);
    l_checkin.setCompleteTDEMessage(sXmlMessage);
    l_checkin.setBdeManager(m_bdeManager, m_cmElementContext);
    return processResponse(l_checkin.execute(), true);
  }

  /**
   * Check out a component for this erp connection
   */
  public Element checkOut(CMComponentProperties componentProperties)
      throws CoreException {
    String sComponentName = componentProperties.getName();
    String sType = componentProperties.getType();
    CmCheckOut l_checkOut = new CmCheckOut(sType);
    l_checkOut.setCheckOutProperties(sComponentName, sType, m_baseVRC,
        m_activityGUID, m_activityName);
    l_checkOut.setBdeManager(m_bdeManager, m_cmElementContext);

    return processResponse(l_checkOut.execute(), true);
  }

  /**
   * Creates a component for this erp connection
   */
  public Element create(CMComponentProperties componentProperties,
      Element eComponent) throws CoreException {

    String sType = componentProperties.getType();

    CmCreate l_create = new CmCreate(sType);
    String sXmlMessage = ResponseMessage.NodeToString(eComponent);
    l_create.setCompleteTDEMessage(sXmlMessage);
    // Only create sends the context with documentation. Every other request uses the plain
    // context.
    l_create.setBdeManager(m_bdeManager, m_cmElementContextWithDoc);
    return processResponse(l_create.execute(), true);
  }

  /**
   * Returns a component from this erp connection
   * 
   */
  public Element get(CMComponentProperties componentProperties)
      throws CoreException {
    String sComponentName = componentProperties.getName();
    String sType = componentProperties.getType();
    CmGet l_cmGet = new CmGet(sType);
    l_cmGet.setGetProperties(sComponentName, sType);
    l_cmGet.setBdeManager(m_bdeManager, m_cmElementContext);

    return processResponse(l_cmGet.execute(), true);
  }

  /**
   * Stores a component in this erp connection
   * 
   */
  public void put(CMComponentProperties componentProperties, Element eComponent)
      throws CoreException {
    String sType = componentProperties.getType();
    CmPut l_CmPut = new CmPut(sType);
    String sXmlMessage = ResponseMessage.NodeToString(eComponent);

    l_CmPut.setCompleteTDEMessage(sXmlMessage);
    l_CmPut.setBdeManager(m_bdeManager, m_cmElementContext);
    processResponse(l_CmPut.execute(), false);
  }

  /**
   * Removes a component from this erp connection
   */
  public void remove(CMComponentProperties componentProperties)
      throws CoreException {
    String sComponentName = componentProperties.getName();
    String sType = componentProperties.getType();
    CmDelete l_delete = new CmDelete(sComponentName, sType);
    l_delete.setBdeManager(m_bdeManager, m_cmElementContext);
    processResponse(l_delete.execute(), false);
  }

  /**
   * Information about a component from this erp connection
   */
  public String isExpireAllowed(CMComponentProperties componentProperties)
      throws CoreException {
    String sComponentName = componentProperties.getName();
    String sType = componentProperties.getType();
    CmIsExpireAllowed l_expireAllowed = new CmIsExpireAllowed(sComponentName,
        sType);
    l_expireAllowed.setBdeManager(m_bdeManager, m_cmElementContext);

    ResponseMessage responseMessage = l_expireAllowed.execute();

    // throws exception if the response has a fault
    processResponse(responseMessage, false);

    // parse the response:
    final Document dataAreaContentsAsDocument = responseMessage
        .getDataAreaContentsAsDocument();
    Element rootElement = dataAreaContentsAsDocument.getDocumentElement();
    NodeList childNodes = rootElement.getChildNodes();
    String expiredAllowed = null;
    String reason = ""; //$NON-NLS-1$
    // Each isExpireAllowed or reason element must hold a text child, because its first child is
    // read directly. If a tag repeats, the last one wins.
    for (int i = 0; i < childNodes.getLength(); i++) {
      Node item = childNodes.item(i);
      if (item instanceof Element) {
        Element eData = (Element)item;
        String sName = eData.getNodeName();
        if ("isExpireAllowed".equals(sName)) { //$NON-NLS-1$
          expiredAllowed = eData.getFirstChild().getNodeValue();
        }
        if ("reason".equals(sName)) { //$NON-NLS-1$
          reason = eData.getFirstChild().getNodeValue();
        }
      }
    }
    // if the expired isn't allowed, the message gives the reason
    if ("true".equals(expiredAllowed)) { //$NON-NLS-1$
      return null;
    }
    return reason;
  }

  /**
   * Uncheck out a component for this erp connection
   */
  public Element uncheckOut(CMComponentProperties componentProperties)
      throws CoreException {
    String sComponentName = componentProperties.getName();
    String sType = componentProperties.getType();
    CmUnCheckOut l_uncheckOut = new CmUnCheckOut(sType);
    l_uncheckOut.setUnCheckOutProperties(sComponentName, sType);
    l_uncheckOut.setBdeManager(m_bdeManager, m_cmElementContext);

    return processResponse(l_uncheckOut.execute(), true);
  }

  /**
   * processes the response message returned from the Connectivity plugin
   * 
   * @param responseMessage
   *          The message from the Connectivity plugin
   * @param getContents
   *          should the contents of the response be extracted
   * @return the element with the contents of the response, if getContents ==
   *         true. Returns null if getContents = false
   * @throws CoreException
   *           if a fault occured in the response
   */
  private Element processResponse(ResponseMessage responseMessage,
      boolean getContents) throws CoreException {
    // The fault check comes first, so no contents are extracted from a faulty response.
    if (responseMessage.hasFault()) {
      IStatus faultStatus = responseMessage.getFaultStatus();
      throw new CoreException(faultStatus);
    }
    if (getContents) {
      try {
        Document responseDocument = responseMessage
            .getResponseMessageDataAreaAsDocument();
        // The first child of the data area document is its root; the component is that root's
        // first child. A missing document, a missing child or a non-element child all end in the
        // catch below.
        return (Element) responseDocument.getFirstChild()
            .getFirstChild();
      } catch (Exception e) {
        // Any failure while extracting contents is logged and also rethrown, so callers see a
        // CoreException rather than a null element.
        IStatus status =
            new Status(
                IStatus.ERROR,
                "com.calravio.fourglstudio.proxy",  //$NON-NLS-1$
                IStatus.OK,
                "BaanSCM returned empty or invalid response, " + e.toString(), //$NON-NLS-1$
                e);
        FourglstudioProxyPlugin.log(status);
        throw new CoreException(status);
      }
    }
    // Null whenever contents were not requested, even on success.
    return null;
  }

  /**
   * Exact, case-sensitive match on direct children only. Returns null when no child matches or the
   * parent has no children.
   */
  private Node getFirstChildWithTagName(Node a_parent, String a_tagName) {
    Node l_childNode;
    
    l_childNode = a_parent.getFirstChild();
    while (l_childNode != null) {
      if (a_tagName.equals(l_childNode.getNodeName())) {
        break;
      }
      l_childNode = l_childNode.getNextSibling();
    }
    
    return l_childNode;
  }

  /**
   * Only the first child with the tag is replaced. The new element is appended at the end, so the
   * tag moves to the last position. A null value gives an empty element.
   */
  private void addOrReplaceNode(Node a_parent, String a_tagName, String a_value) {
   Node l_replaceNode;
   l_replaceNode = getFirstChildWithTagName(a_parent, a_tagName);
   if (l_replaceNode != null) {
    a_parent.removeChild(l_replaceNode);
   }
   
   Document l_ownerDocument = a_parent.getOwnerDocument();
   
   Element l_tag = l_ownerDocument.createElement(a_tagName);
   if (a_value != null) {
     Node l_text = l_ownerDocument.createTextNode(a_value);
     l_tag.appendChild(l_text);
   }
   
   a_parent.appendChild(l_tag);
   
  }


  /* (non-Javadoc)
   * @see com.calravio.fourglcm.proxy.ICMConnector#setPackagesAndModules(com.calravio.fourglcm.core.model.IApplicationServer, boolean)
   */
  public IStatus setPackagesAndModules(IApplicationServer appServer,
      boolean bTypeLevel) {
    try {
      GetListGroup listGroup = new GetListGroup();
      IProjectProperties projProps = new ProjectProperties(appServer
          .getProject());
      // Listing uses the server's own base VRC and the project's task settings, not the values
      // given to this connector.
      listGroup.setBaseVersion(appServer.getBaseVRC());
      listGroup.setTaskName(projProps.getTaskName());
      listGroup.setUUID(projProps.getTaskLabel());
      listGroup.setTaskContext(projProps.getTaskContexts());
      listGroup.setBdeManager(m_bdeManager, m_cmElementContext);
      ResponseMessage response = listGroup.execute();
      // A null response counts as success with no packages added.
      if (response != null) {
        if (response.hasFault()) {
          return response.getFaultStatus();
        }
        GetListGroupResponse listGroupResponse = new GetListGroupResponse(
            response);
        if (listGroupResponse.getEntries() != null) {
          for (int i = 0; i < listGroupResponse.getEntries().length; i++) {
            GetListGroupResponsEntry entry = listGroupResponse.getEntries()[i];
            com.calravio.fourglcm.core.model.Package pack = new com.calravio.fourglcm.core.model.Package(
                entry.getName(), entry.getDescription());
            appServer.addPackage(pack);
            if (bTypeLevel) {
              // The package's types are replaced by the fixed list before they are iterated. That
              // makes the ComponentType cast below hold.
              setComponentTypes(pack);
              Iterator<IContainer> iter = pack.getComponentTypes().iterator();
              while (iter.hasNext()) {
                ComponentType compType = (ComponentType) iter.next();
                // Every module-supporting type in the package receives the same full set of
                // subgroups.
                if (compType.supportsModules()) {
                  Iterator<String> subGroupIter = entry.getSubGroups().keySet().iterator();
                  while (subGroupIter.hasNext()) {
                    String moduleName = subGroupIter.next();
                    String moduleDesc = entry.getSubGroups()
                        .get(moduleName);
                    compType.addModule(new Module(moduleName, moduleDesc));
                  }                  
                }
              }
            } else {
              // Without the type level, the modules hang directly under the package as containers.
              Iterator<String> subGroupIter = entry.getSubGroups().keySet().iterator();
              while (subGroupIter.hasNext()) {
                String moduleName = subGroupIter.next();
                String moduleDesc = entry.getSubGroups()
                    .get(moduleName);
                pack.addContainer(new Module(moduleName, moduleDesc));
              }     
            }
          }
        }
      }
    } catch (Exception e) {
      // Packages added before an exception stay on appServer. Only the status reports the failure.
      return new Status(IStatus.ERROR,
          "com.calravio.fourglstudio.core", IStatus.OK, //$NON-NLS-1$
          "Failure retrieving packages", e); //$NON-NLS-1$
    }
    return new Status(IStatus.OK,
        "com.calravio.fourglstudio.core", IStatus.OK, //$NON-NLS-1$
        "", null); //$NON-NLS-1$
  }

  /* (non-Javadoc)
   * @see com.calravio.fourglcm.proxy.ICMConnector#setComponentTypes(com.calravio.fourglcm.core.model.IPackage)
   */
  public IStatus setComponentTypes(IPackage pack) {
    if (pack != null) {
      // Existing types are removed first, so repeated calls do not duplicate them. The same eleven
      // types are set for every package without asking the server.
      pack.removeComponentTypes();
      IComponentType compType = new ComponentType("library", //$NON-NLS-1$
          "Libraries"); //$NON-NLS-1$
      pack.addComponentType(compType);
      compType = new ComponentType("function", "Functions"); //$NON-NLS-1$ //$NON-NLS-2$
      pack.addComponentType(compType);
      compType = new ComponentType("table", "Tables"); //$NON-NLS-1$ //$NON-NLS-2$
      pack.addComponentType(compType);
      compType = new ComponentType("session", "Sessions"); //$NON-NLS-1$ //$NON-NLS-2$
      pack.addComponentType(compType);
      compType = new ComponentType("report", "Reports"); //$NON-NLS-1$ //$NON-NLS-2$
      pack.addComponentType(compType);
      compType = new ComponentType("menu", "Menus"); //$NON-NLS-1$ //$NON-NLS-2$
      pack.addComponentType(compType);
      compType = new ComponentType("domain", "Domains"); //$NON-NLS-1$ //$NON-NLS-2$
      pack.addComponentType(compType);
      compType = new ComponentType("label", "Labels"); //$NON-NLS-1$ //$NON-NLS-2$
      pack.addComponentType(compType);
      compType = new ComponentType("question", "Questions"); //$NON-NLS-1$ //$NON-NLS-2$
      pack.addComponentType(compType);
      compType = new ComponentType("message", "Messages"); //$NON-NLS-1$ //$NON-NLS-2$
      pack.addComponentType(compType);
      compType = new ComponentType("additional", "Additional Files"); //$NON-NLS-1$ //$NON-NLS-2$
      pack.addComponentType(compType);
      return new Status(IStatus.OK,
          "com.calravio.fourglstudio.core", IStatus.OK, //$NON-NLS-1$
          "", null); //$NON-NLS-1$
    } else {
      return new Status(IStatus.ERROR,
          "com.calravio.fourglstudio.core", IStatus.OK, //$NON-NLS-1$
          "Package Is Null", null); //$NON-NLS-1$
    }
  }

  /* (non-Javadoc)
   * @see com.calravio.fourglcm.proxy.ICMConnector#setModules(com.calravio.fourglcm.core.model.IComponentType)
   */
  public IStatus setModules(IComponentType compType) {
    if (compType != null) {
      // Dynamic support is tested first, so such a type is not also required to report
      // supportsModules.
      if (compType.supportsDynamicModules()) {
        // Modules are cleared before the request. Every error return below leaves the type with no
        // modules.
        compType.removeModules();
        IPackage pack = (IPackage) compType.getParent();
        if (pack == null) {
          return new Status(IStatus.ERROR,
              "com.calravio.fourglstudio.core", IStatus.OK, //$NON-NLS-1$
              "Package is null", null); //$NON-NLS-1$
        }
        // The package's parent is expected to be an IApplicationServer; the project properties
        // come from it.
        IApplicationServer appServer = (IApplicationServer) pack.getParent();
        GetListDynamicSubGroups listDynamicGroups = new GetListDynamicSubGroups();
        listDynamicGroups.setName(pack.getName());
        ProjectProperties projProp = new ProjectProperties(appServer
            .getProject());
        listDynamicGroups.setBdeManager(m_bdeManager, m_cmElementContext);
        listDynamicGroups.setProject(projProp);
        listDynamicGroups.setCmType(compType.getName());
        ResponseMessage response = listDynamicGroups.execute();
        if (response == null) {
          return new Status(IStatus.ERROR,
              "com.calravio.fourglstudio.core", IStatus.OK, //$NON-NLS-1$
              "Response document is null", null); //$NON-NLS-1$
        }
        if (response.hasFault()) {
          return new Status(IStatus.ERROR,
              "com.calravio.fourglstudio.core", IStatus.OK, //$NON-NLS-1$
              response.getFaultStatus().getMessage(), response.getFaultStatus()
                  .getException());
        }
        GetListGroupResponse groupResponse = new GetListGroupResponse(response);
        if (groupResponse.getEntries() != null) {
          for (int i = 0; i < groupResponse.getEntries().length; i++) {
            GetListGroupResponsEntry entry = groupResponse.getEntries()[i];
            Iterator<String> subGroupIter = entry.getSubGroups().keySet().iterator();
            while (subGroupIter.hasNext()) {
              String moduleName = subGroupIter.next();
              String moduleDesc = entry.getSubGroups()
                  .get(moduleName);
              compType.addModule(new Module(moduleName, moduleDesc));
            }      
          }
        }
      } else {
        // The static branch refuses types without module support before clearing anything.
        if (!compType.supportsModules()) {
          return new Status(IStatus.ERROR,
              "com.calravio.fourglstudio.core", IStatus.OK, //$NON-NLS-1$
              "Component type does not support Modules", null); //$NON-NLS-1$
        }
        compType.removeModules();
        IPackage pack = (IPackage) compType.getParent();
        if (pack == null) {
          return new Status(IStatus.ERROR,
              "com.calravio.fourglstudio.core", IStatus.OK, //$NON-NLS-1$
              "Package is Null", null); //$NON-NLS-1$
        }
        GetGroup showGroup = new GetGroup();
        showGroup.setName(pack.getName());
        showGroup.setBdeManager(m_bdeManager, m_cmElementContext);
        ResponseMessage response = showGroup.execute();
        if (response == null) {
          return new Status(IStatus.ERROR,
              "com.calravio.fourglstudio.core", IStatus.OK, //$NON-NLS-1$
              "Response Document is Null", null); //$NON-NLS-1$
        }
        if (response.hasFault()) {
          return new Status(IStatus.ERROR,
              "com.calravio.fourglstudio.core", IStatus.OK, //$NON-NLS-1$
              response.getFaultStatus().getMessage(), response.getFaultStatus()
                  .getException());
        }
        GetGroupResponse groupResponse = new GetGroupResponse(response);
        if (groupResponse.getEntries() != null) {
          for (int i = 0; i < groupResponse.getEntries().length; i++) {
            GetGroupResponseEntry entry = groupResponse.getEntries()[i];
            // Entries with an empty name are skipped.
            if (!entry.getName().equals("")) { //$NON-NLS-1$
              compType.addModule(new Module(entry.getName(), entry
                  .getDescription()));
            }
          }
        }
      }
      return new Status(IStatus.OK,
          "com.calravio.fourglstudio.core", IStatus.OK, //$NON-NLS-1$
          "", null); //$NON-NLS-1$
    } else {
      return new Status(IStatus.ERROR,
          "com.calravio.fourglstudio.core", IStatus.OK, //$NON-NLS-1$
          "Component type is Null", null); //$NON-NLS-1$
    }
  }

  /* (non-Javadoc)
   * @see com.calravio.fourglcm.proxy.ICMConnector#setComponents(com.calravio.fourglcm.core.model.IModule)
   */
  public IStatus setComponents(IModule module) {
    if (module != null) {
      IApplicationServer server = null;
      IPackage pack = null;
      IComponentType compType = null;
      IModel parent = module;
      // The walk runs all the way to the root and keeps overwriting, so if a kind of ancestor
      // occurs twice, the one farthest from the module wins.
      while (parent != null) {
        if (parent instanceof IApplicationServer) {
          server = (IApplicationServer) parent;
        }
        if (parent instanceof IPackage) {
          pack = (IPackage) parent;
        }
        if (parent instanceof IComponentType) {
          compType = (IComponentType) parent;
        }
        parent = parent.getParent();
      }

      // Without a non-empty base VRC on the server, or without package and type ancestors, no
      // request is sent and the error status is returned.
      if (server != null && server.getBaseVRC() != null
          && !server.getBaseVRC().equals("") //$NON-NLS-1$
          && pack != null && compType != null) {

        ResponseMessage response = null;
        CmGetBrowseList l_cmGetBrowseList = new CmGetBrowseList(
            compType.getName());
        l_cmGetBrowseList.setErpPackage(pack.getName());
        l_cmGetBrowseList.setCmType(compType.getName());
        l_cmGetBrowseList.setBdeManager(m_bdeManager, m_cmElementContext);
        l_cmGetBrowseList.addSelection("name"); //$NON-NLS-1$
        l_cmGetBrowseList.addSelection("description"); //$NON-NLS-1$
        l_cmGetBrowseList.addSelection("type"); //$NON-NLS-1$
        l_cmGetBrowseList.addSelection("versionID"); //$NON-NLS-1$
        l_cmGetBrowseList.addSelection("Version.isExpired"); //$NON-NLS-1$
        l_cmGetBrowseList.addSelection("Version.isCheckedOut"); //$NON-NLS-1$
        l_cmGetBrowseList.addSelection("Version.isCheckedOutParallel"); //$NON-NLS-1$
        // Label modules are filtered on characters 0-2 and 6-8 of the module name, so the name
        // needs at least nine characters. For example, "abcdefghi" gives "abc" and "ghi".
        if (compType.getName().equalsIgnoreCase("label")) { //$NON-NLS-1$
          String selection = module.getName();
          l_cmGetBrowseList.addNamefilter(selection.substring(0, 3), selection
              .substring(6, 9), false);
        } else if (compType.getName().equalsIgnoreCase("domain")) { //$NON-NLS-1$
          // Domains are listed with an empty name filter, whatever the module is.
          l_cmGetBrowseList.addNamefilter("", null, true); //$NON-NLS-1$
        } else {
          // For other types the filter is the package name followed by the module name. For
          // example, package "tc" and module "ibd" give "tcibd".
          l_cmGetBrowseList.addNamefilter(pack.getName() + module.getName(),
              null, true);
        }
        response = l_cmGetBrowseList.execute(0);
        // A null response counts as success and adds no components. Only a fault falls through to
        // the error below.
        if (response == null || !response.hasFault()) {
          addComponents(module, response);
          return new Status(IStatus.OK,
              "com.calravio.fourglstudio.core", IStatus.OK, //$NON-NLS-1$
              "", null); //$NON-NLS-1$
        }
      }
    }
    return new Status(IStatus.ERROR,
        "com.calravio.fourglstudio.core", IStatus.OK, //$NON-NLS-1$
        "BaanSCM, Failure Retrieving Components using GetList", null); //$NON-NLS-1$
  }

  /**
   * Adds components to the module. A private method used by the setComponents
   * method.
   * 
   * @param module
   * @param response
   */
  private void addComponents(IModule module, ResponseMessage response) {
    if (response != null) {
      GetListTDEResponse listTDEResponse = new GetListTDEResponse(response);
      GetListTDEResponseEntry[] listEntires = listTDEResponse.getEntries();
      if (listEntires != null) {
        final int nrItems = listEntires.length;
        for (int i = 0; i < nrItems; i++) {
          final GetListTDEResponseEntry entry = listEntires[i];

          // The properties name, type and versionID are mandatory.
          if (!entry.getName().equals("") && !entry.getType().equals("") && //$NON-NLS-1$ //$NON-NLS-2$
              !entry.getVersionID().equals("")) { //$NON-NLS-1$
            Component component = new Component(entry.getName(), entry
                .getDescription());
            component.setVersion(entry.getVersionID());
            component.setType(entry.getType());
            
            component.setCheckedOut(entry.isCheckedOut());
            component.setLocked(entry.isLocked());
            component.setChanged(entry.isChanged());
            component.setExpired(entry.isExpired());
            
            // Make sure to add the component to the module.
            module.addComponent(component);
          }
        }
      }
    }
  }

  /**
   * Returns a list of components matching the searchPattern parameter
   * 
   * @param compType
   *          The component type to search for
   * @param erpPackage
   *          a valid erp package indentifier
   * @param searchPattern
   *          the pattern to search for
   * @param maxNoObjects
   *          max number of objects to return
   * @return A CMComponentProperties array containing information about the
   *         components
   * @throws CoreException
   *           if an error occured
   */
  public CMComponentProperties[] searchComponents(
      FourglStudioFileExtensions.ComponentFileType compType,
      String erpPackage, 
      String searchPattern, 
      int maxNoObjects) throws CoreException {
    
    CmBrowseComponents browseComponents = new CmBrowseComponents(
        compType.getItemType(), 
        erpPackage, 
        searchPattern, 0);
    browseComponents.setBdeManager(m_bdeManager, m_cmElementContext);

    browseComponents.setDefaultSelectionAndFilter();
    
    // The following filter expression is created on the BDE object which contains
    // the Description.  
    BdeFilter filter = browseComponents.getFilter();
    
    // Now specify the expression for Description:
    // ODBC Style compare strings are to be used. Replace the search pattern such that
    // both TDE and ODBC style search is allowed.
    searchPattern = searchPattern.replace('*', '%');
    searchPattern = searchPattern.replace('?', '_');
    // In ODBC style compare, search strings need to be surrounded by %.
    // Also, note that the conversion will not change the ODBC wildcards.
    searchPattern = '%'+searchPattern+'%';

    // After the wrapping above, "ab*c?" has become "%ab%c_%", which matches the text anywhere in
    // the field.
    BdeFilter.Expression searchDescrFilterExpression;
    BdeFilter.Expression searchKeyOneFilterExpression;
    BdeFilter.Expression descrOrKeyOneFilterExpression;
    BdeFilter.Expression searchKeyTwoFilterExpression;
    BdeFilter.Expression searchKeyThreeFilterExpression;
    BdeFilter.Expression keyTwoOrKeyThreeFilterExpression;
    BdeFilter.Expression searchKeyFilterExpression;
    BdeFilter.Expression descrFilterExpression;
    BdeFilter.Expression searchFilterExpression;

    // The description is stored in different fields depending on the
    // component type.
    switch(compType) {
      // Libraries match when the description or any of the three keywords matches.
      case Library :
        
        searchDescrFilterExpression = filter.createComparisonLike("DR_Module.description", searchPattern);  //$NON-NLS-1$
        searchKeyOneFilterExpression = filter.createComparisonLike("DR_Module.keyword1", searchPattern); //$NON-NLS-1$
        descrOrKeyOneFilterExpression = filter.createLogicalOr(searchDescrFilterExpression, searchKeyOneFilterExpression);
        searchKeyTwoFilterExpression = filter.createComparisonLike("DR_Module.keyword2", searchPattern); //$NON-NLS-1$
        searchKeyThreeFilterExpression = filter.createComparisonLike("DR_Module.keyword3", searchPattern); //$NON-NLS-1$
        keyTwoOrKeyThreeFilterExpression = filter.createLogicalOr(searchKeyTwoFilterExpression, searchKeyThreeFilterExpression);
        searchFilterExpression = filter.createLogicalOr(descrOrKeyOneFilterExpression, keyTwoOrKeyThreeFilterExpression);

        break;
        
        
      // Labels match on either keyword or description.
      case Label :

        // A label is described using a combination of keyword and description.
        searchKeyFilterExpression  = filter.createComparisonLike("DR_Label.keyword", searchPattern);   //$NON-NLS-1$
        descrFilterExpression = filter.createComparisonLike("DR_Label.description", searchPattern); //$NON-NLS-1$
        
        filter.createLogicalOr(searchKeyFilterExpression, descrFilterExpression);
        searchFilterExpression = filter.createLogicalOr(searchKeyFilterExpression, descrFilterExpression);

        break;
        
      case Domain :

      case Question :

      // Domain, Question and Message share one rule: the description field on the type's BDE
      // object.
      case Message : 
        searchFilterExpression = filter.createComparisonLike(compType.getItemBdeName() + ".description", searchPattern); //$NON-NLS-1$
        
        break;
        
      // Any other type throws before a request is sent.
      default:
        
        // Not possible at this time...
        Status sError = new Status(IStatus.ERROR,
            "com.calravio.fourglstudio.core", //$NON-NLS-1$
            IStatus.OK,
            "BaanSCM, searchComponents (on Description) not implemented/possible for ComponentType " //$NON-NLS-1$
                + compType.getItemName(), 
            null);
            throw new CoreException(sError);
    }
    
    
    // The created filter expression must be set such that it can be used during the search
    browseComponents.setResultFilterExpression(searchFilterExpression);
    // Caps the number of components returned by the search.
    browseComponents.setMaxNumberOfObjects(maxNoObjects);

    ResponseMessage response = browseComponents.execute();
    // A fault is rethrown with the status of the response.
    if (response.hasFault()) {
      throw new CoreException(response.getFaultStatus());
    }
    Document d = response.getResponseMessageDataAreaAsDocument();    // we are done with the response
    return parseResponse(d, compType);
  }
  
  
  /**
   * Returns a list of components starting with the nameStart parameter
   * 
   * @param compType
   *          The component type to search for
   * @param nameStart
   *          the name of the first component on list
   * @param maxNoObjects
   *          max number of objects to return
   * @return A CMComponentProperties array containing information about the
   *         components
   */
  public CMComponentProperties[] listComponents (FourglStudioFileExtensions.ComponentFileType compType,
      String nameStart, int maxNoObjects) {
    String sType = compType.getItemType();
    CmGetBrowseList l_cmGetBrowseList = new CmGetBrowseList(sType);
    // The first two characters of nameStart serve as the ERP package, so nameStart needs at least
    // two characters. For example, "tcibd001" gives "tc".
    l_cmGetBrowseList.setErpPackage(nameStart.substring(0, 2));
    l_cmGetBrowseList.setCmType(sType);
    l_cmGetBrowseList.setBdeManager(m_bdeManager, m_cmElementContext);
    l_cmGetBrowseList.addSelection("name"); //$NON-NLS-1$
    l_cmGetBrowseList.addSelection("description"); //$NON-NLS-1$
    l_cmGetBrowseList.addNamefilter(nameStart, null, true);
    ResponseMessage response = l_cmGetBrowseList.execute(maxNoObjects);
    // Unlike searchComponents, a fault here is logged and an empty array is returned instead of
    // throwing.
    if (response.hasFault()) {
      FourglstudioProxyPlugin.log(response.getFaultStatus());
      return new CMComponentProperties[0];
    }
    Document d = response.getResponseMessageDataAreaAsDocument();    // we are done with the response
    return parseResponse(d, compType);
  }

  /**
   * Parses a TDE document. Returns a parsed CMComponentProperties array from
   * the document
   * 
   * @param response
   *          The combined TDE document to parse.
   * @param compType
   *          The ComponentFileType
   * @return A CMComponentProperties array containing information about the
   *         components in the document
   */
  private CMComponentProperties[] parseResponse(Document response,
    FourglStudioFileExtensions.ComponentFileType compType) {
    // Every child of the root is cast to Element and fills one slot. A text node between entries
    // would fail the cast.
    NodeList nl = response.getFirstChild().getChildNodes();
    int iLength = nl.getLength();
    CMComponentProperties[] componentList = new CMComponentProperties[iLength];
    for (int i = 0; i < iLength; i++) {
     componentList[i] = new CMComponentProperties((Element) nl.item(i), compType);
    }
    return componentList;
  }
  
  /**
   * Asks the connected ERP whether a component exists. If it exists returns the
   * component's description, otherwise returns null.
   * 
   * @param sType
   *          the component type
   * @param sComponentName
   *          the component that should be searched for
   * @param includeProjectLock
   *          true if objects included in a project should be returned        
   * @return the long description or null
   * @throws CoreException
   *           if a fault occured
   */
  public String exists (String sType, String sComponentName, boolean includeProjectLock) throws CoreException {
    // Names shorter than two characters are searched with an empty package.
    String l_ErpPackage = ""; //$NON-NLS-1$
    /* The component name is used to retrieve the ERP package from the two first
     * characters.
     */
    if (sComponentName.length() > 1) {
      l_ErpPackage = sComponentName.substring(0, 2);
    }
    CmBrowseComponents l_cmBrowseComponents = new CmBrowseComponents(sType,
        l_ErpPackage, sComponentName, 5);
    l_cmBrowseComponents.setBdeManager(m_bdeManager, m_cmElementContext);
    l_cmBrowseComponents.setDefaultSelectionAndFilter();
    l_cmBrowseComponents.setIncludeProjectLock (includeProjectLock ? "yes" : "no"); //$NON-NLS-1$ //$NON-NLS-2$
    ResponseMessage response = l_cmBrowseComponents.execute();
    if (response.hasFault()) {
      // A fault surfaces as CANCEL_STATUS, not as the fault status of the response.
      throw new CoreException(Status.CANCEL_STATUS);
    }
    Document doc = response.getDataAreaContentsAsDocument();
    if (null != doc) {
      try {
        // Only the first name and first description elements are read. Any exception while reading
        // them returns null, the same as "not found".
        Node nName = doc.getElementsByTagName("name").item(0);         //$NON-NLS-1$
        Node nDescription = doc.getElementsByTagName("description").item(0); //$NON-NLS-1$
        // If the name element is empty.
        if( null != nName){
	        // An empty name element means no component was found.
	        if ( null == nName.getFirstChild()) {
	          return null;
	        }
        }
        // The name must equal sComponentName ignoring case. Otherwise the entry is only a
        // neighbour in the browse order.
        if (null == nName || null == nDescription || !nName.getFirstChild().getNodeValue().equalsIgnoreCase(sComponentName)) {
          // no component / only similar names
          return null;
        }
        // The component exists but has an empty description, so "" is returned to keep it apart
        // from null.
        if (null == nDescription.getFirstChild()) {
          return ""; //$NON-NLS-1$
        }
        return nDescription.getFirstChild().getNodeValue();
      } catch (Exception e) {
        return null;
      }
    }
    return null;
  }
  
  /**
   * Create a <code>CmBrowseComponents</code> object to perform a 
   * search in BaanSCM
   *
   * @param sType - the type of object to search for
   * @param erpPackage - the erp package that should contain the objects, for multiple "-" should be used (eg. 03-)
   * @param searchPattern - the search pattern, * and ? are valid filter patterns, there should be no spaces
   * @param browseAction - browse move: 0=first, 1=next, -1=previous, 5=at position
   * @return the created browse object
   * @throws Exception
   */
  public CmBrowseComponents browseComponents (String sType, String erpPackage, String searchPattern, int browseAction) throws Exception {
    CmBrowseComponents browseComponentsCustom = new CmBrowseComponents (sType, erpPackage, searchPattern, browseAction);
    browseComponentsCustom.setBdeManager(m_bdeManager, m_cmElementContext);
    return browseComponentsCustom;
  }

  /**
   * Retrieves the components of the given type modified since the timestamp.
   * 
   * @param a_timestamp
   * @param a_componentType
   * @return the element with the contents of the response
   */
  public Element getModifiedComponents(
      String a_timestamp,
      String a_componentType) throws CoreException {
    ConfigurationMgtRequestMessage connection = new ConfigurationMgtRequestMessage(FourglstudioProxyPlugin.getDefault(), null);
    connection.setBdeManager(m_bdeManager, m_cmElementContext);

    CmGetModifiedComponents l_modifiedComponents = new CmGetModifiedComponents(a_timestamp, a_componentType, connection);
    return processResponse(l_modifiedComponents.execute(), true);
  }
}
