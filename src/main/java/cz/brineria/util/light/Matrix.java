package cz.brineria.util.light;

import java.util.Objects;

/**
 * Základní pole světelných buněk.
 * <p>
 * Buňky jsou přístupné souřadnicemi sloupce a řádku. Jednorozměrná pole
 * (řada nebo sloupec) jsou přístupná také jedním indexem a pole 1x1 i bez
 * souřadnic.
 */
public class Matrix {

	/**
	 * Each Matrix builds its own panel from this factory on first use.
	 */
	private static final LightPanelFactory DEFAULT_LIGHT_PANEL_FACTORY = (m, t) -> new SwingCircleLightPanel(m, t);

	/**
	 * Vrátí jednopolový panel.
	 *
	 * @return panel
	 */
	public static Matrix createSingle() {
		return new Matrix("Světlo", 1, 1);
	}

	/**
	 * Vrátí panel který je řádka vedle sebe s velikostí width.
	 *
	 * @param width šířka řádky a počet polí
	 * @return panel
	 */
	public static Matrix createHorizontal(int width) {
		return new Matrix("Řada", width, 1);
	}

	/**
	 * Vrátí panel který je sloupec nad sebou s výškou 'height'.
	 *
	 * @param height výška sloupce a počet polí
	 * @return panel
	 */
	public static Matrix createVertical(int height) {
		// This is the only factory that sets vertical, so only here do single-index calls address
		// rows.
		return new Matrix("Sloupec", 1, height, true);
	}

	/**
	 * Vrátí panel který je matice šířky a výšky.
	 *
	 * @param width  šířka matice
	 * @param height výška matice
	 * @return panel
	 */
	public static Matrix createMatrix(int width, int height) {
		return new Matrix("Pole", width, height);
	}

	/**
	 * 2D Demonstrace matice.
	 */
	public static void main(String[] args) {
		DemoMatrix.demo();
	}

	private final BasicLightMatrix matrix;

	/**
	 * Replacing the factory matters only before the first getLightPanel() call, because the panel
	 * is cached afterwards.
	 */
	private LightPanelFactory lightPanelFactory = DEFAULT_LIGHT_PANEL_FACTORY;
	private final boolean vertical;
	private LightPanel lightPanel;

	private String title;
	/**
	 * setOnOff uses the colour current at call time. Changing it later does not recolour cells
	 * that are already lit.
	 */
	private LightColor color = LightColor.BLUE;
	private LightColor background = LightColor.BLACK;

	private Matrix(final String title, final int width, final int height, final boolean vertical) {
		this.matrix = new BasicLightMatrix(width, height);
		this.title = title;
		this.vertical = vertical;
	}

	private Matrix(final String title, final int width, final int height) {
		this(title, width, height, false);
	}

	/**
	 * For example, index 3 maps to (0,3) in a vertical matrix and to (3,0) otherwise. A 1x1 matrix
	 * uses index 0 either way.
	 */
	private int row(int index) {
		return vertical ? index : 0;
	}

	private int col(int index) {
		return vertical ? 0 : index;
	}

	/**
	 * null stands for an unlit cell, and isOn tests for non-null.
	 */
	private LightColor color(boolean on) {
		return on ? color : null;
	}

	/**
	 * Rozsvítí nebo zhasne buňku.
	 *
	 * @param col sloupec buňky
	 * @param row řádek buňky
	 * @param on  příznak rozsvícení nebo zhasnutí
	 */
	public void setOnOff(int col, int row, boolean on) {
		matrix.setColor(col, row, color(on));
	}

	/**
	 * Rozsvítí buňku.
	 *
	 * @param col sloupec buňky
	 * @param row řádek buňky
	 */
	public void setOn(int col, int row) {
		setOnOff(col, row, true);
	}

	/**
	 * Zhasne buňku.
	 *
	 * @param col sloupec buňky
	 * @param row řádek buňky
	 */
	public void setOff(int col, int row) {
		setOnOff(col, row, false);
	}

	/**
	 * Zda je pole rozsvícené
	 *
	 * @param col sloupec buňky
	 * @param row řádek buňky
	 */
	public boolean isOn(int col, int row) {
		// Any non-null colour counts as lit, including one set through setColor(col, row, color).
		return matrix.getColor(col, row) != null;
	}

	/**
	 * Zda je pole zhaslé
	 *
	 * @param col sloupec buňky
	 * @param row řádek buňky
	 */
	public boolean isOff(int col, int row) {
		return !isOn(col, row);
	}

	/**
	 * Rozsvítí nebo zhasne buňku.
	 * <p>
	 * Pro matice s jednou šířkou nebo jednou výškou (pro plochu s jedním bodem
	 * nebo pro svislou nebo vodorovnou linku).
	 * <p>
	 * U svislého pole index určuje řádek, jinak sloupec.
	 *
	 * @param index index
	 * @param on    příznak rozsvícení nebo zhasnutí
	 */
	public void setOnOff(int index, boolean on) {
		matrix.setColor(col(index), row(index), color(on));
	}

	/**
	 * Rozsvítí buňku.
	 * <p>
	 * Pro matice s jednou šířkou nebo jednou výškou (pro plochu s jedním bodem
	 * nebo pro svislou nebo vodorovnou linku).
	 *
	 * @param index index
	 * @see #setOnOff(int, boolean)
	 */
	public void setOn(int index) {
		setOnOff(index, true);
	}

	/**
	 * Zhasne buňku.
	 * <p>
	 * Pro matice s jednou šířkou nebo jednou výškou (pro plochu s jedním bodem
	 * nebo pro svislou nebo vodorovnou linku).
	 *
	 * @param index index
	 */
	public void setOff(int index) {
		setOnOff(index, false);
	}

	/**
	 * Zda je na daném indexu rozsvíceno.
	 * <p>
	 * Pro matice s jednou šířkou nebo jednou výškou (pro plochu s jedním bodem
	 * nebo pro svislou nebo vodorovnou linku).
	 */
	public boolean isOn(int index) {
		return isOn(col(index), row(index));
	}

	/**
	 * Zda je na daném indexu zhasnuto.
	 * <p>
	 * Pro matice s jednou šířkou nebo jednou výškou (pro plochu s jedním bodem
	 * nebo pro svislou nebo vodorovnou linku).
	 *
	 * @param index index
	 */
	public boolean isOff(int index) {
		return !isOn(index);
	}

	/**
	 * Rozsvítí nebo zhasne buňku.
	 * <p>
	 * Pro matice rozměru 1x1 (pro plochu s jedním bodem).
	 *
	 * @param on příznak rozsvícení nebo zhasnutí
	 */
	public void setOnOff(boolean on) {
		matrix.setColor(0, 0, color(on));
	}

	/**
	 * Rozsvítí buňku.
	 * <p>
	 * Pro matice rozměru 1x1 (pro plochu s jedním bodem).
	 */
	public void setOn() {
		setOnOff(true);
	}


	/**
	 * Zhasne buňku.
	 * <p>
	 * Pro matice rozměru 1x1 (pro plochu s jedním bodem).
	 */
	public void setOff() {
		setOnOff(false);
	}


	/**
	 * Zda je buňka rozsvícena (pro matici buňky 1x1).
	 *
	 * @return zda rozsvícena
	 */
	public boolean isOn() {
		return isOn(0, 0);
	}

	/**
	 * Zda je buňka zhasnuta (pro matici buňky 1x1).
	 *
	 * @return zda zhasnuta
	 */
	public boolean isOff() {
		return !isOn();
	}

	/**
	 * Nastaví explicitně barvu rozsvícení buňky.
	 *
	 * @param col   sloupec
	 * @param row   řádek
	 * @param color barva rozsvícení
	 */
	public void setColor(int col, int row, LightColor color) {
		// Passing null here turns the cell off, like setOff.
		matrix.setColor(col, row, color);
	}

	/**
	 * Nastaví přednastavenou barvu rozsvícení buňky.
	 *
	 * @param color barva rozsvícení
	 */
	public void setColor(LightColor color) {
		// Null is rejected because setOnOff(true) would then store null and light nothing.
		this.color = Objects.requireNonNull(color);
	}

	/**
	 * Vrátí nastavenou barvu rozsvícení buňky.
	 *
	 * @param col sloupec
	 * @param row řádek
	 * @return barva rozsvícení
	 */
	public LightColor getColor(int col, int row) {
		return matrix.getColor(col, row);
	}

	/**
	 * Vrátí přednastavenou barvu rozsvícení buňky.
	 *
	 * @return barva rozsvícení
	 */
	public LightColor getColor() {
		return color;
	}

	/**
	 * Nastaví explicitně barvu podkladu buňky.
	 *
	 * @param col   sloupec
	 * @param row   řádek
	 * @param color barva podkladu
	 */
	public void setBackground(int col, int row, LightColor color) {
		matrix.setBackground(col, row, color);
	}

	/**
	 * Nastaví přednastavenou barvu podkladu buňky.
	 *
	 * @param background barva podkladu
	 */
	public void setBackground(LightColor background) {
		// This creates the panel if it does not exist yet, so a custom factory must be set before
		// the first call. Dice's constructor therefore creates its panel immediately.
		this.background = Objects.requireNonNull(background);
		getLightPanel().setBackground(background);
	}

	/**
	 * Vrátí nastavenou barvu podkladu buňky.
	 *
	 * @param col sloupec
	 * @param row řádek
	 * @return barva podkladu
	 */
	public LightColor getBackground(int col, int row) {
		return matrix.getBackground(col, row);
	}

	/**
	 * Vrátí přednastavenou barvu podkladu buňky.
	 *
	 * @return barva podkladu
	 */
	public LightColor getBackground() {
		return background;
	}

	/**
	 * Vrátí šířku matice.
	 */
	public int getWidth() {
		return matrix.getWidth();
	}

	/**
	 * Vrátí výšku matice.
	 */
	public int getHeight() {
		return matrix.getHeight();
	}

	/**
	 * Vrátí počet buněk pro jednorozměrné indexování.
	 * <p>
	 * Pro svislé pole to bude výška, jinak šířka.
	 *
	 * @return počet buněk
	 */
	public int getSize() {
		// This is the index range for the single-index methods: 0 to getSize() - 1.
		return vertical ? getHeight() : getWidth();
	}

	/**
	 * Zviditelní okno s maticí světel.
	 */
	public void showWindow() {
		getLightPanel().showWindow(true);
	}

	/**
	 * Skryje okno s maticí světel.
	 */
	public void hideWindow() {
		getLightPanel().showWindow(false);
	}

	/**
	 * Nastaví titulek okna.
	 *
	 * @param title titulek
	 */
	public void setTitle(String title) {
		// The title field is used only when the panel is created. After that the title lives in
		// the panel, and reading it also creates the panel.
		getLightPanel().setTitle(title);
	}

	/**
	 * Vrátí titulek okna.
	 *
	 * @return titulek
	 */
	public String getTitle() {
		return getLightPanel().getTitle();
	}

	/**
	 * Nastaví jak vyrábět OKNO pro zobrazení světelné matrice.
	 *
	 * @param lightPanelFactory továrna na výrobu OKNA matice
	 */
	public synchronized void setLightPanelFactory(LightPanelFactory lightPanelFactory) {
		this.lightPanelFactory = Objects.requireNonNull(lightPanelFactory);
	}

	/**
	 * Vrátí LightPanel.
	 *
	 * @return Objekt světelného pole.
	 * @see #setLightPanelFactory(LightPanelFactory)
	 */
	public synchronized LightPanel getLightPanel() {
		// Synchronized, so concurrent first calls still create only one panel.
		if (lightPanel == null) {
			lightPanel = lightPanelFactory.createLightPanel(matrix, title);
		}
		return lightPanel;
	}

	/**
	 * Vrátí LightPanel, který je interaktivní
	 *
	 * @return Objekt světelného pole.
	 * @throws ClassCastException pokud nastavená továrna nevyrábí interaktivní panely
	 * @see #getLightPanel()
	 */
	public InteractiveLightPanel getInteractiveLightPanel() throws ClassCastException {
		// This works only if the factory in use builds InteractiveLightPanel instances.
		return (InteractiveLightPanel) getLightPanel();
	}

	@Override
	public String toString() {
		// Lit cells are listed row by row. For example, a 2x2 matrix with only (1,0) lit gives
		// Matrix[[2,2],[1,0]].
		StringBuilder sb = new StringBuilder(getClass().getSimpleName());
		sb.append('[');
		sb.append('[');
		sb.append(matrix.getWidth());
		sb.append(',');
		sb.append(matrix.getHeight());
		sb.append(']');
		for (int row = 0; row < matrix.getHeight(); row++) {
			for (int col = 0; col < matrix.getWidth(); col++) {
				if (isOn(col, row)) {
					sb.append(',');
					sb.append('[');
					sb.append(col);
					sb.append(',');
					sb.append(row);
					sb.append(']');
				}
			}
		}
		sb.append(']');
		return sb.toString();
	}
}
