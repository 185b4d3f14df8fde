// Stand-in for the native pool that hands out memory blocks for vertex data.
package render;

public class BufferPool {

	/**
	 * A new block of size bytes. Java arrays start zeroed, so clear changes nothing here; it is
	 * kept because callers pass it.
	 */
	public MemoryBlock allocate(int size, boolean clear) {
		return new MemoryBlock(size);
	}

	/** A new buffer of size bytes (ResourceHolder's client-side copies); clear as in allocate. */
	public BufferHandle createBuffer(int size, boolean clear) {
		return new BufferHandle(size);
	}
}
