package com.infor.erpln.jca.bdeclient;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The filter expressions the callers build: SQL wildcards in Like (BaanSCMConnector turns * and ?
 * into % and _) and and/or with a null operand (ValidateController starts from a null expression).
 */
public class BdeFilterTest
{
	private static final Map<String, List<String>> RECORD = Map.of("name", List.of("tcmcs0100"), "windowType", List.of("2"));

	private static boolean matches(BdeFilter.Expression p_expression)
	{
		// Attributes the record lacks give a single empty value.
		return p_expression.matches(a -> RECORD.getOrDefault(a, List.of("")));
	}

	@Test
	public void likeTakesPercentForAnyTextAndUnderscoreForOneCharacter()
	{
		BdeFilter filter = new BdeFilter();
		// "tc%01_0" matches "tcmcs0100" as tc, mcs, 01, 0, 0; "tc_01%" needs 01 right after one
		// character; "." is no wildcard.
		assertTrue(matches(filter.createComparisonLike("name", "tc%01_0")));
		assertFalse(matches(filter.createComparisonLike("name", "tc_01%")));
		assertFalse(matches(filter.createComparisonLike("name", "tcmcs.100")));
	}

	@Test
	public void aNullOperandOfAndOrIsLeftOut()
	{
		BdeFilter filter = new BdeFilter();
		BdeFilter.Expression windowType = new BdeFilter().createComparisonEqual("windowType", "3");
		// The record's windowType is 2, so with the null operand left out both give false.
		assertFalse(matches(filter.createLogicalAnd(null, windowType)));
		assertFalse(matches(filter.createLogicalOr(null, windowType)));
		assertTrue(matches(filter.createLogicalOr(windowType, filter.createComparisonEqual("windowType", "2"))));
	}
}
