package unnamed;

/**
 * Holder of the world environments (live and the others) the client compares against, and of
 * draw offsets and sizes shared by the renderers.
 */
public class Platform {
	static ModelRenderer current;
	static ModelRenderer defaultPlatform;
	static ModelRenderer hostType;
	static SceneBuilder2 builder;
	/** The tile heights the camera zoom keeps clear of. */
	static Terrain terrain = new Terrain();
	static int defaultState;
	static int mode;
	static int drawX;
	static int height;
	static int screenHeight;
}
