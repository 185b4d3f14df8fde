package unnamed;

/**
 * The per-tick step of a recorded location change (FaceBlock.flushEntries, over
 * MinimapRenderer.minimapCache and then ReleaseNode.pool).
 */
class LayoutUpdater {

	/**
	 * A change still to be put in the scene (enabled, as SpotEntity.upsertNode sets it on each
	 * change and ResourceCache.flushExpired after a scene build) goes through ObjectSpawner:
	 * plane extentX, x gap, y originX, layer extentY, with id marginRight (-1 removes), type
	 * marginTop and rotation marginLeft, the order LinkTable.execute hands the same record over
	 * in. It is then marked done. Reading: pooled and hidden are not used.
	 */
	static final void update(LayoutHelper helper, boolean pooled, int guard) {
		if (helper.enabled) {
			ObjectSpawner.spawn(helper.extentX, helper.originX, helper.marginTop, helper.marginRight, helper.gap, helper.marginLeft, -4, helper.extentY);
			helper.enabled = false;
		}
	}
}
