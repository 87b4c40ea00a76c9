/*
 * Draws each lit cell as a filled circle over whatever the superclass paints for the cell.
 */
package cz.brineria.util.light;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * LightPanel zobrazený světelnou matricí.
 * <p>
 * Tento kreslí světla jako kruhy.
 *
 * @see SwingLightPanel#SwingLightPanel(BasicLightMatrix, String)
 * @see Matrix#setLightPanelFactory(LightPanelFactory)
 */
public class SwingCircleLightPanel extends SwingLightPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Demonstrace panelu.
	 */
	public static void main(String[] args) {
		DemoCircle.show();
	}

	public SwingCircleLightPanel(BasicLightMatrix matrix, String title) {
		super(matrix, title);
	}

	public SwingCircleLightPanel(BasicLightMatrix matrix) {
		super(matrix);
	}

	@Override
	protected void paintLight(Graphics g, Rectangle rect, final int col, final int row,
							  LightColor color, LightColor background) {
		super.paintLight(g, rect, col, row, color, background);
		// A null color means the cell is off, so only the superclass painting is left.
		if (color == null) return;
		g.setColor(color.getSwingColor());
		// The circle is inset by one pixel on every side, so a 20x20 cell gets an 18x18 circle at
		// (x+1,y+1).
		g.fillOval(rect.x + 1, rect.y + 1, rect.width - 2, rect.height - 2);
	}
}
