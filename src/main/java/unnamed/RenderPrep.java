package unnamed;

/**
 * The step SceneRenderer4 runs once the camera and projection are set, just before the scene is
 * drawn: the loose actors of the last frame (AlphaFormat.actors) come off the scene, and every
 * player in view with a look and every listed NPC with a definition goes on at its place, at the
 * ground's height there (TerrainNoiseBlender.placeTile's loose list, which the scene draw takes);
 * then the projectiles in flight (MovementState.updateMovers) and the spot animations on tiles
 * (IntPair.processQueue), each advanced and put on the same list.
 */
class RenderPrep {
	static final void run(boolean flag) {
		for (int i = 0; i < GridFactory.counter; i++) {
			RenderStage.removeLocEffects((SceneEntity4) AlphaFormat.actors[i], false);
			AlphaFormat.actors[i] = null;
		}
		GridFactory.counter = 0;
		for (int i = 0; i < RegionLoader.lastState; i++) {
			Player player = PlayerTable.players[IndexList.indices[i]];
			if (player != null && player.definition != null) {
				player.worldY = TerrainNoiseBlender.sampleTile(player.plane, -29754, player.worldZ, player.worldX);
				TerrainNoiseBlender.placeTile(player, true);
			}
		}
		for (int i = 0; i < ButtonState.count; i++) {
			RenderQuality quality = (RenderQuality) Flags.entries.get(3512, TextureTile.scratchPixels[i]);
			if (quality != null && quality.owner.definition != null) {
				ActorEntry npc = quality.owner;
				npc.worldY = TerrainNoiseBlender.sampleTile(npc.plane, -29754, npc.worldZ, npc.worldX);
				TerrainNoiseBlender.placeTile(npc, true);
			}
		}
		MovementState.updateMovers(-7);
		IntPair.processQueue(true);
	}
}
