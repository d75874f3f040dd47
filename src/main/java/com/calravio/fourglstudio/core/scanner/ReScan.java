package com.calravio.fourglstudio.core.scanner;

import com.calravio.threegl.scanner.Rescanner;

import java.io.IOException;
import java.io.Reader;

/**
 * The rescanner generates a new Partitioning from a subportion of the source reader.
 * This new scanning is then replacing a portion of the scanning.
  */
public class ReScan extends Rescanner {

	public ReScan(Partition aPartiton) {
		super(aPartiton);
	}

	/**
	 * Each partition built here gets a fresh Includer, so macros are not resolved during a rescan
	 * either.
	 */
	public Partition getPartitioning(Reader aStringReader){
		return new Partition(aStringReader, new Includer());
	}

	public void Rescan(Reader aReader, int aFromIndex, int aToIndex, int aShift) 
	{
		try {
			// An IOException is printed and then swallowed. A failed rescan therefore returns
			// normally, and callers cannot detect the failure.
			super.Rescan(aReader, aFromIndex, aToIndex, aShift);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public int GetRescanIndex(int aOffset) {
		return  super.GetRescanIndex(aOffset);
	}	
}
