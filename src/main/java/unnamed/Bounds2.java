/*
 * Holds integer min and max bounds on X and Y; the copy constructor copies all four.
 */
package unnamed;

public class Bounds2 {
    public Bounds2() {
    }

    Bounds2(Bounds2 other) {
        maxX = other.maxX;
        maxY = other.maxY;
        minY = other.minY;
        minX = other.minX;
    }

    protected int maxY;
    protected int maxX;
    protected int minX;
    protected int minY;

}
