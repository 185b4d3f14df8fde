/*
 * Forwards each SoundOutput operation to a ComponentBridge fetched from the Context, addressing it
 * by this instance's channel number. The bridge is static, so each new instance replaces it for
 * all instances, and after clearDriver every method throws until one is constructed again.
 */
package unnamed;

import java.awt.Component;

public class NativeSoundOutput extends SoundOutput {
    private static ComponentBridge nativeDriver;
    private int channel;

    public static void clearDriver() {
        nativeDriver = null;
    }

    @Override
    final void reopenLine() {
        nativeDriver.setMode(this.channel, (byte)126);
    }

    @Override
    final int getUnplayedSamples() {
        return nativeDriver.readIndex(this.channel, 94);
    }

    @Override
    final void open(int size) {
        // Sizes above 32768 are rejected before reaching the bridge.
        if (size > 32768) {
            throw new IllegalArgumentException();
        } else {
            nativeDriver.writeValue(size, this.channel, 65535);
        }
    }

    @Override
    final void writeSamples() {
        nativeDriver.readArray(this.channel, this.samples);
    }

    @Override
    final void init(Component component) {
        nativeDriver.attachComponent(StreamBase.writeCounter, Renderer2.stereo, component, (byte)-100);
    }

    @Override
    final void close() {
        nativeDriver.setFlag(this.channel, true);
    }

    NativeSoundOutput(Context ctx, int channel) {
        nativeDriver = (ComponentBridge)ctx.getComponent((byte)94);
        this.channel = channel;
    }
}
