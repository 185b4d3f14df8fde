package unnamed;

class TextLines {
}
