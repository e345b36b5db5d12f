package onyx.core.source.variabledata;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.util.Collection;
import java.util.LinkedList;

import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.PlanarImage;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import net.jcip.annotations.GuardedBy;

import onyx.core.admin.AboutTab;
import onyx.framework.barcode.BarcodeCreator;
import onyx.framework.media.jai.CacheManager;
import onyx.framework.media.jai.annotations.Annotation;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.ImageFit;
import onyx.framework.ui.ToolPanelUI;
import onyx.framework.utils.Customizer;
import onyx.framework.utils.ImageUtil;
import onyx.framework.utils.JAICreator;
import onyx.framework.utils.Resolution;
import onyx.framework.utils.UnitConvert;

/**
 * A class for editing barcode annotation properties.
 * 
 */
public class BarcodeEditDialog extends BasicDialog implements
BasicDialog.DialogListener {

	/**
	 * A reference to the properties being edited
	 */
	private BarcodeAnnotationProperties parentProperties;

	// main edit panel
	private BarcodeEditPanel mainPanel;
	
	// if the accept button was pressed 
	private boolean acceptPressed;

	/**
	 * Create a new edit dialog for handling the editing of the barcode
	 * properties in the given object.
	 * 
	 * @param editProperties
	 *            the properties to edit
	 * @param title
	 *            the title of the dialog
	 * @param previewTextString
	 *            the string to use for previews. if null uses a default value.
	 */
	public BarcodeEditDialog(BarcodeAnnotationProperties editProperties, String title,
			String previewTextString) {
		// The argument is passed to the BasicDialog constructor.
		super(true);

		// get the properties to edit and set up the main panel.
		this.parentProperties = editProperties;

		// The panel edits its own copy, so the given properties change only on accept.
		mainPanel = new BarcodeEditPanel(this.parentProperties,
				previewTextString);
		setView(mainPanel);

		if (title != null) {
			setTitle(title);
		}

		// set up the dialog
		setResizable(false);
		pack();

		setAcceptVisible(true);
		setCancelVisible(true);

		setDefaultButton(0);

		setButtonPanelColor(Customizer.getInstance().getColor(
				AboutTab.A_B_C_D("eeriqkwYlgge\u007f")));

		setListener(this);

	}
	
	/**
	 * @return true if the accept button was pressed, false otherwise.
	 */
	public boolean acceptPressed() {
		return acceptPressed;
	}

	public void accept() {
		// Copying the edited values into the original object is what makes an accept visible to
		// the caller; a cancel leaves it untouched.
		parentProperties.setProperties(mainPanel.getProperties());
		// The reference is cleared after use, so a second accept or cancel after this one would
		// throw on parentProperties.
		parentProperties = null;
		acceptPressed = true;
		dispose();
	}

	public void cancel() {
		parentProperties = null;
		acceptPressed = false;
		dispose();
	}

	public void help() {
	}

	public static void main(String[] args) {
		BarcodeAnnotationProperties ip = new BarcodeAnnotationProperties();

		ip.setPlacement(new Rectangle(new Dimension(6000, 2000)));
		ip.setFit(ImageFit.BOTH);

		// Stand-alone launcher that opens the dialog with a fixed placement and preview text.
		BasicDialog ied = new BarcodeEditDialog(ip, AboutTab.A_B_C_D("UerxAmhlho"),
				AboutTab.A_B_C_D("1111111111"));

		ied.setPosition(WindowPosition.CENTER);
		ied.showDialog(true);
	}

	// panel to allow editing barcode annotation properties.
	private static class BarcodeEditPanel extends JPanel implements
	ActionListener {

		private BarcodeAnnotationProperties myProperties;
		private ImageFit.ImageFitButton fitButton;
		private JComboBox barcodeType;
		PreviewPanel previewPanel;
		String previewString;
		/**
		 * While true, action events from the controls are ignored, so setting the initial
		 * selections during construction does not rebuild the preview.
		 */
		private boolean updating;

		public BarcodeEditPanel(BarcodeAnnotationProperties editProperties,
				String previewString) {

			myProperties = new BarcodeAnnotationProperties(editProperties);

			this.previewString = previewString;
			if (previewString == null) {
				this.previewString = getString(AboutTab.A_B_C_D("caqalbdY|ih|ai"));
			}

			previewPanel = new PreviewPanel();

			// The tools panel sets the combo box selection, which fires an action event; this flag
			// stops that event from updating the preview before the panel is fully built.
			updating = true;
			ToolPanelUI.setStackedBorderPanel(this);

			add(createToolsPanel(), AboutTab.A_B_C_D("Ooqxm"));
			add(previewPanel, AboutTab.A_B_C_D("Toxxm"));

			updating = false;
		}

		/**
		 * Get the properties created or edited in this panel.
		 * 
		 * @return the properties as edited.
		 */
		public BarcodeAnnotationProperties getProperties() {
			return myProperties;
		}

		// get a global resource string.
		private String getString(String key) {
			return VariableDataTool.getString(key);
		}

		private JPanel createToolsPanel() {
			fitButton = new ImageFit.ImageFitButton(
					myProperties.getFit(), true, false, true);
			fitButton.addActionListener(this);
			fitButton.setNotifyOnSelectionChange(true);
			fitButton.setCloseOnSelectionChange(true);

			barcodeType = ToolPanelUI.getComboBox();
			barcodeType.addActionListener(this);
			
			for (BarcodeCreator.BarcodeStandards standard : BarcodeCreator.BarcodeStandards.values()) {
				barcodeType.addItem(standard);
			}

			// The selection is set after listeners are attached, so this relies on updating being
			// true.
			barcodeType.setSelectedItem(myProperties.getBarcodeStandard());
			
			ToolPanelUI.sizeComboBox(barcodeType);

			// set up and add the panel.
			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
			panel.setBorder(BorderFactory.createEtchedBorder());

			panel.add(fitButton);
			panel.add(Box.createHorizontalGlue());
			panel.add(barcodeType);
			panel.add(Box.createHorizontalGlue());

			return panel;
		}

		public void actionPerformed(ActionEvent e) {
			if (updating)
				return;

			if (e.getSource() == fitButton) {
				// get and set the fit mode
				ImageFit newFit = fitButton.getSelectedIdentifier();
				// A null selection keeps the current fit.
				if (newFit != null)
					myProperties.setFit(newFit);
			} else if (e.getSource() == barcodeType) {
				// get and set the barcode type
				Object newType = barcodeType.getSelectedItem();
				// Non-standard items are ignored so the stored standard is never replaced with a
				// value of a different type.
				if(newType instanceof BarcodeCreator.BarcodeStandards)
					myProperties.setBarcodeStandard((BarcodeCreator.BarcodeStandards)newType);
			}

			updatePreviewPanel();
		}

		/**
		 * if not updating, this will update this panel using the current
		 * properties.
		 */
		private void updatePreviewPanel() {
			if (updating)
				return;

			previewPanel.updatePreview();
		}

		// a panel for showing a preview of the image properties.
		private class PreviewPanel extends JPanel {
			// the maximum preview size.
			private static final int MAX_PREVIEW_WIDTH = 300;

			private static final int MAX_PREVIEW_HEIGHT = 200;

			// lock for updating the preview.
			private final Object updateLock = new Object();

			// the preview resolution.
			private final Resolution previewRes;

			// the image to display as a preview.
			@GuardedBy("updateLock")
			private BufferedImage previewImage;

			/**
			 * Create a new preview panel
			 */
			public PreviewPanel() {
				setBorder(BorderFactory.createEtchedBorder());

				// work out the resolution required to match the aspect ratio of
				// the image, and the max size for preview.
				if (!(myProperties.getPlacement().getWidth() <= 0 || myProperties
						.getPlacement().getHeight() <= 0)) {
					// The resolution is chosen so the placement fits within 300 by 200 pixels. For
					// example, a 4 by 2 inch placement gives min(75, 100) = 75 pixels per inch on
					// both axes.
					double factorW = MAX_PREVIEW_WIDTH
					/ UnitConvert.mm2inches(myProperties.getPlacement().width);
					double factorH = MAX_PREVIEW_HEIGHT
					/ UnitConvert.mm2inches(myProperties.getPlacement().height);
					factorW = Math.min(factorW, factorH);
					previewRes = new Resolution(factorW, factorW);
				} else {
					// default to the resolution of a point.
					previewRes = TextAnnotationProperties.pointResolution;
				}

				// The image is built at construction so getPreferredSize has a size before the
				// first layout.
				updatePreviewImage();
			}

			/**
			 * Update the preview image and redraw the preview panel.
			 */
			public void updatePreview() {
				updatePreviewImage();
				repaint();
			}

			/**
			 * Update the preview image.
			 */
			private void updatePreviewImage() {
				Collection<Annotation> annotations = new LinkedList<Annotation>();

				// The preview is drawn at previewRes, so a placement in mm maps to the preview
				// pixels.
				Rectangle pix = previewRes
				.mm2Pixels(myProperties.getPlacement());

				// clamp negative sizes to zero
				if (pix.width < 0)
					pix.width = 0;
				if (pix.height < 0)
					pix.height = 0;

				// The base form is used so the preview is scaled evenly on both axes; a null
				// annotation from empty text is added as it is.
				annotations.add(myProperties.getAnnotation(previewString,
						previewRes, true));

				// create an image of the given size, with the annotations
				ImageLayout layout = new ImageLayout();
				ColorModel cm = ColorModel.getRGBdefault();
				layout.setColorModel(cm);
				layout.setSampleModel(cm.createCompatibleSampleModel(64, 64));
				RenderingHints hints = new RenderingHints(JAI.KEY_IMAGE_LAYOUT,
						layout);

				Number renderBackground[] = new Number[1];
				renderBackground[0] = 255;

				hints.add(CacheManager
						.getCacheHint(AboutTab.A_B_C_D("EEECRJSYLIJDJ")));
				ParameterBlockJAI pb = new ParameterBlockJAI(
						AboutTab.A_B_C_D("Bpmmqesi{"));

				pb.setParameter(AboutTab.A_B_C_D("bpmmqesohhz"), annotations);
				pb.setParameter(AboutTab.A_B_C_D("giopHkki{"), renderBackground);
				// The canvas reaches from the origin to the far corner of the placement, so the
				// offset annotation falls inside it.
				pb.setParameter(AboutTab.A_B_C_D("tiyg"), new Dimension(
						pix.x + pix.width, pix.y + pix.height));

				PlanarImage rim = JAI.create(AboutTab.A_B_C_D("Bpmmqesi{"), pb,
						hints);

				// work out the portion of the raw image that we need.
				Rectangle imgBounds = rim.getBounds();
				// The crop size accounts for the image bounds possibly starting before or after
				// the placement origin.
				Dimension tempCrop = new Dimension(imgBounds.width
						+ (imgBounds.x - pix.x), imgBounds.height
						+ (imgBounds.y - pix.y));
				// to crop the raw image to the size we need to do a crop then
				// move the origin to (0,0).
				rim = JAICreator.moveOriginTo(JAICreator.createCropOp(rim,
						new Rectangle(pix.getLocation(), tempCrop), null), 0, 0,
				null);

				// convert the image to a buffered image with transparency
				previewImage = ImageUtil.planarToBufferedImage(rim,
						BufferedImage.TYPE_INT_ARGB);
			}

			@Override
			public Dimension getPreferredSize() {
				if (previewImage != null) {
					// work out an appropriate size based on the previews we've
					// got.

					Insets insets = getInsets();

					int width = previewImage.getWidth() + insets.left
					+ insets.right;
					// The preferred size is never smaller than the maximum preview size, so the
					// dialog does not shrink for small barcodes.
					if (width < MAX_PREVIEW_WIDTH)
						width = MAX_PREVIEW_WIDTH;

					int height = previewImage.getHeight() + insets.top
					+ insets.bottom;
					if (height < MAX_PREVIEW_HEIGHT)
						height = MAX_PREVIEW_HEIGHT;

					return new Dimension(width, height);
				} else {
					return new Dimension(MAX_PREVIEW_WIDTH, MAX_PREVIEW_HEIGHT);
				}
			}

			@Override
			public void paint(Graphics g) {
				super.paint(g);

				Graphics2D g2d = (Graphics2D) g;

				// work out the area we have to draw in.
				Insets insets = getInsets();

				// The lock keeps the image from being swapped while it is drawn, but only for
				// writers that also take this lock.
				synchronized (updateLock) {
					if (previewImage != null) {
						g2d.drawImage(previewImage, insets.left, insets.top,
						null);
					}
				}
			}
		}
	}
}
