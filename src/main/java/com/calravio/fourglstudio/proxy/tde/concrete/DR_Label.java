package com.calravio.fourglstudio.proxy.tde.concrete;

import java.util.ArrayList;
import java.util.List;

import com.calravio.fourglstudio.proxy.tde.TDEProperties;

/**
 * A label: its text per language, context and length
 */
public class DR_Label extends TDEProperties
{
	public List<LabelVariant> LabelVariant = new ArrayList<LabelVariant>();

	protected String getDefaultType()
	{
		return "label";
	}

	public List<LabelVariant> getLabelVariants()
	{
		return LabelVariant;
	}

	/**
	 * @param p_language
	 * @return the variants of the label in that language
	 */
	public List<LabelVariant> getLabelVariants(String p_language)
	{
		List<LabelVariant> variants = new ArrayList<LabelVariant>();
		for (LabelVariant v : LabelVariant)
			if (p_language == null || p_language.equalsIgnoreCase(v.language))
				variants.add(v);
		return variants;
	}
}
