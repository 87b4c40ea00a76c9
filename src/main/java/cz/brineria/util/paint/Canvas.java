/*
 * Contract for a surface that holds images and draws them on request.
 */
package cz.brineria.util.paint;

import java.awt.Color;

public interface Canvas {

    void add(Image image);
    
    void remove(Image image);

    void clear();
    
    void paint();
    
    void setBackground(Color color);
    
}
