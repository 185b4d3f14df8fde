package unnamed;

class StateBuffer {
}
