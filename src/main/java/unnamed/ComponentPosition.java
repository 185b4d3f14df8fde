package unnamed;

class ComponentPosition {
	static SizeClass positionPacket = SceneUpdateState.scratchBuffer;
}
