/*
 * Decodes incoming update data into actor state. applyPlayerUpdate walks a player's flag mask and,
 * for each set bit, reads that field group from the buffer and applies it. The block order is the
 * wire order, so moving one shifts every later read. processSceneObjects reads a bit-packed list
 * of entries, creating and caching unknown ids and placing each relative to the local player, then
 * realigns the buffer to a byte. queueSpawn adds a capped spawn record, quadrantOf classifies a
 * vector by its dominant axis, and clearCaches drops static tables.
 */
package unnamed;

public class GameSync {
   static RegistryEntry ENTRY;
   static int angleCalls;
   static int playerUpdateCalls;
   static SizeClass bitBuffer = new SizeClass(22, 10);
   static int readSyncCalls;
   static IntPair huffmanTable = new IntPair(33, 0);
   static int spawnCalls;
   static int sceneCalls;
   static int rowHeight;
   static long[][][] regionFlags;
   protected int playerIndex;
   protected byte faceDirection;
   protected boolean isMoving;
   protected boolean isRunning;
   protected int moveSpeed;
   protected byte toTileX;
   protected boolean hasHealthBar;
   protected byte toTileY;
   protected boolean isTeleporting;
   protected byte animFrame;
   protected byte animDelay;
   protected boolean isHidden;
   protected boolean hasGraphics;
   protected byte graphicsHeight;
   protected short emoteId;
   protected boolean isInteracting;
   protected boolean isAttacking;
   protected byte hitCount;
   protected int hitDelay;

   /**
    * slot picks per-player scratch entries kept between updates. Tests written as ~(bits & mask)
    * != -1 mean the bit is set, since ~x equals -1 only when x is 0; likewise ~v == -65536 means v
    * is 65535, the all-ones unsigned short, which is turned into -1.
    */
   static final void applyPlayerUpdate(int index, Player player, int slot, BitBuffer buf, int mask) {
      playerUpdateCalls++;
      // Stays -1 unless mask bit 512 supplies a movement code; the final block then falls back to
      // the code stored per slot.
      byte extra = -1;
      if ((32768 & mask) != 0) {
         int count = buf.readUnsignedByte();
         int[] ids = new int[count];
         int[] weights = new int[count];
         int[] amounts = new int[count];
         for (int j = 0; count > j; j++) {
            int id = buf.readUnsignedShort();
            if (id == 65535) {
               id = -1;
            }
            ids[j] = id;
            weights[j] = buf.readByteValue();
            amounts[j] = buf.readShortValue();
         }
         ColourShiftEffect.applyAnimations(amounts, -31813, ids, weights, player);
      }
      if (~(64 & mask) != -1) {
         int[] slots = new int[4];
         for (int j = 0; j < 4; j++) {
            slots[j] = buf.readIntValue();
            if (~slots[j] == -65536) {
               slots[j] = -1;
            }
         }
         EntityUpdater2.setActorAnimations(slots, buf.readSmallByte(), false, player, -63);
      }
      if ((mask & 262144) != 0) {
         int spriteId = buf.readShortValue();
         int duration = buf.readMedium();
         if (spriteId == 65535) {
            spriteId = -1;
         }
         int flagsByte = buf.readByteValue();
         // The low three bits give kind, bits 3 to 6 give level with 15 meaning -1, and the
         // boolean is bit 7. For 155 (binary 10011011) that is kind 3, level 3, flag true. The
         // other three graphic blocks decode their byte the same way but pass 3, 0 and 1 as the
         // first sendGraphics argument.
         int kind = 7 & flagsByte;
         int level = (flagsByte >> 3) & 15;
         if (level == 15) {
            level = -1;
         }
         player.sendGraphics(2, kind, ~((flagsByte & 202) >> 7) == -2, duration, level, spriteId);
      }
      if (~(mask & 131072) != -1) {
         player.forceStartX = buf.readByteA();
         player.forceStartY = buf.readByteA();
         player.forceEndX = buf.readSignedByte();
         player.forceEndY = (byte) buf.readUnsignedByte();
         // Both cycles are absolute: each offset read is added to the current ClientTime.cycle
         // (subtracting a negative is addition).
         player.forceStartCycle = ClientTime.cycle - -buf.readShortValue();
         player.forceEndCycle = ClientTime.cycle + buf.readUnsignedShort();
      }
      if ((512 & mask) != 0) {
         extra = buf.readSignedByte();
      }
      if (~(8192 & mask) != -1) {
         int q = buf.readShortB();
         player.hitDamage = buf.readUnsignedByte();
         player.hitType = buf.readByteValue();
         // Bit 15 of q sets hitIsPoison and the low 15 bits give the delay; q = 32773 gives poison
         // true and delay 5, so hitCycle lands 5 cycles ahead.
         player.hitIsPoison = ~(q & 32768) != -1;
         player.hitSplatDelay = q & 32767;
         player.hitCycle = player.hitSplatDelay + ClientTime.cycle;
      }
      if (~(524288 & mask) != -1) {
         int r = buf.readIntValue();
         int h = buf.readMedium();
         if (~r == -65536) {
            r = -1;
         }
         int o = buf.readByteValue();
         int kind = o & 7;
         int level = (o & 124) >> 3;
         if (~level == -16) {
            level = -1;
         }
         player.sendGraphics(3, kind, (o & 172) >> 7 == 1, h, level, r);
      }
      if (~(1048576 & mask) != -1) {
         player.isTemporary = ~buf.readByteValue() == -2;
      }
      if (~(mask & 4) != -1) {
         player.hpBarSpriteID = buf.readSmallShort();
         int count = buf.readUnsignedByte();
         // ~count < -1 means count > 0. Each entry starts with a smart key whose value decides how
         // many extra shorts follow.
         if (~count < -1) {
            for (int j = 0; j < count; j++) {
               int iconA = -1;
               int iconB = -1;
               int spriteKey = buf.readSmallUnsignedShort();
               int iconC = -1;
               // 32767 marks the long form: the real key, then iconB, iconA and iconC follow in
               // that order. 32766 means key -1 with no extras, and any other key is followed by
               // iconB only.
               if (spriteKey == 32767) {
                  spriteKey = buf.readSmallUnsignedShort();
                  iconB = buf.readSmallUnsignedShort();
                  iconA = buf.readSmallUnsignedShort();
                  iconC = buf.readSmallUnsignedShort();
               } else if (spriteKey == 32766) {
                  spriteKey = -1;
               } else {
                  iconB = buf.readSmallUnsignedShort();
               }
               // Java evaluates arguments left to right, so the trailing short is read before the
               // byte; swapping those two arguments would swap the reads.
               player.addHit(iconC, buf.readSmallUnsignedShort(), buf.readByteValue(), (byte) -122, iconB, ClientTime.cycle, iconA, spriteKey);
            }
         }
      }
      if (~(mask & 65536) != -1) {
         int l = buf.readLength();
         int[] ids = new int[l];
         int[] values = new int[l];
         for (int j = 0; ~j > ~l; j++) {
            int q = buf.readShortB();
            // When both top bits of q (mask 49152) are set, the id is extended: q shifted up 16 is
            // joined with the next unsigned short through ClientHelper.bitOr. Otherwise q alone is
            // the id.
            if ((q & 49152) != 49152) {
               ids[j] = q;
            } else {
               ids[j] = ClientHelper.bitOr(buf.readUnsignedShort(), q << 16);
            }
            values[j] = buf.readShortB();
         }
         player.setWornItems(values, ids, (byte) 103);
      }
      if ((8 & mask) != 0) {
         int l = buf.readLength();
         byte[] data = new byte[l];
         ByteBuffer stream = new ByteBuffer(data);
         buf.readBytes(data, 0, l);
         EntityDecoder.instanceCache[slot] = stream;
         player.decodeAppearence(stream, index + 1);
      }
      if (~(mask & 16384) != -1) {
         String text = buf.readString();
         // With a leading '~', the marker is stripped and the text goes to PanelLauncher for any
         // player; without it, only the local player's text does. Either way it is shown overhead.
         // charAt(0) requires a non-empty string.
         if (text.charAt(0) == '~') {
            text = text.substring(1);
            PanelLauncher.invokeLauncher(text, player.getFullName(false, true), -110, 0, player.displayName, player.getTitledName(false, index + 2), 2);
         } else if (player == EventUtil.myPlayer) {
            PanelLauncher.invokeLauncher(text, player.getFullName(false, true), index - 62, 0, player.displayName, player.getTitledName(false, 1), 2);
         }
         player.setOverheadText(0, 0, text, (byte) 117);
      }
      if ((mask & 1024) != 0) {
         player.hideFromOthers = buf.readLength() == 1;
      }
      if (~(1 & mask) != -1) {
         // Stored per slot so later updates without mask bit 512 can reuse this movement code.
         OpcodeDispatcher.scratchBuffer[slot] = buf.readByteA();
      }
      if (~(mask & 16) != index) {
         int q = buf.readShortB();
         if (q == 65535) {
            q = -1;
         }
         player.faceEntity = q;
      }
      if (~(mask & 4096) != -1) {
         player.toFirstTileX = buf.readByteA();
         player.toFirstTileY = buf.readByteB();
         player.toSecondTileX = buf.readByteC();
         player.toSecondTileY = buf.readByteC();
         // Tile targets arrive relative. They become absolute by adding the head of the position
         // queue (moveMode 1), or the pending step when pendingMove is set (moveMode 0).
         player.toFirstTileTicketDelay = buf.readIntValue() - -ClientTime.cycle;
         player.toSecondTileTicketDelay = buf.readShortValue() + ClientTime.cycle;
         player.forceMovementDirection = buf.readSmallByte();
         if (!player.pendingMove) {
            player.toSecondTileX += player.scenePositionXQueue[0];
            player.moveMode = 1;
            player.toSecondTileY += player.scenePositionYQueue[0];
            player.toFirstTileY += player.scenePositionYQueue[0];
            player.toFirstTileX += player.scenePositionXQueue[0];
         } else {
            player.moveMode = 0;
            player.toSecondTileY += player.pendingY;
            player.toFirstTileX += player.pendingX;
            player.toFirstTileY += player.pendingY;
            player.toSecondTileX += player.pendingX;
         }
         player.moveCounter = 0;
      }
      if ((32 & mask) != 0) {
         // Played at once only when moveMode is 0, which the 4096 block above sets when a pending
         // step exists; otherwise it waits in pendingAnim. Because that block runs first, a target
         // pair in the same update decides which happens.
         player.pendingAnim = buf.readUnsignedShort();
         if (~player.moveMode == -1) {
            player.queueAnimation((byte) -107, player.pendingAnim);
            player.pendingAnim = -1;
         }
      }
      if ((2 & mask) != 0) {
         int p = buf.readUnsignedShort();
         int flagValue = buf.readFlag();
         if (~p == -65536) {
            p = -1;
         }
         int n = buf.readSmallByte();
         int kind = 7 & n;
         int level = (n >> 3) & 15;
         if (level == 15) {
            level = -1;
         }
         player.sendGraphics(0, kind, (n & 216) >> 7 == 1, flagValue, level, p);
      }
      if ((mask & 256) != 0) {
         int s = buf.readShortValue();
         if (s == 65535) {
            s = -1;
         }
         int h = buf.readMedium();
         int o = buf.readByteValue();
         int kind = 7 & o;
         int level = (o & 124) >> 3;
         if (~level == -16) {
            level = -1;
         }
         player.sendGraphics(1, kind, (o >> 7 & 1) == 1, h, level, s);
      }
      // A code of 127 places the player straight at the pending position. Any other code, from
      // mask bit 512 or else the per-slot store, drives updateAnimation and a queued move.
      if (player.pendingMove) {
         if (extra != 127) {
            byte code;
            if (~extra != 0) {
               code = extra;
            } else {
               code = OpcodeDispatcher.scratchBuffer[slot];
            }
            RadixValue.updateAnimation(65, player, code);
            player.queueMove(player.pendingY, player.pendingX, index - 9379, code);
         } else {
            player.moveTo(player.pendingX, -89, player.pendingY);
         }
      }
   }

   static final void queueSpawn(int spawnId, int originX, int typeId, int count, int level, int sceneId) {
      spawnCalls++;
      // Adds a record only when sceneId differs from the current scene flag value, count is
      // non-zero, fewer than 50 records are pooled (~count > -51) and typeId is not -1; otherwise
      // the call only bumps spawnCalls.
      if (sceneId != RenderPasses.state.sceneFlags.getValue(false) && count != 0 && ~EventCounter.count > -51 && ~typeId != 0) {
         NormalMapper.pool[EventCounter.count++] = new SceneEntity3((byte) 1, typeId, count, originX, level, 0, spawnId, null);
      }
   }

   public static void clearCaches(byte b) {
      bitBuffer = null;
      regionFlags = null;
      if (b < -7) {
         huffmanTable = null;
      }
   }

   static final void processSceneObjects(int i) {
      readSyncCalls++;
      BitBuffer bits = Viewport.requestQueue.inBuffer;
      // Loops while at least 15 bits remain before packetSize (~x <= -16 means x >= 15); an id of
      // 32767 also ends the list.
      while (~bits.bitsUntil(Viewport.requestQueue.packetSize, -92) <= -16) {
         int id = bits.readBits(15);
         if (~id == -32768) {
            break;
         }
         int newEntry = 0;
         RenderQuality quality = (RenderQuality) Flags.entries.get(3512, id);
         // An unknown id creates an entry, caches it and adds it to the pool. Only such new
         // entries get setPosition (their facing) below.
         if (quality == null) {
            ActorEntry actor = new ActorEntry();
            actor.index = id;
            quality = new RenderQuality(actor);
            Flags.entries.put(id, quality, -123);
            CameraController.pool[NpcCounts.count++] = quality;
            newEntry = 1;
         }
         ActorEntry actorEntry = quality.owner;
         TextureTile.scratchPixels[ButtonState.count++] = id;
         actorEntry.lastUpdate = ClientTime.cycle;
         // An entry that occupied a tile under its old definition is taken out first; it is queued
         // again below only if the new definition occupies a tile.
         if (actorEntry.definition != null && actorEntry.definition.occupiesTile((byte) 91)) {
            WaveFilter.removeFromList(i - 107, actorEntry);
         }
         // The field order after the id is fixed: 3 bits, 1 flag bit, 5-bit dy, 2-bit rotation,
         // 15-bit definition id, 5-bit dx, 1 flip bit.
         int flags = 14958 & ((bits.readBits(3) + 4) << 11);
         if (bits.readBits(1) == 1) {
            SceneTileCleaner.pixelBuffer[TerrainFlatLayer.callCount++] = id;
         }
         int dy = bits.readBits(5);
         // 5-bit values above 15 are negative in two's complement: 31 becomes -1 and 16 becomes
         // -16. This gives offsets from -16 to 15 around the local player's queue head.
         if (~dy < -16) {
            dy -= 32;
         }
         int rotation = bits.readBits(2);
         actorEntry.applyDefinition(LevelState.mapData.loadNode(bits.readBits(15), (byte) 107), true);
         int dx = bits.readBits(5);
         if (dx > 15) {
            dx -= 32;
         }
         int flip = bits.readBits(1);
         actorEntry.setSize(-1000, actorEntry.definition.size);
         actorEntry.rotationSpeed = actorEntry.definition.turnRate << 3;
         if (newEntry != 0) {
            actorEntry.setPosition(flags, -62, true);
         }
         actorEntry.place(-15694, flip == 1, dy + EventUtil.myPlayer.scenePositionYQueue[0], dx + EventUtil.myPlayer.scenePositionXQueue[0], rotation, actorEntry.getSize((byte) 91));
         if (actorEntry.definition.occupiesTile((byte) 91)) {
            EntityRenderer.queueSprite(actorEntry.plane, null, actorEntry.scenePositionXQueue[0], actorEntry.scenePositionYQueue[0], actorEntry, null, (byte) -8, 0);
         }
      }
      // Skips to the next byte boundary so byte reads after this bit section start aligned.
      bits.alignToByte();
      if (i != 4) {
         queueSpawn(-63, -75, 81, -64, -90, 72);
      }
   }

   /**
    * Returns which axis has the largest magnitude and its sign, like choosing a cube face: z gives
    * 0 when positive, else 1; x gives 2 or 3; every other case falls to y with 4 or 5. Comparisons
    * are strict, so ties drop to the y branch: (1, 0, 1) returns 5 because y is not above zero,
    * and the zero vector also returns 5.
    */
   static final int quadrantOf(int mode, float x, float y, float z) {
      angleCalls++;
      if (mode != 2) {
         clearCaches((byte) -50);
      }
      float absY = !(y < 0.0F) ? y : -y;
      float absZ = z < 0.0F ? -z : z;
      float absX = !(x < 0.0F) ? x : -x;
      if (absZ > absY && absX < absZ) {
         if (!(z > 0.0F)) {
            return 1;
         } else {
            return 0;
         }
      } else if (absY < absX && absZ < absX) {
         if (!(x > 0.0F)) {
            return 3;
         } else {
            return 2;
         }
      } else if (y > 0.0F) {
         return 4;
      } else {
         return 5;
      }
   }

}
