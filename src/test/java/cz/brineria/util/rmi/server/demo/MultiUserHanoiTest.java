/*
 * Runs the multi-user Hanoi server in process, plays the remote Hanoi client against it while
 * garbage is collected, and then checks both the client's printed moves and the server window that
 * showed them. Window state is read on the FX thread.
 */
package cz.brineria.util.rmi.server.demo;

import static cz.brineria.util.TestSupport.output;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.brineria.util.TestSupport;
import cz.brineria.util.fx.FXSync;
import cz.brineria.util.teaser.HanoiAnimator;
import cz.brineria.util.teaser.HanoiRemote;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.util.Duration;

import org.junit.jupiter.api.Test;

class MultiUserHanoiTest {

    @Test
    void serverWindowShowsTheClientsSolution() throws Exception {
        HanoiAnimator.setDuration(Duration.millis(5));
        MultiUserHanoi.runServer();
        // collects garbage all along, so a remote object the client still uses must stay open
        String out = TestSupport.collectingGarbage(() -> output(() -> {
            HanoiRemote.main(new String[0]);
            return null;
        }));
        // Splitting on the marker gives one more piece than there are markers, so 31 markers means
        // 31 moves, the minimum for five disks (2^5 - 1).
        assertEquals(31, out.split("Send to remote: ").length - 1, out);
        // Title and fill are added in turn for each matching window, so a size of 2 means exactly
        // one such window.
        List<Object> windows = new ArrayList<>();
        FXSync.runInFx(() -> Window.getWindows().stream()
                .filter(w -> ((Stage) w).getTitle().startsWith("Hanoi: "))
                .forEach(w -> {
                    windows.add(((Stage) w).getTitle());
                    windows.add(w.getScene().getFill());
                }));
        assertEquals(2, windows.size());
        assertTrue(windows.get(0).toString().startsWith("Hanoi: " + System.getProperty("user.name") + " ("));
        assertEquals(Color.GOLDENROD, windows.get(1));
    }
}
