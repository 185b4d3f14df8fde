package unnamed;

class ShiftOption {
	static boolean enabled;
}
