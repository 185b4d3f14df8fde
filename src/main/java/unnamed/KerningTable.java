package unnamed;

class KerningTable {

	/**
	 * The kerning of the pair (first, second) from the glyph row profiles of a font: tops[c] is the
	 * first ink row of glyph c and heights[c] its row count; lefts[c][r] is where row r's ink starts
	 * and widths[c][r] how far it runs. Over the rows the two glyphs share, the smallest gap between
	 * the first glyph's ink and the second's, with the second placed at the first's advance, is
	 * taken; the result is minus that gap (0 when no row is shared).
	 */
	static final int computeKerning(int[] tops, int guard, int second, int[] heights, int first, byte[][] lefts, byte[] advances, byte[][] widths) {
		int start = Math.max(tops[first], tops[second]);
		int end = Math.min(tops[first] + heights[first], tops[second] + heights[second]);
		if (start >= end) {
			return 0;
		}
		int smallest = Integer.MAX_VALUE;
		for (int row = start; row < end; row++) {
			int firstRow = row - tops[first];
			int secondRow = row - tops[second];
			int gap = (advances[first] & 0xff) + lefts[second][secondRow] - lefts[first][firstRow] - widths[first][firstRow];
			if (gap < smallest) {
				smallest = gap;
			}
		}
		return -smallest;
	}
}
