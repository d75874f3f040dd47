/*
 * Shows the parsed script of a ScriptEditor as a tree in the outline view, and lets the user jump
 * to a section or function in the editor by selecting it. The constructor registers the page with
 * the editor's OutlineUpdater. That updater supplies the first content in createControl and can
 * later call setContent or refresh. Both of those keep the user's expanded nodes across rebuilds
 * by matching node names. The toolbar toggles alphabetical sorting and the static
 * FourglFunction.mShowDetail flag. The context menu offers a function breakpoint toggle only under
 * the conditions checked in ShowFunctionBreakpoint.
 */
package com.calravio.fourglstudio.ui.script.outline;

import com.calravio.fourglstudio.core.ast.ASTNode;
import com.calravio.fourglstudio.core.ast.model.FourglFunction;
import com.calravio.fourglstudio.core.ast.model.FourglSection;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.debug.actions.ToggleFunctionBreakpointAction;
import com.calravio.fourglstudio.ui.script.CleanSourceScriptEditor;
import com.calravio.fourglstudio.ui.script.ReportScriptEditor;
import com.calravio.fourglstudio.ui.script.ScriptEditor;
import com.calravio.fourglstudio.ui.script.ast.model.OutlineUpdater;
import com.calravio.fourglstudio.ui.script.ast.model.OutlineVisitorListener;

import java.util.List;
import java.util.ResourceBundle;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;

public class OutLinePage extends ContentOutlinePage implements OutlineVisitorListener {
	private ScriptEditor mEditor;
	private final String CONTEXT_MENU_ID = "#ScriptEditorOutlinePopUpMenu"; //$NON-NLS-1$
	private final String OUTLINE_POPUPMENU_ID =
		"com.calravio.fourglstudio.ScriptEditorOutlinePopupMenu";
	/**
	 * The popup menu is built under OUTLINE_POPUPMENU_ID and registered with the site under
	 * CONTEXT_MENU_ID, so other contributions can target it.
	 */
	private final MenuManager mMenuManager = new MenuManager(null, OUTLINE_POPUPMENU_ID);

	private TreeViewer mTreeViewer;
	/**
	 * True means the tree is currently unsorted, so the next sort action run installs the sorter.
	 */
	private boolean mSortOutLine = true;
	// toolbar action
	private Action mSortAction;
	private Action mEnableSectionsAction;
	protected Object mInput;

	/**
	 * Holds the last root given to setContent, so switching sorting off can restore the original
	 * order.
	 */
	private ASTNode mSeqOutline;

	private OutlineUpdater mOutlineUpdater;

	/**
	 * The editor must already have an OutlineUpdater; registering this page lets the updater push
	 * new content to it.
	 */
	public OutLinePage(ScriptEditor aEditor) {
		mEditor = aEditor;
		mOutlineUpdater = mEditor.getOutlineUpdater();
		mOutlineUpdater.setOutlinePage(this);
	}

	/*
	 * @see IPage#createControl(Composite)
	 */
	public void createControl(Composite aParent) {
		if (!aParent.isDisposed()) {
			// super.createControl must run first, because getTreeViewer returns the viewer it
			// creates.
			super.createControl(aParent);
			this.createOutLineTree();
			this.setContent(mOutlineUpdater.getContent());
			this.createContextMenu();
			this.createToolBarActions();
		}
		if (aParent != null) {
			IWorkbench wb = PlatformUI.getWorkbench();
			//IWorkbenchHelpSystem is used to associate this part with the help system
			IWorkbenchHelpSystem hs = wb.getHelpSystem();
			hs.setHelp(aParent, "com.calravio.fourglstudio.help.OutLinePage");
		}
	}

	private void createOutLineTree() {
		mTreeViewer = getTreeViewer();
		mTreeViewer.setLabelProvider(new OutLineLabelProvider());
		mTreeViewer.setContentProvider(new ContentProvider());
		// A value of -1 tells JFace to expand every level when input is set.
		mTreeViewer.setAutoExpandLevel(-1);
		mTreeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				if (!(event.getSelection() instanceof IStructuredSelection)) {
					return;
				}
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				// Only a single selected node moves the editor; multi-selections are ignored.
				if (selection.size() != 1) {
					return; // do nothing if more nodes are selected
				}
				Object element = selection.getFirstElement();
				if (element instanceof FourglSection) {
					FourglSection recipeElement = (FourglSection) element;
					mEditor.focusScript();
					// Uses the name offset and length, so only the element's name is highlighted
					// in the editor.
					mEditor.selectAndReveal(recipeElement.getNameOffset(), recipeElement.getNameLenght());
				} else {
					if (element instanceof FourglFunction) {
						FourglFunction recipeElement = (FourglFunction) element;
						mEditor.focusScript();
						mEditor.selectAndReveal(recipeElement.getNameOffset(), recipeElement.getNameLenght());
					}
				}
			}
		});
		mTreeViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent a_event) {
				IStructuredSelection selection = (IStructuredSelection) a_event.getSelection();
				ASTNode element = (ASTNode) selection.getFirstElement();
				// Double-click toggles the node by one level only, leaving deeper children in
				// their current state.
				if (mTreeViewer.getExpandedState(element))
					mTreeViewer.collapseToLevel(element, 1);
				else
					mTreeViewer.expandToLevel(element, 1);
			}
		});
	}

	public void setContent(ASTNode aSection) {
		// setInput rebuilds the tree with new node objects, so the expanded set is captured first
		// and reapplied by name afterwards.
		Object[] lRememberExpandElements = getTreeViewer().getExpandedElements();
		getTreeViewer().setInput(aSection);
		ExpandElements(lRememberExpandElements);
		mSeqOutline = aSection;
	}

	public void refresh() {
		Object[] lRememberExpandElements = getTreeViewer().getExpandedElements();
		// refresh keeps the same input, but expanded elements are still captured and reapplied by
		// name.
		mTreeViewer.refresh();
		ExpandElements(lRememberExpandElements);
	}

	private void ExpandElements(Object[] aExpandElements) {
		// The root itself is never matched; only its descendants are compared against the
		// remembered names.
		ASTNode lRoot = (ASTNode) this.getTreeViewer().getInput();
		if (lRoot != null) {
			List<ASTNode> lParent = lRoot.getChildren();
			for (int index = 0; index < lParent.size(); index++) {
				ExpandChild(lParent.get(index), aExpandElements);
			}
		}
	}
	
	/**
	 * Walks each node depth-first and expands it if its name equals any remembered node's name,
	 * ignoring case. For example, a remembered "Main" expands a new node "MAIN". Two nodes sharing
	 * a name are both expanded.
	 */
	private void ExpandChild(Object lchild, Object[] lExpand) {
		String name = ((ASTNode) lchild).getName();
		for (int i = 0; i < lExpand.length; i++) {
			String expandName = ((ASTNode) lExpand[i]).getName();
			if (name.equalsIgnoreCase(expandName)) {
				getTreeViewer().setExpandedState(lchild, true);
			}
		}
		List<ASTNode> children = ((ASTNode) lchild).getChildren();
		for (int j = 0; j < children.size(); j++) {
			ExpandChild(children.get(j), lExpand);
		}
	}

	private void createContextMenu() {
		// The menu is emptied before each showing, so the listener re-adds a fresh breakpoint
		// action for the current selection every time.
		mMenuManager.setRemoveAllWhenShown(true);
		mMenuManager.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager mgr) {

				if (ShowFunctionBreakpoint()) {
					ResourceBundle bundle = FourglstudioUiPlugin.getDefault().getResourceBundle();
					ToggleFunctionBreakpointAction BreakpointRulerAction =
						new ToggleFunctionBreakpointAction(bundle, "MethodBreakPoint", mEditor);
					// The action receives the selection as it is at the moment the menu opens.
					BreakpointRulerAction.setSelection(getSelection());
					mMenuManager.add(BreakpointRulerAction);
				}
			}
		});

		Menu menu = mMenuManager.createContextMenu(mTreeViewer.getControl());
		mTreeViewer.getControl().setMenu(menu);
		
		IPageSite lPageSite = getSite();
		lPageSite.registerContextMenu(CONTEXT_MENU_ID, mMenuManager, lPageSite.getSelectionProvider());
	}

	/**
	 * Returns true only for exactly one selected FourglFunction whose outline type is not 0, in an
	 * editor that is neither a CleanSourceScriptEditor nor a ReportScriptEditor. An empty
	 * selection gives false.
	 */
	private boolean ShowFunctionBreakpoint() {
		IStructuredSelection selection = (IStructuredSelection) this.getSelection();
		if (!selection.isEmpty()) {
			if (selection.size() != 1) {
				return false;
			}
			Object element = selection.getFirstElement();
			if (element instanceof FourglFunction) {
			//If Function then show breakpoint unless its outline type is 0
	                if((this.mEditor instanceof CleanSourceScriptEditor) || 
	                		(this.mEditor instanceof ReportScriptEditor)){
	                	//For report script do not create breakpoint in outline view
	                	return(false);
	                }
	                else{
					FourglFunction function = (FourglFunction) element;
					if (function.getOutlineType() == 0) {
						return false;
					}else{
						return (true);
					}
	                }
			}
		}
		return false;
	}

	private void createToolBarActions() {
		createActions();
		IPageSite lPageSite = getSite();
		IToolBarManager lToolBarManager = lPageSite.getActionBars().getToolBarManager();
		// The sort action is added before the detail toggle, which sets their order on the
		// toolbar.
		lToolBarManager.add(mSortAction);
		lToolBarManager.add(mEnableSectionsAction);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.IPage#dispose()
	 */
	public void dispose() {
		super.dispose();
		// Tells the editor the page is gone before the reference is dropped, so the editor can
		// stop routing outline updates here.
		mEditor.outlinePageClosed();
		mEditor = null;
	}

	/**
	 * Create Actions for this page.
	 */
	private void createActions() {
		// sort outline
		createSortOutlineAction();
		//EnableSectionsAction
		createEnableSectionsAction();
	}
	/**
	 * @see org.eclipse.ui.views.contentoutline.ContentOutlinePage#getTreeViewer()
	 */
	public TreeViewer getTreeViewer() {
		return super.getTreeViewer();
	}
	/**
	 * Toggle action to switch between sorted and original outline order
	 */
	protected void createSortOutlineAction() {
		// Runs alternate: the first run installs an OutlineSorter. The second removes it and sets
		// the stored unsorted root back as input.
		mSortAction = new Action("Sort Outline", Action.AS_CHECK_BOX) {
			public void run() {
				if (mSortOutLine) {
					OutlineSorter mSorter = new OutlineSorter();
					getTreeViewer().setSorter(mSorter);
					mSortOutLine = false;
				} else {
					getTreeViewer().setSorter(null);
					// The input is reset directly rather than through setContent, so expanded
					// nodes are not re-expanded here.
					getTreeViewer().setInput(mSeqOutline);
					mSortOutLine = true;
				}
			}
		};
		mSortAction.setToolTipText("Sort Outline");
		mSortAction.setImageDescriptor(FourglstudioUiPlugin.getImageDescriptor("alphab_sort_co.gif")); //$NON-NLS-1$
	}

	protected void createEnableSectionsAction() {
		mEnableSectionsAction = new Action("Hide return type and arguments", Action.AS_CHECK_BOX) {
			public void run() {
				// mShowDetail is static, so flipping it affects how every FourglFunction is
				// labelled; refresh makes the tree re-read the labels.
				if (!FourglFunction.mShowDetail) {
					FourglFunction.mShowDetail = true;
					getTreeViewer().refresh();
					// The icon is swapped on each run to reflect which state the flag is now in.
					mEnableSectionsAction.setImageDescriptor(
						FourglstudioUiPlugin.getImageDescriptor("enreturn&arg.gif"));
					return;
				} else {
					FourglFunction.mShowDetail = false;
					getTreeViewer().refresh();
					mEnableSectionsAction.setImageDescriptor(
						FourglstudioUiPlugin.getImageDescriptor("skip_return&arg.gif"));
					return;
				}
			}
		};
		// The initial icon matches the one used after detail is switched on.
		mEnableSectionsAction.setImageDescriptor(FourglstudioUiPlugin.getImageDescriptor("enreturn&arg.gif"));
		mEnableSectionsAction.setToolTipText("Hide return type and arguments");
	}

}
