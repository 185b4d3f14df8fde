package unnamed;

class PaletteHolder {
    static int[] palette;
}
