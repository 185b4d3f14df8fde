package unnamed;

/**
 * A packet definition: an id and its size.
 */
class ByteRef {
	final int id;
	final int size;

	ByteRef(int id, int size) {
		this.id = id;
		this.size = size;
	}
}
