package unnamed;

/**
 * A node that can sit in a hash table (through the links of BaseNode) and at the same time in a
 * NodeList queue, through its own secondary links. A node whose previousSecondary is null is in
 * no queue.
 */
class BaseMaterial extends BaseNode {
	static RegistryEntry ENTRY;
	/** Width of the open sub-menu (SceneHelper.layoutPopupMenu sets it, MinimapRenderer draws it). */
	static int subMenuWidth;
	BaseMaterial nextSecondary;
	BaseMaterial previousSecondary;
	/** Time stamp of a timed entry; its top bit marks the entry expired. */
	long timestamp;
	/** Priority in the top byte and a 56-bit key below it. */
	long packed;

	/** Takes the node out of the queue it is in; a node in none is left as it is. */
	final void unlinkSecondary(byte guard) {
		if (this.previousSecondary != null) {
			this.previousSecondary.nextSecondary = this.nextSecondary;
			this.nextSecondary.previousSecondary = this.previousSecondary;
			this.nextSecondary = null;
			this.previousSecondary = null;
		}
	}
}
