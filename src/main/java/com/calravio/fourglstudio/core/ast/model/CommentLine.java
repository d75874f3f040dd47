/*
 * Comment node that adds text content and an inline flag to ASTNode. ASTMatcher compares it by
 * offset alone, and ASTUpdater copies its content, offset, line number and name.
 */
package com.calravio.fourglstudio.core.ast.model;

import com.calravio.fourglstudio.core.ast.ASTNode;

public class CommentLine extends ASTNode
{
	private String mContent;
	private boolean mInLineCommentStatus = false;
	
	public void setContent(String content)
	{
		mContent = content;
	}
	
	public void setAsInLineComment(boolean flag)
	{
		mInLineCommentStatus = flag;
	}
	
	public String getContent()
	{
		return mContent;
	}
	
	public boolean isInLineComment()
	{
		return mInLineCommentStatus;
	}
}
