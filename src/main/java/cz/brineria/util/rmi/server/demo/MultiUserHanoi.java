/*
 * Runs an RMI server whose Hanoi objects each open their own JavaFX window and pass every setup,
 * move and done call to an animator drawn in it. runServer starts JavaFX, registers the
 * constructor as the Hanoi factory with session scope, and binds the server. Each new object takes
 * the next tile of a 4 by 3 screen grid from a shared counter. When RMI reports the object
 * unreferenced, its window is hidden.
 */
package cz.brineria.util.rmi.server.demo;

import cz.brineria.util.fx.FXSync;
import cz.brineria.util.fx.SimpleApplication;
import cz.brineria.util.rmi.RemoteSession;
import cz.brineria.util.rmi.server.LocalServer;
import cz.brineria.util.rmi.server.ObjectRegistry;
import cz.brineria.util.rmi.server.RegistryProvider;
import cz.brineria.util.rmi.server.Session;
import cz.brineria.util.teaser.Hanoi;
import cz.brineria.util.teaser.HanoiAnimator;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.RemoteServer;
import java.rmi.server.Unreferenced;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javafx.application.Platform;
import javafx.geometry.Rectangle2D;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * An example of a non-singleton remote object implementation
 * 
 */
public class MultiUserHanoi implements Hanoi, Unreferenced {

	private static final int NUM_X = 4;
	private static final int NUM_Y = 3;
	/**
	 * Shared by all instances, so windows take grid tiles in creation order.
	 */
	private static final AtomicInteger NEXT_POSITION = new AtomicInteger(0); 

	public static void main(String[] args) throws RemoteException {
		runServer();
	}

	public static void runServer() throws RemoteException {
		// Keeps the JavaFX runtime alive after windows are hidden; otherwise hiding every stage
		// would end the application.
		Platform.setImplicitExit(false);
		SimpleApplication.create("", SimpleApplication.EMPTY);

		LocalServer s = LocalServer.createDefaultServer();
		RegistryProvider r = s.getRegistryProvider();

		// The factory is the four-argument constructor, which receives the port, session,
		// interface and key for each object the registry creates.
		r.addRegistry(Hanoi.class, ObjectRegistry.Scope.SESSION, ObjectRegistry.Keying.SINGLETON_ALLOWED, MultiUserHanoi::new);

		s.bind();
			
		System.out.println(Hanoi.class + " is ready to rock");
		RemoteServer.setLog(System.out);
	}
	
	private static Stage initStage(Stage stage, String title) {
		Rectangle2D b = Screen.getPrimary().getVisualBounds();
		// Tiles fill row by row. p = 5 gives column 5 % 4 = 1 and row 5 / 4 = 1. p = 13 gives
		// column 1 and row 3 % 3 = 0, so after twelve windows the positions repeat.
		int p = NEXT_POSITION.getAndIncrement();
		
		double w = b.getWidth() / NUM_X;
		double h = b.getHeight() / NUM_Y;
		
		stage.setWidth(w);
		stage.setHeight(h);
		stage.setX(w * (p % NUM_X) + b.getMinX());
		stage.setY(h * ((p / NUM_X) % NUM_Y) + b.getMinY());
		stage.setTitle(title);
		
		return stage;
	}
	
	private final Hanoi animator;
	private final Stage stage;

    public MultiUserHanoi(int port, RemoteSession session, Class<Hanoi> iface, Serializable key) {
		AtomicReference<Stage> stage = new AtomicReference<>();

		FXSync.runInFx(() -> {
			// The title shows which session's user and remote host drive this window.
			stage.set(initStage(new Stage(StageStyle.DECORATED), "Hanoi: " + Session.getUserName(session) + " (" + Session.getRemoteHost(session) + ")"));
		});

		// The stage is read from the holder filled inside the FX block and kept in a field so
		// unreferenced can hide it later.
		animator = HanoiAnimator.createAnimator(Hanoi.EMPTY, this.stage = stage.get());
	}

	@Override
	public void setup(int count) throws IllegalArgumentException {
		animator.setup(count);
	}

	@Override
	public void move(Place from, Place to) throws IllegalStateException {
		animator.move(from, to);
	}

	@Override
	public void done() throws IllegalStateException {
		animator.done();
	}
	
	@Override
	public void unreferenced() {
		// Hiding is queued on the JavaFX thread because stage changes belong there, while this
		// callback comes from the RMI runtime.
		Platform.runLater(stage::hide);
	}
}
