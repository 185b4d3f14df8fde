package unnamed;

class WidgetKindIcon {
	static CacheTable cacheTable;

	/**
	 * Makes queue the one the entities drawn in the coming scene draw are queued into for hit
	 * testing (RenderQueue.pending, which LazyModel fills; SceneLoader calls this just before
	 * SceneDrawer.draw).
	 */
	static final void prepare(ScheduleQueue queue) {
		RenderQueue.pending = queue;
	}

	/**
	 * The first of LocEntity.canSee's three option-flag tests, a bit test of the flags the caller
	 * hands it. Reading: bits 0x21, those of the first test of canSee's sibling
	 * IntPair.matchesTarget (TerrainTileRenderer.isFlagSet); the repo names no bit for it.
	 */
	static final boolean check(int id, byte guard, int flags) {
		return (flags & 0x21) != 0;
	}

	/**
	 * The middle test of VarbitUpdater.isAllowed, a bit test of the flags the caller hands it.
	 * Reading: bits 0x22, those of the same place in its siblings ModelCache2.isAllowed
	 * (WaveFilter.matchesFlags) and LocationDef.canUseOn (ColorGradient.isFlagClear).
	 */
	static final boolean isEnabled(int id, byte guard, int flags) {
		return (flags & 0x22) != 0;
	}
}
