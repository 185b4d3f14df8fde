package unnamed;

/**
 * A menu entry made in one go: label, target name, cursor, action code, icon item, target id,
 * the two int arguments, the shadow flag and the key it is matched by.
 */
class MenuEntry extends SceneHolder {

	MenuEntry(String label, String name, int cursor, int kind, int fontId, long valueId, int x, int y,
			boolean hasShadow, boolean highPriority, long cacheKey, boolean visible) {
		this.label = label;
		this.name = name;
		this.value = cursor;
		this.kind = kind;
		this.fontId = fontId;
		this.valueId = valueId;
		this.x = x;
		this.y = y;
		this.hasShadow = hasShadow;
		this.cacheKey = cacheKey;
	}
}
