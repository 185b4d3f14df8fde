package unnamed;

class MatrixScratch {
    static float[] values = new float[16];
}
