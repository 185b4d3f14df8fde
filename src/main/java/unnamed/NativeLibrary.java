package unnamed;

class NativeLibrary {
    static int counter;
    // Per body part, the colours that VertexBuffer.levelData replaces.
    static short[][] keyTable;
}
