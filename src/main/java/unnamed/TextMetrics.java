/*
 * Measures, wraps and truncates text in a bitmap font whose per-glyph advance widths and optional
 * 256 by 256 kerning table are decoded from a byte array by the constructor. Characters are
 * measured by their Windows-1252 codes, and markup between < and > is an entity for one glyph, an
 * img=N tag measured by a ShapeRenderer's display width, or ignored. wrapLines fills the shared
 * MapCache.textCache array; maxLineWidth and textHeight build on the line count it returns, while
 * truncateText builds on textWidth.
 */
package unnamed;

public class TextMetrics {
    static RegistryEntry ENTRY;
    static CacheTable cacheTable;
    static int measureCalls;
    static int spare = 0;
    static int wrapCalls;
    static int charWidthCalls;
    static int lineHeightCalls;
    static int textWidthCalls;
    static int glyphWidthCalls;
    static int measureTextCalls;
    static float spacing;
    static int truncateCalls;
    static IntPair fontSizeTable = new IntPair(26, 16);
    static int maxWidthCalls;
    static SizeClass lookupCache = new SizeClass(13, 1);
    private byte[] advanceWidths;
    protected int spaceWidth;
    private byte[][] kerningPairs;
    protected int baseline;
    protected int padding;

    /**
     * Any b of -57 or more recurses once with -116, which ends the recursion; either way both
     * static tables end up null.
     */
    public static void clearCaches(byte b) {
        lookupCache = null;
        if (b >= -57)
            clearCaches((byte) -116);
        fontSizeTable = null;
    }

    /**
     * Layout: an int that must be 0, a kerning flag where 1 enables kerning, 256 unsigned advance
     * widths, then either kerning data or a plain space width, two skipped ints, baseline and
     * padding.
     */
    TextMetrics(byte[] data) {
        ByteBuffer buffer = new ByteBuffer(data);
        if (buffer.readInt() != 0)
            throw new RuntimeException("");
        int useKerning = ~buffer.readInt() == -2 ? 1 : 0;
        advanceWidths = new byte[256];
        buffer.readBytes(advanceWidths, 0, 256);
        // Kerning data is two tables of 256 int lengths followed by two sets of delta-coded byte
        // rows whose lengths come from the first table.
        if (useKerning != 0) {
            int[] firstLengths = new int[256];
            int index = 0;
            for (; index < 256; index++)
                firstLengths[index] = buffer.readInt();
            int[] secondLengths = new int[256];
            index = 0;
            for (; index < 256; index++)
                secondLengths[index] = buffer.readInt();
            byte[][] firstRows = new byte[256][];
            index = 0;
            for (; ~index > -257; index++) {
                firstRows[index] = new byte[firstLengths[index]];
                // Each row byte is a delta added to a running byte sum that wraps at 8 bits: input
                // 3, 2, -1 decodes to 3, 5, 4.
                byte running = 0;
                for (int j = 0; ~j > ~firstRows[index].length; j++) {
                    running += buffer.readByte();
                    firstRows[index][j] = running;
                }
            }
            byte[][] secondRows = new byte[256][];
            index = 0;
            for (; ~index > -257; index++) {
                secondRows[index] = new byte[firstLengths[index]];
                byte running = 0;
                for (int j = 0; j < secondRows[index].length; j++) {
                    running += buffer.readByte();
                    secondRows[index][j] = running;
                }
            }
            kerningPairs = new byte[256][256];
            index = 0;
            // Rows and columns 32 and 160 are skipped, so those two codes keep zero kerning
            // against every glyph.
            for (; ~index > -257; index++)
                if (~index != -33 && ~index != -161)
                    for (int j = 0; j < 256; j++)
                        if (~j != -33 && ~j != -161)
                            kerningPairs[index][j] = (byte) KerningTable.computeKerning(secondLengths, 255, j, firstLengths,
                                    index, firstRows, advanceWidths, secondRows);
            // With kerning, the space width is the sum of the two length entries for code 32.
            spaceWidth = secondLengths[32] + firstLengths[32];
        } else
            spaceWidth = buffer.readInt();
        // These two ints are read only to advance the buffer to baseline.
        buffer.readInt();
        buffer.readInt();
        baseline = buffer.readInt();
        this.padding = buffer.readInt();
    }

    /**
     * Returns the kerning adjustment for glyph index followed by ch, or 0 when the font has no
     * kerning table; any mode other than 255 also overwrites baseline with 21.
     */
    final int charWidth(char ch, int index, int mode) {
        if (mode != 255)
            baseline = 21;
        charWidthCalls++;
        if (kerningPairs != null)
            return kerningPairs[index][ch];
        return 0;
    }

    /**
     * Masks the stored byte to 0..255, so a stored -56 gives a width of 200; clear drops
     * lookupCache first.
     */
    final int glyphWidth(int glyph, boolean clear) {
        glyphWidthCalls++;
        if (clear)
            lookupCache = null;
        return 0xff & advanceWidths[glyph];
    }

    final int measureText(String s, ShapeRenderer[] shapes, byte b, int i) {
        measureTextCalls++;
        // The divisor (b - 19) / 58 is zero for b from -38 to 76, which throws
        // ArithmeticException; otherwise the result is unused.
        int guard = -104 % ((b - 19) / 58);
        // Wraps s with the single width limit i into MapCache.textCache and returns the number of
        // lines.
        return wrapLines(MapCache.textCache, new int[] { i }, -110, shapes, s);
    }

    /**
     * Splits s into lines and returns how many; limits[k] caps line k and the last limit covers
     * all later lines, while null limits break only at br tags. Returns 0 as soon as the line
     * count reaches lines.length.
     */
    final int wrapLines(String[] lines, int[] limits, int seed, ShapeRenderer[] shapes, String s) {
        wrapCalls++;
        if (s == null)
            return 0;
        int lineWidth = 0;
        int lineStart = 0;
        int breakPos = -1;
        int widthAtBreak = 0;
        int breakSkip = 0;
        int tagStart = -1;
        int prevChar = -1;
        int lineCount = 0;
        // (14 - seed) / 43 must be nonzero, so seed must be at most -29 or at least 57; the
        // callers shown pass -110, 92 and -54.
        int guard = 49 % ((14 - seed) / 43);
        int length = s.length();
        int pos = 0;
        for (; ~pos > ~length; pos++) {
            int code = 0xff & Cp1252Codec.encodeCp1252(s.charAt(pos), (byte) -28);
            int advance = 0;
            // Code 60 opens a tag, and every later character up to code 62 is skipped without
            // width.
            if (~code == -61)
                tagStart = pos;
            else {
                int charStart;
                if (~tagStart != 0) {
                    if (~code != -63)
                        continue;
                    charStart = tagStart;
                    String tag = s.substring(1 + tagStart, pos);
                    tagStart = -1;
                    // A br tag ends the line after the tag itself, so the stored line keeps that
                    // markup, and resets width, break point and kerning context.
                    if (tag.equals("br")) {
                        lines[lineCount] = s.substring(lineStart, pos - -1);
                        lineCount++;
                        if (~lines.length >= ~lineCount)
                            return 0;
                        lineWidth = 0;
                        lineStart = 1 + pos;
                        breakPos = -1;
                        prevChar = -1;
                        continue;
                    }
                    // Each entity tag is measured as one fixed glyph code with kerning against the
                    // previous glyph; img=N adds the shape's display width and clears the kerning
                    // context, swallowing any parse or index error. Other tags add no width.
                    if (tag.equals("lt")) {
                        advance += glyphWidth(60, false);
                        if (kerningPairs != null && prevChar != -1)
                            advance += kerningPairs[prevChar][60];
                        prevChar = 60;
                    } else if (!tag.equals("gt")) {
                        if (tag.equals("nbsp")) {
                            advance += glyphWidth(160, false);
                            if (kerningPairs != null && prevChar != -1)
                                advance += kerningPairs[prevChar][160];
                            prevChar = 160;
                        } else if (!tag.equals("shy")) {
                            if (!tag.equals("times")) {
                                if (!tag.equals("euro")) {
                                    if (!tag.equals("copy")) {
                                        if (tag.equals("reg")) {
                                            advance += glyphWidth(174, false);
                                            if (kerningPairs != null && ~prevChar != 0)
                                                advance += kerningPairs[prevChar][174];
                                            prevChar = 174;
                                        } else if (tag.startsWith("img=") && shapes != null)
                                            try {
                                                advance += shapes[ModeCheck.parseIndex(tag.substring(4), -1)].getDisplayWidth();
                                                prevChar = -1;
                                            } catch (Exception exception) {
                                                /* empty */
                                            }
                                    } else {
                                        advance += glyphWidth(169, false);
                                        if (kerningPairs != null && prevChar != -1)
                                            advance += kerningPairs[prevChar][169];
                                        prevChar = 169;
                                    }
                                } else {
                                    advance += glyphWidth(128, false);
                                    if (kerningPairs != null && prevChar != -1)
                                        advance += kerningPairs[prevChar][128];
                                    prevChar = 128;
                                }
                            } else {
                                advance += glyphWidth(215, false);
                                if (kerningPairs != null && prevChar != -1)
                                    advance += kerningPairs[prevChar][215];
                                prevChar = 215;
                            }
                        } else {
                            advance += glyphWidth(173, false);
                            if (kerningPairs != null && prevChar != -1)
                                advance += kerningPairs[prevChar][173];
                            prevChar = 173;
                        }
                    } else {
                        advance += glyphWidth(62, false);
                        if (kerningPairs != null && ~prevChar != 0)
                            advance += kerningPairs[prevChar][62];
                        prevChar = 62;
                    }
                    // Setting code to -1 keeps a tag from counting as a space or hyphen break
                    // point below.
                    code = -1;
                } else {
                    advance += glyphWidth(code, false);
                    charStart = pos;
                    if (kerningPairs != null && ~prevChar != 0)
                        advance += kerningPairs[prevChar][code];
                    prevChar = code;
                }
                // Zero-width glyphs and tags are neither added nor tested against the limit.
                if (advance > 0) {
                    lineWidth += advance;
                    if (limits != null) {
                        // a space or hyphen marks where the line may break
                        if (~code == -33) {
                            // Code 32 is the space: the width recorded here includes it, and
                            // breakSkip 1 leaves it out of the emitted line.
                            breakPos = pos;
                            breakSkip = 1;
                            widthAtBreak = lineWidth;
                        }
                        // Picks limits[lineCount], or the last limit once lineCount passes the
                        // array, and acts when lineWidth exceeds it.
                        if (~limits[~limits.length >= ~lineCount ? limits.length - 1 : lineCount] > ~lineWidth) {
                            // With no break point the line ends just before the current glyph or
                            // tag, which starts the next line with its own advance as width.
                            if (breakPos < 0) {
                                lines[lineCount] = s.substring(lineStart, charStart);
                                lineCount++;
                                if (~lineCount <= ~lines.length)
                                    return 0;
                                lineStart = charStart;
                                lineWidth = advance;
                                prevChar = -1;
                                breakPos = -1;
                            } else {
                                // Otherwise the line ends at the break point and the width
                                // measured up to it is subtracted. With no kerning, limit 20 and
                                // widths of 5, the d in ab cd brings the width to 25, so ab is
                                // emitted and the width becomes 25 - 15 = 10.
                                lines[lineCount] = s.substring(lineStart, -breakSkip + breakPos + 1);
                                lineCount++;
                                if (lines.length <= lineCount)
                                    return 0;
                                lineStart = 1 + breakPos;
                                breakPos = -1;
                                lineWidth -= widthAtBreak;
                                prevChar = -1;
                            }
                        }
                        // Code 45 is recorded as a break point only after the overflow test, so a
                        // break after it applies to later glyphs and the hyphen stays on its line.
                        if (~code == -46) {
                            widthAtBreak = lineWidth;
                            breakSkip = 0;
                            breakPos = pos;
                        }
                    }
                }
            }
        }
        // Whatever follows the last break becomes the final line; an empty remainder adds none.
        if (s.length() > lineStart) {
            lines[lineCount] = s.substring(lineStart, s.length());
            lineCount++;
        }
        return lineCount;
    }

    /**
     * Wraps s at limit, then returns the widest wrapped line from index start on as measured by
     * textWidth; gives 0 when wrapping returned 0.
     */
    final int maxLineWidth(ShapeRenderer[] shapes, int start, String s, int limit) {
        maxWidthCalls++;
        int lineCount = wrapLines(MapCache.textCache, new int[] { limit }, 92, shapes, s);
        int maxWidth = 0;
        for (int line = start; line < lineCount; line++) {
            int lineWidth = textWidth(119, shapes, MapCache.textCache[line]);
            if (~maxWidth > ~lineWidth)
                maxWidth = lineWidth;
        }
        return maxWidth;
    }

    /**
     * Sums glyph advances plus kerning across s, decoding entity tags to single characters and
     * adding shape widths for img=N; a mode below 99 also clears lookupCache.
     */
    final int textWidth(int mode, ShapeRenderer[] shapes, String s) {
        textWidthCalls++;
        if (s == null)
            return 0;
        int tagStart = -1;
        if (mode < 99)
            lookupCache = null;
        int prevChar = -1;
        int width = 0;
        int length = s.length();
        for (int pos = 0; length > pos; pos++) {
            char charAt = s.charAt(pos);
            if (charAt == '<')
                tagStart = pos;
            else {
                if (charAt == '>' && ~tagStart != 0) {
                    String tag = s.substring(tagStart + 1, pos);
                    tagStart = -1;
                    if (tag.equals("lt"))
                        charAt = '<';
                    else if (tag.equals("gt"))
                        charAt = '>';
                    else if (!tag.equals("nbsp")) {
                        if (!tag.equals("shy")) {
                            if (tag.equals("times"))
                                charAt = 'x';
                            else if (tag.equals("euro"))
                                charAt = '\u20ac';
                            else if (tag.equals("copy"))
                                charAt = '\u00a9';
                            else {
                                if (!tag.equals("reg")) {
                                    if (tag.startsWith("img=") && shapes != null)
                                        try {
                                            int imageIndex = ModeCheck.parseIndex(tag.substring(4), -1);
                                            prevChar = -1;
                                            width += shapes[imageIndex].getDisplayWidth();
                                        } catch (Exception exception) {
                                            /* empty */
                                        }
                                    // Reached by img tags and unknown tags alike, so neither goes
                                    // on to glyph measurement.
                                    continue;
                                }
                                charAt = '\u00ae';
                            }
                        } else
                            charAt = '-';
                    } else
                        charAt = ' ';
                }
                // Characters count only outside a tag, so an unclosed < suppresses everything
                // after it, while a > with no open tag is measured as an ordinary glyph.
                if (~tagStart == 0) {
                    int glyph = 0xff & Cp1252Codec.encodeCp1252(charAt, (byte) -64);
                    width += 0xff & advanceWidths[glyph];
                    if (kerningPairs != null && prevChar != -1)
                        width += kerningPairs[prevChar][glyph];
                    prevChar = glyph;
                }
            }
        }
        return width;
    }

    /**
     * Returns s unchanged when it fits maxWidth; otherwise keeps the longest prefix that fits in
     * maxWidth minus the width of "..." and appends "...". The tagStart argument is the starting
     * tag position, so -1 starts outside any tag.
     */
    final String truncateText(String s, ShapeRenderer[] shapes, int maxWidth, int tagStart) {
        TextMetrics.truncateCalls++;
        if (~maxWidth <= ~textWidth(104, shapes, s))
            return s;
        // With maxWidth 30 and "..." measuring 9, the kept text may take 21.
        int limit = maxWidth - textWidth(103, null, "...");
        int tagPos = tagStart;
        int prevChar = -1;
        int width = 0;
        int length = s.length();
        String result = "";
        for (int pos = 0; ~pos > ~length; pos++) {
            char charAt = s.charAt(pos);
            if (charAt == '<')
                tagPos = pos;
            else {
                if (~charAt == -63 && ~tagPos != 0) {
                    String tag = s.substring(tagPos - -1, pos);
                    tagPos = -1;
                    if (!tag.equals("lt")) {
                        if (!tag.equals("gt")) {
                            if (!tag.equals("nbsp")) {
                                if (tag.equals("shy"))
                                    charAt = '-';
                                else if (!tag.equals("times")) {
                                    if (tag.equals("euro"))
                                        charAt = '\ufffd';
                                    else if (tag.equals("copy"))
                                        charAt = '\ufffd';
                                    else {
                                        if (!tag.equals("reg")) {
                                            if (tag.startsWith("img=") && shapes != null)
                                                try {
                                                    width += shapes[ModeCheck.parseIndex(tag.substring(4), tagStart)]
                                                            .getDisplayWidth();
                                                    prevChar = -1;
                                                    // An img tag that still fits extends the kept prefix
                                                    // through the tag; one that overflows ends the text
                                                    // there.
                                                    if (~width >= ~limit)
                                                        result = s.substring(0, 1 + pos);
                                                    else
                                                        return result + "...";
                                                } catch (Exception exception) {
                                                    /* empty */
                                                }
                                            continue;
                                        }
                                        charAt = '\ufffd';
                                    }
                                } else
                                    charAt = 'x';
                            } else
                                charAt = ' ';
                        } else
                            charAt = '>';
                    } else
                        charAt = '<';
                }
                if (~tagPos == 0) {
                    width += 0xff & advanceWidths[Cp1252Codec.encodeCp1252(charAt, (byte) -42) & 0xff];
                    if (kerningPairs != null && prevChar != -1)
                        width += kerningPairs[prevChar][charAt];
                    prevChar = charAt;
                    // Kerning between this glyph and the first dot of the ellipsis counts before
                    // the prefix is extended.
                    int widthWithDot = width;
                    if (kerningPairs != null)
                        widthWithDot += kerningPairs[charAt][46];
                    if (limit < widthWithDot)
                        return result + "...";
                    result = s.substring(0, 1 + pos);
                }
            }
        }
        return s;
    }

    /**
     * Returns 120 for any b other than -6, and otherwise the measured width of s.
     */
    final int lineHeight(byte b, String s) {
        lineHeightCalls++;
        if (b != -6)
            return 120;
        return textWidth(105, null, s);
    }

    final int textHeight(int limit, int lineHeight, String s, ShapeRenderer[] shapes, byte b) {
        TextMetrics.measureCalls++;
        // A lineHeight of 0 falls back to spaceWidth.
        if (~lineHeight == -1)
            lineHeight = spaceWidth;
        int lineCount = wrapLines(MapCache.textCache, new int[] { limit }, -54, shapes, s);
        // With a null string textWidth gives 0, so this call returns at its first test and only
        // its call counter changes.
        if (b >= -34)
            truncateText(null, null, 99, 75);
        // One lineHeight per line after the first, plus baseline and padding: three lines with
        // lineHeight 12, baseline 10 and padding 2 give 24 + 12 = 36.
        return lineHeight * (lineCount - 1) + baseline - -padding;
    }
}
