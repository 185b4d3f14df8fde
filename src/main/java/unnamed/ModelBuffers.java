package unnamed;

// Vertex and face arrays of one textured terrain tile, filled by TerrainRenderer2.drawBlock.
class ModelBuffers {
    int vertexCount;
    short[] xs;
    short[] ys;
    short[] heights;
    short[] vertexShades;
    int faceCount;
    short[] faceA;
    short[] faceB;
    short[] faceC;
    int[] faceColors;
    int[] faceColorsAlt;
    short[] faceTextureIds;
    short[] faceTexCoords;
    int flags;
}
