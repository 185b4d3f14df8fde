/*
 * Rasterizes a filled ring into rows of Texture1D.lookupTable with the midpoint circle method,
 * tracing the outer and inner circles together in one pass. The centre row is painted first. Each
 * loop step then paints the two rows at distance index from the centre and, whenever the outer
 * circle moves inward, the two rows at distance outerX, which covers the symmetric octants. The
 * inner circle's half-widths are saved in WebLinkToneSynth.cachedArray as they are found and read
 * back for rows that cross it. callCount counts fills.
 */
package unnamed;

public class CircleFiller {

	static LinkedCache buffer = new LinkedCache(8);

	static int lastValue = -1;

	static int callCount;

	public static void clearBuffer(byte b) {
		int i = 126 / ((-24 - b) / 49);
		buffer = null;
	}

	// Fills a ring: topValue between the outer and the inner circle, bottomValue inside the inner circle.
	static final void fillCircle(int topValue, int bottomValue, int rowIndex, int radius, byte l, int centerX, int i) {
		WidgetLink.ensureBuffer(radius, 111);
		callCount++;
		int index = 0;
		// i is the ring thickness, so the inner radius is radius minus i, clamped to 0. Radius 10
		// with i 3 gives 7; i 12 gives 0, so the ring becomes a solid disc of topValue.
		int innerRadius = radius + -i;
		if (~innerRadius > -1) {
			innerRadius = 0;
		}
		int outerX = radius;
		int outerError = -radius;
		int innerX = innerRadius;
		if (l != -56) {
			clearBuffer((byte) -87);
		}
		int innerError = -innerRadius;
		int outerStep = -1;
		int innerStep = -1;
		int[] centerRow = Texture1D.lookupTable[rowIndex];
		// Each fillArray call passes the span's right bound first and its left bound third. Here
		// the centre row gets topValue, then bottomValue across the inner diameter, then topValue
		// again.
		int innerLeft = -innerRadius + centerX;
		SceneEntity2.fillArray(innerLeft, topValue, (-radius + centerX), centerRow, 0);
		int innerRight = centerX + innerRadius;
		SceneEntity2.fillArray(innerRight, bottomValue, innerLeft, centerRow, l + 56);
		SceneEntity2.fillArray((centerX - -radius), topValue, innerRight, centerRow, 0);
		while (index < outerX) {
			outerStep += 2;
			innerStep += 2;
			// Both error terms grow by successive odd numbers 1, 3, 5, so they follow index
			// squared. Once one reaches 0, its x drops by one and the error falls by twice the new
			// x.
			innerError += innerStep;
			outerError += outerStep;
			if (~innerError <= -1 && ~innerX <= -2) {
				// Stores the inner circle's half-width at row offset innerX, to be read back by
				// the split spans below.
				WebLinkToneSynth.cachedArray[innerX] = index;
				innerX--;
				innerError -= innerX << 1;
			}
			index++;
			if (~outerError <= -1) {
				// Below innerRadius the row also crosses the inner circle, so it is split into a
				// ring span, an inner span and a ring span.
				if (--outerX < innerRadius) {
					int[] outerLower = Texture1D.lookupTable[outerX + rowIndex];
					int[] outerUpper = Texture1D.lookupTable[-outerX + rowIndex];
					int span = WebLinkToneSynth.cachedArray[outerX];
					int outerRight = index + centerX;
					int outerLeft = -index + centerX;
					int spanRight = span + centerX;
					int spanLeft = -span + centerX;
					SceneEntity2.fillArray(spanLeft, topValue, outerLeft, outerLower, 0);
					SceneEntity2.fillArray(spanRight, bottomValue, spanLeft, outerLower, l ^ 0xffffffc8);
					SceneEntity2.fillArray(outerRight, topValue, spanRight, outerLower, 0);
					SceneEntity2.fillArray(spanLeft, topValue, outerLeft, outerUpper, 0);
					SceneEntity2.fillArray(spanRight, bottomValue, spanLeft, outerUpper, 0);
					SceneEntity2.fillArray(outerRight, topValue, spanRight, outerUpper, 0);
				} else {
					int[] outerLower = Texture1D.lookupTable[rowIndex + outerX];
					int[] outerUpper = Texture1D.lookupTable[rowIndex - outerX];
					int outerRight = centerX - -index;
					int outerLeft = -index + centerX;
					SceneEntity2.fillArray(outerRight, topValue, outerLeft, outerLower, 0);
					SceneEntity2.fillArray(outerRight, topValue, outerLeft, outerUpper, 0);
				}
				outerError -= outerX << 1;
			}
			int[] lowerRow = Texture1D.lookupTable[rowIndex - -index];
			int[] upperRow = Texture1D.lookupTable[rowIndex - index];
			int right = outerX + centerX;
			int left = -outerX + centerX;
			if (innerRadius > index) {
				// If innerX has already fallen below index, it passed through index on the way
				// down, so cachedArray[index] holds this row's inner half-width; otherwise innerX
				// itself is it.
				int span = (~innerX > ~index ? WebLinkToneSynth.cachedArray[index] : innerX);
				int spanRight = centerX + span;
				int spanLeft = -span + centerX;
				SceneEntity2.fillArray(spanLeft, topValue, left, lowerRow, 0);
				SceneEntity2.fillArray(spanRight, bottomValue, spanLeft, lowerRow, 0);
				SceneEntity2.fillArray(right, topValue, spanRight, lowerRow, l ^ 0xffffffc8);
				SceneEntity2.fillArray(spanLeft, topValue, left, upperRow, 0);
				SceneEntity2.fillArray(spanRight, bottomValue, spanLeft, upperRow, 0);
				SceneEntity2.fillArray(right, topValue, spanRight, upperRow, 0);
			} else {
				SceneEntity2.fillArray(right, topValue, left, lowerRow, l + 56);
				SceneEntity2.fillArray(right, topValue, left, upperRow, l ^ 0xffffffc8);
			}
		}
	}
}
