package unnamed;

/**
 * Holder of the queue of moving projectiles and of a packet type; an instance is a toolkit's
 * effect constants (RenderContext.createConstants), as the live environment surface holds them.
 */
public class ClientConstants extends RuntimeException {
	static NodeList2 stateHolder = new NodeList2();
	static IntPair sizeTable = new IntPair(0, 23);
	static int initCount;
	/** The toolkit these constants were made by. */
	RenderContext context;

	/**
	 * Draws the root interface (FontSet.currentId) over the whole screen, as a frame does after
	 * GroundTile.lastRegion is reset: each root widget takes the next screen rectangle again.
	 */
	static final void onRegionReset(int guard) {
		int width = AsyncOutputBuffer.outputCalls;
		int height = SpriteSheet.sheetHeight;
		SocketOutputBuffer.dispatchMessage(0, 0, -1, width, height, 0, 0, width, FontSet.currentId, height, 0, 0);
	}

	/** Whether these constants belong to a toolkit other than the current one. */
	final boolean isStale(byte guard) {
		return this.context != CacheUtil.streamBuffer;
	}

	/** The same constants made by the current toolkit. */
	final ClientConstants rebuild(byte guard) {
		return CacheUtil.streamBuffer.interpolate(this, this, 0.0F, null);
	}

	/** Takes the values of target in place (a full blend into this object). */
	final void bind(byte guard, ClientConstants target) {
		CacheUtil.streamBuffer.interpolate(this, target, 1.0F, this);
	}
}
