/*
 * Static helpers around tile-cache groups, a secondary linked list of materials, a state reset and
 * mob turning. lookupEntry and notifyLocation load a cache group on demand through
 * ArchiveIndex.loadFileGroup, and clearMovementTargets turns each of a mob's turn slots toward its
 * target, clearing the target arrays once no slot has one. Int counters record how often each
 * helper runs.
 */
package unnamed;

public class WidgetLinker {
	static int stateCount;
	static int linkCount;
	static int notifyCount;
	static int lookupCount;
	static int clearCount;
	static int renderCount;
	static int flagCount = 0;
	static int stateValue;

	static final ItemTable lookupEntry(byte code, int packed) {
		if (code != 107) {
			notifyLocation(108, 116, -70);
		}
		lookupCount++;
		// The high 16 bits pick the group and the low 16 the slot, e.g. 0x00030005 is group 3,
		// slot 5.
		int group = packed >> 16;
		int slot = packed & 0xffff;
		if (CubeTexture.tileCache[group] == null || CubeTexture.tileCache[group][slot] == null) {
			// With code 107 the argument is 7015, the value notifyLocation uses. A loaded group
			// can still lack the slot, so the result may be null even after a successful load.
			if (!ArchiveIndex.loadFileGroup(code + 6908, group)) {
				return null;
			}
		}

		return CubeTexture.tileCache[group][slot];
	}

	static final void linkAfter(boolean relink, BaseMaterial node, BaseMaterial target) {
		if (node.previousSecondary != null) {
			node.unlinkSecondary((byte) -127);
		}
		linkCount++;
		// Inserts node between target and the entry before it, which needs target to be linked;
		// node is first unlinked from any earlier place.
		node.previousSecondary = target.previousSecondary;
		node.nextSecondary = target;
		node.previousSecondary.nextSecondary = node;
		node.nextSecondary.previousSecondary = node;
		if (relink) {
			linkAfter(true, null, null);
		}
	}

	/**
	 * This class's part of the release of statics NodeCache2.clearCaches starts with. Every static
	 * it holds is an int (counters and stateValue), so there is no cached object to drop.
	 */
	static final void clearCaches(int guard) {
	}

	static final void resetState(int key) {
		stateCount++;
		if (key == -147) {
			// Only key -147 resets: five CameraShake flags are cleared, several values are copied
			// from current state and selections are set to -1.
			for (int index = 0; index < 5; ++index) {
				CameraShake.enabled[index] = false;
			}

			PerlinNoise.initCount = EntityState.lastMode;
			FixedFunctionPass.toggleCount = CameraState.cameraX;
			Buffer.targetYaw = TileRenderer2.spareE;
			ResourceCache.lastKey = -1;
			ScheduleQueue.flagCount = IntPair.pendingCount;
			MapRenderer2.mode = -1;
			ItemContainer.selectedIndex = -1;
			TextureIds2.selectedId = -1;
			ClanChatBlock.initFlag = ClientTime.cycle;
			PoolableNode.unusedCount = 0;
			DrawCommand2.pitchRate = 0;
			ModeTwoState.sizeCount = 5;
			BoxBlurEffect.targetPitch = CameraPose.height;
		}
	}

	static final void clearMovementTargets(Mob mob, boolean z) {
		clearCount++;
		if (mob.turnTargets != null || mob.angleOverrides != null) {
			// allDone starts as z and turns false for any slot with a target, or whose reset
			// through setTurnAngle returns false; only when it stays true are both arrays cleared.
			boolean allDone = z;
			// The slot count comes from turnTargets, or from angleOverrides when turnTargets is
			// null, in which case every slot is treated as -1.
			for (int index = 0; (mob.turnTargets != null ? mob.turnTargets.length : mob.angleOverrides.length) > index; index++) {
				int targetId = -1;
				if (mob.turnTargets != null) {
					targetId = mob.turnTargets[index];
				}
				if (targetId == -1) {
					if (!mob.setTurnAngle(256, index, -1)) {
						allDone = false;
					}

				} else {
					allDone = false;
					int dx;
					int dy;
					// top two bits set: the target is a packed tile position
					if ((targetId & 0xc0000000) != -1073741824) {
						// Without the packed-tile bits, bit 0x8000 selects a player by the low 15
						// bits, otherwise the whole id is looked up in Flags.entries; a missing
						// target resets the slot and moves on.
						if (~(32768 & targetId) != -1) {
							Player player = PlayerTable.players[32767 & targetId];
							if (player == null) {
								mob.setTurnAngle(256, index, -1);
								continue;
							}
							dx = -player.worldX + mob.worldX;
							dy = mob.worldZ + -player.worldZ;
						} else {
							RenderQuality quality = (RenderQuality) Flags.entries.get(3512, targetId);
							if (quality == null) {
								mob.setTurnAngle(256, index, -1);
								continue;
							}
							ActorEntry entry = quality.owner;
							dx = mob.worldX - entry.worldX;
							dy = mob.worldZ - entry.worldZ;
						}
					} else {
						// The low 28 bits hold tile x in bits 0 to 13 and tile y in bits 14 to 27;
						// each tile spans 512 units with 256 at its centre, measured from the base
						// values.
						int packed = 268435455 & targetId;
						dy = mob.worldZ - (256 + 512 * (-ModelLoader5.delayTicks + (packed >> 14)));
						dx = -256 + (-(512 * ((packed & 0x3FFF) - MapOffsetY.baseX)) + mob.worldX);
					}

					// dx and dy point from the target to the mob; when both are 0 the angle is
					// left unchanged.
					if (~dy != -1 || ~dx != -1) {
						// 2607.5945876176133 is 16384 / (2 pi), mapping radians onto 16384 units;
						// the mask wraps negatives, e.g. -pi/2 gives -4096, kept as 12288.
						mob.setTurnAngle(256, index, 0x3FFF & (int) (Math.atan2(dy, dx) * 2607.5945876176133));
					}
				}
			}

			if (allDone) {
				mob.turnTargets = null;
				mob.angleOverrides = null;
			}

		}
	}

	static final void notifyLocation(int threshold, int extra, int group) {
		notifyCount++;
		if (threshold < 113) {
			linkAfter(false, null, null);
		}
		// Only when the group loads is client.prepareGroup given its tile cache entries.
		if (ArchiveIndex.loadFileGroup(7015, group)) {
			client.prepareGroup(CubeTexture.tileCache[group], 5204, extra);
		}
	}
}
