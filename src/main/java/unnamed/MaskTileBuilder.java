/*
 * Builds a table of square coverage masks and supplies the ColorPalette position and scale
 * overrides plus two small static forwards. buildMaskTable fills 32 byte arrays, 8 shapes by 4
 * orientations, each one sizeClass-by-sizeClass grid in row-major order. Within a shape the four
 * entries use the same cut rule with the loops run in different directions, which puts the mask in
 * a different corner or against a different edge. The overrides and helpers share the static
 * counters and lastFlag, which setPosition and updateDisplay overwrite with fixed values when
 * their first argument differs from the expected one.
 */
package unnamed;

public class MaskTileBuilder extends ColorPalette {

    static int positionCount;
    static short lastFlag = 205;
    static int displayCount;
    static int maskBuildCount;
    static int handleCount;
    static int scaleCount;
    static short sizeLimit = 256;

    MaskTileBuilder(int margin, int top, int width, int height, int alignment, float scale) {
        super(margin, top, width, height, alignment, scale);
    }

    @Override
    final void setPosition(int visibility, int xPosition, int width, int yPosition) {
        // The width argument is stored in height; x and y take the other two values directly.
        x = xPosition;
        height = width;
        if (visibility != 4752) {
            lastFlag = -106;
        }
        positionCount++;
        y = yPosition;
    }

    @Override
    final void setScale(byte visibility, float newScale) {
        // The scale is always stored; only a visibility above 55 is counted.
        scale = newScale;
        if (visibility > 55) {
            scaleCount++;
        }
    }

    static final void updateDisplay(int action, boolean bufferSwap) {
        // The widget is shown first, whatever action is; action only decides whether lastFlag
        // becomes 59.
        ItemCache.showWidget(bufferSwap, FontSet.currentId, -104, SpriteSheet.sheetHeight, AsyncOutputBuffer.outputCalls);
        if (action != 1) {
            lastFlag = 59;
        }
        displayCount++;
    }

    static final StringList createNode(int key) {
        handleCount++;
        // Any key but -27615 only bumps handleCount and returns null, so buildMaskTable's call
        // with -50 has no effect beyond the counter.
        if (key != -27615) {
            return null;
        }
        return Margins.createList(1, (byte) -77);
    }

    // 8 shape groups in 4 orientations each; -1 marks a covered cell
    static final byte[][][] buildMaskTable(int key, int sizeClass) {
        // Every block follows one pattern: allocate sizeClass*sizeClass zero bytes, walk rows and
        // columns in that orientation's order, and advance tgtPtr once per cell, so the n-th
        // visited cell lands in slot n. A loop that counts down therefore mirrors the stored grid:
        // with sizeClass 4, counting rows from 3 to 0 puts row 3 in slots 0..3. With sizeClass 0
        // every array is empty; with a negative size no loop runs and every slot stays 0.
        maskBuildCount++;
        // The inner arrays start out null and each is filled by its own block below with a
        // separate allocation, so no two masks share storage.
        byte[][][] result = new byte[8][4][];

        {
            int rows = sizeClass;
            int cols = sizeClass;
            byte[] mimeDontAlloc = new byte[rows * cols];
            int tgtPtr = 0;
            // Rows and columns both count up, so the grid is stored as drawn; row >= col covers
            // the diagonal and everything below it, 10 of 16 cells for sizeClass 4.
            for (int row = 0; rows > row; row++) {
                for (int col = 0; ~col > ~cols; col++) {
                    if (row >= col) {
                        mimeDontAlloc[tgtPtr] = -1;
                    }
                    tgtPtr++;
                }
            }
            result[0][0] = mimeDontAlloc;
        }

        {
            int rows = sizeClass;
            int cols = sizeClass;
            byte[] mimeDontAlloc = new byte[rows * cols];
            int tgtPtr = 0;
            // The rule is col <= row, but with rows counting down stored row k tests row
            // sizeClass-1-k, so the triangle hangs from the top edge: full in the first stored
            // row, one cell in the last.
            for (int row = rows - 1; row >= 0; row--) {
                for (int col = 0; ~col > ~cols; col++) {
                    if (~col >= ~row) {
                        mimeDontAlloc[tgtPtr] = -1;
                    }
                    tgtPtr++;
                }
            }
            result[0][1] = mimeDontAlloc;
        }

        {
            int rows = sizeClass;
            int cols = sizeClass;
            byte[] mimeDontAlloc = new byte[rows * cols];
            int tgtPtr = 0;
            // col >= row keeps the diagonal and the triangle above it; this mask and result[0][0]
            // share the diagonal, so for sizeClass 4 they mark 10 + 10 = 20 cells over 16
            // positions.
            for (int row = 0; ~rows < ~row; row++) {
                for (int col = 0; rows > col; col++) {
                    if (col >= row) {
                        mimeDontAlloc[tgtPtr] = -1;
                    }
                    tgtPtr++;
                }
            }
            result[0][2] = mimeDontAlloc;
        }

        {
            int rows = sizeClass;
            int cols = sizeClass;
            byte[] mimeDontAlloc = new byte[rows * cols];
            int tgtPtr = 0;
            // ~col <= ~row means col >= row; with rows reversed the triangle sits in the lower
            // right, one cell in the first stored row and a full last row.
            for (int row = rows - 1; ~row <= -1; row--) {
                for (int col = 0; ~col > ~cols; col++) {
                    if (~col <= ~row) {
                        mimeDontAlloc[tgtPtr] = -1;
                    }
                    tgtPtr++;
                }
            }
            result[0][3] = mimeDontAlloc;
        }

        {
            int rows = sizeClass;
            int cols = sizeClass;
            byte[] mimeDontAlloc = new byte[rows * cols];
            int tgtPtr = 0;
            // Shape 1 halves or doubles the row before comparing, giving cuts of slope 1/2 or 2.
            // Here col <= row >> 1 with rows reversed: for sizeClass 4, stored rows 0..3 test rows
            // 3, 2, 1, 0 and mark 2, 2, 1, 1 cells from the left.
            for (int row = rows - 1; ~row <= -1; row--) {
                for (int col = 0; ~cols < ~col; col++) {
                    if (~col >= ~(row >> 1)) {
                        mimeDontAlloc[tgtPtr] = -1;
                    }
                    tgtPtr++;
                }
            }
            result[1][0] = mimeDontAlloc;
        }

        {
            int tgtPtr = 0;
            int rows = sizeClass;
            int cols = sizeClass;

            byte[] mimeDontAlloc = new byte[rows * cols];
            for (int row = 0; rows > row; row++) {
                for (int col = 0; ~col > ~cols; col++) {
                    if (tgtPtr < 0 || mimeDontAlloc.length <= tgtPtr) {
                        tgtPtr++;
                        continue;
                    }
                    // ~(row << 1) >= ~col means col >= 2*row; for sizeClass 4 rows 0 and 1 mark 4
                    // and 2 cells, and rows 2 and 3 none because 2*row already reaches the width.
                    if (~(row << 1) >= ~col) {
                        mimeDontAlloc[tgtPtr] = -1;
                    }
                    tgtPtr++;
                }
            }
            result[1][1] = mimeDontAlloc;
        }

        {
            int rows = sizeClass;
            int cols = sizeClass;
            byte[] mimeDontAlloc = new byte[rows * cols];
            int tgtPtr = 0;
            for (int row = 0; ~rows < ~row; row++) {
                // Columns count down, so stored slot j holds column sizeClass-1-j and the col <=
                // row >> 1 wedge lies along the right edge, growing downward.
                for (int col = cols - 1; col >= 0; col--) {
                    if (col <= row >> 1) {
                        mimeDontAlloc[tgtPtr] = -1;
                    }
                    tgtPtr++;
                }
            }
            result[1][2] = mimeDontAlloc;
        }

        {
            int rows = sizeClass;
            int cols = sizeClass;
            byte[] mimeDontAlloc = new byte[rows * cols];
            int tgtPtr = 0;
            for (int row = rows - 1; row >= 0; row--) {
                for (int col = cols - 1; ~col <= -1; col--) {
                    // ~col <= ~(row << 1) means col >= 2*row; with both loops reversed the marked
                    // cells of result[1][1] end up in the bottom-left corner.
                    if (~col <= ~(row << 1)) {
                        mimeDontAlloc[tgtPtr] = -1;
                    }
                    tgtPtr++;
                }
            }
            result[1][3] = mimeDontAlloc;
        }

        {
            int rows = sizeClass;
            int cols = sizeClass;
            byte[] mimeDontAlloc = new byte[rows * cols];
            int tgtPtr = 0;
            for (int row = rows - 1; ~row <= -1; row--) {
                for (int col = cols - 1; ~col <= -1; col--) {
                    // Each shape 2 mask is the shape 1 mask at the same index with one loop
                    // direction flipped, so it is that mask mirrored across one axis. Here row >>
                    // 1 >= col with both loops reversed puts the wedge on the right edge, widest
                    // in the top stored row.
                    if (row >> 1 >= col) {
                        mimeDontAlloc[tgtPtr] = -1;
                    }
                    tgtPtr++;
                }
            }
            result[2][0] = mimeDontAlloc;
        }

        {
            int rows = sizeClass;
            int cols = sizeClass;
            byte[] mimeDontAlloc = new byte[rows * cols];
            int tgtPtr = 0;
            for (int row = rows - 1; row >= 0; row--) {
                for (int col = 0; ~col > ~cols; col++) {
                    // col >= 2*row with rows reversed keeps the marked cells in the bottom right;
                    // row 0 becomes the full last stored row.
                    if (~(row << 1) >= ~col) {
                        mimeDontAlloc[tgtPtr] = -1;
                    }
                    tgtPtr++;
                }
            }
            result[2][1] = mimeDontAlloc;
        }

        {
            int rows = sizeClass;
            int cols = sizeClass;
            byte[] mimeDontAlloc = new byte[rows * cols];
            int tgtPtr = 0;
            for (int row = 0; ~rows < ~row; row++) {
                for (int col = 0; ~cols < ~col; col++) {
                    // ~col >= ~(row >> 1) means col <= row >> 1 in natural order: a left-edge
                    // wedge 1 cell wide for rows 0 and 1 and 2 wide for rows 2 and 3 at sizeClass
                    // 4.
                    if (~col >= ~(row >> 1)) {
                        mimeDontAlloc[tgtPtr] = -1;
                    }
                    tgtPtr++;
                }
            }
            result[2][2] = mimeDontAlloc;
        }

        {
            int rows = sizeClass;
            int cols = sizeClass;
            byte[] mimeDontAlloc = new byte[rows * cols];
            int tgtPtr = 0;
            for (int row = 0; ~rows < ~row; row++) {
                for (int col = cols - 1; ~col <= -1; col--) {
                    // With columns reversed, the col >= 2*row cells sit in the top left.
                    if (row << 1 <= col) {
                        mimeDontAlloc[tgtPtr] = -1;
                    }
                    tgtPtr++;
                }
            }
            result[2][3] = mimeDontAlloc;
        }

        {
            int tgtPtr = 0;
            int rows = sizeClass;
            int cols = sizeClass;
            byte[] mimeDontAlloc = new byte[rows * cols];
            for (int row = rows - 1; ~row <= -1; row--) {
                for (int col = 0; cols > col; col++) {
                    // Shapes 3 and 4 reverse the comparison and mark the larger side of the same
                    // cuts. Here col >= row >> 1 with rows reversed marks 3, 3, 4, 4 cells per
                    // stored row at sizeClass 4: the complement of result[1][0] plus the 4 cells
                    // on the cut, which both masks mark.
                    if (~(row >> 1) >= ~col) {
                        mimeDontAlloc[tgtPtr] = -1;
                    }
                    tgtPtr++;
                }
            }
            result[3][0] = mimeDontAlloc;
        }

        {
            int tgtPtr = 0;
            int rows = sizeClass;
            int cols = sizeClass;
            byte[] mimeDontAlloc = new byte[rows * cols];
            for (int row = 0; row < rows; row++) {
                for (int col = 0; cols > col; col++) {
                    // col <= 2*row covers 1, 3, 4 and 4 cells for rows 0 to 3 at sizeClass 4, 12
                    // in all; with the 6 of result[1][1] that makes 18, because (0,0) and (1,2),
                    // where col equals 2*row, belong to both.
                    if (col <= row << 1) {
                        mimeDontAlloc[tgtPtr] = -1;
                    }
                    tgtPtr++;
                }
            }
            result[3][1] = mimeDontAlloc;
        }

        {
            int tgtPtr = 0;
            int rows = sizeClass;
            int cols = sizeClass;
            byte[] mimeDontAlloc = new byte[rows * cols];
            for (int row = 0; row < rows; row++) {
                for (int col = cols - 1; col >= 0; col--) {
                    // ~(row >> 1) >= ~col means col >= row >> 1, mirrored left to right by the
                    // reversed column loop.
                    if (~(row >> 1) >= ~col) {
                        mimeDontAlloc[tgtPtr] = -1;
                    }
                    tgtPtr++;
                }
            }
            result[3][2] = mimeDontAlloc;
        }

        {
            int tgtPtr = 0;
            int rows = sizeClass;
            int cols = sizeClass;
            byte[] mimeDontAlloc = new byte[rows * cols];
            for (int row = rows - 1; row >= 0; row--) {
                for (int col = cols - 1; ~col <= -1; col--) {
                    // col <= 2*row with both loops reversed, a half turn of result[3][1].
                    if (col <= row << 1) {
                        mimeDontAlloc[tgtPtr] = -1;
                    }
                    tgtPtr++;
                }
            }
            result[3][3] = mimeDontAlloc;
        }

        {
            int rows = sizeClass;
            int cols = sizeClass;
            byte[] mimeDontAlloc = new byte[rows * cols];
            int tgtPtr = 0;
            for (int row = rows - 1; ~row <= -1; row--) {
                for (int col = cols - 1; ~col <= -1; col--) {
                    // Each shape 4 mask is the shape 3 mask at the same index with one loop
                    // direction flipped; this one uses col >= row >> 1 with both loops reversed.
                    if (row >> 1 <= col) {
                        mimeDontAlloc[tgtPtr] = -1;
                    }
                    tgtPtr++;
                }
            }
            result[4][0] = mimeDontAlloc;
        }

        {
            int tgtPtr = 0;
            int rows = sizeClass;
            int cols = sizeClass;
            byte[] mimeDontAlloc = new byte[rows * cols];
            for (int row = rows - 1; row >= 0; row--) {
                for (int col = 0; col < cols; col++) {
                    if (col <= row << 1) {
                        mimeDontAlloc[tgtPtr] = -1;
                    }
                    tgtPtr++;
                }
            }
            result[4][1] = mimeDontAlloc;
        }

        {
            int tgtPtr = 0;
            int rows = sizeClass;
            int cols = sizeClass;
            byte[] mimeDontAlloc = new byte[rows * cols];
            for (int row = 0; ~rows < ~row; row++) {
                for (int col = 0; cols > col; col++) {
                    // In natural order, col >= row >> 1 leaves unmarked only the left cells where
                    // col < row >> 1, none of them in rows 0 and 1.
                    if (col >= row >> 1) {
                        mimeDontAlloc[tgtPtr] = -1;
                    }
                    tgtPtr++;
                }
            }
            result[4][2] = mimeDontAlloc;
        }

        {
            int rows = sizeClass;
            int cols = sizeClass;
            byte[] mimeDontAlloc = new byte[rows * cols];
            int tgtPtr = 0;
            for (int row = 0; ~rows < ~row; row++) {
                for (int col = cols - 1; col >= 0; col--) {
                    // ~(row << 1) <= ~col means col <= 2*row, mirrored left to right by the
                    // reversed columns.
                    if (~(row << 1) <= ~col) {
                        mimeDontAlloc[tgtPtr] = -1;
                    }
                    tgtPtr++;
                }
            }
            result[4][3] = mimeDontAlloc;
        }

        // This call changes only handleCount; the table is the same whatever key is.
        if (key != -7499) {
            createNode(-50);
        }

        {
            int cols = sizeClass;
            int rows = sizeClass;
            byte[] mimeDontAlloc = new byte[cols * rows];
            int tgtPtr = 0;

            for (int row = 0; ~rows < ~row; row++) {
                for (int col = 0; col < cols; col++) {
                    // Shape 5 splits the square straight across the middle. col <= cols / 2
                    // includes the middle column, so sizeClass 4 marks columns 0..2, three of
                    // four, and sizeClass 5 marks 0..2 of five.
                    if (col <= cols / 2) {
                        mimeDontAlloc[tgtPtr] = -1;
                    }
                    tgtPtr++;
                }
            }
            result[5][0] = mimeDontAlloc;
        }

        {
            int cols = sizeClass;
            int rows = sizeClass;
            byte[] mimeDontAlloc = new byte[cols * rows];
            int tgtPtr = 0;

            for (int row = 0; ~row > ~rows; row++) {
                for (int col = 0; col < cols; col++) {
                    // ~(rows / 2) <= ~row means row <= rows / 2, the top half including the middle
                    // row.
                    if (~(rows / 2) <= ~row) {
                        mimeDontAlloc[tgtPtr] = -1;
                    }
                    tgtPtr++;
                }
            }
            result[5][1] = mimeDontAlloc;
        }

        {
            int cols = sizeClass;
            int rows = sizeClass;
            byte[] mimeDontAlloc = new byte[cols * rows];
            int tgtPtr = 0;

            for (int row = 0; row < rows; row++) {
                for (int col = 0; cols > col; col++) {
                    // Marking starts at column sizeClass / 2, so for sizeClass 4 columns 2 and 3
                    // are marked and column 2 is shared with result[5][0].
                    if (sizeClass / 2 <= col) {
                        mimeDontAlloc[tgtPtr] = -1;
                    }
                    tgtPtr++;
                }
            }
            result[5][2] = mimeDontAlloc;
        }

        {
            int cols = sizeClass;
            int rows = sizeClass;
            byte[] mimeDontAlloc = new byte[cols * rows];
            int tgtPtr = 0;
            for (int row = 0; row < rows; row++) {
                for (int col = 0; col < cols; col++) {
                    // The bottom counterpart of result[5][1]: rows from rows / 2 on are marked, so
                    // both masks include the middle row.
                    if (row >= rows / 2) {
                        mimeDontAlloc[tgtPtr] = -1;
                    }
                    tgtPtr++;
                }
            }
            result[5][3] = mimeDontAlloc;
        }

        {
            int tgtPtr = 0;
            int cols = sizeClass;
            int rows = sizeClass;
            byte[] mimeDontAlloc = new byte[rows * cols];
            // half moves the diagonal cut down by half the size, so shape 6 marks only a small
            // corner triangle.
            int half = rows / 2;
            for (int row = 0; row < rows; row++) {
                for (int col = 0; ~cols < ~col; col++) {
                    // ~col >= ~(row - half) means col <= row - half; for sizeClass 4 (half 2) rows
                    // 0 and 1 mark nothing, row 2 marks column 0 and row 3 columns 0 and 1.
                    if (~col >= ~(row + -half)) {
                        mimeDontAlloc[tgtPtr] = -1;
                    }
                    tgtPtr++;
                }
            }
            result[6][0] = mimeDontAlloc;
        }

        {
            int tgtPtr = 0;
            int cols = sizeClass;
            int rows = sizeClass;
            byte[] mimeDontAlloc = new byte[cols * rows];
            int half = rows / 2;
            for (int row = rows - 1; ~row <= -1; row--) {
                for (int col = 0; col < cols; col++) {
                    // With rows reversed, the corner triangle of result[6][0] appears at the top
                    // left.
                    if (col <= row + -half) {
                        mimeDontAlloc[tgtPtr] = -1;
                    }
                    tgtPtr++;
                }
            }
            result[6][1] = mimeDontAlloc;
        }

        {
            int tgtPtr = 0;
            int rows = sizeClass;
            int cols = sizeClass;
            byte[] mimeDontAlloc = new byte[rows * cols];
            int half = rows / 2;
            for (int row = rows - 1; ~row <= -1; row--) {
                for (int col = cols - 1; ~col <= -1; col--) {
                    // Both loops reversed move the triangle to the top right.
                    if (~col >= ~(row + -half)) {
                        mimeDontAlloc[tgtPtr] = -1;
                    }
                    tgtPtr++;
                }
            }
            result[6][2] = mimeDontAlloc;
        }

        {
            int rows = sizeClass;
            int cols = sizeClass;
            byte[] mimeDontAlloc = new byte[rows * cols];
            int tgtPtr = 0;
            int half = rows / 2;
            for (int row = 0; ~rows < ~row; row++) {
                for (int col = cols - 1; col >= 0; col--) {
                    // Only columns are reversed, so the triangle sits at the bottom right.
                    if (row - half >= col) {
                        mimeDontAlloc[tgtPtr] = -1;
                    }
                    tgtPtr++;
                }
            }
            result[6][3] = mimeDontAlloc;
        }

        {
            int rows = sizeClass;
            int cols = sizeClass;
            byte[] mimeDontAlloc = new byte[rows * cols];
            int tgtPtr = 0;
            int half = rows / 2;
            for (int row = 0; ~rows < ~row; row++) {
                for (int col = 0; ~cols < ~col; col++) {
                    // Shape 7 marks col >= row - half, the rest of each shape 6 square plus its
                    // cut line: at sizeClass 4 rows 0..2 are full and row 3 marks columns 1..3.
                    if (~(row - half) >= ~col) {
                        mimeDontAlloc[tgtPtr] = -1;
                    }
                    tgtPtr++;
                }
            }
            result[7][0] = mimeDontAlloc;
        }

        {
            int rows = sizeClass;
            int cols = sizeClass;
            byte[] mimeDontAlloc = new byte[rows * cols];
            int tgtPtr = 0;
            int half = rows / 2;
            for (int row = rows - 1; ~row <= -1; row--) {
                for (int col = 0; col < cols; col++) {
                    // Rows reversed, so the unmarked corner of this mask is at the top left.
                    if (col >= row + -half) {
                        mimeDontAlloc[tgtPtr] = -1;
                    }
                    tgtPtr++;
                }
            }
            result[7][1] = mimeDontAlloc;
        }

        {
            int rows = sizeClass;
            int cols = sizeClass;
            byte[] mimeDontAlloc = new byte[rows * cols];
            int tgtPtr = 0;
            int half = rows / 2;
            for (int row = rows - 1; row >= 0; row--) {
                for (int col = cols - 1; ~col <= -1; col--) {
                    // ~col <= ~(-half + row) means col >= row - half; with both loops reversed the
                    // unmarked corner is at the top right.
                    if (~col <= ~(-half + row)) {
                        mimeDontAlloc[tgtPtr] = -1;
                    }
                    tgtPtr++;
                }
            }
            result[7][2] = mimeDontAlloc;
        }

        {
            int rows = sizeClass;
            int cols = sizeClass;
            byte[] mimeDontAlloc = new byte[rows * cols];
            int tgtPtr = 0;
            int half = rows / 2;
            for (int row = 0; ~rows < ~row; row++) {
                for (int col = cols - 1; ~col <= -1; col--) {
                    // The same rule with only columns reversed leaves the unmarked corner at the
                    // bottom right.
                    if (~col <= ~(-half + row)) {
                        mimeDontAlloc[tgtPtr] = -1;
                    }
                    tgtPtr++;
                }
            }
            result[7][3] = mimeDontAlloc;
        }
        // result is a local array, so each call allocates a fresh table and no static field holds
        // it.
        return result;
    }
}
