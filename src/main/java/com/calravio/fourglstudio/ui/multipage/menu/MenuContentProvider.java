package com.calravio.fourglstudio.ui.multipage.menu;

import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Menu;
import com.calravio.fourglstudio.proxy.tde.concrete.MenuChoice;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * The tree of the menu preview: the menu, its entries, and the entries of its sub menus,
 * which are read from CM when they are expanded.
 */
public class MenuContentProvider implements ITreeContentProvider
{
	private static final Object[] NONE = new Object[0];

	private IProject m_project;
	private Map<String, DR_Menu> m_subMenus = new HashMap<String, DR_Menu>();

	/**
	 * @param p_project the project of the menu
	 * @param p_menu the menu to preview
	 * @return the input of the tree
	 */
	public Object initialize(IProject p_project, DR_Menu p_menu)
	{
		m_project = p_project;
		m_subMenus.clear();
		return new Object[] { p_menu };
	}

	public Object[] getElements(Object p_input)
	{
		return p_input instanceof Object[] ? (Object[]) p_input : NONE;
	}

	public Object[] getChildren(Object p_parent)
	{
		DR_Menu menu = null;
		if (p_parent instanceof DR_Menu)
			menu = (DR_Menu) p_parent;
		else if (isSubMenu(p_parent))
			menu = getSubMenu(((MenuChoice) p_parent).getMenuFieldName().trim());
		return menu == null ? NONE : menu.getMenuChoice().toArray();
	}

	public Object getParent(Object p_element)
	{
		return null;
	}

	public boolean hasChildren(Object p_element)
	{
		return p_element instanceof DR_Menu || isSubMenu(p_element);
	}

	private static boolean isSubMenu(Object p_element)
	{
		return p_element instanceof MenuChoice
				&& FourglstudioEnums.MenuFieldType.Menu.getItemIndex().equalsIgnoreCase(((MenuChoice) p_element).getMenuFieldType());
	}

	/**
	 * @return the sub menu as stored in CM, null when it cannot be read
	 */
	private DR_Menu getSubMenu(String p_name)
	{
		if (!m_subMenus.containsKey(p_name))
		{
			DR_Menu subMenu = null;
			try
			{
				subMenu = (DR_Menu) CMFactory.createCMComponent(m_project).copyToMemory(p_name, FourglStudioFileExtensions.ComponentFileType.Menu.getItemType());
			}
			catch (CoreException e)
			{
				FourglstudioUiPlugin.log(e.getStatus());
			}
			m_subMenus.put(p_name, subMenu);
		}
		return m_subMenus.get(p_name);
	}

	public void dispose()
	{
	}

	public void inputChanged(Viewer p_viewer, Object p_oldInput, Object p_newInput)
	{
	}
}
