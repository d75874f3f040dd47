package com.calravio.projectserver.ui.perspectives;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/************************************************************************
 *  This class is used to set the initial layout of Project Server Perspective.
 * The perspective is comprised of two folders:
 * One folder with Project Server navigator view and
 * The other stacked folder with Administrator view.
 *
 *************************************************************************/

public class ProjectServerPerspective implements IPerspectiveFactory {

    /**
     * Project Server view's ID
     */
    private static final String PROJECT_SERVER_ID = "com.calravio.projectserver.ui.views.ProjectServerView";

    /**
     * Administrator view's ID
     */
    private static final String ADMIN_ID = "com.calravio.fourglstudio.ui.views.AdministratorView";

    /**
     * Creates the layout for Project Server Perspective
     *
     * @param a_layout the initial page layout
     */
    public void createInitialLayout(IPageLayout a_layout) {
        //Get the editor area
        String l_editorArea = a_layout.getEditorArea();
        //Create top left folder with the Project Server view and the Resource Navigator placeholder
        IFolderLayout l_topLeft = a_layout.createFolder("topLeft", IPageLayout.LEFT, (float) 0.25, l_editorArea);
        // The Project Server view is the folder's first tab and is visible when the perspective
        // opens.
        l_topLeft.addView(PROJECT_SERVER_ID);
        // A placeholder adds no view. It reserves a slot so the resource navigator, if opened
        // later, stacks in this folder.
        l_topLeft.addPlaceholder(IPageLayout.ID_RES_NAV);
        // Ratio 0.75 keeps three quarters for the editor area, which already lost a quarter to
        // topLeft. This folder gets 0.25 × 0.75 = 18.75% of the width.
        IFolderLayout l_topRight = a_layout.createFolder("topRight", IPageLayout.RIGHT, (float) 0.75, l_editorArea);
        //Create top right folder with the Administrator view
        l_topRight.addView(ADMIN_ID);

        //Add Project Server, Tasks and Problems view shortcuts to the perspectives menu
        a_layout.addShowViewShortcut(PROJECT_SERVER_ID);
        // Shortcuts only add Show View menu entries. The task and problem views are not placed in
        // the layout.
        a_layout.addShowViewShortcut(IPageLayout.ID_TASK_LIST);
        a_layout.addShowViewShortcut(IPageLayout.ID_PROBLEM_VIEW);
    }
}
