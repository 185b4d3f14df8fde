package unnamed;

class KeyCodes {
    static int[] translationTable;
}
