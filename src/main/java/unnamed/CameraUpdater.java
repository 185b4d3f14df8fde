/*
 * Moves a camera along two spline paths, one for the camera position and one for the point it
 * looks at. The paths are picked by ResourceCache.lastKey and TextureIds2.nextKey from
 * TableStore.tables, and nothing happens unless both keys are set (not -1). A 16-bit fixed-point
 * progress value in AsyncLoader.initCount moves forward each call, faster as progress grows, and
 * the same fraction drives both curves. From the two points the method writes world offsets,
 * height, pitch, yaw and an interpolated fourth channel into shared static fields.
 */
package unnamed;

public class CameraUpdater {
	static int updateCount;

	/**
	 * Moves the camera along its current path segments and derives its position,
	 * pitch and yaw from the interpolated points.
	 *
	 * @param i used only in a guard division
	 */
	static final void updateCamera(int i) {
		updateCount++;
		if (ResourceCache.lastKey != -1 && TextureIds2.nextKey != -1) {
			// The step grows linearly with progress, from minStep at 0 to near idCounter at 65535;
			// e.g. minStep 100, idCounter 1000 and initCount 32768 give 100 + (900*32768 >> 16) =
			// 550.
			int step = ModelHolder.minStep + ((OffsetHolder.idCounter + -ModelHolder.minStep) * AsyncLoader.initCount >> 16);
			AsyncLoader.initCount += step;
			if (AsyncLoader.initCount < 65535) {
				CameraFlags.arrived = false;
				ImageCache.forceUpdate = false;
			} else {
				// Progress clamps at 65535. forceUpdate is true only on the first call that
				// reaches the end, because arrived is still false at that point.
				AsyncLoader.initCount = 65535;
				if (!CameraFlags.arrived) {
					ImageCache.forceUpdate = true;
				} else {
					ImageCache.forceUpdate = false;
				}
				CameraFlags.arrived = true;
			}
			float f = (float) AsyncLoader.initCount / 65535.0F;
			float[] fs = new float[3];
			int pointIndex = CameraPath.pointIndex * 2;
			int unusedDiv = 111 / ((14 - i) / 59);
			for (int axis = 0; ~axis > -4; axis++) {
				int startTerm = 3 * TableStore.tables[ResourceCache.lastKey][pointIndex][axis];
				int controlTerm = TableStore.tables[ResourceCache.lastKey][1 + pointIndex][axis] * 3;
				int endTerm = (3 * (TableStore.tables[ResourceCache.lastKey][pointIndex + 2][axis]
						+ -TableStore.tables[ResourceCache.lastKey][3 + pointIndex][axis]
						+ TableStore.tables[ResourceCache.lastKey][2 + pointIndex][axis]));
				int start = TableStore.tables[ResourceCache.lastKey][pointIndex][axis];
				// A cubic in f over rows pointIndex to pointIndex+3, written in nested form; at f
				// = 0 it equals the start row. Since pointIndex is the segment index times 2,
				// consecutive segments share points.
				fs[axis] = (start + (-startTerm + controlTerm
						+ (f * (TableStore.tables[ResourceCache.lastKey][pointIndex + 2][axis]
								- (start - (controlTerm - endTerm)))
								+ (endTerm + (-(2 * controlTerm) + startTerm)))
								* f)
						* f);
			}
			// fs[2] minus the y base*512 gives cameraX, and fs[0] minus the x base*512 gives lastMode.
			// Height is negated.
			CameraState.cameraX = (-(MapOffsetY.offset * 512) + (int) fs[2]);
			CameraPose.height = -1 * (int) fs[1];
			EntityState.lastMode = ((int) fs[0] - 512 * ModelLoader5.delayTicks);
			float[] target = new float[3];
			int targetIndex = CameraTarget.pointIndex * 2;
			for (int axis = 0; axis < 3; axis++) {
				int startTerm = 3 * TableStore.tables[TextureIds2.nextKey][targetIndex][axis];
				int controlTerm = 3 * TableStore.tables[TextureIds2.nextKey][targetIndex + 1][axis];
				int endTerm = (3 * (TableStore.tables[TextureIds2.nextKey][targetIndex + 2][axis]
						+ -TableStore.tables[TextureIds2.nextKey][targetIndex + 3][axis]
						+ TableStore.tables[TextureIds2.nextKey][targetIndex + 2][axis]));
				int start = TableStore.tables[TextureIds2.nextKey][targetIndex][axis];
				target[axis] = start
						+ (controlTerm - startTerm
								+ (-(controlTerm * 2) + startTerm - -endTerm
										+ (TableStore.tables[TextureIds2.nextKey][targetIndex + 2][axis]
												+ -start + (controlTerm - endTerm))
												* f)
										* f)
								* f;
			}
			float dx = -fs[0] + target[0];
			float dy = (-1.0F * (target[1] - fs[1]));
			float dz = -fs[2] + target[2];
			// Pitch comes from the height difference over the horizontal distance, and yaw from
			// -atan2(dx, dz). Both are scaled and masked to 0..16383, so negative angles wrap
			// around.
			IntPair.pendingCount = ((int) ((Math.atan2((double) dy,
					Math.sqrt((double) (dx * dx + dz * dz))))
					* 2607.5945876176133)
					& 0x3fff);
			TileRenderer2.spareE = ((int) (2607.5945876176133
					* (-Math.atan2((double) dx, (double) dz))) & 0x3fff);
			// Column 3 is interpolated linearly between this point and the one two rows on; e.g.
			// going from 0 to 256 at progress 32768 gives 128.
			LocationData.opacityLevel = ((-TableStore.tables[ResourceCache.lastKey][pointIndex][3]
					+ TableStore.tables[ResourceCache.lastKey][2 + pointIndex][3]) * AsyncLoader.initCount
					>> 16)
					+ TableStore.tables[ResourceCache.lastKey][pointIndex][3];
		}
	}
}
