package unnamed;

import jaclib.memory.Stream;

import render.BufferHandle;

/**
 * A light's pass over the ground (TerrainChunk.applyPalette queues one a light; renderMasked runs
 * them after the ground, with black fog, no depth writes and the constant colour as the colour
 * argument, so the light adds to what is drawn). The statics: the camera turn step per frame (set
 * with the camera target, zeroed when the camera is reset), a registry entry, and the keep-alive
 * of the session while a long load holds up the game loop.
 */
class DrawCommand2 extends BaseNode {
	static RegistryEntry ENTRY;
	static int pitchRate;

	private LoadContext renderer;
	private TerrainChunk chunk;
	private ColorPalette light;
	/**
	 * The tiles the light reaches, a square grid row by row in z (OggStreamReader.computeBlockFlags
	 * builds it): 0 for none, 1 for a whole tile, 2 to 5 for a tile at the end of a span.
	 */
	private int[] tiles;

	DrawCommand2(LoadContext renderer, TerrainChunk chunk, ColorPalette light, int[] tiles) {
		this.renderer = renderer;
		this.chunk = chunk;
		this.light = light;
		this.tiles = tiles;
	}

	/**
	 * Queues the empty packet (CacheBuffer.cache) that the game loop sends when the session has
	 * been idle, so the server keeps the session while the map and fonts load
	 * (PixelBuffer3.loadAndBuildScene, GameLoader.processLoading); with flush, writes the queue
	 * out at once. Without a connected session there is nothing to keep alive.
	 */
	static final void flushCommands(boolean flush, int guard) {
		if (Viewport.requestQueue.stream == null) {
			return;
		}
		PoolableNode packet = PacketBuffer.buildOutgoingPacket(-386, CacheBuffer.cache, Viewport.requestQueue.buffer);
		Viewport.requestQueue.enqueue(126, packet);
		if (flush) {
			CacheFlusher.flush(0);
		}
	}

	/** GameLoader's name for flushCommands. */
	static final void submit(boolean flush, int guard) {
		flushCommands(flush, guard);
	}

	/**
	 * Draws, additively in the light's colour (scaled by its intensity), the ground triangles of
	 * the tiles the light reaches that lie in the square of radius tiles round (centerX, centerZ)
	 * and are marked in visible (indexed from the square's corner, as TerrainChunk.renderMasked
	 * reads it). The grid lies where computeBlockFlags put it.
	 */
	final void execute(int centerX, int centerZ, byte guard, int radius, boolean[][] visible) {
		int side = (int) Math.sqrt(this.tiles.length);
		int reach = this.light.getRadius(124) - ObjectDecoder.spareCount;
		int gridX = this.light.getX(32311) - reach >> EntryCache.lastValue;
		int gridZ = this.light.getZ(27433) - reach >> EntryCache.lastValue;
		int total = 0;
		for (int row = 0; row < side; row++) {
			for (int col = 0; col < side; col++) {
				short[] indices = this.tileIndices(gridX + col, gridZ + row, row * side + col, centerX, centerZ, radius, visible);
				if (indices != null) {
					total += indices.length;
				}
			}
		}
		if (total == 0) {
			return;
		}
		IndexedStore store = this.renderer.lockIndices(0, total);
		BufferHandle handle = store.getRecords(true, (byte) 82);
		if (handle == null) {
			return;
		}
		Stream stream = this.renderer.openStream(true, handle);
		boolean swapped = Stream.a();
		int count = 0;
		int minIndex = 32767;
		int maxIndex = -32768;
		for (int row = 0; row < side; row++) {
			for (int col = 0; col < side; col++) {
				short[] indices = this.tileIndices(gridX + col, gridZ + row, row * side + col, centerX, centerZ, radius, visible);
				if (indices == null) {
					continue;
				}
				for (int k = 0; k < indices.length; k++) {
					int value = indices[k] & 0xffff;
					if (swapped) {
						stream.b(value);
					} else {
						stream.c(value);
					}
					count++;
					if (value < minIndex) {
						minIndex = value;
					}
					if (value > maxIndex) {
						maxIndex = value;
					}
				}
			}
		}
		stream.a_4();
		if (!store.contains(-3308) || count == 0) {
			return;
		}
		float intensity = this.light.getIntensity(0);
		int colour = this.light.getColor((byte) 0);
		int red = Math.min(255, (int) ((colour >> 16 & 0xff) * intensity));
		int green = Math.min(255, (int) ((colour >> 8 & 0xff) * intensity));
		int blue = Math.min(255, (int) ((colour & 0xff) * intensity));
		int savedColour = this.renderer.texEnvColor;
		int savedMode = this.renderer.blendMode;
		boolean savedBlend = this.renderer.blendEnabled;
		this.renderer.setConstantColour(0, 0xff000000 | red << 16 | green << 8 | blue);
		this.renderer.setBlendMode((byte) -12, BlendAdditive.mode);
		this.renderer.enableBlend(true);
		this.renderer.setVertexBuffer(0, 32011, this.chunk.positionBuffer);
		this.renderer.setVertexBuffer(1, 32011, this.chunk.colorBuffer);
		this.renderer.bindVertexArrays(this.chunk.vertexArray, 9422);
		this.renderer.drawIndexed(minIndex, (byte) -68, 0, store, 1 + maxIndex - minIndex, PacketSender.stream, count / 3);
		this.renderer.setBlendMode((byte) -12, savedMode);
		this.renderer.enableBlend(savedBlend);
		this.renderer.setConstantColour(0, savedColour);
	}

	/** The triangle indices of the tile, or null when the light misses it or it is not shown. */
	private short[] tileIndices(int tileX, int tileZ, int cell, int centerX, int centerZ, int radius, boolean[][] visible) {
		if (this.tiles[cell] == 0 || tileX < 0 || tileZ < 0 || tileX >= this.chunk.rows || tileZ >= this.chunk.columns) {
			return null;
		}
		int squareX = tileX - centerX + radius;
		int squareZ = tileZ - centerZ + radius;
		if (squareX < 0 || squareZ < 0 || squareX > 2 * radius || squareZ > 2 * radius || !visible[squareX][squareZ]) {
			return null;
		}
		return this.chunk.tileIndex[tileZ * this.chunk.rows + tileX];
	}
}
