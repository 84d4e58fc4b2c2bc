/*
 * Mutable setting whose integer mode picks, through ModeCodec's kind lookup, which companion field
 * takes part in equality and hashing. Two shared constants preset modes 3 and 4 and leave both
 * other fields null.
 */
package app.model;

import java.util.Arrays;

import codec.ModeCodec;

public final class ModeSetting {

    // convenience constants
    public final static ModeSetting MODE_THREE = new ModeSetting();
    static {
        MODE_THREE.mode = 3;
    }
    public final static ModeSetting MODE_FOUR = new ModeSetting();
    static {
        MODE_FOUR.mode = 4;
    }

    public int mode;

    // compared when the mode's kind is 0
    public ModeTarget target;

    // compared when the mode's kind is 1
    public String label;

    @Override
    public final boolean equals(Object o) {
        if (o == this) return true;
        if (o == null) return false;
        if (o instanceof ModeSetting) {
            ModeSetting castObj = (ModeSetting) o;
            // Modes are compared first, so both sides share one kind in the switch below.
            if (this.mode != castObj.mode) return false;
            int kind = ModeCodec.kindOf(this.mode);
            switch(kind) {
                case 0:
                    return this.target == castObj.target || (this.target != null && this.target.equals(castObj.target));
                case 2:
                // For kinds 2 and 3 the mode alone decides equality, so target and label are
                // ignored.
                case 3:
                    return true;
                case 1:
                    return (this.label == castObj.label || (this.label != null && this.label.equals(castObj.label)));
            }
        }
        // This is reached for a non-ModeSetting or for a kind outside 0 to 3, so two distinct
        // instances of such a kind are never equal.
        return false;
    }

    @Override
    public final int hashCode() {
        // Only the field that equals compares for the mode's kind is hashed.
        int kind = ModeCodec.kindOf(mode);
        return Arrays.hashCode(new Object[]{ModeCodec.encode(mode), kind == 0 ? target : null, kind == 1 ? label : null});
    }

    @Override
    public final String toString() {
        return DebugFormatter.instance.format(this, false);
    }

}
