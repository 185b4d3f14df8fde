package unnamed;

/**
 * Takes the references that WorldLoader.releaseLocks gives back: each kind of reference builds
 * its shared colour table when it is the first one held.
 */
class NativeLocks {
    static final void acquire(int check, boolean palette, boolean tileColours) {
        if (palette) {
            if (ItemSource.unusedLookups == 0) {
                PaletteBuilder.buildPalette(100);
            }
            ItemSource.unusedLookups++;
        }
        if (tileColours) {
            if (Cell.refCount == 0) {
                WidgetLink.buildPalette(1);
            }
            Cell.refCount++;
        }
    }
}
