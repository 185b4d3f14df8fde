package unnamed;

class LoadedRegions {
    static int[] entries;
}
