package unnamed;

class SharedState {
}
