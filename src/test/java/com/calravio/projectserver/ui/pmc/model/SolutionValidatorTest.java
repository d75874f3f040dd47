/*
 * Checks the two things a solution's correctness rests on: SolutionValidator's lookups on the
 * development environment, and the ChangeHistory that decides what a saved solution sends. The
 * first two tests wrap a fixture's solution file in a DR_Solution and change its rows. The first
 * then validates through the fixture's admin connection point and reads problems grouped by
 * origin. The second renders the history into a DOM. The third drives ChangeHistory directly with
 * key fields, so it needs no fixture.
 */
package com.calravio.projectserver.ui.pmc.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;
import com.calravio.projectserver.ChangeHistory;
import com.calravio.projectserver.ui.internal.Component;
import com.calravio.projectserver.ui.internal.DR_Solution;
import com.calravio.projectserver.ui.internal.Dependency;
import com.calravio.projectserver.ui.internal.PostDependency;
import com.calravio.projectserver.ui.pmc.DeliveryFixture;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.w3c.dom.Document;

/**
 * The rules a solution rests on: the validator finds the components, releases and solutions it
 * names on the development environment; the change history sends only what was changed.
 */
public class SolutionValidatorTest
{
	/**
	 * Only set by the tests that open a fixture; it stays null in the pure history test, hence the
	 * null check in dispose.
	 */
	private DeliveryFixture m_fixture;

	@After
	public void dispose() throws Exception
	{
		if (m_fixture != null)
			m_fixture.dispose();
	}

	@Test
	public void unknownComponentsReleasesAndSolutionsAreProblemsOfTheirRows() throws Exception
	{
		m_fixture = new DeliveryFixture("DlvVal");
		m_fixture.open();
		DR_Solution solution = new DR_Solution(m_fixture.solution("dlvval01", "progress"));
		Component unknown = solution.addComponent();
		unknown.setComponentType("sess");
		unknown.setName("tczz999");
		// This first dependency names the solution with no release, and no problem is expected for
		// it; only row 1, which adds release X99, is expected to fail both its VRC and its
		// solution lookup.
		solution.addDependency().setRelatedSolution("dlvval01");
		Dependency otherRelease = solution.addDependency();
		otherRelease.setRelatedSolution("dlvval01");
		otherRelease.setRelatedBaseVRC("X99");
		PostDependency post = solution.addPostDependency();
		post.setPostSolution("nosuch");

		SolutionValidator validator = new SolutionValidator(solution);
		// The releases a related VRC is checked against; X99 is in neither list, which gives
		// "Related VRC not found".
		validator.setApplicationReleases(List.of("B61", "B61a"));
		validator.setDevelopmentEnvironmentConnectionPoint(m_fixture.m_admin);
		validator.validate();

		// The number before each text is the row within its own table: component row 1, dependency
		// row 1 and post-dependency row 0.
		assertEquals(List.of("1 Component 'tczz999' not found"), texts(validator.getProblems(ProblemOrigin.DeliveryComponentName)));
		assertEquals(List.of("1 Related VRC not found"), texts(validator.getProblems(ProblemOrigin.DependencyVRC)));
		assertEquals(List.of("1 Solution 'dlvval01' not found"), texts(validator.getProblems(ProblemOrigin.DependencySolution)));
		assertEquals(List.of("0 Solution 'nosuch' not found"), texts(validator.getProblems(ProblemOrigin.PostDependencySolution)));
		assertTrue(validator.hasErrors());
	}

	@Test
	public void aComponentAddedAndRemovedBeforeSavingIsNotSent() throws Exception
	{
		m_fixture = new DeliveryFixture("DlvHis");
		m_fixture.open();
		DR_Solution solution = new DR_Solution(m_fixture.solution("dlvhis01", "progress"));
		Component added = solution.addComponent();
		added.setComponentType("sess");
		added.setName("tcdlvhis002");
		// A component added and removed within one edit should cancel out and leave nothing to
		// send.
		solution.removeComponent(added);
		// Removing a row the file already held is a real deletion.
		solution.removeComponent(solution.getComponent().get(0));

		// With the history passed in, only changed rows become elements, each carrying an
		// actionType, so exactly one Component element, a delete, is expected.
		Document saved = solution.createDOM(solution.getChangeHistory());
		assertEquals(1, saved.getElementsByTagName("Component").getLength());
		assertEquals("delete", ((org.w3c.dom.Element) saved.getElementsByTagName("Component").item(0)).getAttribute("actionType"));
	}

	@Test
	public void settingAKeyFieldBackUndoesTheDeletionOfTheOriginal()
	{
		ChangeHistory history = new ChangeHistory();
		// With key fields declared, changing name counts as deleting the object under its old key.
		history.addKeyFieldsForObject(Component.class, List.of("componentType", "name"));
		Component component = new Component();
		component.componentType = "sess";
		component.name = "tcabc001";
		component.name = "tcabc002";
		// The old value tcabc001 is given, so (sess, tcabc001) is recorded as deleted and the
		// count becomes 1.
		history.addChange(component, "change", "name", "tcabc001");
		assertEquals(1, history.getDeletedObjects().size());
		component.name = "tcabc001";
		// Changing name back to tcabc001 should cancel that deletion, so no deleted object may
		// still carry tcabc001.
		history.addChange(component, "change", "name", "tcabc002");
		for (Object deleted : history.getDeletedObjects())
			assertTrue(!((Component) deleted).name.equals("tcabc001"));
	}

	/**
	 * Joins each problem's index and text, so comparing lists checks the order, the row and the
	 * message together.
	 */
	private static List<String> texts(List<Problem> p_problems)
	{
		List<String> texts = new ArrayList<String>();
		for (Problem problem : p_problems)
			texts.add(problem.getProblemIndex() + " " + problem.getProblemText());
		return texts;
	}
}
