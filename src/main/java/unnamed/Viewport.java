/*
 * Stores a view's width and height, and width is passed to ViewFactory.create when a view is
 * built. It also holds static shared stream state: two Buffers (also grouped in queues), an output
 * ArchiveGroup and other holders. setStreams installs the applet host and text sink.
 */
package unnamed;

public class Viewport {
	static int streamCount = 0;
	static int tickCount = 0;
	static int viewCount = 0;
	static int instanceCount = 0;

	public static void clearStatics(byte streamId) {
		// throws ArithmeticException when the divisor is zero
		int ignored = 34 / ((22 - streamId) / 54);
		outputStream = null;
		queues = null;
		requestQueue = null;
		pendingBuffer = null;
		timer = null;
		sampleBuffer = null;
	}

	static final void setStreams(PixelSource host, ArchiveGroup output, boolean clearOutput) {
		++streamCount;
		CookieWriter.appletHost = host;
		MaskedToneSynth.textSink = output;
		if(clearOutput) {
			outputStream = null;
		}
	}

	protected int frameIndex;
	static ArchiveGroup outputStream;
	static Buffer pendingBuffer = new Buffer();
	static Buffer requestQueue = new Buffer();
	static byte[][] buffers;
	protected int width;
	protected int height;
	protected Viewport parent;
	protected Canvas2 renderer;
	protected int originX;
	protected int originY;
	/**
	 * requestQueue and pendingBuffer are initialised earlier in textual order, so queues holds
	 * those same two objects.
	 */
	static Buffer[] queues = new Buffer[] { requestQueue, pendingBuffer };
	static ChatEntry timer = new ChatEntry(0, 0);
	static IntPair sampleBuffer = new IntPair(55, 7);

	Viewport(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Both branches build the same view. Any flag other than -57 first clears the applet host and
	 * text sink.
	 */
	final EntityDecoder createView(byte flag) {
		if(flag == -57) {
			++viewCount;
			return ViewFactory.create(1, this.width);
		} else {
			setStreams(null, null, false);
			++viewCount;
			return ViewFactory.create(1, this.width);
		}
	}

	/**
	 * The copy keeps only width. frameIndex, parent, renderer and the origin are not carried over.
	 */
	final Viewport copy(boolean flag, int height) {
		if(flag) {
			timer = null;
		}

		++instanceCount;
		return new Viewport(this.width, height);
	}
}
