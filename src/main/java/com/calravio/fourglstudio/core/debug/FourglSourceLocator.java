package com.calravio.fourglstudio.core.debug;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.core.bseruntime.IDebugRuntime;
import com.calravio.fourglstudio.core.debug.model.FourglDebugTarget;
import com.calravio.fourglstudio.core.debug.model.FourglProcess;
import com.calravio.fourglstudio.core.debug.model.IFourglDebugTarget;
import com.calravio.fourglstudio.core.debug.model.IFourglStackFrame;
import com.calravio.fourglstudio.core.tde.TDEContainer;
import com.calravio.fourglstudio.proxy.debug.response.GetSourceInfoResponse;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.resource.TDEResource;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.IPersistableSourceLocator;
import org.eclipse.debug.core.model.IStackFrame;

/**
 * this class maps a stackframe to a source element (workspace file) by means of
 * a 'source locator'. The stackframe's source name is resolved to a component
 * by asking the debug runtime for its source info.
 * 
 */
public class FourglSourceLocator implements IPersistableSourceLocator {
    /**
     * Constructor
     */
    public FourglSourceLocator() {
        super();
    }

    /**
     * Returns the source object for the given source name. The returned object
     * is either a workspace resource (implementing IResource), a
     * FourglSourceNotFoundInStackframe describing the component whose source
     * could not be found, or null.
     * 
     * @param target the debug target the source name belongs to
     * @param sourceName the source name as reported by the debug runtime
     * @return Object - a file, a not-found marker object, or null
     */
    public Object getSourceElement(IFourglDebugTarget target, String sourceName) {
        // Returns a cached location first. Only workspace files are cached, so a not-found result
        // is computed again on every call. The report-script fallback below runs only while the
        // result is still null.
        Object result = null;

        // look up a previously cached location first
        result = target.getSourceLocation(sourceName);

        // execute this logic if source could not be located yet
        if (result == null) {
            // ask the debug runtime for the component's source info
            IDebugRuntime dbgRuntime = target.getDebugRuntime();
            ResponseMessage response;
            try {
                // A CoreException here is swallowed and leaves result null, so the report-script
                // fallback below still gets a chance.
                response = dbgRuntime.getBseSourceInfo( sourceName );    
                
                GetSourceInfoResponse sourceInfo = new GetSourceInfoResponse( response );
                // match this component to the list of components in this project module by means of name and type
                TDEContainer c = TDEContainer.findTDEContainer(target.getProject(), sourceInfo.getComponentType(), sourceInfo.getComponentName());
                
                // if component found, retrieve file
                if (c != null) {
                    // retrieve file location of component source
                    IResource resource = c.getSourceCode().getTDESourceCodeFile().getFile();
                    // check whether source was actually found
                    if (resource != null) {
                        // if so, cache the result so in the future we 
                        // donot have to go through the same process 
                        // (this source file will always be mapped to the same file in 
                        // the workspace
                        ((FourglDebugTarget) target).setSourceLocation(sourceName, resource);
                        // return the file that this source points to
                        result = resource;
                    } else {
                        // The component is known but has no source file, so the frame can show
                        // which component is missing. This object is not cached.
                        FourglSourceNotFoundInStackframe sourceNotFound = new FourglSourceNotFoundInStackframe( target.getProject(), sourceInfo.getComponentName(), sourceInfo.getComponentType() );
                        result = sourceNotFound;
                    }
                } else {
                    // No matching component in the project. A non-null not-found object also skips
                    // the report-script fallback below.
                    FourglSourceNotFoundInStackframe sourceNotFound = new FourglSourceNotFoundInStackframe( target.getProject(), sourceInfo.getComponentName(), sourceInfo.getComponentType() );
                    result = sourceNotFound;
                }
            } catch (CoreException e) {
            }

        }
        
        // if the process is a report, check whether we have a report script and 
        // if so, return that for debugging
        if( result == null ){
            // Assumes the target's process is a FourglProcess; any other process type throws
            // ClassCastException here.
            if( ((FourglProcess)target.getProcess()).isReport() ){
                IProject l_project = target.getProject();
                // Drops the first and last character of the process name, e.g. "Xab123cdY" gives
                // "ab123cd". The name needs at least 7 characters, or a substring call below
                // throws.
                String l_name = ((FourglProcess)target.getProcess()).getProcessName().substring(1);                        
                String componentName = l_name.substring( 0, l_name.length()-1 );
                
                // Builds the path from the component name: "ab123cd" gives folder ab/report/123
                // and file "ab123cd." plus the report debug script extension.
                TDEResource dbgScriptFile = new TDEResource( l_project, new String[]{ componentName.substring(0, 2), "report", componentName.substring( 2, 5 ) }, componentName + "." + FourglStudioFileExtensions.ScriptFileType.ReportDebugScript.getExtension() );
                if( dbgScriptFile.exists() ){
                    IFile l_file = l_project.getFile( dbgScriptFile.filePath() );
                    ((FourglDebugTarget) target).setSourceLocation(sourceName, l_file);
                    result = l_file;
                }
            }
        }
        
        return result;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.debug.core.model.ISourceLocator#getSourceElement(org.eclipse.debug.core.model.IStackFrame)
     */
    public Object getSourceElement(IStackFrame stackFrame) {
        // Besides locating the source, this marks the frame out of sync when its file has an error
        // marker or was changed after launch.
        Object result = null;
        boolean l_dirty = false;
        
        try {
            if (stackFrame != null && stackFrame instanceof IFourglStackFrame) {
                try{
                    String sourceName = stackFrame.getName();
                    // delegate
                    IFourglDebugTarget target = (IFourglDebugTarget) stackFrame.getDebugTarget();
                    result = getSourceElement(target, sourceName);
                    if(result instanceof FourglSourceNotFoundInStackframe){
                        ((FourglSourceNotFoundInStackframe)result).setStackFrame( stackFrame );
                    }
                    
                    if( result instanceof IResource ){
                        IResource l_resource = (IResource) result;
                        // Only markers of this type on the file itself (DEPTH_ZERO), subtypes
                        // included. A marker without a severity reads as 0, which is not counted
                        // as an error.
                        IMarker[] l_markerlist = l_resource.findMarkers( "com.calravio.fourglstudio.core.problem", true, IResource.DEPTH_ZERO );
                        if( l_markerlist.length > 0 ){
                            IMarker l_marker = null;
                            for( int i = 0; i < l_markerlist.length; i++ ){
                                l_marker = l_markerlist[i];
                                if( (l_marker.getAttribute( IMarker.SEVERITY, 0 )) == IMarker.SEVERITY_ERROR ){
                                    l_dirty = true;
                                    break;
                                }
                            }
                        }
                        
                        // A local timestamp newer than the launch time means the file was edited
                        // since the running code was started.
                        if( ((IResource) result).getLocalTimeStamp() > target.getLaunchTime() ){
                            l_dirty = true;
                        }
                        
                        if( l_dirty ){
                            IFourglStackFrame l_fourglStackFrame = (IFourglStackFrame)stackFrame;
                            // Flags the whole object as outdated, not just this frame.
                            target.setObjectOutDated(l_fourglStackFrame.getObjectName());
                            l_fourglStackFrame.setOutOfSync();
                        }                            
                    }
                }catch( Exception e ){
                    // Failures are logged only. The result found before the failure is still
                    // returned.
                    IStatus error = new Status(IStatus.ERROR, "com.calravio.fourglstudio.core", 0, "Get source failed: " + stackFrame.getName() + " line " + stackFrame.getLineNumber(), e);
                    FourglstudioCorePlugin.log(error);                    
                }
                
            }
        } catch (Exception e) {
            // Reached only if logging in the inner catch throws. Building the message calls the
            // frame again, which may throw too, hence the nested fallback.
            try{
                IStatus error = new Status(IStatus.ERROR, "com.calravio.fourglstudio.core", 0, "Get source failed: " + stackFrame.getName() + " line " + stackFrame.getLineNumber(), e);
                FourglstudioCorePlugin.log(error);
            }catch( Exception e2 ){
                IStatus error = new Status(IStatus.ERROR, "com.calravio.fourglstudio.core", 0, "Get source failed: ", e2);
                FourglstudioCorePlugin.log(error);
            }
        }
        
        return result;
    }
    
    public String getMemento() throws CoreException {
        // No state is persisted, so nothing is restored from a memento.
        return null;
    }
    
    public void initializeFromMemento(String memento) throws CoreException {
    }
    
    public void initializeDefaults(ILaunchConfiguration configuration) throws CoreException {
    }
}
