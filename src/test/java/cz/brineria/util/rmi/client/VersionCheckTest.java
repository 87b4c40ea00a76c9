/*
 * Checks how a client reacts to a server of another library version. Before the tests, a version
 * file saying 0.9.1 is written into a temporary directory, a SimpleSampleChat server is started in
 * its own JVM with that directory, and setup waits for its ready line. chat connects under one
 * strictness, sends a message, checks the reported server version and returns whatever was printed
 * to System.err meanwhile.
 */
package cz.brineria.util.rmi.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.brineria.util.TestSupport;
import cz.brineria.util.rmi.SimpleChat;
import cz.brineria.util.rmi.server.demo.SimpleSampleChat;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VersionCheckTest {

    @TempDir
    static Path older;

    private static Process server;

    @BeforeAll
    static void startOlderServer() throws Exception {
        Path bundle = older.resolve("cz/brineria/util/Version.properties");
        Files.createDirectories(bundle.getParent());
        Files.writeString(bundle, "MAJOR=0\nMINOR=9\nBUILD=1\n");
        server = TestSupport.java(SimpleSampleChat.class.getName(), older.toFile());
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        // Starting from an empty string, lines are read until one ends with the ready text; a null
        // line means the server exited first.
        for (String line = ""; !line.endsWith("is ready to rock"); line = out.readLine()) {
            assertNotNull(line, "the server ended");
        }
    }

    @AfterAll
    static void stopServer() {
        server.destroyForcibly();
    }

    private static String chat(Connection.VersionCheckStrictness strictness) {
        PrintStream old = System.err;
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        // System.err is captured only for this connection and restored in the finally even when
        // the call throws.
        System.setErr(new PrintStream(err, true));
        try (Connection connection = new Connection()) {
            connection.setVersionCheckStrictness(strictness);
            connection.get(SimpleChat.class).get().send("hello");
            assertEquals("0.9.1", connection.getServerVersion().getFullVersion());
        } finally {
            System.setErr(old);
        }
        return err.toString();
    }

    @Test
    void strictnessDecidesWhatAnotherVersionDoes() {
        ServerRuntimeException refused = assertThrows(ServerRuntimeException.class,
                () -> chat(Connection.VersionCheckStrictness.EXCEPTION));
        Throwable cause = refused;
        // Walks down the causes until the WrongVersionException, which carries the server's major
        // version 0.
        while (!(cause instanceof WrongVersionException)) {
            cause = cause.getCause();
        }
        assertEquals(0, ((WrongVersionException) cause).getServerVersion().getMajorVersion());
        try (Connection again = new Connection()) {
            again.setVersionCheckStrictness(Connection.VersionCheckStrictness.EXCEPTION);
            // A second get on the same refusing connection fails again rather than passing.
            assertThrows(ServerRuntimeException.class, () -> again.get(SimpleChat.class));
            assertThrows(ServerRuntimeException.class, () -> again.get(SimpleChat.class));
        }
        // WARNING lets the call through but prints the mismatch; IGNORE prints nothing about it.
        assertTrue(chat(Connection.VersionCheckStrictness.WARNING).contains("Mismatch library versions"));
        assertFalse(chat(Connection.VersionCheckStrictness.IGNORE).contains("Mismatch"));
    }
}
