package com.calravio.projectserver.ui;

import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;

/**
 * Makes an editable combo box complete the text typed so far to the first of
 * its items that starts with it (ignoring case); the completed part is
 * selected, so typing on replaces it.
 */
public class ComboAutocomplete {

	private ComboAutocomplete() {
	}

	/**
	 * @param combo the editable combo box
	 */
	public static void autoCompleteCombo(final Combo combo) {
		combo.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent keyEvent) {
				if (isTyped(keyEvent)) {
					String typed = combo.getText().substring(0, combo.getSelection().x);
					String match = getClosestMatch(combo.getItems(), typed);
					if (match != null) {
						combo.setText(match);
						combo.setSelection(new Point(typed.length(), match.length()));
					}
				}
			}
		});
	}

	/**
	 * @param combo the editable combo box
	 */
	public static void autoCompleteCombo(final CCombo combo) {
		combo.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent keyEvent) {
				if (isTyped(keyEvent)) {
					String typed = combo.getText().substring(0, combo.getSelection().x);
					String match = getClosestMatch(combo.getItems(), typed);
					if (match != null) {
						combo.setText(match);
						combo.setSelection(new Point(typed.length(), match.length()));
					}
				}
			}
		});
	}

	/*
	 * A printable character was typed (not a deletion or a cursor key)
	 */
	private static boolean isTyped(KeyEvent keyEvent) {
		return keyEvent.character != 0 && !Character.isISOControl(keyEvent.character);
	}

	/*
	 * The first item that starts with the text, null when there is none
	 */
	private static String getClosestMatch(String[] items, String text) {
		if (text.length() == 0) {
			return null;
		}
		for (int i = 0; i < items.length; i++) {
			if (items[i].regionMatches(true, 0, text, 0, text.length())) {
				return items[i];
			}
		}
		return null;
	}
}
