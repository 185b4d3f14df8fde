/*
 * Resource that exposes a byte array and reports loading progress, refusing access while the
 * inherited running flag is set; static helpers clear shared buffers, set flags on other classes
 * and count calls.
 */
package unnamed;

public class RenderState extends ResourceBase {
	
	public static void reset(int i) {
		buffer = null;
		if (i > -119) {
			setFlags((byte) -110, 95);
		}
	}
	
	static final int tick(byte i) {
		if (i <= 80) {
			state = 6;
		}
		tickCount++;
		return 15;
	}
	
	static final void setFlags(byte i, int index) {
		ProfileInfo.lastIndex = index;
		InputHandler.mouseStateFlag = 3;
		if (i == -99) {
			flushCount++;
			NormalMapper.lastIndex = -1;
			ClanChatBlock.pendingTimer = 100;
		}
	}
	
	protected int offset;
	protected Surface surface;
	protected byte[] data;
	
	@Override
	final byte[] getData(int i) {
		if (i != 15) {
			surface = null;
		}
		readCount++;
		// Reading while running is set throws rather than returning the array.
		if (running) {
			throw new RuntimeException();
		}
		return data;
	}
	
	@Override
	final int getProgress(byte i) {
		if (i != -40) {
			return -55;
		}
		renderCount++;
		// Progress is all or nothing: 0 while running, 100 once done, and -55 only for the wrong
		// guard argument.
		if (running) {
			return 0;
		}
		return 100;
	}
	
	static int readCount;
	static int renderCount = 0;
	static int flushCount = 0;
	static int tickCount = 0;
	static int state = 0;
	static int slot;
	static SizeClass buffer;
	static float scale;
	static {
		buffer = new SizeClass(88, -2);
	}
}
