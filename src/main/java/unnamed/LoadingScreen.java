package unnamed;

class LoadingScreen {
    static boolean visible;
}
