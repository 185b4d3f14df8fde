package unnamed;

import java.io.IOException;

class CacheFlusher {
	/**
	 * Writes out the session's queued packets; a failed write marks the connection lost.
	 */
	static final void flush(int guard) {
		try {
			Viewport.requestQueue.flush((byte) 0);
		} catch (IOException e) {
			Viewport.requestQueue.connectionLost = true;
		}
	}
}
