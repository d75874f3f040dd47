/*
 * Copies the functions that a parsed ThreeglReductor found into its own list; GetFunctions stays
 * empty until TraverseTree runs after the reductor's Parse.
 */
package com.calravio.threegl.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the functions of a parsed <code>ThreeglReductor</code>.
 */

public class FunctionFinder
{
	private final ThreeglReductor mThreeglReductor;
	private final List<Function> mFunctions = new ArrayList<Function>();

	public FunctionFinder(ThreeglReductor aThreeglReductor)
	{
		mThreeglReductor = aThreeglReductor;
	}

	public void TraverseTree()
	{
		// Clearing first keeps repeated traversals from listing a function twice.
		mFunctions.clear();
		mFunctions.addAll(mThreeglReductor.mFunctions);
	}

	public Iterable<Function> GetFunctions()
	{
		return mFunctions;
	}
}
