package unnamed;

// A growing list of long values; Renderbuffer.buildPacket appends four to one made for three.
class Packet {
    private long[] values;
    private int size;

    Packet(int capacity) {
        this.values = new long[capacity];
    }

    final void append(long value) {
        if (this.size == this.values.length) {
            this.values = java.util.Arrays.copyOf(this.values, this.size * 2 + 1);
        }
        this.values[this.size++] = value;
    }
}
