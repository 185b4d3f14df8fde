package unnamed;

class MessageHolder {
    static String message;
}
