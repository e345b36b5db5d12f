/*
 * Builds a Swing panel for editing colour levels: input low, mid and high values and output low
 * and high values, each shown as a slider paired with an integer edit box. stateChanged keeps each
 * pair in step, keeps low and high at least two apart and notifies registered IResponse listeners
 * once a change settles. setLevels and getLevels move LevelsSettings in and out of the controls.
 * setInputHistogram draws the input histogram and derives the low and high values that the auto
 * button applies. The updatingInput and updatingOutput flags stop the change events raised by the
 * code's own setValue calls from being handled again. A main method runs a demo frame that redraws
 * the output histogram of a test image on every change.
 */
package onyx.core.source.colorlevels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.renderable.ParameterBlock;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.media.jai.Histogram;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import onyx.core.admin.AboutTab;
import onyx.framework.activeobject.IResponse;
import onyx.framework.controls.layout.SpringUtilities;
import onyx.framework.controls.spinners.IntegerEdit;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.ToolPanelUI;

@LanguageResourceKey(value = "core/sourcetool/colorlevels")
public class ColorLevelsPanel extends JPanel implements ActionListener, ChangeListener {
	/**
	 * Synchronized so listeners may be added or removed from other threads; addListener ignores
	 * null and duplicates.
	 */
	private Collection<IResponse> listeners;

	private JPanel inputDisplay;
	private JSlider inLowSlider;
	private IntegerEdit inLowEdit;
	private JSlider inMidSlider;
	private IntegerEdit inMidEdit;
	private JSlider inHighSlider;
	private IntegerEdit inHighEdit;
	
	private JPanel outputDisplay;
	private JSlider outLowSlider;
	private IntegerEdit outLowEdit;
	private JSlider outHighSlider;
	private IntegerEdit outHighEdit;
	
	/**
	 * Each flag is set while code writes to that group's controls; stateChanged skips the group
	 * while its flag is set, so the events fired by those writes neither loop back nor notify
	 * listeners.
	 */
	private AtomicBoolean updatingInput = new AtomicBoolean(false);
	private AtomicBoolean updatingOutput = new AtomicBoolean(false);
	
	private JButton auto;
	
	/**
	 * Set by setInputHistogram and applied by the auto button; both stay 0 until a histogram has
	 * been supplied.
	 */
	private int autoLow = 0;
	private int autoHigh = 0;
	
	/**
	 * A histogram bin whose count is at or below this value counts as empty when trimming the ends
	 * of the histogram for the auto levels.
	 */
	private static int autoThreshold = 1000;
	
	/**
	 * Builds the input, output and button panels in that order; every control field is assigned
	 * here, so the public methods depend on construction having finished.
	 */
	public ColorLevelsPanel() {
		this.listeners = Collections.synchronizedCollection(new LinkedList<IResponse>());
		
		this.setAlignmentX(LEFT_ALIGNMENT);
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.setOpaque(false);
		
		JPanel inout = ToolPanelUI.getStackedBorderPanel();
		
		inout.add(createInputPanel(), AboutTab.A_B_C_D(""));
		inout.add(createOutputPanel(), AboutTab.A_B_C_D(""));
		
		ToolPanelUI.setStackedBorderPanel(this);
			
		this.add(inout, AboutTab.A_B_C_D(""));
		this.add(createButtonPanel(), AboutTab.A_B_C_D(""));
	}
	
	/**
	 * Fills a 4 x 3 SpringLayout grid in row order: a blank, the histogram display and a blank,
	 * then a label, slider and edit for low, mid and high; makeCompactGrid needs exactly these
	 * twelve components.
	 */
	private JPanel createInputPanel() {
		JPanel inputPnl = new JPanel(new SpringLayout());
		
		JLabel lowInLbl = ToolPanelUI.getLabel(getString(AboutTab.A_B_C_D("")));
		// Each value is set before its listener is attached, so building the panel fires no
		// stateChanged calls.
		inLowSlider = ToolPanelUI.getSliderHorizontal(0, 255, 0);
		inLowSlider.setValue(0);
		inLowSlider.addChangeListener(this);
		inLowEdit = ToolPanelUI.getIntegerEdit();
		ToolPanelUI.sizeComponent(inLowEdit, 40);
		inLowEdit.setMaximum(255);
		inLowEdit.setValue(0);
		inLowEdit.addChangeListener(this);
		
		JLabel midInLbl = ToolPanelUI.getLabel(getString(AboutTab.A_B_C_D("")));
		inMidSlider = ToolPanelUI.getSliderHorizontal(0, 255, 0);
		inMidSlider.setValue(128);
		inMidSlider.addChangeListener(this);
		inMidEdit = ToolPanelUI.getIntegerEdit();
		ToolPanelUI.sizeComponent(inMidEdit, 40);
		inMidEdit.setMaximum(255);
		inMidEdit.setValue(128);
		inMidEdit.addChangeListener(this);
		
		JLabel highInLbl = ToolPanelUI.getLabel(getString(AboutTab.A_B_C_D("")));
		inHighSlider = ToolPanelUI.getSliderHorizontal(0, 255, 0);
		inHighSlider.setValue(255);
		inHighSlider.addChangeListener(this);
		inHighEdit = ToolPanelUI.getIntegerEdit();
		ToolPanelUI.sizeComponent(inHighEdit, 40);
		inHighEdit.setMaximum(255);
		inHighEdit.setValue(255);
		inHighEdit.addChangeListener(this);
		
		inputDisplay = ToolPanelUI.getStackedBorderPanel();
		
		inputPnl.add(new JPanel());
		inputPnl.add(inputDisplay);
		inputPnl.add(new JPanel());
		
		inputPnl.add(lowInLbl); 
		inputPnl.add(inLowSlider); 
		inputPnl.add(inLowEdit);
		
		inputPnl.add(midInLbl); 
		inputPnl.add(inMidSlider); 
		inputPnl.add(inMidEdit);
	
		inputPnl.add(highInLbl); 
		inputPnl.add(inHighSlider); 
		inputPnl.add(inHighEdit);
		
		SpringUtilities.makeCompactGrid(inputPnl, 4, 3, //rows, cols
                0, 0,        //initX, initY
                5, 5);       //xPad, yPad
		
		ToolPanelUI.setTitledPanel(inputPnl, getString(AboutTab.A_B_C_D("")));
		
		return inputPnl;
	}
	
	/**
	 * Same layout as the input panel with only low and high rows, giving a 3 x 3 grid; the output
	 * mid has no control and is derived in getLevels.
	 */
	private JPanel createOutputPanel() {
		JPanel outputPnl = new JPanel(new SpringLayout());
		
		JLabel lowOutLbl = ToolPanelUI.getLabel(getString(AboutTab.A_B_C_D("")));
		outLowSlider = ToolPanelUI.getSliderHorizontal(0, 255, 0);
		outLowSlider.setValue(0);
		outLowSlider.addChangeListener(this);
		outLowEdit = ToolPanelUI.getIntegerEdit();
		ToolPanelUI.sizeComponent(outLowEdit, 40);
		outLowEdit.setMaximum(255);
		outLowEdit.setValue(0);
		outLowEdit.addChangeListener(this);
		
		JLabel highOutLbl = ToolPanelUI.getLabel(getString(AboutTab.A_B_C_D("")));
		outHighSlider = ToolPanelUI.getSliderHorizontal(0, 255, 0);
		outHighSlider.setValue(255);
		outHighSlider.addChangeListener(this);
		outHighEdit = ToolPanelUI.getIntegerEdit();
		ToolPanelUI.sizeComponent(outHighEdit, 40);
		outHighEdit.setMaximum(255);
		outHighEdit.setValue(255);
		outHighEdit.addChangeListener(this);
		
		outputDisplay = ToolPanelUI.getStackedBorderPanel();
		
		outputPnl.add(new JPanel());
		outputPnl.add(outputDisplay);
		outputPnl.add(new JPanel());
		
		outputPnl.add(lowOutLbl); 
		outputPnl.add(outLowSlider); 
		outputPnl.add(outLowEdit);

		outputPnl.add(highOutLbl); 
		outputPnl.add(outHighSlider);
		outputPnl.add(outHighEdit);
		
		SpringUtilities.makeCompactGrid(outputPnl, 3, 3, //rows, cols
                0, 0,        //initX, initY
                5, 5);       //xPad, yPad
		
		ToolPanelUI.setTitledPanel(outputPnl, getString(AboutTab.A_B_C_D("")));

		return outputPnl;
	}
	
	private JPanel createButtonPanel() {
		auto = ToolPanelUI.getButton(getString(AboutTab.A_B_C_D("")), null);
		auto.addActionListener(this);
		
		JPanel buttonsPnl = ToolPanelUI.getStackedBorderPanel();
		
		buttonsPnl.add(auto, AboutTab.A_B_C_D(""));
		
		return buttonsPnl;
	}
	
	/**
	 * Looks up localized text for this class through the shared ResourceProvider.
	 */
	private static String getString(String id) {
		return ResourceProvider.Factory.getInstance().getString(ColorLevelsPanel.class, id);
	}
	
	public void addListener(IResponse listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	public void removeListener(IResponse listener) {
		if (listener != null) {
			listeners.remove(listener);
		}
	}
	
	/**
	 * Iterates over a snapshot copy, so a listener that adds or removes listeners inside respond
	 * does not disturb the loop.
	 */
	private void notifyListeners() {
		Iterator<IResponse> listenerIter = new ArrayList<IResponse>(listeners).iterator();
		
		while(listenerIter.hasNext()) {
			IResponse listener = listenerIter.next();
			
			listener.respond();
		}
	}
	
	/**
	 * Loads settings into the controls without notifying listeners, repairing inconsistent values
	 * on the way. Mid is clamped to 1..254, then low is forced below mid and high above it, and
	 * those low and high corrections are written into a copy that is returned. For example, in low
	 * 200 with mid 128 becomes 127 and the copy reports 127. The output mid is only used to
	 * constrain output low and high, because it has no control of its own.
	 */
	public LevelsSettings setLevels(LevelsSettings levels) {
		LevelsSettings retLevels = new LevelsSettings(levels);
		
		int tempMid, tempLow, tempHigh;
		
		// Raised so the setValue calls below, which fire stateChanged, are ignored by the input
		// block.
		updatingInput.set(true);
		
		tempLow = (int) levels.getInLow();
		tempMid = (int) levels.getInMid();
		tempHigh = (int) levels.getInHigh();
		
		if (tempMid < 1) {
			tempMid = 1;
		}
		
		if (tempMid > 254) {
			tempMid = 254;
		}
		
		if (tempLow >= tempMid) {
			tempLow = tempMid - 1;
		
			retLevels.setInLow(tempLow);
		}
		
		if (tempHigh <= tempMid) {
			tempHigh = tempMid + 1;
		
			retLevels.setInHigh(tempHigh);
		}
		
		inLowEdit.setValue(tempLow);
		inLowSlider.setValue(tempLow);
		inLowSlider.updateUI();
		
		inMidEdit.setValue(tempMid);
		inMidSlider.setValue(tempMid);
		inMidSlider.updateUI();
		
		inHighEdit.setValue(tempHigh);
		inHighSlider.setValue(tempHigh);
		inHighSlider.updateUI();
		
		// The input flag is lowered before the output flag is raised; the output controls get the
		// same guarded treatment.
		updatingInput.set(false);
		updatingOutput.set(true);
	
		tempLow = (int) levels.getOutLow();
		tempMid = (int) levels.getOutMid();
		tempHigh = (int) levels.getOutHigh();
		
		if (tempMid < 1) {
			tempMid = 1;
		}
		
		if (tempMid > 254) {
			tempMid = 254;
		}
		
		if (tempLow >= tempMid) {
			tempLow = tempMid - 1;
		
			retLevels.setOutLow(tempLow);
		}
		
		if (tempHigh <= tempMid) {
			tempHigh = tempMid + 1;
		
			retLevels.setOutHigh(tempHigh);
		}
		
		outLowEdit.setValue(tempLow);
		outLowSlider.setValue(tempLow);
		outLowSlider.updateUI();
		
		outHighEdit.setValue(tempHigh);
		outHighSlider.setValue(tempHigh);
		outHighSlider.updateUI();

		updatingOutput.set(false);
		
		return retLevels;
	}
	
	/**
	 * Reads the slider values rather than the edits; the output mid is the rounded midpoint, so
	 * outLow 10 and outHigh 245 give (245 - 10) / 2 + 10 = 127.5, rounded to 128.
	 */
	public LevelsSettings getLevels() {
		LevelsSettings retLevels = new LevelsSettings();
		
		retLevels.setInLow(inLowSlider.getValue());
		retLevels.setInMid(inMidSlider.getValue());
		retLevels.setInHigh(inHighSlider.getValue());
		
		retLevels.setOutLow(outLowSlider.getValue());
		retLevels.setOutHigh(outHighSlider.getValue());
		
		double temp = outLowSlider.getValue();
		retLevels.setOutMid((int)Math.round((outHighSlider.getValue() - temp)/2 + temp));
			
		return retLevels;
	}
	
	/**
	 * Replaces the input histogram display and recomputes the auto levels. The auto values are
	 * reset to 0 and 255 first, so a null histogram clears the display and leaves that full-range
	 * default. The band is clamped into the histogram's range before use.
	 */
	public void setInputHistogram(Histogram h, int band) {
		inputDisplay.removeAll();
		autoLow = 0;
		autoHigh = 255;
		
		if (h == null) {
			
			updateUI();
			
			return;
		}
		
		int numBands = h.getNumBands();
		
		if (band >= numBands) {
			band = numBands-1;
		}
		
		if (band < 0) {
			band = 0;
		}
		
		HistogramPanel hp = new HistogramPanel(h, AboutTab.A_B_C_D(""), band, false);
		hp.setHeight(160);
		hp.setHistogramColor(hp.getBackground());
		hp.setBinWidth(1);
		
		inputDisplay.add(hp, AboutTab.A_B_C_D(""));
		updateUI();
		
		int temp = 0;
		
		// Walks up from bin 0 and stops at the first bin above the threshold, so autoLow is the
		// last near-empty bin from the bottom; if bins 0 to 4 hold at most 1000 and bin 5 holds
		// more, autoLow is 4. If bin 0 is already above the threshold, autoLow stays 0.
		for (int i = 0; i < h.getNumBins(band); i++) {
			if (h.getBinSize(band, i) <= autoThreshold) {
				autoLow = i;
			} else {
				break;
			}
		}
		
		// Mirror of the loop above, walking down from the top bin to find the last near-empty bin
		// from the top.
		for (int i = h.getNumBins(band)-1; i >= 0; i--) {
			if (h.getBinSize(band, i) <= autoThreshold) {
				autoHigh = i;
			} else {
				break;
			}
		}
		
		// When every bin is near-empty, the two scans cross (autoLow ends high and autoHigh ends
		// at 0), so the full range is restored.
		if (autoLow > autoHigh) {
			autoLow = 0;
			autoHigh = 255;
		}
		
		// Keeps low at least two below high, the same spacing stateChanged enforces; autoLow 100
		// with autoHigh 101 becomes 99.
		if (autoLow > (autoHigh -2)) {
			autoLow = (autoHigh -2);
		}
	}
	
	/**
	 * Replaces the output histogram display; unlike the input side it neither clamps the band nor
	 * computes auto values.
	 */
	public void setOutputHistogram(Histogram h, int band) {
		outputDisplay.removeAll();
		
		if (h == null) {
			
			updateUI();
			
			return;
		}
		
		HistogramPanel hp = new HistogramPanel(h, AboutTab.A_B_C_D(""), band, false);
		hp.setHeight(160);
		hp.setHistogramColor(hp.getBackground());
		hp.setBinWidth(1);
		
		outputDisplay.add(hp, AboutTab.A_B_C_D(""));
		updateUI();
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(auto)) {
			updatingInput.set(true);
			
			boolean change = false;
			
			if (inLowSlider.getValue() != autoLow) {
				change = true;
				
				inLowEdit.setValue(autoLow);
				inLowSlider.setValue(autoLow);
				inLowSlider.updateUI();
			}
			
			if (inHighSlider.getValue() != autoHigh) {
				change = true;
				
				inHighEdit.setValue(autoHigh);
				inHighSlider.setValue(autoHigh);
				inHighSlider.updateUI();
			}
			
			if (change) {
				setInMidToMiddle();				
				
				notifyListeners();
			}
			
			updatingInput.set(false);
		}
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		int temp, temp2, temp3;
		
		if (!updatingInput.get()) {
			// Held for the whole branch, so the events raised by updating the paired control and
			// mid come back here and are skipped.
			updatingInput.set(true);
			
			if (e.getSource().equals(inLowEdit)) {
				temp = (int) inLowEdit.getValue();
				temp2 = inHighSlider.getValue();
				
				// If low comes within two of high, move it down
				if (temp > temp2-2) {
					// For example, with high at 200, typing 199 into low gives 199 > 198, so low
					// becomes 198.
					temp = temp2 - 2;
					
					inLowEdit.setValue(temp);
				}
					
				inLowSlider.setValue(temp);
				inLowSlider.updateUI();
						
				setInMidToMiddle();
				
				if (!inLowEdit.isChanging()) {
					notifyListeners();
				}
			} else if (e.getSource() == inLowSlider) {
				temp = inLowSlider.getValue();
				temp2 = inHighSlider.getValue();
				
				// If low comes within two of high, move it down
				if (temp > temp2-2) {
					temp = temp2 - 2;
					
					inLowSlider.setValue(temp);
					inLowSlider.updateUI();
				}
				
				inLowEdit.setValue(temp);
				
				setInMidToMiddle();
		
				if (!inLowSlider.getValueIsAdjusting()) {
					notifyListeners();
				} 
			} else if (e.getSource().equals(inHighEdit)) {
				temp2 = (int) inHighEdit.getValue();
				temp = inLowSlider.getValue();
				
				// If high comes within two of low, move it up
				if (temp2 < temp+2) {
					temp2 = temp + 2;
					
					inHighEdit.setValue(temp2);
				}
						
				inHighSlider.setValue(temp2);
				inHighSlider.updateUI();
				
				setInMidToMiddle();
		
				if (!inHighEdit.isChanging()) {
					notifyListeners();
				}
			} else if (e.getSource() == inHighSlider) {
				temp2 = inHighSlider.getValue();
				temp = inLowSlider.getValue();
				
				// If high comes within two of low, move it up
				if (temp2 < temp+2) {
					temp2 = temp + 2;
					
					inHighSlider.setValue(temp2);
					inHighSlider.updateUI();
				}
				
				inHighEdit.setValue(temp2);
				
				setInMidToMiddle();
					
				if (!inHighSlider.getValueIsAdjusting()) {
					notifyListeners();
				}
			} else if (e.getSource().equals(inMidEdit)) {
				// Mid must stay strictly between low and high; with low 10 and high 12, a mid of
				// 10 is raised to 11. Moving mid does not move low or high.
				temp3 = (int) inMidEdit.getValue();
				temp = inLowSlider.getValue();
				temp2 = inHighSlider.getValue();
				
				// If mid is less than or equal to low, move it up
				if (temp3 <= temp) {
					temp3 = temp + 1;
					
					inMidEdit.setValue(temp3);
				} 				
				
				// If mid is greater than or equal to high, move it down
				if (temp3 >= temp2) {
					temp3 = temp2 - 1;
					
					inMidEdit.setValue(temp3);
				} 

				inMidSlider.setValue(temp3);
				inMidSlider.updateUI();
				
				if (!inMidEdit.isChanging()) {
					notifyListeners();
				}
			} else if (e.getSource() == inMidSlider) {
				temp3 = inMidSlider.getValue();
				temp = inLowSlider.getValue();
				temp2 = inHighSlider.getValue();
				
				// If mid is less than or equal to low, move it up
				if (temp3 <= temp) {
					temp3 = temp + 1;
					
					inMidSlider.setValue(temp3);
					inMidSlider.updateUI();
				} 				
				
				// If mid is greater than or equal to high, move it down
				if (temp3 >= temp2) {
					temp3 = temp2 - 1;
					
					inMidSlider.setValue(temp3);
					inMidSlider.updateUI();
				}
				
				inMidEdit.setValue(temp3);
				
				if (!inMidSlider.getValueIsAdjusting()) {
					notifyListeners();
				}
			}
			
			updatingInput.set(false);
		}
		
		if (!updatingOutput.get()) {
			
			updatingOutput.set(true);
			
			// The output branches follow the input ones for low and high but never touch any mid
			// value.
			if (e.getSource().equals(outLowEdit)) {
			
				temp = (int) outLowEdit.getValue();
				temp2 = outHighSlider.getValue();
				
				// If low comes within two of high, move it down
				if (temp > temp2-2) {
					temp = temp2 - 2;
					
					outLowEdit.setValue(temp);
				}
						
				outLowSlider.setValue(temp);
				outLowSlider.updateUI();
		
				if (!outLowEdit.isChanging()) {
					notifyListeners();
				}
			} else if (e.getSource() == outLowSlider) {
				temp = outLowSlider.getValue();
				temp2 = outHighSlider.getValue();
				
				// If low comes within two of high, move it down
				if (temp > temp2-2) {
					temp = temp2 - 2;
					
					outLowSlider.setValue(temp);
					outLowSlider.updateUI();
				}
				
				outLowEdit.setValue(temp);
				
				if (!outLowSlider.getValueIsAdjusting()) {
					notifyListeners();
				}
			} else if (e.getSource().equals(outHighEdit)) {
				temp2 = (int) outHighEdit.getValue();
				temp = outLowSlider.getValue();
				
				// If high comes within two of low, move it up
				if (temp2 < temp+2) {
					temp2 = temp + 2;
					
					outHighEdit.setValue(temp2);
				}
						
				outHighSlider.setValue(temp2);
				outHighSlider.updateUI();
		
				if (!outHighEdit.isChanging()) {
					notifyListeners();
				}
			} else if (e.getSource() == outHighSlider) {
				temp2 = outHighSlider.getValue();
				temp = outLowSlider.getValue();
				
				// If high comes within two of low, move it up
				if (temp2 < temp+2) {
					temp2 = temp + 2;
					
					outHighSlider.setValue(temp2);
					outHighSlider.updateUI();
				}
				
				outHighEdit.setValue(temp2);
				
				if (!outHighSlider.getValueIsAdjusting()) {
					notifyListeners();
				}
			}
			
			updatingOutput.set(false);
		}
	}
	
	/**
	 * Centres the input mid between the current low and high sliders; low 0 and high 255 give
	 * 127.5, rounded to 128. All its callers hold the input flag, so its own setValue events are
	 * ignored.
	 */
	private void setInMidToMiddle() {
		double temp = inLowSlider.getValue();
		int newNumber = (int)Math.round((inHighSlider.getValue() - temp)/2 + temp);

		inMidSlider.setValue(newNumber);
		inMidSlider.updateUI();
		inMidEdit.setValue(newNumber);
	}

	/**
	 * Demo entry point: the test image's histogram fills both displays, and each listener
	 * notification reapplies the current levels to band 0 and redraws the output histogram.
	 */
	public static void main(String[] args) {

		final ColorLevelsPanel panel = new ColorLevelsPanel();
		PlanarImage testImage = getTestImage(true);
		Histogram h = getHistogramFromImage(testImage);
		
		panel.setInputHistogram(h, 0);
		panel.setOutputHistogram(h, 0);
		
		panel.addListener(new IResponse() {
			public void respond() {
				Histogram h = getHistogramFromImage(applyLevels(testImage, 0, panel.getLevels()));
				
				panel.setOutputHistogram(h, 0);
			}
		});
		
		displayPanelInFrame(panel, AboutTab.A_B_C_D(""));
	}
	
	private static void displayPanelInFrame(JPanel panel, String title) {
		JFrame frame = new JFrame();
        frame.setTitle(title);
        frame.setLocation(100,200);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(panel);
		frame.pack();
		frame.setVisible (true);
	}

	/**
	 * Loads the test image through a JAI create call with an operation name and path supplied by
	 * AboutTab.A_B_C_D; the grey argument does not affect the result.
	 */
	private static PlanarImage getTestImage(boolean grey) {
		PlanarImage testImage = null;
		String testImgPath = AboutTab.A_B_C_D("");
		
		testImgPath = AboutTab.A_B_C_D("");
		
		testImage = JAI.create(AboutTab.A_B_C_D(""), testImgPath);
		
		return testImage;
	}
	
	/**
	 * Requests a histogram over the whole image, sampling every pixel in both directions, with 256
	 * bins spanning 0 to 256, so each bin has width 1 and bin i counts sample value i. The result
	 * is read back as a property of the operation's output image.
	 */
	private static Histogram getHistogramFromImage(PlanarImage image) {
		ParameterBlock hgrampb = new ParameterBlock ();
        hgrampb.addSource ( image );
        hgrampb.add ( null );               // ROI
        hgrampb.add ( 1 );                  // Sampling period
        hgrampb.add ( 1 );                  // Sampling period
        hgrampb.add ( new int[]{ 256 } );   // # of bins; one array per image component
        hgrampb.add ( new double[]{ 0.0 } );// Min for each of the bands.
        hgrampb.add ( new double[]{ 256.0 } );//Max for each of the bands

        PlanarImage histogramImage =  (PlanarImage) JAI.create( AboutTab.A_B_C_D(""), hgrampb );
        
        Object hist = histogramImage.getProperty (AboutTab.A_B_C_D(""));
        
        return (Histogram) hist;
	}
	
	/**
	 * Builds one pair of matching breakpoint arrays per band, the first for input values and the
	 * second for output values. The chosen band takes the settings' input and output levels; every
	 * other band gets the identical points 0, 128 and 255, which map each value to itself.
	 */
	private static PlanarImage applyLevels(PlanarImage image, int band, LevelsSettings levels) {
		float[][][] trns = new float[image.getNumBands()][2][];
		
		for (int i = 0; i < image.getNumBands(); i++) {
			if (i == band) {
				trns[i][0] = levels.getInLevels();
				trns[i][1] = levels.getOutLevels();
			} else {
				trns[i][0] = new float[] {0, 128, 255};
				trns[i][1] = new float[] {0, 128, 255};
			}
		}
		
		return JAI.create( AboutTab.A_B_C_D(""), image, trns);
	}
}
