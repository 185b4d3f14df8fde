package unnamed;

class MaskTable {
    static boolean[][] maskRows = new boolean[13][4];
}
