package unnamed;

class NativeLibraryHelper {
    // Number of player indices written to PlayerIndexBuffer.values in this update.
    static int reserved;
    // Swept by CameraPath.sendConfigUpdates with the age 5 (typed only: nothing sets it).
    static EventHandler handler;
}
