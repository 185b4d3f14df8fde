package unnamed;

import java.awt.Component;

import render.WaveFormat;

public class SoundMixer implements ComponentBridge {
	private int sampleRate;
	private WaveFormat mixer;
	private render.BufferDesc channels[];
	private int[] channelPos;
	private boolean channelActive[];
	private int frameSize;
	private int outputChannels;
	private int[] mixBuffer;
	private render.SoundDevice device;
	private render.SoundCursor outputs[];
	private int[] channelStart;
	private render.SoundBuffer lines[];
	private byte buffers[][];

	public SoundMixer() {
		channels = new render.BufferDesc[2];
		channelActive = new boolean[2];
		channelPos = new int[2];
		outputs = new render.SoundCursor[2];
		lines = new render.SoundBuffer[2];
		channelStart = new int[2];
		buffers = new byte[2][];
		device = new render.SoundDevice();
		mixer = new WaveFormat();
		for (int i = 0; ~i > -3; ++i)
			channels[i] = new render.BufferDesc();
		for (int i = 0; i < 2; ++i)
			outputs[i] = new render.SoundCursor();
	}

	@Override
	public final int readIndex(int channelId, int channel) {
		if (!this.channelActive[channelId])
			return 0;
		this.lines[channelId].getCursor(this.outputs[channelId]);
		// The play position arrives in bytes and is converted into frames.
		int readPos = this.outputs[channelId].playPosition / this.frameSize;
		// Frames written but not yet played, modulo the ring: write 1024 and read 768 give 256.
		int mixPos = 65535 & this.channelPos[channelId] - readPos;
		if (channel <= 60)
			this.setMode(38, (byte) -82);
		// True when mixPos exceeds channelStart, which includes the large wrapped value left when
		// playback has passed the write position.
		if (~this.channelStart[channelId] > ~mixPos) {
			int bufferedSamples = -this.channelPos[channelId] + readPos & '\uffff';
			// Writes mixBuffer in 256-frame blocks to move the write position: with mixPos 300,
			// 65236 frames are due, 255 blocks are written and mixPos becomes 44.
			while (~bufferedSamples < -1) {
				bufferedSamples -= 256;
				this.readArray(channelId, this.mixBuffer);
			}
			mixPos = 65535 & this.channelPos[channelId] - readPos;
		}
		return mixPos;
	}

	@Override
	public final void writeValue(int start, int channel, int controller) {
		// Requires attachComponent to have run and no existing line on this channel.
		if (this.sampleRate == 0 || this.lines[channel] != null)
			throw new IllegalStateException();
		// One ring holds 65536 frames; with 4-byte frames that is 262144 bytes, and an array
		// already of that size is reused.
		int bufferSize = 65536 * this.frameSize;
		if (buffers[channel] == null || this.buffers[channel].length != bufferSize) {
			this.buffers[channel] = new byte[bufferSize];
			this.channels[channel].size = bufferSize;
		}
		if (controller != 65535)
			this.device = null;
		this.lines[channel] = this.device.createBuffer(this.channels[channel], this.mixer);
		this.channelActive[channel] = false;
		this.channelPos[channel] = 0;
		this.channelStart[channel] = start;
	}

	@Override
	public final void attachComponent(int sampleRate, boolean monoMode, Component component, byte check) {
		if (this.sampleRate == 0) {
			if (sampleRate >= 8000 && sampleRate <= 48000) {
				// monoMode true gives two output channels with 4-byte frames; false gives one
				// channel with 2-byte frames.
				this.outputChannels = !monoMode ? 1 : 2;
				this.frameSize = monoMode ? 4 : 2;
				this.mixBuffer = new int[this.outputChannels * 256];
				this.device.initialize(null);
				if (check >= -99)
					this.setFlag(-83, false);
				this.device.attach(component, 2);
				for (int i = 0; ~i > -3; ++i)
					this.channels[i].flags = 16384;
				// For example, 22050 Hz with 4-byte frames gives 88200 bytes per second.
				this.mixer.bytesPerSecond = this.frameSize * sampleRate;
				this.mixer.format = 1;
				this.mixer.channels = this.outputChannels;
				this.mixer.frameSize = this.frameSize;
				this.mixer.sampleRate = sampleRate;
				this.sampleRate = sampleRate;
				this.mixer.bitsPerSample = 16;
			} else
				throw new IllegalArgumentException();
		}
	}

	@Override
	public final void setMode(int channel, byte mode) {
		if (mode < 73)
			this.readArray(70, null);
		try {
			this.lines[channel].stop();
		} catch (render.SoundException exception) {
			exception.printStackTrace();
		}
		this.channelActive[channel] = false;
		this.lines[channel].setPosition(0);
		this.channelPos[channel] = 0;
	}

	@Override
	public final void readArray(int channelId, int[] sampleData) {
		int sampleCount = sampleData.length;
		if (sampleCount != 256 * this.outputChannels)
			throw new IllegalArgumentException();
		// channelPos moves only in 256-frame steps from 0, so every block ends at or before the
		// ring end and needs no wrap.
		int writePos = this.channelPos[channelId] * this.frameSize;
		for (int i = 0; i < sampleCount; ++i) {
			int sample = sampleData[i];
			int value = sample;
			// Clamps to the 24-bit range: values outside -8388608..8388607 become 8388607 or,
			// through the sign mask, -8388608.
			if ((8388608 + value & -16777216) != 0)
				value = 8388607 ^ value >> 31;
			// Keeps the top 16 of the 24 bits, low byte first, so 0x123456 is stored as 0x34,
			// 0x12.
			this.buffers[channelId][writePos + 2 * i] = (byte) (value >> 8);
			this.buffers[channelId][writePos + 2 * i + 1] = (byte) (value >> 16);
		}
		this.lines[channelId].write(writePos, 2 * sampleCount, this.buffers[channelId], 0);
		// Advances by frames rather than samples and wraps at 65536.
		this.channelPos[channelId] = (sampleCount / this.outputChannels + this.channelPos[channelId]) & '\uffff';
		if (!this.channelActive[channelId]) {
			this.lines[channelId].play(1);
			this.channelActive[channelId] = true;
		}
	}

	@Override
	public final void setFlag(int channel, boolean keepStart) {
		if (this.lines[channel] != null) {
			try {
				this.lines[channel].stop();
			} catch (render.SoundException e) {
			}
			this.lines[channel] = null;
		}
		if (!keepStart)
			this.channelStart = null;
	}
}
