/*
 * Encodes and decodes bytes with a prefix code built from one code length per byte value. It also
 * hosts static helpers that draw a loading bar, read a packed entry, zero the collision flag grid
 * and drop shared statics. The constructor turns the lengths into left-aligned code words for
 * compress and into a flat binary tree for decompress, so both directions use the same code.
 * compress packs code words into a bit stream from a byte offset and returns the bytes it used.
 * decompress walks the tree until the requested number of values is produced and returns the
 * source bytes it consumed. Only the constructor writes the three code tables.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

public class HuffmanCodec
{
    /**
     * Flat code tree: at an internal slot n the 0-branch is slot n + 1 and slot n holds the index
     * of the 1-branch; a leaf slot holds ~value, so leaves are negative and internal slots
     * non-negative.
     */
    private int[]   treeNodes;
    /**
     * Bit length of each byte value's code, indexed by value; 0 means the value has no code and
     * compress rejects it.
     */
    private byte[]  codeLengths;
    /**
     * Code word of each value, left-aligned so its first bit is bit 31 of the int and unused low
     * bits are 0.
     */
    private int[]   codeWords;

    static int frameCounter = 0;
    static IntPair cacheTable = new IntPair(67, 3);
    /** The outgoing packet of npc option mode 57. */
    static IntPair npcPacket = cacheTable;
    static long lastTime;
    static boolean dirty = false;
    static int offset;
    static float scaleFactor;
    static SizeClass sharedBuffer = new SizeClass(134, 1);
    static int readCount;
    static int compressCount;
    static int clearCount;
    static int decompressCount;
    static int drawCount;
    static boolean ready = false;


    /**
     * Drops sharedBuffer and cacheTable; offset becomes -21 only when lowDetail is false.
     * npcPacket keeps the IntPair it was given at class initialisation.
     */
    public static void reset(boolean lowDetail)
    {
        if (!lowDetail)
        {
            offset = -21;
        }
        sharedBuffer = null;
        cacheTable = null;
    }


    static final PackedEntry readEntry(ByteBuffer buffer, byte unused)
    {
        readCount++;
        // Arguments are evaluated left to right, so the buffer is read as four shorts, one
        // unsigned byte and one smart, in that order, and the constructor receives them in stream
        // order.
        return new PackedEntry(buffer.readShort(), buffer.readShort(), buffer.readShort(), buffer.readShort(), buffer.readUnsignedByte(), buffer.readSmart());
    }


    /**
     * Draws a 304 by 34 pixel box centred on the display, filled in proportion to percent, with
     * message centred inside and optional status text 26 pixels above the centre. It paints into a
     * cached off-screen image and copies that to the canvas. If that path throws, it paints the
     * same picture straight onto the canvas, and if that throws too it only requests a repaint.
     */
    static final void drawLoadingBar(int percent, Color borderColor, Color textColor, Color barColor, String message, byte unused)
    {
        drawCount++;
        try
        {
            Graphics graphics = CanvasHolder.canvas.getGraphics();
            if (FontHolder.loadingFont == null)
            {
                // Created on first use and kept in FontHolder, so later calls reuse it.
                FontHolder.loadingFont = new Font("Helvetica", Font.BOLD, 13);
            }
            if (barColor == null)
            {
                barColor = new Color(140, 17, 17);
            }
            if (borderColor == null)
            {
                borderColor = new Color(140, 17, 17);
            }
            if (textColor == null)
            {
                textColor = new Color(255, 255, 255);
            }
            try
            {
                if (ImageHolder.loadingImage == null)
                {
                    // Made once at the display size seen on first use and reused on later calls.
                    ImageHolder.loadingImage = CanvasHolder.canvas.createImage(DisplayState.width, DisplayConfig.height);
                }
                Graphics imageGraphics = ImageHolder.loadingImage.getGraphics();
                imageGraphics.setColor(Color.black);
                imageGraphics.fillRect(0, 0, DisplayState.width, DisplayConfig.height);
                // For an 800 by 600 display the box starts at x 248 and y 282, and drawRect with
                // width 303 spans 304 pixels, from 248 to 551.
                int x = DisplayState.width / 2 - 152;
                int y = DisplayConfig.height / 2 - 18;
                imageGraphics.setColor(borderColor);
                imageGraphics.drawRect(x, y, 303, 33);
                imageGraphics.setColor(barColor);
                // Each percent is 3 pixels, so 100 fills the 300-pixel interior; the black fill
                // after the inner border covers the remaining 300 - 3 * percent pixels, e.g. 120
                // and 180 at 40.
                imageGraphics.fillRect(x + 2, y + 2, percent * 3, 30);
                imageGraphics.setColor(Color.black);
                imageGraphics.drawRect(x + 1, y + 1, 301, 31);
                imageGraphics.fillRect(x + 2 + percent * 3, y + 2, 300 - percent * 3, 30);
                imageGraphics.setFont(FontHolder.loadingFont);
                imageGraphics.setColor(textColor);
                // Centring assumes about 6 pixels per character: a 20-character message starts
                // (304 - 120) / 2 = 92 pixels into the box.
                imageGraphics.drawString(message, x + (304 - 6 * message.length()) / 2, y + 22);
                if (SceneRenderer2.statusText != null)
                {
                    imageGraphics.setFont(FontHolder.loadingFont);
                    imageGraphics.setColor(textColor);
                    imageGraphics.drawString(SceneRenderer2.statusText, DisplayState.width / 2 - SceneRenderer2.statusText.length() * 6 / 2, DisplayConfig.height / 2 - 26);
                }
                graphics.drawImage(ImageHolder.loadingImage, 0, 0, null);
            }
            catch (Exception e)
            {
                // Without a back buffer the bar is drawn straight onto the canvas.
                graphics.setColor(Color.black);
                graphics.fillRect(0, 0, DisplayState.width, DisplayConfig.height);
                int x = DisplayState.width / 2 - 152;
                int y = DisplayConfig.height / 2 - 18;
                graphics.setColor(borderColor);
                graphics.drawRect(x, y, 303, 33);
                graphics.setColor(barColor);
                graphics.fillRect(x + 2, y + 2, 3 * percent, 30);
                graphics.setColor(Color.black);
                graphics.drawRect(x + 1, y + 1, 301, 31);
                graphics.fillRect(x + 2 + 3 * percent, y + 2, 300 - percent * 3, 30);
                graphics.setFont(FontHolder.loadingFont);
                graphics.setColor(textColor);
                if (SceneRenderer2.statusText != null)
                {
                    graphics.setFont(FontHolder.loadingFont);
                    graphics.setColor(textColor);
                    graphics.drawString(SceneRenderer2.statusText, DisplayState.width / 2 - 6 * SceneRenderer2.statusText.length() / 2, DisplayConfig.height / 2 - 26);
                }
                graphics.drawString(message, x + (304 - 6 * message.length()) / 2, y + 22);
            }
        }
        catch (Exception e)
        {
            // If even the direct drawing fails, the canvas is only asked to repaint itself.
            CanvasHolder.canvas.repaint();
        }
    }


    /**
     * Sets every entry of the three-level CollisionMap.tileFlags grid to 0. Inner bounds come from
     * tileFlags[0] and tileFlags[0][0], so every plane and row is assumed to have that same shape.
     */
    static final void clearFlags(int check)
    {
        clearCount++;
        if (check != -1096)
        {
            clearFlags(13);
        }
        for (int plane = 0; plane < CollisionMap.tileFlags.length; plane++)
        {
            for (int x = 0; x < CollisionMap.tileFlags[0].length; x++)
            {
                for (int y = 0; y < CollisionMap.tileFlags[0][0].length; y++)
                {
                    CollisionMap.tileFlags[plane][x][y] = 0;
                }
            }
        }
    }


    /**
     * Writes the code word of each byte of src[inputOffset, inputOffset + length) to result, from
     * byte resultOffset, and returns how many bytes the stream occupies. Bits fill each byte from
     * its most significant end, the order decompress reads them in.
     */
    final int compress(int resultOffset, int inputOffset, int length, int guard, byte[] result, byte[] src)
    {
        if (guard < 23)
        {
            this.compress(-122, 7, 85, -38, null, null);
        }
        compressCount++;
        int lastByte = 0;
        // Exclusive end of the input range; the loop advances inputOffset up to it.
        int outputOffset = inputOffset + length;
        // Position counted in bits, so byte offset 3 starts at bit 24; since it starts on a byte
        // boundary, the first code never merges with old content of result.
        int bitPosition = resultOffset << 3;
        for (; outputOffset > inputOffset; inputOffset++)
        {
            int sourceByte = 255 & src[inputOffset];
            int codeWord = this.codeWords[sourceByte];
            int codeLength = this.codeLengths[sourceByte];
            // A zero length means the value is absent from the code, so encoding fails instead of
            // silently writing nothing.
            if (codeLength == 0)
            {
                throw new RuntimeException("No codeword for data value " + sourceByte);
            }
            int bytePosition = bitPosition >> 3;
            int bitOffset = bitPosition & 7;
            // Keeps the bits already written to a partly filled byte.
            int shiftampler = lastByte & -bitOffset >> 31;
            // Index of the last byte the code touches: bitOffset 5 and a 6-bit code give (5 + 5)
            // >> 3 = 1, so the code spans two bytes.
            int endByte = bytePosition + (bitOffset + (-1 + codeLength) >> 3);
            bitPosition += codeLength;
            // Adding 24 makes the first shift move the code's top bits into the free low bits of
            // the current byte: with bitOffset 5 the shift is 29, putting the top 3 code bits in
            // the byte's low 3 bits. Each following byte shifts 8 less.
            bitOffset = bitOffset + 24;
            // lastByte keeps the untruncated int, but only its low 8 bits matter because each
            // store and later merge is cut to a byte.
            result[bytePosition] = (byte) (lastByte = ClientHelper.bitOr(shiftampler, codeWord >>> bitOffset));
            if (bytePosition < endByte)
            {
                bitOffset += -8;
                bytePosition++;
                result[bytePosition] = (byte) (lastByte = codeWord >>> bitOffset);
                if (bytePosition < endByte)
                {
                    bitOffset += -8;
                    bytePosition++;
                    result[bytePosition] = (byte) (lastByte = codeWord >>> bitOffset);
                    if (endByte > bytePosition)
                    {
                        bitOffset += -8;
                        bytePosition++;
                        result[bytePosition] = (byte) (lastByte = codeWord >>> bitOffset);
                        if (endByte > bytePosition)
                        {
                            bitOffset += -8;
                            bytePosition++;
                            // By the fifth byte the shift count has gone negative, so the
                            // remaining bits move left instead; a 32-bit code starting at
                            // bitOffset 7 ends at byte offset (7 + 31) >> 3 = 4, the widest case.
                            result[bytePosition] = (byte) (lastByte = codeWord << -bitOffset);
                        }

                    }

                }

            }

        }

        // Rounds the end bit position up to whole bytes: 13 bits written from offset 0 give (7 +
        // 13) / 8 = 2.
        int compressedBytes = (7 + bitPosition) / 8 - resultOffset;
        return compressedBytes;
    }


    /**
     * Decodes until length values have been written to result from resultOffset, reading src from
     * srcOffset. Returns the number of source bytes touched, counting the last, possibly partly
     * used byte.
     */
    final int decompress(byte[] result, int check, byte[] src, int length, int srcOffset, int resultOffset)
    {
        decompressCount++;
        int node = 0;
        int outputOffset = length + resultOffset;
        int sourceStart = srcOffset;
        // Returns 0 without touching either array when check equals ~length, e.g. check -1 with
        // length 0.
        if (check == ~length)
        {
            return 0;
        }
        // Walks the code tree bit by bit, most significant bit first; leaves hold the complement of the value.
        for (;;)
        {
            int value;
            byte sourceByte = src[srcOffset];
            // A byte is signed, so a negative value means bit 7 is set and the walk follows the
            // stored 1-branch index.
            if (sourceByte >= 0)
            {
                node++;
            }
            else
            {
                node = this.treeNodes[node];
            }

            // ~value > -1 holds exactly when value is negative, i.e. the slot is a leaf.
            if (~(value = this.treeNodes[node]) > -1)
            {
                result[resultOffset++] = (byte) (~value);
                if (resultOffset >= outputOffset)
                {
                    break;
                }

                // Each decoded value restarts the walk at the root, so a code may begin at any bit
                // of a byte.
                node = 0;
            }

            // ~(b & mask) == -1 holds exactly when the masked bit is 0, which selects the next
            // slot.
            if (~(sourceByte & 0x40) == -1)
            {
                node++;
            }

            else
            {
                node = this.treeNodes[node];
            }

            if (~(value = this.treeNodes[node]) > -1)
            {
                result[resultOffset++] = (byte) (~value);
                if (resultOffset >= outputOffset)
                {
                    break;
                }

                node = 0;
            }

            if (~(sourceByte & 0x20) == -1)
            {
                node++;
            }

            else
            {
                node = this.treeNodes[node];
            }

            if (~(value = this.treeNodes[node]) > -1)
            {
                result[resultOffset++] = (byte) (~value);
                if (outputOffset <= resultOffset)
                {
                    break;
                }

                node = 0;
            }

            if (~(sourceByte & 0x10) == -1)
            {
                node++;
            }

            else
            {
                node = this.treeNodes[node];
            }

            if (~(value = this.treeNodes[node]) > -1)
            {
                result[resultOffset++] = (byte) (~value);
                if (outputOffset <= resultOffset)
                {
                    break;
                }

                node = 0;
            }

            if (~(8 & sourceByte) == -1)
            {
                node++;
            }

            else
            {
                node = this.treeNodes[node];
            }

            if (~(value = this.treeNodes[node]) > -1)
            {
                result[resultOffset++] = (byte) (~value);
                if (resultOffset >= outputOffset)
                {
                    break;
                }

                node = 0;
            }

            if (~(sourceByte & 0x4) == -1)
            {
                node++;
            }

            else
            {
                node = this.treeNodes[node];
            }

            if (~(value = this.treeNodes[node]) > -1)
            {
                result[resultOffset++] = (byte) (~value);
                if (resultOffset >= outputOffset)
                {
                    break;
                }

                node = 0;
            }

            if (~(sourceByte & 0x2) == -1)
            {
                node++;
            }

            else
            {
                node = this.treeNodes[node];
            }

            if (~(value = this.treeNodes[node]) > -1)
            {
                result[resultOffset++] = (byte) (~value);
                if (resultOffset >= outputOffset)
                {
                    break;
                }

                node = 0;
            }

            if (~(sourceByte & 0x1) == -1)
            {
                node++;
            }

            else
            {
                node = this.treeNodes[node];
            }

            if (~(value = this.treeNodes[node]) > -1)
            {
                result[resultOffset++] = (byte) (~value);
                if (outputOffset <= resultOffset)
                {
                    break;
                }

                node = 0;
            }

            // Only after all eight bits is the next byte loaded; a break leaves srcOffset on the
            // byte where the last code ended.
            srcOffset++;
        }

        // Counts that last byte as used: finishing inside the first byte returns 1.
        return srcOffset - (sourceStart - 1);
    }


    /**
     * Builds the code from the lengths: codes[n] holds the next free left-aligned code of length
     * n, values take codes in index order, and each code is also threaded into treeNodes.
     */
    HuffmanCodec(byte[] clength)
    {
        int length = clength.length;
        this.codeWords = new int[length];
        this.codeLengths = clength;
        this.treeNodes = new int[8];
        int newNodeIndex = 0;
        // Slot n serves length n, so lengths may range from 1 to 32.
        int[] codes = new int[33];
        for (int i = 0; ~length < ~i; i++)
        {
            byte cl = clength[i];
            if (~cl != -1)
            {
                // Lowest bit of a code of length cl in a left-aligned word; for cl 3 it is 1 <<
                // 29.
                int bit = 1 << -cl + 32;
                int currentCode = codes[cl];
                this.codeWords[i] = currentCode;
                int newCode;
                // If that bit is clear, the next code of this length is the current one with the
                // bit set; if set, this prefix is used up and the next code comes from length cl -
                // 1.
                if (~(bit & currentCode) == -1)
                {
                    newCode = bit | currentCode;
                    // Shorter lengths whose next free code equals currentCode must skip it, since
                    // a used code can't be a prefix. Each such length with its own last bit clear
                    // gets that bit set. The walk stops at the first one that already had it set,
                    // which takes the next free code of one length shorter.
                    for (int ll = -1 + cl; ~ll <= -2; ll--)
                    {
                        int existingCode = codes[ll];
                        if (~currentCode != ~existingCode)
                        {
                            break;
                        }

                        int bit2 = 1 << -ll + 32;
                        if (~(existingCode & bit2) != -1)
                        {
                            codes[ll] = codes[ll + -1];
                            break;
                        }

                        codes[ll] = ClientHelper.bitOr(existingCode, bit2);
                    }

                }

                else
                {
                    newCode = codes[-1 + cl];
                }

                codes[cl] = newCode;
                // Longer lengths that were waiting on the same prefix now continue from newCode,
                // so no later code extends one already handed out.
                for (int ll = 1 + cl; ll <= 32; ll++)
                {
                    if (~codes[ll] == ~currentCode)
                    {
                        codes[ll] = newCode;
                    }
                }

                // Follows the code's bits from the first; a 1-branch taken for the first time gets
                // slot newNodeIndex.
                int node = 0;
                for (int ii = 0; ~cl < ~ii; ii++)
                {
                    int mask = Integer.MIN_VALUE >>> ii;
                    if ((mask & currentCode) != 0)
                    {
                        if (0 == this.treeNodes[node])
                        {
                            this.treeNodes[node] = newNodeIndex;
                        }

                        node = this.treeNodes[node];
                    }

                    else
                    {
                        ++node;
                    }

                    mask = mask >>> 1;
                    // ~a >= ~b means a <= b, so the array doubles as soon as node reaches its
                    // length; starting at 8 slots, reaching slot 8 grows it to 16.
                    if (~this.treeNodes.length >= ~node)
                    {
                        int[] newTree = new int[this.treeNodes.length * 2];
                        for (int copyIndex = 0; ~copyIndex > ~this.treeNodes.length; copyIndex++)
                        {
                            newTree[copyIndex] = this.treeNodes[copyIndex];
                        }

                        this.treeNodes = newTree;
                    }

                }

                this.treeNodes[node] = ~i;
                // Keeps newNodeIndex past every slot used so far, so the next new 1-branch is
                // placed after this path.
                if (newNodeIndex <= node)
                {
                    newNodeIndex = 1 + node;
                }

            }

        }

    }

}
