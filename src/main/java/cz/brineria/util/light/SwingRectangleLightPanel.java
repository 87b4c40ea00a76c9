package cz.brineria.util.light;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

/**
 * LightPanel zobrazený světelnou matricí.
 * <p>
 * Tento kreslí světla jako obdélníky s okrajem uvnitř buňky.
 *
 * @see SwingLightPanel#SwingLightPanel(BasicLightMatrix, String)
 * @see Matrix#setLightPanelFactory(LightPanelFactory)
 */
public class SwingRectangleLightPanel extends SwingLightPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Okraj ponechaný uvnitř každé buňky.
	 */
	private final Insets insets;

	/**
	 * Demonstrace panelu.
	 */
	public static void main(String[] args) {
		DemoRectangle.demo();
	}

	/**
	 * @param matrix matice
	 * @param title  titulek okna
	 * @param size   velikost buňky v pixelech
	 * @param insets okraj uvnitř každé buňky
	 */
	public SwingRectangleLightPanel(BasicLightMatrix matrix, String title, int size, Insets insets) {
		super(matrix, title);
		this.insets = insets;
		Insets border = getInsets();
		setPreferredSize(new Dimension(border.left + border.right + matrix.getWidth() * size,
				border.top + border.bottom + matrix.getHeight() * size));
	}

	@Override
	protected void paintLight(Graphics g, Rectangle rect, final int col, final int row,
							  LightColor color, LightColor background) {
		super.paintLight(g, rect, col, row, color, background);
		if (color == null) return;
		g.setColor(color.getSwingColor());
		g.fillRect(rect.x + insets.left, rect.y + insets.top,
				rect.width - insets.left - insets.right, rect.height - insets.top - insets.bottom);
	}
}
