package unnamed;

import com.jcraft.jogg.Packet;
import com.jcraft.jorbis.Block;
import com.jcraft.jorbis.Comment;
import com.jcraft.jorbis.DspState;
import com.jcraft.jorbis.Info;

import jagtheora.ogg.OggPacket;
import jagtheora.ogg.OggStreamState;

/**
 * The Vorbis track of an Ogg video: its three header packets set up the decoder, and every
 * later packet is decoded to 16-bit samples queued on the track's sound channel, each buffer
 * stamped with the stream time at its end. Also the holder of the per-row coordinate tables of
 * the texture operations, loading and view state flags, and the colour interpolation of the
 * terrain blend.
 */
public class MathTables extends MediaTrack {
	static RegistryEntry ENTRY;
	static int[] rowPositions;
	static int[] rowValues;
	static int[] sineTable;
	static int[] yOffsets;
	static int loadPhase;
	static int clipLimit;
	static int clipRight;
	static int limit;
	static int hScale;
	static int scale;
	static boolean pendingFlag;
	static IntPair packetType = new IntPair(12, 3);
	static IntPair tables = new IntPair(29, 5);
	private final Info info = new Info();
	private final Comment comment = new Comment();
	private DspState dsp;
	private Block block;
	private SoundChannel channel;
	private long decodedSamples;

	MathTables(OggStreamState stream) {
		super(stream);
		this.info.init();
		this.comment.init();
	}

	final void handlePacket(OggPacket oggPacket) {
		byte[] data = oggPacket.getData();
		Packet packet = new Packet();
		packet.packet_base = data;
		packet.packet = 0;
		packet.bytes = data.length;
		packet.b_o_s = this.packetState == 0 ? 1 : 0;
		packet.packetno = this.packetState;
		if (this.packetState < 3) {
			if (this.info.synthesis_headerin(this.comment, packet) < 0) {
				throw new IllegalStateException();
			}
			if (this.packetState == 2) {
				this.dsp = new DspState();
				this.dsp.synthesis_init(this.info);
				this.block = new Block(this.dsp);
				this.channel = new SoundChannel(this.info.channels);
			}
			return;
		}
		if (this.block.synthesis(packet) != 0) {
			return;
		}
		this.dsp.synthesis_blockin(this.block);
		float[][][] pcm = new float[1][][];
		int[] index = new int[this.info.channels];
		int count;
		while ((count = this.dsp.synthesis_pcmout(pcm, index)) > 0) {
			this.decodedSamples += count;
			Minimap buffer = this.channel.createSample(count, (double) this.decodedSamples / this.info.rate, 0);
			for (int c = 0; c < this.info.channels; c++) {
				float[] samples = pcm[0][c];
				short[] out = buffer.heights[c];
				for (int i = 0; i < count; i++) {
					int value = (int) (samples[index[c] + i] * 32767.0F);
					out[i] = (short) (value > 32767 ? 32767 : value < -32768 ? -32768 : value);
				}
			}
			this.channel.enqueue(buffer, (byte) -73);
			this.dsp.synthesis_read(count);
		}
	}

	/**
	 * Lets the channel play out what is queued and drops the decoder.
	 */
	final void close() {
		if (this.channel != null) {
			this.channel.setDraining(false);
		}
		if (this.block != null) {
			this.block.clear();
		}
		if (this.dsp != null) {
			this.dsp.clear();
		}
		this.info.clear();
	}

	/**
	 * The channel the decoded samples go to, null until the headers are read.
	 */
	final SoundChannel getChannel(int guard) {
		return this.channel;
	}

	final int getPendingCount(int guard) {
		return this.channel == null ? 0 : this.channel.getPendingCount(0);
	}

	/**
	 * Stream time of the sample now playing, in seconds; -1 while nothing is queued.
	 */
	final double getCurrentTime(byte guard) {
		return this.channel == null ? -1.0D : this.channel.peekLevel(false);
	}

	/**
	 * Mixes two colours packed as hue (6 bits at 10), saturation (3 bits at 7) and lightness
	 * (7 bits): each part moves from a towards b by weight / scale.
	 */
	static final int interpolate(int a, int scale, int weight, int b) {
		int hue = (a >> 10 & 0x3f) + ((b >> 10 & 0x3f) - (a >> 10 & 0x3f)) * weight / scale;
		int saturation = (a >> 7 & 0x7) + ((b >> 7 & 0x7) - (a >> 7 & 0x7)) * weight / scale;
		int lightness = (a & 0x7f) + ((b & 0x7f) - (a & 0x7f)) * weight / scale;
		return hue << 10 | saturation << 7 | lightness;
	}

	/**
	 * A packet with no type: the caller writes its opcode and size bytes itself.
	 */
	static final PoolableNode createPacket(int guard) {
		PoolableNode packet = new PoolableNode();
		packet.bitBuffer = new BitBuffer(5000);
		packet.size = -1;
		packet.offset = 0;
		return packet;
	}

	/**
	 * Starts the music as NoopPass.sendPacket does (group, volume, flags, no loop when loop is
	 * false), with the group named by name in the archive where the archive knows that name; the
	 * given group otherwise.
	 */
	static final void sendMessage(String name, boolean loop, int guard, int group, ArchiveGroup archive, int volume,
			int flags) {
		int named = archive.indexOfName(name, (byte) 5);
		if (named >= 0) {
			group = named;
		}
		SceneRenderer3.render(flags, 0, archive, volume, loop, group, 0L, (byte) -124);
	}
}
