/*
 * Tracks playback of a frame sequence described by a ConfigDefinition. setSequence, restart and
 * copyFrom set the sequence, frame index, offset into the frame, loop count and start delay.
 * advance spends elapsed ticks on the start delay first, then on frame durations from
 * sequence.xOffsets, jumping back animationIndex frames at the end and counting loops until
 * playback ends. tryUpdate prepares the primary ChannelState, plus a secondary one when dual, for
 * the current and next frame, and the render methods draw only when it succeeds. Static helpers
 * link GL shader programs and recycle link nodes.
 */
package unnamed;

import jaggl.OpenGL;

class BaseLoader {
	
	/**
	 * Static call counters: each int field ending in Count is incremented by one method, for
	 * example flagsCount by getFlags, startCount by startSequence and queueCount by
	 * scheduleSequence.
	 */
	static int renderCount;
	
	static int flagsCount;
	
	static int copyCount;
	
	static int renderPrimaryCount;
	
	static int refreshCount;
	
	static int sendCommandCount;
	
	static int unsignedCount;
	
	static int setSequenceCount;
	
	static int tryUpdateCount;
	
	static int allocCount;
	
	static int hasRemainingCount;
	
	static int advanceCount;
	
	static int needsAdvanceCount;
	
	static int resetAndPlayCount;
	
	/**
	 * Shared codec instance; clearPool and toUnsignedByte(true, ...) set it to null.
	 */
	static Base64Codec pool = new Base64Codec();
	
	static int getRemainingCount;
	
	static int restartAtCount;
	
	static int isEndedCount;
	
	static int clearLoopsCount;
	
	static int startCount;

	static int getIdCount;
	
	static int renderAllCount;
	
	static int emitCount;
	
	static int linkCount;
	
	static int isActiveCount;
	
	static int queueCount;
	
	static int restartCount;
	
	static int updateCount;
	
	static int setRemainingCount;
	
	static int getSequenceCount;
	/**
	* The {@link ConfigDefinition} that defines parameters for the animation sequence.
	*
	*/
	protected ConfigDefinition sequence;
	/**
	* Indicates whether a secondary channel is kept alongside the primary one.
	*/
	private boolean dual = false;
	
	/**
	* Frame delay duration before applying the next animation frame.
	*/
	private int remaining;
	
	/**
	* Pointer to the secondary animation state (used for dual-channel animations).
	*/
	private ChannelState secondary;
	
	/**
	* Index of the next animation frame. Used for looped playback.
	*/
	private int nextIndex;
	
	/**
	* Integer offset used in frame or loop tracking logic.
	*/
	protected int offset;
	
	/**
	* Playback mode: 0 counts loops, 2 stops at the end instead of looping.
	*/
	private int mode = 0;
	/**
	* Number of times the animation sequence has looped.
	*/
	private int loops;
	
	/**
	* Index of the currently active animation frame.
	*/
	protected int index;
	
	/**
	* Whether the animation sequence has completed.
	*/
	private boolean ended = false;
	
	/**
	 * Channel state that tryUpdate prepares for the current frame and refreshChannels resets; the
	 * constructor always creates it.
	 */
	protected ChannelState primary;
	
	/**
	 * Creates a linked shader program from the specified shader descriptors.
	 * Attaches all individual descriptor handles into a program and links it. If linking fails, the info log
	 * is read, the descriptors are detached and the program is deleted.
	 *
	 * @param check     Must be below -86, otherwise {@code null} is returned.
	 * @param descs     An array of {@link ResourceCleaner} objects, the compiled shader modules to link.
	 * @param renderer  The {@link GlRenderer} context used for resource wrapping.
	 * @return          A {@link NativeResource} if the program links successfully, {@code null} otherwise.
	 */
	static final NativeResource linkProgram(byte check, ResourceCleaner[] descs, GlRenderer renderer) {
		linkCount++;
		// A null descriptor, or one whose handle is zero or negative (~handle >= -1 means handle
		// <= 0), returns null before any GL object is created.
		for (int i = 0; i < descs.length; i++) {
			if (descs[i] == null || ~descs[i].handle >= -1L) {
				return null;
			}
		}
	
		if (check >= -86) {
			return null;
		}
	
		long program = OpenGL.glCreateProgramObjectARB();
	
		for (int i = 0; i < descs.length; i++) {
			OpenGL.glAttachObjectARB(program, descs[i].handle);
		}
	
		// The link result goes into slot 0 of the shared IntNodeCache.cachedValues array, and zero
		// there counts as failure.
		OpenGL.glLinkProgramARB(program);
		OpenGL.glGetObjectParameterivARB(program, 35714, IntNodeCache.cachedValues, 0);
	
		if (IntNodeCache.cachedValues[0] == 0) {
			if (IntNodeCache.cachedValues[0] == 0) {
			}
	
			// The log length goes into slot 1, and a log is read into a local buffer only when it
			// is longer than one byte; slot 0 keeps the link result.
			OpenGL.glGetObjectParameterivARB(program, 35716, IntNodeCache.cachedValues, 1);
			if (IntNodeCache.cachedValues[1] > 1) {
				byte[] buffer = new byte[IntNodeCache.cachedValues[1]];
				OpenGL.glGetInfoLogARB(program, IntNodeCache.cachedValues[1], IntNodeCache.cachedValues, 1, buffer, 0);
			}
	
			// Slot 0 is still the zero link result here, so the program is detached from each
			// descriptor and deleted.
			if (IntNodeCache.cachedValues[0] == 0) {
				for (int i = 0; i < descs.length; i++) {
					OpenGL.glDetachObjectARB(program, descs[i].handle);
				}
	
				OpenGL.glDeleteObjectARB(program);
				return null;
			}
		}
	
		// On success the wrapper receives the program handle together with the descriptors that
		// were attached.
		return new NativeResource(renderer, program, descs);
	}
	
	/**
	 * Builds a 64-bit cache key with keyHigh in the upper 32 bits ORed with keyLow, expires the
	 * fetched or new entry with 0, then stores state and offset.
	 */
	static final void sendCommand(int keyHigh, int offset, int ignored, int keyLow, int state) {
		sendCommandCount++;
		// keyLow is sign-extended when widened before the OR, so a negative keyLow such as the -83
		// that allocNode passes sets all upper 32 bits, whatever keyHigh is.
		TimedEntry node = IntNodeCache.getOrCreateCache(3, 18, (long) keyHigh << 32 | keyLow);
		node.expire(0);
		node.state = state;
		node.offset = offset; // Assign offset
	}

	/**
	 * Reuses the head of the ModelRenderer.pendingModel list, which is chained through previous,
	 * and decrements Counters.nodeCount; otherwise allocates a new node.
	 */
	static final LinkNode allocNode(boolean alloc, SceneEntity4 owner) {
		allocCount++;
		LinkNode result;
		if (ModelRenderer.pendingModel != null) {
			result = ModelRenderer.pendingModel;
			ModelRenderer.pendingModel = ModelRenderer.pendingModel.previous;
			// Clearing previous detaches the reused node from the rest of the free list.
			result.previous = null;
			Counters.nodeCount--;
		} else {
			result = new LinkNode();
		}
	
		result.owner = owner;
		if (alloc) {
			sendCommand(83, -97, -118, -83, -95);
		}
		return result;
	}
	
	/**
	 * Any bSub other than 100 also calls toUnsignedByte(true, 5), which nulls pool again.
	 */
	public static void clearPool(int bSub) {
		pool = null;
		if (bSub != 100) {
			toUnsignedByte(true, 5);
		}
	}
	
	/**
	 * Masks value to 0..255; for example -1 gives 255 and 300 gives 44.
	 */
	static final int toUnsignedByte(boolean clear, int value) {
		if (clear) {
			pool = null;
		}
		unsignedCount++;
		return 255 & value;
	}
	
	/**
	 * Forwards the model's properties together with the given coordinates to the target.
	 */
	static final void emitState(Renderer2 model, int z, int x, int y, Circle target, int check) {
		emitCount++;
		// Nothing is forwarded unless check is below -77, and a null model is ignored.
		if (check < -77 && model != null) {
			target.reposition(model.getMinY(), model.getMinZ(), x, y, model.getMaxZ(), -45, model.getBoundingRadius(), z, model.getMaxY(), model.getMinX(), model.getMaxX());
		}
	}
	
	/**
	 * Only a dual loader gets a secondary channel, so every use of secondary is guarded by dual.
	 */
	BaseLoader(boolean dual) {
		this.dual = dual;
		primary = new ChannelState();
		if (!this.dual) {
			secondary = null;
		} else {
			secondary = new ChannelState();
		}
	}

	/**
	 * Called with the current frame index whenever the frame changes; this body only resets loops
	 * when save is below 3, and of the shown callers only renderPrimary's -38 is below 3.
	 */
	void update(int tick, ConfigDefinition def, byte save) {
		if (save < 3) {
			clearLoops(true);
		}
		updateCount++;
	}
	
	final int getRemaining(int ignored) {
		getRemainingCount++;
		return remaining;
	}
	
	/**
	 * Passes each channel's prepared state, the offset into the frame and the current frame's
	 * duration xOffsets[index] to out.
	 */
	final void render(int b, Renderer2 out, int x) {
		renderCount++;
		if (sequence != null) {
			// Any nonzero b clears the shared pool first.
			if (b != 0) {
				clearPool(-17);
			}
			if (tryUpdate(29340)) {
				out.animate(primary.filter, offset, sequence.xOffsets[index], primary.volume, primary.delay, primary.pan, x, -114, sequence.hasTranslucency);
				// The secondary channel is drawn only when dual, the sequence has vertexColors and
				// the channel is enabled.
				if (dual && sequence.vertexColors != null && secondary.enabled) {
					out.animate(secondary.filter, offset, sequence.xOffsets[index], secondary.volume, secondary.delay, secondary.pan, x, -100, sequence.hasTranslucency);
				}
			}
		}
	}
	
	/**
	 * Subtracts the start delay from the given ticks. Example: remaining 3, offset 10, this.offset
	 * 4 and frame duration 8 leave 7 ticks; 4 + 7 = 11 > 8, so the result is true. A solid
	 * sequence always answers true once ticks are left.
	 */
	final boolean needsAdvance(byte b, int offset) {
		// Any b above -57 sets mode to -70, which is neither the loop-counting 0 nor the
		// stop-at-end 2.
		if (b > -57) {
			mode = -70;
		}
		needsAdvanceCount++;
		if (sequence == null | (offset -= remaining) <= 0) {
			return false;
		}
		return sequence.isSolid | this.offset + offset > sequence.xOffsets[index];
	}
	
	final void setRemaining(int remaining, int ignored) {
		this.remaining = remaining;
		setRemainingCount++;
	}

	final void setMode(int mode, int ignored) {
		this.mode = mode;
	}
	
	final void setSequence(int id, int remaining, byte check, int mode, boolean randomize) {
		setSequenceCount++;
		// Nothing happens when id equals the current id, which is -1 when no sequence is set.
		if (~getId((byte) -62) != ~id) {
			// ~id == 0 means id is -1, which clears the sequence; the channels are still refreshed
			// below.
			if (~id == 0) {
				sequence = null;
			} else {
				if (sequence != null && id == sequence.definitionId) {
					if (~sequence.overlayType == -1) {
						return;
					}
				} else {
					sequence = SequenceLoader.definitions.loadDefinition(id, (byte) -93);
				}
	
				this.remaining = remaining;
				this.mode = mode;
				loops = 0;
				// With randomize, the start frame is random below yOffsets.length and the offset
				// is random below that frame's duration in xOffsets.
				if (!randomize) {
					offset = 0;
					index = 0;
				} else {
					index = (int) (sequence.yOffsets.length * Math.random());
					offset = (int) (Math.random() * sequence.xOffsets[index]);
				}
	
				// The next frame is index + 1, or -1 past the last frame or with null yOffsets;
				// for example 4 frames at index 3 give -1.
				nextIndex = 1 + index;
				if (~nextIndex > -1 || nextIndex >= (sequence.yOffsets == null ? 0 : sequence.yOffsets.length)) {
					nextIndex = -1;
				}
	
				// With no start delay, the first frame is reported through update at once.
				if (this.remaining == 0) {
					update(index, sequence, (byte) 10);
				}
	
				ended = false;
			}
	
			// Runs on every change of id, including clearing to -1.
			refreshChannels(-109);
		}
	}
	
	/**
	 * Needs a sequence to be set, because yOffsets is read before the null check below; start
	 * checks this before calling it.
	 */
	final void restart(byte check, int remaining) {
		index = 0;
		++restartCount;
		// A single-frame sequence has no next frame.
		if (sequence.yOffsets.length > 1) {
			nextIndex = 1;
		} else {
			nextIndex = -1;
		}
		offset = 0;
		ended = false;
		this.remaining = remaining;
		loops = 0;
		if (sequence != null) {
			update(index, sequence, (byte) 82);
			refreshChannels(-115);
		}
	}
	
	/**
	 * Copies sequence, flags, position, delay and loop count from other, and creates a secondary
	 * channel if dual becomes true.
	 */
	final void copyFrom(int check, BaseLoader other) {
		sequence = other.sequence;
		dual = other.dual;
		if (dual && secondary == null) {
			secondary = new ChannelState();
		}
		ended = other.ended;
		// The restart runs on the copied sequence before position, delay and loops are copied over
		// it, but it resets ended to false after ended was copied.
		if (check != 18634) {
			restartAt(-122);
		}
		remaining = other.remaining;
		loops = other.loops;
		++copyCount;
		nextIndex = other.nextIndex;
		index = other.index;
		offset = other.offset;
		refreshChannels(-124);
	}
	
	/**
	 * A check below 97 does nothing; otherwise the sequence plays from frame 0 in loop-counting
	 * mode 0 after remaining ticks.
	 */
	final void scheduleSequence(int remaining, int id, int check) {
		if (check >= 97) {
			setSequence(id, remaining, (byte) 109, 0, false);
			queueCount++;
		}
	}
	
	/**
	 * Starts the sequence it holds again from its first frame after remaining ticks
	 * (EntityUpdater2.setActorAnimations, once a new action set is taken); without one, keeps the
	 * delay for the sequence Mob.resetSequence sets next.
	 */
	final void start(int remaining, int guard) {
		if (sequence != null) {
			restart((byte) guard, remaining);
		} else {
			this.remaining = remaining;
		}
	}

	/**
	 * The argument becomes the start delay of the restarted sequence.
	 */
	final void restartAt(int remaining) {
		restart((byte) -127, remaining);
		restartAtCount++;
	}
	
	/**
	 * ORs the flags of the prepared channels, adding the secondary only for dual sequences with
	 * vertexColors; returns 0 when tryUpdate fails.
	 */
	final int getFlags(byte check) {
		flagsCount++;
		// tryUpdate with any check other than 29340 returns true at once without preparing
		// anything.
		if (check >= -125) {
			tryUpdate(-46);
		}
		if (tryUpdate(29340)) {
			int tmp = 0;
			if (tryUpdate(29340)) {
				tmp |= primary.flags;
				if (dual && sequence.vertexColors != null) {
					tmp |= secondary.flags;
				}
			}
			return tmp;
		} else {
			return 0;
		}
	}
	
	/**
	 * A check above -10 sets the delay to -2 before answering.
	 */
	final boolean isEnded(int check) {
		isEndedCount++;
		if (check > -10) {
			setRemaining(-2, -59);
		}
		return ended;
	}
	
	/**
	 * Plays id with no delay in mode 0, from frame 0 or, with randomize, from a random point.
	 */
	final void startSequence(boolean randomize, int id, int check) {
		++startCount;
		if (check != 838828768) {
			startSequence(true, 51, 15);
		}
		setSequence(id, 0, (byte) -78, 0, randomize);
	}
	
	/**
	 * Applies the prepared frame of each channel to out, passing 68 + check, which is 68 for check
	 * 0.
	 */
	final void renderPrimary(Renderer2 out, int check) {
		renderPrimaryCount++;
		if (tryUpdate(29340)) {
			out.applyFrame(primary.delay, 68 + check, primary.filter);
			if (dual && sequence.vertexColors != null && secondary.enabled) {
				out.applyFrame(secondary.delay, 37, secondary.filter);
			}
		}
	
		// A nonzero check reports frame -63 through update, and its save of -38 resets loops.
		if (check != 0) {
			update(-63, null, (byte) -38);
		}
	}
	
	final boolean hasRemaining(byte check) {
		if (check != -77) {
			loops = -105;
		}
	
		hasRemainingCount++;
		// ~remaining != -1 means remaining != 0, so negative delays such as isEnded's -2 also
		// count as remaining.
		return ~remaining != -1;
	}
	
	final ConfigDefinition getSequence(byte check) {
		getSequenceCount++;
		if (check != -24) {
			needsAdvance((byte) -69, -21);
		}
	
		return sequence;
	}
	
	/**
	 * Every shown caller passes -108 or lower, so the delay override below is not taken from them.
	 */
	private final void refreshChannels(int check) {
		if (check >= -107) {
			this.remaining = 2;
		}
	
		primary.reset((byte) -116);
		++refreshCount;
		if (dual) {
			secondary.reset((byte) -110);
		}
	}
	
	/**
	 * A check of -123 or above first calls tryUpdate(-25), which returns without side effects.
	 */
	final boolean isActive(int check) {
		isActiveCount++;
		if (check >= -123) {
			tryUpdate(-25);
		}
		return sequence != null;
	}
	
	/**
	 * Same channel rules as render, but through animateBlended with an extra y coordinate.
	 */
	final void renderAll(int x, int y, boolean keepIndex, Renderer2 out) {
		renderAllCount++;
		if (tryUpdate(29340)) {
			out.animateBlended(offset, primary.filter, primary.volume, primary.delay, y, null, (byte) -83, sequence.xOffsets[index], sequence.hasTranslucency, primary.pan, x);
			if (dual && sequence.vertexColors != null && secondary.enabled) {
				out.animateBlended(offset, secondary.filter, secondary.volume, secondary.delay, y, null, (byte) -83, sequence.xOffsets[index], sequence.hasTranslucency, secondary.pan, x);
			}
		}
		if (!keepIndex) {
			index = -48;
		}
	}
	
	final boolean tryUpdate(int check) {
		// Only check 29340 does real work; any other value returns true at once.
		if (check != 29340) {
			return true;
		} else {
			tryUpdateCount++;
			if (sequence == null) {
				return false;
			} else {
				// Fails without yOffsets; the secondary channel is prepared from vertexColors only
				// after the primary succeeds, and its result is ignored.
				boolean prepared = sequence.yOffsets == null ? false : primary.prepare(SequenceLoader.definitions, (byte) -93, sequence, nextIndex, index, sequence.yOffsets);
				if (prepared && dual && sequence.vertexColors != null) {
					secondary.prepare(SequenceLoader.definitions, (byte) -123, sequence, nextIndex, index, sequence.vertexColors);
				}
	
				return prepared;
			}
		}
	}
	
	/**
	 * Advances the sequence by the given number of ticks and returns whether the frame changed.
	 */
	final boolean advance(int check, int elapsed) {
		advanceCount++;
		// A check of -83 or above calls getId only for its counter.
		if (check >= -83) {
			getId((byte) 67);
		}
		// No sequence or zero ticks leaves all state unchanged.
		if (sequence == null || elapsed == 0) {
			return false;
		}
	
		// Ticks pay off the start delay first: remaining 5 with elapsed 8 carries 3 ticks into
		// playback, sets the delay to 0 and reports the current frame; a delay that covers all
		// ticks consumes them.
		if (remaining > 0) {
			if (remaining >= elapsed) {
				remaining -= elapsed;
				return false;
			}
	
			elapsed -= remaining;
			remaining = 0;
			update(index, sequence, (byte) 87);
		}
	
		// position is the tick count into the current frame; changed starts true when
		// Flags2.forceUpdate or isSolid is set.
		int position = elapsed + offset;
		boolean changed = Flags2.forceUpdate | sequence.isSolid;
		// Taken only with more than 100 ticks pending and a positive animationIndex, the number of
		// trailing frames that loop.
		if (position > 100 && ~sequence.animationIndex < -1) {
			// Skip whole loops at once when far behind
			int loopStart = sequence.yOffsets.length - sequence.animationIndex;
			while (index < loopStart && position > sequence.xOffsets[index]) {
				position -= sequence.xOffsets[index];
				++index;
			}
	
			// Example: durations 5, 5, 4, 6 with animationIndex 2 and position 120 walk to index 2
			// with 110 left; the loop length 10 adds 11 loops in mode 0 and leaves position 0.
			if (~loopStart >= ~index) {
				int loopLength = 0;
				for (int i = loopStart; i < sequence.yOffsets.length; ++i) {
					loopLength += sequence.xOffsets[i];
				}
	
				if (mode == 0) {
					loops += position / loopLength;
				}
				position %= loopLength;
			}
	
			nextIndex = 1 + index;
			changed = true;
			// ~a <= ~b means a >= b: past the last frame the next index wraps back by
			// animationIndex and becomes -1 if that leaves the range.
			if (~nextIndex <= ~sequence.yOffsets.length) {
				nextIndex -= sequence.animationIndex;
				if (~nextIndex > -1 || ~sequence.yOffsets.length >= ~nextIndex) {
					nextIndex = -1;
				}
			}
		}
	
		// Steps one frame at a time while position exceeds the current frame's duration.
		if (sequence.xOffsets != null) {
			while (sequence.xOffsets[index] < position) {
				position -= sequence.xOffsets[index++];
				changed = true;
				// At the end, unless animationIndex is -1 or mode is 2, index jumps back
				// animationIndex frames, and mode 0 counts a loop.
				if (sequence.yOffsets.length <= index) {
					if (~sequence.animationIndex != 0 && mode != 2) {
						index -= sequence.animationIndex;
						if (mode == 0) {
							++loops;
						}
					}
	
					// Playback ends once loops reach sequence.brightness or index is out of range,
					// as in mode 2, where index stays one past the last frame.
					if (loops >= sequence.brightness || index < 0 || index >= sequence.yOffsets.length) {
						ended = true;
						break;
					}
				}
	
				// Each newly entered frame is reported through update, and its next index wraps
				// like the fast path.
				update(index, sequence, (byte) 102);
				nextIndex = index + 1;
				if (~nextIndex <= ~sequence.yOffsets.length) {
					nextIndex -= sequence.animationIndex;
					if (nextIndex < 0 || nextIndex >= sequence.yOffsets.length) {
						nextIndex = -1;
					}
				}
			}
		}
	
		// Leftover ticks become the offset into the current frame; the channels are reset only if
		// something changed.
		offset = position;
		if (changed) {
			refreshChannels(-108);
		}
	
		return changed;
	}
	
	/**
	 * Plays id from frame 0 with no delay in mode 0.
	 */
	final void resetAndPlay(boolean check, int id) {
		++resetAndPlayCount;
		if (!check) {
			startSequence(true, -1, 58);
		}
		setSequence(id, 0, (byte) 60, 0, false);
	}
	
	/**
	 * -1 stands for no sequence, and setSequence compares ids against it.
	 */
	final int getId(byte check) {
		getIdCount++;
		if (sequence != null) {
			return sequence.definitionId;
		} else {
			return -1;
		}
	}
	
	/**
	 * Called by update so loop counting starts over; a false check also sets the delay to 98.
	 */
	final void clearLoops(boolean check) {
		++clearLoopsCount;
		loops = 0;
		if (!check) {
			remaining = 98;
		}
	}
}
