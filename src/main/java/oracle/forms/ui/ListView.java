/*
 * Paints a scrollable table of rows taken from a two-dimensional data source, with an optional
 * header row of labels from a one-dimensional source. The view listens to both sources: row and
 * column add or remove events update the cached counts and the total row width mRowWidth, and
 * invalidate events repaint the affected rows or the header. Layout derives row height and canvas
 * height from the font metrics and reserves the header as the top scroll inset. Painting turns the
 * clip into a cell range with pixelsToCells, then draws the header, the selection bar, cell text
 * shortened with an ellipsis, and a dotted focus frame. Key presses and mouse presses move the
 * focused row through userSetFocus and scroll the canvas origin, and right-to-left reading mirrors
 * x coordinates against mRowWidth.
 */
package oracle.forms.ui;

import java.awt.AWTEvent;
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
	/**
	 * One Column per data-source column, kept in step with mColumnCount by columnsAdded and
	 * columnsRemoved and indexed by column number.
	 */
	private final Vector mColumns = new Vector();
	private TwoDDataSource mDataSource;
	private OneDDataSource mHeaderDataSource;
	/**
	 * -1 means no row is selected.
	 */
	private int mSelectedRow;
	private int mFocusedRow;
	private int mColumnCount;
	private int mRowCount;
	private Adjustable mHAdjustable;
	private Adjustable mVAdjustable;
	/**
	 * Height of all rows plus the header plus the leftover pixels computed in updateCanvasHeight.
	 */
	private int mCanvasHeight;
	private int mHeaderHeight;
	private int mRowHeight;
	/**
	 * Sum of the actual widths of all columns. Every width change adjusts it by a difference
	 * instead of recomputing the sum, so it must be updated whenever a column or the default width
	 * changes.
	 */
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
	/**
	 * Scratch array of one row's cell values, reused between paintCells calls. paintCells takes it
	 * under mRowDataLock and leaves null behind, so a concurrent paint allocates its own array
	 * instead of sharing this one.
	 */
	private Object[] mRowData;
	private final Object mRowDataLock;
	/**
	 * Inner width seen by the previous right-to-left setCanvasOrigin call.
	 */
	private int mOldInnerWidth;
	/**
	 * Colors for the null text, each the channel average of a foreground and a background color.
	 */
	private Color mSelectNullFG;
	private Color mNormalNullFG;
	private String mNullText;
	private boolean mReadOnly;
	private final PaintContext mPaintContext;
	private Font mFont;
	private FontMetrics mFontMetrics;
	/**
	 * Font-derived values cached by updateFontMetrics. mRowHeight is the maximum height plus 2
	 * pixels.
	 */
	private int mFontMaxAdvance;
	private int mFontMaxHeight;
	private int mFontMaxBaseLine;
	/**
	 * Extra pixels added to each horizontal header inset for one look and feel in updateUI.
	 */
	static final int OLAF_FUDGE = 5;
	private static final String ELLIPSIS = "...";

	/**
	 * The data source must be non-null, and a null header source means no header is painted.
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
		// The paint context is captured once and passed to the string, painter and defaults calls.
		mPaintContext = getPaintContext();
		mDataSource = dataSource;
		mHeaderDataSource = headerDataSource;
		// Enabling these masks makes AWT deliver focus, key and mouse events to the process
		// methods below even when no listeners are registered.
		enableEvents(AWTEvent.FOCUS_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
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
	 * Averages each channel with integer division. Example: black (0,0,0) with white (255,255,255)
	 * gives (127,127,127).
	 */
	private static Color blendColors(Color foreground, Color background)
	{
		return new Color((foreground.getRed() + background.getRed()) / 2, (foreground.getGreen() + background.getGreen()) / 2, (foreground.getBlue() + background.getBlue()) / 2);
	}

	/**
	 * Converts a cell range (column, row, column count, row count) to canvas pixels by summing
	 * actual column widths. Example: default widths of 128 put column 2 at x = 256 plus the left
	 * inset. Right to left, the x is mirrored against mRowWidth.
	 */
	Rectangle cellsToPixels(int column, int row, int columnCount, int rowCount)
	{
		int x = 0;
		for(int c = 0; c < column; c++)
			x += getActualColumnWidth(c);

		int width = 0;
		if(columnCount > 0)
		{
			for(int c = column; c < column + columnCount; c++)
				width += getActualColumnWidth(c);

		}
		if(getActualReadingDirection() == READING_DIRECTION_RIGHT_TO_LEFT)
			x = (mRowWidth - x) - width;
		ImmInsets insets = getScrollInsets();
		// The y value is a plain row multiple plus the top inset; no canvas origin is applied, so
		// the result is in canvas coordinates.
		return new Rectangle(x + insets.left, row * mRowHeight + insets.top, width, rowCount * mRowHeight);
	}

	public void columnsAdded(TwoDDataSourceEvent event)
	{
		int start = event.getColumnStartIndex();
		int count = event.getColumnCount();
		mColumnCount += count;
		for(int n = 0; n < count; n++)
			mColumns.insertElementAt(new Column(), start);

		// New columns use the default width, so the row width grows by count times that width.
		// Example: adding 2 columns with a default of 128 adds 256.
		mRowWidth += count * mDefaultColumnWidth;
		invalidateCanvas();
	}

	public void columnsRemoved(TwoDDataSourceEvent event)
	{
		int start = event.getColumnStartIndex();
		int count = event.getColumnCount();
		for(int n = 0; n < count; n++)
		{
			// The width is read before removal because removeElementAt shifts the next column into
			// index start.
			mRowWidth -= getActualColumnWidth(start);
			mColumns.removeElementAt(start);
		}

		mColumnCount -= count;
		invalidateCanvas();
	}

	public void detachAdjustable(Adjustable adjustable)
		throws ScrollableException
	{
		// Only the matching slot is cleared; any other adjustable stays attached.
		if(mHAdjustable == adjustable)
			mHAdjustable = null;
		else
		if(mVAdjustable == adjustable)
			mVAdjustable = null;
	}

	/**
	 * Alignment 0 follows readingAlignment, 2 puts the text against the right end of width and 3
	 * centres it; any other value leaves x at the left end.
	 */
	static void drawString(Graphics graphics, int alignment, int readingAlignment, String text, int x, int y, int width, PaintContext paintContext, FontMetrics fontMetrics)
	{
		String displayText = StringUtils.getDisplayString(text, paintContext);
		int textWidth = fontMetrics.stringWidth(text);
		if(textWidth > width && text.length() > 1)
		{
			// shorten the text and add an ellipsis so it fits the available width
			char chars[] = text.toCharArray();
			int ellipsisWidth = fontMetrics.stringWidth(ELLIPSIS);
			int room = width - ellipsisWidth;
			// The search starts with the first character as the fitting prefix.
			int fitLength = 1;
			int fitWidth = fontMetrics.charWidth(chars[0]);
			if(fitWidth < room)
			{
				int tooLong = chars.length;
				// Halves the prefix length range [fitLength, tooLong) until it narrows to one, measuring the
				// midpoint. fitWidth keeps the width of the prefix of length fitLength, the longest that fits in
				// room, the space left after the ellipsis; that prefix is the text drawn.
				while(tooLong - 1 > fitLength)
				{
					// Example: for a 10-character text the first midpoint is 5. If that prefix
					// fits, fitLength becomes 5 and the next midpoint is 7; if not, tooLong
					// becomes 5 and the next midpoint is 3.
					int middle = (fitLength + tooLong) / 2;
					displayText = StringUtils.getDisplayString(new String(chars, 0, middle), paintContext);
					int middleWidth = fontMetrics.stringWidth(displayText);
					if(middleWidth > room)
					{
						tooLong = middle;
					} else
					{
						fitWidth = middleWidth;
						fitLength = middle;
					}
				}
				displayText = StringUtils.getDisplayString(new String(chars, 0, fitLength), paintContext);
			}
			// textWidth now holds the shortened width, so the alignment step below positions the
			// text as drawn.
			textWidth = fitWidth + ellipsisWidth;
			// With the leading edge on the right the ellipsis goes before the text, otherwise after it.
			if(readingAlignment == LocaleUtils.ALIGNMENT_RIGHT)
				displayText = ELLIPSIS + displayText;
			else
				displayText = displayText + ELLIPSIS;
		}
		// Text that still overflows is aligned to the reading edge, so its start stays visible and
		// the overflow is cut at the far side by the caller's clip.
		if(textWidth > width)
			alignment = 0;
		if(alignment == 0)
			alignment = readingAlignment;
		switch(alignment)
		{
		default:
			break;

		case 2:
			x += width - textWidth;
			break;

		case 3:
			// Example: width 100 and textWidth 40 shift x by 30.
			x += (width - textWidth) / 2;
			break;
		}
		graphics.drawString(displayText, x, y);
	}

	/**
	 * A negative stored width means the column follows the default width. Example: a new column
	 * stores -1, so with the default of 128 it is 128 wide. Zero stays zero.
	 */
	public final int getActualColumnWidth(int column)
	{
		int width = getColumnWidth(column);
		if(width < 0)
			width = getDefaultColumnWidth();
		return width;
	}

	public Color getBackground()
	{
		// Falls back to the look-and-feel text background when the superclass returns null.
		Color color = super.getBackground();
		if(color == null)
			color = mDefaultBackground;
		return color;
	}

	private Column getColumn(int column)
	{
		// Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside the columns.
		return (Column)mColumns.elementAt(column);
	}

	public int getColumnCount()
	{
		return mColumnCount;
	}

	public ImmInsets getColumnInsets()
	{
		// The header item painter's insets, also used as cell padding. They are null until
		// updateUI has run.
		return mBorderInsets;
	}

	public final int getColumnWidth(int column)
	{
		return getColumn(column).width;
	}

	public int getDefaultColumnWidth()
	{
		return mDefaultColumnWidth;
	}

	/**
	 * Returns the visible block of cells as column, row, column count and row count. The canvas
	 * origin is at most 0, so subtracting it moves the probe right and down into the canvas. The
	 * result is not clamped to the row or column count.
	 */
	public final Rectangle getExposedCells()
	{
		// Row height is 0 until font metrics exist; pixelsToCells divides by it.
		if(mRowHeight <= 0)
			return new Rectangle();
		Point point = getCanvasOrigin();
		Dimension dimension = getInnerSize();
		ImmInsets insets = getScrollInsets();
		int x = insets.left - point.x;
		int y = insets.top - point.y;
		int width = (dimension.width - insets.left) - insets.right;
		int height = (dimension.height - insets.top) - insets.bottom;
		return pixelsToCells(x, y, width, height);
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
	 * Returns the visible rows height rounded down to whole rows, never less than one row.
	 * Example: height 100 with rows of 18 gives 100 - 10 = 90; height 10 gives 18.
	 */
	private int getPageHeight()
	{
		ImmInsets insets = getScrollInsets();
		int height = (getInnerHeight() - insets.top) - insets.bottom;
		return Math.max(mRowHeight, height - height % mRowHeight);
	}

	/**
	 * Actions 0 and 1 move the origin a line step back or forward, 2 and 3 a page step, and
	 * SCROLL_JUMP moves it to -position.
	 */
	private int getScrollAmount(int position, int action, int origin, int lineStep, int pageStep)
		throws ScrollableException
	{
		int newOrigin;
		switch(action)
		{
		default:
			throw new ScrollableException("Unknown scroll action: " + action);

		case 0:
			newOrigin = origin - lineStep;
			break;

		case 2:
			newOrigin = origin - pageStep;
			break;

		case 3:
			newOrigin = origin + pageStep;
			break;

		case 1:
			newOrigin = origin + lineStep;
			break;

		case SCROLL_JUMP:
			// The jump position is negated into an origin, because setCanvasOrigin keeps origins
			// at or below 0. Example: position 36 gives origin -36.
			newOrigin = -position;
			break;
		}
		return newOrigin;
	}

	public final int getSelectedRow()
	{
		return mSelectedRow;
	}

	public Adjustable getVAdjustable()
	{
		return mVAdjustable;
	}

	public void handleHScroll(int position, int action)
		throws ScrollableException
	{
		// The horizontal line step is the widest character advance and the page step is the
		// visible width between the scroll insets.
		Point point = getCanvasOrigin();
		ImmInsets insets = getScrollInsets();
		int pageWidth = getInnerWidth() - insets.left - insets.right;
		setCanvasOrigin(getScrollAmount(position, action, point.x, mFontMaxAdvance, pageWidth), point.y);
	}

	public void handleVScroll(int position, int action)
		throws ScrollableException
	{
		// The vertical line step is one row and the page step is whole visible rows. Any exception
		// here, including an unknown action from getScrollAmount, is caught and the origin stays
		// unchanged.
		try
		{
			Point point = getCanvasOrigin();
			int pageHeight = getPageHeight();
			setCanvasOrigin(point.x, getScrollAmount(position, action, point.y, mRowHeight, pageHeight));
		}
		catch(Exception exception) { }
	}

	/**
	 * Changes the passed rectangle in place and returns it; paintCanvasInterior relies on the
	 * in-place change. Width or height can come out zero or negative, which Rectangle.isEmpty
	 * treats as empty.
	 */
	static Rectangle intersect(Rectangle rectangle, int x, int y, int width, int height)
	{
		rectangle.x = Math.max(x, rectangle.x);
		rectangle.y = Math.max(y, rectangle.y);
		int right = Math.min(x + width, rectangle.x + rectangle.width);
		int bottom = Math.min(y + height, rectangle.y + rectangle.height);
		rectangle.width = right - rectangle.x;
		rectangle.height = bottom - rectangle.y;
		return rectangle;
	}

	static Rectangle intersect(Rectangle rectangle, Rectangle other)
	{
		return intersect(rectangle, other.x, other.y, other.width, other.height);
	}

	public void invalidateCells(TwoDDataSourceEvent event)
	{
		// Whole row strips are repainted; the event's columns are not used.
		repaintRows(event.getRowStartIndex(), event.getRowCount());
	}

	public void invalidateColumns(TwoDDataSourceEvent event)
	{
		// Column changes can move any cell, so the whole interior is repainted.
		repaintInterior();
	}

	public void invalidateItems(OneDDataSourceEvent event)
	{
		repaintHeader();
	}

	public void invalidateRows(TwoDDataSourceEvent event)
	{
		repaintRows(event.getRowStartIndex(), event.getRowCount());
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

	public final boolean isRowExposed(int row)
	{
		// Before the row height is known the exposed rectangle is empty, so every row reports
		// false.
		Rectangle rectangle = getExposedCells();
		return row >= rectangle.y && row < rectangle.y + rectangle.height;
	}

	public boolean isVScrollable()
	{
		return true;
	}

	public void itemsAdded(OneDDataSourceEvent event)
	{
		repaintHeader();
	}

	public void itemsRemoved(OneDDataSourceEvent event)
	{
		repaintHeader();
	}

	protected Dimension layoutCanvas()
	{
		// Metrics come first because the row height, header height and canvas height all derive
		// from them.
		updateFontMetrics();
		// The superclass method is called directly because this class's setVScrollInsets always
		// throws; the top inset always equals the header height.
		super.setVScrollInsets(mHeaderHeight, 0);
		Point point = getCanvasOrigin();
		// Re-applying the origin clamps it against the new canvas and inner sizes.
		setCanvasOrigin(point.x, point.y);
		Dimension dimension = new Dimension(mRowWidth, mCanvasHeight);
		return dimension;
	}

	protected void paintCanvasInterior(Graphics graphics)
	{
		Shape shape = graphics.getClip();
		try
		{
			// An empty clip means nothing needs painting.
			if(shape.getBounds().isEmpty())
				return;
			updateFontMetrics();
			graphics.setFont(mFont);
			ImmInsets insets = getScrollInsets();
			int width = (getInnerWidth() - insets.left) - insets.right;
			int height = (getInnerHeight() - insets.top) - insets.bottom;
			Point point = getCanvasOrigin();
			// The header strip is clipped at -point.y, the top of the viewport, so it stays in
			// place while rows scroll vertically. Its x only moves by the left inset, so it
			// follows horizontal scrolling with the columns.
			if(mHeaderDataSource != null && insets.top > 0)
			{
				graphics.clipRect(insets.left - point.x, -point.y, width, insets.top);
				if(!graphics.getClipBounds().isEmpty())
				{
					graphics.translate(insets.left, -point.y);
					paintHeader(graphics);
					graphics.translate(-insets.left, point.y);
				}
				// Restores the full clip before the rows are painted.
				graphics.setClip(shape);
			}
			Rectangle rectangle = shape.getBounds();
			// Limits the clip bounds to the rows area below the header.
			intersect(rectangle, insets.left - point.x, insets.top - point.y, width, height);
			Rectangle cells = pixelsToCells(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
			// Clamps the cell range to columns and rows that exist.
			intersect(cells, 0, 0, mColumnCount, mRowCount);
			if(cells.isEmpty())
				return;
			graphics.clipRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
			// After this translate, row r starts at y = r * mRowHeight and the first column at x =
			// 0.
			graphics.translate(insets.left, insets.top);
			int endRow = cells.y + cells.height;
			int selectedRow = mSelectedRow;
			// The selection bar spans the whole row width and is filled before the text, so the
			// text draws over it.
			if(cells.y <= selectedRow && selectedRow < endRow)
			{
				graphics.setColor(mSelectBackground);
				graphics.fillRect(0, selectedRow * mRowHeight, mRowWidth, mRowHeight);
			}
			paintCells(graphics, cells.x, cells.y, cells.width, cells.height);
			// The dotted focus frame is drawn only while the component has focus;
			// processFocusEvent repaints the row when that changes.
			boolean focused = hasGlobalFocus();
			if(focused)
			{
				int focusedRow = mFocusedRow;
				if(cells.y <= focusedRow && focusedRow < endRow)
				{
					int top = mRowHeight * focusedRow;
					int right = mRowWidth - 1;
					int bottom = (top + mRowHeight) - 1;
					// On the selected row the frame uses the selected-focus color so it shows
					// against the selection bar.
					if(selectedRow == focusedRow)
						graphics.setColor(mSelectedFocusColor);
					else
						graphics.setColor(getForeground());
					GraphicUtils.drawDottedLine(graphics, 0, top, right, top);
					GraphicUtils.drawDottedLine(graphics, right, top, right, bottom);
					GraphicUtils.drawDottedLine(graphics, right, bottom, 0, bottom);
					GraphicUtils.drawDottedLine(graphics, 0, bottom, 0, top);
				}
			}
		}
		catch(Exception exception) { }
		finally
		{
			// The clip is restored even when painting fails; exceptions in the body are swallowed.
			graphics.setClip(shape);
		}
	}

	private void paintCells(Graphics graphics, int column, int row, int columnCount, int rowCount)
	{
		// startX is the left edge of the first painted column. In right to left it becomes that
		// column's mirrored right edge, and x moves left by each width.
		int startX = 0;
		for(int c = 0; c < column; c++)
			startX += getActualColumnWidth(c);

		boolean rightToLeft = getActualReadingDirection() == READING_DIRECTION_RIGHT_TO_LEFT;
		if(rightToLeft)
			startX = mRowWidth - startX;
		int readingAlignment = LocaleUtils.getAlignmentForReadingDirection(getActualReadingDirection());
		Color color = getForeground();
		String nullText = mNullText;
		Object rowData[];
		// Takes the shared scratch array so concurrent paints do not fill the same array.
		synchronized(mRowDataLock)
		{
			rowData = mRowData;
			mRowData = null;
		}
		// A new array is needed when none was free or the column count has grown.
		if(rowData == null || rowData.length < mColumnCount)
			rowData = new Object[mColumnCount];
		Shape shape = graphics.getClip();
		try
		{
			for(int r = row; r < row + rowCount; r++)
			{
				int y = mRowHeight * r;
				boolean hasNull = false;
				// Every column of the row is fetched, not just the painted range, and fetching
				// stops at the first null value.
				for(int c = 0; c < mColumnCount; c++)
				{
					rowData[c] = mDataSource.getData(c, r);
					if(rowData[c] == null)
					{
						hasNull = true;
						break;
					}
				}

				// A row with any null value is drawn as the null text across the full width, or
				// left blank when no null text is set.
				if(!hasNull)
				{
					if(r == mSelectedRow)
						graphics.setColor(mSelectForeground);
					else
						graphics.setColor(color);
					int x = startX;
					for(int c = column; c < column + columnCount; c++)
					{
						int columnWidth = getActualColumnWidth(c);
						// Right to left, x is moved before drawing so it is the column's left
						// edge.
						if(rightToLeft)
							x -= columnWidth;
						int innerWidth = (columnWidth - mBorderInsets.left) - mBorderInsets.right;
						// A column narrower than its padding draws nothing but still advances x.
						if(innerWidth <= 0)
						{
							if(!rightToLeft)
								x += columnWidth;
						} else
						{
							int cellX = x + mBorderInsets.left;
							int alignment = getColumn(c).alignment;
							// Each cell's text is clipped to its padded cell so long text cannot
							// spill into neighbours.
							graphics.clipRect(cellX, 0, innerWidth, mCanvasHeight);
							String text = rowData[c].toString();
							if(text != null)
								drawString(graphics, alignment, readingAlignment, text, cellX, y + mFontMaxBaseLine + 1, innerWidth, mPaintContext, mFontMetrics);
							graphics.setClip(shape);
							if(!rightToLeft)
								x += columnWidth;
						}
					}

				} else
				if(nullText != null)
				{
					if(r == mSelectedRow)
						graphics.setColor(mSelectNullFG);
					else
						graphics.setColor(mNormalNullFG);
					int nullWidth = (mRowWidth - mBorderInsets.left) - mBorderInsets.right;
					graphics.clipRect(mBorderInsets.left, 0, nullWidth, mCanvasHeight);
					// The null text uses the reading alignment and spans the row width inside the
					// padding.
					drawString(graphics, readingAlignment, readingAlignment, nullText, mBorderInsets.left, y + mFontMaxBaseLine + 1, nullWidth, mPaintContext, mFontMetrics);
					graphics.setClip(shape);
				}
			}

		}
		finally
		{
			graphics.setClip(shape);
		}
		// Clears the row values so the scratch array keeps no data objects while it waits for
		// reuse.
		for(int c = 0; c < mColumnCount; c++)
			rowData[c] = null;

		synchronized(mRowDataLock)
		{
			mRowData = rowData;
		}
	}

	private void paintHeader(Graphics graphics)
	{
		// Graphics is translated so x = 0 is the start of the columns and y = 0 is the header top.
		Rectangle clip = graphics.getClip().getBounds();
		graphics.setColor(mHeaderBackground);
		graphics.fillRect(clip.x, clip.y, clip.width, clip.height);
		// Maps the clip's x range to columns and back to pixels, so x starts on a column edge.
		Rectangle cells = pixelsToCells(clip.x, 0, clip.width, 1);
		Rectangle cellBounds = cellsToPixels(cells.x, 0, cells.width, 1);
		boolean rightToLeft = getActualReadingDirection() == READING_DIRECTION_RIGHT_TO_LEFT;
		int x = cellBounds.x;
		if(rightToLeft)
			x += cellBounds.width;
		graphics.setColor(getForeground());
		int readingAlignment = LocaleUtils.getAlignmentForReadingDirection(getActualReadingDirection());
		// The label baseline sits below the painter's top inset.
		int baseline = mFontMaxBaseLine + mBorderInsets.top;
		Rectangle oldClip = graphics.getClipBounds();
		int endColumn = cells.x + cells.width;
		int column = cells.x;
		do
		{
			if(column >= endColumn)
				break;
			int columnWidth = getActualColumnWidth(column);
			if(rightToLeft)
				x -= columnWidth;
			int innerWidth = (columnWidth - mBorderInsets.left) - mBorderInsets.right;
			int textX = x + mBorderInsets.left;
			if(innerWidth > 0)
			{
				graphics.clipRect(textX, 0, innerWidth, mHeaderHeight);
				try
				{
					// A failure reading or drawing one label is swallowed, and the border painting
					// and the next columns still run.
					Object label = mHeaderDataSource.getData(column);
					if(label != null) {
						drawString(graphics, getColumn(column).alignment, readingAlignment, label.toString(), textX, baseline, innerWidth, mPaintContext, mFontMetrics);
					}
				}
				catch(Exception exception) { }
				graphics.setClip(oldClip);
			}
			// Each header item's border is painted over its full column width, including the
			// padding.
			mBorderPainter.paint(mPaintContext, graphics, x, 0, columnWidth, mHeaderHeight);
			if(!rightToLeft)
				x += columnWidth;
			column++;
		} while(true);
		// After the last column in the clip, one more header item of clip width plus insets fills
		// the rest of the strip. Right to left, it is placed at -width, to the left of the origin.
		int width = clip.width + mBorderInsets.left + mBorderInsets.right;
		if(rightToLeft)
			x = -width;
		mBorderPainter.paint(mPaintContext, graphics, x, 0, width, mHeaderHeight); //paint border 
	}

	/**
	 * Inverse of cellsToPixels: the column is the first one whose right edge passes x, or
	 * mColumnCount when x is beyond every column.
	 */
	Rectangle pixelsToCells(int x, int y, int width, int height)
	{
		ImmInsets insets = getScrollInsets();
		x -= insets.left;
		y -= insets.top;
		boolean rightToLeft = getActualReadingDirection() == READING_DIRECTION_RIGHT_TO_LEFT;
		if(rightToLeft)
			x = (mRowWidth - x) - width;
		int column = mColumnCount;
		int right = 0;
		for(int c = 0; c < mColumnCount; c++)
		{
			right += getActualColumnWidth(c);
			if(right > x)
			{
				column = c;
				break;
			}
		}

		int columnCount;
		if(width <= 0)
		{
			columnCount = 0;
		} else
		{
			columnCount = 1;
			// Example: widths of 128, x 100 and width 200 give column 0, then remaining 300 - 128
			// = 172 adds column 1 and 44 adds column 2, so three columns.
			int remaining = (x + width) - right;
			for(int c = column + 1; remaining > 0 && c < mColumnCount; c++)
			{
				remaining -= getActualColumnWidth(c);
				columnCount++;
			}

		}
		int row = y / mRowHeight;
		// Counts rows from the first touched to the last touched pixel. Example: row height 18, y
		// 10 and height 30 give row 0 and (39 / 18) - 0 + 1 = 3 rows.
		int rowCount = ((y + height) - 1) / mRowHeight - row + 1;
		return new Rectangle(column, row, columnCount, rowCount);
	}

	protected void processFocusEvent(FocusEvent event)
	{
		boolean hadFocus = hasGlobalFocus();
		super.processFocusEvent(event);
		// Only a change in global focus repaints the focused row, to draw or erase its dotted
		// frame.
		if(hadFocus != hasGlobalFocus())
		{
			repaintRows(mFocusedRow, 1);
		}
	}

	protected void processKeyEvent(KeyEvent event)
	{
		super.processKeyEvent(event);
		// Keys already consumed by the superclass or listeners, and all keys while disabled, are
		// ignored.
		if(!isEnabled() || event.isConsumed())
			return;
		switch(event.getID())
		{
		// firstRow is the first exposed row and pageRows the number of whole rows that fit. Before
		// the row height is known, pageRows falls back to all rows.
		case KeyEvent.KEY_PRESSED:
			Point point = getCanvasOrigin();
			boolean scrolled = false;
			int oldRow = mFocusedRow;
			int firstRow = 0;
			int pageRows = mRowCount;
			ImmInsets insets = getScrollInsets();
			if(mRowHeight > 0)
			{
				firstRow = getExposedCells().y;
				int height = (getInnerHeight() - insets.top) - insets.bottom;
				pageRows = height / mRowHeight;
			}
			// Last fully visible row, never before firstRow.
			int lastRow = Math.max((firstRow + pageRows) - 1, firstRow);
			int newRow = oldRow;
			boolean handled = true;
			switch(event.getKeyCode())
			{
			case KeyEvent.VK_HOME:
				newRow = 0;
				break;

			case KeyEvent.VK_UP:
				newRow = oldRow - 1;
				break;

			case KeyEvent.VK_DOWN:
				newRow = oldRow + 1;
				break;

			case KeyEvent.VK_LEFT:
				// A larger origin x shows earlier columns; LEFT and RIGHT scroll horizontally and
				// leave the focused row alone.
				point.x += mFontMaxAdvance;
				scrolled = true;
				break;

			case KeyEvent.VK_RIGHT:
				point.x -= mFontMaxAdvance;
				scrolled = true;
				break;

			case KeyEvent.VK_PAGE_UP:
				// Page up first jumps to the first exposed row, then a page at a time. Example:
				// firstRow 10 and pageRows 5 move row 12 to 10, and row 10 to 6.
				if(pageRows <= 1)
					newRow = oldRow - 1;
				else
				if(oldRow == firstRow)
					newRow = (oldRow - pageRows) + 1;
				else
					newRow = firstRow;
				break;

			case KeyEvent.VK_PAGE_DOWN:
				// Page down mirrors page up. Example: lastRow 14 moves row 12 to 14, and row 14 to
				// 18.
				if(pageRows <= 1)
					newRow = oldRow + 1;
				else
				if(oldRow == lastRow)
					newRow = (oldRow + pageRows) - 1;
				else
					newRow = lastRow;
				break;

			case KeyEvent.VK_END:
				newRow = mRowCount - 1;
				break;

			default:
				handled = false;
				break;
			}
			if(handled)
				event.consume();
			if(newRow != oldRow)
			{
				// Clamps to existing rows; with no rows, min gives -1 and max gives 0.
				newRow = Math.max(Math.min(newRow, mRowCount - 1), 0);
				// Scrolls just enough to expose the new row. Example: newRow 3, firstRow 5 and
				// rows of 18 add 36 to the origin y.
				if(newRow < firstRow)
				{
					point.y += (firstRow - newRow) * mRowHeight;
					scrolled = true;
				} else
				if(lastRow < newRow)
				{
					point.y -= (newRow - lastRow) * mRowHeight;
					scrolled = true;
				}
			}
			// Freezing makes the scroll and focus change repaint together.
			freezeRepaints();
			try
			{
				if(scrolled)
					setCanvasOrigin(point.x, point.y);
				// userSetFocus does nothing when the row is unchanged.
				userSetFocus(newRow);
			}
			finally
			{
				unfreezeRepaints();
			}
		break;
		}
	}

	protected void processMouseEvent(MouseEvent event)
	{
		super.processMouseEvent(event);
		if(!isEnabled() || event.isConsumed())
			return;
		switch(event.getID())
		{
		// Focus is requested even if the press misses every row.
		case MouseEvent.MOUSE_PRESSED:
			// Focus is requested before the row test, so presses on empty space still focus the
			// view.
			requestFocus();
			if(mRowHeight <= 0)
				break;
			Point point = event.getPoint();
			// The viewport minus the scroll insets, so presses on the header fail the contains
			// test below.
			Rectangle rectangle = getInnerBounds();
			ImmInsets insets = getScrollInsets();
			rectangle.x += insets.left;
			rectangle.y += insets.top;
			rectangle.width -= insets.left + insets.right;
			rectangle.height -= insets.top + insets.bottom;
			if(rectangle.contains(point))
			{
				Point origin = getCanvasOrigin();
				// Converts to canvas coordinates with the top inset still included. Example:
				// header 20, origin y -36 and rows of 18 turn a press at y 30 into 66, which is
				// row (66 - 20) / 18 = 2.
				point.translate(insets.left - rectangle.x - origin.x, insets.top - rectangle.y - origin.y);
				int row = (point.y - insets.top) / mRowHeight;
				// Presses past the existing rows or beyond the right end of the columns are
				// ignored.
				if(row >= 0 && row < mRowCount && point.x >= insets.left && point.x < (mRowWidth - insets.left) - insets.right)
				{
					userSetFocus(row);
					event.consume();
				}
			}
			break;
		}
	}

	private void repaintCells(int column, int columnCount, int row, int rowCount)
	{
		if(!isVisible())
			return;
		// Without a font the row height is unknown, so the whole canvas is invalidated.
		if(mFont == null)
			invalidateCanvas();
		else
		{
			Rectangle rectangle = cellsToPixels(column, row, columnCount, rowCount);
			repaintCanvas(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
		}
	}

	private void repaintColumns(int column, int count)
	{
		// Covers every row of the given columns.
		repaintCells(column, count, 0, mRowCount);
	}

	private void repaintHeader()
	{
		// The header occupies the top mHeaderHeight pixels of the inner area.
		repaintInterior(0, 0, getInnerWidth(), mHeaderHeight);
	}

	private void repaintRows(int row, int count)
	{
		if(!isVisible())
			return;
		if(mFont == null)
			invalidateCanvas();
		else
			repaintCanvas(0, getScrollInsets().top + row * mRowHeight, mRowWidth, count * mRowHeight);
	}

	public void rowsAdded(TwoDDataSourceEvent event)
	{
		int start = event.getRowStartIndex();
		int count = event.getRowCount();
		mRowCount += count;
		updateCanvasHeight();
		// Rows from start to the end shift down, so all of them are repainted.
		repaintRows(start, mRowCount - start);
	}

	public void rowsRemoved(TwoDDataSourceEvent event)
	{
		int start = event.getRowStartIndex();
		int count = event.getRowCount();
		mRowCount -= count;
		updateCanvasHeight();
		// Rows from start shift up. When the count change alters the canvas height,
		// updateCanvasHeight invalidates the whole canvas as well.
		repaintRows(start, mRowCount - start);
	}

	public void setBackground(Color color)
	{
		// The user color is kept so updateUI does not overwrite it; passing null returns to the
		// look-and-feel default.
		mUserBackground = color;
		updateBackground(getUIDefaults());
		mNormalNullFG = blendColors(getForeground(), getBackground());
		repaintInterior();
	}

	public void setCanvasOrigin(int x, int y)
	{
		ImmInsets insets = getScrollInsets();
		// Negative y is snapped to the nearest whole row. Example: rows of 18 turn -40 into (9 +
		// 40) / 18 = 2 rows, -36, and -46 into 3 rows, -54.
		if(mRowHeight > 0 && y < 0)
			y = (mRowHeight / 2 - y) / mRowHeight * -mRowHeight;
		// Keeps the last row from scrolling above the bottom edge and the first row below the top;
		// a canvas shorter than the view gives 0.
		int newY = Math.min(Math.max(y, getInnerHeight() - mCanvasHeight), 0);
		int innerWidth = getInnerWidth();
		boolean rightToLeft = getActualReadingDirection() == READING_DIRECTION_RIGHT_TO_LEFT;
		// Right to left, the origin shifts by the change in inner width, so content stays
		// anchored to the right edge when the component is resized.
		if(rightToLeft)
		{
			x += innerWidth - mOldInnerWidth;
			mOldInnerWidth = innerWidth;
		}
		int minX = innerWidth - mRowWidth;
		int maxX = 0;
		// When mirrored content is narrower than the view, the origin is pinned at the positive
		// gap, keeping the columns flush right. Otherwise the origin stays between innerWidth - mRowWidth
		// and 0.
		if(rightToLeft && minX > 0)
			maxX = minX;
		super.setCanvasOrigin(Math.min(maxX, Math.max(minX, x)), newY);
	}

	protected void setCanvasSize(int width, int height)
	{
		if(getActualReadingDirection() == READING_DIRECTION_RIGHT_TO_LEFT)
		{
			// Right to left, a wider canvas moves the origin left by the growth so the view keeps
			// its place against the right edge, and freezing makes both steps repaint once.
			int oldWidth = getCanvasWidth();
			if(oldWidth < width)
			{
				Point point = getCanvasOrigin();
				freezeRepaints();
				try
				{
					super.setCanvasSize(width, height);
					point.x -= width - oldWidth;
					setCanvasOrigin(point.x, point.y);
				}
				finally
				{
					unfreezeRepaints();
				}
				return;
			}
		}
		super.setCanvasSize(width, height);
		// The leftover part of updateCanvasHeight depends on the inner height, so it is recomputed
		// after a resize.
		updateCanvasHeight();
	}

	public void setColumnAlignment(int column, int alignment)
	{
		// 0 follows the reading direction, 2 aligns right and 3 centres, as drawString interprets
		// them; the header uses the same value.
		getColumn(column).alignment = alignment;
		repaintColumns(column, 1);
	}

	public void setColumnWidth(int column, int width)
	{
		freezeRepaints();
		try
		{
			// Adjusts the row width by the difference of actual widths, so a negative width
			// reverts the column to the default. Example: default 128 set to 200 adds 72.
			mRowWidth -= getActualColumnWidth(column);
			getColumn(column).width = width;
			mRowWidth += getActualColumnWidth(column);
			invalidateCanvas();
		}
		finally
		{
			unfreezeRepaints();
		}
	}

	public void setDefaultColumnWidth(int width)
	{
		// Negative defaults become 0. Only columns with a negative stored width follow the
		// default, so each one shifts the row width by delta. Example: three such columns going
		// from 128 to 100 take 84 off.
		width = Math.max(width, 0);
		int delta = width - mDefaultColumnWidth;
		if(delta == 0)
			return;
		mDefaultColumnWidth = width;
		for(int column = 0; column < mColumnCount; column++)
			if(getColumn(column).width < 0)
				mRowWidth += delta;

		invalidateCanvas();
	}

	public void setFirstRowOnScreen(int row)
	{
		setCanvasOrigin(getCanvasOriginX(), row * mRowHeight);
	}

	public void setFocusedRow(int row)
	{
		// Repaints the old and new rows to move the focus frame. The canvas is not scrolled to the
		// new row.
		if(row != mFocusedRow)
		{
			int oldRow = mFocusedRow;
			mFocusedRow = row;
			freezeRepaints();
			try
			{
				repaintRows(oldRow, 1);
				repaintRows(row, 1);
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
			Font oldFont = mFont;
			super.setFont(font);
			updateFontMetrics();
			// Only a change in the resolved font invalidates the canvas.
			if(oldFont != mFont) {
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
		// Null returns the header to the look-and-feel control color. No repaint is made here.
		if(color != null)
			mHeaderBackground = color;
		else
			mHeaderBackground = getLookAndFeel().getDefaults(mPaintContext).getColor(LookAndFeel.CONTROL);
	}

	public void setHeaderVisible(boolean visible)
	{
		mHeaderVisible = visible;
		// The header height changes, and updateCanvasHeight invalidates the canvas when it does.
		updateCanvasHeight();
	}

	public void setNullText(String text)
	{
		mNullText = text;
		// An empty string is treated like null, so rows with a null value paint blank.
		if("".equals(mNullText))
			mNullText = null;
		repaintInterior();
	}

	public void setReadOnly(boolean readOnly)
	{
		// The flag decides in userSetFocus whether moving focus also selects.
		if(readOnly != mReadOnly)
		{
			mReadOnly = readOnly;
			repaintInterior();
		}
	}

	public void setSelectBackground(Color color)
	{
		mUserSelectBackground = color;
		updateSelectBackground(getUIDefaults());
		// The null-text color on the selected row is recomputed from the new pair, and only the
		// selected row is repainted.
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

	public void setSelectedRow(int row)
	{
		// The row is not checked against the row count. The old and new rows are repainted
		// together.
		if(row != mSelectedRow)
		{
			int oldRow = mSelectedRow;
			mSelectedRow = row;
			freezeRepaints();
			try
			{
				repaintRows(oldRow, 1);
				repaintRows(row, 1);
			}
			finally
			{
				unfreezeRepaints();
			}
		}
	}

	public final void setVScrollInsets(int top, int bottom)
	{
		// The top inset belongs to layoutCanvas, which sets it through the superclass, so every
		// outside call throws.
		throw new IllegalArgumentException("Don't call me!");
	}

	private void updateBackground(UIDefaults defaults)
	{
		// The default is refreshed even when a user color is set, so getBackground's fallback
		// stays current.
		mDefaultBackground = defaults.getColor(LookAndFeel.TEXT);
		if(mUserBackground == null)
			super.setBackground(mDefaultBackground);
	}

	private void updateCanvasHeight()
	{
		int oldCanvasHeight = mCanvasHeight;
		int oldHeaderHeight = mHeaderHeight;
		if(mHeaderVisible)
			mHeaderHeight = mFontMaxHeight + mBorderInsets.top + mBorderInsets.bottom;
		else
			mHeaderHeight = 0;
		// The canvas adds the rows area remainder, so the lowest origin is a whole number of rows.
		// Example: rows of 18, header 20, inner height 205 and 20 rows give 360 + 5 + 20 = 385,
		// and the lowest origin 205 - 385 = -180 is ten rows.
		mCanvasHeight = mRowHeight * mRowCount;
		if(mRowHeight > 0)
		{
			int leftover = 0;
			int rowsHeight = getInnerHeight() - mHeaderHeight;
			leftover = Math.max(0, rowsHeight);
			mCanvasHeight += leftover % mRowHeight;
		}
		mCanvasHeight += mHeaderHeight;
		if(oldCanvasHeight != mCanvasHeight || oldHeaderHeight != mHeaderHeight)
		{
			invalidateCanvas();
		}
	}

	private void updateFontMetrics()
	{
		Font font = getFont();
		// Metrics are recomputed only when getFont returns a different object than the cached one.
		if(font != mFont)
		{
			mFont = font;
			mFontMetrics = getFontMetrics(mFont);
			mFontMaxAdvance = mFontMetrics.getMaxAdvance();
			mFontMaxBaseLine = mFontMetrics.getLeading() + mFontMetrics.getMaxAscent();
			mFontMaxHeight = mFontMaxBaseLine + mFontMetrics.getMaxDescent();
			mRowHeight = mFontMaxHeight + 2;
			updateCanvasHeight();
		}
	}

	private void updateForeground(UIDefaults defaults)
	{
		// The default is refreshed even when a user color is set, so getForeground's fallback
		// stays current.
		mDefaultForeground = defaults.getColor(LookAndFeel.TEXT_TEXT);
		if(mUserForeground == null)
			super.setForeground(mDefaultForeground);
	}

	private void updateSelectBackground(UIDefaults defaults)
	{
		if(mUserSelectBackground == null)
			mSelectBackground = defaults.getColor(LookAndFeel.TEXT_HIGHLIGHT);
	}

	private void updateSelectForeground(UIDefaults defaults)
	{
		if(mUserSelectForeground == null)
			mSelectForeground = defaults.getColor(LookAndFeel.TEXT_HIGHLIGHT_TEXT);
	}

	protected void updateUI(LookAndFeel lookAndFeel)
	{
		super.updateUI(lookAndFeel);
		UIDefaults defaults = lookAndFeel.getDefaults(mPaintContext);
		// Runs when either user color is unset; each update method keeps a user color that was
		// set.
		if(mUserForeground == null || mUserBackground == null)
		{
			updateForeground(defaults);
			updateBackground(defaults);
			mNormalNullFG = blendColors(getForeground(), getBackground());
		}
		if(mUserHeaderBackground == null)
			mHeaderBackground = defaults.getColor(LookAndFeel.CONTROL);
		if(mUserSelectForeground == null || mUserSelectBackground == null)
		{
			updateSelectForeground(defaults);
			updateSelectBackground(defaults);
			mSelectNullFG = blendColors(mSelectForeground, mSelectBackground);
		}
		// This color is always taken from the look and feel; no setter overrides it.
		mSelectedFocusColor = defaults.getColor(LookAndFeel.SELECTED_FOCUS);
		// The look-and-feel name picks the header painter; its insets pad both header items and
		// cells.
		if(lookAndFeel.getName().equalsIgnoreCase("Oracle"))
		{
			mBorderPainter = new OracleHeaderItemPainter(true, false, false);
			mBorderInsets = mBorderPainter.getInsets(mPaintContext);
			// widen the horizontal insets of the Oracle look's header items
			mBorderInsets = new ImmInsets(mBorderInsets.top, mBorderInsets.left + OLAF_FUDGE, mBorderInsets.bottom, mBorderInsets.right + OLAF_FUDGE);
		}
		else
		{
			mBorderPainter = new GenericHeaderItemPainter();
			mBorderInsets = mBorderPainter.getInsets(mPaintContext);
		}
		freezeRepaints();
		try
		{
			// Ensures metrics exist so the header and row heights can be computed.
			if(mFont == null)
				updateFontMetrics();
			// The header height depends on the new insets.
			updateCanvasHeight();
			repaintInterior();
		}
		finally
		{
			unfreezeRepaints();
		}
	}

	private void userSetFocus(int row)
	{
		// Focusing the already focused row changes nothing, including the selection.
		if(mFocusedRow != row)
		{
			freezeRepaints();
			try
			{
				// Unless read-only, selection follows focus, and freezing repaints both rows once.
				if(!mReadOnly)
				{
					setSelectedRow(row);
				}
				setFocusedRow(row);
			}
			finally
			{
				unfreezeRepaints();
			}
		}
	}

	/**
	 * Per-column settings: width -1 follows the default width and alignment 0 follows the reading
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
