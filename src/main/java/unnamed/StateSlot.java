package unnamed;

class StateSlot {
}
