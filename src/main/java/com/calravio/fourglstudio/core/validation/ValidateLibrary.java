package com.calravio.fourglstudio.core.validation;

import com.calravio.fourglstudio.proxy.tde.concrete.DR_Module;
import com.calravio.fourglstudio.proxy.tde.concrete.ModuleRelationship;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;

/**
 * Validator for a library module. The constructor runs the checks in validate in the order listed
 * there.
 */
public class ValidateLibrary extends ValidateTDE implements IValidateTDE {
    private DR_Module m_module;

    ValidateLibrary(DR_Module tdeModule) {
        super(tdeModule);
        m_module = tdeModule;
        validate();
        validateComplete();
    }
    private void validate() {
        validateName(m_module.name);
        validateTIV(m_module.getToolsInterfaceVersion(), m_module.getName());
        validateObjectID(m_module.getObjectID());
        validateSourceID(m_module.getSourceID());
        validateSourceExist(m_module);
        validateModuleRelationships(m_module);
    }
    
    /**
     * Validate user input for the name in Library. Mustn't be empty
     * 
     * @param name
     */
    public void validateName(String name) {
        removeProblems(ProblemOrigin.ModuleName);
        // Only an exactly empty name is rejected; the name is not trimmed before the test.
        if (name.equalsIgnoreCase("")) {
            Problem problem = new Problem(ProblemOrigin.ModuleName);
            problem.setProblemText(Messages.getString("ValidateModule.nameMandatory")); //$NON-NLS-1$
            problem.setSolutionHint(Messages.getString("ValidateModule.nameHint")); //$NON-NLS-1$
            m_problems.add(problem);
        }
        
    }
    
    /**
     * Validate user input for the Description in Library.
     * Must be not empty
     * 
     * @param aDescription
     */
    public void validateDescription(String aDescription) {
        removeProblems(ProblemOrigin.LibraryDesc);

        if (aDescription.trim().equalsIgnoreCase("")) {
            Problem problem = new Problem(ProblemOrigin.LibraryDesc);
            problem.setProblemText("Description is mandatory");
            problem.setSolutionHint("Enter a valid description");
            m_problems.add(problem);
        }
    }

    /**
     * Validate user input for the Tools Interface Version in Library. 
     * Must be a valid format.
     */
    public void validateTIV(){
        // Reads the current values from the module on each call, so changes made after
        // construction are checked.
        validateTIV(m_module.getToolsInterfaceVersion(), m_module.getName());
        
    }
    
    /**
     * Validate user input for the Module Relationship in Library. 
     * Must exist.
     */
    public void validateModuleRelationships(){
        validateModuleRelationships(m_module);
        
    }
    
    /**
     * Validate user input for the Source Id  in Library. 
     * Must not be empty.
     * 
     */
    @Override
    public String validateSourceID() {
    	// Reads the module's current source id, not the value seen at construction.
    	return validateSourceID(m_module.getSourceID());
    }
    
    /**
     * Validate user input for the Object Id  in Library. 
     * Must not be empty.
     * 
     */
    @Override
    public String validateObjectID() {
    	// Reads the module's current object id, not the value seen at construction.
    	return validateObjectID(m_module.getObjectID());
    }

    @Override
    public String validateModuleRelationship(ModuleRelationship moduleRelationship, int row){
    	// Delegates unchanged to the base check.
    	return super.validateModuleRelationship(moduleRelationship, row);
    }
    /**
     * Validates duplicate Module Relationship in Library. 
     * Must not be duplicated.
     */
    public void validateDuplicateModuleRelationships() {
        // Every ModuleRel problem is cleared before the duplicate check runs.
        removeProblems(ProblemOrigin.ModuleRel);
        validateDuplicate(m_module);
    }
}
