/*
 * Fills a square of one color with a fixed top left corner and a side that setWidth can change
 * after construction; paint sets the graphics color and then fills the square.
 */
package cz.brineria.util.paint;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Filled square given by its top left corner and width.
 */
public class Square implements Image {

    private final Color color;
    private final int x;
    private final int y;
    private int width;

    public Square(Color color, int x, int y, int width) {
        this.color = color;
        this.x = x;
        this.y = y;
        this.width = width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public void paint(Graphics2D g) {
        g.setColor(color);
        // The single width value is passed as both width and height, so the shape drawn is always
        // a square.
        g.fillRect(x, y, width, width);
    }

}
