package unnamed;

class WindowHolder {
	static java.awt.Container window;
}
