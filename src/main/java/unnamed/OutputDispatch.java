/*
 * Runs the pending output action selected by SpriteLookup.offsetC, then clears it. A per-tick
 * check sets NetworkProcessor.closing when the ModeCheck flag is set.
 */
package unnamed;

public class OutputDispatch {

	static int dispatchCount;
	static int defaultScale = 1;
	static int renderCount;
	static int delayTicks = 0;
	protected int offsetX;
	protected int offsetY;
	protected int width;
	protected int height;

	static final void flushOutput(byte dummy, int yOffset, int xOffset) {
		OutputDispatch.renderCount++;
		if (dummy >= -66) {
			flushOutput((byte) 80, 63, 109);
		}
		// Mode 1 hands the cached entry to handleMenuAction. Mode 2 lays out the menu, shifted by
		// two extra offsets when ArchiveCache3.disabled is set.
		if (SpriteLookup.offsetC == 1) {
			Texture3D.handleMenuAction(xOffset, 1, StateInitializer.cache, yOffset);
		} else if (-3 == ~SpriteLookup.offsetC) {
			if (!ArchiveCache3.disabled) {
				Rasterizer2.layoutMenu(117, xOffset, yOffset);
			} else {
				Rasterizer2.layoutMenu(100, ChannelState.offset(256) + xOffset, yOffset - -MenuJitter.offset(-101));
			}
		}
		// Clearing the cache and the mode afterwards means each queued action runs at most once.
		StateInitializer.cache = null;
		SpriteLookup.offsetC = 0;
	}

	static final void tick(int dummy) {
		if (dummy != 1) {
			delayTicks = 50;
		}
		if (ModeCheck.isSet((byte) 108)) {
			// Messages are initialized only when needed, that is, while labels is still null.
			if (TileRenderer3.labels == null) {
				ClientState2.initializeMessages(dummy ^ 0x7d);
			}
			SlotType.initCount = 0;
			NetworkProcessor.closing = true;
		}
		OutputDispatch.dispatchCount++;
	}

}
