package unnamed;

import java.util.Arrays;

class SceneDrawer {
	/** The stage the last scene draw ended at; 11 means it finished. */
	static int stage;

	/**
	 * Draws the scene from the camera at (camX, camY, camZ): the viewer tile becomes the centre of
	 * the view square (Sentinel.stateCount, RegionBase.originZ, ViewerX/ViewerZ), levels bounds the
	 * drawn levels, and the pass goes to AnimationLoader.renderEntities, which sorts the actor lists
	 * and draws each level, hiding levels from roofLevel up where clipFlags holds clipThreshold.
	 * With no occlusion data in the repo the view square counts as wholly visible (the hulls and
	 * VisibilityGrid.visibility). The list pair drawn is the one the actors were pushed on (index 1
	 * while the landscape layers are active).
	 */
	static final void draw(int levels, int camX, int camY, int camZ, byte[][][] clipFlags, int[] entities, int[] heights,
			int[] tiles, int[] shadows, int[] occluders, int roofLevel, byte clipThreshold, int tileX, int tileZ,
			boolean toggle, boolean flag, int lightCycle, int pass, boolean enqueue) {
		stage = 0;
		Sentinel.stateCount = ViewerX.tile = camX >> Settings2.tileShift;
		RegionBase.originZ = ViewerZ.tile = camZ >> Settings2.tileShift;
		AttributeType.maxLevel = levels;
		int side = 2 * ViewRange.radius + 1;
		if (IntHashTable.visibilityMap == null || IntHashTable.visibilityMap.length != side) {
			IntHashTable.visibilityMap = new boolean[side][side];
			VisibilityGrid.visibility = new boolean[side][side];
			for (int x = 0; x < side; x++) {
				Arrays.fill(IntHashTable.visibilityMap[x], true);
				Arrays.fill(VisibilityGrid.visibility[x], true);
			}
		}
		int total = GridFactory.counter;
		for (int i = 0; i < 2; i++) {
			total += count(NodeIterator.pendingTasks[i]) + count(Renderer3.queues[i]) + count(PixelFormatCodes.queues[i]);
		}
		if (ModelDecoder2.entities == null || ModelDecoder2.entities.length < total) {
			ModelDecoder2.entities = new Actor[total];
		}
		if (EntityBase2.entries == null || EntityBase2.entries.length < total) {
			EntityBase2.entries = new Actor[total];
		}
		AnimationLoader.renderEntities(EntityArray.entries == MapRenderer2.sprites, clipFlags, roofLevel, clipThreshold, lightCycle, pass, enqueue);
		stage = 11;
	}

	private static int count(Actor head) {
		int n = 0;
		for (Actor a = head; a != null; a = a.anAnimable5941) {
			n++;
		}
		return n;
	}
}
