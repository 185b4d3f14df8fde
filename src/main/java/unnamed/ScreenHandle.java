package unnamed;

class ScreenHandle {
}
