/*
 * Each test builds a DeliveryFixture under its own name, opens the delivery activity and fetches a
 * solution file into it. It edits and saves the solution through DR_Solution and runs an
 * incremental build. It then reads the solution record from the fixture's store to see what
 * reached the server, and the file's markers to see what the builder reported. The fixture turns
 * autobuild off, so the explicit build is the one that pushes.
 */
package com.calravio.projectserver.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calravio.projectserver.ui.internal.Component;
import com.calravio.projectserver.ui.internal.DR_Solution;
import com.calravio.projectserver.ui.pmc.DeliveryFixture;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.junit.After;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * The delivery builder pushes a saved solution (*.pmc) to the server with the method its change
 * history decides, and refreshes the file from the server; a solution with validation errors is
 * not pushed.
 */
public class DeliveryProjectBuilderTest
{
	/**
	 * Assigned inside each test, so it stays null when the fixture constructor throws.
	 */
	private DeliveryFixture m_fixture;

	@After
	public void dispose() throws Exception
	{
		// Skips cleanup when the fixture was never created.
		if (m_fixture != null)
			m_fixture.dispose();
	}

	@Test
	public void aSavedChangeIsPushedAndTheFileRefreshedFromTheServer() throws Exception
	{
		m_fixture = new DeliveryFixture("DlvBld");
		IProject project = m_fixture.open();
		IFile file = m_fixture.solution("dlvbld01", "progress");
		DR_Solution solution = new DR_Solution(file);
		solution.setDescription("Changed");
		solution.setPreInstallationInstruction("Stop the server");
		solution.save();
		// Autobuild is off while the fixture lives, so only this call runs the delivery builder.
		project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);

		Element stored = m_fixture.solution("dlvbld01");
		assertEquals("Changed", stored.getElementsByTagName("description").item(0).getTextContent());
		DR_Solution refreshed = new DR_Solution(file);
		// An empty change history shows the file was reread from the server after the push instead
		// of keeping the local edit record, while the pre-installation instruction survived the
		// round trip.
		assertTrue(refreshed.getChangeHistory().isEmpty());
		assertEquals("Stop the server", refreshed.getPreInstallationInstruction());
		// A successful push leaves no builder problem marker on the file.
		assertEquals(0, file.findMarkers(DeliveryProjectBuilder.PROBLEM_ID, false, IResource.DEPTH_ZERO).length);
	}

	@Test
	public void aRenamedComponentIsDeletedAndTheNewOneCreated() throws Exception
	{
		m_fixture = new DeliveryFixture("DlvKey");
		IProject project = m_fixture.open();
		IFile file = m_fixture.solution("dlvkey01", "progress");
		DR_Solution solution = new DR_Solution(file);
		Component component = solution.getComponent().get(0);
		component.setName("tcdlvkey002");
		// Renaming the component changes its key, so the history marks it createOrChange and
		// records the old one as its one deleted object.
		assertEquals("createOrChange", solution.getChangeHistory().getChangeTypeForObject(component));
		assertEquals(1, solution.getChangeHistory().getDeletedObjects().size());
		solution.save();
		project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);

		Element stored = m_fixture.solution("dlvkey01");
		// Exactly one Component remains on the server: the old name was deleted and the new one
		// created.
		assertEquals(1, stored.getElementsByTagName("Component").getLength());
		assertEquals("tcdlvkey002", ((Element) stored.getElementsByTagName("Component").item(0)).getElementsByTagName("name").item(0).getTextContent());
	}

	@Test
	public void aSolutionWithValidationErrorsIsNotPushed() throws Exception
	{
		m_fixture = new DeliveryFixture("DlvInv");
		IProject project = m_fixture.open();
		IFile file = m_fixture.solution("dlvinv01", "progress");
		DR_Solution solution = new DR_Solution(file);
		solution.setDescription("Not pushed");
		solution.save();
		// The validation marker is set after the save and before the build, so the builder sees it
		// and skips the push.
		IMarker validation = file.createMarker(IProjectServerConstants.VALIDATION_MARKER_ID);
		validation.setAttribute(IProjectServerConstants.MARKER_ATTR_PROBLEM, "Component 'x' not found");
		project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);

		// The stored description is still the one solutionRecord wrote, so "Not pushed" never
		// reached the server.
		assertEquals("Solution dlvinv01", m_fixture.solution("dlvinv01").getElementsByTagName("description").item(0).getTextContent());
		IMarker[] problems = file.findMarkers(DeliveryProjectBuilder.PROBLEM_ID, false, IResource.DEPTH_ZERO);
		assertEquals(1, problems.length);
		// The builder's single problem marker carries the validation marker's problem text in its
		// message.
		assertTrue(problems[0].getAttribute(IMarker.MESSAGE, "").contains("Component 'x' not found"));
	}
}
