// Stand-in for the native DSBUFFERDESC description of a sound buffer.
package render;

public class BufferDesc {
	/** Buffer size in bytes. */
	public int size;
	/** Capability flags of the buffer. */
	public int flags;
}
