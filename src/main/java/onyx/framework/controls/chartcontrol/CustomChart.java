/*
 * Draws a Swing chart of sampled data series with axes, labelled ticks, gridlines and draggable
 * thumb markers, and lets the user reshape the series by mouse and keyboard. paint lays out the
 * label, value, thumb and data rectangles in CalculateRects, which caches them until a resize or
 * ResetRects clears m_bRectsValid, then draws labels, axes, gridlines, inactive and active series,
 * and thumbs. A mouse press picks a thumb or starts an edit, drags continue it through DragThumb
 * or EditSeries, and the release finishes it and fires a change event. Show, edit and inactive
 * bitmasks select series, bit i for series i, and ChartListeners receive every notification
 * through fireChartEvent.
 */
package onyx.framework.controls.chartcontrol;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Formatter;

import javax.swing.JPanel;
import javax.swing.border.Border;

import unnamed.Listener;

/**
 * Acts as its own mouse, motion, key and component listener, so all input handling lives in the
 * overrides below. A mouse press takes keyboard focus, which is what lets the space, delete and
 * arrow keys reach keyPressed afterwards.
 */
public class CustomChart extends JPanel implements MouseListener, MouseMotionListener, KeyListener, ComponentListener {
	/**
	 * Type of chart to draw
	 */
	public static final int CHART_TRACE = 0;
	/**
	 * CHART_HISTOGRAM draws each pixel column as a vertical bar rising from the data rectangle's
	 * bottom edge, and a bar whose height rounds to zero pixels is left out of the path.
	 */
	public static final int CHART_HISTOGRAM = 1;
	/**
	 * CHART_SMOOTH is never stored as the chart type: SetChartType averages the editable series
	 * and then stores CHART_EDIT in its place.
	 */
	public static final int CHART_SMOOTH = 2;
	/**
	 * CHART_LINE and CHART_SPLINE are the two types that keep control points; edits move those
	 * points and ChartUtilities rebuilds the samples from them, while every other type has its
	 * samples written directly.
	 */
	public static final int CHART_LINE = 3;
	public static final int CHART_SPLINE = 4;
	public static final int CHART_EDIT = 5;

	/**
	 * Flags selecting which coordinates of the active control point are set
	 */
	public static final int CHART_SETXPOS = 0x0001;
	/**
	 * The two flags can be OR-ed together; SetActiveCtrlPt takes each coordinate from its argument
	 * only when the matching flag is set and keeps the active point's own value otherwise.
	 */
	public static final int CHART_SETYPOS = 0x0002;

	/**
	 * Styles to be used with ModifyStyle
	 */
	public static final int CHART_XGRIDLINES = 0x0001;
	/**
	 * These bits live in m_ChartInfo.dwStyle and are tested with a bitwise AND, so any combination
	 * is allowed; ModifyStyle adds and removes them.
	 */
	public static final int CHART_YGRIDLINES = 0x0002;
	public static final int CHART_XMAJORTICK = 0x0004;
	public static final int CHART_YMAJORTICK = 0x0008;
	public static final int CHART_XMINORTICK = 0x0010;
	public static final int CHART_YMINORTICK = 0x0020;
	public static final int CHART_ALLOWEDIT = 0x0040;
	public static final int CHART_CURSORPOS = 0x0080;
	public static final int CHART_RIGHTYAXIS = 0x0100;
	public static final int CHART_TOPXAXIS = 0x0200;
	public static final int CHART_GREYHALF = 0x0400;
	public static final int CHART_CHECKEDIT = 0x0800;
	public static final int CHART_SHOWEDIT = 0x1000;
	public static final int CHART_POSPERCENTX = 0x2000;
	public static final int CHART_POSPERCENTY = 0x4000;
	/**
	 * CHART_POSPERCENT is the OR of the X and Y percent bits, so one value switches on percentage
	 * labels for both axes.
	 */
	public static final int CHART_POSPERCENT = 0x6000;
	/**
	 * With this bit set the arrow keys move the active control point by dXKeyDelta or dYKeyDelta
	 * from the chart info; without it each key press moves it by one data unit.
	 */
	public static final int CHART_USEKEYDELTA = 0x8000;
	/**
	 * When set, paint fills the data rectangle black before anything else is drawn, so the axes,
	 * gridlines and series appear on top of it.
	 */
	public static final int CHART_BLACKBKGD = 0x10000;

	/**
	 * Edit modes
	 */
	public static final int CHEDIT_SMOOTH = 0;
	/**
	 * The edit mode applies only to charts that are neither spline nor line. Smooth mode writes a
	 * short segment from each drag position to the next, while line mode redraws one straight line
	 * from the press point over a saved copy of the series.
	 */
	public static final int CHEDIT_LINE = 1;
	public static final int CHEDIT_SPLINE = 2;

	/**
	 * Constants used in calculating sizes
	 */
	public static final int SIZE_MAJORTICKMARK = 2;
	public static final int SIZE_MINORTICKMARK = 1;
	/**
	 * Thumbs are triangles drawn inside a strip SIZE_THUMBHEIGHT pixels thick; half of
	 * SIZE_THUMBWIDTH is reserved at both ends of the axis so a thumb at either end of the range
	 * still fits.
	 */
	public static final int SIZE_THUMBHEIGHT = 10;
	public static final int SIZE_THUMBWIDTH = 10;
	/**
	 * Control point squares are 8 pixels across, so CalculateRects reserves half of that, 4
	 * pixels, beside the axes when any spline or line series has control points.
	 */
	public static final int SIZE_CPOINTHEIGHT = 8;
	public static final int SIZE_CPOINTWIDTH = 8;
	/**
	 * The hit range is in pixels and StartEditSeries divides it by the current scale; at 2 pixels
	 * per data unit a press hits any control point within 5 units in each direction.
	 */
	public static final double SIZE_CPOINTHITRANGE = 10.0;
	public static final int SIZE_AXISWIDTH = 1;
	public static final int SIZE_RIGHTLABELGAP = 10;
	/**
	 * Sizes the breakpoint array in FindControlPoints, whose loop stops once 15 spans exist,
	 * giving at most 16 fitted control points.
	 */
	public static final int MAX_CONTROL_POINTS = 16;
	/**
	 * Largest per-span error FindControlPoints accepts before it stops subdividing a spline fit;
	 * line fits use the tighter 1.25 instead.
	 */
	public static final double TOLERATED_ERROR = 4.0;

	/**
	 * Chart state
	 */
	public CustomChartInfo m_ChartInfo;
	/**
	 * Scratch series that FindControlPoints fills with each trial curve; FindGreatestError
	 * compares the real data against its samples.
	 */
	public DataInfo m_pSeriesBuffer;
	/**
	 * m_rectChart is the area holding the axes plus the margin reserved for ticks and control
	 * point squares; m_rectData, set below, is the plotting area inside the axes that every
	 * pixel-to-data conversion uses.
	 */
	public CustomRect m_rectChart;
	public CustomRect m_rectData;
	public CustomRect m_rectXThumbs;
	public CustomRect m_rectYThumbs;
	public CustomRect m_rectXLabel;
	public CustomRect m_rectYLabel;
	public CustomRect m_rectXValues;
	public CustomRect m_rectYValues;
	/**
	 * Set at the end of CalculateRects and cleared by ResetRects and componentResized; while it is
	 * true, paint reuses the stored rectangles and scales.
	 */
	public boolean m_bRectsValid;
	public boolean m_bEditChart;
	/**
	 * Pixels per data unit on each axis, set as the data rectangle size divided by the axis range;
	 * the coordinate conversions and all the drawing code depend on them.
	 */
	public double m_dXScale;
	public double m_dYScale;
	/**
	 * Margin in pixels between m_rectChart and the axis on each side; DrawThumbs adds it back to
	 * place thumbs over the data area.
	 */
	public int m_nXAxisOffset;
	public int m_nYAxisOffset;
	public boolean m_bDragging;
	/**
	 * One-based index of the thumb being dragged on each axis, with 0 meaning none, so the value 0
	 * can double as the not-dragging test in mouseDragged.
	 */
	public int m_nDraggingXThumb;
	public int m_nDraggingYThumb;
	public boolean m_bEnabled;
	/**
	 * When true, spline and line edits round the pointer's x to the nearest whole data unit before
	 * moving a control point.
	 */
	public boolean m_bXAxisIsInt;
	protected boolean m_bCaptured = false;
	/**
	 * Bit i of each mask stands for series i. The constructor sets show and edit to -1, which has
	 * every bit set, so all series start visible and editable, and inactive to 0.
	 */
	protected long m_dwShowSeries;
	protected long m_dwEditSeries;
	protected long m_dwInactiveSeries;
	/**
	 * True from a successful StartEditSeries until mouseReleased finishes the edit with
	 * EditSeries(point, true).
	 */
	protected boolean m_bEditSeries;
	/**
	 * Pixel point where the current sample edit began; smooth mode advances it to each drag
	 * position, while line mode keeps it until the release.
	 */
	protected Point2D m_ptEditStart;
	protected Point2D m_ptEditCur;
	protected int m_nEditMode;
	/**
	 * Copy of the series taken when a line-mode edit starts; every drag restores plData from it so
	 * only the latest line remains.
	 */
	protected ArrayList<DataInfo> m_pSeriesEdit;
	protected Font m_hfont;
	/**
	 * Line height from ascent plus descent, refreshed by every paint and used to step between the
	 * vertically stacked characters of the Y axis label.
	 */
	protected int m_cyFont;
	protected int m_cxAveChar;
	protected Dimension m_sizeWindow;
	protected BufferedImage m_hbmpWindow;
	protected double leftEdge;
	protected double topEdge;

	/**
	 * Formatter appends to stringBuilder, so every format call below is preceded by setLength(0);
	 * otherwise each label would carry all the earlier text.
	 */
	protected StringBuilder stringBuilder;
	protected Formatter formatter;

	/**
	 * Asked through canEdit whether an edit may begin, but only when CHART_CHECKEDIT is set.
	 */
	private IChartable owner;

	/**
	 * Leaves every series shown and editable and no series inactive, and calls ResetRects so the
	 * first paint computes the layout. owner is stored last, which is fine because it is read only
	 * from mousePressed.
	 */
	public CustomChart(IChartable owner) {
		m_bEnabled = true;
		m_bDragging = false;
		m_nDraggingXThumb = 0;
		m_nDraggingYThumb = 0;
		m_dwShowSeries = -1;
		m_dwEditSeries = -1;
		m_dwInactiveSeries = 0;
		m_nEditMode = CHEDIT_SMOOTH;
		m_hfont = null;
		m_sizeWindow = new Dimension(0, 0);
		m_bEditSeries = false; // No dragging edits taking place yet
		m_bEditChart = false;
		m_pSeriesEdit = null;
		m_bXAxisIsInt = true;
		m_ChartInfo = new CustomChartInfo();

		stringBuilder = new StringBuilder();
		formatter = new Formatter(stringBuilder);

		ResetRects();
		this.addMouseListener(this);
		this.addMouseMotionListener(this);
		this.addKeyListener(this);
		this.addComponentListener(this);
		this.owner = owner;
	}

	/**
	 * The layout rectangles depend on the component size, so a resize marks them stale and the
	 * repaint rebuilds them.
	 */
	@Override
	public void componentResized(ComponentEvent e) {
		m_bRectsValid = false;
		this.repaint();
	}

	@Override
	public void componentMoved(ComponentEvent e) {

	}

	@Override
	public void componentShown(ComponentEvent e) {
	}

	@Override
	public void componentHidden(ComponentEvent e) {
	}

	@Override
	public void mouseClicked(MouseEvent e) {

	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Clears the active flag on every control point, then tests the X thumb strip, the Y thumb
	 * strip and finally the chart area in that order. Thumbs are searched from last to first, so
	 * where two overlap the one drawn later, on top, is picked. A press inside a thumb strip that
	 * misses every thumb still returns, so no edit starts there.
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		this.grabFocus();
		Point point = e.getPoint();
		// Deactivate all control points
		int i, j, nsize;
		for (i = 0; i < m_ChartInfo.nDataSeries; i++) {
			nsize = m_ChartInfo.pSeries.get(i).arControlPoints.size();
			for (j = 0; j < nsize; j++) {
				m_ChartInfo.pSeries.get(i).arControlPoints.get(j).bActive = false;
			}
		}
		m_nDraggingXThumb = 0;
		m_nDraggingYThumb = 0;
		m_bEditSeries = false;
		m_bEditChart = true;
		if (m_ChartInfo.nXAxisThumbs != 0 && PtInRect(m_rectXThumbs, point)) {
			for (int i1 = m_ChartInfo.nXAxisThumbs - 1; i1 >= 0; i1--) {
				if (PtInRect(m_ChartInfo.pXThumbInfo.get(i1).rectThumb, point)) {
					m_bDragging = true;
					m_nDraggingXThumb = i1 + 1;
					break;
				}
			}
			return;
		} else if (m_ChartInfo.nYAxisThumbs != 0 && PtInRect(m_rectYThumbs, point)) {
			for (int i1 = m_ChartInfo.nYAxisThumbs - 1; i1 >= 0; i1--) {
				if (PtInRect(m_ChartInfo.pYThumbInfo.get(i1).rectThumb, point)) {
					m_bDragging = true;
					m_nDraggingYThumb = i1 + 1;
					break;
				}
			}
			return;
		} else if ((m_ChartInfo.dwStyle & CHART_ALLOWEDIT) != 0 && PtInRect(m_rectChart, point)) {
			boolean bStartEdit;
			// With CHART_CHECKEDIT the owner decides through canEdit, and the begin-edit event
			// carrying the press in data coordinates is sent whether or not the edit is allowed.
			if ((m_ChartInfo.dwStyle & CHART_CHECKEDIT) != 0) {
				Point2D pos = GetCurPos(point);
				if (owner.canEdit()) {
					bStartEdit = true;
				} else {
					bStartEdit = false;
				}
				fireChartEvent(new ChartBeginEditEvent(this, pos.getX(), pos.getY()));
			} else // Allow an edit to take place
			{
				bStartEdit = true;
			}
			if (bStartEdit) {
				// m_bDragging is set only when StartEditSeries succeeds, so drags after a refused
				// or failed start do nothing.
				if (StartEditSeries(point)) {
					m_bDragging = true;
				}
			}

		}
	}

	/**
	 * Finishing with bFinish true lets EditSeries remove control points left detached from their
	 * neighbours. The change event fires only for drags of an editable chart with at least one
	 * edit bit set; the thumb indices are cleared first so later drags do not move a thumb.
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		m_nDraggingXThumb = 0;
		m_nDraggingYThumb = 0;
		if (m_bEditSeries) {
			EditSeries(e.getPoint(), true);
			m_bEditSeries = false;
		}
		if (m_bDragging) {
			m_bDragging = false;
			if ((m_ChartInfo.dwStyle & CHART_ALLOWEDIT) != 0 && m_dwEditSeries != 0) {
				fireChartEvent(new ChartChangedEvent(this, m_ChartInfo));
			}
			return;
		}
	}

	/**
	 * With CHART_CURSORPOS every drag reports the pointer in data coordinates, with mode 1 for the
	 * data area, 2 for the Y thumb strip, 3 for the X thumb strip and 0 elsewhere. Then a thumb
	 * drag or an edit continues, chosen by whether a thumb index is set.
	 */
	@Override
	public void mouseDragged(MouseEvent e) {
		Point point = e.getPoint();
		if ((m_ChartInfo.dwStyle & CHART_CURSORPOS) != 0) {
			Point2D pos = GetCurPos(point);
			int nMode = 0;
			if (PtInRect(m_rectData, point)) {
				nMode = 1; // In Chart Window
			} else if (PtInRect(m_rectYThumbs, point)) {
				nMode = 2; // In Y Thumb Window
			} else if (PtInRect(m_rectXThumbs, point)) {
				nMode = 3; // In X Thumb Window
			}
			fireChartEvent(new ChartCursorChangedEvent(this, 0, nMode, pos.getX(), pos.getY()));
		}
		if (m_bDragging) {
			if (m_nDraggingXThumb == 0 && m_nDraggingYThumb == 0) {
				EditSeries(point);
			} else {
				// Dragging a thumb
				DragThumb(point);
			}
			return;
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Keys act only when editing is allowed. Space moves activation to the next control point,
	 * Delete removes active interior points and reports the change, and the arrows nudge the
	 * active point by one unit or by the configured key deltas.
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		if ((m_ChartInfo.dwStyle & CHART_ALLOWEDIT) != 0) {
			switch (e.getKeyCode()) {
			case KeyEvent.VK_SPACE:
				SelectNextControlPoint();
				break;
			case KeyEvent.VK_DELETE:
				RemoveActiveControlPoint();
				ChartChanged();
				break;
			case KeyEvent.VK_RIGHT: // Right arrow to increase x position
				MoveControlPoint((m_ChartInfo.dwStyle & CHART_USEKEYDELTA) != 0 ? m_ChartInfo.dXKeyDelta : 1.0, 0.0);
				break;
			case KeyEvent.VK_LEFT: // Left arrow to decrease x position
				MoveControlPoint((m_ChartInfo.dwStyle & CHART_USEKEYDELTA) != 0 ? -m_ChartInfo.dXKeyDelta : -1.0, 0.0);
				break;
			case KeyEvent.VK_UP: // Up arrow to increase y position
				MoveControlPoint(0.0, (m_ChartInfo.dwStyle & CHART_USEKEYDELTA) != 0 ? m_ChartInfo.dYKeyDelta : 1.0);
				break;
			case KeyEvent.VK_DOWN: // Down arrow to decrease y position
				MoveControlPoint(0.0, (m_ChartInfo.dwStyle & CHART_USEKEYDELTA) != 0 ? -m_ChartInfo.dYKeyDelta : -1.0);
				break;
			}
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	/**
	 * A null argument returns false and changes nothing. Otherwise the chart keeps the
	 * CopyChartInfo result, rebuilds m_pSeriesEdit as one empty series per data series, and resets
	 * the layout so the next paint measures everything again.
	 */
	public boolean SetChartData(CustomChartInfo pNewInfo) {
		if (pNewInfo == null) return false;

		// Copy this data into the internal memory for the chart
		m_ChartInfo = CopyChartInfo(pNewInfo);
		if (m_pSeriesEdit==null){
			m_pSeriesEdit=new ArrayList<DataInfo>();
		}
		m_pSeriesEdit = NewSeries(m_ChartInfo, m_pSeriesEdit);


		ResetRects();
		repaint();
		return true;
	}
	/**
	 * Zeroes every layout rectangle, sets both scales to 1 and both axis offsets to 0, and marks
	 * the layout stale so CalculateRects rebuilds it on the next paint.
	 */
	protected void ResetRects() {
		m_rectChart = new CustomRect();
		m_rectData = new CustomRect();
		m_rectXThumbs = new CustomRect();
		m_rectYThumbs = new CustomRect();
		m_rectXLabel = new CustomRect();
		m_rectYLabel = new CustomRect();
		m_rectXValues = new CustomRect();
		m_rectYValues = new CustomRect();
		m_dXScale = 1.0;
		m_dYScale = 1.0;
		m_nXAxisOffset = 0;
		m_nYAxisOffset = 0;
		m_bRectsValid = false;
	}

	/**
	 * Starts from the component bounds minus the border insets and carves strips off the working
	 * rectangle in order: axis labels, thumb strips, X value text, Y value text, the axis line,
	 * then tick and control point margins. size and szEnd record margin already reserved, so each
	 * later step takes only what is still missing. The leftover becomes m_rectData and fixes both
	 * scales.
	 */
	protected void CalculateRects(Graphics2D g) {
		// Don't do anything if already calculated
		if (m_bRectsValid) return;

		// Reset Calculated rectangles
		ResetRects();

		// Get the insets of the border
		Insets pInsets = null;
		Border pBorder = this.getBorder();
		if (pBorder != null) pInsets = pBorder.getBorderInsets(this);
		if (pInsets == null) pInsets = new Insets(0, 0, 0, 0);
		Listener.A_B_C_D("");
		Listener.A_B_C_D("");

		CustomRect rectChart = new CustomRect();
		CustomRect rectTemp = new CustomRect();

		rectChart.setRect(pInsets.left, pInsets.top, getWidth() - pInsets.right, getHeight() - pInsets.bottom);

		FontRenderContext frc = g.getFontRenderContext();
		FontMetrics fontMetrics = g.getFontMetrics();
		// size tracks the space already reserved next to the axes, szEnd the space at
		// the opposite ends of the axes
		Dimension size = new Dimension(), szEnd = new Dimension();
		Dimension szLabel, szMinValue = new Dimension(), szMaxValue, szYMinValue, szYMaxValue;
		int cxYLabel, nValue, nYOffset, nXOffset;
		String buffer;

		// Determine X Labels
		if ((m_ChartInfo.dwStyle & CHART_TOPXAXIS) == 0) {
			if (m_ChartInfo.strXAxisLabel != null && (nValue = m_ChartInfo.strXAxisLabel.length()) != 0) {
				szLabel = new Dimension((int) getFont().getStringBounds(m_ChartInfo.strXAxisLabel, frc).getWidth(), fontMetrics.getMaxAscent() + fontMetrics.getMaxDescent());
				m_rectXLabel.setRect(rectChart.left, rectChart.bottom - szLabel.height, rectChart.right, rectChart.bottom);
				rectChart.bottom = m_rectXLabel.top - 2 * pInsets.top;
			}
		} else {
			if (m_ChartInfo.strXAxisLabel != null && (nValue = m_ChartInfo.strXAxisLabel.length()) != 0) {
				szLabel = new Dimension((int) getFont().getStringBounds(m_ChartInfo.strXAxisLabel, frc).getWidth(), fontMetrics.getMaxAscent() + fontMetrics.getMaxDescent());
				m_rectXLabel.setRect(rectChart.left, rectChart.top, rectChart.right, rectChart.top + szLabel.height);
				rectChart.top = m_rectXLabel.bottom + 2 * pInsets.top;
			}
		}

		// Determine Y Labels
		if ((m_ChartInfo.dwStyle & CHART_RIGHTYAXIS) == 0) {
			// The Y label is drawn as one character per row, so its strip is one pixel wider than
			// the widest single character, measured character by character.
			if (m_ChartInfo.strYAxisLabel != null && (nValue = m_ChartInfo.strYAxisLabel.length()) != 0) {
				int nLen;
				for (nLen = 0, cxYLabel = 0; nLen < nValue; nLen++) {
					szLabel = new Dimension((int) getFont().getStringBounds(m_ChartInfo.strYAxisLabel.substring(nLen, nLen + 1), frc).getWidth(), (int) getFont().getStringBounds(m_ChartInfo.strYAxisLabel.substring(nLen, nLen + 1), frc).getHeight());
					if (szLabel.getWidth() > cxYLabel) {
						cxYLabel = szLabel.width + 1;
					}
				}
				m_rectYLabel.setRect(rectChart.left, rectChart.top, rectChart.left + cxYLabel, rectChart.bottom);
				rectChart.left = m_rectYLabel.right + 2 * pInsets.left;
				// A non-empty label strip is stretched to the new chart edge so it also covers the
				// gap of twice the left inset.
				if ((m_rectYLabel.getBounds().width != 0) && (m_rectYLabel.getBounds().height != 0)) {
					m_rectYLabel.right = rectChart.left;
				}
			}
		} else {
			if (m_ChartInfo.strYAxisLabel != null && (nValue = m_ChartInfo.strYAxisLabel.length()) != 0) {
				int nLen;
				for (nLen = 0, cxYLabel = 0; nLen < nValue; nLen++) {
					szLabel = new Dimension((int) getFont().getStringBounds(m_ChartInfo.strYAxisLabel.substring(nLen, nLen + 1), frc).getWidth(), (int) getFont().getStringBounds(m_ChartInfo.strYAxisLabel.substring(nLen, nLen + 1), frc).getHeight());
					if (szLabel.getWidth() > cxYLabel) {
						cxYLabel = (int) szLabel.getWidth() + 1;
					}
				}
				// On the right side the label strip gets SIZE_RIGHTLABELGAP extra pixels so the
				// label does not touch the values beside the axis.
				cxYLabel += SIZE_RIGHTLABELGAP;
				m_rectYLabel.setRect(rectChart.right - cxYLabel, rectChart.top, rectChart.right, rectChart.bottom);
				rectChart.right = m_rectYLabel.left - 2 * pInsets.left;
			}
		}

		// Determine the Thumbs Window
		rectTemp = rectChart.clone();
		if (m_ChartInfo.nXAxisThumbs != 0 && m_ChartInfo.pXThumbInfo != null) {
			m_rectXThumbs = rectTemp.clone();
			m_rectXThumbs.top = m_rectXThumbs.bottom - SIZE_THUMBHEIGHT;
			rectChart.bottom = m_rectXThumbs.top - SIZE_AXISWIDTH;
			rectChart.left += (SIZE_THUMBWIDTH / 2);
			rectChart.right -= (SIZE_THUMBWIDTH / 2);
			szEnd.height = (SIZE_THUMBWIDTH / 2);
			size.height = (SIZE_THUMBWIDTH / 2);
		}
		// The Y thumb strip is placed on the left whichever side the Y axis uses. It claims 5
		// pixels at the far end of the Y axis, claims the near-end 5 pixels only when no X strip
		// already did, and zeroes size.height because the strip itself now borders the axis.
		if (m_ChartInfo.nYAxisThumbs != 0 && m_ChartInfo.pYThumbInfo != null) {
			m_rectYThumbs = rectTemp.clone();
			m_rectYThumbs.right = m_rectYThumbs.left + SIZE_THUMBHEIGHT;
			rectChart.left = m_rectYThumbs.right + SIZE_AXISWIDTH;
			rectChart.top += (SIZE_THUMBWIDTH / 2);
			if (m_ChartInfo.nXAxisThumbs == 0 || m_ChartInfo.pXThumbInfo == null) {
				rectChart.bottom -= (SIZE_THUMBWIDTH / 2);
				size.width = (SIZE_THUMBWIDTH / 2);
			}
			szEnd.width = (SIZE_THUMBWIDTH / 2);
			size.height = 0;
		}

		// Determine X Values
		rectTemp = rectChart.clone();
		if ((m_ChartInfo.dwStyle & CHART_TOPXAXIS) == 0) {
			if ((m_ChartInfo.dwStyle & CHART_XMAJORTICK) != 0 && m_ChartInfo.dXAxisMajorTick != 0.0) {
				stringBuilder.setLength(0);
				buffer = formatter.format(Listener.A_B_C_D("&0") + m_ChartInfo.nXAxisAccuracy + Listener.A_B_C_D("g"), m_ChartInfo.dXAxisMinRange).toString();
				szMinValue = new Dimension((int) getFont().getStringBounds(buffer, frc).getWidth(), (int) getFont().getStringBounds(buffer, frc).getHeight());
				stringBuilder.setLength(0);
				buffer = formatter.format(Listener.A_B_C_D("&0") + m_ChartInfo.nXAxisAccuracy + Listener.A_B_C_D("g"), m_ChartInfo.dXAxisMaxRange).toString();
				szMaxValue = new Dimension((int) getFont().getStringBounds(buffer, frc).getWidth(), (int) getFont().getStringBounds(buffer, frc).getHeight());

				m_rectXValues = rectTemp.clone();
				if ((m_ChartInfo.dwStyle & CHART_RIGHTYAXIS) == 0) {
					nXOffset = szMinValue.width / 2;
					if (nXOffset > size.height) {
						rectChart.left += (nXOffset - size.height);
						size.height = nXOffset;
					} else {
						m_rectXValues.left -= (nXOffset);
					}
				} else {
					nXOffset = szMaxValue.width / 2;
					if (nXOffset > size.height) {
						rectChart.right -= (nXOffset - size.height);
						size.height = nXOffset;
					} else {
						m_rectXValues.right += (nXOffset);
					}
				}

				// The value text needs its height below the axis. If the reserve is smaller the
				// chart bottom rises by the difference and the value strip takes that space;
				// otherwise the strip is placed below the current bottom.
				if (szMaxValue.height > size.width) {
					rectChart.bottom -= (szMaxValue.height - size.width);
					m_rectXValues.top = rectChart.bottom;
				} else {
					m_rectXValues.top = m_rectXValues.bottom;
					m_rectXValues.bottom += (szMaxValue.height);
				}

				size.width = 0;

				// Half the maximum label's width must also fit at the far end of the axis,
				// measured against szEnd.height.
				nXOffset = szMaxValue.width / 2;
				if ((m_ChartInfo.dwStyle & CHART_RIGHTYAXIS) == 0) {
					if (nXOffset > szEnd.height) {
						rectChart.right -= (nXOffset - szEnd.height);
						szEnd.height = nXOffset;
					}
				} else {
					if (nXOffset > szEnd.height) {
						rectChart.left += (nXOffset - szEnd.height);
						szEnd.height = nXOffset;
					}
				}
				// A non-empty Y label strip is cut back so it ends level with the chart's new
				// bottom.
				if ((m_rectYLabel.getWidth() > 0.0) && (m_rectYLabel.getHeight() > 0.0)) m_rectYLabel.bottom = rectChart.bottom;
			}
		} else {
			// Mirror of the bottom-axis case for CHART_TOPXAXIS, taking the value strip from the
			// top edge and aligning the Y label's top instead.
			if ((m_ChartInfo.dwStyle & CHART_XMAJORTICK) != 0 && m_ChartInfo.dXAxisMajorTick != 0.0) {
				stringBuilder.setLength(0);
				buffer = formatter.format(Listener.A_B_C_D("&0") + m_ChartInfo.nXAxisAccuracy + Listener.A_B_C_D("g"), m_ChartInfo.dXAxisMinRange).toString();
				szMinValue = new Dimension((int) getFont().getStringBounds(buffer, frc).getWidth(), (int) getFont().getStringBounds(buffer, frc).getHeight());
				stringBuilder.setLength(0);
				buffer = formatter.format(Listener.A_B_C_D("&0") + m_ChartInfo.nXAxisAccuracy + Listener.A_B_C_D("g"), m_ChartInfo.dXAxisMaxRange).toString();
				szMaxValue = new Dimension((int) getFont().getStringBounds(buffer, frc).getWidth(), (int) getFont().getStringBounds(buffer, frc).getHeight());
				m_rectXValues = rectTemp.clone();
				if ((m_ChartInfo.dwStyle & CHART_RIGHTYAXIS) == 0) {
					nXOffset = szMinValue.width / 2;
					if (nXOffset > size.height) {
						rectChart.left += (nXOffset - size.height);
						size.height = nXOffset;
					} else {
						m_rectXValues.left -= (nXOffset);
					}
				} else {
					nXOffset = szMaxValue.width / 2;
					if (nXOffset > size.height) {
						rectChart.right -= (nXOffset - size.height);
						size.height = nXOffset;
					} else {
						m_rectXValues.right += (nXOffset);
					}
				}

				if (szMaxValue.height > size.width) {
					rectChart.top += (szMaxValue.height - size.width);
					m_rectXValues.bottom = rectChart.top;
				} else {
					m_rectXValues.bottom = m_rectXValues.top;
					m_rectXValues.top -= (szMaxValue.height);
				}

				size.width = 0;

				nXOffset = szMaxValue.width / 2;
				if ((m_ChartInfo.dwStyle & CHART_RIGHTYAXIS) == 0) {
					if (nXOffset > szEnd.height) {
						rectChart.right -= (nXOffset - szEnd.height);
						szEnd.height = nXOffset;
					}
				} else {
					if (nXOffset > szEnd.height) {
						rectChart.left += (nXOffset - szEnd.height);
						szEnd.height = nXOffset;
					}
				}
				if ((m_rectYLabel.getWidth() > 0.0) && (m_rectYLabel.getHeight() > 0.0)) m_rectYLabel.top = rectChart.top;
			}
		}

		// Determine Y Values
		if ((m_ChartInfo.dwStyle & CHART_RIGHTYAXIS) == 0) {
			if ((m_ChartInfo.dwStyle & CHART_YMAJORTICK) != 0 && m_ChartInfo.dYAxisMajorTick != 0.0) {
				stringBuilder.setLength(0);
				buffer = formatter.format(Listener.A_B_C_D("&0") + m_ChartInfo.nYAxisAccuracy + Listener.A_B_C_D("g"), m_ChartInfo.dYAxisMinRange).toString();
				szYMinValue = new Dimension((int) getFont().getStringBounds(buffer, frc).getWidth(), (int) getFont().getStringBounds(buffer, frc).getHeight());
				stringBuilder.setLength(0);
				buffer = formatter.format(Listener.A_B_C_D("&0") + m_ChartInfo.nYAxisAccuracy + Listener.A_B_C_D("g"), m_ChartInfo.dYAxisMaxRange).toString();
				szYMaxValue = new Dimension((int) getFont().getStringBounds(buffer, frc).getWidth(), (int) getFont().getStringBounds(buffer, frc).getHeight());
				m_rectYValues = rectChart.clone();
				nYOffset = Math.max(szYMinValue.width, szYMaxValue.width);
				if (nYOffset > size.height) {
					rectChart.left += (nYOffset - size.height);
					m_rectYValues.right = rectChart.left;
					m_rectYValues.left -= (size.height);
				} else {
					m_rectYValues.right = m_rectYValues.left;
					m_rectYValues.left -= (nYOffset);
				}

				size.height = 0;

				// Half a label's height must fit below the lowest tick. With X tick values present
				// it is compared with the height of the X value text, since that strip already
				// sits below the axis, and any extra shrinks both the chart and that strip.
				nYOffset = szYMinValue.height / 2;
				if ((m_ChartInfo.dwStyle & CHART_XMAJORTICK) != 0 && m_ChartInfo.dXAxisMajorTick != 0.0) {
					if (nYOffset > szMinValue.height) {
						rectChart.bottom -= (nYOffset - szMinValue.height);
						m_rectXValues.top = rectChart.bottom;
						m_rectXValues.bottom -= (nYOffset - szMinValue.height);
					} else {
						m_rectYValues.bottom += (nYOffset);
					}
				} else {
					if (nYOffset > size.width) {
						rectChart.bottom -= (nYOffset - size.width);
						if ((m_ChartInfo.dwStyle & CHART_XMAJORTICK) != 0 && m_ChartInfo.dXAxisMajorTick != 0.0) {
							m_rectXValues.top = rectChart.bottom;
							m_rectXValues.bottom -= (nYOffset - size.width);
						} else {
							size.width = nYOffset;
						}
					} else {
						m_rectYValues.bottom += (nYOffset);
					}
				}

				// Half the top label's height must fit at the far end of the Y axis, the top
				// normally or the bottom when the X axis is on top.
				if ((m_ChartInfo.dwStyle & CHART_TOPXAXIS) == 0) {
					nYOffset = szYMaxValue.height / 2;
					if (nYOffset > szEnd.width) {
						rectChart.top += (nYOffset - szEnd.width);
						szEnd.width = nYOffset;
					}
				} else {
					nYOffset = szYMaxValue.height / 2;
					if (nYOffset > szEnd.width) {
						rectChart.bottom -= (nYOffset - szEnd.width);
						szEnd.width = nYOffset;
					}
				}
				// The X label is aligned to start at the chart's new left edge so it centres under
				// the plot, not under the value column.
				if ((m_rectXLabel.getWidth() > 0.0) && (m_rectXLabel.getHeight() > 0.0)) m_rectXLabel.left = rectChart.left;
			}
		} else {
			if ((m_ChartInfo.dwStyle & CHART_YMAJORTICK) != 0 && m_ChartInfo.dYAxisMajorTick != 0.0) {
				stringBuilder.setLength(0);
				buffer = formatter.format(Listener.A_B_C_D("&0") + m_ChartInfo.nYAxisAccuracy + Listener.A_B_C_D("g"), m_ChartInfo.dYAxisMinRange).toString();
				szYMinValue = new Dimension((int) getFont().getStringBounds(buffer, frc).getWidth(), (int) getFont().getStringBounds(buffer, frc).getHeight());
				stringBuilder.setLength(0);
				buffer = formatter.format(Listener.A_B_C_D("&0") + m_ChartInfo.nYAxisAccuracy + Listener.A_B_C_D("g"), m_ChartInfo.dYAxisMaxRange).toString();
				szYMaxValue = new Dimension((int) getFont().getStringBounds(buffer, frc).getWidth(), (int) getFont().getStringBounds(buffer, frc).getHeight());
				m_rectYValues = rectChart.clone();
				nYOffset = Math.max(szYMinValue.width, szYMaxValue.width);
				if (nYOffset > size.height) {
					rectChart.right -= (nYOffset - size.height);
					m_rectYValues.left = rectChart.right;
					m_rectYValues.right += (size.height);
				} else {
					m_rectYValues.left = m_rectYValues.right;
					m_rectYValues.right += (nYOffset);
				}

				size.height = 0;

				nYOffset = szYMinValue.height / 2;
				if ((m_ChartInfo.dwStyle & CHART_XMAJORTICK) != 0 && m_ChartInfo.dXAxisMajorTick != 0.0) {
					if (nYOffset > szMinValue.height) {
						rectChart.bottom -= (nYOffset - szMinValue.height);
						m_rectXValues.top = rectChart.bottom;
						m_rectXValues.bottom -= (nYOffset - szMinValue.height);
					} else {
						m_rectYValues.bottom += (nYOffset);
					}
				} else {
					if (nYOffset > size.width) {
						rectChart.bottom -= (nYOffset - size.width);
						if ((m_ChartInfo.dwStyle & CHART_XMAJORTICK) != 0 && m_ChartInfo.dXAxisMajorTick != 0.0) {
							m_rectXValues.top = rectChart.bottom;
							m_rectXValues.bottom -= (nYOffset - size.width);
						} else {
							size.width = nYOffset;
						}
					} else {
						m_rectYValues.bottom += (nYOffset);
					}
				}

				if ((m_ChartInfo.dwStyle & CHART_TOPXAXIS) == 0) {
					nYOffset = szYMaxValue.height / 2;
					if (nYOffset > szEnd.width) {
						rectChart.top += (nYOffset - szEnd.width);
						szEnd.width = nYOffset;
					}
				} else {
					nYOffset = szYMaxValue.height / 2;
					if (nYOffset > szEnd.width) {
						rectChart.bottom -= (nYOffset - szEnd.width);
						szEnd.width = nYOffset;
					}
				}
				if ((m_rectXLabel.getWidth() > 0.0) && (m_rectXLabel.getHeight() > 0.0)) m_rectXLabel.right = rectChart.right;
			}
		}

		// Adjust the drawing area if needed
		if (((m_ChartInfo.dwStyle & CHART_YMAJORTICK) != 0 && m_ChartInfo.dYAxisMajorTick != 0.0) || ((m_ChartInfo.dwStyle & CHART_XMAJORTICK) != 0 && m_ChartInfo.dXAxisMajorTick != 0.0)) {
			if ((m_ChartInfo.dwStyle & CHART_RIGHTYAXIS) == 0) {
				rectChart.left += SIZE_AXISWIDTH;
			} else {
				rectChart.right -= SIZE_AXISWIDTH;
			}
		}

		// Calculate the axis offsets, leaving room for the control points
		m_rectChart = rectChart.clone();
		m_nXAxisOffset = 0;
		m_nYAxisOffset = 0;
		boolean bCPoints = false;
		// Control point squares appear only on spline or line charts, and only when some series
		// has at least one point; then each axis margin grows to at least half a square so squares
		// on the axes are not clipped.
		if (m_ChartInfo.dwType == CHART_SPLINE || m_ChartInfo.dwType == CHART_LINE) {
			for (int i = 0; i < m_ChartInfo.nDataSeries; i++) {
				if (m_ChartInfo.pSeries.get(i).arControlPoints.size() > 0) {
					bCPoints = true;
					break;
				}
			}
		}
		// Each axis margin uses the major tick length if major ticks are on, else the minor
		// length, else only the control point half-size; m_nXAxisOffset and m_nYAxisOffset record
		// the chosen margin for DrawThumbs.
		if ((m_ChartInfo.dwStyle & CHART_TOPXAXIS) == 0) {
			if ((m_ChartInfo.dwStyle & CHART_XMAJORTICK) != 0 && m_ChartInfo.dXAxisMajorTick != 0.0) {
				if (bCPoints) {
					nValue = Math.max(SIZE_CPOINTWIDTH / 2, SIZE_MAJORTICKMARK);
				} else {
					nValue = SIZE_MAJORTICKMARK;
				}
				if (nValue > size.width) {
					rectChart.bottom -= (nValue - size.width);
					m_rectChart.bottom += (size.width);
				} else {
					m_rectChart.bottom += (nValue);
				}
				m_nXAxisOffset += nValue;
			} else if ((m_ChartInfo.dwStyle & CHART_XMINORTICK) != 0 && m_ChartInfo.dXAxisMinorTick != 0.0) {
				if (bCPoints) {
					nValue = Math.max(SIZE_CPOINTWIDTH / 2, SIZE_MINORTICKMARK);
				} else {
					nValue = SIZE_MINORTICKMARK;
				}
				if (nValue > size.width) {
					rectChart.bottom -= (nValue - size.width);
					m_rectChart.bottom += (size.width);
				} else {
					m_rectChart.bottom += (nValue);
				}
				m_nXAxisOffset += nValue;
			} else if (bCPoints) {
				nValue = SIZE_CPOINTWIDTH / 2;
				if (nValue > size.width) {
					rectChart.bottom -= (nValue - size.width);
					m_rectChart.bottom += (size.width);
				} else {
					m_rectChart.bottom += (nValue);
				}
				m_nXAxisOffset += nValue;
			}
		} else {
			if ((m_ChartInfo.dwStyle & CHART_XMAJORTICK) != 0 && m_ChartInfo.dXAxisMajorTick != 0.0) {
				if (bCPoints) {
					nValue = Math.max(SIZE_CPOINTWIDTH / 2, SIZE_MAJORTICKMARK);
				} else {
					nValue = SIZE_MAJORTICKMARK;
				}
				if (nValue > size.width) {
					rectChart.top += (nValue - size.width);
					m_rectChart.top -= (size.width);
				} else {
					m_rectChart.top -= (nValue);
				}
				m_nXAxisOffset += nValue;
			} else if ((m_ChartInfo.dwStyle & CHART_XMINORTICK) != 0 && m_ChartInfo.dXAxisMinorTick != 0.0) {
				if (bCPoints) {
					nValue = Math.max(SIZE_CPOINTWIDTH / 2, SIZE_MINORTICKMARK);
				} else {
					nValue = SIZE_MINORTICKMARK;
				}
				if (nValue > size.width) {
					rectChart.top += (nValue - size.width);
					m_rectChart.top -= (size.width);
				} else {
					m_rectChart.top -= (nValue);
				}
				m_nXAxisOffset += nValue;
			} else if (bCPoints) {
				nValue = SIZE_CPOINTWIDTH / 2;
				if (nValue > size.width) {
					rectChart.top += (nValue - size.width);
					m_rectChart.top -= (size.width);
				} else {
					m_rectChart.top -= (nValue);
				}
				m_nXAxisOffset += nValue;
			}
		}

		if ((m_ChartInfo.dwStyle & CHART_RIGHTYAXIS) == 0) {
			if ((m_ChartInfo.dwStyle & CHART_YMAJORTICK) != 0 && m_ChartInfo.dYAxisMajorTick != 0.0) {
				if (bCPoints) {
					nValue = Math.max(SIZE_CPOINTWIDTH / 2, SIZE_MAJORTICKMARK);
				} else {
					nValue = SIZE_MAJORTICKMARK;
				}
				if (nValue > size.height) {
					rectChart.left += (nValue - size.height);
					m_rectChart.left -= (size.height);
				} else {
					m_rectChart.left -= (nValue);
				}
				m_nYAxisOffset += nValue;
			} else if ((m_ChartInfo.dwStyle & CHART_YMINORTICK) != 0 && m_ChartInfo.dYAxisMinorTick != 0.0) {
				if (bCPoints) {
					nValue = Math.max(SIZE_CPOINTWIDTH / 2, SIZE_MINORTICKMARK);
				} else {
					nValue = SIZE_MINORTICKMARK;
				}
				if (nValue > size.height) {
					rectChart.left += (nValue - size.height);
					m_rectChart.left -= (size.height);
				} else {
					m_rectChart.left -= (nValue);
				}
				m_nYAxisOffset += nValue;
			} else if (bCPoints) {
				nValue = SIZE_CPOINTWIDTH / 2;
				if (nValue > size.height) {
					rectChart.left += (nValue - size.height);
					m_rectChart.left -= (size.height);
				} else {
					m_rectChart.left -= (nValue);
				}
				m_nYAxisOffset += nValue;
			}
		} else {
			if ((m_ChartInfo.dwStyle & CHART_YMAJORTICK) != 0 && m_ChartInfo.dYAxisMajorTick != 0.0) {
				if (bCPoints) {
					nValue = Math.max(SIZE_CPOINTWIDTH / 2, SIZE_MAJORTICKMARK);
				} else {
					nValue = SIZE_MAJORTICKMARK;
				}
				if (nValue > size.height) {
					rectChart.right -= (nValue - size.height);
					m_rectChart.right += (size.height);
				} else {
					m_rectChart.right += (nValue);
				}
				m_nYAxisOffset += nValue;
			} else if ((m_ChartInfo.dwStyle & CHART_YMINORTICK) != 0 && m_ChartInfo.dYAxisMinorTick != 0.0) {
				if (bCPoints) {
					nValue = Math.max(SIZE_CPOINTWIDTH / 2, SIZE_MINORTICKMARK);
				} else {
					nValue = SIZE_MINORTICKMARK;
				}
				if (nValue > size.height) {
					rectChart.right -= (nValue - size.height);
					m_rectChart.right += (size.height);
				} else {
					m_rectChart.right += (nValue);
				}
				m_nYAxisOffset += nValue;
			} else if (bCPoints) {
				nValue = SIZE_CPOINTWIDTH / 2;
				if (nValue > size.height) {
					rectChart.right -= (nValue - size.height);
					m_rectChart.right += (size.height);
				} else {
					m_rectChart.right += (nValue);
				}
				m_nYAxisOffset += nValue;
			}
		}
		// Control points can also sit at the far ends of both axes, so half a square is reserved
		// there too, counting what szEnd already holds.
		if (bCPoints) {
			if ((m_ChartInfo.dwStyle & CHART_TOPXAXIS) == 0) {
				nValue = SIZE_CPOINTWIDTH / 2;
				if (nValue > szEnd.width) {
					rectChart.top += (nValue - szEnd.width);
					m_rectChart.top -= (szEnd.width);
				} else {
					m_rectChart.top -= (nValue);
				}
			} else {
				nValue = SIZE_CPOINTWIDTH / 2;
				if (nValue > szEnd.width) {
					rectChart.bottom -= (nValue - szEnd.width);
					m_rectChart.bottom += (szEnd.width);
				} else {
					m_rectChart.bottom -= (nValue);
				}
			}
			if ((m_ChartInfo.dwStyle & CHART_RIGHTYAXIS) == 0) {
				nValue = SIZE_CPOINTWIDTH / 2;
				if (nValue > szEnd.height) {
					rectChart.right -= (nValue - szEnd.height);
					m_rectChart.right += (szEnd.height);
				} else {
					m_rectChart.right += (nValue);
				}
			} else {
				nValue = SIZE_CPOINTWIDTH / 2;
				if (nValue > szEnd.height) {
					rectChart.left += (nValue - szEnd.height);
					m_rectChart.left -= (szEnd.height);
				} else {
					m_rectChart.left -= (nValue);
				}
			}
		}

		// The data rectangle is the remaining area minus one axis width on each axis side. Its
		// size divided by the range gives the scales: 400 pixels over a range of 0 to 100 gives 4
		// pixels per unit. Equal minimum and maximum make the divisor zero and the scale infinite.
		m_rectData = rectChart.clone();
		if ((m_ChartInfo.dwStyle & CHART_RIGHTYAXIS) == 0) {
			m_rectData.left += SIZE_AXISWIDTH;
		} else {
			m_rectData.right -= SIZE_AXISWIDTH;
		}
		if ((m_ChartInfo.dwStyle & CHART_TOPXAXIS) == 0) {
			m_rectData.bottom -= SIZE_AXISWIDTH;
		} else {
			m_rectData.top += SIZE_AXISWIDTH;
		}
		m_dXScale = m_rectData.getWidth() / (m_ChartInfo.dXAxisMaxRange - m_ChartInfo.dXAxisMinRange);
		m_dYScale = m_rectData.getHeight() / (m_ChartInfo.dYAxisMaxRange - m_ChartInfo.dYAxisMinRange);

		// Set the flag to indicate that these variables are now valid
		m_bRectsValid = true;
	}

	/**
	 * The average character width is the sum of the advance widths FontMetrics reports for the
	 * first 256 characters, divided by 256. Layout runs before drawing because every step reads
	 * the rectangles; inactive series are drawn before active ones so the active ones lie on top,
	 * and thumbs come last.
	 */
	@Override
	public void paint(Graphics graphics) {
		super.paint(graphics);
		Graphics2D g = (Graphics2D) graphics;

		FontMetrics fontMetrics = g.getFontMetrics();
		m_cyFont = fontMetrics.getAscent() + fontMetrics.getDescent();

		// Get average character width
		int m_cxPerChar[] = fontMetrics.getWidths();
		int m_cxPixels = 0;
		for (int i = 0; i < m_cxPerChar.length; i++)
			m_cxPixels += m_cxPerChar[i];
		m_cxAveChar = m_cxPixels / 256;

		CalculateRects(g);

		g.setPaint(Color.BLACK);

		if ((m_ChartInfo.dwStyle & CHART_BLACKBKGD) != 0) {
			g.setPaint(Color.BLACK);
			g.fill(m_rectData.getBounds());
		}

		// Draw the labels first
		DrawLabels(g);

		// Draw the chart itself
		DrawChart(g);

		// Draw the data
		if (m_ChartInfo.pSeries != null && m_ChartInfo.nDataSeries != 0) {

			// Draw the gridlines over the chart if needed
			DrawGridlines(g);

			// Draw any inactive data
			DrawInactiveData(g);
			// Draw the active data
			DrawData(g);
		}

		// Draw thumbs at the end
		DrawThumbs(g);
	}

	/**
	 * The X label is centred across its strip with its baseline one font size below the strip's
	 * top. The Y label is centred vertically using the sum of its characters' heights, then drawn
	 * one character per row, each row m_cyFont lower.
	 */
	protected void DrawLabels(Graphics2D g) {
		Paint oldPaint = g.getPaint();
		g.setPaint(isEnabled() ? Color.BLACK : Color.GRAY);
		FontRenderContext frc = g.getFontRenderContext();

		if (m_ChartInfo.strXAxisLabel != null && !m_ChartInfo.strXAxisLabel.equals(Listener.A_B_C_D(""))) {
			int nWidth = (int) getFont().getStringBounds(m_ChartInfo.strXAxisLabel, frc).getWidth();
			g.drawString(m_ChartInfo.strXAxisLabel, m_rectXLabel.left + (m_rectXLabel.getWidth() / 2) - (nWidth / 2), (int) m_rectXLabel.top + getFont().getSize());

		}
		if (m_ChartInfo.strYAxisLabel != null && !m_ChartInfo.strYAxisLabel.equals(Listener.A_B_C_D(""))) {
			int nStrLen = m_ChartInfo.strYAxisLabel.length();
			CustomRect rectTemp = m_rectYLabel.clone();
			int nHeight = 0;
			for (int i = 0; i < nStrLen; i++) {
				nHeight += new Dimension((int) getFont().getStringBounds(m_ChartInfo.strYAxisLabel.substring(i, i + 1), frc).getWidth(), (int) getFont().getStringBounds(m_ChartInfo.strYAxisLabel.substring(i, i + 1), frc).getHeight()).height;
			}
			rectTemp.top = rectTemp.top + (rectTemp.getHeight() / 2) - (nHeight / 2);

			for (int i = 0; i < nStrLen; i++) {
				g.drawString(m_ChartInfo.strYAxisLabel.substring(i, i + 1), rectTemp.left, (int) rectTemp.top);
				rectTemp.top += m_cyFont;
			}
			g.setPaint(oldPaint);
		}
	}

	/**
	 * nCax encodes the axis sides as a value from 0 to 3, adding 1 for a right Y axis and 2 for a
	 * top X axis. Each case draws an L-shaped path one axis width outside the data rectangle, and
	 * the tick marks and value labels follow.
	 */
	protected void DrawChart(Graphics2D g) {
		g.setPaint(isEnabled() ? Color.BLACK : Color.GRAY);
		int nCax = 0;
		GeneralPath gp = new GeneralPath();

		if ((m_ChartInfo.dwStyle & CHART_RIGHTYAXIS) != 0) nCax++;
		if ((m_ChartInfo.dwStyle & CHART_TOPXAXIS) != 0) nCax += 2;

		// Draw the x and y axes
		switch (nCax) {
		case 0: // Normal, y axis on left, x axis on bottom
			gp.moveTo((float) (m_rectData.left - SIZE_AXISWIDTH), (float) m_rectData.top);
			gp.lineTo((float) (m_rectData.left - SIZE_AXISWIDTH), (float) (m_rectData.bottom + SIZE_AXISWIDTH));
			gp.lineTo((float) m_rectData.right, (float) (m_rectData.bottom + SIZE_AXISWIDTH));
			break;
		case 1: // Y axis on right, x axis on bottom
			gp.moveTo((float) (m_rectData.right + SIZE_AXISWIDTH), (float) (m_rectData.bottom - (int) ((m_ChartInfo.dYAxisMaxRange - m_ChartInfo.dYAxisMinRange) * m_dYScale + SIZE_AXISWIDTH + 0.5)));
			gp.lineTo((float) (m_rectData.right + SIZE_AXISWIDTH), (float) (m_rectData.bottom + SIZE_AXISWIDTH));
			gp.lineTo((float) m_rectData.left, (float) (m_rectData.bottom + SIZE_AXISWIDTH));
			break;
		case 2: // Normal, y axis on left, x axis on top
			gp.moveTo((float) (m_rectData.left - SIZE_AXISWIDTH), (float) m_rectData.bottom);
			gp.lineTo((float) (m_rectData.left - SIZE_AXISWIDTH), (float) (m_rectData.top - SIZE_AXISWIDTH));
			gp.lineTo((float) (m_rectData.right + SIZE_AXISWIDTH), (float) (m_rectData.top - SIZE_AXISWIDTH));

			break;
		case 3: // y axis on right, x axis on top
			gp.moveTo((float) (m_rectData.right + SIZE_AXISWIDTH), (float) (m_rectData.bottom));
			gp.lineTo((float) (m_rectData.right + SIZE_AXISWIDTH), (float) (m_rectData.bottom - (int) ((m_ChartInfo.dYAxisMaxRange - m_ChartInfo.dYAxisMinRange) * m_dYScale + 0.5) - SIZE_AXISWIDTH));
			gp.lineTo((float) (m_rectData.left - SIZE_AXISWIDTH), (float) (m_rectData.bottom - (int) ((m_ChartInfo.dYAxisMaxRange - m_ChartInfo.dYAxisMinRange) * m_dYScale + 0.5) - SIZE_AXISWIDTH));
			break;
		}
		g.draw(gp);

		// Now put the labels on the x axis
		double dXPos;
		String buffer = null;
		int nValue;
		FontRenderContext frc = g.getFontRenderContext();
		FontMetrics fontMetrics = g.getFontMetrics();
		// Draw Major Ticks
		if ((m_ChartInfo.dwStyle & CHART_TOPXAXIS) == 0) {
			if ((m_ChartInfo.dwStyle & CHART_XMAJORTICK) != 0 && m_ChartInfo.dXAxisMajorTick != 0.0) {
				// Ticks step from the range minimum while strictly below the maximum, then one
				// more tick is drawn at the maximum, so the end of the axis is labelled even when
				// the range is not a whole number of ticks. For 0 to 100 with a tick of 25 at 4
				// pixels per unit, ticks fall 0, 100, 200, 300 and 400 pixels from the left edge.
				for (dXPos = m_ChartInfo.dXAxisMinRange; dXPos < m_ChartInfo.dXAxisMaxRange; dXPos += m_ChartInfo.dXAxisMajorTick) {
					double nXTicPos = m_rectData.left + (((dXPos - m_ChartInfo.dXAxisMinRange) * m_dXScale) + 0.5);
					g.drawLine((int) nXTicPos, (int) (m_rectData.bottom + SIZE_AXISWIDTH + 1), (int) nXTicPos, (int) (m_rectData.bottom + SIZE_AXISWIDTH + SIZE_MAJORTICKMARK + 1));
					stringBuilder.setLength(0);
					// Percentage labels divide by the range, so on an axis from 0 to 200 the value
					// 50 reads as 25.
					if ((m_ChartInfo.dwStyle & CHART_POSPERCENTX) != 0) {
						buffer = formatter.format(Listener.A_B_C_D("&0") + m_ChartInfo.nXAxisAccuracy + Listener.A_B_C_D("g"), dXPos * 100.0 / (m_ChartInfo.dXAxisMaxRange - m_ChartInfo.dXAxisMinRange)).toString();
					} else {
						buffer = formatter.format(Listener.A_B_C_D("&0") + m_ChartInfo.nXAxisAccuracy + Listener.A_B_C_D("g"), dXPos).toString();
					}
					double nStrLen = getFont().getStringBounds(buffer, frc).getWidth();
					nValue = fontMetrics.getMaxAscent();
					// Each label is centred on its tick and its baseline sits one maximum ascent
					// below the value strip's top.
					g.drawString(buffer, (int) (nXTicPos - (nStrLen / 2.0)), (int) (m_rectXValues.top + nValue));
				}
				// Draw last Major tick
				double nXTicPos = m_rectData.left + (((m_ChartInfo.dXAxisMaxRange - m_ChartInfo.dXAxisMinRange) * m_dXScale) + 0.5);
				g.drawLine((int) nXTicPos, (int) (m_rectData.bottom + SIZE_AXISWIDTH + 1), (int) nXTicPos, (int) (m_rectData.bottom + SIZE_AXISWIDTH + SIZE_MAJORTICKMARK + 1));
				stringBuilder.setLength(0);
				if ((m_ChartInfo.dwStyle & CHART_POSPERCENTX) != 0) {
					buffer = formatter.format(Listener.A_B_C_D("&0") + m_ChartInfo.nXAxisAccuracy + Listener.A_B_C_D("g"), 100.0).toString();
				} else {
					buffer = formatter.format(Listener.A_B_C_D("&0") + m_ChartInfo.nXAxisAccuracy + Listener.A_B_C_D("g"), m_ChartInfo.dXAxisMaxRange).toString();
				}
				double nStrLen = getFont().getStringBounds(buffer, frc).getWidth();
				nValue = fontMetrics.getMaxAscent();
				g.drawString(buffer, (int) (nXTicPos - (nStrLen / 2.0)), (int) (m_rectXValues.top + nValue));
			}
		} else {
			if ((m_ChartInfo.dwStyle & CHART_XMAJORTICK) != 0 && m_ChartInfo.dXAxisMajorTick != 0.0) {
				// With the X axis on top the ticks run from the maximum down toward the minimum,
				// and the closing tick is drawn at the data area's left edge.
				for (dXPos = m_ChartInfo.dXAxisMaxRange; dXPos > m_ChartInfo.dXAxisMinRange; dXPos -= m_ChartInfo.dXAxisMajorTick) {
					double nXTicPos = m_rectData.left + (((dXPos - m_ChartInfo.dXAxisMinRange) * m_dXScale) - SIZE_AXISWIDTH);
					g.drawLine((int) nXTicPos, (int) (m_rectData.top - SIZE_AXISWIDTH - 1), (int) nXTicPos, (int) (m_rectData.top - SIZE_AXISWIDTH - SIZE_MAJORTICKMARK - 1));
					stringBuilder.setLength(0);
					if ((m_ChartInfo.dwStyle & CHART_POSPERCENTX) != 0) {
						buffer = formatter.format(Listener.A_B_C_D("&0") + m_ChartInfo.nXAxisAccuracy + Listener.A_B_C_D("g"), dXPos * 100.0 / (m_ChartInfo.dXAxisMaxRange - m_ChartInfo.dXAxisMinRange)).toString();
					} else {
						buffer = formatter.format(Listener.A_B_C_D("&0") + m_ChartInfo.nXAxisAccuracy + Listener.A_B_C_D("g"), dXPos).toString();
					}
					double nStrLen = getFont().getStringBounds(buffer, frc).getWidth();
					nValue = fontMetrics.getMaxAscent();
					g.drawString(buffer, (int) (nXTicPos - (nStrLen / 2.0)), (int) (m_rectXValues.top + nValue));
				}
				// Draw last Major tick
				double nXTicPos = m_rectData.left;
				g.drawLine((int) nXTicPos, (int) (m_rectData.top - SIZE_AXISWIDTH - 1), (int) nXTicPos, (int) (m_rectData.top - SIZE_AXISWIDTH - SIZE_MAJORTICKMARK - 1));
				stringBuilder.setLength(0);
				if ((m_ChartInfo.dwStyle & CHART_POSPERCENTX) != 0) {
					buffer = formatter.format(Listener.A_B_C_D("&0") + m_ChartInfo.nXAxisAccuracy + Listener.A_B_C_D("g"), m_ChartInfo.dXAxisMinRange * 100.0 / (m_ChartInfo.dXAxisMaxRange - m_ChartInfo.dXAxisMinRange)).toString();
				} else {
					buffer = formatter.format(Listener.A_B_C_D("&0") + m_ChartInfo.nXAxisAccuracy + Listener.A_B_C_D("g"), m_ChartInfo.dXAxisMinRange).toString();
				}
				double nStrLen = getFont().getStringBounds(buffer, frc).getWidth();
				nValue = fontMetrics.getMaxAscent();
				g.drawString(buffer, (int) (nXTicPos - (nStrLen / 2.0)), (int) (m_rectXValues.top + nValue));
			}
		}

		// Draw Minor Ticks
		if ((m_ChartInfo.dwStyle & CHART_TOPXAXIS) == 0) {
			// Minor ticks use the minor spacing and the shorter mark and carry no labels; the
			// closing minor tick is drawn only when the major tick spacing is non-zero.
			if ((m_ChartInfo.dwStyle & CHART_XMINORTICK) != 0 && m_ChartInfo.dXAxisMinorTick != 0.0) {
				for (dXPos = m_ChartInfo.dXAxisMinRange; dXPos < m_ChartInfo.dXAxisMaxRange; dXPos += m_ChartInfo.dXAxisMinorTick) {
					double nXTicPos = m_rectData.left + (((dXPos - m_ChartInfo.dXAxisMinRange) * m_dXScale) + 0.5);
					g.drawLine((int) nXTicPos, (int) (m_rectData.bottom + SIZE_AXISWIDTH + 1), (int) nXTicPos, (int) (m_rectData.bottom + SIZE_AXISWIDTH + SIZE_MINORTICKMARK + 1));
				}
				// Draw last minor tick mark
				if (m_ChartInfo.dXAxisMajorTick != 0.0) {
					double nXTicPos = m_rectData.left + (((m_ChartInfo.dXAxisMaxRange - m_ChartInfo.dXAxisMinRange) * m_dXScale) + 0.5);
					g.drawLine((int) nXTicPos, (int) (m_rectData.bottom + SIZE_AXISWIDTH + 1), (int) nXTicPos, (int) (m_rectData.bottom + SIZE_AXISWIDTH + SIZE_MINORTICKMARK + 1));
				}
			}
		} else {
			if ((m_ChartInfo.dwStyle & CHART_XMINORTICK) != 0 && m_ChartInfo.dXAxisMinorTick != 0.0) {
				for (dXPos = m_ChartInfo.dXAxisMaxRange; dXPos > m_ChartInfo.dXAxisMinRange; dXPos -= m_ChartInfo.dXAxisMinorTick) {
					double nXTicPos = m_rectData.left + (((dXPos - m_ChartInfo.dXAxisMinRange) * m_dXScale) - SIZE_AXISWIDTH);
					g.drawLine((int) nXTicPos, (int) (m_rectData.top - SIZE_AXISWIDTH - 1), (int) nXTicPos, (int) m_rectData.top - SIZE_AXISWIDTH - SIZE_MINORTICKMARK - 1);
				}
				// Draw last minor tick mark
				if (m_ChartInfo.dXAxisMajorTick != 0.0) {
					double nXTicPos = m_rectData.left;
					g.drawLine((int) nXTicPos, (int) (m_rectData.top - SIZE_AXISWIDTH - 1), (int) nXTicPos, (int) m_rectData.top - SIZE_AXISWIDTH - SIZE_MINORTICKMARK - 1);
				}
			}
		}

		// Draw labels for y axis
		double dYPos;
		// Draw Major Ticks
		if ((m_ChartInfo.dwStyle & CHART_RIGHTYAXIS) == 0) {
			// A Y value maps to the pixel row at the data bottom minus its offset from the minimum
			// times the scale, plus 0.5 before truncation. Labels are right-aligned to the value
			// column's right edge and shifted down by half the ascent to sit centred on their
			// tick.
			if ((m_ChartInfo.dwStyle & CHART_YMAJORTICK) != 0 && m_ChartInfo.dYAxisMajorTick != 0.0) {
				for (dYPos = m_ChartInfo.dYAxisMinRange; dYPos < m_ChartInfo.dYAxisMaxRange; dYPos += m_ChartInfo.dYAxisMajorTick) {
					double nYTicPos = m_rectData.bottom - ((dYPos - m_ChartInfo.dYAxisMinRange) * m_dYScale) + 0.5;
					g.drawLine(m_rectData.left - SIZE_AXISWIDTH - 1, (int) nYTicPos, (int) (m_rectData.left - SIZE_AXISWIDTH - SIZE_MAJORTICKMARK - 1), (int) nYTicPos);
					stringBuilder.setLength(0);
					if ((m_ChartInfo.dwStyle & CHART_POSPERCENTY) != 0) {
						// When the range is symmetric around zero, percentages use 200 over the
						// range, so the half range reads as 100 percent: on -50 to 50 the value 25
						// reads as 50.
						if (m_ChartInfo.dYAxisMaxRange == -m_ChartInfo.dYAxisMinRange) {
							buffer = formatter.format(Listener.A_B_C_D("&0") + m_ChartInfo.nYAxisAccuracy + Listener.A_B_C_D("g"), dYPos * 200.0 / (m_ChartInfo.dYAxisMaxRange - m_ChartInfo.dYAxisMinRange)).toString();

						} else {
							buffer = formatter.format(Listener.A_B_C_D("&0") + m_ChartInfo.nYAxisAccuracy + Listener.A_B_C_D("g"), dYPos * 100.0 / (m_ChartInfo.dYAxisMaxRange - m_ChartInfo.dYAxisMinRange)).toString();

						}
					} else {
						buffer = formatter.format(Listener.A_B_C_D("&0") + m_ChartInfo.nYAxisAccuracy + Listener.A_B_C_D("g"), dYPos).toString();
					}
					double nStrLen = getFont().getStringBounds(buffer, frc).getWidth();
					nValue = fontMetrics.getAscent();
					g.drawString(buffer, (int) (m_rectYValues.right - nStrLen), (int) (nYTicPos + (nValue / 2)) - 1);
				}
				// Draw last Major tic mark on y axis
				double nYTicPos = m_rectData.bottom - ((m_ChartInfo.dYAxisMaxRange - m_ChartInfo.dYAxisMinRange) * m_dYScale) + 0.5;
				g.drawLine(m_rectData.left - SIZE_AXISWIDTH - 1, (int) nYTicPos, (int) (m_rectData.left - SIZE_AXISWIDTH - SIZE_MAJORTICKMARK - 1), (int) nYTicPos);
				stringBuilder.setLength(0);
				if ((m_ChartInfo.dwStyle & CHART_POSPERCENTY) != 0) {
					if (m_ChartInfo.dYAxisMaxRange == -m_ChartInfo.dYAxisMinRange) {
						buffer = formatter.format(Listener.A_B_C_D("&0") + m_ChartInfo.nYAxisAccuracy + Listener.A_B_C_D("g"), m_ChartInfo.dYAxisMaxRange * 200.0 / (m_ChartInfo.dYAxisMaxRange - m_ChartInfo.dYAxisMinRange)).toString();
					} else {
						buffer = formatter.format(Listener.A_B_C_D("&0") + m_ChartInfo.nYAxisAccuracy + Listener.A_B_C_D("g"), m_ChartInfo.dYAxisMaxRange * 100.0 / (m_ChartInfo.dYAxisMaxRange - m_ChartInfo.dYAxisMinRange)).toString();
					}
				} else {
					buffer = formatter.format(Listener.A_B_C_D("&0") + m_ChartInfo.nYAxisAccuracy + Listener.A_B_C_D("g"), m_ChartInfo.dYAxisMaxRange).toString();
				}
				double nStrLen = getFont().getStringBounds(buffer, frc).getWidth();
				nValue = fontMetrics.getMaxAscent();
				g.drawString(buffer, (int) (m_rectYValues.right - nStrLen), (int) (nYTicPos + (nValue / 2)) - 1);
			}
		} else {
			// On a right Y axis the ticks run from the maximum downward and the closing tick is
			// drawn at the data bottom; labels are still right-aligned to the value column's right
			// edge.
			if ((m_ChartInfo.dwStyle & CHART_YMAJORTICK) != 0 && m_ChartInfo.dYAxisMajorTick != 0.0) {
				for (dYPos = m_ChartInfo.dYAxisMaxRange; dYPos > m_ChartInfo.dYAxisMinRange; dYPos -= m_ChartInfo.dYAxisMajorTick) {
					double nYTicPos = m_rectData.bottom - ((dYPos - m_ChartInfo.dYAxisMinRange) * m_dYScale) + 0.5;
					g.drawLine(m_rectData.right + SIZE_AXISWIDTH + 1, (int) nYTicPos, (int) (m_rectData.right + SIZE_AXISWIDTH + SIZE_MAJORTICKMARK + 1), (int) nYTicPos);
					stringBuilder.setLength(0);
					if ((m_ChartInfo.dwStyle & CHART_POSPERCENTY) != 0) {
						if (m_ChartInfo.dYAxisMaxRange == -m_ChartInfo.dYAxisMinRange) {
							buffer = formatter.format(Listener.A_B_C_D("&0") + m_ChartInfo.nYAxisAccuracy + Listener.A_B_C_D("g"), dYPos * 200.0 / (m_ChartInfo.dYAxisMaxRange - m_ChartInfo.dYAxisMinRange)).toString();

						} else {
							buffer = formatter.format(Listener.A_B_C_D("&0") + m_ChartInfo.nYAxisAccuracy + Listener.A_B_C_D("g"), dYPos * 100.0 / (m_ChartInfo.dYAxisMaxRange - m_ChartInfo.dYAxisMinRange)).toString();

						}
					} else {
						buffer = formatter.format(Listener.A_B_C_D("&0") + m_ChartInfo.nYAxisAccuracy + Listener.A_B_C_D("g"), dYPos).toString();
					}
					double nStrLen = getFont().getStringBounds(buffer, frc).getWidth();
					nValue = fontMetrics.getMaxAscent();
					g.drawString(buffer, (int) (m_rectYValues.right - nStrLen), (int) (nYTicPos + (nValue / 2)) - 1);
				}
				// Draw last Major tic mark on y axis
				double nYTicPos = m_rectData.bottom;
				g.drawLine(m_rectData.right + SIZE_AXISWIDTH + 1, (int) nYTicPos, (int) (m_rectData.right + SIZE_AXISWIDTH + SIZE_MAJORTICKMARK + 1), (int) nYTicPos);
				stringBuilder.setLength(0);
				if ((m_ChartInfo.dwStyle & CHART_POSPERCENTY) != 0) {
					if (m_ChartInfo.dYAxisMaxRange == -m_ChartInfo.dYAxisMinRange) {
						buffer = formatter.format(Listener.A_B_C_D("&0") + m_ChartInfo.nYAxisAccuracy + Listener.A_B_C_D("g"), m_ChartInfo.dYAxisMinRange * 200.0 / (m_ChartInfo.dYAxisMaxRange - m_ChartInfo.dYAxisMinRange)).toString();
					} else {
						buffer = formatter.format(Listener.A_B_C_D("&0") + m_ChartInfo.nYAxisAccuracy + Listener.A_B_C_D("g"), m_ChartInfo.dYAxisMinRange * 100.0 / (m_ChartInfo.dYAxisMaxRange - m_ChartInfo.dYAxisMinRange)).toString();
					}
				} else {
					buffer = formatter.format(Listener.A_B_C_D("&0") + m_ChartInfo.nYAxisAccuracy + Listener.A_B_C_D("g"), m_ChartInfo.dYAxisMinRange).toString();
				}
				double nStrLen = getFont().getStringBounds(buffer, frc).getWidth();
				nValue = fontMetrics.getMaxAscent();
				g.drawString(buffer, (int) (m_rectYValues.right - nStrLen), (int) (nYTicPos + (nValue / 2)) - 1);
			}
		}

		// Draw Minor Ticks
		if ((m_ChartInfo.dwStyle & CHART_RIGHTYAXIS) == 0) {
			// Minor Y ticks carry no labels. The left-axis branch adds a closing tick at the
			// maximum when major spacing is non-zero, and the right-axis branch adds one at the
			// data bottom when major spacing is zero.
			if ((m_ChartInfo.dwStyle & CHART_YMINORTICK) != 0 && m_ChartInfo.dYAxisMinorTick != 0.0) {
				for (dYPos = m_ChartInfo.dYAxisMinRange; dYPos < m_ChartInfo.dYAxisMaxRange; dYPos += m_ChartInfo.dYAxisMinorTick) {
					double nYTicPos = m_rectData.bottom - ((dYPos - m_ChartInfo.dYAxisMinRange) * m_dYScale) + 0.5;
					g.drawLine(m_rectData.left - SIZE_AXISWIDTH - 1, (int) nYTicPos, (int) (m_rectData.left - SIZE_AXISWIDTH - SIZE_MINORTICKMARK - 1), (int) nYTicPos);
				}
				// Draw last Minor tic mark on y axis
				if (m_ChartInfo.dYAxisMajorTick != 0.0) {
					double nYTicPos = m_rectData.bottom - ((m_ChartInfo.dYAxisMaxRange - m_ChartInfo.dYAxisMinRange) * m_dYScale) + 0.5;
					g.drawLine(m_rectData.left - SIZE_AXISWIDTH - 1, (int) nYTicPos, (int) (m_rectData.left - SIZE_AXISWIDTH - SIZE_MINORTICKMARK - 1), (int) nYTicPos);
				}
			}
		} else {
			if ((m_ChartInfo.dwStyle & CHART_YMINORTICK) != 0 && m_ChartInfo.dYAxisMinorTick != 0.0) {
				for (dYPos = m_ChartInfo.dYAxisMaxRange; dYPos > m_ChartInfo.dYAxisMinRange; dYPos -= m_ChartInfo.dYAxisMinorTick) {
					double nYTicPos = m_rectData.bottom - ((dYPos - m_ChartInfo.dYAxisMinRange) * m_dYScale) + 0.5;
					g.drawLine(m_rectData.right + SIZE_AXISWIDTH + 1, (int) nYTicPos, (int) (m_rectData.right + SIZE_AXISWIDTH + SIZE_MAJORTICKMARK + 1), (int) nYTicPos);
				}
				// Draw last Minor tic mark on y axis
				if (m_ChartInfo.dYAxisMajorTick == 0.0) {
					double nYTicPos = m_rectData.bottom;
					g.drawLine(m_rectData.right + SIZE_AXISWIDTH + 1, (int) nYTicPos, (int) (m_rectData.right + SIZE_AXISWIDTH + SIZE_MAJORTICKMARK + 1), (int) nYTicPos);
				}
			}
		}
	}

	/**
	 * Gridlines are drawn in gray at major tick positions only. They start one tick in from the
	 * axis, because the axis line already marks the minimum, and end with a closing line at the
	 * far end of the range; their length is the range times the scale, not the rectangle's size.
	 */
	protected void DrawGridlines(Graphics2D g) {
		double dXPos;
		double dYPos;

		g.setPaint(Color.GRAY);
		// DrawMajor GridLines
		// Lines for x axis
		if ((m_ChartInfo.dwStyle & CHART_RIGHTYAXIS) == 0) {
			if ((m_ChartInfo.dwStyle & CHART_XGRIDLINES) != 0 && m_ChartInfo.dXAxisMajorTick != 0.0) {
				for (dXPos = m_ChartInfo.dXAxisMinRange + m_ChartInfo.dXAxisMajorTick; dXPos < m_ChartInfo.dXAxisMaxRange; dXPos += m_ChartInfo.dXAxisMajorTick) {
					double nXTicPos = m_rectData.left + (((dXPos - m_ChartInfo.dXAxisMinRange) * m_dXScale) + 0.5);
					g.drawLine((int) nXTicPos, (int) m_rectData.bottom, (int) nXTicPos, (int) (m_rectData.bottom - (int) ((m_ChartInfo.dYAxisMaxRange - m_ChartInfo.dYAxisMinRange) * m_dYScale + 0.5)));
				}
				// Draw last gridline on the x axis
				double nXTicPos = m_rectData.left + (((m_ChartInfo.dXAxisMaxRange - m_ChartInfo.dXAxisMinRange) * m_dXScale) + 0.5);
				g.drawLine((int) nXTicPos, (int) m_rectData.bottom, (int) nXTicPos, (int) (m_rectData.bottom - (int) ((m_ChartInfo.dYAxisMaxRange - m_ChartInfo.dYAxisMinRange) * m_dYScale + 0.5)));
			}
		} else {
			if ((m_ChartInfo.dwStyle & CHART_XGRIDLINES) != 0 && m_ChartInfo.dXAxisMajorTick != 0.0) {
				for (dXPos = m_ChartInfo.dXAxisMaxRange - m_ChartInfo.dXAxisMajorTick; dXPos > m_ChartInfo.dXAxisMinRange; dXPos -= m_ChartInfo.dXAxisMajorTick) {
					double nXTicPos = m_rectData.left + (((dXPos - m_ChartInfo.dXAxisMinRange) * m_dXScale) + 0.5);
					g.drawLine((int) nXTicPos, (int) m_rectData.bottom, (int) nXTicPos, (int) (m_rectData.bottom - (int) ((m_ChartInfo.dYAxisMaxRange - m_ChartInfo.dYAxisMinRange) * m_dYScale + 1 + 0.5)));
				}
				// Draw last gridline on the x axis
				double nXTicPos = m_rectData.left;
				g.drawLine((int) nXTicPos, (int) m_rectData.bottom, (int) nXTicPos, (int) (m_rectData.bottom - (int) ((m_ChartInfo.dYAxisMaxRange - m_ChartInfo.dYAxisMinRange) * m_dYScale + 1 + 0.5)));
			}
		}
		// Lines for y axis
		if ((m_ChartInfo.dwStyle & CHART_TOPXAXIS) == 0) {
			if ((m_ChartInfo.dwStyle & CHART_YGRIDLINES) != 0 && m_ChartInfo.dYAxisMajorTick != 0.0) {
				for (dYPos = m_ChartInfo.dYAxisMinRange + m_ChartInfo.dYAxisMajorTick; dYPos < m_ChartInfo.dYAxisMaxRange; dYPos += m_ChartInfo.dYAxisMajorTick) {
					double nYTicPos = m_rectData.bottom - ((dYPos - m_ChartInfo.dYAxisMinRange) * m_dYScale) + 0.5;
					g.drawLine(m_rectData.left, (int) nYTicPos, (int) (m_rectData.left + (int) ((m_ChartInfo.dXAxisMaxRange - m_ChartInfo.dXAxisMinRange) * m_dXScale + 0.5)), (int) nYTicPos);
				}
				// Draw last gridline on y axis
				double nYTicPos = m_rectData.bottom - ((m_ChartInfo.dYAxisMaxRange - m_ChartInfo.dYAxisMinRange) * m_dYScale) + 0.5;
				g.drawLine(m_rectData.left, (int) nYTicPos, (int) (m_rectData.left + (int) ((m_ChartInfo.dXAxisMaxRange - m_ChartInfo.dXAxisMinRange) * m_dXScale + 0.5)), (int) nYTicPos);
			}
		} else {
			if ((m_ChartInfo.dwStyle & CHART_YGRIDLINES) != 0 && m_ChartInfo.dYAxisMajorTick != 0.0) {
				for (dYPos = m_ChartInfo.dYAxisMaxRange - m_ChartInfo.dYAxisMajorTick; dYPos > m_ChartInfo.dYAxisMinRange; dYPos -= m_ChartInfo.dYAxisMajorTick) {
					double nYTicPos = m_rectData.bottom - ((dYPos - m_ChartInfo.dYAxisMinRange) * m_dYScale) + 1;
					g.drawLine(m_rectData.left, (int) nYTicPos, (int) (m_rectData.left + (int) ((m_ChartInfo.dXAxisMaxRange - m_ChartInfo.dXAxisMinRange) * m_dXScale + 1 + 0.5)), (int) nYTicPos);
				}
				// Draw last gridline on y axis
				double nYTicPos = m_rectData.bottom;
				g.drawLine(m_rectData.left, (int) nYTicPos, (int) (m_rectData.left + (int) ((m_ChartInfo.dXAxisMaxRange - m_ChartInfo.dXAxisMinRange) * m_dXScale + 1 + 0.5)), (int) nYTicPos);
			}
		}

		// Grey out half of the data area if needed
		if ((m_ChartInfo.dwStyle & CHART_GREYHALF) != 0) {
			int nCax = 0;
			if ((m_ChartInfo.dwStyle & CHART_RIGHTYAXIS) != 0) nCax++;
			if ((m_ChartInfo.dwStyle & CHART_TOPXAXIS) != 0) nCax += 2;
			double nYTicPos = m_rectData.bottom - ((0.0 - m_ChartInfo.dYAxisMinRange) * m_dYScale) + 0.5;
			g.setColor(Color.GRAY);
			GeneralPath gp = new GeneralPath();

			switch (nCax) {
			case 0: // Normal, y axis on left, x axis on bottom
				gp.moveTo((float) m_rectData.right, (float) m_rectData.bottom);
				gp.lineTo((float) m_rectData.right, (float) m_rectData.top);
				gp.lineTo((float) m_rectData.left, (float) m_rectData.top);
				g.fill(gp);
				break;
			case 1: // Y axis on right, x axis on bottom
				gp.moveTo((float) m_rectData.left, (float) m_rectData.bottom);
				gp.lineTo((float) m_rectData.left, (float) m_rectData.top);
				gp.lineTo((float) m_rectData.right, (float) m_rectData.top);
				g.fill(gp);
				break;
			case 2: // Normal, y axis on left, x axis on top
				gp.moveTo((float) m_rectData.right, (float) m_rectData.top);
				gp.lineTo((float) m_rectData.right, (float) m_rectData.bottom);
				gp.lineTo((float) m_rectData.left, (float) m_rectData.bottom);
				g.fill(gp);
				break;
			case 3: // y axis on right, x axis on top
				gp.moveTo((float) m_rectData.left, (int) nYTicPos);
				gp.lineTo((float) m_rectData.left, (float) m_rectData.bottom);
				gp.lineTo((float) m_rectData.right, (float) m_rectData.bottom);
				g.fill(gp);
				gp.moveTo((float) m_rectData.right, (int) nYTicPos);
				gp.lineTo((float) m_rectData.right, (float) m_rectData.top);
				gp.lineTo((float) m_rectData.left, (float) m_rectData.top);

				g.fill(gp);
				break;
			}
		}
	}

	/**
	 * dXInc spreads the samples evenly so the first lands on the range minimum and the last on the
	 * maximum: 256 samples over 0 to 255 step by exactly 1. Only series whose show bit is set and
	 * whose inactive bit is clear are drawn, each in its own colour, or gray when the chart is
	 * disabled.
	 */
	protected void DrawData(Graphics2D g) {
		int i, j, k, nCount;
		int nCurY;
		int nCurX, nOldX;
		int nCurYPos;
		int nSize, nRectLeft, nRectRight, nRectTop, nRectBottom;
		CustomRect rectControlPoint;
		Rectangle2D rectInactivePoint;
		double dXPos, dYPos, dXInc;
		boolean bFirstPnt;

		if (m_ChartInfo.pSeries == null) return;
		if (m_ChartInfo.nDataSeries == 0) {
			return;
		}

		// A single path is reused by all series and is reset before each series is drawn.
		GeneralPath gp = new GeneralPath();

		for (i = 0, dXInc = (m_ChartInfo.dXAxisMaxRange - m_ChartInfo.dXAxisMinRange) / ((double) m_ChartInfo.nXAxisSize - 1); i < m_ChartInfo.nDataSeries; i++) {
			// If the data should be shown
			if ((m_dwShowSeries & (1 << i)) != 0 && (m_dwInactiveSeries & (1 << i)) == 0) {
				g.setPaint(m_bEnabled ? m_ChartInfo.pSeries.get(i).getColor() : Color.GRAY);
				bFirstPnt = true;
				gp.reset();
				// Draw the data
				nCurX = 0;
				dXPos = m_ChartInfo.dXAxisMinRange;
				// Samples are gathered while their pixel column equals the previous vertex's
				// column; the sample that reaches a new column is added too and closes the group,
				// whose mean is plotted at that column. At half a pixel per unit from left 10:
				// sample 1 sits alone at column 11, then samples 2 and 3 share one vertex at
				// column 12.
				for (j = 0; j < m_ChartInfo.nXAxisSize;) {
					// Average all the points that fall on the same pixel column
					dYPos = 0.0;
					nCount = 0;
					nOldX = nCurX;
					while (nCurX == nOldX) {
						nCurX = m_rectData.left + ((int) (((dXPos - m_ChartInfo.dXAxisMinRange) * m_dXScale) + 0.5));
						dYPos += m_ChartInfo.pSeries.get(i).plData.get(j);
						nCount++;

						++j;
						dXPos += dXInc;
						if (j >= m_ChartInfo.nXAxisSize) {
							break;
						}
					}
					if (nCurX > m_rectData.right) {
						nCurX = m_rectData.right;
					}
					// A histogram moves to the data bottom at every column so each vertex becomes
					// a separate vertical bar instead of one connected line.
					if (m_ChartInfo.dwType == CHART_HISTOGRAM) {
						gp.moveTo((float) nCurX, (float) m_rectData.bottom);
					}
					// The mean is turned into a pixel height above the data bottom, rounded by
					// adding 0.5 before truncation.
					nCurY = (int) (((dYPos / (double) nCount - m_ChartInfo.dYAxisMinRange) * m_dYScale) + 0.5);
					if (nCurY != 0 || m_ChartInfo.dwType != CHART_HISTOGRAM) {
						nCurYPos = m_rectData.bottom - nCurY;
						if (bFirstPnt && (m_ChartInfo.dwType == CHART_EDIT || m_ChartInfo.dwType == CHART_SPLINE || m_ChartInfo.dwType == CHART_LINE)) {
							gp.moveTo(nCurX, nCurYPos);
							bFirstPnt = false;
						} else if (m_ChartInfo.dwType == CHART_HISTOGRAM) {
							gp.lineTo(nCurX, nCurYPos);
						} else {
							gp.lineTo(nCurX, nCurYPos);
						}
					}

					// Active control points are drawn as a white 8-pixel square with a black
					// outline; inactive ones are a filled 6-pixel square in the series colour,
					// offset by one pixel so it sits inside the same area.
					if ((m_ChartInfo.dwType == CHART_SPLINE || m_ChartInfo.dwType == CHART_LINE) && m_ChartInfo.pSeries.get(i).arControlPoints.size() > 0) {
						g.setColor(Color.BLACK);
						for (k = 0; k < m_ChartInfo.pSeries.get(i).arControlPoints.size(); k++) {
							nCurX = m_rectData.left + ((int) (((m_ChartInfo.pSeries.get(i).arControlPoints.get(k).dXPos - m_ChartInfo.dXAxisMinRange) * m_dXScale) + 0.5));
							nCurY = m_rectData.bottom - ((int) (((m_ChartInfo.pSeries.get(i).arControlPoints.get(k).dYPos - m_ChartInfo.dYAxisMinRange) * m_dYScale) + 0.5));
							nSize = SIZE_CPOINTHEIGHT / 2;
							nRectLeft = nCurX - nSize;
							nRectRight = nCurX + nSize;
							nRectTop = nCurY - nSize;
							nRectBottom = nCurY + nSize;
							if (m_ChartInfo.pSeries.get(i).arControlPoints.get(k).bActive) {
								rectControlPoint = new CustomRect();
								rectControlPoint.setRect(nRectLeft, (int) nRectTop, (int) nRectRight, (int) nRectBottom);
								g.setColor(Color.WHITE);
								g.fill(rectControlPoint.getBounds());
								g.setColor(Color.BLACK);
								g.draw(rectControlPoint.getBounds());
							} else {
								// Inactive control points are drawn as a smaller filled square
								rectInactivePoint = new Rectangle2D.Double();
								rectInactivePoint.setRect(nRectLeft + 1, nRectTop + 1, 6.0, 6.0);
								g.setColor(m_bEnabled ? m_ChartInfo.pSeries.get(i).getColor() : Color.GRAY);
								g.fill(rectInactivePoint);

							}
						}
					}

				}
				g.setPaint(m_bEnabled ? m_ChartInfo.pSeries.get(i).getColor() : Color.GRAY);
				// This path holds only the current series, and it is stroked in this series'
				// colour.
				g.draw(gp);

			}
		}

		return;
	}

	/**
	 * Draws series whose inactive bit is set, whatever their show bit, with the same column
	 * grouping as DrawData. The column is computed from the sample index j instead of the stepped
	 * x value, so sample j is placed as if its x were j. The caller's paint is saved first and
	 * restored at the end.
	 */
	protected void DrawInactiveData(Graphics2D g) {
		if (m_ChartInfo.pSeries == null) return;
		if (m_ChartInfo.nDataSeries == 0) return;

		Paint oldPaint = g.getPaint();

		int i, j;
		int nCurY;
		int nCurX, nOldX;
		double dYPos;

		GeneralPath gp = new GeneralPath();

		boolean bFirstPnt;
		for (i = 0; i < m_ChartInfo.nDataSeries; i++) {
			if ((m_dwInactiveSeries & (1 << i)) != 0) {
				g.setPaint(m_bEnabled ? m_ChartInfo.pSeries.get(i).getColor() : Color.GRAY);
				bFirstPnt = true;
				gp.reset();
				nCurX = 0;
				for (j = 0; j < m_ChartInfo.nXAxisSize;) {
					dYPos = 0.0;
					nOldX = nCurX;
					int k = 0;
					while (nCurX == nOldX) {
						nCurX = m_rectData.left + ((int) (((j - m_ChartInfo.dXAxisMinRange) * m_dXScale) + 0.5));
						dYPos += m_ChartInfo.pSeries.get(i).plData.get(j);
						++k;
						++j;
						if (j >= m_ChartInfo.nXAxisSize) break;
					}
					if (nCurX > m_rectData.right) {
						nCurX = m_rectData.right;
					}
					if (m_ChartInfo.dwType == CHART_HISTOGRAM) gp.moveTo((float) nCurX, (float) m_rectData.bottom);

					nCurY = (int) (((dYPos / k - m_ChartInfo.dYAxisMinRange) * m_dYScale) + 0.5);
					if (nCurY != 0 || m_ChartInfo.dwType != CHART_HISTOGRAM) {
						nCurY = m_rectData.bottom - nCurY;

						if (bFirstPnt && (m_ChartInfo.dwType == CHART_EDIT || m_ChartInfo.dwType == CHART_SPLINE || m_ChartInfo.dwType == CHART_LINE)) {
							gp.moveTo(nCurX, nCurY);
							bFirstPnt = false;
						} else if (m_ChartInfo.dwType == CHART_HISTOGRAM) {
							gp.lineTo(nCurX, nCurY);

						} else {
							gp.lineTo(nCurX, nCurY);
						}
					}
				}
				g.draw(gp);
			}

		}
		g.setPaint(oldPaint);
		return;
	}

	/**
	 * Every thumb's pixel position is recomputed from its data position, and the result is written
	 * back into posThumb and rectThumb; mousePressed hit tests those rectangles, so thumbs can be
	 * grabbed only after a paint. At 2 pixels per unit, position 50, chart left 30 and offset 4
	 * give x 135 and a rectangle from 131 to 141.
	 */
	protected void DrawThumbs(Graphics2D g) {
		int i, x;
		Point points[] = new Point[3];
		for (int j = 0; j < points.length; j++)
			points[j] = new Point();

		// Draw the thumbs for the x axis first
		for (i = 0; i < m_ChartInfo.nXAxisThumbs; i++) {
			x = m_rectChart.left + m_nYAxisOffset + SIZE_AXISWIDTH + ((int) (((m_ChartInfo.pXThumbInfo.get(i).dPosition - m_ChartInfo.dXAxisMinRange) * m_dXScale) + 0.5));
			m_ChartInfo.pXThumbInfo.get(i).posThumb = x + 1;
			m_ChartInfo.pXThumbInfo.get(i).rectThumb.top = m_rectXThumbs.top;
			m_ChartInfo.pXThumbInfo.get(i).rectThumb.left = x - (SIZE_THUMBWIDTH / 2) + 1;
			m_ChartInfo.pXThumbInfo.get(i).rectThumb.right = x + (SIZE_THUMBWIDTH / 2) + 1;
			m_ChartInfo.pXThumbInfo.get(i).rectThumb.bottom = m_rectXThumbs.bottom;
			// X thumbs are triangles with their apex at the top of the strip over the position and
			// their base along the strip's bottom edge.
			points[0].x = x;
			points[0].y = m_ChartInfo.pXThumbInfo.get(i).rectThumb.top;
			points[1].x = m_ChartInfo.pXThumbInfo.get(i).rectThumb.left;
			points[1].y = m_ChartInfo.pXThumbInfo.get(i).rectThumb.bottom - 1;
			points[2].x = m_ChartInfo.pXThumbInfo.get(i).rectThumb.right - 1;
			points[2].y = m_ChartInfo.pXThumbInfo.get(i).rectThumb.bottom - 1;
			Polygon polygon = new Polygon();
			for (int k = 0; k < 3; k++) {
				polygon.addPoint(points[k].x, points[k].y);
			}
			g.setColor(m_bEnabled ? m_ChartInfo.pXThumbInfo.get(i).crColor : Color.GRAY);
			g.fillPolygon(polygon);
			g.setColor(m_bEnabled ? Color.BLACK : Color.GRAY);

			g.drawPolygon(polygon);
		}

		// Draw the thumbs for the y axis
		for (i = 0; i < m_ChartInfo.nYAxisThumbs; i++) {
			// Y thumbs are measured up from the chart bottom and drawn as triangles whose apex
			// points right at posThumb, with their base along the strip's left edge.
			x = m_rectChart.bottom - m_nXAxisOffset - SIZE_AXISWIDTH - ((int) (((m_ChartInfo.pYThumbInfo.get(i).dPosition - m_ChartInfo.dYAxisMinRange) * m_dYScale) + 0.5));
			m_ChartInfo.pYThumbInfo.get(i).posThumb = x - 1;
			m_ChartInfo.pYThumbInfo.get(i).rectThumb.left = m_rectYThumbs.left;
			m_ChartInfo.pYThumbInfo.get(i).rectThumb.top = x - (SIZE_THUMBWIDTH / 2) - 1;
			m_ChartInfo.pYThumbInfo.get(i).rectThumb.bottom = x + (SIZE_THUMBWIDTH / 2) - 1;
			m_ChartInfo.pYThumbInfo.get(i).rectThumb.right = m_rectYThumbs.right;
			points[0].x = m_ChartInfo.pYThumbInfo.get(i).rectThumb.right - 1;
			points[0].y = m_ChartInfo.pYThumbInfo.get(i).posThumb;
			points[1].x = m_ChartInfo.pYThumbInfo.get(i).rectThumb.left;
			points[1].y = m_ChartInfo.pYThumbInfo.get(i).rectThumb.top;
			points[2].x = m_ChartInfo.pYThumbInfo.get(i).rectThumb.left;
			points[2].y = m_ChartInfo.pYThumbInfo.get(i).rectThumb.bottom - 1;
			Polygon polygon = new Polygon();
			for (int k = 0; k < 3; k++) {
				polygon.addPoint(points[k].x, points[k].y);
			}
			g.setColor(m_bEnabled ? m_ChartInfo.pYThumbInfo.get(i).crColor : Color.GRAY);

			g.fillPolygon(polygon);
			g.setColor(m_bEnabled ? Color.BLACK : Color.GRAY);
			g.drawPolygon(polygon);
		}
	}

	/**
	 * The pointer is clamped into m_rectChart along the dragged axis and converted to data
	 * coordinates, and the dragged thumb takes that position. Any later thumb at or before it, or
	 * earlier thumb at or after it, is pushed to the same value, which keeps the thumbs in index
	 * order. Events use axis 0 for X and 1 for Y with one-based indices and carry the clamped
	 * pixel point.
	 */
	protected void DragThumb(Point2D pos) {
		Point2D ptTemp;
		int i;
		if (m_ChartInfo.nXAxisThumbs != 0 && m_nDraggingXThumb != 0) {
			if (pos.getX() < m_rectChart.left) {
				pos.setLocation(m_rectChart.left, pos.getY());
			} else if (pos.getX() > m_rectChart.right) {
				pos.setLocation(m_rectChart.right, pos.getY());
			}
			ptTemp = GetCurPos(pos, false);
			m_ChartInfo.pXThumbInfo.get(m_nDraggingXThumb - 1).dPosition = ptTemp.getX();
			for (i = 0; i < m_ChartInfo.nXAxisThumbs; i++) {
				if (i != m_nDraggingXThumb - 1) {
					// Push along any thumbs that the dragged thumb passes
					if (((i > m_nDraggingXThumb - 1) && (m_ChartInfo.pXThumbInfo.get(i).dPosition <= ptTemp.getX())) || ((i < m_nDraggingXThumb - 1) && (m_ChartInfo.pXThumbInfo.get(i).dPosition >= ptTemp.getX()))) {
						fireChartEvent(new ChartThumbChangedEvent(this, 0, i + 1, pos.getX(), pos.getY()));
						m_ChartInfo.pXThumbInfo.get(i).dPosition = ptTemp.getX();
					}
				}
			}
			fireChartEvent(new ChartThumbChangedEvent(this, 0, m_nDraggingXThumb, pos.getX(), pos.getY()));
			// Only the thumb strip is repainted, since the data area does not change when a thumb
			// moves.
			repaint(m_rectXThumbs.getBounds());

		} else if (m_ChartInfo.nYAxisThumbs != 0 && m_nDraggingYThumb != 0) {
			if (pos.getY() < m_rectChart.top) {
				pos.setLocation(pos.getX(), m_rectChart.top);
			} else if (pos.getY() > m_rectChart.bottom) {
				pos.setLocation(pos.getX(), m_rectChart.bottom);
			}
			ptTemp = GetCurPos(pos, false);
			m_ChartInfo.pYThumbInfo.get(m_nDraggingYThumb - 1).dPosition = ptTemp.getY();
			for (i = 0; i < m_ChartInfo.nYAxisThumbs; i++) {
				if (i != m_nDraggingYThumb - 1) {
					// Push along any thumbs that the dragged thumb passes
					if (((i > m_nDraggingYThumb - 1) && (m_ChartInfo.pYThumbInfo.get(i).dPosition <= ptTemp.getY())) || ((i < m_nDraggingYThumb - 1) && (m_ChartInfo.pYThumbInfo.get(i).dPosition >= ptTemp.getY()))) {
						fireChartEvent(new ChartThumbChangedEvent(this, 1, i + 1, pos.getX(), pos.getY()));
						m_ChartInfo.pYThumbInfo.get(i).dPosition = ptTemp.getY();
					}
				}
			}
			fireChartEvent(new ChartThumbChangedEvent(this, 1, m_nDraggingYThumb, pos.getX(), pos.getY()));
			repaint(m_rectYThumbs.getBounds());

		}
	}

	/**
	 * Bit i shows series i; setting the value to -1 turns on every bit. The setters in this group
	 * repaint at once and return true in every case.
	 */
	public boolean SetShowSeries(long dwShow) {
		m_dwShowSeries = dwShow;
		repaint();
		return true;
	}

	public long GetShowSeries() {
		return m_dwShowSeries;
	}

	public boolean SetEditSeries(long dwEdit) {
		m_dwEditSeries = dwEdit;
		repaint();
		return true;
	}

	public long GetEditSeries() {
		return m_dwEditSeries;
	}

	public long GetInactiveSeries() {
		return m_dwInactiveSeries;
	}

	/**
	 * An inactive series is drawn by DrawInactiveData and skipped by DrawData, even when its show
	 * bit is set.
	 */
	public boolean SetInactiveSeries(long dwInactive) {
		m_dwInactiveSeries = dwInactive;
		repaint();
		return true;
	}

	/**
	 * Reports the first active control point of the series with a true flag, or zero coordinates
	 * with a false flag when none is active; nothing is sent unless CHART_SHOWEDIT is set.
	 */
	protected void ShowEdit(Point2D.Double pos, DataInfo pSeries) {
		if ((m_ChartInfo.dwStyle & CHART_SHOWEDIT) != 0) {
			int i, nsize;
			double dXPos, dYPos;
			nsize = pSeries.arControlPoints.size();
			dXPos = 0.0;
			dYPos = 0.0;
			for (i = 0; i < nsize; i++) {
				if (pSeries.arControlPoints.get(i).bActive) {
					dXPos = pSeries.arControlPoints.get(i).dXPos;
					dYPos = pSeries.arControlPoints.get(i).dYPos;
					fireChartEvent(new ChartEditPositionEvent(this, dXPos, dYPos, true));
					return;
				}
			}
			fireChartEvent(new ChartEditPositionEvent(this, dXPos, dYPos, false));
		}
	}

	protected boolean StartEditSeries(Point point) {
		Point2D.Double point1d = new Point2D.Double();
		point1d.setLocation(point.getX(), point.getY());
		return StartEditSeries(point1d);
	}

	/**
	 * Fails unless the point lies inside m_rectChart. The x value is clamped to the range and then
	 * made relative to the minimum, so it can serve as a sample index; y is clamped but stays
	 * absolute. At 2 pixels per unit with the data area's left edge at 40 and minimum 0, pixel 140
	 * becomes 50.
	 */
	protected boolean StartEditSeries(Point2D point2d) {
		Point point = new Point((int) point2d.getX(), (int) point2d.getY());
		if (!PtInRect(m_rectChart, point)) return false;

		double dXPos, dYPos;
		int i, nSize, nPos;
		double dRectWidth, dRectHeight;

		// Convert the coordinates of the point
		dXPos = (point2d.getX() - m_rectData.left) / m_dXScale + m_ChartInfo.dXAxisMinRange;
		if (dXPos > m_ChartInfo.dXAxisMaxRange) dXPos = m_ChartInfo.dXAxisMaxRange;
		if (dXPos < m_ChartInfo.dXAxisMinRange) dXPos = m_ChartInfo.dXAxisMinRange;
		dXPos -= m_ChartInfo.dXAxisMinRange;
		dYPos = (m_rectData.bottom - point2d.getY()) / m_dYScale + m_ChartInfo.dYAxisMinRange;
		if (dYPos > m_ChartInfo.dYAxisMaxRange) dYPos = m_ChartInfo.dYAxisMaxRange;
		if (dYPos < m_ChartInfo.dYAxisMinRange) dYPos = m_ChartInfo.dYAxisMinRange;

		// For sample charts smooth mode writes the pressed value straight into every series that
		// is both shown and editable, while line mode saves a copy of the series for EditSeries to
		// restore from on each drag.
		if (m_ChartInfo.dwType != CHART_SPLINE && m_ChartInfo.dwType != CHART_LINE) {
			if (m_nEditMode == CHEDIT_SMOOTH) {
				m_bEditSeries = true;
				m_ptEditStart = point2d;
				for (i = 0; i < m_ChartInfo.nDataSeries; i++) {
					if ((m_dwShowSeries & (1 << i)) != 0 && (m_dwEditSeries & (1 << i)) != 0) {
						m_ChartInfo.pSeries.get(i).plData.set((int) dXPos, dYPos);
					}
				}
			} else if (m_nEditMode == CHEDIT_LINE) {
				// Keep a copy of the series so the line can be redrawn from the start point
				m_pSeriesEdit = CopySeries(m_ChartInfo, m_pSeriesEdit, m_ChartInfo.pSeries);
				m_bEditSeries = true;
				m_ptEditStart = point2d;
				m_ptEditCur = m_ptEditStart;
			} else if (m_nEditMode == CHEDIT_SPLINE) {
				// Keep a copy of the series so the curve can be redrawn from the start point
				CopySeries(m_ChartInfo, m_pSeriesEdit, m_ChartInfo.pSeries);
				m_bEditSeries = true;
				m_ptEditStart = point2d;
				m_ptEditCur = m_ptEditStart;
			} else {
				return false;
			}

		} else {
			// Check to see if there is a controlpoint close to where the user clicked
			dRectWidth = SIZE_CPOINTHITRANGE / m_dXScale;
			dRectHeight = SIZE_CPOINTHITRANGE / m_dYScale;
			for (i = 0; i < m_ChartInfo.nDataSeries; i++) {
				if ((m_dwShowSeries & (1 << i)) != 0 && (m_dwEditSeries & (1 << i)) != 0) {
					nSize = m_ChartInfo.pSeries.get(i).arControlPoints.size();
					for (nPos = 0; nPos < nSize; nPos++) {
						if (Math.abs(m_ChartInfo.pSeries.get(i).arControlPoints.get(nPos).dXPos - dXPos) < dRectWidth && Math.abs(m_ChartInfo.pSeries.get(i).arControlPoints.get(nPos).dYPos - dYPos) < dRectHeight) {
							// Found it!
							m_ChartInfo.pSeries.get(i).arControlPoints.get(nPos).dXPos = dXPos;
							m_ChartInfo.pSeries.get(i).arControlPoints.get(nPos).dYPos = dYPos;
							m_ChartInfo.pSeries.get(i).arControlPoints.get(nPos).bDragging = true;
							m_ChartInfo.pSeries.get(i).arControlPoints.get(nPos).bAttached = true;
							m_ChartInfo.pSeries.get(i).arControlPoints.get(nPos).bActive = true;
							break;
						}
						m_ChartInfo.pSeries.get(i).arControlPoints.get(nPos).bDragging = false;
						m_ChartInfo.pSeries.get(i).arControlPoints.get(nPos).bAttached = true;
						m_ChartInfo.pSeries.get(i).arControlPoints.get(nPos).bActive = false;
					}
					// With no hit, an empty list first gets one point. A press at or below zero
					// then takes the first point and one at or beyond the maximum takes the last,
					// so the end points keep their places; any other press inserts a new point
					// before the first one at or past it, which keeps the list sorted by x.
					if (nPos >= nSize) {
						// Control point not found, so add it
						// Special case for no control point information
						if (nSize == 0) {
							PointInfo firstPnt = new PointInfo();
							firstPnt.bActive = true;
							m_ChartInfo.pSeries.get(i).arControlPoints.add(firstPnt);
							nSize = 1;
						}
						if (dXPos <= 0.0) {
							m_ChartInfo.pSeries.get(i).arControlPoints.get(0).dXPos = 0.0;
							m_ChartInfo.pSeries.get(i).arControlPoints.get(0).dYPos = dYPos;
							m_ChartInfo.pSeries.get(i).arControlPoints.get(0).bDragging = true;
							m_ChartInfo.pSeries.get(i).arControlPoints.get(0).bAttached = true;
							m_ChartInfo.pSeries.get(i).arControlPoints.get(0).bActive = true;
							break;
						} else if (dXPos >= m_ChartInfo.dXAxisMaxRange) {
							m_ChartInfo.pSeries.get(i).arControlPoints.get(nSize - 1).dXPos = m_ChartInfo.dXAxisMaxRange;
							m_ChartInfo.pSeries.get(i).arControlPoints.get(nSize - 1).dYPos = dYPos;
							m_ChartInfo.pSeries.get(i).arControlPoints.get(nSize - 1).bDragging = true;
							m_ChartInfo.pSeries.get(i).arControlPoints.get(nSize - 1).bAttached = true;
							m_ChartInfo.pSeries.get(i).arControlPoints.get(nSize - 1).bActive = true;
							break;
						} else {
							// Insert a new control point
							PointInfo newPnt = new PointInfo();
							newPnt.dXPos = dXPos;
							newPnt.dYPos = dYPos;
							newPnt.bDragging = true;
							newPnt.bAttached = true;
							newPnt.bActive = true;
							for (nPos = 0; nPos < nSize; nPos++) {
								if (m_ChartInfo.pSeries.get(i).arControlPoints.get(nPos).dXPos >= dXPos) break;
							}
							if (nPos >= nSize) {
								m_ChartInfo.pSeries.get(i).arControlPoints.add(newPnt);
							} else {
								m_ChartInfo.pSeries.get(i).arControlPoints.add(nPos, newPnt);
							}
						}
					}

					m_bEditSeries = true;

					// The curve is rebuilt from the changed control points at once, so the press
					// itself already reshapes the drawn series.
					if (m_ChartInfo.dwType == CHART_SPLINE) {
						m_ChartInfo.pSeries.set(i, ChartUtilities.CalculateSplineCurve(m_ChartInfo, m_ChartInfo.pSeries.get(i)));
					} else {
						m_ChartInfo.pSeries.set(i, ChartUtilities.CalculateLinearCurve(m_ChartInfo.pSeries.get(i)));
					}

					if ((m_ChartInfo.dwStyle & CHART_SHOWEDIT) != 0) {
						ShowEdit(new Point2D.Double(point2d.getX(), point2d.getY()), m_ChartInfo.pSeries.get(i));
					}
				}

			}

		}
		UpdateChartData();
		return true;
	}

	protected boolean EditSeries(Point point) {
		return EditSeries(point, false);
	}

	protected boolean EditSeries(Point point, boolean bFinish) {
		Point2D.Double point1d = new Point2D.Double();
		point1d.setLocation(point.getX(), point.getY());
		return EditSeries(point1d, bFinish);
	}

	protected boolean EditSeries(Point2D.Double point) {
		return EditSeries(point, false);
	}

	/**
	 * Sample charts convert the current and start points to data coordinates, swap them so xa is
	 * the smaller, and write a straight line over the samples between them at rounded indices,
	 * clamping each value to the Y range. From (10, 0) to (20, 50) the slope is 5, so samples 10
	 * to 20 become 0, 5 and so on up to 50.
	 */
	protected boolean EditSeries(Point2D.Double point, boolean bFinish) {
		double xa, xb, ya, yb;
		double nOffset, y;
		int i, nCurOffset;
		double m;
		double x;
		int nPos, nSize;

		if (m_ChartInfo.dwType != CHART_SPLINE && m_ChartInfo.dwType != CHART_LINE) {
			// Convert the current point and the start point into data coordinates
			xb = (point.getX() - (m_rectData.left)) / m_dXScale + m_ChartInfo.dXAxisMinRange;
			if (xb > m_ChartInfo.dXAxisMaxRange) xb = m_ChartInfo.dXAxisMaxRange;
			if (xb < m_ChartInfo.dXAxisMinRange) xb = m_ChartInfo.dXAxisMinRange;
			xb -= m_ChartInfo.dXAxisMinRange;
			yb = (((m_rectData.bottom)) - point.getY()) / m_dYScale + m_ChartInfo.dYAxisMinRange;
			if (yb > m_ChartInfo.dYAxisMaxRange) yb = m_ChartInfo.dYAxisMaxRange;
			if (yb < m_ChartInfo.dYAxisMinRange) yb = m_ChartInfo.dYAxisMinRange;
			xa = (m_ptEditStart.getX() - (m_rectData.left)) / m_dXScale + m_ChartInfo.dXAxisMinRange;
			if (xa > m_ChartInfo.dXAxisMaxRange) xa = m_ChartInfo.dXAxisMaxRange;
			if (xa < m_ChartInfo.dXAxisMinRange) xa = m_ChartInfo.dXAxisMinRange;
			xa -= m_ChartInfo.dXAxisMinRange;
			ya = (((m_rectData.bottom)) - m_ptEditStart.getY()) / m_dYScale + m_ChartInfo.dYAxisMinRange;
			if (ya > m_ChartInfo.dYAxisMaxRange) ya = m_ChartInfo.dYAxisMaxRange;
			if (ya < m_ChartInfo.dYAxisMinRange) ya = m_ChartInfo.dYAxisMinRange;
			if (xa > xb) {
				double nTmpValue = xa;
				xa = xb;
				xb = nTmpValue;
				nTmpValue = ya;
				ya = yb;
				yb = nTmpValue;
			}
			for (i = 0; i < m_ChartInfo.nDataSeries; i++) {
				// If edits are allowed on this series, then do the work
				if ((m_dwShowSeries & (1 << i)) != 0 && (m_dwEditSeries & (1 << i)) != 0) {
					// In line mode, start again from the copy of the original
					if (m_nEditMode == CHEDIT_LINE) {
						m_ChartInfo.pSeries.get(i).plData = new ArrayList<Double>(m_pSeriesEdit.get(i).plData);
					}
					// When both ends round to the same sample index there is no slope to compute,
					// so that one sample simply takes the current value.
					if ((long) (xa + 0.5) == (long) (xb + 0.5)) {
						m_ChartInfo.pSeries.get(i).plData.set((int) (xb + 0.5), yb);
					}
					else {
						// Draw a straight line between the two points
						m = (yb - ya) / (xb - xa);
						nOffset = ya - m * xa;
						for (nCurOffset = ((int) (xa + 0.5)); nCurOffset <= ((int) (xb + 0.5)); nCurOffset++) {
							y = m * nCurOffset + nOffset;
							m_ChartInfo.pSeries.get(i).plData.set(nCurOffset, y);
							if (m_ChartInfo.pSeries.get(i).plData.get(nCurOffset) > m_ChartInfo.dYAxisMaxRange) {
								m_ChartInfo.pSeries.get(i).plData.set(nCurOffset, m_ChartInfo.dYAxisMaxRange);
							}
							if (m_ChartInfo.pSeries.get(i).plData.get(nCurOffset) < m_ChartInfo.dYAxisMinRange) {
								m_ChartInfo.pSeries.get(i).plData.set(nCurOffset, m_ChartInfo.dYAxisMinRange);
							}
						}// next offset
					}
				}
			}// next series
		}
		else {
			// Using splines or straight lines
			x = ((point.getX() - (m_rectData.left)) / m_dXScale) + m_ChartInfo.dXAxisMinRange;
			// Verify that if we're supposed to round, that we are
			if (m_bXAxisIsInt) {
				// Rounds to the nearest whole unit before clamping, so 12.6 becomes 13.
				x = (int) (x + .5);
			}
			if (x > m_ChartInfo.dXAxisMaxRange) x = m_ChartInfo.dXAxisMaxRange;
			if (x < m_ChartInfo.dXAxisMinRange) x = m_ChartInfo.dXAxisMinRange;
			x -= m_ChartInfo.dXAxisMinRange;
			y = ((m_rectData.bottom) - point.getY()) / m_dYScale + m_ChartInfo.dYAxisMinRange;
			if (y > m_ChartInfo.dYAxisMaxRange) y = m_ChartInfo.dYAxisMaxRange;
			if (y < m_ChartInfo.dYAxisMinRange) y = m_ChartInfo.dYAxisMinRange;
			// In each shown and editable series only the first point flagged as dragging or active
			// moves. The first and last points keep their x pinned to 0 and to the maximum and
			// follow the pointer only in y.
			for (i = 0; i < m_ChartInfo.nDataSeries; i++) {
				if ((m_dwShowSeries & (1 << i)) != 0 && (m_dwEditSeries & (1 << i)) != 0) {
					nSize = m_ChartInfo.pSeries.get(i).arControlPoints.size();
					for (nPos = 0; nPos < nSize; nPos++) {
						if (m_ChartInfo.pSeries.get(i).arControlPoints.get(nPos).bDragging || m_ChartInfo.pSeries.get(i).arControlPoints.get(nPos).bActive) {
							if (bFinish && nPos != 0 && nPos != nSize - 1 && !m_ChartInfo.pSeries.get(i).arControlPoints.get(nPos).bAttached) {
								m_ChartInfo.pSeries.get(i).arControlPoints.remove(nPos);
							} else {
								// A detached point becomes attached again once the pointer returns
								// strictly between its neighbours; until then it follows the
								// pointer freely.
								if (!m_ChartInfo.pSeries.get(i).arControlPoints.get(nPos).bAttached) {
									if (x > m_ChartInfo.pSeries.get(i).arControlPoints.get(nPos - 1).dXPos && x < m_ChartInfo.pSeries.get(i).arControlPoints.get(nPos + 1).dXPos) {
										m_ChartInfo.pSeries.get(i).arControlPoints.get(nPos).bAttached = true;
									}
									m_ChartInfo.pSeries.get(i).arControlPoints.get(nPos).dXPos = x;
									m_ChartInfo.pSeries.get(i).arControlPoints.get(nPos).dYPos = y;
								} else {
									boolean bErased = false;

									if (nPos == 0) {
										m_ChartInfo.pSeries.get(i).arControlPoints.get(nPos).dXPos = 0;
										m_ChartInfo.pSeries.get(i).arControlPoints.get(nPos).dYPos = y;
									} else if (nPos == nSize - 1) {
										m_ChartInfo.pSeries.get(i).arControlPoints.get(nPos).dXPos = m_ChartInfo.dXAxisMaxRange;
										m_ChartInfo.pSeries.get(i).arControlPoints.get(nPos).dYPos = y;
									} else {
										// A point dragged past a neighbour is detached, or removed when the drag ends
										if (x <= m_ChartInfo.pSeries.get(i).arControlPoints.get(nPos - 1).dXPos) {
											if (bFinish) {
												m_ChartInfo.pSeries.get(i).arControlPoints.remove(nPos);
												bErased = true;
											} else {
												m_ChartInfo.pSeries.get(i).arControlPoints.get(nPos).dXPos = x;
												m_ChartInfo.pSeries.get(i).arControlPoints.get(nPos).dYPos = y;
												m_ChartInfo.pSeries.get(i).arControlPoints.get(nPos).bAttached = false;
											}
										} else if (x >= m_ChartInfo.pSeries.get(i).arControlPoints.get(nPos + 1).dXPos) {
											if (bFinish) {
												m_ChartInfo.pSeries.get(i).arControlPoints.remove(nPos);
												bErased = true;
											} else {
												m_ChartInfo.pSeries.get(i).arControlPoints.get(nPos).dXPos = x;
												m_ChartInfo.pSeries.get(i).arControlPoints.get(nPos).dYPos = y;
												m_ChartInfo.pSeries.get(i).arControlPoints.get(nPos).bAttached = false;
											}
										} else {
											m_ChartInfo.pSeries.get(i).arControlPoints.get(nPos).dXPos = x;
											m_ChartInfo.pSeries.get(i).arControlPoints.get(nPos).dYPos = y;
										}
									}
									// When the drag finishes the point stops dragging but stays
									// active, so the keyboard can go on moving it.
									if (!bErased && bFinish) {
										m_ChartInfo.pSeries.get(i).arControlPoints.get(nPos).bDragging = false;
									}
								}
							}

							break;
						}
					}
					// Calculate the new curve
					if (m_ChartInfo.dwType == CHART_SPLINE) {
						m_ChartInfo.pSeries.set(i, ChartUtilities.CalculateSplineCurve(m_ChartInfo, m_ChartInfo.pSeries.get(i)));
					} else {
						m_ChartInfo.pSeries.set(i, ChartUtilities.CalculateLinearCurve(m_ChartInfo.pSeries.get(i)));
					}

					if ((m_ChartInfo.dwStyle & CHART_SHOWEDIT) != 0) {
						ShowEdit(point, m_ChartInfo.pSeries.get(i));
					}
				}
			}// next series
		}
		// Only m_rectChart is repainted, since edits change the data area and not the labels
		// outside it.
		UpdateChartData();

		// Smooth mode moves the start to the current point so the next drag draws on from here;
		// line mode keeps its start until the release, then saves the result as the copy the next
		// line edit starts from.
		if (m_ChartInfo.dwType != CHART_SPLINE && m_ChartInfo.dwType != CHART_LINE) {
			// Just store the current point for the next drag operation
			if (m_nEditMode == CHEDIT_SMOOTH || bFinish) {
				m_ptEditStart = point;
			}
			if (bFinish) {
				if (m_nEditMode == CHEDIT_LINE) {
					m_pSeriesEdit = CopySeries(m_ChartInfo, m_pSeriesEdit, m_ChartInfo.pSeries);
				}
			}
		}
		return true;
	}

	/**
	 * Any value is accepted; a mode other than the three known ones makes StartEditSeries return
	 * false on sample charts, so no edit starts.
	 */
	public boolean SetEditMode(int nMode) {
		m_nEditMode = nMode;
		repaint();
		return true;
	}

	protected Point2D GetCurPos(Point point) {
		return GetCurPos(point, false);
	}

	/**
	 * Reverses the data-to-pixel mapping and clamps the result to the axis ranges. With bPercent,
	 * x becomes a percentage of the range, and y does too, over 200 instead of 100 when the range
	 * is symmetric around zero. At 4 pixels per unit with the data area's left edge at 40 and
	 * minimum 0, pixel 80 becomes 10.
	 */
	protected Point2D GetCurPos(Point point, boolean bPercent) {
		double dXPos, dYPos;
		dXPos = (point.x - m_rectData.left) / m_dXScale + m_ChartInfo.dXAxisMinRange;
		if (dXPos > m_ChartInfo.dXAxisMaxRange) dXPos = m_ChartInfo.dXAxisMaxRange;
		if (dXPos < m_ChartInfo.dXAxisMinRange) dXPos = m_ChartInfo.dXAxisMinRange;
		if (bPercent && (m_ChartInfo.dwStyle & CHART_POSPERCENTX) != 0) {
			dXPos = dXPos * 100.0 / (m_ChartInfo.dXAxisMaxRange - m_ChartInfo.dXAxisMinRange);
		}
		dYPos = (m_rectData.bottom - point.y) / m_dYScale + m_ChartInfo.dYAxisMinRange;
		if (dYPos > m_ChartInfo.dYAxisMaxRange) dYPos = m_ChartInfo.dYAxisMaxRange;
		if (dYPos < m_ChartInfo.dYAxisMinRange) dYPos = m_ChartInfo.dYAxisMinRange;
		if (bPercent && (m_ChartInfo.dwStyle & CHART_POSPERCENTY) != 0) {
			if (m_ChartInfo.dYAxisMaxRange == -m_ChartInfo.dYAxisMinRange) {
				dYPos = dYPos * 200.0 / (m_ChartInfo.dYAxisMaxRange - m_ChartInfo.dYAxisMinRange);
			} else {
				dYPos = dYPos * 100.0 / (m_ChartInfo.dYAxisMaxRange - m_ChartInfo.dYAxisMinRange);
			}
		}
		return new Point2D.Double(dXPos, dYPos);
	}

	protected Point2D GetCurPos(Point2D point) {
		return GetCurPos(point, false);
	}

	/**
	 * Same conversion as the integer-point version, keeping fractional pixel positions so keyboard
	 * edits under the identity mapping lose no precision.
	 */
	protected Point2D GetCurPos(Point2D point2d, boolean bPercent) {
		double dXPos, dYPos;
		dXPos = (point2d.getX() - m_rectData.left) / m_dXScale + m_ChartInfo.dXAxisMinRange;
		if (dXPos > m_ChartInfo.dXAxisMaxRange) dXPos = m_ChartInfo.dXAxisMaxRange;
		if (dXPos < m_ChartInfo.dXAxisMinRange) dXPos = m_ChartInfo.dXAxisMinRange;
		if (bPercent && (m_ChartInfo.dwStyle & CHART_POSPERCENTX) != 0) {
			dXPos = dXPos * 100.0 / (m_ChartInfo.dXAxisMaxRange - m_ChartInfo.dXAxisMinRange);
		}
		dYPos = (m_rectData.bottom - point2d.getY()) / m_dYScale + m_ChartInfo.dYAxisMinRange;
		if (dYPos > m_ChartInfo.dYAxisMaxRange) dYPos = m_ChartInfo.dYAxisMaxRange;
		if (dYPos < m_ChartInfo.dYAxisMinRange) dYPos = m_ChartInfo.dYAxisMinRange;

		if (bPercent && (m_ChartInfo.dwStyle & CHART_POSPERCENTY) != 0) {
			if (m_ChartInfo.dYAxisMaxRange == -m_ChartInfo.dYAxisMinRange) {
				dYPos = dYPos * 200.0 / (m_ChartInfo.dYAxisMaxRange - m_ChartInfo.dYAxisMinRange);
			} else {
				dYPos = dYPos * 100.0 / (m_ChartInfo.dYAxisMaxRange - m_ChartInfo.dYAxisMinRange);
			}
		}
		Point2D ptTwips = new Point2D.Double(dXPos, dYPos);
		return ptTwips;
	}

	/**
	 * Adds before it removes, so a bit passed in both arguments ends cleared; returns the
	 * resulting style.
	 */
	public long ModifyStyle(long dwAdd, long dwRemove, boolean bUpdate) {
		if (dwAdd != 0) m_ChartInfo.dwStyle |= dwAdd;
		if (dwRemove != 0) m_ChartInfo.dwStyle &= (~dwRemove);
		if (bUpdate) UpdateChart();
		return m_ChartInfo.dwStyle;
	}

	public void ChartChanged() {
		fireChartEvent(new ChartChangedEvent(this, m_ChartInfo));
	}

	public void UpdateChart() {
		repaint();
	}

	public void UpdateChartData() {
		repaint(m_rectChart.getBounds());
	}

	/**
	 * Nothing happens, and no event fires, when the type is unchanged. Smooth averages only the
	 * editable series and is stored as CHART_EDIT; line and spline fit control points to every
	 * series, line rebuilding each curve afterwards. The change event is fired after the new type
	 * is stored.
	 */
	public boolean SetChartType(int nValue) {
		int i;
		int nSeries = m_ChartInfo.nDataSeries;
		long dwValue;

		if (nValue != m_ChartInfo.dwType) {
			switch (nValue) {
			case CHART_SMOOTH:
				for (i = 0, dwValue = 1; i < nSeries; i++, dwValue <<= 1) {
					if ((m_dwEditSeries & dwValue) != 0) {
						AverageOutSeries(i);
					}
				}
				nValue = CHART_EDIT;
				break;
			case CHART_LINE:
				for (i = 0; i < nSeries; i++) {
					FindControlPoints(i, nValue);
					// Rebuild the linear curve from the new control points
					m_ChartInfo.pSeries.set(i, ChartUtilities.CalculateLinearCurve(m_ChartInfo.pSeries.get(i)));
				}
				break;
			case CHART_SPLINE:
				for (i = 0; i < nSeries; i++) {
					FindControlPoints(i, nValue);
				}
				break;
			default:
				break;
			}
			m_ChartInfo.dwType = nValue;
			fireChartEvent(new ChartChangedEvent(this, m_ChartInfo));
		}
		return true;
	}

	public long GetChartType() {
		return this.m_ChartInfo.dwType;
	}

	/**
	 * Clears the existing list, then when nCount is positive replaces it with nCount points at
	 * zero that are attached but neither active nor dragging; a null series is ignored.
	 */
	public static void NewControlPoints(DataInfo pSeries, long nCount) {
		if (pSeries == null) {
			return;
		}
		FreeControlPoints(pSeries);
		if (nCount > 0) {
			pSeries.arControlPoints = new ArrayList<PointInfo>();
			for (int i = 0; i < nCount; i++) {
				pSeries.arControlPoints.add(new PointInfo());
				pSeries.arControlPoints.get(i).dXPos = 0;
				pSeries.arControlPoints.get(i).dYPos = 0;
				pSeries.arControlPoints.get(i).bDragging = false;
				pSeries.arControlPoints.get(i).bAttached = true;
				pSeries.arControlPoints.get(i).bActive = false;
			}
		}
	}

	/**
	 * The list is emptied in place, so any other reference to the same list sees it empty too.
	 */
	public static void FreeControlPoints(DataInfo pSeries) {
		if (pSeries.arControlPoints != null) {
			pSeries.arControlPoints.clear();
		}
	}

	/**
	 * Returns a fresh list of nDataSeries empty series whose sample lists are pre-sized to the X
	 * axis size but still hold no values. With zero series the argument comes back unchanged, and
	 * a null chart gives null.
	 */
	public ArrayList<DataInfo> NewSeries(CustomChartInfo pChart, ArrayList<DataInfo> pSeries) {
		if (pChart == null) return null;
		if (pChart.nDataSeries != 0) {
			pSeries = new ArrayList<DataInfo>(pChart.nDataSeries);
			for (int i = 0; i < pChart.nDataSeries; i++) {
				pSeries.add(new DataInfo());
				pSeries.get(i).plData = new ArrayList<Double>(pChart.getnXAxisSize());
			}
		}
		return pSeries;
	}

	/**
	 * Returns a new list holding clone() of each source series; pDest must be non-null but its
	 * contents are not kept, so callers must use the return value. Any null argument gives null,
	 * and with zero series the argument comes back as passed.
	 */
	public ArrayList<DataInfo> CopySeries(CustomChartInfo pChart, ArrayList<DataInfo> pDest, ArrayList<DataInfo> pSource) {
		if (pChart == null || pDest == null || pSource == null) return null;
		for (int i = 0; i < pChart.nDataSeries; i++) {
			pDest =new ArrayList<DataInfo>();
			for (DataInfo data : pSource) {
				pDest.add(data.clone());
			}
		}
		return pDest;
	}

	/**
	 * Clones the chart info and then replaces its series list with clones of the source series, so
	 * series edits in the result do not reach the caller's list.
	 */
	public CustomChartInfo CopyChartInfo(CustomChartInfo pSource) {
		if (pSource == null) return null;
		CustomChartInfo pDest = null;

		pDest = pSource.clone();
		pDest.setPSeries(NewSeries(pDest, pDest.pSeries));
		pDest.setPSeries(CopySeries(pDest, pDest.pSeries, pSource.pSeries));
		return pDest;
	}

	protected boolean PtInRect(CustomRect rect, Point point) {
		return rect.getBounds().contains(point);
	}

	/**
	 * Fits control points by subdivision: starting with breakpoints at 0 and the range maximum,
	 * each round splits the chosen span at its midpoint, builds a trial curve through the data at
	 * the breakpoints and measures each span's error. For a maximum of 255 the first split adds
	 * 127. The loop ends at 15 spans or once the error is within tolerance, and the method returns
	 * false in every case.
	 */
	protected boolean FindControlPoints(int nCurSeries, long dwType) {
		double dError, dCurError;
		int nBestSpan, i;
		int[] nBarPoint = new int[MAX_CONTROL_POINTS];
		int nBarCount = 1, nNewBarPointCntr = 1, nOldBarCntr;

		boolean bDragging = false;

		// Temporary buffer used to calculate the trial curves
		ArrayList<DataInfo> tmpSeriesBufferList = new ArrayList<DataInfo>();
		tmpSeriesBufferList.add(m_pSeriesBuffer);
		m_pSeriesBuffer = NewSeries(m_ChartInfo, tmpSeriesBufferList).get(0);

		nBarPoint[0] = 0;
		nBarPoint[1] = (int) m_ChartInfo.dXAxisMaxRange;

		double TOLERANCE;
		if (dwType == CHART_LINE) {
			TOLERANCE = 1.25;
		} else {
			TOLERANCE = TOLERATED_ERROR;
		}
		do {
			dError = 0.0;
			nBestSpan = 0;

			++nBarCount;

			// Split the interval with the greatest error in half
			for (i = nBarCount; i > nNewBarPointCntr; i--) {
				nBarPoint[i] = nBarPoint[i - 1];
			}

			nBarPoint[nNewBarPointCntr] = (nBarPoint[nNewBarPointCntr + 1] - nBarPoint[nNewBarPointCntr - 1]) / 2 + nBarPoint[nNewBarPointCntr - 1];

			NewControlPoints(m_pSeriesBuffer, nBarCount + 1);
			for (i = 0; i <= nBarCount; i++) {
				PointInfo pTempPnt = m_pSeriesBuffer.arControlPoints.get(i);
				pTempPnt.dXPos = nBarPoint[i];
				pTempPnt.dYPos = m_ChartInfo.pSeries.get(nCurSeries).plData.get(nBarPoint[i]);
				pTempPnt.bAttached = true;
				m_pSeriesBuffer.arControlPoints.set(i, pTempPnt);
			}
			if (dwType == CHART_LINE) {
				m_pSeriesBuffer = ChartUtilities.CalculateLinearCurve(m_pSeriesBuffer);
			} else {
				m_pSeriesBuffer = ChartUtilities.CalculateSplineCurve(m_ChartInfo, m_pSeriesBuffer);
			}

			nOldBarCntr = nNewBarPointCntr;

			// Find the widest interval with the greatest error
			for (i = 1; i <= nBarCount; ++i) {
				dCurError = FindGreatestError(nCurSeries, nBarPoint[i - 1], nBarPoint[i]);
				if (dError < dCurError && nBestSpan <= nBarPoint[i] - nBarPoint[i - 1]) {
					nBestSpan = nBarPoint[i] - nBarPoint[i - 1];
					dError = dCurError;
					nNewBarPointCntr = i;
				}
			}

			// Remove the point just added if it was not needed for the linear curve
			if (dwType == CHART_LINE && dError <= 0.25) {
				--nBarCount;
				for (i = nOldBarCntr; i <= nBarCount; i++) {
					nBarPoint[i] = nBarPoint[i + 1];
				}
			}
		} while (nBarCount < (MAX_CONTROL_POINTS - 1) && dError > TOLERANCE);

		// Load them into the controlpoints now
		NewControlPoints(m_ChartInfo.pSeries.get(nCurSeries), nBarCount + 1);
		for (i = 0; i <= nBarCount; i++) {
			m_ChartInfo.pSeries.get(nCurSeries).arControlPoints.get(i).dXPos = nBarPoint[i];
			m_ChartInfo.pSeries.get(nCurSeries).arControlPoints.get(i).dYPos = m_ChartInfo.pSeries.get(nCurSeries).plData.get(nBarPoint[i]);
			m_ChartInfo.pSeries.get(nCurSeries).arControlPoints.get(i).bAttached = true;
		}

		// Plot the curve using the corresponding controlpoint algorithm
		if (dwType == CHART_LINE) {
			m_ChartInfo.pSeries.set(nCurSeries, ChartUtilities.CalculateLinearCurve(m_ChartInfo.pSeries.get(nCurSeries)));
		} else {
			m_ChartInfo.pSeries.set(nCurSeries, ChartUtilities.CalculateSplineCurve(m_ChartInfo, m_ChartInfo.pSeries.get(nCurSeries)));
		}

		return bDragging;
	}

	/**
	 * Largest absolute difference between the real samples and the trial curve in m_pSeriesBuffer,
	 * from nStartBar up to but not including nEndBar.
	 */
	protected double FindGreatestError(int nCurSeries, int nStartBar, int nEndBar) {
		double dError, dBestError = 0.0;
		int nCurPos;

		for (nCurPos = nStartBar; nCurPos < nEndBar; nCurPos++) {
			dError = m_ChartInfo.pSeries.get(nCurSeries).plData.get(nCurPos) - m_pSeriesBuffer.plData.get(nCurPos);
			if (dError < 0) {
				dError *= -1.0;
			}
			if (dBestError < dError) {
				dBestError = dError;
			}
		}

		return dBestError;
	}

	/**
	 * Each sample from index 1 on is replaced by a weighted average of up to 20 samples around it;
	 * sample 0 keeps its value. The results are gathered in a separate buffer first, so every
	 * average reads original values rather than ones already smoothed.
	 */
	protected boolean AverageOutSeries(int nCurSeries) {
		// The buffer holds one value for each sample on the X axis.
		double[] plNewData = new double[m_ChartInfo.nXAxisSize];
		int i;

		int nRange = 10;

		for (i = 1; i < m_ChartInfo.nXAxisSize; i++) {
			plNewData[i] = AverageThePoints(nCurSeries, i - nRange, i + nRange);
		}

		// Copy over the new data
		for (i = 1; i < m_ChartInfo.nXAxisSize; i++) {
			m_ChartInfo.pSeries.get(nCurSeries).plData.set(i, plNewData[i]);
		}

		return true;
	}

	/**
	 * Weights are one over the distance from the window's middle, with the middle counting as
	 * distance 1, so both it and its nearest neighbours weigh 1 and points two away weigh 0.5. A
	 * window running off either end is shortened by the overhang at both sides so it stays
	 * centred: for index 3 the window 0 to 13 shrinks to 0 to 6.
	 */
	protected double AverageThePoints(int nCurSeries, int nFirst, int nLast) {
		double dSum = 0.0;
		double dDiv = 0.0;
		int nDelta, nCurPoint, nMiddle;

		// Keep the range inside the data
		if (nFirst < 0) {
			nLast += nFirst;
			nFirst = 0;
		}
		if (nLast > m_ChartInfo.nXAxisSize) {
			nFirst += (nLast - m_ChartInfo.nXAxisSize);
			nLast = m_ChartInfo.nXAxisSize;
		}

		nMiddle = (nLast + nFirst) / 2;
		for (nCurPoint = nFirst; nCurPoint < nLast; nCurPoint++) {
			nDelta = nMiddle - nCurPoint;
			if (nDelta < 0) {
				nDelta *= -1;
			}
			if (nDelta == 0) {
				nDelta = 1; // Avoid divide by zero
			}
			dDiv += (1 / (double) nDelta);
			dSum += (m_ChartInfo.pSeries.get(nCurSeries).plData.get(nCurPoint) / (double) nDelta);
		}

		return dSum / dDiv;
	}

	/**
	 * Acts on the shown and editable series with the highest index found while scanning down to
	 * index 1, and on series 0 when none of those qualifies. Setting the data origin to 0 and both
	 * scales to 1 makes EditSeries read pixels as data values with y negated: a point at (30, 40)
	 * nudged by 1 in x is passed as (31, -40) and lands at (31, 40).
	 */
	public boolean MoveControlPoint(double nXPos, double nYPos) {
		int nDataSeries = m_ChartInfo.nDataSeries;

		Point2D.Double ptVirt = new Point2D.Double();

		int nCurSeries = nDataSeries - 1;

		// Remember the mapping so it can be restored afterwards
		int nBottom = m_rectData.bottom;
		int nLeft = m_rectData.left;
		double dXScale = m_dXScale;
		double dYScale = m_dYScale;

		// Only allow control points on the last editable series to be moved
		for (; nCurSeries > 0; nCurSeries--) {
			if (((m_dwShowSeries & (1 << nCurSeries)) != 0) && ((m_dwEditSeries & (1 << nCurSeries)) != 0)) break;
		}

		if (nCurSeries >= 0) {
			// Map data values directly onto coordinates while editing
			m_rectData.bottom = 0;
			m_rectData.left = 0;
			m_dXScale = 1;
			m_dYScale = 1;

			int nCurCP;
			int nCPoints = m_ChartInfo.pSeries.get(nCurSeries).arControlPoints.size();
			for (nCurCP = 0; nCurCP < nCPoints; nCurCP++) {
				// IF this one is active, then do the work on it
				if (m_ChartInfo.pSeries.get(nCurSeries).arControlPoints.get(nCurCP).bActive) {
					// Check to make sure that it will not pass over another control point
					// when moving - if it is, then just make nXPos==0
					if (nCurCP != 0 && nXPos < 0 && (m_ChartInfo.pSeries.get(nCurSeries).arControlPoints.get(nCurCP).dXPos + nXPos) <= m_ChartInfo.pSeries.get(nCurSeries).arControlPoints.get(nCurCP - 1).dXPos) {
						nXPos = 0;
					}
					if (nCurCP < nCPoints - 1 && nXPos > 0 && (m_ChartInfo.pSeries.get(nCurSeries).arControlPoints.get(nCurCP).dXPos + nXPos) >= m_ChartInfo.pSeries.get(nCurSeries).arControlPoints.get(nCurCP + 1).dXPos) {
						nXPos = 0;
					}
					// Convert the data values into mapped points
					ptVirt.x = nXPos + m_ChartInfo.pSeries.get(nCurSeries).arControlPoints.get(nCurCP).dXPos - m_ChartInfo.dXAxisMinRange;
					ptVirt.y = (nYPos + m_ChartInfo.pSeries.get(nCurSeries).arControlPoints.get(nCurCP).dYPos - m_ChartInfo.dYAxisMinRange) * -1;
					break;
				}
			}

			EditSeries(ptVirt, false);
			Point2D ptTwips = GetCurPos(ptVirt);

			fireChartEvent(new ChartCursorChangedEvent(this, 1, 1, ptTwips.getX(), ptTwips.getY()));
			// Restore the original mapping
			m_rectData.bottom = nBottom;
			m_rectData.left = nLeft;
			m_dXScale = dXScale;
			m_dYScale = dYScale;

			UpdateChart();

			ChartChanged();
			return true;
		}
		return false;
	}

	/**
	 * Acts on the lowest-index series that is shown and editable, and returns false when none is.
	 * Each flagged coordinate comes from the argument and the others from the last active point; y
	 * is negated for the identity mapping EditSeries uses here, and with no active point the
	 * target stays at the origin.
	 */
	public boolean SetActiveCtrlPt(Point point, long dwFlags) {
		int nDataSeries = m_ChartInfo.nDataSeries;

		Point ptVirt = new Point();
		Point2D.Double point2d = new Point2D.Double();

		int i, j, size;
		for (i = 0; i < nDataSeries; i++) {
			if (((m_dwShowSeries & (1 << i)) != 0) && ((m_dwEditSeries & (1 << i)) != 0)) break;
		}

		// Remember the mapping so it can be restored afterwards
		int nBottom = m_rectData.bottom;
		int nLeft = m_rectData.left;
		double dXScale = m_dXScale;
		double dYScale = m_dYScale;

		// Only allow control points on the first editable series to be moved
		if (i < nDataSeries) {
			// Map data values directly onto coordinates while editing
			m_rectData.bottom = 0;
			m_rectData.left = 0;
			m_dXScale = 1;
			m_dYScale = 1;
			size = m_ChartInfo.pSeries.get(i).arControlPoints.size();
			for (j = 0; j < size; j++) {
				if (m_ChartInfo.pSeries.get(i).arControlPoints.get(j).bActive) {
					if ((dwFlags & CHART_SETXPOS) != 0) point2d.x = point.x;
					else point2d.x = m_ChartInfo.pSeries.get(i).arControlPoints.get(j).dXPos;

					if ((dwFlags & CHART_SETYPOS) != 0) point2d.y = (double) point.y * -1;
					else point2d.y = m_ChartInfo.pSeries.get(i).arControlPoints.get(j).dYPos * -1;
				}
			}
			EditSeries(point2d, false);
			ptVirt.x = (int) point2d.x;
			ptVirt.y = (int) point2d.y;
			Point2D ptTwips = GetCurPos(ptVirt);
			fireChartEvent(new ChartCursorChangedEvent(this, 1, 1, ptTwips.getX(), ptTwips.getY()));
			// Restore the original mapping
			m_rectData.bottom = nBottom;
			m_rectData.left = nLeft;
			m_dXScale = dXScale;
			m_dYScale = dYScale;

			UpdateChartData();
			return true;
		}
		return false;
	}

	/**
	 * Same as the integer-point version, but the target keeps fractional coordinates.
	 */
	public boolean SetActiveCtrlPt(Point2D point, long dwFlags) {
		int nDataSeries = m_ChartInfo.nDataSeries;

		Point2D.Double point2dVirt = new Point2D.Double();
		Point2D.Double point2d = new Point2D.Double();

		int i, j, size;
		for (i = 0; i < nDataSeries; i++) {
			if (((m_dwShowSeries & (1 << i)) != 0) && ((m_dwEditSeries & (1 << i)) != 0)) break;
		}

		// Remember the mapping so it can be restored afterwards
		int nBottom = m_rectData.bottom;
		int nLeft = m_rectData.left;
		double dXScale = m_dXScale;
		double dYScale = m_dYScale;

		// Only allow control points on the first editable series to be moved
		if (i < nDataSeries) {
			// Map data values directly onto coordinates while editing
			m_rectData.bottom = 0;
			m_rectData.left = 0;
			m_dXScale = 1;
			m_dYScale = 1;
			size = m_ChartInfo.pSeries.get(i).arControlPoints.size();
			for (j = 0; j < size; j++) {
				if (m_ChartInfo.pSeries.get(i).arControlPoints.get(j).bActive) {
					if ((dwFlags & CHART_SETXPOS) != 0) point2d.x = point.getX();
					else point2d.x = m_ChartInfo.pSeries.get(i).arControlPoints.get(j).dXPos;

					if ((dwFlags & CHART_SETYPOS) != 0) point2d.y = point.getY() * -1;
					else point2d.y = m_ChartInfo.pSeries.get(i).arControlPoints.get(j).dYPos * -1;
				}
			}
			EditSeries(point2d, false);
			point2dVirt.x = point2d.x;
			point2dVirt.y = point2d.y;
			Point2D ptTwips = GetCurPos(point2dVirt);
			fireChartEvent(new ChartCursorChangedEvent(this, 1, 1, ptTwips.getX(), ptTwips.getY()));
			// Restore the original mapping
			m_rectData.bottom = nBottom;
			m_rectData.left = nLeft;
			m_dXScale = dXScale;
			m_dYScale = dYScale;

			UpdateChartData();
			return true;
		}
		return false;
	}

	/**
	 * Only interior active points are removed, since the first and last points anchor the curve's
	 * ends; afterwards each shown and editable series has its line or spline curve rebuilt and the
	 * chart area repainted.
	 */
	public void RemoveActiveControlPoint() {
		int i, nSize, j;
		if (m_ChartInfo.dwType == CHART_SPLINE || m_ChartInfo.dwType == CHART_LINE) {
			for (i = 0; i < m_ChartInfo.nDataSeries; i++) {
				// If edits are allowed on this series, then do the work
				if (((m_dwShowSeries & (1 << i)) != 0) && ((m_dwEditSeries & (1 << i)) != 0)) {
					nSize = m_ChartInfo.pSeries.get(i).arControlPoints.size();
					// Don't check the 1st and last ones, since can't delete them
					for (j = 1; j < nSize - 1; j++) {
						if (m_ChartInfo.pSeries.get(i).arControlPoints.get(j).bActive) {
							m_ChartInfo.pSeries.get(i).arControlPoints.remove(j);
							nSize = m_ChartInfo.pSeries.get(i).arControlPoints.size();
						}
					}
				}
			}
			// Rebuild the curves
			for (i = 0; i < m_ChartInfo.nDataSeries; i++) {
				if (((m_dwShowSeries & (1 << i)) != 0) && ((m_dwEditSeries & (1 << i)) != 0)) {
					switch ((int) m_ChartInfo.dwType) {
					case CHART_LINE:
						m_ChartInfo.pSeries.set(i, ChartUtilities.CalculateLinearCurve(m_ChartInfo.pSeries.get(i)));
						UpdateChartData();
						break;
					case CHART_SPLINE:
						m_ChartInfo.pSeries.set(i, ChartUtilities.CalculateSplineCurve(m_ChartInfo, m_ChartInfo.pSeries.get(i)));
						UpdateChartData();
						break;
					default:
						break;
					}
				}
			}
		}

	}

	/**
	 * Scans series from the highest index down. In the first shown and editable series, activation
	 * moves from the active point to the next, wrapping from the last to the first: with 4 points,
	 * index 3 passes it to index 0. If that series has no active point, its first point is
	 * activated.
	 */
	public void SelectNextControlPoint() {
		int i, nSize, j;
		boolean bDone = false;
		boolean bFirst = true;
		double dActiveX = 0, dActiveY = 0;
		if (m_ChartInfo.dwType == CHART_SPLINE || m_ChartInfo.dwType == CHART_LINE) {
			for (i = m_ChartInfo.nDataSeries - 1; i >= 0; i--) {
				// If edits are allowed on this series, then do the work
				if (((m_dwShowSeries & (1 << i)) != 0) && ((m_dwEditSeries & (1 << i)) != 0)) {
					nSize = m_ChartInfo.pSeries.get(i).arControlPoints.size();
					// Check all of the points on the last selected series for the next hit
					for (j = 0; j < nSize; j++) {
						if (!bDone) {
							if (m_ChartInfo.pSeries.get(i).arControlPoints.get(j).bActive) {
								m_ChartInfo.pSeries.get(i).arControlPoints.get(j).bActive = false;
								// Activation moves to the next point and wraps from the last to
								// the first. In the other editable series only the points at the
								// same position are made active.
								m_ChartInfo.pSeries.get(i).arControlPoints.get((j + 1) % nSize).bActive = true;
								dActiveX = m_ChartInfo.pSeries.get(i).arControlPoints.get((j + 1) % nSize).dXPos;
								dActiveY = m_ChartInfo.pSeries.get(i).arControlPoints.get((j + 1) % nSize).dYPos;
								bDone = true;
								bFirst = false;
								break;
							}
						} else {
							// Always set this one active if done already
							if (m_ChartInfo.pSeries.get(i).arControlPoints.get(j).dXPos == dActiveX
									&& m_ChartInfo.pSeries.get(i).arControlPoints.get(j).dYPos == dActiveY) {
								m_ChartInfo.pSeries.get(i).arControlPoints.get(j).bActive = true;
							} else {
								m_ChartInfo.pSeries.get(i).arControlPoints.get(j).bActive = false;
							}
						}
					}
					// No active point on the first series, so start at its first point
					if (bFirst && j == nSize) {
						m_ChartInfo.pSeries.get(i).arControlPoints.get(0).bActive = true;
						bDone = true;
						dActiveX = m_ChartInfo.pSeries.get(i).arControlPoints.get(0).dXPos;
						dActiveY = m_ChartInfo.pSeries.get(i).arControlPoints.get(0).dYPos;
					}
					bFirst = false;
				}
			}
			UpdateChartData();
		}
	}

	/**
	 * Returns the chart's own data object, so changes made through it act on the chart directly
	 * and show at the next paint.
	 */
	public CustomChartInfo getChartInfo() {
		return m_ChartInfo;
	}

	/**
	 * Adds the specified chart listener to receive chart events from this chart.
	 * If l is null, no exception is thrown and no action is performed.
	 * 
	 * @param l
	 *            The chart listener to add.
	 */
	public void addChartListener(ChartListener l) {
		listenerList.add(ChartListener.class, l);
	}

	/**
	 * Removes the specified chart listener so that it no longer receives chart
	 * events from this chart. This method performs no function, nor does it throw an
	 * exception, if the listener specified by the argument was not previously added to
	 * this chart. If l is null, no exception is thrown and no action is performed.
	 * 
	 * @param l
	 *            The chart listener to remove.
	 */
	public void removeChartListener(ChartListener l) {
		listenerList.remove(ChartListener.class, l);
	}

	/**
	 * Dispatches the specified ChartEvent to all ChartListeners. If e is null, no
	 * exception is thrown and no action is performed.
	 * 
	 * @param e
	 *            A ChartEvent.
	 */
	private void fireChartEvent(ChartEvent e) {
		// The listener list holds pairs of class and listener, so the loop steps by two and reads
		// the listener from the odd slot. Each event goes to the handler matching its runtime
		// type, and other event types reach no listener.
		Object[] listeners = listenerList.getListenerList();

		for (int i = 0; i < listeners.length; i += 2)
			if (listeners[i] == ChartListener.class) {
				if (e instanceof ChartChangedEvent) {
					ChartChangedEvent chartChangedEvent = (ChartChangedEvent) e;
					((ChartListener) listeners[i + 1]).chartChanged(chartChangedEvent);

				} else if (e instanceof ChartCursorChangedEvent) {
					ChartCursorChangedEvent cursorChangedEvent = (ChartCursorChangedEvent) e;
					((ChartListener) listeners[i + 1]).chartCursorChanged(cursorChangedEvent);

				} else if (e instanceof ChartBeginEditEvent) {
					ChartBeginEditEvent beginEditEvent = (ChartBeginEditEvent) e;
					((ChartListener) listeners[i + 1]).chartBeginEdit(beginEditEvent);

				} else if (e instanceof ChartEditPositionEvent) {
					ChartEditPositionEvent editPositionEvent = (ChartEditPositionEvent) e;
					((ChartListener) listeners[i + 1]).chartEditPosition(editPositionEvent);

				} else if (e instanceof ChartThumbChangedEvent) {
					ChartThumbChangedEvent chartThumbChangedEvent = (ChartThumbChangedEvent) e;
					((ChartListener) listeners[i + 1]).chartThumbChanged(chartThumbChangedEvent);
				}
			}
	}
}
