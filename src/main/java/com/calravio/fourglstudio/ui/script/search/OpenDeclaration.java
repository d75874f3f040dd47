/*
 * Resolves the token under the caret in a script editor to its declaration and opens it: a
 * component editor (table, domain, message, session and the like), a help page for a standard
 * function, or a function definition found in this script's outline or through the runtime. run()
 * drives the flow: it reads the document, tokenizes it with Scanner, finds the token at the caret,
 * turns it into mSelection and hands off to getDeclaration, which tries the classifiers in a fixed
 * order and stops at the first that succeeds. The classifiers share state only through instance
 * fields (doc, mPartition, mIndexPartition, mPositionSelection, mSelection, mType), and several
 * rewrite mSelection by stripping a prefix letter or suffix before openMPEditor uses it as the
 * component name. Those fields are filled by run(), so the helpers that read them only make sense
 * after run() has set them for the current invocation.
 */
package com.calravio.fourglstudio.ui.script.search;

import com.calravio.fourglcm.proxy.CMComponentProperties;
import com.calravio.fourglstudio.core.ast.ASTNode;
import com.calravio.fourglstudio.core.ast.model.FourglFunction;
import com.calravio.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.calravio.fourglstudio.core.bseruntime.IBseRuntime;
import com.calravio.fourglstudio.core.scanner.ICategoryScanner;
import com.calravio.fourglstudio.core.scanner.Partition;
import com.calravio.fourglstudio.core.scanner.Scanner;
import com.calravio.fourglstudio.help.HelpInfo;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.multipage.AbstractFourglEditor;
import com.calravio.fourglstudio.ui.script.ScriptEditor;
import com.calravio.fourglstudio.ui.script.ScriptEditorDocumentProvider;
import com.calravio.fourglstudio.ui.script.outline.OutLinePage;
import com.calravio.projectserver.ProjectProperties;

import java.util.List;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

/**
 * Editor-bound action whose fields hold the state of the latest invocation; they are overwritten
 * by each run but never cleared between runs.
 */
public class OpenDeclaration extends TextEditorAction{

	/**
	 * Start offset of the selection, moved back to the start of its token by
	 * correctieCursorPosition; the backward character scans in isFunction and isCharSequence begin
	 * one character before it, and 0 makes run() stop.
	 */
	private int mPositionSelection = 0; 
	/**
	 * Document of the target editor, assigned at the top of run(); getCursorPosition, isInclude,
	 * isFunction and isCharSequence read characters from it, so they depend on that assignment
	 * having happened first.
	 */
	private IDocument doc = null;
	/**
	 * Component kind code chosen by the last classifier that called setType; nothing resets it
	 * between runs.
	 */
	private int mType;
	/**
	 * Kind codes consumed by the switch in openMPEditor; a code without a case there leaves the
	 * item type empty and no editor opens.
	 */
	private static final int fDomain = 1;
	private static final int fMessage = 2;
	private static final int fQuestion = 3;
	private static final int fTable = 4;
	private static final int fSession = 5;
	private static final int fInclude = 7;
	private static final int fMenu = 9;
	private static final int fReport = 10;
	private static final int fLabel = 11;
	private static final int fLibrary = 12;
	
	/**
	 * Editor this action belongs to; it is cast to ITextEditor for document access, to
	 * ScriptEditor for the outline search, and its provider to ScriptEditorDocumentProvider in
	 * getFile.
	 */
	private IEditorPart mTargetPart;
	/**
	 * Token text at the caret with double quotes removed; classifiers trim it in place (leading t,
	 * r, i or o, trailing dot or key suffix) so that it ends up as the component or function name
	 * to open.
	 */
	private String mSelection;
	/**
	 * Raw text of the editor selection, captured by getCursorPosition and used as the selection
	 * when the token text is empty.
	 */
	private String mText;
	/**
	 * Token list of the whole document from the most recent run() and, below, the index of the
	 * token containing the caret.
	 */
	private Partition mPartition;
	private int mIndexPartition;
	/**
	 * Zero-based line of the declaration reported by the runtime lookup.
	 */
	private int mLineNumber = 0;
	private CMComponentProperties mComponentProp = null;
	
	private final String CLASS_NAME = "OpenDeclaration";

    /**
     * Passed negated to focusScriptPage, so false, the default, brings the script page forward.
     */
    private boolean mShowProperties = false;

	public OpenDeclaration(
		ResourceBundle bundle,
		String prefix,
		ITextEditor editor) {
		super(bundle, prefix, editor);
		// Only the editor is kept here; its document is not read until run().
		mTargetPart = editor;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 **/
	public void run() 
	{
		// The steps depend on their order: doc must be set before getCursorPosition reads the
		// selected text from it, and the token index must be known before the text and cursor
		// correction use it. Any exception is swallowed, so a failure ends the action without
		// showing the not-supported dialog.
		try {
			doc = ((ITextEditor)mTargetPart).getDocumentProvider().getDocument(mTargetPart.getEditorInput());
			// The whole document is rescanned on every invocation, so the token list always
			// matches the current text.
			mPartition = new Scanner().getPartitioning(doc.get());
			mPartition.ScanAll();
			mPositionSelection = getCursorPosition(mTargetPart);
			// getCursorPosition returns 0 on failure and for non-text editors; a caret at the very
			// start of the document also stops here.
			if (mPositionSelection == 0) return;
			mIndexPartition = mPartition.findIndex(mPositionSelection);
			mSelection = getTextFromPartition(mPartition, mIndexPartition);
			// Moves the position back to the token start, e.g. a caret at offset 105 inside a
			// token beginning at 100 becomes 100, so the backward scans start just before the
			// token rather than in its middle.
			correctieCursorPosition(mPartition, mIndexPartition);
			// The dialog appears only when every classifier rejected the token, and it shows
			// mSelection after any trimming the classifiers already applied.
			if (!getDeclaration(mTargetPart))
				MessageDialog.openInformation(mTargetPart.getSite().getShell(), "Open Declaration", mSelection + " is not supported.");
		}
		catch (Exception e) {
		}
	}
	
	public void run(String aSelection)
	{
		// Skips scanning and classification and only looks the name up in this editor's outline;
		// isDalStartBusinessMethod uses it to jump to a function after opening another component's
		// editor.
		mSelection = aSelection;
		internalSearch(mTargetPart, aSelection);
	}
	
	public void setShowProperties(boolean aShowProperties) {
		this.mShowProperties = aShowProperties;
	}

	private boolean getShowProperties() {
		return mShowProperties;
	}
	
	private IFile getFile()
	{
		// The provider is cast to ScriptEditorDocumentProvider, so any other provider type throws
		// ClassCastException; every caller sits inside a try block that catches it.
		IDocumentProvider provider = ((ITextEditor)mTargetPart).getDocumentProvider();
		if (provider == null) return null; 
		return ((ScriptEditorDocumentProvider)provider).getFile();
	}

	// This is the main routine for determining what was selected and 
	// how to handle it.		
	private boolean getDeclaration(IEditorPart aEditor) 
	{
		if ((mSelection == null) || (mSelection.equals(""))) {
			mSelection = mText;
			if (isPragma(mPartition, mIndexPartition)){
				// isPragma answers true for every eUsed token, so this branch ends the search for
				// such tokens even when no pattern id matched and mType still holds an earlier
				// code.
				openMPEditor(getType()); return true;
			}
		}
		// Identifiers are tried as a name after a domain or table keyword, then as a table name by
		// its shape, then through the broader search (help, call arguments, outline, runtime).
		if (isIdentifier(mPartition, mIndexPartition)) {
			if (isKeyWord(mPartition, getPreviousTokenIndex(mPartition, mIndexPartition))) {
				openMPEditor(getType()); return true;
			}
			// isTable may already have trimmed a trailing dot from mSelection even when it returns
			// false, and the later steps see that trimmed value.
			if (isTable() == true) {
				openMPEditor(getType()); return true;
			}
			if (SearchDeclaration(aEditor)	== true)
				return true;
		}
		else {
			// Non-identifiers are either an include directive or a quoted argument of a known
			// runtime call; isFunction is evaluated first, so the long chain in getComponentType
			// only runs when the caret is inside unclosed parentheses.
			if (isInclude(mPartition, mIndexPartition) == true) {
				openMPEditor(getType()); return true;
			}		
			if ((isFunction()) && getComponentType()) {
				return true;
			}
		}
		return false;
	}
	
	// returns TRUE if the selection is a standard function, a component reference,
	// or a function found in the local outline or through the runtime
	private boolean SearchDeclaration(IEditorPart aEditor)
	{	try {
 			// The order sets priority: a standard function name always shows help, even if a local
 			// function has the same name, and the runtime lookup is the last resort.
 			if (isStandardFunction(mSelection) == true) 
 				return true;
  			
			if ((isFunction()) && getComponentType())
				return true;
  			
  			if (internalSearch(mTargetPart, mSelection) == true) return true;  
 			// Asks the runtime where aSelection is implemented for the component this script
 			// belongs to; null means not found or a failed lookup.
 			mComponentProp = externalSearch(mSelection);
 			if (mComponentProp == null) return false;
  			// Decremented by one to form the zero-based line index that
  			// IDocument.getLineInformation expects.
  			mLineNumber = mComponentProp.getLineNumber()-1;
  			OpenEditor(mComponentProp, mLineNumber, mSelection, getShowProperties());

 			return true;	 
 		}
 		catch(Exception e){}
		// Any exception during the lookups counts as not found, which leads run() to show the
		// not-supported dialog.
		return false;
	}	
	private int getCursorPosition(IEditorPart aEditor)
	{
		try
		{
			// 0 doubles as the failure value, which run() treats as nothing to do.
			if (!(aEditor instanceof ITextEditor))
				return 0;
				
			// Assumes the selection provider yields a TextSelection; anything else throws and ends
			// here with 0.
			TextSelection ts = (TextSelection)aEditor.getEditorSite().getSelectionProvider().getSelection();
			// Stores the literal selected text in mText as a side effect, used later when the
			// token text is empty.
			mText = doc.get(ts.getOffset(),ts.getLength());
			return ts.getOffset();
		} catch (Exception e) {return 0;}
	}

	private void correctieCursorPosition(Partition aPartition, int aIndexPartition)
	{
		// Only ever moves the position backward; a caret already at the token start is left as is.
		int offsetToken = aPartition.getOffset(aIndexPartition);
		if (offsetToken < mPositionSelection)
			mPositionSelection = offsetToken;
	}

	private String getTextFromPartition(Partition aPartition, int aIndexPartition)
	{
		// Removes every double quote, so a literal token such as "abcde123" yields abcde123, the
		// bare name used by the lookups.
		return aPartition.getPatternText(aIndexPartition).replace("\"", "");
	}


	private boolean isIdentifier(Partition aPartition, int aIndexPartition)
	{
		if (ICategoryScanner.eIdentifier == aPartition.getECategoryID(aIndexPartition))
			return true;
		return false;
	}

	private boolean isEnclosedWithDoubleQuotes(Partition aPartition, int aIndexPartition)
	{
		// Only literal tokens with one of these scanner pattern ids count as quoted; any other
		// literal is rejected.
		if (ICategoryScanner.eLiteral == aPartition.getECategoryID(aIndexPartition)) {				
			int iPatternId = mPartition.getPatternId(aIndexPartition);
			if ((iPatternId == 352)||(iPatternId == 353)||(iPatternId == 354)||(iPatternId == 358))
				return true;
		}
		return false;
	}

	/**
	 * Walks left over whitespace tokens and returns the index of the first non-whitespace one,
	 * e.g. from an identifier at index 5 with whitespace at 4 it returns 3; -1 comes back only
	 * when index 0 was reached and was whitespace too.
	 */
	private int getPreviousTokenIndex(Partition aPartition, int aIndexPartition)//Whitespace
	{
		boolean found = true;
		while (found)
		{
			aIndexPartition--;
			if (aPartition.getECategoryID(aIndexPartition) != ICategoryScanner.eWhiteSpace){
				return aIndexPartition;
			}
			if (aIndexPartition == 0) found = false;
		}
		return -1;
	}
	/**
	 * Recognises only the keywords domain and table, ignoring case; any other keyword or a
	 * non-keyword token gives false.
	 */
	private boolean isKeyWord(Partition aPartition, int aIndexPartition)
	{
		String foundToken = aPartition.getPatternText(aIndexPartition);
		if (aPartition.getECategoryID(aIndexPartition) != ICategoryScanner.eKeyword)
			return false;

		if (foundToken.equalsIgnoreCase("domain")) {
			setType(fDomain);
			return true;
		}
		if (foundToken.equalsIgnoreCase("table")) {
			// Drops a leading lowercase t, e.g. tabcde123 becomes abcde123, before the name is
			// opened as a table.
			if (mSelection.startsWith("t")) {
				mSelection = mSelection.substring(1, mSelection.length());
			}
			setType(fTable);
			return true;
		}
						
		return false;
	}
	
	// Partition is identified/categorized: INCLUDE ("%include")
	private boolean isInclude(Partition aPartition, int aIndexPartition)
	{
		try {
			if (aPartition.getECategoryID(aIndexPartition) != ICategoryScanner.eInclude)
				return false;	
		   	
		    // A token whose first character is '<' is not opened; the offset is taken at
		    // mIndexPartition, which is the index the only caller passes in.
		    if (doc.getChar(aPartition.getTokenOffset(mIndexPartition)) == '<')
				return false;

			return stripSelectionAndSetType(fInclude);
		} catch (Exception e) { return false; }
	}
	
	/**
	 * Case-sensitive prefix rules: a name starting with p is rejected without setting the type, a
	 * leading i or o is dropped (oabc becomes abc), and any other name is kept as is.
	 */
	private boolean stripSelectionAndSetType(int type){
		if (mSelection.startsWith("p")) return false;
		if (mSelection.startsWith("i")||mSelection.startsWith("o")) {
			mSelection = mSelection.substring(1, mSelection.length());
		}
		setType(type);
		return true;					
	}
			   					  						  	
	private boolean isPragma(Partition aPartition, int aIndexPartition)
	{
		// Every eUsed token yields true; mType changes only when a pattern id below matches and,
		// for include and library, only when the selection does not start with p.
		if (aPartition.getECategoryID(aIndexPartition) == ICategoryScanner.eUsed)
		{
			if (aPartition.getPatternId(aIndexPartition) == 287) { //%include
				stripSelectionAndSetType(fInclude); // valid even if the strip returns false
			}
			else if (aPartition.getPatternId(aIndexPartition) == 284) { //%lib
				stripSelectionAndSetType(fLibrary);	
			}
			else if ((aPartition.getPatternId(aIndexPartition) == 293) 
					|| (aPartition.getPatternId(aIndexPartition) == 286)) { //main.table + %table
					setType(fTable);
			}	
			else if (aPartition.getPatternId(aIndexPartition) == 285)   //main.domain
		   		setType(fDomain);
			else if (aPartition.getPatternId(aIndexPartition) == 290)   // msg
		   		setType(fMessage);
			else if (aPartition.getPatternId(aIndexPartition) == 291)  //question
		   		setType(fQuestion);
			else if (aPartition.getPatternId(aIndexPartition) == 292) //session			   
		   		setType(fSession);
			else if (aPartition.getPatternId(aIndexPartition) == 289) //menu
		   		setType(fMenu);
			
			return true;
		}
		return false;
	}	
	/**
	 * Reduces mSelection to a bare table name: a trailing dot is dropped first, then the length
	 * decides. 9 needs a leading t, which is removed (tabcde123 to abcde123); 8 needs five
	 * lowercase letters and three digits (abcde123); 10 to 17 allows a dot-separated suffix that
	 * is cut off (abcde123.key1 to abcde123). Any other length, 18 and above included, gives
	 * false.
	 */
	private boolean isTable()
	{  	
		if (mSelection.endsWith(".")){
			mSelection = mSelection.substring(0,mSelection.length()-1);
		}
		
		if (mSelection.length() == 9) { // tablenames prefixed with "t" have length 9
			// String.matches requires the whole string to match, so uppercase letters or extra
			// characters fail the test.
			if (mSelection.matches("^[t][a-z]{5}[0-9]{3}")) {
				mSelection = mSelection.substring(1, mSelection.length());
				setType(fTable);
				return true;
			}
				return false;	
		}
		
		else if (mSelection.length() == 8) { // M5 tablenames have length 8
			if (mSelection.matches("[a-z]{5}[0-9]{3}")) {
				setType(fTable);
				return true;
			}
			return false;
		}	

		else if (mSelection.length() < 18 && mSelection.length() > 9) { // primary key segments addded to tablenames will be in range of 9-18
			if (mSelection.matches("[a-z]{5}[0-9]{3}\\.[a-z0-9_.]+?")) {
				// The pattern forces a dot at index 8, so a matching name is cut back to its first
				// eight characters here.
				if (mSelection.substring(8, 9).equals("."))
					mSelection = mSelection.substring(0, 8);
				setType(fTable);
				return true;
		    }		
		}
		return false;
	}
	
	private int getType() 		{			return mType;		}
	private void setType(int aType) {			mType = aType;		}
	
	/**
	 * Maps a kind code to the item type of the matching component file type and opens the
	 * component named by mSelection in the current project, so callers must finish trimming
	 * mSelection before calling. Returns null when the code has no mapping or opening fails;
	 * failures are logged, not thrown.
	 */
	private IEditorPart openMPEditor(int aType)
	{
		try {
			String componentType = "";
			switch(aType) {   
	 	       	case fTable:
	 	       		componentType = FourglStudioFileExtensions.ComponentFileType.Table.getItemType(); break;
	 	       	case fDomain:
	 	       		componentType = FourglStudioFileExtensions.ComponentFileType.Domain.getItemType(); break;
	 	       	case  fMessage:
	 	       		componentType = FourglStudioFileExtensions.ComponentFileType.Message.getItemType(); break;
	 	       	case fQuestion : 
	 	       		componentType = FourglStudioFileExtensions.ComponentFileType.Question.getItemType();break;
	 	       	case fSession: 
	 	       		componentType = FourglStudioFileExtensions.ComponentFileType.Session.getItemType(); break;
	 	       	case   fInclude:
	 	       		componentType = FourglStudioFileExtensions.ComponentFileType.Function.getItemType();break;
	 	       	case  fMenu:
	 	       		componentType = FourglStudioFileExtensions.ComponentFileType.Menu.getItemType();break;
	 	       	case fReport:
	 	       		componentType = FourglStudioFileExtensions.ComponentFileType.Report.getItemType();break;
	 	       	case fLabel:
	 	       		componentType = FourglStudioFileExtensions.ComponentFileType.Label.getItemType();break;
	 	       	case fLibrary: 
	 	       		componentType = FourglStudioFileExtensions.ComponentFileType.Library.getItemType(); break;
			}

			// A code with no case, such as the default 0 of mType, reaches this line with an empty
			// type and opens nothing.
			if (componentType.equals("")) return null;
			// A null result from getFile() throws here, and the catch below logs it.
			IEditorPart iEditorPart = FourglstudioUiPlugin.getDefault().openComponentEditor(mSelection, componentType, getFile().getProject(), false);
			// Multi-page component editors are switched to their script page unless properties
			// were requested.
			if ((iEditorPart != null) && (iEditorPart instanceof AbstractFourglEditor)) {
				((AbstractFourglEditor)iEditorPart).focusScriptPage(!getShowProperties());
			}			
			return iEditorPart;
		}
		catch(Exception e){
	  		FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", 0, "OpenDeclaraion Failt. ", e));
	  	}
		return null;
	}
	
	/**
	 * Opens the component named in the runtime result, which can differ from the current one, then
	 * selects the given line in it; failures are logged, not thrown.
	 */
	public void OpenEditor(CMComponentProperties aComponentProperties, int aLineNumber, String aSelection, boolean aShowProperties)
	{
	  	try {
	 		IEditorPart iEditorPart = FourglstudioUiPlugin.getDefault().openComponentEditor(aComponentProperties.getName(), aComponentProperties.getType(), getFile().getProject(), false);
	 		setSelectionInEditor(iEditorPart, aLineNumber, aSelection, aShowProperties);
	  	}
	  	catch(Exception e){
	  		FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", 0, "OpenDeclaration: Could not open file. " + e.getMessage(), e));
	  	}
	}

    /**
     * Gives the editor focus, picks the script or properties page, then selects the whole given
     * line when the part is a text editor; a negative line number skips the selection.
     */
    private void setSelectionInEditor(IEditorPart iEditorPart, int aLineNumber, String aSelection, boolean aShowProperties )
    {
		if (iEditorPart != null) {
			iEditorPart.setFocus();
			if ((iEditorPart != null) && (iEditorPart instanceof AbstractFourglEditor)) {
				((AbstractFourglEditor)iEditorPart).focusScriptPage(!aShowProperties);
			}			
	 		if (aLineNumber >=0 && iEditorPart instanceof ITextEditor) {
	 		  	ITextEditor textEditor = (ITextEditor)iEditorPart;
  		  		IRegion region = getLineInformation(textEditor, aLineNumber, aSelection);
	 			if (region != null)
	 				textEditor.selectAndReveal(region.getOffset(), region.getLength());
			}
		}
    }
    
    /**
     * Connects to the provider so the document is available, reads the region of the zero-based
     * line, and disconnects in finally to balance the connect. A failed connect returns null
     * before the try, so no disconnect is attempted.
     */
    private IRegion getLineInformation(ITextEditor editor, int lineNumber, String aSelection)
	{	
	    IDocumentProvider provider= editor.getDocumentProvider();
	    IEditorInput input= editor.getEditorInput();

	    try {
			provider.connect(input);
		} catch (CoreException e) {
			//we need the line information, otherwise crash...
			return null;
		}

	    try {
	    	IDocument document= provider.getDocument(input);
	    	if (document == null) return null;
	    	IRegion region = document.getLineInformation(lineNumber);
	    	if ( null != region)
	    	{
	    		String lineText = document.get(region.getOffset(), region.getLength());
	    		// The check is case-sensitive, unlike the outline search; when the name is missing
	    		// from the line a warning is shown, but the region is still returned and selected.
	    		if (lineText.indexOf(aSelection) < 0) {
	    			MessageDialog.openWarning(mTargetPart.getSite().getShell(), "Open Declaration", mSelection + " is not found on line: " + lineNumber + "\n" + "Use the recover action to solve this problem.");
	    		}
	    	}
	    	return region;
	    } catch (Exception ex) {
	    	FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", 0, "OpenDeclaration: No line information. " + ex.getMessage(), ex));
	    }
	    finally {
	    	provider.disconnect(input);
	    }
	    return null;
	}
    
    /**
     * Shows the help page as a side effect; true means help handled the request and no editor is
     * opened.
     */
    private boolean isStandardFunction(String aSelection) 
    {
    	
		if(HelpInfo.isStandardFunction(aSelection))
		{
			HelpInfo.displayHelp(aSelection);
			return true;
	    } 
		return false;
	}
  
	
   /**
    * Looks up aSelection among the functions in the outline and selects it in the editor.
    * Returns true if the function was found.
    */
	public boolean internalSearch(IEditorPart aEditorPart, String aSelection)
	{
		try {
		    final String A_FUNCTION = "Functions";
			  ScriptEditor textEditor = (ScriptEditor)aEditorPart;//get the page first
		      if(textEditor == null) return false;
		
		      OutLinePage page = textEditor.getOutLinePage();
		      if(page==null) return false;              
		
		      TreeViewer viewer = page.getTreeViewer();   
		      if(viewer == null) return false;
		
		      Tree tree = viewer.getTree();
		      if(tree == null) return false;
		
		      if(tree.getItemCount() > 0){
			      Object[] obj = tree.getItems();
			      for (int i=0;i<obj.length;i++) {
			    	  if (((TreeItem)obj[i]).getText().equalsIgnoreCase(A_FUNCTION)) {// got the parent
			            Object parent = ((TreeItem)obj[i]).getData();
			            if (parent instanceof ASTNode) {
	
			            	List<ASTNode> children = ((ASTNode) parent).getChildren();
		
			            	for(int j=0;j<children.size();j++){
			            		if ( children.get(j) instanceof FourglFunction ) {	// a function
				            		if (((FourglFunction)children.get(j)).getName().equalsIgnoreCase(aSelection)) {
				                              
				                       // The document comes from this editor rather than from the
				                       // doc field, so the lookup also works through run(String),
				                       // where doc was not set for this editor.
				                       IDocument doc = textEditor.getDocumentProvider().getDocument(textEditor.getEditorInput());
				                       int lineNumber = doc.getLineOfOffset(((FourglFunction)children.get(j)).getNameOffset());
			            		       // The line holding the function's name is selected as a
			            		       // whole line; getLineInformation warns if the name is not
			            		       // on it.
			            		       setSelectionInEditor( (ITextEditor) aEditorPart, lineNumber, aSelection, getShowProperties());
							           return true;
				                    }
				            	}
		            			else if (children.get(j) instanceof FourglFunction) { //DEFINE
				            		if (((FourglFunction)children.get(j)).hasChildren()) {
				            			List<ASTNode> exChild = ((FourglFunction)children.get(j)).getChildren();
				            			
				            			for(int e=0;e<exChild.size();e++){
				            				if (exChild.get(e) instanceof FourglFunction  && ((FourglFunction)exChild.get(e)).getName().equalsIgnoreCase(aSelection)) {
				            					IDocument doc = textEditor.getDocumentProvider().getDocument(textEditor.getEditorInput());
				                              
				                                int lineNumber = doc.getLineOfOffset(((FourglFunction)children.get(j)).getNameOffset());  
				                                setSelectionInEditor((ITextEditor) aEditorPart, lineNumber, aSelection, getShowProperties());
				                                return true;
				            				}
			
					                     }
					            	}
		            			}
			            	}
	              		}
			      }
			  }
		      }
		}
		catch (Exception ex) {
		}
		return false;
	}
   
	 /**
	  * Builds a runtime for the project of this script's file, identifies the current component
	  * from the properties file that belongs to the source file, and asks the runtime for the
	  * implementation of aSelection within that component. A new runtime is created on each call,
	  * and any exception yields null.
	  */
	 public CMComponentProperties externalSearch(String aSelection){
			try {			
				// create a runtime
				ProjectProperties proj = new ProjectProperties(getFile());
				IProject project = proj.getProject();
		     	IBseRuntime l_runtime = BseRuntimeFactory.createBseRuntime(project);
		     	IFile l_sourceFile = getFile();
		     	IFile l_propertiesFile = FourglStudioFileExtensions.getPropertiesFile(l_sourceFile);
		    	CMComponentProperties compProps = new CMComponentProperties(l_propertiesFile);
		     	return l_runtime.getComponentImplementation(compProps.getName(), compProps.getType(), aSelection);
			}		     
			catch(Exception e){
	    		return null;
	    	}	
	    }
	
	/**
	 * Scans left from the character before the token start: the first '(' means the token sits
	 * inside an unclosed call and gives true, while a ')' or a NUL character gives false, as does
	 * reaching the start of the document. Other characters, commas included, are passed over, so
	 * in f(g(a), "x") the ')' of g stops the scan with false.
	 */
	private boolean isFunction() 
	{	
		boolean status = true;
		boolean isFound = false;
		int pos = mPositionSelection - 1;
		while (status) {
			try{
				char c = doc.getChar(pos);
				if (c == '(')	{
					status = false;
					isFound = true;
				} else if (c ==0) {
					status = false;
					isFound = false;
				}else if (c == ')'){
					status = false;
					isFound = false;
				}
				pos--;
			} catch (BadLocationException e) { return isFound;}
		}
		return isFound;
	}
	
	// Walks backwards from the selection, counting argument separators until the
	// iSearch-th one, and compares the word collected there with charSequence.
	private boolean isCharSequence(String charSequence, int iSearch)
	{
		// iSearch is the argument position of the quoted selection counted from the call's
		// parenthesis. Going left, each ',' or '(' raises icount and each ')' lowers it until
		// icount reaches iSearch, after which characters are collected; in dal.set.message(x, "m")
		// with iSearch 2, the comma and then the parenthesis are passed before the name is read.
		int pos = (mPositionSelection - 1);
		int count = 0;
		int icount = 0;
		StringBuffer buf = new StringBuffer();
		try {
			while (true) {
				char c = doc.getChar(pos--);
				if (iSearch > 0) {
					if (((c == ',')|(c == '(')) && (icount<iSearch)){
						icount++;
					}
					else if	((c == ')') && (icount < iSearch))   {
						icount--;
					}
				}
				// Whitespace, quotes and '(' are skipped, not collected, so collection carries on
				// across spaces into earlier text.
				if (c != ' ' && c != '\r' && c != '\f' && c != '"' && c != '\n' && c != '(' && c != '\t' && icount == iSearch) {
					buf.append(c);
					count++;
					// Once exactly as many characters as the searched name have been collected,
					// the next character to the left must be whitespace or a quote, so set.mess
					// does not match mess; a name at the very start of the document throws here
					// and gives false. The collected characters are reversed and compared ignoring
					// case.
					if (count == charSequence.length()) {
						c = doc.getChar(pos--);
						if (! (c == ' ' || c == '\r' || c == '\f' || c == '"' || c == '\n' || c == '\t') ) return false;
						String result = buf.reverse().toString();
						result = result.toLowerCase();
						if (result.equalsIgnoreCase(charSequence)) {
							return true;
						}
					}
				}
			}
		} catch (BadLocationException e) {
			// After a mismatch count passes the name length and no further comparison happens, so
			// the loop ends only at the start of the document, through this exception, with false.
			return false;
		}
	}

	private boolean getComponentType()
	{
		// Only quoted literals qualify. The checkers run in this fixed order and the first match
		// opens its editor and ends the chain; a checker trims mSelection only after its call name
		// matched, so a rejected checker leaves the selection unchanged for the next.
		if (!isEnclosedWithDoubleQuotes(mPartition, mIndexPartition)) 
			return false;
		if (isAbortIO()) return true;
		if (isActAndSleep(mSelection)) return true;
		if (isActivate(mSelection)) return true;
		if (isAskEnum()) return true;
		if (isBrpOpen()) return true;
		if (isBrpOpenLanguage()) return true;
		if (isDalGetFirstErrorMessageMsg()) return true;
		if (isDalGetFirstMessageMsg()) return true;
		if (isDalGetLastMessageMsg()) return true;
		if (isDalPeekMessageMsg()) return true;
		if (isDalSetErrorMessageMsg()) return true;
		if (isDalSetInfoMessageMsg()) return true;
		if (isDalSetMessageMsg()) return true;
		if (isDalSetWarningMessageMsg()) return true;
		if (isDalStartBusinessMethod()) return true;
		if (isDalWarningMessage()) return true;
		if (isDialogAddButton()) return true;
		if (isDialogAddField()) return true;
		if (isDialogAddListBox()) return true;
		if (isDisableSatellite()) return true;
		if (isEnableSatellite()) return true;
		if (isEnumDescr$()) return true;
		if (isExecDllFunction()) return true;
		if (isFormText$()) return true;
		if (isGetFunction()) return true;
		if (isGetSessionPermission()) return true;
		if (isLoadDll()) return true;
		if (isMess()) return true;
		if (isParseAndExecFunction()) return true;
		if (isPcmActivateSession()) return true;
		if (isSatelliteInvisible()) return true;
		if (isSetFmax()) return true;
		if (isSetFmin()) return true;
		if (isSetInputError()) return true;
		if (isSetMax()) return true;
		if (isSetMin()) return true;
		if (isSetSynchronized()) return true;
		if (isSkipIO()) return true;
		if (isSpoolOpen()) return true;
		if (isStartSession()) return true;
		if (isStartSynchronizedChild()) return true;
		if (isStopSynchronizedChild()) return true;
		if (isSubStituteSession()) return true;
		if (isSynchronizeWithChild()) return true;
		if (isTTableDesc()) return true;
		if (isTTAlignAccordingDomain()) return true;
		if (isTTIndexDesc()) return true;
		if (isTTIsDomainSeparated()) return true;
		if (isTTLabelDesc()) return true;
		if (isTTReportDesc()) return true;
		if (isTTSessionDesc()) return true;
		if (isTTSessionPresent()) return true;
		if (isTTLibrary()) return true;
		if (isTTMenuPresent()) return true;
		if (isTTMenuDesc()) return true;
		if (isTTFieldDesc()) return true;
		if (isWaitAndActivate(mSelection)) return true;
		if (isZoomTo$()) return true;
		return false;
	}

	/* ------------------------------------------------------------------------*/
	
	public boolean isAbortIO()
	{
		// Each checker passes the expected call name and the selection's argument position to
		// isCharSequence and, on a match, opens the component kind that argument names; here the
		// first argument is a message.
		if (isCharSequence("abort.io",1)) {
			openMPEditor(fMessage);
			return true;
		}
		return false;
	}
	
	public boolean isActAndSleep(String selection)
	{
		// Selections starting with o or O are not treated as sessions here, so the chain moves on.
		if (selection.startsWith("o") || selection.startsWith("O") || selection.startsWith("o")) {
			return false;
		}
		if (isCharSequence("act.and.sleep",1)) {
			openMPEditor(fSession);
			return true;
		}
		return false;
	}
	
	private boolean isActivate(String selection)
	{
		if (selection.startsWith("o") || selection.startsWith("O") || selection.startsWith("o")) {
			return false;
		}
		if (isCharSequence("activate",1)) {
			openMPEditor(fSession);
			return true;
		}
		return false;
	}
	
	public boolean isAskEnum()
	{
		if (isCharSequence("ask.enum",1)) {
			openMPEditor(fQuestion);
			return true;
		}
		return false;
	}
	
	public boolean isBrpOpen()
	{
		if (isCharSequence("brp.open",1)) {
			// A leading lowercase r is dropped from the report name before it is opened.
			if (mSelection.startsWith("r")) {
				mSelection = mSelection.substring(1, mSelection.length());
			}
			openMPEditor(fReport);
			return true;
		}
		return false;
	}
	
	public boolean isBrpOpenLanguage()
	{
		if (isCharSequence("brp.open.language",1)) {
			if (mSelection.startsWith("r")) {
				mSelection = mSelection.substring(1, mSelection.length());
			}
			openMPEditor(fReport);
			return true;
		}
		return false;
	}
	
	public boolean isDalGetFirstErrorMessageMsg()
	{
		// Here the message is the second argument of the call.
		if (isCharSequence("dal.get.first.error.message",2)) {
			openMPEditor(fMessage);
			return true;
		}
		return false;
	}
	
	public boolean isDalGetFirstMessageMsg()
	{
		if (isCharSequence("dal.get.first.message",2)) {
			openMPEditor(fMessage);
			return true;
		}
		return false;
	}
	
	public boolean isDalGetLastMessageMsg()
	{
		if (isCharSequence("dal.get.last.message",2)) {
			openMPEditor(fMessage);
			return true;
		}
		return false;
	}
	
	public boolean isDalPeekMessageMsg()
	{
		// The message is expected in the third argument.
		if (isCharSequence("dal.peek.message",3)) {
			openMPEditor(fMessage);
			return true;
		}
		return false;
	}
	
	public boolean isDalSetErrorMessageMsg()
	{
		// A selection starting with @ is left to the later checkers.
		if (mSelection.startsWith("@"))	return false;
		if (isCharSequence("dal.set.error.message",1)) {
			openMPEditor(fMessage);
			return true;
		}
		return false;
	}
	
	public boolean isDalSetInfoMessageMsg()
	{
		if (mSelection.startsWith("@")) return false;
		if (isCharSequence("dal.set.info.message",1)) {
			openMPEditor(fMessage);
			return true;
		}
		return false;
	}
	
	public boolean isDalSetMessageMsg()
	{
		if (mSelection.startsWith("@")) return false;
		if (isCharSequence("dal.set.message",2)) {
			openMPEditor(fMessage);
			return true;
		}
		return false;
	}
	
	public boolean isDalSetWarningMessageMsg()
	{
		if (mSelection.startsWith("@"))
			return false;
		if (isCharSequence("dal.set.warning.message",1)) {
			openMPEditor(fMessage);
			return true;
		}
		return false;
	}
	
	public boolean isDalStartBusinessMethod()
	{
		// With the selection as first argument the literal names a table.
		if (isCharSequence("dal.start.business.method",1)) {
			openMPEditor(fTable);
			return true;
		}
		if (isCharSequence("dal.start.business.method",2)) {
			// Second-argument case: the selection names a function of the table given before it.
			// The token just before the preceding comma is taken as the table literal, so in
			// ("abcde123","name") mSelection becomes abcde123 while the original name is kept.
			int index = this.getPreviousTokenIndex(mPartition, mIndexPartition);
			String crsr_selection = mSelection;
			
			String argument = mPartition.getPatternText(index-1);
			mSelection = argument.replaceAll("\"", "");
			// The table editor is opened, then its own open.declaration action runs with the
			// original name so that editor jumps to the function in its outline; a null editor or
			// a different action type throws, and the callers' catch blocks absorb it.
			IEditorPart mPart = openMPEditor(fTable);					
			mPart.getAdapter(IContentOutlinePage.class);
			IAction action = ((ITextEditor)mPart).getAction("open.declaration"); 
			((OpenDeclaration)action).run(crsr_selection);
			return true;
		}
		return false;
	}
	
	public boolean isDalWarningMessage()
	{
		if (isCharSequence("dal.warning.message",1)) {
			openMPEditor(fMessage);
			return true;
		}
		return false;
	}
	
	public boolean isDialogAddButton()
	{
		// The dialog checkers take the label from the third argument.
		if (isCharSequence("dialog.add.button",3)) {
			openMPEditor(fLabel);
			return true;
		}
		return false;
	}
	
	public boolean isDialogAddField()
	{
		if (isCharSequence("dialog.add.field",3)) {
			openMPEditor(fLabel);
			return true;
		}
		return false;
	}
	
	public boolean isDialogAddListBox()
	{
		if (isCharSequence("dialog.add.listbox",3)) {
			openMPEditor(fLabel);
			return true;
		}
		return false;
	}
	
	public boolean isDisableSatellite()
	{
		if (isCharSequence("disable.satellite",1)) {
			openMPEditor(fSession);
			return true;
		}
		return false;
	}
	
	public boolean isEnableSatellite()
	{
		if (isCharSequence("enable.satellite",1)) {
			openMPEditor(fSession);
			return true;
		}
		return false;
	}
	
	public boolean isSatelliteInvisible()
	{
		if (isCharSequence("satellite.invisible",1)) {
			openMPEditor(fSession);
			return true;
		}
		return false;
	}
	
	public boolean isEnumDescr$()
	{
		if (isCharSequence("enum.descr$",1)) {
			openMPEditor(fDomain);
			return true;
		}
		return false;
	}
	
	public boolean isExecDllFunction()
	{
		// The library checkers drop a leading lowercase o from the library name.
		if (isCharSequence("exec_dll_function",1)) {
			if (mSelection.startsWith("o")) 
				mSelection = mSelection.substring(1, mSelection.length());
			openMPEditor(fLibrary);
			return true;
		}
		return false;
	}
	
	public boolean isFormText$()
	{
		if (isCharSequence("form.text$",1)) {
			openMPEditor(fMessage);
			return true;
		}
		return false;
	}
	
	public boolean isGetFunction()
	{
		if (isCharSequence("get_function",1)) {
			if (mSelection.startsWith("o")) mSelection = mSelection.substring(1, mSelection.length());
			openMPEditor(fLibrary);
			return true;
		}
		return false;
	}
	
	public boolean isGetSessionPermission()
	{
		if (isCharSequence("get.session.permission",1)) {
			openMPEditor(fSession);
			return true;
		}
		return false;
	}
	
	public boolean isLoadDll()
	{
		if (isCharSequence("load_dll",1)) {
			if (mSelection.startsWith("o")) mSelection = mSelection.substring(1, mSelection.length());
			openMPEditor(fLibrary);
			return true;
		}
		return false;
	}
	
	public boolean isMess()
	{
		if (isCharSequence("mess",1)) {
			openMPEditor(fMessage);
			return true;
		}
		return false;
	}
	
	public boolean isParseAndExecFunction()
	{
		if (isCharSequence("parse_and_exec_function",1)) {
			if (mSelection.startsWith("o")) mSelection = mSelection.substring(1, mSelection.length());
			openMPEditor(fLibrary);			
			return true;
		}
		return false;
	}
	
	public boolean isPcmActivateSession()
	{
		if (isCharSequence("pcm.activate.session",1)) {
			openMPEditor(fSession);
			return true;
		}
		return false;
	}
	
	
	public boolean isSetFmax()
	{
		// set.fmax, set.fmin, set.max and set.min take the domain from the second argument.
		if (isCharSequence("set.fmax",2)) {
			openMPEditor(fDomain);
			return true;
		}
		return false;
	}
	
		
	public boolean isSetFmin()
	{
		if (isCharSequence("set.fmin",2)){
			openMPEditor(fDomain);
			return true;
		}
		return false;
	}

    private boolean isSetInputError()
	{
		if (isCharSequence("set.input.error",1)) {
			openMPEditor(fMessage);
			return true;
		}
		return false;
	}
	
	public boolean isSetMax()
	{
		if (isCharSequence("set.max",2)) {
			openMPEditor(fDomain);
			return true;
		}
		return false;
	}
	
	public boolean isSetMin()
	{
		if (isCharSequence("set.min",2)) {
			openMPEditor(fDomain);
			return true;
		}
		return false;
	}
	
	public boolean isSetSynchronized()
	{
		if (isCharSequence("set.synchronized.dialog",1)) {
			openMPEditor(fSession);
			return true;
		}

		return false;
	}
	
	public boolean isSkipIO()
	{
		if (isCharSequence("skip.io",1)){
					openMPEditor(fMessage);
					return true;
		}
		return false;
	}
	
	public boolean isSpoolOpen()
	{
		if (isCharSequence("spool.open",1)) {
			// Same leading-r trimming as the report checkers above.
			if (mSelection.startsWith("r")) mSelection = mSelection.substring(1, mSelection.length());
			openMPEditor(fReport);
			return true;
		}
		return false;
	}
	
	public boolean isStartSession()
	{
		// start.session takes the session from the second argument, unlike most session checkers.
		if (isCharSequence("start.session",2)) {
			openMPEditor(fSession);
			return true;
		}
		return false;	
	}
	
	public boolean isStartSynchronizedChild()
	{
		if (isCharSequence("start.synchronized.child",1)) {
			openMPEditor(fSession);
			return true;
		}
		return false;
	}
	
	public boolean isStopSynchronizedChild()
	{
		if (isCharSequence("stop.synchronized.child",1)) {
			openMPEditor(fSession);
			return true;
		}
		return false;
	}

	
	public boolean isSubStituteSession()
	{
		if (isCharSequence("substitute.session",2)) {
			openMPEditor(fSession);
			return true;
		}
		return false;
	}

	
	private boolean isSynchronizeWithChild()
	{
		if (isCharSequence("synchronize.with.child",1)) {
			openMPEditor(fSession);
			return true;
		}
		return false;
	}
	
	public boolean isTTableDesc()
	{
		// The tt checkers read the first argument, except tt.align.according.domain, which reads
		// the third.
		if (isCharSequence("tt.table.desc",1)) {
			openMPEditor(fTable);
			return true;
		}
		return false;
	}

	
	public boolean isTTAlignAccordingDomain()
	{
		if (isCharSequence("tt.align.according.domain",3)) {
			openMPEditor(fDomain);
			return true;
		}
		return false;
	}
	
	public boolean isTTIndexDesc()
	{
		if (isCharSequence("tt.index.desc",1)) {
			openMPEditor(fTable);
			return true;
		}
		return false;
	}

	
	public boolean isTTIsDomainSeparated()
	{
		if (isCharSequence("tt.is.domain.separated",1)) {
			openMPEditor(fDomain);
			return true;
		}
		return false;
	}
	
	public boolean isTTLabelDesc()
	{
		if (isCharSequence("tt.label.desc",1)) {
			openMPEditor(fLabel);
			return true;
		}
		return false;
	}

	
	public boolean isTTReportDesc()
	{
		if (isCharSequence("tt.report.desc",1)) {
			openMPEditor(fReport);
			return true;
		}
		return false;
	}
	
	public boolean isTTSessionDesc()
	{
		if (isCharSequence("tt.session.desc",1)) {
			openMPEditor(fSession);
			return true;
		}
		return false;
	}
	
	public boolean isTTSessionPresent()
	{
		if (isCharSequence("tt.session.present",1)) {
			openMPEditor(fSession);
			return true;
		}
		return false;
	}
	
	public boolean isTTLibrary()
	{
		// tt.library opens the library without the o-trimming that the other library checkers
		// apply.
		if (isCharSequence("tt.library",1)) {
			openMPEditor(fLibrary);
			return true;
		}
		return false;
	}
	
	public boolean isTTMenuPresent()
	{
		if (isCharSequence("tt.menu.present",1)){
			openMPEditor(fMenu);
			return true;
		}
		return false;
	}
	
	public boolean isTTMenuDesc()
	{
		if (isCharSequence("tt.menu.desc",1)) {
			openMPEditor(fMenu);
			return true;
		}
		return false;
	}
	
	public boolean isTTFieldDesc()
	{
		if (isCharSequence("tt.field.desc",1)) {
			openMPEditor(fTable);
			return true;
		}
		return false;
	}
	
	public boolean isWaitAndActivate(String selection)
	{
		// As in the other activation checkers, a selection starting with o or O is skipped.
		if (selection.startsWith("o") || selection.startsWith("O")|| selection.startsWith("o")) {
			return false;
		}
		if (isCharSequence("wait.and.activate",1)) {
			openMPEditor(fSession);
			return true;
		}
		return false;
	}
	
	public boolean isZoomTo$()
	{
		// Last in the chain; when it fails, getComponentType returns false.
		if (isCharSequence("zoom.to$",1)) {
			openMPEditor(fSession);
			return true;
		}
		return false;
	}
	
}
