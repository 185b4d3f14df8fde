/*
 * Mixes a FIFO queue of sample buffers (Minimap, whose heights array holds one short array per
 * channel) into an int output with left and right volumes. readOffset is the read position inside
 * the head buffer: write adds samples and skip advances without mixing, and both drop buffers once
 * they are used up. Finished buffers go back to InvertFilter.bufferPool, and createSample takes
 * new buffers from it. When the queue empties with draining set, the channel unlinks itself and
 * resets the pool. Queue, counters and offset are shared between producers and the mixer, so those
 * methods are synchronized on the channel.
 */
package unnamed;

public class SoundChannel extends AudioSource {
	static RegistryEntry ENTRY;
	private int queuedCount;
	private int volumeRight;
	private NodeList2 queue;
	private int channelCount;
	private int readOffset;
	private int volumeLeft;
	private boolean suspended;
	private boolean draining;
	static int enqueueCount;
	static int mixCount;
	static int createCount;
	static int outputCount;
	static int nextCount;
	static int queueSizeCount;
	static int removeCount;
	static int drainCount;
	static SizeClass sampleCache;
	static int levelCount;
	static int volumeCount;
	static int flagCount;
	static int skipCount;
	static int channelCountCalls;
	static int idleCount;
	static int peekHeadCount;
	static int suspendCount;
	static float[] tempBuffer;
	static int flagState;
	static int spare;

	public static void releaseBuffers(int check) {
		sampleCache = null;
		if (check <= 87) {
			flagState = -21;
		}

		tempBuffer = null;
	}

	static final void markDirty(int check) {
		++flagCount;
		if (check != 1390489120) {
			flagState = -17;
		}

		CacheHolder.dirty = true;
	}

	SoundChannel(int channels) {
		this.queuedCount = 0;
		this.queue = new NodeList2();
		// Both volumes start at 256; setVolume sets both to the same value.
		this.volumeRight = 256;
		this.volumeLeft = 256;
		this.channelCount = channels;
	}

	@Override
	final synchronized void skip(int samples) {
		++skipCount;
		if (!this.suspended) {
			while (true) {
				Minimap buffer = this.peekHead((byte) -10);
				if (buffer == null) {
					if (this.draining) {
						this.unlink((byte) 46);
						InvertFilter.bufferPool.reset((byte) 121);
					}
					break;
				}

				// True when the head buffer's remaining samples exceed samples. With length 1000
				// and readOffset 900, skipping 50 sets readOffset to 950; skipping 150 uses up the
				// remaining 100, drops the buffer and loops with 50.
				if (~(-this.readOffset + buffer.heights[0].length) < ~samples) {
					this.readOffset += samples;
					break;
				}

				samples -= buffer.heights[0].length - this.readOffset;
				this.removeHead((byte) 92);
			}

		}
	}

	@Override
	final synchronized void write(int[] output, int offset, int count) {
		++mixCount;
		if (!this.suspended) {
			if (this.peekHead((byte) -10) != null) {
				// count becomes an end index. Offset 10 and count 256 give an end of 266, which
				// becomes 20 and 532 in stereo.
				count += offset;
				// interleaved stereo output takes two slots per sample
				if (Renderer2.stereo) {
					count <<= 1;
					offset <<= 1;
				}

				byte leftChannel = 0;
				byte rightChannel = 0;
				// Mono sources read channel 0 for both sides.
				if (this.channelCount == 2) {
					rightChannel = 1;
				}

				// Runs while offset < count.
				while (~offset > ~count) {
					Minimap buffer = this.peekHead((byte) -10);
					if (buffer == null) {
						return;
					}

					short[][] data = buffer.heights;

					while (count > offset && this.readOffset < data[0].length) {
						if (!Renderer2.stereo) {
							// Mono sums both channels into one existing slot, while stereo below
							// adds to each slot. Volumes scale the raw 16-bit samples.
							output[offset++] += this.volumeLeft * data[leftChannel][this.readOffset] + this.volumeRight * data[rightChannel][this.readOffset];
						} else {
							output[offset++] += this.volumeLeft * data[leftChannel][this.readOffset];
							output[offset++] += this.volumeRight * data[rightChannel][this.readOffset];
						}

						++this.readOffset;
					}

					// Drops the head only once it is fully read. If the output fills first,
					// readOffset stays put for the next call.
					if (~this.readOffset <= ~data[0].length) {
						this.removeHead((byte) -84);
					}
				}
			} else if (this.draining) {
				this.unlink((byte) 45);
				InvertFilter.bufferPool.reset((byte) 110);
			}

		}
	}

	@Override
	final int available() {
		++channelCountCalls;
		return 1;
	}

	@Override
	final AudioSource getChild() {
		++outputCount;
		return null;
	}

	@Override
	final AudioSource getParent() {
		++nextCount;
		return null;
	}

	final synchronized double peekLevel(boolean advance) {
		++levelCount;
		// Returns -1 while the queue is empty.
		if (this.queuedCount < 1) {
			return -1.0D;
		} else {
			Minimap buffer = (Minimap) this.queue.getFirst(65280);
			if (buffer == null) {
				return -1.0D;
			} else {
				if (advance) {
					// The buffer captured above is used for the result even if this skip removes
					// it.
					this.skip(87);
				}

				return buffer.scale - (float) buffer.heights[0].length / StreamBase.writeCounter;
			}
		}
	}

	final synchronized int getPendingCount(int check) {
		++queueSizeCount;
		if (check != 0) {
			return -122;
		}

		return this.queuedCount;
	}

	final synchronized void setDraining(boolean ignore) {
		if (!ignore) {
			++drainCount;
			this.draining = true;
		}
	}

	final Minimap createSample(int length, double scale, int check) {
		++createCount;
		// pooled buffers are keyed by length and channel count
		long key = (long) length | (long) this.channelCount << 32;
		// A pooled buffer is reused with the new scale and evicted from the pool under its key;
		// otherwise a new zeroed array is allocated.
		Minimap buffer = (Minimap) InvertFilter.bufferPool.find(key, true);
		if (buffer != null) {
			buffer.scale = scale;
			InvertFilter.bufferPool.evict(16384, key);
		} else {
			buffer = new Minimap(new short[this.channelCount][length], scale);
		}

		if (check != 0) {
			this.available();
		}

		return buffer;
	}

	final synchronized void enqueue(Minimap buffer, byte check) {
		++enqueueCount;

		// Runs while queuedCount >= 100, dropping the oldest buffers so the queue holds at most
		// 100 after the add.
		while (~this.queuedCount <= -101) {
			this.queue.pollFirst(-101);
			--this.queuedCount;
		}

		this.queue.addLast((byte) -54, buffer);
		if (check != -73) {
			this.peekLevel(true);
		}

		++this.queuedCount;
	}

	private synchronized void removeHead(byte check) {
		++removeCount;
		Minimap buffer = this.peekHead((byte) -10);
		if (buffer != null) {
			buffer.unlink((byte) 99);
			--this.queuedCount;
			// The next buffer starts from its first sample.
			this.readOffset = 0;
			check = (byte) (58 % ((-7 - check) / 48));
			// The finished buffer goes back to the pool with its size.
			InvertFilter.bufferPool.update((byte) -128, buffer, buffer.getSize(false));
		}

	}

	private synchronized Minimap peekHead(byte check) {
		// The -10 that every internal caller passes skips the level check.
		if (check != -10) {
			this.peekLevel(true);
		}

		++peekHeadCount;
		return (Minimap) this.queue.getFirst(65280);
	}

	final synchronized void setSuspended(int check, boolean suspended) {
		++suspendCount;
		this.suspended = suspended;
		if (check != 0) {
			this.getParent();
		}

	}

	final void setVolume(int volume, byte check) {
		if (check != -108) {
			this.peekHead((byte) -20);
		}

		this.volumeRight = volume;
		++volumeCount;
		this.volumeLeft = volume;
	}

	static {
		// These are the same values that releaseBuffers clears.
		sampleCache = new SizeClass(0, 6);
		tempBuffer = new float[16];
		flagState = 0;
	}
}
