/*
 * Has two roles. As an EntityBase read from a stream, it carries a region origin, size and type
 * id; execute positions a tone generator there and, for flag values below -102, also enqueues an
 * action. Statically, decodeSlots reads a bit-packed update for the actor slots listed in
 * TextureTile.scratchPixels. It keeps surviving slots in that same array and adds slots flagged
 * for further updates to SceneTileCleaner.pixelBuffer. Slots left out of the update, or marked
 * removed, go to CacheFile.buffer.
 */
package unnamed;

import java.math.BigInteger;

public class RegionDecoder extends EntityBase {

	/** Per-region data cleared when ShapeBase resizes the per-region arrays, where SceneLoader clears QualityProbe.results; nothing reads it. */
	static byte[][] current;

	public static void clearStatics(boolean flag) {
		cacheStream = null;
		slotTable = null;
		if(!flag) {
			slotTable = null;
		}
		publicExponent = null;

	}

	static final void decodeSlots(boolean flag) {
		++decodeCount;
		BitBuffer stream = Viewport.requestQueue.inBuffer;
		stream.alignToBit();
		int length = stream.readBits(8);
		int localSize;
		// Slots not covered by this update are moved to the removal buffer. For example, count 5
		// and length 3 move scratch entries 3 and 4.
		if(ButtonState.count > length) {
			for(localSize = length; ButtonState.count > localSize; ++localSize) {
				CacheFile.buffer[QueueIndex.index++] = TextureTile.scratchPixels[localSize];
			}
		}

		if(flag) {
			decodeSlots(false);
		}

		// This is length > ButtonState.count: a count above the known slots is rejected.
		if(~length < ~ButtonState.count) {
			throw new RuntimeException("gnpov1");
		} else {
			ButtonState.count = 0;

			// This compacts the array in place. ButtonState.count restarts at 0 and never passes
			// localSize, so writing a kept slot at count++ never overwrites a slot not yet read.
			for(localSize = 0; length > localSize; ++localSize) {
				int slot = TextureTile.scratchPixels[localSize];
				ActorEntry actor = ((RenderQuality) Flags.entries.get(3512, slot)).owner;
				// If the first bit is 0, the slot is kept unchanged. Otherwise 2 bits follow.
				// State 0 keeps and flags the slot. State 1 applies one 3-bit step of kind 1, then
				// reads a flag bit. State 2 applies either two kind-2 steps or one kind-0 step,
				// then a flag bit. State 3 removes the slot.
				if(stream.readBits(1) == 0) {
					TextureTile.scratchPixels[ButtonState.count++] = slot;
					actor.lastUpdate = ClientTime.cycle;
				} else {
					int state = stream.readBits(2);
					if(state == 0) {
						TextureTile.scratchPixels[ButtonState.count++] = slot;
						actor.lastUpdate = ClientTime.cycle;
						SceneTileCleaner.pixelBuffer[TerrainFlatLayer.callCount++] = slot;
					} else if(~state == -2) {
						TextureTile.scratchPixels[ButtonState.count++] = slot;
						actor.lastUpdate = ClientTime.cycle;
						actor.applyState(1, stream.readBits(3), (byte) -111);
						if(stream.readBits(1) == 1) {
							SceneTileCleaner.pixelBuffer[TerrainFlatLayer.callCount++] = slot;
						}
					} else if(state == 2) {
						TextureTile.scratchPixels[ButtonState.count++] = slot;
						actor.lastUpdate = ClientTime.cycle;
						if(~stream.readBits(1) == -2) {
							actor.applyState(2, stream.readBits(3), (byte) -123);
							actor.applyState(2, stream.readBits(3), (byte) -113);
						} else {
							actor.applyState(0, stream.readBits(3), (byte) -126);
						}

						if(~stream.readBits(1) == -2) {
							SceneTileCleaner.pixelBuffer[TerrainFlatLayer.callCount++] = slot;
						}
					} else if(~state == -4) {
						CacheFile.buffer[QueueIndex.index++] = slot;
					}
				}
			}

		}
	}

	/**
	 * 0x10001 is 65537, the usual RSA public exponent.
	 */
	static BigInteger publicExponent = new BigInteger("10001", 16);
	static int[] slotTable = new int[13];
	static int decodeCount;
	static int processCount;
	static ArchiveGroup cacheStream;
	private int originX;
	private int typeId;
	private int originY;
	private int sizeY;
	private int sizeX;

	/**
	 * Reads five unsigned shorts after the base fields, in a fixed order that must match the
	 * stream.
	 */
	RegionDecoder(ByteBuffer stream) {
		super(stream);
		this.originX = stream.readUnsignedShort();
		this.originY = stream.readUnsignedShort();
		this.sizeX = stream.readUnsignedShort();
		this.sizeY = stream.readUnsignedShort();
		this.typeId = stream.readUnsignedShort();
	}

	@Override
	final void execute(int flag) {
		PcmToneGenerator.applyPosition(this.originX, false, 100, (byte) 21, this.originY, this.sizeX, 100);
		// The position is applied for every flag. Only flag values below -102 enqueue the action
		// and set LightingPass.flagEnabled.
		if(flag < -102) {
			++processCount;
			ActionQueue.enqueue(3, 0, this.typeId, this.sizeY);
			LightingPass.flagEnabled = true;
		}

	}
}
