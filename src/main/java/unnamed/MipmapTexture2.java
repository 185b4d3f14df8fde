/*
 * Three jobs share this class. As a Lookup it reports whether a named file is present in an
 * archive group; generateMipmaps uploads a whole OpenGL mipmap chain from one pixel array;
 * loadClassDescriptors decodes a record of field and method references from a buffer and queues
 * the result on ResourceBase.nodeTable. textureCache is a static NodeCache created with 128 that
 * WidgetRenderer.loadCachedArchive reads and fills by id. The other statics are call counters, or
 * scratch state that several guard checks set to null.
 */
package unnamed;

import jaggl.OpenGL;

public class MipmapTexture2
implements Lookup {
    private String name;
    static int callCount;
    static int[] pixelBuffer = new int[50];
    static int bindCount;
    static int frameCount;
    static int accessCount;
    static NodeCache textureCache;
    private ArchiveGroup provider;
    static int mipmapCount;
    static int loadCount;

    @Override
    public final PlayerAnimationSelector getEntry(byte guard) {
        // Throws ArithmeticException when (15 - guard) / 48 is zero, which is any guard from -32
        // to 62.
        int check = -11 % ((15 - guard) / 48);
        ++callCount;
        return PlayerAnimationSelector.walkFrame;
    }

    static final void generateMipmaps(int width, int target, int[] pixels, int format, int internalFormat, int height, int guard, int type) {
        ++mipmapCount;
        // Each positive dimension must be a power of two, and format must equal 32993 (~format !=
        // -32994). Otherwise an IllegalArgumentException with an empty message is thrown before
        // anything is uploaded.
        if (width > 0) {
            if (!StringList.isPowerOfTwo(width, false)) throw new IllegalArgumentException("");
        }
        if (~height < -1) {
            if (!StringList.isPowerOfTwo(height, false)) throw new IllegalArgumentException("");
        }
        if (~format != -32994) throw new IllegalArgumentException("");
        int level = 0;
        // The chain ends once the smaller side reaches 1. A 64x16 image therefore uploads levels 0
        // to 4, the last being 4x1.
        int minSize = height <= width ? height : width;
        int halfWidth = width >> 1;
        if (guard != 1) {
            pixelBuffer = null;
        }
        int halfHeight = height >> 1;
        int[] source = pixels;
        // scaled needs only a quarter of the level-0 area; every later level is smaller still and
        // reuses the two arrays by swapping them.
        int[] scaled = new int[halfHeight * halfWidth];
        while (true) {
            OpenGL.glTexImage2Di(target, level, internalFormat, width, height, 0, format, type, source, 0);
            // ~minSize >= -2 means minSize <= 1, so the level just uploaded is the last one.
            if (~minSize >= -2) {
                return;
            }
            int out = 0;
            int top = 0;
            // top reads the even source row and bottom reads the odd row below it. Each advances
            // two pixels per output pixel.
            int bottom = top - -width;
            int[] previous = scaled;
            int y = 0;
            while (~halfHeight < ~y) {
                int x = 0;
                while (x < halfWidth) {
                    int topLeft = source[top++];
                    int bottomLeft = source[bottom++];
                    int topRight = source[top++];
                    // Each channel's four samples sum to at most 1020. Masking the sum with 1020
                    // and shifting it by 22, 14 or 6 puts sum / 4 into the alpha byte, bits 16–23
                    // or bits 8–15, while blue is shifted right by 2 and masked with 255. For
                    // example, samples 200, 201, 202 and 203 sum to 806; the mask leaves 804, and
                    // 804 << 14 puts 201 in bits 16–23.
                    int alpha = 255 & topLeft >> 24;
                    int blue = 255 & topLeft;
                    int bottomRight = source[bottom++];
                    // average each channel of the 2x2 block
                    scaled[out++] = ClientHelper.bitOr(
                            ClientHelper.bitOr(
                                    ClientHelper.bitOr(
                                            ItemSlot.bitwiseAnd(
                                                    ((0xff12ee & topLeft) >> 16) + ((0xfff930 & topRight) >> 16) + ((0xff52b6 & bottomLeft) >> 16) + (bottomRight >> 16 & 0xff),
                                                    1020) << 14,
                                            ItemSlot.bitwiseAnd(
                                                    alpha + (topRight >> 24 & 0xff) + (0xff & bottomLeft >> 24) + (0xff & bottomRight >> 24),
                                                    1020) << 22),
                                    ItemSlot.bitwiseAnd(
                                            1020,
                                            ((0xff42 & topLeft) >> 8) + ((0xff82 & topRight) >> 8) + (bottomLeft >> 8 & 0xff) + (bottomRight >> 8 & 0xff)) << 6),
                            ItemSlot.bitwiseAnd(
                                    blue + (0xff & topRight) + (bottomLeft & 0xff) + (0xff & bottomRight) >> 2,
                                    255));
                    ++x;
                }
                // The inner loop has already moved top across the even row and bottom across the
                // odd one, so adding width skips the row each has not read. For width 4, top goes
                // 0, 4, 8 and bottom goes 4, 8, 12.
                bottom += width;
                top += width;
                ++y;
            }
            // The array just filled becomes the next source and the old source becomes the output
            // buffer. From the second reduction on, the caller's pixels array is therefore
            // overwritten with smaller levels.
            scaled = source;
            source = previous;
            width = halfWidth;
            halfWidth >>= 1;
            height = halfHeight;
            halfHeight >>= 1;
            minSize >>= 1;
            ++level;
        }
    }

    public static void resetPixelBuffer(byte guard) {
        textureCache = null;
        if (guard < 47) {
            MipmapTexture2.refreshTextures((byte) 92);
        }
        pixelBuffer = null;
    }

    static final void loadClassDescriptors(int guard, ByteBuffer buffer, Context context, int reserved) {
        ++loadCount;
        if (guard != -9821) {
            MipmapTexture2.generateMipmaps(-43, 56, null, -92, -124, -63, -16, 39);
        }
        // Every per-slot array has slotCount entries, which matches the loop bound. loadedCount is
        // stored as read and not used here.
        ModelLoader5 descriptor = new ModelLoader5();
        descriptor.slotCount = buffer.readUByte();
        descriptor.loadedCount = buffer.readVarInt();
        descriptor.faceTypes = new int[descriptor.slotCount];
        descriptor.faceOrders = new int[descriptor.slotCount];
        descriptor.pendingRequests = new Node[descriptor.slotCount];
        descriptor.tileHeights = new byte[descriptor.slotCount][][];
        descriptor.vertexIndices = new int[descriptor.slotCount];
        descriptor.loadedRequests = new Node[descriptor.slotCount];
        int slot = 0;
        while (~descriptor.slotCount < ~slot) {
            try {
                // Types 0, 1 and 2 name a field and types 3 and 4 name a method. Any other type
                // reads nothing more, so that slot keeps its default values and the next byte is
                // taken as the next slot's type.
                int type = buffer.readUByte();
                if (~type != -1 && type != 1 && ~type != -3) {
                    if (type == 3 || ~type == -5) {
                        String className = buffer.readCString();
                        String methodName = buffer.readCString();
                        int paramCount = buffer.readUByte();
                        String[] paramTypeNames = new String[paramCount];
                        int index = 0;
                        while (index < paramCount) {
                            paramTypeNames[index] = buffer.readCString();
                            ++index;
                        }
                        byte[][] paramData = new byte[paramCount][];
                        // Only type 3 carries argument bytes: a varint length and that many bytes
                        // for each parameter. For type 4 every paramData entry stays null.
                        if (~type == -4) {
                            index = 0;
                            while (index < paramCount) {
                                int length = buffer.readVarInt();
                                paramData[index] = new byte[length];
                                buffer.readBytes(paramData[index], 0, length);
                                ++index;
                            }
                        }
                        descriptor.vertexIndices[slot] = type;
                        Class[] paramTypes = new Class[paramCount];
                        index = 0;
                        while (~paramCount < ~index) {
                            // All reads for the slot finish before any class lookup, so a lookup
                            // failure caught below leaves the buffer at the start of the next
                            // slot.
                            paramTypes[index] = WidgetRenderer.resolveClass(paramTypeNames[index], 51);
                            ++index;
                        }
                        descriptor.loadedRequests[slot] = context.resolveMethod(WidgetRenderer.resolveClass(className, 51), paramTypes, methodName, false);
                        descriptor.tileHeights[slot] = paramData;
                    }
                } else {
                    String className = buffer.readCString();
                    String fieldName = buffer.readCString();
                    int value = 0;
                    // Only type 1 carries a varint value; types 0 and 2 store 0 in faceOrders.
                    if (type == 1) {
                        value = buffer.readVarInt();
                    }
                    descriptor.vertexIndices[slot] = type;
                    descriptor.faceOrders[slot] = value;
                    // With the expected guard of -9821, guard + 9872 is 51, the value resolveClass
                    // accepts without clearing its registry.
                    descriptor.pendingRequests[slot] = context.resolveField(WidgetRenderer.resolveClass(className, guard + 9872), fieldName, LayoutHelper.bitXor(guard, -9821));
                }
            }
            catch (ClassNotFoundException e) {
                // A failure is recorded for its slot and the loop continues:
                // ClassNotFoundException gives -1, SecurityException -2, NullPointerException -3,
                // any other Exception -4 and any other Throwable -5. Slots without a failure keep
                // 0.
                descriptor.faceTypes[slot] = -1;
            }
            catch (SecurityException e) {
                descriptor.faceTypes[slot] = -2;
            }
            catch (NullPointerException e) {
                descriptor.faceTypes[slot] = -3;
            }
            catch (Exception e) {
                descriptor.faceTypes[slot] = -4;
            }
            catch (Throwable e) {
                descriptor.faceTypes[slot] = -5;
            }
            ++slot;
        }
        // The descriptor is queued only after every slot has been processed, failed ones included.
        ResourceBase.nodeTable.addLast((byte)-54, descriptor);
    }

    static final void refreshTextures(byte guard) {
        if (guard == 122) {
            ++bindCount;
            ByteArrayLoader.instance.setState(ActorEntry.entries);
            ByteArrayLoader.instance.DA(RegionLoader.errorCode, ChannelSettings.defaultDelay, SmoothScroller.scratchA, ConnectingState.resetValue);
            return;
        }
    }

    @Override
    public final int getIndex(int guard) {
        ++accessCount;
        if (guard >= -4) {
            MipmapTexture2.loadClassDescriptors(-59, null, null, -95);
        }
        // The result is all or nothing: 100 when the provider has the named file, 0 otherwise.
        if (this.provider.isFileAvailable((byte) -126, this.name)) return 100;
        return 0;
    }

    MipmapTexture2(ArchiveGroup provider, String name) {
        this.provider = provider;
        this.name = name;
    }

    static {
        frameCount = 0;
        textureCache = new NodeCache(128);
        pixelBuffer = new int[50];
    }
}
