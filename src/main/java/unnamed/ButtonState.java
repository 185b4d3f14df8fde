package unnamed;

import jagtheora.ogg.OggPacket;
import jagtheora.ogg.OggStreamState;

/**
 * The Theora (video) track of an Ogg video: its identification header gives the frame rate, and
 * every later data packet is one frame, timed by its place in the stream.
 * Also the holder of the pending menu request, a loading font and some shared counters, and the
 * name normalizer that friend and ignore lists compare names through.
 */
public class ButtonState extends MediaTrack {
	static RegistryEntry ENTRY;
	static ItemTable activeRequest;
	static CanvasFont frame;
	/** The number of local npc indices in TextureTile.scratchPixels. */
	static int count;
	private long rateNumerator;
	private long rateDenominator;
	/** Data packets (frames) taken so far. */
	private long frames;
	/** A frame has been taken (until the track closes): the reader then times the next by the clock. */
	private boolean frameReady;
	/** RenderHelper.currentTimeAdjusted when the last frame was taken, in ms. */
	private long frameTakenAt;
	/** The picture's size (the identification header's PICW and PICH) and its frame, made on pictureContext. */
	private int width;
	private int height;
	private ShapeRenderer picture;
	private RenderContext pictureContext;

	ButtonState(OggStreamState stream) {
		super(stream);
	}

	/**
	 * Header packets come first (0x80 identification, 0x81 comment, 0x82 setup); the
	 * identification header holds the picture's width and height at 14 and 17 (24-bit) and the
	 * frame rate as numerator and denominator at 22 and 26 (32-bit, all big-endian). Each data
	 * packet is a frame.
	 */
	@Override
	final void handlePacket(OggPacket packet) {
		byte[] data = packet.getData();
		if (data == null || data.length == 0) {
			return;
		}
		if ((data[0] & 0x80) != 0) {
			if ((data[0] & 0xff) == 0x80 && data.length >= 30) {
				this.width = readUnsigned(data, 14, 3);
				this.height = readUnsigned(data, 17, 3);
				this.rateNumerator = readUnsigned(data, 22, 4) & 0xffffffffL;
				this.rateDenominator = readUnsigned(data, 26, 4) & 0xffffffffL;
			}
			return;
		}
		this.frames++;
		this.frameReady = true;
		this.frameTakenAt = RenderHelper.currentTimeAdjusted(false);
	}

	@Override
	final void close() {
		this.frameReady = false;
	}

	/** Whether a frame has been taken. */
	final boolean isFrameReady(byte guard) {
		return this.frameReady;
	}

	/** Stream time of the last frame taken, in seconds (0 before the first). */
	final double getCurrentTime(int guard) {
		if (this.frames == 0 || this.rateNumerator == 0) {
			return 0.0;
		}
		return (double) (this.frames - 1) * this.rateDenominator / this.rateNumerator;
	}

	/** Frames a second, as the header gives them; 0 when unknown. */
	final double getFrameInterval(int guard) {
		return this.rateDenominator == 0 ? 0.0 : (double) this.rateNumerator / this.rateDenominator;
	}

	/** The clock time (ms) at which the last frame was taken. */
	final double getLatency(int guard) {
		return this.frameTakenAt;
	}

	/**
	 * The frame taken last as a raster of the toolkit (null before the first). Decoding the
	 * picture is the native jagtheora library's work, which is not rebuilt: the frame has the
	 * header's size, filled black.
	 */
	final ShapeRenderer build(RenderContext ctx, int guard) {
		if (this.frames == 0 || this.width == 0 || this.height == 0) {
			return null;
		}
		if (this.picture == null || this.pictureContext != ctx) {
			int[] pixels = new int[this.width * this.height];
			java.util.Arrays.fill(pixels, 0xff000000);
			this.picture = ctx.createRasterFromPixels(pixels, 0, this.width, this.width, this.height, false);
			this.pictureContext = ctx;
		}
		return this.picture;
	}

	private static int readUnsigned(byte[] data, int offset, int length) {
		int value = 0;
		for (int i = 0; i < length; i++) {
			value = value << 8 | data[offset + i] & 0xff;
		}
		return value;
	}

	/**
	 * Lower-cases the name, drops separators (anything but a letter or digit) at both ends and
	 * turns each run of them inside into one '_'. Null for a null name or one left empty.
	 */
	static final String normalizeName(int guard, String name) {
		if (name == null) {
			return null;
		}
		int start = 0;
		int end = name.length();
		while (start < end && !Character.isLetterOrDigit(name.charAt(start))) {
			start++;
		}
		while (end > start && !Character.isLetterOrDigit(name.charAt(end - 1))) {
			end--;
		}
		if (start == end) {
			return null;
		}
		StringBuilder out = new StringBuilder(end - start);
		boolean separator = false;
		for (int i = start; i < end; i++) {
			char ch = name.charAt(i);
			if (Character.isLetterOrDigit(ch)) {
				if (separator) {
					out.append('_');
					separator = false;
				}
				out.append(Character.toLowerCase(ch));
			} else {
				separator = true;
			}
		}
		return out.toString();
	}
}
