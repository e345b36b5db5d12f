/*
 * Builds a text label for one image tile and turns it into an Annotation placed around that image.
 * The object holds two kinds of state. The first is settings: whether labels are on, where they
 * sit, the gap, a comment and which items to show. The second is per-tile values (image size,
 * row/column, copy info), which each public getAnnotation or getPadding call overwrites before the
 * text is built. getPadding measures the label by laying it out at 0,0 and reports the space
 * needed. getAnnotation with padding computes the label's position and delegates to the positional
 * getAnnotation, which builds the text and annotation.
 */
package onyx.core.labels;

import java.awt.Dimension;
import java.awt.Point;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Locale;

import onyx.core.admin.AboutTab;
import onyx.core.padding.Padding;
import onyx.core.printer.PrinterSettings;
import onyx.core.source.ISource;
import onyx.core.source.ISourceTile;
import onyx.core.source.sourcelabel.SourceLabelInfo;
import onyx.core.source.variabledata.TextAnnotationProperties;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.media.jai.annotations.Annotation;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;
import onyx.framework.utils.UnitConvert;

@LanguageResourceKey("core/labels")
public class TextSourceLabel implements ITextSourceLabel, Cloneable
{
   public static final String FILTER_ID = "TextSourceLabel";

   private boolean                  enableLabels;
   private TextAnnotationProperties properties;
   private ISourceLabel.Location    labelLocation;
   private int                      labelDistance;
   private String                   comment;
   private boolean                  imageName;
   private boolean                  dateTime;
   private boolean                  widthHeight;
   private boolean                  rowCol;
   private boolean                  copyCount;
   private boolean                  profiles;
   private boolean                  printMode;

   // Values to use for variable label info
   private Dimension                imageSizeMM;
   /**
    * Taken from tile.getIndex(); x is printed as the row and y as the column.
    */
   private Point                    rowColumnPosition;
   /**
    * x holds the tile's own copy and y the source page's total number of copies, as set in
    * getAnnotation and getPadding.
    */
   private Point                    copyInfo;

   public TextSourceLabel()
   {
      super();

      enableLabels = false;
      properties = new TextAnnotationProperties();
      labelLocation = ISourceLabel.Location.BOTTOM;
      labelDistance = 0;
      comment = AboutTab.A_B_C_D("");
      imageName = true;
      dateTime = true;
      widthHeight = true;
      rowCol = false;
      copyCount = false;
      profiles = false;
      printMode = false;

      // Init with defaults
      rowColumnPosition = new Point(1, 1);
      copyInfo = new Point(1, 1);
   }

   /**
    * Copies only the settings from info; imageSizeMM, rowColumnPosition and copyInfo stay null
    * until a getAnnotation or getPadding call fills them, and getLabelText skips the size,
    * row/column and copy items while they are null.
    */
   public TextSourceLabel(SourceLabelInfo info)
   {
      enableLabels = info.isEnableLabels();
      // Wraps info's properties in a new TextAnnotationProperties, so placement changes made later
      // by this label go to that new object.
      properties = new TextAnnotationProperties(info.getProperties());
      labelLocation = info.getLabelLocation();
      labelDistance = info.getLabelDistance();
      comment = info.getComment();
      imageName = info.displayImageName();
      dateTime = info.displayDateTime();
      widthHeight = info.displayWidthHeight();
      rowCol = info.displayRowCol();
      copyCount = info.displayCopyCount();
      profiles = info.displayProfiles();
      printMode = info.displayPrintMode();
   }

   public void setEnableLabels(boolean enableLabels)
   {
      this.enableLabels = enableLabels;
   }

   public boolean isEnableLabels()
   {
      return enableLabels;
   }

   public TextAnnotationProperties getProperties()
   {
      return properties;
   }

   public void setProperties(TextAnnotationProperties properties)
   {
      this.properties = properties;
   }

   public void setLabelLocation(ISourceLabel.Location labelLocation)
   {
      this.labelLocation = labelLocation;
   }

   public ISourceLabel.Location getLabelLocation()
   {
      return labelLocation;
   }

   public void setLabelDistance(int labelDistance)
   {
      this.labelDistance = labelDistance;
   }

   public int getLabelDistance()
   {
      return labelDistance;
   }

   public void setComment(String comment)
   {
      this.comment = comment;
   }

   public String getComment()
   {
      return comment;
   }

   public void setDisplayImageName(boolean imageName)
   {
      this.imageName = imageName;
   }

   public boolean displayImageName()
   {
      return imageName;
   }

   public void setDisplayDateTime(boolean dateTime)
   {
      this.dateTime = dateTime;
   }

   public boolean displayDateTime()
   {
      return dateTime;
   }

   public void setDisplayWidthHeight(boolean widthHeight)
   {
      this.widthHeight = widthHeight;
   }

   public boolean displayWidthHeight()
   {
      return widthHeight;
   }

   public void setDisplayRowCol(boolean rowCol)
   {
      this.rowCol = rowCol;
   }

   public boolean displayRowCol()
   {
      return rowCol;
   }

   public void setDisplayCopyCount(boolean copyCount)
   {
      this.copyCount = copyCount;
   }

   public boolean displayCopyCount()
   {
      return copyCount;
   }

   public void setDisplayProfiles(boolean profiles)
   {
      this.profiles = profiles;
   }

   public boolean displayProfiles()
   {
      return profiles;
   }

   public void setDisplayPrintMode(boolean printMode)
   {
      this.printMode = printMode;
   }

   public boolean displayPrintMode()
   {
      return printMode;
   }

   /**
    * Besides storing the size, keeps the annotation's placement width equal to the image width; a
    * null argument throws a NullPointerException here.
    */
   public void setImageSize(Dimension imageSizeMM)
   {
      this.imageSizeMM = imageSizeMM;
      properties.placement.width = this.imageSizeMM.width;
   }

   public void setRowColumnPosition(Point rowColumnPosition)
   {
      this.rowColumnPosition = rowColumnPosition;
   }

   public void setCopyInfo(Point copyInfo)
   {
      this.copyInfo = copyInfo;
   }

   /**
    * Appends items in a fixed order: comment, image name, date/time, size, row/column, copy count,
    * profiles and print mode. Each item after the first is preceded by a separator, so disabled
    * items leave no gap. Each item is a localized caption followed by its value, and every string
    * literal goes through AboutTab.A_B_C_D.
    */
   private String getLabelText(ISource source)
   {
      String label = AboutTab.A_B_C_D("");

      // Build text from comment
      if (getComment().length() > 0)
         label = getComment();

      // Build text from displayed information
      if (displayImageName())
      {
         if (label.length() > 0)
            label += AboutTab.A_B_C_D("!");
         label += AboutTab.A_B_C_D("\\");
         label += getString(AboutTab.A_B_C_D("jmdeb"));
         label += AboutTab.A_B_C_D("!");
         label += source.getInputFile().getName();
         label += AboutTab.A_B_C_D("^");
      }

      if (displayDateTime())
      {
         if (label.length() > 0)
            label += AboutTab.A_B_C_D("!");
         // Short date and time styles in the default locale, both formatted from the same Calendar
         // instant, so date and time always agree.
         DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
         DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
         Calendar now = Calendar.getInstance();
         label += AboutTab.A_B_C_D("\\");
         label += getString(AboutTab.A_B_C_D("eawg"));
         label += AboutTab.A_B_C_D("!");
         label += dateFormat.format(now.getTime());
         label += AboutTab.A_B_C_D("-\"");
         label += getString(AboutTab.A_B_C_D("uipg"));
         label += AboutTab.A_B_C_D("!");
         label += timeFormat.format(now.getTime());
         label += AboutTab.A_B_C_D("^");
      }

      if (displayWidthHeight() && imageSizeMM != null)
      {
         if (label.length() > 0)
            label += AboutTab.A_B_C_D("!");
         DecimalFormat df = new DecimalFormat();
         // The decimal place count comes from an application property; if it is missing or not an
         // integer, Integer.parseInt throws and no label is built.
         int decimalPlaces = Integer.parseInt(OnyxApp.getProperty(AboutTab.A_B_C_D("qthanwpig")));
         df.setMinimumFractionDigits(decimalPlaces);
         df.setMaximumFractionDigits(decimalPlaces);
         String width, height;
         // Boolean.parseBoolean gives false for a missing property or any text other than "true"
         // in any case, so the else branch is the fallback.
         boolean outputMetric = Boolean.parseBoolean(OnyxApp.getProperty(AboutTab.A_B_C_D("newrng")));
         if (outputMetric)
         {
            // The mm value is divided by 1000.0 before formatting; for example, a width of 2500
            // with 2 decimal places formats as 2.50, followed by the unit suffix.
            width = df.format((double) imageSizeMM.width / 1000.0) + AboutTab.A_B_C_D("!cp");
            height = df.format((double) imageSizeMM.height / 1000.0) + AboutTab.A_B_C_D("!cp");
         } else
         {
            width = df.format(UnitConvert.mm2inches(imageSizeMM.width)) + AboutTab.A_B_C_D("!im");
            height = df.format(UnitConvert.mm2inches(imageSizeMM.height)) + AboutTab.A_B_C_D("!im");
         }

         label += AboutTab.A_B_C_D("\\");
         label += getString(AboutTab.A_B_C_D("xigxm"));
         label += AboutTab.A_B_C_D("!");
         label += width;
         label += AboutTab.A_B_C_D("-\"");
         label += getString(AboutTab.A_B_C_D("ielemr"));
         label += AboutTab.A_B_C_D("!");
         label += height;
         label += AboutTab.A_B_C_D("^");
      }

      if (displayRowCol() && rowColumnPosition != null)
      {
         if (label.length() > 0)
            label += AboutTab.A_B_C_D("!");
         label += AboutTab.A_B_C_D("\\");
         label += getString(AboutTab.A_B_C_D("sov"));
         label += AboutTab.A_B_C_D("!");
         label += rowColumnPosition.x;
         label += AboutTab.A_B_C_D("-\"");
         label += getString(AboutTab.A_B_C_D("doowjl"));
         label += AboutTab.A_B_C_D("!");
         label += rowColumnPosition.y;
         label += AboutTab.A_B_C_D("^");
      }

      if (displayCopyCount() && copyInfo != null)
      {
         if (label.length() > 0)
            label += AboutTab.A_B_C_D("!");
         label += AboutTab.A_B_C_D("\\");
         label += getString(AboutTab.A_B_C_D("doskbw"));
         label += AboutTab.A_B_C_D("!");
         // Only y, the page's total copies, is printed; with a tile that is copy 2 of 5, the label
         // shows 5.
         label += copyInfo.y;
         label += AboutTab.A_B_C_D("^");
      }

      if (displayProfiles())
      {
         if (label.length() > 0)
            label += AboutTab.A_B_C_D("!");
         label += AboutTab.A_B_C_D("\\");
         label += getString(AboutTab.A_B_C_D("qtnfnjdu"));
         label += AboutTab.A_B_C_D("!");
         String ccxString = source.getCCXData().toString();
         // An empty CCX description is replaced by a localized placeholder, so the item always has
         // a value.
         if (ccxString.length() > 0)
            label += ccxString;
         else
            label += getString(AboutTab.A_B_C_D("oomg"));
         label += AboutTab.A_B_C_D("^");
      }

      if (displayPrintMode())
      {
         if (label.length() > 0)
            label += AboutTab.A_B_C_D("!");
         // Printer name, media, mode, resolution and dot pattern all come from the printer
         // settings of the source's placement target.
         PrinterSettings ps = source.getPlacementTarget().getPrinterSettings();
         label += AboutTab.A_B_C_D("\\");
         label += getString(AboutTab.A_B_C_D("qtlnqau"));
         label += AboutTab.A_B_C_D("!");
         label += ps.getPrinterName();
         label += AboutTab.A_B_C_D("-\"");
         label += getString(AboutTab.A_B_C_D("negkf"));
         label += AboutTab.A_B_C_D("!");
         label += ps.getMediaName();
         label += AboutTab.A_B_C_D("-\"");
         label += getString(AboutTab.A_B_C_D("nogg"));
         label += AboutTab.A_B_C_D("!");
         label += ps.getModeName();
         label += AboutTab.A_B_C_D("-\"");
         label += getString(AboutTab.A_B_C_D("sermiqsohh"));
         label += AboutTab.A_B_C_D("!");
         label += ps.getPrintResolution();
         label += AboutTab.A_B_C_D("-\"");
         label += getString(AboutTab.A_B_C_D("eow]uestn|e"));
         label += AboutTab.A_B_C_D("!");
         label += ps.getDotPattern();
         label += AboutTab.A_B_C_D("^");
      }

      return label;
   }

   /**
    * Looks up a localized string by this class and key through the shared ResourceProvider.
    */
   private String getString(String key)
   {
      return ResourceProvider.Factory.getInstance().getString(this.getClass(), key);
   }

   /**
    * Synchronized because it rewrites the shared per-tile fields and properties.placement before
    * reading them back in getLabelText. Concurrent calls would otherwise mix values from different
    * tiles. x and y are stored as given; getLabelText rebuilds the text on every call, so the
    * date/time is the moment of the call.
    */
   public synchronized Annotation getAnnotation(ISource source, Resolution resolution, int x, int y, ImageDimension imageSize,
         ISourceTile tile)
   {
      // Merge other data with this label's data
      setImageSize(new Dimension(imageSize.getWidthmm(), imageSize.getHeightmm()));
      setRowColumnPosition(tile.getIndex());
      setCopyInfo(new Point(tile.getCopy(), tile.getSourcePage().getNumCopies()));

      properties.placement.x = x;
      properties.placement.y = y;
      properties.placement.width = imageSizeMM.width;

      Annotation a = properties.getAnnotation(getLabelText(source), resolution);

      return a;
   }

   @Override
   public TextSourceLabel clone()
   {
      TextSourceLabel aClone = null;
      try
      {
         aClone = (TextSourceLabel) super.clone();

         // Make copies of all references
         aClone.properties = this.properties.clone();
         if (rowColumnPosition != null)
            aClone.rowColumnPosition = (Point) rowColumnPosition.clone();
         if (copyInfo != null)
            aClone.copyInfo = (Point) copyInfo.clone();
      }
      catch (CloneNotSupportedException e)
      {
         // The class implements Cloneable, so super.clone is not expected to throw.
         throw new InternalError();
      }
      return aClone;
   }

   /*
    * Position the label relative to the input padding and the given image dimension
    */
   public synchronized Annotation getAnnotation(ImageDimension imageSize, final ISourceTile tile, Padding padding)
   {
      // Config nulls
      if (padding == null)
         padding = new Padding(0, 0, 0, 0);

      // The resolution comes from the image dimension itself and is passed on to build the
      // annotation.
      Resolution resolution = imageSize.getResolution();

      // Merge other data with this label's data
      setImageSize(new Dimension(imageSize.getWidthmm(), imageSize.getHeightmm()));
      setRowColumnPosition(tile.getIndex());
      setCopyInfo(new Point(tile.getCopy(), tile.getSourcePage().getNumCopies()));

      int x = 0;
      int y = 0;
      // TOP puts the label at the top edge, indented by the left pad. LEFT, RIGHT and BOTTOM all
      // place it below the image. For example, top pad 5, distance 2, image height 100 and bottom
      // pad 10 give y = 117. Any other location leaves x and y at 0.
      switch (getLabelLocation())
      {
      case TOP:
         x = padding.getLeftPad();
         y = 0;
         break;
      case LEFT:
      case RIGHT:
      case BOTTOM:
         // Placed below the image, past the padding and label distance
         x = padding.getLeftPad();
         y = padding.getTopPad() + getLabelDistance() + imageSize.getHeightmm() + padding.getBottomPad();
         break;
      default:
         break;
      }
      // The per-tile values set above are set again inside this call from the same tile, so they
      // end up the same.
      return getAnnotation(tile.getSource(), resolution, x, y, imageSize, tile);
   }

   /*
    * Get the padding required for the label at this dimension if it is to be placed
    * a given distance around the image
    */
   public synchronized Padding getPadding(ImageDimension imageSize, final ISourceTile tile)
   {
      // With labels disabled, no space is reserved at all, and the per-tile fields and placement
      // are left untouched.
      if (!isEnableLabels())
         return new Padding(0, 0, 0, 0);

      Resolution resolution = imageSize.getResolution();

      // Merge other data with this label's data
      setImageSize(new Dimension(imageSize.getWidthmm(), imageSize.getHeightmm()));
      setRowColumnPosition(tile.getIndex());
      setCopyInfo(new Point(tile.getCopy(), tile.getSourcePage().getNumCopies()));

      // Calculate the label dimensions around our image data
      Annotation a = getAnnotation(tile.getSource(), resolution, 0, 0, imageSize, tile);

      // Determine the padding dimension required by the current label
      // position/distance setting, given the image dimensions
      double heightNeeded = resolution.pixels2mmY(a.getPlacement().height);

      // Adjust padding by distance dimension
      heightNeeded += getLabelDistance();

      // We need to return this padding as how much additional space is needed
      // to contain the label next to the image when laid out
      Padding p;

      switch (getLabelLocation())
      {
      case TOP:
         // Only TOP puts the needed height into the first Padding argument; every other location,
         // including LEFT and RIGHT, puts it into the second. The cast truncates, so 20.7 mm of
         // text plus a distance of 3 gives 23.
         p = new Padding((int) heightNeeded, 0, 0, 0);
         break;
      default:
         p = new Padding(0, (int) heightNeeded, 0, 0);
         break;
      }

      return p;
   }

   @Override
   public String toString()
   {
      // Returns a localized display name looked up for this class, not a description of the
      // label's settings.
      return ResourceProvider.Factory.getInstance().getString(this.getClass(), AboutTab.A_B_C_D("ue{x\\wjs{kpUammk}"));
   }
}
