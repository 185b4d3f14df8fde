package unnamed;

class MaskTable {
    static boolean[][] maskRows;
}
