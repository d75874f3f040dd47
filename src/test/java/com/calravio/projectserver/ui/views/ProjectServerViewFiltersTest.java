/*
 * Checks the four view filters through ViewerFilter.select, with a null viewer and, in all but one
 * call, a null parent. The project nodes come from the content provider's populateProjects, fed
 * one document with all projects and one with the projects that have no activities; the task nodes
 * are built straight from a TaskModel. Each test also passes a node of the kind the filter does
 * not judge and expects it to be kept.
 */
package com.calravio.projectserver.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.wizards.TaskModel;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * The four filters of the Project Server view, on the tree the view's content
 * provider builds from the project lists.
 */
public class ProjectServerViewFiltersTest {

	/**
	 * Encodes as UTF-8 and parses, so each document gets its elements the same way a list response
	 * would.
	 */
	private static Document parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	private static String project(String name, String status) {
		return "<SoftwareProject><projectName>" + name + "</projectName><projectStatus>" + status
				+ "</projectStatus><projectDescription>d</projectDescription></SoftwareProject>";
	}

	/** Projects FULL (with activities), EMPTY (in the empty list) and OLD (closed). */
	private static SwpTreeObject[] projects() throws Exception {
		// EMPTY is in both documents; the status case varies on purpose ("active", "Created",
		// "closed").
		Document all = parse("<r>" + project("FULL", "active") + project("EMPTY", "Created") + project("OLD", "closed") + "</r>");
		Document empty = parse("<r>" + project("EMPTY", "Created") + "</r>");
		SwpTreeObject[] nodes = new SwpContentProvider().populateProjects(all, empty).getChildren();
		// The order is asserted so that the tests can pick nodes by index: 0 FULL, 1 EMPTY, 2 OLD.
		assertEquals("FULL", nodes[0].getName());
		assertEquals("EMPTY", nodes[1].getName());
		assertEquals("OLD", nodes[2].getName());
		return nodes;
	}

	/**
	 * Assignees is a comma-delimited list with a comma at each end; "," stands for no assignees.
	 */
	private static SwpTask task(String status, String owner, String assignees) {
		TaskModel model = new TaskModel();
		model.setTaskName("T");
		model.setTaskStatus(status);
		model.setOwner(owner);
		model.setAssignees(assignees);
		return new SwpTask(model);
	}

	@Test
	public void activeProjectsFilterKeepsCreatedAndActiveProjects() throws Exception {
		SwpTreeObject[] nodes = projects();
		ActiveProjectsFilter filter = new ActiveProjectsFilter();
		assertTrue(filter.select(null, null, nodes[0]));
		assertTrue(filter.select(null, null, nodes[1]));
		assertFalse(filter.select(null, null, nodes[2]));
		// A closed activity under the closed project OLD still passes, because this filter judges
		// only projects.
		assertTrue(filter.select(null, nodes[2], task("closed", "x", ",")));
	}

	@Test
	public void activeTasksFilterKeepsCreatedAndOpenedActivities() throws Exception {
		ActiveTasksFilter filter = new ActiveTasksFilter();
		assertTrue(filter.select(null, null, task("created", "x", ",")));
		// "created" and "Opened" both pass despite the different case.
		assertTrue(filter.select(null, null, task("Opened", "x", ",")));
		assertFalse(filter.select(null, null, task("closed", "x", ",")));
		assertTrue(filter.select(null, null, projects()[2]));
	}

	@Test
	public void projectsWithTaskFilterHidesTheProjectsOfTheEmptyList() throws Exception {
		SwpTreeObject[] nodes = projects();
		ProjectsWithTaskFilter filter = new ProjectsWithTaskFilter();
		assertTrue(filter.select(null, null, nodes[0]));
		assertFalse(filter.select(null, null, nodes[1]));
		assertTrue(filter.select(null, null, task("created", "x", ",")));
	}

	@Test
	public void tasksForCurrentUserFilterKeepsActivitiesOwnedByOrAssignedToTheUser() throws Exception {
		String user = ProjectserverPlugin.getCurrentUser();
		TasksForCurrentUserFilter filter = new TasksForCurrentUserFilter();
		// The owner is upper-cased and still matches, so the owner comparison ignores case.
		assertTrue(filter.select(null, null, task("created", user.toUpperCase(), ",")));
		assertTrue(filter.select(null, null, task("created", "someone.else", ",someone.else," + user + ",")));
		assertFalse(filter.select(null, null, task("created", "someone.else", ",someone.else,")));
		assertTrue(filter.select(null, null, projects()[0]));
		// The loading placeholder passes, so the tree keeps its pending row while this filter is
		// on.
		assertTrue(filter.select(null, null, new SwpPhantomNode("Loading...")));
	}
}
