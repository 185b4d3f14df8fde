package unnamed;

class TextLength {
}
