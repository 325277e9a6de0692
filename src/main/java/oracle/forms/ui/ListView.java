package oracle.forms.ui;

import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.SystemColor;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import oracle.ewt.EwtComponent;
import oracle.ewt.LookAndFeel;
import oracle.ewt.UIDefaults;
import oracle.ewt.dataSource.OneDDataSource;
import oracle.ewt.dataSource.OneDDataSourceEvent;
import oracle.ewt.dataSource.OneDDataSourceListener;
import oracle.ewt.dataSource.TwoDDataSource;
import oracle.ewt.dataSource.TwoDDataSourceEvent;
import oracle.ewt.dataSource.TwoDDataSourceListener;
import oracle.ewt.graphics.GraphicUtils;
import oracle.ewt.laf.generic.GenericHeaderItemPainter;
import oracle.ewt.laf.oracle.OracleHeaderItemPainter;
import oracle.ewt.painter.BorderPainter;
import oracle.ewt.painter.PaintContext;
import oracle.ewt.scrolling.ScrollableException;
import oracle.ewt.util.ImmInsets;
import oracle.ewt.util.LocaleUtils;
import oracle.ewt.util.StringUtils;

public class ListView extends EwtComponent
	implements TwoDDataSourceListener, OneDDataSourceListener
{
	private final Vector mColumns = new Vector();
	private TwoDDataSource mDataSource;
	private OneDDataSource mHeaderDataSource;
	private int mSelectedRow;
	private int mFocusedRow;
	private int mColumnCount;
	private int mRowCount;
	private Adjustable mHAdjustable;
	private Adjustable mVAdjustable;
	private int mCanvasHeight;
	private int mHeaderHeight;
	private int mRowHeight;
	private int mRowWidth;
	private int mDefaultColumnWidth;
	private boolean mHeaderVisible;
	private BorderPainter mBorderPainter;
	private ImmInsets mBorderInsets;
	private Color mUserForeground;
	private Color mUserBackground;
	private Color mUserHeaderBackground;
	private Color mUserSelectForeground;
	private Color mUserSelectBackground;
	private Color mSelectForeground;
	private Color mSelectBackground;
	private Color mHeaderBackground;
	private Color mSelectedFocusColor;
	private Color mDefaultForeground;
	private Color mDefaultBackground;
	private Object[] mRowData;
	private final Object mRowDataLock;
	private int mOldInnerWidth;
	private Color mSelectNullFG;
	private Color mNormalNullFG;
	private String mNullText;
	private boolean mReadOnly;
	private final PaintContext mPaintContext;
	private Font mFont;
	private FontMetrics mFontMetrics;
	private int mFontMaxAdvance;
	private int mFontMaxHeight;
	private int mFontMaxBaseLine;
	static final int OLAF_FUDGE = 5;
	private static final String ELLIPSIS = "...";

	/**
	 * The data source must be non-null, and a null header source means no header is painted. 28L
	 * is the focus, key and mouse event masks combined.
	 */
	public ListView(OneDDataSource headerDataSource, TwoDDataSource dataSource)
	{
		mSelectedRow = -1;
		mFocusedRow = 0;
		mColumnCount = 0;
		mRowCount = 0;
		mRowWidth = 0;
		mDefaultColumnWidth = 128;
		mHeaderVisible = true;
		mUserForeground = null;
		mUserBackground = null;
		mUserHeaderBackground = null;
		mUserSelectForeground = null;
		mUserSelectBackground = null;
		mDefaultForeground = SystemColor.textText;
		mDefaultBackground = SystemColor.text;
		mRowDataLock = new Object();
		mOldInnerWidth = 0;
		mNullText = null;
		mReadOnly = false;
		mPaintContext = getPaintContext();
		mDataSource = dataSource;
		mHeaderDataSource = headerDataSource;
		enableEvents(28L);
		if(mHeaderDataSource != null)
			mHeaderDataSource.addDataSourceListener(this);
		mDataSource.addDataSourceListener(this);
	}

	public ListView(TwoDDataSource dataSource)
	{
		this(null, dataSource);
	}

	public void attachHAdjustable(Adjustable adjustable)
		throws ScrollableException
	{
		mHAdjustable = adjustable;
	}

	public void attachVAdjustable(Adjustable adjustable)
		throws ScrollableException
	{
		mVAdjustable = adjustable;
	}

	/**
	 * Averages each channel, giving the dimmed colour for null text. Example: black and white give
	 * (127, 127, 127).
	 */
	private static Color blendColors(Color color, Color color1)
	{
		return new Color((color.getRed() + color1.getRed()) / 2, (color.getGreen() + color1.getGreen()) / 2, (color.getBlue() + color1.getBlue()) / 2);
	}

	/**
	 * Converts a cell range (column, row, column count, row count) to canvas pixels by summing
	 * actual column widths. Example: default widths of 128 put column 2 at x = 256 plus the left
	 * inset. In reading direction 2 the x is mirrored against mRowWidth.
	 */
	Rectangle cellsToPixels(int i, int j, int k, int l)
	{
		int i1 = 0;
		for(int j1 = 0; j1 < i; j1++)
			i1 += getActualColumnWidth(j1);

		int k1 = 0;
		if(k > 0)
		{
			for(int l1 = i; l1 < i + k; l1++)
				k1 += getActualColumnWidth(l1);

		}
		if(getActualReadingDirection() == 2)
			i1 = (mRowWidth - i1) - k1;
		ImmInsets immutableinsets = getScrollInsets();
		return new Rectangle(i1 + immutableinsets.left, j * mRowHeight + immutableinsets.top, k1, l * mRowHeight);
	}

	/**
	 * New columns start on the default width, so the row width grows by count times the default.
	 */
	public void columnsAdded(TwoDDataSourceEvent twodsourceevent)
	{
		int i = twodsourceevent.getColumnStartIndex();
		int j = twodsourceevent.getColumnCount();
		mColumnCount += j;
		for(int k = 0; k < j; k++)
			mColumns.insertElementAt(new Column(), i);

		mRowWidth += j * mDefaultColumnWidth;
		invalidateCanvas();
	}

	public void columnsRemoved(TwoDDataSourceEvent twodsourceevent)
	{
		int i = twodsourceevent.getColumnStartIndex();
		int j = twodsourceevent.getColumnCount();
		// Removing at the same index repeatedly works because later columns shift down each time.
		for(int k = 0; k < j; k++)
		{
			mRowWidth -= getActualColumnWidth(i);
			mColumns.removeElementAt(i);
		}

		mColumnCount -= j;
		invalidateCanvas();
	}

	public void detachAdjustable(Adjustable adjustable)
		throws ScrollableException
	{
		if(mHAdjustable == adjustable)
			mHAdjustable = null;
		else
		if(mVAdjustable == adjustable)
			mVAdjustable = null;
	}

	static void drawString(Graphics graphics, int i, int j, String s, int k, int l, int i1, PaintContext paintcontext, FontMetrics fontmetrics)
	{
		String s1 = StringUtils.getDisplayString(s, paintcontext);
		int j1 = fontmetrics.stringWidth(s);
		if(j1 > i1 && s.length() > 1)
		{
			// shorten the text and add an ellipsis so it fits the available width
			char ach[] = s.toCharArray();
			int k1 = fontmetrics.stringWidth("...");
			int l1 = i1 - k1;
			int i2 = 1;
			int j2 = fontmetrics.charWidth(ach[0]);
			if(j2 < l1)
			{
				int i3 = ach.length;
				// Halves the prefix length range [i2, i3) until it narrows to one, measuring the
				// midpoint. j2 keeps the width of the prefix of length i2, the longest that fits in
				// l1, the space left after the ellipsis; that prefix is the text drawn.
				while(i3 - 1 > i2)
				{
					int j3 = (i2 + i3) / 2;
					s1 = StringUtils.getDisplayString(new String(ach, 0, j3), paintcontext);
					int k3 = fontmetrics.stringWidth(s1);
					if(k3 > l1)
					{
						i3 = j3;
					} else
					{
						j2 = k3;
						i2 = j3;
					}
				}
				s1 = StringUtils.getDisplayString(new String(ach, 0, i2), paintcontext);
			}
			j1 = j2 + k1;
			// In reading direction 2 the ellipsis goes before the text, otherwise after it.
			if(j == 2)
				s1 = "..." + s1;
			else
				s1 = s1 + "...";
		}
		// If even the shortened text is too wide, alignment falls back to the reading-direction
		// default so the text starts at the leading edge.
		if(j1 > i1)
			i = 0;
		if(i == 0)
			i = j;
		// Alignment 2 pushes the text to the right edge and 3 centres it. Example: width 100, text
		// 40, alignment 3 gives x + 30. Any other value leaves x as passed.
		switch(i)
		{
		default:
			break;

		case 2: // '\002'
			k += i1 - j1;
			break;

		case 3: // '\003'
			k += (i1 - j1) / 2;
			break;
		}
		graphics.drawString(s1, k, l);
	}

	public final int getActualColumnWidth(int i)
	{
		int j = getColumnWidth(i);
		if(j < 0)
			j = getDefaultColumnWidth();
		return j;
	}

	public Color getBackground()
	{
		Color color = super.getBackground();
		if(color == null)
			color = mDefaultBackground;
		return color;
	}

	private Column getColumn(int i)
	{
		return (Column)mColumns.elementAt(i);
	}

	public int getColumnCount()
	{
		return mColumnCount;
	}

	public ImmInsets getColumnInsets()
	{
		return mBorderInsets;
	}

	public final int getColumnWidth(int i)
	{
		return getColumn(i).width;
	}

	public int getDefaultColumnWidth()
	{
		return mDefaultColumnWidth;
	}

	public final Rectangle getExposedCells()
	{
		// Row height is zero until font metrics are known. Returning empty avoids dividing by zero
		// in pixelsToCells.
		if(mRowHeight <= 0)
			return new Rectangle();
		Point point = getCanvasOrigin();
		Dimension dimension = getInnerSize();
		ImmInsets immutableinsets = getScrollInsets();
		int i = immutableinsets.left - point.x;
		int j = immutableinsets.top - point.y;
		int k = (dimension.width - immutableinsets.left) - immutableinsets.right;
		int l = (dimension.height - immutableinsets.top) - immutableinsets.bottom;
		return pixelsToCells(i, j, k, l);
	}

	public final int getFocusedRow()
	{
		return mFocusedRow;
	}

	public Color getForeground()
	{
		Color color = super.getForeground();
		if(color == null)
			color = mDefaultForeground;
		return color;
	}

	public Adjustable getHAdjustable()
	{
		return mHAdjustable;
	}

	/**
	 * Visible height rounded down to whole rows, never less than one row. Example: 100 pixels with
	 * row height 18 gives 90.
	 */
	private int getPageHeight()
	{
		ImmInsets immutableinsets = getScrollInsets();
		int i = (getInnerHeight() - immutableinsets.top) - immutableinsets.bottom;
		return Math.max(mRowHeight, i - i % mRowHeight);
	}

	/**
	 * i is an absolute position, j the action, k the current origin, l the line step and i1 the
	 * page step. Actions 0 and 1 move a line back or forward, 2 and 3 a page, and 4 jumps to -i.
	 */
	private int getScrollAmount(int i, int j, int k, int l, int i1)
		throws ScrollableException
	{
		int j1;
		switch(j)
		{
		default:
			throw new ScrollableException("Unknown scroll action: " + j);

		case 0: // '\0'
			j1 = k - l;
			break;

		case 2: // '\002'
			j1 = k - i1;
			break;

		case 3: // '\003'
			j1 = k + i1;
			break;

		case 1: // '\001'
			j1 = k + l;
			break;

		case 4: // '\004'
			j1 = -i;
			break;
		}
		return j1;
	}

	public final int getSelectedRow()
	{
		return mSelectedRow;
	}

	public Adjustable getVAdjustable()
	{
		return mVAdjustable;
	}

	public void handleHScroll(int i, int j)
		throws ScrollableException
	{
		Point point = getCanvasOrigin();
		ImmInsets immutableinsets = getScrollInsets();
		int k = getInnerWidth() - immutableinsets.left - immutableinsets.right;
		setCanvasOrigin(getScrollAmount(i, j, point.x, mFontMaxAdvance, k), point.y);
	}

	/**
	 * Any exception is swallowed, so an unknown action or zero row height leaves the origin
	 * unchanged. handleHScroll lets ScrollableException through.
	 */
	public void handleVScroll(int i, int j)
		throws ScrollableException
	{
		try
		{
			Point point = getCanvasOrigin();
			int k = getPageHeight();
			setCanvasOrigin(point.x, getScrollAmount(i, j, point.y, mRowHeight, k));
		}
		catch(Exception exception) { }
	}

	/**
	 * Mutates and returns the first rectangle. Disjoint inputs give zero or negative width or
	 * height, which callers detect with isEmpty.
	 */
	static Rectangle intersect(Rectangle rectangle, int i, int j, int k, int l)
	{
		rectangle.x = Math.max(i, rectangle.x);
		rectangle.y = Math.max(j, rectangle.y);
		int i1 = Math.min(i + k, rectangle.x + rectangle.width);
		int j1 = Math.min(j + l, rectangle.y + rectangle.height);
		rectangle.width = i1 - rectangle.x;
		rectangle.height = j1 - rectangle.y;
		return rectangle;
	}

	static Rectangle intersect(Rectangle rectangle, Rectangle rectangle1)
	{
		return intersect(rectangle, rectangle1.x, rectangle1.y, rectangle1.width, rectangle1.height);
	}

	public void invalidateCells(TwoDDataSourceEvent twodsourceevent)
	{
		repaintRows(twodsourceevent.getRowStartIndex(), twodsourceevent.getRowCount());
	}

	public void invalidateColumns(TwoDDataSourceEvent twodsourceevent)
	{
		repaintInterior();
	}

	public void invalidateItems(OneDDataSourceEvent onedsourceevent)
	{
		repaintHeader();
	}

	public void invalidateRows(TwoDDataSourceEvent twodsourceevent)
	{
		repaintRows(twodsourceevent.getRowStartIndex(), twodsourceevent.getRowCount());
	}

	public boolean isClippedBySibling()
	{
		return true;
	}

	public boolean isFocusTraversable()
	{
		return true;
	}

	public boolean isHScrollable()
	{
		return true;
	}

	public final boolean isRowExposed(int i)
	{
		Rectangle rectangle = getExposedCells();
		return i >= rectangle.y && i < rectangle.y + rectangle.height;
	}

	public boolean isVScrollable()
	{
		return true;
	}

	public void itemsAdded(OneDDataSourceEvent onedsourceevent)
	{
		repaintHeader();
	}

	public void itemsRemoved(OneDDataSourceEvent onedsourceevent)
	{
		repaintHeader();
	}

	protected Dimension layoutCanvas()
	{
		updateFontMetrics();
		super.setVScrollInsets(mHeaderHeight, 0);
		Point point = getCanvasOrigin();
		setCanvasOrigin(point.x, point.y);
		Dimension dimension = new Dimension(mRowWidth, mCanvasHeight);
		return dimension;
	}

	protected void paintCanvasInterior(Graphics graphics)
	{
		Shape shape = graphics.getClip();
		try
		{
			if(shape.getBounds().isEmpty())
				return;
			updateFontMetrics();
			graphics.setFont(mFont);
			ImmInsets immutableinsets = getScrollInsets();
			int i = (getInnerWidth() - immutableinsets.left) - immutableinsets.right;
			int j = (getInnerHeight() - immutableinsets.top) - immutableinsets.bottom;
			Point point = getCanvasOrigin();
			// The header is clipped to the top inset and translated by -point.y, so it stays at
			// the top while following horizontal scrolling.
			if(mHeaderDataSource != null && immutableinsets.top > 0)
			{
				graphics.clipRect(immutableinsets.left - point.x, -point.y, i, immutableinsets.top);
				if(!graphics.getClipBounds().isEmpty())
				{
					graphics.translate(immutableinsets.left, -point.y);
					paintHeader(graphics);
					graphics.translate(-immutableinsets.left, point.y);
				}
				graphics.setClip(shape);
			}
			Rectangle rectangle = shape.getBounds();
			intersect(rectangle, immutableinsets.left - point.x, immutableinsets.top - point.y, i, j);
			Rectangle rectangle1 = pixelsToCells(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
			intersect(rectangle1, 0, 0, mColumnCount, mRowCount);
			if(rectangle1.isEmpty())
				return;
			graphics.clipRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
			graphics.translate(immutableinsets.left, immutableinsets.top);
			int k = rectangle1.y + rectangle1.height;
			int l = mSelectedRow;
			// The selection background is filled before the cells so their text paints over it.
			if(rectangle1.y <= l && l < k)
			{
				graphics.setColor(mSelectBackground);
				graphics.fillRect(0, l * mRowHeight, mRowWidth, mRowHeight);
			}
			paintCells(graphics, rectangle1.x, rectangle1.y, rectangle1.width, rectangle1.height);
			boolean flag = hasGlobalFocus();
			if(flag)
			{
				int i1 = mFocusedRow;
				if(rectangle1.y <= i1 && i1 < k)
				{
					int j1 = mRowHeight * i1;
					int k1 = mRowWidth - 1;
					int l1 = (j1 + mRowHeight) - 1;
					if(l == i1)
						graphics.setColor(mSelectedFocusColor);
					else
						graphics.setColor(getForeground());
					GraphicUtils.drawDottedLine(graphics, 0, j1, k1, j1);
					GraphicUtils.drawDottedLine(graphics, k1, j1, k1, l1);
					GraphicUtils.drawDottedLine(graphics, k1, l1, 0, l1);
					GraphicUtils.drawDottedLine(graphics, 0, l1, 0, j1);
				}
			}
		}
		catch(Exception exception) { }
		finally
		{
			graphics.setClip(shape);
		}
	}

	private void paintCells(Graphics graphics, int i, int j, int k, int l)
	{
		int i1 = 0;
		for(int j1 = 0; j1 < i; j1++)
			i1 += getActualColumnWidth(j1);

		boolean flag = getActualReadingDirection() == 2;
		if(flag)
			i1 = mRowWidth - i1;
		int k1 = LocaleUtils.getAlignmentForReadingDirection(getActualReadingDirection());
		Color color = getForeground();
		String s = mNullText;
		Object aobj[];
		// The row buffer is taken under the lock and mRowData nulled, so a concurrent paint
		// allocates its own array instead of sharing this one.
		synchronized(mRowDataLock)
		{
			aobj = mRowData;
			mRowData = null;
		}
		if(aobj == null || aobj.length < mColumnCount)
			aobj = new Object[mColumnCount];
		Shape shape = graphics.getClip();
		try
		{
			for(int l1 = j; l1 < j + l; l1++)
			{
				int i2 = mRowHeight * l1;
				boolean flag1 = false;
				// All columns are fetched, not just the exposed ones, because a null in any column
				// makes the whole row show the null text instead of cells.
				for(int j2 = 0; j2 < mColumnCount; j2++)
				{
					aobj[j2] = mDataSource.getData(j2, l1);
					if(aobj[j2] == null)
					{
						flag1 = true;
						break;
					}
				}

				if(!flag1)
				{
					if(l1 == mSelectedRow)
						graphics.setColor(mSelectForeground);
					else
						graphics.setColor(color);
					int l2 = i1;
					for(int j3 = i; j3 < i + k; j3++)
					{
						int k3 = getActualColumnWidth(j3);
						if(flag)
							l2 -= k3;
						int l3 = (k3 - mBorderInsets.left) - mBorderInsets.right;
						// A column narrower than its border insets draws nothing, but x still
						// advances so later columns stay aligned.
						if(l3 <= 0)
						{
							if(!flag)
								l2 += k3;
						} else
						{
							int i4 = l2 + mBorderInsets.left;
							int j4 = getColumn(j3).alignment;
							graphics.clipRect(i4, 0, l3, mCanvasHeight);
							String s2 = aobj[j3].toString();
							if(s2 != null)
								drawString(graphics, j4, k1, s2, i4, i2 + mFontMaxBaseLine + 1, l3, mPaintContext, mFontMetrics);
							graphics.setClip(shape);
							if(!flag)
								l2 += k3;
						}
					}

				} else
				if(s != null)
				{
					if(l1 == mSelectedRow)
						graphics.setColor(mSelectNullFG);
					else
						graphics.setColor(mNormalNullFG);
					int i3 = (mRowWidth - mBorderInsets.left) - mBorderInsets.right;
					graphics.clipRect(mBorderInsets.left, 0, i3, mCanvasHeight);
					drawString(graphics, k1, k1, s, mBorderInsets.left, i2 + mFontMaxBaseLine + 1, i3, mPaintContext, mFontMetrics);
					graphics.setClip(shape);
				}
			}

		}
		finally
		{
			graphics.setClip(shape);
		}
		// Cleared before the buffer is returned, so the array holds no references to row data
		// between paints.
		for(int k2 = 0; k2 < mColumnCount; k2++)
			aobj[k2] = null;

		synchronized(mRowDataLock)
		{
			mRowData = aobj;
		}
	}

	private void paintHeader(Graphics graphics)
	{
		Rectangle rectangle = graphics.getClip().getBounds();
		graphics.setColor(mHeaderBackground);
		graphics.fillRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
		int i = getColumnCount();
		Rectangle rectangle1 = pixelsToCells(rectangle.x, 0, rectangle.width, 1);
		Rectangle rectangle2 = cellsToPixels(rectangle1.x, 0, rectangle1.width, 1);
		boolean flag = getActualReadingDirection() == 2;
		int j = rectangle2.x;
		if(flag)
			j += rectangle2.width;
		int k = getCanvasHeight();
		graphics.setColor(getForeground());
		int l = LocaleUtils.getAlignmentForReadingDirection(getActualReadingDirection());
		int i1 = mFontMaxBaseLine + mBorderInsets.top;
		Rectangle rectangle3 = graphics.getClipBounds();
		int j1 = rectangle1.x + rectangle1.width;
		int k1 = rectangle1.x;
		do
		{
			if(k1 >= j1)
				break;
			int l1 = getActualColumnWidth(k1);
			if(flag)
				j -= l1;
			int i2 = (l1 - mBorderInsets.left) - mBorderInsets.right;
			int j2 = j + mBorderInsets.left;
			if(i2 > 0)
			{
				graphics.clipRect(j2, 0, i2, mHeaderHeight);
				try
				{
					Object obj = mHeaderDataSource.getData(k1);
					if(obj != null) {
						drawString(graphics, getColumn(k1).alignment, l, obj.toString(), j2, i1, i2, mPaintContext, mFontMetrics);
					}
				}
				catch(Exception exception) { }
				graphics.setClip(rectangle3);
			}
			mBorderPainter.paint(mPaintContext, graphics, j, 0, l1, mHeaderHeight);
			if(!flag)
				j += l1;
			k1++;
		} while(true);
		// A final header item is painted past the last column so the remaining header strip gets a
		// border.
		int l2 = rectangle.width + mBorderInsets.left + mBorderInsets.right;
		if(flag)
			j = -l2;
		mBorderPainter.paint(mPaintContext, graphics, j, 0, l2, mHeaderHeight); //paint border 
	}

	/**
	 * Inverse of cellsToPixels. The first column is the one whose cumulative right edge passes x,
	 * or mColumnCount if none does. mRowHeight must be above zero.
	 */
	Rectangle pixelsToCells(int i, int j, int k, int l)
	{
		ImmInsets immutableinsets = getScrollInsets();
		i -= immutableinsets.left;
		j -= immutableinsets.top;
		boolean flag = getActualReadingDirection() == 2;
		if(flag)
			i = (mRowWidth - i) - k;
		int k1 = mColumnCount;
		int i1 = 0;
		for(int j1 = 0; j1 < mColumnCount; j1++)
		{
			i1 += getActualColumnWidth(j1);
			if(i1 > i)
			{
				k1 = j1;
				break;
			}
		}

		int l1;
		if(k <= 0)
		{
			l1 = 0;
		} else
		{
			l1 = 1;
			int i2 = (i + k) - i1;
			for(int j2 = k1 + 1; i2 > 0 && j2 < mColumnCount; j2++)
			{
				i2 -= getActualColumnWidth(j2);
				l1++;
			}

		}
		// Example with row height 18: y = 10, height 30 spans rows 0 to 39 / 18 = 2, so 3 rows.
		int k2 = j / mRowHeight;
		int l2 = ((j + l) - 1) / mRowHeight - k2 + 1;
		return new Rectangle(k1, k2, l1, l2);
	}

	/**
	 * The focused row is repainted only when global focus actually changed, since its dotted
	 * outline is drawn only while focused.
	 */
	protected void processFocusEvent(FocusEvent focusevent)
	{
		boolean flag = hasGlobalFocus();
		super.processFocusEvent(focusevent);
		if(flag != hasGlobalFocus())
		{
			repaintRows(mFocusedRow, 1);
		}
	}

	protected void processKeyEvent(KeyEvent keyevent)
	{
		super.processKeyEvent(keyevent);
		if(!isEnabled() || keyevent.isConsumed())
			return;
		switch(keyevent.getID())
		{
		// KeyEvent.KEY_PRESSED. j is the first exposed row and k the number of whole rows that
		// fit. Before the row height is known, k falls back to all rows.
		case 401: 
			Point point = getCanvasOrigin();
			boolean flag = false;
			int i = mFocusedRow;
			int j = 0;
			int k = mRowCount;
			ImmInsets immutableinsets = getScrollInsets();
			if(mRowHeight > 0)
			{
				j = getExposedCells().y;
				int i1 = (getInnerHeight() - immutableinsets.top) - immutableinsets.bottom;
				k = i1 / mRowHeight;
			}
			// Last fully visible row, never before j.
			int j1 = Math.max((j + k) - 1, j);
			int k1 = i;
			boolean flag1 = true;
			switch(keyevent.getKeyCode())
			{
			case 36: // '$'
				k1 = 0;
				break;

			case 38: // '&'
				k1 = i - 1;
				break;

			case 40: // '('
				k1 = i + 1;
				break;

			// Left and right change only the horizontal origin, one maximum character advance per
			// press.
			case 37: // '%'
				point.x += mFontMaxAdvance;
				flag = true;
				break;

			case 39: // '''
				point.x -= mFontMaxAdvance;
				flag = true;
				break;

			// Page up first jumps to the top visible row, and only moves a full page once focus is
			// already there. Page down mirrors this.
			case 33: // '!'
				if(k <= 1)
					k1 = i - 1;
				else
				if(i == j)
					k1 = (i - k) + 1;
				else
					k1 = j;
				break;

			case 34: // '"'
				if(k <= 1)
					k1 = i + 1;
				else
				if(i == j1)
					k1 = (i + k) - 1;
				else
					k1 = j1;
				break;

			case 35: // '#'
				k1 = mRowCount - 1;
				break;

			default:
				flag1 = false;
				break;
			}
			if(flag1)
				keyevent.consume();
			if(k1 != i)
			{
				// With no rows, min gives -1 and max lifts it back to 0.
				k1 = Math.max(Math.min(k1, mRowCount - 1), 0);
				// Scrolls by whole rows just far enough to bring the new focused row into view.
				if(k1 < j)
				{
					point.y += (j - k1) * mRowHeight;
					flag = true;
				} else
				if(j1 < k1)
				{
					point.y -= (k1 - j1) * mRowHeight;
					flag = true;
				}
			}
			// Repaints are frozen so the scroll and the focus change redraw once.
			freezeRepaints();
			try
			{
				if(flag)
					setCanvasOrigin(point.x, point.y);
				userSetFocus(k1);
			}
			finally
			{
				unfreezeRepaints();
			}
		break;
		}
	}

	protected void processMouseEvent(MouseEvent mouseevent)
	{
		super.processMouseEvent(mouseevent);
		if(!isEnabled() || mouseevent.isConsumed())
			return;
		switch(mouseevent.getID())
		{
		// MouseEvent.MOUSE_PRESSED. Focus is requested even if the press misses every row.
		case 501: 
			requestFocus();
			if(mRowHeight <= 0)
				break;
			Point point = mouseevent.getPoint();
			Rectangle rectangle = getInnerBounds();
			ImmInsets immutableinsets = getScrollInsets();
			rectangle.x += immutableinsets.left;
			rectangle.y += immutableinsets.top;
			rectangle.width -= immutableinsets.left + immutableinsets.right;
			rectangle.height -= immutableinsets.top + immutableinsets.bottom;
			if(rectangle.contains(point))
			{
				Point point1 = getCanvasOrigin();
				point.translate(immutableinsets.left - rectangle.x - point1.x, immutableinsets.top - rectangle.y - point1.y);
				int i = (point.y - immutableinsets.top) / mRowHeight;
				if(i >= 0 && i < mRowCount && point.x >= immutableinsets.left && point.x < (mRowWidth - immutableinsets.left) - immutableinsets.right)
				{
					userSetFocus(i);
					mouseevent.consume();
				}
			}
			break;
		}
	}

	private void repaintCells(int i, int j, int k, int l)
	{
		if(!isVisible())
			return;
		// Without a font the row height is not known yet, so the whole canvas is invalidated
		// instead.
		if(mFont == null)
			invalidateCanvas();
		else
		{
			Rectangle rectangle = cellsToPixels(i, k, j, l);
			repaintCanvas(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
		}
	}

	private void repaintColumns(int i, int j)
	{
		repaintCells(i, j, 0, mRowCount);
	}

	private void repaintHeader()
	{
		repaintInterior(0, 0, getInnerWidth(), mHeaderHeight);
	}

	private void repaintRows(int i, int j)
	{
		if(!isVisible())
			return;
		if(mFont == null)
			invalidateCanvas();
		else
			repaintCanvas(0, getScrollInsets().top + i * mRowHeight, mRowWidth, j * mRowHeight);
	}

	/**
	 * Rows from the start index to the end are repainted because later rows shift.
	 */
	public void rowsAdded(TwoDDataSourceEvent twodsourceevent)
	{
		int i = twodsourceevent.getRowStartIndex();
		int j = twodsourceevent.getRowCount();
		mRowCount += j;
		updateCanvasHeight();
		repaintRows(i, mRowCount - i);
	}

	public void rowsRemoved(TwoDDataSourceEvent twodsourceevent)
	{
		int i = twodsourceevent.getRowStartIndex();
		int j = twodsourceevent.getRowCount();
		mRowCount -= j;
		updateCanvasHeight();
		repaintRows(i, mRowCount - i);
	}

	public void setBackground(Color color)
	{
		mUserBackground = color;
		updateBackground(getUIDefaults());
		mNormalNullFG = blendColors(getForeground(), getBackground());
		repaintInterior();
	}

	public void setCanvasOrigin(int i, int j)
	{
		ImmInsets immutableinsets = getScrollInsets();
		if(mRowHeight > 0 && j < 0)
			j = (mRowHeight / 2 - j) / mRowHeight * -mRowHeight;
		// Clamped between 0 and the lowest origin that still fills the view, innerHeight -
		// mCanvasHeight.
		int k = Math.min(Math.max(j, getInnerHeight() - mCanvasHeight), 0);
		int l = getInnerWidth();
		boolean flag = getActualReadingDirection() == 2;
		// In reading direction 2 the origin shifts by the change in inner width, so content stays
		// anchored to the right edge when the component is resized.
		if(flag)
		{
			i += l - mOldInnerWidth;
			mOldInnerWidth = l;
		}
		int i1 = l - mRowWidth;
		int j1 = 0;
		// When mirrored content is narrower than the view, the origin is pinned at the positive
		// gap, keeping the columns flush right. Otherwise the origin stays between l - mRowWidth
		// and 0.
		if(flag && i1 > 0)
			j1 = i1;
		super.setCanvasOrigin(Math.min(j1, Math.max(i1, i)), k);
	}

	protected void setCanvasSize(int i, int j)
	{
		if(getActualReadingDirection() == 2)
		{
			int k = getCanvasWidth();
			if(k < i)
			{
				Point point = getCanvasOrigin();
				freezeRepaints();
				try
				{
					super.setCanvasSize(i, j);
					point.x -= i - k;
					setCanvasOrigin(point.x, point.y);
				}
				finally
				{
					unfreezeRepaints();
				}
				return;
			}
		}
		super.setCanvasSize(i, j);
		updateCanvasHeight();
	}

	public void setColumnAlignment(int i, int j)
	{
		getColumn(i).alignment = j;
		repaintColumns(i, 1);
	}

	/**
	 * A negative width means the column uses the default. mRowWidth is adjusted by the difference
	 * to keep it equal to the sum of actual widths.
	 */
	public void setColumnWidth(int i, int j)
	{
		freezeRepaints();
		try
		{
			mRowWidth -= getActualColumnWidth(i);
			getColumn(i).width = j;
			mRowWidth += getActualColumnWidth(i);
			invalidateCanvas();
		}
		finally
		{
			unfreezeRepaints();
		}
	}

	/**
	 * Negative widths are clamped to 0. Only columns still on the default width, stored as -1,
	 * change mRowWidth, which must equal the sum of actual widths.
	 */
	public void setDefaultColumnWidth(int i)
	{
		i = Math.max(i, 0);
		int j = i - mDefaultColumnWidth;
		if(j == 0)
			return;
		mDefaultColumnWidth = i;
		for(int k = 0; k < mColumnCount; k++)
			if(getColumn(k).width < 0)
				mRowWidth += j;

		invalidateCanvas();
	}

	public void setFirstRowOnScreen(int i)
	{
		setCanvasOrigin(getCanvasOriginX(), i * mRowHeight);
	}

	public void setFocusedRow(int i)
	{
		if(i != mFocusedRow)
		{
			int j = mFocusedRow;
			mFocusedRow = i;
			freezeRepaints();
			try
			{
				repaintRows(j, 1);
				repaintRows(i, 1);
			}
			finally
			{
				unfreezeRepaints();
			}
		}
	}

	public void setFont(Font font)
	{
		freezeRepaints();
		try
		{
			Font font1 = mFont;
			super.setFont(font);
			updateFontMetrics();
			if(font1 != mFont) {
				invalidateCanvas();
			}
		}
		finally
		{
			unfreezeRepaints();
		}
	}

	public void setForeground(Color color)
	{
		mUserForeground = color;
		updateForeground(getUIDefaults());
		mNormalNullFG = blendColors(getForeground(), getBackground());
		repaintInterior();
	}

	public void setHeaderBackground(Color color)
	{
		mUserHeaderBackground = color;
		if(color != null)
			mHeaderBackground = color;
		else
			mHeaderBackground = getLookAndFeel().getDefaults(mPaintContext).getColor(LookAndFeel.CONTROL);
	}

	public void setHeaderVisible(boolean flag)
	{
		mHeaderVisible = flag;
		updateCanvasHeight();
	}

	/**
	 * An empty string is treated as null, so rows with null data draw nothing.
	 */
	public void setNullText(String s)
	{
		mNullText = s;
		if("".equals(mNullText))
			mNullText = null;
		repaintInterior();
	}

	public void setReadOnly(boolean flag)
	{
		if(flag != mReadOnly)
		{
			mReadOnly = flag;
			repaintInterior();
		}
	}

	public void setSelectBackground(Color color)
	{
		mUserSelectBackground = color;
		updateSelectBackground(getUIDefaults());
		mSelectNullFG = blendColors(mSelectForeground, mSelectBackground);
		repaintRows(mSelectedRow, 1);
	}

	public void setSelectForeground(Color color)
	{
		mUserSelectForeground = color;
		updateSelectForeground(getUIDefaults());
		mSelectNullFG = blendColors(mSelectForeground, mSelectBackground);
		repaintRows(mSelectedRow, 1);
	}

	public void setSelectedRow(int i)
	{
		if(i != mSelectedRow)
		{
			int j = mSelectedRow;
			mSelectedRow = i;
			freezeRepaints();
			try
			{
				repaintRows(j, 1);
				repaintRows(i, 1);
			}
			finally
			{
				unfreezeRepaints();
			}
		}
	}

	/**
	 * The vertical scroll inset is owned by layoutCanvas, which sets it to the header height
	 * through super, so outside callers are refused.
	 */
	public final void setVScrollInsets(int i, int j)
	{
		throw new IllegalArgumentException("Don't call me!");
	}

	private void updateBackground(UIDefaults uidefaults)
	{
		mDefaultBackground = uidefaults.getColor(LookAndFeel.TEXT);
		if(mUserBackground == null)
			super.setBackground(mDefaultBackground);
	}

	private void updateCanvasHeight()
	{
		int i = mCanvasHeight;
		int j = mHeaderHeight;
		if(mHeaderVisible)
			mHeaderHeight = mFontMaxHeight + mBorderInsets.top + mBorderInsets.bottom;
		else
			mHeaderHeight = 0;
		// Canvas height is all rows plus the leftover (inner height minus header) modulo row
		// height, plus the header. This makes the lowest reachable origin an exact multiple of the
		// row height, matching the snapping in setCanvasOrigin. Example: inner 190, header 20, row
		// 18 gives 170 % 18 = 8 extra pixels, so the lowest origin is -(rows - 9) * 18.
		mCanvasHeight = mRowHeight * mRowCount;
		if(mRowHeight > 0)
		{
			int k = 0;
			int l = getInnerHeight() - mHeaderHeight;
			k = Math.max(0, l);
			mCanvasHeight += k % mRowHeight;
		}
		mCanvasHeight += mHeaderHeight;
		if(i != mCanvasHeight || j != mHeaderHeight)
		{
			invalidateCanvas();
		}
	}

	private void updateFontMetrics()
	{
		Font font = getFont();
		// Metrics are recomputed only when the font object changes.
		if(font != mFont)
		{
			mFont = font;
			mFontMetrics = getFontMetrics(mFont);
			mFontMaxAdvance = mFontMetrics.getMaxAdvance();
			mFontMaxBaseLine = mFontMetrics.getLeading() + mFontMetrics.getMaxAscent();
			mFontMaxHeight = mFontMaxBaseLine + mFontMetrics.getMaxDescent();
			// Two pixels of padding per row. Text is drawn one pixel below the row top plus
			// baseline.
			mRowHeight = mFontMaxHeight + 2;
			updateCanvasHeight();
		}
	}

	private void updateForeground(UIDefaults uidefaults)
	{
		mDefaultForeground = uidefaults.getColor(LookAndFeel.TEXT_TEXT);
		if(mUserForeground == null)
			super.setForeground(mDefaultForeground);
	}

	private void updateSelectBackground(UIDefaults uidefaults)
	{
		if(mUserSelectBackground == null)
			mSelectBackground = uidefaults.getColor(LookAndFeel.TEXT_HIGHLIGHT);
	}

	private void updateSelectForeground(UIDefaults uidefaults)
	{
		if(mUserSelectForeground == null)
			mSelectForeground = uidefaults.getColor(LookAndFeel.TEXT_HIGHLIGHT_TEXT);
	}

	protected void updateUI(LookAndFeel lookandfeel)
	{
		super.updateUI(lookandfeel);
		UIDefaults uidefaults = lookandfeel.getDefaults(mPaintContext);
		if(mUserForeground == null || mUserBackground == null)
		{
			updateForeground(uidefaults);
			updateBackground(uidefaults);
			mNormalNullFG = blendColors(getForeground(), getBackground());
		}
		if(mUserHeaderBackground == null)
			mHeaderBackground = uidefaults.getColor(LookAndFeel.CONTROL);
		if(mUserSelectForeground == null || mUserSelectBackground == null)
		{
			updateSelectForeground(uidefaults);
			updateSelectBackground(uidefaults);
			mSelectNullFG = blendColors(mSelectForeground, mSelectBackground);
		}
		mSelectedFocusColor = uidefaults.getColor(LookAndFeel.SELECTED_FOCUS);
		if(lookandfeel.getName().equalsIgnoreCase("Oracle"))
		{
			mBorderPainter = new OracleHeaderItemPainter(true, false, false);
			mBorderInsets = mBorderPainter.getInsets(mPaintContext);
			// widen the horizontal insets of the Oracle look's header items
			mBorderInsets = new ImmInsets(mBorderInsets.top, mBorderInsets.left + 5, mBorderInsets.bottom, mBorderInsets.right + 5);
		}
		else
		{
			mBorderPainter = new GenericHeaderItemPainter();
			mBorderInsets = mBorderPainter.getInsets(mPaintContext);
		}
		freezeRepaints();
		try
		{
			if(mFont == null)
				updateFontMetrics();
			updateCanvasHeight();
			repaintInterior();
		}
		finally
		{
			unfreezeRepaints();
		}
	}

	private void userSetFocus(int i)
	{
		if(mFocusedRow != i)
		{
			freezeRepaints();
			try
			{
				// A read-only view moves focus without changing the selection.
				if(!mReadOnly)
				{
					setSelectedRow(i);
				}
				setFocusedRow(i);
			}
			finally
			{
				unfreezeRepaints();
			}
		}
	}

	/**
	 * A width of -1 means use the default column width. Alignment 0 means follow the reading
	 * direction.
	 */
	private static class Column
	{

		int width;
		int alignment;

		Column()
		{
			width = -1;
			alignment = 0;
		}
	}
}
