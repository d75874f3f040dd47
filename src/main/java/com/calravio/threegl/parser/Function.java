package com.calravio.threegl.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * A function found by the <code>ThreeglReductor</code>. Offsets are offsets
 * of the reductor (-1 when absent), sizes are numbers of its tokens.
 */

public class Function
{
	int mName = -1;
	int mArgumentsOffset = -1;
	int mArgumentsSize;
	int mBodyOffset = -1;
	int mBodySize;
	private final List<Function> mChildren = new ArrayList<Function>();

	/**
	 * @return the offset of the function name
	 */
	public int GetName()
	{
		return mName;
	}

	/**
	 * @return the offset of the opening parenthesis of the arguments
	 */
	public int GetArgumentsOffset()
	{
		return mArgumentsOffset;
	}

	/**
	 * @return the number of tokens of the arguments, parentheses included
	 */
	public int GetArgumentsSize()
	{
		return mArgumentsSize;
	}

	/**
	 * @return the offset of the opening curly bracket of the body
	 */
	public int GetBodyOffset()
	{
		return mBodyOffset;
	}

	/**
	 * @return the number of tokens of the body, curly brackets included
	 */
	public int GetBodySize()
	{
		return mBodySize;
	}

	/**
	 * @return the nested functions (3GL and 4GL have none)
	 */
	public Iterable<Function> GetChildren()
	{
		return mChildren;
	}
}
