/*
 * Checks a table definition and records each finding as a Problem in the inherited m_problems
 * list. The constructor runs every check once and then calls validateComplete. The public check
 * methods can also be called again one at a time. Most of them first remove earlier problems of
 * their own origin, so a recheck replaces old findings instead of adding to them. The checks cover
 * the name, edit permission for the two-letter package code, columns, domains, tools interface
 * version, module relationships, indices and the update and delete reference messages. Lookups go
 * through a CM store or CM component built from m_Project, and the permission check goes through a
 * BSE runtime.
 */
package com.calravio.fourglstudio.core.validation;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMComponent;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.core.bseruntime.IBseRuntime;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.concrete.Column;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Table;
import com.calravio.fourglstudio.proxy.tde.concrete.Index;
import com.calravio.fourglstudio.proxy.tde.concrete.IndexColumn;
import com.calravio.fourglstudio.proxy.tde.concrete.ModuleRelationship;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;
import com.calravio.fourglstudio.proxy.tde.concrete.TableMessage;
import com.calravio.fourglstudio.proxy.tde.concrete.datatype;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class ValidateTable extends ValidateTDE implements IValidateTDE 
{ 
	/**
	 * The table under check. It is the same object passed to the superclass, kept here with its
	 * concrete type so table members can be read without casts.
	 */
	private DR_Table m_table;
	/**
	 * Key passed to getTableMessage to fetch the delete reference message; REF_UPDATE below is the
	 * key for the update message.
	 */
	private static final String REF_DELETE = "delete";
    
	private static final String REF_UPDATE = "update";
    /**
     * Constructor 
     * 
     * @param tdeTable to validate 
     */
    ValidateTable(DR_Table tdeTable)
    {
        super(tdeTable);
        m_table = tdeTable;
        // validate runs after super so that m_table and the inherited state are already set.
        // validateComplete is called only after every check has added its problems.
        validate();
        validateComplete();
    }

    /*
     *  Runs all validations for the table
     */
    private void validate()
    {
        // validate main table
        validateName(m_table.name);
        // package code is the first two characters of the table name
        if (null != m_table.name && m_table.name.length() > 1) {
            // For a table named "ab_order" the code "ab" is checked. Names shorter than two
            // characters skip the permission check.
            validateTableDefinitionPermission(m_table.name.substring(0, 2));
        }
        validateColumns();
        // Passing false skips the backend lookup, so any non-blank domain name counts as existing
        // here. Only blank domains and enumerated columns without a default are reported.
        validateDomains(false);
        validateTIV();
        validateSourceExist(m_table);
        validateModuleRelationships();
        validateIndices();
        // Each reference message is checked only when the table has one with a non-null message
        // name. Otherwise the check's own removeProblems call is not reached either.
        TableMessage tbMessage = m_table.getTableMessage(REF_UPDATE);
        if(null != tbMessage && null != tbMessage.getMessage()) {
        	updateRefMessageExists(m_table.getTableMessage(REF_UPDATE).message);
        }
        tbMessage = m_table.getTableMessage(REF_DELETE);
        if(null != tbMessage && null != tbMessage.getMessage()) {	
        	deleteRefMessageExists(m_table.getTableMessage(REF_DELETE).message);
        }
    }
    
    /**
     * Validate table TDE permission.
     * @param packageCode
     */
    public void validateTableDefinitionPermission(String packageCode) {
        // Earlier permission problems are cleared first, so a later call for a permitted package
        // leaves no warning behind.
        removeProblems(ProblemOrigin.TablePermit);
        IBseRuntime l_runtime = BseRuntimeFactory.createBseRuntime(m_Project);
		try {
			// check for table maintenance permission
			if(!l_runtime.hasTableEditPermission(packageCode)) {
				// Missing permission is recorded as a warning rather than left at the Problem's
				// default type.
				Problem problem = new Problem(ProblemOrigin.TablePermit);
				problem.setProblemType(FourglstudioEnums.MessageType.warning);
				problem.setProblemText("You have no permission to maintain Table Definitions for package " + packageCode);
				problem.setSolutionHint("Contact your database administrator about permissions.");
				m_problems.add(problem);
			}
		} catch (Exception e) {
			// A failure of the runtime call is only written to the plugin log. No problem is added
			// in that case.
			IStatus status = new Status(IStatus.ERROR, "com.calravio.fourglstudio.core.validation",
                    IStatus.ERROR, "Unable to define Table Definition permission.", e);
            FourglstudioCorePlugin.log(status);
		}
    }
    /**
     * @param name
     */
    public void validateName(String name)
    {
        // table name can not be empty
        if (name.equalsIgnoreCase("")) {
            // Only a truly empty name matches, because equalsIgnoreCase with "" is true only for
            // length zero. This method does not clear earlier TableName problems.
            Problem problem = new Problem(ProblemOrigin.TableName);
            problem.setProblemText(Messages.getString("ValidateTable.nameMandatory")); //$NON-NLS-1$
            problem.setSolutionHint(Messages.getString("ValidateTable.nameHint")); //$NON-NLS-1$
            m_problems.add(problem);
        }
    }
    
    /**
     * Validate table's tools interface version. 
     * Table TIV should equals to module TIV if dal <> None. 
     */
    public void validateTIV() {
    	// The check runs only when the table has a module whose DAL type, compared ignoring case,
    	// is not None. The module's tools interface version and name go to the inherited
    	// validateTIV overload.
    	if(null != m_table.DR_Module && !m_table.getDR_Module().getDalType().equalsIgnoreCase(FourglstudioEnums.DalType.None.getItemName())) {
    		validateTIV(m_table.DR_Module.getToolsInterfaceVersion(), m_table.DR_Module.getName());
    	}
    }
    
    /**
     * Validates the table's index definitions.  An index must have at least one
     * index column defined
     */
    public void validateIndices()
    {   
        removeProblems(ProblemOrigin.IndexField);
        
        if (null != m_table.getIndex())
        {   
            List<Index> indices = m_table.getIndex();
            for (int i = 0; i < indices.size(); i++)
            {
            	Index idx = indices.get(i);
                // An index with a null or empty column list is reported. For example, with three
                // indices where the second has no columns, one problem with index 1 is added.
                if ( null == idx.getIndexColumn() || idx.getIndexColumn().size() < 1)
                {   
                    // The problem index is the position in the index list, not the index name.
                    createIndexProblem(i, idx);
                }
            }
        }
    }
    
    /**
     * Adds an IndexField problem for the index at list position index and names that index in the
     * text.
     */
    private void createIndexProblem (int index, Index idx) {
        Problem problem = new Problem(ProblemOrigin.IndexField);
        problem.setProblemIndex(index);
        problem.setProblemText("No Index Fields defined for index " + idx.getName());
        problem.setSolutionHint("Check Index fields for this Index.");
        m_problems.add(problem);
    }
    
    /**
     * validate Module Relationship for DR_Table

     */
    public void validateModuleRelationships ()
    {
        // All module relationship problems are cleared before the inherited per-module check runs.
        // Without a module, nothing is added back.
        removeProblems(ProblemOrigin.ModuleRel);
        if ( null != m_table.DR_Module ) {
            validateModuleRelationships(m_table.DR_Module);
        }
    }
    /**
     * validate each Module Relationship for DR_Table
     * @param modRel, the module relationship to validate
     * @param row, the row position of the relationship
     * @return the String object modName
     */
    @Override
    public String validateModuleRelationship (ModuleRelationship modRel, int row)
    {
        // Clears every ModuleRel problem, not only the one for row, before delegating. With no
        // module it returns null.
        removeProblems(ProblemOrigin.ModuleRel);
        String modName = null;
        if ( null != m_table.getDR_Module() ){
           modName = super.validateModuleRelationship(modRel, row);
        } 
       return modName;
    }
    /*
     * validate the duplicate Module Relationships for DR_Table
     */
    public void validateDuplicateModuleRelationships ()
    {
        removeProblems(ProblemOrigin.ModuleRel);
        // Duplicate relationships are checked through the inherited validateDuplicate on the
        // table's module. Nothing is checked when there is no module.
        if ( null != m_table.DR_Module) {
            removeProblems(ProblemOrigin.ModuleRel);
            validateDuplicate(m_table.DR_Module);
            
        }
    }
    /**
     * Validates the table's column definitions.  For table fields (columns) the field
     * name must be unique and can not be p.01.  Column name can not start with
     * cdf_ as this prefix is reserved for customer-defined fields.
     */
    public void validateColumns()
    {
        // FieldName problems are cleared once for the whole list. The p.01, cdf_ and duplicate
        // checks below all add problems under that origin, using the column's position as the
        // problem index.
        removeProblems(ProblemOrigin.FieldName);
        
        if (null != m_table.getColumn()) {
            List<Column> columns = m_table.getColumn();
            Iterator it = columns.listIterator();
            int	index = 0;	
            while (it.hasNext()) {
               Column column = (Column) it.next();
               // Column name can not be p.01
               if ( column.getName().trim().equalsIgnoreCase("p.01")) {	//$NON-NLS-1$
                   Problem problem = new Problem(ProblemOrigin.FieldName);
                   problem.setProblemIndex(index);
                   problem.setProblemText("Invalid field name " + column.getName());
                   problem.setSolutionHint("Check column names of this table.");
                   m_problems.add(problem);
               }
               // Column name can not begin with cdf_
               if ( column.getName().length() >= 4 && column.getName().substring(0,4).equalsIgnoreCase("cdf_"))	//$NON-NLS-1$
               {
                   Problem problem = new Problem(ProblemOrigin.FieldName);
                   problem.setProblemIndex(index);
                   problem.setProblemText("Invalid field name " + column.getName() + ", Prefix 'cdf_' reserved for customer-defined fields.");
                   problem.setSolutionHint("Prefix 'cdf_' reserved for customer-defined fields.");
                   m_problems.add(problem);
               }
               
               // Each column is checked against the whole list, so each member of a duplicate pair
               // gets its own problem at its own index.
               validateDuplicateColumn(index, column.getName());
               index++;
            }
        }
    }
    /**
     * Validates the table's Domains.  All columns must have a valid, non-blank
     * domain name.
     * @param readBackend
     */
    public void validateDomains(boolean readBackend)
    {   
        // Clears DomainName problems for all columns at once. validateDomain also clears per
        // index, which matters when it is called alone for one row.
        removeProblems(ProblemOrigin.DomainName);
                
        if (null != m_table.getColumn()) {
            List<Column> columns = m_table.getColumn();
            Iterator it = columns.listIterator();
            int	index = 0;
            while ( it.hasNext()) {
                Column column = (Column) it.next();
                validateDomain(index, column, readBackend);
                index++;
            }
        }
    }
    
    /**
     * Validates whether there are 2 or more columns with the same name
     * @param index
     * @param columnName
     */
    public void validateDuplicateColumn (int index, String columnName)
    {
        // Counts case-insensitive matches across all columns, including the column itself, and
        // stops at two. A count of two means another column shares the name. For example, the
        // names "id", "ID", "name" give a count of 2 for "id".
        int counter = 0;
        List<Column> columns = m_table.getColumn();
        Iterator it = columns.listIterator();
        while ( it.hasNext() && counter < 2) {
           Column column = (Column) it.next();
           if ( column.getName().equalsIgnoreCase(columnName)) {
               counter = ++counter;
           }
        }
        if (counter > 1) { 
            // duplicate entry found
            Problem problem = new Problem(ProblemOrigin.FieldName);
            problem.setProblemIndex(index);
            problem.setProblemText("Duplicate field " + columnName);
            problem.setSolutionHint("Check column names of this table.");
            m_problems.add(problem);
        }
    }
        
    /**
     * Validates that a valid input domain is specified for this column.  If the domain
     * is blank or null an error will be displayed.  If the domain name has been specified
     * its existence is checked.
     * 
     * @param index
     * @param column
     * @param readBackend
     */
    public void validateDomain(int index, Column column , boolean readBackend)
    {   
        // validate domain
    	removeProblems(ProblemOrigin.DomainName, index);
    	// Both origins are cleared only for this row, so the findings for other columns survive a
    	// single-row recheck.
    	removeProblems(ProblemOrigin.InitialValue, index);
    	
    	// If the column is a combined column, there is no datatype or domain
    	if (!column.getIsCombined())
    	{
        	datatype colDataType = column.getDataType();
            
            // A null data type or a name that is blank after trimming is an error. The else branch
            // runs only with a non-blank name.
            if ( null == colDataType || column.getDataType().getName().trim().equalsIgnoreCase("")) 
            {
                // invalid domain input
                Problem problem = new Problem(ProblemOrigin.DomainName);
                problem.setProblemIndex(index);
                problem.setProblemText("Domain is mandatory for field " + column.getName());
                problem.setSolutionHint("Enter a valid Domain for this field.");
                m_problems.add(problem);
            } 
            else 
            {   
            	// The untrimmed name is passed on. domainExists trims it only for its blank test,
            	// and the store lookup gets it as is.
            	String domainName = column.getDataType().getName();
                // valid domain input
            	// check if domain exists
                if ( ! domainExists(domainName, readBackend)) 
                {
                	// domain specified does not exists
                	Problem problem = new Problem(ProblemOrigin.DomainName);
            		problem.setProblemIndex(index);
            		problem.setProblemText("Domain " + domainName + " for column " + column.getName() + " does not exist.");
            		problem.setSolutionHint("Check domain for column " + column.getName());
            		m_problems.add(problem);
                } 
                else 
                {   
                	// valid domain input
                    // check for initial value
                	if (!hasEnumInitialValue(column)) 
                	{
                		// domain has no inital value
                		Problem problem = new Problem(ProblemOrigin.InitialValue);
                		// A missing default for an enumerated domain is marked as a warning. The
                		// two domain problems above leave the type unset.
                		problem.setProblemIndex(index);
                		problem.setProblemType(FourglstudioEnums.MessageType.warning);
                		problem.setProblemText("Default value for column " + column.getName() + " is empty.");
                		problem.setSolutionHint("Enter an initial value for column " + column.getName());
                		m_problems.add(problem);
                	} 
                }
                
            }
    	}
    }

	/**
	 * Method to ensure that if the domain type is enumerated that there is an initial value
	 * @param column - column to be checked
	 * @return boolean
	 */
	private boolean hasEnumInitialValue(Column column) 
	{
			// Only enumerated columns can fail this check: the native type must equal the
			// enumerated item index and the trimmed default must be empty. Every other type
			// returns true.
			boolean hasInitVal = true;
			
			if ((column.getDataType().getNativeType()).equalsIgnoreCase(FourglstudioEnums.DataType.Enumerated.getItemIndex())
					&& (column.getDefaultValue().trim()).equalsIgnoreCase("")) 
			{
				hasInitVal = false;
			}
			return hasInitVal;
	}

	/**
     * Validates reference table exists in the backend
     * @param tableName
     * @return the String object tableDescription
     */
    public String validateTable(String tableName)
    {   
    	// Clears TableName problems, including one added by validateName, before the lookup. A
    	// null description from the store adds a problem and is returned to the caller.
    	removeProblems(ProblemOrigin.TableName);
        String tableDescription = null;
        ICMStore cmStore = CMFactory.createCMStore(m_Project);
        tableDescription = cmStore.getComponentDescription(FourglStudioFileExtensions.ComponentFileType.Table, tableName);
        if(tableDescription == null){
        	createTableProblem(tableName);
        }
        return tableDescription;
    }
    
    /**
     * Validate update reference message exists
     * @param refMessageName
     * @return the String object messageDescr
     */
    public String updateRefMessageExists(String refMessageName)
    {   
    	
    	
    	String messageDescr = null;
    	removeProblems(ProblemOrigin.TableUpdRef);
    	// An empty name adds nothing and returns null, after the old problems have been cleared.
    	if(! refMessageName.equalsIgnoreCase("")) { 
    		// The message must share the table's two-letter package prefix, compared ignoring
    		// case; for example, table "ab_order" accepts "AB_MSG1". A shorter name or a different
    		// prefix adds the package problem without a store lookup.
    		if(refMessageName.length() > 1 && m_table.name.length() > 1 && refMessageName.substring(0,2).equalsIgnoreCase(m_table.name.substring(0,2))){	//$NON-NLS-1$
    			ICMStore cmStore = CMFactory.createCMStore(m_Project);
    			// A null description both adds the problem and is returned, so callers can tell a
    			// missing message from an existing one.
    			messageDescr = cmStore.getComponentDescription(FourglStudioFileExtensions.ComponentFileType.Message, refMessageName);
    			if(messageDescr == null) {
    				Problem problem = new Problem(ProblemOrigin.TableUpdRef);
    				problem.setProblemText("Update Reference Message does not exist");
    				m_problems.add(problem); 
    			}
    		}else{
    			Problem problem = new Problem(ProblemOrigin.TableUpdRef);
				problem.setProblemText("Invalid package code for Message " + refMessageName);
				problem.setSolutionHint("Check the package of this component with the package of the Message");
				m_problems.add(problem); 
    		}
    	}
		return messageDescr;
    }
    
    /**
     * Validate delete reference message exists
     * @param refMessageName
     * @return the String object messageDescr
     */
    public String deleteRefMessageExists(String refMessageName)
    {   
    	
    	
    	String messageDescr = null;
    	removeProblems(ProblemOrigin.TableDelRef);
    	if(! refMessageName.equalsIgnoreCase("")) { 
    		// Uses the same prefix rule and store lookup as the update check. Problems are
    		// recorded under TableDelRef, so update and delete problems are cleared independently.
    		if(refMessageName.length() > 1 && m_table.name.length() > 1 && refMessageName.substring(0,2).equalsIgnoreCase(m_table.name.substring(0,2))){	//$NON-NLS-1$
    			ICMStore cmStore = CMFactory.createCMStore(m_Project);
    			messageDescr = cmStore.getComponentDescription(FourglStudioFileExtensions.ComponentFileType.Message, refMessageName);
    			if(messageDescr == null) {
    				Problem problem = new Problem(ProblemOrigin.TableDelRef);
    				problem.setProblemText("Delete Reference Message does not exist");
    				m_problems.add(problem); 
    			}
    		}else{
    			Problem problem = new Problem(ProblemOrigin.TableDelRef);
				problem.setProblemText("Invalid package code for Message " + refMessageName);
				problem.setSolutionHint("Check the package of this component with the package of the Message");
				m_problems.add(problem); 
    		}
    	}
		return messageDescr;
    }
    
    /**
     * Validate Table Field reference message exists
     * @param refMessageName
     * @return the String object messageDescr
     */
    public String tableFieldRefMessageExists(String refMessageName)
    {   
    	
    	
    	String messageDescr = null;
    	removeProblems(ProblemOrigin.TableFieldRef);
    	// Unlike the update and delete checks, this one requires no package prefix; it only checks
    	// that the message exists in the store.
    	if(! refMessageName.equalsIgnoreCase("")) { 
    		ICMStore cmStore = CMFactory.createCMStore(m_Project);
    		messageDescr = cmStore.getComponentDescription(FourglStudioFileExtensions.ComponentFileType.Message, refMessageName);
    		if(messageDescr == null) {
	    		Problem problem = new Problem(ProblemOrigin.TableFieldRef);
	    		problem.setProblemText("Table Field Reference Message does not exist");
	    		m_problems.add(problem); 
    		}
    	}
    	return messageDescr;
    }
    
    /**
     * Validates reference table exists
     * @param column
     * @return the reference table
     */
    public DR_Table validateReferenceTable(Column column)
    {   
        removeProblems(ProblemOrigin.ColumnRef);
        DR_Table refTable = null;
        // Domain names on the referencing side: one for each related child column, or the column's
        // own domain when it has no column relationships.
        List<String> columnDomainNames = getColumnDomainNames(m_table, column);
        List<String> indexDomainNames = new ArrayList<String>();
        
        // Only a column with a table relationship is compared. Otherwise null is returned and the
        // cleared ColumnRef problems are not re-added.
        if (null != m_table.getTableRelationship(column)) {
            String refTableName = m_table.getTableRelationship(column).getName();
            // check if reference table exists
            refTable = getTableData(refTableName);
            
            // Index "1" is treated as the referenced table's primary key, and the domain names of
            // its columns are gathered in index order.
            if ( null != refTable && null != refTable.getIndex("1")) {	//$NON-NLS-1$
            	// Get referenced table's primary key, index 1
            	List<IndexColumn> columns = refTable.getIndex("1").getIndexColumn();	//$NON-NLS-1$
            	Iterator it = columns.listIterator();
            	while (it.hasNext()) {
            		IndexColumn idxColumn = (IndexColumn) it.next();
            		// get column for each Index Column
        			Column refColumn = refTable.getColumn(idxColumn.getColumn());
                    indexDomainNames.addAll(getColumnDomainNames(refTable, refColumn));
                }
            }
            
            // If the referenced table could not be loaded or has no index "1", indexDomainNames
            // stays empty and any non-empty column list fails. For example, column domains [code,
            // date] against key domains [code] differ in size, so a problem is added.
            if (! domainsDoMatch(columnDomainNames, indexDomainNames)) {
                Problem problem = new Problem(ProblemOrigin.ColumnRef);
                problem.setProblemText("Domain of column " + column.getName() + " does not match with reference table.");
                m_problems.add(problem);
            }
        } 
        
        return refTable;
    }
    
    /**
     * Builds the domain list for comparing a column with a key. The order follows the column
     * relationship list, and the positional comparison depends on that order.
     */
    private List<String> getColumnDomainNames (DR_Table table, Column column)
    {   
        List<String> colDomainNames = new ArrayList<String>();
        if ( null != column.getColumnRelationship() && column.getColumnRelationship().size() > 0) {
            for(int i=0; i< column.getColumnRelationship().size() ; i++){
                Column childColumn = table.getColumn(column.getColumnRelationship().get(i).getColumn());
                colDomainNames.add(childColumn.getDataType().getName());
            }
        } else {
            colDomainNames.add(column.getDataType().getName());
        }
        return colDomainNames;
    }
    
    /**
     * The lists match only when they have the same size and every position is equal after
     * trimming, ignoring case. The loop stops at the first mismatch, and two empty lists match.
     */
    private boolean domainsDoMatch(List<String> columnDomainNames, List<String> indexDomainNames)
    {   
        boolean matching = true;
        if (columnDomainNames.size() == indexDomainNames.size()) {
            for ( int i = 0; i < columnDomainNames.size() && matching; i++ ) {
                if ((columnDomainNames.get(i)).trim().equalsIgnoreCase((indexDomainNames.get(i)).trim())) {
                    matching = true;
                } else {
                    matching = false;
                }
            }
        } else { matching = false; }
                
        return matching;
    }
   
    /**
     * Validate label exists
     * @param labelName
     * @return the String object labelDescription
     */
    public String labelExists(String labelName)
    {   
    	// An empty label name clears old problems and returns null without a lookup.
    	removeProblems(ProblemOrigin.LabelName);
    	String labelDescription = null;
    	if(! labelName.equalsIgnoreCase("")) { 
    		ICMStore cmStore = CMFactory.createCMStore(m_Project);
    		labelDescription = cmStore.getComponentDescription(FourglStudioFileExtensions.ComponentFileType.Label, labelName);
	        if(labelDescription == null) {		    
	        	Problem problem = new Problem(ProblemOrigin.LabelName);
				problem.setProblemText("Label does not exist");
				m_problems.add(problem);
	        } 
    	} 
    	return labelDescription;	        
    }
    
    /**
     * Without backend reading, any non-blank name counts as existing; with it, the CM store
     * decides. A blank name is false either way, so "  " gives false while "amount" gives true
     * when readBackend is false.
     */
    private boolean domainExists(String domainName, boolean readBackend)
    {   
        boolean domainExist = false;
        if ( ! readBackend && ! domainName.trim().equalsIgnoreCase("")) {
        	// default for domain existence
            domainExist = true;
        }
        
        if ( readBackend && ! domainName.trim().equalsIgnoreCase("")) {
        	ICMStore cmStore = CMFactory.createCMStore(m_Project);
        	return cmStore.exists(FourglStudioFileExtensions.ComponentFileType.Domain, domainName,false);
        }
        return domainExist;
    }
        
    /**
     * Retrieve Table properties for the given table name.
     * @param tableName
     * @return DR_Table
     */
    private DR_Table getTableData(String tableName)
    {   
        DR_Table tableProperties = null;
        // Copies the named component of type "table" into memory as a DR_Table. Any failure is
        // logged and yields null, which validateReferenceTable handles as no key to compare.
        ICMComponent cmComponent = CMFactory.createCMComponent(m_Project);
        try {
			tableProperties = (DR_Table) cmComponent.copyToMemory(tableName, "table");
		} catch (Exception e) {
			IStatus status = new Status(IStatus.ERROR, "com.calravio.fourglstudio.internal.ui", IStatus.ERROR, "Unable to retrieve TDE properties for table:" + tableName, e);
            FourglstudioCorePlugin.log(status);
		}
        return tableProperties;
    }    
    /**
     * Adds the problem for a table name the store does not know. Its hint refers to a session's
     * main table.
     */
    private void createTableProblem (String tableName) {
        Problem problem = new Problem(ProblemOrigin.TableName);
        problem.setProblemText("Unable to find Table: " + tableName);
        problem.setSolutionHint("Check the Sessions' Main Table name.");
        m_problems.add(problem);
    }

	/**
	 * returns the String object idName
	 */
	@Override
	public String validateSourceID() {
		// Returns an empty string when the table has no module. Otherwise the inherited check on
		// the module's source ID gives the result.
		String idName = "";
        if (null != m_table.DR_Module) {
        	return validateSourceID(m_table.DR_Module.getSourceID());
		} 
		return idName;
	}

	@Override
	public String validateObjectID() {
		// Same pattern as validateSourceID, applied to the module's object ID.
		String idName = "";
        if (null != m_table.DR_Module) {
        	return validateObjectID(m_table.DR_Module.getObjectID());
		} 
		return idName;
	}
}
