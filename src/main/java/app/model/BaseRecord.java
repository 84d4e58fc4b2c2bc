package app.model;

import java.util.Date;

public abstract class BaseRecord {

	public final RecordKey key;
	public final RecordBody body;
	public final Date date;

	public BaseRecord(RecordKey key, RecordBody body, Date date) {
		this.key = key;
		this.body = body;
		this.date = date;
	}

	/**
	 * The record's fields as text, one to a line.
	 */
	public abstract String describe();
}
