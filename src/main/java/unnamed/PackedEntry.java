package unnamed;

// Six values read in stream order by HuffmanCodec.readEntry: four shorts, a byte, then a smart.
class PackedEntry {
    final int first;
    final int second;
    final int third;
    final int fourth;
    final int flags;
    final int value;

    PackedEntry(int first, int second, int third, int fourth, int flags, int value) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.flags = flags;
        this.value = value;
    }
}
