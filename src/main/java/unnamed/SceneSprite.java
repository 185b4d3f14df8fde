/*
 * Holds one sprite's frame data (origin, frame indices, offsets, count and a BitFlagBase source)
 * next to static scene routines. drawSprites projects each type-2 hint icon into the view, draws
 * its marker on alternate 10-cycle spans, and passes the drawn bounds to
 * ResourceLoader.fillRegion. logout clears each connection queue and many world, cache and game
 * states, requests garbage collection, then sets game state 3 or 13. The static frame tables and
 * caches are built at class load and nulled by releaseStatics.
 */
package unnamed;

public class SceneSprite
{

	static CacheTable frameCache;
	static int tickCount;
	static int[][] frameTable;
	static int logoutCount;
	static SizeClass bufferCache;
	static ArchiveGroup dataStore;
	protected int[] frameIndices;
	protected int originX;
	protected int originY;
	protected BitFlagBase frameSource;
	protected int[] frameOffsets;
	protected int frameCount;

	/**
	 * Draws a marker for every type-2 hint icon in HintIcons.icons. Null slots are skipped, so
	 * the array may have gaps.
	 */
	static final void drawSprites(int i, int viewX, int viewY, int viewWidth, int drawY, int drawX, int viewHeight) {
		tickCount++;
		if (i != 3)
			releaseStatics(103);
		HintIcon[] proceduralTextures = HintIcons.icons;
		// ~length < ~index equals index < length. Likewise ~type == -3 below selects type 2 only.
		for (int index = 0; ~proceduralTextures.length < ~index; index++) {
			HintIcon proceduralTexture = proceduralTextures[index];
			if (proceduralTexture != null && ~proceduralTexture.type == -3) {
				// The view width and height are halved here. The projected position is read back
				// from SceneEntity3.sceneBufferX, with element 0 as x and element 1 as y.
				SceneLocation.addToScene(proceduralTexture.height * 2, -1, proceduralTexture.offsetY, viewX, viewWidth >> 1, viewY, proceduralTexture.offsetX, proceduralTexture.plane, viewHeight >> 1);
				// Blink the marker icon on and off every 10 cycles
				if (~SceneEntity3.sceneBufferX[0] < 0 && ClientTime.cycle % 20 < 10) {
					// The icon is drawn only when the projected x is zero or more, and only in
					// the first 10 of every 20 cycles.
					ShapeRenderer shapeRenderer = MarkerIcons.sprites[proceduralTexture.spriteIndex];
					// The icon sits 12 left and 28 above the projected point; for example, drawX 4
					// with projected x 100 gives iconX 92.
					int iconX = (-12 + drawX) + SceneEntity3.sceneBufferX[0];
					int iconY = SceneEntity3.sceneBufferX[1] + drawY - 28;
					shapeRenderer.draw(iconX, iconY);
					// The arguments are top iconY, bottom iconY plus display height, left iconX,
					// and right iconX plus display width, which is exactly the drawn icon's box.
					ResourceLoader.fillRegion(iconY, iconY + shapeRenderer.getDisplayHeight(), iconX, (byte) -118, iconX + shapeRenderer.getDisplayWidth());
				}
			}
		}
	}

	static final void logout(int i, boolean bool) {
		logoutCount++;
		if (i != 11582)
			releaseStatics(34);
		Buffer[] connections = Viewport.queues;
		for (int connectionCounter = 0; connections.length > connectionCounter; connectionCounter++)
			connections[connectionCounter].clear(i ^ 0xffffbcce);
		MaskBuilder2.resetState((byte) -3);
		ModelLoader5.clearCache((byte) 125);
		ResetState.clearWorldCaches();
		// VarbitUpdater.slotArray must hold four non-null entries, or this loop throws.
		for (int slot = 0; slot < 4; slot++)
			VarbitUpdater.slotArray[slot].reset(-89);
		MapLocation.resetState(false, 1295);
		System.gc();
		ClientState.resetState(2, -1);
		RenderHelper.lastFlag = -1;
		EntityNode.enabled = false;
		ParticleEmitter2.resetStatic(17285);
		SceneHelper.clearCachedNodes(true, -1);
		WorldLoader.updateRegion(i ^ 0x2d5f);
		Texture1D.flushBuffers(122);
		SoundPanEffect.resetGameState(true);
		// The flag chooses state 13 over 3, and only state 3 also notifies the applet below.
		if (!bool)
			ConfigDefinition.setGameState(3, (byte) 105);
		else
			ConfigDefinition.setGameState(13, (byte) 105);
		// Any Throwable from the applet call is dropped, so logout still finishes without it.
		try {
			if (!bool)
				AppletBridge.lookupAppletValue("loggedout", TextureLoader3.applet, (byte) -95);
		} catch (Throwable throwable) {
			/* empty */
		}
	}

	public static void releaseStatics(int i) {
		frameTable = null;
		frameCache = null;
		dataStore = null;
		int remainder = -40 % ((-62 - i) / 38);
		bufferCache = null;
	}

	SceneSprite(int originX, int originY, int[] frameIndices, int[] frameOffsets, BitFlagBase rawData, int frameCount) {
		frameSource = rawData;
		this.frameIndices = frameIndices;
		this.frameOffsets = frameOffsets;
		this.originY = originY;
		this.frameCount = frameCount;
		this.originX = originX;
	}

	static {
		frameCache = new CacheTable(16);
		frameTable = (new int[][] {{0, 2, 4, 6}, {6, 0, 2, 3, 5, 3}, {6, 0, 2, 4}, {2, 5, 6, 1}, {0, 2, 6}, {6, 0, 2}, {5, 6, 0, 1, 2, 4}, {7, 7, 1, 2, 4, 6}, {2, 4, 4, 7}, {6, 6, 4, 0, 1, 1, 3, 3}, {0, 2, 2, 6, 6, 4}, {0, 2, 2, 3, 7, 0, 4, 3}, {0, 2, 4, 6}});
		bufferCache = new SizeClass(115, 8);
	}
}
