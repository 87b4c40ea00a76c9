package cz.brineria.util.teaser;

import javafx.scene.paint.Color;

class Bottom extends Shape {

	public Bottom(Coordinates coordinates) {
		xProperty().set(0);
		// A fixed 40 px base stuck to the bottom edge of the scene, as wide as the scene.
		yProperty().bind(coordinates.totalHeightProperty.subtract(40));
		widthProperty().bind(coordinates.totalWidthProperty);
		heightProperty().set(40);
		setFill(Color.DARKGRAY.darker());
	}
}
