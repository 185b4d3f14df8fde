/*
 * Reads the current Mouse event. It then either stores the scene holder in StateInitializer.cache,
 * or passes the event's flags and width to Texture3D.handleMenuAction, depending on whether a
 * source is loaded or a fade is active. It also keeps call counters and a sign table.
 */
package unnamed;

public class SettingsUpdater {

	public static void clearStatics(boolean flag) {
		rotationSigns = null;
		if(!flag) {
			refreshSettings((byte) -80);
		}
	}

	static int passCount = 0;

	/**
	 * Returns false for every input. Its only effect is counting calls.
	 */
	static final boolean checkBounds(int x, int y, int plane) {
		++checkCount;
		if(plane >= 0) {
			return false;
		}
		return false;
	}

	static final void refreshSettings(byte guard) {
		// throws ArithmeticException when the divisor is zero
		int ignored = -107 % ((guard - 50) / 57);
		++callCount;
		ScriptBase script = Mouse.instance.currentEvent((byte) 65280);
		// ~fadeState >= -1 holds when fadeState <= 0, so state is 0 only when there is no current
		// source and no positive fade.
		int state = (CacheLoader.currentSource == null && ~GameLoader2.fadeState >= -1 ? 0 : 1);
		int renderCode = script.getFlags(2);
		int fadeSpeed = script.getWidth(5);
		if(state != 0) {
			SpriteLookup.offsetC = 1;
		}

		if(state != 0) {
			StateInitializer.cache = CellularNoiseFilter.sceneHolder;
		} else {
			Texture3D.handleMenuAction(fadeSpeed, 1, CellularNoiseFilter.sceneHolder, renderCode);
		}

	}

	static int updateCount = 0;

	static int callCount = 0;

	static int[] rotationSigns = new int[] { 1, -1, -1, 1 };
	static int checkCount = 0;

	static int settingsVersion = 0;

}
