/*
 * Shows the results of compiling an activity in an information message dialog that has a sortable
 * table. The static entry point builds a summary message from a CompileActivity: an error or
 * success headline, then three counts. It then opens the dialog. createCustomArea builds a
 * TableViewer whose content provider returns the stored CompileResult array. Its label provider
 * asks one field object per column for text and icons, and its sorter uses the same field objects'
 * compare methods. Column indexes 0..6 must match across the header listeners, the sorter switch
 * and the label provider switch.
 */
package com.calravio.projectserver.ui.dialogs;

import com.calravio.projectserver.ui.ProjectserverPlugin;
import com.calravio.projectserver.ui.internal.CompileActivity;
import com.calravio.projectserver.ui.internal.CompileResult;

import java.text.Collator;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.views.markers.internal.IField;

public class CompileActivityOverview extends MessageDialog
{
    /**
     * Assigned only in createCustomArea, so the header listeners and the sorter lookups work only
     * after the custom area has been built.
     */
    private TableViewer     m_viewer;
    /**
     * Result type that counts as a compilation error; String.equals makes the match exact and
     * case-sensitive.
     */
    private static final String ERROR = "error";

    /**
     * Only a Close button; the constructor passes 0 as the default button index, which points at
     * it.
     */
    private static String[] buttons =
        {
            IDialogConstants.CLOSE_LABEL
        };
    /**
     * One field object per table column; the sorter and label provider reach them by column index.
     * Inside createCustomArea, local TableColumn variables with some of these names shadow them.
     */
    protected FieldComponentType    m_columnComponentType       = new FieldComponentType();
    protected FieldComponentName    m_columnComponentName       = new FieldComponentName();
    protected FieldCompileType      m_columnCompileType         = new FieldCompileType();
    protected FieldCompileSource    m_columnCompileSource       = new FieldCompileSource();
    protected FieldCompileLine      m_columnCompileLine         = new FieldCompileLine();
    protected FieldCompileMessage   m_columnCompileMessage      = new FieldCompileMessage();
    protected FieldComponentUser    m_columnUser                = new FieldComponentUser();

    /**
     * Shared by FieldCompileType and FieldComponentType, so icons for the same descriptor are
     * created once and then reused from here; 13 is only the initial HashMap capacity.
     */
    private Map<ImageDescriptor, Image> imageCache = new HashMap<ImageDescriptor, Image>(13);

    /**
     * Set once by the constructor and returned by the content provider for every input.
     */
    private CompileResult[] m_compileResult;
    
    public static void ShowCompileActivityOverview(Shell shell, String sActivityName, CompileActivity caInformation)
    {
        CompileResult[] compileResults  = caInformation.getCompileResults();
        int             compiledComponents = caInformation.getCompiledComponents();
        int             totalComponents    = caInformation.getTotalComponents();
        
        // Both branches below overwrite this, so the null is never shown.
        String sMessage = null;
        
        if (hasCompileErrors(compileResults))
        {
            sMessage = "Activity '" + sActivityName + "', contains compilation errors!\n"; 
        }
        else
        {
            sMessage = "Activity '" + sActivityName + "', compilation successful.\n";
        }
        
        // Each count line starts with " - " and ends in a newline, so the counts appear under the
        // headline one per row.
        sMessage += " - Number of components : " + totalComponents + "\n";
        sMessage += " - Compilable components : " + compiledComponents + "\n";
        sMessage += " - Compilation results : " + compileResults.length + "\n";
        
        CompileActivityOverview caDialog = new CompileActivityOverview(shell, sMessage, compileResults);
        caDialog.open();
    }
    
    public CompileActivityOverview(Shell shell, String sMessage, CompileResult[] compileResults)
    {
        // Title text, no title image, the built message, the INFORMATION icon, the single Close
        // button and default index 0.
        super(shell, "Compile activity overview", null, sMessage, MessageDialog.INFORMATION, buttons, 0);
        m_compileResult = compileResults;
    }
 
    /**
     * Linear scan that returns true at the first result whose type equals ERROR. An empty array
     * returns false. For types {"warning", "error"} it returns true at index 1. A null element
     * would throw when its type is read.
     */
    public static boolean hasCompileErrors(CompileResult[] compileResult)
    {
        for(int i=0; i<compileResult.length; i++)
        {
            if (ERROR.equals(compileResult[i].getType()))
            {
                return true;
            }
            
        }
       
        return false;
    }

    /**
     * Builds the results table below the dialog's message. It wires the content provider, label
     * provider and sorter, creates the columns and loads the stored results.
     */
    protected Control createCustomArea(Composite parent)
    {
        Table table;
        
        table = new Table(parent,  SWT.BORDER);

        m_viewer = new TableViewer(table);
        m_viewer.setContentProvider(new ComponentContentProvider());
        m_viewer.setLabelProvider(new ComponentLabelprovider());

        ComponentSorter cs = new ComponentSorter();
        // The sorter's fields start at column 0 ascending, so before any header is clicked the
        // rows are sorted by compile type.
        m_viewer.setSorter(cs);

        // 7 columns to show; column indexes 0..6 are used for sorting and labels
        TableColumn m_columnType                = new TableColumn(table, SWT.LEFT);
        TableColumn m_columnComponentType       = new TableColumn(table, SWT.LEFT);
        TableColumn m_columnComponentName       = new TableColumn(table, SWT.LEFT);
        TableColumn m_columnMessage             = new TableColumn(table, SWT.LEFT);
        TableColumn m_columnSource              = new TableColumn(table, SWT.LEFT);
        TableColumn m_columnLine                = new TableColumn(table, SWT.LEFT);
        TableColumn m_columnUser                = new TableColumn(table, SWT.LEFT);
        

        // Column 0 holds only the type icon: it gets no header text and keeps a fixed 20-pixel
        // width.
        m_columnType.setResizable(false);
        
        // Each header click passes its own index to doSort, then refresh re-sorts the rows.
        // Clicking the same header twice reverses the order.
        m_columnType.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent event)
            {
                ((ComponentSorter) m_viewer.getSorter()).doSort(0);
                m_viewer.refresh();
            }
        });        

        m_columnComponentType.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent event)
            {
                ((ComponentSorter) m_viewer.getSorter()).doSort(1);
                m_viewer.refresh();
            }
        });
        
        
        m_columnComponentName.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent event)
            {
                ((ComponentSorter) m_viewer.getSorter()).doSort(2);
                m_viewer.refresh();
            }
        });

        m_columnMessage.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent event)
            {
                ((ComponentSorter) m_viewer.getSorter()).doSort(3);
                m_viewer.refresh();
            }
        });
  
        m_columnSource.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent event)
            {
                ((ComponentSorter) m_viewer.getSorter()).doSort(4);
                m_viewer.refresh();
            }
        });  
        
        m_columnLine.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent event)
            {
                ((ComponentSorter) m_viewer.getSorter()).doSort(5);
                m_viewer.refresh();
            }
        });             

        m_columnUser.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent event)
            {
                ((ComponentSorter) m_viewer.getSorter()).doSort(6);
                m_viewer.refresh();
            }
        });          
        
        // Widths are in pixels, and the header titles come from these setText calls.
        m_columnType.setWidth(20);               
        m_columnComponentType.setText("Type");
        m_columnComponentType.setWidth(75);        
        m_columnComponentName.setText("Component");
        m_columnComponentName.setWidth(105);
        m_columnSource.setText("Source");
        m_columnSource.setWidth(110);
        m_columnLine.setText("Line");
        m_columnLine.setWidth(50);
        m_columnUser.setText("User");
        m_columnUser.setWidth(100);
        m_columnMessage.setText("Message");
        m_columnMessage.setWidth(300);


        table.setHeaderVisible(true);
        table.setToolTipText("List of activity compilation results" );

        // Fills the width of the dialog and is sized to a height of 15 character rows.
        GridData data           = new GridData(GridData.FILL_HORIZONTAL);
        data.heightHint         = convertHeightInCharsToPixels(15);
        table.setLayoutData(data);        
        
        // Triggers the content provider, which returns m_compileResult whatever the input is.
        m_viewer.setInput(m_compileResult);
        
        // The help context id is attached only when a parent composite exists.
        if (parent != null)
        {
            IWorkbench wb = PlatformUI.getWorkbench();
            IWorkbenchHelpSystem hs = wb.getHelpSystem();
            hs.setHelp(parent, "com.calravio.projectserver.ui.CompileActivityOverview"); //$NON-NLS-1$
        }        
        
        return table;
    }
    
    /**
     * Column 0: sorts by result type and shows only an icon chosen by that type.
     */
    protected class FieldCompileType extends FieldComponentSuper
    {
        protected FieldCompileType()
        {
            super();
        }
        
        public int compare(Object e1, Object e2)
        {
            String n1;
            String n2;
            CompileResult c1;
            CompileResult c2;
            
            c1 = (CompileResult) e1;
            c2 = (CompileResult) e2;

            n1 = c1.getType();
            n2 = c2.getType();
            
            return super.compare(n1, n2);
        }        
        
        /**
         * Null text keeps column 0 icon-only.
         */
        public String getValue(Object a_obj)
        {
            return null;
        }

        /**
         * Looks up a descriptor for the result type and creates the Image on first use, storing it
         * in imageCache. Later rows whose type maps to an equal descriptor reuse that same Image.
         */
        public Image getImage(Object a_obj)
        {
            Image image;
            ImageDescriptor descriptor;
            CompileResult cmp;
            String sType;
            
            cmp = (CompileResult) a_obj;
            sType = cmp.getType();

            descriptor = ProjectserverPlugin.getImageDescriptorFromType(sType);
            image = imageCache.get(descriptor);
            if (image == null) 
            {
                image = descriptor.createImage();
                imageCache.put(descriptor, image);
            }
            
            return image;
        }
    }    


    /**
     * Column 1: shows the component type as text plus an icon looked up from the same value.
     */
    protected class FieldComponentType extends FieldComponentSuper
    {
        protected FieldComponentType()
        {
            super();
        }
        
        public int compare(Object e1, Object e2)
        {
            String n1;
            String n2;
            CompileResult c1;
            CompileResult c2;
            
            c1 = (CompileResult) e1;
            c2 = (CompileResult) e2;

            n1 = c1.getComponentType();
            n2 = c2.getComponentType();
            
            return super.compare(n1, n2);
        }

        public String getValue(Object a_obj)
        {
            CompileResult cmp = (CompileResult) a_obj;
            return cmp.getComponentType();
        }

        public Image getImage(Object a_obj)
        {
            Image image;
            ImageDescriptor descriptor;
            String sType;
            
            // Takes the icon key from getValue, so the text and the icon always come from the same
            // component type.
            sType = getValue(a_obj);

            descriptor = ProjectserverPlugin.getImageDescriptorFromType(sType);
            image = imageCache.get(descriptor);
            if (image == null) 
            {
                image = descriptor.createImage();
                imageCache.put(descriptor, image);
            }
            
            return image;
        }
    }

    /**
     * Column 5: shows the line as stored but sorts it numerically.
     */
    protected class FieldCompileLine extends FieldComponentSuper
    {
        protected FieldCompileLine()
        {
            super();
        }
        
        public int compare(Object e1, Object e2)
        {
            int parseInt1;
            int parseInt2;
            String n1;
            String n2;
            CompileResult c1;
            CompileResult c2;
            
            c1 = (CompileResult) e1;
            c2 = (CompileResult) e2;

            n1 = c1.getLine();
            n2 = c2.getLine();
            // Parsing gives numeric order: "9" against "10" compares 9 with 10 and returns -1,
            // whereas collating the strings would put "10" first. A line that is not a number
            // makes Integer.parseInt throw while sorting.
            parseInt1 = Integer.parseInt(n1);
            parseInt2 = Integer.parseInt(n2);
            
            return super.compare(parseInt1, parseInt2);
        }

        public String getValue(Object a_obj)
        {
            CompileResult cmp = (CompileResult) a_obj;
            return cmp.getLine();
        }
    }
    
    
    /**
     * Column 4: shows and collates the result's source.
     */
    protected class FieldCompileSource extends FieldComponentSuper
    {
        protected FieldCompileSource()
        {
            super();
        }
        
        public int compare(Object e1, Object e2)
        {
            String n1;
            String n2;
            CompileResult c1;
            CompileResult c2;
            
            c1 = (CompileResult) e1;
            c2 = (CompileResult) e2;

            n1 = c1.getSource();
            n2 = c2.getSource();
            
            return super.compare(n1, n2);
        }

        public String getValue(Object a_obj)
        {
            CompileResult cmp = (CompileResult) a_obj;
            return cmp.getSource();
        }
    }    

    /**
     * Column 3: shows and collates the result's message.
     */
    protected class FieldCompileMessage extends FieldComponentSuper
    {
        protected FieldCompileMessage()
        {
            super();
        }
        
        public int compare(Object e1, Object e2)
        {
            String n1;
            String n2;
            CompileResult c1;
            CompileResult c2;
            
            c1 = (CompileResult) e1;
            c2 = (CompileResult) e2;

            n1 = c1.getMessage();
            n2 = c2.getMessage();
            
            return super.compare(n1, n2);
        }

        public String getValue(Object a_obj)
        {
            CompileResult cmp = (CompileResult) a_obj;
            return cmp.getMessage();
        }
    }    
    
    /**
     * Column 6: shows and collates the result's user.
     */
    protected class FieldComponentUser extends FieldComponentSuper
    {
        protected FieldComponentUser()
        {
            super();
        }
        
        public int compare(Object e1, Object e2)
        {
            String n1;
            String n2;
            CompileResult c1;
            CompileResult c2;
            
            c1 = (CompileResult) e1;
            c2 = (CompileResult) e2;

            n1 = c1.getUser();
            n2 = c2.getUser();
            
            return super.compare(n1, n2);
        }

        public String getValue(Object a_obj)
        {
            CompileResult cmp = (CompileResult) a_obj;
            return cmp.getUser();
        }
    }   
    
    /**
     * Column 2: shows and collates the component name.
     */
    protected class FieldComponentName extends FieldComponentSuper
    {
        protected FieldComponentName()
        {
            super();
        }

        public int compare(Object e1, Object e2)
        {
            String n1;
            String n2;
            CompileResult c1;
            CompileResult c2;
            
            c1 = (CompileResult) e1;
            c2 = (CompileResult) e2;

            n1 = c1.getName();
            n2 = c2.getName();
            
            return super.compare(n1, n2);
        }

        public String getValue(Object a_obj)
        {
            CompileResult cmp = (CompileResult) a_obj;
            return cmp.getName();
        }
    }

    /**
     * Base for the column fields. Subclasses supply getValue and compare(Object, Object), and
     * choose between the int and String helpers by the static type of the values they pass. The
     * remaining IField methods return null, 0 or false. The table takes its headers and widths
     * from the TableColumn settings instead.
     */
    protected abstract class FieldComponentSuper implements IField
    {
        
        /**
         * Returns -1, 1 or 0 by direct comparison instead of subtraction, so extreme values cannot
         * overflow.
         */
        public int compare(int i1, int i2)
        {
            if (i1 < i2) return -1;
            if (i1 > i2) return 1;
            return 0;        
        }
        
        /**
         * Uses the default locale's Collator, so the order follows locale rules rather than raw
         * char codes.
         */
        public int compare(String n1, String n2)
        {
            return Collator.getInstance().compare(n1, n2);
        }

        public Image getColumnHeaderImage()
        {
            return null;
        }

        public String getColumnHeaderText()
        {
            return null;
        }

        public String getDescription()
        {
            return null;
        }

        public Image getDescriptionImage()
        {
            return null;
        }

        public Image getImage(Object a_obj)
        {
            return null;
        }

        public abstract String getValue(Object a_obj);

        public abstract int compare(Object e1, Object e2);

        public int getDefaultDirection()
        {
            return 0;
        }

        public int getPreferredWidth()
        {
            return 0;
        }

        public boolean isShowing()
        {
            return false;
        }

        public void setShowing(boolean a_showing)
        {

        }
    }

    /**
     * Holds the sort column and direction that the header listeners change. Both are ints that
     * start at 0, meaning column 0 ascending.
     */
    protected class ComponentSorter extends  ViewerSorter
    {
        private static final int ASCENDING = 0;
        private static final int DESCENDING = 1;

        private int m_column;
        private int m_direction;

        /**
         * If a_column is the current column, 1 - m_direction flips 0 and 1. Otherwise the new
         * column starts ascending. From column 0, clicking Line (5) gives 5 ascending, again gives
         * 5 descending, and then User gives 6 ascending.
         */
        public void doSort(int a_column)
        {
            if (m_column == a_column)
            {
                m_direction = 1 - m_direction;
            }
            else
            {
                m_column = a_column;
                m_direction = ASCENDING;
            }
        }

        /**
         * Sends the comparison to the field object for the current column. An unknown column
         * leaves rc at 0, so every pair compares equal.
         */
        public int compare(Viewer viewer, Object e1, Object e2)
        {
            int rc = 0;

            switch(m_column)
            {
                case 0:
                {
                    rc = m_columnCompileType.compare(e1, e2);
                    break;
                }
                case 1:
                {
                    rc = m_columnComponentType.compare(e1, e2);
                    break;
                }
                case 2:
                {
                    rc = m_columnComponentName.compare(e1, e2);
                    break;
                }
                case 3:
                {
                    rc = m_columnCompileMessage.compare(e1, e2);
                    break;
                }
                case 4:
                {
                    rc = m_columnCompileSource.compare(e1, e2);
                    break;
                }
                case 5:
                {
                    rc = m_columnCompileLine.compare(e1, e2);
                    break;
                }
                case 6:
                {
                    rc = m_columnUser.compare(e1, e2);
                    break;
                }
                default:
                {
                    break;
                }
            }

            // If descending order, flip the direction
            if (m_direction == DESCENDING)
            {
                rc = - rc;
            }
            return rc;
        }
    }

    
    /**
     * Ignores the viewer input and always returns the dialog's stored results; dispose and
     * inputChanged do nothing.
     */
    private class ComponentContentProvider implements IStructuredContentProvider 
    {
      public ComponentContentProvider()
      {
      }

      public Object[] getElements(Object inputElement)
      {
          return m_compileResult;
      }

      public void dispose()
      {
      }

      public void inputChanged(Viewer a_viewer, Object a_oldInput, Object a_newInput)
      {
      }
    } 
    
    /**
     * Supplies icons only for columns 0 and 1 and text for columns 0 to 6. Column 0's text is
     * null, so it shows only its icon.
     */
    protected class ComponentLabelprovider extends LabelProvider implements ITableLabelProvider
    {
        public Image getColumnImage(Object element, int columnIndex)
        {
            switch(columnIndex)
            {
                case 0:
                {
                    return m_columnCompileType.getImage(element);
                }
                case 1:
                {
                    return m_columnComponentType.getImage(element);
                }
                default:
                    return null;
            }
        }

        public String getColumnText(Object element, int columnIndex)
        {
            switch(columnIndex)
            {
                case 0:
                {
                    return m_columnCompileType.getValue(element);
                }
                case 1:
                {
                    return m_columnComponentType.getValue(element);
                }
                case 2:
                {
                    return m_columnComponentName.getValue(element);
                }
                case 3:
                {
                    return m_columnCompileMessage.getValue(element);
                }
                case 4:
                {
                    return m_columnCompileSource.getValue(element);
                }
                case 5:
                {
                    return m_columnCompileLine.getValue(element);
                }
                case 6:
                {
                    return m_columnUser.getValue(element);
                }
                default:
                {
                    return null;
                }
            }
        }
    }
}
