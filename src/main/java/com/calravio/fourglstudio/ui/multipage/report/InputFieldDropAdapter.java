package com.calravio.fourglstudio.ui.multipage.report;

import com.calravio.fourglstudio.proxy.tde.concrete.InputField;

import java.util.List;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Drops input fields on the input field grid of a report. Fields the report already has
 * are moved to the row they are dropped on (sorted fields only, while the grid shows the
 * sort order); fields of another report are added to this one.
 */
public class InputFieldDropAdapter extends DropTargetAdapter
{
	/** sort sequence of a field that is not sorted */
	private static final int UNSORTED = 99;

	private InputFieldSection m_section;

	/**
	 * @param p_tree the input field grid of the section
	 * @param p_section the section that gets the dropped fields
	 */
	public InputFieldDropAdapter(Tree p_tree, InputFieldSection p_section)
	{
		m_section = p_section;
	}

	public void dragEnter(DropTargetEvent p_event)
	{
		if (p_event.detail == DND.DROP_DEFAULT)
			p_event.detail = DND.DROP_MOVE;
	}

	public void dragOver(DropTargetEvent p_event)
	{
		p_event.feedback = DND.FEEDBACK_SELECT | DND.FEEDBACK_SCROLL;
	}

	@SuppressWarnings("unchecked")
	public void drop(DropTargetEvent p_event)
	{
		if (!(p_event.data instanceof List) || !m_section.getFormPage().isAllowedToModifyTDE())
			return;
		List<InputField> inputFields = m_section.getTDEInputFields();
		boolean reorder = m_section.isGridSorted() && !InputFieldSection.isGridSortedByFields();
		InputField target = p_event.item instanceof TreeItem ? (InputField) ((TreeItem) p_event.item).getData() : null;
		for (InputField dropped : (List<InputField>) p_event.data)
		{
			InputField existing = find(inputFields, dropped.getFieldName());
			if (existing == null)
			{
				dropped.setSortSequence(dropped.getSortMode() == InputFieldSection.SORTMODE_NO ? UNSORTED : countSorted(inputFields));
				inputFields.add(dropped);
			}
			else if (reorder && target != null && existing != target && existing.getSortSequence() != UNSORTED
					&& target.getSortSequence() != UNSORTED)
			{
				boolean down = inputFields.indexOf(existing) < inputFields.indexOf(target);
				inputFields.remove(existing);
				inputFields.add(inputFields.indexOf(target) + (down ? 1 : 0), existing);
			}
		}
		m_section.addInputFields(inputFields, false);
		m_section.updateSequenceTde();
		m_section.recalculateSequence();
		m_section.Refresh(m_section.getProblemsByInputfield());
	}

	private static InputField find(List<InputField> p_inputFields, String p_name)
	{
		for (InputField inputField : p_inputFields)
			if (inputField.getFieldName() != null && inputField.getFieldName().equalsIgnoreCase(p_name))
				return inputField;
		return null;
	}

	private static int countSorted(List<InputField> p_inputFields)
	{
		int count = 0;
		for (InputField inputField : p_inputFields)
			if (inputField.getSortSequence() != UNSORTED)
				count++;
		return count;
	}
}
