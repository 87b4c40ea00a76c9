/*
 * Hands out colours round-robin from a list that can be replaced; both methods are synchronized so
 * shapes built on different threads share one cycle.
 */
package cz.brineria.util.teaser;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javafx.scene.paint.Color;

class ShapeColor {
  
  private final List<Color> colors = new LinkedList<>();
  private Iterator<Color> current = null;
  
  ShapeColor(Color base) {
    this(base, 1, 0);
  }
  
  ShapeColor(Color base, int count, double hueShift) {
    // With count 6 and hueShift 60, the hues are shifted by 0, 60, 120, 180, 240 and 300 degrees.
    for(int i = 0; i < count; i++, base = base.deriveColor(hueShift, 1, 1, 1)) {
      colors.add(base);
    }
  }
  
  synchronized Color get() { // Cycles through the list of colors
    if(current == null || !current.hasNext()) {
      current = colors.iterator();
    }
    return current.next();
  }
  
  synchronized void set(Color... color) {
    if(color.length < 1) {
      throw new IllegalArgumentException("At least one color should be provided");
    }
    // Drops the old iterator so the next get starts at the first new colour rather than iterating
    // the cleared list.
    current = null;
    colors.clear();
    colors.addAll(Arrays.asList(color));
  }
  
}
