package unnamed;

class PrivacyState {
	static String status;
}
