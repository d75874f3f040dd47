/*
 * Declares one boolean query deciding whether a launch continues with dirty files.
 */
package com.calravio.fourglstudio.core.debug;

public interface IDebugStatusHandler {
    public boolean continueLaunchWithDirtyFiles();
}
