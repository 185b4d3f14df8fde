package unnamed;

class ToolkitException extends RuntimeException {
}
