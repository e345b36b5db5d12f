/*
 * Lets the user calibrate a print mode's horizontal and vertical scale. It prints a solid black
 * bar of a chosen length, the user measures the printed bar, and the ratio of requested to
 * measured length becomes that axis's scale factor. The constructor takes the mode's first
 * ResScaleAdjust, or a 1.0 × 1.0 default, as currentScaleAdjust and keeps a second clone as
 * origScaleAdjust. Each test print runs as a ScaleAdjustRunnable on a single-thread executor,
 * which records which axis printed and then writes origScaleAdjust back into the mode. A measured
 * field is enabled after a successful print of the current ruler length, after an earlier
 * session's print, or when the matching no-print box is ticked; accept stores currentScaleAdjust
 * in the mode.
 */
package onyx.mediamanager.controls;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.SampleModel;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import onyx.core.printservice.IPrintStatusListener;
import onyx.core.printservice.PrintRequest;
import onyx.core.printservice.PrintService;
import onyx.core.sourceimage.JAISourceImage;
import onyx.framework.color.colorspace.OnxColorSpace;
import onyx.framework.color.colorspace.RGBColorSpace;
import onyx.framework.controls.TransPanel;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.controls.spinners.InchEdit;
import onyx.framework.controls.spinners.InchEdit.DISPLAY_TYPE;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.JAICreator;
import onyx.framework.utils.UnitConvert;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.updates.PageSizeUpdateManager;
import onyx.printer.ColorInfo;
import onyx.printer.IMode;
import onyx.printer.PageSize;
import onyx.printer.ResScaleAdjust;
import onyx.printer.exception.PrintException;

/**
 * The dialog which controls print scale adjustments.
 */
@LanguageResourceKey("mediamanager/controls")
public class ScaleAdjustDialog extends BasicDialog implements ActionListener, ChangeListener, BasicDialog.DialogListener  {

   /**
    * Set only by accept(), so callers can tell through isAcceptPressed() whether the dialog closed
    * with OK rather than Cancel.
    */
   private boolean acceptPressed = false;

   private TransPanel panel;
   private TransPanel topPanel;

   private TransPanel widthPanel;
   private TransPanel heightPanel;
   private TransPanel statusPanel;

   private StatusDisplayPanel statusDisplayPanel;

   private JButton printWidthButton;
   private JButton printHeightButton;
   
   private JCheckBox widthNoPrintCheck;
   private JCheckBox heightNoPrintCheck;

   private InchEdit heightMeasuredField;
   private JTextField heightScaleField;
   private InchEdit widthMeasuredField;
   private JTextField widthScaleField;

   private JComboBox pageSizeCombo;
   private JLabel pageSizeLabel;
   private JLabel pageSizeStringLabel;

   private InchEdit heightEdit;
   private InchEdit widthEdit;

   /**
    * Starting values, cloned once in the constructor; the print worker writes this back into the
    * mode after every test print.
    */
   private ResScaleAdjust origScaleAdjust;
   /**
    * Working adjustment that every field change edits; it reaches the mode only when accept()
    * runs.
    */
   private ResScaleAdjust currentScaleAdjust;

   private IMode mode;
   private PageSize pageSize;
   private ColorSpace colorSpace;

   /**
    * Formats scale factors with at least one integer digit and at most three fraction digits, so
    * 10 / 9.8 = 1.020408 is shown as "1.02".
    */
   private DecimalFormat decimalFormat;

   /**
    * Set when a print is submitted for that axis, so the worker knows on success which axis's
    * printed flags to set.
    */
   private boolean isPrintingWidth = false;
   private boolean isPrintingHeight = false;
   /**
    * True once a print of that axis has succeeded or was recorded in the stored adjustment;
    * cleared whenever the ruler length for that axis is edited.
    */
   private boolean hasPrintedWidth = false;
   private boolean hasPrintedHeight = false;
   
   /**
    * Chooses millimetre or inch display for every length control and for the page size label.
    */
   private boolean isMetric = false;

   /**
    * String form of the ruler value at the last successful print, compared in setMeasuredFields so
    * that returning to that exact length re-enables the measured field.
    */
   private String lastPrintedWidth;
   private String lastPrintedHeight;

   /**
    * One worker thread, so test prints run off the event thread and one at a time; the print
    * buttons are also disabled while one runs.
    */
   private final ExecutorService executor = Executors.newSingleThreadExecutor();

   /**
    * The most recently submitted print, kept so the status panel's cancel can reach it.
    */
   private ScaleAdjustRunnable scaleAdjustRunnable;


   /**
    * Constructor
    *
    * @param mode the current mode.
    */
   public ScaleAdjustDialog(IMode mode) {
      // The dialog is owned by the application's frame; the second argument is passed to
      // BasicDialog as true.
      super(OnyxApp.getOwningFrame(), true);

      this.mode = mode;

      // The dialog works on a clone of the first stored adjustment, so field edits change the
      // dialog's object and not the one held by the mode.
      if ( !mode.getResScaleAdjusts().isEmpty() ) {
         Collection resScaleAdjusts = mode.getResScaleAdjusts();

         currentScaleAdjust = ((ResScaleAdjust)resScaleAdjusts.iterator().next()).clone();
      }
      else {
         // With no stored adjustment, start from unit scale in both axes for the mode's engine
         // resolution name.
         currentScaleAdjust = new ResScaleAdjust(mode.getResolution().getEngineResName(), 1.0, 1.0);
      }

      // A separate clone, so later edits to currentScaleAdjust do not change the values restored
      // after test prints.
      origScaleAdjust = currentScaleAdjust.clone();

      // Boolean.parseBoolean gives true only for the text "true" in any letter case, so a missing
      // or odd property value means inch display.
      isMetric = Boolean.parseBoolean(OnyxApp.getProperty(MainMenuButtonInfo.A_B_C_D(""),
                MainMenuButtonInfo.A_B_C_D("")));
      decimalFormat = new DecimalFormat();
      decimalFormat.setMinimumIntegerDigits(1);
      decimalFormat.setMaximumFractionDigits(3);

      // Printed flags carried in the stored adjustment let the measured fields start enabled if an
      // earlier session already printed.
      hasPrintedWidth = currentScaleAdjust.getWidthPrinted();
      hasPrintedHeight = currentScaleAdjust.getHeightPrinted();
      // The colour space must be chosen before any test print runs; setMeasuredFields must follow
      // initUI because it reads the check boxes and ruler edits that initUI creates.
      getColorSpace();
      initUI();
      setMeasuredFields();
      setIconsOnButtons(false);
      setAcceptVisible(true);
      setCancelVisible(true);
      setDefaultButton(0);
      setAcceptText(getString(MainMenuButtonInfo.A_B_C_D("")));
      setListener(this);
      setTitle(getString(MainMenuButtonInfo.A_B_C_D("")));
      setView(panel);
   }


   /**
    * Initializes UI components.
    */
   private void initUI() {
      // Root view: a top row with mode and page size, the width section, the height section and a
      // status area, separated by thin black bars.
      panel = new TransPanel();
      panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      panel.setAlignmentX(Component.LEFT_ALIGNMENT);

      topPanel = new TransPanel();
      topPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
      topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.X_AXIS));

      widthPanel = new TransPanel();
      widthPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
      widthPanel.setLayout(new BoxLayout(widthPanel, BoxLayout.Y_AXIS));

      heightPanel = new TransPanel();
      heightPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
      heightPanel.setLayout(new BoxLayout(heightPanel, BoxLayout.Y_AXIS));

      // StackedBorderLayout with 10-pixel gaps; each child below is added with a constraint string
      // from A_B_C_D.
      panel.setLayout(new StackedBorderLayout(10, 10));

      //--- the top part of the panel, which has the titles and page size combo box ---

      // add some vertical space
      topPanel.add(Box.createRigidArea(new Dimension(1, 30)));

      // then the title and mode
      JLabel label = new JLabel();
      label.setFont(new Font(null, Font.BOLD, 12));
      label.setText(getString(MainMenuButtonInfo.A_B_C_D("")));
      topPanel.add(label);
      topPanel.add(Box.createHorizontalStrut(10));

      label = new JLabel(mode.toString());
      topPanel.add(label);
      topPanel.add(Box.createHorizontalStrut(20));

      // put in the paper size label and the paper size combo box
      pageSizeLabel = new JLabel();
      pageSizeLabel.setFont(new Font(null, Font.BOLD, 12));
      pageSizeLabel.setText(getString(MainMenuButtonInfo.A_B_C_D("")));
      topPanel.add(pageSizeLabel);
      topPanel.add(Box.createHorizontalStrut(10));

      // add page size combo box
      pageSizeCombo = new JComboBox();

      // The combo is filled from the mode's media page sizes.
      if (mode != null ) {
         Collection pageSizes = mode.getMedia().getPageSizes();

         for (Iterator it=pageSizes.iterator(); it.hasNext(); ) {
            PageSize onePageSize = (PageSize)it.next();

            pageSizeCombo.addItem(onePageSize);
         }

         // Look up the page size saved in the adjustment by name.
         pageSize = mode.getMedia().getPageSizeFromName(currentScaleAdjust.getPageSizeName());

         // if the page size name has not been set (first time in), or the page size name isn't contained in
         // the available sizes--default to the first in the list.
         if( (pageSize == null) || !pageSizes.contains(pageSize) ) {
            // The first page size also becomes the saved name, so accept stores a valid size. A
            // JComboBox selects the first item it receives, so the combo already shows it.
            pageSize = (PageSize)pageSizes.iterator().next();

            currentScaleAdjust.setPageSizeName(pageSize.getName());

         }
         else {
            pageSizeCombo.setSelectedItem(pageSize);
         }

         // register the page size for this dialog
         PageSizeUpdateManager.setPageSize(this, pageSize);
      }

      // Registered only after the initial selection, so only later user choices reach
      // actionPerformed.
      pageSizeCombo.addActionListener(this);

      TransPanel pageSizeComboPanel = new TransPanel();
      pageSizeComboPanel.setLayout(new StackedBorderLayout());
      pageSizeComboPanel.add(pageSizeCombo, MainMenuButtonInfo.A_B_C_D(""));

      // Shows the paper dimensions of the chosen page size under the combo.
      pageSizeStringLabel = new JLabel(getSizeLabel(pageSize.getPaperSize()));

      pageSizeComboPanel.add(pageSizeStringLabel, MainMenuButtonInfo.A_B_C_D(""));

      // add the page size panel
      topPanel.add(pageSizeComboPanel);

      // after the page size panel, add an expanding space.
      topPanel.add(Box.createHorizontalGlue());

      //--- the rest of the panel is in its own area ---

      //--- first display the ruler to check the horizontal scale

      // first add the label
      TransPanel h1 = new TransPanel();
      h1.setAlignmentX(Component.LEFT_ALIGNMENT);
      h1.setLayout(new BoxLayout(h1, BoxLayout.X_AXIS));

      label = new JLabel();
      label.setFont(new Font(null, Font.BOLD, 11));
      label.setText(getString(MainMenuButtonInfo.A_B_C_D("")));

      h1.add(label);

      // add a measured ruler component
      TransPanel h2 = new TransPanel();
      h2.setAlignmentX(Component.LEFT_ALIGNMENT);
      h2.setLayout(new BoxLayout(h2, BoxLayout.X_AXIS));

      h2.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))));

      h2.add(Box.createHorizontalStrut(10));

      // the ruler length is at most 36 inches
      double maxRulerLength = Math.min(36.0,
                                       UnitConvert.mm2inches((int)pageSize.getPaperSize().getWidth()));

      // The paper width in inches is also passed here; on a page size change actionPerformed
      // updates this edit's maximum from the new paper width.
      widthEdit = new InchEdit(maxRulerLength, 1.0, UnitConvert.mm2inches((int)pageSize.getPaperSize().getWidth()), 0.1);

      widthEdit.setMaximumSize(widthEdit.getPreferredSize());

      // set whether the inches or mm are visible
      widthEdit.setDisplay((isMetric ? DISPLAY_TYPE.MILLIMETERS : DISPLAY_TYPE.INCHES));

      // Because scale = requested / measured, measured × scaleX rebuilds the ruler length used
      // last time; for example 9.8 × 1.0204 ≈ 10.0. A zero product means nothing was measured, so
      // the default length stays.
      double measuredWidth = currentScaleAdjust.getMeasuredWidth() * currentScaleAdjust.getScaleX();

      if (measuredWidth != 0 ) {
         // set the width edit measurement to whatever is in the ResScaleAdjust
         widthEdit.setValue(measuredWidth);
      }

      // The listener is added after the initial value is set, so loading stored values does not
      // fire stateChanged, which would clear the printed flags.
      widthEdit.addChangeListener(this);

      h2.add(widthEdit);
      
      // add a button to print the horizontal ruler
      TransPanel h3 = new TransPanel();
      h3.setAlignmentX(Component.LEFT_ALIGNMENT);
      h3.setLayout(new BoxLayout(h3, BoxLayout.X_AXIS));

      printWidthButton = new JButton(getString(MainMenuButtonInfo.A_B_C_D("")));

      printWidthButton.addActionListener(this);

      // Test printing is offered only when the application reports printing as enabled.
      printWidthButton.setEnabled(MediaManagerApp.isPrintingEnabled());

      h3.add(printWidthButton);

      h3.add(Box.createHorizontalStrut(15));

      // Ticking this enables the measured width field without a new print, for example when the
      // user already has a printed bar to measure.
      widthNoPrintCheck = new JCheckBox(getString(MainMenuButtonInfo.A_B_C_D("")), false);
      widthNoPrintCheck.addActionListener(this);

      h3.add(widthNoPrintCheck);

      h3.add(Box.createHorizontalGlue());

      // add the measured width versus the requested width
      TransPanel h4 = new TransPanel();
      h4.setAlignmentX(Component.LEFT_ALIGNMENT);
      h4.setLayout(new BoxLayout(h4, BoxLayout.X_AXIS));

      h4.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))));

      h4.add(Box.createHorizontalStrut(10));

      // Starts at the length a bar of maxRulerLength would measure at the current scale; for
      // example a 24-inch ruler with scaleX 1.2 gives 20. A stored nonzero measurement replaces
      // it.
      widthMeasuredField = new InchEdit(maxRulerLength / currentScaleAdjust.getScaleX(), 1.0, 1000.0, 0.1);
      measuredWidth = currentScaleAdjust.getMeasuredWidth();

      if (measuredWidth != 0 ) {
         widthMeasuredField.setValue(measuredWidth);
      }

      widthMeasuredField.setMaximumSize(widthMeasuredField.getPreferredSize());
      widthMeasuredField.setDisplay((isMetric ? DISPLAY_TYPE.MILLIMETERS : DISPLAY_TYPE.INCHES));

      // Disabled until setMeasuredFields finds a print or a ticked no-print box.
      widthMeasuredField.setEnabled(false);
      widthMeasuredField.setMaximumSize(widthMeasuredField.getPreferredSize());

      // Every change to the measured width recomputes scaleX through updateWidthFields.
      widthMeasuredField.addChangeListener(this);

      h4.add(widthMeasuredField);

      h4.add(Box.createHorizontalStrut(30));

      h4.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))));

      h4.add(Box.createHorizontalStrut(10));

      // Read-only display of scaleX, rewritten by updateWidthFields.
      widthScaleField = new JTextField(8);
      widthScaleField.setEditable(false);
      widthScaleField.setMaximumSize(widthScaleField.getPreferredSize());
      widthScaleField.setText(decimalFormat.format(currentScaleAdjust.getScaleX()));

      h4.add(widthScaleField);

      h4.add(Box.createHorizontalGlue());

      // add the rulers to another panel for organization
      widthPanel.add(h1);
      widthPanel.add(Box.createVerticalStrut(10));
      widthPanel.add(h2);
      widthPanel.add(Box.createVerticalStrut(10));
      widthPanel.add(h3);
      widthPanel.add(Box.createVerticalStrut(10));
      widthPanel.add(h4);
      widthPanel.add(Box.createVerticalStrut(10));

      // --- and the same for the height ruler

      // first add the label
      h1 = new TransPanel();
      h1.setAlignmentX(Component.LEFT_ALIGNMENT);
      h1.setLayout(new BoxLayout(h1, BoxLayout.X_AXIS));

      label = new JLabel();
      label.setFont(new Font(null, Font.BOLD, 11));
      label.setText(getString(MainMenuButtonInfo.A_B_C_D("")));

      h1.add(label);

      // add a measured ruler component
      h2 = new TransPanel();
      h2.setAlignmentX(Component.LEFT_ALIGNMENT);
      h2.setLayout(new BoxLayout(h2, BoxLayout.X_AXIS));

      h2.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))));

      h2.add(Box.createHorizontalStrut(10));

      // the ruler length is at most 36 inches
      maxRulerLength = Math.min(36.0,
                                UnitConvert.mm2inches((int)pageSize.getPaperSize().getHeight()));

      heightEdit = new InchEdit(maxRulerLength, 1.0, UnitConvert.mm2inches((int)pageSize.getPaperSize().getHeight()), .1);

      heightEdit.setMaximumSize(heightEdit.getPreferredSize());

      // set whether the inches or mm are visible
      heightEdit.setDisplay((isMetric ? DISPLAY_TYPE.MILLIMETERS : DISPLAY_TYPE.INCHES));

      // Rebuilds the last requested height as measured × scaleY; zero leaves the default length.
      double measuredHeight = currentScaleAdjust.getMeasuredHeight() * currentScaleAdjust.getScaleY();

      if (measuredHeight != 0 ) {
         // set the height edit measurement to whatever is in the ResScaleAdjust
         heightEdit.setValue(measuredHeight);
      }

      heightEdit.addChangeListener(this);

      h2.add(heightEdit);

      // add a button to print the vertical ruler
      h3 = new TransPanel();
      h3.setAlignmentX(Component.LEFT_ALIGNMENT);
      h3.setLayout(new BoxLayout(h3, BoxLayout.X_AXIS));

      printHeightButton = new JButton(getString(MainMenuButtonInfo.A_B_C_D("")));

      printHeightButton.addActionListener(this);

      printHeightButton.setEnabled(MediaManagerApp.isPrintingEnabled());

      h3.add(printHeightButton);

      h3.add(Box.createHorizontalStrut(15));

      heightNoPrintCheck = new JCheckBox(getString(MainMenuButtonInfo.A_B_C_D("")), false);
      heightNoPrintCheck.addActionListener(this);

      h3.add(heightNoPrintCheck);

      h3.add(Box.createHorizontalGlue());

      // add the measured height versus the requested height
      h4 = new TransPanel();
      h4.setAlignmentX(Component.LEFT_ALIGNMENT);
      h4.setLayout(new BoxLayout(h4, BoxLayout.X_AXIS));
      h4.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))));

      h4.add(Box.createHorizontalStrut(10));

      // Starts at maxRulerLength / scaleY, replaced by a stored nonzero measured height.
      heightMeasuredField = new InchEdit(maxRulerLength / currentScaleAdjust.getScaleY(), 1.0, 1000.0, 0.1);
      measuredHeight = currentScaleAdjust.getMeasuredHeight();

      if (measuredHeight != 0 ) {
         heightMeasuredField.setValue(measuredHeight);
      }

      heightMeasuredField.setMaximumSize(heightMeasuredField.getPreferredSize());
      heightMeasuredField.setDisplay((isMetric ? DISPLAY_TYPE.MILLIMETERS : DISPLAY_TYPE.INCHES));

      heightMeasuredField.addChangeListener(this);

      h4.add(heightMeasuredField);

      h4.add(Box.createHorizontalStrut(30));

      h4.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))));

      h4.add(Box.createHorizontalStrut(10));

      heightScaleField = new JTextField(8);
      heightScaleField.setEditable(false);
      heightScaleField.setMaximumSize(heightScaleField.getPreferredSize());
      heightScaleField.setText(decimalFormat.format(currentScaleAdjust.getScaleY()));

      h4.add(heightScaleField);
      h4.add(Box.createHorizontalGlue());

      // add the rulers to another panel for organization
      heightPanel.add(h1);
      heightPanel.add(Box.createVerticalStrut(10));
      heightPanel.add(h2);
      heightPanel.add(Box.createVerticalStrut(10));
      heightPanel.add(h3);
      heightPanel.add(Box.createVerticalStrut(10));
      heightPanel.add(h4);
      heightPanel.add(Box.createVerticalStrut(10));

      // add a status panel at the bottom of the dialog
      statusPanel = new TransPanel();
      statusPanel.setLayout(new StackedBorderLayout());

      // add the status display panel
      statusDisplayPanel = new StatusDisplayPanel(new StatusDisplayPanel.StatusDisplayPanelListener() {
            public void close() {
               // do nothing
            }

            public void cancel() {
               scaleAdjustRunnable.cancel();
            }
         });

      // EMPTY is the idle state; the worker switches to PRINTING and back to EMPTY in its finally
      // block.
      statusDisplayPanel.setStatus(StatusDisplayPanel.DisplayStatus.EMPTY);
      statusPanel.add(statusDisplayPanel, MainMenuButtonInfo.A_B_C_D(""));

      // add all the panels to the main panel
      JPanel h5 = new JPanel();
      // Three thin black panels (2, 1 and 2 pixels) act as dividing lines between the sections.
      h5.setBackground(new Color(0, 0, 0));
      h5.setPreferredSize(new Dimension(2, 2));
      
      JPanel h6 = new JPanel();
      h6.setBackground(new Color(0, 0, 0));
      h6.setPreferredSize(new Dimension(1, 1));
      
      JPanel h7 = new JPanel();
      h7.setBackground(new Color(0, 0, 0));
      h7.setPreferredSize(new Dimension(2, 2));

      panel.add(topPanel, MainMenuButtonInfo.A_B_C_D(""));
      panel.add(h5, MainMenuButtonInfo.A_B_C_D(""));
      panel.add(widthPanel, MainMenuButtonInfo.A_B_C_D(""));
      panel.add(h6, MainMenuButtonInfo.A_B_C_D(""));
      panel.add(heightPanel, MainMenuButtonInfo.A_B_C_D(""));
      panel.add(h7, MainMenuButtonInfo.A_B_C_D(""));
      panel.add(statusPanel, MainMenuButtonInfo.A_B_C_D(""));
      
   }

   /**
    * A measured field is enabled if its no-print box is ticked, a print of that axis is recorded,
    * or the ruler value matches the last printed value as text. For example, after printing a 10.0
    * bar, editing to 12 clears hasPrintedWidth, but returning to 10.0 makes the strings equal and
    * enables the field again.
    */
   private void setMeasuredFields()
   {
      boolean widthSet = false;
      if (lastPrintedWidth != null)
         widthSet = lastPrintedWidth.equals(widthEdit.getValue().toString());
      widthMeasuredField.setEnabled(widthNoPrintCheck.isSelected() || hasPrintedWidth || widthSet);
      
      boolean heightSet = false;
      if (lastPrintedHeight != null)
         heightSet = lastPrintedHeight.equals(heightEdit.getValue().toString());
      heightMeasuredField.setEnabled(heightNoPrintCheck.isSelected() || hasPrintedHeight || heightSet);
   }
   
   /**
    * Create the page size label, which is width x height in the display units.
    *
    * @param dimension the size to display.
    *
    * @return the size string.
    */
   private String getSizeLabel(Dimension dimension) {
      // The number of fraction digits comes from an application property parsed as an integer; a
      // non-numeric value makes Integer.parseInt throw NumberFormatException.
      int decimalPointPlaces = Integer.parseInt(OnyxApp.getProperty(MainMenuButtonInfo.A_B_C_D(""),
                MainMenuButtonInfo.A_B_C_D("")));
      DecimalFormat temp = new DecimalFormat();
      temp.setMaximumFractionDigits(decimalPointPlaces);
      String size = "";

       // Metric display divides the stored dimension by 100.0, while inch display converts it with
       // mm2inches; width and height are joined with text from A_B_C_D and followed by a unit name
       // chosen by isMetric.
       size += (isMetric ? temp.format(dimension.getWidth()/100.0) : temp.format(UnitConvert.mm2inches((int)dimension.getWidth())));
       size += MainMenuButtonInfo.A_B_C_D("") +
                (isMetric ? temp.format(dimension.getHeight()/100.0) : temp.format(UnitConvert.mm2inches((int)dimension.getHeight())));
       size += MainMenuButtonInfo.A_B_C_D("") + (isMetric ? getString(MainMenuButtonInfo.A_B_C_D("")) : getString(MainMenuButtonInfo.A_B_C_D("")));

      return size;
   }

   /**
    * Convenience to get strings.
    *
    * @param key the key to map to the string.
    *
    * @return the string
    */
   private String getString(String key) {
      // Strings are resolved against this dialog's class, which carries the LanguageResourceKey
      // annotation.
      return ResourceProvider.Factory.getInstance().getString(this.getClass(), key);
   }

   /**
    * Get the current color space.
    */
   private void getColorSpace() {
      // Colour info on the media takes priority over the ink configuration; the result must be an
      // OnxColorSpace because the print worker casts it to one.
      if (mode != null ) {
         ColorInfo colorInfo = mode.getMedia().getColorInfo();
         if(colorInfo != null) {
            colorSpace = colorInfo.getCompatibleColorSpace();
         }
         else {        
            colorSpace = mode.getInkConfig().getCompatibleColorSpace();
         }
      }
      else {
         colorSpace = OnxColorSpace.getInstance(3000);
      }
   }

   /**
    * Scale is requested length divided by measured length, both in inches; for example a 10-inch
    * ruler measured at 9.8 gives 1.0204, shown as "1.02", and that scale and the measurement are
    * stored in currentScaleAdjust.
    */
   private void updateWidthFields() {
      try {
         Double scale = widthEdit.getInchValue() / widthMeasuredField.getInchValue();
         widthScaleField.setText(decimalFormat.format(scale));
         currentScaleAdjust.setScaleX(scale.doubleValue());
         currentScaleAdjust.setMeasuredWidth(widthMeasuredField.getInchValue());
      }
      catch (NumberFormatException e) {
         // If a value cannot be read as a number, the measured width is reset to the paper width
         // instead of storing a scale.
         widthMeasuredField.setmmValue(pageSize.getPaperSize().getWidth());
      }
   }

   /**
    * Same calculation as updateWidthFields for the vertical axis, storing scaleY and the measured
    * height.
    */
   private void updateHeightFields() {
      try {
         Double scale = heightEdit.getInchValue() / heightMeasuredField.getInchValue();
         heightScaleField.setText(decimalFormat.format(scale));
         currentScaleAdjust.setScaleY(scale.doubleValue());
         currentScaleAdjust.setMeasuredHeight(heightMeasuredField.getInchValue());
      }
      catch (NumberFormatException e) {
         heightMeasuredField.setmmValue(pageSize.getPaperSize().getHeight());
      }
   }

   /**
    * InchEdit controls notify this listener when the fields have been updated
    * with values.
    *
    * @param event the event.
    */
   public void stateChanged(ChangeEvent event) {
      // A new ruler length makes any earlier print of that axis stale, so its printed flags are
      // cleared before setMeasuredFields recomputes enablement and the scale is recalculated.
      if (event.getSource().equals(widthEdit)) {
         isPrintingWidth = false;
         hasPrintedWidth = false;
         currentScaleAdjust.setWidthPrinted(false);
        
         setMeasuredFields();
         updateWidthFields();
      }
      else if (event.getSource().equals(heightEdit)) {
         isPrintingHeight = false;
         hasPrintedHeight = false;
         currentScaleAdjust.setHeightPrinted(false);
         
         setMeasuredFields();
         updateHeightFields();
      }
      else if (event.getSource().equals(widthMeasuredField)) {
         updateWidthFields();
      }
      else if (event.getSource().equals(heightMeasuredField)) {
         updateHeightFields();
      }
   }

   /**
    * Handles action events.
    *
    * @param event the action event.
    */
   public void actionPerformed(ActionEvent event) {
      // A new page size updates the saved name, the size label and the ruler maxima, then copies
      // each ruler length into its measured field, so the measured lengths match the requested
      // ones.
      if (event.getSource() == pageSizeCombo) {
         pageSize = (PageSize)pageSizeCombo.getSelectedItem();
         currentScaleAdjust.setPageSizeName(pageSize.getName());

         pageSizeStringLabel.setText(getSizeLabel(pageSize.getPaperSize()));

         widthEdit.setmmMaximum(pageSize.getPaperSize().getWidth());
         heightEdit.setmmMaximum(pageSize.getPaperSize().getHeight());

         widthMeasuredField.setmmValue(widthEdit.getmmValue());
         heightMeasuredField.setmmValue(heightEdit.getmmValue());

      }
      else if (event.getSource() == printHeightButton) {
         // print the height ruler
         double resolutionX = mode.getResolution().inches2PixelsX(1.0);
         // A height test print is an image one inch wide and as tall as the height ruler, with
         // sizes converted to pixels by the mode's resolution.
         double resolutionY = mode.getResolution().inches2PixelsY(heightEdit.getInchValue());

         scaleAdjustRunnable = new ScaleAdjustRunnable(resolutionX, resolutionY);
         executor.execute(scaleAdjustRunnable);
         // Set after the task is queued; the worker reads this flag only after its print finishes,
         // to know which axis succeeded.
         isPrintingHeight = true;

         // Both buttons stay disabled until the worker's finally block enables them again, so only
         // one test print is in flight.
         printWidthButton.setEnabled(false);
         printHeightButton.setEnabled(false);
      }
      else if (event.getSource() == printWidthButton) {
         // print the width ruler
         double resolutionX = mode.getResolution().inches2PixelsX(widthEdit.getInchValue());
         // A width test print is as wide as the width ruler and one inch tall.
         double resolutionY = mode.getResolution().inches2PixelsY(1.0);

         scaleAdjustRunnable = new ScaleAdjustRunnable(resolutionX, resolutionY);
         executor.execute(scaleAdjustRunnable);
         isPrintingWidth = true;

         printWidthButton.setEnabled(false);
         printHeightButton.setEnabled(false);
      }
      else if (event.getSource() == heightNoPrintCheck) {
         // Ticking or clearing a no-print box only changes which measured fields are enabled.
         setMeasuredFields();
      }
      else if (event.getSource() == widthNoPrintCheck) {
         setMeasuredFields();
      }
      else {
         // Any other source, such as the dialog's own buttons, is left to BasicDialog.
         super.actionPerformed(event);
      }
   }

   /**
    * Show or hide this dialog.
    *
    * @param isVisible indicates whether this dialog should be made visible or
    *                  hidden.
    */
   public void showDialog(boolean isVisible) {
      // Only delegates to BasicDialog.
      super.showDialog(isVisible);
   }

   /**
    * Return whether the OK button was pressed.
    *
    * @return true if OK was pressed, else false.
    */
   public boolean isAcceptPressed() {
      // Stays false if the dialog closed through cancel().
      return acceptPressed;
   }


   //----  BasicDialog listener interface-----

   /**
    * Handle OK button pressed event.
    */
   public void accept() {
      // Storing currentScaleAdjust in the mode is the only place field edits reach it; this method
      // does not call mode.save().
      acceptPressed = true;
      
      mode.addResScaleAdjust(currentScaleAdjust);
      showDialog(false);
   }

   /**
    * Handle the Cancel button pressed event.
    */
   public void cancel() {
      // The mode is left as it is and currentScaleAdjust is dropped.
      showDialog(false);
   }


   /**
    * Display help when requested.
    */
   public void help() {
   }

   /**
    * Private class to handle print status on test scale adjust prints.
    */
   private class ScaleAdjustRunnable implements Runnable {

      /**
       * Runs one test print on the executor thread: it builds a solid image, saves a unit scale to
       * the mode, submits the print, waits for the result, updates the printed flags and restores
       * the original adjustment. The sizes are pixel counts from the resolution's conversions.
       */
      private double printWidth;
      private double printHeight;
      private Future<Boolean> future;
      /**
       * Set just before submission; the status listener measures elapsed time from here for its
       * time-remaining estimate.
       */
      private long startTime;
      private float timeRemaining;


      /**
       * Constructor
       *
       * @param printWidth the width to print in pixels.
       * @param printHeight the height to print in pixels.
       */
      public ScaleAdjustRunnable(double printWidth, double printHeight) {
         // Only stores the sizes; all work happens in run().
         this.printWidth = printWidth;
         this.printHeight = printHeight;
      }


      /**
       * Cancel the current print.
       */
      public void cancel() {
         // Future is null before submission and after the finally block clears it, so a cancel
         // outside a print does nothing; cancel(true) may interrupt the running print.
         if (future != null) {
            future.cancel(true);
         }
      }


      /**
       * Do the print
       */
      public void run() {
         // convert black into the current color space
         OnxColorSpace onxColorSpace = (OnxColorSpace)colorSpace;

         // Black in HSV is hue, saturation and value all zero; it is passed through
         // RGBColorSpace.toHSV and then into the target colour space with fromHSV to get one value
         // per channel.
         float hue = (float)0.0;
         float saturation = (float)0.0;
         float value = (float)0.0;  // black
         float[] hsv = new float[] {hue, saturation, value};
         RGBColorSpace rgbColorSpace = new RGBColorSpace();

         float[] fromValue = rgbColorSpace.toHSV(hsv);

         float[] toValue = onxColorSpace.fromHSV(fromValue);

         // Each channel value is narrowed to a byte, going through int, so 255.0f becomes (byte)
         // -1, which is the unsigned bit pattern 0xFF.
         Byte[] textureData8bit = new Byte[toValue.length];

         for (int i = 0; i < toValue.length; i++) {
            textureData8bit[i] = new Byte((byte)toValue[i]);
         }

         // create the image op
         ComponentColorModel colorModel =
            new ComponentColorModel(colorSpace, false, false,
                                    Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
         // Opaque, no-alpha, byte-per-sample colour model in the mode's colour space, with 64 × 64
         // sample model tiles passed to JAI through an image layout hint.
         SampleModel sampleModel = colorModel.createCompatibleSampleModel(64, 64);
         ImageLayout layout = new ImageLayout();
         layout.setColorModel(colorModel);
         layout.setSampleModel(sampleModel);
         RenderingHints hints = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, layout);

         // Constant image of printWidth × printHeight pixels, every pixel holding the converted
         // black.
         RenderedOp renderedOp =
            JAICreator.createConstantOp((float)printWidth,
                                        (float)printHeight, textureData8bit, hints);

         // make a JAI source image of the dimensions from the mode
         JAISourceImage sourceImage =
            new JAISourceImage(renderedOp,
                               new ImageDimension(mode.getResolution(),
                                                  new Dimension((int)printWidth,
                                                                (int)printHeight)));

         IPrintStatusListener statusListener =
            new IPrintStatusListener() {
               // A print failure moves the status panel to ERROR and shows the exception's
               // localized message.
               public void handlePrintException(PrintException pe) {
                  statusDisplayPanel.setStatus(StatusDisplayPanel.DisplayStatus.ERROR);

                  statusDisplayPanel.setMessage(pe.getLocalizedMessage());
               }

               public void printStatusUpdated(float percentageCompleted) {
                  statusDisplayPanel.setJobPercentageCompleted((double)percentageCompleted);

                  // No estimate is made until progress passes 0.005, which avoids dividing by a
                  // near-zero value. Remaining time is elapsed / progress − elapsed; for example
                  // 30000 ms elapsed at 0.25 gives 120000 − 30000 = 90000 ms, shown as 90 seconds.
                  if (percentageCompleted > 0.005) {
                     // time remaining is elapsed time / printpercent completed
                     // minus elapsed time
                     timeRemaining = ((System.currentTimeMillis() - startTime) /
                                      percentageCompleted) -
                                     (System.currentTimeMillis() - startTime);

                     statusDisplayPanel.setTotalTimeRemaining((int)(timeRemaining / 1000.0));
                  }
               }
            };

         // create the print request
         PrintRequest printRequest =
            new PrintRequest(MainMenuButtonInfo.A_B_C_D(""),
                             sourceImage, null, MediaManagerApp.getActivePrinter(),
                             mode.getMedia().getMediaGroup(), mode.getMedia(),
                             mode, pageSize);

         // do a print request
         try {
            // The status panel shows job 1 at 0 percent before submission.
            statusDisplayPanel.setCurrentJobNumber(1);
            statusDisplayPanel.setStatus(StatusDisplayPanel.DisplayStatus.PRINTING);
            statusDisplayPanel.setJobPercentageCompleted(0.0);

            startTime = System.currentTimeMillis();

            // set the scale values to 1.0 configuration
            ErrorLog.getInstance().logConfig(MainMenuButtonInfo.A_B_C_D(""));

            // The mode is saved with unit scale so the test bar prints without the current
            // adjustment; the finally block saves origScaleAdjust back afterwards.
            ResScaleAdjust temp = new ResScaleAdjust(mode.getResolution().getEngineResName(), 1.0, 1.0);
            mode.addResScaleAdjust(temp);
            mode.save();

            // The status listener receives progress and errors from the print service while
            // future.get() waits.
            future = PrintService.getInstance().submitRequest(printRequest, statusListener);

            if (future != null) {
               // get() blocks this worker thread, not the event thread, until the print ends,
               // fails or is cancelled.
               boolean success = future.get();

               // Only the axis whose flag is set is marked printed, and its ruler text is kept for
               // setMeasuredFields to compare.
               if (success) {
                  // do any necessary updates
                  if (isPrintingWidth) {
                     isPrintingWidth = false;
                     hasPrintedWidth = true;
                     currentScaleAdjust.setWidthPrinted(true);
                     lastPrintedWidth = widthEdit.getValue().toString();
                  }
                  else if (isPrintingHeight) {
                     isPrintingHeight = false;
                     hasPrintedHeight = true;
                     currentScaleAdjust.setHeightPrinted(true);
                     lastPrintedHeight = heightEdit.getValue().toString();
                  }
               }
               else {
                  // any request to print has been reset
                  isPrintingWidth = false;
                  isPrintingHeight = false;
                  hasPrintedWidth = false;
                  hasPrintedHeight = false;
                  currentScaleAdjust.setWidthPrinted(false);
                  currentScaleAdjust.setHeightPrinted(false);
               }
            }
         }
         catch (InterruptedException ie) {
            // The interrupt status is restored and the print is cancelled if it was submitted.
            Thread.currentThread().interrupt();

            if (future != null) {
               future.cancel(true);
            }
         }
         catch (ExecutionException ee) {}
         catch (CancellationException ce) {}
         finally {
            // Runs whether the print succeeded, failed, was cancelled or was interrupted, and logs
            // the scale values being restored.
            ErrorLog.getInstance().logConfig(MainMenuButtonInfo.A_B_C_D("")
            + origScaleAdjust.getScaleX() + MainMenuButtonInfo.A_B_C_D("")
            + origScaleAdjust.getScaleY() + MainMenuButtonInfo.A_B_C_D(""));

            // reset the ResScaleAdjust to the original
            mode.addResScaleAdjust(origScaleAdjust);
            mode.save();

            // set the status to Idle
            printHeightButton.setEnabled(true);
            printWidthButton.setEnabled(true);
            statusDisplayPanel.setStatus(StatusDisplayPanel.DisplayStatus.EMPTY);
            setMeasuredFields();
            
            // Clearing future makes a later cancel() from the status panel do nothing until the
            // next print is submitted.
            future = null;
         }
      }
   }
}
