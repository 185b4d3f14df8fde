package unnamed;

class OptionPriority {
    static boolean[] onTop = new boolean[8];
}
