package com.calravio.fourglstudio.proxy.fglstudio;

/**
 * Checks of entered texts, with those against the domain of a field
 */
public class VerifyText extends com.calravio.projectserver.ui.internal.VerifyText
{
	/**
	 * @param p_text
	 * @param p_domain
	 * @return true if the text is not longer than the domain allows and matches its expression
	 */
	public boolean matchesDomain(String p_text, Domain p_domain)
	{
		return p_domain == null
				|| (p_text.length() <= p_domain.getLength() && matchesExpression(p_text, p_domain.getExpression()));
	}
}
