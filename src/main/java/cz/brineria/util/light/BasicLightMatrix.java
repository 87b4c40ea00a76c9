package cz.brineria.util.light;

import cz.brineria.util.event.EventListener;
import cz.brineria.util.event.EventListeners;

/**
 * Class <code>BasicLightMatrix</code> provides basic logic
 * for working with the two-dimensional matrix of light points.
 * For working in GUI, see {@link Matrix} class.
 */
public class BasicLightMatrix {

    private final int width;
    private final int height;

    /**
     * Both arrays are indexed [col][row] and start full of nulls, meaning every light is off and
     * no background is set.
     */
    private final LightColor[][] matrix;
    private final LightColor[][] background;

    /**
     * Listeners are notified synchronously after every single cell change, including when the new
     * value equals the old one.
     */
    private final EventListeners<LightChangeEvent> listeners = new EventListeners<>();

    /**
     * Constructs a matrix with given width and height.
     *
     * @param width width of matrix, should be greater than 0
     * @param height height of matrix, should be greater than 0
     * @throws IllegalArgumentException if width or height is not greater than 0
     */
    public BasicLightMatrix(int width, int height) {
        checkArg(width > 0, "width should be > 0 [" + width + "]");
        checkArg(height > 0, "height should be > 0 [" + height + "]");

        this.width = width;
        this.height = height;

        matrix = new LightColor[width][height];
        background = new LightColor[width][height];
    }

    /**
     * Helper method for all public methods in this class.<br>
     * Throws {@link IllegalArgumentException} if the condition
     * is not <code>true</code>.
     *
     * @param valid condition
     * @param message exception text
     * @throws IllegalArgumentException if not valid
     */
    private void checkArg(boolean valid, String message) {
        if (!valid) {
            // The message is prefixed with this matrix's toString(), so the exception shows which
            // matrix size was involved.
            throw new IllegalArgumentException(toString() + ": " + message);
        }
    }

    /**
     * Returns class name and matrix width and height.
     *
     * @return textual representation of this object
     */
    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + width + "x" + height + "]";
    }

    /**
     * Get the width of matrix
     *
     * @return width (greater than 0)
     */
    public int getWidth() {
        return width;
    }

    /**
     * Get the height of matrix
     *
     * @return height (greater than 0)
     */
    public int getHeight() {
        return height;
    }

    /**
     * Get a color object for the point with coordinates col and row.
     * If it returns <code>null</code>, the point is off.<br>
     * Before the first turning on the point returns <code>null</code>.
     *
     * @param col column index, should be between 0 and
     *        <code>width - 1</code>
     * @param row row index, should be between 0 and <code>height - 1</code>
     *
     * @return color object of the corresponding point
     *         or <code>null</code> if point is colorless
     * 
     * @throws IllegalArgumentException
     *         if index is out of range
     */
    public LightColor getColor(int col, int row) {
        checkArg(col >= 0 && col < width, "column is out of range [" + col + "]");
        checkArg(row >= 0 && row < height, "row is out of range [" + row + "]");

        return matrix[col][row];
    }
    
    /**
     * Reads the background layer, which is kept separate from the foreground colour returned by
     * getColor. A null result means no background has been set.
     */
    public LightColor getBackground(int col, int row) {
        checkArg(col >= 0 && col < width, "column is out of range [" + col + "]");
        checkArg(row >= 0 && row < height, "row is out of range [" + row + "]");
        
        return background[col][row];
    }

    /**
     * Set the color object for the point with coordinates col and row.
     *
     * @param col column index, should be between 0 and <code>width - 1</code>
     * @param row row index, should be between 0 and <code>height - 1</code>
     * @param color color object
     * @throws IllegalArgumentException
     *         if index is out of range
     */
    public void setColor(int col, int row, LightColor color) {
        checkArg(col >= 0 && col < width, "column is out of range [" + col + "]");
        checkArg(row >= 0 && row < height, "row is out of range [" + row + "]");

        // The old value is captured before the write so the event can report both the previous and
        // the new colour.
        LightColor old = matrix[col][row];

        matrix[col][row] = color;
        
        // Fires even when color equals old, so listeners may receive events that change nothing.
        fireEvent(old, color, col, row);
    }
    
    /**
     * Sets the background layer for one cell. It validates the indexes exactly like setColor.
     */
    public void setBackground(int col, int row, LightColor color) {
        checkArg(col >= 0 && col < width, "column is out of range [" + col + "]");
        checkArg(row >= 0 && row < height, "row is out of range [" + row + "]");

        LightColor old = background[col][row];

        background[col][row] = color;
        
        // The extra true flag marks the event as a background change, so listeners can tell it
        // apart from a foreground change.
        fireEvent(old, color, col, row, true);
    }

    public void addListener(EventListener<LightChangeEvent> listener)
    {
        listeners.add(listener);
    }

    public void removeListener(EventListener<LightChangeEvent> listener)
    {
        listeners.remove(listener);
    }

    private void fireEvent(LightColor oldValue, LightColor value, int col, int row, boolean background) {
        listeners.fire(new LightChangeEvent(col, row, oldValue, value, background));
    }

    private void fireEvent(LightColor oldValue, LightColor value, int col, int row) {
        listeners.fire(new LightChangeEvent(col, row, oldValue, value));
    }
}
