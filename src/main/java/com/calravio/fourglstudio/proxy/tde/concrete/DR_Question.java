/*
 * Holds a question with its domain, default answer and a list of QuestionTranslation entries; the
 * list starts empty and getQuestionTranslation returns it itself, not a copy.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import java.util.ArrayList;
import java.util.List;

import com.calravio.fourglstudio.proxy.tde.TDEProperties;

/**
 * A question
 */
public class DR_Question extends TDEProperties
{
	public String domain;
	public String defaultAnswer;
	public List<QuestionTranslation> QuestionTranslation = new ArrayList<QuestionTranslation>();

	protected String getDefaultType()
	{
		return "question";
	}

	public List<QuestionTranslation> getQuestionTranslation()
	{
		return QuestionTranslation;
	}
}
