package app.model;

public final class DebugFormatter {

	/** Class name, identity and fields. */
	public static final RecordFormatter instance = new RecordFormatter(true, true);
}
