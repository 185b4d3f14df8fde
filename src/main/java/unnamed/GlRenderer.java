/*
 * Drives a fixed-function OpenGL pipeline behind the LoadContext hooks. The constructor probes the
 * driver and throws RuntimeException for software renderers, versions below 1.2, drivers without
 * multitexture or combine support, or fewer than two texture units. The apply methods copy state
 * fields (blend, fog, lights, clip, matrices) into GL calls, and the create methods choose a
 * texture or buffer class from the extension flags found at startup. The modelview stack is
 * managed by applyMatrices, which loads the camera once per invalidateCamera, places lights under
 * it and pushes the model matrix on top. GL object deletions are queued under the instance lock
 * and run in batches by flushDeletes, and surfaces travel as Long handles from prepareSurface into
 * setSurface, resizeSurface and releaseSurface.
 */
package unnamed;

import jaclib.memory.Stream;

import jaggl.OpenGL;

import java.awt.Canvas;
import java.awt.Rectangle;

import render.BufferPool;

public class GlRenderer extends LoadContext {
    /**
     * Call counters, one per counted method, each only incremented and never read or reset in this
     * class; some names differ from their method's, so interpolate bumps selectCount, getInfo
     * bumps describeDeviceCount, na bumps readPixelsCount and ya bumps clearDepthCount.
     */
    static int createFrameTargetCount;
    static int supportsRenderTargetCount;
    static int setTexEnvColorCount;
    static int clearDepthCount;
    static int setDepthTestCount;
    static int selectTextureUnitCount;
    static int transformBytesCount;
    static int bindVertexArraysCount;
    static int copyFramebufferCount;
    static int setTexEnvModeCount;
    static int queueShaderDeleteCount;
    static int setRgbCombineSourceCount;
    static int releaseSurfaceCount;
    static int setBlendModeCount;
    static int queueBufferDeleteCount;
    static int[] scratchInts = new int[1];
    static int describeDeviceCount;
    static int clearColorCount;
    static int loadProjectionCount;
    static int setViewportCount;
    static int endSceneCount;
    static int createVertexBufferCount;
    static int bindBufferSlotCount;
    static int drawIndexedCount;
    static int softwareCheckCount;
    static int finishCount;
    static int setDebugModeCount;
    static int loadTextureMatrixCount;
    static int createDepthTargetCount;
    static int setMultisampleCount;
    static int bindFrameTargetCount;
    static int setAlphaTestEnabledCount;
    static int flushDeletesCount;
    static int createTextureCount;
    static int applyMatricesCount;
    static int resizeSurfaceCount;
    static int setLightModelCount;
    static int getDefaultFloatCount;
    static int setLightPositionsCount;
    static int releaseCount;
    static int createRenderPassesCount;
    static int setFogRangeCount;
    static int applyScissorCount;
    static int setFogEnabledCount;
    static int setRenderHintCount;
    static int queueTextureDeleteCount;
    static int selectCount;
    static int setSurfaceCount;
    static int setLightingEnabledCount;
    static int setAntialiasingCount;
    static int prepareSurfaceCount;
    static int drawArraysCount;
    static int createRenderTargetCount;
    static int isEnabledCount;
    static int formatSupportedCount;
    static int setDepthMaskCount;
    static int setBlendEnabledCount;
    static int createIndexBufferCount;
    static int swapBuffersCount;
    static int refreshMatricesCount;
    static int addBytesCount;
    static int refreshLightingCount;
    static int getDeviceStateCount;
    static int readPixelsCount;
    static int setDefaultLightsCount;
    static ArchiveGroup sharedState;
    static int lastMode = -1;
    static int updateRegionCount;
    static int initStateCount;
    static int isReadyCount;
    static int setTexGenModeCount;
    static int queueProgramDeleteCount;
    static int createFloatTextureCount;
    static int createByteTextureCount;
    static int setAlphaCombineSourceCount;
    static int createIntTextureCount;
    static int createEffectCount;
    static int createCubeTextureCount;
    static int setLightColorsCount;
    static int applyPointLightsCount;
    static int invalidateCameraCount;
    static int beginSceneCount;
    static TextureTile[] cachedTextures;
    static int resetShadersCount;
    static int applyRgbCombineCount;
    static int createTexture3DCount;
    static int setScissorEnabledCount;
    static int presentRectsCount;
    static int unbindTextureCount;
    static int setAmbientCount;
    static int setFrustumCount;
    /**
     * Deferred-deletion queues. The queue*Delete methods and flushDeletes all hold the instance
     * lock, so nodes are appended and drained one side at a time.
     */
    private NodeList2 displayLists = new NodeList2();
    private OpenGL gl;
    private NodeList2 pendingBuffers = new NodeList2();
    private NodeList2 pendingTextures = new NodeList2();
    private NodeList2 pendingFramebuffers = new NodeList2();
    private NodeList2 pendingRenderbuffers = new NodeList2();
    private NodeList2 pendingPrograms = new NodeList2();
    private NodeList2 pendingShaders = new NodeList2();
    /**
     * True once the camera matrix sits at the base of the modelview stack; invalidateCamera clears
     * it so the next applyMatrices reloads the camera and re-sends every light position.
     */
    private boolean matrixLoaded;
    /**
     * This flag, colorArrayEnabled and normalArrayEnabled mirror GL's client-array states so
     * bindVertexArrays only calls glEnableClientState or glDisableClientState on a change; all
     * start false, as GL's arrays do.
     */
    private boolean vertexArrayEnabled;
    private boolean colorArrayEnabled;
    protected BufferPool vertexCache;
    /**
     * Vertex buffer per stream slot, filled by setVertexBuffer and read by bindVertexArrays at the
     * same index as the matching layout; only slots 0 to 15 exist.
     */
    private GlVertexBuffer[] vertexBuffers = new GlVertexBuffer[16];
    private boolean normalArrayEnabled;
    /**
     * Number of client texture units, counted from unit 0 up, whose texture coordinate array is
     * currently enabled.
     */
    private int activeTexUnits;
    /**
     * Time of the last System.gc in flushDeletes, compared with RenderHelper.currentTimeAdjusted
     * to space those calls at least a minute apart.
     */
    private long lastGcTime;
    /**
     * True while applyMatrices has left one pushed model matrix on the modelview stack; the next
     * applyMatrices pops it before anything else.
     */
    private boolean matrixPushed;
    protected BufferPool indexCache;
    protected boolean hasVertexShader;
    protected boolean hasVertexBufferObject;
    private boolean hasRectTexture;
    private String vendor;
    private int deviceState;
    private boolean hasNonPowerOfTwo;
    protected int pixelType;
    protected boolean hasFragmentShader;
    private String renderer;
    /**
     * Per texture unit, the GL target currently bound there (a target, not a texture name), or 0;
     * unbindTexture uses it both to unbind and to disable that target. Sized to maxTexUnits in the
     * constructor.
     */
    protected int[] textureIds;
    /**
     * Major version times ten plus minor, so 2.1 is stored as 21; reported by getInfo.
     */
    private int glVersion;
    protected boolean hasVertexProgram;

    /**
     * Feeds length bytes of data into a fresh PlayerLocation after writeBits(60) and returns a new
     * 64-byte array filled through readBytes. A positive offset first copies data[offset ..
     * offset+length) into a new array; an offset of zero or less is ignored and data is passed
     * whole. Returns null when check is 117 or less.
     */
    static final byte[] transformBytes(byte check, byte[] data, int length, int offset) {
        transformBytesCount++;
        byte[] input;
        if (offset > 0) {
            input = new byte[length];
            for (int index = 0; length > index; index++) {
                input[index] = data[index + offset];
            }
        } else {
            input = data;
        }
        PlayerLocation digest = new PlayerLocation();
        digest.writeBits(60);
        digest.writeBytes(8 * length, input, -27938);
        if (check <= 117) {
            return null;
        }
        byte[] output = new byte[64];
        digest.readBytes(output, 0, 3);
        return output;
    }

    /**
     * Reports NetworkProcessor.closing; check only decides whether lastMode is overwritten.
     */
    static final boolean isEnabled(int check) {
        isEnabledCount++;
        if (check != -6279) {
            lastMode = -87;
        }
        return NetworkProcessor.closing;
    }

    /**
     * Drops the static caches; sharedState is kept unless mode is 0.
     */
    public static void clearCaches(int mode) {
        cachedTextures = null;
        scratchInts = null;
        if (mode == 0) {
            sharedState = null;
        }
    }

    /**
     * Adds in to out byte by byte over a width by height rectangle, with Java byte wraparound, so
     * 100 + 100 stores -56. After each row both offsets skip their own padding, so padding is
     * stride minus width: a 7-wide rectangle inside a 10-wide buffer uses padding 3.
     */
    static final void addBytes(byte[] out, int inPadding, int outOffset, int width, int height, int outPadding, int check,
            byte[] in, int inOffset) {
        addBytesCount++;
        // Loop counters run from negative values up to zero. For width 7, quads is -1 (one pass of
        // four adds) and remainder is -3 (three single adds), covering all 7 bytes of the row.
        int quads = -(width >> 2);
        int remainder = -(width & 3);
        if (check >= 0) {
            cachedTextures = null;
        }
        for (int row = -height; row < 0; row++) {
            for (int column = quads; column < 0; column++) {
                out[outOffset++] += in[inOffset++];
                out[outOffset++] += in[inOffset++];
                out[outOffset++] += in[inOffset++];
                out[outOffset++] += in[inOffset++];
            }
            for (int column = remainder; column < 0; column++) {
                out[outOffset++] += in[inOffset++];
            }
            outOffset += outPadding;
            inOffset += inPadding;
        }
    }

    /**
     * Any failed check below ends in a RuntimeException; the extension flags found here decide
     * which texture and buffer classes the factories build later.
     */
    GlRenderer(OpenGL gl, Canvas canvas, long surface, PixelSource source, ArchiveGroup group, int flags) {
        super(canvas, new Long(surface), source, group, flags, 1);
        vertexCache = new BufferPool();
        indexCache = new BufferPool();
        deviceState = 0;
        try {
            this.gl = gl;
            this.gl.b();
            // Vendor and renderer are kept in lower case so the substring tests here and in
            // getInfo ignore case.
            vendor = OpenGL.glGetString(7936).toLowerCase();
            renderer = OpenGL.glGetString(7937).toLowerCase();
            // software renderers are not supported
            if (vendor.indexOf("microsoft") != -1 || vendor.indexOf("brian paul") != -1 || vendor.indexOf("mesa") != -1) {
                throw new RuntimeException("");
            }
            // The version string has its dots turned into spaces before splitting on spaces, so
            // "2.1.2" gives parts 2, 1 and 2 and glVersion becomes 21; fewer than two parts, or a
            // part that throws NumberFormatException, rejects the driver.
            String[] versionParts = ResourceRef.splitString((byte) -73, OpenGL.glGetString(7938).replace('.', ' '), ' ');
            if (versionParts.length < 2) {
                throw new RuntimeException("");
            }
            try {
                glVersion = ModeCheck.parseIndex(versionParts[0], -1) * 10 + ModeCheck.parseIndex(versionParts[1], -1);
            } catch (NumberFormatException e) {
                throw new RuntimeException("");
            }
            if (glVersion < 12) {
                throw new RuntimeException("");
            }
            if (!this.gl.a("GL_ARB_multitexture")) {
                throw new RuntimeException("");
            }
            if (!this.gl.a("GL_ARB_texture_env_combine")) {
                throw new RuntimeException("");
            }
            int[] values = new int[1];
            // Reads the maximum texture unit count; at least two units are required, and
            // textureIds is sized to this count.
            OpenGL.glGetIntegerv(34018, values, 0);
            maxTexUnits = values[0];
            if (maxTexUnits < 2) {
                throw new RuntimeException("");
            }
            texUnitStride = 8;
            // Each has-flag below is the result of gl.a for the extension name shown.
            hasVertexBufferObject = this.gl.a("GL_ARB_vertex_buffer_object");
            hasMultisample = this.gl.a("GL_ARB_multisample");
            hasRectTexture = this.gl.a("GL_ARB_texture_rectangle");
            hasCubeMap = this.gl.a("GL_ARB_texture_cube_map");
            hasNonPowerOfTwo = this.gl.a("GL_ARB_texture_non_power_of_two");
            has3dTexture = this.gl.a("GL_EXT_texture3D");
            hasVertexShader = this.gl.a("GL_ARB_vertex_shader");
            hasVertexProgram = this.gl.a("GL_ARB_vertex_program");
            this.hasFragmentShader = this.gl.a("GL_ARB_fragment_shader");
            this.gl.a("GL_ARB_fragment_program");
            textureIds = new int[maxTexUnits];
            // na (the pixel read) uses this type together with BGRA, and the choice depends only on
            // Stream.a().
            pixelType = Stream.a() ? 33639 : 5121;
            // For this renderer string, the first word whose first four characters pass
            // RadixValue.tryParse becomes the model number, and the scan stops there. An "x"
            // followed by two such characters sets xSeries, and an "hd" word or prefix sets
            // hdSeries. An exception inside one word skips only that word.
            if (renderer.indexOf("radeon") != -1) {
                int model = 0;
                int hdSeries = 0;
                int xSeries = 0;
                String[] words = ResourceRef.splitString((byte) 78, renderer.replace('/', ' '), ' ');
                for (int index = 0; index < words.length; index++) {
                    String word = words[index];
                    try {
                        if (word.length() > 0) {
                            if (word.charAt(0) == 'x' && word.length() >= 3 && RadixValue.tryParse(false, 0, word.substring(1, 3), 10)) {
                                xSeries = 1;
                                word = word.substring(1);
                            }
                            if (word.equals("hd")) {
                                hdSeries = 1;
                            } else {
                                if (word.startsWith("hd")) {
                                    word = word.substring(2);
                                    hdSeries = 1;
                                }
                                if (word.length() >= 4 && RadixValue.tryParse(false, 0, word.substring(0, 4), 10)) {
                                    model = ModeCheck.parseIndex(word.substring(0, 4), -1);
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {}
                }
                if (xSeries == 0 && hdSeries == 0) {
                    // With neither flag set, a model of 9200 loses 3D textures but keeps buffer
                    // objects, while 7500 loses both; any x or hd model keeps both.
                    if (model >= 7000 && model <= 9250) {
                        has3dTexture = false;
                    }
                    if (model >= 7000 && model <= 7999) {
                        hasVertexBufferObject = false;
                    }
                }
                // On Radeon renderers rectangle textures stay on only if gl.a also returns true
                // for GL_ARB_half_float_pixel; otherwise odd-sized textures take the padded
                // Texture2D path in the factories.
                hasRectTexture &= this.gl.a("GL_ARB_half_float_pixel");
            }
            vendor.indexOf("intel");
            if (hasVertexBufferObject) {
                try {
                    // Generating one buffer name checks that the buffer-object entry point can be
                    // called; any Throwable here rejects the driver through the outer catch.
                    OpenGL.glGenBuffersARB(1, new int[1], 0);
                } catch (Throwable e) {
                    throw new RuntimeException("");
                }
            }
            return;
        } catch (Throwable e) {
            e.printStackTrace();
            B(-7751);
            throw new RuntimeException("");
        }
    }

    /**
     * Picks rather than blends: progress below 0.5 gives first, anything else gives second,
     * including 0.5 itself and NaN, since the test is negated.
     */
    @Override
    final ClientConstants interpolate(ClientConstants first, ClientConstants second, float progress, ClientConstants unused) {
        selectCount++;
        if (!(progress < 0.5F)) {
            return second;
        }
        return first;
    }

    @Override
    final void setAmbient(float red, float green, float blue) {
        setAmbientCount++;
    }

    /**
     * Returns null: off-screen colour targets, like the depth handles from createHandle, are not
     * built by this renderer.
     */
    @Override
    final EmptyMarker createDrawable(int width, int height) {
        createRenderTargetCount++;
        return null;
    }

    @Override
    final void updateRegion(int x, int y, int width, int height) {
        updateRegionCount++;
    }

    @Override
    final TileRenderer4 createDrawQueue(EmptyMarker color, Marker depth) {
        createFrameTargetCount++;
        return null;
    }

    @Override
    final void submitDrawQueue(TileRenderer4 target) {
        bindFrameTargetCount++;
    }

    /**
     * Ignores rectangles and count and swaps the whole buffer.
     */
    @Override
    final void presentRects(Rectangle[] rectangles, int count, int x, int y) {
        presentRectsCount++;
        swapBuffers(x, y);
    }

    @Override
    final void setDebugMode(boolean enabled) {
        setDebugModeCount++;
    }

    @Override
    final void b(int left, int top, int right, int bottom, double depth) {
        setFrustumCount++;
    }

    /**
     * Describes the device as a vendor id, the API name, glVersion and the renderer string.
     */
    @Override
    final ModelLoader getInfo() {
        describeDeviceCount++;
        // PCI vendor ids
        int vendorId = -1;
        // nvidia is tested first because a vendor string such as "nvidia corporation" also
        // contains "ati" and would match the last test; unknown vendors keep -1.
        if (vendor.indexOf("nvidia") == -1) {
            if (vendor.indexOf("intel") != -1) {
                vendorId = 32902;
            } else if (vendor.indexOf("ati") != -1) {
                vendorId = 4098;
            }
        } else {
            vendorId = 4318;
        }
        return new ModelLoader(vendorId, "OpenGL", glVersion, renderer, 0L);
    }

    @Override
    final void endScene() {
        endSceneCount++;
    }

    @Override
    final Marker createHandle(int width, int height) {
        createDepthTargetCount++;
        return null;
    }

    /**
     * Empties each queue into GL delete calls in the order buffers, textures, framebuffers,
     * renderbuffers, display lists, programs and shaders, subtracting each sized node from its
     * memory total, then may run a garbage collection and passes flags on with the sign bit
     * cleared, so -1 becomes 2147483647.
     */
    @Override
    final synchronized void flushDeletes(int flags) {
        flushDeletesCount++;
        int count = 0;
        int superFlags = flags & 0x7fffffff;
        while (!pendingBuffers.isEmpty(0)) {
            ViewState node = (ViewState) pendingBuffers.pollFirst(-65);
            // Names are gathered in AnimationSequence.ids and deleted 1000 at a time, so that
            // array must hold at least 1000 entries; 2500 queued buffers give calls of 1000, 1000
            // and 500.
            AnimationSequence.ids[count++] = (int) node.handle;
            bufferMemory -= node.value;
            if (count == 1000) {
                OpenGL.glDeleteBuffersARB(count, AnimationSequence.ids, 0);
                count = 0;
            }
        }
        // Deletes the partial batch and resets count so the next queue starts at index 0.
        if (count > 0) {
            OpenGL.glDeleteBuffersARB(count, AnimationSequence.ids, 0);
            count = 0;
        }
        while (!pendingTextures.isEmpty(0)) {
            ViewState node = (ViewState) pendingTextures.pollFirst(-65);
            AnimationSequence.ids[count++] = (int) node.handle;
            textureMemory -= node.value;
            if (count == 1000) {
                OpenGL.glDeleteTextures(count, AnimationSequence.ids, 0);
                count = 0;
            }
        }
        if (count > 0) {
            OpenGL.glDeleteTextures(count, AnimationSequence.ids, 0);
            count = 0;
        }
        while (!pendingFramebuffers.isEmpty(0)) {
            ViewState node = (ViewState) pendingFramebuffers.pollFirst(-81);
            // Framebuffer nodes carry the GL name in value rather than handle, and no memory total
            // is adjusted for them.
            AnimationSequence.ids[count++] = node.value;
            if (count == 1000) {
                OpenGL.glDeleteFramebuffersEXT(count, AnimationSequence.ids, 0);
                count = 0;
            }
        }
        if (count > 0) {
            OpenGL.glDeleteFramebuffersEXT(count, AnimationSequence.ids, 0);
            count = 0;
        }
        while (!pendingRenderbuffers.isEmpty(0)) {
            ViewState node = (ViewState) pendingRenderbuffers.pollFirst(-98);
            AnimationSequence.ids[count++] = (int) node.handle;
            renderbufferMemory -= node.value;
            if (count == 1000) {
                OpenGL.glDeleteRenderbuffersEXT(count, AnimationSequence.ids, 0);
                count = 0;
            }
        }
        if (count > 0) {
            OpenGL.glDeleteRenderbuffersEXT(count, AnimationSequence.ids, 0);
        }
        while (!displayLists.isEmpty(0)) {
            ViewState node = (ViewState) displayLists.pollFirst(-92);
            OpenGL.glDeleteLists((int) node.handle, node.value);
        }
        while (!pendingPrograms.isEmpty(0)) {
            OpenGL.glDeleteProgramARB((int) pendingPrograms.pollFirst(-113).handle);
        }
        while (!pendingShaders.isEmpty(0)) {
            OpenGL.glDeleteObjectARB(pendingShaders.pollFirst(-67).handle);
        }
        while (!displayLists.isEmpty(0)) {
            ViewState node = (ViewState) displayLists.pollFirst(-79);
            OpenGL.glDeleteLists((int) node.handle, node.value);
        }
        // above 96 MB, collect garbage at most once a minute
        if (getUsedMemory() > 100663296 && 60000L + lastGcTime < RenderHelper.currentTimeAdjusted(false)) {
            System.gc();
            lastGcTime = RenderHelper.currentTimeAdjusted(false);
        }
        super.flushDeletes(superFlags);
    }

    @Override
    final void swapBuffers(int x, int y) {
        gl.swapBuffers();
        swapBuffersCount++;
    }

    @Override
    final void beginFrame() {
        beginSceneCount++;
    }

    @Override
    final void F(int hint, int value) {
        setRenderHintCount++;
    }

    /**
     * Clears the colour buffer to an ARGB int. Each channel is masked in place and divided by its
     * own mask, so 0xFF336699 gives red 0.2, green 0.4, blue 0.6 and alpha 1.
     */
    @Override
    final void GA(int color) {
        clearColorCount++;
        OpenGL.glClearColor((0xff0000 & color) / 1.671168E07F, (color & 0xff00) / 65280.0F, (0xff & color) / 255.0F,
                (color >>> 24) / 255.0F);
        OpenGL.glClear(16384);
    }

    /**
     * Copies the viewport-sized area of the front buffer into the back buffer with glCopyPixels,
     * with state set so pixels pass through unchanged; runs when either viewport dimension is
     * positive.
     */
    @Override
    final void copyFramebuffer() {
        copyFramebufferCount++;
        if (viewportWidth > 0 || viewportHeight > 0) {
            // The clip rectangle is saved before resetClip and put back at the end with setClip,
            // so callers see no change to it.
            int clipLeft = this.clipLeft;
            int clipRight = this.clipRight;
            int clipTop = this.clipTop;
            int clipBottom = this.clipBottom;
            resetClip();
            // copy the front buffer into the back buffer
            OpenGL.glReadBuffer(1028);
            OpenGL.glDrawBuffer(1029);
            beginPass(530);
            // Depth, lighting, fog, depth writes, texturing and the alpha test are turned off so
            // the copied pixels are not altered.
            setDepthState(false, false);
            setLightingState(114, false);
            setFogState(1, false);
            setDepthWrite(-97, false);
            bindTexture((byte) -21, (MipmapTexture) null);
            setMode(3, false, -2, false);
            setBlendMode((byte) -12, 1);
            setAlphaTest((byte) 61, 0);
            // A unit orthographic projection with identity modelview puts raster position 0,0 at
            // the lower-left window corner, so the copy lands where it was read; both matrices are
            // left this way on return.
            OpenGL.glMatrixMode(5889);
            OpenGL.glLoadIdentity();
            OpenGL.glOrtho(0.0, 1.0, 0.0, 1.0, -1.0, 1.0);
            OpenGL.glMatrixMode(5888);
            OpenGL.glLoadIdentity();
            OpenGL.glRasterPos2i(0, 0);
            OpenGL.glCopyPixels(0, 0, viewportWidth, viewportHeight, 6144);
            OpenGL.glFlush();
            // Reading and drawing both go back to the back buffer.
            OpenGL.glReadBuffer(1029);
            OpenGL.glDrawBuffer(1029);
            setClip(clipLeft, clipTop, clipRight, clipBottom);
        }
    }

    /**
     * Returns deviceState, which starts at 0.
     */
    @Override
    final int I() {
        getDeviceStateCount++;
        return deviceState;
    }

    @Override
    final void finish() {
        OpenGL.glFinish();
        finishCount++;
    }

    @Override
    final boolean isReady() {
        isReadyCount++;
        return false;
    }

    /**
     * Binds texture on the active unit (the texture does the GL work through setActive); null
     * unbinds whatever the unit holds.
     */
    final void bindTexture(byte check, MipmapTexture texture) {
        if (texture == null) {
            unbindTexture(check);
        } else {
            texture.setActive(false);
        }
    }

    /**
     * The texture must be a MipmapTexture, or the cast throws ClassCastException.
     */
    @Override
    final void bindTexture(byte check, Texture texture) {
        this.bindTexture(check, (MipmapTexture) texture);
    }

    /** The unit a texture binds to: the active one. */
    final int allocateSlot(int check) {
        return activeUnit;
    }

    /**
     * Unbinds and disables the target recorded for the active unit and clears the record first; a
     * unit recorded as 0 makes no GL call.
     */
    @Override
    final void unbindTexture(byte check) {
        unbindTextureCount++;
        int target = textureIds[activeUnit];
        if (target != 0) {
            textureIds[activeUnit] = 0;
            OpenGL.glBindTexture(target, 0);
            OpenGL.glDisable(target);
        }
        if (check <= 59) {
            lastGcTime = -35L;
        }
    }

    /**
     * Sets the alpha combine function of the active unit from envModes, translated by
     * WidgetRenderer.resolveBlendMode; it takes effect because initState puts every unit in
     * combine mode.
     */
    @Override
    final void setTexEnvModeInternal(boolean inactive) {
        if (!inactive) {
            setAmbient(0.92554986F, -1.3076545F, 0.5009772F);
        }
        OpenGL.glTexEnvi(8960, 34162, WidgetRenderer.resolveBlendMode(envModes[activeUnit], 30716));
        setTexEnvModeCount++;
    }

    /**
     * Alpha blending uses source alpha and one minus source alpha, additive uses one and one,
     * modulate uses destination colour and one; any other mode leaves the GL blend function as it
     * was. Turning blending on is separate, in applyBlendEnabled.
     */
    @Override
    final void applyBlendMode(int check) {
        if (blendMode != BlendAlpha.mode) {
            if (blendMode == BlendAdditive.mode) {
                OpenGL.glBlendFunc(1, 1);
            } else if (blendMode == BlendModulate.mode) {
                OpenGL.glBlendFunc(774, 1);
            }
        } else {
            OpenGL.glBlendFunc(770, 771);
        }
        if (check < 85) {
            interpolate(null, null, -2.3890455F, null);
        }
        setBlendModeCount++;
    }

    @Override
    final void applyViewport(byte check) {
        if (check != -18) {
            scratchInts = null;
        }
        setViewportCount++;
        OpenGL.glViewport(viewportX, viewportY, viewportWidth, viewportHeight);
    }

    /**
     * The Texture3D constructor receives depth before width and height.
     */
    @Override
    final Texture3D createTexture3D(ObjectPool format, byte[] data, byte check, int width, int height, int depth) {
        createTexture3DCount++;
        if (check != -57) {
            vertexCache = null;
        }
        return new Texture3D(this, format, depth, width, height, data);
    }

    /**
     * Sets the RGB combine function of the active unit from rgbEnvModes, the colour counterpart of
     * setTexEnvModeInternal.
     */
    @Override
    final void applyRgbCombine(boolean flag) {
        OpenGL.glTexEnvi(8960, 34161, WidgetRenderer.resolveBlendMode(rgbEnvModes[activeUnit], 30716));
        if (flag) {
            hasFragmentShader = true;
        }
        applyRgbCombineCount++;
    }

    @Override
    final void resizeSurface(Canvas canvas, Object surface, int unused) {
        resizeSurfaceCount++;
        Long handle = (Long) surface;
        gl.surfaceResized(handle);
    }

    @Override
    final void applyBlendEnabled(byte check) {
        if (blendEnabled) {
            OpenGL.glEnable(3042);
        } else {
            OpenGL.glDisable(3042);
        }
        if (check <= 2) {
            vertexArrayEnabled = true;
        }
        setBlendEnabledCount++;
    }

    /**
     * Sends each active point light to GL_LIGHT2 onwards as a positional light, then turns off the
     * lights from pointLightCount up to lastPointLightCount so a shrinking set leaves none of the
     * old ones lit.
     */
    @Override
    final void applyPointLights(int check) {
        if (check >= -20) {
            normalArrayEnabled = false;
        }
        prepareLights((byte) -128);
        applyPointLightsCount++;
        int index;
        for (index = 0; pointLightCount > index; index++) {
            ColorPalette light = pointLights[index];
            int color = light.getColor((byte) -63);
            // point lights use GL_LIGHT2 onwards
            int lightId = 16386 + index;
            float intensity = light.getIntensity(1) / 255.0F;
            // A w of 1 makes GL treat this as a point position, transformed by the camera matrix
            // that prepareLights loaded.
            ColorScratch.values[0] = light.getX(32311);
            ColorScratch.values[1] = light.getY(30);
            ColorScratch.values[2] = light.getZ(27433);
            ColorScratch.values[3] = 1.0F;
            OpenGL.glLightfv(lightId, 4611, ColorScratch.values, 0);
            ColorScratch.values[1] = (BitOps.and(65480, color) >> 8) * intensity;
            ColorScratch.values[0] = BitOps.and(255, color >> 16) * intensity;
            ColorScratch.values[2] = intensity * BitOps.and(255, color);
            ColorScratch.values[3] = 1.0F;
            OpenGL.glLightfv(lightId, 4609, ColorScratch.values, 0);
            // initState zeroes constant and linear attenuation, so only this quadratic term
            // applies: radius 10 gives 0.01, full strength at distance 10 and a quarter at
            // distance 20.
            OpenGL.glLightf(lightId, 4617, 1.0F / (light.getRadius(121) * light.getRadius(123)));
            OpenGL.glEnable(lightId);
        }
        // Pops the matrix pushed by prepareLights, restoring whatever modelview was current
        // before.
        OpenGL.glPopMatrix();
        // index now equals pointLightCount, so this loop only turns off lights left over from an
        // earlier, larger set.
        for (; lastPointLightCount > index; index++) {
            OpenGL.glDisable(index + 16386);
        }
        super.applyPointLights(-39);
    }

    /**
     * glLightfv takes positions through the modelview matrix, so the point lights are placed under
     * the camera matrix alone: it goes on top of the stack here, whatever model matrix is current,
     * and applyPointLights pops it once the positions are sent.
     */
    private final void prepareLights(byte check) {
        OpenGL.glMatrixMode(5888);
        OpenGL.glPushMatrix();
        OpenGL.glLoadMatrixf(cameraMatrix.toRowMajor(true, MatrixScratch.values), 0);
    }

    @Override
    final void releaseSurface(int check, Canvas canvas, Object surface) {
        releaseSurfaceCount++;
        Long handle = (Long) surface;
        if (check > -61) {
            applyTexGen((byte) 11, (VisibilityGrid) null);
        }
        gl.releaseSurface(canvas, handle);
    }

    /**
     * count is a primitive count turned into an index count by type: lines take 2 each, triangles
     * 3, strips and fans 2 more than their triangle count, a line strip 1 more than its segment
     * count, and any other type draws count points. Ten triangles in a strip draw 12 indices.
     */
    @Override
    final void drawIndexed(int unused, byte check, int offset, IndexedStore buffer, int unused2, SceneUtils type,
            int count) {
        if (check >= -66) {
            cachedTextures = null;
        }
        drawIndexedCount++;
        int indexCount;
        int mode;
        if (type == TileRenderer5.lineList) {
            indexCount = 2 * count;
            mode = 1;
        } else if (TileGrid.registry != type) {
            if (PacketSender.stream == type) {
                mode = 4;
                indexCount = 3 * count;
            } else if (PrimitiveTypes.triangleFan == type) {
                mode = 6;
                indexCount = 2 + count;
            } else if (SyncBlock.triangleStrip != type) {
                indexCount = count;
                mode = 0;
            } else {
                indexCount = 2 + count;
                mode = 5;
            }
        } else {
            mode = 3;
            indexCount = count + 1;
        }
        RadixValue dataType = buffer.getEntry(-90);
        // buffer must be a GlIndexBuffer, as made by createIndexBuffer; it is bound before the
        // draw so the offset below is read against it.
        GlIndexBuffer glBuffer = (GlIndexBuffer) buffer;
        glBuffer.bind(118);
        // offset counts indices, is scaled by dataType.value and added to the buffer's own offset.
        // Offset 6 with a size of 2 adds 12.
        OpenGL.glDrawElements(mode, indexCount, TextureLoader.formatOf((byte) -11, dataType),
                glBuffer.getOffset((byte) 50) - -(long) (offset * dataType.value));
    }

    @Override
    final void setAntialiasing(int level, byte check) {
        if (check != -15) {
            transformBytes((byte) -124, null, -95, -109);
        }
        setAntialiasingCount++;
    }

    @Override
    final void applyScissorEnabled(int check) {
        setScissorEnabledCount++;
        if (check != 0) {
            createHandle(94, 59);
        }
        if (!scissorEnabled) {
            OpenGL.glDisable(3089);
        } else {
            OpenGL.glEnable(3089);
        }
    }

    @Override
    final void applyAlphaTestEnabled(int check) {
        setAlphaTestEnabledCount++;
        if (!alphaTestEnabled) {
            OpenGL.glDisable(3008);
        } else {
            OpenGL.glEnable(3008);
        }
        if (check != 14) {
            endScene();
        }
    }

    @Override
    final ConfigListener createCubeTexture(int size, int[][] faces, boolean mipmap, int check) {
        if (check != 0) {
            return null;
        }
        createCubeTextureCount++;
        return new TextureCube(this, size, mipmap, faces);
    }

    @Override
    final void applySunColors(boolean refresh) {
        ColorScratch.values[0] = sunRed * sunIntensity;
        setLightColorsCount++;
        ColorScratch.values[3] = 1.0F;
        ColorScratch.values[1] = sunGreen * sunIntensity;
        ColorScratch.values[2] = sunIntensity * sunBlue;
        OpenGL.glLightfv(16384, 4609, ColorScratch.values, 0);
        ColorScratch.values[1] = sunGreen * -backLightIntensity;
        ColorScratch.values[3] = 1.0F;
        if (refresh) {
            refreshLighting();
        }
        ColorScratch.values[0] = -backLightIntensity * sunRed;
        ColorScratch.values[2] = sunBlue * -backLightIntensity;
        OpenGL.glLightfv(16385, 4609, ColorScratch.values, 0);
    }

    /**
     * Power-of-two sizes, or any size when non-power-of-two textures are supported, go straight to
     * Texture2D; the parameters arrive as height then width.
     */
    @Override
    final AudioMixer createTexture(ObjectPool format, RadixValue dataType, int height, int width, int unused) {
        createTextureCount++;
        // Without non-power-of-two support, an odd size uses a rectangle texture when available.
        // Otherwise the texture is padded with IntNodeCache.nextPowerOfTwo.
        if (!hasNonPowerOfTwo && (!StringList.isPowerOfTwo(width, false) || !StringList.isPowerOfTwo(height, false))) {
            if (!hasRectTexture) {
                return new Texture2D(this, format, dataType, IntNodeCache.nextPowerOfTwo(width, -729073628),
                        IntNodeCache.nextPowerOfTwo(height, -729073628));
            }
            return new CubeTexture(this, format, dataType, width, height);
        }
        return new Texture2D(this, format, dataType, width, height);
    }

    /**
     * Clears matrixLoaded and re-runs applyMatrices at once, so cameraMatrix is reloaded and every
     * light position re-sent.
     */
    @Override
    final void invalidateCamera(int check) {
        if (check <= 114) {
            deviceState = 88;
        }
        invalidateCameraCount++;
        matrixLoaded = false;
        applyMatrices((byte) 121);
    }

    @Override
    final boolean isFormatSupported(ObjectPool format, RadixValue dataType, int check) {
        if (check != 1) {
            return false;
        }
        formatSupportedCount++;
        return true;
    }

    /**
     * GL's scissor origin is the bottom-left, so the clip is flipped: with viewport y 0 and height
     * 600, a clip from top 100 to bottom 300 becomes y 300, height 200.
     */
    @Override
    final void applyScissor(int check) {
        OpenGL.glScissor(clipLeft + viewportX, viewportY + viewportHeight - clipBottom, clipRight - clipLeft,
                clipBottom + -clipTop);
        if (check != 0) {
            updateRegion(60, -64, 90, -20);
        }
        applyScissorCount++;
    }

    /**
     * Lighting is on only when lightingEnabled is set and lightingSuppressed is not, and this runs
     * only when check is 1.
     */
    @Override
    final void applyLightingEnabled(int check) {
        if (check == 1) {
            if (lightingEnabled && !lightingSuppressed) {
                OpenGL.glEnable(2896);
            } else {
                OpenGL.glDisable(2896);
            }
            setLightingEnabledCount++;
        }
    }

    /**
     * Same primitive-count mapping as drawIndexed, drawing from vertex first of the bound arrays;
     * 5 lines draw 10 vertices.
     */
    @Override
    final void drawArrays(SceneUtils type, int check, int first, int count) {
        if (check < 2) {
            deviceState = 63;
        }
        drawArraysCount++;
        int mode;
        int vertexCount;
        if (TileRenderer5.lineList == type) {
            mode = 1;
            vertexCount = 2 * count;
        } else if (type != TileGrid.registry) {
            if (PacketSender.stream != type) {
                if (type == PrimitiveTypes.triangleFan) {
                    mode = 6;
                    vertexCount = 2 + count;
                } else if (type == SyncBlock.triangleStrip) {
                    vertexCount = 2 + count;
                    mode = 5;
                } else {
                    mode = 0;
                    vertexCount = count;
                }
            } else {
                mode = 4;
                vertexCount = count * 3;
            }
        } else {
            mode = 3;
            vertexCount = 1 + count;
        }
        OpenGL.glDrawArrays(mode, first, vertexCount);
    }

    /**
     * A negative fogDepth turns fog off even when it is enabled and allowed.
     */
    @Override
    final void applyFogEnabled(byte check) {
        if (fogEnabled && fogAllowed && fogDepth >= 0) {
            OpenGL.glEnable(2912);
        } else {
            OpenGL.glDisable(2912);
        }
        if (check < 74) {
            vertexArrayEnabled = true;
        }
        setFogEnabledCount++;
    }

    /**
     * Selects activeUnit as the server-side texture unit; the GL call is made only when check is
     * -101 or lower.
     */
    @Override
    final void applyActiveTexture(int check) {
        selectTextureUnitCount++;
        if (check <= -101) {
            OpenGL.glActiveTexture(33984 + activeUnit);
        }
    }

    /**
     * Loads the active unit's texture matrix, or identity when its transform is
     * TransformModes.none, and returns to the modelview mode because applyMatrices and the light
     * code load into whichever matrix mode is current.
     */
    @Override
    final void applyTextureMatrix(byte check) {
        loadTextureMatrixCount++;
        OpenGL.glMatrixMode(5890);
        if (TransformModes.none != textureTransforms[activeUnit]) {
            OpenGL.glLoadMatrixf(textureMatrices[activeUnit].toRowMajor(true, MatrixScratch.values), 0);
        } else {
            OpenGL.glLoadIdentity();
        }
        OpenGL.glMatrixMode(5888);
        if (check != -113) {
            applySunColors(false);
        }
    }

    /**
     * Types 3, 4 and 8 get GL-specific effects; every other type falls through to the base
     * factory.
     */
    @Override
    final RenderStage createEffect(int check, int type) {
        createEffectCount++;
        if (check != -22838) {
            applyPointLights(-41);
        }
        int effectType = type;
        if (effectType != 3) {
            if (effectType != 4) {
                if (effectType == 8) {
                    return new GlCombinedEffect(this, archive, materialSource);
                }
                return super.createEffect(-22838, type);
            }
            return new GlLayeredEffect(this, archive, materialSource);
        }
        return new GlEffect(this, archive);
    }

    /**
     * The sun and back light, GL_LIGHT0 and GL_LIGHT1, are switched together.
     */
    @Override
    final void applyDefaultLights(byte check) {
        if (!defaultLightsEnabled) {
            OpenGL.glDisable(16384);
            OpenGL.glDisable(16385);
        } else {
            OpenGL.glEnable(16384);
            OpenGL.glEnable(16385);
        }
        if (check != 108) {
            isFormatSupported((ObjectPool) null, (RadixValue) null, 111);
        }
        setDefaultLightsCount++;
    }

    /**
     * Passes the handle to gl.setSurface and throws RuntimeException when that returns false.
     */
    @Override
    final void setSurface(Object surface, Canvas canvas, int check) {
        setSurfaceCount++;
        Long handle = (Long) surface;
        if (check != -30190) {
            release();
        }
        if (!gl.setSurface(handle)) {
            throw new RuntimeException();
        }
    }

    /**
     * One generation mode is set on the S, T and R coordinates and all three are enabled together;
     * TexGenDefaults.none disables all three.
     */
    @Override
    final void applyTexGen(byte check, VisibilityGrid mode) {
        if (check != 102) {
            applyBlendEnabled((byte) -120);
        }
        if (TexGenDefaults.none != mode) {
            int glMode = PlayerActions.getTextureType((byte) 41, mode);
            OpenGL.glTexGeni(8192, 9472, glMode);
            OpenGL.glEnable(3168);
            OpenGL.glTexGeni(8193, 9472, glMode);
            OpenGL.glEnable(3169);
            OpenGL.glTexGeni(8194, 9472, glMode);
            OpenGL.glEnable(3170);
        } else {
            OpenGL.glDisable(3168);
            OpenGL.glDisable(3169);
            OpenGL.glDisable(3170);
        }
        setTexGenModeCount++;
    }

    /**
     * Same size rules as createTexture, but with data. In the padded case an empty power-of-two
     * Texture2D is made and the width by height data goes in through uploadSubImage, so the
     * texture is larger than its data.
     */
    @Override
    final AudioMixer createFloatTexture(ObjectPool format, boolean mipmap, int height, int offset, byte check,
            float[] data, int stride, int width) {
        createFloatTextureCount++;
        if (check != 5) {
            applyDefaultLights((byte) -73);
        }
        if (!hasNonPowerOfTwo && (!StringList.isPowerOfTwo(width, false) || !StringList.isPowerOfTwo(height, false))) {
            if (this.hasRectTexture) {
                return new CubeTexture(this, format, width, height, data, offset, stride);
            }
            Texture2D texture = new Texture2D(this, format, RadixValue.MEDIUM_FOUR,
                    IntNodeCache.nextPowerOfTwo(width, check - 729073633), IntNodeCache.nextPowerOfTwo(height, -729073628));
            texture.uploadSubImage(format, 0, height, offset, data, check ^ 0xffff9543, 0, stride, width);
            return texture;
        }
        return new Texture2D(this, format, width, height, mipmap, data, offset, stride);
    }

    @Override
    final void initState(boolean flag) {
        // Puts every unit in combine mode, modulating colour and alpha, with source 2 set to the
        // constant colour from applyTexEnvColor. The loop ends on unit 0, so the source-2 alpha
        // setting right after it changes only unit 0, to the previous stage.
        for (int unit = maxTexUnits - 1; unit >= 0; unit--) {
            OpenGL.glActiveTexture(unit + 33984);
            OpenGL.glTexEnvi(8960, 8704, 34160);
            OpenGL.glTexEnvi(8960, 34161, 8448);
            OpenGL.glTexEnvi(8960, 34178, 34166);
            OpenGL.glTexEnvi(8960, 34162, 8448);
            OpenGL.glTexEnvi(8960, 34186, 34166);
        }
        initStateCount++;
        OpenGL.glTexEnvi(8960, 34186, 34168);
        // Smooth shading, depth cleared to 1 and tested less-or-equal, front faces filled and back
        // faces culled; the alpha test, when on, passes only alpha above 0.
        OpenGL.glShadeModel(7425);
        OpenGL.glClearDepth(1.0F);
        OpenGL.glDepthFunc(515);
        OpenGL.glPolygonMode(1028, 6914);
        OpenGL.glEnable(2884);
        OpenGL.glCullFace(1029);
        OpenGL.glAlphaFunc(516, 0.0F);
        OpenGL.glMatrixMode(5888);
        OpenGL.glLoadIdentity();
        // Vertex colours drive the ambient and diffuse material of front faces.
        OpenGL.glColorMaterial(1028, 5634);
        OpenGL.glEnable(2903);
        float[] black = {0.0F, 0.0F, 0.0F, 1.0F};
        // All eight lights get black ambient and zero constant and linear attenuation, leaving the
        // quadratic term set in applyPointLights as the only falloff.
        for (int light = 0; light < 8; light++) {
            int lightId = 16384 + light;
            OpenGL.glLightfv(lightId, 4608, black, 0);
            OpenGL.glLightf(lightId, 4615, 0.0F);
            OpenGL.glLightf(lightId, 4616, 0.0F);
        }
        // Linear fog uses the start and end set by applyFogRange; the density only matters in the
        // exponential fog modes.
        OpenGL.glFogf(2914, 0.95F);
        OpenGL.glFogi(2917, 9729);
        OpenGL.glHint(3156, 4353);
        gl.setSwapInterval(0);
        super.initState(flag);
    }

    /**
     * Returns null when valid is false; otherwise the same size rules as createFloatTexture, with
     * the padded case decoding data into the larger texture through decodeInto.
     */
    @Override
    final AudioMixer createByteTexture(ObjectPool format, int width, boolean mipmap, int offset, int stride, int height,
            boolean valid, byte[] data) {
        createByteTextureCount++;
        if (!valid) {
            return null;
        }
        if (!hasNonPowerOfTwo && (!StringList.isPowerOfTwo(width, !valid) || !StringList.isPowerOfTwo(height, false))) {
            if (!this.hasRectTexture) {
                Texture2D texture = new Texture2D(this, format, RadixValue.SMALL_ONE,
                        IntNodeCache.nextPowerOfTwo(width, -729073628), IntNodeCache.nextPowerOfTwo(height, -729073628));
                texture.decodeInto(offset, stride, height, -15178, data, 0, format, 0, width);
                return texture;
            }
            return new CubeTexture(this, format, width, height, data, offset, stride);
        }
        return new Texture2D(this, format, width, height, mipmap, data, offset, stride);
    }

    @Override
    final void resetShaders(boolean flag) {
        resetShadersCount++;
        if (flag) {
            hasFragmentShader = true;
        }
    }

    /**
     * Loads projectionMatrix as given, then returns to the modelview mode the matrix code expects.
     */
    @Override
    final void applyProjection(int unused) {
        loadProjectionCount++;
        OpenGL.glMatrixMode(5889);
        OpenGL.glLoadMatrixf(projectionMatrix, 0);
        OpenGL.glMatrixMode(5888);
    }

    /**
     * Sets the texture environment's constant colour, which initState selects as source 2 on every
     * unit.
     */
    @Override
    final void applyTexEnvColor(int check) {
        // Uses the same channel scaling as GA (the colour clear), alpha included.
        ColorScratch.values[3] = (texEnvColor >>> 24) / 255.0F;
        ColorScratch.values[0] = BitOps.and(16711680, texEnvColor) / 1.671168E07F;
        if (check != 6) {
            createVertexBuffer(14, false);
        }
        ColorScratch.values[2] = BitOps.and(texEnvColor, 255) / 255.0F;
        ColorScratch.values[1] = BitOps.and(65280, texEnvColor) / 65280.0F;
        setTexEnvColorCount++;
        OpenGL.glTexEnvfv(8960, 8705, ColorScratch.values, 0);
    }

    /**
     * Sets up client vertex arrays for the layouts in passes, which must be a MaskBuilder from
     * createRenderPasses; nothing happens unless mode is 9422. Layout i reads vertexBuffers[i], so
     * setVertexBuffer must have filled each of those slots first.
     */
    @Override
    final void bindVertexArrays(RenderPasses passes, int mode) {
        bindVertexArraysCount++;
        BitPacker[] layouts = ((MaskBuilder) passes).readers;
        int clientTexCoordCount = 0;
        boolean attribsColor = false;
        boolean attribsNormal = false;
        boolean attribsVertice = false;
        if (mode == 9422) {
            for (int slot = 0; layouts.length > slot; slot++) {
                BitPacker layout = layouts[slot];
                GlVertexBuffer buffer = vertexBuffers[slot];
                // attribPointer is the attribute's byte offset within one vertex: each attribute
                // starts where the previous one's size ends, so position then normal puts the
                // normal at POSITION.size bytes.
                int attribPointer = 0;
                int stride = buffer.getStride(-11856);
                long address = buffer.getOffset((byte) 50);
                buffer.bind(97);
                for (int index = 0; index < layout.getBitCount(-1); index++) {
                    AttributeType attribute = layout.readValue(15, index);
                    if (attribute != AttributeType.POSITION) {
                        if (attribute == AttributeType.NORMAL) {
                            OpenGL.glNormalPointer(5126, stride, attribPointer + address);
                            attribsNormal = true;
                        } else if (AttributeType.COLOR == attribute) {
                            OpenGL.glColorPointer(4, 5121, stride, address + attribPointer);
                            attribsColor = true;
                        } else if (AttributeType.TEXCOORD1 != attribute) {
                            if (AttributeType.TEXCOORD2 == attribute) {
                                // Texture coordinate attributes, of 1 to 4 floats, take
                                // consecutive client texture units in the order met across all
                                // layouts.
                                OpenGL.glClientActiveTexture(33984 + clientTexCoordCount++);
                                OpenGL.glTexCoordPointer(2, 5126, stride, address - -(long) attribPointer);
                            } else if (attribute == AttributeType.TEXCOORD3) {
                                OpenGL.glClientActiveTexture(33984 + clientTexCoordCount++);
                                OpenGL.glTexCoordPointer(3, 5126, stride, address + attribPointer);
                            } else if (attribute == AttributeType.TEXCOORD4) {
                                OpenGL.glClientActiveTexture(clientTexCoordCount++ + 33984);
                                OpenGL.glTexCoordPointer(4, 5126, stride, address - -(long) attribPointer);
                            }
                        } else {
                            OpenGL.glClientActiveTexture(33984 - -clientTexCoordCount++);
                            OpenGL.glTexCoordPointer(1, 5126, stride, address + attribPointer);
                        }
                    } else {
                        attribsVertice = true;
                        OpenGL.glVertexPointer(3, 5126, stride, attribPointer + address);
                    }
                    attribPointer += attribute.size;
                }
            }
            // Each client state changes only when the needed value differs from its cached flag,
            // which holds only while nothing else toggles these arrays.
            if (this.vertexArrayEnabled != attribsVertice) {
                if (attribsVertice) {
                    OpenGL.glEnableClientState(32884);
                } else {
                    OpenGL.glDisableClientState(32884);
                }
                this.vertexArrayEnabled = attribsVertice;
            }
            if (this.normalArrayEnabled != attribsNormal) {
                if (attribsNormal) {
                    OpenGL.glEnableClientState(32885);
                } else {
                    OpenGL.glDisableClientState(32885);
                }
                this.normalArrayEnabled = attribsNormal;
            }
            if (this.colorArrayEnabled != attribsColor) {
                if (!attribsColor) {
                    OpenGL.glDisableClientState(32886);
                } else {
                    OpenGL.glEnableClientState(32886);
                }
                this.colorArrayEnabled = attribsColor;
            }
            // Units 0 to clientTexCoordCount - 1 keep coordinate arrays on: going from 1 unit to 3
            // enables units 1 and 2, and going back to 1 disables them again.
            if (this.activeTexUnits < clientTexCoordCount) {
                for (int unit = this.activeTexUnits; unit < clientTexCoordCount; unit++) {
                    OpenGL.glClientActiveTexture(unit + 33984);
                    OpenGL.glEnableClientState(32888);
                }
                this.activeTexUnits = clientTexCoordCount;
            } else if (clientTexCoordCount < this.activeTexUnits) {
                for (int unit = clientTexCoordCount; unit < this.activeTexUnits; unit++) {
                    OpenGL.glClientActiveTexture(33984 - -unit);
                    OpenGL.glDisableClientState(32888);
                }
                this.activeTexUnits = clientTexCoordCount;
            }
        }
    }

    @Override
    final void applyDepthTest(byte unused) {
        if (depthTestEnabled) {
            OpenGL.glEnable(2929);
        } else {
            OpenGL.glDisable(2929);
        }
        setDepthTestCount++;
    }

    /**
     * Index buffers are made with RadixValue.SMALL_TWO as their data type.
     */
    @Override
    final IndexedStore createIndexBuffer(boolean dynamic, byte check) {
        if (check != 102) {
            lastGcTime = -1L;
        }
        createIndexBufferCount++;
        return new GlIndexBuffer(this, RadixValue.SMALL_TWO, dynamic);
    }

    /**
     * Sets source index (0 to 2) of the active unit's RGB combiner and its operand, so index 1
     * writes the source-1 and operand-1 settings. With useAlpha the operand is the source's alpha,
     * else its colour; inverted picks the one-minus form.
     */
    @Override
    final void setRgbCombineSource(Decoder source, byte check, boolean useAlpha, boolean inverted, int index) {
        OpenGL.glTexEnvi(8960, 34176 - -index, CombineSources.toGl(source, 34168));
        setRgbCombineSourceCount++;
        if (check != 19) {
            addBytes(null, 1, -111, 104, -16, -109, -15, null, 54);
        }
        if (!useAlpha) {
            OpenGL.glTexEnvi(8960, 34192 + index, !inverted ? 768 : 769);
        } else {
            OpenGL.glTexEnvi(8960, 34192 - -index, !inverted ? 770 : 771);
        }
    }

    /**
     * Returns the surface handle boxed as a Long; setSurface, resizeSurface and releaseSurface
     * cast it back and throw ClassCastException for any other object. A handle of -1 throws
     * RuntimeException.
     */
    @Override
    final Object prepareSurface(Canvas canvas, int check) {
        prepareSurfaceCount++;
        long surface = gl.prepareSurface(canvas);
        if (check >= -70) {
            setDebugMode(true);
        }
        if (surface == -1L) {
            throw new RuntimeException();
        }
        return new Long(surface);
    }

    /**
     * Global ambient light is the sun colour scaled by ambientIntensity, with alpha 1.
     */
    @Override
    final void applyAmbientLight(boolean check) {
        setLightModelCount++;
        ColorScratch.values[1] = ambientIntensity * sunGreen;
        ColorScratch.values[0] = ambientIntensity * sunRed;
        if (check) {
            applyBlendEnabled((byte) -92);
        }
        ColorScratch.values[2] = ambientIntensity * sunBlue;
        ColorScratch.values[3] = 1.0F;
        OpenGL.glLightModelfv(2899, ColorScratch.values, 0);
    }

    /**
     * Stores the buffer only when check is 32011; it must be a GlVertexBuffer and slot must be 0
     * to 15.
     */
    @Override
    final void setVertexBuffer(int slot, int check, RecordStore buffer) {
        bindBufferSlotCount++;
        if (check == 32011) {
            vertexBuffers[slot] = (GlVertexBuffer) buffer;
        }
    }

    @Override
    final void refreshMatrices(byte check) {
        if (check <= 36) {
            hasVertexBufferObject = false;
        }
        refreshMatricesCount++;
        applyMatrices((byte) -22);
    }

    /**
     * Alpha counterpart of setRgbCombineSource: the operand is the source alpha or, when inverted,
     * one minus it, and it is written only when check is 79 or more.
     */
    @Override
    final void setAlphaCombineSource(int index, byte check, Decoder source, boolean inverted) {
        setAlphaCombineSourceCount++;
        OpenGL.glTexEnvi(8960, 34184 - -index, CombineSources.toGl(source, 34168));
        if (check >= 79) {
            OpenGL.glTexEnvi(8960, index + 34200, inverted ? 771 : 770);
        }
    }

    @Override
    final void setMultisample(boolean enabled, byte check) {
        setMultisampleCount++;
        if (check >= -112) {
            hasNonPowerOfTwo = false;
        }
        if (!enabled) {
            OpenGL.glDisable(32925);
        } else {
            OpenGL.glEnable(32925);
        }
    }

    @Override
    final AudioMixer createIntTexture(int check, int width, int[] pixels, int offset, int stride, boolean mipmap,
            int height) {
        createIntTextureCount++;
        if (check != -6331) {
            scratchInts = null;
        }
        if (!hasNonPowerOfTwo && (!StringList.isPowerOfTwo(width, false) || !StringList.isPowerOfTwo(height, false))) {
            if (this.hasRectTexture) {
                return new CubeTexture(this, width, height, pixels, offset, stride);
            }
            Texture2D texture = new Texture2D(this, SmoothScroller.pool, RadixValue.SMALL_ONE,
                    IntNodeCache.nextPowerOfTwo(width, -729073628), IntNodeCache.nextPowerOfTwo(height, -729073628));
            texture.mixSamples(pixels, 0, 0, height, 23110, width, offset, stride);
            return texture;
        }
        return new Texture2D(this, width, height, mipmap, pixels, offset, stride);
    }

    /**
     * Depth writes are on only while both depthWriteEnabled and depthMaskAllowed hold.
     */
    @Override
    final void applyDepthMask(int check) {
        if (check >= -12) {
            hasVertexShader = true;
        }
        setDepthMaskCount++;
        OpenGL.glDepthMask(depthWriteEnabled && depthMaskAllowed);
    }

    /**
     * bindVertexArrays casts the result back to MaskBuilder, so render passes used with this
     * renderer must come from here.
     */
    @Override
    final RenderPasses createRenderPasses(byte check, BitPacker[] layouts) {
        if (check >= -118) {
            pendingRenderbuffers = null;
        }
        createRenderPassesCount++;
        return new MaskBuilder(layouts);
    }

    /**
     * Fog ends fogOffset short of fogDistance and starts fogDepth before that, never nearer than
     * minFogStart: distance 3000, offset 200 and depth 1000 give end 2800 and start 1800, raised
     * to 2000 if minFogStart is 2000.
     */
    @Override
    final void applyFogRange(byte unused) {
        fogEnd = fogDistance - fogOffset;
        setFogRangeCount++;
        fogStart = fogEnd - fogDepth;
        if (minFogStart > fogStart) {
            fogStart = minFogStart;
        }
        OpenGL.glFogf(2915, fogStart);
        OpenGL.glFogf(2916, fogEnd);
        ColorScratch.values[0] = BitOps.and(fogColor, 16711680) / 1.671168E07F;
        ColorScratch.values[1] = BitOps.and(fogColor, 65280) / 65280.0F;
        ColorScratch.values[2] = BitOps.and(255, fogColor) / 255.0F;
        OpenGL.glFogfv(2918, ColorScratch.values, 0);
    }

    @Override
    final boolean supportsRenderTarget(RadixValue dataType, ObjectPool format, byte check) {
        if (check != -72) {
            createCubeTexture(74, null, false, 75);
        }
        supportsRenderTargetCount++;
        return true;
    }

    @Override
    final float getDefaultFloat(int check) {
        getDefaultFloatCount++;
        if (check < 62) {
            applyFogEnabled((byte) 16);
        }
        return 0.0F;
    }

    /**
     * Returns null unless check is 2.
     */
    @Override
    final RecordStore createVertexBuffer(int check, boolean dynamic) {
        createVertexBufferCount++;
        if (check != 2) {
            return null;
        }
        return new GlVertexBuffer(this, dynamic);
    }

    /**
     * Light positions pass through the current modelview, so applyMatrices calls this right after
     * loading the camera matrix; sunPosition goes to GL_LIGHT0 and backLightPosition to GL_LIGHT1.
     */
    @Override
    final void applyLightPositions(int unused) {
        setLightPositionsCount++;
        OpenGL.glLightfv(16384, 4611, sunPosition, 0);
        OpenGL.glLightfv(16385, 4611, backLightPosition, 0);
    }

    /**
     * With transformMode active the camera sits at the base of the stack, loaded once per
     * invalidateCamera with all light positions, and a non-identity model matrix is pushed and
     * multiplied on top; otherwise the model matrix, or identity, is loaded directly and nothing
     * is pushed.
     */
    private final void applyMatrices(byte unused) {
        // Undoing the previous model push first keeps the stack at most one entry above the camera
        // and makes the camera matrix current again.
        if (matrixPushed) {
            OpenGL.glPopMatrix();
        }
        applyMatricesCount++;
        if (transformMode.isActive(107)) {
            if (!matrixLoaded) {
                OpenGL.glLoadMatrixf(cameraMatrix.toRowMajor(true, MatrixScratch.values), 0);
                matrixLoaded = true;
                applyLightPositions(103);
                // applyPointLights pushes and pops its own matrix, so the stack is back to the
                // camera alone before the model push below.
                applyPointLights(-124);
            }
            if (!modelIsIdentity) {
                OpenGL.glPushMatrix();
                OpenGL.glMultMatrixf(modelMatrix.toRowMajor(true, MatrixScratch.values), 0);
                matrixPushed = true;
            } else {
                matrixPushed = false;
            }
        } else if (!modelIsIdentity) {
            OpenGL.glLoadMatrixf(modelMatrix.toRowMajor(true, MatrixScratch.values), 0);
            matrixPushed = false;
        } else {
            OpenGL.glLoadIdentity();
            matrixPushed = false;
        }
    }

    /**
     * Queues a texture name for flushDeletes; size is kept on the node and subtracted from
     * textureMemory when the name is deleted.
     */
    final synchronized void queueTextureDelete(int size, int id, boolean check) {
        queueTextureDeleteCount++;
        if (!check) {
            setRgbCombineSource(null, (byte) -14, false, true, -23);
        }
        ViewState node = new ViewState(size);
        node.handle = id;
        pendingTextures.addLast((byte) -54, node);
    }

    /**
     * Queues a program name; programs carry no size and adjust no memory total.
     */
    final synchronized void queueProgramDelete(int id, int check) {
        queueProgramDeleteCount++;
        IdNode node = new IdNode();
        if (check != -15743) {
            releaseSurface(-84, (Canvas) null, (Object) null);
        }
        node.handle = id;
        pendingPrograms.addLast((byte) -54, node);
    }

    /**
     * Queues a buffer name with its size for bufferMemory; nothing is queued when check is above
     * -22.
     */
    final synchronized void queueBufferDelete(byte check, int id, int size) {
        if (check <= -22) {
            queueBufferDeleteCount++;
            ViewState node = new ViewState(size);
            node.handle = id;
            pendingBuffers.addLast((byte) -54, node);
        }
    }

    /**
     * Shader objects are kept by long handle and deleted by flushDeletes after the programs.
     */
    final synchronized void queueShaderDelete(int check, long handle) {
        queueShaderDeleteCount++;
        IdNode node = new IdNode();
        node.handle = handle;
        pendingShaders.addLast((byte) -54, node);
        if (check != 2) {
            bindVertexArrays((RenderPasses) null, -35);
        }
    }

    /**
     * Returns a width by height block, one int per pixel in BGRA order, top row first. With
     * viewportHeight 600 and y 0, row 0 comes from GL row 599 and is stored at index 0, row 1 from
     * row 598 at index width.
     */
    @Override
    final int[] na(int x, int y, int width, int height) {
        readPixelsCount++;
        int[] pixels = new int[height * width];
        // rows are read bottom-up from the framebuffer
        for (int row = 0; row < height; row++) {
            OpenGL.glReadPixelsi(x, -1 + (viewportHeight + (-y + -row)), width, 1, 32993, pixelType, pixels, width * row);
        }
        return pixels;
    }

    /**
     * Releases base state first, then gl; clearing gl afterwards makes a second call skip the GL
     * part.
     */
    @Override
    final void release() {
        releaseCount++;
        super.release();
        if (gl != null) {
            gl.a();
            gl.release();
            gl = null;
        }
    }

    @Override
    final void refreshLighting() {
        refreshLightingCount++;
    }

    /**
     * False here: the constructor rejects software drivers.
     */
    @Override
    final boolean isSoftware() {
        softwareCheckCount++;
        return false;
    }

    /**
     * Clears only the depth buffer; depth writes are switched on first because GL's depth clear
     * obeys the depth mask.
     */
    @Override
    final void ya() {
        setDepthWrite(-126, true);
        clearDepthCount++;
        OpenGL.glClear(256);
    }
}
