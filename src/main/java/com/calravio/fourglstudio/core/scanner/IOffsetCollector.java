package com.calravio.fourglstudio.core.scanner;

/**
 * Receives the offset where an element was found during a scan.
 */
public interface IOffsetCollector
{
    
    //  set the offset where the element has been found.
    public void SetOffset(int aOffset);
}
