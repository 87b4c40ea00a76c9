/*
 * Models a three-lamp traffic signal as a one-column or one-row BasicLightMatrix and keeps the set
 * of lit lamps in step with the matrix colours. The Orientation given at construction fixes the
 * matrix shape and which cell each Light occupies. Every lamp starts in its off colour, and
 * setOnOff updates both the set and that lamp's cell. Subclasses reach the matrix through
 * getMatrix.
 */
package cz.brineria.util.light;

import java.util.EnumSet;
import java.util.Set;

/**
 * The set of three lights (green, yellow, red) for simulation of traffic lights.
 */
public abstract class TrafficLights {

	/**
	 * Orientation of demo light matrix (1x3 or 3x1 actually)
	 */
	public enum Orientation {
		/**
		 * UP and RIGHT place lights in declaration order starting at index 0.
		 */
		UP	{
			@Override BasicLightMatrix createMatrix() { return new BasicLightMatrix(1, getLightsCount()); }
			@Override int getCol(Light light) { return 0; }
			@Override int getRow(Light light) { return light.ordinal(); }
		},
		RIGHT	{
			@Override BasicLightMatrix createMatrix() { return new BasicLightMatrix(getLightsCount(), 1); }
			@Override int getCol(Light light) { return light.ordinal(); }
			@Override int getRow(Light light) { return 0; }
		},
		/**
		 * DOWN and LEFT reverse the order: with three lights, RED (ordinal 2) lands at index 3-2-1
		 * = 0 and GREEN at 2.
		 */
		DOWN {
			@Override BasicLightMatrix createMatrix() { return new BasicLightMatrix(1, getLightsCount()); }
			@Override int getCol(Light light) { return 0; }
			@Override int getRow(Light light) { return getLightsCount() - light.ordinal() - 1; }
		},
		LEFT {
			@Override BasicLightMatrix createMatrix() { return new BasicLightMatrix(getLightsCount(), 1); }
			@Override int getCol(Light light) { return getLightsCount() - light.ordinal() - 1; }
			@Override int getRow(Light light) { return 0; }
		},
		;
		abstract BasicLightMatrix createMatrix();
		abstract int getCol(Light light);
		abstract int getRow(Light light);
	}

	/**
	 * Three demo lights (green, yellow, red).
	 */
	@Deprecated
	public enum Light {
		GREEN	{ @Override LightColor getColor(boolean on) { return on ? LightColor.TRAFFIC_GREEN_ON : LightColor.TRAFFIC_GREEN_OFF; } },
		YELLOW	{ @Override LightColor getColor(boolean on) { return on ? LightColor.TRAFFIC_YELLOW_ON : LightColor.TRAFFIC_YELLOW_OFF; } },
		RED		{ @Override LightColor getColor(boolean on) { return on ? LightColor.TRAFFIC_RED_ON : LightColor.TRAFFIC_RED_OFF; } },
		;
		abstract LightColor getColor(boolean on);
	}

	/**
	 * How many demo lights we use, currently three (green, yellow, red).
	 * @return lights count
	 * @see Light
	 */
	@Deprecated
	public static int getLightsCount() {
		return Light.values().length;
	}

	private final Orientation orientation;
	private final BasicLightMatrix matrix;
	/**
	 * Holds exactly the lit lamps; setOnOff changes it together with the lamp's cell colour.
	 */
	private final Set<Light> states = EnumSet.noneOf(Light.class);

	protected TrafficLights(Orientation orientation) {
		this.orientation = orientation;
		matrix = orientation.createMatrix();
		// All lamps start unlit, matching the empty states set.
		for (Light light : Light.values())
			matrix.setColor(orientation.getCol(light), orientation.getRow(light), light.getColor(false));
	}

	public boolean isOn(Light light) {
		return states.contains(light);
	}

	public void setOnOff(Light light, boolean on) {
		if (on)
			states.add(light);
		else
			states.remove(light);
		// The cell colour is rewritten even when the lamp was already in the requested state.
		matrix.setColor(orientation.getCol(light), orientation.getRow(light), light.getColor(on));
	}

	protected BasicLightMatrix getMatrix() {
		return matrix;
	}

}
