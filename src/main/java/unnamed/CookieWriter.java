/*
 * Stores a settings string in ViewportRenderer.settings and, when an applet is present, mirrors it
 * into a browser cookie. The cookie is built from the applet's cookieprefix and cookiehost
 * parameters and passed to AppletBridge as a document.cookie assignment. allocateTiles creates the
 * shared collision flag array.
 */
package unnamed;

public class CookieWriter {
	static int countA = 0;
	static int countB = 0;
	static int[] tempBuffer = new int[1];
	static PixelSource appletHost;
	static int countC;

	public static void clearHost(int guard) { appletHost = null; @SuppressWarnings("unused") int check = 73 % ((guard + 26) / 51); tempBuffer = null; }

	static final void setCookie(int flag, String value) {
		++countB;
		ViewportRenderer.settings = value;
		if (TextureLoader3.applet != null) {
			// Any failure while reading parameters or reporting the cookie is swallowed, so the
			// settings stay stored in ViewportRenderer.settings.
			try {
				String rawValue = TextureLoader3.applet.getParameter("cookieprefix");
				if (flag != 1) { clearHost(119); }

				String prefix = TextureLoader3.applet.getParameter("cookiehost");
				String payload = rawValue + "settings=" + value + "; version=1; path=/; domain=" + prefix;
				// An empty value produces a cookie dated at the epoch with Max-Age 0, which tells
				// the browser to delete the stored settings.
				if (value.length() == 0) {
					payload = payload + "; Expires=Thu, 01-Jan-1970 00:00:00 GMT; Max-Age=0";
				} else {
					// Non-empty settings are kept for three years.
					String expiryString = CacheUtil.formatHttpDate(RenderHelper.currentTimeAdjusted(false) + 94608000000L, flag + 9);
					payload = payload + "; Expires=" + expiryString + "; Max-Age=" + 94608000L;
				}

				AppletBridge.reportAppletError("document.cookie=\"" + payload + "\"", TextureLoader3.applet, 30639);
			} catch (Throwable e) {
			}
		}

	}

	/**
	 * The array is sized levels first, then sizeX, then sizeY, and replaces any earlier array.
	 */
	static final void allocateTiles(int sizeX, int guard, int sizeY, int levels) { CollisionMap.tileFlags = new byte[levels][sizeX][sizeY]; ++countA; if (guard >= -120) { setCookie(33, (String) null); } }
}
