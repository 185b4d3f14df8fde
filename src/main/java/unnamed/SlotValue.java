/*
 * Abstract base for values tied to a slot index. Static helpers report errors through
 * PanelLauncher, reset login state, toggle a cached PathNode's dirty flag, and build a CRC-64
 * table in the static initializer.
 */
package unnamed;

abstract class SlotValue extends BaseMaterial {
	
	public static void clear(boolean flag) {
		if (!flag) {
			showError(null, 50);
		}
		crcBuffer = null;
		CRC_TABLE = null;
	}
	
	static final void showError(String message, int i) {
		errorCount++;
		if (i < 46) {
			resetState(-64);
		}
		PanelLauncher.invokeLauncher(message, "", 121, 0, "", "", 0);
	}
	
	abstract Object readValue(byte i);
	
	static final void resetState(int frames) {
		CellularNoiseFilter.lastIndex = -1;
		FrameCounters.frameCount = frames;
		resetCount++;
		ModeThreeState.cachedSlot = Viewport.pendingBuffer;
		// The first argument is true only when the label is empty.
		LoginSlot.applyLogin(PcmToneGenerator.label.equals(""),
				PcmToneGenerator.label, true, true, "");
	}
	
	static final void toggleWidget(int i, boolean flag) {
		callCount++;
		PathNode pathNode = ((PathNode) PlaneTracker.cache.get(3512, i));
		if (pathNode != null) {
			pathNode.dirty = !pathNode.dirty;
			pathNode.owner.notifyStreamChange(pathNode.dirty, 1);
		}
		if (!flag) {
			resetState(-73);
		}
	}
	
	static int callCount;
	static int[] crcBuffer;
	static int errorCount;
	static long[] CRC_TABLE = new long[256];
	static int resetCount;
	protected int slot;
	
	abstract boolean accepts(int i);
	
	SlotValue(int index) {
		slot = index;
	}
	
	// reflected CRC-64 lookup table
	static {
		for (int i = 0; i < 256; i++) {
			long crc = i;
			// Same as bit < 8: one shift per bit of the byte, with the constant xored in when the
			// low bit is 1.
			for (int bit = 0; ~bit > -9; bit++) {
				if ((crc & 1L) == 1L) {
					crc = crc >>> 1 ^ ~0x3693a86a2878f0bdL;
				} else
					crc >>>= 1;
			}
			CRC_TABLE[i] = crc;
		}
	}
}
