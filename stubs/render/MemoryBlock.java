// Stand-in for a natively allocated memory block that the client fills through a jaclib.memory.Stream.
package render;

/**
 * Memory handed out by BufferPool.allocate; a Stream writes vertex and colour data into it.
 */
public class MemoryBlock extends RecordData {

	public MemoryBlock(int size) {
		super(size);
	}
}
