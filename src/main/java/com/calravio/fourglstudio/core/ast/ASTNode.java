/*
 * Base node of the outline tree, holding a name, offset, line number, parent link and child list,
 * plus three flags. The protect flag makes addChild and removeChild throw. The hit flag marks
 * nodes found during an ASTUpdater merge, and the modified flag records that a merge touched the
 * node. setParent links in both directions by appending the node to the parent's children.
 * subtreeMatch and update return false here, and subclasses override them to reach the typed
 * ASTMatcher and ASTUpdater overloads.
 */
package com.calravio.fourglstudio.core.ast;

import com.calravio.fourglstudio.core.ast.model.ParserASTModel;

import java.util.ArrayList;

import org.eclipse.core.runtime.IAdaptable;

public class ASTNode implements IAdaptable
{
	/**
	 * getChildren returns this same list, and ASTUpdater adds to it and removes from it directly
	 * through that reference.
	 */
	private ArrayList<ASTNode> mCildren = new ArrayList<ASTNode>();
	private ASTNode mParent;
	private boolean mProtect = false;
	private String mName;
	private int mLineNumber;
	private int mOffset;
	private boolean mModified = false;
	private boolean mHit = false;
	
	public ASTNode()
	{
		
	}
	
	public ASTNode(String aName)
	{
		setName(aName);
	}
	
	/**
	 * Only the parent is used; passing a non-null parent appends this node to that parent's
	 * children during construction.
	 */
	public ASTNode(ParserASTModel model,ASTNode parent)
	{
		setParent(parent);
	}
	
	public void setName(String aName)
	{
		mName = aName;
	}
	
	public String getName()
	{
		return mName;
	}
	
	public void setOffset(int offset)
	{
		mOffset = offset;
	}
	
	public int getOffset()
	{
		return mOffset;
	}
	
	public void setParent(ASTNode parent)
	{
		// A null parent is ignored, so this call never clears an existing link.
		if (parent != null)
		{
			mParent = parent;
			// The link is stored before the append, and the append throws if the parent is
			// protected.
			mParent.addChild(this);
		}	
	}
	
	public boolean isHit()
	{
		return  mHit;
	}
	
	public void setHit(boolean status)
	{
		mHit = status;
	}
	
	public void setModified(boolean status)
	{
		mModified = status;
	}
	
	public boolean isModified()
	{
		return mModified;
	}
	
	public final ASTNode getParent()
	{
		return mParent;
	}
	
	public ArrayList<ASTNode> getChildren()
	{
		return mCildren;
	}
	
	public boolean isProtect()
	{
		return mProtect;
	}
	
	public void setProtect(boolean status)
	{
		mProtect = status;
	}
	
	public void setLineNumber(int line)
	{
		mLineNumber = line;
	}
	
	public int getLineNumber()
	{
		return mLineNumber;
	}
	
	/**
	 * Throws IllegalArgumentException for a null child or a protected node; adding the same child
	 * twice stores it twice.
	 */
	public final void addChild(ASTNode child)
	{
		if (child == null)
			throw new IllegalArgumentException();
		
		if(isProtect())
		{
			throw new IllegalArgumentException("AST node cannot be modified");
		}
		
		if(isProtect())
		{
			throw new IllegalArgumentException("AST node cannot be modified");
		}
			
		mCildren.add(child);
	}
	
	public final void removeChild(ASTNode child)
	{		
		if(isProtect())
		{
			throw new IllegalArgumentException("AST node cannot be modified");
		}
		
		ASTNode oldChild = child;
		
		if(isProtect())
		{
			throw new IllegalArgumentException("AST node cannot be modified");
		}
		
		// Because setParent ignores null, the removed child keeps its parent reference.
		oldChild.setParent(null);
		
		// ArrayList.remove drops only the first element equal to the child.
		mCildren.remove(child);
	}
	
	
	/** 
	 * Subclasses override this to dispatch to the matching
	 * <code>ASTMatcher.match</code> overload.
	 */
	public boolean subtreeMatch(ASTMatcher matcher, Object other) 
	{
		return false;
	}
	
	/**
	 * The base type reports no change; FourglFunction and FourglSection override this to call
	 * their ASTUpdater overload.
	 */
	public boolean update(ASTUpdater updater, Object other) 
	{
		return false;
	}
	
	/**
	 * No adapters are provided, so every request returns null.
	 */
	public Object getAdapter(Class adapter) 
	{
		return null;
	}
}
