package unnamed;

/**
 * A synthesized sound effect: up to ten tones, each an oscillator whose frequency and amplitude
 * follow an Envelope and whose output runs through an AudioFilter steered by a third Envelope.
 * decode() mixes the tones into signed 8-bit samples at 22050 Hz.
 */
class TextureFile {
	private static final int SAMPLE_RATE = 22050;
	private static final int MAX_TONES = 10;
	/** Samples between two filter coefficient updates. */
	private static final int FILTER_BLOCK = 128;

	/** Per tone: frequency (flags = waveform, start/end = Hz) and amplitude (start/end) envelopes. */
	private final Envelope[] pitch = new Envelope[MAX_TONES];
	private final Envelope[] volume = new Envelope[MAX_TONES];
	private final AudioFilter[] filters = new AudioFilter[MAX_TONES];
	private final Envelope[] filterEnvelopes = new Envelope[MAX_TONES];
	/** Per tone: length and start, in milliseconds. */
	private final int[] durations = new int[MAX_TONES];
	private final int[] offsets = new int[MAX_TONES];
	/** Loop range, in milliseconds. */
	private int loopStart;
	private int loopEnd;

	/**
	 * Reads the tones: each slot starts with a byte, 0 for an empty slot; a present tone holds the
	 * frequency and amplitude envelope headers, its duration and start (unsigned shorts, ms) and
	 * its filter. The loop start and end (unsigned shorts, ms) follow the ten slots.
	 */
	private TextureFile(ByteBuffer buffer) {
		for (int tone = 0; tone < MAX_TONES; tone++) {
			if (buffer.readUnsignedByte() == 0) {
				continue;
			}
			this.pitch[tone] = new Envelope();
			this.pitch[tone].readHeader(buffer);
			this.volume[tone] = new Envelope();
			this.volume[tone].readHeader(buffer);
			this.durations[tone] = buffer.readUnsignedShort();
			this.offsets[tone] = buffer.readUnsignedShort();
			this.filters[tone] = new AudioFilter();
			this.filterEnvelopes[tone] = new Envelope();
			this.filters[tone].readFilter(buffer, this.filterEnvelopes[tone]);
		}
		this.loopStart = buffer.readUnsignedShort();
		this.loopEnd = buffer.readUnsignedShort();
	}

	/** The sound effect in file 'file' of group 'group', or null while the archive lacks it. */
	static final TextureFile load(ArchiveGroup archive, int group, int file) {
		byte[] data = archive.getFileData(false, file, group);
		if (data == null) {
			return null;
		}
		return new TextureFile(new ByteBuffer(data));
	}

	/** Length of the whole effect in 20 ms cycles, the unit of the sound queue's counter (MidiSynthesizer.updateVoices). */
	final int getDuration() {
		return this.getMillis() / 20;
	}

	/** Length of the whole effect in milliseconds: the end of its latest tone. */
	private int getMillis() {
		int end = 0;
		for (int tone = 0; tone < MAX_TONES; tone++) {
			if (this.pitch[tone] != null && this.offsets[tone] + this.durations[tone] > end) {
				end = this.offsets[tone] + this.durations[tone];
			}
		}
		return end;
	}

	/** Mixes every tone into one block of signed 8-bit samples at 22050 Hz with the loop range. */
	final TransformableBlock decode() {
		int length = this.getMillis() * SAMPLE_RATE / 1000;
		int[] mix = new int[length];
		for (int tone = 0; tone < MAX_TONES; tone++) {
			if (this.pitch[tone] != null) {
				int start = this.offsets[tone] * SAMPLE_RATE / 1000;
				int[] samples = this.synthesize(tone, this.durations[tone] * SAMPLE_RATE / 1000);
				for (int index = 0; index < samples.length && start + index < length; index++) {
					mix[start + index] += samples[index];
				}
			}
		}
		byte[] data = new byte[length];
		for (int index = 0; index < length; index++) {
			int value = mix[index];
			if (value < -32768) {
				value = -32768;
			} else if (value > 32767) {
				value = 32767;
			}
			data[index] = (byte) (value >> 8);
		}
		return new TransformableBlock(SAMPLE_RATE, data, this.loopStart * SAMPLE_RATE / 1000, this.loopEnd * SAMPLE_RATE / 1000);
	}

	/** One tone's samples (16-bit range), oscillator then filter. */
	private int[] synthesize(int tone, int length) {
		Envelope frequency = this.pitch[tone];
		Envelope amplitude = this.volume[tone];
		frequency.reset();
		amplitude.reset();
		int[] samples = new int[length];
		java.util.Random noise = new java.util.Random(tone);
		// Phase runs over 0..65535 per period.
		int phase = 0;
		for (int index = 0; index < length; index++) {
			long hertz = frequency.startOffset + ((long) (frequency.endOffset - frequency.startOffset) * frequency.nextValue(length) >> 16);
			long level = amplitude.startOffset + ((long) (amplitude.endOffset - amplitude.startOffset) * amplitude.nextValue(length) >> 16);
			samples[index] = (int) (level * oscillate(frequency.flags, phase, noise) >> 15);
			phase = (int) (phase + hertz * 65536 / SAMPLE_RATE & 0xffff);
		}
		this.filter(tone, samples);
		return samples;
	}

	/** Waveform value in -32768..32767: 1 square, 2 sine, 3 sawtooth, 4 noise, other silent. */
	private static int oscillate(int form, int phase, java.util.Random noise) {
		switch (form) {
		case 1:
			return phase < 32768 ? 32767 : -32768;
		case 2:
			return (int) (Math.sin(phase * (Math.PI * 2 / 65536)) * 32767);
		case 3:
			return phase - 32768;
		case 4:
			return noise.nextInt(65536) - 32768;
		default:
			return 0;
		}
	}

	/**
	 * Runs the samples through the tone's filter in place: filter 0 (with the overall gain) on
	 * the inputs, filter 1 as feedback on the outputs, the coefficients moved along the filter
	 * envelope every FILTER_BLOCK samples.
	 */
	private void filter(int tone, int[] samples) {
		AudioFilter filter = this.filters[tone];
		Envelope envelope = this.filterEnvelopes[tone];
		if (filter.sectionCount[0] == 0 && filter.sectionCount[1] == 0) {
			return;
		}
		envelope.reset();
		int[] input = samples.clone();
		int forward = 0;
		int feedback = 0;
		for (int index = 0; index < samples.length; index++) {
			if (index % FILTER_BLOCK == 0) {
				float weight = envelope.nextValue(samples.length / FILTER_BLOCK + 1) / 65536.0F;
				forward = filter.computeCoefficients(0, weight);
				feedback = filter.computeCoefficients(1, weight);
			}
			long sum = (long) input[index] * AudioFilter.gainFixed;
			for (int k = 0; k < forward && index - 1 - k >= 0; k++) {
				sum += (long) input[index - 1 - k] * AudioFilter.fixedCoefficients[0][k];
			}
			for (int k = 0; k < feedback && index - 1 - k >= 0; k++) {
				sum -= (long) samples[index - 1 - k] * AudioFilter.fixedCoefficients[1][k];
			}
			samples[index] = (int) (sum >> 16);
		}
	}
}
