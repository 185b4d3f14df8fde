package unnamed;

class LiveSetting {
    static int setting;
}
