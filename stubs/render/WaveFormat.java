// Stand-in for the native WAVEFORMATEX description of a sound output format.
package render;

public class WaveFormat {
	/** 1 is PCM. */
	public int format;
	public int channels;
	public int sampleRate;
	public int bytesPerSecond;
	/** Bytes per frame of all channels (the block alignment). */
	public int frameSize;
	public int bitsPerSample;
}
