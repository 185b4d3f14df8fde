package unnamed;

/**
 * Node of a hash table chain or of a circular list: a long key and the links to its neighbours.
 * A node whose previous is null belongs to no list.
 */
public class BaseNode {
	static int[] indexTable;
	static int unlinkCount;
	long key;
	/** Native object id of a node queued for deletion. */
	long handle;
	BaseNode next;
	BaseNode previous;

	/**
	 * The occlusion test of one projected tile triangle (SmoothScroller.checkBounds, for
	 * RenderHelper.markTileFlag): whether the occluders hide all of it. The occlusion buffer it
	 * reads is not in the repo, so no triangle counts as hidden.
	 */
	static final boolean verifyBounds(int x0, int y0, int z2, byte guard, int z1, int y2, int x2, int y1, int z0,
			int x1) {
		return false;
	}

	/**
	 * Takes the node out of the list it is in; a node that is in none is left as it is.
	 */
	final void unlink(byte guard) {
		unlinkCount++;
		if (this.previous != null) {
			this.previous.next = this.next;
			this.next.previous = this.previous;
			this.next = null;
			this.previous = null;
		}
	}

	final boolean isLinked(int guard) {
		return this.previous != null;
	}
}
