package com.calravio.fourglstudio.ui.multipage.label;

/**
 * Called by the {@link LabelDescriptionProvider} when the description of a label
 * shown on a page has been read again, so that the page can take it over.
 */
public interface DescriptionUpdater
{
	/**
	 * @param newDescription the current description of the label
	 */
	public void updateDescription(String newDescription);
}
