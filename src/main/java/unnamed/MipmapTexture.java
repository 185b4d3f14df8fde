/*
 * Wraps one OpenGL texture object and tracks its estimated size in the renderer's memory counter.
 * The constructor generates an id, sets the filter parameters and charges the texture's byte size
 * to context.textureMemory; finalize later queues the id for deletion with a size computed the
 * same way. The three upload methods require power-of-two sides. Each uploads level 0, then
 * repeatedly averages 2x2 blocks into a half-size level, swapping two buffers between levels.
 * getGlInternalFormat turns the textureType and format pair into the internal format used by every
 * upload, setUsage reapplies filtering only when the filter object changes, and setActive enables
 * this target on a texture slot before binding. The static helpers compile a shader, step render
 * workers through a paused state and test characters and values.
 */
package unnamed;

import jaggl.OpenGL;

abstract class MipmapTexture implements Listener, Texture {

    static int bindCount;

    static int formatCount;

    final static boolean isAsciiLetter(char c, int check) {
        letterCheckCount++;
        if (check != 4493) {
            compileShader(null, null, 22, -50);
        }

        // ~c <= -66 is the same as c >= 65 ('A'), so only ASCII A–Z and a–z pass; '[' (91) fails
        // both ranges.
        return ~c <= -66 && c <= 'Z'
                || c >= 'a' && c <= 'z';
    }
    static int letterCheckCount;
    static int[] pixelCodes = new int[]{99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 120};
    static IntPair pool = new IntPair(80, -1);
    /**
     * The GL target used for every enable, bind and parameter call on this texture.
     */
    protected int target;
    /**
     * Chooses which group of internal formats getGlInternalFormat uses, and its value multiplies
     * the byte size.
     */
    protected RadixValue textureType;
    protected GlRenderer context;
    static int shaderCreateCount;
    /**
     * Compared by identity with TerrainBlender.sharedBuffer to choose between the two filter
     * settings.
     */
    private DrawCommand filter;
    /**
     * 0 marks a texture that has already been released.
     */
    private int textureId;
    private int layerCount;
    private boolean mipmapped;
    static int byteSizeCount;
    /**
     * Compared by identity with shared instances, and its bytesPerPixel gives the channel count
     * for the upload loops.
     */
    protected ObjectPool format;
    static int filterApplyCount;
    static int filterSetCount;

    final static TileRenderer3 compileShader(String source, PanelHost host, int check, int shaderType) {
        shaderCreateCount++;
        long shader = OpenGL.glCreateShaderObjectARB(shaderType);
        OpenGL.glShaderSourceARB(shader, source);
        OpenGL.glCompileShaderARB(shader);
        // 35713: compile status
        OpenGL.glGetObjectParameterivARB(shader, 35713, ChannelCache.lookupTable, 0);
        // ChannelCache.lookupTable is a shared scratch array: slot 0 gets the compile status and
        // slot 1 the log length, and a status of 0 means compilation failed.
        if (ChannelCache.lookupTable[0] == 0) {
            if (ChannelCache.lookupTable[0] == 0) {
            }

            // 35716: info log length
            OpenGL.glGetObjectParameterivARB(shader, 35716, ChannelCache.lookupTable, 1);
            // ~length < -2 means length > 1, so the log is read only when it holds more than its
            // terminator.
            if (~ChannelCache.lookupTable[1] < -2) {
                byte[] infoLog = new byte[ChannelCache.lookupTable[1]];
                OpenGL.glGetInfoLogARB(shader, ChannelCache.lookupTable[1], ChannelCache.lookupTable, 1, infoLog, 0);
            }

            // A failed compile deletes the shader object and returns null, so callers must handle
            // null.
            if (~ChannelCache.lookupTable[0] == -1) {
                OpenGL.glDeleteObjectARB(shader);
                return null;
            }
        }

        // Even a successful compile yields a TileRenderer3 only when check equals this exact
        // constant.
        if (check != -399874888) {
            return null;
        } else {
            return new TileRenderer3(host, shader, shaderType);
        }
    }

    /**
     * Busy-waits in three phases. First it waits until every worker is idle, collecting each idle
     * worker's result into SceneUtil.timestamps. Then it starts the last worker and calls
     * bindSlots(1). Then it waits for workers 0..length-2 to go idle, starts workers 1..length-2
     * and calls bindSlots(2). Last, it waits for worker 0 and starts it. Each unsuccessful poll
     * sleeps one tick.
     */
    final static void pumpWorkers() {
        while (true) {
            boolean allIdle = true;

            // ~index > ~length is index < length, so this pass covers every worker.
            for (int index = 0; ~index > ~RenderContext.workers.length; ++index) {
                if (!RenderContext.workers[index].isReady()) {
                    // notify is legal only while holding the worker's monitor, and it wakes a
                    // worker that is not yet ready.
                    synchronized (RenderContext.workers[index]) {
                        RenderContext.workers[index].notify();
                        allIdle = false;
                    }
                } else {
                    // Ready workers have their times recorded on every pass, even a pass that
                    // isn't all idle, so later passes overwrite earlier values.
                    SceneUtil.timestamps[index] = RenderContext.workers[index].getLastTime();
                }
            }

            if (allIdle) {
                // For example, with four workers, worker 3 is paused here, workers 1 and 2 after
                // phase two, and worker 0 last.
                RenderContext.workers[RenderContext.workers.length - 1].pause();
                InvertFilter.bindSlots(1);

                while (true) {
                    allIdle = true;

                    int index;
                    // The bound is length - 1 because the last worker is already paused.
                    for (index = 0; ~index > ~(RenderContext.workers.length - 1); ++index) {
                        if (!RenderContext.workers[index].isReady()) {
                            synchronized (RenderContext.workers[index]) {
                                RenderContext.workers[index].notify();
                                allIdle = false;
                            }
                        }
                    }

                    if (allIdle) {
                        for (index = 1; ~index > ~(RenderContext.workers.length - 1); ++index) {
                            RenderContext.workers[index].pause();
                        }

                        InvertFilter.bindSlots(2);

                        while (!RenderContext.workers[0].isReady()) {
                            synchronized (RenderContext.workers[0]) {
                                RenderContext.workers[0].notify();
                            }

                            try {
                                // Each failed poll sleeps one tick, and an exception from the
                                // sleep is ignored, so polling simply continues.
                                CanvasEntity.scheduleTicks(1L, false);
                            } catch (Exception ignored) {
                                ;
                            }
                        }

                        RenderContext.workers[0].pause();
                        break;
                    }

                    try {
                        CanvasEntity.scheduleTicks(1L, false);
                    } catch (Exception ignored) {
                        ;
                    }
                }

                return;
            }

            try {
                CanvasEntity.scheduleTicks(1L, false);
            } catch (Exception ignored) {
                ;
            }
        }
    }

    /**
     * Whatever check is, both pixelCodes and pool end as null.
     */
    public static void releaseStatics(int check) {
        if (check <= 63) {
            pixelCodes = null;
        }

        pixelCodes = null;
        pool = null;
    }

    final static boolean isSupportedFlag(boolean flag, int value) {
        booleanCheckCount++;
        // Each ~value != -k test means value != k - 1, so the method returns true exactly for 5,
        // 6, 17, 25, 45, 50 and 1007.
        if (~value != -26 && ~value != -6 && ~value != -51 && value != 6 && value != 45 && ~value != -1008) {
            if (value == 17) {
                return true;
            } else {
                if (flag) {
                    isAsciiLetter('j', -30);
                }

                return false;
            }
        } else {
            return true;
        }
    }

    final int getGlInternalFormat(int check) {
        formatCount++;
        // Any check other than 10242 returns -71 without looking at the type or format;
        // uploadByteMipmaps reaches 10242 through 10243 ^ mode when mode is 1.
        if (check != 10242) {
            return -71;
        } else {
            // Each of the three texture types has its own set of six results, matched by identity
            // on format; LocEntity.bufferPool gives the same value under all three types.
            if (RadixValue.SMALL_ONE == this.textureType) {
                if (this.format == MaterialSet.cache) {
                    return 6407;
                } else if (this.format == SmoothScroller.pool) {
                    return 6408;
                } else if (this.format == Hint.alpha) {
                    return 6406;
                } else if (RingToneSynth.sourceBuffer == this.format) {
                    return 6409;
                } else if (ObjectDefinition3.cachedTable == this.format) {
                    return 6410;
                } else if (LocEntity.bufferPool == this.format) {
                    return 6145;
                }
            } else if (RadixValue.MEDIUM_TWO == this.textureType) {
                if (MaterialSet.cache == this.format) {
                    return 34843;
                } else if (this.format == SmoothScroller.pool) {
                    return 34842;
                } else if (Hint.alpha == this.format) {
                    return 34844;
                } else if (RingToneSynth.sourceBuffer == this.format) {
                    return 34846;
                } else if (this.format == ObjectDefinition3.cachedTable) {
                    return 34847;
                } else if (LocEntity.bufferPool == this.format) {
                    return 6145;
                }
            } else if (RadixValue.MEDIUM_FOUR == this.textureType) {
                if (this.format == MaterialSet.cache) {
                    return 34837;
                } else if (this.format == SmoothScroller.pool) {
                    return 34836;
                } else if (this.format == Hint.alpha) {
                    return 34838;
                } else if (this.format == RingToneSynth.sourceBuffer) {
                    return 34840;
                } else if (this.format == ObjectDefinition3.cachedTable) {
                    return 34841;
                } else if (this.format == LocEntity.bufferPool) {
                    return 6145;
                }
            }

            // Any unmatched pair throws, for example a textureType outside the three tested or a
            // format outside the six.
            throw new IllegalStateException();
        }
    }

    private final int computeByteSize(int check) {
        byteSizeCount++;
        // check must be below -63; the callers here pass -86 and -103.
        if (check >= -63) {
            return -39;
        } else {
            // For example, 65536 layers times value 1 times 4 bytes per pixel gives 262144.
            int size = this.layerCount * (this.textureType.value * this.format.bytesPerPixel);
            // mipmap chain adds roughly a third
            if (this.mipmapped) {
                // A full chain adds 1/4 + 1/16 + ..., so the total tends to 4/3 of level 0, and
                // 262144 becomes 349525. The multiply comes before the divide, so a size above
                // 536870911 overflows int.
                return 4 * size / 3;
            }
            return size;
        }
    }

    final void uploadIntMipmaps(int textureTarget, int[] pixels, int check, int height, int width) {
        uploadCount++;
        // A side of zero or less skips the power-of-two test.
        if (width > 0 && !StringList.isPowerOfTwo(width, false)) {
            throw new IllegalArgumentException("");
        } else if (height > 0 && !StringList.isPowerOfTwo(height, false)) {
            throw new IllegalArgumentException("");
        } else if (this.format != SmoothScroller.pool) {
            throw new IllegalArgumentException("");
        } else {
            int level = 0;
            int minSize;
            // minSize is the shorter side, and the loop stops after uploading the level where it
            // reaches 1. An 8x2 image therefore uploads only 8x2 and 4x1.
            if (width < height) {
                minSize = width;
            } else {
                minSize = height;
            }

            int halfWidth = width >> 1;
            int halfHeight = height >> 1;
            if (check > -113) {
                this.filter = null;
            }
            int[] source = pixels;
            // Sized for the first reduced level; every later level is smaller, so the two swapped
            // buffers always fit.
            int[] dest = new int[halfHeight * halfWidth];

            while (true) {
                OpenGL.glTexImage2Di(textureTarget, level, this.getGlInternalFormat(10242), width, height, 0, 32993, this.context.pixelType, source, 0);
                if (minSize <= 1) {
                    return;
                }

                // average each 2x2 block per channel into the next level
                int out = 0;
                int top = 0;
                // bottom starts one row below top, so each output pixel reads two pixels from each
                // of the two rows.
                int bottom = top + width;
                int[] next = dest;

                for (int y = 0; ~halfHeight < ~y; ++y) {
                    for (int x = 0; ~halfWidth < ~x; ++x) {
                        int topLeft = source[top++];
                        int topRight = source[top++];
                        int bottomLeft = source[bottom++];
                        int green = 0xff & topLeft >> 8;
                        int alpha = topLeft >> 24 & 0xff;
                        int red = topLeft >> 16 & 0xff;
                        int bottomRight = source[bottom++];
                        // Each channel's four-value sum (0..1020) is shifted to its byte position
                        // minus two and then masked, which divides by four in place. For example,
                        // four alpha values of 255 sum to 1020, and 1020 << 22 is 0xFF000000.
                        dest[out++] = BitOr.or(BitOr.or(BitOr.or(BitAnd.and(red + (topRight >> 16 & 0xff) + ((0xff2e8b & bottomLeft) >> 16)
                                + (0xff & bottomRight >> 16) << 14, 16711680),
                                BitAnd.and(alpha + (0xff & topRight >> 24) + (bottomLeft >> 24 & 0xff) + (0xff & bottomRight >> 24) << 22, -16777216)),
                                BitAnd.and(65280,
                                green + ((0xff63 & topRight) >> 8) + ((bottomLeft & 0xffb3) >> 8) + ((0xffab & bottomRight) >> 8) << 6)),
                                BitAnd.and((0xff & topLeft) + (0xff & topRight) + (0xff & bottomLeft) + (0xff & bottomRight) >> 2, 255));
                    }

                    // Across one row the inner loop already moved both indices by width, so adding
                    // width again skips the row the other index read, and each y step covers two
                    // source rows.
                    top += width;
                    bottom += width;
                }

                // The buffers swap roles, so from level two onward the caller's pixels array is
                // written to. Its contents are overwritten whenever at least two reductions run.
                dest = source;
                height = halfHeight;
                source = next;
                width = halfWidth;
                halfWidth >>= 1;
                minSize >>= 1;
                halfHeight >>= 1;
                ++level;
            }
        }
    }
    static int uploadCount;

    private final void adjustMemoryUsage(int check, int previousSize) {
        memoryAdjustCount++;
        // Subtracting the old size before adding the new one leaves the counter holding only the
        // current estimate; the constructor passes 0 as the old size.
        this.context.textureMemory -= previousSize;
        if (check > -69) {
            this.layerCount = -40;
        }
        this.context.textureMemory += this.computeByteSize(-86);
    }
    static int releaseCount;

    final void uploadByteMipmaps(int height, int textureTarget, int mode, byte[] pixels, int width) {
        byteUploadCount++;
        if (width > 0 && !StringList.isPowerOfTwo(width, false)) {
            throw new IllegalArgumentException("");
        } else if (~height < -1 && !StringList.isPowerOfTwo(height, false)) {
            throw new IllegalArgumentException("");
        } else {
            // Each byte is one channel, and pixels are stored interleaved.
            int channels = this.format.bytesPerPixel;
            if (mode != 1) {
                pixelCodes = null;
            }

            int level = 0;
            int minSize;
            // ~width > ~height means width < height, so minSize is the shorter side, as in the int
            // version.
            if (~width > ~height) {
                minSize = width;
            } else {
                minSize = height;
            }

            int halfWidth = width >> 1;
            int halfHeight = height >> 1;
            byte[] source = pixels;
            byte[] dest = new byte[halfHeight * (halfWidth * channels)];

            while (true) {
                // 10243 ^ mode equals 10242 only when mode is 1; any other mode makes
                // getGlInternalFormat return -71.
                OpenGL.glTexImage2Dub(textureTarget, level, this.getGlInternalFormat(10243 ^ mode), width, height, 0, PixelFormatCodes.toGlFormat((byte) -18, this.format), 5121, source, 0);
                if (minSize <= 1) {
                    return;
                }

                int rowStride = width * channels;
                byte[] next = dest;

                // Each channel is averaged in its own pass, starting at offset channel and
                // stepping by channels. For RGB at width 4, rowStride is 12 and out steps by 3.
                for (int channel = 0; ~channel > ~channels; ++channel) {
                    int out = channel;
                    int top = channel;
                    int bottom = rowStride + top;

                    for (int y = 0; y < halfHeight; ++y) {
                        for (int x = 0; ~halfWidth < ~x; ++x) {
                            byte topLeft = source[top];
                            int topRight = top + channels;
                            // & 255 turns signed bytes into 0..255 before summing. The shift
                            // truncates, so 10, 11, 11 and 11 sum to 43 and give 10.
                            int sum = (topLeft & 255) + (source[topRight] & 255) + (source[bottom] & 255);
                            top = topRight + channels;
                            int bottomRight = bottom + channels;
                            dest[out] = (byte) (sum + (source[bottomRight] & 255) >> 2);
                            bottom = bottomRight + channels;
                            out += channels;
                        }

                        top += rowStride;
                        bottom += rowStride;
                    }
                }

                // The same buffer swap as the int version, so the caller's array is reused from
                // level two onward.
                dest = source;
                width = halfWidth;
                height = halfHeight;
                source = next;
                halfHeight >>= 1;
                minSize >>= 1;
                ++level;
                halfWidth >>= 1;
            }
        }
    }

    final void uploadFloatMipmaps(float[] pixels, int width, int height, boolean mipmaps, int textureTarget) {
        floatUploadCount++;
        if (width > 0 && !StringList.isPowerOfTwo(width, false)) {
            throw new IllegalArgumentException("");
        } else if (~height < -1 && !StringList.isPowerOfTwo(height, false)) {
            throw new IllegalArgumentException("");
        } else {
            // As with bytes, each float is one channel, interleaved per pixel.
            int channels = this.format.bytesPerPixel;
            int level = 0;
            int minSize;
            if (height <= width) {
                minSize = height;
            } else {
                minSize = width;
            }

            int halfWidth = width >> 1;
            int halfHeight = height >> 1;
            float[] source = pixels;
            if (mipmaps) {
                float[] dest = new float[halfHeight * halfWidth * channels];

                while (true) {
                    OpenGL.glTexImage2Df(textureTarget, level, this.getGlInternalFormat(10242), width, height, 0, PixelFormatCodes.toGlFormat((byte) -18, this.format), 5126, source, 0);
                    if (minSize <= 1) {
                        return;
                    }

                    int rowStride = width * channels;

                    for (int channel = 0; channels > channel; ++channel) {
                        int out = channel;
                        int top = channel;
                        int bottom = rowStride + top;

                        for (int y = 0; ~y > ~halfHeight; ++y) {
                            for (int x = 0; ~halfWidth < ~x; ++x) {
                                float topLeft = source[top];
                                int topRight = top + channels;
                                float sum = topLeft + source[topRight] + source[bottom];
                                top = topRight + channels;
                                int bottomRight = bottom + channels;
                                float total = sum + source[bottomRight];
                                bottom = bottomRight + channels;
                                // Float averaging does not truncate, so 1, 2, 2 and 2 give 1.75.
                                dest[out] = total * 0.25F;
                                out += channels;
                            }

                            bottom += rowStride;
                            top += rowStride;
                        }
                    }

                    float[] next = dest;
                    dest = source;
                    width = halfWidth;
                    source = next;
                    height = halfHeight;
                    minSize >>= 1;
                    halfWidth >>= 1;
                    halfHeight >>= 1;
                    ++level;
                }
            }

        }
    }

    private final void releaseTexture(int check) {
        releaseCount++;
        // Clearing the id afterwards makes a repeat call do nothing, and id 0 is never queued.
        if (this.textureId > 0) {
            // Deletion goes through the context's queue rather than a direct GL call, and carries
            // the size computed the same way it was charged, so the context can take it back off.
            this.context.queueTextureDelete(this.computeByteSize(-103), this.textureId, true);
            this.textureId = 0;
        }

        int unused = 35 % ((-30 - check) / 32);
    }
    static int memoryAdjustCount;

    @Override
    protected final void finalize() throws Throwable {
        finalizeCount++;
        // Runs when the object is collected, so the GL id is not leaked when no caller released
        // it.
        this.releaseTexture(82);
        super.finalize();
    }

    @Override
    public final void setUsage(byte check, DrawCommand filter) {
        if (check > -104) {
            this.target = 110;
        }

        filterSetCount++;
        // The test is identity, so passing the current filter again skips the rebind and the GL
        // calls.
        if (this.filter != filter) {
            this.filter = filter;
            this.applyTextureFilter(120);
        }

    }

    private final void applyTextureFilter(int check) {
        if (check != 120) {
            this.uploadIntMipmaps(-112, null, 38, 20, -35);
        }

        // Binding first makes the following parameter calls apply to this texture rather than to
        // whatever was bound before.
        this.context.bindTexture((byte) -21, this);
        filterApplyCount++;
        // The shared default filter picks one pair of values and any other filter picks the other.
        // mipmapped changes only the first parameter's value.
        if (TerrainBlender.sharedBuffer == this.filter) {
            OpenGL.glTexParameteri(this.target, 10241, !this.mipmapped ? 9729 : 9987);
            OpenGL.glTexParameteri(this.target, 10240, 9729);
        } else {
            OpenGL.glTexParameteri(this.target, 10241, !this.mipmapped ? 9728 : 9984);
            OpenGL.glTexParameteri(this.target, 10240, 9728);
        }

    }

    MipmapTexture(GlRenderer context, int target, ObjectPool format, RadixValue textureType, int layerCount, boolean mipmapped) {
        // The filter starts as the shared default, so the first applyTextureFilter takes that
        // branch.
        this.filter = TerrainBlender.sharedBuffer;
        this.format = format;
        this.target = target;
        this.textureType = textureType;
        this.context = context;
        this.layerCount = layerCount;
        this.mipmapped = mipmapped;
        // One id is generated into the shared TextureIds2.scratchIds array and copied out at once.
        OpenGL.glGenTextures(1, TextureIds2.scratchIds, 0);
        this.textureId = TextureIds2.scratchIds[0];
        // textureId has to be set before this call, because applying the filter binds this
        // texture.
        this.applyTextureFilter(120);
        // An old size of 0 means the full computed size is added to textureMemory.
        this.adjustMemoryUsage(-94, 0);
    }

    @Override
    public final void setActive(boolean release) {
        bindCount++;
        // context.textureIds[slot] holds the target enabled on that slot, not a texture id.
        int slot = this.context.allocateSlot(0);
        if (release) {
            releaseStatics(33);
        }

        int boundTarget = this.context.textureIds[slot];
        // When the target changes, the old target is unbound and disabled, so each slot has one
        // enabled target; 0 means nothing was enabled yet.
        if (this.target != boundTarget) {
            if (boundTarget != 0) {
                OpenGL.glBindTexture(boundTarget, 0);
                OpenGL.glDisable(boundTarget);
            }

            OpenGL.glEnable(this.target);
            this.context.textureIds[slot] = this.target;
        }

        // The bind happens on every call, even when the target was already enabled.
        OpenGL.glBindTexture(this.target, this.textureId);
    }
    static int booleanCheckCount;
    static int finalizeCount;
    static int byteUploadCount;
    static int floatUploadCount;
}
