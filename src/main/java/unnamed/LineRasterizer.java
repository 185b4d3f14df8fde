package unnamed;

class LineRasterizer {
    static long lastTime;

    // Horizontal run of NormalMapper.drawLine: row y of Texture1D.lookupTable from startX to endX,
    // both ends included, in either order.
    static final void drawHorizontalLine(int y, int endX, int check, int colour, int startX) {
        if (check != 0) {
            return;
        }
        int from = Math.min(startX, endX);
        int to = Math.max(startX, endX);
        int[] row = Texture1D.lookupTable[y];
        for (int x = from; x <= to; x++) {
            row[x] = colour;
        }
    }
}
