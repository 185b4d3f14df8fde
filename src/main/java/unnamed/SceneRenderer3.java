package unnamed;

/**
 * One area copied into the scene while regions are set up: a width by length block of tiles from
 * (sourceX, sourceY) on sourcePlane, placed at destX, destY on destPlane under a quarter-turn
 * rotation (0..3; odd turns swap the axes). Also the holder of a frame count and the write index
 * of the spell caster ring.
 */
class SceneRenderer3 extends BaseNode {
	static int frameCount;
	static int poolWriteIndex;
	int rotation;
	int sourceX;
	int sourceY;
	int sourcePlane;
	int destX;
	int destY;
	int destPlane;
	int width;
	int length;

	/**
	 * StreamBase.processFrame's step for camera mode 4 (the twin of GlScratch.render for modes 1 and
	 * 5). What it does is not in the repo, and nothing sets mode 4: nothing is done here yet.
	 */
	static final void renderFrame(boolean flag, long time) {
	}

	/**
	 * Queues a music track (NoopPass.sendPacket through SceneUtils.submitRender): file of group in
	 * archive at volume, looping or not, set up as TextTable.applyGlobals sets a track up, to start
	 * at stamp (0 plays from the beginning; tryLoadMusic resumes from a positive one).
	 */
	static final void render(int flags, int file, ArchiveGroup archive, int volume, boolean loop, int group, long stamp, byte guard) {
		TextTable.applyGlobals(flags, group, file, loop, volume, archive, false);
		CharFolder.lastStamp = stamp;
	}
}
