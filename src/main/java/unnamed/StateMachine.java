package unnamed;

class StateMachine {
	static int stateCount;
}
