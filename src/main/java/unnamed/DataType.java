package unnamed;

/**
 * The element type of texture and index data: its size in bytes and whether it holds floats.
 */
class DataType {
	static DataType byteType = new DataType(1, false);
	static DataType indexType = new DataType(2, false);
	static DataType floatType = new DataType(4, true);
	protected int size;
	protected boolean floating;

	DataType(int size, boolean floating) {
		this.size = size;
		this.floating = floating;
	}
}
