/*
 * Contract for anything that can draw itself onto a Java2D graphics context.
 */
package cz.brineria.util.paint;

import java.awt.Graphics2D;

public interface Image {
    
    void paint(Graphics2D g);
    
}
