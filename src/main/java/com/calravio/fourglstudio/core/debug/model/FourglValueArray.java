package com.calravio.fourglstudio.core.debug.model;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.proxy.debug.response.GetArrayValuesResponse;
import com.calravio.fourglstudio.proxy.debug.response.GetArrayValuesResponseElement;
import com.calravio.fourglstudio.proxy.debug.response.GetSymbolsResponseSymbol;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IVariable;

/**
 * Implementation of IValue for displaying arrays in the editor
 */
public class FourglValueArray extends FourglValueComposed{
	
	/**
	 * Children are grouped ten at a time. createArrayElements computes partition starts with a
	 * literal 10, so the two must stay equal.
	 */
	private static final int MAX_SIZE_OF_PARTITION = 10;
	
	private String m_arrayName = null;
	
	/**
	 * if the array is multi-dimensional, m_currentIndex is used to calculate
	 * the variables inside the array
	 * e.g. arr[2, 3, 4] is stored in
	 * m_currentIndex[0] = 2, 
	 * m_currentIndex[1] = 3
	 * if the array only has one dimension m_currentIndex == null
	 */
	private int[] m_currentIndex = null;
	
	/**
	 * array with the current dimensions of the array
	 * e.g. arr[1] -> array with one dimension with 1 element
	 * e.g. arr[2,3] -> array with two dimensions and 6 elements in total
	 */
	private int[] m_dimensions = null;
	
	/**
	 * if the array is an array with more than MAX_SIZE_OF_PARTITION elements
	 * every element in the array is a partition of the bigger array
	 * if so, this is the start of the partition
	 */ 	
	private int m_startOfPartition = 0;

	/**
	 * if the array is an array with more than MAX_SIZE_OF_PARTITION elements
	 * every element in the array is a partition of the bigger array
	 * if so, this is the size of the partition
	 * 
	 * for the whole array this value has the size of the array
	 * e.g. arr[25], m_sizeOfPartition = 25
	 */
	private int m_sizeOfPartition = 0;
	
	/**
	 * dimensions must hold at least one entry, because setValue reads dimensions[0]. Indexes are
	 * 1-based.
	 */
	public FourglValueArray(IFourglStackFrame stackFrame, String scope, 
							String arrayName, String type, int[] currentIndex, int[] dimensions,
							int startOfPartition, int sizeOfPartition) {
		super(stackFrame, scope, type, null);
		
		//array levels and access variables
		m_arrayName = arrayName;
		m_currentIndex = currentIndex;
		m_dimensions = dimensions;
		
		setValue(type, dimensions);
		
		m_startOfPartition = startOfPartition;
		m_sizeOfPartition = sizeOfPartition;		
		// Runs last, because it reads the partition start and size set just above.
		createArrayElements();
	}
	
	/**
	 * set the type and value String which is displayed in the variables view
	 * e.g. char[10][]
	 * 
	 * @param type variable type of the array 
	 * @param dimensions dimensions of the array which is used to create the value String
	 */
	private void setValue(String type, int[] dimensions){
		//this generates and saves the string which is later displayed
		//in the variable view as e.g. char[10][]
		String valueString = type + "[" + dimensions[0] + "]";
		// Only the first dimension's size is shown. For example, type "char" with dimensions {10,
		// 5} gives "char[10][]".
		for (int i=1; i<dimensions.length; i++){
			valueString += "[]";
		}
		super.setValue(valueString);
	}
	
	public  String getValueString() throws DebugException{
		return this.getValue();
	}
	
	public String getReferenceTypeName() throws DebugException {
		String type = super.getType();
		// One "[]" per dimension. For example, {10, 5} gives "char[][]".
		for (int i=0; i<m_dimensions.length; i++){
			type += "[]";
		}
		return type;	
	}
	
	private void createArrayElements(){
		FourglVariable[] variables = null;
		try{
			// Example: m_dimensions[0] = 25 gives 25 / 10 = 2 with remainder 5, so 3 partitions.
			// They start at 1, 11 and 21 and hold 10, 10 and 5 elements.
			if(m_sizeOfPartition > MAX_SIZE_OF_PARTITION){
				int nrPartitions = m_dimensions[0] / MAX_SIZE_OF_PARTITION;
				if ((m_dimensions[0] % MAX_SIZE_OF_PARTITION) > 0){
					nrPartitions = nrPartitions + 1;
				}
				
				//create partitions
				variables = new FourglVariableArrayPartition[nrPartitions];
				for (int i=0; i<nrPartitions; i++){
					int nrVariables = Math.min(MAX_SIZE_OF_PARTITION, m_sizeOfPartition - (i * MAX_SIZE_OF_PARTITION));
					FourglVariableArrayPartition partition = new FourglVariableArrayPartition(getStackFrame(), 
							m_arrayName, super.getType(), getScope(), m_currentIndex, 
							m_dimensions, (i * 10) + 1, nrVariables);
					variables[i] = partition;
				}
				setVariables(variables);
			} else{
				//create single elements
				if(m_dimensions.length <= 1){
					//handled by getVariables() if requested
				} else{
					// One child array per index of the first dimension, at most ten. Example:
					// dimensions {3, 4} with start 1 gives min(10, 3) = 3 children. Child i has
					// index {i} and dimensions {4}.
					int nrVariables = Math.min(MAX_SIZE_OF_PARTITION, m_dimensions[0] - m_startOfPartition + 1);
					variables = new FourglVariable[nrVariables];
					for (int i=m_startOfPartition; i < m_startOfPartition + nrVariables; i++){
						FourglVariable variable = null;
						
						//calculate new array indexes
						int currentIndexLength = 0;
						if(m_currentIndex != null)
							currentIndexLength = m_currentIndex.length;
						int[] newCurrentIndex = new int[currentIndexLength + 1];
						for (int j=0; j<currentIndexLength; j++){
							newCurrentIndex[j] = m_currentIndex[j];
						}
						newCurrentIndex[currentIndexLength] = i;
						
						//calculate new dimensions
						int[] newDimensions = new int[m_dimensions.length - 1];
						for (int j=0; j<m_dimensions.length - 1; j++){
							newDimensions[j] = m_dimensions[j+1];
						}
						
						variable = new FourglVariableArray(getStackFrame(), m_arrayName , super.getType(), 
								getScope(), newCurrentIndex, newDimensions, 1, newDimensions[0]);
						variables[i - m_startOfPartition] = variable;
					}
					setVariables(variables);
				}
			}
		} catch (Exception e){
			IStatus error = new Status(IStatus.ERROR, "com.calravio.fourglstudio.core", 0,
					Messages.getString("FourglValueArray.FailureHandlingArrayValue"), e); //$NON-NLS-1$
			FourglstudioCorePlugin.log(error);
		}
	}
	
	public boolean hasVariables() throws DebugException {
		// A first dimension of zero or less means no children. A one-dimensional array reports
		// true without asking the backend, because its elements are only fetched in
		// getVariables().
		if (m_dimensions.length >= 1 && m_dimensions[0] <= 0){
			return false;
		} else {
			if (m_dimensions.length <= 1){
				return true;
			}
 		}
		return super.hasVariables();
	}
	
	public IVariable[] getVariables() throws DebugException {
		// The fetch runs once. An empty result is cached as an empty array, but a CoreException
		// leaves the value null, so the next call asks the backend again.
		if (super.getVariables() == null){
			if (m_dimensions.length <= 1){
				String sFunctionName = null;
				// A function name is sent only for local or internal scope; otherwise null is
				// sent.
				if (isLocalScope() || isInternalScope()){
					sFunctionName = getStackFrame().getFunctionName();
				}
				try {
					IFourglDebugTarget dt = (IFourglDebugTarget) getStackFrame().getDebugTarget();
					ResponseMessage message = dt.getDebugRuntime().getArrayValues(m_arrayName, getStackFrame().getObjectName(),
							sFunctionName, m_currentIndex, m_dimensions, m_startOfPartition, m_sizeOfPartition);
					GetArrayValuesResponse response = new GetArrayValuesResponse(message);
					
					GetArrayValuesResponseElement[] elements = response.getElements();
					
					List<FourglVariable> variables = new ArrayList<FourglVariable>();
					for (GetArrayValuesResponseElement element : elements) {
						GetSymbolsResponseSymbol symbol = new GetSymbolsResponseSymbol(m_arrayName, element, getType());
						int[] newCurrentIndex = getNewCurrentindex(element.getIndex());
						FourglVariable fourglVariable = new FourglVariableArrayElement(getStackFrame(), symbol, getScope(), newCurrentIndex);
						variables.add(fourglVariable);						
					}
					setVariables(variables);
				} catch (CoreException ce) {
					//it was not possible to retrieve the array elements,
					//so no variables are set
				}
			}
		}
		return super.getVariables();
	}
		
	/**
	 * Appends one index to the current path. For example, {2, 3} with 4 gives {2, 3, 4}, and null
	 * with 4 gives {4}.
	 */
	private int[] getNewCurrentindex(int lastIndex){
		int currentIndexLength = 0;
		if(m_currentIndex != null)
			currentIndexLength = m_currentIndex.length;
		int[] newIndex = new int[currentIndexLength + 1];
		if (currentIndexLength > 0){
			System.arraycopy(m_currentIndex, 0, newIndex, 0, currentIndexLength);
		}
		newIndex[currentIndexLength] = lastIndex;
		return newIndex;
	}
	
	private void setVariables(List<FourglVariable> variablesList) {
		// Starting from an empty array means a null or empty list still marks the elements as
		// fetched. This stops getVariables() from querying again.
		setVariables(new FourglVariable[] {});
		if (variablesList != null && variablesList.size() > 0){
			FourglVariable[] variables = new FourglVariable[variablesList.size()];
			for (int i=0; i < variablesList.size(); i++) {
				variables[i] = variablesList.get(i);
			}
			setVariables(variables);
		}
	}
}
