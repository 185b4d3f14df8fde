/*
 * Decodes per-entity update blocks from the inbound packet buffer and applies them to actors.
 * updateEntities handles each of the TerrainFlatLayer.callCount indices listed in
 * SceneTileCleaner.pixelBuffer: it looks up the actor, reads a mask of one to three bytes, then
 * reads each flagged block in a fixed order. Every block takes its bytes from the one shared
 * stream, so the order of the checks is the wire order, and a skipped or reordered read shifts
 * everything after it. createRenderer builds a render surface.
 */
package unnamed;

import java.awt.Canvas;

public class EntityUpdater {

	static int spareCount;
	static Projectile[] sprites;
	static float scaleFactor;
	static int rendererCalls;
	protected short[] sourceColours;
	protected short[] targetColours;
	protected short[] targetTextures;
	protected byte[] alphas;

	static final void updateEntities() {
		BitBuffer stream = Viewport.requestQueue.inBuffer;
		for (int i = 0; i < TerrainFlatLayer.callCount; i++) {
			int index = SceneTileCleaner.pixelBuffer[i];
			ActorEntry pe = ((RenderQuality) Flags.entries.get(3512, index)).owner;
			// the update mask may extend to a second and third byte
			int mask = stream.readUnsignedByte();
			// Bit 0x80 of the first byte and bit 0x8000 of the second mean another byte follows.
			// Bytes 0x81, 0x80, 0x01 give 0x81 + 0x8000 + 0x10000 = 0x18081.
			if (~(mask & 0x80) != -1) mask += stream.readUnsignedByte() << 8;
			if ((mask & 0x8000) != 0) mask += stream.readUnsignedByte() << 16;
			int graphicId;
			int graphicData;
			// All four graphics blocks share one layout. An id of 65535 means none (-1), and the
			// settings byte holds rotation in bits 0-2, the slot in bits 3-6 (15 meaning -1) and a
			// flag in bit 7. The first argument of sendGraphics is 2 here, and 3, 1 and 0 in the
			// other blocks.
			if (~(mask & 0x100000) != -1) {
				graphicId = stream.readUnsignedShort();
				graphicData = stream.readMiddleInt();
				if (~graphicId == -65536) graphicId = -1;
				int settings = stream.readUnsignedByteAdd();
				int rotation = settings & 0x7;
				int slot = settings >> 3 & 0xf;
				if (~slot == -16) slot = -1;
				pe.sendGraphics(2, rotation, ~(settings >> 7 & 0x1) == -2, graphicData, slot, graphicId);
			}
			if ((mask & 0x1) != 0) {
				pe.faceEntity = stream.readUnsignedShortLE();
				if (~pe.faceEntity == -65536) pe.faceEntity = -1;
			}
			if (~(mask & 0x20000) != -1) {
				graphicId = stream.readUnsignedShort();
				graphicData = stream.readMiddleInt();
				if (graphicId == 65535) graphicId = -1;
				int settings = stream.readUnsignedByte();
				int rotation = 0x7 & settings;
				int slot = settings >> 3 & 0xf;
				if (slot == 15) slot = -1;
				pe.sendGraphics(3, rotation, ~(settings >> 7 & 0x1) == -2, graphicData, slot, graphicId);
			}
			if (~(mask & 0x40) != -1) {
				pe.hpBarSpriteID = stream.readSignedShort();
				int hitCount = stream.readUnsignedByteNeg();
				if (~hitCount < -1) for (int hit = 0; hit < hitCount; hit++) {
					// A type of 32767 starts the extended form with type, damage, secondary type
					// and secondary damage. A type of 32766 means no type, and no damage is read.
					// Any other type is followed by its damage. Delay and health follow in every
					// form.
					int secondaryType = -1;
					int damage = -1;
					int type = stream.readSmart();
					int secondaryDamage = -1;
					if (~type == -32768) {
						type = stream.readSmart();
						damage = stream.readSmart();
						secondaryType = stream.readSmart();
						secondaryDamage = stream.readSmart();
					} else if (type == 32766) type = -1;
					else damage = stream.readSmart();
					int delay = stream.readSmart();
					int health = stream.readUnsignedByte();
					pe.addHit(secondaryDamage, delay, health, (byte) -121, damage, ClientTime.cycle, secondaryType, type);
				}
			}
			if ((mask & 0x100) != 0) {
				// The top bit of the short is timerFlag and the low 15 bits are the length.
				// timerEnd is length + cycle + delay, so 0x8010 with delay 5 at cycle 1000 ends at
				// 1021.
				int timer = stream.readUnsignedShortAdd();
				pe.timerDelay = stream.readUnsignedByteNeg();
				pe.timerParam = stream.readUnsignedByteNeg();
				pe.timerLength = timer & 0x7fff;
				pe.timerFlag = (timer & 0x8000) != 0;
				pe.timerEnd = pe.timerLength + ClientTime.cycle - -pe.timerDelay;
			}
			if (~(mask & 0x40000) != -1) {
				pe.displayName = stream.readString();
				if ("".equals(pe.displayName) || pe.displayName.equals(pe.definition.name)) pe.displayName = pe.definition.name;
			}
			if (~(mask & 0x20) != -1) {
				// The tile check runs on the old definition before it is replaced and on the new
				// one after. The actor leaves the tile queue and rejoins it only when the matching
				// definition occupies a tile.
				if (pe.definition.occupiesTile((byte) 91)) WaveFilter.removeFromList(-126, pe);
				pe.applyDefinition(LevelState.mapData.loadNode(stream.readUnsignedShortLE(), (byte) 107), true);
				pe.setSize(-1000, pe.definition.size);
				pe.rotationSpeed = pe.definition.turnRate << 3;
				if (pe.definition.occupiesTile((byte) 91)) {
					EntityRenderer.queueSprite(pe.plane, null, pe.scenePositionXQueue[0], pe.scenePositionYQueue[0], pe, null, (byte) -8, 0);
				}
			}
			if (~(mask & 0x2) != -1) pe.setOverheadText(0, 0, stream.readString(), (byte) -60);
			if (~(mask & 0x8) != -1) {
				pe.faceTileX = stream.readUnsignedShortLE();
				pe.faceTileY = stream.readUnsignedShortLE();
			}
			if ((mask & 0x80000) != 0) {
				pe.standAnimation = stream.readUnsignedShortLE();
				if (pe.standAnimation == 65535) pe.standAnimation = pe.definition.defaultStandAnimation;
			}
			if ((mask & 0x2000) != 0) {
				int count = stream.readUnsignedByteAdd();
				int[] ids = new int[count];
				int[] values = new int[count];
				for (int entry = 0; entry < count; entry++) {
					int id = stream.readUnsignedShort();
					// An id with both top bits set (0xc000) carries a second short, which is
					// combined with the id shifted up 16 bits.
					if ((id & 0xc000) == 49152) ids[entry] = ClientHelper.bitOr(stream.readUnsignedShortAdd(), id << 16);
					else ids[entry] = id;
					values[entry] = stream.readUnsignedShort();
				}
				pe.setWornItems(values, ids, (byte) 121);
			}
			if ((mask & 0x10000) != 0) {
				// The array sizes come from the current definition, with 0 for an absent colour or
				// texture table. The byte count of this block therefore depends on the definition
				// applied.
				int modelCount = pe.definition.modelIds.length;
				int colourCount = 0;
				if (pe.definition.primaryCodes != null) colourCount = pe.definition.primaryCodes.length;
				int textureCount = 0;
				if (pe.definition.retextureTargets != null) textureCount = pe.definition.retextureTargets.length;
				// Overrides are read only when bit 0 is clear.
				int flags = stream.readUnsignedByteSub();
				// Bits 1, 2 and 3 select models, colours and textures. With bit 0 set, the current
				// bodyModelOverride is left unchanged.
				if (~(flags & 0x1) != -2) {
					int[] models = null;
					if (~(flags & 0x2) == -3) {
						models = new int[modelCount];
						for (int model = 0; modelCount > model; model++) models[model] = stream.readUnsignedShortLEAdd();
					}
					short[] colours = null;
					if (~(flags & 0x4) == -5) {
						colours = new short[colourCount];
						for (int colour = 0; colourCount > colour; colour++) colours[colour] = (short) stream.readUnsignedShortAdd();
					}
					short[] textures = null;
					if ((flags & 0x8) == 8) {
						textures = new short[textureCount];
						for (int texture = 0; ~textureCount < ~texture; texture++) textures[texture] = (short) stream.readUnsignedShort();
					}
					// The override count, incremented after use, goes in the high 32 bits and the
					// entity index in the low 32. Count 2 and index 5 give 0x0000000200000005, so
					// each new override gets a fresh key.
					long key = (long) pe.bodyOverrideCount++ << 32 | (long) index;
					pe.bodyModelOverride = new CachedModel(key, models, colours, textures);
				}
			}
			if (~(mask & 0x400) != -1) {
				// The tile values are signed offsets from the actor's first queued scene position,
				// and the two delays are counted from the current cycle. Both are made absolute
				// below.
				pe.toFirstTileX = stream.readByteAdd();
				pe.toFirstTileY = stream.readByteAdd();
				pe.toSecondTileX = stream.readByteSub();
				pe.toSecondTileY = stream.readByteSub();
				pe.toFirstTileTicketDelay = stream.readUnsignedShort() + ClientTime.cycle;
				pe.toSecondTileTicketDelay = stream.readUnsignedShortLEAdd() + ClientTime.cycle;
				pe.forceMovementDirection = stream.readUnsignedByteSub();
				pe.toSecondTileY += pe.scenePositionYQueue[0];
				pe.pathLength = 1;
				pe.toFirstTileY += pe.scenePositionYQueue[0];
				pe.toSecondTileX += pe.scenePositionXQueue[0];
				pe.pathStep = 0;
				pe.toFirstTileX += pe.scenePositionXQueue[0];
			}
			if (~(mask & 0x10) != -1) {
				int[] animations = new int[4];
				for (int slot = 0; ~slot > -5; slot++) {
					animations[slot] = stream.readUnsignedShort();
					if (~animations[slot] == -65536) animations[slot] = -1;
				}
				int delay = stream.readUnsignedByte();
				EntityUpdater2.setActorAnimations(animations, delay, true, pe, -125);
			}
			if (~(mask & 0x800) != -1) {
				int modelCount = pe.definition.headModelIds.length;
				int colourCount = 0;
				if (pe.definition.primaryCodes != null) colourCount = pe.definition.primaryCodes.length;
				int textureCount = 0;
				if (pe.definition.retextureTargets != null) textureCount = pe.definition.retextureTargets.length;
				int flags = stream.readUnsignedByteSub();
				// Bit 0 here clears the head override, while in the body block it leaves the
				// override alone.
				if ((flags & 0x1) == 1) {
					pe.headModelOverride = null;
				} else {
					int[] models = null;
					if ((flags & 0x2) == 2) {
						models = new int[modelCount];
						for (int model = 0; model < modelCount; model++)
							models[model] = stream.readUnsignedShort();
					}
					short[] colours = null;
					if ((flags & 0x4) == 4) {
						colours = new short[colourCount];
						for (int colour = 0; colour < colourCount; colour++)
							colours[colour] = (short) stream.readUnsignedShort();
					}
					short[] textures = null;
					if ((flags & 0x8) == 8) {
						textures = new short[textureCount];
						for (int texture = 0; ~texture > ~textureCount; texture++)
							textures[texture] = (short) stream.readUnsignedShortLEAdd();
					}
					// Same key layout as the body override, using the separate head counter in the
					// high bits.
					long key = index | (long) pe.headOverrideCount++ << 32;
					pe.headModelOverride = new CachedModel(key, models, colours, textures);
				}
			}
			if ((mask & 0x4000) != 0) {
				int count = stream.readUnsignedByte();
				int[] ids = new int[count];
				int[] types = new int[count];
				int[] values = new int[count];
				for (int entry = 0; count > entry; entry++) {
					int id = stream.readUnsignedShortLE();
					if (~id == -65536) id = -1;
					ids[entry] = id;
					types[entry] = stream.readUnsignedByteAdd();
					values[entry] = stream.readUnsignedShort();
				}
				ColourShiftEffect.applyAnimations(values, -31813, ids, types, pe);
			}
			if ((mask & 0x1000) != 0) {
				int spotId = stream.readUnsignedShortAdd();
				int spotData = stream.readMiddleInt();
				if (~spotId == -65536) spotId = -1;
				int settings = stream.readUnsignedByte();
				int rotation = settings & 0x7;
				int slot = (settings & 0x7c) >> 3;
				if (slot == 15) slot = -1;
				pe.sendGraphics(1, rotation, ~(settings >> 7 & 0x1) == -2, spotData, slot, spotId);
			}
			if ((mask & 0x4) != 0) {
				int spotId = stream.readUnsignedShortLE();
				int spotData = stream.readInvertedInt();
				if (spotId == 65535) spotId = -1;
				int settings = stream.readUnsignedByteNeg();
				int rotation = 0x7 & settings;
				int slot = (settings & 0x7f) >> 3;
				if (~slot == -16) slot = -1;
				pe.sendGraphics(0, rotation, ~((settings & 0xb7) >> 7) == -2, spotData, slot, spotId);
			}
			if ((mask & 0x200) != 0) {
				// Start and end are absolute cycles, each read as an offset from the current
				// cycle.
				pe.tintHue = stream.readByteNeg();
				pe.tintSaturation = stream.readByteAdd();
				pe.tintLightness = stream.readSignedByte();
				pe.tintStrength = (byte) stream.readUnsignedByteSub();
				pe.tintStart = ClientTime.cycle - -stream.readUnsignedShortLE();
				pe.tintEnd = ClientTime.cycle + stream.readUnsignedShort();
			}
		}
	}

	public static void clearSprites(byte i) {
		int check = -22 / ((i - -19) / 38);
		sprites = null;
	}

	/**
	 * Any Throwable from loading, casting or initializing the reflectively named class falls back
	 * to a PixelImageProducer given the same arguments.
	 */
	static final RenderSurface createRenderer(int width, Canvas frame, int mode, int height) {
		rendererCalls++;
		try {
			if (mode < 32) sprites = null;
			RenderSurface surface = (RenderSurface) Class.forName("kp").newInstance();
			surface.initialize(true, height, width, frame);
			return surface;
		} catch (Throwable throwable) {
			PixelImageProducer producer = new PixelImageProducer();
			producer.initialize(true, height, width, frame);
			return producer;
		}
	}

	EntityUpdater() {
	}

}
