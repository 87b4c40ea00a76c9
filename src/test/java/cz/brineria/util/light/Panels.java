package cz.brineria.util.light;

import static cz.brineria.util.TestSupport.await;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

/**
 * Finds the light panels of shown windows and reads what they draw.
 */
final class Panels {

	/**
	 * Waits for a shown window with the title holding a panel of exactly the type.
	 */
	static <T extends SwingLightPanel> T panel(String title, Class<T> type) {
		AtomicReference<T> found = new AtomicReference<>();
		await(title, () -> {
			for (Frame f : Frame.getFrames()) {
				if (f.isShowing() && title.equals(f.getTitle())) {
					for (Component c : all(f)) {
						if (c.getClass() == type && c.getWidth() > 0) {
							found.set(type.cast(c));
						}
					}
				}
			}
			return found.get() != null;
		});
		return found.get();
	}

	static List<Component> all(Container container) {
		List<Component> list = new ArrayList<>();
		for (Component c : container.getComponents()) {
			list.add(c);
			if (c instanceof Container) {
				list.addAll(all((Container) c));
			}
		}
		return list;
	}

	static void onEdt(Runnable run) {
		if (SwingUtilities.isEventDispatchThread()) {
			run.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(run);
		} catch (InvocationTargetException ex) {
			if (ex.getCause() instanceof Error) {
				throw (Error) ex.getCause();
			}
			throw new IllegalStateException(ex.getCause());
		} catch (InterruptedException ex) {
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * Paints the panel and returns the RGB at the centre of each cell, indexed [col][row].
	 */
	static int[][] cells(SwingLightPanel panel, int width, int height) {
		int[][] rgb = new int[width][height];
		onEdt(() -> {
			BufferedImage image = image(panel);
			for (int col = 0; col < width; col++) {
				for (int row = 0; row < height; row++) {
					Rectangle r = panel.getCellRectangle(col, row);
					rgb[col][row] = image.getRGB(r.x + r.width / 2, r.y + r.height / 2) & 0xFFFFFF;
				}
			}
		});
		return rgb;
	}

	static BufferedImage image(Component component) {
		BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		component.paint(g);
		g.dispose();
		return image;
	}

	/**
	 * Lists the lit cells as "col,row", a cell being lit when it shows the colour.
	 */
	static List<String> lit(SwingLightPanel panel, int width, int height, LightColor color) {
		int[][] rgb = cells(panel, width, height);
		List<String> lit = new ArrayList<>();
		for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++) {
				if (rgb[col][row] == rgb(color)) {
					lit.add(col + "," + row);
				}
			}
		}
		return lit;
	}

	static int rgb(LightColor color) {
		return color.getSwingColor().getRGB() & 0xFFFFFF;
	}

	private Panels() {
	}
}
