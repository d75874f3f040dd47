package com.calravio.fourglstudio.core.scanner;

import com.calravio.threegl.scanner.ECategory;
import com.calravio.threegl.scanner.IIncluder;
import com.calravio.threegl.scanner.IPatternMatch;
import com.calravio.threegl.scanner.Partitioning;

import java.io.IOException;
import java.io.Reader;

/**
 * The partitioning class represents the partitions scanned according to the
 * definitions in the IPatternScanner class.
 */

public class Partition extends Partitioning {

    /**
     * Constructs the Partitioning for a reader.
     * @param aReader
     * @param aIncluder
     */
    public Partition(Reader aReader, IIncluder aIncluder) {
        super(aReader, aIncluder);
    }

    /**
     * Starts the scanning.
     * @throws IOException
     */
    public void ScanAll() throws IOException {
        super.ScanAll();
    }

    /**
     * These lower-case methods pass indices and offsets straight to the inherited accessors
     * without range checks.
     */
    public int getCount() {
        return super.GetCount();
    }

    public int getOffset(int aIndex) {
        return super.GetOffset(aIndex);
    }

    /**
     * Check if the token for the index aIndex is of category aECategoryType
     * @param aIndex
     * @param aECategoryType
     * @return
     */
    public boolean isECategory(int aIndex, int aECategoryType) {
        IPatternMatch lPatternMatch = super.GetPatternMatch(aIndex);
        ECategory lECategory = lPatternMatch.GetCategory();
        // This compares the enum ordinal, so aECategoryType depends on the declaration order of
        // ECategory. Reordering that enum changes which category an id means.
        if (aECategoryType == lECategory.ordinal()) {
            return true;
        }
        return false;
    }

    /**
     * Get the category id for the given token
     * @param aIndex
     * @return
     */
    public int getECategoryID(int aIndex) {
    	IPatternMatch lPatternMatch = super.GetPatternMatch(aIndex);
        return lPatternMatch.GetCategory().ordinal();
    }

    public String getPatternText(int aIndex) {
    	IPatternMatch lPatternMatch = super.GetPatternMatch(aIndex);
        return lPatternMatch.GetMatchedText();
    }

    public int getPatternId(int aIndex) {
    	IPatternMatch lPatternMatch = super.GetPatternMatch(aIndex);
        return lPatternMatch.GetPatternId();
    }

    /**
     * This is the size reported by the base class GetSize for the token at aIndex.
     */
    public int getTokenLenght(int aIndex) {
        return super.GetSize(aIndex);
    }

    /**
     * This returns the same value as getOffset for the same index.
     */
    public int getTokenOffset(int aIndex) {
        return super.GetOffset(aIndex);
    }

    public int getCumulativeSize() {
        return super.GetCumulativeSize();
    }

    /**
     * This maps a character offset back to a token index using the base class lookup.
     */
    public int findIndex(int aOffset) {
        return super.FindIndex(aOffset);
    }
}
