/*
 * Prepares a table definition for duplication: it stamps the project's application release onto
 * the table, relinks description labels, and rewrites the table's program script so that
 * references to the replace code and replace description become the table's name and description.
 * isCreated drives the work. It edits the table and its module in place, loads the script source
 * through the table's container, and hands the source to replaceCode. replaceCode parses the
 * script into an AST, collects matching comments, identifiers and literal strings, orders them by
 * offset and splices in the replacements. While scanning comments, the class keeps the start and
 * end offsets of functionusage/dllusage blocks in fields across calls and records each rewritten
 * block's length per node, which the splicing step then reads. isCreated, getTdeSource,
 * replaceCode and BuildSource log exceptions and return null or the unchanged source, while the
 * matching helpers return false instead.
 */
package com.calravio.fourglstudio.ui.wizards;

import com.calravio.fourglstudio.core.ast.ASTNode;
import com.calravio.fourglstudio.core.ast.model.CommentLine;
import com.calravio.fourglstudio.core.ast.model.Identifier;
import com.calravio.fourglstudio.core.ast.model.LiteralString;
import com.calravio.fourglstudio.core.ast.model.ParserASTModel;
import com.calravio.fourglstudio.core.scanner.FourglParser;
import com.calravio.fourglstudio.core.scanner.Partition;
import com.calravio.fourglstudio.core.scanner.Scanner;
import com.calravio.fourglstudio.core.tde.TDEContainer;
import com.calravio.fourglstudio.internal.ui.LabelReference;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.TDESourceCode;
import com.calravio.fourglstudio.proxy.tde.concrete.Column;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Label;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Table;
import com.calravio.fourglstudio.proxy.tde.concrete.Index;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.projectserver.ProjectProperties;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class DuplicateTable
{
    /**
     * Table being duplicated; isCreated edits this same object in place and returns it, so callers
     * receive the instance passed to the constructor.
     */
    private DR_Table tdeTable;
    /**
     * Text searched for in the module script and replaced with the table's name; it also supplies
     * the two-character prefix compared in isDifferentPackage. Null disables both.
     */
    private String m_replaceCode;
    /**
     * Text searched for in the script and replaced with the table's description; null skips that
     * pass.
     */
    private String m_replaceDesc;    
    private IResource selectedResource;
    /**
     * Offset of the latest functionusage or dllusage comment marker, or -1 if none is pending; it
     * is kept between isReplaceComment calls so a block's start and end can come from different
     * comment nodes.
     */
    private int mStartUsage = -1;
    /**
     * Offset of the latest end marker, or -1; once both markers are set, the whole block is taken
     * and both fields are reset to -1.
     */
    private int mEndUsage = -1;
    /**
     * Length of the source span that each rewritten usage-block node replaces, read by
     * BuildSource; identity keys tie the length to that exact node object rather than to equal
     * nodes.
     */
    private Map<ASTNode, Integer> mUsageLength = new IdentityHashMap<ASTNode, Integer>();

    public DuplicateTable(DR_Table tableTde,IResource resource,String replaceCode,String replaceDesc)
    {
        setTdeTable(tableTde);
        setSelectedResource(resource);
        m_replaceCode = replaceCode;
        m_replaceDesc = replaceDesc;                
    }

    /**
     * Returns the prepared table, or null if any step throws, for example when the replace code or
     * table name is shorter than two characters in isDifferentPackage.
     */
    public TDEProperties isCreated()
    {              
        try
        {
            DR_Table newTable = getTdeTable();
            ProjectProperties projProp = new ProjectProperties(getSelectedResource().getProject());
            // Clears the copied version and stamps the project's application base release as the
            // version ID; the module gets the same treatment further down.
            newTable.Version = null;
            String softwareApplicationRelease = projProp.getApplicationBaseVRC();
            newTable.versionID = softwareApplicationRelease;
            // Label relinking runs before the script rewrite; the column, index and table message
            // changes only apply when isDifferentPackage is true.
            setTableDescriptionReference(newTable,getSelectedResource().getProject());
            setColumnDescriptionReferences(newTable,getSelectedResource().getProject());
            setIndexDescriptionReferences(newTable,getSelectedResource().getProject());
            removeTableReferences();
            // A module without a name is dropped; a named module is kept only if its script source
            // can be loaded.
            if (null != newTable.DR_Module)
            {                
                String script = newTable.DR_Module.name;
                if( (null == script) || (script.equalsIgnoreCase(""))) 
                { 
                    newTable.DR_Module = null; 
                } 
                else
                {
                    TDESourceCode tdeSrcCode = getTdeSource();
                    if(tdeSrcCode != null)
                    {
                        // Script text is loaded from the table's container and rewritten before
                        // the module and its source are renamed to the table name.
                        newTable.DR_Module.Source.expression._cdata = tdeSrcCode.getTDESourceCodeFile().getContents();
                        replaceCode(newTable);
                        newTable.DR_Module.name = newTable.name;
                        newTable.DR_Module.Source.sourceName = newTable.name;
                    }
                    else
                    {
                        newTable.DR_Module = null;
                    }
                }                
                
                // Version reset applies only to a module that survived the checks above.
                if (null != newTable.DR_Module) {
                	newTable.DR_Module.Version = null;
	                newTable.DR_Module.versionID = softwareApplicationRelease;
	                newTable.DR_Module.Source.sourceVersion = null;
	                newTable.DR_Module.Source.sourceVersionID = softwareApplicationRelease;
				}
            }            
            return newTable;            
        }
        catch (Exception e)
        {
            // Logs and falls through to return null, leaving any fields already changed on the
            // table as they are.
            FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", 0, "DuplicateTable: "+e.getMessage(), e));
        }
        return null;        
    }    
    
    private TDESourceCode getTdeSource()
    {
        try
        {
            // Builds a container around the field table; any exception while resolving its source
            // is logged and treated as no source.
            TDEContainer cont = new TDEContainer(this.tdeTable);
            if(cont == null) return null;
            TDESourceCode code = cont.getSourceCode();
            if(code != null)
            {
                return code;
            }            
        }
        catch (Exception ex)
        {
            FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", 0, "DuplicateTable: "+ex.getMessage(), ex));
        }
        return null;
    }    
        
    /**
     * Runs two passes over the same script: first the replace code becomes the table name, then
     * the replace description becomes the table description, with the second pass parsing the
     * output of the first.
     */
    private void replaceCode(DR_Table newTable)
    {
        if (null != m_replaceCode) {
            newTable.DR_Module.Source.expression._cdata = replaceCode(newTable.DR_Module.Source.expression._cdata, m_replaceCode, newTable.getName());
        }

        if (null != m_replaceDesc) {
            newTable.DR_Module.Source.expression._cdata = replaceCode(newTable.DR_Module.Source.expression._cdata, m_replaceDesc, newTable.getDescription());
        }        
    }

    /**
     * Parses the source into a fresh AST model, collects the nodes to change and splices in the
     * replacement; if splicing returns null or parsing throws, the original source comes back
     * unchanged, so a failed pass keeps the script text.
     */
    private String replaceCode(String source, String target, String replace)
    {
        try
        {            
            ParserASTModel model = new ParserASTModel();
            Scanner mScanner = new Scanner();
            Partition mPartition = mScanner.getPartitioning( source ); 
            FourglParser parser = new FourglParser(mPartition);            
            parser.setParserASTModel(model);
            model.build( parser, 0 );
            ArrayList<ASTNode> list = buildReplaceList(model, source, target, replace);
            
            // garbage cleanup
            model = null;
            mScanner = null;
            mPartition = null;
            parser = null;

            String built = BuildSource(source, target, replace, list);
            return (null != built) ? built : source;    
        }            
        catch (Exception e)
        {
            FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", 0 , "DuplicateTable - replace code: "+e.getMessage(), e));            
        }
        return source;
    }
    
    /**
     * Comments qualify only when isReplaceComment flags them as hits, while identifiers and
     * literal strings are matched by name. The three groups are gathered separately, so the final
     * sort is what puts them into source order for splicing.
     */
    private ArrayList<ASTNode> buildReplaceList(ParserASTModel model, String source, String target, String replace)
    {
        ArrayList<ASTNode> mList = new ArrayList<ASTNode>(1);
        // search comments for hits
        for (Iterator commentIterator = model.getCommentLines().iterator(); commentIterator.hasNext();)
        {
            // isReplaceComment may rename the node, move its offset and set its hit and modified
            // flags, so its side effects apply even when it returns false.
            ASTNode node = (CommentLine) commentIterator.next();
            if (isReplaceComment(source, target, replace, node)){
                if (node.isHit()){
                    mList.add(node);
                }
            }
        }
        
        // search identifiers for hits
        for (Iterator identifierIterator = model.getIdentifiers().iterator(); identifierIterator.hasNext();)
        {
            ASTNode node = (Identifier) identifierIterator.next();
            if (isReplaceCandidate(target, node)){
                mList.add(node);
            }
        }
        
        // search literalstrings for hits
        for (Iterator literalIterator = model.getLiteralStrings().iterator(); literalIterator.hasNext();)
        {
            ASTNode node = (LiteralString) literalIterator.next();
            if (isReplaceCandidateString(target, node)){
                mList.add(node);
            }
        }
        
        // sort the list by offset - ascending
        sortList(mList);
        
        return mList;
    }    
    
    /**
     * Bubble sort by node offset: passes repeat until one makes no swap, and nodes with equal
     * offsets keep their order. Any exception is swallowed, leaving the list in its current order.
     */
    private void sortList(ArrayList<ASTNode> list)
    {   
        if (list.size()!=0){
            boolean swapped = true;
            try {
                while (swapped) {
                    swapped = false;
    
                    for (int i = 0; i < list.size() - 1; i++) {
                        ASTNode node = list.get(i);
                        ASTNode comparednode = list.get(i + 1);
                        if (node.getOffset() > comparednode.getOffset()) {
                            list.set(i, comparednode);
                            list.set(i + 1, node);
                            swapped = true;
                        }
                    }
                }
            }
            catch (Exception e) {
            }
        }
    }
    
    
    /**
     * Copies the source from index up to each node's start, appends the replacement, then skips
     * past the replaced span. Nodes must be ascending and non-overlapping, otherwise substring
     * throws and null is returned. Example: identifier ab12.col at offset 100, target ab12,
     * replace cd34; cor is 0, source[index,100) is copied, cd34 is appended, and index becomes
     * 104.
     */
    private String BuildSource(String source, String target, String replace, ArrayList<ASTNode> list)
    {
        try
        {
            int index = 0;
            StringBuilder builder = new StringBuilder();
                         
            for(ASTNode node : list)
            {   
                int offset = node.getOffset();                            
                String name = node.getName();
                // For a rewritten usage block, the node's offset was moved to the block start and
                // its name holds the full rewritten block, so the whole span of the recorded
                // length is swapped.
                if (node.isHit() && node.isModified()){
                    // only a part of the comment get replaced - not the whole comment
                    builder.append(source.substring(index, offset));  
                    builder.append(name);
                    index = offset + mUsageLength.get(node).intValue();
                } else {
                    // Locates the target inside the node text case-insensitively; for a literal
                    // 'ab12' at offset 50, the opening quote gives cor 1, so the replacement
                    // starts at 51.
                    int cor = name.toLowerCase().indexOf(target.toLowerCase());
                    offset += cor;
                    builder.append(source.substring(index, offset));  
                    builder.append(replace);
                    index = offset + target.length();
                }                            
            }
            // garbage
            list = null;
            // Appends the tail after the last replaced span; an empty list returns the source
            // unchanged.
            builder.append(source.substring(index,source.length()));
            return builder.toString();
        }
        catch(Exception e)
        {
            FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", 0 , "DuplicateTable - build source: "+e.getMessage(), e));
            return null;
        }
        
    }        
    
    /**
     * Matches an identifier whose lower-cased name equals value, or contains it followed by a dot,
     * a space or the end of the name; only the first occurrence is checked. Example with value
     * ab12: ab12.col matches, ab12x does not, and iab12 is rejected by the i-prefix rule.
     */
    private boolean isReplaceCandidate(String value, ASTNode ident)
    {
        try{
            if (value == null) return false;
    
            String name = ident.getName().toLowerCase();
            if (name.equalsIgnoreCase(value)) return true;
            if (name.startsWith("i"+value)) return false;
    
            int beginIndex = name.indexOf(value);
            if (beginIndex > -1){
                int length = value.length();
                // check replacement posibility
                if (beginIndex + length == name.length()) return true;
                beginIndex += length;
                // Reads the single character after the match; the end-of-name case was handled
                // above, so this index is in range.
                String text = name.substring(beginIndex, beginIndex+1);
    
                if (text.equals(".") || (text.equals(" "))){
                    return true;
                }
            }        
        }
        catch(Exception e)
        {
            return false;
        }
        return false;
    }
    
    /**
     * Applies the rules of isReplaceCandidate to the literal without its first and last
     * characters, the quotes; a name shorter than two characters throws and yields false.
     */
    private boolean isReplaceCandidateString(String value, ASTNode ident)
    {
        try{
            if (value == null) return false;
    
            String name = ident.getName().toLowerCase();
            name = name.substring(1, name.length()-1);
            if (name.equalsIgnoreCase(value)) return true;
            if (name.startsWith("i"+value)) return false;
    
            int beginIndex = name.indexOf(value);
            if (beginIndex > -1){
                int length = value.length();
                // check replacement posibility
                if (beginIndex + length == name.length()) return true;
                beginIndex += length;
                String text = name.substring(beginIndex, beginIndex+1);
    
                if (text.equals(".") || (text.equals(" "))){
                    return true;
                }
            }        
        }
        catch(Exception e)
        {
            return false;
        }
        return false;
    }
    
    /**
     * Decides whether a comment line refers to value. Once an end marker completes a usage block,
     * the node is moved to the block start; if value occurs in the block, the node is renamed to
     * the block with every occurrence replaced and flagged hit and modified. Otherwise the node is
     * renamed to its own line and flagged hit when value appears followed by the line end, a dot,
     * a space, a comma or a tab.
     */
    private boolean isReplaceComment(String source, String value, String replace, ASTNode ident)
    {   
        try{
            if (value == null) return false;
            String comment = getComment(source,ident);
            // check for something changed in a comment - we have to replace the table reference in a comment
            if ((ident.getName() != null) && (!ident.getName().equalsIgnoreCase(""))){
                // usage categories of DLLs and Functions are kept in comments
                int correction = 0;
                String name = ident.getName();
                // here we will find all start and end categorys
    
                if (name.equalsIgnoreCase("functionusage")){
                    mStartUsage = ident.getOffset();
                }
                if (name.equalsIgnoreCase("dllusage")){
                    mStartUsage = ident.getOffset();
                }
    
                if (name.equalsIgnoreCase("endfunctionusage")){
                    mEndUsage = ident.getOffset();
                    // The end marker itself is included in the block span, so its length is added
                    // to the end offset.
                    correction = name.length();
                }
                if (name.equalsIgnoreCase("enddllusage")){
                    mEndUsage = ident.getOffset();
                    correction = name.length();
                }
    
                if ((mStartUsage>-1) && (mEndUsage>-1)){
                    // we have the whole usage category here
                    String text = source.substring(mStartUsage,mEndUsage+correction);
                    ident.setOffset(mStartUsage);
                    mUsageLength.put(ident, Integer.valueOf(text.length()));
    
                    mStartUsage = -1;
                    mEndUsage = -1;
    
                    int beginIndex = text.indexOf(value);
                    if (beginIndex > -1){
    
                        // replaceAll reads value as a regular expression and replace as a
                        // replacement pattern.
                        text = text.replaceAll(value,replace);
                        ident.setName(text);
                        ident.setHit(true);
                        ident.setModified(true);
                        return true;
                    }
                }
            }
    
            // if some code changed in a comment
            ident.setName(comment);
            int beginIndex = comment.indexOf(value);
            if (beginIndex > -1){
                int length = value.length();
                // check replacement posibility
                if (beginIndex + length == comment.length()){
                    ident.setHit(true);
                    return true;
                }
                beginIndex += length;
                String text = comment.substring(beginIndex, beginIndex+1);
    
                if (text.equals(".") || text.equals(" ") || text.equals(",") || text.equals("\t") ){
                    ident.setHit(true);
                    return true;
                }
            }
        }
        catch(Exception e)
        {
            return false;
        }
        return false;
    }
    
    /**
     * Returns the text from the node's offset up to, but not including, the first CR or LF, or to
     * the end of the source; an offset past the end gives an empty string, and a negative offset
     * throws and yields null.
     */
    private String getComment(String source, ASTNode ident)
    {
        try{
            int lOffset = ident.getOffset();
            StringBuffer buf = new StringBuffer();
    
            while ( lOffset < source.length() )
            {
                char c = source.charAt( lOffset++ );
                if (c == '\n' || c == '\r' ) {
                    break;
                }
                buf.append( c );
            }
            return buf.toString();
        }
        catch(Exception e)
        {
            return null;
        }
    }
    
    
    
    
    /**
     * Logs an error status under the wizards plugin id with code 4 and, when viewError is set,
     * also opens an error dialog whose reason text names the program script.
     */
    private void createMessage( String messageText, Exception e, boolean viewError)
    {
        IStatus status= new Status( IStatus.ERROR,  "com.calravio.fourglstudio.ui.wizards", 4, messageText, e );
        FourglstudioUiPlugin.log( status );                                 
        if (viewError) {
            FourglstudioUiPlugin.viewErrorMessageDialog( "Error in Duplicate Table Wizard", "Reason: Program Script not available.", status);
        }        
    }        
    
    /**
     * Copies Label content from original table description into the duplicated table. The copy is only done if a label reference exists.
     * @param tdeTable The table we copy the original table description into.
     * @param project
     * @see LabelReference
     */
    private void setTableDescriptionReference(DR_Table tdeTable,IProject project)
    {
        // Runs for every duplicate, unlike the column and index variants, which require a package
        // change; the label key is the table name with an empty suffix.
        DR_Label tableLabel = LabelReference.create(project, FourglstudioEnums.LabelContextType.description.getIndex(), tdeTable.getDescription(), tdeTable.getName(), "", 3);
        if(null != tableLabel)
        {
            tdeTable.setDescriptionReference(tableLabel.getName());
        }             
    }
    
    /**
     * Copies Label content from original table's columns descriptions into the duplicated table. The copy is only done if a label reference exists.
     * @param tdeTable The table we copy the table's column description into.
     * @param project
     * @see LabelReference
     */    
    private void setColumnDescriptionReferences(DR_Table tdeTable,IProject project)
    {   
        if(isDifferentPackage()){
        	// The prefix is the table name's first two characters and is prepended to the full
        	// name, so table AB_ORDERS gives the key ABAB_ORDERS with the suffix .ID for column
        	// ID.
        	String prefix = tdeTable.getName().substring(0, 2);
	        List<Column> collumns = tdeTable.getColumn();
	        if (null != collumns)
	        {
	            for (Iterator<Column> it = collumns.listIterator(); it.hasNext();)
	            {
	                Column tableColumn = it.next();                
	                DR_Label tableLabel = LabelReference.create(project, FourglstudioEnums.LabelContextType.general.getIndex(), tableColumn.getDescription(), prefix + tdeTable.getName(), "." + tableColumn.getName().trim(), 3);
	                if(null != tableLabel)
	                {
	                    tableColumn.setDescriptionReference(tableLabel.getName());
	                }
	            }
	        }
        }
    }
    
    /**
     * Copies Label content from original table's indices descriptions into the duplicated table. The copy is only done if a label reference exists.
     * @param tdeTable The table we copy the table's index description into.
     * @param project
     * @see LabelReference
     */        
    private void setIndexDescriptionReferences(DR_Table tdeTable,IProject project)
    {
        if(isDifferentPackage()){
        	int counter = 0;
	        List<Index> idx = tdeTable.getIndex();
	        if (null != idx)
	        {
	            for (Iterator<Index> it = idx.listIterator(); it.hasNext();)
	            {
                    // The counter advances for every index, including skipped ones, so the suffix
                    // is the 1-based list position: the third index gets 03.
                    counter++;
	                Index tableIndex = it.next();
                    // Only indices that already carry a non-empty description reference are
                    // relinked.
                    if(!(tableIndex.getDescriptionReference() == null || tableIndex.getDescriptionReference().equals("")))
                    {
                      Formatter formatter = new Formatter();
                      String strIndex = formatter.format("%02d",counter).toString();
                      DR_Label indexLabel = LabelReference.create(project, FourglstudioEnums.LabelContextType.indices.getIndex(), tableIndex.getDescription(), tdeTable.getName(), strIndex, 3);
                      if(null != indexLabel)
                      {
                           tableIndex.setDescriptionReference(indexLabel.getName());
                      }
                    }
	            }
	        }
        }
    }    
    
    /**
     * Removes the md message description in the new table if it existed in the original table AND the table is copied into a different package.
     */     
    private void removeTableReferences()
    {
        // Acts on the field table, which is the same object isCreated modifies.
        if((isDifferentPackage()) && (null != tdeTable.getTableMessage()))
        {
            tdeTable.setTableMessage(null);
        }        
    }
    
    /**
     * @return true, if the new table's name starts with a different two character prefix than the replaced table code.
     */         
    private boolean isDifferentPackage()
    {
        // Compares the first two characters case-insensitively, so replace code AB12 with table
        // CD12 gives true and ab12 with AB99 gives false; either string being shorter than two
        // characters throws.
        if((null != m_replaceCode) && (!m_replaceCode.substring(0,2).equalsIgnoreCase(tdeTable.getName().substring(0,2))))
        {
            return true;
        }
        return false;
    }    
    
	/**
	 * isCreated reads the table and resource through these accessors, and the resource's project
	 * supplies the release and the label context.
	 */
	public DR_Table getTdeTable() {
		return tdeTable;
	}

	public void setTdeTable(DR_Table tdeTable) {
		this.tdeTable = tdeTable;
	}

	public IResource getSelectedResource() {
		return selectedResource;
	}

	public void setSelectedResource(IResource selectedResource) {
		this.selectedResource = selectedResource;
	}    

    
}
