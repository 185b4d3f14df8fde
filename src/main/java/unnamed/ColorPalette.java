package unnamed;

import java.awt.Container;

/**
 * A light placed in the scene: a position (x, height, y) and a scale. The toolkit makes one in
 * createPalette; a scene renderer keeps its lights in a node list.
 */
abstract class ColorPalette extends BaseNode {
	static RegistryEntry ENTRY;
	/** The container the client is embedded in, or null when it has its own frame. */
	static Container host;
	/** Tested by PixelBuffer3 before it sends its status packet (nothing sets it yet). */
	static Object palette;

	protected int x;
	protected int y;
	protected int height;
	protected float scale;
	/** Distance of full strength. */
	protected int radius;
	/** 0xRRGGBB colour. */
	protected int color;

	ColorPalette(int x, int y, int height, int range, int flags, float scale) {
		this.x = x;
		this.y = y;
		this.height = height;
		this.radius = range;
		this.color = flags;
		this.scale = scale;
	}

	final int getX(int guard) {
		return x;
	}

	final int getY(int guard) {
		return y;
	}

	/** The third coordinate, held as height. */
	final int getZ(int guard) {
		return height;
	}

	final int getRadius(int guard) {
		return radius;
	}

	final int getColor(byte guard) {
		return color;
	}

	/** The intensity that setScale last gave (the flicker of CameraPath). */
	final float getIntensity(int guard) {
		return scale;
	}

	abstract void setPosition(int guard, int x, int height, int y);

	abstract void setScale(byte guard, float scale);
}
