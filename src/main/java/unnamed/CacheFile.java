package unnamed;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * File-backed byte stream that tracks its position and refuses writes past {@code maxLength}.
 */
public class CacheFile {

    static byte[][] blocks;
    /** The key and value entries (ModeTwoState.cache) the settings file keeps, by key. */
    static boolean[] dirtyFlags = new boolean[65536];
    static double m11;
    static int[]    buffer = new int[1000];
    static int[]    pair = new int[2];
    static boolean[] flags;
    static boolean  isReady;

    public static void reset(int check) {
        if (check != 2) {
            reset(2);
        }
        blocks = null;
        flags  = null;
        pair   = null;
        buffer = null;
    }

    // Call counters
    static int finalizeCalls;
    static int closeCalls;
    static int seekCalls;
    static int lengthCalls;
    static int writeCalls;
    static int readCalls;
    static int parentCalls;

    static double scale;

    /** The underlying file handle, or {@code null} after {@link #closeFile} is called. */
    private RandomAccessFile cacheFile;

    /** Current read/write position within the file. */
    private long position;

    /** The {@link File} backing this handle. */
    private File backingFile;

    /** Maximum allowable length; writes that would exceed this throw {@link EOFException}. */
    private long maxLength;

    static int stateFlag = 0;

    /**
     * Opens the file. Unless the mode is {@code "r"}, the first byte is read and written back.
     * The length limit is always {@link Long#MAX_VALUE}; {@code maxLen} is not used.
     *
     * @param file        backing file object
     * @param mode        {@link java.io.RandomAccessFile} open mode (e.g. {@code "rw"})
     * @param maxLen      requested maximum length
     * @throws IOException if the file cannot be opened
     */
    CacheFile(File file, String mode, long maxLen) throws IOException {
        long limit = 9223372036854775807L;
        // file.length() cannot exceed Long.MAX_VALUE, so the file is never deleted here.
        if (file.length() > limit) {
            file.delete();
        }
        this.cacheFile = new RandomAccessFile(file, mode);
        this.position = 0L;
        this.backingFile = file;
        this.maxLength = limit;
        // read() returns -1 on an empty file, and ~(-1) is 0, so nothing is written back in that
        // case.
        int expected = this.cacheFile.read();
        // Writing the byte back makes an unwritable file fail with IOException here rather than on
        // the first real write.
        if (~expected != 0 && !mode.equals("r")) {
            this.cacheFile.seek(0L);
            this.cacheFile.write(expected);
        }
        // Leaves the file pointer at 0 so that it agrees with position.
        this.cacheFile.seek(0L);
    }

    @Override
    protected final void finalize() throws IOException {
        finalizeCalls++;
        if (this.cacheFile != null) {
            this.closeFile(true);
        }
    }

    /**
     * Passing false clears the static pair shared by every instance. On a second call the file is
     * not closed again; only pair can change.
     */
    final void closeFile(boolean keepPair) throws IOException {
        closeCalls++;
        if (!keepPair) {
            pair = null;
        }
        if (this.cacheFile != null) {
            this.cacheFile.close();
            this.cacheFile = null;
        }
    }

    /**
     * Passing false sets maxLength to -78, after which every write exceeds the limit and throws.
     */
    final void seekTo(boolean keepLimit, long filePointer) throws IOException {
        this.cacheFile.seek(filePointer);
        seekCalls++;
        this.position = filePointer;
        if (!keepLimit) {
            this.maxLength = -78L;
        }
    }

    /**
     * Returns the file's real length, not position. A nonzero check also overwrites position with
     * -18.
     */
    final long getLength(int check) throws IOException {
        if (check != 0) {
            this.position = -18L;
        }
        lengthCalls++;
        return this.cacheFile.length();
    }
    
    /**
     * Writes {@code length} bytes from {@code data} starting at {@code offset}.
     * Throws {@link EOFException} and writes sentinel byte 1 if the write would exceed
     * the configured maximum length.
     */
    final void write(byte check, byte[] data, int offset, int length) throws IOException {
        writeCalls++;
        if (this.position + length > this.maxLength) {
            this.cacheFile.seek(this.maxLength);
            this.cacheFile.write(1);
            throw new EOFException();
        }
        if (check != 76) {
            reset(-84);
        }
        this.cacheFile.write(data, offset, length);
        // position advances only after the write has succeeded.
        this.position += (long) length;
    }

    final int read(byte check, int length, byte[] dest, int destOffset) throws IOException {
        if (check != -115) {
            getFile(true);
        }
        readCalls++;
        int read = this.cacheFile.read(dest, destOffset, length);
        // At end of file read returns -1 and position is left unchanged. A return of 0 also leaves
        // it unchanged.
        if (read > 0) {
            this.position += (long) read;
        }
        return read;
    }

    final File getFile(boolean resetStatics) {
        parentCalls++;
        if (resetStatics) {
            reset(-16);
        }
        return this.backingFile;
    }
}
