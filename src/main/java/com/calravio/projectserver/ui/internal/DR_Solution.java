/*
 * Holds an editable model of a solution read from an XML file in the workspace. The model covers
 * scalar fields, lists of components, dependencies, post-dependencies and maintenance history, and
 * pre- and post-installation instructions packed into the details string. The file constructor
 * parses the file with external entities and DTDs turned off, fills the model from the root
 * element, builds a language code string from the project properties, and registers per-class key
 * fields with a ChangeHistory. Every setter and add/remove method records an entry in that shared
 * history, and save() turns the history into a DOM. After setLongLiving, POST_CHANGE workspace
 * events for the same file path reload the model and notify listeners unless setSaving(true) is in
 * effect.
 */
package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.DependencyType;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.SolutionStatus;

import com.calravio.projectserver.ChangeHistory;
import com.calravio.projectserver.ERPLanguage;
import com.calravio.projectserver.IModelChangedListener;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.ProjectserverPlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;

public class DR_Solution extends TDEParentNode implements IResourceChangeListener
{
	//The Component collection
	public List<Component> Component = new ArrayList<Component>();
	//The Dependency collection
	public List<Dependency> Dependency = new ArrayList<Dependency>();
	//The PostDependency collection
	public List<PostDependency> PostDependency = new ArrayList<PostDependency>();
	//The MaintenanceHistory collection
	public List<MaintenanceHistory> MaintenanceHistory = new ArrayList<MaintenanceHistory>();

	/**
	 * These markers wrap the two instruction blocks inside details. For pre "A" and post "B",
	 * setDetails builds "<<<<<\nA\n<<<<<\n>>>>>\nB\n>>>>>". The pre end marker starts and ends
	 * with a newline, so the two blocks sit on separate lines.
	 */
	private static final String PRE_INSTRUCTIONS_START_MARKER  = "<<<<<\n";
	private static final String PRE_INSTRUCTIONS_END_MARKER    = "\n<<<<<\n";
	private static final String POST_INSTRUCTIONS_START_MARKER = ">>>>>\n";
	private static final String POST_INSTRUCTIONS_END_MARKER   = "\n>>>>>";


	public String solutionCode;
	public String baseVRC;
	public String description;
	public String solutionStatus;
	public String exportDateTime;
	public String exportSequence;
	public String exportTime;
	public String obsoleteSolution;
	public String published;
	public String details;
	public String solutionType;
	/**
	 * Cached instructions. Null means "not yet extracted from details", and the getters fill them
	 * on demand. resourceChanged resets both to null so they are extracted again from the reloaded
	 * details.
	 */
	private String m_preInstallationInstruction;
	private String m_postInstallationInstruction;

	@SuppressWarnings("unchecked")
	private List listeners = new ArrayList();
	private IFile m_file;
	/**
	 * While true, resourceChanged skips both reloading and listener notification for this file.
	 */
	private boolean m_saving = false;

	/**
	 * Receives a "change", "createOrChange" or "delete" entry from each setter and add/remove
	 * method. The same instance goes to loadXML and createDOM, and cleanChangeHistory empties it
	 * before a reload.
	 */
	private ChangeHistory  m_changeHistory = new ChangeHistory();
	/**
	 * The primary language code followed by each secondary code with no separator. For example,
	 * primary "XX" with secondaries "YY" and "ZZ" gives "XXYYZZ".
	 */
	private String m_languages;

	/**
	 * A load failure is logged, not thrown, so the object is still built. Language and key-field
	 * setup still run afterwards.
	 */
	public DR_Solution(IFile a_file)
	{
		m_file = a_file;

		try
		{
			loadXML(m_file);
		}
		catch (CoreException e)
		{
			IStatus status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui", 0,"Failure loading file" + a_file.getName(), e);
			ProjectserverPlugin.log(status);
		}
		
		//Initialise translatable languages string
		ProjectProperties projProp = new ProjectProperties(m_file.getProject());
		// Reads the project properties on every construction, including when loading the file
		// failed.
		ERPLanguage primaryLang = projProp.getPrimaryLanguage();
		m_languages = primaryLang.getLanguageCode();
		Iterator<ERPLanguage> iterator = projProp.getSecondaryLanguages().iterator();
		while (iterator.hasNext())
		{
			ERPLanguage lang = iterator.next();
			m_languages+=lang.getLanguageCode();
		}
		
		// Registers the fields that identify each child class in the change history. For example,
		// a Component is keyed by componentType plus name. A fresh list is created for each class,
		// so each registration gets its own list object.
		ArrayList<String> keyFields = new ArrayList<String>();
		try
		{
			Class objectClass = this.getClass("Component");
			keyFields.add("componentType");
			keyFields.add("name");
			m_changeHistory.addKeyFieldsForObject(objectClass, keyFields);
			
			keyFields = new ArrayList<String>();
			objectClass = this.getClass("Dependency");
			keyFields.add("relatedVRC");
			keyFields.add("relatedSolution");
			m_changeHistory.addKeyFieldsForObject(objectClass, keyFields);
			
			keyFields = new ArrayList<String>();
			objectClass = this.getClass("PostDependency");
			keyFields.add("postVRC");
			keyFields.add("postSolution");
			m_changeHistory.addKeyFieldsForObject(objectClass, keyFields);
		} catch (SecurityException e) {
			// ok to pass - should not happen
		} catch (CoreException e) {
			IStatus status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui", 0,"Failure initialising change history for " + a_file.getName(), e);
			ProjectserverPlugin.log(status);			
		}
	}

	/**
	 * Leaves m_file null and registers no key fields. resourceChanged ignores every event while
	 * m_file is null.
	 */
	public DR_Solution()
	{
	}

    @SuppressWarnings("unchecked")
    public String getSolutionCode(){
        return solutionCode;
    }    

	/**
	 * Each setter stores the new value and then records a "change" entry with the old value, even
	 * when the two are equal.
	 */
	@SuppressWarnings("unchecked")
    public void setSolutionCode(String solutionCode){
        String oldValue = this.solutionCode;
		this.solutionCode = solutionCode;
		getChangeHistory().addChange(this, "change","solutionCode",oldValue);
    }    

	@SuppressWarnings("unchecked")
    public String getBaseVRC(){
        return baseVRC;
    }    

	@SuppressWarnings("unchecked")
    public void setBaseVRC(String baseVRC){
        String oldValue = this.baseVRC;
		this.baseVRC = baseVRC;
		getChangeHistory().addChange(this, "change","baseVRC",oldValue);
    }    

	@SuppressWarnings("unchecked")
    public String getDescription(){
        return description;
    }    

	@SuppressWarnings("unchecked")
    public void setDescription(String description){
        String oldValue = this.description;
		this.description = description;
		getChangeHistory().addChange(this, "change","description",oldValue);
    }    
	
	@SuppressWarnings("unchecked")
    public String getSolutionStatus(){
        return solutionStatus;
    }    
	
	@SuppressWarnings("unchecked")
    public void setSolutionStatus(String solutionStatus){
        String oldValue = this.solutionStatus;
		this.solutionStatus = solutionStatus;
		getChangeHistory().addChange(this, "change","solutionStatus",oldValue);
    }

	@SuppressWarnings("unchecked")
    public String getExportDateTime(){
        return exportDateTime;
    }    

	@SuppressWarnings("unchecked")
    public void setExportDateTime(String exportDateTime){
        String oldValue = this.exportDateTime;
		this.exportDateTime = exportDateTime;
		getChangeHistory().addChange(this, "change","exportDateTime",oldValue);
    }    

	@SuppressWarnings("unchecked")
    public String getExportSequence(){
        return exportSequence;
    }    

	@SuppressWarnings("unchecked")
    public void setExportSequence(String exportSequence){
        String oldValue = this.exportSequence;
		this.exportSequence = exportSequence;
		getChangeHistory().addChange(this, "change","exportSequence",oldValue);
    }    

	@SuppressWarnings("unchecked")
    public String getExportTime(){
        return exportTime;
    }    

	@SuppressWarnings("unchecked")
    public void setExportTime(String exportTime){
        String oldValue = this.exportTime;
		this.exportTime = exportTime;
		getChangeHistory().addChange(this, "change","exportTime",oldValue);
    }    

	@SuppressWarnings("unchecked")
    public String getObsoleteSolution(){
        return obsoleteSolution;
    }    

	@SuppressWarnings("unchecked")
    public void setObsoleteSolution(String obsoleteSolution){
        String oldValue = this.obsoleteSolution;
		this.obsoleteSolution = obsoleteSolution;
		getChangeHistory().addChange(this, "change","obsoleteSolution",oldValue);
    }    

	@SuppressWarnings("unchecked")
    public String getPublished(){
        return published;
    }    

	@SuppressWarnings("unchecked")
    public void setPublished(String published){
        String oldValue = this.published;
		this.published = published;
		getChangeHistory().addChange(this, "change","published",oldValue);
    }    

	@SuppressWarnings("unchecked")
    public String getDetails(){
    	return details;
    }    

	/**
	 * Takes no argument and rebuilds details from the two cached instructions. The getters run
	 * first, so a null cache is extracted from the current details before they are overwritten;
	 * setting one instruction therefore keeps the other. A null or empty instruction contributes
	 * nothing, so two empty instructions give "".
	 */
	@SuppressWarnings("unchecked")
    public void setDetails() {
    	String instructions = "";
        String oldValue     = this.details;
    	getPreInstallationInstruction();
    	getPostInstallationInstruction();
    	if ((m_preInstallationInstruction != null) && ! m_preInstallationInstruction.equals(""))
    		instructions = PRE_INSTRUCTIONS_START_MARKER+m_preInstallationInstruction+PRE_INSTRUCTIONS_END_MARKER;
    	if ((m_postInstallationInstruction != null) && ! m_postInstallationInstruction.equals(""))
    		instructions += POST_INSTRUCTIONS_START_MARKER+m_postInstallationInstruction+POST_INSTRUCTIONS_END_MARKER;
    	this.details = instructions;
		getChangeHistory().addChange(this, "change","details",oldValue);
    }    

	@SuppressWarnings("unchecked")
    public String getSolutionType(){
        return solutionType;
    }    

	@SuppressWarnings("unchecked")
    public void setSolutionType(String solutionType){
        String oldValue = this.solutionType;
		this.solutionType = solutionType;
		getChangeHistory().addChange(this, "change","solutionType",oldValue);
    }    

	public List<Component> getComponent()
	{
		return Component;
	}

    /**
     * Replacing a whole list records no change history entry. The same holds for the other list
     * setters.
     */
    public void setComponents(List<Component> solComponent)
	{
		Component = solComponent;
	}

	/**
	 * @return the maintenanceHistory
	 */
	public List<MaintenanceHistory> getMaintenanceHistory() {
		return MaintenanceHistory;
	}

	/**
	 * @param maintenanceHistory the maintenanceHistory to set
	 */
    public void setMaintenanceHistory(List<MaintenanceHistory> maintenanceHistory) {
		MaintenanceHistory = maintenanceHistory;
	}

	public List<Dependency> getDependencies()
	{
		return Dependency;
	}
    public void setDependencies(List<Dependency> solDependencies)
	{
		Dependency = solDependencies;
	}

	public List<PostDependency> getPostDependencies()
	{
		return PostDependency;
	}
    public void setPostDependencies(List<PostDependency> solDependencies)
	{
		PostDependency = solDependencies;
	}


	/**
	 * Builds the DOM from the change history and writes it under this file's name in the file's
	 * project.
	 */
	public void save() throws CoreException
	{
		CommonFunctions.saveInWorkspace(createDOM(getChangeHistory()),m_file.getProject(), m_file.getName(), false);
	}

	/**
	 * If the file is out of sync with the file system, its folder is refreshed first so that
	 * reading the contents sees the current state.
	 */
	private void loadXML(IFile file)throws CoreException
	{
	    if (! file.isSynchronized(IResource.DEPTH_ZERO)) {
	    	file.getParent().refreshLocal(IResource.DEPTH_ONE, null);
        }		
		Document dom = null;
		try
        {
			DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
			// Comments are dropped while parsing, and external general and parameter entities and
			// external DTD loading are turned off.
			domFactory.setIgnoringComments(true);
			// do not resolve external entities or DTDs
			domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			domFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder domBuilder = domFactory.newDocumentBuilder();
			dom = domBuilder.parse(file.getContents());
		}
        catch (Exception e)
        {
       	  // Any parse or read failure is logged and then rethrown as a CoreException carrying the
       	  // same status.
       	  IStatus status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui", 0,"Failure parsing file" + file.getName(), e);
       	  ProjectserverPlugin.log(status);
   		  throw new CoreException(status);
		}
		
		// Fills the fields and child lists from the root element, recording through the shared
		// change history.
		loadXML(dom.getDocumentElement(),getChangeHistory());
		
	}

	public IFile getFile(){
		return m_file;
	}

	@SuppressWarnings("unchecked")
    public void addModelChangedListener(IModelChangedListener listener)
	{
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeModelChangedListener(IModelChangedListener listener)
	{
		if (listeners.contains(listener))
			listeners.remove(listener);
	}

	/**
	 * Events whose root delta carries only marker flags are ignored. Otherwise a matching CHANGED
	 * delta reloads the file and calls modelChanged, and a matching REMOVED delta calls
	 * fileDeleted.
	 */
	public void resourceChanged(IResourceChangeEvent event)
	{
		if (event.getDelta().getFlags() == IResourceDelta.MARKERS)
			return;
		if ((m_file != null) && (!m_saving) && event.getType() == IResourceChangeEvent.POST_CHANGE)
		{
			IResourceDelta delta = checkDelta(event.getDelta());
			if(delta != null)
			{
				if(delta.getKind() == IResourceDelta.CHANGED)
				{
					IFile changedFile = (IFile)delta.getResource();
					if(changedFile == null)
						return;
					try
					{
						// The history and both instruction caches are cleared before the reload,
						// so stale entries and instructions are not carried into the reloaded
						// model.
						cleanChangeHistory();
						m_preInstallationInstruction = null;
						m_postInstallationInstruction = null;
						loadXML(changedFile);
						for (Object listener : listeners)
						{
							IModelChangedListener iListener=(IModelChangedListener)listener;
							//catch exception inside loop so we call all the listeners on the list
							try{
								iListener.modelChanged();
							}catch (RuntimeException e)
							{
								System.out.println("Refresh page failed after file changed on disk");
								e.printStackTrace();
							}
						}
					}catch(Exception e) {}
				}
				// Unlike modelChanged, a RuntimeException from one fileDeleted call stops the
				// loop, and later listeners are not called.
				if(delta.getKind() == IResourceDelta.REMOVED)
				{
					for (Object listener : listeners)
					{
						IModelChangedListener iListener=(IModelChangedListener)listener;
						iListener.fileDeleted();
					}
				}
			}
		}
     }


	/**
	 * Depth-first search for the first delta that is CHANGED without marker-only flags, or
	 * REMOVED, on a file whose full path equals m_file's path ignoring case. Returns null if none
	 * is found or if delta is null.
	 */
	private IResourceDelta checkDelta(IResourceDelta delta)
	{
		if(delta!=null)
		{
			if((delta.getKind() == IResourceDelta.CHANGED && delta.getFlags() != IResourceDelta.MARKERS ) || delta.getKind() == IResourceDelta.REMOVED)
			{
				if(delta.getResource() instanceof IFile)
				{
					String s1 = delta.getResource().getFullPath().toString();
					String s2 = m_file.getFullPath().toString();
					if (s1.equalsIgnoreCase(s2))
						return delta;
				}
			}
			IResourceDelta[] children = delta.getAffectedChildren();
			if(children!=null && children.length>0)
			{
				for(IResourceDelta child : children)
				{
					// A child that matches is searched a second time to produce the returned
					// delta.
					if(checkDelta(child)!=null)
						return checkDelta(child);
				}
			}
		}
		return null;
	}

	/**
	 * Registers this object for POST_CHANGE workspace events. dispose() must be called later to
	 * unregister it.
	 */
	public void setLongLiving()
	{		
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this,IResourceChangeEvent.POST_CHANGE);
	}

	public void dispose()
	{
		//remove resource change listener
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
	}


	/**
	 * Set the solution status based on the status name
	 * 
	 * @param solutionName Solution status name
	 */
	public void setSolutionStatusBasedOnName(String solutionName)
	{
		// Matches item names ignoring case and stores the matching item's index, not its name,
		// through setSolutionStatus. No match leaves the status unchanged and records nothing.
		if (solutionName!=null){
			for (SolutionStatus status: SolutionStatus.values()){
				if(status.getItemName().equalsIgnoreCase(solutionName)){
					setSolutionStatus(status.getItemIndex());
				}
			}
		}
	}
	
	/**
	 * Get the solution status values that the current solution status can be changed to
	 * 
	 * @param solutionStatusIndex The solution status value
	 * @return The allowed values
	 */
	public String[] getAllowedSolutionStatusValues(String solutionStatusIndex)
	{
	    // solutionStatusIndex must be non-null. From InProgress, DependenciesDefined or Exported,
	    // only the InProgress and DependenciesDefined names are offered. Any other index gives an
	    // empty array.
	    ArrayList<String> allowedStatuses = new ArrayList<String>();

	    if ( (solutionStatusIndex.equals(SolutionStatus.InProgress.getItemIndex()) )
				|| (solutionStatusIndex.equals(SolutionStatus.DependenciesDefined.getItemIndex()))
				|| (solutionStatusIndex.equals(SolutionStatus.Exported.getItemIndex())))
		{
			allowedStatuses.add(SolutionStatus.InProgress.getItemName());
			allowedStatuses.add(SolutionStatus.DependenciesDefined.getItemName());

		}

	    return allowedStatuses.toArray(new String[allowedStatuses.size()]);
	}
	
	/**
	 * Reverse lookup from the stored index to the item name, ignoring case. It returns "" when the
	 * status is null or no item matches.
	 */
	public String getSolutionStatusName()
	{
		String statusText = "";
		if(solutionStatus==null)
			return "";
		
		for (SolutionStatus status: SolutionStatus.values()){
			if(status.getItemIndex().equalsIgnoreCase(solutionStatus)){
				 statusText = status.getItemName();
			}
		}

		return statusText;
	}

	public void setSaving(boolean a_saving)
	{
		m_saving = a_saving;
	}

	/**
	 * The new component gets its parent first, then a "createOrChange" entry, and only then
	 * sequence number "0". A null list is replaced with an empty one before the add.
	 */
	public Component addComponent()
	{
		Component newComponent = null;
		if(getComponent() == null)
    		Component = new ArrayList<Component> ();
		newComponent = new Component();
		newComponent.setParent(this);
		getChangeHistory().addChange(newComponent, "createOrChange",null, null);
		newComponent.setSequenceNumber("0");
		Component.add(newComponent);
		return newComponent;
	}

	/**
	 * Records a "delete" entry whenever both the list and the argument are non-null, even if the
	 * item was not in the list.
	 */
	public void removeComponent(Component compToRemove){
		if(Component != null && compToRemove != null)
    	{
			Component.remove(compToRemove);
			getChangeHistory().addChange(compToRemove, "delete",null, null);
    	}
	}
	
	/**
	 * New dependencies default to PreReq, take the solution's current baseVRC as related base VRC,
	 * and are flagged manual "yes".
	 */
	public Dependency addDependency()
	{
		Dependency newDependency = null;
		if(getDependencies() == null)
    		Dependency = new ArrayList<Dependency> ();
		newDependency = new Dependency();
		newDependency.setParent(this);
		getChangeHistory().addChange(newDependency, "createOrChange",null, null);
		newDependency.setDependencyType(DependencyType.PreReq.getItemIndex());
		newDependency.setRelatedBaseVRC(getBaseVRC());
		newDependency.setManual("yes");
		Dependency.add(newDependency);
		return newDependency;
	}
	
	public void removeDependency(Dependency depenToRemove){
		if(Dependency != null && depenToRemove != null)
    	{
			Dependency.remove(depenToRemove);
			getChangeHistory().addChange(depenToRemove, "delete",null, null);
    	}
	}
	
	/**
	 * New post-dependencies default to PostReq and take the solution's current baseVRC as their
	 * post VRC.
	 */
	public PostDependency addPostDependency()
	{
		PostDependency newPostDependency = null;
		if(getPostDependencies() == null)
    		PostDependency = new ArrayList<PostDependency> ();
		newPostDependency = new PostDependency();
		newPostDependency.setParent(this);
		getChangeHistory().addChange(newPostDependency, "createOrChange",null, null);
		newPostDependency.setDependencyType(DependencyType.PostReq.getItemIndex());
		newPostDependency.setPostVRC(getBaseVRC());
		newPostDependency.setManual("yes");
		PostDependency.add(newPostDependency);
		return newPostDependency;
	}
	
	public void removePostDependency(PostDependency depenToRemove){
		if(PostDependency != null && depenToRemove != null)
    	{
			PostDependency.remove(depenToRemove);
			getChangeHistory().addChange(depenToRemove, "delete",null, null);
    	}
	}

	/**
	 * Lazily extracted. When details is null the cache becomes "", and it then stays "" until it
	 * is reset.
	 */
	public String getPreInstallationInstruction() {
		if (m_preInstallationInstruction == null) {
			if (details == null)
				m_preInstallationInstruction = "";
			else
				m_preInstallationInstruction = getPreInstallInstrFromDetails();
		}
		return m_preInstallationInstruction;
	}
	
	/**
	 * Returns the text between the start marker and the next end marker after it. With details
	 * "<<<<<\nA\n<<<<<\n", the start index becomes 6 and the end is found at 7, giving "A". A
	 * missing start or end marker gives "".
	 */
	private String getPreInstallInstrFromDetails() {
		int posStart;
		int posEnd;
		String preInstr = "";
		if ( (details != null) && (! details.equals("")) ) {
			posStart =  details.indexOf(PRE_INSTRUCTIONS_START_MARKER);
			if (posStart > -1) {
				posStart += PRE_INSTRUCTIONS_START_MARKER.length();
				posEnd = details.indexOf(PRE_INSTRUCTIONS_END_MARKER, posStart);
				if (posEnd > -1) {
					preInstr = details.substring(posStart, posEnd);
				}
			}
		}
		else
			preInstr = "";
		return preInstr;
	}

	/**
	 * Passing null does not clear the instruction, because setDetails re-extracts it from the old
	 * details; pass "" to remove it.
	 */
	public void setPreInstallationInstruction(String installationInstruction) {
		this.m_preInstallationInstruction = installationInstruction;
		setDetails();
	}

	public String getPostInstallationInstruction() {
		if (m_postInstallationInstruction == null){
			if (details == null)
				m_postInstallationInstruction = "";
			else
				m_postInstallationInstruction = getPostInstallInstrFromDetails();
		}
		return m_postInstallationInstruction;
	}

	/**
	 * Same search as the pre case, using the post markers. The post end marker has no trailing
	 * newline, so it can end details.
	 */
	private String getPostInstallInstrFromDetails() {
		int posStart;
		int posEnd;
		String postInstr = "";
		if ( (details != null) && (! details.equals("")) ) {
			posStart =  details.indexOf(POST_INSTRUCTIONS_START_MARKER);
			if (posStart > -1) {
				posStart += POST_INSTRUCTIONS_START_MARKER.length();
				posEnd = details.indexOf(POST_INSTRUCTIONS_END_MARKER, posStart);
				if (posEnd > -1) {
					postInstr = details.substring(posStart, posEnd);
				}
			}
		}
		else
			postInstr = "";
		return postInstr;
	}

	/**
	 * As with the pre setter, null brings back the value held in details, while "" removes the
	 * block.
	 */
	public void setPostInstallationInstruction(
			String installationInstruction) {
		this.m_postInstallationInstruction = installationInstruction;
		setDetails();
	}

	public ChangeHistory getChangeHistory() {
		return m_changeHistory;
	}
	
	/**
	 * Used before a reload so that entries from the previous load are not kept.
	 */
	public void cleanChangeHistory(){
		m_changeHistory.clean();
	}

	
	/**
	 * The concatenated code string built in the file constructor. It is null for objects made with
	 * the no-argument constructor.
	 */
	protected String getLanguages() {
		return m_languages;
	}
}
