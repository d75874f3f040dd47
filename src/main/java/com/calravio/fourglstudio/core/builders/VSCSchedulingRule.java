/*
 * Provides one shared Eclipse job scheduling rule that conflicts only with itself, so jobs given
 * this rule run one at a time.
 */
package com.calravio.fourglstudio.core.builders;

import org.eclipse.core.runtime.jobs.ISchedulingRule;

/*
 * Scheduling rule that keeps VSC jobs from running concurrently.
 */
public class VSCSchedulingRule implements ISchedulingRule {
	static VSCSchedulingRule m_instance = null;
	
	private VSCSchedulingRule() {
		super();
	}
	
	public static VSCSchedulingRule getInstance() {
		if(m_instance == null) {
			m_instance = new VSCSchedulingRule();
		}
		return m_instance;
	}

	public boolean contains(ISchedulingRule a_rule) {
		return a_rule == this;
	}

	/**
	 * Comparing by identity makes jobs holding this instance wait for each other, while jobs with
	 * any other rule are never blocked by it.
	 */
	public boolean isConflicting(ISchedulingRule a_rule) {
		return a_rule == this;
	}
}
