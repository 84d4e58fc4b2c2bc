/*
 * Immutable wrapper around one boolean flag, compared by value and printed through the compact
 * record formatter.
 */
package app.model;

import java.util.Arrays;

public final class FlagHolder {

    public final boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) return true;
        if (o == null) return false;
        if (o.getClass().equals(FlagHolder.class)) {
            FlagHolder castObj = (FlagHolder) o;
            return (this.enabled == castObj.enabled);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashing a one-element array gives equal flags equal hashes, which matches equals.
        return Arrays.hashCode(new Object[]{enabled});
    }

    @Override
    public final String toString() {
        return RecordFormatter.compact.format(this, false);
    }

}
