/*
 * Paints a four-way road crossing and places four light panels around it. A resize or show event
 * calls resized, which stores the central square's corners in x1, y1, x2, y2, then sizes and
 * places each panel beside one corner and repaints. paintComponent reads those corners to draw
 * road everywhere and grass outside the square.
 */
package cz.brineria.util.light;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;

final class SimpleTrafficCrossingContainer extends JPanel {
	private static final int MIN_LIGHT_SIZE = 4; // Nejmenší velikost jednoho světla
	private static final int MIN_UNIT_SIZE = 100; // Nejmenší velikost křižovatky
	private static final int LONGER_MARGIN = 25; // Odstup semaforu od rohu ve směru silnice
	private static final int SHORTER_MARGIN = 10; // Odstup semaforu od okraje silnice
	private static final int OPTIMAL_RATIO = 4; // Kolikrát je kratší strana okna větší než křižovatka

	private static final Color ROAD_COLOR = Color.DARK_GRAY;
	private static final Color GRASS_COLOR = new Color(70, 100, 30);

	private static final long serialVersionUID = 1L;

	private final SimpleLightPanel panelA;

	private final SimpleLightPanel panelB;

	private final SimpleLightPanel panelC;

	private final SimpleLightPanel panelD;

	// Rohy křižovatky: (x1, y1) levý horní, (x2, y2) pravý dolní
	private int x1, y1;
	private int x2, y2;

	public SimpleTrafficCrossingContainer(final SimpleLightPanel panelA, final SimpleLightPanel panelB, final SimpleLightPanel panelC, final SimpleLightPanel panelD) {
		super(true);
		// With no layout manager, the bounds set by setPanelBounds stay as they are.
		setLayout(null);
		this.panelA = panelA;
		add(panelA);
		this.panelB = panelB;
		add(panelB);
		this.panelC = panelC;
		add(panelC);
		this.panelD = panelD;
		add(panelD);
		setOpaque(false);

		setPreferredSize(new Dimension(OPTIMAL_RATIO * MIN_UNIT_SIZE, OPTIMAL_RATIO * MIN_UNIT_SIZE));

		this.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				resized();
			}

			@Override
			public void componentShown(ComponentEvent e) {
				resized();
			}
		});
		// Before the container has a size, width and height are 0, so unit is 100 and the corners
		// are (-50,-50) and (50,50) until the listener runs again.
		resized();
	}

	private void resized() {
		final int w = getWidth(), h = getHeight();
		// A 1000x800 area gives unit 200. Any area under 400 on its shorter side keeps unit at
		// 100.
		final int unit = Math.max(MIN_UNIT_SIZE, Math.min(w, h) / OPTIMAL_RATIO);
		this.x1 = (w - unit) / 2;
		this.y1 = (h - unit) / 2;
		this.x2 = (w + unit) / 2;
		this.y2 = (h + unit) / 2;
		// A stands below the bottom-right corner, B lies left of the bottom-left, C stands above
		// the top-left, and D lies right of the top-right.
		setPanelBounds(panelA, unit, false, false, x2, y2);
		setPanelBounds(panelB, unit, true, false, x1, y2);
		setPanelBounds(panelC, unit, false, true, x1, y1);
		setPanelBounds(panelD, unit, true, true, x2, y1);
		repaint();
	}

	private static void setPanelBounds(final SimpleLightPanel panel, final int unit, final boolean horiz, final boolean top, int x, int y) {
		final Insets insets = panel.getInsets();
		final int h = insets.left + insets.right, v = insets.top + insets.bottom;
		// The three lights split what remains of unit after both margins and the insets. Unit 100
		// with no insets gives (100-50)/3 = 16.
		final int size = Math.max(MIN_LIGHT_SIZE, (unit - 2 * LONGER_MARGIN - (horiz ? h : v)) / 3);
		panel.setSize(h + (horiz ? 3 * size : size), v + (horiz ? size : 3 * size));
		x += horiz ? top ? LONGER_MARGIN : -LONGER_MARGIN : top ? -SHORTER_MARGIN : SHORTER_MARGIN;
		y += horiz ? top ? -SHORTER_MARGIN : SHORTER_MARGIN : top ? -LONGER_MARGIN : LONGER_MARGIN;
		// Panels to the left of or above their corner are moved back by their own size, so their
		// near edge lands on the offset point.
		if (horiz ^ top) x -= panel.getWidth();
		if (top) y -= panel.getHeight();
		panel.setLocation(x, y);
	}

	@Override
	protected void paintComponent(Graphics g) {
		// silnice přes celou plochu, v rozích tráva
		g.setColor(ROAD_COLOR);
		final int w = getWidth(), h = getHeight();
		g.fillRect(0, 0, w, h);
		g.setColor(GRASS_COLOR);
		g.fillRect(x2, y2, w - x2, h - y2);
		g.fillRect(0, y2, x1, h - y2);
		g.fillRect(0, 0, x1, y1);
		g.fillRect(x2, 0, w - x2, y1);
	}
}
