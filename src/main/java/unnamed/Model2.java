package unnamed;

/**
 * Plays one sample (signed 8-bit data of a TransformableBlock, loop range minValue..maxValue,
 * enabled for a back-and-forth loop) into the mix. Position and step are in 1/256 sample, volume
 * in 1/16384 of full scale (a 0..255 volume shifted left by 6), pan 0..16384 with 8192 the centre.
 * Volume and pan glide linearly to new targets over a given number of samples. A stream that ends
 * or fades out takes itself out of the mixer list it is in.
 */
class Model2 extends AudioSource {
	private TransformableBlock sample;
	private int position;
	private int step;
	private boolean reversed;
	/** 0 plays to the end, -1 loops for ever, n > 0 loops n more times. */
	private int loopCount;
	private int volume;
	private int pan;
	private int targetVolume;
	private int targetPan;
	private int startVolume;
	private int startPan;
	private int rampLength;
	private int rampRemaining;
	private boolean stopAfterRamp;
	private boolean finished;

	private Model2(TransformableBlock sample, int step, int volume, int pan) {
		this.sample = sample;
		this.step = step;
		this.volume = this.targetVolume = volume;
		this.pan = this.targetPan = pan;
		this.finished = sample == null || sample.data == null || sample.data.length == 0;
	}

	static final Model2 create(TransformableBlock sample, int step, int volume, int pan) {
		return new Model2(sample, step, volume, pan);
	}

	/** The step, in 1/256 sample per output sample. */
	final synchronized int getStart() {
		return this.step;
	}

	/** The volume, or the one it is gliding to. */
	final synchronized int getEnd() {
		return this.targetVolume;
	}

	/** The pan, or the one it is gliding to. */
	final synchronized int getRate() {
		return this.targetPan;
	}

	final synchronized void setStep(int step) {
		this.step = step;
	}

	final synchronized void setLoopCount(int loopCount) {
		this.loopCount = loopCount;
	}

	/** Plays backwards from the current position. */
	final synchronized void setWrapped(boolean reversed) {
		this.reversed = reversed;
	}

	/** Moves to a position in 1/256 sample. */
	final synchronized void setPosition(int position) {
		this.position = position;
	}

	/** Sets a 0..255 volume at once. */
	final synchronized void setVolume(int volume) {
		this.rampRemaining = 0;
		this.volume = this.targetVolume = volume << 6;
	}

	final synchronized void setPan(int pan) {
		this.rampRemaining = 0;
		this.pan = this.targetPan = pan;
	}

	/** Glides the volume to the given one over the given number of samples. */
	final synchronized void setRate(int samples, int volume) {
		this.startRamp(samples, volume, this.targetPan, false);
	}

	/** Glides volume and pan to the given ones over the given number of samples. */
	final synchronized void configure(int samples, int volume, int pan) {
		this.startRamp(samples, volume, pan, false);
	}

	/** Fades out over the given number of samples and then ends; 0 or less ends at once. */
	final synchronized void tick(int samples) {
		if (samples <= 0) {
			this.stop();
		} else {
			this.startRamp(samples, 0, this.targetPan, true);
		}
	}

	/** Whether a fade is still running, so the stream has samples left to play. */
	final synchronized boolean isFading() {
		return !this.finished && this.rampRemaining > 0;
	}

	/** Whether the stream has ended. */
	final synchronized boolean isFinished() {
		return this.finished;
	}

	final synchronized boolean isPlaying(int guard) {
		return !this.finished;
	}

	private final void startRamp(int samples, int volume, int pan, boolean stop) {
		if (samples <= 0) {
			this.volume = this.targetVolume = volume;
			this.pan = this.targetPan = pan;
			this.rampRemaining = 0;
			if (stop) {
				this.stop();
			}
			return;
		}
		this.startVolume = this.volume;
		this.startPan = this.pan;
		this.targetVolume = volume;
		this.targetPan = pan;
		this.rampLength = this.rampRemaining = samples;
		this.stopAfterRamp = stop;
	}

	private final void stop() {
		this.finished = true;
		this.rampRemaining = 0;
		this.unlink((byte) 50);
	}

	@Override
	final synchronized void write(int[] samples, int offset, int length) {
		if (this.finished) {
			this.unlink((byte) 50);
			return;
		}
		byte[] data = this.sample.data;
		for (int i = 0; i < length && !this.finished; ++i) {
			int index = this.position >> 8;
			if (index < 0 || index >= data.length) {
				this.stop();
				break;
			}
			int value = data[index];
			if (Renderer2.stereo) {
				int slot = offset + i << 1;
				samples[slot] += value * (this.volume * (16384 - this.pan) >> 14) << 3;
				samples[slot + 1] += value * (this.volume * this.pan >> 14) << 3;
			} else {
				samples[offset + i] += value * this.volume << 2;
			}
			this.advance();
		}
	}

	@Override
	final synchronized void skip(int count) {
		for (int i = 0; i < count && !this.finished; ++i) {
			this.advance();
		}
	}

	/** One output sample on: the glide, then the position with its loop or end. */
	private final void advance() {
		if (this.rampRemaining > 0) {
			--this.rampRemaining;
			int done = this.rampLength - this.rampRemaining;
			this.volume = this.startVolume + (int) ((long) (this.targetVolume - this.startVolume) * done / this.rampLength);
			this.pan = this.startPan + (int) ((long) (this.targetPan - this.startPan) * done / this.rampLength);
			if (this.rampRemaining == 0 && this.stopAfterRamp) {
				this.stop();
				return;
			}
		}
		int end = this.sample.data.length << 8;
		int loopStart = 0;
		int loopEnd = end;
		if (this.sample.maxValue > this.sample.minValue && this.sample.minValue >= 0 && this.sample.maxValue <= this.sample.data.length) {
			loopStart = this.sample.minValue << 8;
			loopEnd = this.sample.maxValue << 8;
		}
		if (!this.reversed) {
			this.position += this.step;
			while (this.loopCount != 0 && this.position >= loopEnd) {
				if (this.loopCount > 0) {
					--this.loopCount;
				}
				if (this.sample.enabled) {
					// The back-and-forth loop turns at its end and plays down to its start.
					this.position = loopEnd - 1 - (this.position - loopEnd);
					this.reversed = true;
					if (this.position < loopStart) {
						this.position = loopStart;
					}
					return;
				}
				this.position -= loopEnd - loopStart;
			}
			if (this.position >= end) {
				this.stop();
			}
		} else {
			this.position -= this.step;
			if (this.loopCount != 0 && this.sample.enabled && this.position < loopStart) {
				this.position = loopStart + (loopStart - this.position);
				this.reversed = false;
				if (this.position >= loopEnd) {
					this.position = loopEnd - 1;
				}
			} else if (this.position < 0) {
				this.stop();
			}
		}
	}

	@Override
	final int available() {
		return this.finished ? 0 : 1;
	}

	@Override
	final AudioSource getChild() {
		return null;
	}

	@Override
	final AudioSource getParent() {
		return null;
	}
}
