package com.calravio.projectserver.ui.pmc.model;

import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.validation.IValidateTDE;
import com.calravio.fourglstudio.core.validation.ValidationProblems;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;
import com.calravio.projectserver.ProjectProperties;
import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.internal.Component;
import com.calravio.projectserver.ui.internal.DR_Solution;
import com.calravio.projectserver.ui.internal.Dependency;
import com.calravio.projectserver.ui.internal.ListDeliveryComponents;
import com.calravio.projectserver.ui.internal.PostDependency;
import com.calravio.projectserver.ui.internal.ShowSolution;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;

/**
 * Used to validate the PMC file It will check to see: - all the specified delivery components exist in the
 * development environment - all the specified VRCs exist in the project - all the specified solutions exist in the
 * development environment
 *
 */
public class SolutionValidator implements IValidateTDE
{
    /**
     * Problems persist across calls. Each validate step first clears the origins it owns, so
     * rerunning a step replaces its problems instead of adding duplicates.
     */
    protected ValidationProblems m_problems;
    private DR_Solution m_solution;
    // This list contains all the existing base VRCs of the installation
    private List<String> m_baseVRCs;
    /**
     * Every dev-environment query in this class (component name and solution lookups) goes through
     * this connection point, so set it before validate.
     */
    private String m_devEnvConnPoint;

    /**
     * Create a new solution validator
     *
     * @param a_solution the solution to validate
     */
    public SolutionValidator(DR_Solution a_solution)
    {
        m_solution = a_solution;
        m_problems = new ValidationProblems(a_solution.getFile());
    }

    /**
     * Do the TDE validation checks
     */
    public void validate()
    {
        // Each step clears and refills only its own origins. The completion flag and the error
        // check come last so that they cover all three steps.
        validateComponents();
        validateDependencies();
        validatePostDependencies();
        m_problems.setValidationComplete();
        m_problems.checkForerrors();
    }

    /**
     * Get a list of all the problems
     *
     * @return a list of all the problems
     */
    public List<Problem> getProblems()
    {
        return m_problems.getProblems();
    }

    /**
     * Get all the problems for a certain part of the page (for example: delivery components)
     *
     * @param p_origin the location to get the problems from
     * @return all the problems for the specified location
     */
    public List<Problem> getProblems(ProblemOrigin p_origin)
    {
        return m_problems.getProblems(p_origin);
    }

    /**
     * Remove the problems for a specific data row of a page
     *
     * @param p_origin the location to remove the problems from
     * @param p_index the index of the row to remove the problems from
     */
    public void removeProblems(ProblemOrigin p_origin, int p_index)
    {
        m_problems.removeProblems(p_origin, p_index);
    }

    /**
     * Remove the problems for an entire part of the page
     *
     * @param p_origin the location to remove the problems from
     */
    public void removeProblems(ProblemOrigin p_origin)
    {
        m_problems.removeProblems(p_origin);
    }

    /**
     * Required by IValidateTDE. This validator has no object-ID check and always returns null.
     */
    public String validateObjectID()
    {
        return null;
    }

    public String validateSourceID()
    {
        return null;
    }

    /**
     * Validate all the delivery components defined in the PMC file
     */
    public void validateComponents()
    {
        // Row index within the list. It is stored on each Problem via setProblemIndex so the
        // problem can be tied to its row.
        int posInList = 0;
        // Both origins are cleared for the whole list first, so rows deleted since the last run
        // leave no stale problems. The per-row removes further down only reach rows that still
        // exist.
        removeProblems(ProblemOrigin.DeliveryComponentType);
        removeProblems(ProblemOrigin.DeliveryComponentName);
        // A null component list counts as zero rows, not as a problem.
        if (m_solution.getComponent() != null)
        {
            Iterator<Component> iter = m_solution.getComponent().iterator();
            while (iter.hasNext())
            {
                Component comp = iter.next();
                validateComponentName(comp, posInList);
                validateComponentType(comp, posInList);
                posInList++;
            }
        }
    }

    /**
     * Validate a delivery components name
     * If there is a problem it will be set on the SolutionValidator and can be accessed using getProblems or
     * getProblems with as a parameter ProblemOrigin.DeliveryComponentName
     *
     * @param comp the component to validate
     * @param posInList the index of this component
     */
    public void validateComponentName(Component comp, int posInList)
    {
        // Firstly we will remove all the old Component Name problems for this index
        removeProblems(ProblemOrigin.DeliveryComponentName, posInList);
        // Then check if the component name is valid
        String errorMessage = comp.hasValidComponentName();
        // An empty message means the local name check passed. Only then is the development
        // environment queried.
        if (!errorMessage.equals(""))
        {
            // The component name entered is not valid...
            Problem problem = new Problem(errorMessage, "", FourglstudioEnums.MessageType.error,
                    ProblemOrigin.DeliveryComponentName);
            problem.setProblemIndex(posInList);
            m_problems.add(problem);
        }
        else
        {
            // The component name entered is valid... Let's see if such a delivery component can be found in the
            // development environment
            ListDeliveryComponents listDelComps = new ListDeliveryComponents(new ProjectProperties(m_solution.getFile()
                    .getProject()));
            // The first two characters of the name are the package, e.g. "tcabc" gives "tc". A
            // name shorter than two characters would make substring throw, and this line is only
            // reached after hasValidComponentName returned no message.
            listDelComps.setPackageName(comp.getName().substring(0, 2));
            listDelComps.setComponentType(comp.getComponentType());
            // One matching row is enough to prove the component exists.
            listDelComps.setMaxNoOfObjects(1);

            listDelComps.startDynamicConnection(m_devEnvConnPoint);
            // Now we will check if the component exists
            BdeFilter filter = listDelComps.getBdeFilter();
            // Create an equal expression where DR_SoftwareComponent.name = comp.getName()
            BdeFilter.Expression nameExpr = filter.createComparisonEqual("DR_SoftwareComponent.name", comp.getName());
            // Add the expression to the filter
            listDelComps.addFilter(nameExpr);
            // execute the query
            ResponseMessage rspMessage = listDelComps.execute();
            // If the data area has no child nodes the component wasn't found
            if (rspMessage.hasFault()
                    || !rspMessage.getResponseMessageDataAreaAsDocument().getFirstChild().hasChildNodes())
            {
                // On a fault the cause is also written to the plugin log. An empty result only
                // adds the problem. Both cases report the component as not found.
                if (rspMessage.hasFault())
                {
                    Status logStatus = new Status(
                                    IStatus.ERROR,
                                    ProjectserverPlugin.getDefault().getBundle().getSymbolicName(), 0,
                                    rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
                    ILog log = ProjectserverPlugin.getDefault().getLog();
                    log.log(logStatus);
                }

                // Message : This delivery/component does not exist.
                Problem problem = new Problem("Component '" + comp.getName() + "' not found", "",
                                FourglstudioEnums.MessageType.error, ProblemOrigin.DeliveryComponentName);
                problem.setProblemIndex(posInList);
                m_problems.add(problem);
            }
        }
    }

    /**
     * Validate the type of a component Results can be accessed through the getProblems(ProblemOrigin.
     * DeliveryComponentType) method
     *
     * @param comp the component to validate
     * @param posInList the index of this component
     */
    public void validateComponentType(Component comp, int posInList)
    {
        // Firstly we will remove all the old Component type problems for this index
        removeProblems(ProblemOrigin.DeliveryComponentType, posInList);
        // Then check if the component type is valid
        String errorMessage = comp.hasValidComponentType();
        if (!errorMessage.equals(""))
        {
            // The component type entered is not valid...
            Problem problem = new Problem(errorMessage, "", FourglstudioEnums.MessageType.error,
                    ProblemOrigin.DeliveryComponentType);
            problem.setProblemIndex(posInList);
            m_problems.add(problem);
        }
        // no further checks possible...
    }

    /**
     * Validate all the dependencies defined in the PMC file
     */
    public void validateDependencies()
    {
        // Same whole-list clearing as validateComponents, here for all three dependency origins.
        int posInList = 0;
        removeProblems(ProblemOrigin.DependencyType);
        removeProblems(ProblemOrigin.DependencyVRC);
        removeProblems(ProblemOrigin.DependencySolution);
        if (m_solution.getDependencies() != null)
        {
            Iterator<Dependency> iter = m_solution.getDependencies().iterator();
            while (iter.hasNext())
            {
                Dependency depen = iter.next();
                validateDependencyType(depen, posInList);
                validateDependencyVRC(depen, posInList);
                // With false, a full validation pass leaves the dependency's stored solution
                // description untouched.
                validateDependencySolution(depen, posInList, false);
                posInList++;
            }
        }
    }

    /**
     * Validate the type of a dependency Results can be accessed through getProblems(ProblemOrigin.DependencyType)
     *
     * @param depen The dependency to validate
     * @param posInList The index of this dependency
     */
    public void validateDependencyType(Dependency depen, int posInList)
    {
        // Firstly we will remove all the old dependency type problems for this index
        removeProblems(ProblemOrigin.DependencyType, posInList);
        // Then check if the dependency type is valid
        String errorMessage = depen.hasValidDependencyType();
        if (!errorMessage.equals(""))
        {
            // The dependency type entered is not valid...
            Problem problem = new Problem(errorMessage, "", FourglstudioEnums.MessageType.error,
                    ProblemOrigin.DependencyType);
            problem.setProblemIndex(posInList);
            m_problems.add(problem);
        }
        // no further checks possible...
    }

    /**
     * Validate the VRC of a dependency Results can be retrieved using getProblems(ProblemOrigin.DependencyVRC)
     *
     * @param depen The dependency to validate
     * @param posInList The index of this dependency
     */
    public void validateDependencyVRC(Dependency depen, int posInList)
    {
        // Firstly we will remove all the old dependency VRC problems for
        // this index
        removeProblems(ProblemOrigin.DependencyVRC, posInList);
        // Then check if the dependency VRC is valid
        String errorMessage = depen.hasValidDependencyVRC();
        if (!errorMessage.equals(""))
        {
            // The specified dependency VRC is not valid
            Problem problem = new Problem(errorMessage, "", FourglstudioEnums.MessageType.error,
                    ProblemOrigin.DependencyVRC);
            problem.setProblemIndex(posInList);
            m_problems.add(problem);
        }
        else if ((m_baseVRCs == null) || (!m_baseVRCs.contains(depen.getRelatedBaseVRC())))
        { // The VRC is valid, but it can't be found in the system...
            // Also reached when setApplicationReleases was never called. With m_baseVRCs null,
            // every otherwise valid VRC is reported as not found.
            Problem problem = new Problem("Related VRC not found", "", FourglstudioEnums.MessageType.error,
                    ProblemOrigin.DependencyVRC);
            problem.setProblemIndex(posInList);
            m_problems.add(problem);
        } // else no further checks possible...
    }

    /**
     * Validate the solution of a dependency Results can be retrieved using getProblems(ProblemOrigin.DependencySolution)
     *
     * @param depen The dependency to validate
     * @param posInList The index of this dependency
     * @param updateSolutionDescription true if the description of this solution must be set on the dependency object
     */
    public void validateDependencySolution(Dependency depen, int posInList, boolean updateSolutionDescription)
    {
        // Firstly we will remove all the old dependency solution problems for
        // this index
        removeProblems(ProblemOrigin.DependencySolution, posInList);
        // Then check if the dependency solution is valid
        String errorMessage = depen.hasValidSolution();
        if (!errorMessage.equals(""))
        {
            // The specified dependency solution is not valid
            Problem problem = new Problem(errorMessage, "", FourglstudioEnums.MessageType.error,
                    ProblemOrigin.DependencySolution);
            problem.setProblemIndex(posInList);
            m_problems.add(problem);
        }
        else
        { // The solution is valid, let's see if such a solution can be found in
            // the system...
            String solutionDesc = checkSolutionExists(depen.getRelatedBaseVRC(), depen.getRelatedSolution(), posInList,
                            ProblemOrigin.DependencySolution);
            // The description is "" when the lookup failed, so passing true with a missing
            // solution blanks the stored description.
            if (updateSolutionDescription)
            {
                depen.setRelatedSolutionDescription(solutionDesc);
            }
        }
    }

    /**
     * Check if a certain solution exists
     *
     * @param baseVRC the VRC to search the solution on
     * @param solutionCode the code of the solution that needs to be found
     * @param posInList the index of this component
     * @param origin where to save the problems
     * @return the description of the specified solution, empty string if not found
     */
    private String checkSolutionExists(String baseVRC, String solutionCode, int posInList, ProblemOrigin origin)
    {
        // Stays "" unless the query returns no fault and a non-null document.
        String desc = "";
        ShowSolution showSolution = new ShowSolution();
        showSolution.setBaseVRC(baseVRC);
        showSolution.setSolutionCode(solutionCode);
        // Only code and description are selected. The description is read back from the response
        // further down.
        showSolution.addSelection("DR_Solution.solutionCode");
        showSolution.addSelection("DR_Solution.description");
        showSolution.startDynamicConnection(m_devEnvConnPoint);
        ResponseMessage rspMessage = showSolution.execute();

        // Any fault, whether the solution is missing or the connection failed, is logged and
        // reported as "not found".
        if (rspMessage.hasFault())
        {
            // The specified solution could not be found.
            Status logStatus = new Status(IStatus.ERROR, ProjectserverPlugin.getDefault().getBundle()
                            .getSymbolicName(), 0, rspMessage.getFaultStatus().getMessage(), rspMessage
                            .getFaultStatus().getException());
            ILog log = ProjectserverPlugin.getDefault().getLog();
            log.log(logStatus);

            Problem problem = new Problem("Solution '" + solutionCode + "' not found", "",
                    FourglstudioEnums.MessageType.error, origin);
            problem.setProblemIndex(posInList);
            m_problems.add(problem);
        }
        else
        {
            Document response = rspMessage.getResponseMessageDataAreaAsDocument();
            // A non-null document is taken as proof the solution exists. The text of the first
            // description element becomes the result.
            if (response != null)
            {
                // query result: solution exists
                desc = response.getElementsByTagName("description").item(0).getFirstChild().getNodeValue();
            }
        }
        return desc;
    }

    /**
     * Validate the post dependencies of this solution
     */
    public void validatePostDependencies()
    {
        int posInList = 0;
        removeProblems(ProblemOrigin.PostDependencySolution);
        if (m_solution.getPostDependencies() != null)
        {
            Iterator<PostDependency> iter = m_solution.getPostDependencies().iterator();
            while (iter.hasNext())
            {
                PostDependency depen = iter.next();
                validatePostDependencySolution(depen, posInList, false);
                posInList++;
            }
        }
    }

    /**
     * Validate a post dependency
     *
     * @param depen the post dependency to validate
     * @param posInList the index of this post dependency
     * @param updateSolutionDescription true if the description of this solution must be set on the post dependency
     */
    public void validatePostDependencySolution(PostDependency depen, int posInList, boolean updateSolutionDescription)
    {
        // Firstly we will remove all the old dependency solution problems for
        // this index
        removeProblems(ProblemOrigin.PostDependencySolution, posInList);
        // Then check if the dependency solution is valid
        String errorMessage = depen.hasValidSolution();
        if (!errorMessage.equals(""))
        {
            // The specified post dependency solution is not valid
            Problem problem = new Problem(errorMessage, "", FourglstudioEnums.MessageType.error,
                            ProblemOrigin.PostDependencySolution);
            problem.setProblemIndex(posInList);
            m_problems.add(problem);
        }
        else
        { // The solution is valid, let's see if such a solution can be found in
            // the system...
            String solutionDesc = checkSolutionExists(depen.getPostVRC(), depen.getPostSolution(), posInList,
                            ProblemOrigin.PostDependencySolution);
            if (updateSolutionDescription)
            {
                depen.setPostSolutionDescription(solutionDesc);
            }
        }
    }

    /**
     * Set the development environment connection point
     *
     * @param devEnv the development environment connection point
     */
    public void setDevelopmentEnvironmentConnectionPoint(String devEnv)
    {
        // Used by startDynamicConnection in both the component-name check and checkSolutionExists.
        m_devEnvConnPoint = devEnv;
    }

    /**
     * Set the VRC's that can be used in this project
     *
     * @param baseVRCs a list of VRC Strings
     */
    public void setApplicationReleases(List<String> baseVRCs)
    {
        // The list is stored as given, not copied, so later changes to the caller's list affect
        // validateDependencyVRC.
        m_baseVRCs = baseVRCs;
    }

    /**
     * Check if this pmc file has errors
     *
     * @return true if the pmc file has errors
     */
    public boolean hasErrors()
    {
        return m_problems.hasErrors();
    }
}
