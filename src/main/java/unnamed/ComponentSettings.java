package unnamed;

/**
 * The click and target masks of one slot of a component, kept in SettingsStore.componentSettings
 * under (componentHash << 32) + slot.
 */
class ComponentSettings extends BaseNode {
	static SizeClass setTextPacket = CalendarUtil.tableC;
	int clickMask;
	int targetMask;

	ComponentSettings(int clickMask, int targetMask) {
		this.clickMask = clickMask;
		this.targetMask = targetMask;
	}
}
