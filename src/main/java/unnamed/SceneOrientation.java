package unnamed;

class SceneOrientation {
	/**
	 * Sets the camera angles of the cached scene view (the yaw, roll and pitch that SceneLoader's
	 * camera is set with) and the rows of the matching view rotation, built as Matrix.drawRect
	 * builds it, which SceneLoader.drawScene uses to turn a camera move into a shift of the cached
	 * view: row 0 gives the x shift, row 1 the y shift and row 2 the turn.
	 */
	static final void set(int yaw, int roll, int pitch, int guard) {
		SetupIndex.current = yaw;
		ScaledSprite.lastMode = roll;
		CameraRotation.xAngle = pitch;
		float sinX = CacheUtil.cosTable[pitch & 0x3fff];
		float cosX = CacheUtil.sinTable[pitch & 0x3fff];
		float sinY = CacheUtil.cosTable[yaw & 0x3fff];
		float cosY = CacheUtil.sinTable[yaw & 0x3fff];
		float sinZ = CacheUtil.cosTable[roll & 0x3fff];
		float cosZ = CacheUtil.sinTable[roll & 0x3fff];
		float rollPitch = sinZ * cosX;
		float pitchRoll = cosX * cosZ;
		GroundTile2.ratio = cosY * pitchRoll + sinY * sinZ;
		CameraProjection.m01 = sinX * cosZ;
		LocationDef2.m02 = sinY * pitchRoll - cosY * sinZ;
		InterfaceRenderer.ratio = cosY * rollPitch - sinY * cosZ;
		CacheFile.m11 = sinX * sinZ;
		CameraPath.m12 = cosY * cosZ + sinY * rollPitch;
		WidgetKindInput.m20 = cosY * sinX;
		ArchiveLoader2.ratio = -cosX;
		Layout.m22 = sinY * sinX;
	}
}
