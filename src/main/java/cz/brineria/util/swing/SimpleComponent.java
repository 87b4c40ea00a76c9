package cz.brineria.util.swing;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * A simple {@code JComponent} that can be shown in a {@code
 * JFrame} window.
 *
 */
public abstract class SimpleComponent extends JComponent {
	
	/**
	 * Helper method to run the supplied {@code runnable} in the 
	 * Event Dispatch Thread. If the current thread is already the EDT 
	 * the {@code runnable} is run in the current thread.
	 * 
	 * @param run	Runnable to be run in the EDT
	 * @param async	If {@code true}, the {@code run} block is not waited for in the
	 * 				current thread, if {@code false}, current thread is blocked until
	 * 				the {@code runnable} is run in the EDT.
	 */
	public static void runInEDT(Runnable run, boolean async) {
		// Running inline on the EDT avoids the error invokeAndWait raises when called from the EDT
		// itself.
		if(SwingUtilities.isEventDispatchThread()) {
			run.run();
		} else if(async) {
			SwingUtilities.invokeLater(run);
		} else {
			try {
				SwingUtilities.invokeAndWait(run);
			} catch (InterruptedException ex) {
				// The interrupt stays set and the caller learns the work may not have run.
				Thread.currentThread().interrupt();
				throw new RuntimeException(ex);
			} catch (InvocationTargetException ex) {
				// A failure inside run reaches the caller.
				throw new RuntimeException(ex.getCause());
			}
		}
	}

	/**
	 * State of support for antialiasing in all instances of
	 * {@code SimpleComponent}. If set to {@code true}, all
	 * instances will automatically support antialiasing.
	 * This is {@code true} by default.
	 */
	private static boolean antialiasing = true;
	
	/**
	 * @see #isAntialiasing()
	 */
	public static boolean isAntialiasing() { 
		return antialiasing;
	}
	
	/**
	 * @see #isAntialiasing()
	 */
	public static void setAntialiasing(boolean antialiasing) { 
		// Static, so the change applies to every instance on its next paint.
		SimpleComponent.antialiasing = antialiasing;
	}
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Default close operation set to new frames
	 */
	private static int defaultCloseOperation = JFrame.EXIT_ON_CLOSE;

    /**
     * @see #getDefaultCloseOperation()
     */
    public static int getDefaultCloseOperation() {
		return defaultCloseOperation;
	}

	/**
	 * @see #getDefaultCloseOperation()
	 */
	public static void setDefaultCloseOperation(int defaultCloseOperation) {
		// Only read when a frame is first created, so existing frames keep their setting.
		SimpleComponent.defaultCloseOperation = defaultCloseOperation;
	}

	private JFrame frame;
	private String title;

	public SimpleComponent(String title) {
		// Must run before showWindow, which reads title when it creates the frame.
		setTitle(title);
		initialize();
	}
	
	private void initialize() {
		setFocusable(true);
		// Requesting focus before the component is shown may have no effect.
		requestFocus();
	}

	public SimpleComponent() {
		this(null);
	}

	public final void setTitle(String title) {
		this.title = title;
		// The frame and tooltip are updated on the EDT without waiting; title itself is set at
		// once.
		runInEDT(() -> {
			if(frame != null) frame.setTitle(title);
			setToolTipText(title);
		}, true);
	}

	public String getTitle() {
		return title;
	}

	@Override
	protected synchronized void paintComponent(Graphics g) {
		super.paintComponent(g);
		// The hint is set after super.paintComponent, so it applies only to what subclasses draw
		// afterwards.
		if(isAntialiasing()) ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	}

	/**
	 * Creates a {@code JFrame} with this {@code SimpleComponent} 
	 * in the frame's content pane.
	 */
	public void showWindow(boolean show) {

		// Create the frame in the EDT
		runInEDT(() -> {
			// The frame is built once; later calls only change its visibility.
			if(frame == null) {
				frame = new JFrame(title);
				frame.add(this);
				frame.setDefaultCloseOperation(getDefaultCloseOperation());
				frame.setLocationByPlatform(true);
				frame.pack();
			}

			frame.setVisible(show);
		}, false);
	}
}
