/*
 * Holds a name and an integer level from the constructor; toString counts each call, then always
 * throws IllegalStateException.
 */
package unnamed;

public class NamedLevel {

    NamedLevel(String name, String label, int level) {
        this.name = name;
        this.level = level;
    }
    protected int level;

    static int version = 2;
    protected String name;

    @Override
    public final String toString() {
        toStringCount++;
        throw new IllegalStateException();
    }

    static int toStringCount;
}
