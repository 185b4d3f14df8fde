/*
 * Streams a media file to OggStreamReader by reading an index entry of 16-bit block ids from
 * dataSource and concatenating the listed blocks into the caller's buffer. readInput decodes the
 * index on first use, then copies bytes block by block. prefetchBlocks fills a ten-slot window of
 * loaded blocks ahead of blockIndex, and readInput shifts that window down one slot each time a
 * block is used up. A partly consumed block stays in pendingBuffer, keeping its read position,
 * across calls.
 */
package unnamed;

public class CachedOggSource extends OggStreamReader {

	private int streamIndex;
	private int[] blockOffsets;
	static int prefetchCalls; 
	private int blockIndex;
	static ModelRenderer archiveHeader; 
	private ArchiveGroup dataSource; 
	static int readCalls; 
	private ByteBuffer pendingBuffer; 
	private ByteBuffer outputBuffer;
	static PacketHelper lookupTable = new PacketHelper(8, 7);
	private byte[][] blockBuffers;

	static {
		lookupTable = new PacketHelper(8, 7);
		archiveHeader = new ModelRenderer("WTRC", "office", "_rc", 1);
	}
	public static void releaseCaches(int action) {
		if (action == 1) {
			lookupTable = null;
			archiveHeader = null;
		}
	}

	/**
	 * Slot i of blockBuffers holds the block at blockIndex + i once it is loaded, giving a
	 * ten-block lookahead.
	 */
	CachedOggSource(int bufferSize, ArchiveGroup dataSource, int streamIndex) {
		super(bufferSize);
		blockBuffers = new byte[10][];
		pendingBuffer = new ByteBuffer(null);
		outputBuffer = new ByteBuffer(null);
		this.dataSource = dataSource;
		this.streamIndex = streamIndex;
	}
	 
	@Override
	final int readInput(byte[] backingBuffer, int modeFlag) {
		readCalls++;
		// Returning 0 while the index is not loaded tells readNextPageStream there is no data yet,
		// so it retries later; the -1 below marks the end of the stream.
		if (blockOffsets == null) {
			if (!(dataSource.isFileLoaded(0, streamIndex, 0)))
				return 0;
			byte[] fileData = dataSource.getFileData(false, 0, streamIndex);
			if (fileData == null) {
				throw new IllegalStateException("");
			}
			// the index file is a list of 16-bit block file ids
			outputBuffer.data = fileData;
			outputBuffer.position = 0;
			// An odd trailing byte is dropped, so a 7-byte index yields 3 ids.
			blockOffsets = new int[fileData.length >> 1];
			for (int idx = 0; ~idx > ~blockOffsets.length; idx++) {
				blockOffsets[idx] = outputBuffer.readShort();
			}
		}
		if (~blockIndex <= ~blockOffsets.length) {
			return -1;
		}
		prefetchBlocks(103);
		outputBuffer.data = backingBuffer;
		outputBuffer.position = 0;
		while (~outputBuffer.position > ~outputBuffer.data.length) {
			if (pendingBuffer.data == null) {
				if (blockBuffers[0] == null) {
					outputBuffer.data = null;
					return outputBuffer.position;
				}
				pendingBuffer.data = blockBuffers[0];
			}
			int outRemaining = -outputBuffer.position + outputBuffer.data.length;
			int pendingRemaining = -pendingBuffer.position + pendingBuffer.data.length;
			// When the pending block holds more than the output has room for, only the part that
			// fits is taken and the rest of the block stays pending for the next call.
			if (~pendingRemaining < ~outRemaining) {
				pendingBuffer.putBytes(outputBuffer.data, outputBuffer.position, outRemaining);
				outputBuffer.data = null;
				return backingBuffer.length;
			}
			outputBuffer.getBytes(pendingRemaining, pendingBuffer.data, pendingBuffer.position);
			pendingBuffer.position = 0;
			blockIndex++;
			pendingBuffer.data = null;
			// Slot 0 now belongs to the next block, so every slot moves down one and slot 9 is
			// freed for prefetching.
			for (int idx = 0; idx < 9; idx++) {
				blockBuffers[idx] = blockBuffers[idx + 1];
			}
			blockBuffers[9] = null;
			if (~blockOffsets.length >= ~blockIndex) {
				outputBuffer.data = null;
				return outputBuffer.position;
			}
		}
		if (modeFlag != 1) {
			blockIndex = 98;
		}
		outputBuffer.data = null;
		return backingBuffer.length;
	}

	final void prefetchBlocks(int mode) {
		prefetchCalls++;
		if (blockOffsets != null) {
			for (int idx = 0; idx < 10 && ~(idx + blockIndex) > ~blockOffsets.length; idx++) {
				if (blockBuffers[idx] == null
						&& dataSource.isFileLoaded(0, blockOffsets[blockIndex - -idx], 0)) {
					blockBuffers[idx] = dataSource.getFileData(false, 0, blockOffsets[blockIndex + idx]);
				}
			}
			if (mode < 93) {
				blockBuffers = null;
			}
		}
	}

	
}
