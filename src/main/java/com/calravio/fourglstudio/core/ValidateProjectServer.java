/*
 * Checks the versions reported by the project server. validateVersion gets a response from
 * ProjectVersion and copies the erplnToolsVersion and fourglStudioVersion text into a
 * FourglStudioVersion labelled "Project Server". It then validates that object and sets the
 * plugin's project-version-checked flag. It returns null if the flag was already set, or if the
 * response has no data document; in that case the flag stays clear and a later call tries again.
 */
package com.calravio.fourglstudio.core;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.core.bseruntime.proxies.FourglStudioVersion;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ValidateProjectServer {
    public static FourglStudioVersion validateVersion() {
       if (FourglstudioCorePlugin.isProjectVersionChecked()) return null;
       FourglStudioVersion fglVersion = new FourglStudioVersion();
       
       ProjectVersion gVersion = new ProjectVersion();
       ResponseMessage responseMessage = gVersion.execute();
       Document dVersion = responseMessage.getResponseMessageDataAreaAsDocument();
       fglVersion.setCurrentErpLnEnvironment("Project Server");
       
       
       
       if(null != dVersion) {
           Node nToolsVersion = null;
           Node nFourglVersion = null;
           
           // item(0) returns null when a tag is absent, so each value is set only if its element
           // exists, and only the first match is read.
           nToolsVersion = dVersion.getElementsByTagName("erplnToolsVersion").item(0);
           nFourglVersion = dVersion.getElementsByTagName("fourglStudioVersion").item(0);

           if (null != nToolsVersion){
               String erpLnToolsVersion = nToolsVersion.getFirstChild().getNodeValue();
               fglVersion.setCurrentErpLnToolsVersion(erpLnToolsVersion);
           }                            
           if (null != nFourglVersion){
              String fourglStudioVersion = nFourglVersion.getFirstChild().getNodeValue();
              fglVersion.setRequiredFourglStudioVersion(fourglStudioVersion);
          }
           
           if (null != fglVersion) {
               fglVersion.validateVersionInformation(); 
           }
           FourglstudioCorePlugin.setProjectVersionChecked(true);
           return fglVersion;
       }
       return null;
    }  

}
