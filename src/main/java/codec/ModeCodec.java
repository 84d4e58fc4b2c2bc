package codec;

public final class ModeCodec {

	/**
	 * Modes 1 to 4 are kinds 0 to 3; any other mode has no kind (-1).
	 */
	public static int kindOf(int mode) {
		return mode >= 1 && mode <= 4 ? mode - 1 : -1;
	}

	/**
	 * The mode's code as it is stored: "mode" and its number.
	 */
	public static String encode(int mode) {
		return "mode" + mode;
	}
}
