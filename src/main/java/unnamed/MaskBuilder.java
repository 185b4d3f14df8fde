/*
 * Builds a width-by-height mask texture in which each row has lengths[row] opaque pixels starting
 * at column starts[row]. It uses one alpha byte per pixel when the factory supports that format,
 * and ARGB ints otherwise.
 */
package unnamed;

public class MaskBuilder extends RenderPasses {
	static int maskCalls;
	protected BitPacker[] readers;

	static final TextureHolder createMask(int[] starts, int[] lengths, int color, int width, ResourceFactory factory, int height) {
		maskCalls++;
		// Only -16777216 (0xFF000000) is handled, and any other colour gives null.
		if (color != -16777216) {
			return null;
		} else if (factory.isFormatSupported(Hint.alpha, RadixValue.SMALL_ONE, 1)) {
			byte[] data = new byte[width * height];

			for (int row = 0; height > row; row++) {
				// starts[row] + lengths[row] must not exceed width, or the run spills into the
				// next row or past the array.
				int index = starts[row] + row * width;
				for (int col = 0; lengths[row] > col; col++)
					data[index++] = -1;
			}

			return new TextureHolder(factory, width, height, data);
		} else {
			int[] mask = new int[width * height];

			for (int row = 0; ~row > ~height; row++) {
				int index = row * width + starts[row];
				for (int col = 0; ~col > ~lengths[row]; col++)
					mask[index++] = -16777216;
			}

			return new TextureHolder(factory, width, height, mask);
		}
	}

	MaskBuilder(BitPacker[] readers) {
		this.readers = readers;
	}
}
