/*
 * Drop handling for a tree viewer that accepts ActivitySignature arrays carried by
 * ActivityTransfer. dragEnter decodes the dragged signatures into m_activitySignatures and forces
 * a copy operation. validateDrop records the target in m_target and checks every signature against
 * it, and performDrop then acts on that stored target. Dropping onto a project node
 * (SwpProjectProperties) relates each activity to that project's task and records a
 * TaskRelationship for it. Dropping onto empty space (a null target) just opens each dropped
 * delivery for editing, and both kinds of drop refresh the viewer and expand it two levels.
 */
package com.calravio.projectserver.ui.pmc.views;

import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.internal.DeliveryActivity;
import com.calravio.projectserver.ui.internal.TaskRelationship;
import com.calravio.projectserver.ui.internal.UserObject;
import com.calravio.projectserver.ui.pmc.model.SwpProjectProperties;
import com.calravio.projectserver.ui.views.ActivityTransfer;
import com.calravio.projectserver.ui.views.ActivityTransfer.ActivitySignature;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TransferData;

public class ActivityDropAdapter extends ViewerDropAdapter
{
    private TreeViewer m_viewer;
    /**
     * Target remembered from the latest validateDrop call; performDrop relies on it instead of
     * taking a target argument.
     */
    private Object m_target;
    /**
     * Decoded once in dragEnter; while it is null, validateDrop rejects every target.
     */
    private ActivitySignature[] m_activitySignatures;    

    protected ActivityDropAdapter(TreeViewer viewer)
    {
        super(viewer);
        m_viewer = viewer;
        // Turns off ViewerDropAdapter's location feedback, so only the node under the cursor
        // decides the drop.
        setFeedbackEnabled(false);
    }

    public boolean performDrop(Object data)
    {
        if (m_target instanceof SwpProjectProperties && data instanceof ActivitySignature[])
        {
            /* Add the activities to the delivery of related activities. */
            ActivitySignature[] actsToTransfer = (ActivitySignature[]) data;

            ProjectProperties projProp = ((SwpProjectProperties) m_target).getProjectProperties();
            // The list is changed in place and then written back with setTaskRelationships after
            // the loop.
            List<TaskRelationship> taskRels = projProp.getTaskRelationships();

            for (int i = 0; i < actsToTransfer.length; i++)
            {
                ActivitySignature actToTransfer = actsToTransfer[i];       
                // A TaskRelationship is recorded only when addActivityRelation returns true; if it
                // returns false, that activity is neither recorded nor opened. The last argument
                // is the string "false".
                if (DeliveryActivity.addActivityRelation(projProp.getProjectName(), projProp
                    .getTaskName(), actToTransfer.getProjectName(), actToTransfer
                    .getActivityName(), Boolean.toString(false)))
                {
                    TaskRelationship taskRel = new TaskRelationship();
                    taskRel.setRelatedProject(actToTransfer.getProjectName());
                    taskRel.setRelatedActivity(actToTransfer.getActivityName());
                    taskRel.setRelatedActivityLabel(actToTransfer.getActivityLabel());
                    taskRel.setRelatedActivityType(actToTransfer.getActivityType());
                    taskRels.add(taskRel);
                    // Only deliveries are opened after linking; for example, a dropped activity of
                    // another type is linked but not opened.
                    if (actToTransfer.getActivityType().equals("delivery"))
                    {
                        /* Open the activity for edit if user performs drag/drop operation and is a delivery. */
                        DeliveryActivity.open(actToTransfer.getProjectName(), actToTransfer
                            .getActivityName());
                    }
                }
            }
            projProp.setTaskRelationships(taskRels);
            m_viewer.refresh();
            // Re-reads the tree and expands it two levels from its input so the new relationship
            // rows are visible.
            m_viewer.expandToLevel(2);
            return true;
        }
        else if (m_target == null && data instanceof ActivitySignature[])
        {
            // Only reached for a null target, where validateDrop accepted nothing but created or
            // opened deliveries.
            ActivitySignature[] actsToTransfer = (ActivitySignature[]) data;
            for (int i = 0; i < actsToTransfer.length; i++)
            {
                ActivitySignature actToTransfer = actsToTransfer[i];
                /* Open the activity for edit */
                DeliveryActivity
                    .open(actToTransfer.getProjectName(), actToTransfer.getActivityName());
            }
            m_viewer.refresh();
            m_viewer.expandToLevel(2);
            return true;
        }

        // Any other pairing of target and data is refused.
        return false;
    }

    public boolean validateDrop(Object target, int operation, TransferData transferType)
    {
        // Stored before any checks, so performDrop sees this target even when the drop is
        // rejected.
        m_target = target;
        if (ActivityTransfer.getInstance().isSupportedType(transferType) &&
            m_activitySignatures != null)
        {
            /* Valid target should be the delivery activity only. */
            if (m_target instanceof SwpProjectProperties)
            {      
                for (int i = 0; i < m_activitySignatures.length; i++)
                {
                    ActivitySignature actSignature = m_activitySignatures[i]; 
                    ProjectProperties projProp = ((SwpProjectProperties) m_target)
                        .getProjectProperties();
                    
                    /* are we even trying to add ourself? */
                    if (actSignature.getActivityType().equals("delivery")
                        && actSignature.getActivityName().equals(projProp.getTaskName()))
                    {
                        return false;
                    }

                    // Examples: a non-delivery with status "created" fails, an activity from
                    // another project fails, and a delivery in "opened" status owned by someone
                    // other than the current user fails.
                    if (
                        /* for non deliveries we only allow closed or opened status ones */
                        (!actSignature.getActivityType().equals("delivery")
                            && !actSignature.getActivityStatus().equals("closed")
                            && !actSignature.getActivityStatus().equals("opened"))
                        /* the activity must belong to the same project */
                        || !actSignature.getProjectName().equals(projProp.getProjectName())
                        /* for deliveries we only allow created or opened ones owned by the current user */
                        || (actSignature.getActivityType().equals("delivery")
                            && ((!actSignature.getActivityStatus().equals("created")
                                && !actSignature.getActivityStatus().equals("opened"))
                                || !actSignature.getActivityOwner().equals(UserObject.getUserInfo().getUserName()))))
                    {
                        return false;
                    }

                    // An activity already related to the task, matched by project and activity
                    // name, is rejected to avoid a duplicate relationship.
                    if (existsActivityRelationship(
                        projProp.getTaskRelationships(), actSignature.getProjectName(), 
                        actSignature.getActivityName()))
                    {
                        return false;
                    }
                }//for
                // All-or-nothing: if any one of the dragged signatures fails, the whole drop is
                // refused, e.g. three activities where the second is already related return false.
                return true;
            }            
            /* Also allow the target to be null so activities can be opened for edit */
            else if (m_target == null)
            {              
            	// Same all-or-nothing rule; a single non-delivery in the selection blocks opening
            	// any of them.
            	for (int i = 0; i < m_activitySignatures.length; i++)
                {     
                    ActivitySignature actSignature = m_activitySignatures[i];
                    /* only deliveries with status created or opened can be opened */
                    if (!actSignature.getActivityType().equals("delivery")
                        || (actSignature.getActivityType().equals("delivery")
                            && !actSignature.getActivityStatus().equals("created")
                            && !actSignature.getActivityStatus().equals("opened")))
                    {
                        return false;
                    }
                }
                return true;
            }// else
        }
        return false;
    }
    
    /**
     * Linear scan; a match needs both the related project and the related activity name to be
     * equal.
     */
    private boolean existsActivityRelationship(List<TaskRelationship> taskRelationships, String projectName, String activityName)
    {
        Iterator iterator = taskRelationships.iterator();
        while (iterator.hasNext())
        {
            TaskRelationship taskRelationship = (TaskRelationship) iterator.next();
            if (taskRelationship.getRelatedProject().equals(projectName) &&
                taskRelationship.getRelatedActivity().equals(activityName))
            {
                return true;
            }
        }
        return false;
    }

    public void dragEnter(DropTargetEvent event)
    {
        // The current data type is decoded on entry, and detail is set to DROP_COPY before the
        // base class handles the event.
        m_activitySignatures = (ActivitySignature[]) ActivityTransfer.getInstance().nativeToJava(
            event.currentDataType);
        event.detail = DND.DROP_COPY;
        super.dragEnter(event);
    }
}
