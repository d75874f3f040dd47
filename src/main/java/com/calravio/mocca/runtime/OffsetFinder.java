package com.calravio.mocca.runtime;

import com.calravio.fourglstudio.core.scanner.IOffsetCollector;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the tree walkers that hand offsets to collectors: an offset
 * collector added gets the offset of the next token found.
 */

public class OffsetFinder
{
	/**
	 * Offset of the token found last, -1 before the first one.
	 */
	protected int mLatestOffset = -1;

	private final List<IOffsetCollector> mOffsetCollectors = new ArrayList<IOffsetCollector>();

	public void AddOffsetCollector(IOffsetCollector aOffsetCollector)
	{
		mOffsetCollectors.add(aOffsetCollector);
	}

	/**
	 * Notes a token found: the waiting collectors get its offset.
	 */
	protected void FoundOffset(int aOffset)
	{
		for (IOffsetCollector lOffsetCollector : mOffsetCollectors) {
			lOffsetCollector.SetOffset(aOffset);
		}
		mOffsetCollectors.clear();
		mLatestOffset = aOffset;
	}
}
