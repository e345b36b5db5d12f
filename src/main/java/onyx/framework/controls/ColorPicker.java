/*
 * Builds a Swing panel for choosing a color. It has a saturation/brightness square, a vertical hue
 * strip, a swatch and optional spinner groups for RGB, CMYK and HSV. All parts share the outer
 * float array g_hsv, which holds hue, saturation and brightness in 0..1; the inner classes read it
 * when they paint or place their markers. Mouse presses and drags on the strip or the square fire
 * property events, and propertyChange handles them by rebuilding g_hsv from both selectors, then
 * refreshing the swatch and every spinner. g_hsv must be set before createUI runs, because the
 * selector constructors read it.
 */
package onyx.framework.controls;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import onyx.framework.utils.ImageUtil;

import unnamed.Listener;

/**
 * A Color Picker allowing the user to pick a color from a preselected
 * colorspace
 */
public class ColorPicker extends JPanel implements PropertyChangeListener,
		ChangeListener {
	/** Color-Space id */
	private static final int RGB_CS = 0;
	/** Color-Space id */
	private static final int CMYK_CS = 1;
	/** Color-Space id */
	private static final int HSV_CS = 2;
	/** Width of the hue selector arrows */
	private static final int SELECTOR_WIDTH = 10;
	/** Height of the hue selector arrows */
	private static final int SELECTOR_HEIGHT = 10;
	/** Default border thickness */
	private static final int BORDER_THICKNESS = 1;
	/** property change event name */
	private static final String GRADIENT_CHANGE = "gradient_change";
	/** property change event name */
	private static final String COLOR_CHANGE = "color_change";
	/** Default size of color selector */
	private static final int COLORRECT_SIZE = 250;
	/** Default width of hue selector */
	private static final int HUESELECTOR_WIDTH = 30;
	/** Space between the color selector and the hue selector */
	private static final int COLOR_HUE_SPACE = 10;

	/**
	 * Square whose marker x gives saturation and y gives brightness; it reports mouse changes to
	 * this panel through property change events.
	 */
	private ColorSelector colorSelector; // color selector

	/**
	 * Vertical hue strip; the color at its marker is the hue that ColorSelector.getColor combines
	 * with the square's position.
	 */
	private HueSelector hueSelector; // hue selector

	/**
	 * Swatch that paints whatever g_hsv holds at paint time.
	 */
	private ColorDisplay colorDisplay; // color display

	/** hue spinner */
	private JSpinner hSpinner;
	/** saturation spinner */
	private JSpinner sSpinner;
	/** value spinner */
	private JSpinner vSpinner;
	/** red spinner */
	private JSpinner rSpinner;
	/** green spinner */
	private JSpinner gSpinner;
	/** blue spinner */
	private JSpinner bSpinner;
	/** cyan spinner */
	private JSpinner cSpinner;
	/** magenta spinner */
	private JSpinner mSpinner;
	/** yellow spinner */
	private JSpinner ySpinner;
	/** black spinner */
	private JSpinner kSpinner;

	/** Color Space used to select colors */
	private int currentCS; // current color-space

	/** HSV values of the currently selected color */
	private float g_hsv[]; // currently selected hsv color

	/**
	 * Default constructor for ColorPicker which initializes slider to white
	 * using RGB color space.
	 */
	public ColorPicker() {
		// Starts at white with all three spinner groups shown, so the color space resolves to RGB
		// in the Color constructor.
		this(new Color(255, 255, 255), true, true, true);
	}

	/**
	 * Starts at white and passes the flags through, so the color space follows the first group
	 * shown.
	 */
	public ColorPicker(boolean showRgb, boolean showCmyk, boolean showHsv) {
		this(new Color(255, 255, 255), showRgb, showCmyk, showHsv);
	}

	/**
	 * ColorPicker constructor.
	 * @param r Red component of color
	 * @param g Green component of color
	 * @param b Blue component of color
	 */
	public ColorPicker(int r, int g, int b, boolean showRgb, boolean showCmyk,
			boolean showHsv) {
		// Components are wrapped in a Color, which throws IllegalArgumentException for values
		// outside 0..255.
		this(new Color(r, g, b), showRgb, showCmyk, showHsv);
	}

	/**
	 * ColorPicker constructor using the CMYK color space. The given
	 * alpha is not applied.
	 */
	public ColorPicker(int r, int g, int b, int alpha, boolean showRgb,
			boolean showCmyk, boolean showHsv) {
		// RGBtoHSB with a null array allocates a new {hue, saturation, brightness} array; for
		// example (255, 0, 0) gives {0, 1, 1}.
		g_hsv = Color.RGBtoHSB(r, g, b, null);
		// Fixed to CMYK whatever the flags say, unlike the Color constructor, which picks from the
		// flags.
		currentCS = CMYK_CS;
		createUI(showRgb, showCmyk, showHsv);
	}

	/**
	 * ColorPicker constructor with a given color in Hue, Saturation and
	 * Lightness values
	 * @param hue Hue of the initial color
	 * @param saturation Saturation of initial color
	 * @param lightness Lightness of initial color
	 */
	public ColorPicker(int hue, double saturation, double lightness,
			boolean showRgb, boolean showCmyk, boolean showHsv) {
		// Hue is given in degrees and scaled to the 0..1 fraction HSB uses (180 becomes 0.5).
		// Saturation and lightness are used directly as HSB saturation and brightness, so they are
		// expected in 0..1.
		g_hsv = new float[] { hue / 360.0f,
				(float) saturation, (float) lightness };
		currentCS = HSV_CS;
		createUI(showRgb, showCmyk, showHsv);
	}

	/**
	 * ColorPicker constructor with a given color.
	 * @param color Color
	 */

	public ColorPicker(Color color, boolean showRgb, boolean showCmyk,
			boolean showHsv) {
		// Only red, green and blue are converted; the color's alpha is dropped.
		g_hsv = Color.RGBtoHSB(color.getRed(), color.getGreen(), color
				.getBlue(), null);
		// The first shown group wins in the order RGB, CMYK, HSV; HSV is also the fallback when no
		// group is shown.
		if (showRgb) {
			currentCS = RGB_CS;
		} else {
			if (showCmyk) {
				currentCS = CMYK_CS;
			} else {
				currentCS = HSV_CS;
			}
		}
		// Runs after g_hsv is set because the selectors built here read it to place their markers.
		createUI(showRgb, showCmyk, showHsv);
	}

	/**
	 * Creates every component and nests the layout, then fills all spinners from g_hsv. Spinners
	 * are created even for hidden groups, so updateSpinners can always write all ten.
	 */
	private void createUI(boolean showRgb, boolean showCmyk, boolean showHsv) {

		// The RGB and CMYK spinners start at zero; updateSpinners at the end of this method
		// overwrites them.
		int r = 0;
		int g = 0;
		int b = 0;
		int c = 0;
		int m = 0;
		int y = 0;
		int k = 0;

		// The square's painting reads hueSelector through getBaseColor. That field is assigned a
		// few lines below; repaint only schedules painting, so it is set by the time painting
		// happens.
		colorSelector = new ColorSelector();
		colorSelector.setAlignmentX(Component.LEFT_ALIGNMENT);
		// Registers this panel so propertyChange receives the square's mouse events.
		colorSelector.addPropertyChangeListener(this);

		hueSelector = new HueSelector();
		hueSelector.setAlignmentY(Component.TOP_ALIGNMENT);
		hueSelector.addPropertyChangeListener(this);

		colorDisplay = new ColorDisplay();
		colorDisplay.setAlignmentX(Component.LEFT_ALIGNMENT);

		// Hue spinner range is 0..360 degrees; a hue of 0.5 starts it at 180.
		SpinnerNumberModel hModel = new SpinnerNumberModel((int) (g_hsv[0]
				* 360.0f), 0, 360, 1);
		hSpinner = new JSpinner(hModel);
		hSpinner.addChangeListener(this);
		// Saturation and value spinners use 0..100 percent; their starting values are replaced by
		// updateSpinners.
		SpinnerNumberModel sModel = new SpinnerNumberModel((int) (g_hsv[1]
				/ 255.0 * 100.0), 0, 100, 1);
		sSpinner = new JSpinner(sModel);
		sSpinner.addChangeListener(this);
		SpinnerNumberModel vModel = new SpinnerNumberModel((int) (g_hsv[2]
				/ 255.0), 0, 100, 1);
		vSpinner = new JSpinner(vModel);
		vSpinner.addChangeListener(this);

		// RGB spinners cover the 0..255 channel range.
		SpinnerNumberModel rModel = new SpinnerNumberModel(r, 0, 255, 1);
		rSpinner = new JSpinner(rModel);
		rSpinner.addChangeListener(this);
		SpinnerNumberModel gModel = new SpinnerNumberModel(g, 0, 255, 1);
		gSpinner = new JSpinner(gModel);
		gSpinner.addChangeListener(this);
		SpinnerNumberModel bModel = new SpinnerNumberModel(b, 0, 255, 1);
		bSpinner = new JSpinner(bModel);
		bSpinner.addChangeListener(this);

		// CMYK spinners are percentages, 0..100.
		SpinnerNumberModel cModel = new SpinnerNumberModel(c, 0, 100, 1);
		cSpinner = new JSpinner(cModel);
		cSpinner.addChangeListener(this);
		SpinnerNumberModel mModel = new SpinnerNumberModel(m, 0, 100, 1);
		mSpinner = new JSpinner(mModel);
		mSpinner.addChangeListener(this);
		SpinnerNumberModel yModel = new SpinnerNumberModel(y, 0, 100, 1);
		ySpinner = new JSpinner(yModel);
		ySpinner.addChangeListener(this);
		SpinnerNumberModel kModel = new SpinnerNumberModel(k, 0, 100, 1);
		kSpinner = new JSpinner(kModel);
		kSpinner.addChangeListener(this);

		// One-column grid with 5-pixel vertical gaps, one row per spinner.
		JPanel hsvPanel = new JPanel();
		hsvPanel.setLayout(new GridLayout(0, 1, 0, 5));
		hsvPanel.setBorder(BorderFactory.createEmptyBorder());
		hsvPanel.setOpaque(false);
		hsvPanel.setAlignmentY(Component.TOP_ALIGNMENT);
		// Each row pairs a spinner with a caption produced by Listener.A_B_C_D from a short
		// literal.
		hsvPanel.add(createSpinnerPanel(hSpinner, Listener.A_B_C_D("I<")));
		hsvPanel.add(createSpinnerPanel(sSpinner, Listener.A_B_C_D("T<")));
		hsvPanel.add(createSpinnerPanel(vSpinner, Listener.A_B_C_D("W<")));
		// The measured size is padded by 10 pixels wide and 20 high, then pinned as preferred,
		// minimum and maximum size so BoxLayout neither stretches nor shrinks the group.
		Dimension preferredSize = hsvPanel.getPreferredSize();
		preferredSize.height += 20;
		preferredSize.width += 10;
		hsvPanel.setPreferredSize(preferredSize);
		hsvPanel.setSize(preferredSize);
		hsvPanel.setMaximumSize(preferredSize);
		hsvPanel.setMinimumSize(preferredSize);

		JPanel rgbPanel = new JPanel();
		rgbPanel.setLayout(new GridLayout(0, 1, 0, 5));
		rgbPanel.setBorder(BorderFactory.createEmptyBorder());
		rgbPanel.setOpaque(false);
		rgbPanel.setAlignmentY(Component.TOP_ALIGNMENT);
		rgbPanel.add(createSpinnerPanel(rSpinner, Listener.A_B_C_D("S<")));
		rgbPanel.add(createSpinnerPanel(gSpinner, Listener.A_B_C_D("H<")));
		rgbPanel.add(createSpinnerPanel(bSpinner, Listener.A_B_C_D("C<")));
		// set size to previous
		rgbPanel.setPreferredSize(preferredSize);
		// The RGB group also has three rows, so it reuses the HSV group's pinned size.
		rgbPanel.setSize(preferredSize);
		rgbPanel.setMaximumSize(preferredSize);
		rgbPanel.setMinimumSize(preferredSize);

		JPanel cmykPanel = new JPanel();
		cmykPanel
				.setLayout(new GridLayout(0, 1, 0, 5));
		cmykPanel.setBorder(BorderFactory.createEmptyBorder());
		cmykPanel.setOpaque(false);
		cmykPanel.setAlignmentY(Component.TOP_ALIGNMENT);
		cmykPanel.add(createSpinnerPanel(cSpinner, Listener.A_B_C_D("D<")));
		cmykPanel.add(createSpinnerPanel(mSpinner, Listener.A_B_C_D("N<")));
		cmykPanel.add(createSpinnerPanel(ySpinner, Listener.A_B_C_D("Z<")));
		cmykPanel.add(createSpinnerPanel(kSpinner, Listener.A_B_C_D("L<")));
		// The CMYK group has four rows, so it is measured and padded on its own.
		preferredSize = cmykPanel.getPreferredSize();
		preferredSize.height += 20;
		preferredSize.width += 10;
		cmykPanel.setPreferredSize(preferredSize);
		cmykPanel.setSize(preferredSize);
		cmykPanel.setMaximumSize(preferredSize);
		cmykPanel.setMinimumSize(preferredSize);

		// Stacks the requested groups top to bottom in RGB, CMYK, HSV order, with 15-pixel struts
		// between them; the bottom glue takes any extra height.
		JPanel spinnerColumn = new JPanel();
		spinnerColumn.setLayout(new BoxLayout(spinnerColumn, BoxLayout.Y_AXIS));
		spinnerColumn.setBorder(BorderFactory.createEmptyBorder());
		spinnerColumn.setOpaque(false);
		spinnerColumn.setAlignmentY(Component.TOP_ALIGNMENT);
		spinnerColumn.add(Box.createVerticalStrut(5));
		if (showRgb) {
			spinnerColumn.add(rgbPanel);
			spinnerColumn.add(Box.createVerticalStrut(15));
		}
		if (showCmyk) {
			spinnerColumn.add(cmykPanel);
			spinnerColumn.add(Box.createVerticalStrut(15));
		}
		if (showHsv) {
			spinnerColumn.add(hsvPanel);
		}
		spinnerColumn.add(Box.createVerticalGlue());

		// The outer panel runs left to right: main panel, then the spinner column when any group
		// is shown, then glue, inside a 10-pixel empty border.
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10,
				10));
		setOpaque(false);

		// The 5-pixel strut lines the square up with the hue strip. The strip is 250 pixels high
		// and centered in its 260-pixel HueSelector, so it also starts 5 pixels down.
		JPanel selectorColumn = new JPanel();
		selectorColumn.setLayout(new BoxLayout(selectorColumn, BoxLayout.Y_AXIS));
		selectorColumn.setBorder(BorderFactory.createEmptyBorder());
		selectorColumn.setAlignmentX(Component.LEFT_ALIGNMENT);
		selectorColumn.setAlignmentY(Component.TOP_ALIGNMENT);
		selectorColumn.setOpaque(false);
		selectorColumn.add(Box.createVerticalStrut(5));
		selectorColumn.add(colorSelector);

		// Square, a COLOR_HUE_SPACE gap, then the hue selector, all top-aligned.
		JPanel selectorRow = new JPanel();
		selectorRow.setLayout(new BoxLayout(selectorRow, BoxLayout.X_AXIS));
		selectorRow.setBorder(BorderFactory.createEmptyBorder());
		selectorRow.setAlignmentX(Component.LEFT_ALIGNMENT);
		selectorRow.setAlignmentY(Component.TOP_ALIGNMENT);
		selectorRow.setOpaque(false);
		selectorRow.add(selectorColumn);
		selectorRow.add(Box.createHorizontalStrut(COLOR_HUE_SPACE));
		selectorRow.add(hueSelector);

		// Caption above the swatch, built from Listener.A_B_C_D.
		JLabel label = new JLabel(Listener.A_B_C_D("Teoghrdd)Kfhd\u00805"));
		label.setAlignmentX(Component.LEFT_ALIGNMENT);

		// Stacks the selector row, the caption and the swatch vertically, with glue absorbing
		// leftover height.
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		mainPanel.setBorder(BorderFactory.createEmptyBorder());
		mainPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		mainPanel.setAlignmentY(Component.TOP_ALIGNMENT);
		mainPanel.setOpaque(false);
		mainPanel.add(selectorRow);
		mainPanel.add(Box.createVerticalStrut(5));
		mainPanel.add(label);
		mainPanel.add(Box.createVerticalStrut(3));
		mainPanel.add(colorDisplay);
		mainPanel.add(Box.createVerticalGlue());

		add(mainPanel);

		// The spinner column and its 15-pixel gap are added only when at least one group was
		// requested.
		if (showRgb || showCmyk || showHsv) {
			add(Box.createHorizontalStrut(15));
			add(spinnerColumn);
		}
		add(Box.createHorizontalGlue());

		// Replaces the placeholder spinner values with ones derived from g_hsv.
		updateSpinners();
	}

	/**
	 * Derives all ten spinner values from g_hsv by converting it to RGB first. Each setValue
	 * notifies stateChanged, whose body is empty, so these writes do not loop back into g_hsv.
	 */
	private void updateSpinners() {
		int rgb = Color.HSBtoRGB(g_hsv[0], g_hsv[1], g_hsv[2]);
		Color c_rgb = new Color(rgb);

		// Hue is truncated to whole degrees, while saturation and value are rounded to percent;
		// for example, a hue of 0.999 shows 359.
		hSpinner.setValue(new Integer((int) (g_hsv[0] * 360.0f)));
		sSpinner.setValue(new Integer(Math.round(g_hsv[1] * 100.0f)));
		vSpinner.setValue(new Integer(Math.round(g_hsv[2] * 100.0f)));

		rSpinner.setValue(new Integer(c_rgb.getRed()));
		gSpinner.setValue(new Integer(c_rgb.getGreen()));
		bSpinner.setValue(new Integer(c_rgb.getBlue()));

		// CMYK is taken from the largest channel: K = 1 - max/255, and each of C, M and Y is (max
		// - channel)/max. For (255, 128, 0): C = 0, M = 127/255 ≈ 50%, Y = 100%, K = 0. For black,
		// max is 0, so C, M and Y are forced to 0 instead of dividing by zero, and K is 100%.
		int max = Math.max(c_rgb.getRed(), Math.max(c_rgb.getGreen(), c_rgb.getBlue()));
		float cyan = max == 0 ? 0.0f : (max - c_rgb.getRed()) / (float) max;
		float magenta = max == 0 ? 0.0f : (max - c_rgb.getGreen()) / (float) max;
		float yellow = max == 0 ? 0.0f : (max - c_rgb.getBlue()) / (float) max;
		float black = 1.0f - max / 255.0f;
		cSpinner.setValue(new Integer(Math.round(cyan * 100.0f)));
		mSpinner.setValue(new Integer(Math.round(magenta * 100.0f)));
		ySpinner.setValue(new Integer(Math.round(yellow * 100.0f)));
		kSpinner.setValue(new Integer(Math.round(black * 100.0f)));
	}

	/**
	 * Fully saturated, full-brightness color at the hue strip's marker; its hue is the only part
	 * that later steps keep.
	 */
	private Color getBaseColor() {
		return hueSelector.getColor();
	}

	/**
	 * Creates a panel with a Spinner and integral Jlabel to be added to the proper
	 * frame.
	 * @param spinner Spinner placed next to the label.
	 * @param label Label to describe spinner field.
	 */
	private JPanel createSpinnerPanel(JSpinner spinner, String label) {

		// Builds one row: fixed-width caption, 5-pixel strut, spinner.
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder());
		panel.setOpaque(false);

		// make all labels the same size.
		Dimension preferredSize = new JLabel(Listener.A_B_C_D("N\"")).getPreferredSize();

		// Every caption is pinned to the size of the reference label measured above, so all
		// spinners start at the same x.
		JLabel jlabel = new JLabel(label);
		jlabel.setSize(preferredSize);
		jlabel.setPreferredSize(preferredSize);
		jlabel.setMaximumSize(preferredSize);
		jlabel.setMinimumSize(preferredSize);

		panel.add(jlabel);
		panel.add(Box.createHorizontalStrut(5));
		panel.add(spinner);

		return panel;
	}

	public void stateChanged(ChangeEvent e) {
	}

	/**
	 * The first property name is the one HueSelector fires, and the second the one ColorSelector
	 * fires. Both branches rebuild g_hsv from the square and refresh the swatch and spinners. Only
	 * the hue branch also clears the square's cached gradient, since only a hue change alters it.
	 */
	public void propertyChange(PropertyChangeEvent pce) {
		if (pce.getPropertyName().equals(Listener.A_B_C_D("htdhnaitXkckckl"))) {
			// getColor merges the strip's current hue with the square's marker position into a new
			// array that replaces the shared one.
			g_hsv = colorSelector.getColor();
			// Drops the square's cached image so its next paint redraws the gradient for the new
			// hue.
			colorSelector.updateColor();
			colorDisplay.updateColor();
			updateSpinners();

		} else {
			// A move on the square leaves the hue unchanged, so the cached gradient is kept.
			if (pce.getPropertyName().equals(Listener.A_B_C_D("doomw[fpjhno"))) {
				g_hsv = colorSelector.getColor();
				colorDisplay.updateColor();
				updateSpinners();
			}
		}
	}

	/**
	 * Shows the picker alone in a packed frame with all three groups.
	 */
	public static void main( String [] args )
	{
		JFrame jframe = new JFrame(  );
		ColorPicker cp = new ColorPicker( true, true, true );
		jframe.getContentPane(  ).add( cp );
		jframe.pack(  );
		jframe.setVisible( true );
	}
	
	
	
	
	/**
	 * ColorDisplay shows the currently selected color
	 */
	private class ColorDisplay extends JPanel {
		/** border thickness == fg thickness*/
		private static final int BORDER_THICKNESS = 1; // border thickness

		/**
		 * Fixed 300×50 swatch with a 1-pixel black border.
		 */
		public ColorDisplay() {
			Dimension dimension = new Dimension(300, 50);
			setSize(dimension);
			setPreferredSize(dimension);
			setMaximumSize(dimension);
			setMinimumSize(dimension);
			setBorder(BorderFactory.createLineBorder(Color.BLACK, BORDER_THICKNESS));
			setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		}

		/**
		 * Only repaints; the color itself is read from g_hsv inside paint.
		 */
		public void updateColor() {
			repaint();
		}

		/**
		 * Paints the border, then fills the area inside it with the g_hsv color; at 300×50 the
		 * fill is 298×48.
		 */
		public void paint(Graphics g) {
			super.paintBorder(g);
			Graphics2D G2D = (Graphics2D) g;

			Insets border = new Insets(BORDER_THICKNESS, BORDER_THICKNESS,
					BORDER_THICKNESS, BORDER_THICKNESS);
			int width = getWidth() - (border.left + border.right);
			int height = getHeight() - (border.right + border.bottom);

			int rgb = Color.HSBtoRGB(g_hsv[0], g_hsv[1], g_hsv[2]);
			G2D.setColor(new Color(rgb));
			G2D.fillRect(
				border.left,
				border.top, width, height);
		}
	}

	/**
	 * HueSelector lets the user pick the hue from a vertical gradient.
	 */
	private class HueSelector extends JPanel implements MouseListener,
			MouseMotionListener {
		/** gradient is the component that changes colors */
		private ColorGradient gradientPanel;
		/** position of the hue selector */
		private int position;

		/**
		 * Fixed 50×260 panel that keeps the strip centered between glue and handles its own mouse
		 * input.
		 */
		public HueSelector() {

			Dimension dimension = new Dimension(50, 260);
			setSize(dimension);
			setPreferredSize(dimension);
			setMaximumSize(dimension);
			setMinimumSize(dimension);

			setBorder(BorderFactory.createEmptyBorder());
			setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

			addMouseListener(this);
			addMouseMotionListener(this);

			gradientPanel = new ColorGradient();

			add(Box.createHorizontalGlue());
			add(gradientPanel);
			add(Box.createHorizontalGlue());

			// This works in the constructor because ColorGradient sets its size when it is built:
			// with an inner height of 248, a hue of 0.5 gives position 124.
			updateColor();
		}

		/**
		 * Marker offset in pixels from the top of the strip's inner area.
		 */
		public int getPosition() {
			return position;
		}

		/**
		 * Moves the marker to match g_hsv[0], scaling the fraction by the strip's inner height.
		 */
		public void updateColor() {
			float h = g_hsv[0];
			position = (int) (h * (float) (gradientPanel.getHeight() - (gradientPanel
					.getInsets().top + gradientPanel.getInsets().bottom)));
			repaint();
		}

		/**
		 * Returns the fully saturated color at the marker row.
		 */
		public Color getColor() {
			return gradientPanel.getColor(position);
		}

		/**
		 * Draws two outline triangles that point at the marker row from either side of the strip.
		 */
		public void paintComponent(Graphics g) {
			Graphics2D G2D = (Graphics2D) g;
			super.paintComponent(g);
			G2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);

			G2D.setColor(Color.BLACK);

			// Each triangle spans arrowY to arrowY+10 with its tip at arrowY+5. That is
			// position+6, which matches the strip's row at position, since the strip sits 5 pixels
			// down and has a 1-pixel border.
			int arrowY = position + gradientPanel.getInsets().top;

			// left side
			Polygon points = new Polygon();
			// Left triangle runs from x = 0 to its tip at x = 10, the strip's first column when
			// the 30-pixel strip is centered in 50 pixels.
			points.addPoint(0, arrowY);
			points.addPoint(SELECTOR_WIDTH, 5 + arrowY);
			points.addPoint(0, SELECTOR_HEIGHT + arrowY);
			G2D.drawPolygon(points);

			// right side
			points = new Polygon();
			// Right triangle: with a strip width of 30, its base is at x = 49 and its tip at x =
			// 39, the strip's last column.
			points.addPoint(20 + gradientPanel.getWidth() - 1,
					arrowY);
			points.addPoint(gradientPanel.getWidth() - 1
					+ SELECTOR_WIDTH, 5 + arrowY);
			points.addPoint(20 + gradientPanel.getWidth()
					- 1, SELECTOR_HEIGHT + arrowY);
			G2D.drawPolygon(points);
		}

		/**
		 * Converts the mouse y into a strip row clamped to 0..innerHeight-1; with an inner height
		 * of 248, y = -3 gives 0 and y = 300 gives 247.
		 */
		public int getPosition(MouseEvent me) {
			int y = (int) (me.getPoint().getY() - gradientPanel.getLocation()
					.getY());
			if (y < 0) {
				y = 0;
			}
			if (y > ((gradientPanel.getHeight() - (gradientPanel.getInsets().top + gradientPanel
					.getInsets().bottom)) - 1)) {
				y = (gradientPanel.getHeight() - (gradientPanel.getInsets().top + gradientPanel
						.getInsets().bottom)) - 1;
			}

			return y;
		}

		public void mouseClicked(MouseEvent me) {
		}

		/**
		 * Both old and new values are null, so PropertyChangeSupport delivers the event on every
		 * press; equal non-null values would be suppressed.
		 */
		public void mousePressed(MouseEvent me) {
			position = getPosition(me);
			firePropertyChange(Listener.A_B_C_D("htdhnaitXkckckl"), null, null);
			repaint();
		}

		public void mouseReleased(MouseEvent me) {
		}

		public void mouseEntered(MouseEvent me) {
		}

		public void mouseExited(MouseEvent me) {
		}

		/**
		 * Dragging updates the hue continuously, the same way a press does.
		 */
		public void mouseDragged(MouseEvent me) {
			position = getPosition(me);
			firePropertyChange(Listener.A_B_C_D("htdhnaitXkckckl"), null, null);
			repaint();
		}

		public void mouseMoved(MouseEvent me) {
		}

		/**
		 * color gradient shows all hues at full saturation and brightness
		 */
		private class ColorGradient extends JPanel {
			/** border thickness == fg thickness*/
			private static final int BORDER_THICKNESS = 1;
			private BufferedImage bufImage;

			/**
			 * Fixed 30×250 strip with a 1-pixel border, centered vertically in HueSelector.
			 */
			public ColorGradient() {
				Dimension dimension = new Dimension(HUESELECTOR_WIDTH, COLORRECT_SIZE);
				setSize(dimension);
				setPreferredSize(dimension);
				setMaximumSize(dimension);
				setMinimumSize(dimension);
				setBorder(BorderFactory.createLineBorder(Color.BLACK,
						BORDER_THICKNESS));
				setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
				setAlignmentY(Component.CENTER_ALIGNMENT);
			}

			/**
			 * Maps a row to hue y/innerHeight at full saturation and brightness; with an inner
			 * height of 248, row 124 gives hue 0.5.
			 */
			public Color getColor(int y) {
				Insets border = new Insets(BORDER_THICKNESS, BORDER_THICKNESS,
						BORDER_THICKNESS, BORDER_THICKNESS);
				int rgb = Color.HSBtoRGB(((float) y)
						/ (getHeight() -
						(border.top + border.bottom)), 1.0f, 1.0f);
				return new Color(rgb);
			}

			/**
			 * Paints the cached hue image inside the border, then draws the border over it.
			 */
			public void paint(Graphics g) {
				Graphics2D G2D = (Graphics2D) g;
				Insets border = new Insets(BORDER_THICKNESS, BORDER_THICKNESS,
						BORDER_THICKNESS, BORDER_THICKNESS);
				int width = getWidth() - (border.left + border.right);
				int height = getHeight() - (border.top + border.bottom);

				// The image is built once, on first paint, at the size the strip has then, and
				// kept after that.
				if (bufImage == null) {
					// Image sized to the area inside the border.
					bufImage = ImageUtil
							.createOnscreenImage(width, height, 1);

					Graphics2D G2D_buf = bufImage.createGraphics();

					float hue = 0.0f;
					float sat = 1.0f;
					float brightness = 1.0f;

					// Row i gets hue i/height, so the strip runs through the whole hue circle from
					// top to bottom.
					for (int i = 0; i < height; i++) {
						int rgb = Color.HSBtoRGB(((float) i)
								/ height, sat, brightness);
						G2D_buf.setColor(new Color(rgb));
						G2D_buf.drawLine(0,
								i, width, i);
					}
				}
				G2D.drawImage(bufImage, border.left, border.top, this);

				// The border is painted last so the image cannot cover it.
				super.paintBorder(g);
			}
		}
	}

	/**
	 * Main ColorPicker frame. Behavior for Color Picker when selecting colors in
	 * the Colorpicker frame.
	 */
	private class ColorSelector extends JPanel implements MouseListener,
			MouseMotionListener {

		/** on screen position of selector */
		private Point position;

		/** size of onscreen position selector */
		private static final int PICKER_RADIUS = 6;
		
		/** buffered image used to draw the selector */
		private BufferedImage bufImage;

		/**
		 * The Colorpickerframe is where the user may adjust the color components of the
		 * currently selected color.
		 */

		public ColorSelector() {
			// 250×250 square with a 1-pixel border, so its inner area is 248×248.
			Dimension dimension = new Dimension(COLORRECT_SIZE, COLORRECT_SIZE);
			setSize(dimension);
			setPreferredSize(dimension);
			setMaximumSize(dimension);
			setMinimumSize(dimension);

			setBorder(BorderFactory.createLineBorder(Color.BLACK,
					BORDER_THICKNESS));
			setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			setAlignmentY(Component.CENTER_ALIGNMENT);

			addMouseListener(this);
			addMouseMotionListener(this);
			// The point must exist before updatePosition writes into it.
			position = new Point();
			updateColor();
			updatePosition();
		}

		/**
		 * Places the marker from g_hsv: saturation scales x and brightness is inverted on y. For s
		 * = 0.5 and br = 0.25 on 248 pixels, x = 124 and y = 248 - 62 = 186.
		 */
		public void updatePosition() {

			Insets border = new Insets(BORDER_THICKNESS, BORDER_THICKNESS,
					BORDER_THICKNESS, BORDER_THICKNESS);
			int width = getWidth() - (border.left + border.right);
			int height = getHeight() - (border.top + border.bottom);

			float s = g_hsv[1];
			float br = g_hsv[2];

			position.x = (int) (width * s);
			position.y = height - (int) (height * br);

			repaint();
		}

		// called when the hue is updated
		public void updateColor() {
			// Clears the cached gradient so paint rebuilds it with the current hue.
			bufImage = null;
			repaint();
		}

		/**
		 * Takes the hue from the strip's base color through an RGB-to-HSB round trip, then
		 * replaces saturation and brightness with the marker's fractions. For x = 124 and y = 186
		 * on 248 pixels, that gives s = 0.5 and br = 0.25. The returned array is new; the local
		 * name shadows the shared field.
		 */
		public float[] getColor() {
			Insets border = new Insets(BORDER_THICKNESS, BORDER_THICKNESS,
					BORDER_THICKNESS, BORDER_THICKNESS);
			int width = getWidth() - (border.left + border.right);
			int height = getHeight() - (border.top + border.bottom);

			Color baseColor = getBaseColor();

			float[] g_hsv = Color.RGBtoHSB(baseColor.getRed(), baseColor
					.getGreen(), baseColor.getBlue(), null);
			float s = ((float) position.x) / ((float) width);
			float br = 1.0f - ((float) position.y / height);

			// push the data into g_hsv
			g_hsv[1] = s;
			g_hsv[2] = br;

			return g_hsv;
		}

		/**
		 * Converts the mouse point to inner coordinates clamped to 0..innerWidth and
		 * 0..innerHeight inclusive; with a 1-pixel inset, x = 0 gives 0 and x = 260 gives 248.
		 */
		private Point getPosition(MouseEvent me) {
			Point position = new Point(0, 0);

			position.x = me.getX() - getInsets().left;
			if (position.x < 0) {
				position.x = 0;
			}
			if (position.x > (getWidth() - (getInsets().left + getInsets().right))) {
				position.x = getWidth()
						- (getInsets().left + getInsets().right);
			}

			position.y = me.getY() - getInsets().top;
			if (position.y < 0) {
				position.y = 0;
			}
			if (position.y > (getHeight() - (getInsets().top + getInsets().bottom))) {
				position.y = getHeight()
						- (getInsets().top + getInsets().bottom);
			}

			return position;
		}

		/**
		 * Rebuilds the cached gradient when updateColor has cleared it, draws it, then draws the
		 * marker circle and the border.
		 */
		public void paint(Graphics g) {

			Graphics2D G2D = (Graphics2D) g;

			Insets border = new Insets(BORDER_THICKNESS, BORDER_THICKNESS,
					BORDER_THICKNESS, BORDER_THICKNESS);
			int width = getWidth() - (border.left + border.right);
			int height = getHeight() - (border.top + border.bottom);

			// Paint color selection rectangle
			if (bufImage == null) {

				bufImage = ImageUtil
						.createOnscreenImage(width, height, 1);

				Graphics2D G2D_buf = bufImage.createGraphics();
				Color baseColor = getBaseColor();
				float[] g_hsv = Color.RGBtoHSB(baseColor.getRed(), baseColor
						.getGreen(), baseColor.getBlue(), null);

				// Each row blends left to right from a gray that darkens with depth to the base
				// hue at reduced brightness. At row 124 of 248, percent1 is 0.5, so the row runs
				// from gray 127 to the hue at half brightness.
				for (int i = 0; i < height; i++) {
					float percent1 = 1.0f - ((float) i) / height;
					int gray = (int) (255.0f * percent1);
					Color grayc = new Color(gray, gray, gray);

					int rgb = Color.HSBtoRGB(g_hsv[0], g_hsv[1], g_hsv[2]
							* percent1);
					Color clearc = new Color(rgb);

					G2D_buf.setPaint(new GradientPaint(0.0f, i, grayc, width, i,
							clearc));
					G2D_buf.drawLine(0,
							i, width, i);
				}
			} // if bufImage == null

			// The cached image is drawn inside the border.
			G2D.drawImage(bufImage, border.left, border.top, this);

			// Paint picker circle
			G2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);

			// Picks the marker's outline color for contrast against the selected color: black over
			// light colors, white otherwise. (200, 200, 50) gets black; (50, 50, 200) fails every
			// test and gets white.
			int rgb = Color.HSBtoRGB(g_hsv[0], g_hsv[1], g_hsv[2]);
			Color displayedColor = new Color(rgb);

			int r = displayedColor.getRed();
			int gr = displayedColor.getGreen();
			int b = displayedColor.getBlue();
			if (r > 160 && gr > 160)
				G2D.setColor(Color.BLACK);
			else if (gr > 180 && b > 180)
				G2D.setColor(Color.BLACK);
			else if (r > 160 && b > 160)
				G2D.setColor(Color.BLACK);
			else
				// slightly darker blue
			if (r >= 100 && gr >= 100 && b >= 150)
					G2D.setColor(Color.BLACK);
				else
					G2D.setColor(Color.WHITE);

			// 12-pixel circle centered on the marker position.
			G2D.drawOval(position.x - PICKER_RADIUS, position.y
					- PICKER_RADIUS, PICKER_RADIUS * 2, PICKER_RADIUS * 2);

			// Border drawn last so the gradient and marker stay inside it.
			super.paintBorder(g);
		}

		/** Mouse events */
		public void mouseClicked(MouseEvent me) {
		}

		/**
		 * Moves the marker and fires the square's event; propertyChange then reads the new
		 * position through getColor.
		 */
		public void mousePressed(MouseEvent me) {
			position = getPosition(me);
			firePropertyChange(Listener.A_B_C_D("doomw[fpjhno"), null, null);
			repaint();
		}

		public void mouseReleased(MouseEvent me) {
		}

		public void mouseEntered(MouseEvent me) {
		}

		public void mouseExited(MouseEvent me) {
		}

		/**
		 * Dragging updates saturation and brightness continuously, the same way a press does.
		 */
		public void mouseDragged(MouseEvent me) {
			position = getPosition(me);
			firePropertyChange(Listener.A_B_C_D("doomw[fpjhno"), null, null);
			repaint();
		}

		public void mouseMoved(MouseEvent me) {
		}
	}
}
