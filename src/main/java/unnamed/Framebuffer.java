/*
 * Wraps one OpenGL framebuffer object, whose name is generated at construction and released
 * through the render context on finalization. The ByteSink methods bind or unbind it as the read
 * target, the draw target or both, record that in bindFlags, then recompute targetId through
 * selectTarget. Attach, draw-buffer and read-buffer calls throw while targetId is -1. Each slot
 * sets a bit in attachedMask; the first attachment fixes width and height, and later ones must
 * match them.
 */
package unnamed;

import jaggl.OpenGL;

import java.awt.Color;

public class Framebuffer implements ByteSink {
	/**
	 * The mask bit here is depth shifted by slot. ~x == -1 holds only when x is 0, so the size is
	 * adopted when no other bit is set. For example, with attachedMask 2, slot 1 and depth 1 the
	 * remainder is 0, so the renderbuffer's size is taken over without a check.
	 */
	final void attachBuffer(Renderbuffer depthBuffer, int slot, int depth) {
		attachBufferCalls++;
		if (targetId == -1) {
			throw new RuntimeException();
		}
		int bit = depth << slot;
		if (~(attachedMask & ~bit) == -1) {
			height = depthBuffer.height;
			width = depthBuffer.width;
		} else if (~width != ~depthBuffer.width
				|| ~depthBuffer.height != ~height) {
			throw new RuntimeException();
		}

		depthBuffer.bind(GlConstants.colorAttachments[slot], targetId, -30 ^ depth);
		attachments[slot] = depthBuffer;
		attachedMask |= bit;
	}

	@Override
	public final void seek(int value) {
		bindFrameCalls++;
		// Binds the combined target 36160 and sets bit 4, which selectTarget ranks above the
		// separate read and draw bits.
		OpenGL.glBindFramebufferEXT(36160, glId);
		bindFlags |= 4;
		int a = -56 / ((value - 24) / 36);
		targetId = selectTarget(36009);
	}

	/**
	 * Only 36053, OpenGL's framebuffer-complete status, counts as complete.
	 */
	final boolean isComplete(int v) {
		if (v != 10785) {
			dirty = true;
		}
		completenessCheckCalls++;
		if (OpenGL.glCheckFramebufferStatusEXT(targetId) != 36053) {
			return false;
		}
		return true;
	}

	/**
	 * Preference order is the blend colour, then the emoteId of the mapIconId entry unless that entry
	 * is attacking, then overlayId. A value of -1 marks either id as unset.
	 */
	static final int resolveIndex(OverlayDefinition definition, byte v, RenderContext canvas) {
		int a = -55 / ((-77 - v) / 43);
		resolveCalls++;
		if (definition.blendColour != -1) {
			return definition.blendColour;
		}
		if (~definition.mapIconId != 0) {
			GameSync entry = canvas.pixelSource.getPixelRow(definition.mapIconId, -8217);
			if (!entry.isAttacking) {
				return entry.emoteId;
			}
		}
		return definition.overlayId;
	}

	/**
	 * Drops the references held by these static fields so the objects can be collected.
	 */
	public static void releaseStatics(boolean full) {
		defaultSettings = null;
		debugColors = null;
		pendingState = null;
		if (full) {
			pendingState = null;
		}
	}

	/**
	 * Unbinds the combined target and clears bit 4 with the mask -5.
	 */
	@Override
	public final void flush(int v) {
		unbindFrameCalls++;
		OpenGL.glBindFramebufferEXT(36160, 0);
		bindFlags &= -5;
		if (v > -39) {
			bindFlags = -114;
		}
		targetId = selectTarget(36009);
	}

	/**
	 * The caller's faceIndex becomes the attachment index that picks the colour attachment and
	 * mask bit, slot is handed on to the texture, and the mip level is always 0.
	 */
	final void attachTexture(int faceIndex, CubeMapTexture texture, int slot, int layer) {
		attachTextureImpl(slot, texture, faceIndex, 0, false);
		attachTextureSlotCalls++;
		if (layer < 28) {
			releaseStatics(false);
		}
	}

	private int targetId;
	private int height;
	private int bindFlags;
	private int glId;
	private RenderContext context;
	private Ticker[] attachments;
	private int width;
	private int attachedMask;

	/**
	 * Needs an initialized context; the new framebuffer name comes back through the shared
	 * GlScratch buffer and is copied out at once.
	 */
	Framebuffer(RenderContext renderContext) {
		targetId = -1;
		bindFlags = 0;
		attachments = new Ticker[9];
		if (!renderContext.initialized) {
			throw new IllegalStateException("");
		}
		context = renderContext;
		OpenGL.glGenFramebuffersEXT(1, GlScratch.intBuffer, 0);
		glId = GlScratch.intBuffer[0];
	}

	@Override
	protected final void finalize() throws Throwable {
		finalizeCalls++;
		context.deleteFramebuffer(glId, 20010);
		super.finalize();
	}

	@Override
	public final void flushBytes(byte v) {
		if (v != -106) {
			needsSync = true;
		}
		unbindDrawCalls++;
		OpenGL.glBindFramebufferEXT(36009, 0);
		bindFlags &= -3;
		targetId = selectTarget(v ^ 0xffff733f);
	}

	/**
	 * Ticks the old attachment with 0 and clears its bit but keeps width and height; once the mask
	 * is empty, the next attach sets them afresh.
	 */
	final void detachSlot(int slot, int filter) {
		detachCalls++;
		if (attachments[slot] != null) {
			attachments[slot].tick(0);
		}
		attachedMask &= ~(1 << slot);
		if (filter != -25845) {
			glId = 63;
		}
		attachments[slot] = null;
	}

	/**
	 * Routes drawing to the colour attachment for slot, which needs the framebuffer bound first.
	 */
	final void setDrawBuffer(int slot, byte mode) {
		int b = 127 % ((73 - mode) / 48);
		drawBufferCalls++;
		if (targetId == -1) {
			throw new RuntimeException();
		}
		OpenGL.glDrawBuffer(GlConstants.colorAttachments[slot]);
	}

	@Override
	public final void skipBytes(byte v) {
		bindReadCalls++;
		OpenGL.glBindFramebufferEXT(36008, glId);
		bindFlags |= 1;
		int a = 27 / ((-73 - v) / 50);
		targetId = selectTarget(36009);
	}

	/**
	 * Cube faces are square, so faceSize is used for both width and height. If another slot's bit
	 * is set, a size mismatch throws; otherwise the new size is adopted.
	 */
	private final void attachTextureImpl(int slot, CubeMapTexture texture, int attachIndex, int mipLevel, boolean dirty) {
		attachTextureCalls++;
		if (dirty) {
			Framebuffer.dirty = true;
		}
		if (targetId == -1) {
			throw new RuntimeException();
		}
		int bit = 1 << attachIndex;
		if ((~bit & attachedMask) != 0) {
			if (width != texture.faceSize || height != texture.faceSize) {
				throw new RuntimeException();
			}
		} else {
			height = texture.faceSize;
			width = texture.faceSize;
		}
		texture.attachFramebuffer(slot, (byte) -126, GlConstants.colorAttachments[attachIndex], targetId, mipLevel);
		attachments[attachIndex] = texture;
		attachedMask |= bit;
	}

	@Override
	public final void writeInt(int v) {
		unbindReadCalls++;
		OpenGL.glBindFramebufferEXT(36008, 0);
		bindFlags &= -2;
		targetId = selectTarget(36009);
		if (v != 8372) {
			attachedMask = -59;
		}
	}

	@Override
	public final void writeShort(int v) {
		bindDrawCalls++;
		if (v != 404) {
			seek(36);
		}
		OpenGL.glBindFramebufferEXT(36009, glId);
		bindFlags |= 2;
		targetId = selectTarget(36009);
	}

	// Picks the GL framebuffer target matching the current bind flags, or -1 if none is bound.
	private final int selectTarget(int v) {
		// Bit 4 wins over bit 2 and bit 2 over bit 1. Flags of 3, from separate read and draw
		// binds, report 36009, and flags of 0 give -1.
		selectTargetCalls++;
		if ((bindFlags & 4) != 0) {
			return 36160;
		}
		if ((2 & bindFlags) != 0) {
			return 36009;
		}
		if ((bindFlags & 1) != 0) {
			return 36008;
		}
		if (v != 36009) {
			context = null;
		}
		return -1;
	}

	final void attachRenderbuffer(int payloadOffset, Texture2D2 attachment, int slot) {
		renderbufferAttachCalls++;
		attachRenderbufferTo(slot, 0, 0, attachment);
		if (payloadOffset != 18264) {
			glId = 124;
		}
	}

	/**
	 * attachRenderbuffer passes 0 for unused, so texWidth and texHeight are adopted when no other
	 * slot's bit is set and must match the current size otherwise.
	 */
	private final void attachRenderbufferTo(int attachIndex, int mipLevel, int unused, Texture2D2 attachment) {
		attachRenderbufferCalls++;
		if (targetId == -1) {
			throw new RuntimeException();
		}
		int bit = 1 << attachIndex;
		if ((~bit & attachedMask) == unused) {
			width = attachment.texWidth;
			height = attachment.texHeight;
		} else if (width != attachment.texWidth || height != attachment.texHeight) {
			throw new RuntimeException();
		}
		attachment.attachToFramebuffer(mipLevel, 3314, targetId, GlConstants.colorAttachments[attachIndex]);
		attachments[attachIndex] = attachment;
		attachedMask |= bit;
	}

	static int renderbufferAttachCalls = 0;

	static boolean dirty = false;

	static SizeClass defaultSettings = new SizeClass(133, -1);

	static int attachTextureCalls = 0;

	static SharedState pendingState = null;

	static int completenessCheckCalls = 0;

	static int attachBufferCalls = 0;

	static Color[] debugColors = { new Color(9179409), new Color(3289650),
			new Color(3289650), new Color(3289650) };

	static int attachTextureSlotCalls = 0;

	static int bindFrameCalls = 0;

	static int readBufferCalls = 0;

	static int bindDrawCalls = 0;

	static int selectTargetCalls = 0;

	static int drawBufferCalls = 0;

	static int bindReadCalls = 0;

	static int resolveCalls = 0;

	static int attachRenderbufferCalls = 0;

	static int finalizeCalls = 0;

	static int detachCalls = 0;

	static int unbindReadCalls = 0;

	static int unbindFrameCalls = 0;

	static int unbindDrawCalls = 0;

	static boolean needsSync = false;

	final void setReadBuffer(int num, byte v) {
		readBufferCalls++;
		if (targetId == -1) {
			throw new RuntimeException();
		}
		OpenGL.glReadBuffer(GlConstants.colorAttachments[num]);
		if (v <= 89) {
			needsSync = true;
		}
	}
}
