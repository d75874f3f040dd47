package com.calravio.fourglstudio.ui.dialogs;

import com.calravio.fourglstudio.core.validation.GetComponentData;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.concrete.Column;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Table;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;

/**
 * Lets the user pick a text field: a column of data type text of a table of the activity's CM system,
 * named "table.column". The search pattern selects the tables by the part before the dot.
 */
public class BrowseTextFieldsDialog extends BrowseComponentsDialog {

	public BrowseTextFieldsDialog(IFile p_file) {
		super(p_file, FourglStudioFileExtensions.ComponentFileType.Table.getItemType());
	}

	protected List<String[]> browse(String p_pattern) {
		int dot = p_pattern.indexOf('.');
		List<String[]> fields = new ArrayList<String[]>();
		for (String[] table : super.browse(dot < 0 ? p_pattern : p_pattern.substring(0, dot))) {
			DR_Table tdeTable = (DR_Table) new GetComponentData(m_componentType, table[0], m_file).getComponentTDE();
			if (tdeTable == null || tdeTable.Column == null) {
				continue;
			}
			for (Column column : tdeTable.Column) {
				if (column.getDataType() != null
						&& FourglstudioEnums.DataType.Text.getItemIndex().equalsIgnoreCase(column.getDataType().getNativeType())) {
					fields.add(new String[] { table[0] + "." + column.getName(), column.getDescription() });
				}
			}
		}
		return fields;
	}
}
