/*
 * Shows an ink configuration's print passes in a one-column-per-field table and lets the user add,
 * edit, delete and reorder them, and pick one pass as the label pass from a combo box. The
 * constructor copies the media's pass list into passInfoList, which both the table model and the
 * combo read directly. Every button routes through actionPerformed, which edits that list and then
 * refreshes the table with updateUI and rebuilds the combo. accept writes flags and names onto
 * each pass, hands the list back to the media and saves it; cancel just disposes.
 */
package onyx.mediamanager.controls;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.BasicDialog;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.printer.IMedia;
import onyx.printer.PassInfo;

@LanguageResourceKey("mediamanager/controls")
public class ConfigureLayersDialog extends BasicDialog implements BasicDialog.DialogListener{

    private JTable orderTable;
    private JButton addButton;
    private JButton editButton;
    private JButton deleteButton;
    private JButton upButton;
    private JButton downButton;
    private JComboBox labelCombo;

    /**
     * Working list shared by the table model, the combo box and every button handler; its order is
     * the pass order and also the combo's item order.
     */
    private ArrayList<PassInfo> passInfoList;

    private IMedia media;


    public ConfigureLayersDialog(Component parent, IMedia media){
        // Dispose-on-action is off, so accept and cancel each dispose the dialog themselves.
        super(parent, true);
        
        setTitle(getString(MainMenuButtonInfo.A_B_C_D("domfnctvnWgkvi}}")));
        setIconsOnButtons(false);
        setResizable(true);
        setAcceptVisible(true);
        setCancelVisible(true);
        setDefaultButton(0);
        setDisposeOnAction(false);
        setListener(this);

        this.media = media;
        // A new ArrayList, so add, delete and reorder leave the media's own list untouched until
        // accept; the PassInfo objects themselves are shared.
        passInfoList = new ArrayList(media.getPassInfo());

        // Create the buttons and get the max size
        addButton = createButton(getString(MainMenuButtonInfo.A_B_C_D("bfg")));
        editButton = createButton(getString(MainMenuButtonInfo.A_B_C_D("fflx")));
        // Edit and delete start disabled because the table opens with no row selected.
        editButton.setEnabled(false);
        deleteButton = createButton(getString(MainMenuButtonInfo.A_B_C_D("eeogqa")));
        deleteButton.setEnabled(false);
        
        // All three buttons get one width, the widest preferred width among them, so they line up
        // equally.
        Dimension maxButtonSize = addButton.getPreferredSize();
        maxButtonSize.width = Math.max( maxButtonSize.width, editButton.getPreferredSize().width);
        maxButtonSize.width = Math.max( maxButtonSize.width, deleteButton.getPreferredSize().width);

        // Set the button sizes
        setButtonSize(addButton, maxButtonSize);
        setButtonSize(editButton, maxButtonSize);
        setButtonSize(deleteButton, maxButtonSize);

        upButton = createButton(getString(MainMenuButtonInfo.A_B_C_D("vr")));
        downButton = createButton(getString(MainMenuButtonInfo.A_B_C_D("eovn")));

        // Get the size of the up/down buttons
        Dimension upDownSize = upButton.getPreferredSize();
        upDownSize.width = Math.max(upDownSize.width, downButton.getPreferredSize().width);

        setButtonSize(upButton, upDownSize);
        setButtonSize(downButton, upDownSize);

        // Layout the components
        // Create the main panel
        JPanel main = new JPanel();
        main.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        main.setLayout(new StackedBorderLayout());

        JLabel inkLabel = new JLabel(media.getInkConfig().getName());
        inkLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        JLabel tableLabel = new JLabel(getString(MainMenuButtonInfo.A_B_C_D("qtlnq[jvmmyUpcca\u007f")));
        tableLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

        JPanel tablePanel = new JPanel();
        tablePanel.setLayout(new StackedBorderLayout());
        tablePanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        JPanel tableArea = new JPanel();
        tableArea.setLayout(new StackedBorderLayout());

        orderTable = new JTable();
        orderTable.setFocusable(false);
        orderTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Single selection keeps getSelectedRow meaningful for the edit, delete, up and down
        // handlers.
        orderTable.setModel(new OrderTableModel());
        orderTable.getSelectionModel().addListSelectionListener( new ListSelectionListener(){
            public void valueChanged (ListSelectionEvent evt) {
                // Ignores intermediate events during a drag so the buttons only update once the
                // selection settles.
                if (evt.getValueIsAdjusting()) {
                    return;
                }

                ListSelectionModel model = (ListSelectionModel)evt.getSource();

                if (model.isSelectionEmpty()) {
                    editButton.setEnabled(false);
                    deleteButton.setEnabled(false);
                } else {
                    editButton.setEnabled(true);
                    deleteButton.setEnabled(true);
                }

            }
        });

        orderTable.addMouseListener( new MouseAdapter(){
            public void mouseClicked (MouseEvent e){
                // A double-click on a selected row reuses the edit path by faking an event whose
                // source is editButton.
                if( e.getClickCount() == 2 && orderTable.getSelectedRow() >= 0){
                    actionPerformed(new ActionEvent(editButton, 0, MainMenuButtonInfo.A_B_C_D("")));
                }
            }
        });

        JScrollPane scrollPane = new JScrollPane(orderTable);
        scrollPane.setPreferredSize(new Dimension(240, 180));
        tableArea.add(scrollPane, MainMenuButtonInfo.A_B_C_D("Demxbx"));

        JPanel buttonArea = new JPanel();
        buttonArea.setLayout(new BoxLayout( buttonArea, BoxLayout.X_AXIS ));
        buttonArea.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        buttonArea.add( Box.createHorizontalGlue() );
        buttonArea.add( addButton );
        buttonArea.add( Box.createHorizontalStrut(15) );
        buttonArea.add( editButton );
        buttonArea.add( Box.createHorizontalStrut(15) );
        buttonArea.add( deleteButton );
        buttonArea.add( Box.createHorizontalGlue() );

        tableArea.add(buttonArea, MainMenuButtonInfo.A_B_C_D("Toxxm"));

        JPanel arrowArea = new JPanel();
        arrowArea.setLayout( new BoxLayout(arrowArea, BoxLayout.Y_AXIS) );
        arrowArea.setBorder(BorderFactory.createEmptyBorder(0,15,0,0));
        arrowArea.add( Box.createVerticalGlue() );
        arrowArea.add( upButton );
        arrowArea.add( Box.createVerticalStrut( 10 ) );
        arrowArea.add( downButton );
        arrowArea.add( Box.createVerticalGlue() );

        tablePanel.add(tableArea, MainMenuButtonInfo.A_B_C_D("Demxbx"));
        tablePanel.add(arrowArea, MainMenuButtonInfo.A_B_C_D("Farx"));

        JLabel labelLabel = new JLabel(getString(MainMenuButtonInfo.A_B_C_D("qtlnq[kgkmgUamxkc")));
        labelLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

        labelCombo = new JComboBox();

        
        // With no passes, a placeholder pass is added to the list so the combo always has at least
        // one entry and accept has a pass to save.
        if( passInfoList.size() == 0 ){
            PassInfo tempList = new PassInfo(MainMenuButtonInfo.A_B_C_D(""), 0, getString(MainMenuButtonInfo.A_B_C_D("eeecrjsYeito\u007fShl")));
            passInfoList.add( tempList );
            labelCombo.addItem( new PassInfoComboItem( tempList ) );
        }
        
        labelCombo.setAlignmentX( Component.LEFT_ALIGNMENT );
        // Rebuilds the combo from passInfoList, so the placeholder added above shows up there as
        // well.
        updateComboBox();
            
        
        main.add( inkLabel, MainMenuButtonInfo.A_B_C_D("Ooqxm") );
        main.add( Box.createVerticalStrut(10), MainMenuButtonInfo.A_B_C_D("Ooqxm") );
        main.add( tableLabel, MainMenuButtonInfo.A_B_C_D("Ooqxm") );

        main.add( tablePanel );
        main.add( Box.createVerticalStrut(15), MainMenuButtonInfo.A_B_C_D("Toxxm") );
        main.add( labelLabel, MainMenuButtonInfo.A_B_C_D("Toxxm") );
        
        main.add( labelCombo, MainMenuButtonInfo.A_B_C_D("Toxxm") );
        
        setView(main);
    }
    
    /**
     * Refills the combo in list order, which keeps combo index i matching passInfoList index i;
     * accept relies on that. It selects the last pass with marks, or the first item if none has
     * any, e.g. passes A, B(marks), C(marks) select C.
     */
    private void updateComboBox(){
        labelCombo.removeAllItems();
        
        for( PassInfo tempList : passInfoList ){
            labelCombo.addItem( new PassInfoComboItem( tempList ) );

            if( tempList.hasMarks() ){
                labelCombo.setSelectedIndex( labelCombo.getItemCount() - 1 );
            }
        }

        if( labelCombo.getSelectedIndex() < 0 && labelCombo.getItemCount() > 0 ){
            labelCombo.setSelectedIndex(0);
        }
    }
        
    /**
     * Looks up localized text for this class's resource key.
     */
    private String getString( String string ){
        return ResourceProvider.Factory.getInstance().getString( this.getClass(), string );
    }

    /**
     * Every button made here reports to this dialog's actionPerformed.
     */
    private JButton createButton( String text ){
        JButton button = new JButton( text );
        button.addActionListener( this );
        return button;
    }

    /**
     * Pins preferred, current, minimum and maximum size so BoxLayout cannot stretch or shrink the
     * button.
     */
    private void setButtonSize(JButton button, Dimension d){
        button.setPreferredSize(d);
        button.setSize(d);
        button.setMaximumSize(d);
        button.setMinimumSize(d);
    }
    
    /**
     * Dispatches on the event source; anything that is not one of the five list buttons, such as
     * the dialog's own buttons, falls through to BasicDialog.
     */
    public void actionPerformed( ActionEvent evt ){
        if( evt.getSource() == addButton ){
            EditLayerDialog dlg = new EditLayerDialog( getDialog(), null, passInfoList, media );

            if( dlg.okPressed() ){
                PassInfo tempList = dlg.getPassInfo();

                passInfoList.add( tempList );
                // updateUI makes the table re-read the model, since this model fires no change
                // events.
                orderTable.updateUI();
                
                // Selects the newly appended last row, e.g. with 3 passes after the add it selects
                // row 2.
                orderTable.getSelectionModel().setSelectionInterval( passInfoList.size() - 1, passInfoList.size() - 1 );

                editButton.setEnabled( true );
                deleteButton.setEnabled( true );
                
                updateComboBox();
            }
        }else if( evt.getSource() == editButton ){
            // Reached only with a selected row: the button is disabled otherwise and the
            // double-click path checks for a row first.
            int selectedIndex = orderTable.getSelectedRow();

            PassInfo tempList = passInfoList.get( selectedIndex );
            new EditLayerDialog( getDialog(), tempList, passInfoList, media );
        }else if( evt.getSource() == deleteButton ){
            int selectedRow = orderTable.getSelectedRow();
            passInfoList.remove( selectedRow );
            orderTable.updateUI();
            updateComboBox();

            orderTable.getSelectionModel().getMinSelectionIndex();
            // Reads the selection again after the removal to see whether it still points at a real
            // row.
            selectedRow = orderTable.getSelectedRow();
            int rowCount = orderTable.getRowCount();
            // A selection at or past the new row count no longer names a pass, so it is cleared
            // and the buttons disabled.
            if( selectedRow >= rowCount ){
                orderTable.clearSelection();
                selectedRow = -1;
            }

            editButton.setEnabled( selectedRow >= 0 && rowCount > 0 );
            deleteButton.setEnabled( selectedRow >= 0 && rowCount > 0 );
        }else if( evt.getSource() == upButton ) {
            int selectedRow = orderTable.getSelectedRow();
            // The top row cannot move up. Example: row 2 is removed and reinserted at index 1, and
            // the selection follows to row 1.
            if( selectedRow > 0 ){   // Selected row index is greater than zero
                PassInfo tempList = passInfoList.get( selectedRow );
                passInfoList.remove( selectedRow );
                passInfoList.add( (selectedRow - 1), tempList );
                orderTable.updateUI();
                
                orderTable.getSelectionModel().setSelectionInterval(selectedRow - 1, selectedRow - 1);
                
                updateComboBox();
            }
        }else if( evt.getSource() == downButton ) {
            int selectedRow = orderTable.getSelectedRow();
            // The last row cannot move down; with 4 passes only rows 0 to 2 qualify, and row 1
            // would move to index 2.
            if( selectedRow >= 0 && selectedRow < passInfoList.size() - 1 ){   // A row is selected and it is not the last one
                PassInfo tempList = passInfoList.get( selectedRow );
                passInfoList.remove( selectedRow );
                passInfoList.add( (selectedRow + 1), tempList );
                orderTable.updateUI();    
                
                
                orderTable.getSelectionModel().setSelectionInterval(selectedRow + 1, selectedRow + 1);
                
                updateComboBox();
            }
        }else{
            super.actionPerformed( evt );
        }
    }
    
    /**
     * Sets bit 0x8000000 on every pass and renames it with a fixed prefix plus its zero-based
     * position, e.g. the third pass gets the suffix 2.
     */
    public void accept(){
        // Flag every pass and name it after its position
        for( PassInfo tempList : passInfoList ){
            tempList.setValue( tempList.getValue() | 0x8000000 );
            int numLayers = passInfoList.indexOf( tempList );
            tempList.setName( MainMenuButtonInfo.A_B_C_D("Qarq") + numLayers );
        }
        // Clear the flag bit on the pass selected as label
        int index = labelCombo.getSelectedIndex();
        if( index >= 0 ){
            PassInfo tempList = passInfoList.get( index );
            tempList.setValue( tempList.getValue() & 0xf7ffffff );
        }
        
        // Only at this point does the reordered list replace the media's passes, and it is then
        // persisted.
        media.setPassInfo(passInfoList);
        media.save();
        dispose();
    }
    
    public void cancel(){
        dispose();
    }

    public void help(){
        
    }

    /**
     * Wraps a pass so the combo shows its ID while keeping the pass object.
     */
    private class PassInfoComboItem{
        private PassInfo passInfo;

        public PassInfoComboItem( PassInfo tempList ){
            passInfo = tempList;
        }

        public PassInfo getPassInfo(){
            return passInfo;
        }

        public String toString(){
            return passInfo.getID();
        }

    }

    /**
     * Read-only model that reads passInfoList live, so any list change is visible once the table
     * is refreshed.
     */
    private class OrderTableModel extends AbstractTableModel {
        private String colNames[] = null;

        public OrderTableModel() {
            colNames = new String[2];
            colNames[0] = getString(MainMenuButtonInfo.A_B_C_D("ptggw"));
            colNames[1] = getString(MainMenuButtonInfo.A_B_C_D("ma|gw"));
        }

        public int getRowCount(){
            return passInfoList.size();
        }

        public int getColumnCount(){
            return colNames.length;
        }


        public String getColumnName( int col ){
            return colNames[col];
        }

        public Object getValueAt( int row, int col ){
            if (col == 0){
                // First column is the one-based position, e.g. row 0 shows "1".
                return (new Integer(row + 1)).toString();
            }else if( col == 1 ){
                PassInfo tempList = passInfoList.get(row);
                return tempList.getID();
            }
            return null;
        }

        public boolean isCellEditable( int row, int col ){
            return false;
        }

    }
}
