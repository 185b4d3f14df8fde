package unnamed;

/**
 * Holder of the client's cycle and time counters.
 */
public class ClientTime {
	/** The game cycle, one a tick: GameLoop.processTick advances it at the start of each tick. */
	static int cycle;
	static int tick;
	/** Whether the loading-screen slideshow wraps back to its first screen (GameLoop). */
	static ClientTimer timer = new ClientTimer();

	/**
	 * Advances the tick counter by one; the scene renderer calls it once per unpaused frame.
	 */
	static final void tick(int guard) {
		tick++;
	}

	/**
	 * Sets the toolkit's projection for the scene: centre (centreX, centreY) on screen and the
	 * scales, as RenderContext.DA takes them (centre x, centre y, scale x, scale y); kept for the
	 * tick's pick of the tile and actors under the pointer (SceneEntity3.buildMenuOptions, which
	 * sets it again from these).
	 */
	static final void setProjection(int scaleX, byte guard, int centreY, int scaleY, int centreX) {
		ViewportState.viewX = ActorStats.clipX = centreX;
		ItemTable.viewY = LocalState.clipY = centreY;
		ErrorReporter.viewWidth = scaleX;
		Sweep.viewHeight = scaleY;
		CacheUtil.streamBuffer.DA(centreX, centreY, scaleX, scaleY);
	}
}
