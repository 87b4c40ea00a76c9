/*
 * Turns a disk's place and slot into pixel x and y by looking them up in the shared Coordinates.
 * The place starts at LEFT.
 */
package cz.brineria.util.teaser;

import cz.brineria.util.teaser.Hanoi.Place;

import javafx.beans.binding.Bindings;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;

class DiskCoordinates {

	final ObjectProperty<Place> placeProperty = new SimpleObjectProperty<>(Place.LEFT);
	final IntegerProperty slotProperty = new SimpleIntegerProperty();

	final DoubleProperty xProperty = new SimpleDoubleProperty();
	final DoubleProperty yProperty = new SimpleDoubleProperty();

	public DiskCoordinates(Coordinates coordinates) {
		// The place and the total width are listed as dependencies so the looked-up x is read
		// again when either changes.
		xProperty.bind(Bindings.createDoubleBinding(() -> coordinates.xProperty(placeProperty.get()).doubleValue(),
				placeProperty, coordinates.totalWidthProperty));
		// The slot must be below the size last passed to setSize, because the lookup indexes the y
		// list. Height and size are listed because each slot's y depends on them.
		yProperty.bind(Bindings.createDoubleBinding(() -> coordinates.yProperty(slotProperty.get()).doubleValue(), slotProperty,
				coordinates.totalHeightProperty, coordinates.sizeProperty));
	}
}
