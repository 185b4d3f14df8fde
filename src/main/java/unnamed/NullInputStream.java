/*
 * An InputStream that always reports end of stream: read schedules ticks through CanvasEntity,
 * counts the call and returns -1.
 */
package unnamed;

import java.io.InputStream;

public class NullInputStream extends InputStream {

	static int resetCount;
	static int[] resetBuffer;
	static int readCount;

	public static void clearBuffer(int mode) {
		if (mode != -1)
			resetBuffer = null;
		resetBuffer = null;
	}

	NullInputStream() {
	}

	@Override
	public final int read() {
		CanvasEntity.scheduleTicks(30000L, false);
		readCount++;
		return -1;
	}

}
