/*
 * Fills a polygon with horizontal spans using an active-edge scanline algorithm whose working
 * state lives in static fields. rasterizeClipped runs resetEdges, addEdges, initScanline and then
 * repeated advanceScanline calls, each of which yields one span from currentX to currentY on
 * scanLine. addEdges turns the vertex list into top-to-bottom edges, initScanline sorts them by
 * top y and activates those reaching the first line, and advanceScanline steps lines, activating,
 * retiring and re-sorting edges by x. Because the state is static, one fill must finish before the
 * next begins.
 */
package unnamed;

public class EdgeRasterizer {
	/**
	 * Active edges occupy edges[nextIndex..writeLimit); readIndex walks that range in steps of 8,
	 * one left/right pair per span.
	 */
	private static int writeLimit;
	private static int scanLine;
	private static int readIndex;
	/**
	 * Counts ints, not edges: four per edge.
	 */
	private static int edgeCount;
	// four ints per edge: top x, top y, bottom x, bottom y; once active the x is
	// 16.16 fixed point and the third int holds the slope
	private static int[] edges;
	/**
	 * currentX and currentY hold the left and right x of the last span, both in whole pixels.
	 */
	private static int currentX;
	private static int currentY;
	private static int nextIndex;

	private static final void resetEdges() {
		edgeCount = 0;
	}

	private static final boolean advanceScanline(int limit) {
		int end = writeLimit;
		int index = readIndex;
		int line = scanLine;

		int next;
		// Runs once per new scan line whenever every pair of the current line has been emitted; a
		// line left with no active edges loops on to the next.
		for (; index >= end; index = next) {
			line++;
			scanLine = line;
			// With no edges, initScanline leaves scanLine at 2147483646, so the first increment
			// reaches Integer.MAX_VALUE and stops here without overflowing.
			if (line >= limit) {
				return false;
			}

			next = nextIndex;
			// Edges are sorted by top y, so activation stops at the first edge starting below this
			// line. The top x becomes 16.16 fixed point plus 32768 (one half) so the later shift
			// rounds, and the slope replaces the bottom x. The divisor is never zero because
			// addEdges drops horizontal edges.
			for (; end < edgeCount; end += 4) {
				int startY = edges[end + 1];
				if (line < startY) {
					break;
				}

				int startX = edges[end];
				int deltaX = (edges[end + 2] - startX << 16) / (edges[end + 3] - startY);
				edges[end] = (startX << 16) + 32768;
				edges[end + 2] = deltaX;
			}

			// drop edges that end above this line
			for (int i = next; i < end; i += 4) {
				// A finished edge is overwritten by the entry at next and next moves past that
				// slot, so the active range shrinks from its front while keeping unfinished edges.
				if (line >= edges[i + 3]) {
					edges[i] = edges[next];
					edges[i + 1] = edges[next + 1];
					edges[i + 2] = edges[next + 2];
					edges[i + 3] = edges[next + 3];
					next += 4;
				}
			}

			// Once every edge has been retired the list is emptied and the fill ends.
			if (next == edgeCount) {
				edgeCount = 0;
				return false;
			}

			// Sorting by current x lines edges up so consecutive pairs bound the spans inside the
			// polygon.
			bubbleSortEdges(next, end);
			nextIndex = next;
			writeLimit = end;
		}

		// Shifting drops the fraction; both edges then advance by their slopes for the next line.
		currentX = edges[index] >> 16;
		currentY = edges[index + 4] >> 16;
		edges[index] += edges[index + 2];
		edges[index + 4] += edges[index + 6];
		index += 8;
		readIndex = index;
		return true;
	}

	static final void rasterize(RenderContext context, int[] coords, int colour) {
		rasterizeClipped(context, coords, 0, coords.length, colour, null, null);
	}

	private static final void sortEdges(int fromIndex, int toIndex) {
		// Quicksort on top y with the first edge as pivot; a range of one edge or none is already
		// sorted.
		if (toIndex > fromIndex + 4) {
			int pivotIndex = fromIndex;
			int pivotFirst = edges[pivotIndex];
			int pivotSecond = edges[pivotIndex + 1];
			int pivotThird = edges[pivotIndex + 2];
			int pivotFourth = edges[pivotIndex + 3];

			for (int i = fromIndex + 4; i < toIndex; i += 4) {
				int current = edges[i + 1];
				// A smaller top y moves into the pivot's slot, the pivot slot shifts one edge
				// right and the edge displaced from there goes to i; the saved pivot is written
				// into its final slot afterwards.
				if (current < pivotSecond) {
					edges[pivotIndex] = edges[i];
					edges[pivotIndex + 1] = current;
					edges[pivotIndex + 2] = edges[i + 2];
					edges[pivotIndex + 3] = edges[i + 3];
					pivotIndex += 4;
					edges[i] = edges[pivotIndex];
					edges[i + 1] = edges[pivotIndex + 1];
					edges[i + 2] = edges[pivotIndex + 2];
					edges[i + 3] = edges[pivotIndex + 3];
				}
			}

			edges[pivotIndex] = pivotFirst;
			edges[pivotIndex + 1] = pivotSecond;
			edges[pivotIndex + 2] = pivotThird;
			edges[pivotIndex + 3] = pivotFourth;
			sortEdges(fromIndex, pivotIndex);
			sortEdges(pivotIndex + 4, toIndex);
		}

	}

	public static void clearEdges() {
		// The next addEdges allocates a fresh array.
		edges = null;
	}

	private static final void addEdges(int[] source, int offset, int count) {
		// count is a number of ints, two per vertex, and each vertex adds at most one four-int
		// edge, so count << 1 ints of room suffice.
		int newSize = edgeCount + (count << 1);
		if (edges == null || edges.length < newSize) {
			int[] grown = new int[newSize];
			for (int k = 0; k < edgeCount; ++k) {
				grown[k] = edges[k];
			}
			edges = grown;
		}

		int end = count + offset;
		// Starting prev at the last vertex makes the first pass close the polygon with the edge
		// from the last vertex back to the first.
		int prev = end - 2;

		for (int cur = offset; cur < end; cur += 2) {
			int prevY = source[prev + 1];
			int curY = source[cur + 1];
			// Each edge is stored with its smaller y first; equal y values (horizontal edges) add
			// nothing.
			if (prevY < curY) {
				edges[edgeCount++] = source[prev];
				edges[edgeCount++] = prevY;
				edges[edgeCount++] = source[cur];
				edges[edgeCount++] = curY;
			} else if (curY < prevY) {
				edges[edgeCount++] = source[cur];
				edges[edgeCount++] = curY;
				edges[edgeCount++] = source[prev];
				edges[edgeCount++] = prevY;
			}

			prev = cur;
		}

	}

	private static final void bubbleSortEdges(int from, int to) {
		// Each pass carries the largest x to the end, so to shrinks by one edge, and a pass with
		// no swap stops early. Only x, slope and bottom y are swapped because an active edge's top
		// y is not read again.
		while (to >= from + 8) {
			boolean sorted = true;
			for (int i = from + 4; i < to; i += 4) {
				int prevKey = edges[i - 4];
				int curKey = edges[i];
				if (prevKey > curKey) {
					sorted = false;
					edges[i - 4] = curKey;
					edges[i] = prevKey;
					int tmpA = edges[i - 2];
					edges[i - 2] = edges[i + 2];
					edges[i + 2] = tmpA;
					int tmpB = edges[i - 1];
					edges[i - 1] = edges[i + 3];
					edges[i + 3] = tmpB;
				}
			}

			if (sorted) {
				break;
			}

			to -= 4;
		}

	}

	private static final void rasterizeClipped(RenderContext context, int[] coords, int offset, int count, int colour,
			int[] minX, int[] spanWidths) {
		int[] bounds = new int[4];
		context.K(bounds);
		// With a mask, minX needs one entry per line from bounds[1] up to bounds[3], else an
		// IllegalStateException is thrown; spanWidths is read at the same indices.
		if (minX != null && bounds[3] - bounds[1] != minX.length) {
			throw new IllegalStateException();
		}
		resetEdges();
		addEdges(coords, offset, count);
		// bounds[1] is the first line drawn and bounds[3] the line that stops advanceScanline.
		initScanline(bounds[1]);
		while (advanceScanline(bounds[3])) {
			int left = currentX;
			int right = currentY;
			int line = scanLine;
			if (minX != null) {
				int index = line - bounds[1];
				// Each span is clamped to minX + bounds[0] through minX + spanWidths + bounds[0]
				// for its line, and skipped when nothing is left.
				if (left < minX[index] + bounds[0]) {
					left = minX[index] + bounds[0];
				}
				if (right > minX[index] + spanWidths[index] + bounds[0]) {
					right = minX[index] + spanWidths[index] + bounds[0];
				}
				if (right - left <= 0) {
					continue;
				}
			}
			// context.U gets left, line, the width right - left, a height of 1 and the colour.
			context.U(left, line, right - left, 1, colour);
		}
	}

	static final void rasterizeWithMask(RenderContext context, int[] coords, int colour, int[] minX, int[] spanWidths) {
		rasterizeClipped(context, coords, 0, coords.length, colour, minX, spanWidths);
	}

	private static final void initScanline(int y) {
		// Sorting first lets the loop below stop at the first edge starting below startLine.
		if (edgeCount > 0) {
			sortEdges(0, edgeCount);
			int startLine = edges[1];
			// Lines above y are clipped: the fill starts at the later of the topmost edge and y.
			if (startLine < y) {
				startLine = y;
			}

			int nextStart = 0;
			int i;
			for (i = 0; i < edgeCount; i += 4) {
				int i1 = edges[i + 1];
				if (startLine < i1) {
					break;
				}

				int i2 = edges[i];
				int i3 = (edges[i + 2] - i2 << 16) / (edges[i + 3] - i1);
				// x is advanced to startLine, e.g. the edge (10,0)-(20,10) with y 5 has slope
				// 65536 and x (10 << 16) + 32768 + 5 * 65536, which shifts down to 15.
				edges[i] = (i2 << 16) + 32768 + (startLine - i1) * i3;
				edges[i + 2] = i3;
			}

			nextIndex = nextStart;
			writeLimit = i;
			readIndex = i;
			// One less than startLine, with readIndex equal to writeLimit, so the first
			// advanceScanline sets up startLine itself.
			scanLine = startLine - 1;
		} else {
			readIndex = 0;
			writeLimit = 0;
			nextIndex = 0;
			scanLine = 2147483646;
		}

	}

}
