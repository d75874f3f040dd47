/*
 * Runs a global script search on the text selected in the active editor. run() reads the
 * selection, rejects text holding <, > or &, then passes it to search(). search() builds a
 * GlobalSearch request from the editor's file: it opens the server connection, takes the
 * repository address and activity context from the file's project properties, and uses the first
 * two characters of the file name as package code. Errors in the response and exceptions along the
 * way are logged, not shown to the user.
 */
package com.calravio.fourglstudio.ui.script.search;

import com.infor.erpln.jca.connectivity.BdeManager;
import com.calravio.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.script.GlobalSearch;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.script.ScriptEditorDocumentProvider;
import com.calravio.fourglstudio.ui.script.ScriptEditorMessages;
import com.calravio.projectserver.ProjectProperties;

import java.util.ResourceBundle;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GlobalSearchAction extends TextEditorAction
{
	/**
	 * Editor given to the constructor; supplies the shell, selection provider and document
	 * provider.
	 */
	private IEditorPart targetPart;
	/**
	 * Overwritten with the current selection on every run().
	 */
	private String									sTextSelection							= "";

	public GlobalSearchAction(ResourceBundle bundle, String prefix, ITextEditor editor) {
		super(bundle, prefix, editor);
		targetPart = editor;
	}

	public void run() 
	{		
		/*
		 * Get the selected text
		 */
		sTextSelection = getSelection();		
		
		/*
		 * Check if the string contains a forbidden character(<,>,&)
		 */
		if (containsForbiddenChar(sTextSelection))
		{
			// Shows an information dialog for this message key, and no search is started.
			ApplicationSearchMessage("ApplicationSearch.ForbiddenChar");
			return;
		}

		/*
		 * Search the Scripts
		 */
		search(sTextSelection);
	}
	private void ApplicationSearchMessage(String message)
	{
		try
		{
			MessageDialog.openInformation(targetPart.getSite().getShell(),
					"Application Search",
					ScriptEditorMessages.getString(message));
		}
		catch (Exception e) 
		{
			// A failure to open the dialog is only logged, so run() still returns normally.
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", IStatus.OK, "ApplicationSearchMessage in global search failed. ", e));
		}
	}

	public String getSelection()
	{
		try 
		{
			String StrSelectedText = "";
				if(targetPart instanceof ITextEditor)
				{
					// Assumes the selection is a TextSelection; any other kind throws, is caught
					// below, and yields "".
					TextSelection selectedText = (TextSelection)targetPart.getEditorSite().getSelectionProvider().getSelection();		
			        StrSelectedText = selectedText.getText();
				}	

			return StrSelectedText;			
		} 
		catch (Exception e) 
		{
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", IStatus.OK, "getSelection in global search failed. ", e));
			return "";
		}
	}
	
	/**
	 * Returns true at the first forbidden character found, e.g. "a&b" passes the first two checks
	 * and fails the third.
	 */
	private boolean containsForbiddenChar(String text)
	{
		/*
		 * Check if the string contains a forbidden character(<,>,&)
		 */
		if(text.indexOf("<") >= 0 || text.equals("<"))
			return true;
		if(text.indexOf(">") >= 0 || text.equals(">"))
			return true;
		if(text.indexOf("&") >= 0 || text.equals("&"))
			return true;
		return false;
	}
	
	public void search(String selection) 
	{
		try 
		{
			
			GlobalSearch search = new GlobalSearch();
			search.setSearchPattern(selection);
			
			// Requires a ScriptEditorDocumentProvider; any other provider throws and is logged as
			// a connection failure.
			IDocumentProvider provider = ((ITextEditor)targetPart).getDocumentProvider();
			ScriptEditorDocumentProvider scriptProvider = (ScriptEditorDocumentProvider)provider;
			IFile file = scriptProvider.getFile();
 			search.startServerOWConnection(file);
			ProjectProperties projectProperties = new ProjectProperties(file);

 			String bc_address = projectProperties.getDevelopmentTimeRepositoryAddress();
			BdeManager bdeManager = ConnectivityProxyPlugin.getOLEBdeManager(bc_address);
			
			Element cmContext = projectProperties.getActivityID();
			search.setBdeManager(bdeManager, cmContext);
			// For a file named "abc.x" the package code is "ab"; a name shorter than two
			// characters throws and is caught below.
			search.setPackageCode(file.getName().substring(0, 2));

			
			ResponseMessage rspMessage = search.execute();
			Document doc = rspMessage.getResponseMessageDataAreaAsDocument();

			/* Check for errors and log them if they exist */
			Node node = null;
			// item(0) is null when the response has no errMsg element, and only the first one is
			// read.
			node = doc.getElementsByTagName("errMsg").item(0);

			if(node != null)
			{
				String error = node.getFirstChild().getNodeValue();
				Status status = new Status(IStatus.ERROR,"com.calravio.fourglstudio.ui",IStatus.OK,error,null);
				FourglstudioUiPlugin.log(status);
				// Caught by the handler below, so the error is logged a second time, wrapped as a
				// connection failure.
				throw new RuntimeException(error);
			}

		} 
		catch (Exception e) 
		{
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", IStatus.OK, "Global search connection failed. ", e));
		}
	}
}
