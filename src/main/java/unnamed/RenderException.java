package unnamed;

class RenderException extends Exception {
}
