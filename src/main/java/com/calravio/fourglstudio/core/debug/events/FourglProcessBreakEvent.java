/*
 * Turns a break reported by the backend into an Eclipse suspend or resume on the matching debug
 * target. handleEvent checks one cause after another and acts on the first that matches: target
 * startup, stepping, a watchpoint hit, a line breakpoint at the reported file and line, a pending
 * user suspend, and otherwise an unspecified suspend. The watchpoint hit applies only when a
 * trace-hit event was passed to the constructor. With no debug target the process is simply
 * resumed. Any exception while handling terminates the target, or the process when there is no
 * target.
 */
package com.calravio.fourglstudio.core.debug.events;

import com.calravio.fourglstudio.core.debug.FourglSourceLocator;
import com.calravio.fourglstudio.core.debug.breakpoints.AbstractFourglLineBreakpoint;
import com.calravio.fourglstudio.core.debug.model.FourglDebugTarget;
import com.calravio.fourglstudio.core.debug.model.IFourglThread;
import com.calravio.fourglstudio.proxy.debug.events.IDebugEvent;
import com.calravio.fourglstudio.proxy.debug.events.ProcessBreakEvent;

import org.eclipse.core.resources.IFile;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.model.ILineBreakpoint;

/**
 * A 4GL Break Debug Event.
 */

public class FourglProcessBreakEvent extends AbstractFourglDebugEvent {

    /**
     * Set only by the two-argument constructor; when non-null, this break counts as a watchpoint
     * hit, and its watchpoint is handed to the target.
     */
    private AbstractFourglTraceHitEvent traceHitEvent = null;

    public FourglProcessBreakEvent(IDebugEvent debugEvent) {
        super(debugEvent);
    }

    public FourglProcessBreakEvent(IDebugEvent debugEvent, AbstractFourglTraceHitEvent traceHitEvent) {
        super(debugEvent);
        this.traceHitEvent = traceHitEvent;
    }

    /**
     * Returns whether this break event was caused by a step operation.
     */
    private boolean suspendCausedByStepping() {
        // getThread yields null when the target has no threads or reading them throws, so stepping
        // is detected only on a first thread that reports it.
        if (getThread() != null && getThread().isStepping()) {
            return true;
        }

        return false;
    }

    private void handleSuspendCausedByStepping() {
        // Only the first thread is updated, and unlike the other causes, no suspended call is made
        // on the target here.
        getThread().setStepping(false, true);
    }

    /**
     * Returns whether this break event was caused on an existing line breakpoint.
     */
    private boolean suspendCausedByBreakpoint() {
        FourglSourceLocator _locator = new FourglSourceLocator();
        // A result other than an IFile, including null, counts as no breakpoint.
        Object _locatedObject = _locator.getSourceElement(getDebugTarget(), getFileName());
        if (_locatedObject instanceof IFile) {
            IFile _file = (IFile) _locatedObject;
            AbstractFourglLineBreakpoint _lineBreakpoint = new AbstractFourglLineBreakpoint();
            // The line arrives as text; Integer.valueOf throws on null or non-numeric input, and
            // handleEvent's catch then terminates the target.
            ILineBreakpoint[] _lineBreakpoints = _lineBreakpoint.getBreakpoints(_file, Integer
                    .valueOf(getLineNumber()).intValue());
            // One or more breakpoints on the line is enough; which one matched is not passed on.
            if (_lineBreakpoints != null && _lineBreakpoints.length > 0) {
                return true;
            }
        }

        return false;
    }

    private void handleSuspendCausedByBreakpoint() {
        getDebugTarget().suspended(DebugEvent.BREAKPOINT);
    }

    /**
     * Returns whether this break event was caused by a user suspend request.
     */
    private boolean suspendCausedByUser() {
        if (getDebugTarget().isSuspendInProgress()) {
            return true;
        }
        return false;
    }

    private void handleSuspendCausedByUser() {
        getDebugTarget().suspended(DebugEvent.CLIENT_REQUEST);
    }

    private void handleSuspendCauseByUnknownEvent() {
        getDebugTarget().suspended(DebugEvent.UNSPECIFIED);
    }

    /**
     * Returns whether this break event was caused on an existing watchpoint.
     */
    private boolean suspendCausedByWatchpoint() {
        if (traceHitEvent != null) {
            return true;
        }
        return false;
    }

    /**
     * The cast to the concrete target reaches the overload that also receives the watchpoint.
     */
    private void handleSuspendCausedByWatchpoint() {
        ((FourglDebugTarget) getDebugTarget()).suspended(DebugEvent.BREAKPOINT, traceHitEvent.getWatchpoint());
    }

    public void handleEvent() {
        try {
            // Without a target there is nothing to suspend, so the process is told to continue.
            if (getDebugTarget() == null) {
                getProcess().resume();
                return;
            }

            // On the first break after launch the target is marked started and stays stopped only
            // on a breakpointed line; otherwise it resumes. The stepping, watchpoint and user
            // checks are skipped here.
            if(getDebugTarget().isStarting()) {
                getDebugTarget().started();

                if (suspendCausedByBreakpoint()) {
                    handleSuspendCausedByBreakpoint();
                }
                else {
                    getDebugTarget().resume();
                }
                return;
            }

            // Stepping is tested first, so a step that lands on a breakpointed line ends as a
            // step, not as a breakpoint hit.
            if (suspendCausedByStepping()) {
                handleSuspendCausedByStepping();
                return;
            }

            // watchpoints are checked before line breakpoints
            if (suspendCausedByWatchpoint()) {
                handleSuspendCausedByWatchpoint();
                return;
            }

            if (suspendCausedByBreakpoint()) {
                handleSuspendCausedByBreakpoint();
                return;
            }

            // A user request is consulted only when no step, watchpoint or breakpoint explains the
            // break.
            if (suspendCausedByUser()) {
                handleSuspendCausedByUser();
                return;
            }

            handleSuspendCauseByUnknownEvent();

        } catch (Exception e) {
            try {
                // the event could not be handled, so terminate the target or process
                if (getDebugTarget() == null) {
                    getProcess().terminate();
                    return;
                }

                getDebugTarget().terminate();
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Returns the first thread of the debug target, or null if there is none.
     */
    private IFourglThread getThread() {
        try {
            // An empty thread array or a null target throws here; both are caught and reported as
            // null.
            return (IFourglThread) getDebugTarget().getThreads()[0];
        } catch (Exception e) {
        }
        return null;
    }

    private String getFileName() {
        // The cast assumes the wrapped event is a ProcessBreakEvent.
        ProcessBreakEvent _process = (ProcessBreakEvent) getDebugEvent();
        if (_process != null) {
            return _process.getFileName();
        }
        return null;
    }

    private String getLineNumber() {
        ProcessBreakEvent _process = (ProcessBreakEvent) getDebugEvent();
        if (_process != null) {
            return _process.getLineNumber();
        }
        return null;
    }
}
