package unnamed;

class OutputBuffer {
    static int[] layers = new int[1000];
    static boolean enabled;
}
