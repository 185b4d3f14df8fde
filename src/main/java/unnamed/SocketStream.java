/*
 * Wraps a TCP socket as a StreamBase: reads go through a StreamBuffer on the input stream and
 * writes through an AsyncOutputBuffer on the output stream, both sized by bufferSize, and close
 * shuts down both after closing the socket.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;

public class SocketStream extends StreamBase {
	static RegistryEntry ENTRY;
	static int updateCount;
	static int readCount;
	static int tickCount;

	@Override
	protected final void finalize() {
		close(-2);
		finalizeCount++;
	}

	private StreamBuffer input;
	private AsyncOutputBuffer output;
	private Socket socket;
	static int releaseCount;
	static int closeCount;
	static int writeCount;
	static int availableCount;
	static int flushCount;
	static SizeClass sharedBuffer = new SizeClass(31, 4);

	static int finalizeCount;

	static int pendingValue = 0;

	@Override
	final void close(int i) {
		// An IOException from socket.close is ignored, so both buffers are still shut down.
		try {
			socket.close();
			if (i != -2)
				close(94);
		} catch (IOException e) {
		}
		closeCount++;
		input.fail((byte) -94);
		output.shutdown(-14303);
	}

	SocketStream(Socket socket, int bufferSize) throws IOException {
		this.socket = socket;
		// Reads block at most 30 seconds and Nagle's algorithm is off, so small writes are sent at
		// once.
		this.socket.setSoTimeout(30000);
		this.socket.setTcpNoDelay(true);
		input = new StreamBuffer(this.socket.getInputStream(), bufferSize);
		output = new AsyncOutputBuffer(this.socket.getOutputStream(), bufferSize);
	}

	@Override
	final void flush(int i) {
		flushCount++;
		input.detach(false);
		output.setOutput(i + i);
	}

	@Override
	final int read(byte flag, byte[] buf, int off, int len) throws IOException {
		readCount++;
		// Any flag from -51 upward returns -89 without reading.
		if (flag >= -51)
			return -89;
		return input.read(1, off, len, buf);
	}

	@Override
	final void write(byte[] buf, int off, byte flag, int len) throws IOException {
		if (flag != -29)
			socket = null;
		output.write(buf, off, -19032, len);
		writeCount++;
	}

	@Override
	final boolean isAvailable(int i, int i1) throws IOException {
		SocketStream.availableCount++;
		if (i1 <= 17)
			pendingValue = -84;
		return input.available(113, i);
	}

	public static void releaseBuffer(int i) {
		if (i != 30000)
			releaseBuffer(110);
		sharedBuffer = null;
	}

	static final void clearSelection(int i) {
		if (SelectionState.pendingId != -1) {
			TerrainBlender.applyConfig(SelectionState.pendingId, false, -1, -1, -11493);
			SelectionState.pendingId = -1;
		}
		releaseCount++;
		// The divisor (i + 39) / 49 is zero for i from -87 to 9, which throws ArithmeticException.
		int quotient = 38 / ((i - -39) / 49);
	}
}
