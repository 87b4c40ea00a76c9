/*
 * Puts four traffic lights, facing up, right, down and left, together in one Swing window. The
 * frame is built and packed on the first show and reused on later shows. Both show and hide run
 * through SwingLightPanel.runInEDT, so the frame is touched only inside those runnables.
 */
package cz.brineria.util.light;

import javax.swing.JFrame;

public class Crossing {

    private final SimpleTrafficCrossingLights semaphoreA = createSemaphore(TrafficLights.Orientation.UP, "A");
    private final SimpleTrafficCrossingLights semaphoreB = createSemaphore(TrafficLights.Orientation.RIGHT, "B");
    private final SimpleTrafficCrossingLights semaphoreC = createSemaphore(TrafficLights.Orientation.DOWN, "C");
    private final SimpleTrafficCrossingLights semaphoreD = createSemaphore(TrafficLights.Orientation.LEFT, "D");
    
    /**
     * Does nothing if the window has never been shown.
     */
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            if (frame != null) {
                frame.setVisible(false);
            }
        }
    };

    private final Runnable show = new Runnable() {
        @Override
        public void run() {
            // The first call builds the frame from the four lights' panels, and later calls only
            // make it visible again.
            if (frame == null) {
                frame = new JFrame("Křižovatka");
                // Closing the window ends the whole application.
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.setLocationByPlatform(true);
                frame.setContentPane(new SimpleTrafficCrossingContainer(
                        semaphoreA.panel, 
                        semaphoreB.panel, 
                        semaphoreC.panel, 
                        semaphoreD.panel));
                frame.pack();
            }
            frame.setVisible(true);
        }
    };

    private JFrame frame;

    private static SimpleTrafficCrossingLights createSemaphore(TrafficLights.Orientation orientation, String title) {
        return new SimpleTrafficCrossingLights(orientation, title);
    }

    /**
     * Each getter exposes its light only through the Semaphore type.
     */
    public Semaphore getSemaphoreA() {
        return semaphoreA;
    }

    public Semaphore getSemaphoreB() {
        return semaphoreB;
    }

    public Semaphore getSemaphoreC() {
        return semaphoreC;
    }

    public Semaphore getSemaphoreD() {
        return semaphoreD;
    }

    public void showWindow() {
        SwingLightPanel.runInEDT(show, true);
    }

    public void hideWindow() {
        SwingLightPanel.runInEDT(hide, true);
    }

    public static void main(String[] args) {
        DemoCross.demo();
    }
}
