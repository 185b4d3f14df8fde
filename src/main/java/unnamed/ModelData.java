package unnamed;

/**
 * Vertex coordinates and face data kept in parallel arrays indexed by vertex or by face.
 */
public class ModelData {
   protected short[] vertexX;
   protected short vertexCount;
   protected short[] vertexY;
   protected byte[] flags;
   protected short[] vertexZ;
   protected int[] colors;
   protected short[] firstIndices;
   protected short[] secondIndices;
   protected int[] textures;
   protected short faceCount;
   protected short[] thirdIndices;
}
