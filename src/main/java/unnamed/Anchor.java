package unnamed;

import jaclib.memory.Stream;

import render.BufferHandle;

/**
 * One 128 by 128 texel tile of a TileGrid (a terrain chunk's shadow map): the texture over its
 * part of the grid's bytes and an index buffer with every triangle of the chunk's cells under it.
 * TileGrid marks it dirty when its bytes change; the texture is refreshed before the next draw.
 * The chunk's vertex buffers are bound by the caller.
 * The statics are holder fields: value is set by InterfaceEntity.applyState, instances only
 * cleared.
 */
final class Anchor {
	static int value;
	static Object instances;

	boolean dirty;
	/** The number of triangles under the tile; TileGrid drops tiles with none. */
	int tileFlags;
	private LoadContext config;
	private TileGrid grid;
	/** Offset of the tile's first texel in the grid's bytes. */
	private int offset;
	private AudioMixer texture;
	private IndexedStore indices;
	private int minIndex = 32767;
	private int maxIndex = -32768;

	/** x and z are the tile's first texel in the grid, past its one-texel border. */
	Anchor(LoadContext config, TileGrid grid, TerrainChunk source, int col, int row, int shift, int x, int z) {
		this.config = config;
		this.grid = grid;
		int colStart = col << shift;
		int colEnd = col + 1 << shift;
		int rowStart = row << shift;
		int rowEnd = row + 1 << shift;
		int count = 0;
		for (int y = rowStart; y < rowEnd; y++) {
			for (int cx = colStart; cx < colEnd; cx++) {
				short[] cell = source.tileIndex[cx + source.rows * y];
				if (cell != null) {
					count += cell.length;
				}
			}
		}
		tileFlags = count / 3;
		if (tileFlags == 0) {
			return;
		}
		// The tile's own indices, in the order TileGrid.drawMasked collects a masked part of them.
		indices = config.createIndexBuffer(false, (byte) 102);
		indices.setValue(count, 0);
		BufferHandle handle = indices.getRecords(true, (byte) 83);
		if (handle != null) {
			Stream stream = config.openStream(true, handle);
			for (int y = rowStart; y < rowEnd; y++) {
				for (int cx = colStart; cx < colEnd; cx++) {
					short[] cell = source.tileIndex[cx + source.rows * y];
					if (cell != null) {
						for (int n = 0; n < cell.length; n++) {
							int index = cell[n] & 0xffff;
							if (Stream.a()) {
								stream.b(index);
							} else {
								stream.c(index);
							}
							if (index < minIndex) {
								minIndex = index;
							}
							if (index > maxIndex) {
								maxIndex = index;
							}
						}
					}
				}
			}
			stream.a_4();
			indices.contains(-3308);
		}
		offset = x + z * grid.pitch;
		texture = config.createByteTexture(Hint.alpha, 128, false, offset, grid.pitch, 128, true, grid.pixels);
	}

	/** Draws every triangle of the tile with its texture. */
	final void draw(int mipLevel) {
		applyRecords(103, indices, tileFlags);
	}

	/** Draws count triangles of the given indices (a part of the tile's) with the tile's texture. */
	final void applyRecords(int check, IndexedStore records, int count) {
		if (dirty) {
			texture.decodeInto(offset, grid.pitch, 128, -15178, grid.pixels, 0, Hint.alpha, 0, 128);
			dirty = false;
		}
		config.bindTexture((byte) -21, texture);
		config.drawIndexed(minIndex, (byte) -68, 0, records, 1 + maxIndex - minIndex, PacketSender.stream, count);
	}
}
