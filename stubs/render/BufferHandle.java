// Stand-in for the native handle of a vertex or index buffer's memory: a Java byte array that is written and read back.
package render;

public class BufferHandle extends RecordData {

	public BufferHandle(int size) {
		super(size);
	}

	/** Copies length bytes from source[sourceOffset] to this buffer at offset. */
	public void write(byte[] source, int sourceOffset, int offset, int length) {
		System.arraycopy(source, sourceOffset, getBytes(), offset, length);
	}
}
