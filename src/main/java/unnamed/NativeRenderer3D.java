/*
 * Implements a software 3D rendering context on top of the native library loaded as "sw3d", so
 * most drawing primitives here are native methods. The constructor loads the library, takes the
 * callback and native locks, and binds the pixel source. It then creates the rasterizer states and
 * one per-thread NativeRenderer bound to the constructing thread, and can register and select an
 * AWT canvas. Entity and light data are packed into shared static scratch arrays just before each
 * native call, so each call overwrites the previous contents. dispose releases surfaces, native
 * state and locks, and the disposed flag stops it from running twice.
 */
package unnamed;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Most capability queries return fixed answers and many overrides are empty. Real work goes
 * through the native methods, the per-thread NativeRenderer contexts and the CanvasRenderer
 * objects kept per canvas.
 */
public class NativeRenderer3D extends RenderContext implements Visible {

    /**
     * Starts at zero; finalize schedules this object on CallbackQueue only while this value is
     * nonzero.
     */
    protected long nativeHandle = 0;

    /**
     * Holds every surface made by createSurface, so setLevel can call r on each one and dispose
     * can call ga on each before the list is cleared.
     */
    private NodeList2 spriteList;
    /**
     * The currently selected canvas, or null when none is selected. paintRects and setViewSize
     * throw IllegalStateException("off") while it is null, and getCanvasSize and reselectCanvas
     * dereference it.
     */
    private CanvasRenderer canvasHolder;
    /**
     * Maps canvas.hashCode() to the CanvasRenderer made by addCanvas; selectCanvas, resizeCanvas
     * and removeCanvas all look canvases up by that key.
     */
    private HashTable canvasMap;

    /**
     * Length of threads; currentThreadContext scans only this many entries.
     */
    protected int threadCount;
    private NativeRenderer[] threads;
    /**
     * Width and height for each new per-thread context. Both start at 4096, and setBufferSize
     * always sets them to one shared value.
     */
    private int bufferWidth;
    private int bufferHeight;
    /**
     * Makes dispose run its release steps only once.
     */
    private boolean disposed;
    /**
     * Set only after NativeLocks.acquire succeeds in the constructor, so dispose releases locks
     * only when they were taken.
     */
    private boolean initialized;

    /**
     * getDefaultState returns this state. It is kept separate from currentState, which setState
     * replaces.
     */
    private Canvas2 defaultState;
    private Canvas2 currentState;
    /**
     * Set by setSurface and passed to the fonts, bit surfaces, scenes and model renderers created
     * here.
     */
    private NativeSource currentSurface;

    /**
     * Math.max evaluates to 24573 ints. At three vertex ints per entity this holds exactly 8191
     * entities, matching the 8191-entry per-entity arrays below.
     */
    private static int[] scratchInts = new int[Math.max(Math.max(104, 20), 24573)];

    // vertex, colour and active buffers all share the scratch array
    private static int[] vertexBuffer = scratchInts;
    /**
     * Receives each entity's scale, one entry per entity.
     */
    private static int[] depthBuffer;
    /**
     * Receives each entity's group, narrowed to short.
     */
    private static short[] shortBuffer;
    private static int[] colorBuffer;
    /**
     * Receives each entity's colour, one entry per entity.
     */
    private static int[] indexBuffer;
    /**
     * Receives the top byte of each entity's colour when alpha is requested.
     */
    private static byte[] byteBuffer;
    static int[] stateBuffer;
    private static float[] tempFloats;
    static int[] activeBuffer;
    private static float[] activeFloats;

    static {
        // Each per-entity array gets 8191 slots, one per entity, while the vertex array holds
        // three ints per entity in 24573 slots.
        depthBuffer = new int[8191];
        colorBuffer = scratchInts;
        indexBuffer = new int[8191];
        activeBuffer = scratchInts;
        byteBuffer = new byte[8191];
        shortBuffer = new short[8191];
        stateBuffer = new int[6];
        tempFloats = new float[20];
        // setPalettes writes one intensity per palette into this 20-float array, so at most 20
        // palettes fit.
        activeFloats = tempFloats;
    }

    /**
     * width and height are used only when canvas is not null.
     */
    public NativeRenderer3D(Canvas canvas, final PixelSource target, final int width, final int height) {
        super(target);
        this.disposed = false;
        this.spriteList = new NodeList2();
        this.bufferWidth = 4096;
        this.bufferHeight = 4096;
        this.canvasMap = new HashTable(4);
        this.initialized = false;

       try {
           // A false result throws, and the catch below turns that into a new RuntimeException
           // after calling B(-7751).
           if (GlConstants.loadLibrary(1, "sw3d")) {
               // The order is: lock the callback queue, bind the pixel source natively, acquire
               // native locks, and only then mark the renderer initialized. That way dispose
               // releases only what was taken.
               CallbackQueue.lock(-1);
               this.MA(this.pixelSource, 0, 0);
               NativeLocks.acquire(0, true, false);
               this.initialized = true;

               // The default and current states are two distinct NativeRasterizer objects.
               // setState also hands the new state's native value to ma.
               this.defaultState = new NativeRasterizer();
               this.setState(new NativeRasterizer());
               // One context is created and bound to the constructing thread, so
               // currentThreadContext finds it when called from this thread.
               this.setThreadCount(1);
               this.attachThread(0);
               if (canvas != null) {
                   this.addCanvas(canvas, width, height);
                   this.selectCanvas(canvas);
               }
               return;
           } else {
               throw new RuntimeException("");
           }
       } catch (final Throwable ex) {
           // Any Throwable, including the failed library load, ends here. B(-7751) is called
           // before rethrowing, the same call finalize makes first.
           B(-7751);
           throw new RuntimeException();
       }
    }

    @Override
    final boolean supportsShadows() {
        return false;
    }

    @Override
    final void setAntialiasing(final boolean state) {
    }

    @Override
    final void drawEntities(SessionReset reset) {
        // An empty entity manager skips both the buffer packing and the native geometry call.
        if (reset.manager.size(119) != 0) {
            this.loadEntityBuffers(reset, false);
            this.currentThreadContext().loadGeometry(this, vertexBuffer, indexBuffer, depthBuffer, shortBuffer, reset.manager.size(124));
        }
    }

    /**
     * Walks the manager from first to next and packs each entity at the same index across the
     * arrays. Two entities, for example, fill vertexBuffer[0..5] and indexBuffer, depthBuffer and
     * shortBuffer [0..1]. There is no bounds check, so more than 8191 entities throws
     * ArrayIndexOutOfBoundsException. Both callers here pass withAlpha false.
     */
    private final void loadEntityBuffers(SessionReset reset, boolean withAlpha) {
        int vertexIndex = 0;
        int indexIndex = 0;
        int depthIndex = 0;
        int shadeIndex = 0;
        int alphaIndex = 0;
        Entity entity = (Entity) reset.manager.first(0);
        while (entity != null) {
            // The vertex index advances by three per entity, while the other indices advance by
            // one.
            vertexBuffer[vertexIndex++] = entity.posX;
            vertexBuffer[vertexIndex++] = entity.posY;
            vertexBuffer[vertexIndex++] = entity.posZ;
            indexBuffer[indexIndex++] = entity.color;
            shortBuffer[shadeIndex++] = (short) entity.group;
            depthBuffer[depthIndex++] = entity.scale;
            if (withAlpha)
                byteBuffer[alphaIndex++] = (byte) (entity.color >>> 24);
            entity = (Entity) reset.manager.next(true);
        }
    }

    /**
     * Unlike drawEntities, this does not check for an empty manager before packing and calling
     * loadGeometry.
     */
    @Override
    final void drawAllEntities(SessionReset reset, int level) {
        this.loadEntityBuffers(reset, false);
        this.currentThreadContext().loadGeometry(this, vertexBuffer, indexBuffer, depthBuffer, shortBuffer, reset.manager.size(125));
    }

    @Override
    final void setConstants(ClientConstants m) {
    }

    @Override
    final ClientConstants interpolate(ClientConstants m1, ClientConstants m2, final float t, ClientConstants dst) {
        return null;
    }

    @Override
    final void setState(final Canvas2 state) {
        // The cast requires a NativeRasterizer. Any other Canvas2 throws ClassCastException after
        // currentState has already been assigned.
        this.currentState = state;
        this.ma(((NativeRasterizer) state).a);
    }

    /**
     * If any sprite carries an alpha array, hasAla is set and both branches throw
     * IllegalArgumentException. Otherwise mono selects NativeRenderer2 and non-mono selects
     * NativeFont, both drawing on currentSurface.
     */
    @Override
    final FontRenderer createFont(final TextMetrics bitmap, final IndexedSprite[] sprite, final boolean mono) {
        final int[] dx = new int[sprite.length];
        final int[] dy = new int[sprite.length];
        boolean hasAla = false;
        for (int i = 0; i < sprite.length; ++i) {
            dx[i] = sprite[i].width;
            dy[i] = sprite[i].height;
            if (sprite[i].alpha != null)
                hasAla = true;
        }
        if (mono) {
            if (!hasAla)
                return new NativeRenderer2(this, this.currentSurface, bitmap, sprite, null);
            else
                throw new IllegalArgumentException("Cannot specify alpha with non-mono font unless someone writes it");
        } else if (!hasAla)
            return new NativeFont(this, this.currentSurface, bitmap, sprite, null);
        else
            throw new IllegalArgumentException("Cannot specify alpha with non-mono font unless someone writes it");
    }

    @Override
    final ShapeRenderer createSprite(final IndexedSprite sprite, final boolean dummy) {
        // Builds the raster from the sprite's palette, pixels and alpha. setOffsets then records
        // the trim offsets and the sprite's full size.
        final NativeRaster bitmap = new NativeRaster(this, sprite.palette, sprite.pixels, sprite.alpha, 0, sprite.width, sprite.width, sprite.height);
        bitmap.setOffsets(sprite.offsetX, sprite.offsetY, sprite.getFullWidth(), sprite.getFullHeight());
        return bitmap;
    }

    @Override
    final void setLightDirection(float n, float n2, float n3) {

    }

    @Override
    final FriendsList createSurface(final int type) {
        // Surfaces are registered in spriteList so setLevel and dispose can reach every one of
        // them.
        final NativeSource surface = new NativeSource(this, type);
        this.spriteList.addLast((byte) -54, surface);
        return surface;
    }

    @Override
    final boolean needsRebuild() {
        return true;
    }

    @Override
    final EmptyMarker createDrawable(final int width, final int height) {
        // Delegates to createRaster with force false, which ignores force anyway.
        return this.createRaster(width, height, false);
    }

    @Override
    final ShapeRenderer createRaster(final int width, final int height, final boolean force) {
        return new NativeRaster(this, width, height);
    }

    @Override
    final void setViewportBounds(final int x, final int y, final int width, final int height) {
    }

    @Override
    final ShapeRenderer captureRaster(final int x, final int y, final int width, final int height, final boolean force) {
        // The last NativeRaster argument is the inverse of force.
        return new NativeRaster(this, x, y, width, height, !force);
    }

    @Override
    final ColorPalette createPalette(final int x, final int y, final int width, final int height, final int flags, final float gamma) {
        return new MaskTileBuilder(x, y, width, height, flags, gamma);
    }

    @Override
    final void drawShape(final int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
        this.wa(n, n2, n3, n4, n5, n6);
    }

    @Override
    final void drawSurface(final int x, final int y, final int width, final int height, final int u1, final int v1, final BitFlagBase surface, final int u2, final int v2) {
        this.Z(x, y, width, height, u1, v1, surface, u2, v2);
    }

    @Override
    final void drawSurfaceScaled(final int x, final int y, final int width, final int height, final int u1, final int v1, final BitFlagBase surface, final int u2, final int v2, final int c, final int d, final int e) {
    }

    @Override
    final void fillArea(final int x, final int y, final int width, final int height, final int u1, final int v1, final int color) {
        this.currentThreadContext().drawContext(this, x, y, width, height, u1, v1, color);
    }

    @Override
    final void fillGradient(final int x, final int y, final int width, final int height, final int u1, final int v1, final int anchor, final int dimmer, final int off) {
    }

    @Override
    final void drawTexturedQuad(final int x, final int y, final int width, final int height, final int u1, final int v1, final int u2, final int v2, final int off, final int color, final int anchor, final int dimmer, final int vflip) {
    }

    @Override
    final BitFlagBase createBitSurface(final int width, final int height, final int[] pixels, final int[] denom) {
        return new NativeBuffer(this, this.currentSurface, width, height, pixels, denom);
    }

    @Override
    final Rasterizer2 createScene(final int width, final int height, final int[][] tileX, final int[][] tileY, final int dx, final int dy, final int u2) {
        return new NativeSceneRenderer(this, this.currentSurface, width, height, tileX, tileY, dx, dy, u2);
    }

    @Override
    final void setPalettes(final int count, final ColorPalette[] settings) {
        // Packs five ints per palette into colorBuffer, in the order x, y, z, radius, colour, and
        // one intensity per palette into activeFloats[i]. For example, count 2 fills
        // colorBuffer[0..9] and activeFloats[0..1]. A count above 20 overruns activeFloats.
        int bufferIndex = 0;
        for (int i = 0; i < count; ++i) {
            colorBuffer[bufferIndex++] = settings[i].getX(32311);
            colorBuffer[bufferIndex++] = settings[i].getY(30);
            colorBuffer[bufferIndex++] = settings[i].getZ(27433);
            colorBuffer[bufferIndex++] = settings[i].getRadius(126);
            activeFloats[i] = settings[i].getIntensity(1);
            colorBuffer[bufferIndex++] = settings[i].getColor((byte) -118);
        }
        this.N(count, colorBuffer, activeFloats);
    }

    @Override
    final void getCanvasSize(final int[] dimensions) {
        // Requires a selected canvas; with canvasHolder null this throws NullPointerException.
        final Dimension size = this.canvasHolder.canvas.getSize();
        dimensions[0] = size.width;
        dimensions[1] = size.height;
    }

    @Override
    final ShapeRenderer createRasterFromPixels(final int[] pixels, final int x, final int y, final int width, final int height, final boolean force) {
        return new NativeRaster(this, pixels, x, y, width, height, false);
    }

    @Override
    final TileRenderer4 createDrawQueue(final EmptyMarker state, final Marker target) {
        return new NativeDrawQueue(this, (NativeRaster) state, (NativeHandle) target);
    }

    @Override
    final void submitDrawQueue(final TileRenderer4 buffer) {
        final NativeDrawQueue buf = (NativeDrawQueue) buffer;
        // Passes the queue's render-state pointer and the target handle straight to native n.
        this.n(buf.renderState.nativePointer, buf.target.handle);
    }

    @Override
    final void selectCanvas(final Canvas canvas) {
        if (canvas != null) {
            // A canvas never passed to addCanvas finds no entry, so a null CanvasRenderer reaches
            // t, the same as deselecting.
            final CanvasRenderer handle = (CanvasRenderer) this.canvasMap.get(3512, canvas.hashCode());
            this.t(this.canvasHolder = handle);
        } else
            this.t(this.canvasHolder = null);
    }

    @Override
    final void resizeCanvas(final Canvas canvas, final int width, final int height) {
        ((CanvasRenderer) this.canvasMap.get(3512, canvas.hashCode())).attachCanvas(canvas, width, height);
        // The map lookup comes before any null check, so the canvas must be registered. Selection
        // is refreshed only when the resized canvas is the current one, so t sees the new size.
        if (canvas != null && this.canvasHolder != null && canvas == this.canvasHolder.canvas)
            this.selectCanvas(canvas);
    }

    @Override
    final Renderer2 createModelRenderer(final Model model, final int width, final int height, final int target, final int str) {
        return new NativeModelRenderer(this, this.currentSurface, model, width, height, target, str);
    }

    @Override
    final void paintRects(final Rectangle[] rects, final int x, final int y, final int type) {
        // Painting needs a selected canvas, or IllegalStateException("off") is thrown.
        if (this.canvasHolder != null) {
            this.canvasHolder.paintRects(rects, x, y, type);
        } else {
            throw new IllegalStateException("off");
        }
    }

    @Override
    final void setSurface(final FriendsList target) {
        this.currentSurface = (NativeSource) target;
        // The cast requires a NativeSource made by createSurface. The native side also receives
        // the same surface through va.
        this.va(target);
    }

    @Override
    final Canvas2 getDefaultState() {
        return this.defaultState;
    }

    @Override
    final native void A(final int p0, final BitFlagBase p1, final int p2, final int p3);

    @Override
    final native void aa(final int p0, final int p1, final int p2, final int p3, final int p4, final int p5);

    @Override
    final boolean supportsFog() {
        return true;
    }

    @Override
    final void setDepthTest(final boolean state) {
    }

    @Override
    final void setBufferSize(final int amount) {
        // Width and height are both set to amount before the thread check. With more than one
        // thread the exception leaves the fields changed but the contexts not rebuilt.
        this.bufferWidth = (this.bufferHeight = amount);
        if (this.threadCount > 1) {
            throw new IllegalStateException("No MT");
        }
        // Rebuilds the single context at the new size and rebinds it to the calling thread.
        this.setThreadCount(this.threadCount);
        this.attachThread(0);
    }

    @Override
    final int maskBits(final int value, final int operand) {
        // Keeps the low 20 bits of each input (1048575 is 2^20 - 1). It then returns the operand
        // bits that are not set in value: value 0b1100 and operand 0b1010 give 0b1000 ^ 0b1010 =
        // 0b0010.
        final int u1 = value & 1048575;
        final int u2 = operand & 1048575;
        return (u1 & u2) ^ u2;
    }

    @Override
    final native void b(final int p0, final int p1, final int p2, final int p3, final double p4);

    @Override
    final void removeCanvas(final Canvas canvas) {
        // Deselects first, so the native side is not left pointing at a canvas that is about to be
        // disposed.
        if (this.canvasHolder != null && this.canvasHolder.canvas == canvas)
            this.selectCanvas((Canvas) null);
        // An unregistered canvas is ignored; a registered one is unlinked and disposed.
        final CanvasRenderer slot = (CanvasRenderer) this.canvasMap.get(3512, canvas.hashCode());
        if (slot != null) {
            slot.unlink((byte) 112);
            slot.dispose();
        }
    }

    @Override
    final void addCanvas(final Canvas canvas, final int width, final int height) {
        // A new canvas gets setIgnoreRepaint(true) through reflection, with any failure ignored,
        // and is then registered. A known canvas is reattached only when its size differs, so
        // repeating the same size does nothing.
        final CanvasRenderer slot = (CanvasRenderer) this.canvasMap.get(3512, canvas.hashCode());
        if (slot == null) {
            try {
                Class.forName("java.awt.Canvas").getMethod("setIgnoreRepaint", Boolean.TYPE).invoke(canvas, Boolean.TRUE);
            } catch (Exception ignored) {
            }
            this.canvasMap.put(canvas.hashCode(), new CanvasRenderer(this, canvas, width, height), -124);
        } else if (slot.width != width || slot.height != height) {
            slot.attachCanvas(canvas, width, height);
        }
    }

    @Override
    final boolean supportsAlphaBlending() {
        return true;
    }

    @Override
    final ModelLoader getInfo() {
        return new ModelLoader(0, "SSE", 1, "CPU", 0L);
    }

    @Override
    final void detachThread(final int id) {
        // Unbinds the context at this index; the id must be below threadCount.
        this.threads[id].unbindThread();
    }

    @Override
    final int combineFlags(final int currentStatus, final int statusMask) {
        return currentStatus | statusMask;
    }

    @Override
    final ClientConstants createConstants(final int m, final int a, final int m2, final int q1, final int q2, final int q3) {
        return null;
    }

    /**
     * Finds the context whose ownerThread is the calling thread by a linear scan. It returns null
     * on any thread not bound through attachThread, which makes drawEntities, drawAllEntities and
     * fillArea throw NullPointerException there.
     */
    final NativeRenderer currentThreadContext() {
        for (int i = 0; i < this.threadCount; ++i) {
            if (this.threads[i].ownerThread == Thread.currentThread())
                return this.threads[i];
        }
        return null;
    }

    @Override
    final native void C(final boolean flush);

    @Override
    final void beginFrame() {
    }

    private final native void d(final int count);

    @Override
    final Marker createHandle(final int width, final int height) {
        return new NativeHandle(width, height);
    }

    @Override
    final void drawRectOutline(final int x, final int y, final int width, final int height, final int size, final int color) {
        // Two U calls at y and y + height - 1, then two P calls at x and x + width - 1, each P
        // starting at y + 1 with length height - 2. For example, x = 0, y = 0, width 10, height 5
        // gives U at y 0 and 4, and P at x 0 and 9 on y 1 to 3.
        this.U(x, y, width, size, color);
        this.U(x, y + height - 1, width, size, color);
        this.P(x, y + 1, height - 2, size, color);
        this.P(x + width - 1, y + 1, height - 2, size, color);
    }

    @Override
    final native void da(final int p0, final int p1, final int p2, final int[] p3);

    @Override
    final native void DA(final int p0, final int p1, final int p2, final int p3);

    @Override
    final int getBytesPerPixel() {
        return 4;
    }

    @Override
    final void setLevel(final int level) {
        // Flushes pending callbacks before the native level change, then calls r on every
        // registered surface.
        CallbackQueue.flush(-9630);
        this.d(level);
        for (NativeSource source = (NativeSource) this.spriteList.getFirst(0xFF00); source != null; source = (NativeSource) this.spriteList.next(0xFFFF00)) {
            source.r();
        }
    }

    @Override
    final void setViewSize(final int width, final int type) {
        // Needs a selected canvas, or IllegalStateException("off") is thrown.
        if (this.canvasHolder != null) {
            this.canvasHolder.setViewport(width, type);
        } else {
            throw new IllegalStateException("off");
        }
    }

    @Override
    final native int E();

    @Override
    final native void EA(final int p0, final int p1, final int p2, final int p3);

    @Override
    final void endFrame() {
    }

    @Override
    final void selectMode(final int input) {
        // This renderer accepts no mode change, so every call throws.
        throw new IllegalStateException();
    }

    @Override
    final native void f(final int p0, final int p1);

    @Override
    final native void F(final int p0, final int p1);

    private final native void FA();

    @Override
    protected final synchronized void finalize() {
        // Calls B(-7751) first, then defers native release through CallbackQueue only when a
        // native handle exists.
        B(-7751);
        if (this.nativeHandle != 0L) {
            CallbackQueue.schedule(0, this);
        }
    }

    /**
     * gc and runFinalization let finalize run on unreachable objects, which may schedule work on
     * CallbackQueue; the flush then processes that work.
     */
    private final void collectGarbage() {
        System.gc();
        System.runFinalization();
        CallbackQueue.flush(-9630);
    }

    @Override
    final native void GA(final int p0);

    @Override
    final void flushFrame() {
    }

    @Override
    final native void H(final int p0, final int p1, final int p2, final int[] p3);

    @Override
    final native void HA(final int p0, final int p1, final int p2, final int p3, final int[] p4);

    @Override
    final native int i_2();

    @Override
    final native int I();

    @Override
    final void resetFrame() {
    }

    @Override
    final void setThreadCount(final int threads) {
        // Replaces the whole array. Each new context takes the current bufferWidth and
        // bufferHeight, so those must be set before this is called.
        this.threads = new NativeRenderer[this.threadCount = threads];
        for (int i = 0; i < this.threadCount; ++i) {
            this.threads[i] = new NativeRenderer(this, this.bufferWidth, this.bufferHeight);
        }
    }

    @Override
    final native int JA(final int p0, final int p1, final int p2, final int p3, final int p4, final int p5);

    @Override
    final boolean supportsTextures() {
        return true;
    }

    @Override
    final void attachThread(final int count) {
        // Binds the context at this index; currentThreadContext later matches contexts by their
        // ownerThread.
        this.threads[count].bindThread();
    }

    @Override
    final native void K(final int[] p0);

    @Override
    final native void KA(final int p0, final int p1, final int p2, final int p3);

    @Override
    final boolean supportsLighting() {
        return true;
    }

    @Override
    final native void L(final int p0, final int p1, final int p2);

    @Override
    final native void la();

    @Override
    final boolean supportsBloom() {
        return false;
    }

    @Override
    final native int M();

    private final native void ma(final long p0);

    private final native void MA(final PixelSource p0, final int p1, final int p2);

    @Override
    final Canvas2 getState() {
        return this.currentState;
    }

    private final native void n(final long p0, final long p1);

    private final native void N(final int p0, final int[] p1, final float[] p2);

    @Override
    final native int[] na(final int p0, final int p1, final int p2, final int p3);

    @Override
    final boolean supportsMultisampling() {
        return false;
    }

    @Override
    final boolean supportsDepthBuffer() {
        return true;
    }

    @Override
    final native void P(final int p0, final int p1, final int p2, final int p3, final int p4);

    @Override
    final native void pa();

    @Override
    final void clearFrame() {
    }

    @Override
    final native void Q(final int p0, final int p1, final int p2, final int p3, final int p4, final int p5, final byte[] p6, final int p7, final int p8);

    @Override
    final boolean supportsClipping() {
        return true;
    }

    @Override
    final native int r(final int p0, final int p1, final int p2, final int p3, final int p4, final int p5, final int p6);

    @Override
    final native void ra(final int p0, final int p1, final int p2, final int p3);

    @Override
    final boolean supportsTransparency() {
        return true;
    }

    @Override
    final boolean supportsStereo() {
        return false;
    }

    private final native void t(final CanvasRenderer p0);

    @Override
    final native void T(final int p0, final int p1, final int p2, final int p3);

    @Override
    final void dispose() {
        if (!this.disposed) {
            // Clears this renderer's entry in ModelLoader2.flags at slotIndex.
            ModelLoader2.flags[this.slotIndex] = false;
            this.threads = null;
            this.canvasHolder = null;
            this.currentSurface = null;
            this.defaultState = null;
            this.canvasMap.clear(false);
            // Every surface gets ga before the list is cleared. Only after that does native FA
            // run.
            for (NativeSource source = (NativeSource) this.spriteList.getFirst(65280); source != null; source = (NativeSource) this.spriteList.next(16776960)) {
                source.ga();
            }
            this.spriteList.clear(-601);
            this.FA();
            if (this.initialized) {
                // Releases locks only when the constructor reached NativeLocks.acquire.
                WorldLoader.releaseLocks(false, (byte) 104, true);
                this.initialized = false;
            }
            // Garbage collection and the callback flush run while the queue is still locked. The
            // unlock(-1) pairs with the lock(-1) taken in the constructor.
            this.collectGarbage();
            CallbackQueue.unlock(-1);
            this.disposed = true;
        }
    }

    @Override
    final native void U(final int p0, final int p1, final int p2, final int p3, final int p4);

    @Override
    final void reselectCanvas() {
        // Requires a selected canvas; it re-runs selection so the native side picks up the current
        // CanvasRenderer again.
        this.selectCanvas(this.canvasHolder.canvas);
    }

    private final native void va(final FriendsList p0);

    @Override
    final boolean supportsVertexBuffers() {
        return false;
    }

    /**
     * Forwards visibility to native w.
     */
    @Override public final void setVisible(boolean visible) { this.w(visible); }
    public final native void w(final boolean p0);

    private final native void wa(final int p0, final int p1, final int p2, final int p3, final int p4, final int p5);

    @Override
    final boolean supportsPointSampling() {
        return true;
    }

    @Override
    final native void X(final int p0);

    @Override
    final native void xa(final float p0);

    @Override
    final native int XA();

    @Override
    final Canvas2 createState() {
        // Each call makes a new NativeRasterizer, the type setState's cast requires.
        return new NativeRasterizer();
    }

    @Override
    final native int[] Y();

    @Override
    final native void ya();

    @Override
    final boolean supportsFonts() {
        return true;
    }

    private final native void Z(final int p0, final int p1, final int p2, final int p3, final int p4, final int p5, final BitFlagBase p6, final int p7, final int p8);

    @Override
    final native void za(final int p0, final int p1, final int p2, final int p3, final int p4);

    @Override
    final native void ZA(final int p0, final float p1, final float p2, final float p3, final float p4, final float p5);
}
