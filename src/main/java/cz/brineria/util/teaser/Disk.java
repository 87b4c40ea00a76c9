/*
 * Draws one disk as a rectangle whose position is bound to a single progress value from 0 to 1.
 * Two coordinate sets, current and target, each turn a place and slot into pixels. As progress
 * rises, the disk climbs from the current slot to DISK_TOP, slides across, and drops into the
 * target slot. setPosition drives progress with a timeline and then makes the target the new
 * current position.
 */
package cz.brineria.util.teaser;

import cz.brineria.util.teaser.Hanoi.Place;

import javafx.animation.Interpolator;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.DoubleExpression;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class Disk extends Shape {

	/**
	 * A disk with smallness k starts in slot k, so both coordinate sets begin at the same place
	 * and slot.
	 */
	private static int smallnessToInitialSlot(int smallness) {
		return smallness;
	}

	private final DoubleProperty moveProgressProperty = new SimpleDoubleProperty();
	private final DiskCoordinates currentCoordinates;
	private final DiskCoordinates targetCoordinates;
	private final int smallness;

	Disk(Coordinates coordinates, int smallness) {
		super(DISK_COLOR.get());
		
		this.smallness = smallness;

		currentCoordinates = new DiskCoordinates(coordinates);
		currentCoordinates.slotProperty.set(smallnessToInitialSlot(smallness));

		targetCoordinates = new DiskCoordinates(coordinates);
		targetCoordinates.slotProperty.set(smallnessToInitialSlot(smallness));

						
		DoubleExpression moveTowerDistance = (DoubleExpression) Bindings.when(currentCoordinates.xProperty.greaterThan(targetCoordinates.xProperty))
				.then(currentCoordinates.xProperty.subtract(targetCoordinates.xProperty))
				.otherwise(targetCoordinates.xProperty.subtract(currentCoordinates.xProperty));
		
		// The path goes up to DISK_TOP, across, then down, so its length is both vertical legs plus
		// the horizontal distance.
		DoubleExpression moveLength = moveTowerDistance.add(currentCoordinates.yProperty).add(targetCoordinates.yProperty).subtract(2 * DISK_TOP);

		// The up leg ends and the down leg starts at these fractions. With current y 300, target y
		// 200, DISK_TOP 100 and a 200 px horizontal gap, moveLength is 500, so the climb ends at
		// 0.4 and the drop starts at 1 − 100/500 = 0.8.
		DoubleExpression moveProgressUpPart = currentCoordinates.yProperty.subtract(DISK_TOP).divide(moveLength);		
		DoubleExpression moveProgressDownPart = targetCoordinates.yProperty.subtract(DISK_TOP).divide(moveLength).negate().add(1);		
		
		BooleanBinding inUpPart = moveProgressProperty.lessThan(moveProgressUpPart);
		BooleanBinding inDownPart = moveProgressProperty.greaterThan(moveProgressDownPart);

		// Between the two legs x moves linearly, so in the example progress 0.6 is halfway across.
		// Subtracting half the width centres the disk on the tower x.
		xProperty().bind(Bindings.when(inUpPart)
				.then(currentCoordinates.xProperty)
			.otherwise(Bindings.when(inDownPart)
				.then(targetCoordinates.xProperty)
			.otherwise(moveProgressProperty
					.subtract(moveProgressUpPart)
					.divide(moveProgressDownPart.subtract(moveProgressUpPart))
					.multiply(targetCoordinates.xProperty.subtract(currentCoordinates.xProperty))
					.add(currentCoordinates.xProperty)
			)).subtract(widthProperty().divide(2)));
		
		// y moves linearly toward DISK_TOP on the up leg and away from it on the down leg. In the
		// example, progress 0.2 gives y = (1 − 0.2/0.4) × 200 + 100 = 200, and progress 0.9 gives
		// 150.
		yProperty().bind(Bindings.when(inUpPart)
				.then(moveProgressProperty
					.divide(moveProgressUpPart)
					.negate().add(1)
					.multiply(currentCoordinates.yProperty.subtract(DISK_TOP))
					.add(DISK_TOP)
			).otherwise(Bindings.when(inDownPart)
				.then(moveProgressProperty
					.subtract(moveProgressDownPart)
					.divide(moveProgressDownPart.negate().add(1))
					.multiply(targetCoordinates.yProperty.subtract(DISK_TOP))
					.add(DISK_TOP)
			).otherwise(DISK_TOP)));
		
		// Each smaller disk is DISK_WIDTH_FACTOR times the previous, plus the tower width so it
		// still covers the tower.
		widthProperty().bind(coordinates.diskWidthProperty.multiply(Math.pow(DISK_WIDTH_FACTOR, smallness + 1)).add(coordinates.towerWidthProperty));
		heightProperty().bind(coordinates.diskHeightProperty);
		
		setArcWidth(DISK_ARC);
		setArcHeight(DISK_ARC);
	}

	final void setPosition(boolean animate, Place place, int slot, Runnable finished) {

		// Commits the move: current takes the new place and slot and progress returns to 0, which
		// through the up-leg formula draws the disk at the current x and y. Only then does
		// finished run.
		EventHandler<ActionEvent> onFinished = event -> {
			currentCoordinates.placeProperty.set(place);
			currentCoordinates.slotProperty.set(slot);
			moveProgressProperty.set(0);
			finished.run();
		};
		
		if (animate) {
			targetCoordinates.placeProperty.set(place);
			targetCoordinates.slotProperty.set(slot);
			// Restarting from 0 makes the eased timeline cover the whole path from the current
			// position.
			moveProgressProperty.set(0);

			Timeline timeline = new Timeline(
					new KeyFrame(DURATION.get(), new KeyValue(moveProgressProperty, 1.0, Interpolator.EASE_BOTH)));

			timeline.setOnFinished(onFinished);
			timeline.play();
			
		} else {
			// Without animation only the current coordinates change and the target keeps its old
			// value. The handler does not use the event, so null is passed.
			onFinished.handle(null);
		}
	}

	Place getPlace() {
		return currentCoordinates.placeProperty.get();
	}

	int getSlot() {
		return currentCoordinates.slotProperty.get();
	}

	int getSmallness() {
		return smallness;
	}
}
