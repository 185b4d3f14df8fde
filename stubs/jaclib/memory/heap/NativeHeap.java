// Stand-in for jaclib's native heap: a Java byte array of the size asked for.
package jaclib.memory.heap;

public class NativeHeap {
	private byte[] memory;

	public NativeHeap(int size) {
		memory = new byte[size];
	}

	/** Frees the heap's memory. */
	public void a_3() {
		memory = null;
	}
}
