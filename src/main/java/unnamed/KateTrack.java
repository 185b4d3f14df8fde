package unnamed;

import jagtheora.ogg.OggPacket;
import jagtheora.ogg.OggStreamState;

/**
 * A Kate (subtitle) stream. The first header packet gives the granule rate and the language,
 * which names the stream for OggStreamReader.selectStream; each text event packet moves the
 * buffered time to the end of its event.
 */
class KateTrack extends MediaTrack {
	private String language = "";
	private long granuleRateNumerator = 1L;
	private long granuleRateDenominator = 1L;
	private double bufferedTime;
	/** The last decoded text event: shown from min to max seconds (CharFolder reads it as the subtitle). */
	private double min;
	private double max;
	private String label;

	KateTrack(OggStreamState stream) {
		super(stream);
	}

	/** The language of the stream, as its identification header gives it. */
	final String getStreamName(int check) {
		return this.language;
	}

	final double getMin(int guard) {
		return this.min;
	}

	final double getMax(int guard) {
		return this.max;
	}

	final String getLabel(int guard) {
		return this.label;
	}

	/** The time in seconds up to which text events have been decoded. */
	final double getBufferedTime(int check) {
		return this.bufferedTime;
	}

	@Override
	final void handlePacket(OggPacket packet) {
		byte[] data = packet.getData();
		if (data == null || data.length == 0) {
			return;
		}
		int type = data[0] & 0xff;
		if (type == 0x80 && data.length >= 64) {
			// Identification header: granule rate at 24 and 28, then 16 bytes of language.
			this.granuleRateNumerator = readUnsigned32(data, 24);
			this.granuleRateDenominator = readUnsigned32(data, 28);
			int end = 32;
			while (end < 48 && data[end] != 0) {
				end++;
			}
			this.language = new String(data, 32, end - 32, java.nio.charset.StandardCharsets.US_ASCII);
		} else if (type == 0x00 && data.length >= 17) {
			// Text event: start and duration in granule units, then a backlink and the text's
			// length and bytes (UTF-8).
			long start = readSigned64(data, 1);
			long duration = readSigned64(data, 9);
			if (this.granuleRateNumerator != 0L) {
				this.bufferedTime = (double) (start + duration) * this.granuleRateDenominator / this.granuleRateNumerator;
				this.min = (double) start * this.granuleRateDenominator / this.granuleRateNumerator;
				this.max = this.bufferedTime;
				if (data.length >= 29) {
					int length = (int) readUnsigned32(data, 25);
					if (length >= 0 && 29 + length <= data.length) {
						this.label = new String(data, 29, length, java.nio.charset.StandardCharsets.UTF_8);
					}
				}
			}
		}
	}

	@Override
	final void close() {
	}

	private static long readUnsigned32(byte[] data, int offset) {
		return (data[offset] & 0xffL) | (data[offset + 1] & 0xffL) << 8 | (data[offset + 2] & 0xffL) << 16
				| (data[offset + 3] & 0xffL) << 24;
	}

	private static long readSigned64(byte[] data, int offset) {
		return readUnsigned32(data, offset) | readUnsigned32(data, offset + 4) << 32;
	}
}
