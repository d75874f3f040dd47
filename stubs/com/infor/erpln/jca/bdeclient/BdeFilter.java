/*
 * Stand-in for the ERP LN connectivity client (com.infor.erpln.jca), which cannot be had:
 * only the members the 4GL Studio code uses, answered by the in-process ERP stand-in.
 */
package com.infor.erpln.jca.bdeclient;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Pattern;

/**
 * A filter for list and show calls: one expression tree of comparisons on attributes,
 * joined by and/or. Expressions are values of their own; one made by any filter may be set
 * on another.
 */
public class BdeFilter
{
	private Expression m_expression;

	/**
	 * A node of a filter expression: a comparison of an attribute with a value, or a
	 * logical and/or of two expressions. Immutable.
	 */
	public static class Expression
	{
		private final String m_operator;
		private final String m_attribute;
		private final String m_value;
		private final Expression m_left;
		private final Expression m_right;

		private Expression(String p_operator, String p_attribute, String p_value, Expression p_left, Expression p_right)
		{
			m_operator = p_operator;
			m_attribute = p_attribute;
			m_value = p_value == null ? "" : p_value;
			m_left = p_left;
			m_right = p_right;
		}

		/**
		 * Adds the attributes this expression compares to the given collection.
		 */
		public void collectAttributes(Collection<String> p_attributes)
		{
			if (m_attribute != null)
				p_attributes.add(m_attribute);
			if (m_left != null)
				m_left.collectAttributes(p_attributes);
			if (m_right != null)
				m_right.collectAttributes(p_attributes);
		}

		/**
		 * Evaluates the expression. A comparison holds when any of the values the function gives
		 * for its attribute satisfies it. A null operand of and/or is left out.
		 */
		public boolean matches(Function<String, List<String>> p_values)
		{
			if (m_attribute == null) {
				if (m_left == null || m_right == null)
					return m_left == null ? (m_right == null || m_right.matches(p_values)) : m_left.matches(p_values);
				if (m_operator.equals("and"))
					return m_left.matches(p_values) && m_right.matches(p_values);
				return m_left.matches(p_values) || m_right.matches(p_values);
			}
			for (String value : p_values.apply(m_attribute)) {
				if (compare(value))
					return true;
			}
			return false;
		}

		private boolean compare(String p_value)
		{
			int c = p_value.compareTo(m_value);
			switch (m_operator) {
			case "=": return c == 0;
			case "<>": return c != 0;
			case ">": return c > 0;
			case ">=": return c >= 0;
			case "<": return c < 0;
			case "<=": return c <= 0;
			default: return toRegex(m_value).matcher(p_value).matches();
			}
		}

		private static Pattern toRegex(String p_like)
		{
			StringBuilder regex = new StringBuilder();
			for (char ch : p_like.toCharArray()) {
				if (ch == '%')
					regex.append(".*");
				else if (ch == '_')
					regex.append('.');
				else
					regex.append(Pattern.quote(String.valueOf(ch)));
			}
			return Pattern.compile(regex.toString(), Pattern.DOTALL);
		}
	}

	public void setExpression(Expression p_expression)
	{
		m_expression = p_expression;
	}

	/**
	 * @return the expression set on this filter, or null
	 */
	public Expression getExpression()
	{
		return m_expression;
	}

	public Expression createComparisonEqual(String p_attribute, String p_value)
	{
		return new Expression("=", p_attribute, p_value, null, null);
	}

	public Expression createComparisonNotEqual(String p_attribute, String p_value)
	{
		return new Expression("<>", p_attribute, p_value, null, null);
	}

	public Expression createComparisonGreater(String p_attribute, String p_value)
	{
		return new Expression(">", p_attribute, p_value, null, null);
	}

	public Expression createComparisonGreaterOrEqual(String p_attribute, String p_value)
	{
		return new Expression(">=", p_attribute, p_value, null, null);
	}

	public Expression createComparisonLess(String p_attribute, String p_value)
	{
		return new Expression("<", p_attribute, p_value, null, null);
	}

	public Expression createComparisonLessOrEqual(String p_attribute, String p_value)
	{
		return new Expression("<=", p_attribute, p_value, null, null);
	}

	/**
	 * @param p_pattern a pattern with the SQL wildcards % (any text) and _ (one character)
	 */
	public Expression createComparisonLike(String p_attribute, String p_pattern)
	{
		return new Expression("like", p_attribute, p_pattern, null, null);
	}

	public Expression createLogicalAnd(Expression p_left, Expression p_right)
	{
		return new Expression("and", null, null, p_left, p_right);
	}

	public Expression createLogicalOr(Expression p_left, Expression p_right)
	{
		return new Expression("or", null, null, p_left, p_right);
	}
}
