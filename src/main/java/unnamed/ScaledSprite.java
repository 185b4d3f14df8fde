/*
 * Position and scale overrides for a ColorPalette that store their arguments, keeping the width
 * argument in height, and count calls in static counters; setScale also sets lastMode to -25 when
 * visibility is 55 or less.
 */
package unnamed;

public class ScaledSprite extends ColorPalette {

    static int positionCount;
    static int scaleCount;
    static int lastMode = -1;

    ScaledSprite(int sprite, int position, int dimension, int length, int mode, float scale) {
        super(sprite, position, dimension, length, mode, scale);
    }

    @Override
    final void setPosition(int visibility, int xPosition, int width, int yPosition) {
        x = xPosition;
        y = yPosition;
        if (visibility != 4752) {
            setPosition(28, 12, 13, -12);
        }
        positionCount++;
        height = width;
    }

    @Override
    final void setScale(byte visibility, float newScale) {
        scale = newScale;
        scaleCount++;
        if (visibility <= 55) {
            lastMode = -25;
        }
    }
}
