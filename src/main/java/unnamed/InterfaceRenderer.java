/*
 * Draws one interface group, or marks components for redraw while its group is not loaded. Also
 * expires entries in four caches together and resets decoder caches when the config changes.
 */
package unnamed;

public class InterfaceRenderer {

	static int clearCalls;
	static int drawCalls;
	static ArchiveGroup modelCache;
	static int configMarker;
	static double ratio;
	static int configCalls;
	static int spareCount;
	static byte[][] dataBlocks = new byte[50][];

	static final void drawRegion(int i, int originX, int originY, int limitX, int modelHeight, int modelPitch, int material, boolean checked, int limitY) {
		drawCalls++;
		if (!ArchiveIndex.loadFileGroup(7015, i)) {
			// -1 marks every component for redraw
			if (~modelPitch == 0) for (int index = 0; index < 100; index++) RedrawState.dirtyComponents[index] = true;
			else RedrawState.dirtyComponents[modelPitch] = true;
		} else {
			if (!checked) drawRegion(-73, 124, 90, 10, 48, 28, -80, false, -91);
			int savedRight = 0;
			int savedTop = 0;
			int savedLeft = 0;
			int savedBottom = 0;
			int savedMode = 0;
			// The five clip values are saved and ClipMode is set to 1 before drawing. If drawing
			// leaves ClipMode at 2 and modelPitch is non-negative, the clipped bounds are filled,
			// and then all five values are restored for the caller.
			if (ClipTracking.enabled) {
				savedRight = ClipRight.value;
				savedMode = ClipMode.value;
				savedTop = ClipTop.value;
				savedLeft = ClipLeft.value;
				savedBottom = ClipBottom.value;
				ClipMode.value = 1;
			}

			// The group's override entry, when present, is drawn in place of its tile-cache entry.
			if (ObjectDefinition.overrideCache[i] == null) ComponentRenderer.drawComponents(-1, material, CubeTexture.tileCache[i], originX, limitX, limitY, modelPitch, modelPitch < 0, 90, originY, modelHeight);
			else ComponentRenderer.drawComponents(-1, material, ObjectDefinition.overrideCache[i], originX, limitX, limitY, modelPitch, ~modelPitch > -1, 27, originY, modelHeight);

			if (ClipTracking.enabled) {
				if (modelPitch >= 0 && ClipMode.value == 2) ResourceLoader.fillRegion(ClipTop.value, ClipBottom.value, ClipLeft.value, (byte) -115, ClipRight.value);

				ClipLeft.value = savedLeft;
				ClipRight.value = savedRight;
				ClipTop.value = savedTop;
				ClipMode.value = savedMode;
				ClipBottom.value = savedBottom;
			}

		}
	}

	static final void clearAllCaches(int i, byte j) {
		CacheRegistry.mainCache.expireEntries(i, -11819);
		clearCalls++;
		if (j != -44) ratio = 0.19416843062396033;
		// When j is -44, j - 11775 is -11819, the same second argument the other two caches get.
		SecondaryCaches.cache.expireEntries(i, j - 11775);
		AuxCaches.cache.expireEntries(i, -11819);
		ExtraCaches.cache.expireEntries(i, j - 11775);
	}

	static final void applyConfig(int i, int value) {
		configCalls++;
		ConfigState.value = value;
		// Each shared object is locked on its own while it is reset, never both at once.
		synchronized (DefinitionDecoder.buffer) {
			DefinitionDecoder.buffer.setRetain(false);
		}

		if (i != -25116) configMarker = 99;

		synchronized (ModelDecoder.cache) {
			ModelDecoder.cache.clear(false);
		}
	}

	public static void clearModelCache(int i) {
		modelCache = null;
		if (i == 1) dataBlocks = null;
	}

}
