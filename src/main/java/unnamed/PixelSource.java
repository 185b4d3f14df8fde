/*
 * Declares the queries a pixel provider answers: pixel counts, presence checks, row lookups, and
 * int or float pixel arrays fetched by index.
 */
package unnamed;

interface PixelSource {

	int getPixelCount(int width);

	boolean hasPixel(int depth, int index);

	GameSync getPixelRow(int which, int row);

	float[] getFloatRow(int top, int index, float aspect, byte add, int dummy, boolean incline);

	int[] getFloatPixels(float scale, int depth, int index, boolean both, boolean flag, int dummy);

	int[] getPixels(int index, boolean fixed, int top, int handle, byte dummy, float floats);

}
