/*
 * Runs one in-process LocalServer for every test, with a SessionManager whose user check refuses
 * "intruder" and three registries: a global Supplier, a per-session IntSupplier that allows keys,
 * and a per-session Callable that accepts only a null key and whose call throws. Clients connect
 * under user names and compare values, since each created object returns a distinct number from a
 * shared counter. The last two tests use SessionManager and LocalObjects directly, without a
 * connection, to check how sessions and object keys are reused.
 */
package cz.brineria.util.rmi.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.brineria.util.rmi.AuthException;
import cz.brineria.util.rmi.RemoteSupplier;
import cz.brineria.util.rmi.client.Connection;
import cz.brineria.util.rmi.client.ServerRuntimeException;

import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RmiTest {

    /**
     * Every factory draws the next number from this counter, so two equal values mean one and the
     * same server object.
     */
    private static final AtomicInteger CREATED = new AtomicInteger();

    @BeforeAll
    static void startServer() throws Exception {
        LocalServer server = new LocalServer();
        SessionManager<String> manager = new SessionManager<>();
        manager.setRegistryProvider(server.getRegistryProvider());
        // The user name itself is kept as the session's user; an AuthException refuses the login.
        manager.setUserCheck((user, password) -> {
            if ("intruder".equals(user)) {
                throw new AuthException("refused " + user);
            }
            return user;
        });
        server.setSessionProvider(manager);
        RegistryProvider registries = server.getRegistryProvider();
        registries.addRegistry(Supplier.class, ObjectRegistry.Scope.GLOBAL, ObjectRegistry.Keying.SINGLETON_LENIENT,
                (port, session, iface, key) -> {
                    String made = "global " + CREATED.incrementAndGet();
                    return () -> made;
                });
        registries.addRegistry(IntSupplier.class, ObjectRegistry.Scope.SESSION, ObjectRegistry.Keying.SINGLETON_ALLOWED,
                (port, session, iface, key) -> {
                    int made = CREATED.incrementAndGet();
                    return () -> made;
                });
        registries.addRegistry(Callable.class, ObjectRegistry.Scope.SESSION, ObjectRegistry.Keying.SINGLETON_STRICT,
                (port, session, iface, key) -> () -> {
                    throw new IOException("failed for " + Session.getUser(session));
                });
        server.bind();
    }

    private static Connection connect(String user) {
        Connection connection = new Connection();
        connection.setUserName(user);
        return connection;
    }

    private static int value(Connection connection, Serializable key) {
        return connection.get(IntSupplier.class, key).get().getAsInt();
    }

    @Test
    void registriesGiveObjectsByScopeAndKey() {
        try (Connection ann = connect("ann"); Connection bob = connect("bob")) {
            // The global Supplier is shared, so ann and bob read the same string.
            assertEquals(ann.get(Supplier.class).get().get(), bob.get(Supplier.class).get().get());
            int annsObject = value(ann, null);
            assertEquals(annsObject, value(ann, null));
            // The session IntSupplier gives ann the same object twice but bob another one, and key
            // "k" names a third object that is also stable.
            assertNotEquals(annsObject, value(bob, null));
            int keyed = value(ann, "k");
            assertNotEquals(annsObject, keyed);
            assertEquals(keyed, value(ann, "k"));
            // A key passed to the strict registry is refused with an IllegalArgumentException in
            // the chain, and an interface with no registry fails with InstantiationException.
            Throwable refused = assertThrows(ServerRuntimeException.class, () -> ann.get(Callable.class, "k"));
            assertTrue(causes(refused, IllegalArgumentException.class), () -> chain(refused));
            Throwable unknown = assertThrows(ServerRuntimeException.class, () -> ann.get(Runnable.class));
            assertTrue(causes(unknown, InstantiationException.class), () -> chain(unknown));
        }
    }

    @Test
    void proxiesThrowWhatTheServerMethodThrew() {
        try (Connection ann = connect("ann")) {
            Callable<?> call = ann.get(Callable.class).get();
            // The IOException thrown on the server reaches the client with its message, which
            // holds the session's user.
            assertEquals("failed for ann", assertThrows(IOException.class, call::call).getMessage());
        }
    }

    @Test
    void userCheckRefusesWithAuthException() {
        try (Connection intruder = connect("intruder")) {
            Throwable refused = assertThrows(ServerRuntimeException.class, () -> intruder.get(IntSupplier.class));
            assertTrue(causes(refused, AuthException.class), () -> chain(refused));
        }
    }

    @Test
    void connectionRecoversLostObjectsAndSessions() throws Exception {
        try (Connection ann = connect("ann")) {
            RemoteSupplier<IntSupplier> supplier = ann.get(IntSupplier.class, "lost");
            IntSupplier proxy = supplier.get();
            int first = proxy.getAsInt();
            // Closing the supplier drops the server object; the proxy still works and reaches a
            // new object, seen as a new number.
            supplier.close();
            int second = proxy.getAsInt();
            assertNotEquals(first, second);
            ann.setPassword("other");
            // A new password keeps the same object, since sessions are keyed by host and user, not
            // password.
            assertEquals(second, proxy.getAsInt());
        }
    }

    @Test
    void sessionsAreReusedByKey() throws Exception {
        SessionManager<String> manager = new SessionManager<>();
        Session<?> session = manager.provideSession(0, "host", "ann", null);
        // Same host and user reuse the session whatever the password; a different user or host
        // gets a new one.
        assertSame(session, manager.provideSession(0, "host", "ann", "any"));
        assertNotSame(session, manager.provideSession(0, "host", "bob", null));
        assertNotSame(session, manager.provideSession(0, "other", "ann", null));
        assertEquals(session.getKey(), SessionKeyGen.BOTH.getKey("host", "ann"));
        manager.setKeyGen(SessionKeyGen.HOST_ONLY);
        // With host-only keys, every user on one host shares a session that records no user.
        Session<?> host = manager.provideSession(0, "shared", "ann", null);
        assertSame(host, manager.provideSession(0, "shared", "bob", null));
        assertNull(Session.getUser(host));
    }

    @Test
    void objectKeysFollowTheKeying() throws Exception {
        Runnable one = () -> {
        };
        Runnable two = () -> {
        };
        LocalObjects<Runnable> lenient = new LocalObjects<>(0, ObjectRegistry.Keying.SINGLETON_LENIENT, Runnable.class);
        // A lenient singleton ignores the key: any key, null included, returns the one object.
        lenient.putReference("a", one);
        assertSame(one, lenient.getReference("b"));
        assertSame(one, lenient.getReference(null));

        LocalObjects<Runnable> strict = new LocalObjects<>(0, ObjectRegistry.Keying.SINGLETON_STRICT, Runnable.class);
        // A strict singleton takes only a null key, stored under NULL_KEY.
        assertThrows(IllegalArgumentException.class, () -> strict.putReference("a", one));
        strict.putReference(null, one);
        assertSame(one, strict.getReference(LocalObjects.NULL_KEY));

        LocalObjects<Runnable> allowed = new LocalObjects<>(0, ObjectRegistry.Keying.SINGLETON_ALLOWED, Runnable.class);
        allowed.putReference(null, one);
        // With keys allowed, ensureReference builds an object only when the key is new, so the
        // second supplier is never used; closing the object removes its key.
        LocalObject<Runnable> keyed = allowed.ensureReference("a", () -> two);
        assertSame(keyed, allowed.ensureReference("a", () -> one));
        assertSame(one, allowed.getReference(null));
        assertEquals("a", allowed.getKey(keyed));
        keyed.close();
        assertNull(allowed.getReference("a"));

        LocalObjects<Runnable> forbidden = new LocalObjects<>(0, ObjectRegistry.Keying.SINGLETON_FORBIDDEN, Runnable.class);
        // Forbidden keying rejects the null key but stores keyed objects.
        assertThrows(IllegalArgumentException.class, () -> forbidden.putReference(null, one));
        forbidden.putReference("a", one);
        assertSame(one, forbidden.getReference("a"));
    }

    /**
     * Walks the cause chain, the throwable itself included, looking for an instance of the type.
     */
    static boolean causes(Throwable t, Class<? extends Throwable> type) {
        for (; t != null; t = t.getCause()) {
            if (type.isInstance(t)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the whole chain as text for a failure message; the assertions pass it as a supplier,
     * so it is built only on failure.
     */
    static String chain(Throwable t) {
        StringBuilder sb = new StringBuilder();
        for (; t != null; t = t.getCause()) {
            sb.append(t).append(" <- ");
        }
        return sb.toString();
    }
}
