/*
 * Adds to Listener and Texture methods over sample buffers: writing or mixing into int sample
 * arrays with offset, length, start, step and volume, reading byte data through an ObjectPool with
 * rate and channels, float gain mapping, position, byte size, playing state and three flags.
 */
package unnamed;

interface AudioMixer extends Listener, Texture {

    public abstract void renderSamples(byte dummy, int offset, int length, int[] samples,
                                       int start, int step, int volume);

    public abstract int computeByteSize(int i);

    public abstract float scaleGain(float f, int unused);

    public abstract int getPosition(byte dummy);

    public abstract void
    mixSamples(int[] samples, int offset, int length, int start, int step, int volume,
               int dummy, int rate);

    public abstract boolean isPlaying(int i);

    public abstract float applyGain(float f, byte unused);

    public abstract void decodeInto
            (int offset, int length, int start, int step, byte[] data, int volume,
             ObjectPool pool, int rate, int channels);

    public abstract void setFlags(boolean first, boolean second, boolean third);

}
