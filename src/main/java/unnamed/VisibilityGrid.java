/*
 * Holds a static visibility grid that clearVisibility sets to null for any argument; toString
 * always throws IllegalStateException.
 */
package unnamed;

public class VisibilityGrid {

    static boolean[][] visibility;

    static int toStringCount = 0;

    public static void clearVisibility(int i) {
        visibility = null;

        if (i != 1465) {
            visibility = null;
        }

    }

    @Override
    public final String toString() {
        toStringCount++;
        throw new IllegalStateException();
    }

}
