package unnamed;

import jaggl.OpenGL;
import render.BufferPool;

/**
 * The fixed-function OpenGL toolkit that the GLTexture textures, the material passes of
 * OpcodeDispatcher, TextureSprite, TileRenderer and SpriteBatcher draw through: its capabilities
 * and the texture unit, texture environment and blend state they set.
 */
abstract class PanelHost extends RenderContext {
	/** The world-list round trip NodeList2.refreshSprites polls, kept across calls until it is done. */
	static PingRequest pendingResult;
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
	/** The ambient light intensity setTarget set last (SpriteBatcher saves and restores it). */
	float target;
	GLTexture blankTexture;
	/** The rotation the environment cube map is looked up through (LightmapPass). */
	Matrix textureMatrix;
	BoundsFactory boundsFactory;
	/** The memory the toolkit's client-side buffers are taken from (ResourceHolder). */
	BufferPool bufferFactory = new BufferPool();
	/** The toolkit's material textures by id (SpriteBatcher's particle groups). */
	TextureLoader textureLoader;
	/** The environment cube map, built from its six pixel-source faces on first use (LightmapPass). */
	LazyModel environmentMap;
	/**
	 * The view depth plane particles are sorted by: a point's depth is offset + weightX * x +
	 * weightY * y + weightZ * z (SpriteBatcher); null while there is no view to sort for.
	 */
	DepthPlane transform;
	/** Whether float texture formats (GL_RGBA16F) can be made (TextureLoader). */
	boolean floatTextures;
	PacketBuffer packetBuffer;
	byte[] pixelBuffer;
	private int activeUnit;
	/** The target enabled and bound on each texture unit, 0 for none. */
	private int[] boundTargets;
	private final float[] constantColor = new float[4];
	private final int[] scratchIds = new int[1];
	private final int[] canvasSize = new int[2];
	private final float[] ambientColor = new float[4];
	/** The buffers bound to GL_ARRAY_BUFFER and GL_ELEMENT_ARRAY_BUFFER, 0 for none. */
	private int boundArrayBuffer;
	private int boundIndexBuffer;

	PanelHost(PixelSource pixelSource) {
		super(pixelSource);
		this.textureLoader = new TextureLoader(this, pixelSource);
	}

	/**
	 * Plays a loaded track on the music player (ToneCurveFilter.openPanel, once AnimationRef has
	 * loaded it through MenuSearch.loadMusic); null stops what it plays.
	 */
	static final void open(int check, SoundTrack track) {
		if (track == null) {
			MusicPlayer.shared.reset(false);
		} else {
			MusicPlayer.shared.playSequence(197984776, track, false);
		}
	}

	/**
	 * The texture combine function of a sprite texture mode, the way TextureSprite's draws take
	 * it: 0 modulates the texture by the vertex colour (GL_MODULATE), 1 draws the texture as it
	 * is (GL_REPLACE), 2 adds the colour to it (GL_ADD).
	 */
	final int resolveLightMode(int mode, boolean check) {
		switch (mode) {
		case 0:
			return 8448;
		case 1:
			return 7681;
		case 2:
			return 260;
		default:
			throw new IllegalArgumentException("" + mode);
		}
	}

	/**
	 * Combines the active unit's texture with the incoming colour by texture mode 'mode' (see
	 * resolveLightMode); alpha is replaced in mode 1 and modulated otherwise, as the plain
	 * GL_REPLACE, GL_MODULATE and GL_ADD environments do.
	 */
	final void setTextureUnit(byte check, int mode) {
		int rgbMode = resolveLightMode(mode, false);
		setCombineMode(check, rgbMode == 7681 ? 7681 : 8448, rgbMode);
	}

	/** The texture mode of the faces a render pass draws (RenderPass2.setTexture). */
	final void setTextureState(byte check, int mode) {
		setTextureUnit(check, mode);
	}

	/** Binds material texture 'textureId' on the active unit; a negative id unbinds. */
	final void setTextureUnit(int textureId, int check) {
		bindTexture(check, textureId < 0 ? null : this.textureLoader.getTexture((byte) -32, textureId));
	}

	/** The active unit's colour and alpha scale (GL_RGB_SCALE, GL_ALPHA_SCALE). */
	final void setTexEnvScale(byte check, float rgbScale, float alphaScale) {
		OpenGL.glTexEnvf(8960, 34163, rgbScale);
		OpenGL.glTexEnvf(8960, 3356, alphaScale);
	}

	/**
	 * The ambient light intensity (grey, full alpha): with GL_LIGHT0 and GL_LIGHT1 off it is all
	 * the light SpriteBatcher's particles get, 1 for full brightness or the scene's own value.
	 */
	final void setTarget(float ambient) {
		this.target = ambient;
		this.ambientColor[0] = ambient;
		this.ambientColor[1] = ambient;
		this.ambientColor[2] = ambient;
		this.ambientColor[3] = 1.0F;
		OpenGL.glLightModelfv(2899, this.ambientColor, 0);
	}

	/**
	 * The alpha (0-255) of the combiner's constant colour, keeping its colour, as the GL
	 * toolkits' LoadContext.setAlpha sets it for what is drawn next.
	 */
	final void setAlpha(byte check, float alpha) {
		setCombineColor(this.constantColor[0], this.constantColor[1], this.constantColor[2], alpha / 255.0F, check);
	}

	/** The environment cube map, or null while there is none or its faces are not loaded yet. */
	final CubeMapTexture getCubeMap(byte check) {
		return this.environmentMap == null ? null : this.environmentMap.loadResult(true);
	}

	/**
	 * Whether the two-unit passes (OpcodeDispatcher's 4, 8 and 9) can be drawn; without a second
	 * texture unit they fall back to pass 2.
	 */
	final boolean supportsAdvancedPasses() {
		return this.textureUnits > 1;
	}

	final boolean supportsFloatTextures() {
		return this.floatTextures;
	}

	/**
	 * Moves the drawing origin to (x, y) in GL window coordinates: the viewport and the scissor
	 * box keep the canvas size (RenderTargetPass draws the canvas area at its origin into its own
	 * targets this way, and puts the origin back at 0, 0).
	 */
	final void setScissor(int y, int x, int check) {
		getCanvasSize(this.canvasSize);
		OpenGL.glViewport(x, y, this.canvasSize[0], this.canvasSize[1]);
		OpenGL.glScissor(x, y, this.canvasSize[0], this.canvasSize[1]);
	}

	/**
	 * Leaves only the texture units below 'units' in use (SpriteBatcher draws its particles through
	 * unit 0 alone): the others are unbound and disabled, and unit 0 is active again with the plain
	 * modulate environment.
	 */
	final void resetState(int units) {
		for (int unit = this.textureUnits - 1; unit >= units; unit--) {
			setActiveUnit(33984, unit);
			bindTexture(-2, null);
		}
		setActiveUnit(33984, 0);
		setTextureUnit((byte) 0, 0);
	}

	/** SpriteBatcher.setupState's name for resetState (the same call in its twin beginState). */
	final void setDefaults(int units) {
		resetState(units);
	}

	/**
	 * Turns the scene's depth test, lighting and fog on or off (off for TileRenderer's flat map
	 * tiles, as GlRenderer turns them off before it copies pixels).
	 */
	final void configureState(boolean enabled, int check) {
		setBlendMode(enabled, 2929);
		setBlendMode(enabled, 2896);
		setBlendMode(enabled, 2912);
	}

	/**
	 * Alpha test by an alpha threshold (0-255), as LoadContext.setAlphaTest: 0 turns the test off,
	 * any other value passes only texels of greater alpha.
	 */
	final void setAlphaFunc(int check, int threshold) {
		if (threshold == 0) {
			OpenGL.glDisable(3008);
		} else {
			OpenGL.glEnable(3008);
			OpenGL.glAlphaFunc(516, threshold / 255.0F);
		}
	}

	/**
	 * Sets the matrices to the canvas in pixels, origin at the top left (RenderTargetPass draws its
	 * full-target quads with glVertex2i in these units, texture rows flipped to match).
	 */
	final void syncState() {
		getCanvasSize(this.canvasSize);
		OpenGL.glMatrixMode(5889);
		OpenGL.glLoadIdentity();
		OpenGL.glOrtho(0.0, this.canvasSize[0], this.canvasSize[1], 0.0, -1.0, 1.0);
		OpenGL.glMatrixMode(5888);
		OpenGL.glLoadIdentity();
	}

	/** Makes texture unit 'unit' active (RenderTargetPass's form of setActiveUnit). */
	final void activeTexture(byte check, int unit) {
		setActiveUnit(33984, unit);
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

	/** Turns the GL state flag on or off (NoopPass brackets its pass with it). */
	final void setBlendMode(boolean enabled, int flag) {
		if (enabled) {
			OpenGL.glEnable(flag);
		} else {
			OpenGL.glDisable(flag);
		}
	}
}
