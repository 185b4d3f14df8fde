package unnamed;

import java.io.OutputStream;

/**
 * The output a dropped connection is left with (AsyncOutputBuffer.setOutput, when SocketStream is
 * flushed off, as its input is left a NullInputStream): bytes written to it are dropped. Also holds
 * a cache table.
 */
class WidgetKindRadio extends OutputStream {
	static CacheTable cacheTable;

	@Override
	public final void write(int b) {
		// Dropped: the connection is gone.
	}
}
