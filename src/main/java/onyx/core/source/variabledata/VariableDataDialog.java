/*
 * Edits a page's variable data in a dialog that pairs a table of the data set with a preview of
 * the rendered page, and hands the result back to the page only on accept. The constructor takes a
 * copy of the page's data set, builds the table and dialog around that copy, and links table
 * selection and preview selection in both directions. Toolbar buttons add or remove columns or run
 * an import wizard. addData turns the wizard result into cell values, either appending new columns
 * or filling the first empty cells of a column of matching type. show displays the dialog, then
 * checks its cancel flag before giving the copy to the page.
 */
package onyx.core.source.variabledata;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import onyx.core.admin.AboutTab;
import onyx.core.source.ISourcePage;
import onyx.core.source.ISourceToolUtilities;
import onyx.core.source.SourceRenderHint;
import onyx.core.source.variabledata.IVariableDataFactory.Type;
import onyx.core.source.variabledata.IWizardComponent.VariableDataWizardResult.ImportChoice;
import onyx.core.source.variabledata.IWizardComponent.VariableDataWizardResult.ImportColumn;
import onyx.core.source.variabledata.csv.CSVFileReader;
import onyx.core.source.variabledata.ui.ISelectionChangedListener;
import onyx.core.source.variabledata.ui.PreviewPanel;
import onyx.core.sourceimage.ISourceImage;
import onyx.framework.activeobject.IResponse;
import onyx.framework.activeobject.IWorkMessage;
import onyx.framework.activeobject.Worker;
import onyx.framework.controls.ProgressStatusPanel;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.OnyxApp;
import onyx.framework.ui.ToolPanelUI;
import onyx.framework.utils.Customizer;
import onyx.framework.utils.FileType;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.ImageUtil;
import onyx.framework.utils.Resolution;
import onyx.framework.utils.UnitConvert;

public class VariableDataDialog 
{
   /**
    * The dialog window; its previewPanel is reached directly from the table listeners and from
    * show.
    */
   private VariableDataUi dialog;
   private ISourcePage page;
   /**
    * Working copy of the page's data set; every edit in this class goes to this copy, so the page
    * is untouched until show hands it back.
    */
   private IVariableDataSet ds;
   /**
    * Final but assigned only after the constructor's first addColumn call, so that call sees it as
    * null and skips its selection handling.
    */
   private final JTable table;
   private ISourceToolUtilities tools;
   
   public VariableDataDialog(JComponent parent, ISourcePage page, ISourceToolUtilities tools)
   {
      this.page = page;
      this.tools = tools;
      ds = this.page.getVariableData();
      // Copying first means a cancel simply discards this object while the page keeps its original
      // data.
      ds = ds.getCopy();

      // A data set with no columns gets one text column so the table and preview have a cell 0,0
      // to select.
      if (ds.getColumnCount()<1)
      {
         addColumn(Type.text, true);         
         int width = UnitConvert.inches2mm( 1.0 );
         // Overrides the half-inch placement that addColumn just set, making this first column a
         // one-inch square at the origin.
         ds.setPlacement(ds.getColumnCount()-1, new Rectangle(0,0,width,width), true);;
      }
      table = new VariableDataSetTable(ds);
      dialog = new VariableDataUi(parent);
      table.setColumnSelectionAllowed(true);
      table.setRowSelectionAllowed(true);
      table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // Selects the first cell so it matches the preview's initial setSelectedData(0,0) in addUi.
      table.changeSelection(0,0,false,false);
      ISelectionChangedListener previewListen = new ISelectionChangedListener()
      {
         @Override
         public void selectionChanged(int row, int col) 
         {
            // Clicking a cell in the preview moves the table selection, which in turn fires
            // tablePanelListener below.
            table.changeSelection(row,col,false, false);
         }
      };
      
      dialog.previewPanel.addPreviewListener(previewListen);
      
      ListSelectionListener tablePanelListener = new ListSelectionListener() 
      {
         @Override
         public void valueChanged(ListSelectionEvent lse)
         {
           // Ignores intermediate events while a drag is still changing the selection, so the
           // preview updates once per finished change.
           if (lse.getValueIsAdjusting())
           {
             return;
           }
           
           int row = table.getSelectedRow();
           int col = table.getSelectedColumn();
           // Either index is -1 when no cell is selected; the preview then keeps its last cell.
           if (col < 0 || row < 0)
           {
              return;
           }
           else
           {
              dialog.previewPanel.setSelectedData(row, col);
           }
         }
      };

      // Registered on both the row and the column selection models, since a move within one row
      // changes only the column model and would otherwise never reach the preview.
      table.getSelectionModel().addListSelectionListener(tablePanelListener);
      table.getColumnModel().getSelectionModel().addListSelectionListener(tablePanelListener);
   }
   
   public void show(boolean visible)
   {
      // The cancel flag read next is set by accept or cancel in VariableDataUi, one of which runs
      // when the dialog closes.
      dialog.showSized(visible);
      if (dialog.getCancel())
      {
         return;
      }
      // Replaces the page's data with the edited copy; only reached on accept.
      page.setVariableData(ds);
      
      dialog.previewPanel.cleanup();
   }
   
   /**
    * Appends a column of type t and gives it a half-inch square placement at the origin. The
    * selected cell is read before and restored after, so adding a column doesn't move the user's
    * selection. allowArch is passed unchanged to both calls.
    */
   private void addColumn( Type t, boolean allowArch )
   {
      if (ds == null)
      {
         return;
      }
      int col = 0;
      int row = 0;
      if (table != null)
      {
         col = table.getSelectedColumn();
         row = table.getSelectedRow();
      }

      ds.addColumn(t, allowArch);
      // UnitConvert.inches2mm turns half an inch into the millimetre units setPlacement takes.
      int width = UnitConvert.inches2mm( .5 );
      ds.setPlacement(ds.getColumnCount() - 1, new Rectangle(0, 0, width, width), allowArch);

      if (table != null)
      {
         table.changeSelection(row, col, false, false);         
      }
   }
   
   /**
    * Removes the column at index if index is not negative, then selects the column to its left in
    * the same row, or column 0. Example: removing column 3 selects column 2; removing column 0, or
    * passing -1 when nothing is selected, selects column 0.
    */
   private void removeColumn(int index)
   {
      int row = table.getSelectedRow();
      
      if (ds != null && index > -1)
      {
         ds.removeColumn(index);
      }
      index = index-1 < 0 ? 0: index-1;

      table.changeSelection(row,index,false,false);
   }
   
   // writes the values into the first empty cells of the column, in order
   private void fillColumn(String[] info, int col)
   {
      // The row counter is shared across all values, so each value lands in the next free cell
      // after the one the previous value took. Example: a column holding a, null, b, null receives
      // x and y as x in row 1 and y in row 3. A cell counts as free when getValue returns null or
      // the value compared in the else-if branch.
      if (ds == null)
      {
         return;
      }
      if (ds.getColumnCount()<=col)
      {
         return;
      }
      if (info == null)
      {
         return; 
      }
      if (info.length==0)
      {
         return; 
      }
      
      int row = 0;
      for (int i = 0; i < info.length; i++)
      {
         boolean found = false;
         while (!found)
         {
            String temp = ds.getValue(col, row);
            if (temp==null)
            {
               ds.setValue(col, row, info[i], false);
               found = true;
            }
            else if (temp.equals(AboutTab.A_B_C_D("")))
            {
               ds.setValue(col, row, info[i], false);
               found = true;
            }
            row++;
         }
      }
   }
   
   /**
    * Fills the lowest-indexed column whose type equals type; if no column matches, nothing is
    * written.
    */
   private void findAndFillColumn(String[] info, Type type)
   {
      if (ds == null)
      {
         return;
      }
      if (ds.getColumnCount() == 0)
      {
         return;
      }
      if (info == null)
      {
         return;
      }
      if (info.length == 0)
      {
         return;
      }

      for (int i = 0; i < ds.getColumnCount(); i++)
      {
         if (ds.getType(i).equals(type))
         {
            fillColumn(info, i);
            break;
         }
      }
   }
   
   /**
    * Searches from start rightward for a column of the given type and fills the first match. When
    * start is past the last column, or nothing matches from there, it falls back to the search
    * from column 0. Example: with column types image, text, image, an image list at start 1 goes
    * to column 2, and at start 3 goes to column 0.
    */
   private void findAndFillColumn(String[] info, Type type, int start)
   {
      int colCount = ds==null ? 0: ds.getColumnCount();
      if (ds == null)
      {
         return;
      }
      if (colCount == 0)
      {
         return;
      }
      if (info == null)
      {
         return;
      }
      if (info.length == 0)
      {
         return;
      }
      
      if (start>=colCount)
      {
         findAndFillColumn(info, type);
         return;
      }
      
      boolean found = false;
      for (int i = start; i < ds.getColumnCount(); i++)
      {
         Type test = ds.getType(i);
         if (test.equals(type))
         {
            fillColumn(info, i);
            found = true;
            break;
         }
      }
      if (!found)
      {
         findAndFillColumn(info, type);
      }
   }
   
   /**
    * Always makes a new column, with allowArch false, and fills the column addColumn just
    * appended, which is the last one.
    */
   private void addAndFillColumn(String[] info, Type type)
   {
      if (ds == null)
      {
         return;
      }
      if (info == null)
      {
         return;
      }
      if (info.length==0)
      {
         return;
      }
      
      addColumn(type, false);
      fillColumn(info, ds.getColumnCount()-1);      
   }
   
   /**
    * Looks up display text through VariableDataTool, so both inner classes draw on the same
    * strings.
    */
   private static String getString(String key)
   {
      return VariableDataTool.getString(key);
   }
   
   /////////////////////////////////////////////////////////////////////////
   private static class ImportLoadingDialog extends BasicDialog
   {
      /**
       * Undecorated, always-on-top busy window with a progress panel. Its closing handler shows it
       * again, so it can't be closed from the window; it goes away only through the finally block
       * in importButtonPressed.
       */
      public ImportLoadingDialog()
      {
         super(OnyxApp.getOwningFrame(), false);
         
         JPanel contents = new JPanel();
         contents.setBorder(
            BorderFactory.createCompoundBorder(
               BorderFactory.createLineBorder(Color.BLACK),
               BorderFactory.createEmptyBorder(20,20,20,20)));
         contents.add(new ProgressStatusPanel(getString(AboutTab.A_B_C_D("jmsmwrZlhiocckRcvcbstq")),true));
         setView(contents);
         setUndecorated(true);
         setAlwaysOnTop(true);
         setWindowListener(new WindowAdapter()
         {
            @Override
            public void windowClosing(WindowEvent arg0) 
            {
               showDialog(true);
            }
         });
         // Packs to the progress panel's preferred size, since the window is given no fixed size.
         pack();
      }
   }
   
   /////////////////////////////////////////////////////////////////////////
   private class TableManagerPanel extends JPanel implements ActionListener
   {
      /**
       * The three toolbar buttons; actionPerformed tells them apart by event source, so each must
       * be the instance created in the constructor.
       */
      private JButton importBut;
      private JButton insertBut;
      private JButton removeBut;
      
      public TableManagerPanel()
      {
         // import button
         ImageIcon im = ImageUtil.createImageIcon(this.getClass(),AboutTab.A_B_C_D("jmdebw*ofzfzy$\u007fbx"));
         // Each button gets a normal icon and a pressed icon, both loaded relative to this class.
         ImageIcon ims = ImageUtil.createImageIcon(this.getClass(),AboutTab.A_B_C_D("jmdebw*ofzfzy^}kdcxx;fyq"));
         importBut = createButton(getString(AboutTab.A_B_C_D("jmsmwr")), im, ims);
         
         // insert button
         im = ImageUtil.createImageIcon(this.getClass(),AboutTab.A_B_C_D("jmdebw*og{pzy$\u007fbx"));
         ims = ImageUtil.createImageIcon(this.getClass(),AboutTab.A_B_C_D("jmdebw*og{pzy^}kdcxx;fyq"));
         insertBut = createButton(getString(AboutTab.A_B_C_D("jprgwrZehf\u0080gc")), im, ims);
         
         // remove button
         im = ImageUtil.createImageIcon(this.getClass(),AboutTab.A_B_C_D("jmdebw*vnef~j$\u007fbx"));
         ims = ImageUtil.createImageIcon(this.getClass(),AboutTab.A_B_C_D("jmdebw*vnef~j^}kdcxx;fyq"));
         removeBut = createButton(getString(AboutTab.A_B_C_D("sepmsaZehf\u0080gc")), im, ims);

         // button tool bar           
         JPanel tempToolBar = ToolPanelUI.getStackedBorderPanel();
         tempToolBar.add(importBut, AboutTab.A_B_C_D("Ooqxm"));
         tempToolBar.add(insertBut, AboutTab.A_B_C_D("Ooqxm"));
         tempToolBar.add(removeBut, AboutTab.A_B_C_D("Ooqxm"));
         ToolPanelUI.setStackedBorderPanel(this);

         this.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
         // The table is wrapped in a scroll pane so many rows or columns stay reachable.
         this.add(new JScrollPane(table), AboutTab.A_B_C_D("Demxbx"));
         this.add(tempToolBar, AboutTab.A_B_C_D("Farx"));
      }
      
      /**
       * Builds a flat, borderless button with its text under the icon and a hand cursor; this
       * panel is registered as its listener, which is how clicks reach actionPerformed.
       */
      private JButton createButton(String label, Icon im, Icon ims)
      {
         JButton button = new JButton(label,im);
         button.setPressedIcon(ims);
         button.setFocusPainted(false);
         button.addActionListener(this);
         button.setBorder(null);
         button.setContentAreaFilled(false);
         button.setCursor(new Cursor(Cursor.HAND_CURSOR));
         button.setVerticalTextPosition(SwingConstants.BOTTOM);
         button.setHorizontalTextPosition(SwingConstants.CENTER);
         return button;
      }
      
      /**
       * Overridden so disabling the panel also disables the table and all three buttons, since
       * Swing does not pass setEnabled on to child components; enableControls relies on this
       * during an import.
       */
      public void setEnabled(boolean value)
      {
         super.setEnabled(value);
         table.setEnabled(value);
         importBut.setEnabled(value);
         insertBut.setEnabled(value);
         removeBut.setEnabled(value);
      }
      
      public void actionPerformed(ActionEvent e)
      {
         if (e.getSource() == importBut)
         {
            importButtonPressed();
         }
         else if (e.getSource() == insertBut)
         {
            // Insert adds a text column that allows arch.
            addColumn(Type.text, true);
         }
         else if (e.getSource() == removeBut)
         {
            // Passes -1 when no column is selected, which removeColumn treats as nothing to
            // remove.
            removeColumn(table.getSelectedColumn());
         }
      }
      
      private void importButtonPressed()
      {
         // When no column is selected, the import aims at column 0.
         int sourceColumn = table.getSelectedColumn(); 
         sourceColumn = sourceColumn == -1 ? 0: sourceColumn;

         // Checks the index is in range before reading its type, since column 0 is chosen even
         // when removals have left the data set with no columns.
         boolean isCurrentColImage = ds.getColumnCount() > sourceColumn && ds.getType(sourceColumn)==Type.image;   
         
         List<IWizardComponent> wizComponents = new ArrayList<IWizardComponent>();
         // The wizard steps run in this order: column choice, import choice, folder. The import
         // choice step is told whether the target column already holds images, and the result
         // object data is read after doWizard returns.
         wizComponents.add(new VariableDataColumnStep());
         wizComponents.add(new VariableDataImportChoiceStep(isCurrentColImage));
         wizComponents.add(new VariableDataFolderStep());
         
         IWizardComponent.VariableDataWizardResult data = new IWizardComponent.VariableDataWizardResult();
         
         BasicWizard wizard = new VariableDataWizard(table,wizComponents,data);
         wizard.doWizard();

         // On cancel nothing changes and no busy window appears.
         if (!wizard.getCancel())
         {
            // busy dialog
            final int sourceColumnFinal = sourceColumn;
            final ImportLoadingDialog l = new ImportLoadingDialog();

            // The Worker gets two parts: performWork disables the dialog's controls and shows the
            // busy window, and respond runs the import itself.
            new Worker( new IWorkMessage()
            {
               public void performWork(Worker worker)
               {
                  dialog.enableControls(false);
                  l.showDialog(true);
               }
            },
            new IResponse()
            {
               public void respond() 
               {
             
                  try
                  {
                     // Stores the folder the import came from under one property key: a CSV file's
                     // parent folder, the chosen folder itself, or the parent of the first browsed
                     // file.
                     if (data.importChoice == ImportChoice.importCsv)
                     {
                        if (data.csvPath != null)
                        {
                           OnyxApp.setProperty(AboutTab.A_B_C_D("jmsmwrZcqzfzySkgc"), 
                              data.csvPath.getParent());
                        }
                     }
                     else if (data.importChoice == ImportChoice.importImageFolder)
                     {
                        if (data.folder != null)
                        {
                           OnyxApp.setProperty(AboutTab.A_B_C_D("jmsmwrZcqzfzySkgc"), 
                              data.folder.getAbsolutePath());
                        }
                     }
                     else if (data.importChoice == ImportChoice.importImageBrowse)
                     {
                        if (data.files != null && data.files.length>0)
                        {
                           OnyxApp.setProperty(AboutTab.A_B_C_D("jmsmwrZcqzfzySkgc"),
                              data.files[0].getParent());
                        }
                     }
                     
                     // Remove the first and only variabledata if blank
                     if (data.importColumnChoice == ImportColumn.newColumns)
                     {
                        // Blank here means the single column's factory reports no variable
                        // indexes, so the imported columns don't sit behind an empty one.
                        if (ds.getColumnCount() == 1)
                        {
                           if (ds.getFactory(0).getVariableIndexes().length == 0)
                           {
                              ds.removeColumn(0);
                           }
                        }
                     }
                     
                     // The selection is saved and restored around addData so filling or adding
                     // columns leaves the user on the same cell.
                     int col = table.getSelectedColumn();
                     int row = table.getSelectedRow();
                     addData(data, sourceColumnFinal);
                     table.changeSelection(row,col,false,false);
                     
                     // inform any Variable Data listeners that our changes have 
                     // become official
                     ds.updateDataSet();

                  }
                  finally
                  {
                     // Runs even if the import throws, so the busy window is always hidden and
                     // disposed and the controls are re-enabled.
                     l.showDialog(false);
                     l.dispose();
                     dialog.enableControls(true);
                  }

               }
            });
         }
      }
   
      /**
       * Turns the wizard result into one array of paths plus a type, then either appends a column
       * or fills a matching column starting at sourceColumn. Any missing or empty input ends the
       * method without changes.
       */
      private void addData(IWizardComponent.VariableDataWizardResult data, int sourceColumn)
      {
         // -set data in a matching column, starting at the source column
         // -or set in a new column
         //       add a column
         //       fill
         
         // a CSV file is the only way multiple columns are filled; it is
         // handed to the path based overload
         boolean newColumns = false;
         
         String[] info = null;
         // Both image choices set image explicitly; the CSV branch returns before this value is
         // used.
         Type typ = Type.image;
         
         if( data.importColumnChoice == ImportColumn.newColumns)
         {
            newColumns = true;
         }

         if (data.importChoice == ImportChoice.importImageBrowse)
         {
            File[] files = data.files;
            
            if (files == null)
            {
               return;
            }
            if (files.length==0)
            {
               return;
            }

            info = new String[files.length];
            for(int i=0; i<files.length; i++)
            {
               // Absolute paths are stored so cell values don't depend on the working directory.
               info[i] = files[i].getAbsolutePath();
            }
            if( info.length == 0 )
            {
               return;
            }
            typ = Type.image;
         }
         else if (data.importChoice == ImportChoice.importImageFolder)
         {
            if (data.folder == null)
            {
               return;
            }
            // File.listFiles returns null when folder isn't a readable directory, which the check
            // below handles; the FileType filter limits the listing.
            File[] files = data.folder.listFiles(new FileType.FileTypeFilter());
            
            if (files == null)
            {
               return;
            }
            if (files.length==0)
            {
               return;
            }

            info = new String[files.length];
            for(int i=0; i<files.length; i++)
            {
               info[i] = files[i].getAbsolutePath();
            }
            typ = Type.image;
         }
         else if (data.importChoice == ImportChoice.importCsv)
         {
            if (data.csvPath==null)
            {
               return;
            }
            // load
            addData(data.csvPath.getAbsolutePath(), newColumns, sourceColumn);
            return;
         }
         
         if (newColumns)
         {
            addAndFillColumn(info, typ);
         }
         else
         {
            findAndFillColumn(info, typ, sourceColumn);
         }
      }
      
      // fills multiple columns from the CSV file
      public void addData(String path, boolean newColumns, int sourceColumn)
      {
         // Reads records with readFields until it returns null, dropping records with no fields.
         // Any exception while opening or reading shows an error message and returns with nothing
         // changed.
         List<List<String>> loadedData = null;
         try
         {
            CSVFileReader reader = new CSVFileReader(path);
            Vector<String> values = reader.readFields();
            loadedData = new LinkedList<List<String>>();
            while (values != null)
            {
               if (values.size() == 0)
               {
                  values = reader.readFields();
                  continue;
               }
               List<String> row = new LinkedList<String>();
               for (String value: values)
               {
                  row.add(value);
               }
               loadedData.add(row);
               values = reader.readFields();
            }
            reader.close();
         }
         catch (Exception ex)
         {
            // alert of exception
            new MessageDialog(null, 
               getString(AboutTab.A_B_C_D("cag]hwqYoago")), 
               AboutTab.A_B_C_D(""), 
               0).showDialog(true);
            return;
         }
         
         // what is the max size of rows
         int max = 0;
         for (List<String> row: loadedData)
         {
            if (row.size() > max)
            {
               max = row.size();
            }
         }
         
         // set all the sizes the same
         for (List<String> row: loadedData)
         {
            if (row.size() < max)
            {
               for (int r = row.size(); r < max; r++)
               {
                  row.add(null);
               }
            }
         }
         
         // determine what type of columns we have
         List<int[]> typeCounts = new ArrayList<int[]>(max);
         for (int c = 0; c < max; c++)
         {
            typeCounts.add(null);
         }
         Type[] typCols = new Type[max];
         
         // check all image paths to see
         for (List<String> row: loadedData)
         {
            for (int j = 0; j < row.size(); j++)
            {
               // A cell naming an existing regular file counts as an image and any other non-null
               // cell as text; null padding cells are not counted.
               Type t = Type.text;
               if (row.get(j)!=null)
               {
                  // determine the type
                  File testFile = new File(row.get(j));
                  if (testFile.exists() && testFile.isFile())
                  {
                     t = Type.image;
                  }
                  else
                  {
                     t = Type.text;
                  }

               }
               
               if (typeCounts.get(j)==null)
               {
                  typeCounts.set(j, new int[Type.values().length]);
               }
               
               if (row.get(j)!=null)
               {
                  int[] counts = typeCounts.get(j);
                  for (int i = 0; i < Type.values().length; i++)
                  {
                     if (t.equals(Type.values()[i]))
                     {
                        counts[i] = counts[i]+1;
                        break;
                     }
                  }
               }
            }
         }
         
         // now evaluate which column info is of which type
         for (int i = 0; i < max; i++)
         {
            // Each column takes the type with the highest count. The strict greater-than sends
            // ties to the type earlier in Type.values(), and a column of only nulls stays text.
            // Example: two existing file paths and one name in a column give image.
            Type t = Type.text;
            int max2 = 0;
            int[] counts = typeCounts.get(i);
            for (int j = 0; j < Type.values().length; j++)
            {
               if (counts[j] > max2)
               {
                  max2 = counts[j];
                  t = Type.values()[j];
               }
            }
            typCols[i] = t;
         }
         
         // re-organize the info
         String[][] arrData = new String[max][loadedData.size()];
         for (int i = 0; i < max; i++)
         {
            for (int j = 0; j < loadedData.size(); j++)
            {
               arrData[i][j] = loadedData.get(j).get(i);
            }
         }
         
         // add the data
         for (int i = 0; i < max; i++)
         {
            // Columns whose cells are all null are skipped, so no empty column is added or filled.
            boolean hasInfo = false;
            for (int j = 0; j < loadedData.size(); j++)
            {
               if (arrData[i][j] != null)
               {
                  hasInfo = true;
                  break;
               }
            }
            
            if (hasInfo)
            {
               if (newColumns)
               {
                  addAndFillColumn(arrData[i], typCols[i]);
               }
               else
               {
                  // CSV column i searches from sourceColumn + i, falling back to column 0 as
                  // usual. Example: importing at column 2, CSV column 1 starts its search at
                  // column 3.
                  findAndFillColumn(arrData[i], typCols[i], i + sourceColumn);
               }
            }
         }
      }
   }

   /////////////////////////////////////////////////////////////////////////
   private class VariableDataUi extends BasicDialog implements BasicDialog.DialogListener
   {
      private TableManagerPanel tablePanel;
      private PreviewPanel previewPanel;
      /**
       * Set true by cancel, which the window close also calls, and false by accept; show reads it
       * once the dialog has closed.
       */
      private boolean cancel;
      
      private VariableDataUi(Component parent)
      {
         super(parent,true);
         setListener(this);
         setWindowListener(new WindowAdapter()
         {

            @Override
            public void windowClosing(WindowEvent arg0)
            {
               cancel();
            }
            
         });
         addUi();
      }
      
      /**
       * On hide, saves the current width and height as app properties, which showSized reads back
       * the next time the dialog opens.
       */
      public void setVisible(boolean value)
      {
         // Saving is skipped while BasicDialog's dialog field is null.
         if (!value && super.dialog != null)
         {
            OnyxApp.setProperty(AboutTab.A_B_C_D("wf^hnekipW~cizg"), Integer.toString(super.dialog.getWidth()));
            OnyxApp.setProperty(AboutTab.A_B_C_D("wf^hnekipWcofkg|"), Integer.toString(super.dialog.getHeight()));
         }
         super.setVisible(value);
      }
      
      /**
       * Used by the import to lock both panels while the busy window is showing.
       */
      public void enableControls(boolean value) 
      {
         tablePanel.setEnabled(value);
         previewPanel.setEnabled(value);
      }
      
      private void addUi()
      {
         tablePanel = new TableManagerPanel();
         // Divides 500 by the page size in inches, so the rendering is 500 samples across each
         // dimension whatever the page size. Example: a page 254 mm wide is 10 inches, giving 50
         // per inch horizontally.
         double tempRes = 500.0;
         ImageDimension dim = page.getSize();
         double w = tempRes/UnitConvert.mm2inches(dim.getWidthmm());
         double h = tempRes/UnitConvert.mm2inches(dim.getHeightmm());
         Resolution res = new Resolution(w,h);
         
         // The rendering goes through the tools' soft proof before the preview shows it.
         ISourceImage im = tools.applySoftProof(page.createRendering(SourceRenderHint.PREVIEW, res, null));
         // The preview gets the same working copy as the table, so both show the same data.
         previewPanel = new PreviewPanel(im, ds);
         previewPanel.setSelectedData(0,0);

         // A one-pixel gray strip used as a divider between the table panel and the preview.
         JPanel tempLine = new JPanel();
         tempLine.setBackground(Color.gray);
         tempLine.setPreferredSize(new Dimension(1,1));
         
         JPanel frame = ToolPanelUI.getStackedBorderPanel();
         frame.add(tablePanel, AboutTab.A_B_C_D("Demxbx"));
         frame.add(tempLine, AboutTab.A_B_C_D("Toxxm"));
         frame.add(previewPanel, AboutTab.A_B_C_D("Toxxm"));
         
         setView(frame);
         setTitle(getString(AboutTab.A_B_C_D("toxrhaZthggUcmdk")));
         setAcceptVisible(true);
         setCancelVisible(true);
         setDefaultButton(0);
         setResizable(true);
         setButtonPanelColor(Customizer.getInstance().getColor(AboutTab.A_B_C_D("eeriqkwYlgge\u007f")));
         // Default size when none has been saved; showSized replaces it with the saved one.
         setSize(new Dimension(580, 640));
      }

      /**
       * Restores the size saved by setVisible only when both width and height are stored, then
       * shows the dialog.
       */
      private void showSized(boolean value)
      {
          // restore the last saved size
         String ws = OnyxApp.getProperty(AboutTab.A_B_C_D("wf^hnekipW~cizg"));
         String hs = OnyxApp.getProperty(AboutTab.A_B_C_D("wf^hnekipWcofkg|"));
         if (ws != null && hs != null)
         {
            setSize(new Dimension(Integer.parseInt(ws), Integer.parseInt(hs)));
         }
         
          showDialog(value);
      }
      
      private boolean getCancel()
      {
         return cancel;
      }
      
      /**
       * accept and cancel both hide through setVisible, which saves the size, before disposing.
       */
      public void accept()
      {
         cancel = false;
         setVisible(false);
         dispose();
      }

      public void cancel()
      {
         cancel = true;
         setVisible(false);
         dispose();
      }

      public void help()
      {
      }
   }
}
