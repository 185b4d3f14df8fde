/*
 * Runs a per-frame camera and cursor step and carries a two-short camera update. updateCamera
 * eases FontLoader's zoom towards its target and moves two pending values towards their targets in
 * eighths. It also counts down a mouse-state timer. When AffineMatrix.dirtyFlag is set, it walks
 * the shared region list to add menu options and enter, hover and leave events for the region
 * under the given point. readUpdate stores yaw then pitch, while writeUpdate passes pitch first.
 */
package unnamed;

public class CameraUpdateBlock extends SyncBlock {
	private int pitchValue;
	private int yawValue;
	static int readCount;
	static int smoothingFactor = 4;
	static int writeCount;
	static ArchiveGroup cameraState;
	static int parseCount;

	static final void updateCamera(byte check, int pointX, int pointY) {
		++readCount;
		if (check != -114) {
			cameraState = null;
		}

		int planeDelta;
		// Ease the zoom towards its target by a thirtieth per call.
		if (FontLoader.targetZoom > FontLoader.zoom) {
			FontLoader.zoom = (float) ((double) FontLoader.zoom + (double) FontLoader.zoom / 30.0D);
			// The clamp keeps the step from overshooting: a zoom of 100 heading for 101 becomes
			// 103.33 and is cut back to 101.
			if (FontLoader.targetZoom < FontLoader.zoom) {
				FontLoader.zoom = FontLoader.targetZoom;
			}

			BitPacker.updateState(check ^ 0xffffffbe);
			// zoomHalf is the integer zoom halved (101 gives 50), and the mask table is rebuilt
			// for the new size after every change.
			FontLoader.zoomHalf = (int) FontLoader.zoom >> 1;
			FontLoader.maskTable = MaskTileBuilder.buildMaskTable(-7499, FontLoader.zoomHalf);
		} else if (FontLoader.zoom > FontLoader.targetZoom) {
			FontLoader.zoom = (float) ((double) FontLoader.zoom - (double) FontLoader.zoom / 30.0D);
			if (FontLoader.targetZoom > FontLoader.zoom) {
				FontLoader.zoom = FontLoader.targetZoom;
			}

			BitPacker.updateState(93);
			FontLoader.zoomHalf = (int) FontLoader.zoom >> 1;
			FontLoader.maskTable = MaskTileBuilder.buildMaskTable(-7499, FontLoader.zoomHalf);
		}

		int offsetDelta;
		// ~x != 0 means x != -1, so a target of -1 marks that no glide is pending.
		if (~PlayerEntity.currentPlane != 0 && ~UiState.targetOffset != 0) {
			planeDelta = -InputMasks.pendingCount + PlayerEntity.currentPlane;
			// ~planeDelta > -3 is planeDelta < 2, so every delta except exactly 2 is divided by 8:
			// 20 becomes 2 and 7 becomes 0.
			if (~planeDelta > -3 || planeDelta > 2) {
				planeDelta /= 8;
			}

			offsetDelta = -ProgressTracker.resetCount + UiState.targetOffset;
			InputMasks.pendingCount += planeDelta;
			// ~offsetDelta < -3 is offsetDelta > 2, so this follows the same rule as planeDelta,
			// with only a delta of 2 left undivided.
			if (offsetDelta < 2 || ~offsetDelta < -3) {
				offsetDelta /= 8;
			}

			// ~planeDelta == -1 means planeDelta is 0. Once both steps round to zero, both targets
			// reset to -1 and the glide stops, possibly up to 7 short of its target.
			if (~planeDelta == -1 && offsetDelta == 0) {
				UiState.targetOffset = -1;
				PlayerEntity.currentPlane = -1;
			}

			// Subtracting the negation adds offsetDelta.
			ProgressTracker.resetCount -= -offsetDelta;
			BitPacker.updateState(8);
		}

		// While mouseStateFlag is positive, it drops by one every 100 calls. At zero, both
		// last-index fields are reset to -1 on each call.
		if (InputHandler.mouseStateFlag > 0) {
			ClanChatBlock.pendingTimer += -1;
			if (ClanChatBlock.pendingTimer == 0) {
				--InputHandler.mouseStateFlag;
				ClanChatBlock.pendingTimer = 100;
			}
		} else {
			ProfileInfo.lastIndex = -1;
			NormalMapper.lastIndex = -1;
		}

		if (AffineMatrix.dirtyFlag && ObjectDefinition2.sharedCache != null) {
			for (RegionBounds bounds = (RegionBounds) ObjectDefinition2.sharedCache.getFirst(65280); bounds != null; bounds = (RegionBounds) ObjectDefinition2.sharedCache.next(16776960)) {
				ObjectDefinition definition = VarbitUpdater.cachedGroup.getEntry((byte) 113, bounds.source.id);
				if (bounds.containsPoint(pointX, (byte) 36, pointY)) {
					// Options are added from index 4 down to 0, each with its own action code, and
					// only for non-null labels.
					if (definition.options != null) {
						if (definition.options[4] != null) {
							IntValue.addOption(false, -1, bounds.source.id, definition.handle, 0, definition.options[4], 1004, true, -1, definition.variant, bounds.source.id, (byte) -18, false);
						}

						if (definition.options[3] != null) {
							IntValue.addOption(false, -1, bounds.source.id, definition.handle, 0, definition.options[3], 1009, true, -1, definition.variant, bounds.source.id, (byte) -18, false);
						}

						if (definition.options[2] != null) {
							IntValue.addOption(false, -1, bounds.source.id, definition.handle, 0, definition.options[2], 1006, true, -1, definition.variant, bounds.source.id, (byte) -18, false);
						}

						if (definition.options[1] != null) {
							IntValue.addOption(false, -1, bounds.source.id, definition.handle, 0, definition.options[1], 1001, true, -1, definition.variant, bounds.source.id, (byte) -18, false);
						}

						if (definition.options[0] != null) {
							IntValue.addOption(false, -1, bounds.source.id, definition.handle, 0, definition.options[0], 1003, true, -1, definition.variant, bounds.source.id, (byte) -18, false);
						}
					}

					// On the first frame inside a region, bound is set and the first event is
					// sent. The next test then also sees bound, so both events fire on that frame
					// and only the second fires afterwards.
					if (!bounds.source.bound) {
						bounds.source.bound = true;
						EventQueue.dispatch(InputHandler3.emptyText, bounds.source.id, definition.handle);
					}

					if (bounds.source.bound) {
						EventQueue.dispatch(PanEffect.emptyLabel, bounds.source.id, definition.handle);
					}
				} else if (bounds.source.bound) {
					bounds.source.bound = false;
					EventQueue.dispatch(CollisionMap.inactiveText, bounds.source.id, definition.handle);
				}
			}
		}

	}

	public static void clearCameraState(int check) {
		cameraState = null;
		if (check < 13) {
			// Any check below 13 recurses once with 96, which ends the recursion.
			clearCameraState(96);
		}

	}

	CameraUpdateBlock() {
	}

	@Override
	final void readUpdate(int check, ByteBuffer buffer) {
		++parseCount;
		this.yawValue = buffer.readUnsignedShort();
		this.pitchValue = buffer.readUnsignedShort();
		if (check != 29147) {
			this.readUpdate(23, (ByteBuffer) null);
		}

	}

	@Override
	final void writeUpdate(ErrorReporter target, int check) {
		if (check == 16) {
			++writeCount;
			target.write(this.pitchValue, this.yawValue, -553);
		}

	}
}
