package unnamed;

class TargetLabel {
	static String text;
}
