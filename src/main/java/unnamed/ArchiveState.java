package unnamed;

class ArchiveState {
	static ArchiveGroup cameraState;
}
