/*
 * Builds a solution request from an XML template and sends it through DynamicConnection. Values
 * reach the template by handing %-markers and their text to the inherited replaceCode or
 * replaceCodeWithoutPattern. The component, dependency and post-dependency setters first insert a
 * whole node whose inner tags carry further markers and whose end repeats the list marker, then
 * fill those inner markers. The DR_Solution constructor uses the CreateSolution.xml template and
 * walks the solution's change history. It writes one node for each child whose change type is not
 * "unchanged", then calls each list setter with blanks. execute sends the filled template as
 * DR_Solution with a method chosen by the caller.
 */
package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.DynamicConnection;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.projectserver.ChangeHistory;
import com.calravio.projectserver.ui.ProjectserverPlugin;

import java.util.Iterator;

public class MaintainSolution extends DynamicConnection {

  
	private static final String SOLUTIONCODE = "%solutionCode";
	private static final String BASEVRC = "%baseVRC";
	private static String SOLUTIONACTIONTYPE = "%solutionActionType";
	private static String DESCRIPTION = "%description";
	private static String SOLUTIONSTATUS = "%solutionStatus";
	private static String EXPORTSEQUENCE = "%exportSequence";
	private static String OBSOLETESOLUTION = "%obsoleteSolution";
	private static String PUBLISHED = "%published";
	private static String DETAILS = "%details";
	private static String SOLUTIONTYPE = "%solutionType";
	
	/**
	 * Component node parts: the end tag repeats %Component, and the four field tags embed the
	 * markers the component setter fills after placing the node.
	 */
	private static String COMPONENT = "%Component";
	private static String COMPONENT_TAG = "<Component>";
	private static String COMPONENT_ACTIONTYPE_TAG = "<Component actionType=";
	private static String COMPONENT_ENDTAG = "</Component>" + COMPONENT;
	private static String COMPONENTNAME = "%name";
	private static String COMPONENTLANGUAGES = "%languages";
	private static String COMPONENTTYPE = "%componentType";
	private static String COMPONENTSEQUENCENUMBER = "%sequenceNumber";
	private static String COMPONENTNAME_TAG = "<name>" + COMPONENTNAME + "</name>";
	private static String COMPONENTLANGUAGES_TAG = "<languages>" + COMPONENTLANGUAGES + "</languages>";
	private static String COMPONENTTYPE_TAG = "<componentType>" + COMPONENTTYPE + "</componentType>";
	private static String COMPONENTSEQUENCENUMBER_TAG = "<sequenceNumber>" + COMPONENTSEQUENCENUMBER + "</sequenceNumber>";
	
	/**
	 * Dependency node parts; DEPENDENCYTYPE_TAG and DEPENDENCYMANUAL_TAG, with their
	 * %dependencyType and %manual markers, are also reused inside post-dependency nodes.
	 */
	private static String DEPENDENCY = "%Dependency";
	private static String DEPENDENCY_TAG = "<Dependency>";
	private static String DEPENDENCY_ACTIONTYPE_TAG = "<Dependency actionType=";
	private static String DEPENDENCYTYPE_TAG = "<dependencyType>%dependencyType</dependencyType>";
	private static String DEPENDENCYVRC_TAG = "<relatedVRC>%relatedVRC</relatedVRC>";
	private static String DEPENDENCYSOLUTION_TAG = "<relatedSolution>%relatedSolution</relatedSolution>";
	private static String DEPENDENCYMANUAL_TAG = "<manual>%manual</manual>";
	private static String DEPENDENCY_ENDTAG = "</Dependency>" + DEPENDENCY;
	private static String DEPENDENCYTYPE = "%dependencyType";
	private static String DEPENDENCYVRC = "%relatedVRC";
	private static String DEPENDENCYSOLUTION = "%relatedSolution";
	private static String DEPENDENCYMANUAL = "%manual";
	
	/**
	 * Post-dependency node parts; only the VRC and solution tags are its own, while type and
	 * manual come from the dependency tags above.
	 */
	private static String POSTDEPENDENCY = "%PostDependency";
	private static String POSTDEPENDENCY_TAG = "<PostDependency>";
	private static String POSTDEPENDENCY_ACTIONTYPE_TAG = "<PostDependency actionType=";
	private static String POSTDEPENDENCYVRC_TAG = "<postVRC>%postVRC</postVRC>";
	private static String POSTDEPENDENCYSOLUTION_TAG = "<postSolution>%postSolution</postSolution>";
	private static String POSTDEPENDENCY_ENDTAG = "</PostDependency>" + POSTDEPENDENCY;
	private static String POSTDEPENDENCYVRC = "%postVRC";
	private static String POSTDEPENDENCYSOLUTION = "%postSolution";
		
	private static final String BUSINESSOBJECT = "DR_Solution";
	
	/**
	 * Constructor
	 * @param owTemplate
	 */
	public MaintainSolution(String owTemplate){	
		super(ProjectserverPlugin.getDefault(), owTemplate);	
	}  
	/**
	 * Constructor
	 * @param solution
	 */
	public MaintainSolution(DR_Solution solution)
	{
		// The template name is fixed here; which kind of change is sent comes from the change type
		// the history reports for the solution itself, set as the solution action type.
		super(ProjectserverPlugin.getDefault(), "CreateSolution.xml");
		ChangeHistory changeHistory = solution.getChangeHistory();
		String changeType = null;
		
		setSolutionActionType(changeHistory.getChangeTypeForObject(solution));
		// Scalar fields are copied straight from the solution; setSolutionCode and setDetails go
		// through replaceCode, the rest through replaceCodeWithoutPattern.
		setSolutionCode(solution.getSolutionCode());
		setBaseVRC(solution.getBaseVRC());
		setDescription(solution.getDescription());
		setSolutionStatus(solution.getSolutionStatus());
		setExportSequence(solution.getExportSequence());
		setObsoleteSolution(solution.getObsoleteSolution());
		setPublished(solution.getPublished());
		setDetails(solution.getDetails());
		setSolutionType(solution.getSolutionType());
		
		// set Component node
		if (solution.getComponent()!=null && solution.getComponent().size()>0) {
			// We have some components
			for (Iterator<Component> iterator = solution.getComponent().iterator(); iterator.hasNext();) {
			    Component comp = iterator.next();
			    // A component the history reports as "unchanged" gets no node, and any other
			    // change type becomes the node's actionType attribute; a null change type throws
			    // NullPointerException at the equals call.
			    changeType = changeHistory.getChangeTypeForObject(comp);
			    if (!changeType.equals("unchanged")) {
			    	// A changed component with an empty name only clears the %Component marker.
			    	// The blank call after this loop must stay after it, or no marker would be
			    	// left for the changed components.
			    	setComponent(comp.getName(),comp.getLanguages(),comp.getComponentType(),comp.getSequenceNumber(),changeType);
			    }
			}
		}
		// Set blank, so that default template element removed.
		setComponent("","","","","");
		
		// set Dependency nodes
		if (solution.getDependencies()!=null && solution.getDependencies().size()>0) {
			// We have some dependencies
			for (Iterator<Dependency> iterator = solution.getDependencies().iterator(); iterator.hasNext();) {
				Dependency depen = iterator.next();
				changeType = changeHistory.getChangeTypeForObject(depen);
				if (!changeType.equals("unchanged")) {
					// A changed dependency with an empty dependency type writes no node and clears
					// the %Dependency marker instead.
					setDependency(depen.getDependencyType(),depen.getRelatedBaseVRC(),depen.getRelatedSolution(),depen.getManual(),changeType);
				}
			}
		}
		// Set blank, so that default template element removed.
		setDependency("","","","","");

		// set PostDependency nodes
		if (solution.getPostDependencies()!=null && solution.getPostDependencies().size()>0) {
			// We have some post dependencies
			for (Iterator<PostDependency> iterator = solution.getPostDependencies().iterator(); iterator.hasNext();) {
				PostDependency depen = iterator.next();
				changeType = changeHistory.getChangeTypeForObject(depen);
				if (!changeType.equals("unchanged")) {
					// The post dependency's type decides whether a node is written: an empty type
					// makes setPostDependency only clear the marker, even for a changed entry.
					setPostDependency(depen.getDependencyType(),depen.getPostVRC(),depen.getPostSolution(),depen.getManual(),changeType);
				}
			}
		}
		// Set blank, so that default template element removed.
		setPostDependency("","","","","");
	}
	
	/**
	 * Only this setter and setDetails use replaceCode; all other scalar values go through
	 * replaceCodeWithoutPattern.
	 */
	public void setSolutionCode(String solutionCode){
		super.replaceCode(SOLUTIONCODE, solutionCode);
	}

	public void setBaseVRC(String baseVRC){
		super.replaceCodeWithoutPattern(BASEVRC, baseVRC);
	}
	
	public void setDescription(String description){
		super.replaceCodeWithoutPattern(DESCRIPTION, description);
	}
	
	public void setSolutionStatus(String solutionStatus){
		super.replaceCodeWithoutPattern(SOLUTIONSTATUS, solutionStatus);
	}

	public void setExportSequence(String exportSequence){
		super.replaceCodeWithoutPattern(EXPORTSEQUENCE, exportSequence);
	}
	
	public void setObsoleteSolution(String obsoleteSolution){
		super.replaceCodeWithoutPattern(OBSOLETESOLUTION, obsoleteSolution);
	}
	
	public void setPublished(String published){
		super.replaceCodeWithoutPattern(PUBLISHED, published);
	}
	
	public void setDetails(String details){
		super.replaceCode(DETAILS, details);
	}
	
	public void setSolutionType(String solutionType){
		super.replaceCodeWithoutPattern(SOLUTIONTYPE, solutionType);
	}
	
	/**
	 * The DR_Solution constructor feeds this with the change type its history reports for the
	 * solution object.
	 */
	public void setSolutionActionType(String solutionActionType){
		super.replaceCodeWithoutPattern(SOLUTIONACTIONTYPE, solutionActionType);
	}
	
	public void setComponent(String componentName,String languages, String componentType, String sequenceNumber, String actionType){
		String componentNode=null;
		// An empty name writes no component and passes an empty string for %Component, and the
		// other arguments are then unused; a null name throws NullPointerException.
		if(componentName.equalsIgnoreCase("")){
			componentNode = "";
			super.replaceCodeWithoutPattern(COMPONENT, "");
		} else {
			// Example: action type "create" opens the node with <Component actionType='create'>,
			// followed by the name, languages, componentType and sequenceNumber tags and then
			// </Component>%Component.
			if ( actionType.equalsIgnoreCase("") ) {
				componentNode = COMPONENT_TAG;
			} else {
				componentNode = COMPONENT_ACTIONTYPE_TAG + "'" +actionType+ "'>";
			}
			componentNode = componentNode + COMPONENTNAME_TAG + COMPONENTLANGUAGES_TAG + COMPONENTTYPE_TAG + COMPONENTSEQUENCENUMBER_TAG + COMPONENT_ENDTAG;
			
			// The node goes in first, so that its %name, %languages, %componentType and
			// %sequenceNumber markers exist when they are filled below.
			super.replaceCodeWithoutPattern(COMPONENT, componentNode);
			super.replaceCodeWithoutPattern(COMPONENTNAME, componentName);
			super.replaceCodeWithoutPattern(COMPONENTLANGUAGES, languages);
			super.replaceCodeWithoutPattern(COMPONENTTYPE, componentType);
			super.replaceCodeWithoutPattern(COMPONENTSEQUENCENUMBER, sequenceNumber);
		}
	}
	public void setDependency(String dependencyType,String relatedBaseVRC, String relatedSolution, String manual, String actionType){
		String dependencyNode=null;
		// An empty dependency type, not an empty VRC or solution, is what marks "no dependency";
		// the marker is then passed an empty string.
		if	(dependencyType.equalsIgnoreCase("")){
			dependencyNode = "";
			super.replaceCodeWithoutPattern(DEPENDENCY, "");
		} else {
			if ( actionType.equalsIgnoreCase("") ) {
				dependencyNode = DEPENDENCY_TAG;
			} else {
				dependencyNode = DEPENDENCY_ACTIONTYPE_TAG + "'" +actionType+ "'>";
			}
			dependencyNode = dependencyNode + DEPENDENCYTYPE_TAG + DEPENDENCYVRC_TAG + DEPENDENCYSOLUTION_TAG + DEPENDENCYMANUAL_TAG + DEPENDENCY_ENDTAG;
			
			super.replaceCodeWithoutPattern(DEPENDENCY, dependencyNode);
			super.replaceCodeWithoutPattern(DEPENDENCYTYPE, dependencyType);
			super.replaceCodeWithoutPattern(DEPENDENCYVRC, relatedBaseVRC);
			super.replaceCodeWithoutPattern(DEPENDENCYSOLUTION, relatedSolution);
			super.replaceCodeWithoutPattern(DEPENDENCYMANUAL, manual);
		}
	}
	public void setPostDependency(String dependencyType,String postVRC, String postSolution, String manual, String actionType){
		String dependencyNode=null;
		// As with dependencies, an empty type clears the %PostDependency marker and leaves the
		// other arguments unused.
		if (dependencyType.equalsIgnoreCase("")){
			dependencyNode = "";
			super.replaceCodeWithoutPattern(POSTDEPENDENCY, "");	
		} else {
			if ( actionType.equalsIgnoreCase("") ) {
				dependencyNode = POSTDEPENDENCY_TAG;
			} else {
				dependencyNode = POSTDEPENDENCY_ACTIONTYPE_TAG + "'" +actionType+ "'>";
			}
			// Type and manual reuse the dependency tags, so %dependencyType and %manual are filled
			// here with the post dependency's values.
			dependencyNode = dependencyNode + DEPENDENCYTYPE_TAG + POSTDEPENDENCYVRC_TAG + POSTDEPENDENCYSOLUTION_TAG + DEPENDENCYMANUAL_TAG + POSTDEPENDENCY_ENDTAG;
			
			super.replaceCodeWithoutPattern(POSTDEPENDENCY, dependencyNode);
			super.replaceCodeWithoutPattern(DEPENDENCYTYPE, dependencyType);
			super.replaceCodeWithoutPattern(POSTDEPENDENCYVRC, postVRC);
			super.replaceCodeWithoutPattern(POSTDEPENDENCYSOLUTION, postSolution);
			super.replaceCodeWithoutPattern(DEPENDENCYMANUAL, manual);
		}
	}
	/**
	 * Unlike the task class, the method name comes from the caller, while the business object is
	 * always DR_Solution.
	 */
	public ResponseMessage execute(String method) {
	  return super.executeBde(BUSINESSOBJECT, method);
	}
	
}
