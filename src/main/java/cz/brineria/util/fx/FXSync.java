package cz.brineria.util.fx;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javafx.application.Platform;

/**
 * Runnable which notifies when task is finished and allows you to wait in
 * any thread. Can be used to run runnable in fx thread and wait for
 * completion.
 */
public abstract class FXSync implements Runnable {

    /**
     * Blocks the caller until the FX thread has run the task, and rethrows any runtime exception
     * the task threw. Calling it on the FX thread throws IllegalStateException, because the
     * constructor refuses that thread and waiting there would deadlock.
     */
    public static void runLaterAndWait(Runnable run) throws IllegalStateException {
        final FXSync sync = new FXSync() {
            @Override
            protected boolean call() {
                run.run();
                return true;
            }
        };
        Platform.runLater(sync);
        sync.await();
    }

    /**
     * Runs the task directly on the FX thread, otherwise waits for it there, so it is safe to call
     * from either thread.
     */
    public static void runInFx(Runnable run) throws IllegalStateException {
        if (Platform.isFxApplicationThread()) {
            run.run();
        } else {
            runLaterAndWait(run);
        }
    }

    /**
     * Returns the same object, so a new node can be configured on the FX thread and used in one
     * expression.
     */
    public static <T> T runInFx(T obj, Consumer<T> run) throws IllegalStateException {
        if (Platform.isFxApplicationThread()) {
            run.accept(obj);
        } else {
            runLaterAndWait(() -> run.accept(obj));
        }
        return obj;
    }

    /** Lock. */
    private final CountDownLatch lock = new CountDownLatch(1);

    /** Holds runtime exception. */
    private final AtomicReference<RuntimeException> exception = new AtomicReference<>();

    /**
     * Constructor.
     *
     * @throws IllegalStateException when created in the FX application thread
     */
    public FXSync() throws IllegalStateException {
        if (Platform.isFxApplicationThread()) {
            throw new IllegalStateException("Cannot run in FxApplicationThread, current thread=" + Thread.currentThread());
        }
    }

    /**
     * Runs the task given by {@link #call() }. Captures exception and rethrows it
     * when {@link #await() } is called. Calls {@link #done() } when
     * {@link #call() } returns {@code true} or throws an exception.
     */
    @Override
    public final void run() {
        try {
            // If call returns false, the subclass must call done itself, for example through
            // finished(), or every await hangs.
            if (call()) {
                done(); // broadcast only when finish was done correctly
            }
        } catch (RuntimeException ex) {
            // Only runtime exceptions are captured; an Error leaves the latch unreleased and
            // waiters blocked.
            exception.set(ex); // capture the exception, will be thrown when awaited
            done(); // there has been an exception, so done must be called 
        }
    }

    /**
     * Call method. This who extend this class must
     * implement this method instead of simple {@link Runnable#run() } method.
     * If no exception is thrown, this method must return {@code true}. It
     * indicates to finish {@link #done() } must be called.
     */
    protected abstract boolean call();

    /**
     * Waits for finish. If interrupted underlying exception wraps it into
     * {@link RuntimeException } and throws it. In case that
     * {@link #call() } throws an exception, this method rethrows it.
     */
    public final void await() {
        try {
            lock.await();
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
        // The exception is read only after the latch opens, so the write in run is visible to the
        // waiting thread.
        if (exception.get() != null) {
            throw exception.get(); // rethrow the exception to the current thread
        }
    }

    /**
     * Waits for finish. If operation throws an exception, this method throws it in
     * current thread. If interrupted underlying exception wraps it into {@link RuntimeException }
     * and throws it.
     *
     * @param timeout Timeout
     * @param unit time unit
     * @return If waiting thread has been operated successfully returns {@code true}. 
     * Returns {@code false} when waiting time elapsed before finished.
     */
    public final boolean await(long timeout, TimeUnit unit) {
        boolean ret;
        try {
            ret = lock.await(timeout, unit);
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
        // On timeout the exception is still checked, so a failure that lands just before the check
        // is thrown rather than reported as false.
        if (exception.get() != null) {
            throw exception.get(); // rethrow the exception to the current thread
        }
        return ret;
    }

    /**
     * Stops waiting. Always must be called after {@link #run() } is finished.
     */
    public final void done() {
        lock.countDown();
    }

    /**
     * Gives a callback for asynchronous work started in call, which then returns false and
     * finishes later.
     */
    public final Runnable finished() {
        return () -> done();
    }
}
