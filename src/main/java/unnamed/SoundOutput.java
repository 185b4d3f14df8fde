package unnamed;

import java.awt.Component;

/**
 * Sound output: mixes its stream into 256-frame blocks and hands each block to the device. This
 * base class is the silent output used when no device could be opened; JavaSoundOutput and
 * NativeSoundOutput give the device operations.
 */
class SoundOutput {
	/** Swept by CameraPath.sendConfigUpdates (age 5). */
	static EventHandler output;

	static int defaultWaveform;
	static int sunColor;
	static int[] sampleIndices;
	static int[] entries;

	/** One block: 256 frames, 512 values when stereo. */
	int[] samples;
	int sampleRate;
	/** Device buffer size in frames. */
	int bufferSize;
	private AudioSource stream;

	void init(Component component) throws Exception {
	}

	void open(int size) throws Exception {
	}

	/** Frames written to the device and not yet played; the silent output is always full. */
	int getUnplayedSamples() throws Exception {
		return this.bufferSize;
	}

	void writeSamples() throws Exception {
	}

	void close() {
	}

	void reopenLine() throws Exception {
	}

	/** Opens the device with a buffer of size frames; a failure is thrown to the caller. */
	final void allocate(int size) throws Exception {
		this.open(size);
	}

	/** Sets the stream mixed into the output. */
	final synchronized void update(int guard, AudioSource stream) {
		this.stream = stream;
	}

	/** Tops the device buffer up with whole blocks mixed from the stream. */
	final synchronized void flushOutput(byte guard) throws Exception {
		if (this.samples == null) {
			return;
		}
		int room = this.bufferSize - this.getUnplayedSamples();
		while (room >= 256) {
			java.util.Arrays.fill(this.samples, 0);
			if (this.stream != null) {
				this.stream.mix(this.samples, 0, 256);
			}
			this.writeSamples();
			room -= 256;
		}
	}

	/**
	 * Tops the device buffer up from the caller's thread, as the scene build does while it holds
	 * the game loop (BufferedResource.releaseCaches).
	 */
	final synchronized void releaseCache(byte guard) {
		try {
			this.flushOutput(guard);
		} catch (Exception e) {
		}
	}
}
