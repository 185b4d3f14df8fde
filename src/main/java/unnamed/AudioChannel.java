/*
 * Mixes synthesizer voices into a sample buffer, or advances them without output, alongside a
 * mixer that plays sounds still fading out. skip and write first pass the request to the mixer.
 * They then walk every voice in channels, feeding it in spans no longer than its offsetY and
 * calling source.updateVoice after each span until it returns true. mixChannel and mixChannelInto
 * advance a per-voice phase in offsetX, and each time it passes 1048576 they replace the voice's
 * Model2 with a new one built from trackedNode. getChild and getParent share the channels cursor
 * to walk the voices' current sounds.
 */
package unnamed;

public class AudioChannel extends AudioSource {

	/**
	 * Synthesizer that supplies per-channel flags, frequencies and vibrato values, and decides
	 * when a voice is done or needs an update.
	 */
	private MidiSynthesizer source;
	/**
	 * Voices as CameraState nodes; skip, write, getChild and getParent all move this list's single
	 * iteration cursor.
	 */
	protected NodeList2 channels;
	/**
	 * Receives replaced sounds that are still fading, and is skipped or written before any voice
	 * so those tails keep playing.
	 */
	protected AudioMixer2 mixer;
	static int fillCount;
	static int ticks = 0;
	static int reserved = 0;
	static int skipCount;
	static int mixCount;
	static int checkCount;
	static int writeCount;
	static int writeSkips;
	static int loadCount;
	static EntityCache cache;
	static int availableCount;
	static int childCount;
	static int parentCount;

	/**
	 * Counts the call and returns true only when bit 0x800 of flags is set; extra is not read.
	 */
	static final boolean checkFlag(int strict, int flags, int extra) {
		checkCount++;
		if (strict != 0) {
			checkFlag(101, 82, 47);
		}
		if (~(flags & 0x800) == -1) {
			return false;
		}
		return true;
	}

	/**
	 * Returns null when tag is below 89. Otherwise a cache miss builds the sprite through the
	 * native sprite path or by decoding the archive bytes, and stores it so later calls for the
	 * same id get the cached entry.
	 */
	static final ShapeRenderer loadSprite(byte tag, int spriteId, ArchiveGroup archive) {
		if (tag < 89) {
			return null;
		}
		loadCount++;
		ShapeRenderer shape = (ShapeRenderer) ChatFlags.spriteCache.getEntry(spriteId, 0);
		if (shape == null) {
			if (RenderConfig.useNative) {
				shape = CacheUtil.streamBuffer.createSprite(
						IndexedSprite.loadSprite(archive, spriteId),
						true);
			} else {
				shape = WorldLoader2.decodeImage(-127, archive.getFileBytes((byte) -126, spriteId));
			}
			ChatFlags.spriteCache.put(shape, 25566, spriteId);
		}
		return shape;
	}

	@Override
	final void skip(int count) {
		skipCount++;
		mixer.skip(count);
		for (CameraState voice = (CameraState) channels.getFirst(65280); voice != null; voice
				= (CameraState) channels.next(16776960)) {
			if (!source.isVoiceDone(voice, (byte) 103)) {
				int remaining = count;
				do {
					// True when remaining <= offsetY: the rest fits before the voice's next update
					// point, so offsetY just shrinks.
					if (~remaining >= ~voice.offsetY) {
						mixChannel(voice, 262144, remaining);
						voice.offsetY -= remaining;
						break;
					}
					mixChannel(voice, 262144, voice.offsetY);
					remaining -= voice.offsetY;
				} while (!source.updateVoice(voice, 83, null, 0, remaining));
			}
		}
	}

	@Override
	final void write(int[] samples, int offset, int length) {
		writeSkips++;
		mixer.write(samples, offset, length);
		for (CameraState voice = (CameraState) channels.getFirst(65280); voice != null; voice
				= (CameraState) channels.next(16776960)) {
			if (!source.isVoiceDone(voice, (byte) -99)) {
				int outPos = offset;
				int remain = length;
				do {
					if (voice.offsetY >= remain) {
						mixChannelInto(samples, voice, outPos + remain, remain,
								outPos, 12073);
						voice.offsetY -= remain;
						break;
					}
					mixChannelInto(samples, voice, remain + outPos, voice.offsetY, outPos,
							12073);
					outPos += voice.offsetY;
					remain -= voice.offsetY;
				} while (!source.updateVoice(voice, 66, samples, outPos, remain));
			}
		}
	}

	@Override
	final int available() {
		availableCount++;
		return 0;
	}

	@Override
	final AudioSource getChild() {
		childCount++;
		CameraState voice = (CameraState) channels.getFirst(65280);
		if (voice == null) {
			return null;
		}
		if (voice.listener != null) {
			return voice.listener;
		}
		return getParent();
	}

	@Override
	final AudioSource getParent() {
		parentCount++;
		CameraState voice;
		do {
			voice = (CameraState) channels.next(16776960);
			if (voice == null) {
				return null;
			}
		} while (voice.listener == null);
		return voice.listener;
	}

	private final void mixChannel(CameraState voice, int flags, int count) {
		// Phase tracking applies only when bit 4 of the channel's flags is set and lightLevel is
		// negative; otherwise the whole count goes to the current sound.
		if (~(4 & source.channelFlags[voice.targetY]) != -1 && ~voice.lightLevel > -1) {
			int step = source.channelFrequency[voice.targetY]
					/ StreamBase.writeCounter;
			// Rounded-up number of steps until offsetX reaches 1048576.
			int chunk = (1048575 + (step - voice.offsetX)) / step;
			voice.offsetX = voice.offsetX + step * count & 0xfffff;
			if (~chunk >= ~count) {
				if (~source.channelVibrato[voice.targetY] == -1) {
					voice.listener = Model2.create(voice.trackedNode,
							voice.listener.getStart(), voice.listener.getEnd(),
							voice.listener.getRate());
				} else {
					voice.listener = Model2.create(voice.trackedNode,
							voice.listener.getStart(), 0,
							voice.listener.getRate());
					source.applyVolume(voice.mapRegion.pitchOffsets[voice.maxX] < 0, voice, -26045);
				}
				if (voice.mapRegion.pitchOffsets[voice.maxX] < 0) {
					voice.listener.setLoopCount(-1);
				}
				// Only the samples after the wrap go to the new sound. Example: step 1000, offsetX
				// 1048000, count 5 gives chunk 1; offsetX becomes 4424, so the new sound skips 4.
				count = voice.offsetX / step;
			}
		}
		if (flags != 262144) {
			write((int[]) null, 73, 98);
		}
		fillCount++;
		voice.listener.skip(count);
	}

	private final void mixChannelInto(int[] samples, CameraState voice, int end, int remaining,
			int start, int flags) {
		if (flags != 12073) {
			reserved = 44;
		}
		// Example: step 1000, offsetX 1048000, remaining 10 writes 1 sample and wraps offsetX to
		// 424, then chunk 1049 exceeds the 9 left, so offsetX ends at 9424.
		if (~(4 & source.channelFlags[voice.targetY]) != -1 && voice.lightLevel < 0) {
			int step = source.channelFrequency[voice.targetY]
					/ StreamBase.writeCounter;
			while (true) {
				int chunk = (-voice.offsetX + (1048575 + step)) / step;
				if (chunk > remaining) {
					voice.offsetX += remaining * step;
					break;
				}
				voice.listener.write(samples, start, chunk);
				voice.offsetX += -1048576 + step * chunk;
				remaining -= chunk;
				start += chunk;
				// limit becomes the smaller of writeCounter/100 and 262144/step; for example,
				// 22050 and step 2000 give 220 and 131, so 131.
				int limit = StreamBase.writeCounter / 100;
				int cap = 262144 / step;
				if (~cap > ~limit) {
					limit = cap;
				}
				Model2 oldSound = voice.listener;
				if (~source.channelVibrato[voice.targetY] != -1) {
					voice.listener = Model2.create(voice.trackedNode,
							oldSound.getStart(), 0, oldSound.getRate());
					source.applyVolume(voice.mapRegion.pitchOffsets[voice.maxX] < 0, voice, -26045);
					voice.listener.setRate(limit, oldSound.getEnd());
				} else {
					voice.listener = Model2.create(voice.trackedNode,
							oldSound.getStart(), oldSound.getEnd(),
							oldSound.getRate());
				}
				if (voice.mapRegion.pitchOffsets[voice.maxX] < 0) {
					voice.listener.setLoopCount(-1);
				}
				// The old sound fades out over limit samples and is passed to mixer while
				// its fade still runs.
				oldSound.tick(limit);
				oldSound.write(samples, start, end - start);
				if (oldSound.isFading()) {
					mixer.add(oldSound);
				}
			}
		}
		mixCount++;
		// The current sound, whether new or kept, writes whatever the loop left unconsumed.
		voice.listener.write(samples, start, remaining);
	}

	public static void clearCache(int i) {
		if (i > -64) {
			ticks = -126;
		}
		cache = null;
	}

	AudioChannel(MidiSynthesizer source) {
		channels = new NodeList2();
		mixer = new AudioMixer2();
		this.source = source;
	}
}
