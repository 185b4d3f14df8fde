package unnamed;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Rectangle;

import jaggl.OpenGL;

/**
 * A graphics toolkit: it owns the drawing surface of one or more canvases and creates the
 * sprites, fonts, models and scenes drawn through it. NativeRenderer3D and the hardware toolkits
 * give every operation.
 */
abstract class RenderContext {
	/** Set once the toolkit classes are ready for use. */
	static boolean ready;
	static ClientConstants defaultEffect;
	/** One scene builder per render pass, made by CacheLoader. */
	static SceneBuilder[] contexts;
	/** The scene worker threads MipmapTexture.pumpWorkers steps through their phases. */
	static WorkerThread[] workers;
	/** Dropped with the other caches in NodeCache2.clearCaches (nothing else uses it). */
	static Object active;

	/** The source of the toolkit's textures and sprites. */
	protected PixelSource pixelSource;
	/**
	 * Whether the toolkit's GL context is made, which Framebuffer requires. Nothing sets it yet:
	 * PanelHost, the only context Framebuffer is given (RenderTargetPass), is never built.
	 */
	boolean initialized;
	/** Whether the bloom pass is on: isActive, canStart and stop. */
	private boolean bloomActive;
	/**
	 * This toolkit's part of the model cache keys (EntityDefinition, ModelLoader2, ObjectDefinition3),
	 * so models built for one toolkit are not reused by another: the first slot of
	 * ModelLoader2.flags no toolkit holds, given back when it is disposed.
	 */
	int slotIndex;

	RenderContext(PixelSource pixelSource) {
		this.pixelSource = pixelSource;
		for (int slot = 0; slot < ModelLoader2.flags.length; slot++) {
			if (!ModelLoader2.flags[slot]) {
				ModelLoader2.flags[slot] = true;
				this.slotIndex = slot;
				break;
			}
		}
	}

	/**
	 * Makes the toolkit of the given type for the canvas (ViewNode.buildView): 0 the Java software
	 * toolkit, 1 OpenGL, 2 the native software toolkit, 3 Direct3D - the numbers the benchmark and
	 * RenderQuality.chooseRenderQuality use. samples is the antialiasing the hardware ones get.
	 */
	static final RenderContext create(int guard, Canvas canvas, int height, int samples, PixelSource source, int type,
			ArchiveGroup archive, int width) {
		if (type == 0) {
			return Base64Codec.createRenderer(width, 31206, source, height, canvas);
		}
		if (type == 1) {
			return RenderHelper2.createRenderer(samples, 1, archive, source, canvas);
		}
		if (type == 2) {
			return NodeList2.createView(source, width, height, -25440, canvas);
		}
		if (type == 3) {
			return ToolkitLoader.createToolkit(archive, samples, 0, source, canvas);
		}
		throw new IllegalArgumentException("" + type);
	}

	/** Linear blend from b (t = 0) to a (t = 1). */
	static final float lerp(float a, int guard, float b, float t) {
		return b + (a - b) * t;
	}

	/** Lets go of the pixel source, on a failed start and when the toolkit is finalized. */
	final void B(int guard) {
		this.pixelSource = null;
	}

	/** Fills an opaque rectangle (mode 0: the colour is written as it is). */
	final void fillRectangle(int width, int height, int y, byte guard, int x, int colour) {
		this.aa(x, y, width, height, colour, 0);
	}

	/** An opaque one-pixel rectangle outline. */
	final void drawRectangle(int y, int colour, int width, int height, byte guard, int x) {
		this.drawRectOutline(x, y, width, height, 0, colour);
	}

	/** A one-pixel horizontal line, blended by the colour's alpha (BuildPanel's console rule). */
	final void drawSeparator(int y, int colour, int x, boolean guard, int width) {
		this.U(x, y, width, 1, colour);
	}

	/** The text caret: a vertical line of the given height; the colour's alpha makes it blink. */
	final void drawText(int height, int y, int colour, int x, int mode) {
		this.P(x, y, height, mode, colour);
	}

	/**
	 * Draws into the sprite instead of the canvas until g() (RenderThread draws the old and the
	 * new screen into one for its cross-fade): the sprite and a depth grid of its size become the
	 * target, as createDrawQueue and submitDrawQueue bind one. depth -1 is what RenderThread passes.
	 */
	final void a(ShapeRenderer target, int depth) {
		this.submitDrawQueue(this.createDrawQueue(target, this.createHandle(target.getSourceWidth(), target.getSourceHeight())));
	}

	/**
	 * Whether the toolkit carries on when its canvas is moved or laid out again (CanvasRefreshStream,
	 * NormalMapper): the software toolkits only select and resize the canvas again. The GL toolkits
	 * answer false (GlRenderer.isReady) and are made anew through ModeSwitcher instead.
	 */
	boolean isReady() {
		return true;
	}

	/** Shows the whole of the current frame on the canvas (CanvasRefreshStream, after a resize). */
	final void paint(Canvas canvas) {
		Dimension size = canvas.getSize();
		this.paintRects(new Rectangle[] { new Rectangle(0, 0, size.width, size.height) }, 1, 0, 0);
	}

	/** Shows the whole of the current frame on the toolkit's canvas (RenderThread, after each loading-screen pass). */
	final void C(int check) {
		int[] size = new int[2];
		this.getCanvasSize(size);
		this.paintRects(new Rectangle[] { new Rectangle(0, 0, size[0], size[1]) }, 1, 0, 0);
	}

	/**
	 * Whether the toolkit draws from a memory heap that createSurface makes and setSurface hands
	 * it (ToneInstrument gives it one of 100 or 140 MiB). Only NativeRenderer3D makes surfaces;
	 * the software toolkit's createSurface makes none (null), as it never needs a rebuild.
	 */
	boolean needsRebuild() {
		return false;
	}

	/** Whether the bloom pass is switched on (LayoutHelper.setPlayState, which saves it as an option). */
	final boolean isActive() {
		return this.bloomActive;
	}

	/**
	 * Switches the bloom pass on (LayoutHelper.setPlayState, reached only where supportsBloom is
	 * true); false when the toolkit has none, and the option then stays off. No toolkit in the
	 * repo draws the pass, so the switch is kept but shows nothing.
	 */
	final boolean canStart() {
		this.bloomActive = this.supportsBloom();
		return this.bloomActive;
	}

	/** Switches the bloom pass off. */
	final void stop() {
		this.bloomActive = false;
	}

	/*
	 * What PixelBuffer3 asks of the toolkit as it builds a scene (isLoaded: the landscape layers are
	 * built, hasPending: one more to the level count, getCount() > 0: beginLoad's last flag) and
	 * ChannelSettings as it reads an environment (available() > 0: the environment's own light
	 * values are kept). Which facility each one asks about is not in the repo (the uncalled
	 * supports* flags and the I, M, XA natives are candidates nothing pairs), so every toolkit
	 * answers that it has none: no landscape layers, no added level, the flag off, the default light.
	 */
	boolean isLoaded() {
		return false;
	}

	boolean hasPending() {
		return false;
	}

	int getCount() {
		return 0;
	}

	int available() {
		return 0;
	}

	/** Draws into the selected canvas again after a(target, depth). */
	final void g() {
		this.reselectCanvas();
	}

	/**
	 * Deletes a framebuffer name of this toolkit's GL context (Framebuffer.finalize, guard 20010),
	 * straight away as PanelHost.releaseRenderbuffer deletes a renderbuffer.
	 */
	final void deleteFramebuffer(int id, int guard) {
		GlScratch.intBuffer[0] = id;
		OpenGL.glDeleteFramebuffersEXT(1, GlScratch.intBuffer, 0);
	}

	abstract void A(int p0, BitFlagBase p1, int p2, int p3);
	abstract void aa(int p0, int p1, int p2, int p3, int p4, int p5);
	abstract void addCanvas(Canvas canvas, int width, int height);
	abstract void attachThread(int count);
	abstract void b(int p0, int p1, int p2, int p3, double p4);
	abstract void beginFrame();
	abstract void C(boolean flush);
	abstract ShapeRenderer captureRaster(int x, int y, int width, int height, boolean force);
	abstract void clearFrame();
	abstract int combineFlags(int currentStatus, int statusMask);
	abstract BitFlagBase createBitSurface(int width, int height, int[] pixels, int[] denom);
	abstract ClientConstants createConstants(int m, int a, int m2, int q1, int q2, int q3);
	abstract EmptyMarker createDrawable(int width, int height);
	abstract TileRenderer4 createDrawQueue(EmptyMarker state, Marker target);
	abstract FontRenderer createFont(TextMetrics bitmap, IndexedSprite[] sprite, boolean mono);
	abstract Marker createHandle(int width, int height);
	abstract Renderer2 createModelRenderer(Model model, int width, int height, int target, int str);
	abstract ColorPalette createPalette(int x, int y, int width, int height, int flags, float gamma);
	abstract ShapeRenderer createRaster(int width, int height, boolean force);
	abstract ShapeRenderer createRasterFromPixels(int[] pixels, int x, int y, int width, int height, boolean force);
	abstract Rasterizer2 createScene(int width, int height, int[][] tileX, int[][] tileY, int dx, int dy, int u2);
	abstract ShapeRenderer createSprite(IndexedSprite sprite, boolean dummy);
	abstract Canvas2 createState();
	abstract FriendsList createSurface(int type);
	abstract void da(int p0, int p1, int p2, int[] p3);
	abstract void DA(int p0, int p1, int p2, int p3);
	abstract void detachThread(int id);
	abstract void dispose();
	abstract void drawAllEntities(SessionReset reset, int level);
	abstract void drawEntities(SessionReset reset);
	abstract void drawRectOutline(int x, int y, int width, int height, int size, int color);
	abstract void drawShape(int n, int n2, int n3, int n4, int n5, int n6);
	abstract void drawSurface(int x, int y, int width, int height, int u1, int v1, BitFlagBase surface, int u2, int v2);
	abstract void drawSurfaceScaled(int x, int y, int width, int height, int u1, int v1, BitFlagBase surface, int u2, int v2, int c, int d, int e);
	abstract void drawTexturedQuad(int x, int y, int width, int height, int u1, int v1, int u2, int v2, int off, int color, int anchor, int dimmer, int vflip);
	abstract int E();
	abstract void EA(int p0, int p1, int p2, int p3);
	abstract void endFrame();
	abstract void f(int p0, int p1);
	abstract void F(int p0, int p1);
	abstract void fillArea(int x, int y, int width, int height, int u1, int v1, int color);
	abstract void fillGradient(int x, int y, int width, int height, int u1, int v1, int anchor, int dimmer, int off);
	abstract void flushFrame();
	abstract void GA(int p0);
	abstract int getBytesPerPixel();
	abstract void getCanvasSize(int[] dimensions);
	abstract Canvas2 getDefaultState();
	abstract ModelLoader getInfo();
	abstract Canvas2 getState();
	abstract void H(int p0, int p1, int p2, int[] p3);
	abstract void HA(int p0, int p1, int p2, int p3, int[] p4);
	abstract int I();
	abstract int i_2();
	abstract ClientConstants interpolate(ClientConstants m1, ClientConstants m2, float t, ClientConstants dst);
	abstract int JA(int p0, int p1, int p2, int p3, int p4, int p5);
	abstract void K(int[] p0);
	abstract void KA(int p0, int p1, int p2, int p3);
	abstract void L(int p0, int p1, int p2);
	abstract void la();
	abstract int M();
	abstract int maskBits(int value, int operand);
	abstract int[] na(int p0, int p1, int p2, int p3);
	abstract void P(int p0, int p1, int p2, int p3, int p4);
	abstract void pa();
	abstract void paintRects(Rectangle[] rects, int count, int x, int y);
	abstract void Q(int p0, int p1, int p2, int p3, int p4, int p5, byte[] p6, int p7, int p8);
	abstract int r(int p0, int p1, int p2, int p3, int p4, int p5, int p6);
	abstract void ra(int p0, int p1, int p2, int p3);
	abstract void removeCanvas(Canvas canvas);
	abstract void reselectCanvas();
	abstract void resetFrame();
	abstract void resizeCanvas(Canvas canvas, int width, int height);
	abstract void selectCanvas(Canvas canvas);
	abstract void selectMode(int input);
	abstract void setAntialiasing(boolean state);
	abstract void setBufferSize(int amount);
	abstract void setConstants(ClientConstants m);
	abstract void setDepthTest(boolean state);
	abstract void setLevel(int level);
	abstract void setLightDirection(float n, float n2, float n3);
	abstract void setPalettes(int count, ColorPalette[] settings);
	abstract void setState(Canvas2 state);
	abstract void setSurface(FriendsList target);
	abstract void setThreadCount(int threads);
	abstract void setViewportBounds(int x, int y, int width, int height);
	abstract void setViewSize(int width, int type);
	abstract void submitDrawQueue(TileRenderer4 buffer);
	abstract boolean supportsAlphaBlending();
	abstract boolean supportsBloom();
	abstract boolean supportsClipping();
	abstract boolean supportsDepthBuffer();
	abstract boolean supportsFog();
	abstract boolean supportsFonts();
	abstract boolean supportsLighting();
	abstract boolean supportsMultisampling();
	abstract boolean supportsPointSampling();
	abstract boolean supportsShadows();
	abstract boolean supportsStereo();
	abstract boolean supportsTextures();
	abstract boolean supportsTransparency();
	abstract boolean supportsVertexBuffers();
	abstract void T(int p0, int p1, int p2, int p3);
	abstract void U(int p0, int p1, int p2, int p3, int p4);
	abstract void X(int p0);
	abstract void xa(float p0);
	abstract int XA();
	abstract int[] Y();
	abstract void ya();
	abstract void za(int p0, int p1, int p2, int p3, int p4);
	abstract void ZA(int p0, float p1, float p2, float p3, float p4, float p5);
}
