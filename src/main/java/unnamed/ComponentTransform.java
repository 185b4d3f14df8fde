package unnamed;

class ComponentTransform {
	static SizeClass cameraPacket = new SizeClass(28, 6);
}
