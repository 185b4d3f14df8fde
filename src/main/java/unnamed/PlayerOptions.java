package unnamed;

class PlayerOptions {
	/** Right-click option labels for other players, slots 1 to 8 stored at 0 to 7; null for none. */
	static String[] labels = new String[8];
	static SizeClass longVarcPacket = new SizeClass(30, 10);

	/**
	 * Adds the menu entries for another player, as EntityUpdater2.addPlayerOptions does for an
	 * NPC: nothing once ChatFlags.mode reaches 400 or when exam is set (the player stands on
	 * another plane). The name carries the level suffix the NPC entries use.
	 * With a target selected, a "use on" entry (action 44, the mode Texture3D acts on a player
	 * with) is added when bit 8 of SpriteQueue.flags allows players. Then each option the server
	 * set (labels, MenuOptions.cursors, OptionPriority.onTop) is added from the last slot to the
	 * first with the action of its slot (SoundPanEffect.levelTable, the eight player action modes
	 * Texture3D handles), raised by 2000 when the option is not on top, as the NPC entries of a
	 * low-priority definition are.
	 */
	static final void addPlayerOption(boolean exam, Player player, int guard) {
		if (exam || ChatFlags.mode >= 400) {
			return;
		}
		String name = player.displayName;
		if (player.combatLevel != 0) {
			String prefix = ActiveMode.value != ModeConstants.defaultMode ? LocalizedStrings.levelLabel.get(CircleRenderer.clipCount) : LocalizedStrings.altLevelLabel.get(CircleRenderer.clipCount);
			name = name + MapRenderer2.getColorTag(EventUtil.myPlayer.combatLevel, player.combatLevel) + " (" + prefix + player.combatLevel + ")";
		}
		if (NodeList3.targeting && (8 & SpriteQueue.flags) != 0) {
			IntValue.addOption(false, -1, player.index, 0, 0, TileMap.targetVerb, 44, true, RangeSettings.targetCursor, TargetLabel.text + " -> " + name, player.index, (byte) -18, false);
		}
		short[] actions = SoundPanEffect.levelTable;
		for (int slot = labels.length - 1; slot >= 0; slot--) {
			if (labels[slot] != null) {
				int action = actions[slot];
				if (!OptionPriority.onTop[slot]) {
					action += 2000;
				}
				IntValue.addOption(false, -1, player.index, 0, 0, labels[slot], action, true, MenuOptions.cursors[slot], name, player.index, (byte) -18, false);
			}
		}
	}
}
