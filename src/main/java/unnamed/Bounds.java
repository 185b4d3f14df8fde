package unnamed;

public class Bounds {
    static RegistryEntry ENTRY;
    protected int minX;
    protected int minY;
    protected int maxX;
    protected int maxY;
    /**
     * Shared by all instances; reset sets it to null.
     */
    static SizeClass pool = new SizeClass(21, -1);
    public static void reset(int team) {
        pool = null;
        if (team < 77) {
            reset(71);
        }
    }
}
