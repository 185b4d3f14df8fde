package unnamed;

/**
 * An id made once and kept in a static field of its owner.
 */
public class IntBuffer {
	final int id;

	IntBuffer(int id) {
		this.id = id;
	}
}
