/*
 * Draws a BasicLightMatrix as a grid of square cells in a Swing component. It turns mouse and key
 * input into selection and key events, and passes matrix changes on to its own change listeners.
 * Cell geometry (cell size and the offsets that centre the grid) is computed lazily by
 * validateValues and marked stale on every resize; painting and single-cell repaints recompute it
 * first when needed. Column 0 is at the left and row 0 at the bottom, so pixel y and row number
 * run in opposite directions.
 */
package cz.brineria.util.light;

import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.util.Objects.requireNonNull;

import cz.brineria.util.event.EventListener;
import cz.brineria.util.event.EventListeners;
import cz.brineria.util.event.KeyEvent;
import cz.brineria.util.swing.SimpleComponent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicGraphicsUtils;

/**
 * Graphic representation of two-dimensional array of lights
 */
public class SwingLightPanel extends SimpleComponent implements InteractiveLightPanel {

	private static final int DEFAULT_BORDER = 10;

	private static final int DEFAULT_SMALL_SIZE = 64;
	private static final int DEFAULT_BIG_SIZE = 128;
	/**
	 * Matrices no larger than this in both directions get the big preferred cell size.
	 */
	private static final int DEFAULT_SIZE_THRESHOLD = 5;
	/**
	 * Smallest cell edge in pixels, used for the minimum size and as the floor when the component
	 * is too small for the grid.
	 */
	private static final int MINIMUM_SIZE = 4;
	
	private static final long serialVersionUID = 1L;

	private final transient BasicLightMatrix matrix;

	private final transient EventListeners<LightChangeEvent> changeListeners = new EventListeners<>();
	private final transient EventListeners<LightSelectEvent> selectListeners = new EventListeners<>();
	private final transient EventListeners<KeyEvent> keyListeners = new EventListeners<>();
	
	/**
	 * Both are -1 when no cell is selected; select keeps them either both -1 or both inside the
	 * matrix.
	 */
	private int selectedCol = -1, selectedRow = -1;

	private volatile UserSelectionMode userSelectionMode = UserSelectionMode.NONE;
	private volatile boolean selectionVisible;
	
	/**
	 * While true, offsetX, offsetY, cellSize and cellDimension are stale and validateValues must
	 * recompute them.
	 */
	private volatile boolean dirtyValues = true;
	private volatile int offsetX, offsetY, cellSize;
	private volatile Dimension cellDimension;

	/**
	 * Construct light panel based on given two-dimensional array.
	 * @param matrix the two-dimensional array to visually represents
	 * @param title the panel title
	 */
	public SwingLightPanel(BasicLightMatrix matrix, String title) {
		super(title);
		this.matrix = requireNonNull(matrix);
		
		initialize();
	}

	private void initialize() {
		setBackground(Color.BLACK);
		setBorder(new EmptyBorder(DEFAULT_BORDER, DEFAULT_BORDER, DEFAULT_BORDER, DEFAULT_BORDER));
		setMinimumSize(new Dimension(2 * DEFAULT_BORDER + matrix.getWidth() * MINIMUM_SIZE, 2 * DEFAULT_BORDER + matrix.getHeight() * MINIMUM_SIZE));
		// Example: a 3x3 matrix is within the threshold, so cells prefer 128 pixels and the
		// preferred size is 2*10+3*128 = 404 square; a 10x2 matrix uses 64, giving 660 by 148.
		int size = matrix.getWidth() <= DEFAULT_SIZE_THRESHOLD && matrix.getHeight() <= DEFAULT_SIZE_THRESHOLD ? DEFAULT_BIG_SIZE : DEFAULT_SMALL_SIZE;
		setPreferredSize(new Dimension(2 * DEFAULT_BORDER + matrix.getWidth() * size, 2 * DEFAULT_BORDER + matrix.getHeight() * size));
		// Each matrix change repaints only the changed cell and is passed on to this panel's
		// change listeners; a runtime failure in either is swallowed.
		matrix.addListener(event -> runInEDT(() -> {
			try {
				repaint(event);
				fireChangeListener(event);
			} catch (RuntimeException ignore) {
			}
		}, true));
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				// Only marks the geometry stale; it is recomputed at the next paint or cell
				// repaint.
				invalidateValues();
			}
		});
		// The user selection mode picks which gesture selects a cell; the adapter is also added as
		// a motion listener because mouseMoved reaches motion listeners only.
		MouseAdapter mouseAdapter = new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (userSelectionMode == UserSelectionMode.CLICK)
					select(getCellCol(e.getX()), getCellRow(e.getY()));
			}
			@Override
			public void mousePressed(MouseEvent e) {
				if (userSelectionMode == UserSelectionMode.PRESS)
					select(getCellCol(e.getX()), getCellRow(e.getY()));
			}
			@Override
			public void mouseMoved(MouseEvent e) {
				if (userSelectionMode == UserSelectionMode.HOVER)
					select(getCellCol(e.getX()), getCellRow(e.getY()));
			}
			@Override
			public void mouseExited(MouseEvent e) {
				// A hover selection is dropped when the pointer leaves the panel.
				if (userSelectionMode == UserSelectionMode.HOVER)
					unselect();
			}
		};
		addMouseListener(mouseAdapter);
		addMouseMotionListener(mouseAdapter);
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(java.awt.event.KeyEvent e) {
				// Key events that fromSwingEvent cannot convert come back as null and are not
				// forwarded.
				KeyEvent ke = KeyEvent.fromSwingEvent(e);
				if (ke != null)
					fireKeyListener(ke);
			}
			@Override
			public void keyReleased(java.awt.event.KeyEvent e) {
				KeyEvent ke = KeyEvent.fromSwingEvent(e);
				if (ke != null)
					fireKeyListener(ke);
			}
		});
	}

	/**
	 * Construct light panel based on given two-dimensional array.
	 * @param matrix the two-dimensional array to visually represents
	 */
	public SwingLightPanel(BasicLightMatrix matrix) {
		this(matrix, null);
	}

	@Override
	public void setBackground(LightColor background) {
		runInEDT(() -> setBackground(background.getSwingColor()), true);
	}

	@Override
	protected synchronized final void paintComponent(Graphics g) {
		super.paintComponent(g);
		// The cell conversions below rely on current geometry.
		validateValues();
		Color old = g.getColor();
		try {
			g.setColor(getBackground());
			Rectangle r = g.getClipBounds(new Rectangle(getSize()));
			g.fillRect(r.x, r.y, r.width, r.height);
			
			// Only cells touching the clip are painted; because rows grow upwards, the lowest row
			// comes from the clip's bottom edge and the highest from its top, each widened by a
			// cell and clamped to the matrix bounds.
			int fromCol = max(0, getCellCol(r.x));
			int fromRow = max(0, getCellRow(r.y + r.height + cellSize - 1) - 1);
			int toCol = min(matrix.getWidth(), getCellCol(r.x + r.width + cellSize - 1));
			int toRow = min(matrix.getHeight(), getCellRow(r.y) + 1);
			// The clip rectangle is reused as the cell rectangle; only its position changes per
			// cell.
			r.setSize(cellDimension);
			for (int col = fromCol; col < toCol; col++) {
				r.x = getCellX(col);
				for (int row = fromRow; row < toRow; row++) {
					r.y = getCellY(row);
					// A failure in one cell is swallowed so the remaining cells still get painted.
					try {
						paintLight(g, r, col, row, matrix.getColor(col, row), matrix.getBackground(col, row));
						if (selectionVisible && col == selectedCol && row == selectedRow) {
							g.setColor(Color.LIGHT_GRAY);
							BasicGraphicsUtils.drawDashedRect(g, r.x, r.y, r.width, r.height);
						}
					} catch (RuntimeException ignore) {
					}
				}
			}
			
		} finally {
			g.setColor(old);
		}
	}
	
	/**
	 * The default draws only the cell background, and only when it is not null; subclasses can
	 * override this to draw the light inside rect.
	 */
	protected void paintLight(Graphics g, Rectangle rect, int col, int row, LightColor color, LightColor background) {
		if (background != null) {
			g.setColor(background.getSwingColor());
			g.fillRect(rect.x, rect.y, rect.width, rect.height);
		}
	}

	private void repaint(LightEvent event) {
		repaint(event.getCol(), event.getRow());
	}
	
	private void repaint(int col, int row) {
		// The cell geometry may not be computed yet when a light changes before the first paint.
		validateValues();
		repaint(getCellRectangle(col, row));
	}

	private synchronized void invalidateValues() {
		dirtyValues = true;
		repaint();
	}

	/**
	 * Recomputes cell size and offsets after the component was resized.
	 * @return true if the values were recomputed
	 */
	private synchronized boolean validateValues() {
		if (!dirtyValues)
			return false;
		int w = getWidth();
		int h = getHeight();
		Insets insets = getInsets();
		int left = insets.left;
		int right = w - insets.right;
		int top = insets.top;
		int bottom = h - insets.bottom;
		// Example: a 300x200 component with 10-pixel insets and a 5x3 matrix gives min(280/5,
		// 180/3) = 56, a 280x168 grid and offsets (10+290-280)/2 = 10 and (10+190-168)/2 = 16. If
		// the area allows less than 4 pixels per cell, size stays 4 and the grid spills past the
		// insets.
		int size = max(MINIMUM_SIZE, min((right - left) / matrix.getWidth(), (bottom - top) / matrix.getHeight()));
		int width = size * matrix.getWidth();
		int height = size * matrix.getHeight();
		offsetX = (left + right - width) / 2;
		offsetY = (top + bottom - height) / 2;
		cellSize = size;
		cellDimension = new Dimension(size, size);
		dirtyValues = false;
		return true;
	}

	/**
	 * Java division truncates towards zero, so a negative x is shifted first; with cellSize 56, x
	 * = -6 becomes -61 and gives column -1 instead of 0, keeping points left of the grid out of
	 * range.
	 */
	protected int getCellCol(int x) {
		x -= offsetX;
		// round towards negative infinity
		if (x < 0)
			x -= cellSize - 1;
		return x / cellSize;
	}

	/**
	 * Floors like getCellCol, then flips so row 0 is at the bottom; with 3 rows a y in the top
	 * cell gives 3-1-0 = 2, and a y just above the grid gives 3, which is out of range.
	 */
	protected int getCellRow(int y) {
		y -= offsetY;
		// round towards negative infinity
		if (y < 0)
			y -= cellSize - 1;
		// row 0 is at the bottom
		return matrix.getHeight() - 1 - y / cellSize;
	}

	protected int getCellX(int col) {
		return offsetX + col * cellSize;
	}

	/**
	 * Row height-1 starts at offsetY and each lower row starts one cell further down.
	 */
	protected int getCellY(int row) {
		return offsetY + (matrix.getHeight() - 1 - row) * cellSize;
	}

	protected Point getCellLocation(int col, int row) {
		return new Point(getCellX(col), getCellY(row));
	}

	protected Dimension getCellDimension() {
		return cellDimension;
	}

	protected Rectangle getCellRectangle(int col, int row) {
		return new Rectangle(getCellLocation(col, row), cellDimension);
	}

	@Override
	public int getSelectedCol() {
		return selectedCol;
	}

	@Override
	public int getSelectedRow() {
		return selectedRow;
	}

	@Override
	public void select(int col, int row) {
		// Any out-of-range cell, such as (7, 0) in a 5-wide matrix, becomes (-1, -1), which clears
		// the selection.
		if (col < 0 || row < 0 || col >= matrix.getWidth() || row >= matrix.getHeight()) {
			col = -1;
			row = -1;
		}
		// Listeners fire only when the selection actually changes.
		if (col == selectedCol && row == selectedRow)
			return;
		int newCol = col;
		int newRow = row;
		int oldCol = selectedCol;
		int oldRow = selectedRow;
		selectedCol = newCol;
		selectedRow = newRow;
		// Only the old and new cells are repainted, and only while the selection outline is drawn.
		if (selectionVisible) {
			runInEDT(() -> {
				if (oldCol >= 0 && oldRow >= 0)
					repaint(oldCol, oldRow);
				if (newCol >= 0 && newRow >= 0)
					repaint(newCol, newRow);
			}, true);
		}
		// The flag tells listeners whether a cell is now selected or the selection was cleared.
		fireSelectListeners(new LightSelectEvent(newCol, newRow, newCol >= 0 && newRow >= 0));
	}

	@Override
	public void unselect() {
		select(-1, -1);
	}

	@Override
	public void setUserSelectionMode(UserSelectionMode mode) {
		userSelectionMode = mode;
	}

	@Override
	public void setSelectionVisible(boolean visible) {
		selectionVisible = visible;
		// The whole panel is repainted because the outline may appear or disappear.
		runInEDT(() -> repaint(), true);
	}

	@Override
	public void addSelectListener(EventListener<LightSelectEvent> listener) {
		selectListeners.add(listener);
	}

	@Override
	public void removeSelectListener(EventListener<LightSelectEvent> listener) {
		selectListeners.remove(listener);
	}

	private void fireSelectListeners(LightSelectEvent event) {
		selectListeners.fire(event);
	}

	@Override
	public void addChangeListener(EventListener<LightChangeEvent> listener) {
		changeListeners.add(listener);
	}

	@Override
	public void removeChangeListener(EventListener<LightChangeEvent> listener) {
		changeListeners.remove(listener);
	}

	private void fireChangeListener(LightChangeEvent event) {
		changeListeners.fire(event);
	}

	@Override
	public void addKeyListener(EventListener<KeyEvent> listener) {
		keyListeners.add(listener);
	}

	@Override
	public void removeKeyListener(EventListener<KeyEvent> listener) {
		keyListeners.remove(listener);
	}

	private void fireKeyListener(KeyEvent event) {
		keyListeners.fire(event);
	}
	
}
