package unnamed;

/**
 * Draws the hint icons that mark a mob (type 1 an npc, type 10 a player, by targetIndex), the
 * way SceneSprite.drawSprites draws the type 2 ones that mark a tile.
 */
class OverlayMarks {
	static final void draw(int drawY, int viewWidth, int viewX, int viewY, int drawX, int viewHeight, boolean marks) {
		HintIcon[] icons = HintIcons.icons;
		for (int index = 0; index < icons.length; index++) {
			HintIcon icon = icons[index];
			if (icon == null || (icon.type != 1 && icon.type != 10)) {
				continue;
			}
			Mob mob = target(icon);
			if (mob == null) {
				continue;
			}
			// Argument order as in LinkTable.drawCircleShape, which reaches WidgetKindGrid.project as
			// (plane, 512, worldX, height, worldZ) like TextureUploader.drawInventorySlot.
			SceneLocation.addToScene(icon.height * 2, -1, mob.worldZ, viewX, viewWidth >> 1, viewY, mob.worldX, mob.plane, viewHeight >> 1);
			if (~SceneEntity3.sceneBufferX[0] < 0 && ClientTime.cycle % 20 < 10) {
				ShapeRenderer sprite = MarkerIcons.sprites[icon.spriteIndex];
				int iconX = (-12 + drawX) + SceneEntity3.sceneBufferX[0];
				int iconY = SceneEntity3.sceneBufferX[1] + drawY - 28;
				sprite.draw(iconX, iconY);
				ResourceLoader.fillRegion(iconY, iconY + sprite.getDisplayHeight(), iconX, (byte) -118, iconX + sprite.getDisplayWidth());
			}
		}
	}

	/** The mob a type 1 (an NPC) or type 10 (a player) hint icon marks, by its targetIndex; null when none is in view. */
	static final Mob target(HintIcon icon) {
		if (icon.type == 1) {
			RenderQuality npc = (RenderQuality) NpcTable.npcs.get(3512, icon.targetIndex);
			return npc == null ? null : npc.owner;
		}
		return icon.type == 10 && icon.targetIndex >= 0 && icon.targetIndex < PlayerTable.players.length ? PlayerTable.players[icon.targetIndex] : null;
	}
}
