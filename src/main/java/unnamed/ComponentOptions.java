package unnamed;

class ComponentOptions {
	/**
	 * The options of the component of the open interfaces (the root interface and the ones
	 * opened into it) under (mouseX, mouseY) that takes a click (LoginScreen.findTarget), once a
	 * tick in game: each option its click mask allows, as a component-option entry (kind 20: the
	 * option's number, the component's child index and its full id), the last first so that
	 * option 1 is the top entry a left click runs. A component whose settings allow targets
	 * (FlagHolder.computeMask) gets its target option on top: its verb and name as a kind-12
	 * entry, which selects it (Texture3D).
	 */
	static final void buildMenuOptions(int mouseX, int mouseY) {
		if (FontSet.currentId == -1 || !ArchiveIndex.loadFileGroup(7015, FontSet.currentId)) {
			return;
		}
		ItemTable target = LoginScreen.findTarget(CubeTexture.tileCache[FontSet.currentId], -1, 0, 0, mouseX, mouseY, null);
		if (target == null || !LoginScreen.hasOption(target)) {
			return;
		}
		for (int option = target.menuOptions.length - 1; option >= 0; option--) {
			if (target.menuOptions[option] != null && client.getFlagHolder(target).isBitShifted((byte) -98, option)) {
				IntValue.addOption(false, -1, option + 1, target.childIndex, target.locationId, target.menuOptions[option], 20, true, -1, "", target.locationId, (byte) -18, false);
			}
		}
		if (client.getFlagHolder(target).computeMask(-49) != 0) {
			IntValue.addOption(false, -1, 0L, target.childIndex, target.locationId, SpriteSheet.load(target, (byte) -104), 12, true, -1, target.displayName, target.locationId, (byte) -18, false);
		}
	}
}
