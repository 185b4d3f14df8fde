package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The output of a closed socket buffer: every write fails. Also the holder of a packet type and
 * two shared counts.
 */
public class ThrowingOutputStream extends OutputStream {
	static IntPair buffer = new IntPair(27, 5);
	static int maxCount;

	public void write(int value) throws IOException {
		throw new IOException();
	}
}
