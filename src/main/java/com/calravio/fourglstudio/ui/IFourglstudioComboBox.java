package com.calravio.fourglstudio.ui;

import org.eclipse.swt.widgets.Control;

/**
 * A combo box of the studio filled with the items of one of the studio's lists (FourglstudioEnums.ComboBoxType)
 */
public interface IFourglstudioComboBox {

	/**
	 * @return the combo box: a CCombo for a flat combo box, else a Combo
	 */
	public Control getFourglStudioCombo();
}
