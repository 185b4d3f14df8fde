package unnamed;

class PlayerIndexBuffer {
	static int[] values;
}
