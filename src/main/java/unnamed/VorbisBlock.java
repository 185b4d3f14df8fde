/*
 * Decodes Vorbis-style compressed audio into signed 8-bit samples. A shared static setup (block
 * sizes, transform tables, floor, residue and mapping setups, mode table) is read once by
 * ensureSetup/initSetup. Each instance parses a header and a list of packets. decode runs the
 * packets in order through decodePacket, which reads bits through one static cursor,
 * inverse-transforms, windows and overlap-adds into the previous block, then converts the floats
 * to bytes. Progress lives in the instance fields, so decode can stop when its budget runs out and
 * resume on a later call.
 */
package unnamed;

public class VorbisBlock extends BaseNode {
    /**
     * Set when the header's fourth int was negative; blockFlags then keeps its bitwise complement,
     * so -5 is stored as 4 with negated true.
     */
    private boolean negated;
    private int sampleRate;
    private int channels;
    private int blockFlags;
    private byte[][] packets;
    private int totalBytes;
    private int packetIndex;
    /**
     * Size of the previously decoded block. While it is 0, at the first packet, decodePacket
     * returns no samples.
     */
    private int prevBlockSize;
    /**
     * Previous block's windowed output, kept for overlap-add; decodePacket swaps it with the
     * static imdctBuffer after every packet.
     */
    private float[] overlapBuffer;
    private int writeOffset;
    private byte[] outputBytes;
    private boolean prevSilent;
    /**
     * How many samples of the previous block's second half overlap the next block: rightEnd minus
     * half the block size.
     */
    private int overlapEnd;
    /**
     * bytePos, bitPosByte and packedData form one static bit cursor, used both by the setup reader
     * and by every packet decode; setInput moves it to new data.
     */
    private static int bytePos;
    private static int bitPosByte;
    private static byte[] packedData;
    private static int blockSizeLong;
    private static int blockSizeShort;
    private static float[] imdctBuffer;
    private static boolean[] modeFlags;
    private static FloorSetup[] floorSetups;
    private static ResidueSetup[] residueSetups;
    private static int[] floorPosts;
    private static MappingSetup[] mappingSetups;
    private static float[] twiddleA;
    private static float[] windowRevAlt;
    private static float[] twiddleB;
    private static float[] windowFwdAlt;
    private static float[] windowRev;
    private static float[] windowFwd;
    private static int[] bitReverseAlt;
    private static int[] bitReverse;
    /**
     * True once initSetup has filled the static tables; reset clears it so the next load reads the
     * setup again.
     */
    private static boolean setupLoaded = false;
    static VorbisCodebook[] modes;

    /**
     * The shared setup must be present before a block is built. Without it, null is returned and
     * the result of hasGroupFile is not used. A missing file also gives null.
     */
    static final VorbisBlock load(ArchiveGroup fs, int fileId) {
        if (!ensureSetup(fs)) {
            fs.hasGroupFile(fileId, (byte) 63);
            return null;
        }
        byte[] data = fs.getFileBytes((byte) -126, fileId);
        if (data == null) {
            return null;
        }
        return new VorbisBlock(data);
    }

    private VorbisBlock(byte[] buffer) {
        this.parseHeader(buffer);
    }

    /**
     * Layout: four ints (sampleRate, totalBytes, channels, blockFlags), a packet count, then each
     * packet as a byte-run length followed by its bytes.
     */
    private final void parseHeader(byte[] data) {
        ByteBuffer stream = new ByteBuffer(data);
        this.sampleRate = stream.readInt();
        this.totalBytes = stream.readInt();
        this.channels = stream.readInt();
        this.blockFlags = stream.readInt();
        if (this.blockFlags < 0) {
            this.blockFlags ^= 0xFFFFFFFF;
            this.negated = true;
        }
        int count = stream.readInt();
        packets = new byte[count][];
        for (int i = 0; i < count; i++) {
            int length = 0;
            int value;
            // A length is a run of unsigned bytes summed until one is below 255: 255, 255, 10
            // gives 520, and a lone 0 gives an empty packet.
            do {
                value = stream.readUnsignedByte();
                length += value;
            } while (value >= 255);
            byte[] packet = new byte[length];
            stream.readBytes(packet, 0, length);
            packets[i] = packet;
        }
    }

    // Reads n bits from the packed input, least significant bit first
    static final int readBits(int n) {
        int result = 0;
        int shift = 0;
        int available;
        // Whole remaining bits of a byte are taken while n covers them, lower bits first. Starting
        // at bit 5 with n = 6, the top 3 bits of this byte fill result bits 0 to 2, then the low 3
        // bits of the next byte fill bits 3 to 5, leaving bitPosByte at 3.
        while (n >= 8 - bitPosByte) {
            available = 8 - bitPosByte;
            int mask = (1 << available) - 1;
            // The byte is signed, so the shift can drag in sign bits; the mask removes them.
            result += (packedData[bytePos] >> bitPosByte & mask) << shift;
            bitPosByte = 0;
            bytePos++;
            shift += available;
            n -= available;
        }
        if (n > 0) {
            available = (1 << n) - 1;
            result += (packedData[bytePos] >> bitPosByte & available) << shift;
            bitPosByte += n;
        }
        return result;
    }

    /**
     * budget[0] is the number of output bytes this call may still produce. Null is returned when
     * it runs out, and the next call resumes at packetIndex with the buffers kept.
     */
    final TransformableBlock decode(int[] budget) {
        if (budget != null && budget[0] <= 0) {
            return null;
        }
        // A null outputBytes marks a fresh start, either the first call or a call after a finished
        // decode.
        if (this.outputBytes == null) {
            this.prevBlockSize = 0;
            this.overlapBuffer = new float[blockSizeLong];
            this.outputBytes = new byte[this.totalBytes];
            this.writeOffset = 0;
            this.packetIndex = 0;
        }
        while (this.packetIndex < this.packets.length) {
            if (budget != null && budget[0] <= 0) {
                return null;
            }
            float[] samples = this.decodePacket(this.packetIndex);
            if (samples != null) {
                int position = this.writeOffset;
                int samplesLeft = samples.length;
                // Output is capped at totalBytes; samples beyond it are dropped.
                if (samplesLeft > this.totalBytes - position) {
                    samplesLeft = this.totalBytes - position;
                }
                for (int i = 0; i < samplesLeft; i++) {
                    // A sample is mapped to 0..255 and clamped by the sign trick: 1.5f gives 320,
                    // ~320 >> 31 is -1, stored as 127; -1.2f gives -25, ~(-25) >> 31 is 0, stored
                    // as -128.
                    int sample = (int) (128.0f + samples[i] * 128.0f);
                    if ((sample & -256) != 0) {
                        sample = ~sample >> 31;
                    }
                    this.outputBytes[position++] = (byte) (sample - 128);
                }
                if (budget != null) {
                    // Each packet is written in full before the budget is checked again, so the
                    // budget can go below zero.
                    budget[0] -= position - this.writeOffset;
                }
                this.writeOffset = position;
            }
            this.packetIndex++;
        }
        // Dropping both buffers frees them and makes a later decode call start over from the first
        // packet.
        this.overlapBuffer = null;
        byte[] result = this.outputBytes;
        this.outputBytes = null;
        return new TransformableBlock(this.sampleRate, result, this.channels, this.blockFlags, this.negated);
    }

    /**
     * Decodes one packet into the new samples that are now final. It needs the previous block in
     * overlapBuffer, so packets must be decoded in order.
     */
    private final float[] decodePacket(int index) {
        setInput(this.packets[index], 0);
        // The first bit of each packet is read and not used.
        readBit();
        int modeIndex = readBits(BitUtil.bitLength(floorPosts.length - 1, (byte) -87));
        boolean longBlock = modeFlags[modeIndex];
        int blockSize = longBlock ? blockSizeLong : blockSizeShort;
        boolean prevLong = false;
        boolean nextLong = false;
        if (longBlock) {
            prevLong = readBit() != 0;
            nextLong = readBit() != 0;
        }
        int left = blockSize >> 1;
        int leftStart, leftEnd, leftCrossfade;
        // A long block next to a short one gets a narrow slope centred at a quarter of the block.
        // With long 2048 and short 256, the left slope is 448 to 576 (crossfade 128) and the right
        // slope is 1472 to 1600.
        if (longBlock && !prevLong) {
            leftStart = (blockSize >> 2) - (blockSizeShort >> 2);
            leftEnd = (blockSize >> 2) + (blockSizeShort >> 2);
            leftCrossfade = blockSizeShort >> 1;
        } else {
            leftStart = 0;
            leftEnd = left;
            leftCrossfade = blockSize >> 1;
        }
        int rightStart, rightEnd, rightCrossfade;
        if (longBlock && !nextLong) {
            rightStart = blockSize - (blockSize >> 2) - (blockSizeShort >> 2);
            rightEnd = blockSize - (blockSize >> 2) + (blockSizeShort >> 2);
            rightCrossfade = blockSizeShort >> 1;
        } else {
            rightStart = left;
            rightEnd = blockSize;
            rightCrossfade = blockSize >> 1;
        }
        // floorPosts maps the mode to a mapping index; that mapping names the floor setup and the
        // residue setups.
        MappingSetup mapping = mappingSetups[floorPosts[modeIndex]];
        int floorIndex = mapping.shift;
        int floorSetupIndex = mapping.ids[floorIndex];
        // When isUnused returns false the block is treated as silent. Residue decoding gets true
        // for its last argument, the floor and transform are skipped, and the block adds nothing
        // to the output.
        boolean floorSilent = !floorSetups[floorSetupIndex].isUnused();
        boolean precompute = floorSilent;
        for (int i = 0; i < mapping.count; i++) {
            // Each listed residue setup decodes into the lower half of the shared buffer.
            residueSetups[mapping.levels[i]].decodeResidue(imdctBuffer, blockSize >> 1, precompute);
        }
        if (!floorSilent) {
            int idx = mapping.shift;
            int setupIdx = mapping.ids[idx];
            floorSetups[setupIdx].decodeFloor(imdctBuffer, blockSize >> 1);
        }
        if (floorSilent) {
            // Only the upper half is zeroed; the lower half keeps what residue decoding wrote.
            for (int k = blockSize >> 1; k < blockSize; k++) {
                imdctBuffer[k] = 0.0f;
            }
        } else {
            // Inverse MDCT stage

            int half = blockSize >> 1;
            int eighth = blockSize >> 2;
            int sixteenth = blockSize >> 3;
            float[] buffer = imdctBuffer;
            for (int i = 0; i < half; i++) {
                buffer[i] *= 0.5f;
            }
            for (int i = half; i < blockSize; i++) {
                buffer[i] = -buffer[blockSize - i - 1];
            }
            // The short or long table set chosen here was precomputed by initSetup for that block
            // size.
            float[] coeff1 = longBlock ? windowFwdAlt : twiddleA;
            float[] coeff2 = longBlock ? windowRev : windowRevAlt;
            float[] coeff3 = longBlock ? windowFwd : twiddleB;
            int[] bitrev = longBlock ? bitReverse : bitReverseAlt;
            for (int i = 0; i < eighth; i++) {
                float a = buffer[4 * i] - buffer[blockSize - 4 * i - 1];
                float b = buffer[4 * i + 2] - buffer[blockSize - 4 * i - 3];
                float c = coeff1[2 * i];
                float d = coeff1[2 * i + 1];
                buffer[blockSize - 4 * i - 1] = a * c - b * d;
                buffer[blockSize - 4 * i - 3] = a * d + b * c;
            }
            for (int i = 0; i < sixteenth; i++) {
                float a = buffer[half + 3 + 4 * i];
                float b = buffer[half + 1 + 4 * i];
                float c = buffer[3 + 4 * i];
                float d = buffer[1 + 4 * i];
                buffer[half + 3 + 4 * i] = a + c;
                buffer[half + 1 + 4 * i] = b + d;
                float ac = coeff1[half - 4 - 4 * i];
                float ad = coeff1[half - 3 - 4 * i];
                buffer[3 + 4 * i] = (a - c) * ac - (b - d) * ad;
                buffer[1 + 4 * i] = (b - d) * ac + (a - c) * ad;
            }
            // Butterfly passes run stages - 3 times; each pass doubles the number of groups and
            // halves their span.
            int stages = BitUtil.bitLength(blockSize - 1, (byte) -95);
            int i;
            int j;
            int k;
            for (i = 0; i < stages - 3; i++) {
                int quarter = blockSize >> (i + 2);
                int eight = 8 << i;
                for (j = 0; j < 2 << i; j++) {
                    int lowBase = blockSize - 2 * quarter * j;
                    int highBase = blockSize - quarter * (2 * j + 1);
                    for (k = 0; k < blockSize >> (i + 4); k++) {
                        int lower = 4 * k;
                        float a = buffer[lowBase - 1 - lower];
                        float b = buffer[lowBase - 3 - lower];
                        float c = buffer[highBase - 1 - lower];
                        float d = buffer[highBase - 3 - lower];
                        buffer[lowBase - 1 - lower] = a + c;
                        buffer[lowBase - 3 - lower] = b + d;
                        float ac = coeff1[k * eight];
                        float ad = coeff1[k * eight + 1];
                        buffer[highBase - 1 - lower] = (a - c) * ac - (b - d) * ad;
                        buffer[highBase - 3 - lower] = (b - d) * ac + (a - c) * ad;
                    }
                }
            }

            // Only pairs with i < j swap, so each pair is exchanged once; entries 0 and sixteenth
            // - 1 are not moved.
            for (i = 1; i < sixteenth - 1; i++) {
                j = bitrev[i];
                if (i < j) {
                    int ti = 8 * i;
                    int tj = 8 * j;
                    float t = buffer[ti + 1];
                    buffer[ti + 1] = buffer[tj + 1];
                    buffer[tj + 1] = t;
                    t = buffer[ti + 3];
                    buffer[ti + 3] = buffer[tj + 3];
                    buffer[tj + 3] = t;
                    t = buffer[ti + 5];
                    buffer[ti + 5] = buffer[tj + 5];
                    buffer[tj + 5] = t;
                    t = buffer[ti + 7];
                    buffer[ti + 7] = buffer[tj + 7];
                    buffer[tj + 7] = t;
                }
            }
            for (i = 0; i < half; i++) {
                buffer[i] = buffer[2 * i + 1];
            }
            for (i = 0; i < sixteenth; i++) {
                buffer[blockSize - 1 - 2 * i] = buffer[4 * i];
                buffer[blockSize - 2 - 2 * i] = buffer[4 * i + 1];
                buffer[blockSize - eighth - 1 - 2 * i] = buffer[4 * i + 2];
                buffer[blockSize - eighth - 2 - 2 * i] = buffer[4 * i + 3];
            }
            for (i = 0; i < sixteenth; i++) {
                float a = coeff3[2 * i];
                float b = coeff3[2 * i + 1];
                float x0 = buffer[half + 2 * i];
                float x1 = buffer[half + 2 * i + 1];
                float y0 = buffer[blockSize - 2 - 2 * i];
                float y1 = buffer[blockSize - 1 - 2 * i];
                float t = b * (x0 - y0) + a * (x1 + y1);
                buffer[half + 2 * i] = (x0 + y0 + t) * 0.5f;
                buffer[blockSize - 2 - 2 * i] = (x0 + y0 - t) * 0.5f;
                t = b * (x1 + y1) - a * (x0 - y0);
                buffer[half + 2 * i + 1] = (x1 - y1 + t) * 0.5f;
                buffer[blockSize - 1 - 2 * i] = (-x1 + y1 + t) * 0.5f;
            }
            for (i = 0; i < eighth; i++) {
                float a = coeff2[2 * i];
                float b = coeff2[2 * i + 1];
                float x = buffer[2 * i + half];
                float y = buffer[2 * i + 1 + half];
                buffer[i] = x * a + y * b;
                buffer[half - 1 - i] = x * b - y * a;
            }
            for (i = 0; i < eighth; i++) {
                buffer[blockSize - eighth + i] = -buffer[i];
            }
            for (i = 0; i < eighth; i++) {
                buffer[i] = buffer[eighth + i];
            }
            for (i = 0; i < eighth; i++) {
                buffer[eighth + i] = -buffer[eighth - i - 1];
            }
            for (i = 0; i < eighth; i++) {
                buffer[half + i] = buffer[blockSize - i - 1];
            }
            // Slopes use the Vorbis window sin(pi/2 * sin^2(x)), rising on the left and falling on
            // the right. Only samples inside the slopes are scaled, and the overlap-add below
            // reads nothing outside them.
            for (i = leftStart; i < leftEnd; i++) {
                double pos = ((double) (i - leftStart) + 0.5) / leftCrossfade * 0.5 * Math.PI;
                float scale = (float) Math.sin(pos);
                scale = (float) Math.sin(Math.PI / 2.0 * (double) scale * scale);
                imdctBuffer[i] *= scale;
            }
            for (i = rightStart; i < rightEnd; i++) {
                double pos = ((double) (i - rightStart) + 0.5) / rightCrossfade * 0.5 * Math.PI + Math.PI / 2;
                float scale = (float) Math.sin(pos);
                scale = (float) Math.sin(Math.PI / 2.0 * (double) scale * scale);
                imdctBuffer[i] *= scale;
            }
        }
        float[] result = null;
        if (this.prevBlockSize > 0) {
            // + binds tighter than >>, so the length is (prev + current) / 4. A 256 block followed
            // by a 2048 block gives 576 samples.
            result = new float[this.prevBlockSize + blockSize >> 2];
            if (!this.prevSilent) {
                // The previous block's tail, from its midpoint for overlapEnd samples, starts the
                // result.
                for (int i = 0; i < this.overlapEnd; i++) {
                    result[i] += this.overlapBuffer[(this.prevBlockSize >> 1) + i];
                }
            }
            if (!floorSilent) {
                // The current block's first half, from leftStart on, fills the end of the result.
                // In the 256-then-2048 case, indices 448 to 1023 land on result 0 to 575.
                for (int i = leftStart; i < blockSize >> 1; i++) {
                    result[result.length - (blockSize >> 1) + i] += imdctBuffer[i];
                }
            }
        }
        // Buffers are swapped rather than copied: this block's output becomes the overlap source,
        // and the old overlap array becomes the static scratch buffer for the next packet.
        float[] temp = this.overlapBuffer;
        this.overlapBuffer = imdctBuffer;
        imdctBuffer = temp;
        this.prevBlockSize = blockSize;
        this.overlapEnd = rightEnd - (blockSize >> 1);
        this.prevSilent = floorSilent;
        return result;
    }

    // Packed float: 21-bit mantissa, 10-bit biased exponent, sign in the top bit
    static final float unpackFloat(int raw) {
        // Bits 0 to 20 are the mantissa, bits 21 to 30 the exponent, bit 31 the sign; the value is
        // ±mantissa * 2^(exponent - 788). An exponent of 788 with mantissa 3 gives 3.0.
        int mantissa = raw & 2097151;
        int signBit = raw & Integer.MIN_VALUE;
        int exponent = (raw & 2145386496) >> 21;
        if (signBit != 0) {
            mantissa = -mantissa;
        }
        return (float) ((double) mantissa * Math.pow(2.0, exponent - 788));
    }

    static final int readBit() {
        // After the eighth bit, bitPosByte >> 3 carries one into bytePos and the & 7 wraps the bit
        // index back to 0.
        int result = packedData[bytePos] >> bitPosByte & 1;
        bitPosByte += 1;
        bytePos += bitPosByte >> 3;
        bitPosByte &= 7;
        return result;
    }

    /**
     * Drops every static table and clears setupLoaded, so the next load reads the setup again.
     */
    public static void reset() {
        modes = null;
        floorSetups = null;
        residueSetups = null;
        mappingSetups = null;
        floorPosts = null;
        packedData = null;
        modeFlags = null;
        imdctBuffer = null;
        windowFwd = null;
        windowFwdAlt = null;
        windowRev = null;
        windowRevAlt = null;
        bitReverse = null;
        bitReverseAlt = null;
        twiddleA = null;
        twiddleB = null;
        setupLoaded = false;
    }

    /**
     * Setup data is taken from archive entry 0, 0. Without it, the tables stay unset and false is
     * returned.
     */
    private static final boolean ensureSetup(ArchiveGroup fs) {
        if (!setupLoaded) {
            byte[] data = fs.getFileData(false, 0, 0);
            if (data == null) {
                return false;
            }
            initSetup(data);
        }
        return true;
    }

    /**
     * Works like the two-argument load, but reads through getFileData with an index and a file id,
     * and ignores the result of isFileLoaded when the setup is absent.
     */
    static final VorbisBlock load(ArchiveGroup fs, int fileId, int index) {
        if (!ensureSetup(fs)) {
            fs.isFileLoaded(index, fileId, 0);
            return null;
        }
        byte[] data = fs.getFileData(false, index, fileId);
        if (data == null) {
            return null;
        }
        return new VorbisBlock(data);
    }

    /**
     * Every read after this call starts at bit 0 of data[pos].
     */
    private static final void setInput(byte[] data, int pos) {
        packedData = data;
        bytePos = pos;
        bitPosByte = 0;
    }

    /**
     * The reads must follow the stream layout exactly, since every count and field is taken in
     * order from the one static cursor.
     */
    private static final void initSetup(byte[] data) {
        setInput(data, 0);
        // Block sizes are stored as 4-bit powers of two: 8 and 11 give 256 and 2048. imdctBuffer
        // is sized for the long block, so it fits both.
        blockSizeShort = 1 << readBits(4);
        blockSizeLong = 1 << readBits(4);
        imdctBuffer = new float[blockSizeLong];
        // Pass 0 builds the short-block tables and pass 1 the long-block ones. Each pass makes
        // three cosine/sine twiddle tables and a bit-reversal table of n/8 entries.
        for (int pass = 0; pass < 2; pass++) {
            int n = pass != 0 ? blockSizeLong : blockSizeShort;
            int halfN = n >> 1;
            int halfHalfN = n >> 2;
            int quarterN = n >> 3;
            float[] cos1 = new float[halfN];
            for (int i = 0; i < halfHalfN; i++) {
                cos1[2 * i] = (float) Math.cos(4 * i * Math.PI / (double) n);
                cos1[2 * i + 1] = -((float) Math.sin((double) (4 * i) * Math.PI / (double) n));
            }
            float[] sin1 = new float[halfN];
            for (int i = 0; i < halfHalfN; i++) {
                sin1[2 * i] = (float) Math.cos((double) (2 * i + 1) * Math.PI / (double) (2 * n));
                sin1[2 * i + 1] = (float) Math.sin((double) (2 * i + 1) * Math.PI / (double) (2 * n));
            }
            float[] cos2 = new float[halfHalfN];
            for (int i = 0; i < quarterN; i++) {
                cos2[2 * i] = (float) Math.cos((double) (4 * i + 2) * Math.PI / (double) n);
                cos2[2 * i + 1] = -((float) Math.sin((double) (4 * i + 2) * Math.PI / (double) n));
            }
            int[] bitrev = new int[quarterN];
            int bitlen = BitUtil.bitLength(quarterN - 1, (byte) -102);
            for (int i = 0; i < quarterN; i++) {
                bitrev[i] = BitReversal.reverseBits(bitlen, -1, i);
            }
            if (pass != 0) {
                windowFwdAlt = cos1;
                windowRev = sin1;
                windowFwd = cos2;
                bitReverse = bitrev;
            } else {
                twiddleA = cos1;
                windowRevAlt = sin1;
                twiddleB = cos2;
                bitReverseAlt = bitrev;
            }
        }
        // Counts are stored minus one, so an 8-bit field gives 1 to 256 entries and a 6-bit field
        // gives 1 to 64.
        int modeCount = readBits(8) + 1;
        modes = new VorbisCodebook[modeCount];
        for (int i = 0; i < modeCount; i++) {
            modes[i] = new VorbisCodebook();
        }
        int timeCount = readBits(6) + 1;
        // Each time-domain entry is a 16-bit field that is read and not used.
        for (int i = 0; i < timeCount; i++) {
            readBits(16);
        }
        int floorCount = readBits(6) + 1;
        floorSetups = new FloorSetup[floorCount];
        for (int i = 0; i < floorCount; i++) {
            floorSetups[i] = new FloorSetup();
        }
        int residueCount = readBits(6) + 1;
        residueSetups = new ResidueSetup[residueCount];
        for (int i = 0; i < residueCount; i++) {
            residueSetups[i] = new ResidueSetup();
        }
        int mappingCount = readBits(6) + 1;
        mappingSetups = new MappingSetup[mappingCount];
        for (int i = 0; i < mappingCount; i++) {
            mappingSetups[i] = new MappingSetup();
        }
        int modeFlagCount = readBits(6) + 1;
        modeFlags = new boolean[modeFlagCount];
        floorPosts = new int[modeFlagCount];
        // Each mode is a block-size bit, two 16-bit fields that are not used, and an 8-bit mapping
        // index kept in floorPosts.
        for (int i = 0; i < modeFlagCount; i++) {
            modeFlags[i] = readBit() != 0;
            readBits(16);
            readBits(16);
            floorPosts[i] = readBits(8);
        }
        setupLoaded = true;
    }
}
