package unnamed;

class ComponentTransform {
	static SizeClass cameraPacket;
}
