/*
 * Carries a chat message update made of an optional 64-bit time and a string. Its static helpers
 * scan a byte grid for zeros at a fixed step, repack a 16-bit HSL colour, reset render state and
 * drop shared buffers.
 */
package unnamed;

public class ChatMessageBlock extends SyncBlock {
	private String textValue = null;
	private long timeValue = -1L;
	static int scanCount;
	static boolean scanFailed = false;
	static boolean ready = false;
	static int writeCount;
	static SceneUtils bufferPool = new SceneUtils();
	static int shortCount;
	static LocationDef[] slotArray = new LocationDef[6];
	static int readCount;
	static int resetCount;

	// Returns true as soon as a zero byte is found in the sampled grid.
	static final boolean scanBlock(int height, int offset, int step, int rowStride, byte[] data, int width, int check) {
		++scanCount;
		// padding is the gap from the last sampled column to the row end. Width 10 with step 4
		// leaves remainder 2 and padding 2.
		int remainder = width % step;
		int padding = 0;
		if (remainder != 0) {
			padding = step + -remainder;
		}

		// Counts are kept negative so the loops run up to zero. Height 10 and width 10 with step 4
		// give -3 rows and -3 columns.
		int rowCount = -((step + height - 1) / step);
		int columnCount = -((step + (width - 1)) / step);

		for (int row = rowCount; row < 0; ++row) {
			for (int column = columnCount; column < 0; ++column) {
				if (data[offset] == 0) {
					return true;
				}

				offset += step;
			}

			// After a row, offset is 3 steps (12) past the row start. Taking off padding lands at
			// width 10, so end - 1 is the row's last byte, and ~x == -1 tests it for zero.
			// rowStride then moves on to the next sampled row.
			int end = offset - padding;
			if (~data[end - 1] == -1) {
				return true;
			}

			offset = end + rowStride;
		}

		if (check != -1941613085) {
			scanFailed = false;
		}

		return false;
	}

	// Repacks a 16-bit HSL colour with the saturation rescaled against the lightness.
	static final short packHslColor(int check, int hsl) {
		++shortCount;
		int hue = hsl >> 10 & 63;
		if (check != 5310) {
			return 117;
		} else {
			int saturation = hsl >> 3 & 112;
			int lightness = hsl & 127;
			int chroma;
			// ~lightness < -65 means lightness > 64. Chroma is scaled by the distance to the
			// nearer lightness end, so it peaks at mid lightness.
			if (~lightness < -65) {
				chroma = (127 - lightness) * saturation >> 7;
			} else {
				chroma = saturation * lightness >> 7;
			}

			// brightness never exceeds 127. With lightness 64 and saturation 112, chroma is 56 and
			// brightness 120; the scaled saturation is 14336 / 120 = 119, and 119 >> 4 = 7 fills
			// the 3-bit field.
			int brightness = chroma + lightness;
			int scaledSaturation = 0;
			if (brightness != 0) {
				scaledSaturation = (chroma << 8) / brightness;
			} else {
				// brightness is 0 only when chroma and lightness are both 0, so this gives 0.
				scaledSaturation = chroma << 1;
			}

			int packedSaturation = scaledSaturation >> 4;
			int packed = brightness | hue << 10 | packedSaturation << 7;
			return (short) packed;
		}
	}

	static final void resetRenderState(int check) {
		++resetCount;
		RenderQuality.detectCache = new ByteCache(8);
		ScratchState.index = 0;
		if (check == 1993405383) {
			// Only check 1993405383 walks the current frame's casters and resets each one.
			for (SpellCaster caster = (SpellCaster) SceneTile.currentFrame.peekFirst((byte) -114); caster != null; caster = (SpellCaster) SceneTile.currentFrame.getNext(74)) {
				caster.reset();
			}

		}
	}

	public static void clearBuffers(int check) {
		if (check >= 45) {
			bufferPool = null;
			slotArray = null;
		}

	}

	ChatMessageBlock() {
		this.textValue = null;
	}

	@Override
	final void readUpdate(int check, ByteBuffer buffer) {
		++readCount;
		// A leading 255 means no time is present. Any other byte is stepped back over so it
		// becomes the first of the 8 time bytes.
		if (buffer.readUnsignedByte() != 255) {
			--buffer.position;
			this.timeValue = buffer.readLong();
		}

		this.textValue = buffer.readNullString();

	}

	@Override
	final void writeUpdate(ErrorReporter target, int check) {
		++writeCount;
		if (check == 16) {
			target.write(0, this.textValue, this.timeValue, 0);
		}

	}
}
