/*
 * Swing panel tool that shows the undo history of one source page and lets the user undo or redo
 * its latest command. setSourcePages tracks a page only when exactly one is passed, and registers
 * this panel as a listener on that page and its source. Each change event and each page switch
 * calls updateProxy, which reads UndoManager's undo and redo stacks for the page and refreshes the
 * list, labels and buttons. The list shows every undo command except the newest, which sits in the
 * label beside the undo button. The redo label shows the command at the end of the redo stack.
 */
package onyx.core.source.undomanager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Stack;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import onyx.core.admin.AboutTab;
import onyx.core.source.ISource;
import onyx.core.source.ISourcePage;
import onyx.core.source.ISourcePageAccepter;
import onyx.core.source.SourceChangeListener;
import onyx.core.source.SourcePageChangeListener;
import onyx.core.util.ITool;
import onyx.framework.controls.TransPanel;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.undomanager.ICommand;
import onyx.framework.undomanager.UndoManager;
import onyx.framework.utils.ImageUtil;

@LanguageResourceKey("core/sourcetool/undo")
public class UndoTool extends JPanel implements ITool, ISourcePageAccepter,
    SourcePageChangeListener, ActionListener, SourceChangeListener
{
    /**
     * This is null when zero or several pages are selected, and UndoManager is then asked about
     * null.
     */
    private ISourcePage activeSourcePage;
    private JList commandList;
    /**
     * This is a format pattern: undo takes a position number and a command name, while redo takes
     * only a command name.
     */
    private String undoCommandLabel = AboutTab.A_B_C_D("");
    private String redoCommandLabel = AboutTab.A_B_C_D("");
    private JLabel lastCommand;
    private JLabel redoCommand;
    private JButton undoButton;
    private JButton redoButton;
    
    public UndoTool()
    {
        setLayout(new StackedBorderLayout());
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        
        JLabel commandListLabel = new JLabel(getString(AboutTab.A_B_C_D("")));
        commandList = new JList();
        // The selection model ignores setSelectionInterval, so clicking a row selects nothing and
        // the list is display only.
        commandList.setSelectionModel(new NoSelectionListModel());
        commandList.setModel(new UndoModel());
        JScrollPane commandListScrollPane = new JScrollPane(commandList, 
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER) {
            
            @Override
            public Dimension getPreferredSize()
            {
                Dimension d = super.getPreferredSize();
                // The list keeps a preferred width of at least 100 pixels even when empty; the
                // height stays as computed.
                if(d.width < 100) d.width = 100;
                return d;
            }
        };
        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new StackedBorderLayout(5, 5));
        lastCommand = new JLabel();
        // The label borrows the scroll pane's border and a white background; its width is fixed at
        // 100 pixels and its height kept from the default.
        lastCommand.setBorder(commandListScrollPane.getBorder());
        lastCommand.setOpaque(true);
        lastCommand.setBackground(Color.WHITE);
        {
            Dimension d = lastCommand.getPreferredSize();
            d.width = 100;
            lastCommand.setPreferredSize(d);
        }
        undoButton = new JButton(
                getString(AboutTab.A_B_C_D("")),
                ImageUtil.createImageIcon(getClass(),
                AboutTab.A_B_C_D(""), new Dimension(14, 14)));
        // The button stays disabled until updateProxy finds commands. Making it non-focusable
        // leaves keyboard focus where it was when it is clicked.
        undoButton.setEnabled(false);
        undoButton.setMargin(new Insets(2, 6, 2, 6));
        undoButton.setFocusable(false);
        undoButton.addActionListener(this);
        bottomPanel.add(lastCommand, AboutTab.A_B_C_D(""));
        bottomPanel.add(undoButton, AboutTab.A_B_C_D(""));
        
        redoCommand = new JLabel();
        redoCommand.setBorder(commandListScrollPane.getBorder());
        redoCommand.setOpaque(true);
        redoCommand.setBackground(Color.WHITE);
        {
            Dimension d = redoCommand.getPreferredSize();
            d.width = 100;
            redoCommand.setPreferredSize(d);
        }
        redoButton = new JButton(
                getString(AboutTab.A_B_C_D("")),
                ImageUtil.createImageIcon(getClass(),
                AboutTab.A_B_C_D(""), new Dimension(14, 14)));
        redoButton.setEnabled(false);
        redoButton.setMargin(new Insets(2, 6, 2, 6));
        redoButton.setFocusable(false);
        redoButton.addActionListener(this);
        JPanel lowerPanel = new TransPanel();
        lowerPanel.setLayout(new StackedBorderLayout(5, 5));
        lowerPanel.add(redoCommand, AboutTab.A_B_C_D(""));
        lowerPanel.add(redoButton, AboutTab.A_B_C_D(""));
        
        add(commandListLabel, AboutTab.A_B_C_D(""));
        add(commandListScrollPane, AboutTab.A_B_C_D(""));
        add(Box.createVerticalStrut(5), AboutTab.A_B_C_D(""));
        add(bottomPanel, AboutTab.A_B_C_D(""));
        add(Box.createVerticalStrut(5), AboutTab.A_B_C_D(""));
        add(lowerPanel, AboutTab.A_B_C_D(""));
        
    }
    
    @Override
    public void setSourcePages(Collection<ISourcePage> sourcePages)
    {
        // Cleanup first
        if(activeSourcePage != null)
        {
            // Removes this panel as listener from the previous page before a new one is chosen.
            activeSourcePage.removeSourcePageChangeListener(this);
        }
        
        // Reset
        if(sourcePages != null && sourcePages.size() == 1)
        {
            // Only a single selection is tracked; null, empty or multiple selections clear the
            // view.
            activeSourcePage = sourcePages.iterator().next();
            activeSourcePage.addSourcePageChangeListener(this);
            activeSourcePage.getSource().addSourceChangeListener(this);
        }
        else
        {
            activeSourcePage = null;
        }
        // Refreshes at once so the display matches the new page before any change event arrives.
        updateProxy(null);
    }
    
    @Override
    public void sourcePageChanged(ISourcePage page,
            boolean modified, boolean selectionModified) {
        // Events from pages other than the active one are ignored.
        if(activeSourcePage != null && activeSourcePage.equals(page))
        {
            updateProxy(null);
        }
    }
    
    @Override
    public void sourceChanged(ISource source, boolean modified,
            boolean selectionModified)
    {
        if(activeSourcePage != null && activeSourcePage.getSource().equals(source))
        {
            updateProxy(null);
        }
    }
    
    @Override
    public String getToolName()
    {
        return getString(AboutTab.A_B_C_D(""));
    }

    @Override
    public ImageIcon getToolIcon()
    {
        return ImageUtil.createImageIcon(UndoTool.class, AboutTab.A_B_C_D(""));
    }

    @Override
    public JMenu getToolMenu()
    {
        return null;
    }

    @Override
    public JComponent getComponent()
    {
        return this;
    }

    @Override
    public void updateProxy(Object userData)
    {
        // A fresh model makes the JList ask again for its size and elements. UndoModel reads live
        // from UndoManager and fires no change events itself.
        commandList.setModel(new UndoModel());
        Stack<ICommand> commands = UndoManager.getInstance()
                .getUndoCommands(activeSourcePage);
        if(commands == null || commands.size() <= 0)
        {
            lastCommand.setText(AboutTab.A_B_C_D(""));
            undoButton.setEnabled(false);
        }
        else
        {
            // The newest command is the last element of the stack. The label shows its 1-based
            // position and name: with three commands it shows 3 and the third command, while the
            // list shows items 1 and 2.
            int position = commands.size() - 1;
            // Skip the last regularly, it will be put at the bottom
            String text = String.format(undoCommandLabel, position + 1,
                    commands.get(position).getCommandName());
            lastCommand.setText(text);
            undoButton.setEnabled(true);
        }
        
        Stack<ICommand> redoCommands = UndoManager.getInstance()
                .getRedoCommands(activeSourcePage);
        if(redoCommands == null || redoCommands.size() <= 0)
        {
            redoCommand.setText(AboutTab.A_B_C_D(""));
            redoButton.setEnabled(false);
        }
        else
        {
            int position = redoCommands.size() - 1;
            String text = String.format(redoCommandLabel,
                    redoCommands.get(position).getCommandName());
            redoCommand.setText(text);
            redoButton.setEnabled(true);
        }
        
    }
    
    private String getString(String key)
    {
        ResourceProvider rp = ResourceProvider.Factory.getInstance();
        return rp.getString(UndoTool.class, key);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if(e.getSource().equals(undoButton))
        {
            // This handler does not call updateProxy itself.
            UndoManager.getInstance().undoCommand(activeSourcePage);
        }
        else if(e.getSource().equals(redoButton))
        {
            UndoManager.getInstance().redoCommand(activeSourcePage);
        }
    }
    
    private class NoSelectionListModel extends DefaultListSelectionModel
    {
        @Override
        public void setSelectionInterval(int index0, int index1)
        {
            // Do nothing...
        }
    }
    
    /**
     * Holds no items of its own and reads the active page's undo stack on every call. Its size is
     * the stack size minus one, leaving out the newest command shown in the label, so zero or one
     * command gives an empty list.
     */
    private class UndoModel extends DefaultListModel
    {
        
        @Override
        public int getSize()
        {
            if(activeSourcePage == null) return 0;
            Stack<ICommand> commands = UndoManager.getInstance()
                    .getUndoCommands(activeSourcePage);
            if(commands != null && commands.size() > 1)
            {
                return commands.size() - 1;
            }
            else
            {
                return 0;
            }
        }

        
        @Override
        public Object getElementAt(int i)
        {
            Stack<ICommand> commands = UndoManager.getInstance()
                    .getUndoCommands(activeSourcePage);
            if(commands == null) return null;
            if(i < commands.size())
            {
                // Rows run from the bottom of the stack, oldest first, numbered from 1 to match
                // the label's numbering.
                return String.format(undoCommandLabel, i + 1,
                     commands.get(i).getCommandName());
            }
            else
            {
                return null;
            }
        }
    }

}
