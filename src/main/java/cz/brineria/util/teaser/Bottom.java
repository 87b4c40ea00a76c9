package cz.brineria.util.teaser;

import javafx.scene.paint.Color;

class Bottom extends Shape {

	public Bottom(Coordinates coordinates) {
		xProperty().set(0);
		// A fixed base stuck to the bottom edge of the scene, as wide as the scene.
		yProperty().bind(coordinates.totalHeightProperty.subtract(BOTTOM_HEIGHT));
		widthProperty().bind(coordinates.totalWidthProperty);
		heightProperty().set(BOTTOM_HEIGHT);
		setFill(Color.DARKGRAY.darker());
	}
}
