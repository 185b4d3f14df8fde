/*
 * Plays a sequenced, MIDI-style score through voices mixed by an AudioChannel. write and skip turn
 * output sample counts into sequence time using tempo, the sequence's division and
 * StreamBase.writeCounter; whenever rendering reaches the next due event they call
 * processSequence, which reads events from the TrackReader and dispatches them through
 * handleMidiEvent into per-channel controller arrays or into startVoice and stopVoice. Voices are
 * CameraState objects linked into outputMixer's channel list and indexed in activeVoices by
 * channel and key; updateVoice advances each voice's glide and envelopes and feeds
 * computeVoiceStep, computeVoiceVolume and computeVoicePitch into its Model2 stream. Patches live
 * in voiceTable, filled by loadSequence and looked up by the channel's preset. The static
 * updateVoices separately starts streams for a pool of sound entries with distance-based volume
 * and pan, then reports RenderHelper.lastFlag.
 */
package unnamed;

public class MidiSynthesizer extends AudioSource {
	// per-method call counters
	/** Game ticks since the scene was last drawn: GameLoop counts it up, the draw hands it on and clears it. */
	static int flagsCalls;
	static int setChannelCalls;
	static int spareCounter;
	static int fillVoiceCalls;
	static int clearNotesCalls;
	static int resetChannelsCalls;
	static int keyPressureCalls;
	static int idleCounter = 0;
	static int voiceInitCalls;
	static int setChannelProgramCalls;
	static int setProgramCalls;
	static int volumeGetCalls;
	static int stopChannelNotesCalls;
	static int resetSynthCalls;
	static int pollCalls;
	static int tickCalls;
	static int processSequenceCalls;
	static int velocityCalls;
	static int pitchCalls;
	static int extraCounter;
	static int nullStreamCalls;
	static int subStreamCalls;
	static int advanceCalls;
	static int startVoiceCalls;
	static int resetPatchesCalls;
	static int sustainCalls;
	static int volumeSetCalls;
	static int channelPressureCalls;
	static int loadCalls;
	static int pitchShiftCalls;
	static int playCalls;
	static int volumeCalls;
	static int midiEventCalls;
	static int mixCalls;
	static int hasEventsCalls;
	static int bankCalls;
	static int[] scratchBuffer = new int[3];
	static int startSequenceCalls;
	static int voiceDoneCalls;
	static int playSequenceCalls;
	static int voiceVolumeCalls;
	static int tickCountCalls;
	static int updateCalls;
	static int eventsCalls;
	static int resetCalls;
	static int stopVoicesCalls;
	static int stopVoiceCalls;

	/**
	 * Per-channel gain, set to 256 for every channel by the constructors through setChannelMute;
	 * at 256 computeVoiceVolume leaves the level unchanged, and at 0 it returns 0 for every voice
	 * on the channel.
	 */
	private int[] channelVolume = new int[16];
	/**
	 * Patches keyed by preset id (bank plus program); the copying constructor shares this table,
	 * so patches loaded through one instance serve both.
	 */
	private HashTable voiceTable;
	/**
	 * Raw 14-bit value from controllers 17 and 49, kept so that one half can be replaced while the
	 * other is preserved; setPitchBend derives channelFrequency from it.
	 */
	private int[] pitchBend;
	/**
	 * Selected parameter number: controllers 99 and 98 write it without bit 16384, controllers 101
	 * and 100 write it with that bit. Data entry (controllers 6 and 38) changes channelSensitivity
	 * only while it equals exactly 16384; the reset value 32767 matches nothing.
	 */
	private int[] channelExpression;
	/**
	 * Controllers 11 and 43, reset to 16383; multiplied with channelVolumeLevel in
	 * computeVoiceVolume.
	 */
	private int[] channelModulation = new int[16];
	/**
	 * Program chosen through setProgram; resetAllChannels restores channelPreset and
	 * channelBankSelect from it.
	 */
	private int[] channelProgram;
	/**
	 * Controllers 5 and 37, reset to 8192; sets how fast a portamento glide (fogLevel) decays in
	 * updateVoice.
	 */
	private int[] channelFineTune;
	/**
	 * Set by status 0xE0 events and centred at 8192; computeVoiceStep scales the offset from 8192
	 * by channelSensitivity.
	 */
	private int[] channelPitchShift;
	/**
	 * Scales every voice in computeVoiceVolume; 256 is unity.
	 */
	private int masterVolume;
	/**
	 * Controllers 16 and 48; when non-zero, startVoice opens the stream at volume 0 and
	 * applyVolume sets its start position from this value.
	 */
	protected int[] channelVibrato;
	/**
	 * Bank part of the preset: controller 0 fills bits 14 to 20, controller 32 fills bits 7 to 13,
	 * and a program change adds the program number on top.
	 */
	private int[] channelBankSelect = new int[16];
	/**
	 * Multiplied by the sequence division and divided by StreamBase.writeCounter to get the
	 * sequence time covered by one output sample.
	 */
	private int tempo;
	private TrackReader sequence;
	/**
	 * Controllers 1 and 33; adds (value >> 7) to the vibrato depth in computeVoiceStep and can
	 * enable vibrato on its own.
	 */
	private int[] channelDetune;
	/**
	 * Scale for channelPitchShift, reset to 256; with shift 16383 that gives (8191 * 256) >> 12 =
	 * 511 pitch units, about two semitones.
	 */
	private int[] channelSensitivity;
	/**
	 * Controllers 7 and 39, reset to 12800.
	 */
	private int[] channelVolumeLevel;
	/**
	 * Patch id looked up in voiceTable when a note starts; changing it clears the channel's
	 * exclusive-class slots.
	 */
	private int[] channelPreset;
	/**
	 * Controllers 10 and 42, reset to the centre 8192; computeVoicePitch combines it with the
	 * voice's own pan.
	 */
	private int[] channelExpressionLevel;
	/**
	 * Voice currently holding each [channel][key]; cleared when the key is released or the voice
	 * is retargeted, so a later note-off finds nothing.
	 */
	private CameraState[][] activeVoices;
	/**
	 * Bit 1 from controller 64 freezes the release envelope, bit 2 from controller 65 enables
	 * portamento and holding of released keys, and bit 4 from controller 81 lets clearChannelNotes
	 * zero voice offsets.
	 */
	protected int[] channelFlags;
	/**
	 * Most recent voice started in each [channel][exclusive class]; a new note in the same class
	 * releases the previous holder.
	 */
	private CameraState[][] pendingVoices;
	/**
	 * Derived from pitchBend in setPitchBend.
	 */
	protected int[] channelFrequency;
	/**
	 * Sequence time at which the next due event fires; rendering stops at it to call
	 * processSequence.
	 */
	private long sampleClock;
	private AudioChannel outputMixer;
	private boolean looping;
	/**
	 * Track holding the next due event, or -1 while a pending sequence switch is what comes next.
	 */
	private int currentNoteIndex;
	/**
	 * Sequence time already rendered or skipped; it catches up to sampleClock in whole output
	 * samples.
	 */
	private long samplePosition;
	/**
	 * Tick of the next due event, compared with trackKeys to gather every event that shares that
	 * tick.
	 */
	private int currentStatus;
	/**
	 * Tick at which pendingSequence replaces the current one, together with restartFlag, its reset
	 * mode.
	 */
	private int pendingTick;
	private boolean restartFlag;
	private SoundTrack pendingSequence;

	/**
	 * Runs one scheduling pass over the first EventCounter.count entries of NormalMapper.pool.
	 * Each entry counts flags down, loads its sound, starts a stream with volume and pan once the
	 * count turns negative, and is removed when its stream stops or the count runs past its limit.
	 */
	static final void updateVoices(int i) {
		updateCalls++;
		for (int index = 0; index < EventCounter.count; index++) {
			SceneEntity3 entity = NormalMapper.pool[index];
			int remove = 0;
			// Once a stream exists the entry only waits for it to finish, and is removed after
			// that.
			if (entity.frameCursor != null) {
				if (!entity.frameCursor.isPlaying(-121)) {
					remove = 1;
				}
			} else {
				// flags is a countdown: an entry starts when it goes below 0 and is dropped below
				// -1500 if the sound can be ready, or below -10 otherwise, which leaves that many
				// passes for loading.
				entity.flags--;
				if (~entity.flags > ~(entity.isReady((byte) -9) ? -1500 : -10)) {
					remove = 1;
				} else {
					// Mode 1 sounds come from a template; while it isn't loaded the entry is kept
					// and retried on the next pass, and once it loads its duration is added to the
					// countdown.
					if (entity.mode == 1 && entity.sceneTemplate == null) {
						entity.sceneTemplate = TextureFile.load(ArrayRecycler.pool, entity.size, 0);
						if (entity.sceneTemplate == null) {
							continue;
						}
						entity.flags += entity.sceneTemplate.getDuration();
					} else if (entity.isReady((byte) -9) && (entity.target == null || entity.sceneGraph == null)) {
						if (entity.target == null) {
							entity.target = VorbisBlock.load(SceneEntity3.pendingRequest, entity.size);
						}
						if (entity.target == null) {
							continue;
						}
						if (entity.sceneGraph == null) {
							// Decodes at 22050; a null result keeps the entry for another try.
							entity.sceneGraph = entity.target.decode(new int[]{22050});
							if (entity.sceneGraph == null) {
								continue;
							}
						}
					}
					if (~entity.flags > -1) {
						int pan = 8192;
						int volume;
						// A stride of 0 marks a sound with no position: its volume is originY
						// times the music or the effects setting, divided by 4.
						if (entity.stride == 0) {
							volume = entity.originY * (entity.mode != 3
									? RenderPasses.state.effectsVolume.getValue(false)
									: RenderPasses.state.musicVolume.getValue(false)) >> 2;
						} else if ((0x3ae7b77 & entity.stride) >> 24 == EventUtil.myPlayer.plane) {
							// positional sound: attenuate by distance from the local player
							int range = (0xff & entity.stride) << 9;
							int sizeOffset = EventUtil.myPlayer.getSize((byte) 126) << 8;
							int tileX = entity.stride >> 16 & 0xff;
							int dx = -EventUtil.myPlayer.worldX + 256 + (tileX << 9) + sizeOffset;
							int tileY = (entity.stride & 0xff65) >> 8;
							int dy = sizeOffset + -EventUtil.myPlayer.worldZ + ((tileY << 9) + 256);
							// Manhattan distance with the first 512 units free; for example dx
							// 1024 and dy 512 give a distance of 1024.
							int distance = -512 + (Math.abs(dx) + Math.abs(dy));
							if (~range > ~distance) {
								// Out of range: the count is pushed far below both removal limits,
								// so the next pass drops the entry.
								entity.flags = -99999;
								continue;
							}
							if (distance < 0) {
								distance = 0;
							}
							// Volume falls off linearly with distance: with range 2048 and
							// distance 1024, half of ambient times originY, divided by 4, is left.
							volume = RenderPasses.state.ambientVolume.getValue(false) * ((-distance + range) * entity.originY) / range >> 2;
							if (entity.callback != null && entity.callback instanceof SceneEntity4) {
								SceneEntity4 source = (SceneEntity4) entity.callback;
							}
							// A source exactly on the player keeps the centre pan 8192.
							if (~dx != -1 || ~dy != -1) {
								// 2607.59 is 16384 / (2 pi), so the bearing becomes a 14-bit
								// angle; the camera yaw is subtracted and the result is folded
								// into 0 to 8192.
								int angle = -ViewState.yaw + (-(int) (Math.atan2(dx, dy) * 2607.5945876176133) - 4096) & 0x3fff;
								if (angle > 8192) {
									angle = -angle + 16384;
								}
								int spread;
								// Spread widens from 8192 at distance 0 to 16384 at 4096 or more:
								// a near source pans between 4096 and 12288, a far one across the
								// full range 0 to 16384.
								if (distance > 0) {
									if (~distance <= -4097) {
										spread = 16384;
									} else {
										spread = 8192 + distance * 8192 / 4096;
									}
								} else {
									spread = 8192;
								}
								pan = (16384 - spread >> 1) + angle * spread / 8192;
							}
						} else {
							volume = 0;
						}
						// Only an audible entry gets a stream; setting frameCursor sends later
						// passes down the isPlaying branch.
						if (~volume < -1) {
							TransformableBlock sound = null;
							if (~entity.mode == -2) {
								sound = entity.sceneTemplate.decode().applyTransform(CachedModel.decoder);
							} else if (entity.isReady((byte) -9)) {
								sound = entity.sceneGraph;
							}
							Model2 stream = entity.frameCursor = Model2.create(sound, entity.groupId, volume, pan);
							// originX is a play count, hence the minus one for the loop count.
							stream.setLoopCount(entity.originX - 1);
							DataCache.activeSet.add(stream);
						}
					}
				}
			}
			// Removal shifts the rest of the pool down and steps index back, so the entry moved
			// into this slot is handled in the same pass.
			if (remove != 0) {
				EventCounter.count--;
				for (int next = index; next < EventCounter.count; next++) {
					NormalMapper.pool[next] = NormalMapper.pool[1 + next];
				}
				index--;
			}
		}

		// After the pool, a pending RenderHelper.lastFlag (anything but -1) is sent while the
		// volume option is non-zero: as a queued packet that resets lastFlag to -1, or, in the
		// other branch, through sendMessage when MessageHolder.message is set and sendPacket when
		// it isn't.
		if (!EntityNode.active || EntryCache.checkPending(126)) {
			if (RenderPasses.state.volumeOption.getValue(false) != 0 && ~RenderHelper.lastFlag != 0 && !EntryCache.checkPending(125)) {
				++RenderStateBase.sharedCount;
				PoolableNode packet = PacketBuffer.buildOutgoingPacket(-386, ArchiveCache2.largeTileSize, Viewport.requestQueue.buffer);
				packet.bitBuffer.writeInt(RenderHelper.lastFlag);
				Viewport.requestQueue.enqueue(127, packet);
				RenderHelper.lastFlag = -1;
			}
		} else {
			if (RenderPasses.state.volumeOption.getValue(false) != 0 && ~RenderHelper.lastFlag != 0) {
				if (MessageHolder.message == null) {
					NoopPass.sendPacket(RenderHelper.lastFlag, 0, RenderPasses.state.volumeOption.getValue(false), Renderer3.pendingQueue, false, 23732);
				} else {
					MathTables.sendMessage(MessageHolder.message, false, 32345, RenderHelper.lastFlag, Renderer3.pendingQueue, RenderPasses.state.volumeOption.getValue(false), 0);
				}
			}

			MessageHolder.message = null;
			EntityNode.active = false;
		}
	}

	/**
	 * Drops scratchBuffer only for the one matching argument; any other value does nothing.
	 */
	public static void releaseScratch(int i) {
		if (i == 1968219983) {
			scratchBuffer = null;
		}
	}

	/**
	 * Every array and outputMixer must exist before the last two calls, because resetAllChannels
	 * reaches stopNotes, resetChannel and setPitchBend, which write those arrays and walk the
	 * mixer's voice list.
	 */
	public MidiSynthesizer() {
		channelExpression = new int[16];
		pitchBend = new int[16];
		tempo = 1000000;
		channelPitchShift = new int[16];
		channelFineTune = new int[16];
		channelExpressionLevel = new int[16];
		channelVolumeLevel = new int[16];
		activeVoices = new CameraState[16][128];
		channelProgram = new int[16];
		masterVolume = 256;
		channelVibrato = new int[16];
		channelFlags = new int[16];
		channelSensitivity = new int[16];
		pendingVoices = new CameraState[16][128];
		channelDetune = new int[16];
		channelFrequency = new int[16];
		channelPreset = new int[16];
		sequence = new TrackReader();
		outputMixer = new AudioChannel(this);
		voiceTable = new HashTable(128);
		setChannelMute(256, false, -1);
		resetAllChannels(-18, true);
	}

	/**
	 * Builds fresh channel state and playback position but reuses other's voiceTable, so loaded
	 * patches are not fetched again.
	 */
	MidiSynthesizer(MidiSynthesizer other) {
		channelExpression = new int[16];
		pitchBend = new int[16];
		tempo = 1000000;
		channelPitchShift = new int[16];
		channelFineTune = new int[16];
		channelExpressionLevel = new int[16];
		channelVolumeLevel = new int[16];
		activeVoices = new CameraState[16][128];
		channelProgram = new int[16];
		masterVolume = 256;
		channelVibrato = new int[16];
		channelFlags = new int[16];
		channelSensitivity = new int[16];
		pendingVoices = new CameraState[16][128];
		channelDetune = new int[16];
		channelFrequency = new int[16];
		channelPreset = new int[16];
		sequence = new TrackReader();
		outputMixer = new AudioChannel(this);
		voiceTable = other.voiceTable;
		setChannelMute(256, false, -1);
		resetAllChannels(115, true);
	}

	@Override
	final synchronized void skip(int count) {
		++advanceCalls;
		if (this.sequence.hasNext()) {
			// step is the sequence time covered by one output sample.
			int step = this.tempo * this.sequence.division / StreamBase.writeCounter;

			while (true) {
				long end = this.samplePosition + (long) count * (long) step;
				// If the whole request ends at or before the next event, it only moves the
				// position.
				if (~(this.sampleClock + -end) <= -1L) {
					this.samplePosition = end;
					break;
				}

				// Otherwise ticks is the number of samples needed to reach the event, rounded up:
				// with step 100, position 0 and next event at 250 it skips 3, reaching 300.
				int ticks = (int) ((this.sampleClock + (long) step + -1L + -this.samplePosition) / (long) step);
				this.samplePosition += (long) ticks * (long) step;
				this.outputMixer.skip(ticks);
				count -= ticks;
				this.processSequence((byte) -117);
				if (!this.sequence.hasNext()) {
					break;
				}
			}
		}

		// Whatever is left, all of it once the sequence has no more events, goes straight to the
		// mixer.
		this.outputMixer.skip(count);
	}

	@Override
	final synchronized void write(int[] buffer, int dst, int amount) {
		if (this.sequence.hasNext()) {
			int step = this.tempo * this.sequence.division / StreamBase.writeCounter;

			while (true) {
				long end = this.samplePosition - -((long) amount * (long) step);
				if (~(-end + this.sampleClock) <= -1L) {
					this.samplePosition = end;
					break;
				}

				int ticks = (int) ((this.sampleClock - this.samplePosition + (long) step + -1L) / (long) step);
				this.samplePosition += (long) ticks * (long) step;
				this.outputMixer.write(buffer, dst, ticks);
				dst += ticks;
				this.processSequence((byte) -89);
				amount -= ticks;
				if (!this.sequence.hasNext()) {
					break;
				}
			}
		}

		++mixCalls;
		this.outputMixer.write(buffer, dst, amount);
	}

	@Override
	final synchronized int available() {
		++pollCalls;
		return 0;
	}

	@Override
	final synchronized AudioSource getChild() {
		subStreamCalls++;
		return outputMixer;
	}

	@Override
	final synchronized AudioSource getParent() {
		++nullStreamCalls;
		return null;
	}

	/**
	 * Seeks by running events up to sequence time until without rendering; it acts only when i is
	 * 0. Note-on events are dropped, so controllers and program changes are in place at the target
	 * but no notes sound from before it.
	 */
	private final void processEventsUntil(int i, long until) {
		if (i == 0) {
			++eventsCalls;
			while (this.sampleClock <= until) {
				int track = this.currentNoteIndex;
				int tick = this.currentStatus;
				long time = this.sampleClock;
				while (tick == this.currentStatus) {
					// Handles every event on this track at the current tick; readEvent returning 1
					// marks the end of the track's data.
					while (~this.sequence.trackKeys[track] == ~tick) {
						this.sequence.consumeTrack(track);
						int event = this.sequence.readEvent(track);
						if (event != 1) {
							// note-on events are skipped while seeking
							if ((event & 0x80) != 0 && ~(event & 0xf0) != -145) {
								this.handleMidiEvent(event, -31);
							}
							this.sequence.nextEvent(track);
							this.sequence.advanceTrack(track);
							continue;
						}
						this.sequence.finishPass();
						this.sequence.advanceTrack(track);
						if (this.sequence.atEnd()) {
							// A non-looping sequence, or one whose end lies at tick 0, resets the
							// channels and rewinds; any other looping one seeks back to its start
							// time.
							if (!this.looping || tick == 0) {
								this.resetAllChannels(i ^ 0x75, true);
								this.sequence.rewind();
								return;
							}
							this.sequence.seekTo(time);
						}
						break;
					}
					// Rendering resumes at the seek point instead of replaying the skipped time.
					this.samplePosition = time;
					// nextTrack picks the track with the next event; the outer loop carries on
					// until that event lies past until.
					track = this.sequence.nextTrack();
					tick = this.sequence.trackKeys[track];
					time = this.sequence.timeOf(tick);
				}
				this.currentStatus = tick;
				this.currentNoteIndex = track;
				this.sampleClock = time;
			}
		}
	}

	/**
	 * z chooses how sounding voices stop: true cuts them through stopNotes, false releases them
	 * through stopChannelNotes.
	 */
	private final synchronized void resetSynth(byte b, boolean z) {
		++resetSynthCalls;
		this.sequence.rewind();
		if (b == 87) {
			this.pendingSequence = null;
			this.resetAllChannels(b ^ 0x2d, z);
		}

	}

	final synchronized void reset(boolean z) {
		++resetCalls;
		if (!z) {
			this.resetSynth((byte) 87, true);
		}

	}

	/**
	 * Loads the track data, moves every track to its first event and records the earliest one as
	 * the next due event, so write and skip know when processSequence must run first.
	 */
	private final synchronized void startSequence(boolean looping, boolean z, SoundTrack sound, int i) {
		this.resetSynth((byte) 87, z);
		startSequenceCalls++;
		this.sequence.load(sound.trackData);
		this.samplePosition = 0L;
		this.looping = looping;
		int trackCount = this.sequence.trackCount();

		for (int track = 0; track < trackCount; ++track) {
			this.sequence.consumeTrack(track);
			this.sequence.nextEvent(track);
			this.sequence.advanceTrack(track);
		}

		if (i != 18429) {
			this.clearChannelNotes(68, 61);
		}

		this.currentNoteIndex = this.sequence.nextTrack();
		this.currentStatus = this.sequence.trackKeys[this.currentNoteIndex];
		this.sampleClock = this.sequence.timeOf(this.currentStatus);
	}

	/**
	 * Gets the stream's resampling step from a pitch in 1/256 semitones (3072 per octave): key and
	 * patch offset in zoom, the fading glide term fogLevel * maxY >> 12, and the channel pitch
	 * shift scaled by sensitivity.
	 */
	private final int computeVoiceStep(int i, CameraState voice) {
		++voiceVolumeCalls;
		int pitch = voice.zoom + (voice.fogLevel * voice.maxY >> 12)
				+ ((this.channelPitchShift[voice.targetY] - 8192) * this.channelSensitivity[voice.targetY] >> 12);
		TerrainRenderer envelope = voice.linkedSource;
		// Vibrato needs a rate (regionHeight) and a depth from the patch or from channelDetune;
		// the patch depth ramps in over dataLength * 2 updates counted in heightLevel.
		if (~envelope.regionHeight < -1 && (~envelope.regionPlane < -1 || ~this.channelDetune[voice.targetY] < -1)) {
			int depth = envelope.regionPlane << 2;
			int delay = envelope.dataLength << 1;
			if (~delay < ~voice.heightLevel) {
				depth = voice.heightLevel * depth / delay;
			}

			int vibrato = depth + (this.channelDetune[voice.targetY] >> 7);
			// 0.01227 is 2 pi / 512, so the low 9 bits of speedX are one vibrato cycle.
			pitch += (int) (Math.sin((0x1ff & voice.speedX) * 0.01227184630308513) * vibrato);
		}

		// For example pitch 3072 doubles the step; the result is at least 1, so a stream always
		// advances.
		int step = (int) (0.5 + 256 * voice.trackedNode.offset * Math.pow(2.0, pitch * 0.0003255208333333333)
				/ StreamBase.writeCounter);
		if (i != -27954) {
			return -119;
		}
		if (step >= 1) {
			return step;
		}
		return 1;
	}

	/**
	 * Handles a key release: the [channel][key] slot is cleared, and a lightLevel of 0 starts the
	 * voice's release.
	 */
	private final void stopVoice(int velocity, int i1, int channel, int key) {
		stopVoiceCalls++;
		CameraState voice = this.activeVoices[channel][key];
		if (voice != null) {
			this.activeVoices[channel][key] = null;
			// With channel flag 2 the voice stays held (lightLevel below 0) so startVoice can
			// glide it to the next key, unless another held voice on the channel is found first;
			// in that case this one is released. releaseChannelSustain releases held voices once
			// the flag is cleared.
			if (~(2 & this.channelFlags[channel]) != -1) {
				for (CameraState other = (CameraState) this.outputMixer.channels.getFirst(65280); other != null; other = (CameraState) this.outputMixer.channels.next(16776960)) {
					if (~voice.targetY == ~other.targetY && ~other.lightLevel > -1 && voice != other) {
						voice.lightLevel = 0;
						break;
					}
				}
			} else {
				voice.lightLevel = 0;
			}
			if (i1 > -34) {
				this.setChannelPressure(93, 94, 0);
			}
		}
	}

	final synchronized void setMasterVolume(int i, int volume) {
		volumeSetCalls++;
		if (i == -12651) {
			this.masterVolume = volume;
		}
	}

	/**
	 * Zeroes offsetX on the channel's voices only while channel flag 4 is set, so callers clearing
	 * that flag must call this first.
	 */
	private final void clearChannelNotes(int mode, int channel) {
		++clearNotesCalls;
		if (~(4 & this.channelFlags[channel]) != -1) {
			for (CameraState voice = (CameraState) this.outputMixer.channels.getFirst(mode + 65280); voice != null; voice = (CameraState) this.outputMixer.channels.next(16776960)) {
				if (~channel == ~voice.targetY) {
					voice.offsetX = 0;
				}
			}
		}

		if (mode != 0) {
			this.setPitchShift(61, -58, -70);
		}

	}

	/**
	 * A negative channel resets all 16 channels to their controller defaults.
	 */
	private final void resetChannel(byte b, int channel) {
		++tickCountCalls;
		if (channel < 0) {
			for (int next = 0; next < 16; ++next) {
				this.resetChannel((byte) -56, next);
			}
		} else {
			this.channelVolumeLevel[channel] = 12800;
			this.channelExpressionLevel[channel] = 8192;
			this.channelModulation[channel] = 16383;
			this.channelPitchShift[channel] = 8192;
			this.channelDetune[channel] = 0;
			this.channelFineTune[channel] = 8192;
			// Runs before channelFlags is cleared, because the release of held voices and the
			// offset clearing are both gated by flags that are still set here.
			this.releaseChannelSustain((byte) -111, channel);
			this.clearChannelNotes(b + 56, channel);
			this.channelFlags[channel] = 0;
			if (b != -56) {
				this.channelFrequency = null;
			}

			this.channelExpression[channel] = 32767;
			this.channelSensitivity[channel] = 256;
			this.channelVibrato[channel] = 0;
			this.setPitchBend(8192, channel, (byte) 42);
		}

	}

	/**
	 * Layers the voice's gain: controllers 11 and 7 scaled through a square curve, velocity gain
	 * in stateFlags, master and channel volume, then exponential decay and the two envelopes.
	 */
	private final int computeVoiceVolume(CameraState voice, byte b) {
		++voiceInitCalls;
		if (~this.channelVolume[voice.targetY] == -1) {
			return 0;
		}
		TerrainRenderer envelope = voice.linkedSource;
		// With the defaults 16383 and 12800 this gives 25599, and the squared term below comes to
		// 19998.
		int level = this.channelModulation[voice.targetY] * this.channelVolumeLevel[voice.targetY] + 4096 >> 13;
		int scaled = 16384 + voice.stateFlags * (level * level - -16384 >> 15) >> 15;
		// With master and channel volume both 256 this equals scaled, up to rounding.
		int volume = (128 + this.masterVolume * scaled >> 8) * this.channelVolume[voice.targetY] - -128 >> 8;
		if (~envelope.regionX < -1) {
			// 1.953125e-05 is 1/51200; updateVoice ends the voice once windLevel * regionX reaches
			// 819200, where this factor is 2^-16.
			volume = (int) (volume * Math.pow(0.5, voice.windLevel * 1.953125e-05 * envelope.regionX) + 0.5);
		}

		// rawData holds pairs of position (high byte of an 8.8 value) and level; the level is
		// interpolated between the current pair and the next, and 64 means unity in the >> 6 that
		// follows.
		if (envelope.rawData != null) {
			int position = voice.speedY;
			int amount = envelope.rawData[1 + voice.targetX];
			if (~(-2 + envelope.rawData.length) < ~voice.targetX) {
				int start = (envelope.rawData[voice.targetX] & 0xff) << 8;
				int end = 0xff00 & envelope.rawData[voice.targetX + 2] << 8;
				amount += (-amount + envelope.rawData[3 + voice.targetX]) * (-start + position) / (end - start);
			}

			volume = amount * volume + 32 >> 6;
		}

		// compressed is the release envelope, read the same way but only once the voice is
		// released (lightLevel 0 or above), with minY as its pair index.
		if (~voice.lightLevel < -1 && envelope.compressed != null) {
			int position = voice.lightLevel;
			int amount = envelope.compressed[voice.minY - -1];
			if (~(envelope.compressed.length - 2) < ~voice.minY) {
				int start = envelope.compressed[voice.minY] << 8 & 0xff00;
				int end = envelope.compressed[voice.minY - -2] << 8 & 0xff00;
				amount += (position - start) * (envelope.compressed[3 + voice.minY] - amount) / (end - start);
			}

			volume = amount * volume + 32 >> 6;
		}

		if (b > -105) {
			return -3;
		}

		return volume;
	}

	/**
	 * A voice without a stream is finished; if it is released it is also unlinked, and it leaves
	 * its exclusive-class slot (for classes above 0).
	 */
	final boolean isVoiceDone(CameraState voice, byte b) {
		++voiceDoneCalls;
		if (voice.listener == null) {
			if (voice.lightLevel >= 0) {
				voice.unlink((byte) 50);
				if (~voice.angle < -1 && this.pendingVoices[voice.targetY][voice.angle] == voice) {
					this.pendingVoices[voice.targetY][voice.angle] = null;
				}
			}

			return true;
		}
		return false;
	}

	/**
	 * Reports whether the loaded sequence still has events.
	 */
	final synchronized boolean hasMoreEvents(byte b) {
		++hasEventsCalls;
		if (b > -25) {
			this.samplePosition = 28L;
		}

		return this.sequence.hasNext();
	}

	/**
	 * Actually computes pan from 0 to 16384: channel pan below 8192 scales the voice pan up from
	 * 0, above it pushes it toward 16384. At the channel centre both formulas give panLevel * 128,
	 * so a voice pan of 64 lands on 8192.
	 */
	private final int computeVoicePitch(int i, CameraState voice) {
		++velocityCalls;
		int pan = this.channelExpressionLevel[voice.targetY];
		if (i != 128) {
			return 112;
		}
		if (~pan > -8193) {
			return pan * voice.panLevel - -32 >> 6;
		}
		return 16384 + -(32 + (-voice.panLevel + 128) * (-pan + 16384) >> 6);
	}

	/**
	 * event packs the status byte in bits 0 to 7, the first data byte in bits 8 to 14 and the
	 * second in bits 16 to 22.
	 */
	private final void handleMidiEvent(int event, int i1) {
		++midiEventCalls;
		int status = 0xf0 & event;
		if (status == 128) {
			this.stopVoice((0x7fecff & event) >> 16, -65, 0xf & event, 0x7f & event >> 8);
		} else if (~status == -145) {
			int channel = 0xf & event;
			int key = event >> 8 & 0x7f;
			int velocity = event >> 16 & 0x7f;
			// A note-on with velocity 0 counts as a note-off.
			if (~velocity >= -1) {
				this.stopVoice(64, -37, channel, key);
			} else {
				this.startVoice(channel, key, velocity, true);
			}
		} else if (~status == -161) {
			this.setKeyPressure((event & 0x7f77dd) >> 16, 0xf & event, 0x7f & event >> 8, 63);
		} else if (status == 176) {
			int channel = 0xf & event;
			int controller = event >> 8 & 0x7f;
			int value = (0x7f3036 & event) >> 16;
			if (~controller == -1) {
				// Each 14-bit controller value has its coarse half (shifted left by 7) written by
				// one controller and its fine half by controller number plus 32, each keeping the
				// other half; bank select uses bits 14 to 20 and 7 to 13 so it can be added to a
				// program number.
				this.channelBankSelect[channel] = (value << 14) + MaskUtil.and(this.channelBankSelect[channel], -2080769);
			}

			if (controller == 32) {
				this.channelBankSelect[channel] = (value << 7) + MaskUtil.and(this.channelBankSelect[channel], -16257);
			}

			if (~controller == -2) {
				this.channelDetune[channel] = MaskUtil.and(this.channelDetune[channel], -16257) - -(value << 7);
			}

			if (~controller == -34) {
				this.channelDetune[channel] = value + MaskUtil.and(this.channelDetune[channel], -128);
			}

			if (~controller == -6) {
				this.channelFineTune[channel] = (value << 7) + MaskUtil.and(this.channelFineTune[channel], -16257);
			}

			if (~controller == -38) {
				this.channelFineTune[channel] = MaskUtil.and(-128, this.channelFineTune[channel]) + value;
			}

			if (~controller == -8) {
				this.channelVolumeLevel[channel] = (value << 7) + MaskUtil.and(-16257, this.channelVolumeLevel[channel]);
			}

			if (controller == 39) {
				this.channelVolumeLevel[channel] = value + MaskUtil.and(-128, this.channelVolumeLevel[channel]);
			}

			if (controller == 10) {
				this.channelExpressionLevel[channel] = (value << 7) + MaskUtil.and(-16257, this.channelExpressionLevel[channel]);
			}

			if (~controller == -43) {
				this.channelExpressionLevel[channel] = value + MaskUtil.and(this.channelExpressionLevel[channel], -128);
			}

			if (~controller == -12) {
				this.channelModulation[channel] = MaskUtil.and(-16257, this.channelModulation[channel]) + (value << 7);
			}

			if (~controller == -44) {
				this.channelModulation[channel] = MaskUtil.and(this.channelModulation[channel], -128) + value;
			}

			if (~controller == -65) {
				if (~value > -65) {
					this.channelFlags[channel] = MaskUtil.and(this.channelFlags[channel], -2);
				} else {
					this.channelFlags[channel] = FlagUtil.or(this.channelFlags[channel], 1);
				}
			}

			if (~controller == -66) {
				if (~value <= -65) {
					this.channelFlags[channel] = FlagUtil.or(this.channelFlags[channel], 2);
				} else {
					// Held voices must be released while flag 2 is still set, since
					// releaseChannelSustain checks it.
					this.releaseChannelSustain((byte) 86, channel);
					this.channelFlags[channel] = MaskUtil.and(this.channelFlags[channel], -3);
				}
			}

			if (controller == 99) {
				this.channelExpression[channel] = (value << 7) + MaskUtil.and(127, this.channelExpression[channel]);
			}

			if (controller == 98) {
				this.channelExpression[channel] = value + MaskUtil.and(16256, this.channelExpression[channel]);
			}

			if (~controller == -102) {
				this.channelExpression[channel] = 16384 + MaskUtil.and(this.channelExpression[channel], 127) - -(value << 7);
			}

			if (~controller == -101) {
				this.channelExpression[channel] = 16384 - (-MaskUtil.and(this.channelExpression[channel], 16256) - value);
			}

			// Controller 120 cuts the channel's voices outright, 121 resets its controllers, and
			// 123 releases its held voices.
			if (controller == 120) {
				this.stopNotes(15, channel);
			}

			if (controller == 121) {
				this.resetChannel((byte) -56, channel);
			}

			if (controller == 123) {
				this.stopChannelNotes(15025, channel);
			}

			// Data entry reaches channelSensitivity only while parameter 16384, set by controllers
			// 101 and 100 both at 0, is selected.
			if (controller == 6 && ~this.channelExpression[channel] == -16385) {
				this.channelSensitivity[channel] = (value << 7) + MaskUtil.and(this.channelSensitivity[channel], -16257);
			}

			if (~controller == -39 && ~this.channelExpression[channel] == -16385) {
				this.channelSensitivity[channel] = MaskUtil.and(this.channelSensitivity[channel], -128) - -value;
			}

			if (controller == 16) {
				this.channelVibrato[channel] = (value << 7) + MaskUtil.and(-16257, this.channelVibrato[channel]);
			}

			if (~controller == -49) {
				this.channelVibrato[channel] = value + MaskUtil.and(this.channelVibrato[channel], -128);
			}

			if (~controller == -82) {
				if (value >= 64) {
					this.channelFlags[channel] = FlagUtil.or(this.channelFlags[channel], 4);
				} else {
					this.clearChannelNotes(0, channel);
					this.channelFlags[channel] = MaskUtil.and(this.channelFlags[channel], -5);
				}
			}

			if (controller == 17) {
				this.setPitchBend((this.pitchBend[channel] & ~0x3f80) - -(value << 7), channel, (byte) 85);
			}

			if (~controller == -50) {
				this.setPitchBend(value + (~0x7f & this.pitchBend[channel]), channel, (byte) 120);
			}
		} else if (status == 192) {
			int channel = event & 0xf;
			// Preset = bank bits plus the program number, then looked up in voiceTable at the next
			// note-on.
			this.setChannelPreset(channel, (0x7f & event >> 8) + this.channelBankSelect[channel], (byte) -120);
		} else if (~status == -209) {
			this.setChannelPressure(event & 0xf, (0x7f2e & event) >> 8, 8383743);
		} else if (i1 < -18) {
			// Pitch-shift events and the 0xFF reset are acted on only when i1 is below -18.
			if (~status == -225) {
				this.setPitchShift((event >> 8 & 0x7f) + ((0x7f0197 & event) >> 9), -5807, event & 0xf);
			} else if ((event & 0xff) == 255) {
				this.resetAllChannels(-79, true);
			}
		}
	}

	/**
	 * Starts sound from the beginning, then seeks by running its events up to time * division
	 * without sounding notes.
	 */
	final synchronized void play(SoundTrack sound, boolean looping, int i, long time, boolean z) {
		playCalls++;
		if (i != -128) {
			this.processEventsUntil(-70, 6L);
		}

		this.startSequence(looping, z, sound, 18429);
		this.processEventsUntil(0, time * this.sequence.division);
	}

	/**
	 * Despite its name it sets channel gain: a negative channel sets all 16.
	 */
	final synchronized void setChannelMute(int volume, boolean z, int channel) {
		if (z) {
			this.hasMoreEvents((byte) -88);
		}

		if (channel < 0) {
			for (int next = 0; next < 16; ++next) {
				this.channelVolume[next] = volume;
			}
		} else {
			this.channelVolume[channel] = volume;
		}

		++setChannelCalls;
	}

	/**
	 * Calls release on every patch in voiceTable.
	 */
	final synchronized void stopVoices(byte b) {
		for (ModelHolder patch = (ModelHolder) this.voiceTable.first(false); patch != null; patch = (ModelHolder) this.voiceTable.next(96)) {
			patch.release((byte) 112);
		}

		if (b > 20) {
			++stopVoicesCalls;
		}

	}

	private final void setPitchBend(int bend, int channel, byte b) {
		if (b <= 33) {
			this.sequence = null;
		}

		this.pitchBend[channel] = bend;
		++pitchCalls;
		// The frequency doubles every 16384/9 units of bend, starting from 2097152 at bend 0.
		this.channelFrequency[channel] = (int) (Math.pow(2.0, bend * 0.00054931640625) * 2.097152E06 + 0.5);
	}

	/**
	 * Changes the channel's program and preset but leaves current voices alone.
	 */
	final synchronized void setProgram(int program, int channel, byte b) {
		this.setChannelProgram(program, false, channel);
		++setProgramCalls;
	}

	/**
	 * Cuts voices immediately: a stream still fading out is handed to the mixer so it can finish
	 * on its own, and a voice still held also clears its activeVoices slot. A negative channel
	 * applies to every channel.
	 */
	private final void stopNotes(int i, int channel) {
		if (i != 15) {
			this.sequence = null;
		}

		for (CameraState voice = (CameraState) this.outputMixer.channels.getFirst(65280); voice != null; voice = (CameraState) this.outputMixer.channels.next(i ^ 0xffff0f)) {
			if (~channel > -1 || voice.targetY == channel) {
				if (voice.listener != null) {
					voice.listener.tick(StreamBase.writeCounter / 100);
					if (voice.listener.isFading()) {
						this.outputMixer.mixer.add(voice.listener);
					}

					voice.clearState(110);
				}

				if (~voice.lightLevel > -1) {
					this.activeVoices[voice.targetY][voice.maxX] = null;
				}

				voice.unlink((byte) 119);
			}
		}

		++bankCalls;
	}

	/**
	 * Fires every event at the current tick across all tracks, note-ons included, then records the
	 * next due event. A pending sequence takes over when its tick comes up or when the current one
	 * ends.
	 */
	private final void processSequence(byte b) {
		processSequenceCalls++;
		int track = this.currentNoteIndex;
		int tick = this.currentStatus;
		long time = this.sampleClock;
		if (this.pendingSequence != null && ~this.pendingTick == ~tick) {
			this.startSequence(this.looping, this.restartFlag, this.pendingSequence, 18429);
			this.processSequence((byte) -98);
		} else {
			while (~this.currentStatus == ~tick) {
				while (this.sequence.trackKeys[track] == tick) {
					this.sequence.consumeTrack(track);
					int event = this.sequence.readEvent(track);
					if (event != 1) {
						if (~(event & 0x80) != -1) {
							this.handleMidiEvent(event, -33);
						}
						this.sequence.nextEvent(track);
						this.sequence.advanceTrack(track);
						continue;
					}
					this.sequence.finishPass();
					this.sequence.advanceTrack(track);
					if (this.sequence.atEnd()) {
						if (this.pendingSequence != null) {
							this.playSequence(197984776, this.pendingSequence, this.looping);
							this.processSequence((byte) -119);
							return;
						}
						// As in processEventsUntil: stop and rewind, or seek back to the loop
						// start.
						if (!this.looping || tick == 0) {
							this.resetAllChannels(123, true);
							this.sequence.rewind();
							return;
						}
						this.sequence.seekTo(time);
					}
					break;
				}
				track = this.sequence.nextTrack();
				tick = this.sequence.trackKeys[track];
				time = this.sequence.timeOf(tick);
			}
			if (b >= -19) {
				this.currentStatus = -58;
			}
			this.currentNoteIndex = track;
			this.sampleClock = time;
			this.currentStatus = tick;
			// A pending switch comes before the next real event, so it becomes the next due point,
			// with track -1 until the switch happens.
			if (this.pendingSequence != null && ~tick < ~this.pendingTick) {
				this.currentStatus = this.pendingTick;
				this.currentNoteIndex = -1;
				this.sampleClock = this.sequence.timeOf(this.currentStatus);
			}
		}
	}

	/**
	 * Calls resetState on every patch in voiceTable when i matches.
	 */
	final synchronized void resetPatches(int i) {
		ModelHolder patch = (ModelHolder) this.voiceTable.first(false);
		if (i == -6762) {
			for (; patch != null; patch = (ModelHolder) this.voiceTable.next(i ^ 0xffffe5e1)) {
				patch.resetState(i + 6643);
			}
			resetPatchesCalls++;
		}
	}

	/**
	 * Replaces the running sequence at once, cutting its voices.
	 */
	final synchronized void playSequence(int i, SoundTrack sound, boolean looping) {
		this.startSequence(looping, true, sound, 18429);
		if (i == 197984776) {
			playSequenceCalls++;
		}
	}

	/**
	 * Starts a note: any voice already on this key is released first, then a held portamento voice
	 * is retargeted or a new voice is built from the channel's patch.
	 */
	private final void startVoice(int channel, int key, int velocity, boolean z) {
		this.stopVoice(64, -42, channel, key);
		++startVoiceCalls;
		if ((2 & this.channelFlags[channel]) != 0) {
			// portamento: retarget a releasing voice on this channel instead of starting a new one
			for (CameraState voice = (CameraState) this.outputMixer.channels.getLast((byte) -60); voice != null; voice = (CameraState) this.outputMixer.channels.previous((byte) 106)) {
				if (~channel == ~voice.targetY && ~voice.lightLevel > -1) {
					this.activeVoices[channel][voice.maxX] = null;
					this.activeVoices[channel][key] = voice;
					int pitch = voice.zoom - -(voice.fogLevel * voice.maxY >> 12);
					// Glide: the target moves to the new key while maxY keeps the old sounding
					// pitch as an offset that fogLevel fades from 4096 to 0; from key 60 to 62
					// zoom rises by 512 and maxY becomes -512.
					voice.zoom += -voice.maxX + key << 8;
					voice.maxY = pitch - voice.zoom;
					voice.fogLevel = 4096;
					voice.maxX = key;
					return;
				}
			}
		}

		ModelHolder patch = (ModelHolder) this.voiceTable.get(3512, this.channelPreset[channel]);
		if (patch != null) {
			TransformableBlock sample = patch.samples[key];
			// A key with no sample in the patch plays nothing.
			if (sample != null) {
				if (!z) {
					this.reset(false);
				}

				CameraState voice = new CameraState();
				voice.mapRegion = patch;
				voice.trackedNode = sample;
				voice.targetY = channel;
				voice.linkedSource = patch.envelopes[key];
				voice.angle = patch.exclusiveClasses[key];
				voice.maxX = key;
				// Gain grows with velocity squared, times the patch and key volumes, rounded by
				// 1024 and divided by 2048.
				voice.stateFlags = patch.volumes[key] * (velocity * (velocity * patch.baseVolume)) - -1024 >> 11;
				voice.panLevel = patch.pans[key] & 0xff;
				// The low 15 bits of pitchOffsets lower the key's pitch; a negative value marks a
				// looping sample, which also guides applyVolume.
				voice.zoom = -(patch.pitchOffsets[key] & 0x7fff) + (key << 8);
				voice.windLevel = 0;
				voice.minY = 0;
				// -1 means held; 0 or above is the position in the release envelope.
				voice.lightLevel = -1;
				voice.speedY = 0;
				voice.targetX = 0;
				if (this.channelVibrato[channel] == 0) {
					voice.listener = Model2.create(sample, this.computeVoiceStep(-27954, voice),
							this.computeVoiceVolume(voice, (byte) -118), this.computeVoicePitch(128, voice));
				} else {
					voice.listener = Model2.create(sample, this.computeVoiceStep(-27954, voice), 0,
							this.computeVoicePitch(128, voice));
					this.applyVolume(~patch.pitchOffsets[key] > -1, voice, -26045);
				}

				if (patch.pitchOffsets[key] < 0) {
					voice.listener.setLoopCount(-1);
				}

				// A voice in an exclusive class releases the held voice it displaces and takes
				// over the slot.
				if (voice.angle >= 0) {
					CameraState previous = this.pendingVoices[channel][voice.angle];
					if (previous != null && previous.lightLevel < 0) {
						this.activeVoices[channel][previous.maxX] = null;
						previous.lightLevel = 0;
					}

					this.pendingVoices[channel][voice.angle] = voice;
				}

				this.outputMixer.channels.addLast((byte) -54, voice);
				this.activeVoices[channel][key] = voice;
			}
		}
	}

	private final void setPitchShift(int shift, int i1, int channel) {
		if (i1 != -5807) {
			this.currentNoteIndex = -101;
		}

		pitchShiftCalls++;
		this.channelPitchShift[channel] = shift;
	}

	/**
	 * Releases, without cutting, every held voice on the channel, or on all channels when channel
	 * is negative.
	 */
	private final void stopChannelNotes(int i, int channel) {
		CameraState voice = (CameraState) this.outputMixer.channels.getFirst(65280);
		if (i != 15025) {
			this.channelModulation = null;
		}

		for (; voice != null; voice = (CameraState) this.outputMixer.channels.next(i ^ 0xffc5b1)) {
			if ((~channel > -1 || channel == voice.targetY) && ~voice.lightLevel > -1) {
				this.activeVoices[voice.targetY][voice.maxX] = null;
				voice.lightLevel = 0;
			}
		}

		stopChannelNotesCalls++;
	}

	private final void setKeyPressure(int pressure, int channel, int key, int i3) {
		if (i3 < 57) {
			this.getChild();
		}

		keyPressureCalls++;
	}

	/**
	 * The bank keeps the program's bits above the low 7, and the preset is the full program value.
	 */
	private final void setChannelProgram(int program, boolean z, int channel) {
		this.channelProgram[channel] = program;
		setChannelProgramCalls++;
		this.channelBankSelect[channel] = MaskUtil.and(-128, program);
		this.setChannelPreset(channel, program, (byte) -120);
		if (z) {
			this.updateVoice(null, -43, null, -83, -55);
		}
	}

	/**
	 * Releases held voices whose keys are already up (their activeVoices slot is empty); voices
	 * still under a key keep sounding.
	 */
	private final void releaseChannelSustain(byte b, int channel) {
		++sustainCalls;
		if (~(2 & this.channelFlags[channel]) != -1) {
			for (CameraState voice = (CameraState) this.outputMixer.channels.getFirst(65280); voice != null; voice = (CameraState) this.outputMixer.channels.next(16776960)) {
				if (channel == voice.targetY && this.activeVoices[channel][voice.maxX] == null && voice.lightLevel < 0) {
					voice.lightLevel = 0;
				}
			}
		}

	}

	/**
	 * z = true cuts sounding voices, false releases them; controllers then go back to defaults and
	 * presets back to each channel's program.
	 */
	private final void resetAllChannels(int i, boolean z) {
		if (!z) {
			this.stopChannelNotes(15025, -1);
		} else {
			this.stopNotes(15, -1);
		}

		++resetChannelsCalls;
		this.resetChannel((byte) -56, -1);

		for (int channel = 0; ~channel > -17; ++channel) {
			this.channelPreset[channel] = this.channelProgram[channel];
		}

		for (int channel = 0; ~channel > -17; ++channel) {
			this.channelBankSelect[channel] = MaskUtil.and(-128, this.channelProgram[channel]);
		}
	}

	/**
	 * Sets the stream's start position from channelVibrato: 0 to 16384 maps to 0 to length << 8,
	 * the 8 fractional bits being the sample position.
	 */
	final void applyVolume(boolean z, CameraState voice, int i) {
		if (i == -26045) {
			++volumeCalls;
			int length = voice.trackedNode.data.length;
			int offset;
			if (z && voice.trackedNode.enabled) {
				// A looping sample covers its length plus the loop part (length - minValue); an
				// offset past the end is mirrored back from it and the stream is marked wrapped.
				offset = (int) ((long) (length + (length - voice.trackedNode.minValue)) * this.channelVibrato[voice.targetY] >> 6);
				int end = length << 8;
				if (end <= offset) {
					offset = -offset + end + end - 1;
					voice.listener.setWrapped(true);
				}
			} else {
				offset = (int) ((long) this.channelVibrato[voice.targetY] * length >> 6);
			}

			voice.listener.setPosition(offset);
		}
	}

	/**
	 * Loads every patch the track uses: a missing patch is fetched from archive and stored in
	 * voiceTable, and all are given the track's data with optional output rates. The result is
	 * false while any are missing, so the caller polls; the cache is cleared only once all have
	 * loaded.
	 */
	final synchronized boolean loadSequence(TextureLoader3 settings, ArchiveGroup archive, int i, int rate, SoundTrack sound) {
		++loadCalls;
		sound.buildNoteMap();
		boolean loaded = true;
		int[] rates = null;
		if (~rate < -1) {
			rates = new int[]{rate};
		}

		for (ScriptEntry entry = (ScriptEntry) sound.cache.first(false); entry != null; entry = (ScriptEntry) sound.cache.next(70)) {
			int id = (int) entry.key;
			ModelHolder patch = (ModelHolder) this.voiceTable.get(3512, id);
			if (patch == null) {
				patch = AsyncOutputBuffer.loadStream(archive, id, false);
				if (patch == null) {
					loaded = false;
					continue;
				}

				this.voiceTable.put(id, patch, -128);
			}

			if (!patch.load((byte) -128, settings, rates, entry.rawData)) {
				loaded = false;
			}
		}

		if (loaded) {
			sound.clearCache();
		}

		return loaded;
	}

	/**
	 * Advances one voice by one render block and returns true when it has been removed. offsetY,
	 * one hundredth of writeCounter, is the ramp length given to the stream.
	 */
	final boolean updateVoice(CameraState voice, int i, int[] buffer, int offset, int length) {
		voice.offsetY = StreamBase.writeCounter / 100;
		++fillVoiceCalls;
		if (i <= 25) {
			return false;
		}
		// A released voice whose stream has ended or is missing is dropped at once.
		if (~voice.lightLevel <= -1 && (voice.listener == null || voice.listener.isFinished())) {
			voice.clearState(-117);
			voice.unlink((byte) 63);
			if (voice.angle > 0 && this.pendingVoices[voice.targetY][voice.angle] == voice) {
				this.pendingVoices[voice.targetY][voice.angle] = null;
			}

			return true;
		}

		int glide = voice.fogLevel;
		if (~glide < -1) {
			// 0.000492126 is 1/2032: at the default 8192 each update takes off about 262, so a
			// full 4096 glide ends after 16 updates.
			int remaining = glide - (int) (Math.pow(2.0, this.channelFineTune[voice.targetY] * 0.0004921259842519685) * 16.0 + 0.5);
			if (~remaining > -1) {
				remaining = 0;
			}

			voice.fogLevel = remaining;
		}

		voice.listener.setStep(this.computeVoiceStep(-27954, voice));
		TerrainRenderer envelope = voice.linkedSource;
		voice.speedX += envelope.regionHeight;
		int finished = 0;
		voice.heightLevel++;
		// 5.0863e-06 is 1/196608, so scale is the distance from key 60 in 1/64 octaves; at key 60
		// with no glide every envelope step below is exactly 128.
		double scale = 5.086263020833333e-06 * ((-60 + voice.maxX << 8) - -(voice.maxY * voice.fogLevel >> 12));
		if (envelope.regionX > 0) {
			if (~envelope.regionY < -1) {
				voice.windLevel += (int) (0.5 + 128.0 * Math.pow(2.0, envelope.regionY * scale));
			} else {
				voice.windLevel += 128;
			}

			if (~(voice.windLevel * envelope.regionX) <= -819201) {
				finished = 1;
			}
		}

		if (envelope.rawData != null) {
			if (envelope.regionSize <= 0) {
				voice.speedY += 128;
			} else {
				voice.speedY += (int) (128.0 * Math.pow(2.0, scale * envelope.regionSize) + 0.5);
			}

			// Moves to the envelope pair that covers the new position; the voice ends on the last
			// pair if its level is 0.
			while (voice.targetX < envelope.rawData.length - 2 && voice.speedY > (envelope.rawData[2 + voice.targetX] & 0xff) << 8) {
				voice.targetX += 2;
			}

			if (~voice.targetX == ~(-2 + envelope.rawData.length) && ~envelope.rawData[voice.targetX + 1] == -1) {
				finished = 1;
			}
		}

		// The release advances only after release, while channel hold (flag 1) is off and while
		// the voice no longer holds its exclusive class.
		if (~voice.lightLevel <= -1 && envelope.compressed != null && (this.channelFlags[voice.targetY] & 1) == 0
				&& (~voice.angle > -1 || voice != this.pendingVoices[voice.targetY][voice.angle])) {
			if (envelope.regionCount <= 0) {
				voice.lightLevel += 128;
			} else {
				voice.lightLevel += (int) (0.5 + 128.0 * Math.pow(2.0, scale * envelope.regionCount));
			}

			while (-2 + envelope.compressed.length > voice.minY && ~voice.lightLevel < ~((envelope.compressed[voice.minY + 2] & 0xff) << 8)) {
				voice.minY += 2;
			}

			if (envelope.compressed.length - 2 == voice.minY) {
				finished = 1;
			}
		}

		// A finished voice still renders or skips this block with a closing ramp so it ends
		// without a click; a stream still fading goes to the mixer.
		if (finished != 0) {
			voice.listener.tick(voice.offsetY);
			if (buffer != null) {
				voice.listener.write(buffer, offset, length);
			} else {
				voice.listener.skip(length);
			}

			if (voice.listener.isFading()) {
				this.outputMixer.mixer.add(voice.listener);
			}

			voice.clearState(-109);
			if (voice.lightLevel >= 0) {
				voice.unlink((byte) 117);
				if (~voice.angle < -1 && this.pendingVoices[voice.targetY][voice.angle] == voice) {
					this.pendingVoices[voice.targetY][voice.angle] = null;
				}
			}

			return true;
		}

		// Otherwise the stream ramps to the new volume and pan over offsetY samples.
		voice.listener.configure(voice.offsetY, this.computeVoiceVolume(voice, (byte) -107), this.computeVoicePitch(128, voice));
		return false;
	}

	private final void setChannelPressure(int channel, int pressure, int i2) {
		if (i2 == 8383743) {
			channelPressureCalls++;
		}
	}

	/**
	 * A new preset clears every exclusive-class slot on the channel, since those voices came from
	 * the old patch.
	 */
	private final void setChannelPreset(int channel, int preset, byte b) {
		if (~this.channelPreset[channel] != ~preset) {
			this.channelPreset[channel] = preset;

			for (int key = 0; ~key > -129; ++key) {
				this.pendingVoices[channel][key] = null;
			}
		}

		++tickCalls;
		if (b != -120) {
			this.resetChannel((byte) -119, -92);
		}

	}

	/**
	 * Returns the master volume when i is 15.
	 */
	final int getMasterVolume(int i) {
		volumeGetCalls++;
		if (i != 15) {
			return 114;
		}
		return this.masterVolume;
	}
}
