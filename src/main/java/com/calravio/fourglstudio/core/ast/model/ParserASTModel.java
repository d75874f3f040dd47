/*
 * Holds the results of parsing one 4GL source: lazily created lists of comment lines, functions,
 * sections, macro bodies, defines, identifiers, literal strings, parenthesis and curly-bracket
 * sections and mark-occurrence positions, plus a fixed root AST node. build drives a parse: it
 * stops the registered listeners, empties every list, runs the parser steps in order, copies the
 * parser's sections into this model, then restarts the listeners. Each list's getter creates it
 * under the model's own lock, while add and clear lock the list itself, and the getters hand out
 * the live list rather than a copy.
 */
package com.calravio.fourglstudio.core.ast.model;

import com.calravio.fourglstudio.core.ast.ASTNode;
import com.calravio.fourglstudio.core.scanner.FourglParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ParserASTModel
{
	private List<IUpdater> mModelListeners = new ArrayList<IUpdater>(1);
	/**
	 * Each list below stays null until its getter or add method first runs; the clear methods skip
	 * a null list, so clearing a model that was never filled leaves them all null.
	 */
	private ArrayList<CommentLine> mCommentLines = null;
	private ArrayList<FourglFunction> mFunctions = null;
	private ArrayList<FourglSection> mSections = null;
	private ArrayList<FourglSection> mMacroBodies = null;
	private ArrayList<FourglSection> mDefines = null;
	private ArrayList<Identifier> mIdentifiers = null;
	private ArrayList<LiteralString> mLiteralStrings = null;
	private ArrayList<FourglSection> mCurlyBracket = null;
	private ArrayList<FourglSection> mParenthesis = null;
	
	private ArrayList<Integer> mListMarkOccurrences = null; 
	
    /**
     * The root node is created with the model and is not reassigned anywhere in this class, so
     * every caller of getRootNode gets the same instance.
     */
    private ASTNode root = new ASTNode("root");

    public ASTNode getRootNode() {
        synchronized (root) {
            return root;
        }
    }    

	public ParserASTModel()
	{
	    super();
	}
	
	/**
	 * Empties each list that already exists but keeps the same list objects, so references
	 * obtained earlier from the getters see the lists go empty; the root node and the listeners
	 * are left as they are.
	 */
	public void clearModel()
	{
		clearCommentLines();
		clearFunctions();
		clearSections();
		clearMacroBodies();
		clearDefines();
		clearIdentifiers();
		clearLiteralStrings();
		clearAllParenthesis();
		clearCurlyBrackets();
		clearMarkOccurrences();
	}
	
	/**
	 * Update 'this' model by running the given parser
	 * 
	 * @param parser
	 * @param aType
	 */
	public void build( FourglParser parser, int aType )
	{
	    // The model is handed to the parser before any parsing step, so those steps run with this
	    // model set on the parser.
	    parser.setParserASTModel(this);
	    
	    // Inform any listener to stop updating
		fireModelPreChanged();
	    
		// Clearing comes after the listeners are stopped and before parsing, so entries from an
		// earlier build do not remain alongside the new ones; if any parser step below throws,
		// fireModelPostChanged is not reached and the listeners stay stopped.
		clearModel();
		
		// Parse the document
		parser.doParse(aType);
		
		// Collection of Functions
		parser.setFunctions();
		
		// Collection of Sections
		setSections(parser);
		
		// Figure out where the partition should start and end
		parser.ScanPartition();
		
		parser = null;
		
		// Inform any listener to start updating
		fireModelPostChanged();
	}
	
	public synchronized void addModelListener(IUpdater listener) 
	{
		// contains uses equals, so adding a listener equal to one already registered does nothing
		// and each listener is stopped and started once per build.
		if(!mModelListeners.contains(listener))
		{
			mModelListeners.add(listener);		
		}
	}

	public synchronized void removeModelListener(IUpdater listener) 
	{
		// Removing a listener that was never added does nothing.
		if(mModelListeners.contains(listener))
		{
			mModelListeners.remove(listener);
		}
	}

	public void fireModelPostChanged() 
	{
		// Listeners are started in registration order, matching the stop calls made by
		// fireModelPreChanged.
		Iterator iter = mModelListeners.iterator();
		while(iter.hasNext())
		{
			((IUpdater)iter.next()).start();
		}
	}

	public void fireModelPreChanged() 
	{
		Iterator iter = mModelListeners.iterator();
		while(iter.hasNext())
		{
			((IUpdater)iter.next()).stop();
		}
	}
		
	public synchronized ArrayList<CommentLine> getCommentLines()
	{
		// Created with capacity 1 on first use; the returned list is the model's own, so changes a
		// caller makes to it change the model.
		if(mCommentLines == null)
		{
			mCommentLines = new ArrayList<CommentLine>(1);
		}
		
		return mCommentLines;		
	}

	public void addCommentLine(CommentLine line)
	{
		// The synchronized getter creates the list when missing, so the lock below is always taken
		// on a non-null list; adds lock only this list, not the model.
		if(mCommentLines == null)
		{
			this.getCommentLines();
		}
		
		synchronized(mCommentLines)
		{
			this.mCommentLines.add(line);
		}
	}	
	
	public void clearCommentLines()
	{
		// A list never created has nothing to clear; clear keeps the same list instance.
		if(mCommentLines != null)
		{
			synchronized(mCommentLines)
			{
				mCommentLines.clear();
			}
		}
	}
	
	//	 functions
	public synchronized ArrayList<FourglFunction> getFunctions()
	{
		// Follows the same lazy-create, add and clear pattern as the comment-line list; so do all
		// the lists below.
		if(mFunctions == null)
		{
			mFunctions = new ArrayList<FourglFunction>(1);
		}
		
		return mFunctions;		
	}

	public void addFunction(FourglFunction line)
	{
		if(mFunctions == null)
		{
			this.getFunctions();
		}
		
		synchronized(mFunctions)
		{
			this.mFunctions.add(line);
		}
	}	
	
	public void clearFunctions()
	{
		if(mFunctions != null)
		{
			synchronized(mFunctions)
			{
				mFunctions.clear();
			}
		}
	}
	
	// Section
	public synchronized ArrayList<FourglSection> getSections()
	{
		if(mSections == null)
		{
			mSections = new ArrayList<FourglSection>(1);
		}
		
		return mSections;		
	}
	public void addSection(FourglSection section)
	{
		if(mSections == null)
		{
			this.getSections();
		}
		
		synchronized(mSections)
		{
			this.mSections.add(section);
		}
	}
	public void clearSections()
	{
		if(mSections != null)
		{
			synchronized(mSections)
			{
				mSections.clear();
			}
		}
	}	
	
	private void setSections(FourglParser parser)
	{
	    // Copies the direct children of the parser's section node after doParse and setFunctions
	    // have run; each child is cast to FourglSection, so a child of another type throws
	    // ClassCastException.
	    Iterable<ASTNode> aSections = parser.getSections().getChildren();
	    for (ASTNode lSection : aSections) {
	    	this.addSection((FourglSection)lSection);
        }
	}
	// MatchBody
	public synchronized ArrayList<FourglSection> getMacroBodies()
	{
		if(mMacroBodies == null)
		{
			mMacroBodies = new ArrayList<FourglSection>(1);
		}
		
		return mMacroBodies;		
	}
	public void addMacroBody(FourglSection section)
	{
		if(mMacroBodies == null)
		{
			this.getMacroBodies();
		}
		
		synchronized(mMacroBodies)
		{
			this.mMacroBodies.add(section);
		}
	}
	public void clearMacroBodies()
	{
		if(mMacroBodies != null)
		{
			synchronized(mMacroBodies)
			{
				mMacroBodies.clear();
			}
		}
	}
	
	// MatchDefine
	public synchronized ArrayList<FourglSection> getDefines()
	{
		if(mDefines == null)
		{
			mDefines = new ArrayList<FourglSection>(1);
		}
		
		return mDefines;		
	}
	public void addDefine(FourglSection section)
	{
		if(mDefines == null)
		{
			this.getDefines();
		}
		
		synchronized(mDefines)
		{
			this.mDefines.add(section);
		}
	}
	public void clearDefines()
	{
		if(mDefines != null)
		{
			synchronized(mDefines)
			{
				mDefines.clear();
			}
		}
	}
	
	
	// MatchIdentifier
	public synchronized ArrayList<Identifier> getIdentifiers()
	{
		if(mIdentifiers == null)
		{
			mIdentifiers = new ArrayList<Identifier>(1);
		}
		
		return mIdentifiers;		
	}
	public void addIdentifier(Identifier identifier)
	{
		if(mIdentifiers == null)
		{
			this.getIdentifiers();
		}
		
		synchronized(mIdentifiers)
		{
			this.mIdentifiers.add(identifier);
		}
	}
	public void clearIdentifiers()
	{
		if(mIdentifiers != null)
		{
			synchronized(mIdentifiers)
			{
				mIdentifiers.clear();
			}
		}
	}
	
	// MatchString
	public synchronized ArrayList<LiteralString> getLiteralStrings()
	{
		if(mLiteralStrings == null)
		{
			mLiteralStrings = new ArrayList<LiteralString>(1);
		}
		
		return mLiteralStrings;	
	}
	public void addLiteralString(LiteralString string)
	{
		if(mLiteralStrings == null)
		{
			this.getLiteralStrings();
		}
		
		synchronized(mLiteralStrings)
		{
			this.mLiteralStrings.add(string);
		}
	}
	public void clearLiteralStrings()
	{
		if(mLiteralStrings != null)
		{
			synchronized(mLiteralStrings)
			{
				mLiteralStrings.clear();
			}
		}
	}		
	
	// All parenthesis
	public synchronized ArrayList<FourglSection> getAllParenthesis()
	{
		if(mParenthesis == null)
		{
			mParenthesis = new ArrayList<FourglSection>(1);
		}
		
		return mParenthesis;	
	}
	public void addParenthesis(FourglSection section)
	{
		if(mParenthesis == null)
		{
			this.getAllParenthesis();
		}
		
		synchronized(mParenthesis)
		{
			this.mParenthesis.add(section);
		}		
	} 

	public void clearAllParenthesis()
	{
		if(mParenthesis != null)
		{
			synchronized(mParenthesis)
			{
				mParenthesis.clear();
			}
		}
	}
	
	// all Curly Brackets
	public synchronized ArrayList<FourglSection> getAllCurlyBracket()
	{
		if(mCurlyBracket == null)
		{
			mCurlyBracket = new ArrayList<FourglSection>(1);
		}
		
		return mCurlyBracket;	
	}
	public void addCurlyBracket(FourglSection section)
	{
		if(mCurlyBracket == null)
		{
			this.getAllCurlyBracket();
		}
		
		synchronized(mCurlyBracket)
		{
			this.mCurlyBracket.add(section);
		}
	}
	public void clearCurlyBrackets()
	{
		if(mCurlyBracket != null)
		{
			synchronized(mCurlyBracket)
			{
				mCurlyBracket.clear();
			}
		}
	}
	

	// Occurrences
	public synchronized ArrayList<Integer> getMarkOccurrences()
	{
		if(mListMarkOccurrences == null)
		{
			mListMarkOccurrences = new ArrayList<Integer>(1);
		}
		
		return mListMarkOccurrences;	
	}
	/**
	 * Positions are stored as boxed Integer values in the order they are added; a null argument
	 * becomes a null entry.
	 */
	public void addMarkOccurrence(Integer section)
	{
		if(mListMarkOccurrences == null)
		{
			this.getMarkOccurrences();
		}
		
		synchronized(mListMarkOccurrences)
		{
			this.mListMarkOccurrences.add(section);
		}
	}
	public void clearMarkOccurrences()
	{
		if(mListMarkOccurrences != null)
		{
			synchronized(mListMarkOccurrences)
			{
				mListMarkOccurrences.clear();
			}
		}
	}
}
