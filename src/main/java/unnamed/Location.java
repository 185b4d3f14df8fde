package unnamed;

class Location {
    // One flag per plane slot that MapRenderer2.resetState clears.
    static boolean[] dirtyFlags = new boolean[5];
}
