package onyx.framework.controls.layout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

import unnamed.Listener;

/**
*     The WizardDialogLayout defines a layout manager that shows interface
 *  items organized as a wizard dialog box. The layout manager comprises
 *  the following areas
 *   <ol>
 *      <li> Left column - Shows the steps of the wizard with current step highlighted.
 *              <li> Right column - Shows help that corresponds to the screen of the
 *               current wizard step.
 *              <li> Top row - Shows the instructions for the current screen.
 *              <li> Middle area - Shows the wizard content for the current screen.
 *              <li> Bottom rows - Show the wizard navigation and, beneath it, the
 *               status information.
 *   </ol>
 * </p>
  *  <p>
 *     Each component is added with an identifier string to indicate where it
 *   is displayed within the wizard dialog.
 * </p>
  *  <p>
  * <table border=''1 cellpadding=''3 cellspacing=''0>
  *  <TR><TH ALIGN="LEFT">Identifier String</TH><TH ALIGN="LEFT">Description</TH></TR>
  *  <TR><TD>WizardDialogLayout.HIDE_STEPS_PANEL</TD><TD>Places the component shown above the list of wizard steps, such as a control that hides the steps</TD></TR>
  *  <TR><TD>WizardDialogLayout.STEPS_PANEL</TD><TD>Places the component showing the list of wizard steps</TD></TR>
  *  <TR><TD>WizardDialogLayout.HIDE_HELP_PANEL</TD><TD>Places the component shown above the help, such as a control that hides the help</TD></TR>
  *  <TR><TD>WizardDialogLayout.HELP_PANEL</TD><TD>Places the component showing the help for the current wizard step</TD></TR>
  *  <TR><TD>WizardDialogLayout.INSTRUCTIONS_PANEL</TD><TD>Places the component showing instructions at the top of the wizard screen</TD></TR>
  *  <TR><TD>WizardDialogLayout.MAIN_PANEL</TD><TD>Places the component showing the contents for the wizard step</TD></TR>
  *  <TR><TD>WizardDialogLayout.NAV_PANEL</TD><TD>Places the component showing navigation aides at the bottom of the wizard dialog</TD></TR>
  *  <TR><TD>WizardDialogLayout.STATUS_PANEL</TD><TD>Places the component showing status at the bottom of the wizard dialog</TD></TR>
  * </table>
  * </p>
 * The following example shows how to use the WizardLayout to present an interface.
  *  <pre>
  *     <B>public</B> <B>static</B> <B>void</B> main(String args[])
  *      {
  *     JFrame frame = <B>new</B> JFrame();
  *      frame.setTitle("");
  *     frame.setSize(<B>new</B> Dimension(640, 480));
  *     frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
   * 
  *     JPanel panel = <B>new</B> JPanel();
  *       final WizardDialogLayout layout = <B>new</B> WizardDialogLayout(panel);
  *      layout.setMinimumSidePanelWidth(120);
  *     JButton hideStepsButton = <B>new</B> JButton("");
  *      hideStepsButton.addActionListener(<B>new</B> ActionListener() {
 *         <B>public</B> <B>void</B> actionPerformed(ActionEvent evt)
  *         {
  *             <FONT COLOR="Red">layout.showSteps(false);</FONT>
  *         }
  *     });
   * 
  *       JButton hideHelpButton = <B>new</B> JButton("");
  *       hideHelpButton.addActionListener(<B>new</B> ActionListener() {
  *         <B>public</B> <B>void</B> actionPerformed(ActionEvent evt)
  *          {
 *             <FONT COLOR="Red">layout.showHelp(false);</FONT>
  *          }
  *      });
   * 
  *     JButton showStepsButton = <B>new</B> JButton("");
  *     showStepsButton.addActionListener(<B>new</B> ActionListener() {
  *         <B>public</B> <B>void</B> actionPerformed(ActionEvent evt)
  *          {
  *                 <FONT COLOR="Red">layout.showSteps(true);</FONT>
  *         }
  *     });
   * 
  *      JButton showHelpButton = <B>new</B> JButton("");
  *      showHelpButton.addActionListener(<B>new</B> ActionListener() {
 *         <B>public</B> <B>void</B> actionPerformed(ActionEvent evt)
  *         {
  *             <FONT COLOR="Red">layout.showHelp(true);</FONT>
 *         }
  *     });
   * 
  *     panel.setLayout(layout);
  *     panel.add(hideStepsButton, WizardDialogLayout.HIDE_STEPS_PANEL);
  *      panel.add(<B>new</B> JList(), WizardDialogLayout.STEPS_PANEL);
  *      panel.add(hideHelpButton, WizardDialogLayout.HIDE_HELP_PANEL);
  *    panel.add(<B>new</B> JList(), WizardDialogLayout.HELP_PANEL);
  *    panel.add(<B>new</B> JLabel(""), WizardDialogLayout.INSTRUCTIONS_PANEL);
  *      JPanel navPanel = <B>new</B> JPanel();
  *      navPanel.setLayout(<B>new</B> BoxLayout(navPanel, BoxLayout.X_AXIS));
  *     navPanel.add(<B>new</B> JLabel(""));
  *       navPanel.add(Box.createHorizontalGlue());
  *      navPanel.add(showStepsButton);
 *         navPanel.add(showHelpButton);
 *         panel.add(navPanel, WizardDialogLayout.NAV_PANEL);
  *      JPanel statusPanel = <B>new</B> JPanel();
  *     statusPanel.setBackground(Color.BLUE);
  *     statusPanel.add(<B>new</B> JButton(""));
  *      panel.add(statusPanel, WizardDialogLayout.STATUS_PANEL);
  *      frame.getContentPane().add(panel);
  *     frame.setVisible(true);
 * }
  *  </pre>
 * </p>
* <p>
 * A sample application is provided for testing this component.
 * It can run as a standalone application as:
 * <pre>
 * onyx.framework.controls.layout.WizardDialogLayout
 * </pre>
 *  </p>
 */

public class WizardDialogLayout
        implements LayoutManager2
{

        // Constants that can be used at locations to show where
        // layout content should be placed
    
    /** 
      * Constraint for the component shown above the list of wizard steps,
      * such as a control that hides the steps.
      */
    public static final String HIDE_STEPS_PANEL = "Hide Steps Panel";

    /** 
      * Constraint for the component showing the list of wizard steps.
      */
    public static final String STEPS_PANEL = "Steps Panel";

    /** 
      * Constraint for the component shown above the help, such as a
      * control that hides the help.
      */
    public static final String HIDE_HELP_PANEL = "Hide Help Panel";

    /** 
      * Constraint for the component showing the help for the current
      * wizard step.
      */
    public static final String HELP_PANEL = "Help Panel";

    /** 
      * Constraint for the component showing instructions at the top of
      * the wizard screen.
      */
    public static final String INSTRUCTIONS_PANEL = "Instructions Panel";

    /** 
      * Constraint for the component showing the contents for the wizard step.
      */
    public static final String MAIN_PANEL = "Main Panel";

    /** 
      * Constraint for the component showing navigation aides at the bottom
      * of the wizard dialog.
      */
    public static final String NAV_PANEL = "Nav Panel";

    /** 
      * Constraint for the component showing status at the bottom of the
      * wizard dialog.
      */
    public static final String STATUS_PANEL = "Status Panel";


        // Reference to components used at specific locations within the wizard
        // layout
    private Component hideStepsPanel = null;
    private Component stepsPanel = null;
    private Component hideHelpPanel = null;
    private Component helpPanel = null;
    private Component instructionsPanel = null;
    private Component mainPanel = null;
    private Component navPanel = null;
    private Component statusPanel = null;

        // Indicates whether the wizard steps and help sections are showing or not
    private boolean stepsShowing = true;
    private boolean helpShowing = true;
    private boolean statusPanelShowing = true;

        // Minimum and maximum widths for the panels showing the wizard steps and help
    private int minSidePanelWidth = -1;
    private int maxSidePanelWidth = -1;

        // The container for which the layout is being applied
    private Container target;


    /**  
      *  The WizardDialogLayout constructor definition. This method creates a
      *  wizard layout for a target container.
      * @param target Target container to have this layout applied to
      */
    public WizardDialogLayout(final Container target){
        this.target = target;
    }


    /** 
      * Set the minimum side panel width. The wizard layout insures that the  
      * panels on either side of the wizard will be at least this width.
      * To disable this constraint, then use a value of -1.
      * @param minSidePanelWidth Minimum width for the side panels of the wizard dialog.
      */
    public void setMinimumSidePanelWidth(int minSidePanelWidth){
        this.minSidePanelWidth = minSidePanelWidth;
    }

    
    /** 
      *  Set the maximum side panel width. The wizard layout insures that the  
      *  panels on either side of the wizard will be at most this width.
      *  To disable this constraint, then use a value of -1.
      * @param maxSidePanelWidth Maximum width for the side panels of the wizard dialog.
      */
    public void setMaximumSizePanelWidth(int maxSidePanelWidth){
        this.maxSidePanelWidth = maxSidePanelWidth;
    }

    
    /** 
      * Show/hide the steps within the wizard sequence.
      * @param showSteps True to show the list of wizard steps; false to hide the list  
      *   of wizard steps.
      */
    public void showSteps(boolean showSteps){
        stepsShowing = showSteps;
        target.doLayout();
   }


    /** 
      * Show/hide the help within the wizard sequence.
      * @param showHelp True to show the help for the wizard; false to hide the help
      *   for the wizard.
      */
    public void showHelp(boolean showHelp){
        helpShowing = showHelp;
        target.doLayout();
   }


    /** 
      * Show/hide the status panel beneath the wizard.
      * @param showStatusPanel True to show the status panel; false to hide
      *   the status panel for the wizard.
      */
    public void showStatusPanel(boolean showStatusPanel){
        statusPanelShowing = showStatusPanel;
        target.doLayout();
   }


    /** 
      * Add a panel to the wizard layout. The location of the panel is specified
      * using a constraint of type String. The WizardDialogLayout class
      * defines the following String constants:
      * <ol>
      *     <li> Left column top - WizardDialogLayout.HIDE_STEPS_PANEL
      *     <li> Left column - WizardDialogLayout.STEPS_PANEL
      *     <li> Right column top - WizardDialogLayout.HIDE_HELP_PANEL
      *     <li> Right column - WizardDialogLayout.HELP_PANEL
      *     <li> Top row - WizardDialogLayout.INSTRUCTIONS_PANEL
      *     <li> Middle area - WizardDialogLayout.MAIN_PANEL
      *     <li> Bottom row - WizardDialogLayout.NAV_PANEL
      *     <li> Row beneath the navigation - WizardDialogLayout.STATUS_PANEL
      * </ol>
      * A null constraint places the component in the middle area.
      * @param component Component to add to the wizard layout.
      * @param constraints Constraints used to describe where the component is to be added.
      *     This must be one of the values defined by the String constants
      *     of the WizardDialogLayout.
     */   
    public void addLayoutComponent(Component component, Object constraints){
          synchronized (component.getTreeLock())
          {
               if ((constraints != null) && !(constraints instanceof String))
               {
                  throw new IllegalArgumentException(Listener.A_B_C_D(""));
               }
              if ((constraints == null) || constraints.equals(Listener.A_B_C_D("")))
              {
                   if (mainPanel != null){
                        target.remove(mainPanel);
                    }
                   mainPanel = component;
              }
              else if (constraints.equals(Listener.A_B_C_D("")))
              {
                  hideStepsPanel = component;
              }
               else if (constraints.equals(Listener.A_B_C_D("")))
              {
                  stepsPanel = component;
              }
               else if (constraints.equals(Listener.A_B_C_D("")))
              {
                  hideHelpPanel = component;
              }
              else if (constraints.equals(Listener.A_B_C_D("")))
              {
                   helpPanel = component;
               }
              else if (constraints.equals(Listener.A_B_C_D("")))
              {
                  instructionsPanel = component;
              }
              else if (constraints.equals(Listener.A_B_C_D("")))
              {
                  navPanel = component;
              }
              else if (constraints.equals(Listener.A_B_C_D("")))
              {
                  statusPanel = component;
              }
              else
              {
                   throw new IllegalArgumentException(Listener.A_B_C_D("") + constraints);
              }
          }
    }


    /** 
      * @deprecated Replaced by addLayoutComponent(Component, Object)
      */  
    @Deprecated
    public void addLayoutComponent(String s, Component component){
    }


    /** 
      * Remove a panel from the wizard layout.
      * @param component Component to remove from the wizard layout 
      */
    public void removeLayoutComponent(Component component){
        synchronized (component.getTreeLock())
          {
              if (component == mainPanel)
            {
                  mainPanel = null;
              }
               if (component == hideStepsPanel)
              {
                   hideStepsPanel = null;
              }
               if (component == stepsPanel) {
                  stepsPanel = null;
               }
               if (component == hideHelpPanel) {
                  hideHelpPanel = null;
               }
               if (component == helpPanel) {
                   helpPanel = null;
              }
               if (component == instructionsPanel) {
                   instructionsPanel = null;
              }
              if (component == navPanel) {
                  navPanel = null;
              }
              if (component == statusPanel) {
                   statusPanel = null;
               }
         }
    }


    /** 
      *  This method calculates the preferred size dimensions for the
      *  specified container. When the layout constraints for this wizard layout
      *  are considered, the value returned by this method may not seem like
      *  the most adequate value.
      * @param target Container to have the preferred size calculated for 
      * @return the preferred dimensions 
     */
    public Dimension preferredLayoutSize(Container target){
        synchronized (target.getTreeLock()){
            Dimension dim = new Dimension(0, 0);

            if (stepsShowing && (hideStepsPanel != null) && (stepsPanel != null))
            {
                Dimension leftPanelLabelSize =
                    hideStepsPanel.getPreferredSize();
                Dimension leftPanelListSize =
                    stepsPanel.getPreferredSize();

                int leftPanelWidth =
                    Math.max(leftPanelLabelSize.width,
                    leftPanelListSize.width);
                if ( minSidePanelWidth != -1 ) {
                    leftPanelWidth = Math.max(leftPanelWidth, minSidePanelWidth);   
                }
                dim.width += leftPanelWidth;
                dim.height =    Math.max(dim.height,
                    leftPanelLabelSize.height +
                    leftPanelListSize.height);
            }
            if (helpShowing && (hideHelpPanel != null) && (helpPanel != null))
            {
                Dimension rightPanelLabelSize =
                    hideHelpPanel.getPreferredSize();
                Dimension rightPanelListSize =
                    helpPanel.getPreferredSize();

                int rightPanelWidth =
                    Math.max(rightPanelLabelSize.width,
                    rightPanelListSize.width);

                if ( minSidePanelWidth != -1 ) {
                    rightPanelWidth = Math.max(rightPanelWidth, minSidePanelWidth);   
                }
                dim.width += rightPanelWidth;
                dim.height = Math.max(  dim.height,
                    rightPanelLabelSize.height +
                    rightPanelListSize.height);

            }

            Dimension instructionSize = new Dimension();
            if ( instructionsPanel != null ) {
                instructionSize = instructionsPanel.getPreferredSize();
            }
            Dimension mainSize = new Dimension();
            
            if ( mainPanel != null ) {
                mainSize = mainPanel.getPreferredSize();
            }
            
            dim.width+=Math.max(    instructionSize.width, mainSize.width);
            dim.height = Math.max(  dim.height,
                                                    instructionSize.height +
                                                    mainSize.height);

           if ( navPanel != null ) {
                dim.height = dim.height + 40;
            }

            if ( (statusPanelShowing) &&
               (statusPanel != null)) {
                Dimension statusDimension = statusPanel.getPreferredSize();
                dim.height += statusDimension.height;
            }
           
            Insets insets = target.getInsets();
            dim.width +=    insets.left + insets.right;
            dim.height +=   insets.top + insets.bottom;
            return dim;
        }
    }


    /**
      *  This method calculates the minimum size dimensions for the
      * specified container. When the layout constraints for this wizard layout
     *  are considered, the value returned by this method may not seem like
      *  the most adequate value.
      * @param target Container to have the minimum size calculated for
      * @return the minimum dimensions
     */
    public Dimension minimumLayoutSize(Container target){
        synchronized (target.getTreeLock()){
            Dimension dim = new Dimension(0, 0);

            if (stepsShowing &&
                (hideStepsPanel != null) &&
                (stepsPanel != null)) {

                Dimension stepsLabelSize = hideStepsPanel.getPreferredSize();
                Dimension stepsListSize = stepsPanel.getPreferredSize();

                dim.width += Math.max(stepsLabelSize.width,
                    stepsListSize.width);
                dim.height = Math.max(  dim.height,
                    stepsLabelSize.height + stepsListSize.height);
           }

            if (helpShowing &&
                (hideHelpPanel != null) &&
                (helpPanel != null))
            {
                Dimension helpLabelSize = hideHelpPanel.getPreferredSize();
                Dimension helpListSize = helpPanel.getPreferredSize();

                dim.width += Math.max(helpLabelSize.width,
                    helpListSize.width);
                dim.height = Math.max(  dim.height,
                    helpLabelSize.height +
                    helpListSize.height);
           }

            Dimension instructionSize = new Dimension();
            if ( instructionsPanel != null ) {
                instructionSize = instructionsPanel.getMinimumSize();
            }
            Dimension mainSize = new Dimension();
            if ( mainPanel != null ) {
                mainSize = mainPanel.getMinimumSize();
            }

            dim.width +=    Math.max(   instructionSize.width, mainSize.width);
            dim.height = Math.max(  dim.height,
                                                    instructionSize.height +
                                                    mainSize.height);

            if ( (statusPanelShowing) &&
               (statusPanel != null)) {
                Dimension statusSize = statusPanel.getMinimumSize();
                dim.height +=   statusSize.height;
            }

            Insets insets = target.getInsets();
            dim.width += insets.left + insets.right;
            dim.height += insets.top + insets.bottom;

            return dim;
        }
    }
    
    
    /**
      *  This method returns the maximum size dimensions for the
      *  specified container, which are unbounded.
      * @param target Container to have the maximum size calculated for
      * @return the maximum dimensions
     */
    
    public Dimension maximumLayoutSize(Container target){
        return new Dimension(   Integer.MAX_VALUE, Integer.MAX_VALUE);
    }
    

    /**
      * Layout the wizard using the position constraints that were provided
      * when the components were originally added.
      * @param target Container to be laid out.
     */
    public void layoutContainer(Container target){
        synchronized (target.getTreeLock()){
            Insets insets = target.getInsets();
            int parentTop    = insets.top;
            int parentBottom = target.getHeight() - insets.bottom;
            int parentLeft   = insets.left;
            int parentRight  = target.getWidth() - insets.right;

            int bodyLeft   = parentLeft;
            int bodyRight  = parentRight;
            boolean hasTopRow = false;
            int topRowHeight = 0;

            if ( instructionsPanel == null ) {
                topRowHeight = 0;
            } else {
                topRowHeight = instructionsPanel.getPreferredSize().height;
            }
            
            if ( hideStepsPanel != null ) {
                topRowHeight = Math.max(    topRowHeight,
                                                    hideStepsPanel.getPreferredSize().height);
            }
            
            if ( hideHelpPanel != null ) {
                topRowHeight = Math.max(    topRowHeight,
                                                    hideHelpPanel.getPreferredSize().height);
            }

            if ((stepsShowing) &&
                (hideStepsPanel != null) &&
                (stepsPanel != null))
            {
                hasTopRow = true;
                Dimension stepsLabelSize = hideStepsPanel.getPreferredSize();
                Dimension stepsListSize = stepsPanel.getPreferredSize();

                if ( stepsPanel instanceof JScrollPane ){
                    JScrollPane scrollPane = (JScrollPane) stepsPanel;
                    stepsListSize.width =   scrollPane.getViewport().getPreferredSize().width;

                        Border border = scrollPane.getBorder();
                        if ( border != null ){
                            Insets borderInsets = border.getBorderInsets(scrollPane); 
                        if ( borderInsets != null ) {
                            stepsListSize.width -= borderInsets.left + borderInsets.right;
                        }
                    }

                    // Leave room for a vertical scroll bar when the list will not fit
                    if ( stepsListSize.height >
                        (parentBottom - parentTop - stepsLabelSize.height)) {
                        stepsListSize.width +=  scrollPane.getVerticalScrollBar().
                                                            getPreferredSize().width;
                    }
                }

                int stepsPanelWidth =
                    Math.max(   stepsLabelSize.width,
                    stepsListSize.width);

                 if ( minSidePanelWidth != -1 ) {
                    stepsPanelWidth = Math.max( stepsPanelWidth,
                    minSidePanelWidth);
                }

                if ( maxSidePanelWidth != -1 ) {
                    stepsPanelWidth = Math.min( stepsPanelWidth,
                    maxSidePanelWidth);
                }

                hideStepsPanel.setSize(stepsPanelWidth, topRowHeight);
                hideStepsPanel.setBounds(   parentLeft,
                    parentTop,
                    stepsPanelWidth,
                    topRowHeight);
                stepsPanel.setSize( stepsPanelWidth,
                    parentBottom - parentTop -
                    topRowHeight);

                stepsPanel.setBounds(   parentLeft,
                    parentTop + topRowHeight,
                    stepsPanelWidth,
                    parentBottom - parentTop -
                    topRowHeight);

                bodyLeft =  parentLeft + stepsPanelWidth;
            } else {
                if ( hideStepsPanel != null ) {
                    hideStepsPanel.setBounds(0, 0, 0, 0);
                }
                if ( stepsPanel != null ) {
                    stepsPanel.setBounds(0, 0, 0, 0);
                }
            }

            if ((helpShowing) &&
                (hideHelpPanel != null) &&
                (helpPanel != null))
            {
                hasTopRow = true;
                Dimension helpLabelSize = hideHelpPanel.getPreferredSize();
                Dimension helpListSize = helpPanel.getPreferredSize();

                if ( helpPanel instanceof JScrollPane ){
                    JScrollPane scrollPane = (JScrollPane) helpPanel;
                    helpListSize.width =    scrollPane.getViewport().getPreferredSize().width;

                        Border border = scrollPane.getBorder();
                        if ( border != null ){
                            Insets borderInsets = border.getBorderInsets(scrollPane); 
                        if ( borderInsets != null ) {
                            helpListSize.width -= borderInsets.left + borderInsets.right;
                        }
                    }

                    // Leave room for a vertical scroll bar when the help will not fit
                    if ( helpListSize.height >
                        (parentBottom - parentTop - helpLabelSize.height)) {
                        helpListSize.width +=   scrollPane.getVerticalScrollBar().
                                                        getPreferredSize().width;
                    }
                }

                int helpPanelWidth =
                    Math.max(   helpLabelSize.width,
                    helpListSize.width);
                 if ( minSidePanelWidth != -1 ) {
                    helpPanelWidth =  Math.max(helpPanelWidth,
                        minSidePanelWidth);
                }
                if ( maxSidePanelWidth != -1 ) {
                    helpPanelWidth = Math.min( helpPanelWidth,
                    maxSidePanelWidth);
                }
                hideHelpPanel.setSize(  helpPanelWidth, topRowHeight);
                hideHelpPanel.setBounds(parentRight - helpPanelWidth,
                    parentTop,
                    helpPanelWidth,
                    topRowHeight);
                helpPanel.setSize(  helpPanelWidth,
                    parentBottom - parentTop -
                    topRowHeight);
                helpPanel.setBounds(parentRight - helpPanelWidth,
                    parentTop + topRowHeight,
                    helpPanelWidth,
                    parentBottom - parentTop -
                    topRowHeight);
                bodyRight = parentRight - helpPanelWidth;
            } else {
                if ( hideHelpPanel != null ) {
                    hideHelpPanel.setBounds(0, 0, 0, 0);
                }
                if ( helpPanel != null ) {
                    helpPanel.setBounds(0, 0, 0, 0);
                }
            }

            if ( instructionsPanel != null ) {
                hasTopRow = true;
                instructionsPanel.setSize(  bodyRight - bodyLeft,
                    topRowHeight);
                instructionsPanel.setBounds(bodyLeft,
                    parentTop,
                    bodyRight - bodyLeft,
                    topRowHeight);
                instructionsPanel.doLayout();
            } 
            
            if ( hasTopRow ) {
                parentTop   = parentTop + topRowHeight;
            }

            if ( (statusPanelShowing) &&
                (statusPanel != null) &&
                (statusPanel instanceof JComponent) &&
                (((JComponent)statusPanel).getComponentCount() > 0) ) {
                Dimension  statusPanelSize = statusPanel.getPreferredSize();
                statusPanel.setSize( bodyRight - bodyLeft,
                    statusPanelSize.height);
                statusPanel.setBounds(  bodyLeft,
                    parentBottom - statusPanelSize.height,
                    bodyRight - bodyLeft,
                    statusPanelSize.height);
                parentBottom = parentBottom - statusPanelSize.height;
            } else if ( statusPanel != null ) {
                statusPanel.setBounds(0, 0, 0, 0);
            }
            if ( navPanel != null ) {
                int bottomRowHeight = navPanel.getPreferredSize().height;        
                navPanel.setSize( bodyRight - bodyLeft,
                    bottomRowHeight);
                navPanel.setBounds( bodyLeft,
                    parentBottom - bottomRowHeight,
                    bodyRight - bodyLeft,
                    bottomRowHeight);
                navPanel.doLayout();
                parentBottom = parentBottom - bottomRowHeight;
            }
            if ( mainPanel != null ) {
                mainPanel.setSize( bodyRight - bodyLeft, parentBottom - parentTop);
                mainPanel.setBounds( bodyLeft, 
                    parentTop,
                    bodyRight - bodyLeft,
                    parentBottom - parentTop);
                mainPanel.doLayout();
            }
        }
    }

    public float getLayoutAlignmentX(Container target){
        return .5f;
    }

    public float getLayoutAlignmentY(Container target){
        return .5f;
    }

    public void invalidateLayout(Container target){
    }

    public static void main(String[] args){

        JFrame frame = new JFrame();
        frame.setTitle(Listener.A_B_C_D(""));
        frame.setSize(new Dimension(640, 480));
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        JPanel panel = new JPanel();
        final WizardDialogLayout layout = new WizardDialogLayout(panel);
        layout.setMinimumSidePanelWidth(120);

        JButton hideStepsButton = new JButton(Listener.A_B_C_D(""));
        hideStepsButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    layout.showSteps(false);
                }
            });

        JButton hideHelpButton = new JButton(Listener.A_B_C_D(""));
        hideHelpButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    layout.showHelp(false);
                }
            });

        JButton showStepsButton = new JButton(Listener.A_B_C_D(""));
        showStepsButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    layout.showSteps(true);
                }
            });

        JButton showHelpButton = new JButton(Listener.A_B_C_D(""));
        showHelpButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    layout.showHelp(true);
                }
            });

        panel.setLayout(layout);
        panel.add(hideStepsButton, Listener.A_B_C_D(""));
        panel.add(new JList(), Listener.A_B_C_D(""));
        panel.add(hideHelpButton, Listener.A_B_C_D(""));
        panel.add(new JList(), Listener.A_B_C_D(""));
        panel.add(new JLabel(Listener.A_B_C_D("")),
            Listener.A_B_C_D(""));
        JPanel navPanel = new JPanel();
        navPanel.setLayout(new BoxLayout(navPanel, BoxLayout.X_AXIS));
        navPanel.add(new JLabel(Listener.A_B_C_D("")));
        navPanel.add(Box.createHorizontalGlue());
        navPanel.add(showStepsButton);
        navPanel.add(showHelpButton);
        panel.add(navPanel, Listener.A_B_C_D(""));

        JPanel statusPanel = new JPanel();
        statusPanel.setBackground(Color.BLUE);
        statusPanel.add(new JButton(Listener.A_B_C_D("")));
        panel.add(statusPanel, Listener.A_B_C_D(""));

        frame.getContentPane().add(panel);
        frame.setVisible(true);   
    }
}
