package unnamed;

class PositionalSound {
}
