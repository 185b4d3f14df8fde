package unnamed;

class PlayerIndexBuffer {
	/** Indices of the players flagged for a mask update in the current packet. */
	static int[] values = new int[2048];
}
