// Stand-in for the native helper that tests Direct3D HRESULT codes.
package render;

public class D3DResult {

	/** True when result is a success code (not negative). The byte is the callers' guard value. */
	public static boolean succeeded(byte guard, int result) {
		return result >= 0;
	}

	/** True when result is a failure code (negative). The boolean is the callers' guard value. */
	public static boolean failed(int result, boolean guard) {
		return result < 0;
	}
}
