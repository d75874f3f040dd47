/*
 * Holds the table, status line, viewer and data that the tabs of the solution browse dialog share,
 * and the column logic that drives them. A subclass creates the widgets and fills
 * m_componentListData, and refreshComponentList then hands that vector to the viewer. The sorter
 * and label provider both dispatch by column index to the two field objects, which supply
 * comparisons and cell text.
 */
package com.calravio.projectserver.ui.pmc.dialogs;

import com.calravio.fourglcm.core.model.IContainer;
import com.calravio.projectserver.ui.internal.DR_Solution;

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
 * Common base for the tabs of the solution browse dialog:
 * shared table, status line, viewer and column helpers.
 */
public class BrowseSolutionsSuperTab {
	protected Table m_tableComponentList;
	protected Text m_statusText;
	protected FieldComponentName m_columnComponentName = new FieldComponentName();
	protected FieldComponentDescription m_columnComponentDescription = new FieldComponentDescription();

	protected IContainer m_package;
	/**
	 * Cached backend result; the name tab replaces it with a new Vector on each search.
	 */
	protected Vector<DR_Solution> m_componentListData;
	protected TableViewer m_viewer;
	/**
	 * True when the last search reported an incomplete list or failed; it is shown in the status
	 * text.
	 */
	protected boolean m_NotAllComponents = false;
	protected BrowseSolutionsDialog m_parentDialog;

	protected BrowseSolutionsSuperTab()
	{
		//do nothing
	}

	/**
	 * True when the table has any selected row; the table must already exist.
	 */
	boolean isSelection()
	{
		if(m_tableComponentList.getSelectionCount() != 0)
			return true;
		else
			return false;
	}

	/**
	 * Setting the input makes the viewer re-query the content provider and redraw every row.
	 */
	void refreshComponentList()
	{
		m_viewer.setInput( m_componentListData );
	}

	/**
	 * Custom comparable class for Component Name column
	 */
	protected class FieldComponentName implements IField {

		public Image getColumnHeaderImage() {
			return null;
		}

		public String getColumnHeaderText() {
			return null;
		}

		/**
		 * Orders solution codes with the default-locale Collator, which compares by language rules
		 * rather than raw char values.
		 */
		public int compare(Object e1, Object e2) {
			DR_Solution c1 = (DR_Solution)e1;
			DR_Solution c2 = (DR_Solution)e2;

			String n1 = c1.getSolutionCode();
			String n2 = c2.getSolutionCode();

			return Collator.getInstance().compare(n1, n2);
		}

		public int getDefaultDirection() { return 0; }

		public void setShowing(boolean a_showing) {}
		public boolean isShowing() { return false; }

		public String getValue(Object a_obj) {
			DR_Solution cp = (DR_Solution) a_obj;
			return (cp.getSolutionCode());
		}

		public Image getImage(Object a_obj){
			return null;
		}

		public String getDescription() {
			return null;
		}

		public Image getDescriptionImage() {
			return null;
		}

		public int getPreferredWidth() {
			return 0;
		}
	}

	/**
	 * Custom comparable class for Component Description column
	 */
	protected class FieldComponentDescription implements IField
	{
		public Image getColumnHeaderImage() { return null; }
		public String getColumnHeaderText() { return null; }

		/**
		 * A null description is replaced by a single space, so the Collator never receives null.
		 */
		public int compare(Object e1, Object e2)
		{
			DR_Solution c1 = (DR_Solution)e1;
			DR_Solution c2 = (DR_Solution)e2;

			String n1 = c1.getDescription();
			if ( n1 == null )
				n1 = " ";
			String n2 = c2.getDescription();
			if ( n2 == null )
				n2 = " ";
			return Collator.getInstance().compare( n1, n2 );
		}

		public int getDefaultDirection()	{ return 0; }

		public void setShowing( boolean a_showing ){}
		public boolean isShowing(){ return false; }

		/**
		 * May return null; the label provider passes this value through unchanged.
		 */
		public String getValue(Object a_obj)
		{
			DR_Solution cp = (DR_Solution) a_obj;
			return (cp.getDescription());
		}

		public Image getImage(Object a_obj) { return null; }

		public String getDescription() { return null; }

		public Image getDescriptionImage() { return null; }

		public int getPreferredWidth()	{ return 0; }
	}

	/**
	 * Sorts the table rows by the selected column, toggling the direction
	 * when the same column is chosen again.
	 */
	protected class ComponentSorter extends ViewerSorter
	{
		private static final int	ASCENDING	= 0;
		private static final int	DESCENDING	= 1;
		/**
		 * Both start at 0, so the initial order is ascending by code.
		 */
		private int m_column;
		private int m_direction;

		public ComponentSorter() 	{
			super();
		}

		/**
		 * Picking the same column toggles the direction, because 1 - direction flips 0 and 1.
		 * Picking a new column resets it to ascending. For example, clicking Code twice gives
		 * descending codes, and then clicking Description gives ascending descriptions.
		 */
		public void doSort(int a_column) {
			if(m_column == a_column)
				m_direction = 1 - m_direction;
			else {
				m_column = a_column;
				m_direction = ASCENDING;
			}
		}

		/**
		 * Any column index other than 0 or 1 compares every pair as equal.
		 */
		public int compare(Viewer viewer, Object e1, Object e2) 
		{
			int rc = 0;

			//update this switch statement when you add columns
			switch(m_column)	{
				case 0:	rc = m_columnComponentName.compare(e1, e2);
					break;
				case 1: rc = m_columnComponentDescription.compare(e1, e2);
					break;
			}
			if( m_direction == DESCENDING) 
				rc = -rc;
			return rc;
		}
	}

	/**
	 * Table label provider for the component name and description columns.
	 */
	protected class ComponentLabelprovider  extends LabelProvider implements ITableLabelProvider	
	{
		/**
		 * Both field objects return null, so no cell shows an image.
		 */
		public Image getColumnImage( Object a_element, int a_colIndex ) 
		{
			// change this switch statements when adding columns
			switch (a_colIndex) 
			{
			case 0:
				return m_columnComponentName.getImage(a_element);
			case 1:
				return m_columnComponentDescription.getImage(a_element);
			}
			return null;
		}

		/**
		 * Column 0 shows the code and column 1 the description; any other index gets null.
		 */
		public String getColumnText(Object a_element, int a_colIndex) 
		{
			// change this switch statements when adding columns
			switch(a_colIndex) 
			{
			case 0:
				return m_columnComponentName.getValue(a_element);
			case 1:
				return m_columnComponentDescription.getValue(a_element);
			}
			return null;
		}
	}
}
