package com.calravio.fourglstudio.ui.script;

import com.calravio.fourglstudio.core.ast.model.FourglFunction;
import com.calravio.fourglstudio.core.ast.model.ParserASTModel;
import com.calravio.fourglstudio.core.scanner.FourglParser;
import com.calravio.fourglstudio.core.scanner.Partition;
import com.calravio.fourglstudio.core.scanner.Scanner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;

//This class handles the getting of all external function names in sorted order

/**
 * Handles the getting of external Function Names - sorted 
 **/

public class ScriptEditorFunctions {

	/**
	 * Shared by every caller: each call replaces model and refills the two fields below.
	 */
	private static ParserASTModel model = null;
  private static ArrayList<String> allFunctions = new ArrayList<String>();
  private static String[] allFunctionsSorted = null;

	 /**
	 * This method gets  all "EXTERNAL" functions
	 * in the Function Section of the given script source.
	 * The source is scanned and parsed into a model
	 * in order to make the string array.
	 * 
	 **/
		public static String[] getAllExtFunctionsSorted(String aSource, int sourceType){
        model = new ParserASTModel();
        Scanner mScanner = new Scanner();
        // get the partitioning info
        Partition mPartition = mScanner.getPartitioning(aSource);
        // invoke the parser
        FourglParser parser = new FourglParser(mPartition);
        // build model ...
        model.build(parser, sourceType);
	      return retrieveExtFunctionsSorted(model); 
		} 
		
		/**
		 * Uses a model the caller has already built, so no scanning or parsing is done here.
		 */
		public static String[] getAllExtFunctionsSorted(ParserASTModel aModel){
			return retrieveExtFunctionsSorted(aModel); 
		} 
		
			/**
		* This method is responsible for retrieving all "external" functions from the ParserAstModel and
		* storing it in a String Array.
	 	*/
	
	private static String[] retrieveExtFunctionsSorted(ParserASTModel aModel){
    // The list is reused between calls. It is emptied and its capacity dropped before filling, so
    // no names from an earlier call remain.
    allFunctions.clear();
    allFunctions.trimToSize();
	  // Every element of getFunctions() must be a FourglFunction, or the cast below throws
	  // ClassCastException.
	  Iterator it = aModel.getFunctions().iterator();
    while (it.hasNext()) {
      FourglFunction lFunction = (FourglFunction)it.next();
      if (lFunction.isExternalFunction()){
        //this is a external Function                                            
        allFunctions.add(lFunction.getName());
      }
    }
    allFunctionsSorted = new String[allFunctions.size()];
    allFunctionsSorted = allFunctions.toArray(allFunctionsSorted);
  
    // Names equal ignoring case compare as 0. Otherwise the case-sensitive compareTo decides,
    // reduced to -1 or 1. For example, with "Beta" and "alpha", 'B' (66) is less than 'a' (97), so
    // Beta sorts first.
    Arrays.sort(allFunctionsSorted, new Comparator<String>(){
                     public int compare(String arg1, String arg2){
                     String compareA = "";
				             String compareB = "";
				             compareA = arg1;
                     compareB = arg2;
				             if (compareA.equalsIgnoreCase(compareB)) {
				               return 0;
				               }else {
                       int result = compareA.compareTo(compareB);
                       return (result < 1 ? -1 : 1);
                       }
                    } 
             }); 
    return allFunctionsSorted;        
		} 
		 
	} //end of class
