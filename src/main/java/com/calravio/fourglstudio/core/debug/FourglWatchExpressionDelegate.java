/*
 * Evaluates a watch expression in the suspended frame that the given debug element resolves to,
 * then reports the outcome to the listener. isValidContext must run first, since it both checks
 * the context and stores the resolved frame in the stackFrame field, which evaluateExpression then
 * reads for the object name, the function name and the debug runtime. The runtime's reply is
 * wrapped in a FourglWatchExpressionResult; when the context is rejected or the runtime call
 * throws CoreException, the listener is still called, with null.
 */
package com.calravio.fourglstudio.core.debug;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.debug.model.IFourglDebugTarget;
import com.calravio.fourglstudio.core.debug.model.IFourglProcess;
import com.calravio.fourglstudio.core.debug.model.IFourglStackFrame;
import com.calravio.fourglstudio.core.debug.model.IFourglThread;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.model.IDebugElement;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IWatchExpressionDelegate;
import org.eclipse.debug.core.model.IWatchExpressionListener;

public class FourglWatchExpressionDelegate implements IWatchExpressionDelegate {
    /**
     * Set only by isValidContext and kept between calls; a later rejected context leaves the old
     * frame in place, but it is not read on that path.
     */
    private IFourglStackFrame stackFrame = null;

    // watch expression evaluator
    public void evaluateExpression(String expression, IDebugElement context, IWatchExpressionListener listener ) {
        // Stays null unless the context passes and the runtime call succeeds.
        FourglWatchExpressionResult result = null;
        
        // check whether context is valid
        if( isValidContext(context) ){
            IFourglStackFrame sf = getStackFrame();
            IFourglDebugTarget dt = (IFourglDebugTarget)sf.getDebugTarget();
            ResponseMessage response;
            try{
                // actual call
                response = dt.getDebugRuntime().watchExpression( sf.getObjectName(), sf.getFunctionName(), expression );
                
                result = new FourglWatchExpressionResult( getStackFrame(), expression, response );
            }catch( CoreException e ){
                result = null;
            }
        }
        
        // return result to listener
        listener.watchEvaluationFinished( result );
    }

    // determine if execution is stopped in a frame and the process ID is known (it should be)
    private boolean isValidContext( IDebugElement context ){
        boolean isValidContext = false;
        
        if( context != null ){
            if( context.getDebugTarget().isSuspended() ){
                // A null or empty process ID rejects the context; getProcessID returns null when
                // the target's process is not an IFourglProcess.
                if( getProcessID( context ) != null && !getProcessID( context ).equals( "" ) ){
                    IFourglStackFrame frame = null;
                    if( context instanceof IFourglStackFrame ){
                        frame = (IFourglStackFrame)context;
                    }
                    // For a thread, its top frame is used; if fetching it throws, frame stays null
                    // and the context is rejected.
                    if( context instanceof IFourglThread ){
                        try{
                            frame = (IFourglStackFrame)((IFourglThread)context).getTopStackFrame();
                        }catch( Exception e ){
                        }
                    }
                    if( frame != null ){
                        setStackFrame( frame );
                        isValidContext = true;
                    }
                }
            }
        }
        
        return isValidContext;
    }

    /**
     * Sets stackFrame.
     * @param stackFrame The stackFrame to set.
     */
    private void setStackFrame(IFourglStackFrame stackFrame) {
        this.stackFrame = stackFrame;
    }

    /**
     * Returns the stackFrame.
     * @return IFourglStackFrame
     */
    private IFourglStackFrame getStackFrame() {
        return this.stackFrame;
    }

    private String getProcessID( IDebugElement context ){
        IProcess process = context.getDebugTarget().getProcess();
        if( process != null && (process instanceof IFourglProcess) ){
            IFourglProcess fourglProcess = (IFourglProcess)process;
            return fourglProcess.getProcessID();
        }else
            return null;
    }
}
