package unnamed;

class QaEnvironment {
	static Environment QA;
}
