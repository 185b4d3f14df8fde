/*
 * Holds two ArchiveGroup references. setActive publishes a group as NormalMapper's current node
 * when active is true, and releaseSlot clears a SlotNode and queues it in the shared AffineMatrix2
 * scratch pool.
 */
package unnamed;

public class ConnectionPair {
	static int countA = 0;
	static int countB = 0;
	static int countC = 0;
	static int countD = 0;
	static boolean enabled = true;
	static int countE;
	private ArchiveGroup primary;
	private ArchiveGroup secondary;

	static final void setActive(boolean active, ArchiveGroup group) {
		++countD;
		if (active) { NormalMapper.currentNode = group; }
	}

	static final void releaseSlot(SlotNode slot, int guard) {
		@SuppressWarnings("unused") int check = -113 / ((-45 - guard) / 41);
		// Data is dropped before pooling, so a reused slot does not carry its previous payload.
		slot.data = null;
		++countA;
		// Keep at most 20 released slots for reuse.
		if (TextureArchive.poolSize < 20) {
			AffineMatrix2.scratch.addLast(false, slot);
			++TextureArchive.poolSize;
		}
	}

	ConnectionPair(ArchiveGroup secondary, ArchiveGroup primary) {
		this.primary = primary;
		this.secondary = secondary;
	}
}
