package unnamed;

public class CameraController {

	protected int  targetX;
	
	public static void clearPool(boolean keep) {
		// Any false argument recurses once with true; both paths end with the pool set to null.
		if (!keep) {
			clearPool(true);
		}

		pool = null;
	}


	protected int targetY;

	protected char mode;

	protected int targetZ;

	static RenderQuality[] pool = new RenderQuality[1024];

	static int readFieldCount;
	static int updateCount;

	static int readStreamCount;

	static int updateCameraCount;

	static int spareCount;

	static final void updateCamera(final int guard) {
		updateCameraCount++;

		// Tile index times 512 plus 256 is the centre of a 512-unit tile; tile 10 gives 5376.
		final int anchorZ = ModelLoader.sceneX * 512 + 256;
		final int anchorX = 256 + (GameLoop.lastState * 512);
		final int anchorHeight = TerrainNoiseBlender.sampleTile(ObjectHolder.resetCount3, -29754, anchorX, anchorZ) - GameBootstrap.startCount;
		int step;
		// A speed (RawModel.regionKey) of 100 or more puts the camera on the anchor at once.
		if (RawModel.regionKey >= 100) {
			EntityState.lastMode = 256 + (ModelLoader.sceneX * 512);
			CameraState.cameraX = GameLoop.lastState * 512 + 256;
			CameraPose.height = TerrainNoiseBlender.sampleTile(ObjectHolder.resetCount3, -29754, CameraState.cameraX, EntityState.lastMode) - GameBootstrap.startCount;
		} else {
			if (EntityState.lastMode < anchorZ) {
				// Moves a speed/1000 fraction of the gap plus frameCalls, then clamps so it never
				// passes the anchor. Example: a gap of 1000 with speed 20 steps 20.
				step = (-EntityState.lastMode + anchorZ) * RawModel.regionKey / 1000;
				EntityState.lastMode += Texture3D2.frameCalls - -step;
				if (EntityState.lastMode > anchorZ) {
					EntityState.lastMode = anchorZ;
				}
			}

			if (CameraPose.height < anchorHeight) {
				step = (-CameraPose.height + anchorHeight) * RawModel.regionKey / 1000;
				CameraPose.height += Texture3D2.frameCalls + step;
				if (CameraPose.height > anchorHeight) {
					CameraPose.height = anchorHeight;
				}
			}

			if (EntityState.lastMode > anchorZ) {
				step = RawModel.regionKey * (-anchorZ + EntityState.lastMode) / 1000;
				EntityState.lastMode -= Texture3D2.frameCalls + step;
				if (EntityState.lastMode < anchorZ) {
					EntityState.lastMode = anchorZ;
				}
			}

			if (CameraPose.height > anchorHeight) {
				step = (CameraPose.height - anchorHeight) * RawModel.regionKey / 1000;
				CameraPose.height -= Texture3D2.frameCalls + step;
				if (CameraPose.height < anchorHeight) {
					CameraPose.height = anchorHeight;
				}
			}

			if (CameraState.cameraX < anchorX) {
				step = (-CameraState.cameraX + anchorX) * RawModel.regionKey / 1000;
				CameraState.cameraX += Texture3D2.frameCalls - -step;
				if (CameraState.cameraX > anchorX) {
					CameraState.cameraX = anchorX;
				}
			}

			if (CameraState.cameraX > anchorX) {
				step = (CameraState.cameraX - anchorX) * RawModel.regionKey / 1000;
				CameraState.cameraX -= Texture3D2.frameCalls + step;
				if (CameraState.cameraX < anchorX) {
					CameraState.cameraX = anchorX;
				}
			}
		}

		final int lookX = 256 + 512 * ClockBase.resetCount;
		final int lookZ = SortUtil.pendingCount * 512 + 256;
		final int lookHeight = TerrainNoiseBlender.sampleTile(ObjectHolder.resetCount3, -29754, lookX, lookZ) - Texture3D.pendingMode;
		final int deltaZ = lookZ - EntityState.lastMode;
		final int deltaHeight = -CameraPose.height + lookHeight;
		final int deltaX = -CameraState.cameraX + lookX;
		// 2607.59... = 16384 / (2 * PI): radians to 14-bit angle units
		final int rawPitch = (int) (2607.5945876176133D * Math.atan2(deltaHeight, (int) Math.sqrt(deltaZ * deltaZ + deltaX * deltaX))) & 16383;
		final int yaw = 16383 & (int) (-2607.5945876176133D * Math.atan2(deltaZ, deltaX));
		int pitch;
		// Equivalent to rawPitch < 1025, so pitch is kept within 1024 to 3072.
		if (-1025 < -rawPitch) {
			pitch = 1024;
		} else {
			pitch = rawPitch;
		}

		if (pitch > 3072) {
			pitch = 3072;
		}

		int yawStep;
		// Guards below 39 skip the pitch and yaw update entirely.
		if (guard >= 39) {
			if (pitch > IntPair.pendingCount) {
				// Shifts bind after the addition, so this computes ((gap >> 3) * rate / 1000 +
				// pitchRate) << 3, and the clamp below stops any overshoot.
				IntPair.pendingCount += (-IntPair.pendingCount + pitch >> 3) * PoolableNode.unusedCount / 1000 + DrawCommand2.pitchRate << 3;
				if (pitch < IntPair.pendingCount) {
					IntPair.pendingCount = pitch;
				}
			}

			if (-IntPair.pendingCount < -pitch) {
				IntPair.pendingCount -= DrawCommand2.pitchRate + PoolableNode.unusedCount * (IntPair.pendingCount + -pitch >> 3) / 1000 << 3;
				if (IntPair.pendingCount < pitch) {
					IntPair.pendingCount = pitch;
				}

			}

			yawStep = yaw + -TileRenderer2.spareE;
			// Wraps the yaw gap into -8192 to 8192 so the camera turns the shorter way around the
			// 16384-unit circle.
			if (yawStep > 8192) {
				yawStep -= 16384;
			}

			if (yawStep < -8192) {
				yawStep += 16384;
			}

			yawStep >>= 3;
			if (yawStep > 0) {
				TileRenderer2.spareE += DrawCommand2.pitchRate - -(PoolableNode.unusedCount * yawStep / 1000) << 3;
				TileRenderer2.spareE &= 16383;
			}

			if (yawStep < 0) {
				TileRenderer2.spareE -= PoolableNode.unusedCount * -yawStep / 1000 + DrawCommand2.pitchRate << 3;
				TileRenderer2.spareE &= 16383;
			}

			int yawDiff = yaw + -TileRenderer2.spareE;
			if (yawDiff > 8192) {
				yawDiff -= 16384;
			}

			if (yawDiff < -8192) {
				yawDiff += 16384;
			}

			ConfigDefinition.opacityLevel = 0;
			// The remaining gap changing sign means the step passed the target, so yaw is snapped
			// to it.
			if (yawDiff < 0 && yawStep > 0 || yawDiff > 0 && yawStep < 0) {
				TileRenderer2.spareE = yaw;
			}

		}
	}

	/**
	 * Places the camera distance units back from the focus point (focusX, focusHeight, focusZ)
	 * along the view direction that pitch and yaw give (14-bit angles), as the view transform
	 * (drawRect with -pitch, -yaw) looks: forward is (-sin yaw cos pitch, sin pitch, cos yaw cos
	 * pitch), y growing downward. viewHeight is passed on by the callers and not needed here.
	 * The camera it sets (x EntityState.lastMode, height CameraPose.height, z CameraState.cameraX,
	 * pitch IntPair.pendingCount, yaw TileRenderer2.spareE) is the one the server's camera packets
	 * move (modes 2 and 3) and renderScene draws from.
	 */
	static final void position(int pitch, int distance, int viewHeight, int guard, int focusX, int yaw, int focusZ, int focusHeight) {
		int sinPitch = NodeCache.sinTable[pitch & 16383];
		int cosPitch = NodeCache.cosTable[pitch & 16383];
		int horizontal = distance * cosPitch >> 14;
		EntityState.lastMode = focusX + (horizontal * NodeCache.sinTable[yaw & 16383] >> 14);
		CameraPose.height = focusHeight - (distance * sinPitch >> 14);
		CameraState.cameraX = focusZ - (horizontal * NodeCache.cosTable[yaw & 16383] >> 14);
		IntPair.pendingCount = pitch;
		TileRenderer2.spareE = yaw;
	}

	private final void readField(final int fieldId, final ByteBuffer buffer, final boolean normal) {
		// Equivalent to fieldId != 1. Field 1 is one byte, field 2 is four, and any other id
		// consumes no bytes.
		if (~fieldId != -2) {
			if (fieldId == 2) {
				targetY = buffer.readUnsignedShort();
				targetX = buffer.readUnsignedByte();
				targetZ = buffer.readUnsignedByte();
			}
		} else {
			mode = ActiveQueues.decodeChar(buffer.readByte(), (byte) 108);

		}

		// When normal is false, targetZ is overwritten after any read.
		if (!normal) {
			targetZ = -54;
		}

		readFieldCount++;

	}

	/**
	 * Reads id-prefixed fields until a zero id. Any marker other than -1050722685 reads nothing.
	 */
	final void readStream(ByteBuffer buffer, final int marker) {
		if (marker == -1050722685) {
			readStreamCount++;

			while (true) {
				final int id = buffer.readUnsignedByte();
				if (id == 0) {
					return;
				}

				readField(id, buffer, true);

			}

		}
	}

}
