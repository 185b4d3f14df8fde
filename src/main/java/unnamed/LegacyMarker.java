package unnamed;

class LegacyMarker {
    static boolean legacyMode;
}
