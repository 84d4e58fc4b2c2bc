/*
 * Base class holding one int kind, fixed by its constructor.
 */
package app.dropbox;

public class ConfigBase {

	public final int kind;

	public ConfigBase(int kind) {
		this.kind = kind;
	}
}
