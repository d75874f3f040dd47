/*
 * Checks a session controller definition against the project's component store and collects a
 * Problem for each rule it breaks. Construction runs every check once through validate(), and the
 * public validators can also be called one at a time to re-check a single field or row. Most
 * validators first clear the problems of their own ProblemOrigin, then test the field and add
 * fresh problems to the shared m_problems list from the superclass. Lookups of sessions and labels
 * build a CM store browse with filters and read the first matching description from the XML
 * response. Other lookups go through the superclass helpers validateComponentExists and
 * GetComponentData. Descriptions that are found are returned so callers can show them.
 */
package com.calravio.fourglstudio.core.validation;

import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.calravio.fourglcm.baanscm.CmBrowseComponents;
import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.CommonFunctions;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.concrete.Column;
import com.calravio.fourglstudio.proxy.tde.concrete.ControllerSatelliteRelationship;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Table;
import com.calravio.fourglstudio.proxy.tde.concrete.FormCommand;
import com.calravio.fourglstudio.proxy.tde.concrete.ModuleRelationship;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;
import com.calravio.fourglstudio.proxy.tde.concrete.TextField;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ValidateController extends ValidateTDE implements IValidateTDE
{
    /**
     * Holds the same object passed to the superclass, typed as a controller so its
     * controller-specific getters and fields can be read.
     */
    private DR_Controller m_controller;
    /**
     * Passed as the last argument to every browseComponents call in this class.
     */
    private static final int BROWSE_GET_LIGHT = 5;

    /**
     * m_controller must be assigned before validate() runs, because every check reads it, and
     * validateComplete() is only called after all checks have added their problems.
     */
    ValidateController(DR_Controller tdeController)
    {
        super(tdeController);
        m_controller = tdeController;
        validate();
        validateComplete();
    }

    /**
     * Order matters here: validateSatelliteSessions clears all SatSession problems, and only then
     * does validateDuplicateSatelliteSessions add duplicate and self-link problems under the same
     * origin, so the duplicate results survive.
     */
    private void validate()
    {
        validateName(m_controller.name);
        validateTIV();
        validateModuleRelationships();
        validateSourceExist(m_controller);
        validateFormCommands(m_controller.getFormCommands());
        validateTextFields(m_controller.getTextFields());
        validateSatelliteSessions(m_controller.getSatelliteRelations());
        validateDuplicateSatelliteSessions();
        validateReferenceSession();
        mainTableExists(m_controller.getMainTableName());
        // The synchronized dialog is only looked up when a child relationship exists and its name
        // has non-blank text.
        if(null != m_controller.ControllerSynchronizedChildRelationship
                && null != m_controller.ControllerSynchronizedChildRelationship.name
                && !m_controller.ControllerSynchronizedChildRelationship.name.trim().isEmpty())
        {
            validateSyncDialog(m_controller.ControllerSynchronizedChildRelationship.name);
        }
    }

    public void validateName(String name)
    {
        removeProblems(ProblemOrigin.SessionName);
        // Only an exactly empty name is reported; a name made only of spaces passes this check.
        if(name.equalsIgnoreCase(""))
        {
            Problem problem = new Problem(ProblemOrigin.SessionName);
            problem.setProblemText(Messages.getString("ValidateController.nameMandatory")); //$NON-NLS-1$
            problem.setSolutionHint(Messages.getString("ValidateController.nameHint")); //$NON-NLS-1$
            m_problems.add(problem);
        }
    }

    /**
     * The tools interface version is only checked when a module is attached, the standard-script
     * setting is known, and it is explicitly No.
     */
    public void validateTIV()
    {
        if (null != m_controller.DR_Module)
            if (null  != m_controller.getStandardScriptEnum())
                if(m_controller.getStandardScriptEnum() == FourglstudioEnums.StandardScript.No)
                {
                    validateTIV(m_controller.DR_Module.getToolsInterfaceVersion(),
                            m_controller.DR_Module.getName());
                }
    }

    /**
     * Returns an empty string when the controller has no module, so no source ID check takes
     * place.
     */
    @Override
    public String validateSourceID()
    {
        String idName = "";
        if (null != m_controller.DR_Module)
            return super.validateSourceID(m_controller.DR_Module.getSourceID());
        return idName;
    }

    /**
     * Like validateSourceID, this yields an empty string when no module is attached.
     */
    @Override
    public String validateObjectID()
    {
        String idName = "";
        if (null != m_controller.DR_Module)
            return super.validateObjectID(m_controller.DR_Module.getObjectID());
        return idName;
    }

    /**
     * Existing ModuleRel problems are cleared even when no module exists, so a removed module also
     * removes its old problems.
     */
    public void validateModuleRelationships()
    {
        this.removeProblems(ProblemOrigin.ModuleRel);
        if (null != m_controller.DR_Module)
            validateModuleRelationships(m_controller.DR_Module);
    }

    /**
     * An empty question is skipped entirely. Otherwise existence is checked first, and the package
     * rule is then applied on its own, so one question can produce two problems.
     */
    public void validateQuestion(String p_Question)
    {
        if(p_Question.length() == 0)
            return;
        validateComponentExists(p_Question, FourglStudioFileExtensions.ComponentFileType.Question,ProblemOrigin.QuestionName, null);

        // The first two characters of the question must match the first two characters of the
        // session name, ignoring case, and the question must be longer than two characters. For a
        // session "ab..." the question "AB123" passes, but "ab" fails on length and "cd123" fails
        // on package.
        if (!(p_Question.length() > 2 && p_Question.regionMatches(true, 0, m_controller.name, 0, 2)))
        {
            Problem problem = new Problem(ProblemOrigin.QuestionName);
            problem.setProblemText("Invalid package code for Question " + p_Question); //$NON-NLS-1$
            problem.setSolutionHint("Check the package of this component with the package of the Question"); //$NON-NLS-1$
            m_problems.add(problem);
        }
    }

    /**
     * The guard reads the controller's own main table name, but the lookup uses the mainTableName
     * argument. An empty string is returned whenever the check is skipped.
     */
    public String mainTableExists(String mainTableName)
    {
        if (null !=  m_controller.getMainTableName()
                && !m_controller.getMainTableName().equalsIgnoreCase(""))
        {
            // The table is only required to exist when no description reference is set for the
            // main table.
            if(m_controller.getMainTableDescriptionReference().trim().equalsIgnoreCase(""))
            {
                return validateComponentExists(mainTableName,
                        FourglStudioFileExtensions.ComponentFileType.Table,ProblemOrigin.TableName,
                        "Check the Sessions' Main Table name.");
            }
        }
        return "";
    }

    /**
     * All TextField problems are cleared once up front, and then each row is re-validated with its
     * list index as the row.
     */
    public void validateTextFields(List<TextField> textFields)
    {
        removeProblems( ProblemOrigin.TextField );
        if (null != textFields)
        {
            TextField textField;
            for (int i = 0; i < textFields.size(); i++)
            {
                textField = textFields.get(i);
                // Both name and description are trimmed before validation, so surrounding spaces
                // never affect the table and column split.
                validateTextField(textField.getName().trim(), textField.getDescription().trim(), i);
            }
        }
    }

    /**
     * This clears every SatSession problem before re-checking each row, which is why validate()
     * runs the duplicate checks afterwards.
     */
    public void validateSatelliteSessions(List<ControllerSatelliteRelationship> satRels)
    {
        removeProblems( ProblemOrigin.SatSession );
        if (null != satRels)
        {
            ControllerSatelliteRelationship satteliteRel;
            for (int i = 0; i < satRels.size(); i++)
            {
                satteliteRel = satRels.get(i);
                validateSatelliteSession(satteliteRel.getName().trim(), i);
            }
        }
    }

    /**
     * This returns the description to show for a text field and records a problem when the name
     * does not resolve to a text-type column. A non-empty current description is returned as is,
     * without any lookup and without adding a problem.
     */
    public String validateTextField(String textFieldName, String textFieldDescriptionCurrent, int row)
    {
        removeProblems( ProblemOrigin.TextField, row);
        Column column = null;
        String tableName = "";
        String tableFieldName = "";
        String textFieldDescription = "";
        boolean validTextField = false;

        int length = textFieldName.length();
        // For a name of 8 or more characters, the first 8 give the table and the last 4 give the
        // column. For a 12-character name, chars 0 to 7 become the table and chars 8 to 11 the
        // column. Shorter names leave both empty.
        if (length > 7)
        {
            tableName = textFieldName.substring(0, 8);
            tableFieldName = textFieldName.substring(length - 4, length);
        }
        // This early return happens after the row's old problems were cleared, so a row that has a
        // description ends with no TextField problem.
        if(!textFieldDescriptionCurrent.equals(""))
        {
            return textFieldDescriptionCurrent;
        }
        // The table is looked up even when tableName is empty, so a short name is checked against
        // an empty table name.
        DR_Table tableTDE = getTable(tableName);
        if (null != tableTDE)
        {
            column = tableTDE.getColumn(tableFieldName);
            // A column only counts when its native data type matches the Text item index from
            // FourglstudioEnums.
            if (null != column
                    && column.getDataType().getNativeType().equalsIgnoreCase(FourglstudioEnums.DataType.Text.getItemIndex()))
            {
                validTextField = true;
            }
        }
        if (validTextField && null != column && null != column.getName())
        {
            textFieldDescription = column.getDescription().trim();
        }
        // Every failed case, whether the table is missing, the column is missing or the type is
        // not text, ends in the same "Unable to find TextField" problem for this row.
        if (!validTextField)
            createTextFieldProblem(row, textFieldName);
        return textFieldDescription;
    }

    /**
     * This returns the satellite session's description, or an empty string, and records a row
     * problem when none is found. A null or blank name is accepted without any problem.
     */
    public String validateSatelliteSession(String satSessionName, int row)
    {
        removeProblems( ProblemOrigin.SatSession, row);
        String satelliteDescription = "";
        if (null != satSessionName && !satSessionName.trim().equalsIgnoreCase(""))
        {
            // The package passed to the browse is the first two characters of the name. A
            // one-character name makes substring throw inside the try, so it is reported through
            // the catch.
            ICMStore cmStore = CMFactory.createCMStore(m_Project);
            try
            {
                CmBrowseComponents browseComponents = cmStore.browseComponents(FourglStudioFileExtensions.ComponentFileType.Session.getItemType(), satSessionName.substring(0,2), satSessionName, BROWSE_GET_LIGHT);
                browseComponents.setDefaultSelectionAndFilter();
                BdeFilter filter =  browseComponents.getFilter();
                BdeFilter.Expression alloweWindowTypeListFilterExpression = null;
                // window type of a List Window session
                String[] allowedWindowTypeList = {"6"};
                // This builds an OR chain of windowType equality tests, one for each allowed type.
                // With the single entry "6", only the first branch runs and the expression is a
                // single equality test.
                for(int i =0; i < allowedWindowTypeList.length;i++)
                {
                    if(i==0)
                    {
                        alloweWindowTypeListFilterExpression = filter.createComparisonEqual("DR_Controller.windowType",allowedWindowTypeList[i].toString());
                    }
                    else
                    {
                        alloweWindowTypeListFilterExpression  = filter.createLogicalOr(filter.createComparisonEqual("DR_Controller.windowType",allowedWindowTypeList[i].toString()),alloweWindowTypeListFilterExpression);
                    }
                }
                // The window-type test is ANDed onto the default result filter set just above, so
                // only sessions that match both are returned.
                browseComponents.setResultFilterExpression(browseComponents.getFilter().createLogicalAnd(browseComponents.getResultFilterExpression(),alloweWindowTypeListFilterExpression));
                ResponseMessage response = browseComponents.execute();
                Document browseResponse = response.getResponseMessageDataAreaAsDocument();
                if (null != browseResponse)
                {
                    // Only the first description element is read. A missing element or an empty
                    // element leaves the description blank.
                    Node nDescription = browseResponse.getElementsByTagName("description").item(0); //$NON-NLS-1$
                    if (null != nDescription
                            && null != nDescription.getFirstChild())
                    {
                        satelliteDescription = nDescription.getFirstChild().getNodeValue();
                    }
                }
            }
            catch (Exception e)
            {
                // After an exception the description is still blank, so the check below adds a
                // second problem for the same row.
                createSatelliteProblem(row, "Unable to find Satellite Session: " + satSessionName); //$NON-NLS-1$
            }
            // This covers both a missing session and a session whose window type is not in the
            // allowed list, because the filter returns nothing in either case.
            if (satelliteDescription.trim().equalsIgnoreCase(""))
                createSatelliteProblem(row, "Session " + satSessionName + " does not exist or is not of type List Window."); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return satelliteDescription;
    }

    /**
     * The cast assumes GetComponentData returns a DR_Table for the Table item type.
     */
    private DR_Table getTable(String tableName)
    {
        GetComponentData tableTDEData = new GetComponentData(FourglStudioFileExtensions.ComponentFileType.Table.getItemType(), tableName, m_Project);
        return (DR_Table)tableTDEData.getComponentTDE();
    }

    /**
     * This clears only FormCommand problems. validateFormCommand reports under QuestionName, which
     * is not cleared here.
     */
    public void validateFormCommands(List<FormCommand> formCommands)
    {
        removeProblems( ProblemOrigin.FormCommand);
        if (null != formCommands)
        {
            FormCommand formCommand;
            for (int i = 0; i < formCommands.size(); i++)
            {
                formCommand = formCommands.get(i);
                validateFormCommand(formCommand, i);
            }
        }
    }

    /**
     * This resolves the session reference into a new DR_Controller carrying its name, description,
     * description reference and UI script, and records RefSession problems. Every value of sessRef
     * falls into exactly one of the three branches below.
     */
    public DR_Controller validateReferenceSession()
    {
        this.removeProblems(ProblemOrigin.RefSession);
        DR_Controller tdeRefSession = new DR_Controller();
        String refDescription = "";
        String refDescriptionRef = "";
        String uiScript = "";
        // Retrieve Session Reference
        // select description from DR_Controller where package = 'xx' and name =
        // 'xxxx0'
        //		If there is no match it will give a blank string
        String sessRef = m_controller.getSessionReference();
        // When a session refers to itself, its own description, description reference and UI
        // script are used without a store lookup.
        if(null != sessRef && sessRef.trim().equalsIgnoreCase(m_controller.name.trim()))
        {
            refDescription = m_controller.description;
            refDescriptionRef = m_controller.descriptionReference;
            uiScript = m_controller.getUIScript();
        }
        else if (null != sessRef && !sessRef.trim().equalsIgnoreCase("") && !sessRef.trim().equalsIgnoreCase(m_controller.name.trim()))
        {
            ICMStore cmStore = CMFactory.createCMStore(m_Project);
            try
            {
                // The onlyOwners attribute is set, so the browse returns the session only when it
                // is an owner. The two extra selections make descriptionReference and UIScript
                // appear in the response.
                CmBrowseComponents browseComponents = cmStore.browseComponents(FourglStudioFileExtensions.ComponentFileType.Session.getItemType(), sessRef.substring(0,2), sessRef, BROWSE_GET_LIGHT);
                browseComponents.setDefaultSelectionAndFilter();
                browseComponents.addInputControllingAttribute("onlyOwners", "yes");
                browseComponents.addSelection("descriptionReference");
                browseComponents.addSelection("UIScript");
                ResponseMessage response = browseComponents.execute();
                Document browseResponse = response.getResponseMessageDataAreaAsDocument();
                if (null != browseResponse)
                {
                    // Each field takes the text of the first matching element. Fields without text
                    // stay empty strings in the returned object.
                    Node nDescription = browseResponse.getElementsByTagName("description").item(0); //$NON-NLS-1$
                    Node nDescriptionRef = browseResponse.getElementsByTagName("descriptionReference").item(0); //$NON-NLS-1$
                    Node nUIScript = browseResponse.getElementsByTagName("UIScript").item(0); //$NON-NLS-1$
                    if (null != nDescription
                            && null != nDescription.getFirstChild())
                    {
                        refDescription = nDescription.getFirstChild().getNodeValue();
                    }
                    if (null != nDescriptionRef
                            && null != nDescriptionRef.getFirstChild())
                    {
                        refDescriptionRef = nDescriptionRef.getFirstChild().getNodeValue();
                    }
                    if (null != nUIScript
                            && null != nUIScript.getFirstChild())
                    {
                        uiScript = nUIScript.getFirstChild().getNodeValue();
                    }
                }
            }
            catch (Exception e)
            {
                createSessionRefProblem(sessRef, "Unable to find Reference Session: " + sessRef); //$NON-NLS-1$
            }
            // A blank description means the lookup failed or the session is not an owner, so this
            // can add a second problem after an exception.
            if (refDescription.trim().equalsIgnoreCase(""))
                createSessionRefProblem(
                        sessRef,
                        "Session " + sessRef + " does not exist or is not owner."); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if (sessRef == null || sessRef.trim().equalsIgnoreCase(""))
            createSessionRefProblem(m_controller.name.trim(), "Session Reference must be specified."); //$NON-NLS-1$
        // The returned object is filled even when lookups fail, so callers receive empty strings
        // rather than nulls for missing values. The name is set to sessRef, which may itself be
        // null.
        tdeRefSession.setSessionName(sessRef);
        tdeRefSession.setSessionDescription(refDescription);
        tdeRefSession.setSessionReference(refDescriptionRef);
        tdeRefSession.setUIScript(uiScript);
        return tdeRefSession;
    }

    private void createSessionRefProblem(String sessRef, String problemText)
    {
        Problem problem = new Problem(ProblemOrigin.RefSession);
        problem.setProblemText(problemText);
        problem.setSolutionHint("Check the SessionReference"); //$NON-NLS-1$
        m_problems.add(problem);
    }

    /**
     * This clears LabelOfObject problems, then delegates to the superclass existence check and
     * returns its result.
     */
    public String validateLabelOfObject(String descReference)
    {
        removeProblems(ProblemOrigin.LabelOfObject);
        return validateComponentExists(descReference, FourglStudioFileExtensions.ComponentFileType.Label, ProblemOrigin.LabelOfObject, null);
    }

    /**
     * Unlike the other lookups, this returns null rather than an empty string when the label is
     * not found.
     */
    public String validateFormCommandLabel(String descReference)
    {
        removeProblems(ProblemOrigin.LabelName);
        String labelDescription = null;
        ICMStore cmStore;
        try
        {
            cmStore = CMFactory.createCMStore(m_Project);
            CmBrowseComponents browseCustom = cmStore.browseComponents(FourglStudioFileExtensions.ComponentFileType.Label.getItemType(), CommonFunctions.getErpPackage(descReference), descReference,BROWSE_GET_LIGHT);
            browseCustom.setDefaultSelectionAndFilter();

            BdeFilter.Expression allowedDataTypeListFilterExpression = null;
            // Only labels that have a variant in the form-command context match, which comes from
            // the index of LabelContextType.form_cmd.
            allowedDataTypeListFilterExpression = browseCustom.getFilter().createComparisonEqual("DR_Label.LabelVariant.context", String.valueOf(FourglstudioEnums.LabelContextType.form_cmd.getIndex()));
            browseCustom.setResultFilterExpression(browseCustom.getFilter().createLogicalAnd(browseCustom.getResultFilterExpression(),allowedDataTypeListFilterExpression));

            ResponseMessage responseMessage = browseCustom.execute();

            if(!responseMessage.hasFault())
            {
                // This reads the last child of the first description element. Any exception here,
                // or earlier in the browse, leaves labelDescription null.
                Node node = responseMessage.getResponseMessageDataAreaAsDocument().getElementsByTagName("description").item(0).getLastChild();
                labelDescription = node.getNodeValue();
            }
        }
        catch (Exception e)
        {
        }
        // The null check covers a faulted response, an exception, and a description node whose
        // value is null.
        if(labelDescription == null)
            createLableProblem(descReference);
        return labelDescription;
    }

    private void createLableProblem(String descRef)
    {
        Problem problem = new Problem(ProblemOrigin.LabelName);
        problem.setProblemText("Unable to find Form Command Label: " + descRef);
        problem.setSolutionHint("Check the DescriptionReference"); //$NON-NLS-1$
        m_problems.add(problem);
    }


    /**
     * The index ties the problem to a row of the text-field list so that it can be cleared per
     * row.
     */
    private void createTextFieldProblem(int index, String descRef)
    {
        Problem problem = new Problem(ProblemOrigin.TextField);
        problem.setProblemIndex(index);
        problem.setProblemText("Unable to find TextField: " + descRef);
        problem.setSolutionHint("Check the Field Name"); //$NON-NLS-1$
        m_problems.add(problem);
    }


    /**
     * Both the lookup failures and the wrong-type failures of validateSatelliteSession share this
     * hint about the session type.
     */
    private void createSatelliteProblem(int index, String problemText)
    {
        Problem problem = new Problem(ProblemOrigin.SatSession);
        problem.setProblemIndex(index);
        problem.setProblemText(problemText);
        problem.setSolutionHint("Check the Session Type"); //$NON-NLS-1$
        m_problems.add(problem);
    }

    /**
     * The row argument is not used. Only the command's question is checked, through
     * validateQuestion.
     */
    public void validateFormCommand(FormCommand formCommand, int row)
    {
        validateQuestion(formCommand.getQuestion().name);
    }

    /**
     * Returns null when no module is attached, instead of calling the superclass check.
     */
    @Override
    public String validateModuleRelationship(ModuleRelationship modRel, int row)
    {
        String desc = null;
        if(null != m_controller.getDR_Module())
            desc = super.validateModuleRelationship(modRel, row);
        return desc;
    }

    /**
     * This clears ModuleRel problems before running the duplicate check on the module, so it also
     * removes any problems left by validateModuleRelationships.
     */
    public void validateDuplicateModuleRelationships()
    {
        removeProblems( ProblemOrigin.ModuleRel );
        if(null != m_controller.DR_Module)
            validateDuplicate(m_controller.DR_Module);
    }

    /**
     * No problems are cleared here, so the duplicate and self-link results are added to whatever
     * SatSession problems are already present.
     */
    public void validateDuplicateSatelliteSessions()
    {
        if(null != m_controller.ControllerSatelliteRelationship)
            validateDuplicate(m_controller.ControllerSatelliteRelationship);
    }

    /**
     * For each entry, in list order, this runs a duplicate check and a self-link check, using the
     * entry's position as the problem index.
     */
    @SuppressWarnings("unchecked")
    protected void validateDuplicate(List<ControllerSatelliteRelationship> satRelations)
    {
        if(null != satRelations)
        {
            // The list is scanned once per entry, so the work grows with the square of the list
            // size.
            Iterator it = satRelations.listIterator();
            int index = 0;
            while ( it.hasNext() )
            {
                ControllerSatelliteRelationship satRel = (ControllerSatelliteRelationship) it.next();
                validateDuplicateSatelliteSession(satRelations, index, satRel.getName());
                validateIsEqualToOwn(m_controller.name, index, satRel.getName());
                index++;
            }
        }
    }

    /**
     * The count includes the entry itself, so a count above one means at least one other entry has
     * the same name, ignoring case. For [A, b, a], index 0 counts A and a, giving 2, so it is
     * reported, and index 2 is reported too.
     */
    @SuppressWarnings("unchecked")
    protected void validateDuplicateSatelliteSession(List<ControllerSatelliteRelationship> satRel, int index,  String sessionName)
    {
        int counter = 0;
        Iterator it = satRel.listIterator();
        // Counting stops at 2, because that is enough to prove a duplicate.
        while ( it.hasNext() && counter < 2)
        {
            ControllerSatelliteRelationship modRel = (ControllerSatelliteRelationship) it.next();
            if (modRel.getName().equalsIgnoreCase(sessionName))
                counter++;
        }

        if(counter > 1)
        {
            Problem problem = new Problem(ProblemOrigin.SatSession);
            problem.setProblemIndex(index);
            problem.setProblemText("Duplicate satellite session " + sessionName); //$NON-NLS-1$
            problem.setSolutionHint("Check satellite sessions of this session."); //$NON-NLS-1$
            m_problems.add(problem);
        }
    }

    protected void validateIsEqualToOwn(String sessionName, int index, String satSessionName)
    {
        // Only the session's own name is trimmed here. A satellite name with surrounding spaces
        // does not match it.
        if(sessionName.trim().equalsIgnoreCase(satSessionName))
        {
            Problem problem = new Problem(ProblemOrigin.SatSession);
            problem.setProblemIndex(index);
            problem.setProblemText("Satellite session " + satSessionName + " cannot be linked to istelf"); //$NON-NLS-1$ //$NON-NLS-2$
            problem.setSolutionHint("Check satellite sessions of this module."); //$NON-NLS-1$
            m_problems.add(problem);
        }
    }


    public void validateDuplicateTextFields()
    {
        removeProblems(ProblemOrigin.TextField);
        if(null != m_controller.getTextFields())
        {
        }
    }

    /**
     * Each of these three lookups delegates to validateComponentExists with its own component type
     * and ProblemOrigin, so its problems can be cleared separately. None of them clears problems
     * first.
     */
    public String validateSession(String sessionName)
    {
        return validateComponentExists(sessionName, FourglStudioFileExtensions.ComponentFileType.Session, ProblemOrigin.SessionName, null);
    }

    public String validateMenu(String menuName)
    {
        return validateComponentExists(menuName, FourglStudioFileExtensions.ComponentFileType.Menu, ProblemOrigin.MenuName, null);
    }

    /**
     * This checks a synchronized dialog as a Session component, but records problems under
     * SyncSession rather than SessionName.
     */
    public String validateSyncDialog(String sessionName)
    {
        return validateComponentExists(sessionName, FourglStudioFileExtensions.ComponentFileType.Session, ProblemOrigin.SyncSession, null);
    }

    public void createTableNotExistProblem()
    {
        Problem problem = new Problem(ProblemOrigin.TableName);
        problem.setProblemText("Unable to find Main Table");
        problem.setSolutionHint("Check the Sessions' Main Table name.");
        m_problems.add(problem);
    }


}
