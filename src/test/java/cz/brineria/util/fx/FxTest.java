/*
 * Starts SimpleApplication once for all tests, then checks its window and FXSync: running code on
 * the JavaFX Application Thread and waiting for it, handing a value through, rethrowing a task's
 * exception to the caller, and refusing to wait when already on the FX thread.
 */
package cz.brineria.util.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javafx.application.Platform;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FxTest {

    @BeforeAll
    static void start() {
        SimpleApplication.main(new String[0]);
    }

    @Test
    void mainShowsHelloWorldWindow() {
        List<String> seen = new ArrayList<>();
        // Windows are read on the FX thread, and each child of the root is cast to Text, so the
        // scene must hold only Text nodes.
        FXSync.runInFx(() -> Window.getWindows().stream().filter(Window::isShowing).forEach(w -> {
            seen.add(((Stage) w).getTitle());
            w.getScene().getRoot().getChildrenUnmodifiable().forEach(n -> seen.add(((Text) n).getText()));
        }));
        assertEquals(List.of("Hello World Simple Application", "Hello World"), seen);
    }

    @Test
    void fxSyncRunsOnTheFxThreadAndWaits() {
        AtomicReference<Boolean> onFx = new AtomicReference<>();
        FXSync.runLaterAndWait(() -> onFx.set(Platform.isFxApplicationThread()));
        assertTrue(onFx.get());
        List<String> list = new ArrayList<>();
        // runInFx with a value gives back the same value after the action ran on the FX thread.
        assertSame(list, FXSync.runInFx(list, l -> l.add(Thread.currentThread().getName())));
        assertEquals(List.of("JavaFX Application Thread"), list);
    }

    @Test
    void fxSyncRethrowsAndRefusesTheFxThread() {
        IllegalArgumentException thrown = new IllegalArgumentException("task");
        assertSame(thrown, assertThrows(IllegalArgumentException.class, () -> FXSync.runInFx(() -> {
            throw thrown;
        })));
        AtomicReference<RuntimeException> inside = new AtomicReference<>();
        // Called from the FX thread, runLaterAndWait is refused with IllegalStateException instead
        // of running.
        FXSync.runInFx(() -> {
            try {
                FXSync.runLaterAndWait(() -> {
                });
            } catch (RuntimeException ex) {
                inside.set(ex);
            }
        });
        assertTrue(inside.get() instanceof IllegalStateException);
    }
}
