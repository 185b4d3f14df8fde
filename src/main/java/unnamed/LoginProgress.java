package unnamed;

class LoginProgress {
    static int stage;
}
