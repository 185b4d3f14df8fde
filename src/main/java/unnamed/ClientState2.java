package unnamed;

public class ClientState2 {
	static boolean[] flags;
	static Object[] clientVars;
	static int initCount;
	static int clearCount;
	static float ratio;
	static int viewHeight;
	static double rotation;

	static final void initializeMessages(int posX) {
		initCount++;
		// Subtracting the negated padding adds it, so baseline 10 and padding 3 give a row height
		// of 15.
		GameSync.rowHeight = 2 + (Texture3D2.font.baseline - -Texture3D2.font.padding);
		TileRenderer3.labels = new String[500];
		ToggleableState.countC = 2 + LocEntity.sessionState.padding + LocEntity.sessionState.baseline;
		if (posX < 53)
			isMasked(-38, -17, 95);
		for (int idx = 0; idx < TileRenderer3.labels.length; idx++)
			TileRenderer3.labels[idx] = "";
		ChatLog.logMessage((byte) 43, LocalizedStrings.chatOpening.get(CircleRenderer.clipCount));
	}

	public static void clearBuffers(boolean dummy) {
		flags = null;
		if (!dummy)
			flags = null;
		clientVars = null;
	}

	static final boolean isMasked(int dummy, int fm, int direction16) {
		clearCount++;
		if (dummy < -87)
			return (0x800 & direction16) != 0 & (0x37 & fm) != 0;
		return false;
	}
}
