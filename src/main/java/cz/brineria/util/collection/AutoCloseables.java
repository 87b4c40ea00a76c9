/*
 * Keeps a tree of registries that close their registered resources together. Every registry made
 * through create() hangs under a hidden root, and a JVM shutdown hook closes that root, so
 * anything still registered is closed at exit. Entries are held only through weak references, so
 * an object that becomes unreachable is dropped without being closed. Closing a registry closes
 * its live entries in registration order, swallows their errors and then detaches the registry
 * from its parent.
 */
package cz.brineria.util.collection;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public final class AutoCloseables<T extends AutoCloseable> implements AutoCloseable
{
	/*
	 * Root of a tree of closeables
	 */
	private static final AutoCloseables<AutoCloseables> ROOT = new AutoCloseables<>(null);
	private static Thread rootFinalizer;

	public static synchronized <T extends AutoCloseable> AutoCloseables<T> create()
	{
		return create(ROOT);
	}

	public static synchronized <T extends AutoCloseable> AutoCloseables<T> create(
		AutoCloseables<AutoCloseables> parent)
	{
		Objects.requireNonNull(parent);
		if (rootFinalizer == null)
		{
			Runtime.getRuntime().addShutdownHook(
				rootFinalizer = new Thread(ROOT::close, "ArabTools AutoCloseables Finalizer"));
		}
		return new AutoCloseables<>(parent);
	}

	private final List<Ref<T>> closeables = new LinkedList<>();
	private final AutoCloseables<AutoCloseables> parent;
	private volatile boolean closed;

	private AutoCloseables(AutoCloseables<AutoCloseables> parent)
	{
		this.parent = parent;
		// Registering with a parent that is already closed throws IllegalStateException, so no
		// child can join a closed part of the tree.
		register();
	}

	private void register()
	{
		if (parent != null)
		{
			parent.register(this);
		}
	}

	public synchronized T register(T obj) throws IllegalStateException
	{
		if (closed)
		{
			throw new IllegalStateException(AutoCloseables.class.getName() + " is already closed");
		}
		closeables.add(new Ref<>(obj));
		return obj;
	}

	public synchronized boolean unregister(T obj)
	{
		if (!closed)
		{
			Iterator<Ref<T>> i = closeables.iterator();
			while (i.hasNext())
			{
				Ref<T> r = i.next();
				T t = r.get();
				if (t == null)
				{
					i.remove();
					continue;
				}
				if (t == obj)
				{
					r.clear();
					i.remove();
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void close()
	{
		synchronized (this)
		{
			if (closed)
			{
				return;
			}
			// Only the first close does any work; the flag is set under the lock so that
			// concurrent callers cannot both go on to iterate.
			closed = true;
		}
		try
		{
			Iterator<Ref<T>> i = closeables.iterator();
			while (i.hasNext())
			{
				Ref<T> r = i.next();
				T t = r.get();
				if (t != null)
				{
					r.clear();
					try
					{
						t.close();
					}
					catch (Throwable e)
					{} // ignores errors
				}
				i.remove();
			}
		}
		finally
		{
			if (parent != null)
			{
				// When the parent is itself closing, its unregister sees closed and returns false,
				// so the parent's list is not changed while the parent iterates it.
				parent.unregister(this);
			}
		}
	}

	private static class Ref<T extends AutoCloseable> extends WeakReference<T>
		implements AutoCloseable
	{
		Ref(T referent)
		{
			super(referent);
		}

		@Override
		public void close()
		{
			T r = get();
			if (r == null)
			{
				return;
			}
			try
			{
				r.close();
			}
			catch (Throwable e)
			{} // ignore errors
		}
	}
}
