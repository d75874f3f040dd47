package com.calravio.fourglcm.ui.dialogs;

import com.calravio.fourglcm.core.model.IContainer;
import com.calravio.fourglcm.proxy.CMComponentProperties;

import java.text.Collator;
import java.util.Vector;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.views.markers.internal.IField;

/**
 * SelectComponentSuperTab
 */
public class SelectComponentSuperTab
{
	/** Member component type field */	
	protected FieldComponentType m_columnComponentType  = new FieldComponentType();
	
	/** Member component name field */
	protected FieldComponentName m_columnComponentName = new FieldComponentName();
	
	/** Member component description field */
	protected FieldComponentDescription m_columnComponentDescription = new FieldComponentDescription();
	
    /** Member Component List Data */
    protected Vector<CMComponentProperties> m_componentListData; 

    /** reference to the parent dialog */
    protected SelectComponentDialog m_parentDialog;
    
    /**
     * isSelection reads this table, so it must be assigned before isSelection is first called.
     */
    protected Table m_tableComponentList; 
    
    protected Text m_statusText;

	/** Currently selected package */
	protected IContainer m_package;
	
	/** The viewer for the list of available components */
    protected TableViewer m_viewer;

    protected boolean m_NotAllComponents=false;
    
    protected SelectComponentSuperTab()
	{
    }
	

	
	/**
	 * True when at least one table row is selected. Multi-row selections also count.
	 */
	boolean isSelection()
	{
		
		if (m_tableComponentList.getSelectionCount() == 0)
			return false;
	
		return true;
	}
    
    
	/**
	 * FieldComponentType
	 */
	protected class FieldComponentType
		implements IField
	{
		/**
		 * Compare two component type fields
		 * @param	e1	- first cmcproperties object
		 * @param	e2	- second cmcproperties object
		 * @return	comparison result
		 */
		public int compare(Object e1,
						   Object e2)
		{
			// Both arguments must be CMComponentProperties; any other element type throws
			// ClassCastException here.
			CMComponentProperties c1 = (CMComponentProperties)e1;
			CMComponentProperties c2 = (CMComponentProperties)e2;
			// Rows are ordered by getType(), not by the getTypeName() label that getValue shows in
			// the column.
			String n1 = c1.getType();
			String n2 = c2.getType();
			// The default-locale collator orders by language rules rather than by raw char codes.
			// The types reach it unchanged; only the description column maps null to a blank
			// first.
			return Collator.getInstance().compare(n1, n2);
		}

		/* (non-Javadoc)
		 * @see org.eclipse.ui.views.markers.internal.IField#getColumnHeaderImage()
		 */
		public Image getColumnHeaderImage()
		{
			// implement me
			return null;
		}
		
		/* (non-Javadoc)
		 * @see org.eclipse.ui.views.markers.internal.IField#getColumnHeaderText()
		 */
		public String getColumnHeaderText()
		{
			// implement me
			return null;
		}
		
		/* (non-Javadoc)
		 * @see org.eclipse.ui.views.markers.internal.IField#getDefaultDirection()
		 */
		public int getDefaultDirection()
		{
			// implement me
			return 0;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.ui.views.markers.internal.IField#getDescription()
		 */
		public String getDescription()
		{
			// implement me
			return null;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.ui.views.markers.internal.IField#getDescriptionImage()
		 */
		public Image getDescriptionImage()
		{
			// implement me
			return null;
		}

		/**
		 * Method getImage
		 * @see org.eclipse.ui.views.markers.internal.IField#getImage(Object)
		 */
		public Image getImage(Object a_obj)
		{
			CMComponentProperties cp = (CMComponentProperties)a_obj;
			// The parent dialog supplies the icon, so m_parentDialog must be set before the viewer
			// renders. Of the three columns, only type returns a non-null image.
			return	m_parentDialog.getImage(cp);
		}
		
		/**
		 * Method getValue
		 * @see org.eclipse.ui.views.markers.internal.IField#getValue(Object)
		 */
		public String getValue(Object a_obj)
		{
			CMComponentProperties cp = (CMComponentProperties)a_obj;
			// The cell text is the dialog's type name for the row.
			return m_parentDialog.getTypeName(cp);
		}

		/* (non-Javadoc)
		 * @see org.eclipse.ui.views.markers.internal.IField#getPreferredWidth()
		 */
		public int getPreferredWidth()
		{
			// implement me
			return 0;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.ui.views.markers.internal.IField#isShowing()
		 */
		public boolean isShowing()
		{
			// implement me
			return false;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.ui.views.markers.internal.IField#setShowing(boolean)
		 */
		public void setShowing(boolean a_showing)
		{
			// implement me
		}
	}

	
	/**
	 * FieldComponentName
	 */
	protected class FieldComponentName
		implements IField
	{
		/**
		 * Compare two component name fields
		 * @param	e1	- first CMComponentProperties object
		 * @param	e2	- second CMComponentProperties object
		 * @return	comparison result
		 */
		public int compare(Object e1,
						   Object e2)
		{
			CMComponentProperties c1 = (CMComponentProperties)e1;
			CMComponentProperties c2 = (CMComponentProperties)e2;
			String n1 = c1.getName();
			String n2 = c2.getName();
			return Collator.getInstance().compare(n1, n2);
		}

		/* (non-Javadoc)
		 * @see org.eclipse.ui.views.markers.internal.IField#getColumnHeaderImage()
		 */
		public Image getColumnHeaderImage()
		{
			// implement me
			return null;
		}
		
		/* (non-Javadoc)
		 * @see org.eclipse.ui.views.markers.internal.IField#getColumnHeaderText()
		 */
		public String getColumnHeaderText()
		{
			// implement me
			return null;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.ui.views.markers.internal.IField#getDefaultDirection()
		 */
		public int getDefaultDirection()
		{
			// implement me
			return 0;
		}
		
		/* (non-Javadoc)
		 * @see org.eclipse.ui.views.markers.internal.IField#getDescription()
		 */
		public String getDescription()
		{
			// implement me
			return null;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.ui.views.markers.internal.IField#getDescriptionImage()
		 */
		public Image getDescriptionImage()
		{
			// implement me
			return null;
		}

		/**
		 * Method getImage
		 * @see org.eclipse.ui.views.markers.internal.IField#getImage(Object)
		 */
		public Image getImage(Object a_obj)
		{
			// The name column never shows an icon.
			return null;
		}

		/**
		 * Method getValue
		 * @see org.eclipse.ui.views.markers.internal.IField#getValue(Object)
		 */
		public String getValue(Object a_obj)
		{
			CMComponentProperties cp = (CMComponentProperties)a_obj;
			return cp.getName();
		}

		/* (non-Javadoc)
		 * @see org.eclipse.ui.views.markers.internal.IField#getPreferredWidth()
		 */
		public int getPreferredWidth()
		{
			// implement me
			return 0;
		}
		
		/* (non-Javadoc)
		 * @see org.eclipse.ui.views.markers.internal.IField#isShowing()
		 */
		public boolean isShowing()
		{
			// implement me
			return false;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.ui.views.markers.internal.IField#setShowing(boolean)
		 */
		public void setShowing(boolean a_showing)
		{
			// implement me
		}
	}

	
	/**
	 * FieldComponentDescription
	 */
	protected class FieldComponentDescription
		implements IField
	{
		/**
		 * Compare two component description fields
		 * @param	e1	- first CMComponentProperties object
		 * @param	e2	- second CMComponentProperties object
		 * @return	comparison result
		 */
		public int compare(Object e1,
						   Object e2)
		{
			CMComponentProperties c1 = (CMComponentProperties)e1;
			CMComponentProperties c2 = (CMComponentProperties)e2;			
			String n1 = c1.getDescription();
			// A null description compares as a single space, so the collator never receives null
			// and all rows without a description group together.
			if ( n1 == null)
				n1 = " ";
			String n2 = c2.getDescription();
			if ( n2 == null)
				n2 = " ";
			
			return Collator.getInstance().compare(n1, n2);
		}

		/* (non-Javadoc)
		 * @see org.eclipse.ui.views.markers.internal.IField#getColumnHeaderImage()
		 */
		public Image getColumnHeaderImage()
		{
			// implement me
			return null;
		}
		
		/* (non-Javadoc)
		 * @see org.eclipse.ui.views.markers.internal.IField#getColumnHeaderText()
		 */
		public String getColumnHeaderText()
		{
			// implement me
			return null;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.ui.views.markers.internal.IField#getDefaultDirection()
		 */
		public int getDefaultDirection()
		{
			// implement me
			return 0;
		}
		
		/* (non-Javadoc)
		 * @see org.eclipse.ui.views.markers.internal.IField#getDescription()
		 */
		public String getDescription()
		{
			// implement me
			return null;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.ui.views.markers.internal.IField#getDescriptionImage()
		 */
		public Image getDescriptionImage()
		{
			// implement me
			return null;
		}

		/**
		 * Method getImage
		 * @see org.eclipse.ui.views.markers.internal.IField#getImage(Object)
		 */
		public Image getImage(Object a_obj)
		{
			return null;
		}

		/**
		 * Method getValue
		 * @see org.eclipse.ui.views.markers.internal.IField#getValue(Object)
		 */
		public String getValue(Object a_obj)
		{
			CMComponentProperties cp = (CMComponentProperties)a_obj;
			// Returns the description unchanged, null included; the null-to-blank mapping applies
			// only when sorting.
			return cp.getDescription();
		}

		/* (non-Javadoc)
		 * @see org.eclipse.ui.views.markers.internal.IField#getPreferredWidth()
		 */
		public int getPreferredWidth()
		{
			// implement me
			return 0;
		}
		
		/* (non-Javadoc)
		 * @see org.eclipse.ui.views.markers.internal.IField#isShowing()
		 */
		public boolean isShowing()
		{
			// implement me
			return false;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.ui.views.markers.internal.IField#setShowing(boolean)
		 */
		public void setShowing(boolean a_showing)
		{
			// implement me
		}
	}
	
	/**
	 * ComponentSorter
	 */
	protected class ComponentSorter
		extends ViewerSorter
	{
		/**
		 * Direction is ascending order
		 */
		private static final int ASCENDING = 0;
		
		/**
		 * Direction is descending order.
		 */
		private static final int DESCENDING = 1;

		/**
		 * Current column to sort by
		 */
		private int m_column;
		
		/**
		 * Current sort order
		 */
		private int m_direction;

		/**
		 * Sorting on the same column toggles the order, sorting on
		 * another column forces ascending order
		 * 
		 * @param a_column column index to sort on
		 */
		public void doSort(int a_column)
		{
			// The fields start at column 0 and ASCENDING, so the first doSort(0) on a new sorter
			// gives descending. For example, doSort(1) gives column 1 ascending, a second
			// doSort(1) gives descending, and then doSort(2) gives column 2 ascending again.
			if (m_column == a_column)
			{
				// Same column -- change order
				m_direction = 1 - m_direction;
			}
			else
			{
				// Different column -- force ascending order
				m_column = a_column;
				m_direction = ASCENDING;
			}
		}
		
		/**
		 * Method compare
		 * @see org.eclipse.jface.viewers.ViewerSorter#compare(org.eclipse.jface.viewers.Viewer,
		 *      java.lang.Object, java.lang.Object)
		 */
		public int compare(Viewer viewer, Object e1, Object e2)
		{
			// A column outside 0..2 leaves rc at 0, so every pair of rows compares equal.
			int rc = 0;
			switch (m_column)
			{
				// The indices 0 = type, 1 = name and 2 = description must match the label
				// provider's switch and the table's column order.
				case 0:
					rc = m_columnComponentType.compare(e1, e2);
					break;
				case 1:
					rc = m_columnComponentName.compare( e1, e2 );
					break;
				case 2:
					rc = m_columnComponentDescription.compare( e1, e2 );
					break;
			}
			
			// If descending, reverse the result
			if (m_direction == DESCENDING)
				rc = -rc;
				
			// Negating a tie still gives 0, so equal rows stay equal in either direction.
			return rc;
		}
    }

	/**
	 * ComponentLabelprovider
	 */
	protected class ComponentLabelprovider
		extends LabelProvider
		implements ITableLabelProvider
	{
		/**
		 * Uses the same 0/1/2 column mapping as the sorter; any other index gets no image.
		 */
		public Image getColumnImage(Object element, int columnIndex)
		{
			switch (columnIndex)
			{
				case 0:
					return m_columnComponentType.getImage(element);
				case 1:
					return m_columnComponentName.getImage(element);
				case 2:
					return m_columnComponentDescription.getImage(element);
			}
	
			return null;
		}			
		
		/**
		 * An index outside 0..2 yields null text.
		 */
		public String getColumnText(Object element, int columnIndex)
		{ 
			switch (columnIndex)
			{
				case 0:
					return m_columnComponentType.getValue(element);
				case 1:
					return m_columnComponentName.getValue(element);
				case 2:
					return m_columnComponentDescription.getValue(element);
			}
			
			return null;
		}
	}
}
