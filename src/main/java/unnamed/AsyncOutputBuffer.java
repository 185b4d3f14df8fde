/*
 * Decouples a producer from a slow OutputStream: write copies bytes into a circular buffer under
 * the object's lock, and a daemon thread started by the constructor drains them to the stream in
 * run. Both sides coordinate through wait and notifyAll on this object, and only write advances
 * writePos while only run advances readPos. A non-null failure, whether from a stream error or
 * from shutdown, ends the thread and makes later writes throw.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public class AsyncOutputBuffer implements Runnable {
    static int writeCalls;
    static int runCalls;
    static int loadCalls;
    static int shutdownCalls;
    static int outputCalls;
    static int setOutputCalls;
    /** The full-screen device of the client, handed to the display mode switch (ResourceStore). */
    static FullScreenManager displayHandle;
    private int readPos = 0;
    private int writePos = 0;
    private IOException failure;
    private int capacity;
    private byte[] ringBuffer;
    private OutputStream out;
    private Thread writerThread;

    /**
     * The file is fetched before skipLoad is checked, so the archive is read even when null is
     * returned; a missing file also yields null.
     */
    static final ModelHolder loadStream(ArchiveGroup archive, int fileId, boolean skipLoad) {
        AsyncOutputBuffer.loadCalls++;
        byte[] data = archive.getFileBytes((byte) -124, fileId);
        if (skipLoad)
            return null;
        if (data == null)
            return null;
        return new ModelHolder(data);
    }

    AsyncOutputBuffer(OutputStream out, int capacity) {
        this.out = out;
        // One extra slot always stays empty so that readPos equal to writePos means empty rather
        // than full, which leaves exactly the requested capacity usable.
        this.capacity = capacity + 1;
        ringBuffer = new byte[this.capacity];
        writerThread = new Thread(this);
        writerThread.setDaemon(true);
        writerThread.start();
    }

    /**
     * Sets failure if none is set yet and wakes the writer thread so it returns, then waits for
     * that thread to end; an interrupt while joining is ignored.
     */
    final void shutdown(int i) {
        synchronized (this) {
            if (failure == null)
                failure = new IOException("");
            notifyAll();
        }
        shutdownCalls++;
        try {
            writerThread.join();
        } catch (InterruptedException interruptedexception) {
            /* empty */
        }
        if (i != -14303)
            writePos = 113;
    }

    final void write(byte[] data, int length, int tag, int offset) throws IOException {
        writeCalls++;
        // Rejects a negative length or offset and a range past the end of data; with any tag other
        // than -19032 the call then returns without copying.
        if (~length > -1 || offset < 0 || data.length < offset + length)
            throw new IOException();
        if (tag == -19032) {
            synchronized (this) {
                if (failure != null)
                    throw new IOException(failure.toString());
                int free;
                // Free space leaves out the spare slot: with capacity 11, readPos 3 and writePos 8
                // it is 3 - 8 - 1 + 11 = 5, and a longer write throws instead of blocking.
                if (writePos < readPos)
                    free = -1 + readPos + -writePos;
                else
                    free = -1 + readPos + -writePos + capacity;
                if (~length < ~free)
                    throw new IOException("");
                // The copy wraps past the end: capacity 11, writePos 8 and length 5 put 3 bytes at
                // 8..10 and 2 at 0..1, and writePos becomes 13 % 11 = 2.
                if (length + writePos > capacity) {
                    int first = -writePos + capacity;
                    ArrayUtil.copyBytes(data, offset, ringBuffer, writePos, first);
                    ArrayUtil.copyBytes(data, offset + first, ringBuffer, 0, -first + length);
                } else
                    ArrayUtil.copyBytes(data, offset, ringBuffer, writePos, length);
                writePos = (length + writePos) % capacity;
                notifyAll();
            }
        }
    }

    final void setOutput(int i) {
        if (i == 0) {
            setOutputCalls++;
            out = new WidgetKindRadio();
        }
    }

    @Override
    public final void run() {
        runCalls++;
        while (true) {
            int pending;
            synchronized (this) {
                while (true) {
                    if (failure != null)
                        return;
                    if (writePos < readPos)
                        pending = writePos + -readPos + capacity;
                    else
                        pending = -readPos + writePos;
                    // The loop leaves as soon as any byte is pending; while the buffer is empty it
                    // flushes the stream and waits for write or shutdown to notify.
                    if (~pending < -1)
                        break;
                    try {
                        out.flush();
                    } catch (IOException ioexception) {
                        failure = ioexception;
                        return;
                    }
                    try {
                        wait();
                    } catch (InterruptedException interruptedexception) {
                        /* empty */
                    }
                }
            }
            // Bytes are sent outside the lock so write can keep filling free space; readPos moves
            // only afterwards, so those bytes count as used until they are sent.
            try {
                if (~capacity > ~(readPos + pending)) {
                    int tail = -readPos + capacity;
                    out.write(ringBuffer, readPos, tail);
                    out.write(ringBuffer, 0, pending + -tail);
                } else
                    out.write(ringBuffer, readPos, pending);
            } catch (IOException ioexception) {
                synchronized (this) {
                    failure = ioexception;
                }
                return;
            }
            synchronized (this) {
                readPos = (readPos + pending) % capacity;
            }
        }
    }
}
