/*
 * Stand-in for the Dropbox SDK's auth environment: the one instance the app passes on.
 */
package collection;

public final class Environment {

	public static final Environment INSTANCE = new Environment();
}
