/*
 * Exposes the library's version numbers, read once from a resource bundle named after this class,
 * both through static getters and through a comparable value object. Every static getter goes
 * through instance(), which builds the single shared Version lazily under a lock. Equality,
 * hashing and ordering use only major, minor and build.
 */
package cz.brineria.util;

import java.io.Serializable;
import java.util.ResourceBundle;

public final class Version implements Serializable, Comparable<Version>
{
	private static final String MAJOR_NAME = "MAJOR";
	private static final String MINOR_NAME = "MINOR";
	private static final String BUILD_NAME = "BUILD";
	private static final String DATE_NAME = "DATE";
	private static final String LIBRARY = "ArabTools";

	/**
	 * Holds the result of the first instance() call, so the bundle is never read again after that.
	 */
	private static Version instance;

	private final int major;
	private final int minor;
	private final int build;
	private final String date;
	private final String version;
	private final String full;

	private static String get(ResourceBundle rb, String key)
	{
		try
		{
			// Any failure, including a missing key, yields null, so an optional entry such as DATE
			// simply stays absent.
			return rb.getString(key);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	private static int getInt(ResourceBundle rb, String key)
	{
		try
		{
			// Integer.parseInt(null) also throws NumberFormatException, so a missing key and a
			// non-numeric value both become 0.
			return Integer.parseInt(get(rb, key));
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	private static synchronized Version instance()
	{
		if (instance == null)
		{
			try
			{
				ResourceBundle rb = ResourceBundle.getBundle(Version.class.getName());
				int major = getInt(rb, MAJOR_NAME);
				int minor = getInt(rb, MINOR_NAME);
				int build = getInt(rb, BUILD_NAME);
				String date = get(rb, DATE_NAME);
				// With MAJOR=1, MINOR=2 and BUILD=3 this gives "1.2.3"; a DATE value D makes full
				// "1.2.3 (D)", and without a date full equals version.
				String version = String.format("%d.%d.%d", major, minor, build);
				String full = date == null ? version : version + " (" + date + ")";
				instance = new Version(major, minor, build, date, version, full);
			}
			catch (RuntimeException e)
			{
				// A missing bundle lands here and leaves 0.0.0 with null text fields, so
				// getVersion and getFull can return null.
				instance = new Version(0, 0, 0, null, null, null);
			}
		}
		return instance;
	}

	public static int getMajor()
	{
		return instance().major;
	}

	public static int getMinor()
	{
		return instance().minor;
	}

	public static int getBuild()
	{
		return instance().build;
	}

	public static String getDate()
	{
		return instance().date;
	}

	public static String getVersion()
	{
		return instance().version;
	}

	public static String getFull()
	{
		return instance().full;
	}

	public static void main(String[] args)
	{
		System.out.println(LIBRARY + " v. " + getFull());
	}

	public static Version getInstance()
	{
		return instance();
	}

	private Version(int major, int minor, int build, String date, String version, String full)
	{
		this.major = major;
		this.minor = minor;
		this.build = build;
		this.date = date;
		this.version = version;
		this.full = full;
	}

	public int getMajorVersion()
	{
		return major;
	}

	public int getMinorVersion()
	{
		return minor;
	}

	public int getBuildVersion()
	{
		return build;
	}

	public String getDateVersion()
	{
		return date;
	}

	public String getTextVersion()
	{
		return version;
	}

	public String getFullVersion()
	{
		return full;
	}

	/**
	 * Returns {@link #getFullVersion() full version}.
	 *
	 * @return version string
	 */
	@Override
	public String toString()
	{
		return getFullVersion();
	}

	@Override
	public int hashCode()
	{
		int hash = 3;
		hash = 53 * hash + this.major;
		hash = 53 * hash + this.minor;
		hash = 53 * hash + this.build;
		return hash;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		final Version other = (Version)obj;
		if (this.major != other.major)
		{
			return false;
		}
		if (this.minor != other.minor)
		{
			return false;
		}
		if (this.build != other.build)
		{
			return false;
		}
		return true;
	}

	@Override
	public int compareTo(Version o)
	{
		// Compares major, then minor, then build, which agrees with equals; the ints are boxed to
		// Integer for Utils.compare.
		return Utils.compare(major, o.major, minor, o.minor, build, o.build);
	}
}
