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
}
