/*
 * Swing component that keeps an Images collection and paints every image in its iteration order
 * over a background fill. Adding, removing, clearing and painting all share the component's
 * monitor, so the collection cannot change while paintComponent iterates it. The collection class
 * is chosen by the caller and created reflectively; paint() only schedules a repaint.
 */
package cz.brineria.util.paint;

import cz.brineria.util.swing.SimpleComponent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class SwingCanvas extends SimpleComponent implements Canvas {

    private static final long serialVersionUID = 1L;

    private final Images images;

    public SwingCanvas() {
        this(null, Images.class);
    }

    public SwingCanvas(String title) {
        this(title, Images.class);
    }

    public SwingCanvas(Class<? extends Images> imagesClass) {
        this(null, imagesClass);
    }

    public SwingCanvas(String title, Class<? extends Images> imagesClass) {
        super(title);
        try {
            // Class.newInstance needs an accessible no-argument constructor; the two reflective
            // failures become an IllegalArgumentException, while an exception thrown by the
            // constructor itself propagates unchanged.
            images = imagesClass.newInstance();
        } catch (InstantiationException | IllegalAccessException ex) {
            throw new IllegalArgumentException("Cannot create an instace for given class", ex);
        }
        // Called last so that images is assigned before the window is shown.
        initialize();
    }

    private void initialize() {
        setPreferredSize(new Dimension(400, 300));
        showWindow(true);
    }

    @Override
    protected synchronized void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.setColor(getBackground());
        // The fill covers only the clip area; when no clip is set, getClipBounds returns the
        // passed rectangle spanning the whole component.
        Rectangle r = g.getClipBounds(new Rectangle(getSize()));
        g.fillRect(r.x, r.y, r.width, r.height);

        for (Image image : images) {
            image.paint((Graphics2D) g);
        }
    }

    @Override
    public synchronized void add(Image image) {
        images.add(image);
    }

    @Override
    public synchronized void remove(Image image) {
        images.remove(image);
    }

    @Override
    public synchronized void clear() {
        images.clear();
    }

    @Override
    public void paint() {
        // Schedules a repaint of the whole canvas on the event dispatch thread.
        repaint();
    }

    @Override
    public void setBackground(Color bg) {
        // The property change is routed through runInEDT so that Swing state is updated on the
        // event dispatch thread.
        runInEDT(() -> super.setBackground(bg), true);
    }

}
