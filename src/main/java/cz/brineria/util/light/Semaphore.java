package cz.brineria.util.light;

import java.util.Objects;

/**
 * Silniční semafor se třemi světly: červeným, žlutým a zeleným.
 */
public class Semaphore extends TrafficLights {
	private static final String DEFAULT_TITLE = "Semafor";
	/**
	 * This default is separate from Matrix's, and the panel is built over getMatrix().
	 */
	private static final LightPanelFactory DEFAULT_LIGHT_PANEL_FACTORY = (m, t) -> new SwingCircleLightPanel(m, t);

	/**
	 * Vytvoří semafor v orientaci UP.
	 *
	 * @return semafor
	 */
	public static Semaphore createSemaphore() {
		return new Semaphore(Orientation.UP);
	}

	/**
	 * Vytvoří semafor v orientaci RIGHT.
	 *
	 * @return semafor
	 */
	public static Semaphore createSemaphoreUpsideRight() {
		return new Semaphore(Orientation.RIGHT);
	}

	/**
	 * Vytvoří semafor v orientaci DOWN.
	 *
	 * @return semafor
	 */
	public static Semaphore createSemaphoreUpsideDown() {
		return new Semaphore(Orientation.DOWN);
	}

	/**
	 * Vytvoří semafor v orientaci LEFT.
	 *
	 * @return semafor
	 */
	public static Semaphore createSemaphoreUpsideLeft() {
		return new Semaphore(Orientation.LEFT);
	}

	/**
	 * Demo pro semafor.
	 */
	public static void main(String[] args) {
		DemoSemaphore.demo();
	}

	/**
	 * Created once by ensureLightPanel() and then reused.
	 */
	private LightPanel lightPanel;
	private LightPanelFactory lightPanelFactory = DEFAULT_LIGHT_PANEL_FACTORY;

	/**
	 * Instances come from the create methods or from subclasses.
	 */
	protected Semaphore(TrafficLights.Orientation orientation) {
		super(orientation);
	}

	/**
	 * Zda svítí zelené světlo.
	 */
	public boolean isGreenOn() {
		return isOn(Light.GREEN);
	}

	/**
	 * Zda svítí žluté světlo.
	 */
	public boolean isYellowOn() {
		return isOn(Light.YELLOW);
	}

	/**
	 * Zda svítí červené světlo.
	 */
	public boolean isRedOn() {
		return isOn(Light.RED);
	}

	/**
	 * Rozsvítí zadané světlo
	 */
	public void setOn(TrafficLights.Light light) {
		setOnOff(light, true);
	}

	/**
	 * Zhasne zadané světlo
	 */
	public void setOff(TrafficLights.Light light) {
		setOnOff(light, false);
	}

	/**
	 * Rozsvítí nebo zhasne zelené
	 */
	public void setGreenOnOff(boolean on) {
		setOnOff(Light.GREEN, on);
	}

	/**
	 * Rozsvítí zelené
	 */
	public void setGreenOn() {
		setGreenOnOff(true);
	}


	/**
	 * Zhasne zelené
	 */
	public void setGreenOff() {
		setGreenOnOff(false);
	}


	/**
	 * Rozsvítí nebo zhasne žluté
	 */
	public void setYellowOnOff(boolean on) {
		setOnOff(Light.YELLOW, on);
	}

	/**
	 * Rozsvítí žluté
	 */
	public void setYellowOn() {
		setYellowOnOff(true);
	}


	/**
	 * Zhasne žluté
	 */
	public void setYellowOff() {
		setYellowOnOff(false);
	}


	/**
	 * Rozsvítí nebo zhasne červené
	 */
	public void setRedOnOff(boolean on) {
		setOnOff(Light.RED, on);
	}

	/**
	 * Rozsvítí červené
	 */
	public void setRedOn() {
		setRedOnOff(true);
	}


	/**
	 * Zhasne červené
	 */
	public void setRedOff() {
		setRedOnOff(false);
	}


	/**
	 * Zviditelní okno se semaforem.
	 */
	public void showWindow() {
		ensureLightPanel().showWindow(true);
	}

	/**
	 * Skryje okno se semaforem.
	 */
	public void hideWindow() {
		ensureLightPanel().showWindow(false);
	}

	/**
	 * Nastaví titulek okna.
	 *
	 * @param title titulek
	 */
	public void setTitle(String title) {
		ensureLightPanel().setTitle(title);
	}

	/**
	 * Vrátí titulek okna.
	 *
	 * @return titulek
	 */
	public String getTitle() {
		return ensureLightPanel().getTitle();
	}

	/**
	 * Nastaví jak vyrábět OKNO pro zobrazení semaforu.
	 *
	 * @param lightPanelFactory továrna na výrobu OKNA
	 */
	public synchronized void setLightPanelFactory(LightPanelFactory lightPanelFactory) {
		// This has an effect only before the first window or title call, because the panel is
		// cached after that.
		this.lightPanelFactory = Objects.requireNonNull(lightPanelFactory);
	}

	/**
	 * Synchronized lazy creation, so only one panel is made. The title stays DEFAULT_TITLE until
	 * setTitle is called.
	 */
	private synchronized LightPanel ensureLightPanel() {
		if (lightPanel == null) {
			lightPanel = lightPanelFactory.createLightPanel(getMatrix(), DEFAULT_TITLE);
		}
		return lightPanel;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(getClass().getSimpleName());
		sb.append('[');
		// Lit lights are joined by commas in Light declaration order. With all lights off the
		// result is Semaphore[]. Subclasses print their own class name.
		boolean first = true;
		for (Light l : Light.values()) {
			if (isOn(l)) {
				if (first) {
					first = false;
				} else {
					sb.append(',');
				}
				sb.append(l.name());
			}
		}
		sb.append(']');
		return sb.toString();
	}
}
