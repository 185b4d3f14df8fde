/*
 * Builds a six-face cube map texture on demand from pixel-source ids held by the instance, and
 * caches it after the first full build. drawEntity sets up lights and per-tile fog for an actor
 * and builds its model. It can fill the model's segment bounds, then queues a visible model for
 * rendering or recycles an invisible one.
 */
package unnamed;

public class LazyModel extends LazyResource {

	static int loadCount;
	static HashTable modelCache = new HashTable(16);
	static int spareCount;
	static int spareTotal = 0;

	private int colorA;
	private int colorB;
	private RenderContext source;
	private int colorC;
	private CubeMapTexture cachedModel;
	private int minX;
	private int maxX;
	private int maxY;

	static final void drawEntity(Actor playerEntity, ColorPalette[] lights) {
		if (LightingConfig.lightsEnabled) {
			int pathCost = playerEntity.getPathCost(lights, 1);
			GraphicsState.toolkit.setPalettes(pathCost, lights);
		}
		if (ClientOptions.fogMode == FogMode.perTile) {
			int localX;
			int localY;
			if (playerEntity instanceof SceneEntity4) {
				SceneEntity4 ct = (SceneEntity4) playerEntity;
				localX = ct.tileX;
				localY = ct.tileY;
			} else {
				// Without tile fields, the tile comes from world coordinates; for example, worldX
				// 1536 >> 9 gives tile 3 when the shift is 9.
				localX = playerEntity.worldX >> Settings2.tileShift;
				localY = playerEntity.worldZ >> Settings2.tileShift;
			}
			int z = EntityArray.entries[0].sampleHeight(playerEntity.worldZ, -123, playerEntity.worldX);
			int x = FogColour.atTile(localX, localY);
			int y = FogDensity.atTile(localX, localY);
			int z2 = FogRange.atTile(localX, localY);
			GraphicsState.toolkit.EA(z, x, y, z2);
		}

		SceneRenderer2 renderData = playerEntity.buildModel(-99, GraphicsState.toolkit);
		if (renderData != null) {
			if (playerEntity.showBounds) {
				SegmentArea[] layers = renderData.layers;
				for (int index = 0; index < layers.length; index++) {
					SegmentArea face = layers[index];
					if (face.enabled) {
						// Each enabled layer fills its segment's bounding box widened by radius.
						// Start (10,20), end (30,5) and radius 2 cover x 8..32 and y 3..22.
						ResourceLoader.fillRegion(Math.min(face.startY, face.endY) - face.radius, Math.max(face.startY, face.endY) + face.radius, Math.min(face.startX, face.endX) - face.radius, (byte) -54, Math.max(face.startX, face.endX) + face.radius);
					}
				}
			}

			if (renderData.visible) {
				renderData.scene = playerEntity;
				// The queue is locked only in multi-threaded mode. It is queued from layer 0, ahead of
				// the first queued entity of equal or lower priority.
				if (ThreadConfig.multiThreaded) {
					synchronized (RenderQueue.pending) {
						RenderQueue.pending.enqueue(0, renderData);
					}
				} else {
					RenderQueue.pending.enqueue(0, renderData);
				}
			} else {
				ArrayRecycler.recycleSlot(0, renderData);
			}
		}

	}

	public static void releaseCache(int i) {
		modelCache = null;
	}

	LazyModel(RenderContext context, int maxX, int minX, int colorA, int colorC, int colorB, int maxY) {
		this.colorA = colorA;
		this.minX = minX;
		this.colorC = colorC;
		source = context;
		this.maxY = maxY;
		this.maxX = maxX;
		this.colorB = colorB;
	}

	@Override
	final CubeMapTexture loadResult(boolean i) {
		loadCount++;
		if (cachedModel == null) {
			// The six ids are staged in the shared sampleBuffer in face order 0..5 as maxX, minX,
			// colorA, colorC, colorB, maxY.
			PcmToneGenerator.sampleBuffer[0] = maxX;
			PcmToneGenerator.sampleBuffer[2] = colorA;
			PcmToneGenerator.sampleBuffer[3] = colorC;
			PcmToneGenerator.sampleBuffer[5] = maxY;
			PcmToneGenerator.sampleBuffer[4] = colorB;
			PixelSource source = this.source.pixelSource;
			PcmToneGenerator.sampleBuffer[1] = minX;
			boolean hasAlpha = false;
			int minSize = 0;
			// all six cube faces must be available before the texture is built
			for (int face = 0; ~face > -7; face++) {
				// A missing face returns null with nothing cached, so a later call retries the
				// whole build.
				if (!source.hasPixel(9900, PcmToneGenerator.sampleBuffer[face])) return null;

				GameSync metadata = source.getPixelRow(PcmToneGenerator.sampleBuffer[face], -8217);
				int faceSize = !metadata.isMoving ? 128 : 64;
				if (metadata.toTileX > 0) hasAlpha = true;

				// This keeps the larger size, so minSize ends at 128 if any face is not moving and
				// at 64 otherwise. All six faces are then fetched at that size.
				if (~minSize > ~faceSize) minSize = faceSize;
			}

			for (int face = 0; face < 6; face++) TileBuffer.palettes[face] = source.getPixels(minSize, false, minSize,
					PcmToneGenerator.sampleBuffer[face], (byte) 0, 1.0F);

			cachedModel = new CubeMapTexture(this.source, 6407, minSize, hasAlpha, TileBuffer.palettes);
		}

		// False returns null even when the texture has just been built or was already cached.
		if (!i) return null;

		return cachedModel;
	}

}
