package unnamed;

class LabelRenderer {
    static int[][] lookupTable;
}
