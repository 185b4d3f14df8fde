/*
 * Decodes an effector definition from a stream of opcodes and then derives its strength and reach.
 * readFields reads a short opcode, lets readField consume that opcode's operands, and stops at
 * opcode 0. computeSpeed turns the decoded direction and falloff fields into strength,
 * rangeSquared and coneThreshold, so it has to run after decoding. blendColor is a separate helper
 * that mixes two packed colours by the alpha byte of the first.
 */
package unnamed;

public class EntityDecoder {
	static int readCount;
	static int[] opSizes = { 4, 4, 1, 2, 6, 4, 2, 44, 2, 2, 2, 2, 2, 1, 2, 2, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
			1, 0, 0, 0, 0, 1, 1 };
	static int decodeCount;
	static ByteBuffer[] instanceCache = new ByteBuffer[2048];
	static int blendCount;
	static int updateCount;

	protected int falloffRate;
	protected int directionZ;
	protected int coneThreshold;
	/** Opcode 8: 1 pushes radially away from the effector, 0 along its direction. */
	protected int forceMode = 0;
	/**
	 * Squared reach, set by computeSpeed; it is Integer.MAX_VALUE when falloffMode is 0.
	 */
	protected long rangeSquared;
	protected int directionX;
	protected int sizeField;
	protected int typeId;
	/** Opcode 9: 1 moves the position directly, 0 changes the velocity. */
	protected int applyMode = 0;
	/** 1 for an effector registered globally (GlobalEffectors); no opcode sets it. */
	protected int scope;
	protected int falloffMode;
	/**
	 * Length of the direction vector, negated when inverted is set.
	 */
	protected int strength;
	private boolean inverted = false;
	protected int directionY;
	private int paletteIndex;

	static final int blendColor(int colorA, int colorB, byte dummy) {
		blendCount++;
		int alpha = colorA >>> 24;
		// Red and blue are scaled together through the 0xff00ff mask and green on its own, and
		// each product is masked back to its byte before the shift by 8. The result carries no
		// alpha byte. Example: colorA 0x80FF0000 (alpha 128) over colorB 0x0000FF gives red 127
		// and blue 126, so 0x7F007E.
		int blended = (colorA & 0xff00ff) * alpha & -16711936 | (colorA & 0xff00) * alpha & 16711680;
		blended >>>= 8;
		int inverse = 255 - alpha;
		if (dummy != -56) {
			blendColor(30, -58, (byte) 18);
		}
		return blended + ((inverse * (colorB & 0xff00) & 16711680 | (colorB & 0xff00ff) * inverse & -16711936) >>> 8);
	}

	public static void clearCaches(byte dummy) {
		if (dummy < 92) {
			blendColor(99, -54, (byte) 56);
		}
		instanceCache = null;
		opSizes = null;
	}

	private final void readField(ByteBuffer data, int dummy, int op) {
		// Operands per opcode: 1 reads an unsigned byte, 2 reads a short that is not stored, 3
		// reads three direction ints, 4 reads a short mode and an int rate, and 6 reads a short.
		// Opcodes 8, 9 and 10 only set flags, and every other opcode reads nothing.
		if (op != 1) {
			if (-3 == ~op) {
				data.readShort();
			} else if (-4 == ~op) {
				this.directionX = data.readInt();
				directionY = data.readInt();
				directionZ = data.readInt();
			} else if (-5 != ~op) {
				if (op == 6) {
					typeId = data.readShort();
				} else if (-9 != ~op) {
					if (-10 != ~op) {
						if (op == 10) {
							inverted = true;
						}
					} else {
						applyMode = 1;
					}
				} else {
					forceMode = 1;
				}
			} else {
				this.falloffMode = data.readShort();
				falloffRate = data.readInt();
			}
		} else {
			paletteIndex = data.readUByte();
		}
		EntityDecoder.decodeCount++;
		if (dummy != 2) {
			this.coneThreshold = 73;
		}

	}

	final void computeSpeed(byte dummy) {
		updateCount++;
		this.coneThreshold = NodeCache.cosTable[paletteIndex << 3];
		long vx = directionX;
		long vy = directionY;
		long vz = directionZ;
		if (dummy <= 111) {
			inverted = false;
		}
		// This is vx² + vy² + vz². The components are widened to long so the squares cannot
		// overflow int before the square root. Direction (3, 4, 0) gives strength 5.
		this.strength = (int) Math.sqrt(vx * vx - (-(vy * vy) + -(vz * vz)));
		if (falloffRate == 0) {
			// A zero rate is forced to 1 so the range divisions below cannot divide by zero.
			falloffRate = 1;
		}
		// Mode 0 means unlimited, mode 1 the square of 8 * strength / falloffRate, mode 2 the same
		// unsquared. Other modes keep the old value.
		if (falloffMode == 0) {
			this.rangeSquared = Integer.MAX_VALUE;
		} else if (-2 != ~falloffMode) {
			if (~falloffMode == -3) {
				this.rangeSquared = 8 * strength / falloffRate;
			}
		} else {
			// Example: strength 5 and rate 2 give 8 * 5 / 2 = 20, so rangeSquared becomes 400.
			this.rangeSquared = strength * 8 / falloffRate;
			this.rangeSquared *= this.rangeSquared;
		}
		// The sign is flipped after the spread, so spread always uses the positive strength.
		if (inverted) {
			this.strength *= -1;
		}

	}

	final void readFields(byte dummy, ByteBuffer stream) {
		EntityDecoder.readCount++;
		if (dummy > -16) {
			blendColor(58, -104, (byte) 30);
		}
		while (true) {
			// Opcode 0 ends the definition. Any other opcode goes to readField with the same
			// stream, so its operands are consumed before the next opcode is read.
			int field = stream.readShort();
			if (~field == -1) {
				return;
			}
			readField(stream, 2, field);
		}
	}
}
