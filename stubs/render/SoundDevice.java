// Stand-in for the native sound output device: it hands out buffers that only keep time.
package render;

import java.awt.Component;

public class SoundDevice {
	private boolean initialized;

	/** Opens the default device when id is null. */
	public void initialize(Object id) {
		initialized = true;
	}

	/** Binds the device to the window that owns it, at the given cooperation level. */
	public void attach(Component component, int level) {
	}

	public SoundBuffer createBuffer(BufferDesc desc, WaveFormat format) {
		if (!initialized)
			throw new IllegalStateException();
		return new SoundBuffer(desc.size, format.bytesPerSecond);
	}
}
