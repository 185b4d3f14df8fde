/*
 * Plain container for per-glyph indices, offsets, advances, kerning and bearings, plus a glyph
 * count, a line gap and a flag byte.
 */
package unnamed;

public class GlyphData {
    protected int[] glyphIndices;
    protected int[] glyphOffsets;
    protected short glyphCount;
    protected short[] advanceX;
    protected short[] advanceY;
    protected short[] kernX;
    protected short[] kernY;
    protected short lineGap;
    protected short[] bearingX;
    protected short[] bearingY;
    protected byte flags;
}
