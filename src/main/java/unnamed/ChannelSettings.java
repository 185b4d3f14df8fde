/*
 * Holds channel parameters: waveform, three float shape values, three int offsets, type, flags,
 * volume, gain, pitch, filter and effect. The no-argument constructor fills in defaults.
 * readSettings reads a stream whose first byte is a presence mask in which each of eight bits
 * tells whether a field follows or its default applies. readFilter and readVolumes read further
 * values from a buffer, and equalsSettings compares two settings field by field.
 */
package unnamed;

public class ChannelSettings {
	
	static int renderCount;
	
	static int readFilterCount;
	
	static int isCompatibleCount;
	
	static int readFilterCallCount;
	
	static int equalsCount;
	
	static int defaultDelay;
	
	static short[] scratchBuffer;
	
	static int openJsCount;
	
	protected Filter filter;
	
	protected float gain;
	
	protected ClientConstants effect;
	
	protected float volume = 1;
	
	protected int offsetA;
	
	protected int offsetB;
	
	protected int offsetC;
	
	protected float release;
	
	protected float pitch = 1;
	
	protected int waveform;
	
	protected float decay;
	
	protected float sustain;
	
	protected int type;
	
	protected int flags;

	/**
	 * Any check above -102 returns null; otherwise a link named "openjs" is opened through
	 * AppletToneSynth.openLink.
	 */
	static final Node createJsStream(String name, int check, int index, Context javaScript) {
		if (check > -102) {
			return null;
		} else {
			openJsCount++;
			return AppletToneSynth.openLink((byte) 84, javaScript, name, "openjs", index);
		}
	}
	
	public static void clearScratch(int check) {
		scratchBuffer = null;
		if (check != -28381) {
			defaultDelay = 59;
		}
	}
	
	static final boolean isCompatible(int flags, int value, int check) {
		if (check < 10) {
			scratchBuffer = null;
		}
		isCompatibleCount++;
		// True if bit 262144 of flags is set or BitTester.test accepts; the non-short-circuit |
		// runs BitTester.test in both cases, and RenderQuality.checkRenderFlags decides otherwise.
		if (~(262144 & flags) != -1 | BitTester.test((byte) 76, flags, value)) {
			return true;
		} else {
			return RenderQuality.checkRenderFlags(-100, flags, value);
		}
	}
	
	/**
	 * These defaults match what readSettings uses for clear mask bits; readSettings never reads
	 * filter.
	 */
	public ChannelSettings() {
		gain = 0.25f;
		offsetA = -60;
		effect = RenderContext.defaultEffect;
		offsetC = -50;
		release = 1.2f;
		filter = TileGrid.renderState;
		waveform = SoundOutput.defaultWaveform;
		sustain = 0.69921875f;
		decay = 1.1523438f;
		offsetB = -50;
		type = ResetState.configKey;
		flags = 0;
	}
	
	/**
	 * filter stays null here because readSettings never assigns it.
	 */
	ChannelSettings(ByteBuffer b) {
		gain = 0.25f;
		readSettings(b, 24176);
	}
	
	final void readSettings(ByteBuffer buf, int check) {
		++renderCount;
		int flags = buf.readUnsignedByte();
		if (check != 24176) {
			readFilter(null, -46);
		}
	
		// ~x == -2 means the cachedTextures value is 1; only then, and with data in
		// CacheUtil.streamBuffer, are bits 1 to 8 applied, otherwise their bytes are skipped so
		// later fields stay aligned.
		if (~(RenderPasses.state.cachedTextures.getValue(false)) == -2 && CacheUtil.streamBuffer.available() > 0) {
			if ((1 & flags) == 0) {
				waveform = SoundOutput.defaultWaveform;
			} else {
				waveform = buf.readUnsignedShort();
			}
	
			if (~(2 & flags) == -1) {
				decay = 1.1523438f;
			} else {
				// A byte divides by 256, so 64 gives 0.25.
				decay = buf.readByte() / 256.0f;
			}
	
			if (~(4 & flags) != -1) {
				sustain = buf.readByte() / 256.0f;
			} else {
				sustain = 0.69921875f;
			}
	
			if (~(flags & 8) == -1) {
				release = 1.2f;
			} else {
				release = buf.readByte() / 256.0f;
			}
		} else {
			if (~(1 & flags) != -1) {
				buf.readUnsignedShort();
			}
	
			if (~(flags & 2) != -1) {
				buf.readByte();
			}
	
			if ((flags & 4) != 0) {
				buf.readByte();
			}
	
			if (~(8 & flags) != -1) {
				buf.readByte();
			}
	
			release = 1.2f;
			decay = 1.1523438f;
			sustain = 0.69921875f;
			waveform = SoundOutput.defaultWaveform;
		}
	
		if (~(16 & flags) != -1) {
			this.offsetC = buf.readInt();
			this.offsetA = buf.readInt();
			this.offsetB = buf.readInt();
		} else {
			this.offsetC = -50;
			this.offsetB = -50;
			this.offsetA = -60;
		}
	
		if (~(32 & flags) != -1) {
			this.type = buf.readUnsignedShort();
		} else {
			this.type = ResetState.configKey;
		}
	
		if (~(flags & 64) != -1) {
			this.flags = buf.readByte();
		} else {
			this.flags = 0;
		}
	
		if (~(flags & 128) != -1) {
			// The read order differs from the argument order passed to createConstants.
			int seed0 = buf.readByte();
			int seed1 = buf.readByte();
			int seed2 = buf.readByte();
			int seed3 = buf.readByte();
			int mode = buf.readByte();
			int mix = buf.readByte();
			this.effect = PlatformMac.context.createConstants(mode, seed1, seed2, seed3, mix, seed0);
		} else {
			this.effect = RenderContext.defaultEffect;
		}
	}
	
	/**
	 * Reads a byte id, three ints and a byte stored in the shared Component2.counter, then passes
	 * seedB before id and seedA to the cache lookup; any check other than -4807 first sets pitch.
	 */
	final void readFilter(ByteBuffer buf, int check) {
		++readFilterCallCount;
		if (check != -4807) {
			this.pitch = 0.64789647f;
		}
		int id = buf.readByte();
		int seedA = buf.readInt();
		int seedB = buf.readInt();
		int seedC = buf.readInt();
		Component2.counter = buf.readByte();
		this.filter = DefinitionCache.getCachedObject(false, seedB, id, seedA, seedC);
	}
	
	/**
	 * Each unsigned byte scales to 0..8, so 255 gives 8.0 and 128 gives about 4.02; the order read
	 * is volume, gain, pitch.
	 */
	final void readVolumes(ByteBuffer buf, boolean check) {
		this.volume = 8 * buf.readUnsignedByte() / 255.0F;
		if (!check) {
			createJsStream(null, -51, 80, null);
		}
	
		++readFilterCount;
		this.gain = 8 * buf.readUnsignedByte() / 255.0F;
		this.pitch = 8 * buf.readUnsignedByte() / 255.0F;
	}
	
	final boolean equalsSettings(byte check, ChannelSettings other) {
		++equalsCount;
		// Integer division makes the divisor 0 for check -45 to 37, which throws
		// ArithmeticException.
		int ignored = 39 / ((check - -4) / 42);
		// Compares eleven fields, with effect and filter by reference; offsetA, offsetB and
		// offsetC are not compared.
		if (this.waveform == other.waveform && other.decay == this.decay && this.sustain == other.sustain && this.release == other.release && other.gain == this.gain && this.volume == other.volume && this.pitch == other.pitch && ~this.type == ~other.type && ~other.flags == ~this.flags && other.effect == this.effect && other.filter == this.filter) {
			return true;
		} else {
			return false;
		}
	}
}
