package cz.brineria.util.fx;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javafx.application.Application;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.stage.Stage;

/**
 * Simple way how to create {@link Application} instance. Static method {@link #create(java.lang.String, java.util.function.Consumer)
 * } launches new thread with JavaFX and then returns the stage of the application.
 * 
 */
public final class SimpleApplication extends Application {

    /** Empty stage setter. */
    public static final Consumer<Stage> EMPTY = new Consumer<Stage>() {
        @Override
        public void accept(Stage stage) {
        }
    };

    /** 
     * Show stage.
     * 
     * @see Stage#show() 
     * @see #create(java.lang.String, java.util.function.Consumer) 
     */
    public static final Consumer<Stage> SHOW = new Consumer<Stage>() {
        @Override
        public void accept(Stage stage) {
            showStage(stage);
        }
    };

    /** 
     * Hello world stage.
     * 
     * @see #create(java.lang.String, java.util.function.Consumer) 
     */
    public static final Consumer<Stage> HELLO_WORLD = new Consumer<Stage>() {
        @Override
        public void accept(Stage stage) {
            Group root = new Group();
            Scene scene = new Scene(root, 320, 200, Color.WHITESMOKE);
            Text text = new Text(20, 100, "Hello World");
            text.setFont(Font.font(Font.getDefault().getFamily(), 50));
            stage.setScene(scene);
            root.getChildren().add(text);
        }
    };

    /**
     * Creates new simple application. Application looks like a basic highlevel
     * application, but if you have to use JavaFX out of application context,
     * it is a good choice to call this static method. It is blocking method
     * and waits until {@link Application} is opened or thrown.
     *
     * @param title title text
     * @param stageSetter stage setter or {@code null}
     * @return stage of the application
     */
    public static synchronized Stage create(String title, Consumer<Stage> stageSetter) {
        // The FX launcher builds the instance reflectively, so the title, setter and latch reach
        // start through these statics; the method being synchronized keeps concurrent calls from
        // overwriting each other.
        TITLE.set(title);
        SETTER.set(stageSetter == null ? EMPTY : stageSetter);
        LATCH.set(new CountDownLatch(1));
        AtomicReference<RuntimeException> exception = new AtomicReference<>();
        try {
            new Thread("ArabTools Simple FX Application Launcher") {
                @Override
                public void run() {
                    // The latch is captured before launch, because the finally below clears LATCH
                    // once the caller wakes up.
                    CountDownLatch latch = LATCH.get();
                    try {
                        // Application.launch blocks until the FX app exits, and a second launch in
                        // one JVM throws, so only the first call to create can succeed.
                        launch(SimpleApplication.class);
                    } catch (RuntimeException ex) {
                        exception.set(ex);
                    } finally {
                        // This releases the caller when launch fails. A normal start releases it
                        // from start instead, while launch is still running.
                        latch.countDown();
                    }
                }
            }.start();
            LATCH.get().await();
        } catch (InterruptedException ex) {
            throw new IllegalStateException(ex);
        } finally {
            TITLE.set(null);
            SETTER.set(null);
            LATCH.set(null);
        }
        RuntimeException ex = exception.get();
        if (ex != null) {
            // The suppressed exception adds the caller's stack, since the original was thrown on
            // the launcher thread.
            ex.addSuppressed(new RuntimeException("call stack"));
            throw ex;
        }
        return STAGE.get();
    }

    /** Sets title of application. */
    private static final AtomicReference<String> TITLE = new AtomicReference<>();

    /** Sets the content of Stage. */
    private static final AtomicReference<Consumer<Stage>> SETTER = new AtomicReference<>();

    private static final AtomicReference<CountDownLatch> LATCH = new AtomicReference<>();

    private static final AtomicReference<Stage> STAGE = new AtomicReference<>();

    public static void main(String[] args) {
        create("Hello World Simple Application", HELLO_WORLD.andThen(SHOW));
    }

    @Override
    public void start(final Stage stage) throws Exception {
        stage.setTitle(TITLE.get());
        SETTER.get().accept(stage);
        STAGE.set(stage);
        // Counted down only on success; if the setter throws, launch fails and the launcher
        // thread records the exception before it releases create.
        LATCH.get().countDown();
    }

    private static void showStage(Stage stage) {
        stage.show();
    }

}
