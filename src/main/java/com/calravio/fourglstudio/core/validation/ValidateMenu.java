/*
 * Validates a menu and its entries, recording Problems in the inherited m_problems list. The
 * constructor checks the menu name and every entry. Session and menu entries are looked up in the
 * component store of m_Project, and queries are looked up through a server request. The lookup
 * helpers return "" for an empty name. The validate* methods turn a null or blank description into
 * a MenuFieldName problem and then return "". The extraCheck flag means the caller has already
 * cleared MenuFieldName problems and that the entry's own description may be used as a fallback.
 */
package com.calravio.fourglstudio.core.validation;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.ShowQuery;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Menu;
import com.calravio.fourglstudio.proxy.tde.concrete.MenuChoice;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ValidateMenu extends ValidateTDE implements IValidateTDE {
    private DR_Menu m_menu;

    ValidateMenu(DR_Menu tdeMenu) {
        super(tdeMenu);
        m_menu = tdeMenu;
        validate();
        validateComplete();
    }

    private void validate() {
            validateName(m_menu.name);
            validateMenuChoices();
    }

    /**
     * Validate user input for the name in Menu. Mustn't be empty
     * 
     * @param name
     */
    public void validateName(String name) {
        removeProblems(ProblemOrigin.MenuName);
        if (name.equalsIgnoreCase("")) {
            Problem problem = new Problem(ProblemOrigin.MenuName);
            problem.setProblemText(Messages.getString("ValidateMenu.nameMandatory")); //$NON-NLS-1$
            problem.setSolutionHint(Messages.getString("ValidateMenu.nameHint")); //$NON-NLS-1$
            m_problems.add(problem);
        }
        
    }
    
    /**
     * Validate the Menu Entries
     * Entry Type and Name mustn't be empty
     */
    public void validateMenuChoices() {

        // Both entry origins are cleared once, so problems from all entries add up during the
        // loop.
        removeProblems(ProblemOrigin.MenuFieldName);
        removeProblems(ProblemOrigin.MenuFieldType);
        
        if(m_menu.getMenuChoice() != null){
	        List<MenuChoice> entries = m_menu.getMenuChoice();
	        Iterator it = entries.listIterator();
	        
	        while (it.hasNext()){		
				MenuChoice entry = (MenuChoice)it.next();
				
				// An entry with both an empty type and an empty name gets two problems.
				if (entry.getMenuFieldType().equalsIgnoreCase("")) {			
		            Problem problem = new Problem(ProblemOrigin.MenuFieldType);
		            problem.setProblemText(Messages.getString("ValidateMenu.entryTypeMandatory")); //$NON-NLS-1$
		            problem.setSolutionHint(Messages.getString("ValidateMenu.entryTypeHint")); //$NON-NLS-1$
		            m_problems.add(problem);
				}
				if (entry.getMenuFieldName().equalsIgnoreCase("")) {			
		            Problem problem = new Problem(ProblemOrigin.MenuFieldName);
		            problem.setProblemText(Messages.getString("ValidateMenu.entryNameMandatory")); //$NON-NLS-1$
		            problem.setSolutionHint(Messages.getString("ValidateMenu.entryNameHint")); //$NON-NLS-1$
		            m_problems.add(problem);				
				}else{
					// The type is compared with the item index of the enum value. Only session and
					// menu entries get a lookup here, and both use extraCheck true so that
					// problems already added for earlier entries are kept.
					if(entry.getMenuFieldType().equalsIgnoreCase(FourglstudioEnums.MenuFieldType.Session.getItemIndex())){
						validateSession(entry,true);
					}else{
						if(entry.getMenuFieldType().equalsIgnoreCase(FourglstudioEnums.MenuFieldType.Menu.getItemIndex())){
							validateMenu(entry,true);
						}
					}
				}
	        }
        }
    }
    
    /**
     * Returns the label description, or null after recording a LabelName problem when the store
     * has none. A new store is created on each call.
     */
    public String validateLabel(String descReference){
        removeProblems(ProblemOrigin.LabelName);
        String labelDescription = null;
        ICMStore cmStore = CMFactory.createCMStore(m_Project);
        labelDescription = cmStore.getComponentDescription(FourglStudioFileExtensions.ComponentFileType.Label, descReference);
        if (labelDescription == null){
        	createLableProblem(descReference);
        }	
    	return labelDescription;
    }
    
    /**
     * With extraCheck false this method clears MenuFieldName problems itself, which suits checking
     * a single entry on its own.
     */
    public String validateSession(MenuChoice aMenuChoice, boolean extraCheck){
    	String aSession = null;
    	
    	aSession = aMenuChoice.getMenuFieldName().trim();
        String sessionDescription = "";
        
        if (!extraCheck) {
            removeProblems(ProblemOrigin.MenuFieldName);
        }
		sessionDescription = getSessionDescription(aSession);
		// The fallback only applies when the store returns null, not when the name is empty. For
		// example, with extraCheck true, a missing session and an entry description of "Orders",
		// the method returns "Orders" and adds no problem.
		if ((sessionDescription == null) && (extraCheck)){
			sessionDescription = aMenuChoice.getDescription();
		}

        // Null, empty or blank descriptions all count as missing. The method then returns ""
        // rather than null.
        if (sessionDescription == null || (sessionDescription.trim().equalsIgnoreCase("")) ) {
            Problem problem = new Problem(ProblemOrigin.MenuFieldName);
            problem.setProblemText("Session "+aSession+" does not exists.");
            problem.setSolutionHint("Enter a valid session code");
            m_problems.add(problem);
            sessionDescription = "";
        }
        
        return sessionDescription;
    }
    
    /**
     * An empty name returns "" without touching the store, and validateSession treats that as
     * missing.
     */
    public String getSessionDescription(String sessionName){
    	if(!sessionName.equalsIgnoreCase("")){
			ICMStore cmStore = CMFactory.createCMStore(m_Project);
			return cmStore.getComponentDescription(FourglStudioFileExtensions.ComponentFileType.Session, sessionName);
    	}
    	return "";
    }
    
    /**
     * Returns false for an empty name. Otherwise the result comes from the store's exists check
     * for a Session component.
     */
    public boolean sessionExists(String sessionName){
    	if(!sessionName.equalsIgnoreCase("")){
            ICMStore cmStore = CMFactory.createCMStore(m_Project);
            return cmStore.exists(FourglStudioFileExtensions.ComponentFileType.Session, sessionName, false);
    	}	
		return false;
    }
    
    /**
     * Mirrors validateSession for Menu components, with the same clearing rule and the same
     * fallback to the entry description.
     */
    public String validateMenu(MenuChoice aMenuChoice, boolean extraCheck){
    	String aMenu = null;
    	
    	aMenu = aMenuChoice.getMenuFieldName().trim();
        String menuDescription = "";
        
        if (!extraCheck) {
            removeProblems(ProblemOrigin.MenuFieldName);
        }
        menuDescription = getMenuDescription(aMenu);
		if ((menuDescription == null) && (extraCheck)){
			menuDescription = aMenuChoice.getDescription();
		}
        
        // A blank or missing description records a MenuFieldName problem, and the method returns
        // "".
        if (menuDescription == null || (menuDescription.trim().equalsIgnoreCase("")) ) {
            Problem problem = new Problem(ProblemOrigin.MenuFieldName);
            problem.setProblemText("Menu "+aMenu+" does not exists.");
            problem.setSolutionHint("Enter a valid menu code");
            m_problems.add(problem);
            menuDescription = "";
        }
        
        return menuDescription;
    }
    
    public String getMenuDescription(String menuName){
    	if(!menuName.equalsIgnoreCase("")){
			ICMStore cmStore = CMFactory.createCMStore(m_Project);
			return cmStore.getComponentDescription(FourglStudioFileExtensions.ComponentFileType.Menu, menuName);
    	}	
    	return "";
    }
    
    /**
     * Always clears MenuFieldName problems and has no fallback description. A null or blank result
     * from getQueryDescription adds a problem and yields "".
     */
    public String validateQuery(String aQuery){
        String queryDescription = "";
        removeProblems(ProblemOrigin.MenuFieldName);
        queryDescription = getQueryDescription(aQuery);
        if (queryDescription == null || (queryDescription.trim().equalsIgnoreCase("")) ) {
            Problem problem = new Problem(ProblemOrigin.MenuFieldName);
            problem.setProblemText("Query "+aQuery+" does not exists.");
            problem.setSolutionHint("Enter a valid query code");
            m_problems.add(problem);
            queryDescription = "";
        }
        return queryDescription;
    }
    /**
     * Sends a ShowQuery request with TDE name "Queries" over a server connection for m_Project's
     * project. It returns the text of the first child of the first "description" element. It
     * returns "" for an empty name, a missing document, or a missing description element.
     */
    public String getQueryDescription(String queryName){
    	if(!queryName.equalsIgnoreCase("")){
 	        ShowQuery checkRequest = new ShowQuery();
	    	checkRequest.setTdeName("Queries");
	    	checkRequest.setQueryName(queryName);
	    	checkRequest.startServerOWConnection(m_Project.getProject());
	    	ResponseMessage response = checkRequest.execute();
	    	Document doc = response.getDataAreaContentsAsDocument();
	    	if (null != doc){
	    		Node nDesc = doc.getElementsByTagName("description").item(0);
                if(null != nDesc){
                    return nDesc.getFirstChild().getNodeValue();
                }
	    	}
    	}
    	return "";
    }
    
    /**
     * The command itself is not checked. A non-empty command only clears MenuFieldName problems,
     * an empty one leaves them in place, and the input is returned unchanged.
     */
    public String validateShellCommand(String aCommand){
    	if(!aCommand.equalsIgnoreCase("")){
    		removeProblems(ProblemOrigin.MenuFieldName);
    	}
    	return aCommand;
    }
    
    /**
     * Returns false for an empty name. Otherwise it asks the store whether a Menu component of
     * that name exists.
     */
    public boolean menuExists(String menuName){
    	if(!menuName.equalsIgnoreCase("")){
			ICMStore cmStore = CMFactory.createCMStore(m_Project);
			return cmStore.exists(FourglStudioFileExtensions.ComponentFileType.Menu, menuName, false);
    	}	
		return false;
    }
    
    /**
     * The problem text includes the reference so the user can see which label lookup failed.
     */
    private void createLableProblem(String descRef){
        Problem problem = new Problem(ProblemOrigin.LabelName);
        problem.setProblemText("Unable to find Label: "+descRef);
        problem.setSolutionHint("Check the DescriptionReference");
        m_problems.add(problem);         
    }
}
