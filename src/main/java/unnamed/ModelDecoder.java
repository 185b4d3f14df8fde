/*
 * Decodes one frame of per-group transform values from a byte array, using ModelLabels.frameTypes
 * to get each group's type. A first cursor reads one flag byte per group. A second cursor starts
 * just past those flag bytes and reads the values the flags announce. Results are staged in static
 * 500-slot scratch tables, then copied into arrays sized to the number of groups that carried
 * data. Any exception leaves count at 0 and the three boolean flags false, and that includes a
 * size over 500, a short frameTypes, a trailing-byte mismatch, or tables nulled by clearStatics.
 */
package unnamed;

public class ModelDecoder {

	/** A cache InterfaceRenderer.applyConfig empties when the config value changes; nothing in the repo fills it yet. */
	static HashTable cache = new HashTable(64);

	public static void clearStatics() {
		typeBuffer = null;
		heightTable = null;
		lightTable = null;
		alphaTable = null;
		indexTable = null;
		groupTable = null;
	}

	private static short[] indexTable = new short[500];

	private static short[] heightTable = new short[500];
	private static short[] groupTable = new short[500];
	private static byte[] typeBuffer = new byte[500];
	private static short[] lightTable = new short[500];

	private static short[] alphaTable = new short[500];
	protected ModelLabels source = null;
	protected byte[] typeIds;
	protected short[] indexMap;
	protected short[] scaleValues;
	protected boolean hasTransparency = false;
	protected short[] lightValues;
	protected short[] groupIds;
	protected short[] alphaValues;

	ModelDecoder(byte[] bytes, ModelLabels labels) {
		this.hasMirror = false;
		this.count = 0;
		this.hasEffect = false;
		this.source = labels;

		try {
			ByteBuffer pos1Buffer = new ByteBuffer(bytes);
			ByteBuffer pos2Buffer = new ByteBuffer(bytes);
			// Header layout: one byte, then two more skipped, then the group count.
			pos1Buffer.readUnsignedByte();
			pos1Buffer.position += 2;
			int size = pos1Buffer.readUnsignedByte();
			int counter = 0;
			int lastOrigin = -1;
			int lastUsedOrigin = -1;
			pos2Buffer.position = pos1Buffer.position + size;

			for(int entry = 0; entry < size; ++entry) {
				int group = this.source.frameTypes[entry];
				if(group == 0) {
					lastOrigin = entry;
				}

				int types = pos1Buffer.readUnsignedByte();
				if(types > 0) {
					if(group == 0) {
						lastUsedOrigin = entry;
					}

					groupTable[counter] = (short) entry;
					int defaultValue = 0;
					// Absent components default to 128 for types 3 and 10, and to 0 for every
					// other type.
					if(group == 3 || group == 10) {
						defaultValue = 128;
					}

					// Bits 0, 1 and 2 select light, height and alpha, read as smart values in that
					// order, and bits 3 to 4 become the type id. For example, types 13 (binary
					// 01101) reads light and alpha, defaults height, and stores type 1.
					if((types & 1) != 0) {
						lightTable[counter] = (short) pos2Buffer.readSmart();
					} else {
						lightTable[counter] = (short) defaultValue;
					}

					if((types & 2) != 0) {
						heightTable[counter] = (short) pos2Buffer.readSmart();
					} else {
						heightTable[counter] = (short) defaultValue;
					}

					if((types & 4) != 0) {
						alphaTable[counter] = (short) pos2Buffer.readSmart();
					} else {
						alphaTable[counter] = (short) defaultValue;
					}

					typeBuffer[counter] = (byte) (types >>> 3 & 3);
					if(group == 2 || group == 9) {
						// Types 2 and 9 multiply by 4 and keep 14 bits. For example, 5000 becomes
						// 20000 & 16383 = 3616.
						lightTable[counter] = (short) (lightTable[counter] << 2 & 16383);
						heightTable[counter] = (short) (heightTable[counter] << 2 & 16383);
						alphaTable[counter] = (short) (alphaTable[counter] << 2 & 16383);
					}

					indexTable[counter] = -1;
					if(group != 1 && group != 2 && group != 3) {
						if(group == 5) {
							this.hasMirror = true;
						} else if(group == 7) {
							this.hasTransparency = true;
						} else if(group == 9 || group == 10 || group == 8) {
							this.hasEffect = true;
						}
					} else if(lastOrigin > lastUsedOrigin) {
						indexTable[counter] = (short) lastOrigin;
						lastUsedOrigin = lastOrigin;
					}

					++counter;
				}
			}

			// The value cursor must end exactly at the array's end, or the whole decode is treated
			// as failed.
			if(pos2Buffer.position != bytes.length) {
				throw new RuntimeException();
			}

			this.count = counter;
			this.groupIds = new short[counter];
			this.lightValues = new short[counter];
			this.scaleValues = new short[counter];
			this.alphaValues = new short[counter];
			this.indexMap = new short[counter];
			this.typeIds = new byte[counter];

			for(int idx = 0; idx < counter; ++idx) {
				this.groupIds[idx] = groupTable[idx];
				this.lightValues[idx] = lightTable[idx];
				this.scaleValues[idx] = heightTable[idx];
				this.alphaValues[idx] = alphaTable[idx];
				this.indexMap[idx] = indexTable[idx];
				this.typeIds[idx] = typeBuffer[idx];
			}
		} catch (Exception ex) {
			this.count = 0;
			this.hasMirror = false;
			this.hasTransparency = false;
			this.hasEffect = false;
		}

	}

	protected boolean hasMirror;
	protected int count;
	protected boolean hasEffect;
}
