package cz.brineria.util.paint;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Filled circle given by the top left corner of its bounds and its diameter.
 */
public class Circle implements Image {

    private final Color color;
    private int x;
    private int y;
    private final int diameter;

    public Circle(Color color, int x, int y, int diameter) {
        this.color = color;
        this.x = x;
        this.y = y;
        this.diameter = diameter;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public void paint(Graphics2D g) {
        g.setColor(color);
        g.fillOval(x, y, diameter, diameter);
    }

}
