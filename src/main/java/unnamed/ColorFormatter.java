/*
 * Position and scale overrides for a ColorPalette that store their arguments and count calls, plus
 * static helpers that choose a text color, format an int in base 10 and take an int's high bits.
 * The helpers call each other only for side effects: setScale and getTextColor call formatNumber,
 * and formatNumber and setPosition may call getHighByte, which sets flagValue.
 */
package unnamed;

public class ColorFormatter extends ColorPalette {

    static int flagValue = 0;
    static int formatCount;
    static int scaleCount;
    static int colorCount;
    static int positionCount;
    static int shiftCount;

    ColorFormatter(int position, int line, int column, int length, int mode, float range) {
        super(position, line, column, length, mode, range);
    }

    @Override
    final void setPosition(int visibility, int xPosition, int width, int yPosition) {
        if (visibility != 4752) {
            getHighByte(61, -81);
        }
        positionCount++;
        height = width;
        x = xPosition;
        y = yPosition;
    }

    @Override
    final void setScale(byte visibility, float scale) {
        scaleCount++;
        this.scale = scale;
        if (visibility < 55) {
            formatNumber((byte) -30, true, -18);
        }
    }

    static final int getTextColor(int index) {
        if (index >= -52) {
            formatNumber((byte) -40, false, 64);
        }
        colorCount++;
        return ModeZeroState.resetCount == 1 ? HighlightStyle.color : DefaultStyle.color;
    }

    static final String formatNumber(byte visibility, boolean zeroAllowed, int value) {
        formatCount++;
        // Base-10 formatRadix is used only for a non-negative value with zeroAllowed set; a
        // negative value or a false flag falls back to Integer.toString, as with setScale's -18.
        if (zeroAllowed && value >= 0) {
            if (visibility != 9) {
                getHighByte(-104, -31);
            }
            return TerrainNoiseBlender.formatRadix(false, value, 10, zeroAllowed);
        } else {
            return Integer.toString(value);
        }
    }

    static final int getHighByte(int mask, int v) {
        shiftCount++;
        if (mask != 0) {
            flagValue = -93;
        }
        // The shift is unsigned, so a negative input comes back as a large positive value: -31
        // gives 16777215.
        return v >>> 8;
    }
}
