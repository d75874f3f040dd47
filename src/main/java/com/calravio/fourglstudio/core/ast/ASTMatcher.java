/*
 * Decides whether two outline nodes stand for the same source element. safeSubtreeMatch handles
 * the null cases, then matchNode picks an overload from the runtime type of the first node. Names
 * are compared ignoring case. Comment, identifier and literal nodes must also have the same
 * offset, while functions and sections match on name alone. The class has no fields, and
 * ASTUpdater creates a new instance for each comparison.
 */
package com.calravio.fourglstudio.core.ast;

import com.calravio.fourglstudio.core.ast.model.CommentLine;
import com.calravio.fourglstudio.core.ast.model.FourglFunction;
import com.calravio.fourglstudio.core.ast.model.FourglSection;
import com.calravio.fourglstudio.core.ast.model.Identifier;
import com.calravio.fourglstudio.core.ast.model.LiteralString;

public class ASTMatcher
{		
	/**
	 * Two comment nodes match when their inherited offsets are equal; their name, content and line
	 * number are not compared.
	 */
	public boolean match(CommentLine node, Object other)
	{
		if (!(other instanceof CommentLine))
			return false;
		
		CommentLine o = (CommentLine) other;
		
		if (node.getOffset() != o.getOffset() )
		{
			return false;
		}
		
		return true;	
	}
	
	public boolean match(Identifier node, Object other)
	{
		if (!(other instanceof Identifier))
			return false;
		
		Identifier o = (Identifier) other;
		
		// "Foo" and "FOO" count as equal here, but the offset must also be identical, so the same
		// identifier shifted by one character is not a match.
		if (!node.getName().equalsIgnoreCase(o.getName()))
			return false;
		
		if (node.getOffset() != o.getOffset() )
		{
			return false;
		}
		
		return true;	
	}

	
	
	public boolean match(LiteralString node, Object other)
	{
		if (!(other instanceof LiteralString))
			return false;
		
		LiteralString o = (LiteralString) other;
		
		if (!node.getName().equalsIgnoreCase(o.getName()))
			return false;
		
		if (node.getOffset() != o.getOffset() )
		{
			return false;
		}
		
		return true;	
	}

	
	/**
	 * Two nulls match, exactly one null fails, and two non-null values go on to the type dispatch.
	 */
	public final boolean safeSubtreeMatch(Object node1, Object node2)
	{
		if (node1 == null && node2 == null)
			return true;
		else if (node1 != null && node2 != null)
			return matchNode(node1, node2);
		else
			return false;
	}
	
	private boolean matchNode(Object node1, Object node2)
	{
		if (node1 instanceof CommentLine)
			return match((CommentLine) node1, node2);
		if (node1 instanceof Identifier)
			return match((Identifier) node1, node2);
		if (node1 instanceof LiteralString)
			return match((LiteralString) node1, node2);
		if (node1 instanceof FourglFunction)
			return match((FourglFunction) node1, node2);
		if (node1 instanceof FourglSection)
			return match((FourglSection) node1, node2);
		// Values of any other type fall back to their own equals.
		return node1.equals(node2);
	}
	
	public boolean match(FourglFunction node, Object other)
	{
		if (!(other instanceof FourglFunction))
			return false;
		
		FourglFunction o = (FourglFunction) other;
		
		// Only the name is compared, so a function whose offsets or arguments changed still
		// matches and can then be refreshed by ASTUpdater.
		if (!node.getName().equalsIgnoreCase(o.getName()))
			return false;
		
		return true;	
	}
	
	public boolean match(FourglSection node, Object other)
	{
		if (!(other instanceof FourglSection))
			return false;
		
		FourglSection o = (FourglSection) other;
		
		if (!node.getName().equalsIgnoreCase(o.getName()))
			return false;
		
		// Parent names are checked only when this node is a subsection and both parents are set.
		// For example, subsection "Totals" under "Form A" does not match "Totals" under "Form B",
		// while a top-level section matches on name alone.
		if (node.IsSubSection() && node.getParent() !=null && o.getParent() != null)
		{
			if (!node.getParent().getName().equalsIgnoreCase(o.getParent().getName()))
				return false;
		}
		
		return true;	
	}
}
