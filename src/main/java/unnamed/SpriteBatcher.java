/*
 * Draws a linked list of particle entities as quads sorted into depth buckets. render walks the
 * list twice. First it computes each entity's key from host.transform and the key range. Then it
 * cuts the list into runs sharing group and flipped, buckets each run (1600 buckets of 64 plus 64
 * shared overflow slots), sets texture and target, and calls flushBatches. flushBatches turns
 * every bucketed entity into four 24-byte vertices spanned by two rows of the current GL matrix
 * and draws them in one call. init must have set up the stream and pointers first.
 */
package unnamed;

import jaggl.OpenGL;

public class SpriteBatcher {

    /**
     * Holds the 16 floats read from OpenGL at the start of every flushBatches call.
     */
    private float[] matrix;
    /**
     * 786336 bytes is 8191 entities × 4 vertices × 24 bytes. position is reset to 0 on each flush,
     * so a run's data never carries into the next run.
     */
    private PacketBuffer vertexBuffer;
    /**
     * Used only when the key range exceeds 1600 buckets, to pick how far keys are shifted right.
     */
    private int maxBucketBits;
    private SessionState2 normalPointer;
    private StreamSource vertexStream;
    private SessionState2 colorPointer;
    private SessionState2 texCoordPointer;
    /**
     * Counts overflow slots handed out in the current run, from 0 to 64. It is reset at the start
     * of each run.
     */
    private int unmappedBucketCount;
    /**
     * 1600 depth buckets, each holding up to 64 entities in insertion order.
     */
    private Entity[][] bucketStorage;
    /**
     * 64 overflow slots of 768 entities. A slot is tied to one bucket once that bucket has taken
     * 64 entities.
     */
    private Entity[][] overflowStorage;
    /**
     * 0 to 64 is the fill of the main bucket. A value of 64 + k means the bucket is full and its
     * extra entities go to overflow slot k - 1.
     */
    private int[] bucketCounts;
    /**
     * One depth key per list entity, indexed by list position. Its 8191 entries match the vertex
     * buffer's capacity.
     */
    private int[] bucketRanges;
    /**
     * Fill count of each overflow slot, since bucketCounts stops counting once a bucket spills.
     */
    private int[] internalBucketCounts;
    static IntPair scratchBuffer;
    /**
     * scratchBuffer is always cleared; currentState is cleared only when b is -66 or lower.
     */
    public static void reset(byte b) {
        SpriteBatcher.scratchBuffer = null;
        if (b <= -66) {
            SpriteBatcher.currentState = null;
        }
    }

    /**
     * Must run before render, because flushBatches uploads through vertexStream and binds the
     * three pointers created here. The constructor does not create them.
     */
    final void init(int check, PanelHost host) {
        if (check != 26802) {
            unmappedBucketCount = -119;
        }
        // 196584 bytes is 8191 × 24, with a 24-byte element size.
        this.vertexStream = host.allocStream(true, 196584, null, 24, check ^ 0xffff9751);
        initCount++;
        // Interleaved layout with a 24-byte stride: two floats at offset 0, three floats at offset
        // 8, four unsigned bytes at offset 20. The write order in flushBatches must match these
        // offsets.
        this.texCoordPointer = new SessionState2(this.vertexStream, 5126, 2, 0);
        this.normalPointer = new SessionState2(this.vertexStream, 5126, 3, 8);
        this.colorPointer = new SessionState2(this.vertexStream, 5121, 4, 20);
    }
    static int bindCount;
    /**
     * Saves host.target into ActionEvent2.currentTarget so that render and endState can restore it
     * later. It then turns off the two GL state bits, sets blending from blend and fixes the
     * normal at (0, -1, 0).
     */
    private final void beginState(boolean blend, PanelHost host) {
        ++bindCount;
        ActionEvent2.currentTarget = host.target;
        host.resetState(1);
        OpenGL.glDisable(16384);
        OpenGL.glDisable(16385);
        host.setBlend(771, blend);
        OpenGL.glNormal3f(0.0F, -1.0F, 0.0F);
    }
    static int flushCount;
    /**
     * Builds every entity in buckets 0 to bucketTotal - 1 into vertexBuffer and issues a single
     * draw, with vertex count position / 24, if anything was written.
     */
    private final void flushBatches(byte check, PanelHost host, int bucketTotal) {
        ++flushCount;
        // OpenGL returns the matrix column-major, so elements 0, 4, 8 form its first row and 1, 5,
        // 9 its second. These are the two axes the quads are spanned along.
        OpenGL.glGetFloatv(2982, this.matrix, 0);
        float rightX = this.matrix[0];
        float rightY = this.matrix[4];
        if (check > -109) {
            this.setupState(-67, null, -27);

        }

        float rightZ = this.matrix[8];
        float upX = this.matrix[1];
        float upY = this.matrix[5];
        float upZ = this.matrix[9];
        // With first row r and second row u, corner offsets are -(r+u), r-u, r+u and u-r. For r =
        // (1,0,0), u = (0,1,0) and size 1, the corners are (-1,-1,0), (1,-1,0), (1,1,0) and
        // (-1,1,0), paired with texture coordinates (0,0), (1,0), (1,1) and (0,1).
        float d1 = upX + rightX;
        float d2 = upY + rightY;
        float d3 = upZ + rightZ;
        float d4 = rightX - upX;
        float d5 = -upY + rightY;
        float d6 = rightZ - upZ;
        float d7 = -rightX + upX;
        float d8 = upY - rightY;
        float d9 = upZ - rightZ;
        // Rewinds the staging buffer so this call's vertices start at byte 0.
        this.vertexBuffer.position = 0;
        int counter;
        float x;
        float y;
        float z;
        float size;
        // host.reverseOrder chooses putFloatBigEndian over putFloatLittleEndian. The two branches
        // are otherwise identical, so any change to the vertex layout must be made in all four
        // loops.
        if (!host.reverseOrder)
            for (counter = bucketTotal - 1; counter >= 0; --counter) {
                int count;
                // The main bucket never holds more than 64 entities. A larger count only encodes
                // which overflow slot holds the rest.
                if (this.bucketCounts[counter] > 64) {
                    count = 64;
                } else {
                    count = this.bucketCounts[counter];
                }
                if (count > 0) {
                    for (int counter2 = count - 1; counter2 >= 0; --counter2) {
                        Entity entity = this.bucketStorage[counter][counter2];
                        int color = entity.color;
                        // Unpacks an ARGB int. For 0x80FF0000, red is 0xFF, green and blue are 0
                        // and alpha is 0x80.
                        byte red = (byte) (color >> 16);
                        byte green = (byte) (color >> 8);
                        byte blue = (byte) color;
                        byte alpha = (byte) (color >>> 24);
                        // Positions and scale are fixed-point with 12 fractional bits. 8192
                        // becomes 2, and the fraction is dropped before conversion to float.
                        x = entity.posX >> 12;
                        y = entity.posY >> 12;
                        z = entity.posZ >> 12;
                        size = entity.scale >> 12;
                        // Each vertex is written as s, t, x, y, z, then r, g, b, a: 8 + 12 + 4 =
                        // 24 bytes.
                        this.vertexBuffer.putFloatLittleEndian(-229385392, 0.0F);
                        this.vertexBuffer.putFloatLittleEndian(-229385392, 0.0F);
                        this.vertexBuffer.putFloatLittleEndian(-229385392, x + -size * d1);
                        this.vertexBuffer.putFloatLittleEndian(-229385392, y + -size * d2);
                        this.vertexBuffer.putFloatLittleEndian(-229385392, z + -size * d3);
                        this.vertexBuffer.putByte(red);
                        this.vertexBuffer.putByte(green);
                        this.vertexBuffer.putByte(blue);
                        this.vertexBuffer.putByte(alpha);
                        this.vertexBuffer.putFloatLittleEndian(-229385392, 1.0F);
                        this.vertexBuffer.putFloatLittleEndian(-229385392, 0.0F);
                        this.vertexBuffer.putFloatLittleEndian(-229385392, x + size * d4);
                        this.vertexBuffer.putFloatLittleEndian(-229385392, y + size * d5);
                        this.vertexBuffer.putFloatLittleEndian(-229385392, z + size * d6);
                        this.vertexBuffer.putByte(red);
                        this.vertexBuffer.putByte(green);
                        this.vertexBuffer.putByte(blue);
                        this.vertexBuffer.putByte(alpha);
                        this.vertexBuffer.putFloatLittleEndian(-229385392, 1.0F);
                        this.vertexBuffer.putFloatLittleEndian(-229385392, 1.0F);
                        this.vertexBuffer.putFloatLittleEndian(-229385392, x + size * d1);
                        this.vertexBuffer.putFloatLittleEndian(-229385392, y + size * d2);
                        this.vertexBuffer.putFloatLittleEndian(-229385392, z + size * d3);
                        this.vertexBuffer.putByte(red);
                        this.vertexBuffer.putByte(green);
                        this.vertexBuffer.putByte(blue);
                        this.vertexBuffer.putByte(alpha);
                        this.vertexBuffer.putFloatLittleEndian(-229385392, 0.0F);
                        this.vertexBuffer.putFloatLittleEndian(-229385392, 1.0F);
                        this.vertexBuffer.putFloatLittleEndian(-229385392, x + size * d7);
                        this.vertexBuffer.putFloatLittleEndian(-229385392, y + size * d8);
                        this.vertexBuffer.putFloatLittleEndian(-229385392, z + size * d9);
                        this.vertexBuffer.putByte(red);
                        this.vertexBuffer.putByte(green);
                        this.vertexBuffer.putByte(blue);
                        this.vertexBuffer.putByte(alpha);
                    }

                }

                if (this.bucketCounts[counter] > 64) {
                    // A count of 64 + k maps to overflow slot k - 1. For example, 65 maps to slot
                    // 0, whose fill is read from internalBucketCounts.
                    int counter3 = this.bucketCounts[counter] - 64 - 1;

                    for (int counter2 = this.internalBucketCounts[counter3] - 1; counter2 >= 0; --counter2) {
                        Entity entity = this.overflowStorage[counter3][counter2];
                        int color = entity.color;
                        byte red = (byte) (color >> 16);
                        byte green = (byte) (color >> 8);
                        byte blue = (byte) color;
                        byte alpha = (byte) (color >>> 24);
                        x = entity.posX >> 12;
                        y = entity.posY >> 12;
                        z = entity.posZ >> 12;
                        size = entity.scale >> 12;
                        this.vertexBuffer.putFloatLittleEndian(-229385392, 0.0F);
                        this.vertexBuffer.putFloatLittleEndian(-229385392, 0.0F);
                        this.vertexBuffer.putFloatLittleEndian(-229385392, x + -size * d1);
                        this.vertexBuffer.putFloatLittleEndian(-229385392, y + -size * d2);
                        this.vertexBuffer.putFloatLittleEndian(-229385392, z + -size * d3);
                        this.vertexBuffer.putByte(red);
                        this.vertexBuffer.putByte(green);
                        this.vertexBuffer.putByte(blue);
                        this.vertexBuffer.putByte(alpha);
                        this.vertexBuffer.putFloatLittleEndian(-229385392, 1.0F);
                        this.vertexBuffer.putFloatLittleEndian(-229385392, 0.0F);
                        this.vertexBuffer.putFloatLittleEndian(-229385392, x + size * d4);
                        this.vertexBuffer.putFloatLittleEndian(-229385392, y + size * d5);
                        this.vertexBuffer.putFloatLittleEndian(-229385392, z + size * d6);
                        this.vertexBuffer.putByte(red);
                        this.vertexBuffer.putByte(green);
                        this.vertexBuffer.putByte(blue);
                        this.vertexBuffer.putByte(alpha);
                        this.vertexBuffer.putFloatLittleEndian(-229385392, 1.0F);
                        this.vertexBuffer.putFloatLittleEndian(-229385392, 1.0F);
                        this.vertexBuffer.putFloatLittleEndian(-229385392, x + size * d1);
                        this.vertexBuffer.putFloatLittleEndian(-229385392, y + size * d2);
                        this.vertexBuffer.putFloatLittleEndian(-229385392, z + size * d3);
                        this.vertexBuffer.putByte(red);
                        this.vertexBuffer.putByte(green);
                        this.vertexBuffer.putByte(blue);
                        this.vertexBuffer.putByte(alpha);
                        this.vertexBuffer.putFloatLittleEndian(-229385392, 0.0F);
                        this.vertexBuffer.putFloatLittleEndian(-229385392, 1.0F);
                        this.vertexBuffer.putFloatLittleEndian(-229385392, x + size * d7);
                        this.vertexBuffer.putFloatLittleEndian(-229385392, y + size * d8);
                        this.vertexBuffer.putFloatLittleEndian(-229385392, z + size * d9);
                        this.vertexBuffer.putByte(red);
                        this.vertexBuffer.putByte(green);
                        this.vertexBuffer.putByte(blue);
                        this.vertexBuffer.putByte(alpha);
                    }

                }
            }
        else {
            // Same emission as above with big-endian floats. Bucket order, corner order and
            // per-vertex layout are unchanged.
            for (counter = bucketTotal - 1; counter >= 0; --counter) {
                int count;
                if (this.bucketCounts[counter] > 64) {
                    count = 64;
                } else {
                    count = this.bucketCounts[counter];
                }

                if (count > 0) {
                    for (int counter2 = count - 1; counter2 >= 0; --counter2) {
                        Entity entity = this.bucketStorage[counter][counter2];
                        int color = entity.color;
                        byte red = (byte) (color >> 16);
                        byte green = (byte) (color >> 8);
                        byte blue = (byte) color;
                        byte alpha = (byte) (color >>> 24);
                        x = entity.posX >> 12;
                        y = entity.posY >> 12;
                        z = entity.posZ >> 12;
                        size = entity.scale >> 12;
                        this.vertexBuffer.putFloatBigEndian(8, 0.0F);
                        this.vertexBuffer.putFloatBigEndian(8, 0.0F);
                        this.vertexBuffer.putFloatBigEndian(8, x + -size * d1);
                        this.vertexBuffer.putFloatBigEndian(8, y + -size * d2);
                        this.vertexBuffer.putFloatBigEndian(8, z + -size * d3);
                        this.vertexBuffer.putByte(red);
                        this.vertexBuffer.putByte(green);
                        this.vertexBuffer.putByte(blue);
                        this.vertexBuffer.putByte(alpha);
                        this.vertexBuffer.putFloatBigEndian(8, 1.0F);
                        this.vertexBuffer.putFloatBigEndian(8, 0.0F);
                        this.vertexBuffer.putFloatBigEndian(8, x + size * d4);
                        this.vertexBuffer.putFloatBigEndian(8, y + size * d5);
                        this.vertexBuffer.putFloatBigEndian(8, z + size * d6);
                        this.vertexBuffer.putByte(red);
                        this.vertexBuffer.putByte(green);
                        this.vertexBuffer.putByte(blue);
                        this.vertexBuffer.putByte(alpha);
                        this.vertexBuffer.putFloatBigEndian(8, 1.0F);
                        this.vertexBuffer.putFloatBigEndian(8, 1.0F);
                        this.vertexBuffer.putFloatBigEndian(8, x + size * d1);
                        this.vertexBuffer.putFloatBigEndian(8, y + size * d2);
                        this.vertexBuffer.putFloatBigEndian(8, z + size * d3);
                        this.vertexBuffer.putByte(red);
                        this.vertexBuffer.putByte(green);
                        this.vertexBuffer.putByte(blue);
                        this.vertexBuffer.putByte(alpha);
                        this.vertexBuffer.putFloatBigEndian(8, 0.0F);
                        this.vertexBuffer.putFloatBigEndian(8, 1.0F);
                        this.vertexBuffer.putFloatBigEndian(8, x + size * d7);
                        this.vertexBuffer.putFloatBigEndian(8, y + size * d8);
                        this.vertexBuffer.putFloatBigEndian(8, z + size * d9);
                        this.vertexBuffer.putByte(red);
                        this.vertexBuffer.putByte(green);
                        this.vertexBuffer.putByte(blue);
                        this.vertexBuffer.putByte(alpha);
                    }
                }

                if (this.bucketCounts[counter] > 64) {
                    int counter3 = this.bucketCounts[counter] - 64 - 1;

                    for (int counter2 = this.internalBucketCounts[counter3] - 1; counter2 >= 0; --counter2) {
                        Entity entity = this.overflowStorage[counter3][counter2];
                        int color = entity.color;
                        byte red = (byte) (color >> 16);
                        byte green = (byte) (color >> 8);
                        byte blue = (byte) color;
                        byte alpha = (byte) (color >>> 24);
                        x = entity.posX >> 12;
                        y = entity.posY >> 12;
                        z = entity.posZ >> 12;
                        size = entity.scale >> 12;
                        this.vertexBuffer.putFloatBigEndian(8, 0.0F);
                        this.vertexBuffer.putFloatBigEndian(8, 0.0F);
                        this.vertexBuffer.putFloatBigEndian(8, x + -size * d1);
                        this.vertexBuffer.putFloatBigEndian(8, y + -size * d2);
                        this.vertexBuffer.putFloatBigEndian(8, z + -size * d3);
                        this.vertexBuffer.putByte(red);
                        this.vertexBuffer.putByte(green);
                        this.vertexBuffer.putByte(blue);
                        this.vertexBuffer.putByte(alpha);
                        this.vertexBuffer.putFloatBigEndian(8, 1.0F);
                        this.vertexBuffer.putFloatBigEndian(8, 0.0F);
                        this.vertexBuffer.putFloatBigEndian(8, x + size * d4);
                        this.vertexBuffer.putFloatBigEndian(8, y + size * d5);
                        this.vertexBuffer.putFloatBigEndian(8, z + size * d6);
                        this.vertexBuffer.putByte(red);
                        this.vertexBuffer.putByte(green);
                        this.vertexBuffer.putByte(blue);
                        this.vertexBuffer.putByte(alpha);
                        this.vertexBuffer.putFloatBigEndian(8, 1.0F);
                        this.vertexBuffer.putFloatBigEndian(8, 1.0F);
                        this.vertexBuffer.putFloatBigEndian(8, x + size * d1);
                        this.vertexBuffer.putFloatBigEndian(8, y + size * d2);
                        this.vertexBuffer.putFloatBigEndian(8, z + size * d3);
                        this.vertexBuffer.putByte(red);
                        this.vertexBuffer.putByte(green);
                        this.vertexBuffer.putByte(blue);
                        this.vertexBuffer.putByte(alpha);
                        this.vertexBuffer.putFloatBigEndian(8, 0.0F);
                        this.vertexBuffer.putFloatBigEndian(8, 1.0F);
                        this.vertexBuffer.putFloatBigEndian(8, x + size * d7);
                        this.vertexBuffer.putFloatBigEndian(8, y + size * d8);
                        this.vertexBuffer.putFloatBigEndian(8, z + size * d9);
                        this.vertexBuffer.putByte(red);
                        this.vertexBuffer.putByte(green);
                        this.vertexBuffer.putByte(blue);
                        this.vertexBuffer.putByte(alpha);
                    }
                }
            }

        }

        // Same as position != 0: the upload and draw are skipped when no bucket had entities.
        if (-1 != ~this.vertexBuffer.position) {
            this.vertexStream.readBytes(this.vertexBuffer.data, this.vertexBuffer.position, 24, (byte) 74);
            host.bindVertexStreams((byte) 111, this.colorPointer, null, this.normalPointer, this.texCoordPointer);
            // Draws position / 24 vertices, four per entity. Three entities write 288 bytes and
            // draw 12 vertices.
            host.drawPrimitives(7, 0, this.vertexBuffer.position / 24, (byte) -42);
        }

    }
    static int restoreCount;
    /**
     * Sets blending back on, re-enables the first GL state bit and the given capability, and
     * restores the target saved in ActionEvent2.currentTarget if the host's differs.
     */
    private final void endState(int capability, PanelHost host) {
        host.setBlend(771, true);
        ++restoreCount;
        OpenGL.glEnable(16384);
        OpenGL.glEnable(capability);
        if (host.target != ActionEvent2.currentTarget) {
            host.setTarget(ActionEvent2.currentTarget);
        }

    }
    static int disableCount;
    /**
     * Alternative to beginState used when render gets a non-negative alpha. It saves the target,
     * applies alpha and host defaults, disables both GL state bits, turns blending off and fixes
     * the normal.
     */
    private final void setupState(int alpha, PanelHost host, int check) {
        ++disableCount;
        ActionEvent2.currentTarget = host.target;
        host.setAlpha((byte) 120, (float) alpha);
        host.setDefaults(1);
        OpenGL.glDisable(16384);
        // render passes 28322, so currentState is left alone on that path.
        if (check != 28322) {
            currentState = null;
        }

        OpenGL.glDisable(16385);
        host.setBlend(771, false);
        OpenGL.glNormal3f(0.0F, -1.0F, 0.0F);
    }

    static int renderCount;

    SpriteBatcher() {
        this.matrix = new float[16];
        this.vertexBuffer = new PacketBuffer(786336);
        // Derived from the bucket count 1600 and compared with the key range's bit length in
        // render.
        this.maxBucketBits = BitMath.bitLength(1600, (byte) -74);
        this.bucketStorage = new Entity[1600][64];
        this.unmappedBucketCount = 0;
        this.overflowStorage = new Entity[64][768];
        this.bucketCounts = new int[1600];
        this.bucketRanges = new int[8191];
        this.internalBucketCounts = new int[64];
    }

    /**
     * Does nothing when host.transform is null. Otherwise it sets up GL state, buckets the
     * particles run by run, flushes each run and restores state. When regroup is true on entry,
     * the first entity's group and flipped seed the first run; otherwise the run starts with group
     * -2 and flipped true.
     */
    final void render(PanelHost host, SessionReset particles, int alpha, boolean regroup) {
        ++renderCount;
        if (host.transform != null) {
            // A non-negative alpha goes through setupState with that alpha. A negative one uses
            // beginState with blending off.
            if (alpha >= 0) {
                this.setupState(alpha, host, 28322);
            } else {
                this.beginState(false, host);
            }

            float weightX = host.transform.weightX;
            float weightY = host.transform.weightY;
            float weightZ = host.transform.weightZ;
            float offset = host.transform.offset;
            int captured;

            try {
                captured = 0;
                // maxVal starts at 0 rather than at the smallest int, so the range below is
                // measured from the smallest key up to at least 0.
                int minVal = Integer.MAX_VALUE;
                int maxVal = 0;
                Entity sentinel = particles.manager.head;
                Entity current = sentinel.nextSecondary;

                for (; sentinel != current; current = current.nextSecondary) {
                    Entity entity = (Entity) current;
                    // The key is a weighted sum of the entity's integer position plus offset,
                    // truncated to int, and stored in list order in bucketRanges.
                    int bucket = (int) (offset + (weightZ * (entity.posZ >> 12) + (weightX * (entity.posX >> 12) + weightY * (entity.posY >> 12))));
                    if (bucket > maxVal) {
                        maxVal = bucket;
                    }

                    this.bucketRanges[captured++] = bucket;
                    if (minVal > bucket) {
                        minVal = bucket;
                    }
                }

                maxVal = maxVal + -minVal;
                int low;
                int high;
                // When the range fits, keys map one-to-one to buckets with no shift. A range of
                // 1000 gives low 0 and high 1002, and a key equal to minVal lands in bucket 0.
                if (maxVal + 2 <= 1600) {
                    low = 0;
                    high = maxVal + 2;
                } else {
                    // For wider ranges, keys are shifted right by low so that at most about 1600
                    // buckets are used. Each extra bit of shift halves the bucket index.
                    int bits = BitMath.bitLength(maxVal, (byte) -64);
                    low = 1 + bits - this.maxBucketBits;
                    high = 2 + (maxVal >> low);
                }

                // The second pass restarts at the list head with captured at 0, so the position in
                // bucketRanges stays aligned with the entity being visited.
                captured = 0;
                current = sentinel.nextSecondary;
                int group = -2;
                boolean flipped = true;

                // Sorts runs of entities with the same group and flip state into depth buckets and draws each run.
                while (true) {
                    // Each iteration handles one run and ends when the list is exhausted.
                    if (sentinel == current) {
                        break;
                    }

                    this.unmappedBucketCount = 0;

                    // Only the first high bucket counts are cleared, because no index at or above
                    // high is filled in this pass.
                    for (int wi = 0; wi < high; ++wi) {
                        this.bucketCounts[wi] = 0;
                    }

                    for (int wi = 0; wi < 64; ++wi) {
                        this.internalBucketCounts[wi] = 0;
                    }

                    for (; sentinel != current; current = current.nextSecondary) {
                        Entity entity = (Entity) current;
                        if (regroup) {
                            flipped = entity.flipped;
                            group = entity.group;
                            regroup = false;
                        }

                        // The very first entity is never compared. A mismatch breaks before
                        // current or captured advance, so the mismatching entity starts the next
                        // run with its own group and flipped.
                        if (captured > 0) {
                            if (entity.group != group || entity.flipped == !flipped) {
                                regroup = true;
                                break;
                            }
                        }

                        int keyDiff = this.bucketRanges[captured++] + -minVal;
                        // The bucket index is the key's distance from minVal, shifted by low.
                        // Indexes of 1600 or more are skipped.
                        int bucketIndex = keyDiff >> low;
                        if (bucketIndex < 1600) {
                            if (this.bucketCounts[bucketIndex] >= 64) {
                                // The first time a bucket reaches exactly 64, it claims the next
                                // overflow slot. With one slot already in use, the count becomes
                                // 64 + 2 and the spill goes to slot 1.
                                if (-65 == ~this.bucketCounts[bucketIndex]) {
                                    // When all 64 slots are claimed, the entity is left undrawn.
                                    // captured has already advanced, so later keys stay aligned.
                                    if (-65 == ~this.unmappedBucketCount) {
                                        continue;
                                    }

                                    ++this.unmappedBucketCount;
                                    this.bucketCounts[bucketIndex] += this.unmappedBucketCount;
                                }

                                // Once the bucket holds the spill marker, every further entity
                                // appends to its slot at the slot's own fill count.
                                this.overflowStorage[this.bucketCounts[bucketIndex] - 64 - 1][this.internalBucketCounts[this.bucketCounts[bucketIndex] - 64 - 1]++] = entity;
                            } else {
                                this.bucketStorage[bucketIndex][this.bucketCounts[bucketIndex]++] = entity;
                            }
                        }
                    }

                    // A negative group, including the default -2, selects texture unit value -1.
                    if (group >= 0) {
                        host.setTextureUnit(group, -2);
                    } else {
                        host.setTextureUnit(-1, -2);
                    }

                    // Flipped runs draw with the target saved at setup, and others with target
                    // 1.0.
                    if (flipped && ActionEvent2.currentTarget != host.target) {
                        host.setTarget(ActionEvent2.currentTarget);
                    } else if (!flipped && host.target != 1.0F) {
                        host.setTarget(1.0F);
                    }

                    // Each run is drawn before the next is bucketed, because the bucket arrays and
                    // vertexBuffer are reused.
                    this.flushBatches((byte) -122, host, high);
                }
            } catch (Exception ignored) {
                ;
            }

            // Passes the second GL state bit so that both bits disabled at setup are turned back
            // on.
            this.endState(16385, host);
        }

    }

    static int initCount;
    static ObjectDefinition2 currentState;

    static {
        SpriteBatcher.scratchBuffer = new IntPair(48, 0);
    }
}
