package unnamed;

import jaggl.OpenGL;

/**
 * The fixed-function OpenGL toolkit that the GLTexture textures, the material passes of
 * OpcodeDispatcher, TextureSprite, TileRenderer and SpriteBatcher draw through: its capabilities
 * and the texture unit, texture environment and blend state they set.
 */
abstract class PanelHost extends RenderContext {
	boolean supportsFramebuffer;
	boolean supportsBlit;
	boolean supportsMultisample;
	boolean supportsMultisampleBlit;
	boolean supportsNonPowerOfTwo;
	boolean supportsRectangleTextures;
	boolean environmentMapping;
	boolean useTexture3D;
	boolean useShortSpans;
	boolean bigEndian;
	boolean reverseOrder;
	boolean pixelReadable;
	boolean supportsDot3;
	int sampleCount;
	int textureUnits;
	int textureSize;
	int timeMillis;
	int canvasHeight;
	int viewportHeight;
	/** The GL pixel type int[] texels are uploaded with. */
	int intPixelType;
	int tileShift;
	int scaleFactor;
	float lightScale;
	float target;
	GLTexture blankTexture;
	/** The rotation the environment cube map is looked up through (LightmapPass). */
	Matrix textureMatrix;
	BoundsFactory boundsFactory;
	PacketBuffer packetBuffer;
	byte[] pixelBuffer;
	private int activeUnit;
	/** The target enabled and bound on each texture unit, 0 for none. */
	private int[] boundTargets;
	private final float[] constantColor = new float[4];
	private final int[] scratchIds = new int[1];
	/** The buffers bound to GL_ARRAY_BUFFER and GL_ELEMENT_ARRAY_BUFFER, 0 for none. */
	private int boundArrayBuffer;
	private int boundIndexBuffer;

	PanelHost(PixelSource pixelSource) {
		super(pixelSource);
	}

	/** Makes texture unit 'unit' active; base is GL_TEXTURE0. */
	final void setActiveUnit(int base, int unit) {
		if (this.activeUnit != unit) {
			OpenGL.glActiveTexture(base + unit);
			this.activeUnit = unit;
		}
	}

	/**
	 * Binds texture on the active unit, enabling its target in place of the unit's previous one;
	 * null unbinds and disables whatever the unit holds.
	 */
	final void bindTexture(int check, GLTexture texture) {
		if (this.boundTargets == null || this.boundTargets.length <= this.activeUnit) {
			int[] targets = new int[Math.max(this.activeUnit + 1, this.textureUnits)];
			if (this.boundTargets != null) {
				System.arraycopy(this.boundTargets, 0, targets, 0, this.boundTargets.length);
			}
			this.boundTargets = targets;
		}
		int bound = this.boundTargets[this.activeUnit];
		if (texture == null) {
			if (bound != 0) {
				OpenGL.glBindTexture(bound, 0);
				OpenGL.glDisable(bound);
				this.boundTargets[this.activeUnit] = 0;
			}
			return;
		}
		if (bound != texture.target) {
			if (bound != 0) {
				OpenGL.glBindTexture(bound, 0);
				OpenGL.glDisable(bound);
			}
			OpenGL.glEnable(texture.target);
			this.boundTargets[this.activeUnit] = texture.target;
		}
		OpenGL.glBindTexture(texture.target, texture.textureId);
	}

	/** The combine functions of the active unit's texture environment. */
	final void setCombineMode(int check, int alphaMode, int rgbMode) {
		OpenGL.glTexEnvi(8960, 34161, rgbMode);
		OpenGL.glTexEnvi(8960, 34162, alphaMode);
	}

	/** Colour argument 'index' of the combiner: its source and operand. */
	final void setColorSource(int source, int operand, int index, byte check) {
		OpenGL.glTexEnvi(8960, 34176 + index, source);
		OpenGL.glTexEnvi(8960, 34192 + index, operand);
	}

	/** Alpha argument 'index' of the combiner: its source and operand. */
	final void setAlphaSource(int check, int index, int operand, int source) {
		OpenGL.glTexEnvi(8960, 34184 + index, source);
		OpenGL.glTexEnvi(8960, 34200 + index, operand);
	}

	/** The constant colour the combiner's GL_CONSTANT source reads. */
	final void setCombineColor(float red, float green, float blue, float alpha, int check) {
		this.constantColor[0] = red;
		this.constantColor[1] = green;
		this.constantColor[2] = blue;
		this.constantColor[3] = alpha;
		OpenGL.glTexEnvfv(8960, 8705, this.constantColor, 0);
	}

	/** Binds buffer to its target, unless it is bound there already. */
	final void bind(Scroller buffer) {
		if (buffer.bufferTarget == 34963 ? this.boundIndexBuffer != buffer.bufferId : this.boundArrayBuffer != buffer.bufferId) {
			bindBufferId(buffer.bufferTarget, buffer.bufferId);
		}
	}

	/** Leaves target (GL_ARRAY_BUFFER or GL_ELEMENT_ARRAY_BUFFER) with no buffer, for client-side or immediate drawing. */
	final void bindBuffer(int target) {
		if ((target == 34963 ? this.boundIndexBuffer : this.boundArrayBuffer) != 0) {
			bindBufferId(target, 0);
		}
	}

	private void bindBufferId(int target, int id) {
		OpenGL.glBindBufferARB(target, id);
		if (target == 34963) {
			this.boundIndexBuffer = id;
		} else {
			this.boundArrayBuffer = id;
		}
	}

	/** Unbinds buffer if it is the one bound to its target. */
	final void detach(int check, Scroller buffer) {
		if ((buffer.bufferTarget == 34963 ? this.boundIndexBuffer : this.boundArrayBuffer) == buffer.bufferId) {
			bindBufferId(buffer.bufferTarget, 0);
		}
	}

	/** A vertex buffer of size bytes whose vertices are stride bytes apart. */
	final VertexBuffer allocStream(boolean dynamic, int size, byte[] data, int stride, int check) {
		return new VertexBuffer(this, stride, data, size, dynamic);
	}

	/** An index buffer of size bytes of indices of GL type indexType. */
	final IndexBuffer createBuffer(int check, boolean dynamic, byte[] data, int indexType, int size) {
		return new IndexBuffer(this, indexType, data, size, dynamic);
	}

	/** The size in bytes of one index of GL type indexType. */
	final int getStride(int check, int indexType) {
		return indexType == 5121 ? 1 : indexType == 5123 ? 2 : 4;
	}

	/**
	 * Points the vertex, normal, colour and texture coordinate arrays at their streams; a null
	 * stream turns its array off.
	 */
	final void bindVertexStreams(byte check, SessionState2 colors, SessionState2 normals, SessionState2 vertices, SessionState2 texCoords) {
		bindStream(32886, colors);
		bindStream(32885, normals);
		bindStream(32884, vertices);
		bindStream(32888, texCoords);
	}

	private void bindStream(int array, SessionState2 stream) {
		if (stream == null) {
			OpenGL.glDisableClientState(array);
			return;
		}
		StreamSource buffer = stream.owner;
		int id = buffer.readVarInt(29121);
		if (this.boundArrayBuffer != id) {
			bindBufferId(34962, id);
		}
		int stride = buffer.readSize(23144);
		long offset = buffer.readLong(28552) + stream.flagBits;
		OpenGL.glEnableClientState(array);
		if (array == 32884) {
			OpenGL.glVertexPointer(stream.modeBits, stream.widthValue, stride, offset);
		} else if (array == 32885) {
			OpenGL.glNormalPointer(stream.widthValue, stride, offset);
		} else if (array == 32886) {
			OpenGL.glColorPointer(stream.modeBits, stream.widthValue, stride, offset);
		} else {
			OpenGL.glTexCoordPointer(stream.modeBits, stream.widthValue, stride, offset);
		}
	}

	/** Draws count vertices of the bound arrays from first on, as primitives of GL mode 'mode'. */
	final void drawPrimitives(int mode, int first, int count, byte check) {
		OpenGL.glDrawArrays(mode, first, count);
	}

	/** Draws count indices of the index buffer 'indices' from index first on, as GL mode 'mode'. */
	final void drawIndexed(byte check, int first, int mode, DataSource indices, int count) {
		int id = indices.readInt(15758);
		if (this.boundIndexBuffer != id) {
			bindBufferId(34963, id);
		}
		int indexType = indices.readCount((byte) -62);
		OpenGL.glDrawElements(mode, count, indexType, indices.readLong(32711) + (long) first * getStride(check, indexType));
	}

	/** Deletes a shader or program object whose holder has been collected. */
	final void release(long handle, int check) {
		OpenGL.glDeleteObjectARB(handle);
	}

	/** Deletes an ARB program whose holder (PanelTypeK) has been collected. */
	final void releaseProgram(int id) {
		OpenGL.glDeleteProgramARB(id);
	}

	/** Deletes a renderbuffer of size bytes. */
	final void releaseRenderbuffer(int id, byte check, int size) {
		this.scratchIds[0] = id;
		OpenGL.glDeleteRenderbuffersEXT(1, this.scratchIds, 0);
	}

	/**
	 * The bytes one pixel of a GL internal format takes: its components times 1 for the 8-bit,
	 * 2 for the half-float and 4 for the float forms; a depth component takes 4.
	 */
	final int bytesPerPixel(int internalFormat, int check) {
		switch (internalFormat) {
		case 6406:
		case 6409:
			return 1;
		case 6410:
		case 34844:
		case 34846:
			return 2;
		case 6407:
			return 3;
		case 34847:
		case 34838:
		case 34840:
		case 6408:
		case 6402:
		case 6145:
			return 4;
		case 34843:
			return 6;
		case 34842:
		case 34841:
			return 8;
		case 34837:
			return 12;
		case 34836:
			return 16;
		default:
			return 4;
		}
	}

	/**
	 * The blend function of a sprite blend mode: 1 alpha, 2 additive, 3 modulate (BlendAlpha,
	 * BlendAdditive, BlendModulate); any other mode leaves the function as it was.
	 */
	final void setBlendMode(int mode, int check) {
		if (mode == BlendAlpha.mode) {
			OpenGL.glBlendFunc(770, 771);
		} else if (mode == BlendAdditive.mode) {
			OpenGL.glBlendFunc(1, 1);
		} else if (mode == BlendModulate.mode) {
			OpenGL.glBlendFunc(774, 1);
		}
	}

	/** Binds framebuffer to GL_FRAMEBUFFER, for attaching to it or drawing into it. */
	final void bindTarget(int check, Framebuffer framebuffer) {
		framebuffer.seek(60);
	}

	/** Takes framebuffer off GL_FRAMEBUFFER again. */
	final void unbind(Framebuffer framebuffer, byte check) {
		framebuffer.flush(-39);
	}

	/** Binds the framebuffer a blit reads from (GL_READ_FRAMEBUFFER). */
	final void prepareBlit(Framebuffer source, boolean check) {
		source.skipBytes((byte) -123);
	}

	/** Binds the framebuffer a blit writes to (GL_DRAW_FRAMEBUFFER). */
	final void bindReadFramebuffer(int check, Framebuffer destination) {
		destination.writeShort(404);
	}

	/** Unbinds the blit's source from GL_READ_FRAMEBUFFER (the counterpart of prepareBlit). */
	final void bindDrawFramebuffer(int check, Framebuffer source) {
		source.writeInt(8372);
	}

	/** Unbinds the blit's destination from GL_DRAW_FRAMEBUFFER. */
	final void releaseBlitTarget(Framebuffer destination, int check) {
		destination.flushBytes((byte) -106);
	}

	/** Turns blending on with source alpha over destination factor dstFactor, or off. */
	final void setBlend(int dstFactor, boolean enabled) {
		if (enabled) {
			OpenGL.glEnable(3042);
			OpenGL.glBlendFunc(770, dstFactor);
		} else {
			OpenGL.glDisable(3042);
		}
	}
}
