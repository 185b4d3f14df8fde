package unnamed;

class LightingState {
}
