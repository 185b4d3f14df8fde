package unnamed;

class LoadedEntry {
    static int ignoreCount;
}
