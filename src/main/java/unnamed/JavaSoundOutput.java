/*
 * Plays 16-bit signed little-endian PCM through a javax.sound SourceDataLine: init picks the
 * format and scratch buffer, open obtains the line and retries with another size when it is
 * unavailable, writeSamples clamps and converts one block, and getUnplayedSamples reports the
 * frames still queued. Sizes are in frames; shifting by 2 for stereo or 1 for mono turns them into
 * bytes.
 */
package unnamed;

import java.awt.Component;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;

public class JavaSoundOutput extends SoundOutput {
    static Class soundLineClass;
    private SourceDataLine line;
    private byte[] buffer;
    private int bufferSize;
    private boolean soundMaxPresent = false;
    private AudioFormat audioFormat;

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Rethrows a missing class as an error, keeping the original exception as its cause.
            throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(e);
        }
    }

    @Override
    final void reopenLine() throws LineUnavailableException {
        this.line.flush();
        // Only when a mixer named soundmax was found is the line closed and reopened; otherwise a
        // flush alone resets it.
        if (this.soundMaxPresent) {
            this.line.close();
            this.line = null;
            this.line = (SourceDataLine)AudioSystem.getLine(new DataLine.Info(soundLineClass == null ? (soundLineClass = classForName("javax.sound.sampled.SourceDataLine")) : soundLineClass, this.audioFormat, this.bufferSize << (Renderer2.stereo ? 2 : 1)));
            this.line.open();
            this.line.start();
        }

    }

    @Override
    final int getUnplayedSamples() {
        // Free bytes shifted down to frames, subtracted from the frame capacity, give the frames
        // still queued.
        return this.bufferSize - (this.line.available() >> (Renderer2.stereo ? 2 : 1));
    }

    @Override
    final void open(int size) throws LineUnavailableException {
        try {
            this.line = (SourceDataLine)AudioSystem.getLine(new DataLine.Info(soundLineClass == null ? (soundLineClass = classForName("javax.sound.sampled.SourceDataLine")) : soundLineClass, this.audioFormat, size << (Renderer2.stereo ? 2 : 1)));
            this.line.open();
            this.line.start();
            this.bufferSize = size;
        } catch (LineUnavailableException e) {
            // Retries recursively with IntNodeCache.nextPowerOfTwo(size) until the
            // ValueSource.countBits test equals 1, then drops the line and rethrows.
            if (1 == ValueSource.countBits(size, 858993459)) {
                this.line = null;
                throw e;
            } else {
                this.open(IntNodeCache.nextPowerOfTwo(size, -729073628));
            }
        }
    }

    @Override
    final void writeSamples() {
        int count = Renderer2.stereo ? 512 : 256;

        for(int i = 0; i < count; ++i) {
            int val = this.samples[i];
            // Clamps to the 24-bit range: outside [-8388608, 8388607] the value becomes 8388607 ^
            // (val >> 31), which is 8388607 for positive overflow and -8388608 for negative.
            if ((val + 8388608 & ~16777215) != 0) {
                val = 8388607 ^ val >> 31;
            }

            // Keeps the top 16 of the 24 bits, low byte first; 8388607 becomes bytes 0xFF, 0x7F.
            this.buffer[i * 2] = (byte)(val >> 8);
            this.buffer[i * 2 + 1] = (byte)(val >> 16);
        }

        this.line.write(this.buffer, 0, count << 1);
    }

    @Override
    final void init(Component component) {
        Mixer.Info[] mixerInfo = AudioSystem.getMixerInfo();
        if (null != mixerInfo) {
            Mixer.Info[] infos = mixerInfo;

            for(int i = 0; ~infos.length < ~i; ++i) {
                Mixer.Info info = infos[i];
                if (null != info) {
                    String name = info.getName();
                    // ~index <= -1 means indexOf returned 0 or more, so any name containing
                    // soundmax sets the flag.
                    if (null != name && ~name.toLowerCase().indexOf("soundmax") <= -1) {
                        this.soundMaxPresent = true;
                    }
                }
            }
        }

        this.audioFormat = new AudioFormat(StreamBase.writeCounter, 16, Renderer2.stereo ? 2 : 1, true, false);
        this.buffer = new byte[256 << (Renderer2.stereo ? 2 : 1)];
    }

    @Override
    final void close() {
        if (null != this.line) {
            this.line.close();
            this.line = null;
        }

    }

    JavaSoundOutput() {
    }
}
