/*
 * Labels the menu preview: a menu or menu entry shows its description with its name in
 * parentheses, or only its name when the description is blank; entries of a type other than sub
 * menu get the controller icon, everything else gets the menu icon.
 */
package com.calravio.fourglstudio.ui.multipage.menu;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Menu;
import com.calravio.fourglstudio.proxy.tde.concrete.MenuChoice;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Shows the menu and its entries in the menu preview by their descriptions.
 */
public class MenuLabelProvider extends LabelProvider
{
	public String getText(Object p_element)
	{
		if (p_element instanceof DR_Menu)
			return text(((DR_Menu) p_element).getName(), ((DR_Menu) p_element).description);
		if (p_element instanceof MenuChoice)
			return text(((MenuChoice) p_element).getMenuFieldName(), ((MenuChoice) p_element).getDescription());
		return super.getText(p_element);
	}

	private static String text(String p_name, String p_description)
	{
		// Blank means null or only whitespace; e.g. description "Orders" and name "ORD" give
		// "Orders (ORD)", and a blank description with a null name gives an empty string.
		if (p_description == null || p_description.trim().length() == 0)
			return p_name == null ? "" : p_name;
		return p_description + " (" + p_name + ")";
	}

	public Image getImage(Object p_element)
	{
		if (p_element instanceof MenuChoice
				&& !FourglstudioEnums.MenuFieldType.Menu.getItemIndex().equalsIgnoreCase(((MenuChoice) p_element).getMenuFieldType()))
			return FourglstudioUiPlugin.getImage("controller.gif");
		return FourglstudioUiPlugin.getImage("menu.gif");
	}
}
