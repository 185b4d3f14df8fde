package unnamed;

class LogoutState {
    static boolean toLobby;
}
