/*
 * Admin tab for image-processing preferences: several on/off switches, a smallest image size held
 * in millimetres, the application print method and, when the security provider supports it, custom
 * marks. load reads each value from application properties into cached fields and takes a snapshot
 * of the current custom marks. The constructor calls load first, then builds the Swing widgets
 * from those fields. save compares each widget with its cached field, writes only the differences
 * and updates the cache. revert pushes the cached values back into the widgets, and reload
 * rebuilds the marks panel and retakes the snapshot.
 */
package onyx.preflight.admin;

import java.awt.Dimension;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import onyx.core.admin.AdminTab;
import onyx.core.admin.TabState;
import onyx.core.marks.CustomMarkProvider;
import onyx.core.marks.ISourceMarkFactory;
import onyx.core.printer.PrintMethod;
import onyx.core.printer.PrintMethodComboBox;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.controls.spinners.InchEdit;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.security.Definitions;
import onyx.framework.security.OnyxSecurityManager;
import onyx.framework.ui.OnyxApp;
import onyx.framework.ui.UIType;
import onyx.framework.utils.ImageUtil;
import onyx.framework.utils.UnitConvert;
import onyx.preflight.PreflightApp$1;

@LanguageResourceKey("preflight/admin")
public class ImageOptionsTab implements AdminTab
{
	// one ninth of an inch, in millimetres
	private static final int SMALLEST_SIZE = UnitConvert
			.inches2mm((1 / 9.0));

	private JPanel mainPanel;
	private JCheckBox allowSourceReprocessingCheckBox;
	private JCheckBox allowBackgroundProcessingCheckBox;
	private JCheckBox allowSourceTileOverlapCheckBox;
	private JCheckBox allowMaskWhitespaceCheckBox;
	private JCheckBox enableSoftProofingCheckBox;
	private JCheckBox enableStubPreviewsCheckBox;

	private InchEdit smallestImageSizeSpinner;
	private PrintMethodComboBox printMethodCombo;

	private JPanel marksPanel;

	/**
	 * Last loaded or saved values. save compares the widgets against these so only changed
	 * settings are written, and revert restores the widgets from them.
	 */
	private boolean sourceReprocessing;
	private boolean backgroundProcessing;
	private boolean allowSourceTileOverlap;
	private boolean allowMaskWhitespace;
	private boolean enableSoftProofing;
	private boolean enableStubPreviews;
	private double smallestImageSize;
	private PrintMethod currentPrintMethod;
	
	/**
	 * Snapshot of cloned custom marks taken by makeMarksCopy, against which save checks the live
	 * marks for edits.
	 */
	private Collection<ISourceMarkFactory> marks;

	public ImageOptionsTab()
	{
		// Must run before any widget is built, because each widget is initialised from the fields
		// that load fills.
		load();

		mainPanel = new JPanel();
		mainPanel.setLayout(new StackedBorderLayout());
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

		// Prepare sub panel
		JPanel settingContainer = new JPanel(new StackedBorderLayout(5, 0));
		settingContainer.setAlignmentY(JPanel.TOP_ALIGNMENT);

		JLabel smallestImageSizeText;
		smallestImageSizeSpinner = new InchEdit();
		// Reads units and precision from properties and applies them to the spinner, so it has to
		// follow the spinner's creation.
		setDisplayUnits();
		smallestImageSizeSpinner.setmmMinimum(SMALLEST_SIZE);
		smallestImageSizeSpinner.setmmValue(smallestImageSize);

		Dimension spinnerPrefSize = smallestImageSizeSpinner
				.getPreferredSize();
		// The width is fixed at 100 pixels and also used as maximum and minimum, so the X-axis
		// BoxLayout row can neither stretch nor shrink the spinner.
		spinnerPrefSize.width = 100;
		smallestImageSizeSpinner.setSize(spinnerPrefSize);
		smallestImageSizeSpinner.setMaximumSize(spinnerPrefSize);
		smallestImageSizeSpinner.setMinimumSize(spinnerPrefSize);

		smallestImageSizeText = new JLabel(
				getString( PreflightApp$1.A_B_C_D("")));

		JPanel settingsLine1 = new JPanel();
		settingsLine1.setLayout(new BoxLayout(settingsLine1, BoxLayout.X_AXIS));
		settingsLine1.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		settingsLine1.add(smallestImageSizeText);
		settingsLine1.add(Box.createHorizontalStrut(10));
		settingsLine1.add(smallestImageSizeSpinner);
		settingsLine1.add(Box.createHorizontalGlue());

		// Pinning the whole row to its preferred size keeps the caption and spinner at their
		// natural widths whatever space the container offers.
		Dimension prefSize = settingsLine1.getPreferredSize();
		settingsLine1.setSize(prefSize);
		settingsLine1.setMaximumSize(prefSize);
		settingsLine1.setMinimumSize(prefSize);

		JLabel printMethodCaption = new JLabel(
				getString( PreflightApp$1.A_B_C_D("")));
		printMethodCombo = new PrintMethodComboBox();
		printMethodCombo.setSelectedItem(currentPrintMethod);
		printMethodCombo.setFocusable(false);

		Dimension factorySize = printMethodCombo.getPreferredSize();
		// Only the maximum is capped, so the combo never grows past its preferred width.
		printMethodCombo.setMaximumSize(factorySize);

		JPanel settingsLine2 = new JPanel();
		settingsLine2.setLayout(new BoxLayout(settingsLine2, BoxLayout.X_AXIS));
		settingsLine2.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		settingsLine2.add(printMethodCaption);
		settingsLine2.add(Box.createHorizontalStrut(10));
		settingsLine2.add(printMethodCombo);
		settingsLine2.add(Box.createHorizontalGlue());

		prefSize = settingsLine2.getPreferredSize();
		settingsLine2.setSize(prefSize);
		settingsLine2.setMaximumSize(prefSize);
		settingsLine2.setMinimumSize(prefSize);

		// Every checkbox is built and initialised even if its feature is unsupported. A checkbox
		// that is never added keeps its loaded state, so save finds no difference for it.
		allowSourceReprocessingCheckBox = new JCheckBox(
				getString( PreflightApp$1.A_B_C_D("")));
		allowSourceReprocessingCheckBox.setFocusable(false);
		allowSourceReprocessingCheckBox.setSelected(sourceReprocessing);

		allowSourceTileOverlapCheckBox = new JCheckBox(
				getString( PreflightApp$1.A_B_C_D("")));
		allowSourceTileOverlapCheckBox.setFocusable(false);
		allowSourceTileOverlapCheckBox.setSelected(allowSourceTileOverlap);

		allowMaskWhitespaceCheckBox = new JCheckBox(
				getString( PreflightApp$1.A_B_C_D("")));
		allowMaskWhitespaceCheckBox.setFocusable(false);
		allowMaskWhitespaceCheckBox.setSelected(allowMaskWhitespace);

		allowBackgroundProcessingCheckBox = new JCheckBox(
				getString( PreflightApp$1.A_B_C_D("")));
		allowBackgroundProcessingCheckBox.setFocusable(false);
		allowBackgroundProcessingCheckBox.setSelected(backgroundProcessing);

		enableSoftProofingCheckBox = new JCheckBox(
				getString( PreflightApp$1.A_B_C_D("")));
		enableSoftProofingCheckBox.setFocusable(false);
		enableSoftProofingCheckBox.setSelected(enableSoftProofing);
		
		enableStubPreviewsCheckBox = new JCheckBox(
			getString( PreflightApp$1.A_B_C_D("")));
		enableStubPreviewsCheckBox.setFocusable(false);
		enableStubPreviewsCheckBox.setSelected(enableStubPreviews);

		settingContainer.add(settingsLine1, PreflightApp$1.A_B_C_D(""));
		settingContainer.add(Box.createVerticalStrut(5),PreflightApp$1.A_B_C_D(""));
		settingContainer.add(settingsLine2, PreflightApp$1.A_B_C_D(""));
		settingContainer.add(allowSourceReprocessingCheckBox, PreflightApp$1.A_B_C_D(""));
		
		// Tile overlap and mask whitespace are offered only when the flatbed layout feature is
		// supported.
		if (OnyxSecurityManager.getProvider().isLayoutFeatureSupported( Definitions.LayoutFeature.LAYOUTFEATURE_FLATBED ))
		{
			settingContainer.add(allowSourceTileOverlapCheckBox, PreflightApp$1.A_B_C_D(""));
			settingContainer.add(allowMaskWhitespaceCheckBox, PreflightApp$1.A_B_C_D(""));
		}

		if (OnyxSecurityManager.getProvider().isLayoutFeatureSupported( Definitions.LayoutFeature.LAYOUTFEATURE_BACKGROUND_PROCESSING ))
		{
			settingContainer.add(allowBackgroundProcessingCheckBox, PreflightApp$1.A_B_C_D(""));
		}
		
		settingContainer.add(enableSoftProofingCheckBox, PreflightApp$1.A_B_C_D(""));
		settingContainer.add(enableStubPreviewsCheckBox, PreflightApp$1.A_B_C_D(""));
		
		settingContainer.add(Box.createVerticalStrut(5));

		// Add subpanel to main container
		mainPanel.add(settingContainer, PreflightApp$1.A_B_C_D(""));

		// marksPanel is created only in this branch and stays null otherwise, so updateMarksPanel
		// may run only when this feature is supported, which reload checks.
		if (OnyxSecurityManager.getProvider().isLayoutFeatureSupported( Definitions.LayoutFeature.LAYOUTFEATURE_CUSTOM_CROP_MARKS ))
		{
			Border margin = BorderFactory.createEmptyBorder(5, 5, 5, 5);
			Border border = BorderFactory.createCompoundBorder(BorderFactory
					.createTitledBorder(getString( PreflightApp$1.A_B_C_D(""))),
					margin);

			marksPanel = new JPanel();
			marksPanel.setBorder(border);
			marksPanel.setLayout(new BoxLayout(marksPanel, BoxLayout.Y_AXIS));

			updateMarksPanel();

			// Add subpanel to main container
			mainPanel.add(marksPanel, PreflightApp$1.A_B_C_D(""));
		}
	}
	
	/**
	 * Swaps the panel contents for a fresh custom-mark UI proxy. validate and repaint are needed
	 * because the children change after the panel may already be on screen.
	 */
	private void updateMarksPanel()
	{
		marksPanel.removeAll();
		marksPanel.add(CustomMarkProvider.getInstance().createProxy(CustomMarkProvider.CUSTOM_MARK_UI, UIType.UI_NORMAL));
		marksPanel.validate();
		marksPanel.repaint();
	}

	/**
	 * Resolves a localized string through the resource provider, scoped to this class.
	 */
	private String getString(String value)
	{
		return ResourceProvider.Factory.getInstance().getString(getClass(), value);
	}
	
	private void setDisplayUnits()
	{
		// Centimetres are chosen only when the units property matches a fixed string, ignoring
		// case; anything else gives inches. The precision property must parse as an int, or
		// Integer.parseInt throws NumberFormatException out of the constructor.
		final boolean metricUnits = OnyxApp.getProperty( PreflightApp$1.A_B_C_D(""),
				PreflightApp$1.A_B_C_D("")).equalsIgnoreCase( PreflightApp$1.A_B_C_D(""));
		final int precision = Integer.parseInt( OnyxApp.getProperty(
				PreflightApp$1.A_B_C_D(""), PreflightApp$1.A_B_C_D("")));

		if(metricUnits)
			smallestImageSizeSpinner.setDisplay(InchEdit.DISPLAY_TYPE.CENTIMETERS);
		else
			smallestImageSizeSpinner.setDisplay(InchEdit.DISPLAY_TYPE.INCHES);

		smallestImageSizeSpinner.setPrecision(precision);
	}

	public String getName()
	{
		return getString( PreflightApp$1.A_B_C_D(""));
	}

	public ImageIcon getImageIcon()
	{
		return ImageUtil.createImageIcon(getClass(), 
				 PreflightApp$1.A_B_C_D(""));
	}

	public JComponent getUI()
	{
		return mainPanel;
	}

	public TabState save()
	{
		// For each setting the cached field is updated before its property is written, so an
		// immediate second save finds nothing to write.
		boolean changes = false;
		boolean reloadEngines = false;

		if (allowSourceTileOverlap != allowSourceTileOverlapCheckBox
				.isSelected())
		{
			allowSourceTileOverlap = allowSourceTileOverlapCheckBox
					.isSelected();
			OnyxApp.setProperty(
					 PreflightApp$1.A_B_C_D(""), Boolean
							.toString(allowSourceTileOverlap));
			changes = true;
		}

		if (allowMaskWhitespace != allowMaskWhitespaceCheckBox
				.isSelected())
		{
			allowMaskWhitespace = allowMaskWhitespaceCheckBox
					.isSelected();
			OnyxApp.setProperty(
					 PreflightApp$1.A_B_C_D(""), Boolean
							.toString(allowMaskWhitespace));
			changes = true;
		}

		if (enableStubPreviews != enableStubPreviewsCheckBox.isSelected())
		{
			enableStubPreviews = enableStubPreviewsCheckBox.isSelected();
			OnyxApp.setProperty(
				 PreflightApp$1.A_B_C_D(""),
					Boolean.toString(enableStubPreviews));
			changes = true;
		}
		
		if (enableSoftProofing != enableSoftProofingCheckBox.isSelected())
		{
			enableSoftProofing = enableSoftProofingCheckBox.isSelected();
			OnyxApp.setProperty(
					 PreflightApp$1.A_B_C_D(""),
					Boolean.toString(enableSoftProofing));
			changes = true;
		}
		
		// Pushes typed but uncommitted spinner text into its value. A ParseException is swallowed,
		// so the comparison below uses whatever value the spinner still holds.
		try
		{
			smallestImageSizeSpinner.commitEdit();
		}
		catch(ParseException e){}

		if (smallestImageSize != smallestImageSizeSpinner.getmmValue())
		{
			smallestImageSize = smallestImageSizeSpinner.getmmValue();
			// A value below the minimum is raised to SMALLEST_SIZE before it is cached and stored.
			// For example, if the spinner reported 1.0 and the minimum were 2, the property would
			// be written as "2.0".
			if (smallestImageSize < SMALLEST_SIZE)
				smallestImageSize = SMALLEST_SIZE;

			OnyxApp.setProperty(
					 PreflightApp$1.A_B_C_D(""), Double
							.toString(smallestImageSize));
			changes = true;
		}
		
		// Print methods are compared by reference. A change goes to PrintMethod.setAppPrintMethod
		// rather than to a property.
		if(currentPrintMethod != printMethodCombo.getSelectedMethod())
		{
			currentPrintMethod = printMethodCombo.getSelectedMethod();
			PrintMethod.setAppPrintMethod(currentPrintMethod);
			changes = true;
		}

		if (sourceReprocessing != allowSourceReprocessingCheckBox.isSelected())
		{
			sourceReprocessing = allowSourceReprocessingCheckBox.isSelected();
			OnyxApp.setProperty(
					 PreflightApp$1.A_B_C_D(""),
					Boolean.toString(sourceReprocessing));
			changes = true;
		}

		// This mirrors the constructor's feature check: without background processing the checkbox
		// is never shown and its setting is never written.
		if (OnyxSecurityManager.getProvider().isLayoutFeatureSupported( Definitions.LayoutFeature.LAYOUTFEATURE_BACKGROUND_PROCESSING )
			&& backgroundProcessing != allowBackgroundProcessingCheckBox.isSelected())
		{
			backgroundProcessing = allowBackgroundProcessingCheckBox.isSelected();
			OnyxApp.setProperty( PreflightApp$1.A_B_C_D(""),
					Boolean.toString(backgroundProcessing));
			changes = true;
		}
		
		// See if custom marks have changed
		
		Collection<ISourceMarkFactory> marks2 = CustomMarkProvider.getAllCustomMarks();
		// Marks count as unchanged only if both collections are the same size and every live mark
		// equals some snapshot entry. For example, with three marks on each side, a second mark
		// that matches nothing sets changes and ends the scan. Because the snapshot is refreshed
		// only by load, revert and reload, a mark change keeps being reported by later saves until
		// one of those runs.
		if(marks2.size() == marks.size())
		{
			Iterator<ISourceMarkFactory> it1 = marks2.iterator();
			while(it1.hasNext())
			{
				ISourceMarkFactory mark = it1.next();
				boolean found = false;
				Iterator<ISourceMarkFactory> it2 = marks.iterator();
				while(it2.hasNext())
				{
					ISourceMarkFactory oldMark = it2.next();
					if(mark.equals(oldMark))
						found = true;
				}
				if(!found)
				{
					changes = true;
					break;
				}
			}
		}
		else
		{
			changes = true;
		}

		return new TabState(changes, reloadEngines);
	}
	
	/**
	 * Rebuilds the snapshot from mark.clone() of each live mark. A null collection from the
	 * provider gives an empty snapshot.
	 */
	private void makeMarksCopy()
	{
		Collection<ISourceMarkFactory> marks1 = CustomMarkProvider.getAllCustomMarks();
		marks = new ArrayList<ISourceMarkFactory>();
		if(marks1 != null)
		{
			Iterator<ISourceMarkFactory> it = marks1.iterator();
			while(it.hasNext())
			{
				ISourceMarkFactory mark = it.next();
				marks.add(mark.clone());
			}
		}
	}

	/**
	 * Each boolean is true only when its property equals a fixed string, ignoring case, and
	 * background processing falls back to "false" when unset. Calling load after construction
	 * refreshes the cached fields and the snapshot, but not the widgets.
	 */
	public void load()
	{
		sourceReprocessing = OnyxApp.getProperty(
				 PreflightApp$1.A_B_C_D(""),
				 PreflightApp$1.A_B_C_D("")).equalsIgnoreCase(
				 PreflightApp$1.A_B_C_D(""));

		allowSourceTileOverlap = OnyxApp.getProperty(
				 PreflightApp$1.A_B_C_D(""),
				 PreflightApp$1.A_B_C_D("")).equalsIgnoreCase(
				 PreflightApp$1.A_B_C_D(""));

		allowMaskWhitespace = OnyxApp.getProperty(
				 PreflightApp$1.A_B_C_D(""),
				 PreflightApp$1.A_B_C_D("")).equalsIgnoreCase(
				 PreflightApp$1.A_B_C_D(""));

		enableSoftProofing = OnyxApp.getProperty(
				 PreflightApp$1.A_B_C_D(""),
				 PreflightApp$1.A_B_C_D("")).equalsIgnoreCase(
				 PreflightApp$1.A_B_C_D(""));

		enableStubPreviews = OnyxApp.getProperty(
			 PreflightApp$1.A_B_C_D(""),
			 PreflightApp$1.A_B_C_D("")).equalsIgnoreCase(
			 PreflightApp$1.A_B_C_D(""));

		backgroundProcessing = OnyxApp.getProperty( PreflightApp$1.A_B_C_D(""),
				 Boolean.FALSE.toString()).equalsIgnoreCase(
				 PreflightApp$1.A_B_C_D(""));

		// Double.parseDouble throws NumberFormatException if the stored size, or its default, is
		// not a number.
		smallestImageSize = Double.parseDouble(OnyxApp.getProperty(
				 PreflightApp$1.A_B_C_D(""),
				 PreflightApp$1.A_B_C_D("")));
		
		currentPrintMethod = PrintMethod.getAppPrintMethod();
		
		makeMarksCopy();
	}

	/**
	 * Restores the widgets from the cached fields without re-reading properties, then retakes the
	 * snapshot so the current live marks become the new baseline.
	 */
	public void revert()
	{
		allowSourceReprocessingCheckBox.setSelected(sourceReprocessing);
		allowBackgroundProcessingCheckBox.setSelected(backgroundProcessing);
		allowSourceTileOverlapCheckBox.setSelected(allowSourceTileOverlap);
		allowMaskWhitespaceCheckBox.setSelected(allowMaskWhitespace);
		enableSoftProofingCheckBox.setSelected(enableSoftProofing);
		enableStubPreviewsCheckBox.setSelected(enableStubPreviews);
		smallestImageSizeSpinner.setmmValue(smallestImageSize);
		printMethodCombo.setSelectedItem(currentPrintMethod);
		
		makeMarksCopy();
	}

	/**
	 * Does nothing without the custom crop marks feature, since marksPanel does not exist then.
	 */
	public void reload()
	{
		if (OnyxSecurityManager.getProvider().isLayoutFeatureSupported( Definitions.LayoutFeature.LAYOUTFEATURE_CUSTOM_CROP_MARKS ))
		{
			updateMarksPanel();
			makeMarksCopy();
		}
	}
	
	/**
	 * Works like setDisplayUnits, but the caller supplies the units and precision instead of
	 * reading them from properties. The spinner must already exist.
	 */
	public void updateUnitsAndPrecision(boolean metricUnits, int precision)
	{
		if(metricUnits)
			smallestImageSizeSpinner.setDisplay(InchEdit.DISPLAY_TYPE.CENTIMETERS);
		else
			smallestImageSizeSpinner.setDisplay(InchEdit.DISPLAY_TYPE.INCHES);

		smallestImageSizeSpinner.setPrecision(precision);
	}
}
