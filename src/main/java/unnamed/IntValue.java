package unnamed;

/**
 * Holder of a shared count; an instance is an int attribute value in a definition's attribute
 * table (beside NamedArchive for strings).
 */
public class IntValue extends BaseEntity {
	static RegistryEntry ENTRY;
	static int value;
	/** The attribute's value (the static value is another count). */
	int entryValue;

	IntValue(int entryValue) {
		this.entryValue = entryValue;
	}

	/**
	 * Adds one right-click menu option through client.refresh: its label (option) over the target
	 * text, the cursor and action code, the item whose icon colours it (-1 for none), the target id,
	 * the two int arguments and the key its target's group is found by.
	 */
	static final void addOption(boolean hasShadow, int iconItem, long targetId, int x, int y, String option, int action, boolean visible, int cursor, String target, long key, byte guard, boolean highPriority) {
		client.refresh(guard, new MenuEntry(option, target, cursor, action, iconItem, targetId, x, y, hasShadow, highPriority, key, visible));
	}
}
