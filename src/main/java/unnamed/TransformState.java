/*
 * Holds a 2D transform: opacity, x and y scale, translation and rotation. copy builds a new
 * instance with the same values, and assignFrom overwrites this one from another. Both can clear
 * the static sharedState.
 */
package unnamed;

public class TransformState {

    static int cloneCount = 0;

    protected int opacity;

    /**
     * Instances built from opacity alone keep both scales at 128.
     */
    protected int scaleX = 128;

    protected int translateX;

    static ArchiveGroup sharedState;

    protected int rotation;

    static int assignCount = 0;

    protected int scaleY = 128;

    protected int translateY;

    public static void resetSharedState(int i) {
        sharedState = null;

        if (i != 20185) {
            resetSharedState(-125);
        }
    }

    final TransformState copy(byte b) {
        cloneCount++;

        if (b >= -108) {
            resetSharedState(100);
        }
        return new TransformState(this.opacity, this.scaleY, this.scaleX, this.translateX, this.translateY, this.rotation);
    }

    /**
     * Copies all six fields. A false drag also clears the static sharedState, which affects every
     * instance.
     */
    final void assignFrom(boolean drag, TransformState other) {
        this.translateY = other.translateY;
        this.opacity = other.opacity;
        assignCount++;
        this.rotation = other.rotation;
        this.scaleY = other.scaleY;

        if (!drag) {
            sharedState = null;
        }

        this.scaleX = other.scaleX;
        this.translateX = other.translateX;
    }

    TransformState(int opacity) {
        this.opacity = opacity;
    }

    private TransformState(int opacity, int scaleY, int scaleX, int translateX, int translateY, int rotation) {
        this.translateX = translateX;
        this.translateY = translateY;
        this.scaleX = scaleX;
        this.opacity = opacity;
        this.rotation = rotation;
        this.scaleY = scaleY;
    }

}
