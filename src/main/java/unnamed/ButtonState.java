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
	/** A frame has been taken that build has not handed on yet. */
	private boolean frameReady;
	/** RenderHelper.currentTimeAdjusted when the last frame was taken, in ms. */
	private long frameTakenAt;

	ButtonState(OggStreamState stream) {
		super(stream);
	}

	/**
	 * Header packets come first (0x80 identification, 0x81 comment, 0x82 setup); the
	 * identification header holds the frame rate as numerator and denominator at 22 and 26
	 * (32-bit, big-endian). Each data packet is a frame.
	 */
	@Override
	final void handlePacket(OggPacket packet) {
		byte[] data = packet.getData();
		if (data == null || data.length == 0) {
			return;
		}
		if ((data[0] & 0x80) != 0) {
			if ((data[0] & 0xff) == 0x80 && data.length >= 30) {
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

	/** Whether a frame has been taken that is not yet shown. */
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
	 * The frame taken last as a raster of the toolkit, marking it shown. The picture itself needs
	 * the Theora decoder of the native jagtheora library, which has no stand-in here, so there is
	 * none to build and this returns null.
	 */
	final ShapeRenderer build(RenderContext ctx, int guard) {
		this.frameReady = false;
		return null;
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
