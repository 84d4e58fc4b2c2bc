/*
 * Dated record built on the base record's key, body and date. Equality compares all three with
 * null-aware checks, and describe and toString differ only in the flag passed to the shared plain
 * formatter.
 */
package app.model;

import java.util.Date;

public final class DatedRecord extends BaseRecord {

    @Override
    public final boolean equals(Object o) {
        if (o == this) return true;
        if (o == null) return false;
        // Only an exact DatedRecord matches, and since the class is final, no subclass gets this
        // far.
        if (o.getClass().equals(DatedRecord.class)) {
            DatedRecord castObj = (DatedRecord) o;
            if (
                    (this.key == castObj.key || (this.key != null && this.key.equals(castObj.key))) &&
                            (this.body == castObj.body || (this.body != null && this.body.equals(castObj.body))) &&
                            (this.date == castObj.date || (this.date != null && this.date.equals(castObj.date)))) return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Every instance returns the same hash, so it stays consistent with equals whatever key,
        // body and date hold.
        return DatedRecord.class.toString().hashCode();
    }

    @Override
    public final String describe() {
        return RecordFormatter.plain.format(this, true);
    }

    @Override
    public final String toString() {
        return RecordFormatter.plain.format(this, false);
    }

    public DatedRecord(RecordKey key, RecordBody body, Date date) {
        super(key, body, date);
    }
}
