package com.calravio.fourglstudio.ui;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Module;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A combo box holding the items of one of the studio's lists. The items of a list that has an enumeration
 * of the same name in FourglstudioEnums are the descriptions (or names) of its values.
 */
public class FourglstudioComboBox implements IFourglstudioComboBox {

	private static final String[] SESSION_TYPES = { "Maintain", "Display", "Print", "Update" };
	private static final String[] SESSION_STATUSES = { "Free", "Standard" };
	private static final String[] WINDOW_TYPES = { "Overview Window", "Details Window", "Dialog Window",
			"Multi Main Table", "Parameter Window", "Wizard" };

	private Control m_combo;

	/**
	 * @param aParent
	 * @param aType the list whose items the combo box holds
	 * @param aFlat true for a flat combo box (CCombo), false for a native one (Combo)
	 * @param aStyle SWT style of the combo box
	 */
	public FourglstudioComboBox(Composite aParent, FourglstudioEnums.ComboBoxType aType, boolean aFlat, int aStyle) {
		String[] items = getItems(aType);
		if (aFlat) {
			CCombo combo = new CCombo(aParent, aStyle);
			combo.setItems(items);
			m_combo = combo;
		} else {
			Combo combo = new Combo(aParent, aStyle);
			combo.setItems(items);
			m_combo = combo;
		}
	}

	public Control getFourglStudioCombo() {
		return m_combo;
	}

	/**
	 * @param aType
	 * @return the items of the list, none for a list that has no fixed items (Dummy)
	 */
	static String[] getItems(FourglstudioEnums.ComboBoxType aType) {
		switch (aType) {
			case Dummy:
				return new String[0];
			case LibraryType:
				return DR_Module.getAllowedLibraryTypeValues().toArray(new String[0]);
			case SessionType:
				return SESSION_TYPES;
			case SessionStatus:
				return SESSION_STATUSES;
			case WindowType:
				return WINDOW_TYPES;
			case WorkflowEnabled:
				return enumItems("BooleanType");
			default:
				return enumItems(aType.name());
		}
	}

	private static String[] enumItems(String aEnumName) {
		List<String> items = new ArrayList<String>();
		try {
			Class<?> enumClass = Class.forName(FourglstudioEnums.class.getName() + "$" + aEnumName);
			Method text;
			try {
				text = enumClass.getMethod("getItemDescription");
			} catch (NoSuchMethodException e) {
				text = enumClass.getMethod("getItemName");
			}
			for (Object value : enumClass.getEnumConstants()) {
				items.add((String) text.invoke(value));
			}
		} catch (ReflectiveOperationException e) {
			FourglstudioUiPlugin.log(e);
		}
		return items.toArray(new String[items.size()]);
	}
}
