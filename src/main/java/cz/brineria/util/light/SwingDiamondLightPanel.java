/*
 * Draws each lit cell as a filled four-point diamond over whatever the superclass paints for the
 * cell.
 */
package cz.brineria.util.light;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * LightPanel zobrazený světelnou matricí.
 * <p>
 * Tento kreslí světla jako kosočtverce s vrcholem nahoře.
 *
 * @see SwingLightPanel#SwingLightPanel(BasicLightMatrix, String)
 * @see Matrix#setLightPanelFactory(LightPanelFactory)
 */
public class SwingDiamondLightPanel extends SwingLightPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Demonstrace panelu.
	 */
	public static void main(String[] args) {
		DemoDiamond.show();
	}

	public SwingDiamondLightPanel(BasicLightMatrix matrix, String title) {
		super(matrix, title);
	}

	public SwingDiamondLightPanel(BasicLightMatrix matrix) {
		super(matrix);
	}

	@Override
	protected void paintLight(Graphics g, Rectangle rect,
							  final int col, final int row,
							  LightColor color, LightColor background) {
		super.paintLight(g, rect, col, row, color, background);

		// A null color means the cell is off, so only the superclass painting is left.
		if (color == null) return;

		g.setColor(color.getSwingColor());
		// Points run left, top, right, bottom. For a 10x10 rect at the origin they are (0,4),
		// (4,0), (9,5), (5,9). Left and top use (size-1)/2 while right and bottom use size/2. The
		// -1 keeps the points inside the last pixel.
		g.fillPolygon(new int[]{
						rect.x,
						rect.x + (rect.width - 1) / 2,
						rect.x + rect.width - 1,
						rect.x + rect.width / 2
				},
				new int[]{
						rect.y + (rect.height - 1) / 2,
						rect.y,
						rect.y + rect.height / 2,
						rect.y + rect.height - 1
				}, 4);
	}
}
