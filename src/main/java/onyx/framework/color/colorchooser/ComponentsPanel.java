/*
 * Edits one color through a row per color-space component, each row a 0–100 slider paired with a
 * percent spinner, plus an optional alpha row. The current color is kept by the superclass through
 * setSelectedColor and getColor. Every edit writes a new OnxColor there and then calls each
 * registered IResponse. Edits can come from setColor, from a location pick, or from a row's change
 * event. Rows refresh through updateControls, and each row's updating flag keeps those
 * programmatic refreshes from being handled again as user edits.
 */
package onyx.framework.color.colorchooser;

import java.awt.Component;
import java.awt.Point;
import java.awt.color.ColorSpace;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import onyx.framework.activeobject.IResponse;
import onyx.framework.color.colorspace.OnxColor;
import onyx.framework.controls.spinners.PercentEdit;
import onyx.framework.ui.ToolPanelUI;

import unnamed.Listener;

public class ComponentsPanel extends SavedColorsProviderPanel
implements OnxColorChooser.IOnxColorChooserPanel {

	private String title;
	private int keyEventCode;
	private AlphaPanel alphaPanel;
	private boolean alphaEnabled;
	/**
	 * One row per component index, in index order; refreshed together after any change that does
	 * not come from a single row.
	 */
	private ArrayList<ColorComponent> components;
	private ColorSpace colorSpace;
	/**
	 * Synchronized because listeners may be added or removed from any thread; notification
	 * iterates over a snapshot array, not this collection.
	 */
	private Collection<IResponse> colorChangedListeners;

	public ComponentsPanel(ColorSpace colorSpace, boolean enableAlpha) {
		super();

		ToolPanelUI.setStackedBorderPanel(this);

		setOpaque(true);

		// A null color space falls back to sRGB, so the rest of the class can assume a non-null
		// space.
		if (colorSpace == null) {
			this.colorSpace = ColorSpace.getInstance(ColorSpace.CS_sRGB);
		}
		else {
			this.colorSpace = colorSpace;
		}

		alphaEnabled = enableAlpha;
		alphaPanel = null;
		if (alphaEnabled) {
			alphaPanel = new AlphaPanel();
			add(alphaPanel, Listener.A_B_C_D("Ooqxm"));
		}

		// The starting color has all components zero and full alpha. The rows built below read it
		// through getColor in their constructors.
		setSelectedColor(new OnxColor(
				this.colorSpace, new float[this.colorSpace.getNumComponents()], 1.0f), null);

		colorChangedListeners = Collections.synchronizedCollection(new LinkedList<IResponse>());

		keyEventCode = -1;
		title = Listener.A_B_C_D("");
		components = new ArrayList<>();

		// sRGB gets three fixed rows for indices 0–2 and mnemonic R. Any other space gets one row
		// per component and mnemonic C. Its title is the components' names joined, e.g. names "L",
		// "a", "b" give "Lab".
		if (this.colorSpace.isCS_sRGB()) {
			keyEventCode = KeyEvent.VK_R;
			title = Listener.A_B_C_D("SGA");

			ColorComponent cc;

			cc = new ColorComponent(0, Listener.A_B_C_D("S"));
			components.add(cc);
			add(cc, Listener.A_B_C_D("Ooqxm"));

			cc = new ColorComponent(1, Listener.A_B_C_D("H"));
			components.add(cc);
			add(cc, Listener.A_B_C_D("Ooqxm"));

			cc = new ColorComponent(2, Listener.A_B_C_D("C"));
			components.add(cc);
			add(cc, Listener.A_B_C_D("Ooqxm"));
		}
		else {
			// Use the components from the colorspace
			keyEventCode = KeyEvent.VK_C;

			for (int ci = 0; ci < this.colorSpace.getNumComponents(); ci++) {
				String compName = this.colorSpace.getName(ci);
				title = title.concat(compName);
				ColorComponent cc = new ColorComponent(ci, compName);
				components.add(cc);
				add(cc, Listener.A_B_C_D("Ooqxm"));
			}
		}
	}

	@Override
	public void saveColors() {
		super.saveColors(getTitle(), false);
	}

	@Override
	public void loadColors() {
		super.loadColors(getTitle(), colorSpace, false);
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getTitleHint() {
		return ColorHelper.getString(Listener.A_B_C_D("doomwgoih{pzTfhbe!")) + Listener
				.A_B_C_D("!") + title
				+ Listener.A_B_C_D("!") + ColorHelper.getString(Listener.A_B_C_D("doomwgoih{pzTfhbe$"));
	}

	@Override
	public Component getPanel() {
		return this;
	}

	@Override
	public int getTitleMnemonic() {
		return keyEventCode;
	}

	// interface IOnxColorChooserPanel
	@Override
	public void setColor(OnxColor color, String name) {
		// Setting the same color and name again returns before any refresh, so listeners are not
		// called for a no-op.
		if (getColor() != null && getColor().equals(color) && getColorName().equals(name)) {
			return;
		}

		// The current alpha is read first because a converted color takes this alpha, not the
		// incoming color's, and because the alpha row is refreshed only if alpha ends up
		// different.
		float alphaPercent = getAlphaPercent();

		OnxColor colr;
		if (colorSpace.equals(color.getColorSpace())) {
			colr = color;
		}
		else {
			// Colors from another space are converted into this panel's space so that each row's
			// index refers to a component of colorSpace.
			colr = new OnxColor(colorSpace, color.getColorComponents(colorSpace, null), alphaPercent);
		}

		setSelectedColor(colr, null);

		if (alphaEnabled && alphaPercent != getAlphaPercent()) {
			alphaPanel.updateControls();
		}

		for (ColorComponent cc : components) {
			cc.updateControls();
		}

		notifyColorChangedListeners();
	}

	@Override
	public void addColorChangedListener(IResponse listener) {
		if (listener == null) {
			return;
		}

		// Null and duplicate listeners are ignored, so each listener is called at most once per
		// change.
		if (!colorChangedListeners.contains(listener)) {
			colorChangedListeners.add(listener);
		}
	}

	@Override
	public void removeColorChangedListener(IResponse listener) {
		if (listener == null) {
			return;
		}

		// Removing a listener that was never added is a no-op.
		if (colorChangedListeners.contains(listener)) {
			colorChangedListeners.remove(listener);
		}
	}

	private void notifyColorChangedListeners() {
		IResponse[] listeners;

		// Iterating over a copied array lets a listener add or remove listeners from inside
		// respond() without disturbing this loop.
		listeners = colorChangedListeners.toArray(new IResponse[0]);

		for (IResponse l : listeners) {
			l.respond();
		}
	}

	@Override
	public OnxColor getColor() {
		OnxColor colr = super.getColor();

		// When the superclass has no color yet, one with zero components and full alpha is stored,
		// so later calls return that same color.
		if (colr == null) {
			colr = new OnxColor(colorSpace, new float[colorSpace.getNumComponents()], 1.0f);
			setSelectedColor(colr, null);
		}

		return colr;
	}

	//Overrides
	@Override
	public void setSelectedLocation(Point pt) {
		// The location pick changes the color in the superclass; every row is then refreshed from
		// it before listeners hear of the change.
		super.setSelectedLocation(pt);

		if (alphaEnabled) {
			alphaPanel.updateControls();
		}

		for (ColorComponent cc : components) {
			cc.updateControls();
		}

		notifyColorChangedListeners();
	}

	/**
	 * Called only from a row's change handler, so the other rows are not refreshed here. The
	 * calling row has already updated its own controls.
	 */
	private void setComponentPercent(int ci, float percent) {
		float pct = percent;
		// Clamps into 0..1, e.g. 1.3 becomes 1.0 and -0.2 becomes 0.0.
		if (pct < 0) {
			pct = 0.0f;
		}
		else if (pct > 1.0f) {
			pct = 1.0f;
		}

		OnxColor onxClr = getColor();

		float[] comps = onxClr.getColorComponents(null);

		// An unchanged component value returns without notifying. This stops repeated events
		// carrying the same value from reaching listeners.
		if (comps[ci] == pct) {
			return;
		}
		comps[ci] = pct;

		// A fresh color is built from a copy of the components, keeping the space and the current
		// alpha.
		setSelectedColor(new OnxColor(
				onxClr.getColorSpace(), comps, getAlphaPercent()), null);

		notifyColorChangedListeners();
	}

	/**
	 * Slider and spinner for one component at index; both edit the same fraction.
	 */
	private class ColorComponent
	extends JPanel
	implements ChangeListener {

		private int index;
		private JSlider slider;
		private PercentEdit edit;
		/**
		 * True while the row sets its own controls, so the resulting ChangeEvents are ignored.
		 */
		private AtomicBoolean updating;

		public ColorComponent(int index, String compName) {
			super();

			updating = new AtomicBoolean(false);
			// Held true through construction so that events from creating and filling the controls
			// are ignored.
			updating.set(true);

			this.index = index;

			JLabel lbl = ToolPanelUI.getLabel(compName);

			//Slider
			int min = 0;
			int max = 100;
			slider = ToolPanelUI.getSliderHorizontal(min, max, 0,
					ToolPanelUI.getLabel(Listener.A_B_C_D("1")),
					ToolPanelUI.getLabel(Listener.A_B_C_D("223'")), null);
			slider.addChangeListener(this);

			//Edit
			edit = new PercentEdit();
			edit.setPrecision(0);
			edit.setColumns(4);
			edit.setMinimum(0.0);
			edit.setMaximum(1.0);
			ToolPanelUI.sizeSpinner(edit, edit.getPreferredSize().width);
			edit.addChangeListener(this);

			updateControls();

			ToolPanelUI.setStackedBorderPanel(this);

			add(ToolPanelUI.getGluePanel(lbl,
					ToolPanelUI.getGlueLeftPanel(
							slider, edit)), Listener.A_B_C_D("Ooqxm"));

			updating.set(false);
		}

		private void updateControls() {
			// Restoring the previous value rather than clearing it keeps the flag set when this
			// runs inside an event the row is already handling.
			boolean wasUpdating = updating.getAndSet(true);
			double compPct =
					ColorHelper.getComponentPercent(getColor(), index);
			slider.setValue(formatPercent(compPct));
			edit.setValue(compPct);
			updating.set(wasUpdating);
		}

		/**
		 * Rounds to the nearest whole percent using the default locale's number format, e.g. 0.456
		 * gives "46", parsed as 46.
		 */
		private int formatPercent(double pct) {
			NumberFormat nf = NumberFormat.getNumberInstance();
			nf.setMaximumFractionDigits(0);
			return Integer.parseInt(nf.format(pct * 100.0));
		}

		// interface ChangeListener
		@Override
		public void stateChanged(ChangeEvent evt) {
			if (updating.get()) {
				return;
			}

			updating.set(true);

			// Slider events fire on every step of a drag and each one is applied; a slider value
			// of 37 becomes 0.37.
			if (evt.getSource() == slider) {
				double pct = slider.getValue() / 100.0;
				edit.setValue(pct);
				setComponentPercent(index, (float) pct);
			}
			else if (evt.getSource().equals(edit)) {
				double pct = edit.getPercentValue();
				// Spinner to slider truncates, e.g. 0.459 moves the slider to 45, while the
				// spinner keeps 0.459 as the component value.
				slider.setValue((int) (pct * 100.0));
				setComponentPercent(index, (float) pct);
			}

			updating.set(false);
		}

	}

	/**
	 * Alpha row; it writes only the color's alpha and keeps the components.
	 */
	private class AlphaPanel
	extends JPanel
	implements ChangeListener {

		private JSlider alphaSlider;
		private PercentEdit alphaEdit;
		private AtomicBoolean updating;

		public AlphaPanel() {
			super();

			updating = new AtomicBoolean(false);
			updating.set(true);

			//Slider
			int min = 0;
			int max = 100;
			alphaSlider = ToolPanelUI.getSliderHorizontal(min, max, 0,
					ToolPanelUI.getLabel(Listener.A_B_C_D("Utdnxvhvnh\u007f")),
					ToolPanelUI.getLabel(Listener.A_B_C_D("Prdsra")), null);
			alphaSlider.addChangeListener(this);

			//Edit
			alphaEdit = new PercentEdit();
			alphaEdit.setPrecision(0);
			alphaEdit.setColumns(4);
			alphaEdit.setMinimum(0.0);
			alphaEdit.setMaximum(1.0);
			ToolPanelUI.sizeSpinner(alphaEdit, alphaEdit.getPreferredSize().width);
			alphaEdit.addChangeListener(this);

			updateControls();

			ToolPanelUI.setStackedBorderPanel(this);

			add(ToolPanelUI.getGluePanel(alphaSlider, alphaEdit), Listener.A_B_C_D("Ooqxm"));

			updating.set(false);
		}

		/**
		 * Clamps into 0..1 and returns without notifying when alpha is already that value.
		 */
		private void setAlphaPercent(double percent) {
			float pct = (float) percent;
			if (pct < 0) {
				pct = 0.0f;
			}
			else if (pct > 1.0f) {
				pct = 1.0f;
			}

			if (pct == getAlphaPercent()) {
				return;
			}

			OnxColor onxClr = getColor();

			setSelectedColor(new OnxColor(onxClr.getColorSpace(),
					onxClr.getColorComponents(null), pct), null);

			notifyColorChangedListeners();
		}

		private void updateControls() {
			boolean wasUpdating = updating.getAndSet(true);
			float pct = getAlphaPercent();

			// Truncates to a whole percent, e.g. 0.999 shows 99 on the slider.
			alphaSlider.setValue((int) (pct * 100.0));
			alphaEdit.setValue(pct);
			updating.set(wasUpdating);
		}

		// interface ChangeListener - for alpha
		@Override
		public void stateChanged(ChangeEvent evt) {
			if (updating.get()) {
				return;
			}

			updating.set(true);

			if (evt.getSource() == alphaSlider) {
				double pct = alphaSlider.getValue() / 100.0;
				alphaEdit.setValue(pct);
				// While the slider is being dragged only the spinner follows; alpha is written and
				// listeners called once the drag ends.
				if (!alphaSlider.getValueIsAdjusting()) {
					setAlphaPercent(pct);
				}
			}
			else if (evt.getSource().equals(alphaEdit)) {
				double pct = alphaEdit.getPercentValue();
				alphaSlider.setValue((int) (pct * 100.0));
				// Likewise, the spinner commits alpha only when it reports it is no longer
				// changing.
				if (!alphaEdit.isChanging()) {
					setAlphaPercent(pct);
				}
			}

			updating.set(false);
		}

	}

}
