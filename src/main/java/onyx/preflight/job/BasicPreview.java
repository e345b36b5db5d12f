/*
 * Shows a page preview in a scrolling ruler pane under a toolbar with preview-mode, zoom,
 * auto-arrange and refresh controls. The zoom level is held by the PageManager. Toolbar buttons,
 * the combo editor, the mouse wheel, drag-zoom and ZoomMessage requests all call
 * pageManager.setZoom. updateProxy later copies that zoom into the scroll ruler and combo text
 * through setZoom. Mouse and key events on the viewport are shifted into page coordinates and
 * passed to PagePreviewPanel, except while a drag-zoom rectangle is being drawn. zoomIn and
 * zoomOut save the viewport centre as a page fraction in preZoomPercentage, and setZoom uses it
 * once to re-centre after the size changes.
 */
package onyx.preflight.job;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import onyx.core.page.IPageTile;
import onyx.core.page.PlacedChild;
import onyx.core.page.PreviewMode;
import onyx.core.page.SelectionEventMessage;
import onyx.core.placement.IPlacementTile;
import onyx.core.source.RefreshRequestedMessage;
import onyx.core.source.RefreshRequestedMessage.RefreshType;
import onyx.framework.controls.DropDownButtonMenu;
import onyx.framework.controls.ImageScrollRuler;
import onyx.framework.controls.RoundedGradientPanel;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.messages.AdminSettingsChangedMessage;
import onyx.framework.messages.ZoomMessage;
import onyx.framework.messenger.ISubscriber;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.Messenger;
import onyx.framework.security.Definitions;
import onyx.framework.security.OnyxSecurityManager;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ImageUtil;
import onyx.framework.utils.Resolution;
import onyx.preflight.PreflightApp$1;
import onyx.preflight.nest.LayoutSettings;

public class BasicPreview extends JPanel
								implements ActionListener,
												ComponentListener,
												MouseMotionListener,
												MouseListener,
												ISubscriber,
												KeyListener,
												IVisualProxy,
												MouseWheelListener {
	private JPanel zoomPanel;
	private JComboBox previewTypeCombo;
	private JButton zoomOutButton;
	private JButton zoomInButton;
	private JComboBox zoomCombo;
	private ZoomEditor zoomEditor;
	private JButton fitTileToWindowButton;
	private JToggleButton dragZoomButton;
	private ImageScrollRuler scrollRuler;

	private DropDownButtonMenu refreshButton;
	private JPopupMenu refreshMenu;
	private JMenuItem refreshAll;
	private JMenuItem refreshSource;
	private JMenuItem currentItem;
	
	private JButton autoArrangeButton;
	
	/**
	 * Ascending preset zoom factors. Their order also fixes the zoom combo layout: indices 0..7
	 * hold these values, 8 the separator, and 9 and 10 the two text entries that
	 * ZoomEditor.setItem treats as fit and page width.
	 */
	private double[] zoomAmounts;

	/**
	 * Last viewport point seen while dragging, so a pan can scroll by the difference between this
	 * and the current pointer.
	 */
	private Point mousePos;
	/**
	 * Viewport centre as a fraction of the page area, saved by zoomIn/zoomOut before the zoom
	 * changes. setZoom with keepZoomPosition uses it once and clears it; the fit and page-width
	 * zooms clear it so a stale centre is never reused.
	 */
	private Point2D preZoomPercentage;
	/**
	 * Viewport coordinates of the drag-zoom rectangle. The start point is set on press and shifted
	 * during auto-scroll. The end point is reset to null on press, so a click without a drag does
	 * not zoom.
	 */
	private Point dragStartPoint = null;
	private Point dragEndPoint = null;
	boolean printOnly;
	/**
	 * Maximum fraction digits for zoom percentages. It is static so the static ZoomComboRenderer
	 * can read it, and setPrecision overwrites it from the application property.
	 */
	private static int precision = 2;

	private PagePreviewPanel pagePreviewPanel;
	private JPanel toolbar;
	private PageManager pageManager = null;
	
	/**
	 * Builds the toolbar first and the preview panel second. setPrecision runs before any zoom
	 * text is formatted, and the messenger subscriptions come last, after every component they
	 * touch exists.
	 */
	public BasicPreview(PageManager pageManager) {
		super();
		this.pageManager = pageManager;

		setPrecision();

		// A fresh JPanel supplies the look-and-feel default background, which is used as the
		// gradient start for the toolbar.
		Color bg = new JPanel().getBackground();
		toolbar = new RoundedGradientPanel(0, bg, bg.brighter());
		toolbar.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		toolbar.setLayout(new StackedBorderLayout());

		// preview types combo, selects the page manager's preview mode, defaults to zero if none matches
		previewTypeCombo = new JComboBox();
		previewTypeCombo.setFocusable(false);
		// idx counts the items actually inserted. Because the cut entries are optional, a combo
		// position differs from the preview mode code each entry carries (codes 0, 1, 3, 4).
		int idx = 0;
		previewTypeCombo.insertItemAt(new PreviewType(JobUtil.getString(PreflightApp$1.A_B_C_D("")), 0), idx++);
		if (OnyxSecurityManager.getProvider().isLayoutFeatureSupported(Definitions.LayoutFeature.LAYOUTFEATURE_CUT)){
			previewTypeCombo.insertItemAt(new PreviewType(JobUtil.getString(PreflightApp$1.A_B_C_D("")), 1), idx++);
		}
		previewTypeCombo.insertItemAt(new PreviewType(JobUtil.getString(PreflightApp$1.A_B_C_D("")), 3), idx++);
		if (OnyxSecurityManager.getProvider().isLayoutFeatureSupported(Definitions.LayoutFeature.LAYOUTFEATURE_CUT)){
			previewTypeCombo.insertItemAt(new PreviewType(JobUtil.getString(PreflightApp$1.A_B_C_D("")), 4), idx++);
		}

		// get the Preview Mode from the PageManager
		int selectedIdx = 0;
		// The selection is matched by mode code, not by position. For example, without the cut
		// feature the items carry codes 0 and 3, so WIREFRAME_PREVIEW (code 3) selects position 1.
		// LAYOUT_PREVIEW (code 2) has no item and leaves position 0 selected.
		int previewMode = getPreviewTypeIndex(pageManager.getPreviewMode());
		for (int i = 0; i < previewTypeCombo.getItemCount(); i++) {
			PreviewType pt = (PreviewType) previewTypeCombo.getItemAt(i);
			if (pt.getPreviewMode() == previewMode)
				selectedIdx = i;
		}
		// The initial selection is made before the action listener is added, so building the panel
		// does not call previewTypeRequest.
		previewTypeCombo.setSelectedIndex(selectedIdx);
		Dimension prefSize = previewTypeCombo.getPreferredSize();
        previewTypeCombo.setSize(prefSize);
        previewTypeCombo.setMaximumSize(prefSize);
		previewTypeCombo.setMinimumSize(prefSize);
		previewTypeCombo.setToolTipText(JobUtil.getString(PreflightApp$1.A_B_C_D("")));
		previewTypeCombo.addActionListener(this);

		// zoom buttons
		zoomAmounts = new double[] { .10, .25, .5, 1, 1.5, 2, 3, 4 };

		zoomPanel = new JPanel();
		zoomPanel.setOpaque(false);
		zoomPanel.setBorder(BorderFactory.createEmptyBorder());
		zoomPanel.setLayout(new BoxLayout(zoomPanel, BoxLayout.X_AXIS));
		zoomOutButton = createButton(ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D("")),
									 ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D("")),
									 JobUtil.getString(PreflightApp$1.A_B_C_D("")));
		zoomInButton = createButton(ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D("")),
									 ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D("")),
									 JobUtil.getString(PreflightApp$1.A_B_C_D("")));

		// ZoomCombo refuses to select the separator item. The custom renderer formats the Double
		// presets as percentages.
		zoomCombo = new ZoomCombo();
		zoomCombo.setRenderer(new ZoomComboRenderer());
		zoomEditor = new ZoomEditor();
		zoomCombo.setEditor(zoomEditor);
		// An editable combo sends typed text and chosen items through ZoomEditor.setItem, which
		// converts them into zoom changes.
		zoomCombo.setEditable(true);

		// The presets are inserted first so their combo indices match zoomAmounts.
		// ZoomEditor.setItem depends on this to tell presets from the two trailing text entries.
		for (int i = 0; i < zoomAmounts.length; i++)
			zoomCombo.insertItemAt(new Double(zoomAmounts[i]), i);
		zoomCombo.addItem(new SeparatorPanel());
		zoomCombo.addItem(JobUtil.getString(PreflightApp$1.A_B_C_D("")));
		zoomCombo.addItem(JobUtil.getString(PreflightApp$1.A_B_C_D("")));
		Dimension prefSizeZoom = zoomCombo.getPreferredSize();
		// 20 pixels are added to the measured width to leave extra room for the editable text.
		prefSizeZoom.width += 20;
		zoomCombo.setSize(prefSizeZoom);
		zoomCombo.setMaximumSize(prefSizeZoom);
		zoomCombo.setMinimumSize(prefSizeZoom);
		zoomCombo.setToolTipText(JobUtil.getString(PreflightApp$1.A_B_C_D("")));
		zoomCombo.setMaximumRowCount(20);

		fitTileToWindowButton = createButton(ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D("")),
											 ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D("")),
											 JobUtil.getString(PreflightApp$1.A_B_C_D("")));

		dragZoomButton = new JToggleButton();
		dragZoomButton.setIcon(ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D("")));
		dragZoomButton.setPressedIcon(ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D("")));
		dragZoomButton.setSelectedIcon(ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D("")));
		dragZoomButton.setBorder(null);
		dragZoomButton.setContentAreaFilled(false);
		dragZoomButton.setFocusable(false);
		dragZoomButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
		dragZoomButton.addActionListener(this);
		dragZoomButton.setToolTipText(JobUtil.getString(PreflightApp$1.A_B_C_D("")));

		zoomPanel.add(zoomOutButton);
		zoomPanel.add(Box.createHorizontalStrut(8));
		zoomPanel.add(zoomCombo);
		zoomPanel.add(Box.createHorizontalStrut(8));
		zoomPanel.add(zoomInButton);
		zoomPanel.add(Box.createHorizontalStrut(10));
		zoomPanel.add(fitTileToWindowButton);
		zoomPanel.add(Box.createHorizontalStrut(6));
		zoomPanel.add(dragZoomButton);

		JPanel refreshPane = new JPanel();
		refreshPane.setOpaque(false);
		refreshPane.setBorder(BorderFactory.createEmptyBorder());
		refreshPane.setLayout(new BoxLayout(refreshPane, BoxLayout.X_AXIS));

		refreshMenu = new JPopupMenu();
		refreshAll = new JMenuItem(JobUtil.getString(PreflightApp$1.A_B_C_D("")), ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D("")));
		refreshAll.addActionListener(this);
		refreshSource = new JMenuItem(JobUtil.getString(PreflightApp$1.A_B_C_D("")), ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D("")));
		refreshSource.addActionListener(this);
		refreshMenu.add(refreshAll);
		refreshMenu.add(refreshSource);
		
		// The refresh button acts on whichever menu item was last chosen, starting with
		// refreshAll.
		currentItem = refreshAll;
		
		refreshButton = new DropDownButtonMenu(refreshAll.getText(), refreshMenu);
		refreshPane.add(refreshButton);
		
		refreshButton.setIcon(ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D(""), new Dimension(14, 14)));
		refreshButton.setFocusable(false);
		refreshButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
		refreshButton.addActionListener(this);
		refreshButton.setToolTipText(JobUtil.getString(PreflightApp$1.A_B_C_D("")));
		Insets insets = refreshButton.getInsets();
		// The existing right inset is kept while the other margins are reduced to 2 pixels.
		refreshButton.setMargin(new Insets(2, 2, 2, insets.right));

		refreshPane.add(refreshButton);
		
		autoArrangeButton = new JButton();
		autoArrangeButton.setIcon(ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D("")));
		autoArrangeButton.setPressedIcon(ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D("")));
		autoArrangeButton.setBorder(null);
		autoArrangeButton.setContentAreaFilled(false);
		autoArrangeButton.setFocusable(false);
		autoArrangeButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
		autoArrangeButton.addActionListener(this);
		autoArrangeButton.setToolTipText(JobUtil.getString(PreflightApp$1.A_B_C_D("")));
		autoArrangeButton.addActionListener(this);

		// add items to group panes
		toolbar.add(previewTypeCombo, PreflightApp$1.A_B_C_D(""));
		toolbar.add(Box.createHorizontalStrut(15), PreflightApp$1.A_B_C_D(""));

		toolbar.add(new JSeparator(SwingConstants.VERTICAL), PreflightApp$1.A_B_C_D(""));

		toolbar.add(Box.createHorizontalStrut(15), PreflightApp$1.A_B_C_D(""));
		toolbar.add(zoomPanel, PreflightApp$1.A_B_C_D(""));

		toolbar.add(Box.createHorizontalStrut(15), PreflightApp$1.A_B_C_D(""));
		toolbar.add(new JSeparator(SwingConstants.VERTICAL), PreflightApp$1.A_B_C_D(""));
		
		toolbar.add(Box.createHorizontalStrut(15), PreflightApp$1.A_B_C_D(""));
		toolbar.add(autoArrangeButton, PreflightApp$1.A_B_C_D(""));
		
		toolbar.add(Box.createHorizontalStrut(15), PreflightApp$1.A_B_C_D(""));
		toolbar.add(refreshPane, PreflightApp$1.A_B_C_D(""));

		// panel with page preview and rulers (after toolbar and zoom are done)
		pagePreviewPanel = new PagePreviewPanel(this, pageManager);
		pagePreviewPanel.addComponentListener(this);

		scrollRuler = new ImageScrollRuler(pagePreviewPanel);
		scrollRuler.getViewport().setBackground(Color.LIGHT_GRAY);
		scrollRuler.setBorder(BorderFactory.createEmptyBorder());
		scrollRuler.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollRuler.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		// Listeners sit on the viewport, not on the preview panel, so events arrive in viewport
		// coordinates and createPageMouseEvent must translate them. The scroll bars get mouse
		// listeners so that dragging them switches preview auto-scroll off and back on.
		scrollRuler.getViewport().addMouseListener(this);
		scrollRuler.getViewport().addMouseMotionListener(this);
		scrollRuler.getViewport().addMouseWheelListener(this);
		scrollRuler.getViewport().addKeyListener(this);
		scrollRuler.getHorizontalScrollBar().addMouseListener(this);
		scrollRuler.getVerticalScrollBar().addMouseListener(this);

		// add items to this preview
		setLayout(new BorderLayout());
		addComponentListener(this);
		add(toolbar, PreflightApp$1.A_B_C_D(""));
		add(scrollRuler);

		// Puts the manager's current zoom into the combo text and ruler without re-centring,
		// because no preZoomPercentage exists yet.
		setZoom(pageManager.getZoom(), false);

		Messenger.subscribe(this, AlternatePreviewMessage.MESSAGE_ALTERNAME_PREVIEW);
		Messenger.subscribe(this, SelectionEventMessage.MESSAGE_SELECTION_EVENT);
		Messenger.subscribe(this, AdminSettingsChangedMessage.MESSAGE_ADMIN_SETTINGS_CHANGED);
 		Messenger.subscribe(this, ZoomMessage.MESSAGE_ZOOM);
	}

	/**
	 * Gives the icon buttons a shared borderless, non-focusable style and registers this panel as
	 * the listener, so actionPerformed tells buttons apart by event source.
	 */
	private JButton createButton(ImageIcon icon, ImageIcon pressedIcon, String tip) {
		JButton button = new JButton();
		button.setIcon(icon);
		button.setPressedIcon(pressedIcon);
		button.setSelectedIcon(pressedIcon);
		button.setBorderPainted(false);
		button.setContentAreaFilled(false);
		button.setBorder(null);
		button.setFocusable(false);
		button.setCursor(new Cursor(Cursor.HAND_CURSOR));
		button.addActionListener(this);
		button.setToolTipText(tip);

		return button;
	}

	public JComponent getComponent() {
		return this;
	}

	/**
	 * Refreshes the preview size. The manager's zoom is applied only when the ruler shows a
	 * different one, with keepZoomPosition true so a centre saved by zoomIn/zoomOut is restored.
	 * The fit button is enabled only while tiles are active.
	 */
	public void updateProxy (Object UIData) {
		pagePreviewPanel.updateSize();

		if (pageManager.getZoom() != scrollRuler.getZoom()) {
			setZoom(pageManager.getZoom(), true);
		}

		fitTileToWindowButton.setEnabled(pageManager.getActiveTiles().size() > 0);

		updateHighlightArea();
	}

	/**
	 * Reads the zoom precision from an application property. When the property is absent, a
	 * default is stored and one fraction digit is used. A value that is not an integer makes
	 * Integer.parseInt throw NumberFormatException to the caller.
	 */
	private void setPrecision() {
		String value = OnyxApp.getProperty(PreflightApp$1.A_B_C_D(""));
		if (value == null) {
			OnyxApp.setProperty(PreflightApp$1.A_B_C_D(""), PreflightApp$1.A_B_C_D(""));
			precision = 1;
		} else {
			precision = Integer.parseInt(value);
		}
	}

	/**
	 * Combo item drawn as a horizontal rule between two 3-pixel struts. The renderer returns the
	 * panel itself, and ZoomCombo keeps it from being selected.
	 */
	private class SeparatorPanel extends JPanel {
		public SeparatorPanel() {
			setLayout(new StackedBorderLayout());
			setOpaque(false);
			add(Box.createVerticalStrut(3), PreflightApp$1.A_B_C_D(""));
			add(new JSeparator(SwingConstants.HORIZONTAL), PreflightApp$1.A_B_C_D(""));
			add(Box.createVerticalStrut(3), PreflightApp$1.A_B_C_D(""));
		}
	}

	/**
	 * Combo entry that pairs a display label, returned by toString, with the numeric mode code
	 * that previewTypeRequest maps to a PreviewMode.
	 */
	private static class PreviewType {
		private String displayString;
		private int previewMode;

		public PreviewType(String displayString, int previewMode) {
			this.displayString = displayString;
			this.previewMode = previewMode;
		}

		public String toString() {
			return displayString;
		}

		public int getPreviewMode() {
			return previewMode;
		}
	}

	/*
	 * Zoom combo that never selects the separator item.
	 */
	private static class ZoomCombo extends JComboBox {
		/**
		 * Selecting the separator is ignored, so the previous selection stays. Index -1 still
		 * reaches the superclass because getItemAt(-1) yields no SeparatorPanel, which lets
		 * zoomTileToFit clear the selection.
		 */
		public void setSelectedIndex(int index) {
			if (getItemAt(index) instanceof SeparatorPanel)
				return;
			super.setSelectedIndex(index);
		}
	}

	/*
	 * Editor for the zoomCombo. This class controls entry into the zoomCombo by the user.
	 */
	private class ZoomEditor extends BasicComboBoxEditor implements ComboBoxEditor {

		/**
		 * editor is the text field inherited from BasicComboBoxEditor.
		 */
		public ZoomEditor() {
			editor.setSelectedTextColor(Color.WHITE);
		}
		
		/**
		 * Writes the text only when it differs, which also switches drag-zoom mode off. It sets
		 * the text field directly without changing the combo selection, so setItem is not
		 * triggered.
		 */
		public void setText(String ttext) {
			if (ttext.compareTo(editor.getText()) != 0) {
				editor.setText(ttext);
				dragZoomButton.setSelected(false);
			}
		}
		
		/**
		 * JComboBox calls this both for user edits and for programmatic selection changes. The
		 * focus check makes the method act only when the text field has focus, so code that
		 * changes the selection does not start a zoom.
		 */
		public void setItem(Object anObject) {
			if (!editor.hasFocus()) { // Disables special behavior that occurs in cases that cause an implicit item state change.
				return;
			}

			// User pressed enter, so try and figure out a zoom value
			String ttext;
			// Covers the presets (0..7), the separator index, and -1, which the combo reports when
			// typed text matches no item. Only the two text entries at 9 and 10 take the else
			// branch.
			if (zoomCombo.getSelectedIndex() <= zoomAmounts.length) {
				// Get/Set Number representation
				if (anObject != null) {
					ttext = anObject.toString();

					// A chosen preset is clamped to the manager's limits and skipped if it equals
					// the current zoom. It is then shown as a percentage, for example 0.25 becomes
					// "25%".
					if (anObject instanceof Number) {
						double userzoom = ((Double) anObject).doubleValue();
						if (userzoom < pageManager.getMinimumZoom())
							userzoom = pageManager.getMinimumZoom();
						if (userzoom > pageManager.getMaximumZoom())
							userzoom = pageManager.getMaximumZoom();
						if (userzoom == getZoom())
							return;
						pageManager.setZoom(userzoom);
						
						DecimalFormat df = new DecimalFormat();
						df.setMaximumFractionDigits(precision);
						ttext = df.format(userzoom * 100);
						ttext += '%';
					} else {
						// String representation, get a number
						try {
							ttext = ttext.trim();
							if (ttext.length() > 1 && ttext.charAt(ttext.length() - 1) == '%') {
								ttext = ttext.substring(0, ttext.length() - 1);
							}
							DecimalFormat df = new DecimalFormat();
							df.setMaximumFractionDigits(precision);
							
							try {
								double userzoom = df.parse(ttext).doubleValue();
								if (userzoom < pageManager.getMinimumZoom() * 100)
									userzoom = pageManager.getMinimumZoom() * 100;
								if (userzoom > pageManager.getMaximumZoom() * 100)
									userzoom = pageManager.getMaximumZoom() * 100;
								
								if (getZoom() != userzoom / 100)
									pageManager.setZoom(userzoom / 100);
									
								ttext = df.format(userzoom);
								ttext += '%';
							} catch (ParseException e) {
								ttext = df.format(pageManager.getZoom() * 100);
								ttext += '%';
							}
						} catch (NumberFormatException nfe) {
							DecimalFormat df = new DecimalFormat();
							df.setMaximumFractionDigits(precision);
							ttext = df.format(pageManager.getZoom() * 100);
							ttext += '%';
						}
					}

					editor.setText(ttext);
				}
			} else {
				// The two text entries after the separator sit at cnt+1 = 9 (fit) and cnt+2 = 10
				// (page width). After either runs, the field shows the resulting zoom read back
				// from the manager.
				int idx = zoomCombo.getSelectedIndex();
				int cnt = zoomAmounts.length;
				
				if (idx == cnt + 1) {
					zoomToFit();
				} else if (idx == cnt + 2) {
					zoomToPageWidth();
				}
				
				DecimalFormat df = new DecimalFormat();
				df.setMaximumFractionDigits(precision);
				ttext = df.format(getZoom() * 100);
				ttext += '%';
				editor.setText(ttext);

			}
		}
	}

	/**
	 * The separator panel is returned unchanged so it draws as a rule. Double presets are shown as
	 * percentages using the shared precision. Other items use the default label text, with white
	 * text when selected.
	 */
	private static class ZoomComboRenderer extends BasicComboBoxRenderer implements ListCellRenderer<Object> {
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			if (value instanceof SeparatorPanel)
				return (SeparatorPanel) value;

			JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			if (value instanceof Double) {
				DecimalFormat df = new DecimalFormat();
				df.setMaximumFractionDigits(precision);

				double usevalue = ((Double) value).doubleValue() * 100;

				label.setText(df.format(usevalue) + '%');
			}
			if (isSelected)
				setForeground(Color.WHITE);

			return label;
		}

	}
	
 	/**
 	 * Returns the current preview zoom level.
 	 * @return the zoom level.
 	 */
	public double getZoom() {
		// The zoom always comes from the PageManager, so each control reads the same value.
		return pageManager.getZoom();
	}
	
	/**
	 * Updates the zoom combo display text without 
	 * throwing a zoom event.
	 * @param ttext the zoom level to show.
	 */
	private void setZoomComboText(double ttext) {
		// Formats a zoom factor as a percentage, for example 1.5 as "150%" or 0.3333 as "33.33%"
		// with precision 2. The text goes through ZoomEditor.setText so no combo selection or
		// setItem call follows.
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(precision);
		String str = df.format(new Double(ttext * 100));
		zoomEditor.setText(str + '%');
	}

	/**
	 * Sets the preview zoom scrollruler and zoom combo.
	 * @param zoom The new zoom level.
	 * @param keepZoomPosition Whether to scroll back to the position stored before zooming.
	 */
	public void setZoom(double zoom, boolean keepZoomPosition) {
		// Drag-zoom mode is switched off before anything else. The combo text is updated even
		// before the preview panel exists, which happens during construction.
		dragZoomButton.setSelected(false);

		setZoomComboText (zoom);

		if (pagePreviewPanel == null)
			return;

		Dimension size = pagePreviewPanel.getPreferredSize();
		scrollRuler.getHorizontalScrollBar().setMaximum(size.width);
		scrollRuler.getVerticalScrollBar().setMaximum(size.height);

		// The unit increment is one twentieth of the part that does not fit, capped at the
		// viewport extent and at least 1. For example, height 3000 and viewport 1000 give 2000/20
		// = 100. A page smaller than the viewport gives a negative value, which becomes 1.
		int vinc = Math.max(Math.min(scrollRuler.getViewport().getSize().height, (int) ((size.height - scrollRuler.getViewport().getSize().height) / 20.0)), 1);
		scrollRuler.getVerticalScrollBar().setUnitIncrement(vinc);

		int hinc = Math.max(Math.min(scrollRuler.getViewport().getSize().width, (int) ((size.width - scrollRuler.getViewport().getSize().width) / 20.0)), 1);
		scrollRuler.getHorizontalScrollBar().setUnitIncrement(hinc);

		// Scrolls so the saved page fraction lands in the viewport centre (>> 1 halves the
		// viewport). For example, width 4000, fraction 0.5 and viewport 1000 give 2000 - 500 =
		// 1500. The fraction is then cleared so it applies only once.
		if (keepZoomPosition && preZoomPercentage != null) {
			scrollRuler.getHorizontalScrollBar().setValue((int) (size.width * preZoomPercentage.getX() - (scrollRuler.getViewport().getSize().width >> 1)));
			scrollRuler.getVerticalScrollBar().setValue((int) (size.height * preZoomPercentage.getY() - (scrollRuler.getViewport().getSize().height >> 1)));
			preZoomPercentage = null;
		}

		scrollRuler.setZoom(zoom);
		scrollRuler.invalidateScrollerWindow();
	}

	/**
	 * Zooms the preview to fit the bounding box of the 
	 * current placed tiles.
	 */
	public void zoomToFit() {
		if (scrollRuler == null) {
			return;
		}

		Dimension rvSize = scrollRuler.getViewport().getSize();
		int _x=0, _y=0;
		Border border = pagePreviewPanel.getBorder();
		if (border != null) {
			Insets in = border.getBorderInsets(pagePreviewPanel);
			if (in != null) {
				rvSize.width -= (in.left + in.right);
				rvSize.height -= (in.top + in.bottom);
			
				_x = in.left;
				_y = in.top;
			}
		}

		Rectangle bb = pageManager.getTileBoundingBox(0);
		// A 0x0 box means nothing can be fitted, so the page width is used instead.
		if (bb.width == 0 && bb.height == 0) {
			// Empty bounding box, use page width instead
			zoomToPageWidth();
			return;
		}
		Resolution res = Resolution.getScreenResolution();
		bb.x = res.mm2PixelsX(bb.x);
		bb.y = res.mm2PixelsY(bb.y);
		bb.width = res.mm2PixelsX(bb.width);
		bb.height = res.mm2PixelsY(bb.height);

		// Count how much we'd need to zoom to have this object show on the screen
		double fitzoom = Math.min(rvSize.width / (double) bb.getWidth(), 
				rvSize.height / (double) bb.getHeight());

		pageManager.setZoom(fitzoom);

		// Scroll value = box centre at the new zoom, plus the border inset, minus half the
		// viewport, which puts the box centre in the middle of the view.
		scrollRuler.getHorizontalScrollBar().setValue((int) (bb.width * getZoom() / 2 + bb.x * getZoom() + _x) - scrollRuler.getViewport().getSize().width / 2); 
		scrollRuler.getVerticalScrollBar().setValue((int) (bb.height * getZoom() / 2 + bb.y * getZoom() + _y) - scrollRuler.getViewport().getSize().height / 2);
	}

	/**
	 * Zooms to the page width.
	 */
	public void zoomToPageWidth() {
		if (scrollRuler == null) {
			return;
		}

		// How much room we're working with
		double desiredZoom = 1;
		Dimension rvSize = scrollRuler.getViewport().getSize();
		Border border = pagePreviewPanel.getBorder();
		if (border != null) {
			Insets in = border.getBorderInsets(pagePreviewPanel);
			if (in != null) {
				rvSize.width -= (in.left + in.right);
				rvSize.height -= (in.top + in.bottom);
			}
		}

		int paperWidth = pageManager.getPrinterSettings().getPageSize().getPaperSize().width;
		int paperWidthPixels = Resolution.getScreenResolution().mm2PixelsX(paperWidth);
		double zoom = (double) rvSize.width / paperWidthPixels;

		// A zoom of zero or less comes from a viewport that is not laid out yet or is narrower
		// than the insets. In that case the zoom stays as it is.
		if (zoom > 0) {
			pageManager.setZoom(zoom);
			scrollRuler.getVerticalScrollBar().setValue(0);
		}
		preZoomPercentage = null;
	}

	/**
	 * Scrolls the preview to the specified tile.
	 * @param tile The tile to scroll to.
	 */
	public void moveToTile(IPlacementTile tile) {
		Rectangle rectInLocalTerms = scrollRuler.getViewport().getViewRect();
		Rectangle area = Resolution.getScreenResolution().getScaledInstance(getZoom(), getZoom()).mm2Pixels(tile.getArea());
		int _x = 0;
		int _y = 0;
		Border border = pagePreviewPanel.getBorder();
		if (border != null) {
			Insets in = border.getBorderInsets(pagePreviewPanel);
			if (in != null) {
				_x = in.left;
				_y = in.top;
			}
		}
		if(rectInLocalTerms.contains(area.x+_x, area.y+_y, area.width, area.height))
			return;
		int xOffset = _x - (rectInLocalTerms.width - area.width) / 2;
		int yOffset = _y - (rectInLocalTerms.height - area.height) / 2;
		scrollRuler.getHorizontalScrollBar().setValue(area.x + xOffset);
		scrollRuler.getVerticalScrollBar().setValue(area.y + yOffset);
	}

	/**
	 * Zooms and scrolls to show all active tiles.  This would really
	 * be used when more then one tile is placed.
	 */
	public void zoomTileToFit() {
		// Clearing the combo selection keeps a preset from showing as selected after a computed
		// zoom.
		zoomCombo.setSelectedIndex(-1);
		ArrayList tiles = pageManager.getActiveTiles();
		if (tiles == null || tiles.size() == 0)
			return;
		Resolution res = Resolution.getScreenResolution();
		// -1 marks a bound as unset, so the first tile sets all four bounds and later tiles widen
		// them to the union of all active tile areas.
		double currentminx = -1, currentmaxx = -1;
		double currentminy = -1, currentmaxy = -1;

		for (Iterator i = tiles.iterator(); i.hasNext();) {
			IPageTile placed = (IPageTile) i.next();
			Rectangle area = placed.getArea();
			if (area.x < currentminx || currentminx == -1)
				currentminx = area.x;
			if (area.x + area.width > currentmaxx || currentmaxx == -1)
				currentmaxx = area.x + area.width;
			if (area.y < currentminy || currentminy == -1)
				currentminy = area.y;
			if (area.y + area.height > currentmaxy || currentmaxy == -1)
				currentmaxy = area.y + area.height;
		}

		int _x = 0;
		int _y = 0;

		// Fits the union, converted from millimetres to pixels, into the viewport with 10 pixels
		// of slack. For example, an 810x610 viewport and a 400x150 union give min(2.0, 4.0) = 2.0.
		double zoomToUse = Math.min((scrollRuler.getViewport().getSize().width - 10.0) / res.mm2PixelsX((int) (currentmaxx - currentminx)),
				(scrollRuler.getViewport().getSize().height - 10.0) / res.mm2PixelsY((int) (currentmaxy - currentminy)));

		pageManager.setZoom(zoomToUse);

		Border border = pagePreviewPanel.getBorder();
		if (border != null) {
			Insets in = border.getBorderInsets(pagePreviewPanel);
			if (in != null) {			
				_x = in.left;
				_y = in.top;
			}
		}

		// Centres the union using the same formula as zoomToFit: scaled centre plus border inset
		// minus half the viewport.
		scrollRuler.getHorizontalScrollBar().setValue((int) (res.mm2PixelsX((int) (currentmaxx - currentminx)) * getZoom() / 2 + res.mm2PixelsX((int) currentminx) * getZoom() + _x) - scrollRuler.getViewport().getSize().width / 2); 
		scrollRuler.getVerticalScrollBar().setValue((int) (res.mm2PixelsY((int) (currentmaxy - currentminy)) * getZoom() / 2 + res.mm2PixelsY((int) currentminy) * getZoom() + _y) - scrollRuler.getViewport().getSize().height / 2);

		preZoomPercentage = null;
	}

	/**
	 * Zooms and scrolls to the specified PlacedChild.
	 * @param placed The PlacedChild.
	 */
	public void zoomTileToFit(PlacedChild placed) {
		dragZoomButton.setSelected(false);

		if (placed == null)
			return;

		zoomCombo.setSelectedIndex(-1);

		Resolution res = Resolution.getScreenResolution();
		double zoomToUse = Math.min((scrollRuler.getViewport().getSize().width - 10.0) / res.mm2PixelsX(placed.placeable.getSize().width),
				(scrollRuler.getViewport().getSize().height - 10.0) / res.mm2PixelsY(placed.placeable.getSize().height));

		pageManager.setZoom(zoomToUse);
		int _x = 0;
		int _y = 0;

		Border border = pagePreviewPanel.getBorder();
		if (border != null) {
			Insets in = border.getBorderInsets(pagePreviewPanel);
			if (in != null) {			
				_x = in.left;
				_y = in.top;
			}
		}
		scrollRuler.getHorizontalScrollBar().setValue((int) (res.mm2PixelsX(placed.placeable.getSize().width) * getZoom() / 2 + res.mm2PixelsX(placed.x) * getZoom() + _x) - scrollRuler.getViewport().getSize().width / 2); 
		scrollRuler.getVerticalScrollBar().setValue((int) (res.mm2PixelsY(placed.placeable.getSize().height) * getZoom() / 2 + res.mm2PixelsY(placed.y) * getZoom() + _y) - scrollRuler.getViewport().getSize().height / 2);

		preZoomPercentage = null;
	}

	// Map <-> Location
	public void updateHighlightArea() {
		ArrayList activeTiles = pageManager.getActiveTiles();
		if (activeTiles.size() == 1) {
			IPageTile tile = (IPageTile)activeTiles.get(0);
			if (tile.getPlacement().getPage() == -2) {
				scrollRuler.setHighlightArea(null);
			} else {
				Rectangle area = ((IPageTile) activeTiles.get(0)).getArea();

				Point pt = pageManager.getPagePreviewUI().mapLocationToPoint(tile.getPlacement());
				Resolution res = Resolution.getScreenResolution().getScaledInstance(getZoom(),
																											getZoom());
				area.x = pt.x; 
				area.y = pt.y; 

				area.width = res.mm2PixelsX(area.width);
				area.height = res.mm2PixelsY(area.height);

				Point loc = pagePreviewPanel.getPageLocation();
				if (loc != null) {
					area.x += loc.x;
					area.y += loc.y;
				}

				scrollRuler.setHighlightArea(area);
			}
		} else {
			scrollRuler.setHighlightArea(null);
		}

		// The ruler is repainted only when rulers are shown, since otherwise the highlight is not
		// visible.
		if (scrollRuler.isRulerEnabled())
			scrollRuler.repaint();
	}

	public void updateTempHighlightArea(Rectangle area) {
		scrollRuler.setTempHighlightArea(area);
		
		if (scrollRuler.isRulerEnabled())
			scrollRuler.repaint();
	}
	
	// Utility methods
	private void zoomIn() {
		dragZoomButton.setSelected(false);

		for (int i = 0; i < zoomAmounts.length; i++) {
			if (getZoom() < zoomAmounts[i]) {
				// find relative location, so we can zoom to it later
				Rectangle pb = pagePreviewPanel.getPageArea();
				Rectangle r = scrollRuler.getViewport().getViewRect();
				double offX = scrollRuler.getHorizontalScrollBar().getValue();
				double offY = scrollRuler.getVerticalScrollBar().getValue();
				double centerx = offX + r.width / 2 - pb.x;
				double centery = offY + r.height / 2 - pb.y;

				preZoomPercentage = new Point2D.Double(centerx / pb.width, centery / pb.height);
				pageManager.setZoom(zoomAmounts[i]);
				return;
			}
		}
	}

	private void zoomOut() {
		dragZoomButton.setSelected(false);

		// min zoom is ten percent
		if (getZoom() <= zoomAmounts[0]) {
			return;
		}

		// find relative location, so we can zoom to it later
		Rectangle pb = pagePreviewPanel.getPageArea();
		Rectangle r = scrollRuler.getViewport().getViewRect();
		double offX = scrollRuler.getHorizontalScrollBar().getValue();
		double offY = scrollRuler.getVerticalScrollBar().getValue();
		double centerx = offX + r.width / 2 - pb.x;
		double centery = offY + r.height / 2 - pb.y;

		preZoomPercentage = new Point2D.Double(centerx / pb.width, centery / pb.height);

		boolean use = false;
		// Finds the first preset at or above the current zoom and steps to the one before it. For
		// example, 1.2 matches 1.5 at index 4 and becomes 1.0, and exactly 1.0 matches index 3 and
		// becomes 0.5. A zoom above every preset finds no match and drops to the largest preset.
		for (int i = 0; i < zoomAmounts.length; i++) {
			if (getZoom() <= zoomAmounts[i] && getZoom() != zoomAmounts[0] && getZoom() > zoomAmounts[0]) {
				pageManager.setZoom(zoomAmounts[i - 1]);
				use = true;
				break;
			}
		}
		if (!use) {
			pageManager.setZoom(zoomAmounts[zoomAmounts.length - 1]);
		}

	}

	/**
	 * Every button, combo and menu item registers this panel, so the action is chosen by event
	 * source. The main refresh button repeats the last chosen refresh kind. Choosing a menu item
	 * makes it the button's label and icon and publishes its refresh at once.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == zoomInButton) {
			zoomIn();
		} else if (e.getSource() == zoomOutButton) {
			zoomOut();
		} else if (e.getSource() == fitTileToWindowButton) {
			zoomTileToFit();
		} else if (e.getSource() == previewTypeCombo) {
			previewTypeRequest(((PreviewType) previewTypeCombo.getSelectedItem()).getPreviewMode());
		} else if (e.getSource() == refreshButton) {
			if (currentItem == refreshAll)
				Messenger.publish(this, new RefreshRequestedMessage(RefreshType.ALL));
			else if (currentItem == refreshSource)
				Messenger.publish(this, new RefreshRequestedMessage(RefreshType.SELECTED));
		} else if (e.getSource() == autoArrangeButton) {
			// Auto-arrange is turned on with the existing strategy kept, then the settings are
			// written back so the manager sees the change.
			LayoutSettings settings = pageManager.getLayoutSettings();
			settings.setAutoArrange(true, settings.getStrategy());
			pageManager.setLayoutSettings(settings);
		} else if (e.getSource() instanceof JMenuItem) {
			JMenuItem item = (JMenuItem)e.getSource();
			if (item != null){
				refreshButton.setIcon(item.getIcon());
				refreshButton.setText(item.getText());
				currentItem = item;
				if (currentItem.equals(refreshAll)) {
					Messenger.publish(this, new RefreshRequestedMessage(RefreshType.ALL));
				} else if (currentItem.equals(refreshSource)) {
					Messenger.publish(this, new RefreshRequestedMessage(RefreshType.SELECTED));
				}
			}
		}
	}

	/**
	 * Maps the mode codes stored in PreviewType to PreviewMode values. Codes outside 0..4 leave
	 * the mode unchanged.
	 */
	private void previewTypeRequest(int previewMode) {
		if (previewMode == 0) {
			pageManager.setPreviewMode(PreviewMode.IMAGE_PREVIEW);
		} else if (previewMode == 1) {
			pageManager.setPreviewMode(PreviewMode.CUT_PREVIEW);
		} else if (previewMode == 2) {
			pageManager.setPreviewMode(PreviewMode.LAYOUT_PREVIEW);
		} else if (previewMode == 3) {
			pageManager.setPreviewMode(PreviewMode.WIREFRAME_PREVIEW);
		} else if (previewMode == 4) {
			pageManager.setPreviewMode(PreviewMode.CUT_IMAGE_PREVIEW);
		}
	}

	/**
	 * Inverse of previewTypeRequest, using the same codes. Any value not listed returns 0, the
	 * image preview code.
	 */
	private int getPreviewTypeIndex(PreviewMode type) {
		switch (type) {
			case IMAGE_PREVIEW:
				return 0;
			case CUT_PREVIEW:
				return 1;
			case LAYOUT_PREVIEW:
				return 2;
			case WIREFRAME_PREVIEW:
				return 3;
			case CUT_IMAGE_PREVIEW:
				return 4;
		}
		return 0;
	}

	/**
	 * Handles two sources. A resize of the preview panel, for example after a zoom, updates the
	 * ruler's active area and highlight, but only once the ruler has a non-zero size. A resize of
	 * this panel recomputes the unit increments with a floor of 5 rather than the 1 used in
	 * setZoom.
	 */
	public void componentResized(ComponentEvent e) {
		if (e.getSource().equals(pagePreviewPanel)) {
			if (scrollRuler.getSize().getWidth() > 0 && scrollRuler.getSize().getHeight() > 0) {
				pagePreviewPanel.updateSize();
				scrollRuler.setActiveArea(pagePreviewPanel.getPageArea());
	
				updateHighlightArea();
	
				if (scrollRuler.isRulerEnabled()) {
					scrollRuler.repaint();
				}
	
				scrollRuler.invalidateScrollerWindow();
			}
		} else if (e.getSource().equals(this)) {
			Dimension test = pagePreviewPanel.getPreferredSize();
			int vinc, hinc;
			vinc = Math.max(Math.min(scrollRuler.getViewport().getSize().height, (int) ((test.height - scrollRuler.getViewport().getSize().height) / 20.0)), 5);
			scrollRuler.getVerticalScrollBar().setUnitIncrement(vinc);
	
			hinc = Math.max(Math.min(scrollRuler.getViewport().getSize().width, (int) ((test.width - scrollRuler.getViewport().getSize().width) / 20.0)), 5);
			scrollRuler.getHorizontalScrollBar().setUnitIncrement(hinc);
	
		}
	}
	
	public void componentMoved(ComponentEvent e) {
	}

	public void componentShown(ComponentEvent e) {
	}

	public void componentHidden(ComponentEvent e) {
	}

	/**
	 * Copies the viewport event, adds the scroll offsets to get preview panel coordinates, then
	 * subtracts the page location to get page coordinates. For example, (100, 50) with scroll
	 * (300, 200) and page at (20, 20) becomes (380, 230).
	 */
	private MouseEvent createPageMouseEvent(MouseEvent e) {
		MouseEvent me = new MouseEvent((Component) e.getSource(), e.getID(), e.getWhen(),
				e.getModifiers(), e.getX(), e.getY(), e.getClickCount(),
				e.isPopupTrigger(), e.getButton());

		// Account for the scroll bars being out of synch with the viewport's point of origin
		if (scrollRuler.getVerticalScrollBar() != null)
			me.translatePoint(0, scrollRuler.getVerticalScrollBar().getValue());
		if (scrollRuler.getHorizontalScrollBar() != null)
			me.translatePoint(scrollRuler.getHorizontalScrollBar().getValue(), 0);

		// Account for the fact that the pagePreviewPanel's point of origin is not the page
		Point pageloc = pagePreviewPanel.getPageLocation();
		me.translatePoint(-pageloc.x, -pageloc.y);

		return me;
	}

	public void mouseDragged(MouseEvent e) {
		if (e.getSource() == scrollRuler.getViewport()) {
			int x = e.getPoint().x;
			int y = e.getPoint().y;
			// if this is a dragzoom operation, handle it there
			if (dragZoomButton.isSelected() && pagePreviewPanel.isValidDragZoomSpot()) {
				int dy = 0;

				// handle autoscroll vertically
				if (y < 0) {
					if (scrollRuler.getVerticalScrollBar().getValue() > scrollRuler.getVerticalScrollBar().getMinimum()) {
						dy = y;
						dragStartPoint.y -= y;
					} else
						y = 5;
				} else if (y > scrollRuler.getViewport().getSize().height) {
					if (scrollRuler.getVerticalScrollBar().getValue() < scrollRuler.getVerticalScrollBar().getMaximum() - scrollRuler.getVerticalScrollBar().getVisibleAmount()) {
						dy = y - scrollRuler.getViewport().getSize().height;
						dragStartPoint.y -= y - scrollRuler.getViewport().getSize().height;
					} else
						y = scrollRuler.getViewport().getSize().height - 5;
				}

				int dx = 0;
				// handle autoscroll horizontally
				if (x < 0) {
					if (scrollRuler.getHorizontalScrollBar().getValue() > scrollRuler.getHorizontalScrollBar().getMinimum()) {
						dx = x;
						dragStartPoint.x -= x;
					} else
						x = 5;
				} else if (x > scrollRuler.getViewport().getSize().width) {
					if (scrollRuler.getHorizontalScrollBar().getValue() < scrollRuler.getHorizontalScrollBar().getMaximum() - scrollRuler.getHorizontalScrollBar().getVisibleAmount()) {
						dx = x - scrollRuler.getViewport().getSize().width;
						dragStartPoint.x -= x - scrollRuler.getViewport().getSize().width;
					} else
						x = scrollRuler.getViewport().getSize().width - 5;
				}

				if (dy != 0 && scrollRuler.getVerticalScrollBar() != null)
					scrollRuler.getVerticalScrollBar().setValue(scrollRuler.getVerticalScrollBar().getValue() + dy);
				if (dx != 0 && scrollRuler.getHorizontalScrollBar() != null)
					scrollRuler.getHorizontalScrollBar().setValue(scrollRuler.getHorizontalScrollBar().getValue() + dx);

				// account for scrollers
				if (x > scrollRuler.getViewport().getSize().width - 1)
					x = scrollRuler.getViewport().getSize().width - 1;
				if (y > scrollRuler.getViewport().getSize().height - 1)
					y = scrollRuler.getViewport().getSize().height - 1;

				// The pointer is clamped to the last visible pixel. The rectangle is given from
				// the current point toward the start point, so its width and height can be
				// negative.
				dragEndPoint = new Point(x, y);

				scrollRuler.setDashRect(new Rectangle(x, y, dragStartPoint.x - x, dragStartPoint.y - y));
				scrollRuler.drawDashRect(true);
				if (scrollRuler.isRulerEnabled())
					scrollRuler.repaint();
			} else {
				// autoscroll as part of placement operations.
				if (pagePreviewPanel.getDragState() == 2) {
					int dy = 0;
	
					// handle autoscroll vertically
					if (y < 0) {
						dy = y;
					} else if (y > scrollRuler.getViewport().getSize().height) {
						dy = y - scrollRuler.getViewport().getSize().height;
					}
	
					int dx = 0;
					// handle autoscroll horizontally
					if (x < 0) {
						dx = x;
					} else if (x > scrollRuler.getViewport().getSize().width) {
						dx = x - scrollRuler.getViewport().getSize().width;
					}
	
					if (dy != 0 && scrollRuler.getVerticalScrollBar() != null)
						scrollRuler.getVerticalScrollBar().setValue(scrollRuler.getVerticalScrollBar().getValue() + dy);
					if (dx != 0 && scrollRuler.getHorizontalScrollBar() != null)
						scrollRuler.getHorizontalScrollBar().setValue(scrollRuler.getHorizontalScrollBar().getValue() + dx);
				} 
				
				// Drag state 1 (set while a scroll bar is pressed), or a spot where drag-zoom is
				// not allowed, pans the view by the pointer's movement since the last event.
				if (pagePreviewPanel.getDragState() == 1 ||
					!pagePreviewPanel.isValidDragZoomSpot()) {
					if (scrollRuler.getVerticalScrollBar() != null) {
						scrollRuler.getVerticalScrollBar().setValue((int) (scrollRuler.getVerticalScrollBar().getValue() + (mousePos.getY() - y)));
					}
					if (scrollRuler.getHorizontalScrollBar() != null) {
						scrollRuler.getHorizontalScrollBar().setValue((int) (scrollRuler.getHorizontalScrollBar().getValue() + (mousePos.getX() - x)));
					}
				}

				// The page-translated event is forwarded only after any scrolling, so it uses the
				// new scroll offsets.
				pagePreviewPanel.mouseDragged(createPageMouseEvent(e));
				mousePos = new Point(x, y);
			}
		}
	}

	public void mouseMoved(MouseEvent e) {
		// In drag-zoom mode the preview panel only gets a crosshair cursor. Moves are forwarded to
		// the preview panel only outside that mode.
		if (dragZoomButton.isSelected())
			pagePreviewPanel.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
		else
			pagePreviewPanel.mouseMoved(createPageMouseEvent(e));
	}

	public void mousePressed(MouseEvent e) {
		if (e.getSource() == scrollRuler.getViewport()) {
			// Each press restarts pan tracking and the drag-zoom rectangle. The press goes to the
			// preview panel unless drag-zoom applies at this spot.
			mousePos = new Point(e.getPoint());
			dragStartPoint = new Point(e.getPoint());
			dragEndPoint = null;

			if (!dragZoomButton.isSelected() ||
				!pagePreviewPanel.isValidDragZoomSpot())
				pagePreviewPanel.mousePressed(createPageMouseEvent(e));
			
		} else if (e.getSource() == scrollRuler.getVerticalScrollBar() || e.getSource() == scrollRuler.getHorizontalScrollBar()) {
			// Pressing a scroll bar sets drag state 1 until mouseReleased resets it to 0.
			pagePreviewPanel.setDragState(1); // Don't do any auto scrolling
		}
		// The viewport takes focus so this panel's KeyListener, registered on the viewport,
		// receives the keys that follow.
		scrollRuler.getViewport().grabFocus();
	}

	public void mouseReleased(MouseEvent e) {
		if (e.getSource() == scrollRuler.getViewport()) {
			if (dragZoomButton.isSelected()) {
				dragZoomButton.setSelected(false);
				scrollRuler.drawDashRect(false);

				// Finds the rectangle centre in preview panel coordinates as a fraction of the
				// preferred size. It then multiplies the zoom by the smaller viewport-to-rectangle
				// ratio. For example, an 800x600 viewport and a 200x100 drag give min(4, 6) = 4,
				// so 0.5 becomes 2.0. Finally the fraction is applied to the preferred size read
				// after setZoom to centre the view.
				if (dragStartPoint != null && dragEndPoint != null) {
					// Compute for scroll values
					double centerx = (((dragStartPoint.x - dragEndPoint.x) / 2) + dragEndPoint.x + scrollRuler.getHorizontalScrollBar().getValue());
					double centery = (((dragStartPoint.y - dragEndPoint.y) / 2) + dragEndPoint.y + scrollRuler.getVerticalScrollBar().getValue());
					double relx = centerx - pagePreviewPanel.getPageLocation().x;
					double rely = centery - pagePreviewPanel.getPageLocation().y;
					double relpercentx = relx / pagePreviewPanel.getPreferredSize().width;
					double relpercenty = rely / pagePreviewPanel.getPreferredSize().height;

					// Compute for zoom values to fit
					int dragWidth = Math.abs(dragStartPoint.x - dragEndPoint.x);
					int dragHeight = Math.abs(dragStartPoint.y - dragEndPoint.y);
					double widthFactor = scrollRuler.getViewport().getSize().width / (double) dragWidth;
					double heightFactor = scrollRuler.getViewport().getSize().height / (double) dragHeight;
					double newzoom = getZoom() * Math.min(widthFactor, heightFactor);

					// Zoom
					pageManager.setZoom(newzoom);

					// Scroll
					int hval = (int) (relpercentx * pagePreviewPanel.getPreferredSize().width) - scrollRuler.getViewport().getSize().width / 2;
					int vval = (int) (relpercenty * pagePreviewPanel.getPreferredSize().height) - scrollRuler.getViewport().getSize().height / 2;
					scrollRuler.getHorizontalScrollBar().setValue(hval);
					scrollRuler.getVerticalScrollBar().setValue(vval);
				}
			}

			// The release always reaches the preview panel, in drag-zoom mode as well.
			pagePreviewPanel.mouseReleased(createPageMouseEvent(e));
		} else if (e.getSource() == scrollRuler.getVerticalScrollBar() || e.getSource() == scrollRuler.getHorizontalScrollBar()) {
			// Releasing a scroll bar sets drag state 0, which allows auto-scrolling again.
			pagePreviewPanel.setDragState(0); // Enable auto scrolling again.
		}
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent arg0) {
	}

	public void mouseExited(MouseEvent e) {
		pagePreviewPanel.mouseExited(e);
	}

	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Page Up/Down move by the block increment and Home/End jump to the vertical limits. With
	 * exactly one active tile, the arrow keys go to the preview panel; otherwise they scroll by
	 * one unit. The final call passes every key, consumed or not, to the preview panel.
	 */
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_PAGE_UP) {
			e.consume();
			JScrollBar b = scrollRuler.getVerticalScrollBar();
			b.setValue(b.getValue() - b.getBlockIncrement(1));
		} else if (e.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
			e.consume();
			JScrollBar b = scrollRuler.getVerticalScrollBar();
			b.setValue(b.getValue() + b.getBlockIncrement(1));
		} else if (e.getKeyCode() == KeyEvent.VK_LEFT) {
			e.consume();
			if ((pageManager.getActiveTiles() != null) && (pageManager.getActiveTiles().size() == 1)) {
				pagePreviewPanel.keyPressed(e);
			} else {
				JScrollBar b = scrollRuler.getHorizontalScrollBar();
				b.setValue(b.getValue() - b.getUnitIncrement(SwingConstants.HORIZONTAL));
			}
		} else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
			e.consume();
			if ((pageManager.getActiveTiles() != null) && (pageManager.getActiveTiles().size() == 1)) {
				pagePreviewPanel.keyPressed(e);
			} else {
				JScrollBar b = scrollRuler.getHorizontalScrollBar();
				b.setValue(b.getValue() + b.getUnitIncrement(SwingConstants.HORIZONTAL));
			}
		} else if (e.getKeyCode() == KeyEvent.VK_UP) {
			e.consume();
			if ((pageManager.getActiveTiles() != null) && (pageManager.getActiveTiles().size() == 1)) {
				pagePreviewPanel.keyPressed(e);
			} else {
				JScrollBar b = scrollRuler.getVerticalScrollBar();
				b.setValue(b.getValue() - b.getUnitIncrement(SwingConstants.VERTICAL));
			}
		} else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
			e.consume();
			if ((pageManager.getActiveTiles() != null) && (pageManager.getActiveTiles().size() == 1)) {
				pagePreviewPanel.keyPressed(e);
			} else {
				JScrollBar b = scrollRuler.getVerticalScrollBar();
				b.setValue(b.getValue() + b.getUnitIncrement(SwingConstants.VERTICAL));
			}
		} else if (e.getKeyCode() == KeyEvent.VK_HOME) {
			e.consume();
			JScrollBar b = scrollRuler.getVerticalScrollBar();
			b.setValue(b.getMinimum());
		} else if (e.getKeyCode() == KeyEvent.VK_END) {
			e.consume();
			JScrollBar b = scrollRuler.getVerticalScrollBar();
			b.setValue(b.getMaximum());
		}
		pagePreviewPanel.keyPressed(e);
	}

	public void keyReleased(KeyEvent e) {
		pagePreviewPanel.keyReleased(e);
	}

	/**
	 * Each wheel notch changes the zoom by 0.1, with positive rotation zooming in. The result is
	 * clamped to the smallest and largest presets, and nothing happens when already at the
	 * largest. For example, 1.0 with rotation 2 becomes 1.2. Without Ctrl, or with Shift held, it
	 * scrolls vertically by rotation times the unit increment.
	 */
	public void mouseWheelMoved(MouseWheelEvent e) {
		// Ctrl without Shift zooms, anything else scrolls
		if ((e.getModifiersEx() & MouseWheelEvent.CTRL_DOWN_MASK) == MouseWheelEvent.CTRL_DOWN_MASK &&
			(e.getModifiersEx() & MouseWheelEvent.SHIFT_DOWN_MASK) == 0) {
			double currentzoom = pageManager.getZoom();
			double newzoom = currentzoom;
			if (e.getWheelRotation() > 0) {
				newzoom += 0.1 * e.getWheelRotation();
				if (newzoom > zoomAmounts[zoomAmounts.length - 1]) {
					newzoom = zoomAmounts[zoomAmounts.length - 1];
					if (newzoom == currentzoom) {
						return;
					}
				}
			} else {
				newzoom -= (0.1 * Math.abs(e.getWheelRotation()));
				if (newzoom < zoomAmounts[0]) {
					newzoom = zoomAmounts[0];
				}
			}			
			pageManager.setZoom(newzoom);
		} else {
			int delta = e.getWheelRotation() * scrollRuler.getVerticalScrollBar().getUnitIncrement();
			scrollRuler.getVerticalScrollBar().setValue(scrollRuler.getVerticalScrollBar().getValue() + delta);
		}
	}

	public void receiveMessage(Object source, Message message) {
		if (message instanceof AlternatePreviewMessage) {
			// Steps to the next preview type and wraps to the first. The combo's action listener
			// then calls previewTypeRequest with that item's mode.
			int nextIndex = previewTypeCombo.getSelectedIndex() + 1;
			if (nextIndex >= previewTypeCombo.getItemCount())
				nextIndex = 0;
			previewTypeCombo.setSelectedIndex(nextIndex);
			previewTypeCombo.repaint();
		} else if (message instanceof SelectionEventMessage) {
			fitTileToWindowButton.setEnabled(pageManager.getActiveTiles().size() > 0);
			updateHighlightArea();
	 	} else if (message instanceof AdminSettingsChangedMessage) {
			// Reloads the ruler settings and precision, then reformats the zoom text so the new
			// digit count shows at once.
			scrollRuler.loadSettings();
			setPrecision();
			setZoomComboText (pageManager.getZoom());
 		} else if (message instanceof ZoomMessage) {
 			ZoomMessage zMessage = (ZoomMessage)message;
 			// Zoom codes: 0 zooms in, 1 zooms out, 2 fits the tiles, 3 fits the page width. Other
 			// codes are ignored.
 			if (zMessage.getZoomType() == 0)
 				zoomIn();
 			else if (zMessage.getZoomType() == 1)
				zoomOut();
 			else if (zMessage.getZoomType() == 3)
 				zoomToPageWidth();
 			else if (zMessage.getZoomType() == 2)
 				zoomToFit();
		}
	}

}
