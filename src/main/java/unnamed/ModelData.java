/*
 * Field-only holder for counts and arrays of model data; it declares no methods or constructors.
 */
package unnamed;

public class ModelData {
   protected short[] texU;
   protected short vertexCount;
   protected short[] texV;
   protected byte[] flags;
   protected short[] faceIndices;
   protected int[] colors;
   protected short[] normals;
   protected short[] textureIds;
   protected int[] vertexColors;
   protected short faceCount;
   protected short[] colorIndices;
}
