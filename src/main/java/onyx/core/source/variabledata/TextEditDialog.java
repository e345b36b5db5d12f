package onyx.core.source.variabledata;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.text.AttributedString;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.PlanarImage;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.jcip.annotations.GuardedBy;

import onyx.core.admin.AboutTab;
import onyx.core.controls.dialogs.FitButton;
import onyx.core.controls.dialogs.JustifyButton;
import onyx.framework.color.colorchooser.BorderlessColorChooserButton;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.controls.spinners.IntegerEdit;
import onyx.framework.media.jai.CacheManager;
import onyx.framework.media.jai.annotations.Annotation;
import onyx.framework.media.jai.annotations.ParagraphAnnotation;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.OnyxApp;
import onyx.framework.ui.ToolPanelUI;
import onyx.framework.utils.Customizer;
import onyx.framework.utils.ImageUtil;
import onyx.framework.utils.JAICreator;
import onyx.framework.utils.Justification;
import onyx.framework.utils.Resolution;
import onyx.framework.utils.UnitConvert;

public class TextEditDialog extends BasicDialog implements BasicDialog.DialogListener
{
	private TextAnnotationProperties parentProperties;
	private TextEditPanel mainPanel;
	private boolean acceptPressed = false;

	public TextEditDialog(TextAnnotationProperties props, String title, String previewString)
	{
		super(true);
		parentProperties = props;
		mainPanel = new TextEditPanel(parentProperties, previewString);
		setView(mainPanel);
		if(title != null)
			setTitle(title);
		setAcceptVisible(true);
		setCancelVisible(true);
		setDefaultButton(0);
		setButtonPanelColor(Customizer.getInstance().getColor(AboutTab.A_B_C_D("eeriqkwYlgge\u007f")));

		// listener handles accept and cancel
		setListener(this);
		pack();
	}
	/**
	 * This will get the edited annotation properties.
	 * @return the edited properties
	 */
	public TextAnnotationProperties getProperties() { return mainPanel.getProperties(); }

	/**
	 * @param place Fit to set as the only enabled item in the places fit button.
	 */
	public void setOnlyEnableItem(ParagraphAnnotation.Fit place) { mainPanel.setOnlyEnabledItem(place); }
	/**
	 * @return whether or not the accept button was pressed
	 */
	public boolean acceptPressed() { return acceptPressed; }
	/**
	 * The edited copy is written into the original only here; cancel leaves the original
	 * untouched.
	 */
	public void accept()
	{
		// set our new parameters in the original object
		parentProperties.setProperties(mainPanel.getProperties());
		// Dropping the reference after copying stops this dialog from changing the caller's object
		// again.
		parentProperties = null;
		acceptPressed = true;
		dispose();
	}
	public void cancel()
	{
		// clean up and kill the dialog
		parentProperties = null;
		acceptPressed = false;
		dispose();
	}
	public void help()
	{
	}


	private static class TextEditPanel extends JPanel implements ItemListener, ActionListener, ChangeListener
	{
		public class Renderer extends JLabel implements ListCellRenderer
		{
			public Renderer()
			{
				setOpaque(true);
				setHorizontalAlignment(LEFT);
				setVerticalAlignment(CENTER);
			}

			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				if (isSelected) {
					setBackground(list.getSelectionBackground());
					setForeground(list.getSelectionForeground());
				} else {
					setBackground(list.getBackground());
					setForeground(list.getForeground());
				}
				JLabel l = (JLabel)value;
				setText(l.getText());
				setIcon(l.getIcon());
				setFont(l.getFont());
				// The row is made two pixels shorter than the item label, using the label's
				// current height for both size and preferred height.
				setSize(new Dimension(l.getSize().width, l.getSize().height-2));
				setPreferredSize(new Dimension(l.getPreferredSize().width, l.getSize().height-2));
				return this;
			}
		}
		// this is the panel that displays the preview of the text being edited
		private class PreviewPanel extends JPanel
		{
			// define the outer limit of preview area
			private static final int MAX_PREVIEW_WIDTH = 300;
			private static final int MAX_PREVIEW_HEIGHT = 200;

			// general image manipulation tools
			@GuardedBy("updateLock") private BufferedImage previewImage;

			// used to synchronize access to the preview image
			private final Object updateLock = new Object();
			// need to record the size of the preview panel for calculating annotation size
			private final Resolution previewRes;

			public PreviewPanel()
			{
				super();
				// determine the resolution to use in building the preview
				if(myProperties.placement.getWidth() > 0 && myProperties.placement.getHeight() > 0)
				{
					double res = Math.min(MAX_PREVIEW_WIDTH/UnitConvert.mm2inches(myProperties.placement.width),
							MAX_PREVIEW_HEIGHT/UnitConvert.mm2inches(myProperties.placement.height));
					previewRes = new Resolution(res, res);
				}
				else if(myProperties.placement.getWidth() > 0)
				{
					double res = MAX_PREVIEW_WIDTH/UnitConvert.mm2inches(myProperties.placement.width);
					previewRes = new Resolution(res, res);
				}
				else if(myProperties.placement.getHeight() > 0)
				{
					double res = MAX_PREVIEW_HEIGHT/UnitConvert.mm2inches(myProperties.placement.height);
					previewRes = new Resolution(res, res);
				}
				else previewRes = TextAnnotationProperties.pointResolution;
				// initialize the image
				updatePreviewImage();
			}

			/**
			 * Updates the preview and repaints the display
			 */
			public void updatePreview()
			{
				//calls the build of the img that shows in the Edit Text Tool panel
				updatePreviewImage();
				// calls paint method
				validate();
				repaint();
			}

			/**
			 * This method is called any time the preview image needs to be updated (new
			 * properties are set for the text annotation)
			 */
			private void updatePreviewImage()
			{
				Collection annotations = new LinkedList();

				// get measured placement in pixels
				Rectangle measurePlacement = previewRes.mm2Pixels(myProperties.placement);
				// fix the width/height if necessary
				if(measurePlacement.width < 0) measurePlacement.width = 0;
				if(measurePlacement.height < 0) measurePlacement.height = 0;
				// create a new annotation
				Annotation a = myProperties.getAnnotation(previewString, previewRes);
				Rectangle placement = a.getPlacement();
				// if either one of the dimensions is zero then calculate both based on the text given
				if(measurePlacement.width == 0 || measurePlacement.height == 0)
				{
					measurePlacement.x = placement.x;
					measurePlacement.y = placement.y;
					measurePlacement.width = placement.width;
					measurePlacement.height = placement.height;
				}
				// add the annotation to the list to render
				annotations.add(a);

				ImageLayout layout = new ImageLayout();
				ColorModel colorModel = ColorModel.getRGBdefault();
				layout.setColorModel(colorModel);
				layout.setSampleModel(colorModel.createCompatibleSampleModel(64, 64));
				RenderingHints hints = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, layout);

				Number [] paintOverValue = new Number[] { 255};
				hints.add(CacheManager.getCacheHint(AboutTab.A_B_C_D("EEECRJSYLIJDJ")));

				ParameterBlockJAI pb = new ParameterBlockJAI(AboutTab.A_B_C_D("Bpmmqesi{"));
				pb.setParameter(AboutTab.A_B_C_D("bpmmqesohhz"), annotations);
				pb.setParameter(AboutTab.A_B_C_D("giopHkki{"), paintOverValue);
				// The canvas reaches from 0,0 to the far corner of the placement so an annotation
				// offset from the origin is not clipped before the crop.
				pb.setParameter(AboutTab.A_B_C_D("tiyg"), new Dimension(measurePlacement.x+measurePlacement.width, measurePlacement.y+measurePlacement.height));
				PlanarImage img = JAI.create(AboutTab.A_B_C_D("Bpmmqesi{"), pb, hints);

				Rectangle preCropPlacement = img.getBounds();
				// The crop starts at the placement origin and keeps whatever the rendered bounds
				// extend beyond it; for example bounds at x=2 width 100 with placement x=10 give a
				// crop width of 92.
				Rectangle cropPlacement = new Rectangle(measurePlacement.getLocation(), new Dimension(preCropPlacement.width+(preCropPlacement.x-measurePlacement.x), preCropPlacement.height+(preCropPlacement.y-measurePlacement.y)));
				// crop to the placement and move the origin back to 0,0
				previewImage = ImageUtil.planarToBufferedImage(JAICreator.moveOriginTo(JAICreator.createCropOp(img, cropPlacement, null), 0, 0, null));
			}
			/**
			 * Overrides the preferred size based on the status of the image
			 * @return the preferred size of the panel
			 */
			public Dimension getPreferredSize()
			{
				Dimension currSize;
				// The panel never asks for less than the preview limits; a larger image makes it
				// grow and the scroll pane supplies scrollbars.
				if(previewImage != null)
				{
					Insets borderInsets = getInsets();
					int width = previewImage.getWidth()+borderInsets.left+borderInsets.right;
					if(width < MAX_PREVIEW_WIDTH) width = MAX_PREVIEW_WIDTH;
					int height = previewImage.getHeight()+borderInsets.top+borderInsets.bottom;
					if(height < MAX_PREVIEW_HEIGHT) height = MAX_PREVIEW_HEIGHT;
					currSize = new Dimension(width, height);
				}
				else currSize = new Dimension(MAX_PREVIEW_WIDTH, MAX_PREVIEW_HEIGHT);
				return currSize;
			}
			public void paint(Graphics g)
			{
				super.paint(g);
				Graphics2D g2 = (Graphics2D)g;
				Insets borderInsets = getInsets();

				// synchronize access to the preview image
				synchronized(updateLock)
				{
					if(previewImage != null)
						g2.drawImage(previewImage, borderInsets.left, borderInsets.top, null);
				}
			}
		}
		// our current text annotation item that is being edited
		private TextAnnotationProperties myProperties;

		private Color backgroundColor;

		// menu items
		private JCheckBoxMenuItem useAllFontsItem;

		// flag indicating whether or not setting changes should map to the application settings
		private boolean useAppSettings;

		private JComboBox typeCombo;//fonts
		private JCheckBox boldCB;
		private JCheckBox italicCB;
		private IntegerEdit sizeSpinner;
		private BorderlessColorChooserButton backgroundButton;
		private BorderlessColorChooserButton foregroundButton;
		private FitButton fitButton;
		private JustifyButton justifyButton;

		private JScrollPane previewSPane;
		private PreviewPanel previewPanel;//where the preview img is

		private String previewString;

		private boolean updating;

		/**
		 * @param props the properties used to initialize the editor
		 * @param previewString if not null then this value will be used in the preview
		 */
		public TextEditPanel(TextAnnotationProperties props, String previewString)
		{
			super();
			// Edits go to a copy, so the caller's properties change only when the dialog is
			// accepted.
			this.myProperties = new TextAnnotationProperties(props);
			// setup our string
			this.previewString = previewString != null ? previewString : getString(AboutTab.A_B_C_D("ue{x\\whkyfp"));

			// create our preview panels
			previewPanel = new PreviewPanel();
			previewSPane = new JScrollPane(previewPanel,  
				     JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,  
				     JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);  //Allow the image to scroll

			// While updating is true every listener returns early, so events fired as the controls
			// are built and filled do not rebuild the preview or change properties too soon.
			updating = true;
			this.setLayout(new StackedBorderLayout(5, 5));
			this.add(createMenuBar(), AboutTab.A_B_C_D("Ooqxm"));
			this.add(createToolsPanel(), AboutTab.A_B_C_D("Ooqxm"));
			this.add(previewSPane, AboutTab.A_B_C_D("Demxbx"));
			updating = false;
			// First preview build after the guard is cleared.
			updatePreviewPanel();//paints it for the 1st time
			
		}

		public TextAnnotationProperties getProperties() { return myProperties; }

		private String getString(String key) { return VariableDataTool.getString(key); }
		private JMenuBar createMenuBar()
		{
			// create a menubar
			JMenuBar menus = new JMenuBar();

			// create a menu
			JMenu menu = new JMenu(getString(AboutTab.A_B_C_D("ue{x\\kwtbgey")));
			menu.getAccessibleContext().setAccessibleDescription(AboutTab.A_B_C_D("Ujh$jais)~f,\u0080i{0uyt\u0080|s7yintuso"));
			menus.add(menu);

			useAllFontsItem = new JCheckBoxMenuItem(getString(AboutTab.A_B_C_D("ue{x\\eklXpffy\u007f")));
			boolean useFonts = false;
			// useAppSettings is never set in this class, so it stays false and the
			// application-wide font setting is neither read nor written.
			if(useAppSettings)
				useFonts = OnyxApp.getProperty(AboutTab.A_B_C_D("tjnu\\eklXpffy\u007f"), AboutTab.A_B_C_D("gaoqb")).equalsIgnoreCase(AboutTab.A_B_C_D("utxg"));
			// The item must exist and have its state before loadTypeCombo runs, because the
			// combo's font list depends on it.
			useAllFontsItem.setSelected(useFonts || myProperties.extendedFont);
			useAllFontsItem.addItemListener(this);
			menu.add(useAllFontsItem);
			

			return menus;
		}
		private JPanel createToolsPanel()
		{
			JPanel panel = new JPanel();
			panel.setBorder(createEtchedBorder());//returns Border
			panel.setLayout(new StackedBorderLayout());
			
			// The controls are created before the panels that add them; the top and center panels
			// would otherwise add null components.
			createTypeCombo();
			createSizeSpinner();
			createStyleBoxes();
			createColorButton();
			createAlignmentButtons();
			
			// add our panels
			panel.add(createTopPanel(), AboutTab.A_B_C_D("Ooqxm"));
			panel.add(createCenterPanel(), AboutTab.A_B_C_D("Ooqxm"));
			return panel;
		}
		/**
		 * Creates an etched border with a 5 pixel inner margin.
		 * @return the new border
		 */
		private Border createEtchedBorder()
		{
			return BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5));
		}
		private JPanel createTopPanel()
		{
			JPanel panel = new JPanel();
			panel.setAlignmentX(Component.LEFT_ALIGNMENT);
			panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
			panel.setOpaque(false);
			panel.add(typeCombo);
			panel.add(Box.createHorizontalStrut(10));
			panel.add(Box.createHorizontalGlue());
			panel.add(sizeSpinner);
			panel.add(Box.createHorizontalStrut(10));
			panel.add(Box.createHorizontalGlue());
			panel.add(fitButton);
			panel.add(Box.createHorizontalStrut(10));
			panel.add(Box.createHorizontalGlue());
			panel.add(justifyButton);
			return panel;
		}		
		private JPanel createCenterPanel()
		{
			JPanel panel = new JPanel();
			panel.setAlignmentX(Component.LEFT_ALIGNMENT);
			panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
			panel.add(foregroundButton);
			panel.add(Box.createHorizontalStrut(10));
			panel.add(Box.createHorizontalGlue());
			panel.add(backgroundButton);
			panel.add(Box.createHorizontalStrut(10));
			panel.add(Box.createHorizontalGlue());
			panel.add(boldCB);
			panel.add(Box.createHorizontalStrut(10));
			panel.add(italicCB);
			return panel;
		}

		private void createTypeCombo()
		{
			typeCombo = ToolPanelUI.getComboBox();
			typeCombo.setAlignmentX(Component.LEFT_ALIGNMENT);
			typeCombo.setRenderer(new Renderer());
			loadTypeCombo();
			typeCombo.addActionListener(this);
		}
		private void createSizeSpinner()
		{
			sizeSpinner = ToolPanelUI.getIntegerEdit();
			sizeSpinner.setAlignmentX(Component.LEFT_ALIGNMENT);
			// The listener is added before setValue, but the updating flag is still true here, so
			// the first value change is ignored.
			sizeSpinner.addChangeListener(this);
			sizeSpinner.setValue(myProperties.fontSize);
			sizeSpinner.setMinimum(6);
			sizeSpinner.setMaximum(5000);
			ToolPanelUI.sizeSpinner(sizeSpinner, 60);
		}
		private void createStyleBoxes() 
		{
			boldCB = new JCheckBox(getString(AboutTab.A_B_C_D("cooh")));
			boldCB.addActionListener(this);
			// Bold is shown for any weight other than regular, not only for the exact bold weight.
			boldCB.setSelected(myProperties.fontWeight != TextAttribute.WEIGHT_REGULAR.floatValue());
			
			italicCB = new JCheckBox(getString(AboutTab.A_B_C_D("jvdpngv")));
			italicCB.addActionListener(this);
			// Italic is shown for any nonzero posture.
			italicCB.setSelected(myProperties.fontPosture != 0.0F);
		}
		private void createColorButton() 
		{
			foregroundButton = new BorderlessColorChooserButton(getString(AboutTab.A_B_C_D("gomx\\gjlh|")), myProperties.foregroundColor, true);
			foregroundButton.addActionListener(this);

			backgroundColor = myProperties.backgroundColor;
			Color bgColor = myProperties.backgroundColor;
			// With no background colour, a fully transparent white is shown on the button; the
			// stored background stays null until the user picks one.
			if(bgColor == null) bgColor = new Color(255, 255, 255, 0);//used for paint button w/ white transparent bg when transparent

			backgroundButton = new BorderlessColorChooserButton(getString(AboutTab.A_B_C_D("cabidxjsgnVidbb~")), bgColor, true);
			backgroundButton.addActionListener(this);
		}
		private void createAlignmentButtons()
		{
			boolean widthConstrained = myProperties.placement.getWidth() > 0;
			boolean heightConstrained = myProperties.placement.getHeight() > 0;
			fitButton = new FitButton(widthConstrained, heightConstrained, myProperties.placeFit);
			fitButton.addActionListener(this);
			// Each selection change sends an action event straight away and closes the popup, so
			// the preview follows each pick.
			fitButton.setNotifyOnSelectionChange(true);
			fitButton.setCloseOnSelectionChange(true);
			justifyButton = new JustifyButton(widthConstrained, heightConstrained, myProperties.justification);
			justifyButton.addActionListener(this);
			justifyButton.setNotifyOnSelectionChange(true);
			justifyButton.setCloseOnSelectionChange(true);
		}

		private void loadTypeCombo() 
		{
			// clear the combo before reloading
			typeCombo.removeAllItems();

			// reload our fonts
			Font[] fonts;
			GraphicsEnvironment gEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();
			// All fonts lists every face, such as separate bold or italic faces; otherwise one
			// plain 10pt font is built per family name.
			if(useAllFontsItem.isSelected())
				fonts = gEnv.getAllFonts();
			else
			{
				String[] fontList = gEnv.getAvailableFontFamilyNames();
				fonts = new Font[fontList.length];
				for(int counter = 0; counter < fonts.length; counter++)
					fonts[counter] = new Font(fontList[counter], Font.PLAIN, 10);
			}
			// this graphic is used in getting render context
			Graphics2D g2 = (Graphics2D)new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).getGraphics();
			// measure the sample text height in the default label font
			JLabel label = new JLabel();
			AttributedString as = new AttributedString(AboutTab.A_B_C_D("BDB"));
			as.addAttribute(TextAttribute.FONT, label.getFont());
			LineBreakMeasurer measurer = new LineBreakMeasurer(as.getIterator(), g2.getFontRenderContext());
			TextLayout layout = measurer.nextLayout(Integer.MAX_VALUE);
			// Reference height of the sample text in the default label font; every font in the
			// list is sized so its sample text just reaches this height, keeping combo rows
			// roughly even.
			double normalHeight = layout.getBounds().getHeight();
			
			for(int counter = 0; counter < fonts.length; counter++)
			{
				//get the current font and derive the base font from it
				Font currentFont = fonts[counter];
				float normalSize = 10.0F;
				Font baseFont = currentFont.deriveFont(normalSize);
				
				// test whether the font can display the sample characters
				boolean canDisplay = true;

				// canDisplayUpTo returns -1 only when every sample character has a glyph; any
				// other index means the font would render boxes, so the item keeps the default
				// label font and stays readable.
				int result = currentFont.canDisplayUpTo(AboutTab.A_B_C_D("bdbhbdbpbdbhbdb\u0080bdbhbdbpbd\\Z`Z\\Zhjljpjljhz|z\u0080z|zhjlj"));

				if(result != -1)
				{
					canDisplay = false;
				}

				//now find the largest point size for the base font so its sample text height stays below the normal label height
				Map<TextAttribute, Object> fontMap = new HashMap<TextAttribute, Object>();
				float tempFontSize = normalSize;
				fontMap.put(TextAttribute.SIZE, Float.valueOf(tempFontSize));
				fontMap.put(TextAttribute.FAMILY, baseFont.getFamily());
				boolean repeatLoop = true;
				
				while(repeatLoop)
				{
					as = new AttributedString(AboutTab.A_B_C_D("BDB"), fontMap);
					measurer = new LineBreakMeasurer(as.getIterator(), g2.getFontRenderContext());
					layout = measurer.nextLayout(Integer.MAX_VALUE);
					Rectangle2D layoutRectangle = layout.getBounds();
					
					// The search stops at the first size whose sample height reaches the label
					// height, or after it passes 144, so the kept size is one step past the last
					// that fit; with a 10pt start the result is never below 10 and at most 145.
					if(tempFontSize <= 144.0F && layoutRectangle.getHeight() < normalHeight)
					{
						//fits in combo box item height
						tempFontSize++;
						fontMap.put(TextAttribute.SIZE, Float.valueOf(tempFontSize));
					}
					else
						repeatLoop = false;
				}
				normalSize = tempFontSize;
				Font normalFont = currentFont.deriveFont(normalSize);

				//make the full name font for the item
				JLabel newItem = new JLabel(currentFont.getName());
				if(canDisplay)
					newItem.setFont(normalFont); //set the font for the item

				typeCombo.addItem(newItem);
				String fontName = currentFont.getName();
				// The selection matches on getName, the same name used for the label text from
				// which the stored name is taken.
				if(fontName.equals(myProperties.fontName))
					typeCombo.setSelectedItem(newItem);
			}
			//get the label dimensions
			Dimension prefSize = new Dimension(0, 0);
			// Every item gets the size of the largest one so rows line up in the list.
			for(int counter = 0; counter < typeCombo.getItemCount(); counter++)
			{
				//find the largest dimensions in all items
				JLabel label2 = (JLabel)typeCombo.getItemAt(counter);
				prefSize.width = Math.max(prefSize.width, label2.getPreferredSize().width);
				prefSize.height = Math.max(prefSize.height, label2.getPreferredSize().height);
			}
			for(int counter = 0; counter < typeCombo.getItemCount(); counter++)
			{
				JLabel label2 = (JLabel)typeCombo.getItemAt(counter);
				label2.setPreferredSize(prefSize);
				label2.setSize(prefSize);
				label2.setMaximumSize(prefSize);
				label2.setMinimumSize(prefSize);
			}

			// After a reload the stored font name follows the selected item, which is the first
			// item when no name matched.
			label = (JLabel)typeCombo.getSelectedItem();
			if(label != null)
				myProperties.fontName = label.getText();
			validate();
			repaint();
		}
		private void setOnlyEnabledItem(ParagraphAnnotation.Fit place)
		{
			if(place != null)
				fitButton.setOnlyEnabledItem(place);
		}
		// these are the required listener implementations
		/**
		 * @param e a {@link ItemEvent}
		 */
		public void itemStateChanged(ItemEvent e)
		{
			if(updating) return;
			if(e.getSource() == useAllFontsItem)
			{
				if(useAppSettings)
				{
					// maintain a global setting for this variable
					OnyxApp.setProperty(AboutTab.A_B_C_D("tjnu\\eklXpffy\u007f"), Boolean.toString(useAllFontsItem.isSelected()));
				}
				// Reloading the combo fires action events; the flag stops those from changing
				// properties halfway through.
				updating = true;
				loadTypeCombo();
				updating = false;
				// set our extended font flag
				myProperties.extendedFont = useAllFontsItem.isSelected();
			}
			updatePreviewPanel();
		}

		/**
		 * @param e a {@link ActionEvent}
		 */
		public void actionPerformed(ActionEvent e)
		{
			if(updating) return;

			// these are the events for our other components
			if(e.getSource() == typeCombo)
			{
				JLabel label = (JLabel)typeCombo.getSelectedItem();
				if(label != null)
					myProperties.fontName = label.getText();
			}
			else if(e.getSource() == boldCB)
			{
				if(boldCB.isSelected())
					myProperties.fontWeight = TextAttribute.WEIGHT_BOLD;
				else
					myProperties.fontWeight = TextAttribute.WEIGHT_REGULAR;
			}
			else if(e.getSource() == italicCB)
			{
				if(italicCB.isSelected())
					myProperties.fontPosture = TextAttribute.POSTURE_OBLIQUE;
				else
					myProperties.fontPosture = TextAttribute.POSTURE_REGULAR;
			}
			else if(e.getSource() == foregroundButton)
				myProperties.foregroundColor = foregroundButton.getColor();
			else if(e.getSource() == backgroundButton)
			{
				myProperties.backgroundColor = backgroundButton.getColor();
				backgroundColor = backgroundButton.getColor();
			}
			else if(e.getSource() == fitButton)
			{
				// A null selection leaves the current fit or justification unchanged.
				ParagraphAnnotation.Fit selected = (ParagraphAnnotation.Fit)fitButton.getSelectedIdentifier();
				if(selected != null)
					myProperties.placeFit = selected;
			}
			else if(e.getSource() == justifyButton)
			{
				Justification selected = (Justification)justifyButton.getSelectedIdentifier();
				if(selected != null)
					myProperties.justification = selected;
			}
			// if we get a change to update the preview we will
			updatePreviewPanel();
		}

		/**
		 * @param e a {@link ChangeEvent}
		 */
		public void stateChanged(ChangeEvent e)
		{
			if(updating) return;
			// update our properties based on the current state
			if(e.getSource().equals(sizeSpinner))
			{
				// While the spinner is still moving, the font size is not stored and the preview
				// is not rebuilt; only the settled value is used.
				if(sizeSpinner.isChanging()) return;
				myProperties.fontSize = sizeSpinner.getValue();
			}
			// update our preview
			updatePreviewPanel();
		}


		/**
		 * Rebuilds the preview unless an update is in progress.
		 */
		private void updatePreviewPanel()
		{
			if(updating) return;
			previewPanel.updatePreview();//updating the img is called; paint is sent to AWT draw call
		}

	};


	/**
	 * @param args command line arguments
	 */
	public static void main(String[] args)
	{
		TextAnnotationProperties pty = new TextAnnotationProperties();
		
		pty.placement = new Rectangle(new Dimension(6000, 2000) );
		pty.placeFit = ParagraphAnnotation.Fit.WrapX;

		//start the dialog
		BasicDialog dialog = new TextEditDialog(pty, AboutTab.A_B_C_D("UerxAmhlho"), AboutTab.A_B_C_D("Uerx%rd\u0080}"));
		dialog.setPosition(BasicDialog.WindowPosition.CENTER);
		dialog.showDialog(true);
	}
}
