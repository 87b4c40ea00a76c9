package cz.brineria.util.light;

import java.awt.Color;
import java.io.Serializable;

/**
 * Hodnoty barvy pro rozsvícení buňky.
 *
 * @see Matrix#setBackground(cz.brineria.util.light.LightColor)
 * @see Matrix#setColor(cz.brineria.util.light.LightColor)
 * @see Matrix#setOnOff(int, int, boolean)
 */
public class LightColor implements Serializable {
	/**
	 * The constructor is private, so instances come only from the constants, RGB(), darker() and
	 * brighter().
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Bílá barva
	 */
	public static final LightColor WHITE = new LightColor(Color.WHITE);

	/**
	 * Světle šedá barva
	 */
	public static final LightColor LIGHT_GRAY = new LightColor(Color.LIGHT_GRAY);

	/**
	 * Šedá barva
	 */
	public static final LightColor GRAY = new LightColor(Color.GRAY);

	/**
	 * Tmavě šedá barva
	 */
	public static final LightColor DARK_GRAY = new LightColor(Color.DARK_GRAY);

	/**
	 * Černá barva
	 */
	public static final LightColor BLACK = new LightColor(Color.BLACK);

	/**
	 * Červená barva
	 */
	public static final LightColor RED = new LightColor(Color.RED);

	/**
	 * Růžová barva
	 */
	public static final LightColor PINK = new LightColor(Color.PINK);

	/**
	 * Oranžová barva
	 */
	public static final LightColor ORANGE = new LightColor(Color.ORANGE);

	/**
	 * Žlutá barva
	 */
	public static final LightColor YELLOW = new LightColor(Color.YELLOW);

	/**
	 * Zelená barva
	 */
	public static final LightColor GREEN = new LightColor(Color.GREEN);

	/**
	 * Purpurová barva
	 */
	public static final LightColor MAGENTA = new LightColor(Color.MAGENTA);

	/**
	 * Azurová barva
	 */
	public static final LightColor CYAN = new LightColor(Color.CYAN);

	/**
	 * Modrá barva
	 */
	public static final LightColor BLUE = new LightColor(Color.BLUE);


	/**
	 * Barva semaforu zapnutého stavu zelené
	 */
	public static final LightColor TRAFFIC_GREEN_ON = new LightColor(Color.GREEN);

	/**
	 * Barva semaforu vypnutého stavu zelené
	 */
	public static final LightColor TRAFFIC_GREEN_OFF = TRAFFIC_GREEN_ON.darker();

	/**
	 * Barva semaforu zapnutého stavu žluté
	 */
	public static final LightColor TRAFFIC_YELLOW_ON = new LightColor(Color.YELLOW);

	/**
	 * Barva semaforu vypnutého stavu žluté
	 */
	public static final LightColor TRAFFIC_YELLOW_OFF = TRAFFIC_YELLOW_ON.darker();

	/**
	 * Barva semaforu zapnutého stavu červené
	 */
	public static final LightColor TRAFFIC_RED_ON = new LightColor(Color.RED);

	/**
	 * Barva semaforu vypnutého stavu červené
	 */
	public static final LightColor TRAFFIC_RED_OFF = TRAFFIC_RED_ON.darker();


	/**
	 * Šachovnice tmavší podkladová barva
	 */
	public static final LightColor CHESSBOARD_DARK = new LightColor(new Color(128, 64, 16));

	/**
	 * Šachovnice světlejší podkladová barva
	 */
	public static final LightColor CHESSBOARD_LIGHT = CHESSBOARD_DARK.brighter();

	/**
	 * Šachovnice barva bílých figur
	 */
	public static final LightColor CHESSBOARD_WHITE = new LightColor(new Color(255, 223, 191));

	/**
	 * Šachovnice barva černých figur
	 */
	public static final LightColor CHESSBOARD_BLACK = new LightColor(new Color(0, 16, 32));


	/**
	 * Vytvoří barvu s poměrnou složkou RGB.
	 *
	 * @param red   poměr červené složky 0.0-1.0
	 * @param green poměr zelené složky 0.0-1.0
	 * @param blue  poměr modré složky 0.0-1.0
	 * @return barva
	 */
	public static LightColor RGB(double red, double green, double blue) {
		// The float casts select the AWT float constructor, which takes 0.0-1.0 and throws
		// IllegalArgumentException outside that range.
		return new LightColor(new Color((float) red, (float) green, (float) blue));
	}

	/**
	 * equals is not overridden, so colours compare by identity. TRAFFIC_GREEN_ON and GREEN wrap
	 * the same RGB yet are different objects.
	 */
	private final Color color;

	private LightColor(final Color color) {
		this.color = color;
	}

	/**
	 * Vrátí tmavší odstín barvy.
	 * <p>
	 * Barva se ztmaví třikrát po sobě.
	 *
	 * @return barva
	 */
	public LightColor darker() {
		// AWT darker() scales each component by 0.7, so three passes take 255 to 178, then 124,
		// then 86. Each call returns a new instance.
		return new LightColor(color.darker().darker().darker());
	}

	/**
	 * Vrátí světlejší odstín barvy.
	 * <p>
	 * Barva se zesvětlí třikrát po sobě.
	 *
	 * @return barva
	 */
	public LightColor brighter() {
		// AWT brighter() divides by 0.7 and caps at 255. CHESSBOARD_DARK (128, 64, 16) becomes
		// (255, 185, 44).
		return new LightColor(color.brighter().brighter().brighter());
	}

	@Override
	public String toString() {
		// Produces AWT's Color text, for example java.awt.Color[r=0,g=0,b=255] for BLUE; event
		// toString output uses this.
		return String.valueOf(color);
	}

	/**
	 * Vrátí barvu jako Swing objekt, pro knihovní účely.
	 *
	 * @return objekt barvy
	 */
	public Color getSwingColor() {
		// AWT Color is immutable, so returning the wrapped instance exposes no changeable state.
		return color;
	}
}
