package com.calravio.fourglstudio.core.validation;

import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Label;
import com.calravio.fourglstudio.proxy.tde.concrete.LabelVariant;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;
import com.calravio.projectserver.ERPLanguage;

import java.text.NumberFormat;
import java.util.Iterator;
import java.util.List;

public class ValidateLabel extends ValidateTDE implements IValidateTDE {

    private DR_Label tdeLabel;
    private String errorMessage;
    private boolean m_removeLabelDescProblems = true;
    
    ValidateLabel(DR_Label label) {
        super(label);
        tdeLabel = label;
        
        validate();
        validateComplete();
    }

    private void validate() {
        // A null language means no filter, so every variant of the label is validated.
        validateVariants(null);
    }
    
    public void validateVariants(ERPLanguage language){
    	
    	List<LabelVariant> variants;
        if (language == null){
        	variants = this.tdeLabel.getLabelVariants();
        }else{
        	variants = this.tdeLabel.getLabelVariants(language.getLanguageCode());
        }

        // LabelDesc problems are cleared once for all variants before the loop.
        removeProblems(ProblemOrigin.LabelDesc);
        
        if ( variants != null){
            Iterator iter = variants.iterator();
            while(iter.hasNext()){
            	LabelVariant variant = (LabelVariant)iter.next();
            	// The flag is off while looping, so each variant's check keeps the problems found
            	// for earlier variants. It is switched back on so that a direct call still clears
            	// first.
            	m_removeLabelDescProblems = false;
                validateVariantDescription(variant);
                m_removeLabelDescProblems = true;
            }
        }
    }
    
	/**
	 * Find a label code.
	 * The method will try to concatenate a sequence number to the label code until a valid code is found.
	 * The method does not search the label in the dictionary but in the workspace.
	 * 
	 * @param cmStore workspace
	 * @param labelCode code to look for 
	 * @param numberSeqDigits minimum number of digits of the sequence number.
	 * @return label code found.
	 */
	public static String getValidLabelCodeWithSequenceNumber(ICMStore cmStore, String labelCode, int numberSeqDigits){
		
		String validLabelCode = labelCode;
		boolean validCodeFound = false;
		long seq = 1L;
		
		NumberFormat formatInstance = NumberFormat.getNumberInstance(); 
		// Example: labelCode "LB" with 3 digits tries "LB001", "LB002" and so on. It returns the
		// first code that does not exist in the workspace.
		formatInstance.setMinimumIntegerDigits(numberSeqDigits);  
		
		while (validCodeFound == false) {
			validLabelCode= labelCode + formatInstance.format(seq);
			if (!cmStore.exists(FourglStudioFileExtensions.ComponentFileType.Label,validLabelCode, false)){
				validCodeFound = true;
			} else{
				seq = seq + 1L;
			}
		}
		
		return validLabelCode;
	}
	
    public String validateVariantDescription(LabelVariant variant) {
        if (m_removeLabelDescProblems){
            removeProblems(ProblemOrigin.LabelDesc);        	
        }
        if (variant != null){
        	errorMessage = variant.hasValidDescription();
            if(!errorMessage.equals("")){
                Problem problem = new Problem(errorMessage,"",FourglstudioEnums.MessageType.error,ProblemOrigin.LabelDesc);
                m_problems.add(problem);       	
            }
        }
        // Always returns an empty string; any result is recorded only in the problem list.
        return "";
    }

    
}
