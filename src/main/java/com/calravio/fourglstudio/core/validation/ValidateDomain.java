/*
 * Checks a domain definition and records each failed check as a Problem in the inherited
 * m_problems list. The constructor runs the display-format, length, divide-factor,
 * digits-before-decimal and enumeration checks once and then calls validateComplete. Each public
 * check can also be called again by itself, and each first removes the problems of its own origin
 * so that a re-run replaces earlier results. Most checks ask the domain or enumeration object for
 * an error text and treat an empty string as success. The range-message check instead looks the
 * message up in the component store of m_Project.
 */
package com.calravio.fourglstudio.core.validation;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Domain;
import com.calravio.fourglstudio.proxy.tde.concrete.Enumeration;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;

import java.util.Iterator;

public class ValidateDomain extends ValidateTDE implements IValidateTDE {
    private DR_Domain tdeDomain;
    /**
     * Scratch result shared by every check. It is overwritten on each call, so it only reflects
     * the most recent check.
     */
    private String errorMessage = "";

    /**
     * The domain is stored before validate() runs because every check reads tdeDomain.
     * validateComplete runs only after all problems have been added.
     */
    ValidateDomain(DR_Domain tdeDomain) {
        super(tdeDomain);
        this.tdeDomain = tdeDomain;

        validate();
        validateComplete();
    }

    /**
     * The range-message and description checks are not part of this sequence. They only run when
     * called directly.
     */
    private void validate() {
        validateDisplayFormat();
        validateDisplayLength();
        validateDivideFactor();
        validateDigitsBefore();
        validateEnumerations();
    }

    /**
     * Validates DisplayFormat.
     * 
     */
    public void validateDisplayFormat() {
        // Remove all the problems for DispFormat problem
        removeProblems(ProblemOrigin.DispFormat);
        // An empty string means the format is valid. Any other text becomes the problem text of an
        // error Problem with an empty solution hint.
        errorMessage = tdeDomain.hasValidDisplayFormat();
        if (!errorMessage.equals("")){
            Problem problem = new Problem(errorMessage,"",
                    FourglstudioEnums.MessageType.error,ProblemOrigin.DispFormat);
            m_problems.add(problem);
        }
    }
    
    /**
     * Validates DisplayLength.
     * 
     */
    public void validateDisplayLength() {
        // Remove all the problems for DispLength problem
        removeProblems(ProblemOrigin.DispLength);
        // Same pattern as the display-format check: only a non-empty text from hasValidLength adds
        // a DispLength error.
        errorMessage = tdeDomain.hasValidLength();
        if (!errorMessage.equals("")){
            Problem problem = new Problem(errorMessage,"",
                    FourglstudioEnums.MessageType.error,ProblemOrigin.DispLength);
            m_problems.add(problem);
        }
    }
    
    /**
     * Validates DivideFactor.
     * 
     */
    public void validateDivideFactor() {
        // Remove all the problems for DivideFactor problem
        removeProblems(ProblemOrigin.DivideFactor);
        // A non-empty text from hasValidDivideFactor adds a DivideFactor error. An empty text adds
        // nothing.
        errorMessage = tdeDomain.hasValidDivideFactor();
        if (!errorMessage.equals("")){
            Problem problem = new Problem(errorMessage,"",
                    FourglstudioEnums.MessageType.error,ProblemOrigin.DivideFactor);
            m_problems.add(problem);
        }
    }

    /**
     * Validates DigitsBeforeDecimal.
     * 
     */
    public void validateDigitsBefore() {
        // Remove all the problems for DigBeforeDec problem
        removeProblems(ProblemOrigin.DigBeforeDec);
        // A non-empty text from hasValidDigitsBeforeDecimal adds a DigBeforeDec error.
        errorMessage = tdeDomain.hasValidDigitsBeforeDecimal();
        if (!errorMessage.equals("")){
            Problem problem = new Problem(errorMessage,"",
                    FourglstudioEnums.MessageType.error,ProblemOrigin.DigBeforeDec);
            m_problems.add(problem);
        }
    }
    
    /**
     * Returns the description of the referenced message. It returns "" when no message is set or
     * the package prefix does not match, and it returns null when the store has no description for
     * the message.
     */
    public String validateRangeMessage(){
        String messageDesc = "";

        removeProblems(ProblemOrigin.RangeMess);
        if (!(tdeDomain.getRangeMessage().equals(""))){
            // The first two characters of the message and of the domain name must match, ignoring
            // case. For example, message "ABm01" with domain "abdom" is looked up, while "XYm01"
            // gets a package problem. A one-character message name also fails, because the length
            // test requires at least two characters.
            if(tdeDomain.getRangeMessage().length() > 1 && tdeDomain.getRangeMessage().substring(0,2).equalsIgnoreCase(tdeDomain.name.substring(0,2))) {
                ICMStore cmStore = CMFactory.createCMStore(m_Project);
                messageDesc = cmStore.getComponentDescription(FourglStudioFileExtensions.ComponentFileType.Message, tdeDomain.getRangeMessage());
                // A null description from the store means the message does not exist, so a
                // RangeMess error is recorded. messageDesc stays null.
                if (messageDesc == null){
                	createMessageProblem(tdeDomain.getRangeMessage());            	
                }
            }else{
                // Invalid package code for Message
                Problem problem = new Problem(ProblemOrigin.RangeMess);
                // The text includes the referenced name so the user can see which message failed
                // the prefix test.
                problem.setProblemText("Invalid package code for Message " + tdeDomain.getRangeMessage());
                problem.setSolutionHint("Check the package of this component with the package of the Message");
                m_problems.add(problem);            	
            }
        }
        return messageDesc; 	
    }
    
    private void createMessageProblem(String messageName){
        Problem problem = new Problem(ProblemOrigin.RangeMess);
        problem.setProblemType(FourglstudioEnums.MessageType.error);
        problem.setProblemText("Range Message not found: "+messageName);
        problem.setSolutionHint("Check the RangeMessage name.");
        m_problems.add(problem);        
    }
    
    /**
     * All three enumeration origins are cleared once before the loop. The per-entry checks also
     * clear their own origin for their row, which lets each of them be run alone for a single row.
     */
    public void validateEnumerations(){
        int posInList = 0;

        removeProblems(ProblemOrigin.EnumPos);
        removeProblems(ProblemOrigin.EnumName);
        removeProblems(ProblemOrigin.EnumDesc);
        // A null enumeration list means there are no entries, so no problems are added.
        if(tdeDomain.getEnumeration() != null){
            Iterator iter = tdeDomain.getEnumeration().iterator();
            while(iter.hasNext()){
            	Enumeration enumeration= (Enumeration)iter.next();
            	validateEnumerateName(enumeration,posInList);
            	validateEnumeratePosition(enumeration,posInList);
            	validateEnumerateDesc(enumeration,posInList);
                // The index advances only after all three checks, so the checks for one entry
                // share its zero-based position. For example, the third entry reports index 2.
                posInList++;
            }
        }
    }
    
    /**
     * Clears the EnumPos problems by origin and this row's index before checking, so the problems
     * of other rows stay. The row index is stored on the problem.
     */
    public void validateEnumeratePosition(Enumeration enumeration, int posInList){
        removeProblems(ProblemOrigin.EnumPos, posInList);
        errorMessage = enumeration.hasValidConstant();
        if (!errorMessage.equals("")){
            Problem problem = new Problem(errorMessage,"",FourglstudioEnums.MessageType.error,ProblemOrigin.EnumPos);
            problem.setProblemIndex(posInList);
            m_problems.add(problem);
        }
    }
    
    /**
     * Same row-scoped pattern as the position check, using hasValidConstantName and the EnumName
     * origin.
     */
    public void validateEnumerateName(Enumeration enumeration, int posInList){
        removeProblems(ProblemOrigin.EnumName, posInList);
        errorMessage = enumeration.hasValidConstantName();
        if (!errorMessage.equals("")){
            Problem problem = new Problem(errorMessage,"",FourglstudioEnums.MessageType.error,ProblemOrigin.EnumName);
            problem.setProblemIndex(posInList);
            m_problems.add(problem);
        }
    }

    /**
     * Validate user input for the Description in Domain. Descriptions must be
     * there.
     * 
     * @param aDescription
     */
    public void validateDescription(String aDescription) {
        // The value is trimmed first, so "   " counts as empty and adds a DomainDesc problem.
        removeProblems(ProblemOrigin.DomainDesc);

        if (aDescription.trim().equalsIgnoreCase("")) {
            Problem problem = new Problem(ProblemOrigin.DomainDesc);
            problem.setProblemText("Description is mandatory");
            problem.setSolutionHint("Enter a valid description");
            m_problems.add(problem);
        }
    }
    /**
     * Validates Enumeration Descriptions.
     * 
     */
    public void validateEnumerateDesc(Enumeration enumeration, int posInList){
        // Replaces this row's EnumDesc problem with the result of hasValidDescription. An empty
        // text means the row is valid.
        removeProblems(ProblemOrigin.EnumDesc, posInList);
        errorMessage = enumeration.hasValidDescription();
        if (!errorMessage.equals("")){
            Problem problem = new Problem(errorMessage,"",FourglstudioEnums.MessageType.error,ProblemOrigin.EnumDesc);
            problem.setProblemIndex(posInList);
            m_problems.add(problem);
        }
    }
}
