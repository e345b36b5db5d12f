/*
 * Shows a color-picking dialog whose tabs are an RGB components panel, a components panel for a
 * second color space and any extra panels supplied by the caller, next to a preview swatch.
 * savedColor holds the committed result and previewColor tracks what the active tab last reported.
 * Each tab reports through a color-changed listener that TabsPanel registers, and switching tabs
 * also updates the preview. accept copies the preview into the saved color and sets acceptPressed.
 * cancel or closing the window clears that flag and leaves the saved color unchanged. Callers read
 * getColor, getColorName and acceptPressed after the dialog closes.
 */
package onyx.framework.color.colorchooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.color.ColorSpace;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import onyx.framework.activeobject.IResponse;
import onyx.framework.color.IColorConvert;
import onyx.framework.color.colorspace.OnxColor;
import onyx.framework.color.colorspace.OnxColorSpace;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.ToolPanelUI;
import onyx.framework.utils.Customizer;

import unnamed.Listener;

/**
 * Allows color selection within a colorspace and optional alpha
 */
public class OnxColorChooser
extends BasicDialog
implements BasicDialog.DialogListener {

	/**
	 * While true, panels' saved colors are neither loaded in the constructor nor saved on accept.
	 */
	private static boolean doTest = true;

	private IColorConvert colorConverter;
	private OnxColor savedColor;
	private String savedColorName;
	/**
	 * Last color reported by a tab; it becomes savedColor only in accept.
	 */
	private OnxColor previewColor;
	private String previewColorName;
	private ColorPreviewPanel previewPanel;
	private boolean showAlpha;

	/**
	 * Shared sRGB instance, set once in the static initializer.
	 */
	private static ColorSpace rgbCS;
	private ComponentsPanel rgbPanel;

	private boolean enableCompsPanel;
	private ComponentsPanel componentsPanel;
	private ColorSpace compCS;

	private Collection<IOnxColorChooserPanel> extraPanels;

	private TabsPanel tabsPanel;

	static {
		rgbCS = ColorSpace.getInstance(ColorSpace.CS_sRGB);
	}

	private boolean acceptPressed;

	/**
	 * Constructor
	 *
	 * @param parent Parent component
	 */
	public OnxColorChooser(Component parent,
			Color color,
			String colorName,
			boolean enableRgb, ColorSpace componentsCS,
			boolean enableCompsPanel, boolean enableAlpha,
			Collection<IOnxColorChooserPanel> extraPanelsList) {
		super(parent, true);

		setWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent evt) {
				acceptPressed = false;
				dispose();
			}
		});

		compCS = componentsCS;
		if (compCS == null) {
			// With no components space given, OnxColorSpace instance 3000 is used.
			compCS = OnxColorSpace.getInstance(3000);
		}

		this.enableCompsPanel = enableCompsPanel;
		if (compCS.isCS_sRGB()) {
			// Only need 1 panel
			this.enableCompsPanel = false;
		}

		showAlpha = enableAlpha;

		previewPanel = new ColorPreviewPanel();

		// The preview panel must exist before TabsPanel is built, because that constructor adds it
		// only when non-null.
		tabsPanel = new TabsPanel(compCS, showAlpha);

		rgbPanel = null;
		componentsPanel = null;

		// When the components space is OnxColorSpace instance 3014, no RGB tab is added, even with
		// enableRgb set.
		if (!compCS.equals(OnxColorSpace.getInstance(3014))) {

			if (enableRgb) {
				//Add rgb panel even if rgbCS is not current
				rgbPanel =
						new ComponentsPanel(rgbCS, showAlpha);

				if (!doTest) {
					rgbPanel.loadColors();
				}

				tabsPanel.addPanel(rgbPanel);
			}

		}

		if (this.enableCompsPanel) {
			componentsPanel =
					new ComponentsPanel(compCS, showAlpha);

			if (!doTest) {
				componentsPanel.loadColors();
			}
			tabsPanel.addPanel(componentsPanel);
		}

		// Extra panels are kept so that setColor and accept can reach them; their tabs follow the
		// RGB and components tabs.
		extraPanels = new LinkedList<>();

		if (extraPanelsList != null) {
			for (IOnxColorChooserPanel ocp : extraPanelsList) {
				if (!doTest) {
					ocp.loadColors();
				}
				tabsPanel.addPanel(ocp);
				extraPanels.add(ocp);
			}
		}

		// Runs after all tabs exist, because setColor pushes the color into panels and selects a
		// tab.
		setColor(color, colorName);

		setView(tabsPanel);

		setResizable(true);

		setAcceptVisible(true);
		setCancelVisible(true);

		setDefaultButton(0);

		setButtonPanelColor(
				Customizer.getInstance().getColor(Listener.A_B_C_D("eeriqkwYlgge\u007f")));

		setListener(this);
	}

	public void showTheDialog() {
		super.setVisible(true);
	}

	public void setColorConverter(IColorConvert converter) {
		if (converter != null) {
			colorConverter = converter;
		}
	}

	public void setColor(Color color) {
		setColor(color, Listener.A_B_C_D(""));
	}

	public void setColor(Color colr, String colrName) {
		// Alpha stays 1 unless alpha is shown. A null color leaves the sRGB color with all
		// components zero.
		float alphaPercent = 1;

		savedColor = new OnxColor(rgbCS, new float[rgbCS.getNumComponents()],
				alphaPercent);
		if (colr != null) {
			if (showAlpha) {
				alphaPercent = ColorHelper.getAlphaPercent(colr);
			}

			// A color already in sRGB or the components space is kept in its own space. Any other
			// color is converted to the components space when that tab exists, and to sRGB
			// otherwise.
			if (colr.getColorSpace().isCS_sRGB() ||
					colr.getColorSpace().equals(compCS)) {
				savedColor = new OnxColor(
						colr.getColorSpace(), colr.getColorComponents(null), alphaPercent);
			}
			else {
				if (enableCompsPanel) {
					savedColor =
							new OnxColor(compCS, colr.getColorComponents(compCS, null),
									alphaPercent);
				}
				else {
					savedColor =
							new OnxColor(rgbCS, colr.getColorComponents(rgbCS, null),
									alphaPercent);
				}
			}
		}

		savedColorName = colrName;
		if (savedColorName == null) {
			savedColorName = Listener.A_B_C_D("");
		}

		// The preview is a separate OnxColor, so edits reported by tabs do not change savedColor
		// until accept.
		previewColor = new OnxColor(savedColor.getColorSpace(),
				savedColor.getColorComponents(null), alphaPercent);
		previewColorName = savedColorName;

		// Every extra panel receives the color, but only one components panel does: the default
		// chosen below.
		for (IOnxColorChooserPanel ocp : extraPanels) {
			ocp.setColor(previewColor, previewColorName);
		}

		// The components tab is preferred when the colour is in its space; otherwise the RGB tab,
		// or the components tab when there is neither an RGB tab nor an extra panel.
		// With neither tab, the first extra panel is used, and iterator().next() throws
		// NoSuchElementException if there are no extra panels.
		IOnxColorChooserPanel defaultPanel = rgbPanel;
		if (enableCompsPanel) {
			if (previewColor.getColorSpace().equals(compCS)) {
				defaultPanel = componentsPanel;
			}
		}
		if (defaultPanel == null && extraPanels.isEmpty()) {
			defaultPanel = componentsPanel;
		}
		if (defaultPanel == null) {
			defaultPanel = extraPanels.iterator().next();
		}

		// For a ComponentsPanel this notifies its listeners, which updates the preview before the
		// tab is selected.
		defaultPanel.setColor(previewColor, previewColorName);

		tabsPanel.setSlectedTab(defaultPanel);
	}

	public OnxColor getColor() {
		return savedColor;
	}

	public String getColorName() {
		return savedColorName;
	}

	public ColorSpace getComponentsColorSpace() {
		return compCS;
	}

	public IOnxColorChooserPanel getPanel() {
		return tabsPanel.getSelectedTab();
	}

	// interface DialogListener
	@Override
	public void accept() {
		// The preview becomes the result; a null preview name is stored as the value from
		// Listener.A_B_C_D("").
		savedColor = previewColor;
		if (previewColorName == null) {
			previewColorName = Listener.A_B_C_D("");
		}
		savedColorName = previewColorName;

		if (rgbPanel != null && !doTest) {
			rgbPanel.saveColors();
		}

		if (componentsPanel != null && !doTest) {
			componentsPanel.saveColors();
		}

		if (!doTest) {
			for (IOnxColorChooserPanel ocp : extraPanels) {
				ocp.saveColors();
			}
		}

		acceptPressed = true;
		dispose();
	}

	@Override
	public void cancel() {
		acceptPressed = false;
		dispose();
	}

	@Override
	public void help() {
		//Nothing to do
	}

	public boolean acceptPressed() {
		return acceptPressed;
	}
	// end - interface DialogListener

	//Sets the color of the preview panel	
	private void updatePreviewPanelColor(OnxColor colr, String name) {
		// Null colors are ignored so the preview always holds a color; the name is stored even if
		// null.
		if (colr == null) {
			return;
		}
		previewColor = colr;
		previewColorName = name;

		if (previewPanel != null) {
			previewPanel.updatePreviewColor();
		}
	}

	public interface IOnxColorChooserPanel
	extends SavedColorsPanel.ISavedColorsProvider {

		public void saveColors();

		public void loadColors();

		public String getTitle();

		public String getTitleHint();

		public Component getPanel();

		public int getTitleMnemonic();

		public void setColor(OnxColor colr, String name);

		public OnxColor getColor();

		public String getColorName();

		public void addColorChangedListener(IResponse listener);

		public void removeColorChangedListener(IResponse listener);

	}

	// Panel showing a swatch of the preview color
	public class ColorPreviewPanel
	extends JPanel {

		private ColorSwatch solidSquare;

		public ColorPreviewPanel() {
			super();

			// The 45-pixel constructor keeps the default of no outline.
			solidSquare = new ColorSwatch(45);

			JPanel outerPanel = new JPanel();
			outerPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
			outerPanel.add(solidSquare);
			add(outerPanel);
		}

		//Uses White & Foreground color as fill color
		private class ColorSwatch
		extends JPanel {
			private int swatchSize;
			private int outlineSize;
			private boolean doOutline;

			public ColorSwatch(int swatchSize) {
				// Delegates to the outline constructor, which sets the 25-pixel default, then
				// replaces the size.
				this(false);

				this.swatchSize = swatchSize;
			}

			public ColorSwatch() {
				this(false);
			}

			public ColorSwatch(boolean doOutline) {
				super();
				setOpaque(false);

				this.doOutline = doOutline;

				swatchSize = 25;
				outlineSize = 5;
			}

			@Override
			public Dimension getPreferredSize() {
				return new Dimension(swatchSize, swatchSize);
			}

			public void setColor(Color colr) {
				// Only red, green and blue are copied, so the swatch is always painted opaque and
				// alpha is not shown.
				setForeground(new Color(colr.getRed(), colr.getGreen(), colr.getBlue()));
			}

			@Override
			public void paintComponent(Graphics g) {
				// With outline, the background forms a border outlineSize wide, e.g. size 25 and
				// outline 5 leave a 15-pixel square at offset 5.
				if (doOutline) {
					g.setColor(getBackground());
					g.fillRect(0, 0, swatchSize, swatchSize);

					g.setColor(getForeground());
					g.fillRect(outlineSize, outlineSize, swatchSize - outlineSize * 2,
							swatchSize - outlineSize * 2);
				}
				else {
					// The white fill lies under the foreground, which is opaque from setColor, so
					// the swatch shows the foreground color.
					g.setColor(Color.WHITE);
					g.fillRect(0, 0, swatchSize, swatchSize);

					g.setColor(getForeground());
					g.fillRect(0, 0, swatchSize, swatchSize);
				}
			}
		}

		private void updatePreviewColor() {
			OnxColor colr = previewColor;

			if (colorConverter != null) {
				float[] comps = colr.getColorComponents(null);
				short[] comps16 = new short[comps.length];
				for (int ci = 0; ci < comps.length; ci++) {
					// Components scale from 0..1 to 0..255 by truncation, e.g. 0.5 becomes 127.
					// The converter's output is divided by 255 back into fractions.
					comps16[ci] = (short) (comps[ci] * 0xFF);
				}
				comps16 = colorConverter.convert(comps16, colr.getColorSpace());
				comps = new float[comps16.length];
				for (int ci = 0; ci < comps16.length; ci++) {
					comps[ci] = (comps16[ci]) / (float) 0xFF;
				}

				// getAlpha is 0..255, so dividing gives the 0..1 alpha that OnxColor takes.
				float alpha = colr.getAlpha() / (float) 0xFF;

				ColorSpace outCS = colorConverter.getOutputColorSpace();

				solidSquare.setColor(new OnxColor(outCS, comps, alpha));
			}
			else {
				solidSquare.setColor(previewColor);
			}
		}
	}

	//Tabbed Panel for holding all the rgb (etc) panels
	private class TabsPanel
	extends JPanel
	implements ChangeListener {

		private JTabbedPane tabbedPane;
		/**
		 * Set while a tab is added so the selection change that adding can trigger does not update
		 * the preview.
		 */
		private AtomicBoolean updating;

		public TabsPanel(ColorSpace compCS, boolean showAlpha) {
			super(new BorderLayout());

			updating = new AtomicBoolean(false);

			setOpaque(true);

			tabbedPane = new JTabbedPane();
			add(tabbedPane, Listener.A_B_C_D("Giqqq"));
			tabbedPane.addChangeListener(this);

			JPanel pnl = ToolPanelUI.getStackedBorderPanel();
			if (previewPanel != null) {
				pnl.add(previewPanel, Listener.A_B_C_D("Demxbx"));
			}
			add(pnl, Listener.A_B_C_D("Marx"));
		}

		public void addPanel(IOnxColorChooserPanel ocp) {
			if (ocp == null) {
				return;
			}

			updating.set(true);

			tabbedPane.addTab(ocp.getTitle(), null,
					ocp.getPanel(), ocp.getTitleHint());
			tabbedPane.setMnemonicAt(tabbedPane.getTabCount() - 1, ocp.getTitleMnemonic());

			// Every change the panel reports replaces the preview color and name with the panel's
			// own.
			ocp.addColorChangedListener(new IResponse() {
				public void respond() {
					updatePreviewPanelColor(ocp.getColor(), ocp.getColorName());
				}
			});

			updating.set(false);
		}

		// Interface ChangeListener
		@Override
		public void stateChanged(ChangeEvent evt) {
			if (updating.get()) {
				return;
			}

			Component cmp = tabbedPane.getSelectedComponent();
			// Only tabs whose component is itself the chooser panel (getPanel returning the panel,
			// as ComponentsPanel does) are tracked. Other components leave the preview unchanged
			// here and make getSelectedTab return null.
			if (cmp == null || !(cmp instanceof IOnxColorChooserPanel)) {
				return;
			}
			IOnxColorChooserPanel ocp = (IOnxColorChooserPanel) cmp;
			updatePreviewPanelColor(ocp.getColor(), ocp.getColorName());
		}

		public void setSlectedTab(IOnxColorChooserPanel ocp) {
			if (ocp == null) {
				return;
			}
			// Selecting a different tab fires stateChanged, which shows that tab's color in the
			// preview.
			tabbedPane.setSelectedComponent(ocp.getPanel());
		}

		public IOnxColorChooserPanel getSelectedTab() {
			Component cmp = tabbedPane.getSelectedComponent();
			if (cmp == null || !(cmp instanceof IOnxColorChooserPanel)) {
				return null;
			}
			return (IOnxColorChooserPanel) cmp;
		}
	}

}
