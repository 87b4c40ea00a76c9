/*
 * Base rectangle for the scene's pieces, holding the shared layout constants, the colour sources
 * for towers and disks and the move animation duration. The colour constructor fills the shape
 * with a horizontal gradient built from one base colour.
 */
package cz.brineria.util.teaser;

import java.util.concurrent.atomic.AtomicReference;

import javafx.scene.paint.Color;
import javafx.scene.paint.CycleMethod;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.Paint;
import javafx.scene.paint.Stop;
import javafx.scene.shape.Rectangle;
import javafx.util.Duration;

abstract class Shape extends Rectangle {
  
  // Shape constants

  static final double SPACE_DIVISOR = 2 * Hanoi.Place.COUNT;
  static final double BOTTOM_HEIGHT = 40;

  static final double TOWER_TOP = 50;
  static final double TOWER_BOTTOM = 20;
  static final double TOWER_ARC = 25;
  static final double TOWER_MIN_WIDTH = 10;
  static final double TOWER_MAX_WIDTH = 50;
  static final double TOWER_SPACE = 75;

  static final ShapeColor TOWER_COLOR = new ShapeColor(Color.BROWN);

  static final double DISK_HEIGHT = 30;
  static final double DISK_SPACE = 5;
  static final double DISK_INTERVAL = DISK_HEIGHT + DISK_SPACE;
  /**
   * 30 / 35, about 0.857: the share of each disk interval taken by the disk itself, the rest being
   * the gap.
   */
  static final double DISK_HEIGHT_FACTOR = DISK_HEIGHT / DISK_INTERVAL;
  static final double DISK_TOP = 15;
  static final double DISK_BOTTOM = 40;
  static final double DISK_WIDTH_FACTOR = 0.9;
  static final double DISK_ARC = 10;
  /**
   * Six teal shades, each shifted 60 degrees in hue from the last, so the cycle spans the whole
   * hue wheel.
   */
  static final ShapeColor DISK_COLOR = new ShapeColor(Color.TEAL, 6, 60);

  // Move animation smoothness (duration)
  static final AtomicReference<Duration> DURATION = new AtomicReference<Duration>(Duration.seconds(2));

  // Methods

  private static Paint surface(Color base) {
    // Proportional gradient across the width: darker at the left edge, the base colour a quarter
    // in, and darkest at the right edge.
    return new LinearGradient(
        0, 0, 1, 0, true, CycleMethod.NO_CYCLE,
        new Stop(0, base.darker()),
        new Stop(0.25, base),
        new Stop(1, base.darker().darker()));
  }

  // Constructors

  Shape() {}

  Shape(Color base) {
    setFill(surface(base));
  }

}
