/*
 * One tower per place, centred on the place's x coordinate, with width and height bound to
 * Coordinates so it follows window resizing.
 */
package cz.brineria.util.teaser;

class Tower extends Shape {
  
  Tower(Coordinates coordinates, Hanoi.Place place) {
    super(TOWER_COLOR.get());
    xProperty().bind(coordinates
        .xProperty(place)
        .subtract(coordinates.towerWidthProperty.divide(2.0))
    );
    yProperty().set(TOWER_TOP);
    widthProperty().bind(coordinates.towerWidthProperty);
    heightProperty().bind(coordinates.towerHeightProperty);
    setArcWidth(TOWER_ARC);
    setArcHeight(TOWER_ARC);
  }
  
}
