// Stand-in for the native D3DLIGHT9 structure: holds the light's values as they are set.
package jagdx;

public class D3DLIGHT {
	/** 1 point, 2 spot, 3 directional. */
	private int type;
	private final float[] diffuse = new float[4];
	private final float[] ambient = new float[4];
	private final float[] position = new float[3];
	private final float[] direction = new float[3];
	private final float[] attenuation = new float[3];
	private float range;

	public void SetType(int type) {
		this.type = type;
	}

	public void SetDiffuse(float r, float g, float b, float a) {
		set(diffuse, r, g, b, a);
	}

	public void SetAmbient(float r, float g, float b, float a) {
		set(ambient, r, g, b, a);
	}

	public void SetPosition(float x, float y, float z) {
		set(position, x, y, z);
	}

	public void SetDirection(float x, float y, float z) {
		set(direction, x, y, z);
	}

	public void SetAttenuation(float constant, float linear, float quadratic) {
		set(attenuation, constant, linear, quadratic);
	}

	public void SetRange(float range) {
		this.range = range;
	}

	private static void set(float[] target, float... values) {
		System.arraycopy(values, 0, target, 0, values.length);
	}
}
