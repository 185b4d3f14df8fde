// Stand-in for the native helper that tests a Direct3D result code.
package render;

public class px {

	/** True when result is a success code (not negative). The byte is the callers' guard value. */
	public static boolean a(byte guard, int result) {
		return result >= 0;
	}
}
