/*
 * Holds a square tile of packed 32-bit pixels, width by width, that can be box-blurred once at
 * construction and later scrolled with wraparound. Both operations write into one static scratch
 * array shared by all instances and then swap it with the instance's pixels. The array getPixels
 * returns therefore changes identity after each such call. The caller's original array becomes the
 * scratch that the next blur or scroll on any instance overwrites.
 */
package unnamed;

public class PixelBlur extends BaseNode {

    protected int originX;
    protected int originY;
    protected boolean dirty;
    private int width;
    private int[] pixels;
    private static int[] scratchPixels;

    public static void clearScratch() {
        scratchPixels = null;
    }

    PixelBlur(int originX, int width, int[] pixels, boolean blur) {
        this.originX = originX;
        this.width = width;
        this.pixels = pixels;
        // 3x3 box blur over the four 8-bit channels, wrapping at the edges
        if (blur) {
            int size = this.width;
            // acc0 to acc3 hold, per column, one channel summed over three vertically adjacent
            // rows; height is taken as width, so pixels needs at least width*width entries.
            int[] acc0 = new int[size];
            int[] acc1 = new int[size];
            int[] acc2 = new int[size];
            int[] acc3 = new int[size];
            if (scratchPixels == null || scratchPixels.length != this.pixels.length)
                scratchPixels = new int[this.pixels.length];
            int w = this.width;
            int h = this.width;
            int last = w - 1;
            int last2 = h - 1;
            int area = w * h;
            int srcIndex = w;
            int trailIndex = w;
            // Seeds the column sums with rows 0, h-1 and h-2 (srcIndex wraps from 0 to area), a
            // window centred on the last row, which is written first.
            for (int pass = 2; pass >= 0; pass--) {
                for (int y = last; y >= 0; y--) {
                    int pix = this.pixels[--srcIndex];
                    acc0[y] += pix >> 24 & 0xff;
                    acc1[y] += pix >> 16 & 0xff;
                    acc2[y] += pix >> 8 & 0xff;
                    acc3[y] += pix & 0xff;
                }
                if (srcIndex == 0)
                    srcIndex = area;
            }
            int dst = area;
            for (int row = last2; row >= 0; row--) {
                int tail = 1;
                int head = 1;
                int s2 = 0;
                int s3 = 0;
                int s1 = 0;
                int s0 = 0;
                // Seeds the horizontal sum with columns 0, w-1 and w-2; for w = 4 the first
                // output, index 15, averages rows 0, 3, 2 by columns 0, 3, 2.
                for (int pass = 2; pass >= 0; pass--) {
                    head--;
                    s0 += acc0[head];
                    s1 += acc1[head];
                    s2 += acc2[head];
                    s3 += acc3[head];
                    if (head == 0)
                        head = w;
                }
                for (int y = last; y >= 0; y--) {
                    head--;
                    tail--;
                    int d0 = s0 / 9;
                    int d1 = s1 / 9;
                    int d2 = s2 / 9;
                    int d3 = s3 / 9;
                    scratchPixels[--dst] = d0 << 24 | d1 << 16 | d2 << 8 | d3;
                    // Slides the window one column left by adding column head and dropping column
                    // tail, so each channel sum stays a sum of nine values, at most 9*255.
                    s0 += acc0[head] - acc0[tail];
                    s1 += acc1[head] - acc1[tail];
                    s3 += acc3[head] - acc3[tail];
                    s2 += acc2[head] - acc2[tail];
                    if (head == 0)
                        head = w;
                    if (tail == 0)
                        tail = w;
                }
                // Moves the vertical window up one row: trailIndex starts at row 0 and srcIndex
                // continues at row h-3, so rows h-2, h-1, 0 become h-3, h-2, h-1.
                for (int y = last; y >= 0; y--) {
                    int enterPix = this.pixels[--srcIndex];
                    int leavePix = this.pixels[--trailIndex];
                    acc0[y] += (enterPix >> 24 & 0xff) - (leavePix >> 24 & 0xff);
                    acc1[y] += (enterPix >> 16 & 0xff) - (leavePix >> 16 & 0xff);
                    acc2[y] += (enterPix >> 8 & 0xff) - (leavePix >> 8 & 0xff);
                    acc3[y] += (enterPix & 0xff) - (leavePix & 0xff);
                }
                if (srcIndex == 0)
                    srcIndex = area;
                if (trailIndex == 0)
                    trailIndex = area;
            }
            int[] temp = this.pixels;
            this.pixels = scratchPixels;
            scratchPixels = temp;
        }
    }

    /**
     * Returns the live array, which blur and scroll replace by swapping.
     */
    final int[] getPixels() {
        return this.pixels;
    }

    // Shifts the pixels by (dx, dy), wrapping around; sizes are powers of two
    final void scroll(int dx, int dy) {
        if (dx != 0 || dy != 0) {
            if (scratchPixels == null || scratchPixels.length != this.pixels.length)
                scratchPixels = new int[this.pixels.length];
            int length = this.pixels.length;
            int offsetX = dx;
            int last = this.width - 1;
            int rowOffset = this.width * dy;
            int last2 = length - 1;
            for (int y = 0; y < length; y += this.width) {
                int rowStart = y + rowOffset & last2;
                for (int x = 0; x < this.width; x++) {
                    // Output pixel (x, y) takes input (x + dx, y + dy), both masked to wrap; with
                    // width 4, dx = 1 and dy = 0, scratch[0] takes pixels[1], so content moves one
                    // pixel left, and dx = -1 wraps to column 3 through & 3.
                    int fetch = rowStart + (x + offsetX & last);
                    scratchPixels[y + x] = this.pixels[fetch];
                }
            }
            int[] temp = this.pixels;
            this.pixels = scratchPixels;
            scratchPixels = temp;
        }
    }
}
