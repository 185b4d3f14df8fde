/*
 * Holds world-setup routines that share a few static counters. spawnLocalPlayer reads a bit-packed
 * message that creates the local player and a placeholder SceneHelper for every other index below
 * 2048. decodeImage turns encoded image bytes into a raster through AWT, and quickSort orders
 * EntityCache.entityArray with PanEffect.computePan as its comparator. routeAction picks a fill or
 * draw call by shape and by whether the area passes four static limits.
 */
package unnamed;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.PixelGrabber;

public class WorldLoader2 {
	static int imageCount;
	static int initCount;
	static int sceneCount;
	static int lastValue;
	static int sortCount;
	static LinkedNodeList sharedBuffer = new LinkedNodeList();
	
	static final void spawnLocalPlayer(BitBuffer t) {
		t.alignToBit();
		int index = ClientState.currentIndex;
		Player[] players = PlayerTable.players;
		Player player = new Player();
		players[index] = player;
		EventUtil.myPlayer = player;
		Player localPlayer = player;
		localPlayer.index = index;
		// Uses 30 bits: plane in bits 28-29, x in bits 14-27 and y in bits 0-13. For example,
		// plane 1, x 3200 and y 3300 pack as 1 << 28 | 3200 << 14 | 3300.
		int packedPos = t.readBits(30);
		byte plane = (byte) (packedPos >> 28);
		localPlayer.scenePositionXQueue[0] = (packedPos >> 14 & 0x3fff) - ModelLoader5.delayTicks;
		int yPos = packedPos & 0x3fff;
		// World coordinates use 512 units per tile plus half the footprint, so scene x 10 with
		// size 1 gives 5120 + 256 = 5376.
		localPlayer.worldX = (localPlayer.scenePositionXQueue[0] << 9) + (localPlayer.getSize((byte) 53) << 8);
		localPlayer.scenePositionYQueue[0] = yPos - MapOffsetY.offset;
		localPlayer.worldZ = (localPlayer.scenePositionYQueue[0] << 9) + (localPlayer.getSize((byte) 65) << 8);
		localPlayer.level = plane;
		localPlayer.plane = plane;
		ObjectHolder.resetCount3 = plane;
		if (SortUtil.isWalkable(localPlayer.scenePositionYQueue[0], localPlayer.scenePositionXQueue[0], -77)) {
			localPlayer.level++;
		}
		if (EntityDecoder.instanceCache[index] != null) {
			localPlayer.decodeAppearence(EntityDecoder.instanceCache[index], 0);
		}
		RegionLoader.lastState = 0;
		// The local player's index is always the first entry of IndexList.indices.
		IndexList.indices[RegionLoader.lastState++] = index;
		CircleRenderer.offsetCount = 0;
		for (int i1 = 1; i1 < 2048; i1++) {
			if (index != i1) {
				// Each other index reads 18 bits whose fields land at bit offsets 0, 14 and 28 of
				// lastX. Index 0 is never visited because the loop starts at 1.
				int packedEntry = t.readBits(18);
				int highBits = packedEntry >> 16;
				int midBits = (packedEntry & 0xff72) >> 8;
				int lowBits = 0xff & packedEntry;
				SceneHelper entity = EntityArray.entities[i1] = new SceneHelper();
				entity.isDragging = false;
				entity.scrollOffset = -1;
				entity.lastX = lowBits + (midBits << 14) + (highBits << 28);
				entity.lastY = 0;
				entity.wasClicked = false;
				NormalMapper.pixelBuffer[CircleRenderer.offsetCount++] = i1;
			}
		}
		// Realigns to a byte boundary so later byte reads begin after the bit data.
		t.alignToByte();
	}


	static final ShapeRenderer decodeImage(int tag, byte[] data) {
		if (tag > -123) {
			sharedBuffer = null;
		}
		imageCount++;
		if (data == null) {
			throw new RuntimeException("");
		} else {
			// retries until the image is loaded without interruption
			while (true) {
				try {
					Image image = Toolkit.getDefaultToolkit().createImage(data);
					MediaTracker tracker = new MediaTracker(NodeList.activeClient);
					tracker.addImage(image, 0);
					tracker.waitForAll();
					int width = image.getWidth(NodeList.activeClient);
					int height = image.getHeight(NodeList.activeClient);
					// A load error or a negative size throws RuntimeException; only
					// InterruptedException leads to another attempt.
					if (tracker.isErrorAny() || width < 0 || ~height > -1) {
						throw new RuntimeException("");
					}
					int[] pixels = new int[height * width];
					new PixelGrabber(image, 0, 0, width, height, pixels, 0, width).grabPixels();
					return CacheUtil.streamBuffer.createRasterFromPixels(pixels, 0, width, width, height, false);
				} catch (InterruptedException interruptedexception) {
				}
			}
		}
	}

	public static void resetBuffers(int key) {
		if (key != 7750473) {
			lastValue = 89;
		}
		sharedBuffer = null;
	}


	static final void quickSort(byte guard, int low, int high, boolean flagA, int ctxA, boolean flagB, int ctxB) {
		// The test is low > high, so low is the upper index and high the lower. The recursion then
		// sorts high..storeIndex-1 and storeIndex+1..low.
		if (~low < ~high) {
			int mid = (high - -low) / 2;
			int storeIndex = high;
			EntityNode pivot = EntityCache.entityArray[mid];
			EntityCache.entityArray[mid] = EntityCache.entityArray[low];
			EntityCache.entityArray[low] = pivot;
			// The pivot waits at low during the scan. Elements for which computePan against the
			// pivot is at most 0 are gathered from high upwards, then the pivot is swapped into
			// storeIndex.
			for (int scan = high; scan < low; scan++) {
				if (PanEffect.computePan(pivot, ctxA, ctxB, flagB, 70, EntityCache.entityArray[scan], flagA) <= 0) {
					EntityNode swap = EntityCache.entityArray[scan];
					EntityCache.entityArray[scan] = EntityCache.entityArray[storeIndex];
					EntityCache.entityArray[storeIndex++] = swap;
				}
			}
			EntityCache.entityArray[low] = EntityCache.entityArray[storeIndex];
			EntityCache.entityArray[storeIndex] = pivot;
			quickSort((byte) -86, storeIndex - 1, high, flagA, ctxA, flagB, ctxB);
			quickSort((byte) -86, low, 1 + storeIndex, flagA, ctxA, flagB, ctxB);
		}
		sortCount++;
		if (guard != -86)
			sharedBuffer = null;
	}

	static final void routeAction(int x0, byte mode, int y0, int shape, int width, int height, int depth) {
		sceneCount++;
		if (mode >= 62) {
			// ~a >= ~b means a <= b, so this branch needs frameCount <= depth, width <= threshold,
			// tickCount <= height and x0 <= clipLimit.
			if (~PlayerEntity.frameCount >= ~depth && NativeVisibilityBuffer.threshold >= width && FrameTimer.tickCount <= height && MathTables.clipLimit >= x0) {
				if (shape == 1)
					ClipboardCache.fillRows(x0, height, y0, width, depth, (byte) 96);
				else
					DefinitionLoader.fillRing(y0, depth, width, x0, shape, height, (byte) 44);
			} else if (shape != 1)
				LayoutHelper.drawRegion(shape, (byte) 97, height, width, x0, depth, y0);
			else
				TextureSprite.fillSpan(x0, depth, y0, -12935, width, height);
		}
	}

	public WorldLoader2() {
	}
}
