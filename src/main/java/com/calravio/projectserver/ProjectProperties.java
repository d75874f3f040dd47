/*
 * Keeps a workspace project's project, task and application settings as Eclipse persistent
 * properties on the project resource, with an in-memory copy of each single value. A constructor
 * resolves the project, and initialize reads every single-valued property once, putting empty
 * strings in place of absent ones. List-valued properties (languages, packages, task contexts and
 * relationships) are stored as newline-joined strings and parsed again on each read; only the
 * relationships are cached after the first read. Each setter updates its field and writes the
 * property at once, logging instead of throwing when the write fails. The reload methods fetch a
 * software project, task and application from the project server, pass them through the setters,
 * re-run initialize and drop the cached ActivityID XML elements built from the task fields.
 */
package com.calravio.projectserver;

import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.internal.SoftwareApplication;
import com.calravio.projectserver.ui.internal.SoftwareProject;
import com.calravio.projectserver.ui.internal.SoftwareProjectTypes;
import com.calravio.projectserver.ui.internal.SoftwareTask;
import com.calravio.projectserver.ui.internal.TaskRelationship;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class represents the properties of a project, kept as persistent
 * properties of the workspace project.
 */
public class ProjectProperties implements IProjectProperties {

	/**
	 * Keys of the persistent properties; every read and write pairs one of these with an empty
	 * qualifier, so changing a key's text makes values saved under the old key unreadable.
	 */
	private static final String PROJECT_NAME = "ProjectName";

	private static final String PROJECT_DESCRIPTION = "ProjectDescription";

	private static final String PROJECT_REQID = "ProjectRequirementID";

	private static final String RUNTIME_REPOSITORY_ADDRESS = "RunTimeRepositoryAddress";

	private static final String DEVTIME_REPOSITORY_ADDRESS = "DevelopmentTimeRepositoryAddress";

	private static final String DEVELOPMENT_ENVIRONMENT = "DevelopmentEnvironment";

	private static final String TASK_NAME = "TaskName";

	private static final String TASK_DESCRIPTION = "TaskDescription";

	private static final String TASK_VERSION_ID = "TaskVersionID";

	private static final String PROJECT_VERSION_ID = "ProjectVersionID";

	private static final String TASK_DOCUMENTATION = "TaskDocumentation";

	private static final String TASK_REQID = "TaskRequirementID";

	private static final String TASK_SOLID = "TaskSolutionCode";

	private static final String TASK_STATUS = "TaskStatus";

	private static final String TYPE_OF_TASK = "TypeOfTask";

	private static final String LABEL = "Label";

	private static final String APPLICATION_NAME = "ApplicationName";

	private static final String APPLICATION_DESCRIPTION = "ApplicationDescription";

	private static final String APPLICATION_RELEASE = "ApplicationRelease";

	private static final String APPLICATION_SCMUSED = "ApplicationUseSCM";

	private static final String APPLICATION_TIMESTAMP = "ApplicationTimeStamp";

	private static final String APPLICATION_BASE = "Base";

	private static final String PRIMARY_LANGUAGE = "PrimaryLanguage";

	private static final String PRIMARY_LANGUAGE_DESCRIPTION = "PrimaryLanguageDescription";

	private static final String SECONDARY_LANGUAGES = "SecondaryLanguages";

	private static final String SECONDARY_LANGUAGE_DESCRIPTIONS = "SecondaryLanguageDescriptions";

	private static final String APPLICATION_PACKAGES = "ApplicationPackages";

	private static final String APPLICATION_ACTIVES = "ApplicationActives";

	private static final String APPLICATION_PACKAGE_DESCRIPTIONS = "ApplicationPackageDescriptions";

	private static final String TASK_NAMES = "TaskNames";

	private static final String TASK_DESCRIPTIONS = "TaskDescriptions";

	private static final String IS_DEVELOPMENTMACHINE = "isDevelopmentMachine";

	private static final String HAS_DEVELOPMENTLICENSE = "hasDevelopmentLicense";

	private static final String IS_VSCCHECK_ENABLED = "isVSCCheckEnabled";

	private static final String TASK_ASSIGNED_TO = "assignedTo";

	private static final String IS_PARTIAL_END_ALLOWED = "isPartialEndAllowed";

	private static final String IS_SHARING_ACTIVITIES_ALLOWED = "isSharingActivitiesAllowed";

	private static final String INTEGRATION_WITH_PMC = "integrationWithPMC";

	private static final String RELATED_PROJECT_NAMES = "RelatedProjectNames";

	private static final String RELATED_ACTIVITY_NAMES = "RelatedActivityNames";

	private static final String RELATED_ACTIVITY_TYPES = "RelatedActivityTypes";

	private static final String RELATED_ACTIVITY_LABELS = "RelatedActivityLabels";

	private static final String RELS_ARE_MANDATORY = "RelsAreMandatory";

	/**
	 * Joins list entries into one property string: each writer puts it before every entry, so
	 * entries de and fr are stored as "\nde\nfr", and the readers split that text again with a
	 * Scanner that uses it as the delimiter.
	 */
	private static final char STRING_ARRAY_SEPARATOR = '\n';

	/**
	 * Static, so one flag is shared by every instance; only
	 * isExistingOrApplicationOrSoftwareProjectChanged sets it to true, and nothing in this class
	 * sets it back to false.
	 */
	private static boolean m_projectServerConnectionProblems = false;

	/**
	 * Handle of the project whose persistent properties every getter and setter uses; set once by
	 * a constructor.
	 */
	private IProject m_devProject;

	// Persistent project and task properties

	private String m_projectName;

	private String m_projectDescription;

	private String m_projectRequirementID;

	private String m_projectVersionID;

	private String m_runTimeRepositoryAddress;

	private String m_developmentTimeRepositoryAddress;

	private String m_developmentEnvironment;

	private String m_taskName;

	private String m_taskDescription;

	private String m_taskVersionID;

	private String m_taskDocumentation;

	private String m_taskRequirementID;

	private String m_typeOfTask;

	private String m_taskLabel;

	private String m_taskSolutionCode;

	private String m_taskStatus;

	// Persistent application properties
	private String m_softwareApplicationName;

	private String m_softwareApplicationDescription;

	private String m_applicationBaseVRC;

	private String m_softwareApplicationTimeStamp;

	private String m_softwareApplicationBase;

	private String m_softwareApplicationUsesSCM;

	private String m_taskAssignedToUser;

	/**
	 * Created lazily by getPrimaryLanguage, which refreshes its code and description from the
	 * persistent properties on each call, or replaced by setPrimaryLanguage.
	 */
	private ERPLanguage m_primaryLanguage;

	/**
	 * These flags start false and initialize loads most of them with Boolean.parseBoolean, so a
	 * missing or unparsable stored value reads as false.
	 */
	private boolean m_isVSCEnabled = false;

	private boolean m_isPartialEndAllowed = false;

	private boolean m_isSharingActivitiesAllowed = false;

	private boolean m_integrationWithPMC = false;

	private boolean m_isDevSystem = false;

	private boolean m_hasDevLicense = false;

	/**
	 * Cached ActivityID element without documentation; null means getActivityID rebuilds it from
	 * the current fields on its next call.
	 */
	private Element m_activityIDBlock = null;

	/**
	 * Kept apart from the plain element, so appending the documentation child never changes what
	 * getActivityID returns.
	 */
	private Element m_activityIDBlockWithDocumentation = null;

	/**
	 * Filled only by the no-argument reloadFromProjectServer; null until that method completes.
	 */
	private String m_parentActivities;

	/**
	 * Held only in memory and never persisted; filled from the server project's tasks during a
	 * reload or through setTasks.
	 */
	private List<SoftwareTask> m_tasks = null;

	/**
	 * Lazily parsed relationship list; once built, getTaskRelationships returns this same list
	 * until setTaskRelationships replaces it.
	 */
	private List<TaskRelationship> m_taskRels;

	/**
	 * 
	 * @param projectName
	 *            the name of the workspace project
	 */
	public ProjectProperties(String projectName) {
		// getProject returns a handle even when no project of that name exists; initialize checks
		// accessibility before reading, so an unknown name leaves every string property empty.
		IWorkspaceRoot currentWorkspaceRoot = ResourcesPlugin.getWorkspace()
				.getRoot();
		m_devProject = currentWorkspaceRoot.getProject(projectName);
		initialize();
	}

	/**
	 * 
	 * @param resource
	 *            a resource of the workspace project
	 */
	public ProjectProperties(IResource resource) {
		// Any resource inside the project, such as a file or folder, works here, since only its
		// owning project is kept.
		m_devProject = resource.getProject();
		initialize();
	}

	/**
	 * method to initialize
	 */
	private void initialize() {

		// All reads share one try block, so a CoreException on one property skips every read after
		// it; those fields then get the empty-string defaults below, and the failure only shows up
		// in the log.
		try {
			// A closed or missing project is not accessible; then nothing is read, every string
			// field below becomes empty, and the boolean fields keep their current values.
			if (m_devProject.isAccessible()) {
				// Read all properties from the persistent properties
				m_projectName = m_devProject
						.getPersistentProperty(new QualifiedName("",
								PROJECT_NAME));
				m_projectDescription = m_devProject.getPersistentProperty(new QualifiedName(
						"", PROJECT_DESCRIPTION));
				m_projectVersionID = m_devProject
						.getPersistentProperty(new QualifiedName("",
								PROJECT_VERSION_ID));
				m_projectRequirementID = m_devProject
						.getPersistentProperty(new QualifiedName("",
								PROJECT_REQID));
				m_runTimeRepositoryAddress = m_devProject.getPersistentProperty(new QualifiedName(
						"", RUNTIME_REPOSITORY_ADDRESS));
				m_developmentTimeRepositoryAddress = m_devProject.getPersistentProperty(new QualifiedName(
						"", DEVTIME_REPOSITORY_ADDRESS));
				m_developmentEnvironment = m_devProject
						.getPersistentProperty(new QualifiedName("",
								DEVELOPMENT_ENVIRONMENT));
				m_taskName = m_devProject.getPersistentProperty(new QualifiedName(
						"", TASK_NAME));
				m_taskDescription = m_devProject.getPersistentProperty(new QualifiedName(
						"", TASK_DESCRIPTION));
				m_taskDocumentation = m_devProject
						.getPersistentProperty(new QualifiedName("",
								TASK_DOCUMENTATION));
				m_taskRequirementID = m_devProject
						.getPersistentProperty(new QualifiedName("", TASK_REQID));
				m_taskLabel = m_devProject.getPersistentProperty(new QualifiedName(
						"", LABEL));
				m_typeOfTask = m_devProject.getPersistentProperty(new QualifiedName(
						"", TYPE_OF_TASK));
				m_softwareApplicationName = m_devProject.getPersistentProperty(new QualifiedName(
						"", APPLICATION_NAME));
				m_softwareApplicationDescription = m_devProject.getPersistentProperty(new QualifiedName(
						"", APPLICATION_DESCRIPTION));
				m_applicationBaseVRC = m_devProject.getPersistentProperty(new QualifiedName(
						"", APPLICATION_RELEASE));
				m_softwareApplicationUsesSCM = m_devProject.getPersistentProperty(new QualifiedName(
						"", APPLICATION_SCMUSED));
				m_softwareApplicationTimeStamp = m_devProject.getPersistentProperty(new QualifiedName(
						"", APPLICATION_TIMESTAMP));
				m_softwareApplicationBase = m_devProject.getPersistentProperty(new QualifiedName(
						"", APPLICATION_BASE));
				// Boolean.parseBoolean yields true only for "true" in any case, which is the text
				// the boolean setters store through "" + value.
				m_isVSCEnabled = Boolean.parseBoolean(m_devProject.getPersistentProperty(new QualifiedName(
						"", IS_VSCCHECK_ENABLED)));
				m_isDevSystem = Boolean.parseBoolean(m_devProject.getPersistentProperty(new QualifiedName(
						"", IS_DEVELOPMENTMACHINE)));
				m_isPartialEndAllowed = Boolean.parseBoolean(m_devProject.getPersistentProperty(new QualifiedName(
						"", IS_PARTIAL_END_ALLOWED)));
				m_isSharingActivitiesAllowed = Boolean.parseBoolean(m_devProject.getPersistentProperty(new QualifiedName(
						"", IS_SHARING_ACTIVITIES_ALLOWED)));
				m_integrationWithPMC = Boolean.parseBoolean(m_devProject.getPersistentProperty(new QualifiedName(
						"", INTEGRATION_WITH_PMC)));
				m_hasDevLicense = Boolean.parseBoolean(m_devProject.getPersistentProperty(new QualifiedName(
						"", HAS_DEVELOPMENTLICENSE)));
				m_taskAssignedToUser = m_devProject.getPersistentProperty(new QualifiedName(
						"", TASK_ASSIGNED_TO));
				m_taskVersionID = m_devProject.getPersistentProperty(new QualifiedName(
						"", TASK_VERSION_ID));
				m_taskSolutionCode = m_devProject
						.getPersistentProperty(new QualifiedName("", TASK_SOLID));
				m_taskStatus = m_devProject.getPersistentProperty(new QualifiedName(
						"", TASK_STATUS));
			}
		} catch (CoreException e) {

			// The failure goes to the plugin log under the bundle's symbolic name, and the
			// constructor still completes with whatever was read before the failure.
			Status logStatus = new Status(IStatus.ERROR, ProjectserverPlugin
					.getDefault().getBundle().getSymbolicName(), 0,
					"Cannot read persistent Project Properties", e);
			ILog log = ProjectserverPlugin.getDefault().getLog();
			log.log(logStatus);
		}

		// Never initialized properties default to empty strings
		if (null == m_projectDescription) {
			// After initialize these getters return empty strings instead of null; a setter later
			// given null puts null back in the field, and Eclipse removes a persistent property
			// set to null.
			m_projectDescription = "";
		}
		if (null == m_projectVersionID) {
			m_projectVersionID = "";
		}
		if (null == m_projectName) {
			m_projectName = "";
		}
		if (null == m_projectRequirementID) {
			m_projectRequirementID = "";
		}
		if (null == m_runTimeRepositoryAddress) {
			m_runTimeRepositoryAddress = "";
		}
		if (null == m_developmentTimeRepositoryAddress) {
			m_developmentTimeRepositoryAddress = "";
		}
		if (null == m_developmentEnvironment) {
			m_developmentEnvironment = "";
		}
		if (null == m_taskName) {
			m_taskName = "";
		}
		if (null == m_taskDescription) {
			m_taskDescription = "";
		}
		if (null == m_taskDocumentation) {
			m_taskDocumentation = "";
		}
		if (null == m_taskRequirementID) {
			m_taskRequirementID = "";
		}
		if (null == m_taskSolutionCode) {
			m_taskSolutionCode = "";
		}
		if (null == m_taskStatus) {
			m_taskStatus = "";
		}
		if (null == m_typeOfTask) {
			m_typeOfTask = "";
		}
		if (null == m_taskLabel) {
			m_taskLabel = "";
		}
		if (null == m_softwareApplicationName) {
			m_softwareApplicationName = "";
		}
		if (null == m_softwareApplicationDescription) {
			m_softwareApplicationDescription = "";
		}
		if (null == m_applicationBaseVRC) {
			m_applicationBaseVRC = "";
		}
		if (null == m_softwareApplicationUsesSCM) {
			m_softwareApplicationUsesSCM = "";
		}
		if (null == m_softwareApplicationTimeStamp) {
			m_softwareApplicationTimeStamp = "";
		}
		if (null == m_softwareApplicationBase) {
			m_softwareApplicationBase = "";
		}
		if (null == m_taskAssignedToUser) {
			m_taskAssignedToUser = "";
		}
		if (null == m_taskVersionID) {
			m_taskVersionID = "";
		}

	}

	/**
	 * 
	 * @return the project name
	 */
	public String getProjectName() {
		// Empty when nothing was stored, when the project was not accessible, or when an earlier
		// read in initialize failed.
		return m_projectName;
	}

	/**
	 * 
	 * @return the projectDescription
	 */
	public String getProjectDescription() {
		return m_projectDescription;
	}

	/**
	 * 
	 * @return the project requirement ID
	 */
	public String getProjectRequirementID() {
		return m_projectRequirementID;
	}

	/**
	 * 
	 * @return the run time repository address
	 */
	public String getRunTimeRepositoryAddress() {
		return m_runTimeRepositoryAddress;
	}

	/**
	 * 
	 * @return the development time repository address
	 */
	public String getDevelopmentTimeRepositoryAddress() {
		return m_developmentTimeRepositoryAddress;
	}

	/**
	 * 
	 * @return development environment
	 */
	public String getDevelopmentEnvironment() {
		return m_developmentEnvironment;
	}
	
	/**
	 * Returns development environment address
	 * 
	 * @return development environment address
	 */
	public String getDevelopmentEnvironmentAddress() {
		// Appends the fixed suffix "_admin" to the stored environment, so "DEV1" gives
		// "DEV1_admin" and an empty environment gives just "_admin".
		return m_developmentEnvironment + "_admin";
	}

	/**
	 * 
	 * @return the task name
	 */
	public String getTaskName() {
		return m_taskName;
	}

	/**
	 * 
	 * @return the task description
	 */
	public String getTaskDescription() {
		return m_taskDescription;
	}

	/**
	 * 
	 * @return the task version id
	 */
	public String getTaskVersionID() {
		return m_taskVersionID;
	}
	
	/**
	 * 
	 * @return the project version id
	 */
	public String getProjectVersionID() {
		return m_projectVersionID;
	}

	/**
	 * 
	 * @return the task documentation
	 */
	public String getTaskDocumentation() {
		return m_taskDocumentation;
	}

	/**
	 * 
	 * @return the task requirement id
	 */
	public String getTaskRequirementID() {
		return m_taskRequirementID;
	}

	/**
	 * 
	 * @return the type of task
	 */
	public String getTypeOfTask() {
		return m_typeOfTask;
	}

	/**
	 * 
	 * @return the type of task string
	 */
	public String getTypeOfTaskString() {
		// A new SoftwareProjectTypes is created on each call and given the stored type code; the
		// returned text comes from that class.
		SoftwareProjectTypes spt = new SoftwareProjectTypes();
		return spt.getTypeOfTaskString(m_typeOfTask);
	}

	/**
	 * 
	 * @return the task label
	 */
	public String getTaskLabel() {
		return m_taskLabel;
	}

	/**
	 * 
	 * @return the task assigned to user
	 */
	public String getTaskAssignedTo() {
		return m_taskAssignedToUser;
	}

	/**
	 * 
	 * @return the software application name
	 */
	public String getSoftwareApplicationName() {
		return m_softwareApplicationName;
	}

	/**
	 * 
	 * @return the software application description
	 */
	public String getSoftwareApplicationDescription() {
		return m_softwareApplicationDescription;
	}

	/**
	 * 
	 * @return the base release VRC
	 */
	public String getApplicationBaseVRC() {
		return m_applicationBaseVRC;
	}

	/**
	 * 
	 * @return whether the software application uses SCM
	 */
	public String getSoftwareApplicationUsesSCM() {
		return m_softwareApplicationUsesSCM;
	}

	/**
	 * 
	 * @return the software application time stamp
	 */
	public String getSoftwareApplicationTimeStamp() {
		return m_softwareApplicationTimeStamp;
	}

	/**
	 * 
	 * @return the software base application
	 */
	public String getSoftwareApplicationBase() {
		return m_softwareApplicationBase;
	}

	/**
	 * 
	 * @return the primary language of the application
	 */
	public ERPLanguage getPrimaryLanguage() {

		// The same object is reused across calls, so a caller holding an earlier result sees it
		// change when this method refreshes it.
		if (m_primaryLanguage == null) {
			m_primaryLanguage = new ERPLanguage();
		}

		// Get the primary language code and description
		try {
			// Read here on every call rather than in initialize; a property that was never written
			// comes back as null and is handed on to the setter unchanged.
			String primaryLanguageCode = m_devProject.getPersistentProperty(new QualifiedName(
					"", PRIMARY_LANGUAGE));
			m_primaryLanguage.setLanguageCode(primaryLanguageCode);

			String primaryLanguageDesc = m_devProject.getPersistentProperty(new QualifiedName(
					"", PRIMARY_LANGUAGE_DESCRIPTION));
			m_primaryLanguage.setLanguageDescription(primaryLanguageDesc);
		} catch (CoreException e) {

			// If a read fails, the object keeps whatever code or description it had before and is
			// still returned.
			Status logStatus = new Status(
					IStatus.ERROR,
					ProjectserverPlugin.getDefault().getBundle()
							.getSymbolicName(),
					0,
					"Cannot read persistent Project Property: PrimaryLanguage and / or property PrimaryLanguageDescription",
					e);
			ILog log = ProjectserverPlugin.getDefault().getLog();
			log.log(logStatus);

		}

		return m_primaryLanguage;
	}

	/**
	 * 
	 * @return the list of secondary languages
	 */
	public List<ERPLanguage> getSecondaryLanguages() {

		// A fresh list on each call; changes to it are persisted only when it is passed to
		// setSecondaryLanguages.
		List<ERPLanguage> secondaryLanguages = new ArrayList<ERPLanguage>();

		String secondaryLanguageCodes;
		String secondaryLanguageDescs;
		// Get the secondary languages code and description
		try {
			secondaryLanguageCodes = m_devProject.getPersistentProperty(new QualifiedName(
					"", SECONDARY_LANGUAGES));
			secondaryLanguageDescs = m_devProject.getPersistentProperty(new QualifiedName(
					"", SECONDARY_LANGUAGE_DESCRIPTIONS));

			// With no stored codes the result stays empty; the descriptions are only scanned when
			// codes exist.
			if (null != secondaryLanguageCodes) {
				Scanner languageCodeScanner = new Scanner(secondaryLanguageCodes);
				Scanner languageDescScanner = new Scanner(
						secondaryLanguageDescs);
				// The delimiter is the single separator character, so the leading separator
				// written by setSecondaryLanguages is skipped and entries come out in stored
				// order.
				char[] delimeterArray = { STRING_ARRAY_SEPARATOR };
				languageCodeScanner.useDelimiter(new String(delimeterArray));
				languageDescScanner.useDelimiter(new String(delimeterArray));

				// Codes drive the loop and descriptions are matched by position, so codes
				// "\nde\nfr" with descriptions "\nGerman" give de with German and fr with an empty
				// description.
				while (languageCodeScanner.hasNext()) {
					ERPLanguage secondaryLanguage = new ERPLanguage();
					secondaryLanguage.setLanguageCode(languageCodeScanner
							.next());
					if (languageDescScanner.hasNext()) {
						secondaryLanguage
								.setLanguageDescription(languageDescScanner
										.next());
					} else {
						secondaryLanguage.setLanguageDescription("");
					}

					secondaryLanguages.add(secondaryLanguage);
				}
			}
		} catch (CoreException e) {
			Status logStatus = new Status(
					IStatus.ERROR,
					ProjectserverPlugin.getDefault().getBundle()
							.getSymbolicName(),
					0,
					"Cannot read persistent Project Property: SecondaryLanguages and / or property SecondaryLanguageDescriptions",
					e);
			ILog log = ProjectserverPlugin.getDefault().getLog();
			log.log(logStatus);

		}
		return secondaryLanguages;

	}

	/**
	 * 
	 * @return list of packages
	 */
	public List<ERPPackage> getPackages() {
		// A fresh list on each call, built from three stored properties that setPackages writes in
		// matching order.
		List<ERPPackage> erpPackages = new ArrayList<ERPPackage>();

		String applicationPackageNames;
		String applicationPackageActives;
		String applicationPackageDescriptions;

		// Get the application packages
		try {
			applicationPackageNames = m_devProject.getPersistentProperty(new QualifiedName(
					"", APPLICATION_PACKAGES));
			applicationPackageActives = m_devProject.getPersistentProperty(new QualifiedName(
					"", APPLICATION_ACTIVES));
			applicationPackageDescriptions = m_devProject.getPersistentProperty(new QualifiedName(
					"", APPLICATION_PACKAGE_DESCRIPTIONS));

			// Package names drive the loop; when no names are stored, the empty list is returned
			// even if actives or descriptions exist.
			if (null != applicationPackageNames) {
				Scanner packageNameScanner = new Scanner(
						applicationPackageNames);
				Scanner packageActiveScanner = new Scanner(
						applicationPackageActives);
				Scanner packageDescScanner = new Scanner(
						applicationPackageDescriptions);
				char[] delimeterArray = { STRING_ARRAY_SEPARATOR };
				packageNameScanner.useDelimiter(new String(delimeterArray));
				packageActiveScanner.useDelimiter(new String(delimeterArray));
				packageDescScanner.useDelimiter(new String(delimeterArray));

				// Description and active flag are matched to a name by position; e.g. names
				// "\nP1\nP2", actives "\ntrue" and descriptions "\nCore\nExtra" give P1 active
				// with Core and P2 with an empty active flag and Extra.
				while (packageNameScanner.hasNext()) {
					ERPPackage applicationPackage = new ERPPackage();
					applicationPackage.setPackageName(packageNameScanner.next());
					if (packageDescScanner.hasNext()) {
						applicationPackage
								.setPackageDescription(packageDescScanner
										.next());
					} else {
						applicationPackage.setPackageDescription("");
					}
					if (packageActiveScanner.hasNext()) {
						// The active flag stays text here, exactly as setPackages wrote it from
						// getIsActive.
						applicationPackage.setIsActive(packageActiveScanner
								.next());
					} else {
						applicationPackage.setIsActive("");
					}

					erpPackages.add(applicationPackage);
				}
			}
		} catch (CoreException e) {
			Status logStatus = new Status(
					IStatus.ERROR,
					ProjectserverPlugin.getDefault().getBundle()
							.getSymbolicName(),
					0,
					"Cannot read persistent Project Property: ApplicationPackages and / or property ApplicationPackageDescriptions",
					e);
			ILog log = ProjectserverPlugin.getDefault().getLog();
			log.log(logStatus);
		}
		return erpPackages;

	}

	/**
	 * 
	 * @return list of SoftwareTaskContext
	 */
	public List<SoftwareTaskContext> getTaskContexts() {
		// A fresh list on each call; getTaskContext and both ActivityID builders call this method,
		// so every build re-reads the stored contexts.
		List<SoftwareTaskContext> swTasks = new ArrayList<SoftwareTaskContext>();

		String taskNames;
		String taskDescriptions;

		// Get the task contexts
		try {
			taskNames = m_devProject.getPersistentProperty(new QualifiedName("",
					TASK_NAMES));
			taskDescriptions = m_devProject.getPersistentProperty(new QualifiedName("",
					TASK_DESCRIPTIONS));

			if (null != taskNames) {
				Scanner taskNameScanner = new Scanner(taskNames);
				Scanner taskDescScanner = new Scanner(taskDescriptions);
				char[] delimeterArray = { STRING_ARRAY_SEPARATOR };
				taskNameScanner.useDelimiter(new String(delimeterArray));
				taskDescScanner.useDelimiter(new String(delimeterArray));

				// Task names drive the loop and descriptions are matched by position; a name
				// without a matching description gets an empty one.
				while (taskNameScanner.hasNext()) {
					SoftwareTaskContext swTask = new SoftwareTaskContext();
					swTask.setTaskName(taskNameScanner.next());
					if (taskDescScanner.hasNext()) {
						swTask.setTaskDescription(taskDescScanner.next());
					} else {
						swTask.setTaskDescription("");
					}

					swTasks.add(swTask);
				}
			}
		} catch (CoreException e) {
			Status logStatus = new Status(
					IStatus.ERROR,
					ProjectserverPlugin.getDefault().getBundle()
							.getSymbolicName(),
					0,
					"Cannot read persistent Project Property: TaskNames and / or property TaskDescriptions",
					e);
			ILog log = ProjectserverPlugin.getDefault().getLog();
			log.log(logStatus);
		}

		return swTasks;
	}

	/**
	 * @return the task context names, joined by ':'
	 */
	public String getTaskContext() {
		// The list comes from a fresh parse of the persistent properties, so this string reflects
		// the last setTaskContexts write.
		List<SoftwareTaskContext> swTasks = getTaskContexts();
		if (swTasks.isEmpty()) {
			return "";
		}

		String taskContext = swTasks.get(0).getTaskName();

		// Contexts A, B and C give "A:B:C"; a single context gives its name alone with no colon.
		for (int i = 1; i < swTasks.size(); i++) {
			taskContext = taskContext + ":" + swTasks.get(i).getTaskName();
		}

		return taskContext;
	}

	/**
	 * 
	 * @return a list of the TaskRelationship for this project
	 */
	public List<TaskRelationship> getTaskRelationships() {
		// Built once per instance; if reading fails, the empty list created here stays cached and
		// is returned from then on, and only setTaskRelationships replaces it.
		if (m_taskRels == null) {
			m_taskRels = new ArrayList<TaskRelationship>();

			String relatedProjectNames;
			String relatedActivityNames;
			String relatedActivityTypes;
			String relatedActivityLabels;
			String relsAreMandatory;

			// Get the task relationships
			try {
				relatedProjectNames = m_devProject.getPersistentProperty(new QualifiedName(
						"", RELATED_PROJECT_NAMES));
				relatedActivityNames = m_devProject.getPersistentProperty(new QualifiedName(
						"", RELATED_ACTIVITY_NAMES));
				relatedActivityTypes = m_devProject.getPersistentProperty(new QualifiedName(
						"", RELATED_ACTIVITY_TYPES));
				relatedActivityLabels = m_devProject.getPersistentProperty(new QualifiedName(
						"", RELATED_ACTIVITY_LABELS));
				relsAreMandatory = m_devProject.getPersistentProperty(new QualifiedName(
						"", RELS_ARE_MANDATORY));

				if (null != relatedProjectNames) {
					Scanner projectNameScanner = new Scanner(
							relatedProjectNames);
					Scanner activityNameScanner = new Scanner(
							relatedActivityNames);
					Scanner activityTypeScanner = new Scanner(
							relatedActivityTypes);
					Scanner activityLabelScanner = new Scanner(
							relatedActivityLabels);
					Scanner relsMandatoryScanner = new Scanner(relsAreMandatory);
					char[] delimeterArray = { STRING_ARRAY_SEPARATOR };
					projectNameScanner
							.useDelimiter(new String(delimeterArray));
					activityNameScanner
							.useDelimiter(new String(delimeterArray));
					activityTypeScanner
							.useDelimiter(new String(delimeterArray));
					activityLabelScanner
							.useDelimiter(new String(delimeterArray));
					relsMandatoryScanner.useDelimiter(new String(delimeterArray));

					// Related project names drive the loop; the other four values are matched by
					// position, and a missing entry becomes an empty string or, for the mandatory
					// flag, false.
					while (projectNameScanner.hasNext()) {
						TaskRelationship taskRel = new TaskRelationship();
						taskRel.setRelatedProject(projectNameScanner.next());
						if (activityNameScanner.hasNext()) {
							taskRel.setRelatedActivity(activityNameScanner
									.next());
						} else {
							taskRel.setRelatedActivity("");
						}
						if (activityTypeScanner.hasNext()) {
							taskRel.setRelatedActivityType(activityTypeScanner
									.next());
						} else {
							taskRel.setRelatedActivityType("");
						}
						if (activityLabelScanner.hasNext()) {
							taskRel.setRelatedActivityLabel(activityLabelScanner
									.next());
						} else {
							taskRel.setRelatedActivityLabel("");
						}
						if (relsMandatoryScanner.hasNext()) {
							// Parses back the "true" or "false" text that setTaskRelationships
							// writes from isMandatory; anything else counts as false.
							taskRel.setMandatory(Boolean
									.parseBoolean(relsMandatoryScanner.next()));
						} else {
							taskRel.setMandatory(false);
						}

						m_taskRels.add(taskRel);
					}
				}
			} catch (CoreException e) {
				Status logStatus = new Status(
						IStatus.ERROR,
						ProjectserverPlugin.getDefault().getBundle()
								.getSymbolicName(),
						0,
						"Cannot read persistent Project Property: RelatedProjectNames and / or property RelatedActivityNames and / or property RelatedActivityTypes and / or property RelatedActivityLabels and / or property RelsAreMandatory",
						e);
				ILog log = ProjectserverPlugin.getDefault().getLog();
				log.log(logStatus);
			}
		}

		return m_taskRels;
	}

	// setters

	/**
	 * set the project name
	 * 
	 * @param projectName
	 */
	public void setProjectName(String projectName) {
		// As in every setter here, the field is updated before the write, so it keeps the new
		// value even when the write fails and only a log entry records the failure.
		m_projectName = projectName;
		try {
			m_devProject.setPersistentProperty(
					new QualifiedName("", PROJECT_NAME), projectName);
		} catch (CoreException e) {
			logMessage(e, projectName);
		}
	}

	/**
	 * 
	 * @param projectDescription
	 */
	public void setProjectDescription(String projectDescription) {
		m_projectDescription = projectDescription;
		try {
			m_devProject.setPersistentProperty(
					new QualifiedName("", PROJECT_DESCRIPTION),
					projectDescription);
		} catch (CoreException e) {
			logMessage(e, projectDescription);
		}

	}
	
	/**
	 * 
	 * @param projectVersionID
	 */
	public void setProjectVersionID(String projectVersionID) {
		m_projectVersionID = projectVersionID;
		try {
			m_devProject.setPersistentProperty(
					new QualifiedName("", PROJECT_VERSION_ID),
					projectVersionID);
		} catch (CoreException e) {
			logMessage(e, projectVersionID);
		}

	}
	
	/**
	 * 
	 * @param projectRequirementID
	 */
	public void setProjectRequirementID(String projectRequirementID) {
		m_projectRequirementID = projectRequirementID;
		try {
			m_devProject.setPersistentProperty(
					new QualifiedName("", PROJECT_REQID),
					projectRequirementID);
		} catch (CoreException e) {
			logMessage(e, projectRequirementID);
		}

	}
	
	/**
	 * 
	 * @param runTimeRepositoryAddress
	 */
	public void setRunTimeRepositoryAddress(String runTimeRepositoryAddress) {
		m_runTimeRepositoryAddress = runTimeRepositoryAddress;
		try {
			m_devProject.setPersistentProperty(
					new QualifiedName("", RUNTIME_REPOSITORY_ADDRESS),
					runTimeRepositoryAddress);
		} catch (CoreException e) {
			logMessage(e, runTimeRepositoryAddress);
		}

	}
	
	/**
	 * 
	 * @param developmentTimeRepositoryAddress
	 */
	public void setDevelopmentTimeRepositoryAddress(
			String developmentTimeRepositoryAddress) {
		m_developmentTimeRepositoryAddress = developmentTimeRepositoryAddress;
		try {
			m_devProject.setPersistentProperty(
					new QualifiedName("", DEVTIME_REPOSITORY_ADDRESS),
					developmentTimeRepositoryAddress);
		} catch (CoreException e) {
			logMessage(e, developmentTimeRepositoryAddress);
		}

	}
	
	/**
	 * 
	 * @param developmentEnvironment
	 */
	public void setDevelopmentEnvironment(String developmentEnvironment) {
		// The reload methods pass this field to SoftwareApplication.show right after
		// storeSoftwareProjectProperties has set it, so the application lookup uses the server
		// project's environment.
		m_developmentEnvironment = developmentEnvironment;
		try {
			m_devProject.setPersistentProperty(
					new QualifiedName("", DEVELOPMENT_ENVIRONMENT),
					developmentEnvironment);
		} catch (CoreException e) {
			logMessage(e, developmentEnvironment);
		}

	}

	/**
	 * 
	 * @param softwareApplicationBase
	 */
	public void setSoftwareApplicationBase(String softwareApplicationBase) {
		m_softwareApplicationBase = softwareApplicationBase;
		try {
			m_devProject.setPersistentProperty(
					new QualifiedName("", APPLICATION_BASE),
					softwareApplicationBase);
		} catch (CoreException e) {
			logMessage(e, softwareApplicationBase);
		}

	}
	
	/**
	 * 
	 * @param softwareApplicationUsesSCM
	 */
	public void setSoftwareApplicationUsesSCM(String softwareApplicationUsesSCM) {
		m_softwareApplicationUsesSCM = softwareApplicationUsesSCM;
		try {
			m_devProject.setPersistentProperty(
					new QualifiedName("", APPLICATION_SCMUSED),
					softwareApplicationUsesSCM);
		} catch (CoreException e) {
			logMessage(e, softwareApplicationUsesSCM);
		}

	}
	
	/**
	 * 
	 * @param softwareApplicationName
	 */
	public void setSoftwareApplicationName(String softwareApplicationName) {
		m_softwareApplicationName = softwareApplicationName;
		try {
			m_devProject.setPersistentProperty(
					new QualifiedName("", APPLICATION_NAME),
					softwareApplicationName);
		} catch (CoreException e) {
			logMessage(e, softwareApplicationName);
		}

	}
	
	/**
	 * 
	 * @param softwareApplicationDescription
	 */
	public void setSoftwareApplicationDescription(
			String softwareApplicationDescription) {

		m_softwareApplicationDescription = softwareApplicationDescription;
		try {
			m_devProject.setPersistentProperty(
					new QualifiedName("", APPLICATION_DESCRIPTION),
					softwareApplicationDescription);
		} catch (CoreException e) {
			logMessage(e, softwareApplicationDescription);
		}
	}

	/**
	 * 
	 * @param baseVRC
	 */
	public void setApplicationBaseVRC(String baseVRC) {
		// The stored value goes into the baseVRC element the next time an ActivityID element is
		// built.
		m_applicationBaseVRC = baseVRC;
		try {
			m_devProject.setPersistentProperty(
					new QualifiedName("", APPLICATION_RELEASE), baseVRC);
		} catch (CoreException e) {
			logMessage(e, baseVRC);
		}
	}

	/**
	 * 
	 * @param softwareApplicationTimeStamp
	 */
	public void setSoftwareApplicationTimeStamp(
			String softwareApplicationTimeStamp) {

		m_softwareApplicationTimeStamp = softwareApplicationTimeStamp;
		try {
			m_devProject.setPersistentProperty(new QualifiedName("",
					APPLICATION_TIMESTAMP), softwareApplicationTimeStamp);
		} catch (CoreException e) {
			logMessage(e, softwareApplicationTimeStamp);
		}

	}
	
	/**
	 * 
	 * @param primaryLanguage
	 */
	public void setPrimaryLanguage(ERPLanguage primaryLanguage) {
		// The given object itself becomes the cached language, so later getPrimaryLanguage calls
		// refresh and return that same object.
		m_primaryLanguage = primaryLanguage;

		try {
			m_devProject.setPersistentProperty(
					new QualifiedName("", PRIMARY_LANGUAGE),
					primaryLanguage.getLanguageCode());
		} catch (CoreException e) {
			// The code and the description are written in separate try blocks, so one write can
			// succeed while the other fails.
			logMessage(e, primaryLanguage.getLanguageCode());
		}

		try {
			m_devProject.setPersistentProperty(
					new QualifiedName("", PRIMARY_LANGUAGE_DESCRIPTION),
					primaryLanguage.getLanguageDescription());
		} catch (CoreException e) {
			logMessage(e, primaryLanguage.getLanguageDescription());
		}

	}

	/**
	 * 
	 * @param secondaryLanguages
	 */
	public void setSecondaryLanguages(List<ERPLanguage> secondaryLanguages) {

		// Both strings start empty and get one separator-prefixed entry per language, so codes de
		// and fr become "\nde\nfr"; an empty list writes "" and getSecondaryLanguages then returns
		// an empty list.
		String languageCodes = "";
		String languageDescs = "";

		// The list is iterated directly, so it must not be null; a null list throws before any
		// property is written.
		Iterator<ERPLanguage> iter = secondaryLanguages.iterator();
		while (iter.hasNext()) {
			ERPLanguage language = iter.next();
			languageCodes = languageCodes + STRING_ARRAY_SEPARATOR
					+ language.getLanguageCode();
			languageDescs = languageDescs + STRING_ARRAY_SEPARATOR
					+ language.getLanguageDescription();
		}

		// Codes and descriptions live in two properties that readers pair by position, so both
		// strings are built in the same list order.
		try {
			m_devProject.setPersistentProperty(
					new QualifiedName("", SECONDARY_LANGUAGES), languageCodes);
		} catch (CoreException e) {
			logMessage(e, languageCodes);
		}

		try {
			m_devProject.setPersistentProperty(new QualifiedName("",
					SECONDARY_LANGUAGE_DESCRIPTIONS), languageDescs);
		} catch (CoreException e) {
			logMessage(e, languageDescs);
		}
	}

	/**
	 * 
	 * @param packages
	 */
	public void setPackages(List<ERPPackage> packages) {

		// Three parallel strings, one per property, each with one separator-prefixed entry per
		// package in list order.
		String packageCodes = "";
		String packageDescs = "";
		String packageActives = "";

		Iterator<ERPPackage> iter = packages.iterator();
		while (iter.hasNext()) {
			ERPPackage erpPackage = iter.next();
			packageCodes = packageCodes + STRING_ARRAY_SEPARATOR
					+ erpPackage.getPackageName();
			// The active flag is written as the text getIsActive returns, and getPackages hands
			// that text back unchanged.
			packageActives = packageActives + STRING_ARRAY_SEPARATOR
					+ erpPackage.getIsActive();
			packageDescs = packageDescs + STRING_ARRAY_SEPARATOR
					+ erpPackage.getPackageDescription();
		}

		try {
			m_devProject.setPersistentProperty(new QualifiedName("",
					APPLICATION_PACKAGES), packageCodes);
		} catch (CoreException e) {
			logMessage(e, packageCodes);
		}
		try {
			m_devProject.setPersistentProperty(new QualifiedName("",
					APPLICATION_ACTIVES), packageActives);
		} catch (CoreException e) {
			logMessage(e, packageActives);
		}

		try {
			m_devProject.setPersistentProperty(new QualifiedName("",
					APPLICATION_PACKAGE_DESCRIPTIONS), packageDescs);
		} catch (CoreException e) {
			logMessage(e, packageDescs);
		}
	}


	/**
	 * 
	 * @param taskContexts
	 */
	public void setTaskContexts(List<SoftwareTaskContext> taskContexts) {

		// One separator-prefixed name and description per context, in list order; getTaskContexts
		// later pairs them by position.
		String taskNames = "";
		String taskDescriptions = "";

		Iterator<SoftwareTaskContext> iter = taskContexts.iterator();
		while (iter.hasNext()) {
			SoftwareTaskContext swTask = iter.next();
			taskNames = taskNames + STRING_ARRAY_SEPARATOR
					+ swTask.getTaskName();
			taskDescriptions = taskDescriptions + STRING_ARRAY_SEPARATOR
					+ swTask.getTaskDescription();
		}

		try {
			m_devProject.setPersistentProperty(new QualifiedName("",
					TASK_NAMES), taskNames);
		} catch (CoreException e) {
			logMessage(e, taskNames);
		}

		try {
			m_devProject.setPersistentProperty(new QualifiedName("",
					TASK_DESCRIPTIONS), taskDescriptions);
		} catch (CoreException e) {
			logMessage(e, taskDescriptions);
		}
		
		// the task context is part of the activity ID, so rebuild it on next use
		m_activityIDBlock = null;
	}

	/**
	 * 
	 * @param taskDescription
	 */
	public void setTaskDescription(String taskDescription) {
		m_taskDescription = taskDescription;
		try {
			m_devProject.setPersistentProperty(
					new QualifiedName("", TASK_DESCRIPTION), taskDescription);
		} catch (CoreException e) {
			logMessage(e, taskDescription);
		}
	}
	
	/**
	 * 
	 * @param taskVersionID
	 */
	public void setTaskVersionID(String taskVersionID) {
		m_taskVersionID = taskVersionID;
		try {
			m_devProject.setPersistentProperty(
					new QualifiedName("", TASK_VERSION_ID), taskVersionID);
		} catch (CoreException e) {
			logMessage(e, taskVersionID);
		}
	}

	/**
	 * 
	 * @param taskDocumentation
	 */
	public void setTaskDocumentation(String taskDocumentation) {
		m_taskDocumentation = taskDocumentation;
		try {
			m_devProject.setPersistentProperty(
					new QualifiedName("", TASK_DOCUMENTATION),
					taskDocumentation);
		} catch (CoreException e) {
			logMessage(e, taskDocumentation);
		}
	}
	
	/**
	 * 
	 * @param taskLabel
	 */
	public void setTaskLabel(String taskLabel) {
		m_taskLabel = taskLabel;
		try {
			m_devProject.setPersistentProperty(
					new QualifiedName("", LABEL), taskLabel);
		} catch (CoreException e) {
			logMessage(e, taskLabel);
		}
	}
	
	/**
	 * 
	 * @param taskName
	 */
	public void setTaskName(String taskName) {
		m_taskName = taskName;
		try {
			m_devProject.setPersistentProperty(
					new QualifiedName("", TASK_NAME), taskName);
		} catch (CoreException e) {
			logMessage(e, taskName);
		}
	}
	
	/**
	 * 
	 * @param taskRequirementID
	 */
	public void setTaskRequirementID(String taskRequirementID) {
		m_taskRequirementID = taskRequirementID;
		try {
			m_devProject.setPersistentProperty(
					new QualifiedName("", TASK_REQID), taskRequirementID);
		} catch (CoreException e) {
			logMessage(e, taskRequirementID);
		}
	}

	/**
	 * 
	 * @param taskAssignedTo
	 */
	public void setTaskAssignedTo(String taskAssignedTo) {
		m_taskAssignedToUser = taskAssignedTo;
		try {
			m_devProject.setPersistentProperty(
					new QualifiedName("", TASK_ASSIGNED_TO), taskAssignedTo);
		} catch (CoreException e) {
			logMessage(e, taskAssignedTo);
		}
	}

	/**
	 * 
	 * @param typeOfTask
	 */
	public void setTypeOfTask(String typeOfTask) {
		m_typeOfTask = typeOfTask;
		try {
			m_devProject.setPersistentProperty(
					new QualifiedName("", TYPE_OF_TASK), typeOfTask);
		} catch (CoreException e) {
			logMessage(e, typeOfTask);
		}
	}

	/**
	 * 
	 * @param rels
	 */
	public void setTaskRelationships(List<TaskRelationship> rels) {
		// The five strings stay empty until the loop below fills them.
		String relatedProjectNames = "";
		String relatedActivityNames = "";
		String relatedActivityTypes = "";
		String relatedActivityLabels = "";
		String relsAreMandatory = "";

		// A null list returns before anything changes, so both the cached list and the stored
		// properties stay as they were.
		if (rels == null) {
			return;
		}

		// The caller's list becomes the cache itself, so later changes to it show up in
		// getTaskRelationships without being persisted.
		m_taskRels = rels;

		Iterator<TaskRelationship> iter = rels.iterator();
		while (iter.hasNext()) {
			TaskRelationship rel = iter.next();
			relatedProjectNames = relatedProjectNames + STRING_ARRAY_SEPARATOR
					+ rel.getRelatedProject();
			relatedActivityNames = relatedActivityNames
					+ STRING_ARRAY_SEPARATOR + rel.getRelatedActivity();
			relatedActivityTypes = relatedActivityTypes
					+ STRING_ARRAY_SEPARATOR + rel.getRelatedActivityType();
			relatedActivityLabels = relatedActivityLabels
					+ STRING_ARRAY_SEPARATOR + rel.getRelatedActivityLabel();
			// Each flag is appended as "true" or "false", which getTaskRelationships parses back
			// with Boolean.parseBoolean.
			relsAreMandatory = relsAreMandatory + STRING_ARRAY_SEPARATOR
					+ rel.isMandatory();
		}

		try {
			m_devProject.setPersistentProperty(new QualifiedName("",
					RELATED_PROJECT_NAMES), relatedProjectNames);
		} catch (CoreException e) {
			logMessage(e, relatedProjectNames);
		}

		try {
			m_devProject.setPersistentProperty(new QualifiedName("",
					RELATED_ACTIVITY_NAMES), relatedActivityNames);
		} catch (CoreException e) {
			logMessage(e, relatedActivityNames);
		}

		try {
			m_devProject.setPersistentProperty(new QualifiedName("",
					RELATED_ACTIVITY_TYPES), relatedActivityTypes);
		} catch (CoreException e) {
			logMessage(e, relatedActivityTypes);
		}

		try {
			m_devProject.setPersistentProperty(new QualifiedName("",
					RELATED_ACTIVITY_LABELS), relatedActivityLabels);
		} catch (CoreException e) {
			logMessage(e, relatedActivityLabels);
		}

		try {
			m_devProject.setPersistentProperty(new QualifiedName("",
					RELS_ARE_MANDATORY), relsAreMandatory);
		} catch (CoreException e) {
			logMessage(e, relsAreMandatory);
		}
	}

	/**
	 * 
	 * @param e
	 * @param aPersistantPropertyName
	 */
	private void logMessage(CoreException e, String aPersistantPropertyName) {
		// Callers pass the value being written, or for boolean setters a fixed label, so the
		// message names that text rather than the property key.
		Status logStatus = new Status(
				IStatus.ERROR,
				ProjectserverPlugin.getDefault().getBundle().getSymbolicName(),
				0,
				"Cannot store persistent Project Properties for "
						+ aPersistantPropertyName, e);
		ILog log = ProjectserverPlugin.getDefault().getLog();
		log.log(logStatus);
	}

	/**
	 * method to get the project
	 * 
	 * @return the project.
	 */
	public IProject getProject() {
		// Returns the same handle that every property read and write uses.
		return m_devProject;
	}

	/**
	 * method to set whether development machine
	 * 
	 * @param isDevMachine
	 */
	public void setIsDevMachine(boolean isDevMachine) {
		m_isDevSystem = isDevMachine;

		try {
			// Stored as "true" or "false" so initialize can parse it back with
			// Boolean.parseBoolean.
			m_devProject.setPersistentProperty(new QualifiedName("",
					IS_DEVELOPMENTMACHINE), "" + isDevMachine);
		} catch (CoreException e) {
			logMessage(e, "IsDevMachine");
		}
	}

	/**
	 * method to tell whether development machine
	 * 
	 * @return whether development machine
	 * 
	 */
	public boolean isDevMachine() {
		return m_isDevSystem;
	}

	/**
	 * method to set whether has development license
	 * 
	 * @param hasDevLicense
	 * 
	 */
	public void setHasDevelopmentLicense(boolean hasDevLicense) {
		// The field and the stored text follow the same write-through rule as the other setters.
		m_hasDevLicense = hasDevLicense;

		try {
			m_devProject.setPersistentProperty(new QualifiedName("",
					HAS_DEVELOPMENTLICENSE), "" + hasDevLicense);
		} catch (CoreException e) {
			logMessage(e, "HasDevLicense");
		}
	}

	/**
	 * method to tell whether has development license
	 * 
	 * @return whether has development license
	 */
	public boolean hasDevelopmentLicense() {
		return m_hasDevLicense;
	}

	/**
	 * utility method to create an Activity ID
	 * 
	 * @param activityName
	 * @param activityDescription
	 * @param activityLabel
	 * @param applicationBaseVRC
	 * @param activitycontext
	 * @return Activity ID.
	 */
	public static Element createActivityID(String activityName,
			String activityDescription, String activityLabel,
			String applicationBaseVRC, String activitycontext)
	{
		// Each value is escaped before it goes between tags, so a name "A&B<1>" becomes
		// "A&amp;B&lt;1&gt;" and parses as plain text instead of adding elements; the label goes
		// into the activityUUID element.
		String sAID = "<ActivityID><activityName>" + escapeXml(activityName)
				+ "</activityName>" + "<activityDescription>"
				+ escapeXml(activityDescription) + "</activityDescription>"
				+ "<activityUUID>" + escapeXml(activityLabel) + "</activityUUID>"
				+ "<baseVRC>" + escapeXml(applicationBaseVRC) + "</baseVRC>"
				+ "<activityContext>" + escapeXml(activitycontext) + "</activityContext>"
				+ "</ActivityID>";

		// parse sAID into a DOM document, ignoring comments
		try {
			// The string has no XML declaration, and a parser reads undeclared input as UTF-8,
			// which matches the encoding used here.
			byte[] bytes = sAID
					.getBytes("UTF-8");
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			DocumentBuilderFactory domFactory = DocumentBuilderFactory
					.newInstance();
			domFactory.setIgnoringComments(true);
			DocumentBuilder domBuilder = domFactory.newDocumentBuilder();
			Document doc = domBuilder.parse(bais);
			// Returns the root ActivityID element; every call parses into a new document, so
			// elements from separate calls do not share nodes.
			return doc.getDocumentElement();
		}
		catch (Exception e)
		{
		}
		// Reached only when encoding, builder creation or parsing throws; the exception is dropped
		// and the caller gets null.
		return null;
	}

	/**
	 * Escapes a value for use as XML element text; null becomes "null".
	 * 
	 * @param value
	 * @return escaped text
	 */
	private static String escapeXml(String value) {
		// Ampersands must be replaced first, since replacing them after the others would turn
		// "&lt;" into "&amp;lt;"; quotes are left as they are, which is enough for element text.
		String text = String.valueOf(value);
		return text.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;");
	}

	/**
	 * Helper method to construct the Activity ID Element
	 * 
	 * @return Activity ID element
	 */
	public Element getActivityID() {
		// Built once and then reused; setTaskContexts and the reload methods set this cache to
		// null so the next call rebuilds it from the current fields.
		if (m_activityIDBlock == null) {
			// Only a task type of exactly "delivery" gives an ActivityID whose name, description,
			// UUID and context are empty and where only baseVRC carries a value.
			if (getTypeOfTask().equals("delivery")) {
				m_activityIDBlock = ProjectProperties
						.createActivityID("", "", "", m_applicationBaseVRC, "");
			} else {
				// getTaskContext re-reads the stored contexts, so the context, e.g. "A:B", is
				// taken at build time and then frozen in the cached element.
				m_activityIDBlock = ProjectProperties
						.createActivityID(m_taskName, m_taskDescription,
								m_taskLabel, m_applicationBaseVRC,
								getTaskContext());
			}
		}
		return m_activityIDBlock;
	}

	/**
	 * Helper method to construct the Activity ID Element with documentation
	 * 
	 * @return Activity ID element with documentation
	 */
	public Element getActivityIDWithDocumentation() {
		// Built the same way as in getActivityID but in its own document, then extended once with
		// the documentation child.
		if (m_activityIDBlockWithDocumentation == null) {
			if (getTypeOfTask().equals("delivery")) {
				m_activityIDBlockWithDocumentation = ProjectProperties
						.createActivityID("", "", "", m_applicationBaseVRC, "");
			} else {
				m_activityIDBlockWithDocumentation = ProjectProperties
						.createActivityID(m_taskName, m_taskDescription,
								m_taskLabel, m_applicationBaseVRC,
								getTaskContext());
			}
			// The new child must come from the element's own document, since a DOM node can only
			// be appended within the document that created it.
			Document ownerDocument = m_activityIDBlockWithDocumentation
					.getOwnerDocument();
			Element eDoc = ownerDocument.createElement("documentation");
			// The documentation goes in as a DOM text node, so the DOM handles its markup
			// characters and escapeXml is not needed.
			eDoc.appendChild(ownerDocument.createTextNode(m_taskDocumentation));
			m_activityIDBlockWithDocumentation.appendChild(eDoc);
		}
		return m_activityIDBlockWithDocumentation;
	}

	/**
	 * method to set whether VSC is enabled
	 * 
	 * @param isVSCEnabled
	 */
	public void setIsVSCEnabled(boolean isVSCEnabled) {
		m_isVSCEnabled = isVSCEnabled;
		try {
			m_devProject.setPersistentProperty(new QualifiedName("",
					IS_VSCCHECK_ENABLED), "" + isVSCEnabled);
		} catch (CoreException e) {
			logMessage(e, "isVSCEnabled");
		}
	}

	/**
	 * method to tell if VSC is enabled
	 * 
	 * @return whether VSC is enabled
	 */
	public boolean isVSCEnabled() {
		return m_isVSCEnabled;
	}

	/**
	 * method to set whether partial end is allowed
	 * 
	 * @param partialEndAllowed
	 */
	public void setIsPartialEndAllowed(String partialEndAllowed) {
		// Only "yes" in any case counts as true, so "Yes" gives true while "true" gives false; the
		// resulting boolean, not the input text, is stored as "true" or "false".
		m_isPartialEndAllowed = partialEndAllowed.equalsIgnoreCase("yes");
		try {
			m_devProject.setPersistentProperty(new QualifiedName("",
					IS_PARTIAL_END_ALLOWED), "" + m_isPartialEndAllowed);
		} catch (CoreException e) {
			logMessage(e, partialEndAllowed);
		}
	}

	/**
	 * method to tell whether partial end is allowed
	 * 
	 * @return whether partial end is allowed
	 */
	public boolean isPartialEndAllowed() {
		return m_isPartialEndAllowed;
	}

	/**
	 * method to set whether sharing activities is allowed
	 * 
	 * @param sharingActivitiesAllowed
	 */
	public void setIsSharingActivitiesAllowed(String sharingActivitiesAllowed) {
		// Same rule as partial end: only "yes" in any case gives true, and the stored text is the
		// boolean.
		m_isSharingActivitiesAllowed = sharingActivitiesAllowed
				.equalsIgnoreCase("yes");
		try {
			m_devProject.setPersistentProperty(new QualifiedName("",
					IS_SHARING_ACTIVITIES_ALLOWED), ""
					+ m_isSharingActivitiesAllowed);
		} catch (CoreException e) {
			logMessage(e, sharingActivitiesAllowed);
		}
	}

	/**
	 * method to tell whether sharing activities is allowed
	 * 
	 * @return whether sharing activities is allowed
	 */
	public boolean isSharingActivitiesAllowed() {
		return m_isSharingActivitiesAllowed;
	}

	/**
	 * method to set whether has PMC integration
	 * 
	 * @param integrationWithPMC
	 */
	public void setIntegrationWithPMC(String integrationWithPMC) {
		// Only "yes" in any case gives true; the stored "true" or "false" is what initialize reads
		// back.
		m_integrationWithPMC = integrationWithPMC.equalsIgnoreCase("yes");

		try {
			m_devProject.setPersistentProperty(new QualifiedName("",
					INTEGRATION_WITH_PMC), "" + m_integrationWithPMC);
		} catch (CoreException e) {
			logMessage(e, integrationWithPMC);
		}
	}

	/**
	 * 
	 * @return whether it has PMC integration
	 */
	public boolean integrationWithPMC() {
		return m_integrationWithPMC;
	}

	/**
	 * checks if user in the project server based project properties has full
	 * permissions to control the activity
	 * 
	 * @param sProjectServerUser
	 *            is the project server user name
	 * @return whether the current user is the assignee
	 */
	public boolean hasFullPermission(String sProjectServerUser) {
		// Exact, case-sensitive match with the stored assignee; after a reload of a task whose
		// status is not "opened", the assignee is a fixed placeholder text, so a real user name
		// normally fails this check.
		if (m_taskAssignedToUser.equals(sProjectServerUser))
			return true;
		else
			return false;
	}

	/**
	 * 
	 * @return true if the project server could be reached, the ActivityLabel
	 *         of the project properties refers to an existing software project
	 *         and its application and project names match the local ones
	 */
	public boolean isExistingOrApplicationOrSoftwareProjectChanged() {
		// activity label of the software project
		String ActivityLabel = getTaskLabel();
		// The server lookup uses the stored task label.
		SoftwareProject swp = new SoftwareProject();
		swp.setSoftwareProjectLight(ActivityLabel);
		// test whether bad connection occurred
		if (swp.badConnection()) {
			// The shared static flag is what hasProjectServerConnectionProblems reports; this
			// method still answers false.
			m_projectServerConnectionProblems = true;
			// as the call terminates due to a bad connection a real check can
			// not be done
			return false;
		} else {
			// check whether ActivityLabel is valid
			if (!swp.exist()) {
				// An unknown label also gives false, so a false result alone does not separate a
				// failed connection from a missing project or a name mismatch.
				return false;
			}
		}
		// extract application name from server software project
		String sServerApplicationName = swp.getSoftwareProjectApplication();
		// extract software project name
		String sServerProjectName = swp.getSoftwareProjectName();
		// extract local software project name from project properties
		String sLocalProjectName = getProjectName();
		// extract local application name from project properties
		String sLocalApplicationName = getSoftwareApplicationName();
		// compare server and local application names and project names
		if (sServerApplicationName.equals(sLocalApplicationName)
				&& sServerProjectName.equals(sLocalProjectName)) {
			// Both names must match exactly, so a server application "APP" against a local "app"
			// gives false.
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 
	 * @return true if software project of the activity label specified in
	 *         project properties can be loaded from project server
	 */
	public boolean reloadFromProjectServer() {
		// The project is looked up by the stored task label.
		SoftwareProject swp = new SoftwareProject();
		swp.setSoftwareProject(getTaskLabel());
		// For an unknown project nothing has been written yet, and false is returned.
		if (!swp.exist()) {
			return false;
		} else {
			// The project setters write through here, including the development environment that
			// the application lookup below uses; if a later step returns false, these written
			// values stay.
			storeSoftwareProjectProperties(swp);
		}
		// The project name comes from the value just stored, while the task name is still the one
		// stored before this reload.
		SoftwareTask swt = new SoftwareTask(getProjectName(), getTaskName());
		// A null task name means the task was not found; the project properties stored above are
		// kept.
		if (swt.getSoftwareTaskName() == null) {
			return false;
		}
		storeSoftwareTaskProperties(swt);
		SoftwareApplication swa = new SoftwareApplication();
		// Uses the application named by the server project and the environment just stored from
		// it.
		swa.show(swp.getSoftwareProjectApplication(), m_developmentEnvironment);
		storeSoftwareApplicationProperties(swa);
		// Re-reads all single-valued properties from the project, which the setters have just
		// written.
		initialize();
		// The cached ActivityID elements are dropped so the next call rebuilds them from the
		// reloaded task fields.
		m_activityIDBlock = null;
		m_activityIDBlockWithDocumentation = null;
		// Uses the project and task names just reloaded; this is the only place that fills
		// m_parentActivities.
		m_parentActivities = swp.setParentActivities(getProjectName(),
				getTaskName());
		return true;
	}

	/**
	 * method to load from project server
	 * 
	 * @param projectName
	 * @param activityName
	 */
	public void reloadFromProjectServer(String projectName, String activityName) {
		SoftwareProject swp = new SoftwareProject();
		// Unlike the no-argument form, this looks the project up by project and activity name,
		// returns nothing, and leaves m_parentActivities unchanged.
		swp.setSoftwareProjectBasedOnActivty(projectName, activityName);
		if (!swp.exist())
			return;
		else
			storeSoftwareProjectProperties(swp);
		// The task is looked up with the given names, not the stored ones, so the stored task name
		// plays no part here.
		SoftwareTask swt = new SoftwareTask(projectName, activityName);
		if (swt.getSoftwareTaskName() == null)
			return;
		storeSoftwareTaskProperties(swt);
		SoftwareApplication swa = new SoftwareApplication();
		swa.show(swp.getSoftwareProjectApplication(), m_developmentEnvironment);
		storeSoftwareApplicationProperties(swa);
		initialize();
		m_activityIDBlock = null;
		m_activityIDBlockWithDocumentation = null;
	}

	/**
	 * method to store software project properties
	 * 
	 * @param aSoftwareProject
	 */
	private void storeSoftwareProjectProperties(
			SoftwareProject aSoftwareProject) {
		// Each setter writes through at once, so a failure partway leaves the earlier properties
		// already stored.
		setProjectName(aSoftwareProject.getSoftwareProjectName());
		setProjectDescription(aSoftwareProject.getSoftwareProjectDescription());
		setProjectRequirementID(aSoftwareProject
				.getSoftwareProjectRequirementID());
		setRunTimeRepositoryAddress(aSoftwareProject
				.getSoftwareProjectRuntimeAddress());
		setDevelopmentTimeRepositoryAddress(aSoftwareProject
				.getSoftwareProjectDevelopmentAddress());
		setDevelopmentEnvironment(aSoftwareProject
				.getSoftwareProjectDevelopmentEnvironment());
		// These three take text flags, and only "yes" in any case becomes true.
		setIsPartialEndAllowed(aSoftwareProject
				.getSoftwareProjectIsPartialEndAllowed());
		setIsSharingActivitiesAllowed(aSoftwareProject
				.getSoftwareProjectIsSharingActivitiesAllowed());
		setIntegrationWithPMC(aSoftwareProject
				.getSoftwareProjectIntegrationWithPMC());
		setProjectVersionID(aSoftwareProject.getSoftwareProjectVersionID());

		// The task list is kept only in memory.
		setTasks(aSoftwareProject.getSoftwareProjectTasks());
	}

	/**
	 * method to set tasks
	 * 
	 * @param list
	 * 
	 */
	public void setTasks(List<SoftwareTask> list) {
		m_tasks = list;
	}

	/**
	 * method to store software task properties
	 * 
	 * @param aSoftwareTask
	 */
	private void storeSoftwareTaskProperties(SoftwareTask aSoftwareTask) {
		setTaskName(aSoftwareTask.getSoftwareTaskName());
		setTaskDocumentation(aSoftwareTask.getSoftwareTaskDocumentation());
		setTaskDescription(aSoftwareTask.getSoftwareTaskDescription());
		setTaskLabel(aSoftwareTask.getSoftwareTaskLabel());
		setTaskRequirementID(aSoftwareTask.getSoftwareTaskRequirementID());
		setTypeOfTask(aSoftwareTask.getSoftwareTaskType());
		setTaskVersionID(aSoftwareTask.getSoftwareTaskVersionID());
		setTaskSolutionCode(aSoftwareTask.getSolutionCode());
		setTaskStatus(aSoftwareTask.getStatus());
		// Only the exact status "opened" keeps the server's assignee; any other status, including
		// null, stores a fixed placeholder text, which hasFullPermission then compares against.
		if ("opened".equals(aSoftwareTask.getStatus()))
			setTaskAssignedTo(aSoftwareTask.getSoftwareTaskAssignee());
		else
			setTaskAssignedTo("nobody - (Activity closed or ended)");
		// A null relationship list keeps the current relationships, since setTaskRelationships
		// returns early on null.
		setTaskRelationships(aSoftwareTask.getTskRelationships());

	}

	/**
	 * method to store software application properties
	 * 
	 * @param aSoftwareApplication
	 */
	private void storeSoftwareApplicationProperties(
			SoftwareApplication aSoftwareApplication) {
		setSoftwareApplicationName(aSoftwareApplication
				.getSoftwareApplicationName());
		setSoftwareApplicationDescription(aSoftwareApplication
				.getSoftwareApplicationDescription());
		setApplicationBaseVRC(aSoftwareApplication
				.getSoftwareApplicationRelease());
		setSoftwareApplicationTimeStamp(aSoftwareApplication
				.getSoftwareApplicationTimeStamp());
		setSoftwareApplicationBase(aSoftwareApplication
				.getSoftwareApplicationBase());
		setSoftwareApplicationUsesSCM(aSoftwareApplication
				.getSoftwareApplicationUseSCM());

		// A new language object is built, and setPrimaryLanguage makes it the cached one returned
		// by getPrimaryLanguage.
		ERPLanguage erpPrimLang = new ERPLanguage();
		erpPrimLang.setLanguageCode(aSoftwareApplication
				.getSoftwareApplicationPrimaryLanguageName());
		erpPrimLang
				.setLanguageDescription(aSoftwareApplication
						.getSoftwareApplicationPrimaryLanguageDescription());
		setPrimaryLanguage(erpPrimLang);

		// Get the secondary language names and descriptions from the
		// software application

		List<ERPLanguage> lstErpLang = new ArrayList<ERPLanguage>();
		// The empty lists created here are replaced by the application's own lists a few lines
		// below.
		List<String> lstAppSecondaryLangNames = new ArrayList<String>();
		List<String> lstAppSecondaryLangDescriptions = new ArrayList<String>();

		lstAppSecondaryLangNames = aSoftwareApplication
				.getSoftwareApplicationSecondaryLanguageNames();
		lstAppSecondaryLangDescriptions = aSoftwareApplication
				.getSoftwareApplicationSecondaryLanguageDescriptions();

		// Build the secondary languages
		int i = 0;
		// Names and descriptions are paired by index, so names de and fr with descriptions German
		// and French give two languages; the description list needs an entry for each name, or
		// get(i) throws IndexOutOfBoundsException.
		Iterator<String> iter = lstAppSecondaryLangNames.iterator();
		while (iter.hasNext()) {
			String name = iter.next();
			ERPLanguage erpSecLang = new ERPLanguage();
			erpSecLang.setLanguageCode(name);
			erpSecLang.setLanguageDescription(lstAppSecondaryLangDescriptions
					.get(i));
			lstErpLang.add(erpSecLang);
			i++;
		}
		setSecondaryLanguages(lstErpLang);

		// Get the package names, descriptions, and IsActives from the
		// software application

		List<ERPPackage> lstErpPack = new ArrayList<ERPPackage>();
		List<String> lstAppPackageNames = new ArrayList<String>();
		List<String> lstAppPackageDescriptions = new ArrayList<String>();
		List<String> lstAppPackageActives = new ArrayList<String>();

		lstAppPackageActives = aSoftwareApplication
				.getSoftwareApplicationPackageActives();
		lstAppPackageNames = aSoftwareApplication
				.getSoftwareApplicationPackageNames();
		lstAppPackageDescriptions = aSoftwareApplication
				.getSoftwareApplicationPackageDescriptions();

		int j = 0;
		// Package names drive the loop; actives and descriptions are taken at the same index j, so
		// both lists need at least as many entries as there are names.
		Iterator<String> iter1 = lstAppPackageNames.iterator();
		while (iter1.hasNext()) {
			String name = iter1.next();
			ERPPackage erpPackage = new ERPPackage();
			erpPackage.setPackageName(name);
			erpPackage.setIsActive(lstAppPackageActives.get(j));
			erpPackage.setPackageDescription(lstAppPackageDescriptions
					.get(j));

			lstErpPack.add(erpPackage);
			j++;
		}

		setPackages(lstErpPack);
	}

	/**
	 * 
	 * @return the tasks
	 */
	public List<SoftwareTask> getTasks() {
		// Null until a reload or setTasks supplies a list; this list is never read from the
		// persistent properties.
		return m_tasks;
	}

	/**
	 * 
	 * @return whether there exist project server connection problems
	 */
	public boolean hasProjectServerConnectionProblems() {
		// Reflects a failed connection check by any instance since the class was loaded, because
		// the flag is static.
		return m_projectServerConnectionProblems;
	}

	/**
	 * 
	 * @return the task solution code
	 */
	public String getTaskSolutionCode() {
		return m_taskSolutionCode;
	}

	/**
	 * method to set the task solution code
	 * 
	 * @param taskSolutionCode
	 */
	public void setTaskSolutionCode(String taskSolutionCode) {
		// Set during a reload from the task's solution code; initialize reads it back under its
		// own key.
		m_taskSolutionCode = taskSolutionCode;
		try {
			m_devProject.setPersistentProperty(
					new QualifiedName("", TASK_SOLID), taskSolutionCode);
		} catch (CoreException e) {
			logMessage(e, taskSolutionCode);
		}
	}

	/**
	 * 
	 * @return the task status
	 */
	public String getTaskStatus() {
		return m_taskStatus;
	}

	/**
	 * method to get parent activities
	 * 
	 * @return parent activities
	 */
	public String getParentActivities() {
		// Null unless the no-argument reloadFromProjectServer has completed on this instance.
		return m_parentActivities;
	}

	/**
	 * method to set task status
	 * 
	 * @param taskStatus
	 */
	public void setTaskStatus(String taskStatus) {
		// Set during a reload from the task's status and read back by initialize; the assignee
		// choice uses the task object's status, not this field.
		m_taskStatus = taskStatus;
		try {
			m_devProject.setPersistentProperty(new QualifiedName("",
					TASK_STATUS), taskStatus);
		} catch (CoreException e) {
			logMessage(e, taskStatus);
		}

	}

}
