package unnamed;

class CameraMover {
	/**
	 * Points the camera at the centre of tile (localX, localY), height units above the ground.
	 * The camera turns toward it by step per frame plus speed thousandths of the remaining gap;
	 * a speed of 100 or more turns it there at once.
	 */
	static final void lookAt(int step, int speed, int guard, int localX, int height, int localY) {
		DrawCommand2.pitchRate = step;
		PoolableNode.unusedCount = speed;
		ClockBase.resetCount = localX;
		SortUtil.pendingCount = localY;
		Texture3D.pendingMode = height;
		if (speed >= 100) {
			int lookX = localX * 512 + 256;
			int lookZ = localY * 512 + 256;
			int lookHeight = TerrainNoiseBlender.sampleTile(ObjectHolder.resetCount3, -29754, lookX, lookZ) - height;
			int deltaX = lookX - CameraState.cameraX;
			int deltaZ = lookZ - EntityState.lastMode;
			int deltaHeight = lookHeight - CameraPose.height;
			// 16384 / (2 * PI) turns radians into 14-bit angle units.
			int pitch = (int) (2607.5945876176133D * Math.atan2(deltaHeight, (int) Math.sqrt(deltaX * deltaX + deltaZ * deltaZ))) & 16383;
			if (pitch < 1024) {
				pitch = 1024;
			}
			if (pitch > 3072) {
				pitch = 3072;
			}
			IntPair.pendingCount = pitch;
			TileRenderer2.spareE = 16383 & (int) (-2607.5945876176133D * Math.atan2(deltaZ, deltaX));
		}
		ModeTwoState.sizeCount = 2;
		MapRenderer2.mode = -1;
		ItemContainer.selected = -1;
	}
}
