/*
 * Stream-decoded entry that forwards its string and 16-bit value to EventQueue.dispatch when
 * executed with a code of -102 or below.
 */
package unnamed;

public class LabelNode extends EntityBase {
    static int hits;
    static SizeClass cache = new SizeClass(131, -1);
    private int value;
    private String name;

    public static void clearStatic(boolean bool) {
        if (bool)
            clearStatic((false));
        cache = null;
    }

    LabelNode(ByteBuffer src) {
        super(src);
        name = src.readString();
        value = src.readUnsignedShort();
    }

    @Override
    final void execute(int i) {
        if (i <= -102) {
            // ~x != 0 holds for every x except -1, so dispatch is skipped only while
            // SpriteQueue.pending is -1.
            if (~SpriteQueue.pending != 0)
                EventQueue.dispatch(SpriteQueue.pending, name, value);
            hits++;
        }
    }
}
