/*
 * Starts the sample chat server, runs the client against it and checks its captured output for the
 * server version, the four messages in order, and a last line echoed from the user followed by
 * "finished".
 */
package cz.brineria.util.rmi.server.demo;

import static cz.brineria.util.TestSupport.output;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.brineria.util.Version;
import cz.brineria.util.rmi.client.Connection;

import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class SimpleSampleChatTest {

    @Test
    void clientChatsWithTheServer() throws Exception {
        SimpleSampleChat.runServer();
        String out = output(() -> {
            Connection.main(new String[0]);
            return null;
        });
        // Quoted so that any regex characters in the user name match literally.
        String user = Pattern.quote(System.getProperty("user.name"));
        assertTrue(out.contains("server version: " + Version.getFull()), out);
        assertTrue(out.matches("(?s).*Hello World\\RHowdy Folks\\RHi\\RCiao\\R.*"), out);
        assertTrue(out.matches("(?s).*\\R@" + user + ": (Hello World|Howdy Folks|Hi|Ciao)\\Rfinished\\R"), out);
    }
}
