package unnamed;

public class FloatGrid implements Marker
{

	static int instanceCount;
	static int totalCount = 0;
	protected float[] values; // Array to store float values
	protected int height; // Height dimension of the grid
	protected int width; // Width dimension of the grid

	FloatGrid(int width, int height) {
		// Constructor to initialize grid dimensions
		this.width = width;
		// Stores width times height floats, for example a 3 by 4 grid holds 12.
		this.values = new float[this.width * height];
		this.height = height;
	}
}
