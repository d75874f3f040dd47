/*
 * Outline node for a function, holding offsets and lengths for its name, arguments and body, plus
 * its return type, argument type list and external flag. getSyntax builds a one-line signature
 * from the return type, the name and the argument text, with everything from a '|' to the end of
 * that line removed. getDisplayFormat builds the outline label and is governed by the static
 * mShowDetail, which applies to every instance. subtreeMatch and update hand this node to the
 * FourglFunction overloads of ASTMatcher and ASTUpdater.
 */
package com.calravio.fourglstudio.core.ast.model;

import com.calravio.fourglstudio.core.ast.ASTMatcher;
import com.calravio.fourglstudio.core.ast.ASTNode;
import com.calravio.fourglstudio.core.ast.ASTUpdater;

import java.util.ArrayList;
import java.util.Iterator;

public class FourglFunction extends ASTNode 
{	
	private int mArgumentOffset ;
	
	private int mArgumentLenght ;
	
	private int mType ;
	
	private int mBodyOffset ;
	
	private int mLenght ;
	
	private int mNameOffset;

	private int mNameLenght;
	
	private String mArguments = "";
	
	private String mReturnType = "";
	
	private String mArgumentSyntax = "";
		
	private boolean mExternalFunction = false;
	
	/**
	 * This is a public static field, so changing it alters toString for every function node at
	 * once.
	 */
	public static boolean mShowDetail = true;
	
	public  final static int PARENT = 0;
	public  final static int CHILD = 1;
	
	/**
	 * setArgumentTypeList stores the given list itself, not a copy.
	 */
	private ArrayList<String>mArgumentTypeList = new ArrayList<String>(1);
	
	public FourglFunction(String aName)
	{
		super(aName);
	}
	
	public int getNameOffset() 
	{
		return mNameOffset;
	}

	public void setNameOffset(int aName) 
	{
		mNameOffset = aName;
	}

	public int getNameLenght()
	{
		return mNameLenght;
	}

	public void setNameLenght(int aLenght) 
	{
		mNameLenght = aLenght;
	}
	
	public int getArgumentOffset() 
	{
		return mArgumentOffset;
	}

	public void setArgumentOffset(int offset) 
	{
		mArgumentOffset = offset;
	}
	
	public int getArgumentLenght() {
		return mArgumentLenght;
	}

	public void setArgumentLenght(int length) {
		mArgumentLenght = length;
	}
	
	public ArrayList<String> getArgumentTypeList() 
	{
		return mArgumentTypeList;
	}

	public void setArgumentTypeList(ArrayList<String> list) 
	{
		mArgumentTypeList = list;
	}

	public void setArguments(String arguments)
	{
		mArguments = arguments;
	}
	
	/**
	 * A null value is turned into "" here, as in getArgumentSyntax and getReturnType.
	 */
	public String getArguments()
	{
		if (mArguments== null)
			return "";
		else
			return mArguments;
	}
	
	public void setArgumentSyntax(String syntax)
	{
		mArgumentSyntax= syntax;
	}
	
	public String getArgumentSyntax()
	{
		if (mArgumentSyntax == null)
			return "";
		else
			return mArgumentSyntax;
	}
	
	public String getReturnType()
	{
		if (mReturnType == null)
			return "";
		else
			return mReturnType;
	}
	
	public void setReturnType(String type)
	{
		mReturnType = type;
	}
	
	public String getSyntax()
	{	
		try
		{
			StringBuilder syntax = new StringBuilder();
			
			if (getName() == null)
				return "";
			
			// The return type and name are lowercased, but the argument text keeps its case.
			syntax.append(getReturnType().toLowerCase());
			syntax.append(" ");
			syntax.append(getName().toLowerCase());
			syntax.append(" ");
			StringBuilder arglist = new StringBuilder();
			arglist.append(getArgumentSyntax());
			
			// Each pass deletes from a '|' up to, but not including, the next '\n' or the end of
			// the text. Example: "(a,|first\n\tb" loses "|first", leaving "(a,\n\tb".
			while (arglist.indexOf("|") > -1)
			{
				int pipe = arglist.indexOf("|");
				int eol = pipe;
				
				if(pipe < 0){
					break;
				}
				
				while(eol < arglist.length() && arglist.charAt(eol) != '\n')
				{
					eol++;
					if(arglist.length() < eol)
						break;
				}
				
				if(pipe < 0 && eol > arglist.length())
				{
					break;
				}
				
				arglist.delete(pipe, eol);		
			}
			
			String endResult = arglist.toString();
			// Continuing the example, tabs become spaces and line breaks are removed, giving "(a,
			// b". With return type "Integer" and name "Calc", the result is "integer calc (a, b)".
			endResult = endResult.replaceAll("\t", " ");
			endResult = endResult.replaceAll("(\\r\\n)|[\\r\\n]","");
			
			syntax.append(endResult);
			syntax.append(")");
			
			return syntax.toString();
		}
		catch(Exception ex)
		{
		}
		
		// Any exception while building the signature gives "".
		return "";
	}
	
	public String getDisplayFormat() 
	{	
		StringBuilder format = new StringBuilder();
		
		if (mShowDetail)
		{
			// A non-empty return type is shown in brackets before the name.
			if (getReturnType() != null && !getReturnType().equalsIgnoreCase(""))
			{
				format.append("[" + getReturnType() + "] ");	
			}
			
			format.append(getName());
			
			StringBuilder text = null;			
			
			// Each argument type is followed by ", ", and the opening " (" is added only when the
			// list is non-empty.
			for(Iterator iterator = getArgumentTypeList().iterator(); iterator.hasNext();)
			{
				if (text == null)
				{
					text = new StringBuilder();
					text.append(" (");
				}
				
				text.append((String)iterator.next() + ", ");
			}
			
			if (text != null)
			{
				String text2 = text.toString();
				text2.trim();
				// Cutting the last two characters removes the final ", ". For example, types [int,
				// char] give " (int, char)", and the label becomes "[integer] calc (int, char)".
				text2 = text2.substring(0, text2.length() - 2) + ")";
				format.append(text2);
			}
		}
		else
		{
			// With detail off, the label is just the name.
			format.append(getName());
		}
		
		return format.toString();	
	}
	
	public String toString()
	{
		return getDisplayFormat();
	}
	
	public boolean isExternalFunction()
	{
		return mExternalFunction;
	}
	
	public void setAsExternalFunction(boolean local)
	{
		mExternalFunction = local;
	}
	
	public int getOutlineType() 
	{
		return mType;
	}

	public void setOutlineType(int aType)
	{
		mType = aType;
	}

	public boolean hasChildren() 
	{
		return(getChildren().size() > 0);
	}

	/**
	 * This always returns 0, unlike FourglSection.size.
	 */
	public int size() 
	{
		return 0;
	}

	public int getBodyOffset() 
	{
		return mBodyOffset;
	}

	public void setBodyOffset(int aOffset) 
	{
		mBodyOffset = aOffset;
	}
	
	public int getLenght()
	{
		return mLenght;
	}
	
	public void setLenght(int aLenght)
	{
		mLenght =  aLenght;
	}
		
	/**
	 * Dispatches to the FourglFunction overload, so a function is matched by name only.
	 */
	public boolean subtreeMatch(ASTMatcher matcher, Object other) 
	{
		return matcher.match(this, other);
	}
	public boolean update(ASTUpdater updater, Object other)
	{
		return updater.update(this, other);
	}
}
