package cz.brineria.util.teaser;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import cz.brineria.util.teaser.Hanoi.Place;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.DoubleExpression;
import javafx.beans.property.SimpleIntegerProperty;

class Coordinates {
	
	final SimpleIntegerProperty sizeProperty = new SimpleIntegerProperty();
	
	final Map<Place, DoubleExpression> xProperties = new EnumMap<>(Place.class);
	final List<DoubleExpression> yProperties = new ArrayList<>();
	
	final DoubleExpression totalWidthProperty;
	final DoubleExpression totalHeightProperty;

	final DoubleExpression diskWidthProperty;
	final DoubleExpression diskHeightProperty;
	final DoubleExpression diskIntervalProperty;

	final DoubleExpression towerHeightProperty;
	final DoubleExpression towerWidthProperty;

	Coordinates(DoubleExpression totalWidthProperty, DoubleExpression totalHeightProperty) {
		this.totalWidthProperty = totalWidthProperty;
		this.totalHeightProperty = totalHeightProperty;

		// Places are spread evenly across the width, with spaces between
		for (Place place : Place.values()) {
			// Place i sits at (2i+1)/SPACE_DIVISOR of the width.
			xProperties.put(place, totalWidthProperty.multiply(2 * place.ordinal() + 1).divide(Shape.SPACE_DIVISOR));
		}

		// Leaves 150 px per place, then the result is clamped to the tower width limits.
		DoubleExpression fitTowerWidth = totalWidthProperty.subtract(150 * Place.COUNT).divide(Place.COUNT);

		towerWidthProperty = (DoubleExpression) Bindings.when(fitTowerWidth.greaterThanOrEqualTo(Shape.TOWER_MAX_WIDTH)).then(Shape.TOWER_MAX_WIDTH).otherwise(
					Bindings.when(fitTowerWidth.lessThanOrEqualTo(Shape.TOWER_MIN_WIDTH)).then(Shape.TOWER_MIN_WIDTH).otherwise(
						fitTowerWidth));
		
		// The tower height is the complete empty space for disks
		towerHeightProperty = totalHeightProperty.subtract(70);

		diskWidthProperty = totalWidthProperty.divide(Place.COUNT).subtract(towerWidthProperty);
		
		// The slots share the free height evenly, a disk takes 6/7 of its slot's height
		DoubleExpression fitDiskInterval = totalHeightProperty.subtract(95).divide(sizeProperty); 
		diskIntervalProperty = (DoubleExpression) Bindings.when(fitDiskInterval.greaterThanOrEqualTo(Shape.DISK_INTERVAL)).then(Shape.DISK_INTERVAL).otherwise(fitDiskInterval);
		diskHeightProperty = diskIntervalProperty.multiply(Shape.DISK_HEIGHT_FACTOR);
	}

	void setSize(int size) {
		for (int i = yProperties.size(); i < size; i++) {
			// Slot 0 sits one interval above the base; each further slot rises by one more
			// interval.
			yProperties.add(totalHeightProperty.subtract(Shape.DISK_BOTTOM).subtract(diskIntervalProperty).subtract(diskIntervalProperty.multiply(i)));
		}

		sizeProperty.set(size);
		// Surplus slots are dropped, so yProperty throws for slots at or beyond size.
		yProperties.subList(size, yProperties.size()).clear();
	}

	DoubleExpression xProperty(Place place) {
		return xProperties.get(place);
	}

	DoubleExpression yProperty(int slot) {
		return yProperties.get(slot);
	}
}
