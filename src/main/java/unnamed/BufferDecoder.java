/*
 * Decodes a stream of opcode-tagged fields into kind, width and height, and dispatches circle
 * drawing according to whether the two radii match; static counters tally how often each method
 * runs.
 */
package unnamed;

public class BufferDecoder {
	static int decodeCount;
	static int dispatchCount;
	static int fieldReadCount;
	protected int width;
	protected int height;
	protected int kind;

	/**
	 * Does nothing unless check is 1; equal radii go to CircleRenderer with a fixed -1 argument,
	 * and unequal radii go to TileGrid.
	 */
	static final void handleEvent(int centerY, int color, int radiusY, int centerX, int fill, int style, int check, int radiusX) {
		if (check == 1) {
			dispatchCount++;
			if (~radiusX == ~radiusY) {
				CircleRenderer.drawCircle(color, style, fill, centerX, -1, radiusX, centerY);
			} else if (FrameCounter.frameCount <= centerX + -radiusX && ~(radiusX + centerX) >= ~ThresholdStore.threshold && ~FrameTimer.tickCount >= ~(centerY - radiusY) && ~LimitStore.limit <= ~(radiusY + centerY)) {
				// fully inside the clip bounds
				TileGrid.drawCircle(centerX, radiusX, -21595, radiusY, fill, centerY, style, color);
			} else {
				TileGrid.drawCircle(centerX, radiusX, -21595, radiusY, fill, centerY, style, color);
			}
		}
	}

	/**
	 * Reads opcodes until a zero byte ends the block. Only opcode 1 carries data; other opcodes
	 * read no further bytes.
	 */
	final void decodeFields(int ignored, ByteBuffer stream) {
		while (true) {
			int opcode = stream.readUnsignedByte();
			if (~opcode == -1) {
				decodeCount++;
				return;
			}

			this.decodeField(-31, stream, opcode);
		}
	}

	private final void decodeField(int ignored, ByteBuffer stream, int opcode) {
		fieldReadCount++;
		if (opcode == 1) {
			this.kind = stream.readUnsignedShort();
			this.width = stream.readUnsignedByte();
			this.height = stream.readUnsignedByte();
		}
	}
}
