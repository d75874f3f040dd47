/*
 * Merges a freshly parsed node into an existing one in place. Each overload copies every differing
 * field from other into node, sets node's modified flag, and returns that flag. The flag is never
 * reset here, so a node modified in an earlier pass still returns true. For sections, each new
 * child is looked up depth-first in the existing subtree with ASTMatcher, and a found match is
 * marked hit and updated recursively. Unmatched children are appended as new, and then every child
 * not marked hit is pruned. Hit and modified flags are only ever set to true in this class.
 */
package com.calravio.fourglstudio.core.ast;

import com.calravio.fourglstudio.core.ast.model.CommentLine;
import com.calravio.fourglstudio.core.ast.model.FourglFunction;
import com.calravio.fourglstudio.core.ast.model.FourglSection;
import com.calravio.fourglstudio.core.ast.model.Identifier;
import com.calravio.fourglstudio.core.ast.model.LiteralString;

import java.util.Iterator;

public class ASTUpdater
{	
	/**
	 * The type check is the first step, so a mismatched other returns false without touching node.
	 */
	public boolean update(FourglFunction node, Object other)
	{
		if (!(other instanceof FourglFunction))
			return false;
		
		FourglFunction o = (FourglFunction) other;
		
		if (node.getArgumentLenght() != o.getArgumentLenght() )
		{
			node.setArgumentLenght(o.getArgumentLenght());
			node.setModified(true);
		}
		
		// ArrayList.equals compares elements in order; on a difference node takes other's list
		// reference rather than a copy, so both nodes then share one list.
		if (!node.getArgumentTypeList().equals(o.getArgumentTypeList()))
		{
			node.setArgumentTypeList(o.getArgumentTypeList());
			node.setModified(true);
		}
		
		if (node.getArgumentOffset() != o.getArgumentOffset() )
		{
			node.setArgumentOffset(o.getArgumentOffset());
			node.setModified(true);
		}
	
		if (node.isExternalFunction() != o.isExternalFunction() )
		{
			node.setAsExternalFunction(o.isExternalFunction());
			node.setModified(true);
		}
		
		if (node.getBodyOffset() != o.getBodyOffset() )
		{
			node.setBodyOffset(o.getBodyOffset());
			node.setModified(true);
		}
		
		if (node.getLenght() != o.getLenght() )
		{
			node.setLenght(o.getLenght());
			node.setModified(true);
		}
		
		if (node.getNameOffset() != o.getNameOffset() )
		{
			node.setNameOffset(o.getNameOffset());
			node.setModified(true);
		}
		
		if (node.getNameLenght() != o.getNameLenght() )
		{
			node.setNameLenght(o.getNameLenght());
			node.setModified(true);
		}
		
		// getReturnType turns null into "", so this comparison cannot fail on a null return type.
		if (!node.getReturnType().equals(o.getReturnType()))
		{
			node.setReturnType(o.getReturnType());
			node.setModified(true);
		}
		
		// This is the offset inherited from ASTNode, separate from the name, argument and body
		// offsets above.
		if (node.getOffset() != o.getOffset())
		{
			node.setOffset(o.getOffset());
			node.setModified(true);
		}		
		
		// The result is the node's stored flag, not just whether this call changed something.
		if (node.isModified())
			return true;
		else
			return false;
	}
	
	/**
	 * Copies offset, content, line number and name from other whenever they differ.
	 */
	public boolean update(CommentLine node, Object other)
	{
		if (!(other instanceof CommentLine))
			return false;
		
		CommentLine o = (CommentLine) other;
		
		if (node.getOffset() != o.getOffset() )
		{
			node.setOffset(o.getOffset());
			node.setModified(true);
		}
		
		if (node.getContent() != o.getContent())
		{
			node.setContent(o.getContent());
			node.setModified(true);
		}
		
		if (node.getLineNumber() != o.getLineNumber())
		{
			node.setLineNumber(o.getLineNumber());
			node.setModified(true);
		}
		
		if (node.getName() != o.getName())
		{
			node.setName(o.getName());
			node.setModified(true);
		}
		
		if (node.isModified())
			return true;
		else
			return false;
	}	
	
	/**
	 * Identifier and LiteralString are refreshed the same way, by offset and name only.
	 */
	public boolean update(Identifier node, Object other)
	{
		if (!(other instanceof Identifier))
			return false;
		
		Identifier o = (Identifier) other;
		
		if (node.getOffset() != o.getOffset() )
		{
			node.setOffset(o.getOffset());
			node.setModified(true);
		}
		
		if (node.getName() != o.getName())
		{
			node.setName(o.getName());
			node.setModified(true);
		}
		
		if (node.isModified())
			return true;
		else
			return false;
	}
	
	public boolean update(LiteralString node, Object other)
	{
		if (!(other instanceof LiteralString))
			return false;
		
		LiteralString o = (LiteralString) other;
		
		if (node.getOffset() != o.getOffset() )
		{
			node.setOffset(o.getOffset());
			node.setModified(true);
		}
		
		if (node.getName() != o.getName())
		{
			node.setName(o.getName());
			node.setModified(true);
		}

		if (node.isModified())
			return true;
		else
			return false;
	}
	
	/**
	 * Children are merged first and pruned next, and then the section's own fields are copied.
	 */
	public boolean update(FourglSection node, Object other)
	{
		if (!(other instanceof FourglSection))
			return false;
		
		FourglSection o = (FourglSection) other;
		
		// The loop walks the freshly parsed section's children and reconciles each one against the
		// existing tree.
		for (ASTNode child : o.getChildren())
		{		
			// The search covers the whole subtree of node, not just its direct children, and marks
			// the node it finds as hit.
			ASTNode astNode = findNodeInModel(node, child) ;

			// A match that is already flagged modified is skipped, so it is not refreshed twice in
			// one pass. Setting the flag before updating means every matched child ends up
			// flagged, whether or not any field differed.
			if (astNode != null && !astNode.isModified())
			{
				astNode.setModified(true);
				// The call dispatches through the child's own update override, which for a section
				// recurses into this method.
				astNode.update(new ASTUpdater(), child);
			}
			else if (astNode == null)
			{
				//This is a new node.
				child.setHit(true); //mark this node as used so that it does not get deleted in the delete process
				// addChild does not reparent, so the new child's getParent still returns the
				// section it was parsed under.
				node.setModified(true);
				node.addChild(child);
			}
		}
		
		// Any removal anywhere below node counts as a modification of node.
		if (deleteUnUsedNodes(node))
		{
			node.setModified(true);
		}
		
		
		if (node.getBodyOffset() != o.getBodyOffset())
		{
			node.setBodyOffset(o.getBodyOffset());
			node.setModified(true);
		}
		
		if (node.IsSubSection() != o.IsSubSection())
		{
			node.setAsSubSection(o.IsSubSection());
			node.setModified(true);
		}
		
		// These are FourglSection's own offset accessors, separate from the inherited getOffset
		// and setOffset.
		if (node.GetOffset() != o.GetOffset())
		{
			node.SetOffset(o.GetOffset());
			node.setModified(true);
		}
		
		if (node.getNameOffset() != o.getNameOffset())
		{
			node.setNameOffset(o.getNameOffset());
			node.setModified(true);
		}
		
		if (node.getNameLenght() != o.getNameLenght())
		{
			node.setNameLenght(o.getNameLenght());
			node.setModified(true);
		}
		
		if (node.GetLabelOffset() != o.GetLabelOffset())
		{
			node.SetLabelOffset(o.GetLabelOffset());
			node.setModified(true);
		}
		
		if (node.getLenght() != o.getLenght())
		{
			node.setLenght(o.getLenght());
			node.setModified(true);
		}
		
		if (node.getOutlineType() != o.getOutlineType())
		{
			node.setOutlineType(o.getOutlineType());
			node.setModified(true);
		}
		
		if (node.isModified())
			return true;
		else
			return false;
	}
	

	
	/**
	 * Keeps hit children and recurses into them, and drops unhit children through the iterator so
	 * the list can shrink during the walk. Removal bypasses removeChild, so the protect flag is
	 * not checked. Example: children A (hit, with unhit child B) and C (unhit): C is removed,
	 * recursion into A removes B, and the result is true.
	 */
	private boolean deleteUnUsedNodes(ASTNode parentNode)
	{
		Iterator<ASTNode> iterator = parentNode.getChildren().iterator();
		
		boolean status = false;
		
		//this could be called recursively by some of the children.
		
		while (iterator.hasNext())
		{
			ASTNode node = iterator.next();
			
			if (node.isHit())
			{
				if (deleteUnUsedNodes(node))
					status = true;
			}
			else
			{
				iterator.remove();
				status = true;
			}
		}
		
		return status;
	
	}
	
	/**
	 * Depth-first pre-order search: each child is tested, then its own subtree, before the next
	 * sibling, and the first match wins.
	 */
	private ASTNode findNodeInModel(ASTNode parentNode, ASTNode searchNode)
	{
		try
		{
			for (Iterator iterator = parentNode.getChildren().iterator(); iterator.hasNext();)
			{
				ASTNode child = (ASTNode) iterator.next();
				
				// Base ASTNode.subtreeMatch returns false, and CommentLine, Identifier and
				// LiteralString do not override it, so only functions and sections are ever found;
				// other children are always treated as new.
				if (child.subtreeMatch(new ASTMatcher(), searchNode))
				{				
					child.setHit(true);
					return child;
				}
				
				ASTNode node = findNodeInModel(child, searchNode);
				
				if (node != null)
				{
					return node;
				}
			}
		}
		catch(Exception ex)
		{
			// Any exception during the search yields null, which the caller treats as a new node.
			return null;
		}
		
		return null;	
	} 
}
