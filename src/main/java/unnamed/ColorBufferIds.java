package unnamed;

class ColorBufferIds {
	/** The modulate combine mode (GL_MODULATE in WidgetRenderer.resolveBlendMode). */
	static InputMasks rgbaBuffer = new InputMasks();
	/** The combine mode for the alpha channel of terrain draws: modulate. */
	static InputMasks colorBufferId = rgbaBuffer;

	protected int color;

	/**
	 * After a toolkit switch (ToneInstrument.showProgress): the NPC, player and interface models
	 * and the minimap image built through the old toolkit are dropped (their cache keys carry no
	 * toolkit slot), the definitions kept.
	 */
	static final void clear() {
		NamedArchive.resetCaches(126);
		LevelState.mapData.clearSmallCaches((byte) 95);
		SceneLoadState.refreshSceneState(false);
		synchronized (CacheRegistry.mainCache) {
			CacheRegistry.mainCache.setRetain(false);
		}
	}
}
