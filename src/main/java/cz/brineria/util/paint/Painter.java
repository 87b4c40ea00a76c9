/*
 * Facade that forwards add, remove, clear and paint to one Canvas, by default a SwingCanvas with
 * or without a title. The main method adds a red square and a blue circle, changes both, then asks
 * the canvas to repaint.
 */
package cz.brineria.util.paint;

import java.awt.Color;
import java.util.Objects;

public class Painter {

    public static void main(String[] args) {
        Painter painter = new Painter("Painter BrineRia Tester");
        Square square = new Square(Color.RED, 10, 20, 50);
        painter.add(square);
        Circle circle = new Circle(Color.BLUE, 60, 70, 50);
        painter.add(circle);
        square.setWidth(20);
        circle.setPosition(100, 100);
        painter.paint();
    }
    
    private final Canvas canvas;

    public Painter() {
        this(new SwingCanvas());
    }

    public Painter(String title) {
        this(new SwingCanvas(title));
    }
    
    public Painter(Canvas canvas) {
        // Refusing null here means every forwarded call has a canvas to reach.
        this.canvas = Objects.requireNonNull(canvas);
    }

    public void add(Image image) {
        canvas.add(image);
    }
    
    public void remove(Image image) {
        canvas.remove(image);
    }

    public void clear() {
        canvas.clear();
    }

    public void paint() {
        canvas.paint();
    }

}
