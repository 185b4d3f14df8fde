package unnamed;

/**
 * Draws each visible player's and NPC's overhead text (Mob.overheadText, in Mob.overheadColour) at
 * its position, the way LinkTable.drawCircleShape draws its text entries.
 */
class OverlayChat {
	static final void draw(int viewWidth, int drawX, int guard, int drawY, int viewHeight) {
		int playerCount = RegionLoader.lastState;
		int[] playerIndices = PlayerList.indices;
		for (int index = 0; index < playerCount + NpcCounts.count; index++) {
			Mob player = index < playerCount ? PlayerTable.players[playerIndices[index]] : NpcList.entries[index - playerCount].owner;
			if (player == null || player.overheadText == null) {
				continue;
			}
			SceneLocation.addToScene(0, -1, player.worldZ, 256, viewWidth >> 1, 256, player.worldX, player.plane, viewHeight >> 1);
			if (SceneEntity3.sceneBufferX[0] < 0 || SceneEntity3.sceneBufferX[0] >= viewWidth
					|| SceneEntity3.sceneBufferX[1] < 0 || SceneEntity3.sceneBufferX[1] >= viewHeight) {
				continue;
			}
			PlayerEntity.sceneState.dispatchRegion(0, (byte) 111, SceneEntity3.sceneBufferX[0] + drawX, player.overheadText,
					SceneEntity3.sceneBufferX[1] + drawY, player.overheadColour | 0xff000000);
		}
	}
}
