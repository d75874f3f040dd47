/*
 * Tree leaf that carries a DR_Solution, which SwpProjectProperties builds from a .pmc file and
 * labels with its solution code.
 */
package com.calravio.projectserver.ui.pmc.model;

import com.calravio.projectserver.ui.internal.DR_Solution;
import com.calravio.projectserver.ui.views.SwpTreeObject;

public class SwpSolution extends SwpTreeObject {
    private DR_Solution m_solution;
    public SwpSolution(String name, DR_Solution solution) {
        super(name);
        m_solution = solution;
    }
	public DR_Solution getSolution() {
		return m_solution;
	}
}
