package unnamed;

public class Bounds {
    static RegistryEntry ENTRY;
    protected int minX;
    protected int minY;
    protected int maxX;
    protected int maxY;

    /** IndexBuffer's shared instance, made as (0, 9); nothing reads it back, so which two fields these are is not known. */
    Bounds(int minX, int minY) {
        this.minX = minX;
        this.minY = minY;
    }
    /**
     * Shared by all instances; reset sets it to null.
     */
    static SizeClass pool = new SizeClass(21, -1);
    public static void reset(int team) {
        pool = null;
        if (team < 77 && team != 71) {
            reset(71);
        }
    }
}
