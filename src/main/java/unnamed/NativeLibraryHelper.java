package unnamed;

class NativeLibraryHelper {
    // Number of player indices written to PlayerIndexBuffer.values in this update.
    static int reserved;
}
