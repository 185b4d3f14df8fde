package unnamed;

/**
 * An effect of a hardware toolkit (water, environment mapping and the like): enabled around the
 * faces it applies to and told when the camera, projection, fog or transforms change.
 */
abstract class RenderStage {
	/** Offset of the first layer queue in SceneUpdater.sceneObjects (ArchiveCache). */
	static int sequence;

	protected LoadContext toolkit;

	RenderStage(LoadContext toolkit) {
		this.toolkit = toolkit;
	}

	/**
	 * Takes a location off the scene, the counterpart of TerrainNoiseBlender.placeTile: its link
	 * is cut out of the chain of every tile it covers (tileX..boundsMaxX by tileY..boundsMaxY on
	 * its plane) and goes back to the link pool.
	 */
	static final void removeLocEffects(SceneEntity4 entity, boolean check) {
		for (int x = entity.tileX; x <= entity.boundsMaxX; x++) {
			for (int y = entity.tileY; y <= entity.boundsMaxY; y++) {
				TextureBuilder tile = Display.tiles[entity.plane][x][y];
				if (tile == null) {
					continue;
				}
				LinkNode before = null;
				for (LinkNode link = tile.links; link != null; link = link.previous) {
					if (link.owner == entity) {
						if (before == null) {
							tile.links = link.previous;
						} else {
							before.previous = link.previous;
						}
						link.link(-20952);
						break;
					}
					before = link;
				}
			}
		}
	}

	abstract void disable(int check);
	abstract void enable(int check, boolean lit);
	abstract boolean isSupported(byte check);

	/*
	 * Called when the blend mode, camera, fog, model or texture transform, projection or render
	 * state changes; a pass with nothing to redo leaves them.
	 */
	void applyBlendMode(boolean first, boolean refresh) {
	}

	void onCameraChanged(int check) {
	}

	void onFogChanged(byte check) {
	}

	void onModelTransformChanged(int check) {
	}

	void onProjectionChanged(int check) {
	}

	void onStateChanged(int check) {
	}

	void onTextureTransformChanged(boolean clear) {
	}

	abstract void setTexture(Texture texture, int mode, byte check);
	abstract void update(boolean refresh, int first, int second);
}
