/*
 * Holds static level state: initLevel replaces any level outside 0 to 2 with 0, stores it and
 * sizes ConfigDefinition.cachedSprites from it, while release and getName clear or read the shared
 * fields.
 */
package unnamed;

public class LevelState {
	static PlaneTracker store = new PlaneTracker();
	static long lastTime;

	static int levelCount;
	static int titleCount;
	static Renderer3 session;
	static ShopLoader mapData;

	static final void initLevel(int level, int code) {
		// only levels 0 to 2 are valid
		if (~level > -1 || ~level < -3)
			level = 0;
		levelCount++;
		SystemInfo.bufferSize = level;
		ConfigDefinition.cachedSprites = new SpellCaster[1 + StateHolder.maskValues[SystemInfo.bufferSize]];
		NodeList.flag = 0;
		SceneRenderer3.poolWriteIndex = 0;
		if (code <= 49)
			mapData = null;
	}

	public static void release(boolean force) {
		// 107 lies outside 0 to 2, so initLevel uses level 0, and code -126 also clears mapData.
		if (!force)
			initLevel(107, -126);
		store = null;
		session = null;
		mapData = null;
	}

	static final String getName(boolean force) {
		titleCount++;
		if (force)
			release(true);
		// The name comes from sceneHolder only while ClientState.enabled is false; otherwise, or
		// with no holder, the result is "".
		if (!ClientState.enabled && CellularNoiseFilter.sceneHolder != null)
			return CellularNoiseFilter.sceneHolder.name;
		return "";
	}
}
