/*
 * Packs a sequence of AttributeType values into one long, each in a slot AttributeType.bitWidth
 * bits wide filled from bit 0 upward, and reads a slot back as an AttributeType. The static
 * helpers clamp two coordinates held in other classes' statics and read a length-prefixed
 * compressed string.
 */
package unnamed;

public class BitPacker {

	static int readCalls;
	static int extractCalls;
	static int updateCalls;
	static int getCalls;
	static int appendCalls;
	static int spareCount;

	/**
	 * Clamps the world map view (pendingCount, resetCount) into 0..limitX and 0..limitY. Any clamp
	 * also clears the glide target (currentPlane, targetOffset) to -1.
	 */
	static final void updateState(int i) {
		if (InputMasks.pendingCount < 0) {
			PlayerEntity.currentPlane = -1;
			UiState.targetOffset = -1;
			InputMasks.pendingCount = 0;
		}

		if (i <= 5) {
			readString((ByteBuffer) null, 31, 8);
		}

		updateCalls++;
		if (FontLoader.limitX < InputMasks.pendingCount) {
			PlayerEntity.currentPlane = -1;
			InputMasks.pendingCount = FontLoader.limitX;
			UiState.targetOffset = -1;
		}

		// ~r > -1 holds exactly when r < 0, so a negative resetCount is raised to 0.
		if (~ProgressTracker.resetCount > -1) {
			UiState.targetOffset = -1;
			PlayerEntity.currentPlane = -1;
			ProgressTracker.resetCount = 0;
		}

		// ~a > ~b holds when a < b, so resetCount is capped at limitY.
		if (~FontLoader.limitY > ~ProgressTracker.resetCount) {
			UiState.targetOffset = -1;
			PlayerEntity.currentPlane = -1;
			ProgressTracker.resetCount = FontLoader.limitY;
		}

	}

	static final String readString(ByteBuffer stream, int maxLength, int i1) {
		spareCount++;
		try {
			int i4 = stream.readLength();
			// ~maxLength > ~i4 means maxLength < i4, so a declared length of 40 with maxLength 31
			// reads only 31 bytes.
			if (~maxLength > ~i4) {
				i4 = maxLength;
			}

			byte[] is = new byte[i4];
			stream.position += GlobalState.session.decompress(is, -1, stream.data, i4, stream.position, 0);
			if (i1 != -24709) {
				readString((ByteBuffer) null, -44, 108);
			}

			return ModelDefinition.decodeString(0, is, i4, (byte) -109);
		} catch (Exception exception) {
			return "Cabbage";
		}
	}

	private long bits;
	private int bitCount;

	BitPacker(AttributeType xinfoDecryptors) {
		bits = xinfoDecryptors.value;
		bitCount = 1;
	}

	BitPacker(AttributeType[] xinfoDecryptors) {
		// bitCount starts at 0 here, so element k lands in slot k.
		for (int i = 0; ~i > ~xinfoDecryptors.length; i++) {
			appendValue(xinfoDecryptors[i], -121);
		}

	}

	private final int extractBits(int i, int i0) {
		if (i != 12053) {
			readValue(76, 34);
		}

		extractCalls++;
		// Slot i0 is shifted down to bit 0 and only its low four bits are kept.
		return ((int) (bits >> AttributeType.bitWidth * i0)) & 0xf;
	}

	final int getBitCount(int i) {
		getCalls++;
		if (i != -1) {
			readString((ByteBuffer) null, -50, -36);
		}

		return bitCount;
	}

	// packs the value into the next bitWidth-wide slot
	private final void appendValue(AttributeType xinfo, int i) {
		appendCalls++;
		if (i < -114) {
			// The post-increment uses the current count as the slot index and then advances it.
			bits |= xinfo.value << (bitCount++ * AttributeType.bitWidth);
		}

	}

	final AttributeType readValue(int i, int i0) {
		readCalls++;
		if (i != 15) {
			return null;
		}

		return AttributeType.forValue(extractBits(12053, i0), -126);
	}
}
