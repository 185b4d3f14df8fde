/*
 * Abstract base for renderer textures. It holds the pixel format, pool, dynamic flag, usage and
 * owning Direct3DRenderer, which subclasses use when creating and binding device textures;
 * getTexture returns the device object.
 */
package unnamed;

import render.pt;

abstract class BaseTexture {
	protected ObjectPool pixelFormat;
	protected DrawCommand usage = Events.DEFAULT_USAGE;
	protected boolean dynamic;
	protected RadixValue pool;
	protected Direct3DRenderer graphics;

	abstract pt getTexture(int i);

	BaseTexture(Direct3DRenderer graphics, ObjectPool pixelFormat, RadixValue pool, boolean dynamic, int texelCount) {
		this.pixelFormat = pixelFormat;
		this.dynamic = dynamic;
		this.pool = pool;
		this.graphics = graphics;
	}

	void setUsage(byte unused, DrawCommand usage) {
		this.usage = usage;
		if (unused >= -104) {
			getTexture(-19);
		}
	}
}
