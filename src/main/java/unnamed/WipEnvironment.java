package unnamed;

class WipEnvironment {
	static Environment MAC;
}
