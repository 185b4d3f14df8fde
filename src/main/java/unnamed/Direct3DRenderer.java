/*
 * A Direct3D 9 back end for the renderer: the device calls that the base class's cached state is
 * written through. createToolkit picks back-buffer, depth-stencil and multisample formats with
 * chooseDeviceFormats, creates the device and wraps its swap chain. The apply*, set* and bind*
 * overrides then turn blend, fog, light, matrix and texture-stage state into device calls.
 * Per-stage arrays remember the last sampler and stage values sent, so repeats are skipped, and
 * initState resets the device and these caches together. Drawing happens between BeginScene and
 * EndScene; swapBuffers and resizeSurface end the scene, present or reset the device, then begin
 * the next scene.
 */
package unnamed;

import jagdx.D3DLIGHT;
import jagdx.GeometryBuffer;
import jagdx.IDirect3D;
import jagdx.IDirect3DDevice;
import jagdx.IDirect3DEventQuery;
import jagdx.IDirect3DSurface;
import jagdx.PixelBuffer;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Rectangle;

import render.StateTracker;
import render.AdapterIdentifier;
import render.DeviceState;
import render.DisplayMode;
import render.PresentParameters;
import render.PixelShader;
import render.VertexShader;
import render.D3DResult;

/**
 * Keeps a device, its adapter and present parameters for its whole life. Light slots 0 and 1 hold
 * the sun and back light, and point lights use slots 2 and up.
 */
public class Direct3DRenderer extends ResourceFactory
{
	/**
	 * Per stage, the last value written to stage state 24 by applyTextureMatrix. initState sets it
	 * to 0.
	 */
	private int[] textureStageOps;
	/**
	 * Depth-stencil formats tried in this order for each back-buffer format. The first one the
	 * adapter accepts and that matches the back buffer is used.
	 */
	private static int[] depthStencilFormats = {77, 80};
	/**
	 * Scratch matrix shared by refreshMatrices, invalidateCamera and applyTextureMatrix. Each
	 * fills it and hands it to SetTransform in the same call, so nothing relies on its contents
	 * afterwards.
	 */
	private static float[] worldMatrix = new float[16];
	/**
	 * Back-buffer formats tried in this order by chooseDeviceFormats.
	 */
	private static int[] backBufferFormats = {22, 23};
	/**
	 * True once lights 0 and 1 have been uploaded. Methods that change their colour or direction
	 * can set it false so resetShaders uploads them again.
	 */
	private boolean lightsDirty;
	/**
	 * Set to 1 and passed as the device-type argument to chooseDeviceFormats and
	 * CheckDeviceFormat, matching the type createToolkit creates with.
	 */
	private int adapterOrdinal;
	/**
	 * A single light object refilled for each point light in applyPointLights before SetLight is
	 * called with that light's slot.
	 */
	private D3DLIGHT directionalLight;
	/**
	 * Per stage, the last flag written to sampler state 1: true means 1 was sent, false means 3.
	 */
	private boolean[] samplerMinEnabled;
	/**
	 * Per stage, the last flag written to sampler state 2, with the same true-is-1, false-is-3
	 * mapping.
	 */
	private boolean[] samplerMagEnabled;
	/**
	 * Consecutive swapBuffers calls that found the swap chain invalid. A valid frame resets it to
	 * 0.
	 */
	private int lostFrameCount;
	private IDirect3D direct3D;
	private boolean[] textureStageEnabled;
	/**
	 * Per stage, the usage whose filter was last written to sampler states 5 and 6. initState sets
	 * TerrainBlender.sharedBuffer, which maps to the filter 2 it writes.
	 */
	private DrawCommand[] samplerFilters;
	/**
	 * Light 0. Its diffuse comes from applySunColors, its ambient from applyAmbientLight and its
	 * direction from the negated sun position.
	 */
	private D3DLIGHT ambientLight;
	/**
	 * Light 1. Its diffuse is the sun colour scaled by the negated back-light intensity, and its
	 * direction is the negated back-light position.
	 */
	private D3DLIGHT secondaryLight;
	/**
	 * Kept so resetDevice can pick formats again and pass the same object to Reset.
	 */
	private PresentParameters presentParams;
	/**
	 * Per stage, whether a nonzero value was last written to sampler state 7. false means 0 was
	 * sent.
	 */
	private boolean[] samplerAnisotropy;
	/**
	 * Adapter queried for display mode, format support and identifier. It starts at 0, the adapter
	 * createToolkit creates the device on.
	 */
	private int adapterIndex;
	/**
	 * The shader last passed to setVertexShader. While it is null, applyTextureMatrix uses texture
	 * transforms. resetDevice sets it on the device again after Reset.
	 */
	private VertexShader vertexShader;
	/**
	 * The surface that swapBuffers checks and presents. It is set in the constructor and replaced
	 * by setSurface.
	 */
	private SwapChainContext swapChainContext;
	protected DeviceState vertexDeclaration;
	protected GeometryBuffer geometryBuffer;
	protected PixelBuffer pixelBuffer;
	protected StateTracker stateTracker;
	protected IDirect3DDevice device;
	protected boolean fogEnabled;
	protected boolean scissorEnabled;
	protected boolean resetPending;
	/** The device's capabilities (the water passes load their shaders only with vertex shader 1.1 or later). */
	protected DeviceCaps capabilities = new DeviceCaps();

	/**
	 * Makes the toolkit for the canvas (ToolkitLoader.createToolkit looks it up by name): the
	 * device of adapter 0 (type 1, the hardware one) with the first formats chooseDeviceFormats
	 * passes for samples or fewer, and its swap chain as the canvas's surface; every cached state
	 * is then put on the device, inside a scene as swapBuffers leaves it.
	 */
	static final RenderContext createToolkit(Canvas canvas, PixelSource source, ArchiveGroup archive, Integer samples)
	{
		IDirect3D direct3D = new IDirect3D();
		PresentParameters params = new PresentParameters();
		Dimension size = canvas.getSize();
		// The back buffer starts at the canvas size. resetDevice later zeroes these before Reset.
		params.backBufferWidth = size.width;
		params.backBufferHeight = size.height;
		// The requested sample count is only an upper bound; lower multisample levels are tried if
		// it is not supported.
		if(!chooseDeviceFormats(params, 0, direct3D, 1, samples.intValue(), 20644))
			throw new RuntimeException("");
		IDirect3DDevice device = direct3D.CreateDevice(0, 1, canvas, 0, params);
		if(device == null)
			throw new RuntimeException("");
		SwapChainContext swapChain = new SwapChainContext();
		// resetDevice makes this same rebuild call after every successful Reset.
		swapChain.rebuild(device.a_6(), device.a_5(0), (byte) 106);
		Direct3DRenderer renderer = new Direct3DRenderer(canvas, swapChain, source, archive, samples.intValue(), direct3D, device, params);
		renderer.configure(0);
		// Opens the first scene, because swapBuffers begins by ending one.
		device.BeginScene();
		return renderer;
	}

	Direct3DRenderer(Canvas canvas, SwapChainContext swapChain, PixelSource source, ArchiveGroup archive, int samples, IDirect3D direct3D, IDirect3DDevice device, PresentParameters params)
	{
		super(canvas, swapChain, source, archive, samples, 3);
		this.direct3D = direct3D;
		this.device = device;
		this.presentParams = params;
		this.adapterOrdinal = 1;
		// This field carries the sample count; resetDevice passes it back to chooseDeviceFormats
		// as the multisample limit.
		this.windowHandle = samples;
		this.swapChainContext = swapChain;
		// Direct3D 9's eight texture stages.
		this.maxTexUnits = 8;
		this.texUnitStride = 8;
		// Every per-stage cache is indexed by activeUnit and sized to the eight stages.
		this.textureStageOps = new int[maxTexUnits];
		this.samplerMinEnabled = new boolean[maxTexUnits];
		this.samplerMagEnabled = new boolean[maxTexUnits];
		this.samplerAnisotropy = new boolean[maxTexUnits];
		this.textureStageEnabled = new boolean[maxTexUnits];
		this.samplerFilters = new DrawCommand[maxTexUnits];
		this.ambientLight = new D3DLIGHT();
		this.secondaryLight = new D3DLIGHT();
		this.directionalLight = new D3DLIGHT();
		this.stateTracker = new StateTracker();
		this.pixelBuffer = new PixelBuffer();
	}

	/**
	 * Maps a type and format pair to a Direct3D format code. Only RadixValue.SMALL_ONE is handled;
	 * any other type, or an unlisted format, throws. Callers pass -29 or -54, which reaches the
	 * mapping, while values above -23 return 83 without checking anything.
	 */
	static final int mapPixelFormat(RadixValue type, ObjectPool format, int dummy)
	{
		if(dummy > -23)
			return 83;
		if(RadixValue.SMALL_ONE == type)
		{
			if(MaterialSet.cache == format)
				return 22;
			if(format == SmoothScroller.pool)
				return 21;
			if(format == Hint.alpha)
				return 28;
			if(format == RingToneSynth.sourceBuffer)
				return 50;
			if(format == ObjectDefinition3.cachedTable)
				return 51;
			if(DepthFormats.depth == format)
				return 77;
		}
		throw new IllegalArgumentException("");
	}

	/**
	 * Maps a combiner argument source to codes 0 to 3. The callers OR modifier bits (0x10, 0x20)
	 * onto the result, and any other source throws.
	 */
	private static final int mapTextureOp(Decoder source, byte dummy)
	{
		if(dummy != -86)
			return 50;
		if(source == ResourceRef.textureArg)
			return 2;
		if(source == TextureIds.diffuseArg)
			return 0;
		if(source == BlendOff.currentArg)
			return 1;
		if(source == FlagHolder.factorArg)
			return 3;
		throw new IllegalArgumentException();
	}

	private final boolean resetDevice(byte dummy)
	{
		// Polls whether the device can be used again. Any result other than the two handled below
		// leaves everything untouched and returns false, so the next frame tries again.
		int result = device.TestCooperativeLevel();
		if(dummy != -12)
			vertexDeclaration = null;
		// 0 is D3D_OK, -2005530519 is D3DERR_DEVICENOTRESET
		if(result == 0 || result == -2005530519)
		{
			SwapChainContext swapChainContext = (SwapChainContext) this.surface;
			// Surfaces tied to the device are released before Reset, because Direct3D 9 does not
			// let Reset succeed while they are still held.
			releaseSurfaces(0);
			swapChainContext.release(-111);
			// A zero width and height let a windowed Reset take its size from the window, which
			// picks up the canvas's new size.
			presentParams.backBufferHeight = 0;
			presentParams.backBufferWidth = 0;
			// If either step fails the method returns false with the surfaces already released. A
			// later call repeats the whole sequence.
			if(!chooseDeviceFormats(presentParams, adapterIndex, direct3D, adapterOrdinal, windowHandle, 20644) || !D3DResult.succeeded((byte) 95, device.Reset(presentParams)))
				return false;
			swapChainContext.rebuild(device.a_6(), device.a_5(0), (byte) 106);
			restoreDeviceResources(dummy + 11);
			// Resends all sampler and render states and brings the caches back in line with the
			// device. false also makes the next resetShaders upload lights 0 and 1.
			initState(false);
			return true;
		}
		return false;
	}

	/**
	 * Binds a D3DTexture, then syncs sampler states 1 and 2 to its flipped and locked flags. Each
	 * of the two states is sent only when its flag differs from the stage's cache.
	 */
	final void applyTextureBinding(int i, D3DTexture textureBinding)
	{
		// With i of 2 the guard passed is 125, which is at least 124, so bindTexture does not call
		// prepareSurface.
		bindTexture(textureBinding, i ^ 0x7f);

		// Sampler states are cached per stage so unchanged values are not sent again. The caches
		// must match what initState writes.
		if(textureBinding.flipped != samplerMinEnabled[activeUnit])
		{
			device.SetSamplerState(activeUnit, 1, !textureBinding.flipped ? 3 : 1);
			samplerMinEnabled[activeUnit] = textureBinding.flipped;
		}

		if(i != 2)
			pixelBuffer = null;

		// This is true exactly when locked differs from the cache: locked true with cache false
		// sends 1, and locked false with cache true sends 3.
		if(textureBinding.locked == !samplerMagEnabled[activeUnit])
		{
			device.SetSamplerState(activeUnit, 2, !textureBinding.locked ? 3 : 1);
			samplerMagEnabled[activeUnit] = textureBinding.locked;
		}
	}

	/**
	 * TerrainBlender.sharedBuffer maps to filter 2 and FilterModes.point to 1; any other usage
	 * throws. bindTexture always passes a guard above 95.
	 */
	private static final int mapSamplerFilter(int dummy, DrawCommand filter)
	{
		if(filter == TerrainBlender.sharedBuffer)
			return 2;
		if(filter == FilterModes.point)
			return 1;
		if(dummy <= 95)
			worldMatrix = null;
		throw new IllegalArgumentException();
	}

	/**
	 * Maps a primitive kind to a Direct3D primitive type: point list 1, line list 2,
	 * TileGrid.registry 3, stream 4, strip 5, fan 6. Any other kind throws.
	 */
	private static final int mapVertexUsage(int dummy, SceneUtils primitive)
	{
		if(TileRenderer5.lineList == primitive)
			return 2;
		if(primitive != TileGrid.registry)
		{
			if(primitive == LocEntity.pointList)
				return 1;
			if(PacketSender.stream == primitive)
				return 4;
			if(primitive == PrimitiveTypes.triangleFan)
				return 6;
			if(SyncBlock.triangleStrip == primitive)
				return 5;
			throw new IllegalArgumentException("");
		}
		return 3;
	}

	/**
	 * Binds a volume texture (guard 125, so prepareSurface is skipped), then forces sampler states
	 * 1 and 2 to 1 whatever the texture's flags are.
	 */
	final void bindTextureEy(VolumeTexture volumeTexture, int i)
	{
		bindTexture(((BaseTexture) (volumeTexture)), 125);
		if(!samplerMinEnabled[activeUnit])
		{
			device.SetSamplerState(activeUnit, 1, 1);
			samplerMinEnabled[activeUnit] = true;
		}

		if(!samplerMagEnabled[activeUnit])
		{
			device.SetSamplerState(activeUnit, 2, 1);
			samplerMagEnabled[activeUnit] = true;
		}

		if(i != 1)
			vertexShader = null;
	}

	@Override
	final void GA(int color)
	{
		// Clears with flag 1 only, using the given colour. ya clears depth with flag 2.
		device.Clear(1, color, 0.0F, 0);
	}

	/**
	 * Search order: sample level from the requested value downward, then each back-buffer format,
	 * then each depth format. The first combination passing every check is written into params.
	 * With samples 4 the levels tried are 4, 3, 2 and 0, and both back-buffer formats are tried at
	 * level 4 before falling to 3.
	 */
	private static final boolean chooseDeviceFormats(PresentParameters params, int ordinal, IDirect3D direct3D, int deviceType, int sampIterator, int dummy)
	{
		int depthFormat = 0;
		int backbufferFormat = 0;
		try
		{
			if(dummy != 20644)
				return false;

			int samplesPerPixel = 0;
			DisplayMode displayMode = new DisplayMode();
			if(D3DResult.failed(direct3D.a(ordinal, displayMode), true))
				return false;

			// Tries the requested multisample level first and falls back to lower ones, skipping level 1.
			search:
			for(; sampIterator >= 0; sampIterator--)
			{
				// Level 1 is never tried: the loop goes from 2 straight to 0.
				if(1 == sampIterator)
					continue;
				samplesPerPixel = sampIterator;
				for(int bufferIterator = 0; bufferIterator < backBufferFormats.length; bufferIterator++)
				{
					if(direct3D.CheckDeviceType(ordinal, deviceType, displayMode.format, backBufferFormats[bufferIterator], true) != 0)
						continue;
					if(direct3D.CheckDeviceFormat(ordinal, deviceType, displayMode.format, 1, 1, backBufferFormats[bufferIterator]) != 0)
						continue;
					// Level 0 means no multisampling, so the multisample check is skipped for it.
					if(sampIterator != 0 && direct3D.CheckDeviceMultiSampleType(ordinal, deviceType, backBufferFormats[bufferIterator], true, samplesPerPixel) != 0)
						continue;
					for(int depthIterator = 0; depthIterator < depthStencilFormats.length; depthIterator++)
					{
						// The depth format must be usable as a depth-stencil on this adapter and
						// must match the chosen back-buffer format.
						if((direct3D.CheckDeviceFormat(ordinal, deviceType, displayMode.format, 2, 1, depthStencilFormats[depthIterator]) != 0) || (direct3D.CheckDepthStencilMatch(ordinal, deviceType, displayMode.format, backBufferFormats[bufferIterator], depthStencilFormats[depthIterator]) != 0))
							continue;
						if((sampIterator != 0) && (direct3D.CheckDeviceMultiSampleType(ordinal, deviceType, depthStencilFormats[depthIterator], true, samplesPerPixel) != 0))
							continue;
						depthFormat = depthStencilFormats[depthIterator];
						backbufferFormat = backBufferFormats[bufferIterator];
						break search;
					}
				}
			}
			// When the search runs out without breaking, the loop leaves sampIterator at -1, which
			// this test catches.
			if((sampIterator < 0) || (depthFormat == 0) || (backbufferFormat == 0))
				return false;
			params.multiSampleType = samplesPerPixel;
			params.backBufferFormat = backbufferFormat;
			params.depthStencilFormat = depthFormat;
			params.multiSampleQuality = 0;
			return true;
		}
		catch (Throwable ex)
		{
			// Any exception from the native calls is printed and reported as no usable format.
			ex.printStackTrace();
			return false;
		}
	}

	@Override
	final void resizeSurface(Canvas canvas, Object swapChainContext, int dummy)
	{
		// Only the canvas this renderer draws to is handled. A zero-sized canvas, such as a
		// minimised window, is skipped so Reset is not asked for an empty back buffer.
		if(canvas == this.canvas)
		{
			Dimension canvasSize = canvas.getSize();
			if(canvasSize.width > 0 && canvasSize.height > 0)
			{
				// Reset happens outside a scene, and the new scene is opened whether or not the
				// reset succeeded.
				device.EndScene();
				resetDevice((byte) -12);
				device.BeginScene();
			}
		}
	}

	@Override
	final void release()
	{
		stateTracker.release(-23417);
		super.release();
	}

	@Override
	final ClientConstants interpolate(ClientConstants from, ClientConstants to, float f, ClientConstants extra)
	{
		// A step rather than a blend: f of 0.49 returns from, and f of 0.5 returns to.
		if(f < 0.5F)
			return from;
		return to;
	}

	@Override
	final void setAmbient(float red, float green, float blue)
	{
	}

	@Override
	final EmptyMarker createDrawable(int width, int height)
	{
		return null;
	}

	/**
	 * Sets the texture, then the filter states. When the usage matches the cached one, only state
	 * 7 may change; otherwise states 6 and 5 both get the mapped filter first. State 7 gets 0 for
	 * a non-dynamic texture, or the mapped filter for a dynamic one.
	 */
	final void bindTexture(BaseTexture baseTexture, int dummy)
	{
		device.SetTexture(activeUnit, baseTexture.getTexture(-121));

		if(baseTexture.usage == samplerFilters[activeUnit])
		{
			if(baseTexture.dynamic != samplerAnisotropy[activeUnit])
			{
				device.SetSamplerState(activeUnit, 7, !baseTexture.dynamic ? 0 : mapSamplerFilter(97, baseTexture.usage));
				samplerAnisotropy[activeUnit] = baseTexture.dynamic;
			}
		}
		else
		{
			int filter = mapSamplerFilter(105, baseTexture.usage);
			device.SetSamplerState(activeUnit, 6, filter);
			device.SetSamplerState(activeUnit, 5, filter);
			samplerFilters[activeUnit] = baseTexture.usage;
			if(baseTexture.dynamic != samplerAnisotropy[activeUnit])
			{
				device.SetSamplerState(activeUnit, 7, !baseTexture.dynamic ? 0 : mapSamplerFilter(102, baseTexture.usage));
				samplerAnisotropy[activeUnit] = baseTexture.dynamic;
			}
		}

		if(dummy < 124)
			prepareSurface(((Canvas) (null)), -39);

		// The first bind on a stage that has no texture recomputes both combine ops, which use the
		// value 1 while the stage is disabled.
		if(!textureStageEnabled[activeUnit])
		{
			textureStageEnabled[activeUnit] = true;
			setTexEnvModeInternal(true);
			applyRgbCombine(false);
		}
	}

	@Override
	final void presentRects(Rectangle[] rectangles, int offset, int x, int y) throws DeviceLostException
	{
		// The rectangles and offset are ignored; the whole swap chain is presented.
		swapBuffers(x, y);
	}

	@Override
	final int[] na(int x, int y, int width, int height)
	{
		// Reads pixels back from the render target. The area is copied into an offscreen surface,
		// which is locked and copied out as ints. On any failed step it returns null.
		int pixels[] = null;

		IDirect3DSurface surface = device.a_7(0);
		IDirect3DSurface d3dTexture = device.a(width, height, 21, 0, 0, true);

		if(D3DResult.succeeded((byte) 78, device.StretchRect(surface, x, y, width, height, d3dTexture, 0, 0, width, height, 0)) && D3DResult.succeeded((byte) 65, d3dTexture.LockRect(0, 0, width, height, 16, pixelBuffer)))
		{
			pixels = new int[width * height];
			int srcRowPitch = pixelBuffer.getRowPitch();
			// When the row pitch equals width times 4 there is no padding, and one bulk copy moves
			// all pixels; a width of 100 with pitch 400 copies 10000 ints at once. Otherwise rows
			// are copied one at a time.
			if(srcRowPitch == width * 4)
				pixelBuffer.a(pixels, 0, 0, width * height);
			else
				for(int rowIndex = 0; rowIndex < height; rowIndex++)
					pixelBuffer.a(pixels, rowIndex * width, rowIndex * srcRowPitch, width);
			d3dTexture.UnlockRect();
		}

		// Both surfaces are released on success and on failure.
		surface.a(-90);
		d3dTexture.a(104);
		return pixels;
	}

	@Override
	final void releaseSurface(int dummy, Canvas canvas, Object swapChainContext)
	{
		if(dummy > -61)
			supportsRenderTarget((RadixValue) null, (ObjectPool) null, (byte) 101);
	}

	@Override
	final boolean isFormatSupported(ObjectPool format, RadixValue type, int dummy)
	{
		if(dummy != 1)
			return true;
		DisplayMode displayMode = new DisplayMode();
		// Checks the format against the adapter's current display mode with usage 0 and resource
		// type 3. supportsRenderTarget runs the same query with usage 4. Any argument other than 1
		// returns true without checking.
		if(D3DResult.succeeded((byte) 98, direct3D.a(adapterIndex, displayMode)) && D3DResult.succeeded((byte) 58, direct3D.CheckDeviceFormat(adapterIndex, adapterOrdinal, displayMode.format, 0, 3, mapPixelFormat(type, format, -29))))
			return true;
		else
			return false;
	}

	@Override
	final void initState(boolean flag)
	{
		// Every sampler gets the same values the caches record: filter 2 in states 5 and 6, 0 in
		// state 7, and 1 in states 1 and 2. Later comparisons against the caches then match what
		// the device holds.
		for(int samplerIndex = 0; samplerIndex < maxTexUnits; samplerIndex++)
		{
			device.SetSamplerState(samplerIndex, 7, 0);
			device.SetSamplerState(samplerIndex, 6, 2);
			device.SetSamplerState(samplerIndex, 5, 2);
			device.SetSamplerState(samplerIndex, 1, 1);
			device.SetSamplerState(samplerIndex, 2, 1);
			samplerFilters[samplerIndex] = TerrainBlender.sharedBuffer;
			samplerMagEnabled[samplerIndex] = samplerMinEnabled[samplerIndex] = true;
			samplerAnisotropy[samplerIndex] = false;
			textureStageOps[samplerIndex] = 0;
		}
		device.SetTextureStageState(0, 6, 1);
		device.SetRenderState(9, 2);
		device.SetRenderState(23, 4);
		device.SetRenderState(25, 5);
		device.SetRenderState(24, 0);
		device.SetRenderState(22, 2);
		device.SetRenderState(147, 1);
		device.SetRenderState(145, 1);
		device.a(38, .95F);
		device.SetRenderState(140, 3);
		// Lights 0 and 1 share one light type, and the point-light object uses another. Only
		// positions, directions and colours change after this.
		ambientLight.SetType(3);
		secondaryLight.SetType(3);
		directionalLight.SetType(1);
		// resetDevice passes false here, so the lights, which a Reset drops, are uploaded again on
		// the next resetShaders.
		lightsDirty = flag;
		super.initState(flag);
	}

	@Override
	final void finish()
	{
		// Blocks until the device has processed everything issued before the query. It loops while
		// IsSignaled returns 1, yielding the thread each time. If Issue fails it does not wait,
		// and the query is released either way.
		IDirect3DEventQuery query = device.a_3();
		if(D3DResult.succeeded((byte) 95, query.Issue()))
		{
			while(query.IsSignaled() == 1)
				Thread.yield();
		}
		query.a(-65);
	}

	@Override
	final void applySunColors(boolean dummy)
	{
		// With diffuse disabled both lights get zero diffuse. Otherwise the secondary light gets a
		// negated backLightIntensity.
		float ambientScale = !defaultLightsEnabled ? 0.0F : sunIntensity;
		float specularScale = defaultLightsEnabled ? -backLightIntensity : 0.0F;
		// Example: sunIntensity 0.8 with sun colour (1, 0.5, 0) gives light 0 a diffuse of (0.8,
		// 0.4, 0). A backLightIntensity of 0.3 gives light 1 (-0.3, -0.15, 0).
		ambientLight.SetDiffuse(ambientScale * sunRed, ambientScale * sunGreen, ambientScale * sunBlue, 0.0F);
		secondaryLight.SetDiffuse(specularScale * sunRed, specularScale * sunGreen, specularScale * sunBlue, 0.0F);
		// applyDefaultLights passes false here and then calls resetShaders, which uploads the new
		// colours straight away.
		lightsDirty = dummy;
	}

	/**
	 * Before a Reset: releases the surfaces of the swap chain drawn to when it is not the canvas's
	 * own (resetDevice releases that one next).
	 */
	private final void releaseSurfaces(int guard)
	{
		if(swapChainContext != null && swapChainContext != this.surface)
			swapChainContext.release(guard);
	}

	/**
	 * After a Reset, which drops the device's lights and shaders: lights 0 and 1 are marked for
	 * upload again and the held vertex shader is set again.
	 */
	private final void restoreDeviceResources(int guard)
	{
		lightsDirty = false;
		if(vertexShader != null)
			device.SetVertexShader(vertexShader);
	}

	/**
	 * The shader is stored so resetDevice can set it again. Texture transforms are then
	 * re-evaluated, since a non-null shader turns them off for the active stage.
	 */
	final void setVertexShader(byte dummy, VertexShader shader)
	{
		vertexShader = shader;
		device.SetVertexShader(shader);
		applyTextureMatrix((byte) -113);
	}

	@Override
	final void setTexEnvModeInternal(boolean dummy)
	{
		// Writes stage state 4 from the stage's env mode through mapPrimitiveType. A stage without
		// a texture gets 1.
		int alphaOp = !textureStageEnabled[activeUnit] ? 1 : mapPrimitiveType(envModes[activeUnit], false);
		device.SetTextureStageState(activeUnit, 4, alphaOp);
		if(!dummy)
			createEffect(-59, -38);
	}

	@Override
	final void drawIndexed(int streamOffset, byte dummy, int baseVertexIndex, IndexedStore indices, int minVertexIndex, SceneUtils primitive, int primitiveCount)
	{
		// The index buffer is bound before each draw. The arguments go to DrawIndexedPrimitive in
		// the order shown, with 0 second.
		device.SetIndices(((IndexBuffer2) indices).buffer);
		device.DrawIndexedPrimitive(mapVertexUsage(-89, primitive), 0, streamOffset, minVertexIndex, baseVertexIndex, primitiveCount);
		if(dummy > -66)
			device = ((IDirect3DDevice) (null));
	}

	@Override
	final void resetShaders(boolean dummy)
	{
		// Lights 0 and 1 are sent only while the flag is false, then the flag is set so later
		// calls skip them. Whatever changes a light's colour or direction clears the flag to get
		// it sent again.
		if(!lightsDirty)
		{
			device.LightEnable(0, false);
			device.LightEnable(1, false);
			device.SetLight(0, ambientLight);
			device.SetLight(1, secondaryLight);
			device.LightEnable(0, true);
			device.LightEnable(1, true);
			lightsDirty = true;
		}
		if(dummy)
			swapChainContext = ((SwapChainContext) (null));
	}

	@Override
	final void submitDrawQueue(TileRenderer4 mesh)
	{
	}

	@Override
	final void beginFrame()
	{
	}

	@Override
	final void endScene()
	{
	}

	@Override
	final void applyPointLights(int dummy)
	{
		int activeLightIndex;
		for(activeLightIndex = 0; activeLightIndex < pointLightCount; activeLightIndex++)
		{
			ColorPalette palette = pointLights[activeLightIndex];
			// Slots 0 and 1 hold the sun lights, so point light n uses slot n + 2.
			int lightHandle = 2 + activeLightIndex;
			int attenuation = palette.getColor((byte) 113);
			float attenuationScale = palette.getIntensity(1) / 255.0F;
			directionalLight.SetPosition(palette.getX(32311), palette.getY(30), palette.getZ(27433));
			// The colour is packed RGB scaled by intensity over 255. For example 0xFF8000 at
			// intensity 255 gives a diffuse of (255, 128, 0), and at intensity 51 gives (51, 25.6,
			// 0).
			directionalLight.SetDiffuse(attenuationScale * ((attenuation) >> 16 & 0xff), attenuationScale * ((attenuation) >> 8 & 0xff), attenuationScale * ((attenuation) & 0xff), 0.0F);
			// Only the squared-distance term is set: a radius of 10 gives a quadratic attenuation
			// of 0.01 and a range of 10.
			directionalLight.SetAttenuation(0.0F, 0.0F, 1.0F / (palette.getRadius(123) * palette.getRadius(125)));

			directionalLight.SetRange(palette.getRadius(119));
			device.SetLight(lightHandle, directionalLight);
			device.LightEnable(lightHandle, true);
		}

		if(dummy > -20)
			isReady();
		// Lights enabled in an earlier pass beyond the current pointLightCount are switched off.
		for(; activeLightIndex < lastPointLightCount; activeLightIndex++)
		{
			int lightHandle = 2 + activeLightIndex;
			device.LightEnable(lightHandle, false);
		}

		super.applyPointLights(-69);
	}

	@Override
	final boolean supportsRenderTarget(RadixValue type, ObjectPool format, byte dummy)
	{
		DisplayMode d3dDisplayMode = new DisplayMode();
		if(dummy != -72)
			samplerMagEnabled = null;
		// A render-target check with usage 4, made against the current display mode of the same
		// adapter.
		if(D3DResult.succeeded((byte) 75, direct3D.a(adapterIndex, d3dDisplayMode)) && D3DResult.succeeded((byte) 89, direct3D.CheckDeviceFormat(adapterIndex, adapterOrdinal, (d3dDisplayMode).format, 0, 4, mapPixelFormat(type, format, -54))))
			return true;
		else
			return false;
	}

	@Override
	final void applyProjection(int dummy)
	{
		device.SetTransform(3, projectionMatrix);
	}

	@Override
	final void b(int x, int y, int width, int height, double value)
	{
	}

	@Override
	final void applyFogRange(byte dummy)
	{
		// Fog ends fogOffset before the far distance and starts fogDepth before that, but never
		// nearer than minFogStart. Far 3000, offset 200 and depth 1000 give 1800 to 2800; with
		// minFogStart 2000 the start becomes 2000.
		fogEnd = fogDistance - fogOffset;
		fogStart = -fogDepth + fogEnd;
		if(fogStart < minFogStart)
			fogStart = minFogStart;
		device.a(36, fogStart);
		device.a(37, fogEnd);
		device.SetRenderState(34, fogColor);
	}

	@Override
	final void setMultisample(boolean flag, byte dummy)
	{
		device.a(161, flag);
		if(dummy > -112)
			ya();
	}

	@Override
	final void updateRegion(int x, int y, int width, int height)
	{
	}

	@Override
	final void applyAmbientLight(boolean dummy)
	{
		// Only light 0 gets an ambient term, ambientIntensity times the sun colour: 0.5 with sun
		// (1, 1, 0.5) gives (0.5, 0.5, 0.25).
		ambientLight.SetAmbient(ambientIntensity * sunRed, ambientIntensity * sunGreen, ambientIntensity * sunBlue, 0.0F);
		// applyActiveTexture passes false, which marks both lights for upload on the next
		// resetShaders.
		lightsDirty = dummy;
	}

	final void setPixelShader(int i, PixelShader shader)
	{
		device.SetPixelShader(shader);
	}

	@Override
	final IndexedStore createIndexBuffer(boolean dynamic, byte dummy)
	{
		// Only the guard value 102 builds a buffer; any other value returns null.
		return (dummy != 102 ? null : new IndexBuffer2(this, RadixValue.SMALL_TWO, dynamic));
	}

	@Override
	final void drawArrays(SceneUtils primitive, int dummy, int start, int primitiveCount)
	{
		if(dummy < 2)
			bindVertexArrays(((RenderPasses) (null)), -36);
		// Draws straight from the bound streams, after bindVertexArrays has set a declaration.
		device.DrawPrimitive(mapVertexUsage(107, primitive), start, primitiveCount);
	}

	@Override
	final AudioMixer createIntTexture(int i, int width, int[] pixels, int xOffset, int yOffset, boolean useMipmaps, int height)
	{
		if(i != -6331)
			return null;
		return new D3DTexture(this, width, height, useMipmaps, pixels, xOffset, yOffset);
	}

	/** A null texture unbinds the stage; any other is a D3D texture bound through bindTexture(BaseTexture, int). */
	@Override
	final void bindTexture(byte check, Texture texture)
	{
		// The callers' guard (-21) is not unbindTexture's: at 59 or less it drops the sampler cache.
		if(texture == null)
			unbindTexture((byte) 100);
		else
			bindTexture((BaseTexture) texture, 0);
	}

	@Override
	final void unbindTexture(byte b)
	{
		if(b <= 59)
			samplerFilters = null;
		// Only a stage that has a texture is cleared. Both combine ops are then recomputed to the
		// disabled value 1, and a stage that is already empty sends nothing.
		if(textureStageEnabled[activeUnit])
		{
			textureStageEnabled[activeUnit] = false;
			device.SetTexture(activeUnit, null);
			setTexEnvModeInternal(true);
			applyRgbCombine(false);
		}
	}

	@Override
	final synchronized void flushDeletes(int width)
	{
		// The state tracker is told before the base class flushes its deletes.
		stateTracker.onResize(-104);
		super.flushDeletes(width);
	}

	@Override
	final void applyRgbCombine(boolean dummy)
	{
		if(dummy)
			depthStencilFormats = null;
		// Writes the colour op (stage state 1) from the stage's RGB env mode, in the same way
		// setTexEnvModeInternal writes state 4.
		int colorop = !textureStageEnabled[activeUnit] ? 1 : mapPrimitiveType(rgbEnvModes[activeUnit], dummy);
		device.SetTextureStageState(activeUnit, 1, colorop);
	}

	@Override
	final void refreshMatrices(byte dummy)
	{
		// All 16 entries are written, with ones at 0, 5, 10 and 15, so the identity does not
		// depend on what the scratch array held before.
		if(modelIsIdentity)
		{
			worldMatrix[9] = worldMatrix[2] = worldMatrix[7] = 0.0F;
			worldMatrix[15] = 1.0F;
			worldMatrix[11] = worldMatrix[1] = worldMatrix[6] = worldMatrix[14] = worldMatrix[3] = worldMatrix[12] = worldMatrix[8] = worldMatrix[13] = 0.0F;
			worldMatrix[0] = worldMatrix[5] = worldMatrix[10] = 1.0F;
			worldMatrix[4] = 0.0F;
		}
		else
			modelMatrix.toRowMajor(true, worldMatrix);
		// The world matrix is sent on every call, with no comparison against the last one.
		device.SetTransform(256, worldMatrix);
		if(dummy < 36)
			textureStageEnabled = null;
	}

	@Override
	final void swapBuffers(int x, int y) throws DeviceLostException
	{
		device.EndScene();

		// The counter grows only while the swap chain stays invalid. The 51st invalid frame in a
		// row throws, and up to then each such frame tries a reset.
		if(!swapChainContext.isValid(0))
		{
			lostFrameCount++;
			if(lostFrameCount > 50)
				throw new DeviceLostException();
			resetDevice((byte) -12);
		}
		else
		{
			lostFrameCount = 0;
			// A failed present triggers a reset but does not change the lost-frame counter.
			if(D3DResult.failed(swapChainContext.present(0, (byte) 21), true))
				resetDevice((byte) -12);
		}

		device.BeginScene();
	}

	@Override
	final void setDebugMode(boolean wireframe)
	{
	}

	@Override
	final void applyTexGen(byte b, VisibilityGrid source)
	{
		int textureFactor = 0;

		// The coordinate source sits in the upper 16 bits and the stage index in the lower bits.
		// For stage 2 with camera position the value is 0x20002; any other source gives just the
		// stage index.
		if(NormalCoords.cameraNormal == source)
			textureFactor = 65536;

		else if(source == PositionCoords.cameraPosition)
			textureFactor = 131072;
		else if(source == ReflectionCoords.cameraReflection)
			textureFactor = 196608;

		if(b == 102)
			device.SetTextureStageState(activeUnit, 11, activeUnit | textureFactor);
	}

	@Override
	final int I()
	{
		return 0;
	}

	@Override
	final ModelLoader getInfo()
	{
		AdapterIdentifier identifier = direct3D.a(adapterIndex, 0);
		// Reports version 9 with the adapter's vendor id, description and driver version.
		return new ModelLoader(identifier.vendorId, "Direct3D", 9, identifier.description, identifier.driverVersion);
	}

	@Override
	final void applyViewport(byte dummy)
	{
		// The depth range is always 0 to 1.
		device.SetViewport(viewportX, viewportY, viewportWidth, viewportHeight, 0.0F, 1.0F);
		if(dummy != -18)
			samplerMinEnabled = null;
	}

	@Override
	final void applyBlendMode(int value)
	{
		// Each blend mode sets both render states 19 and 20. A mode that is none of the three
		// leaves whatever was set before.
		if(AlphaBlend.alpha == super.blendMode)
		{
			device.SetRenderState(19, 5);
			device.SetRenderState(20, 6);
		}
		else if(super.blendMode == AdditiveBlend.additive)
		{
			device.SetRenderState(19, 2);
			device.SetRenderState(20, 2);
		}
		else if(super.blendMode == MultiplyBlend.multiply)
		{
			device.SetRenderState(19, 9);
			device.SetRenderState(20, 2);
		}

		if(value < 85)
			direct3D = null;
	}

	@Override
	final boolean isReady()
	{
		return false;
	}

	/**
	 * Maps a transform type to texture-transform flags: BaseLoader.pool 1,
	 * SocketOutputBuffer.sharedBuffer 2, PacketSender.pool 3, EntityBase.count4 4,
	 * MovementBlock.stateObject 256. Every other type gives 0.
	 */
	private static final int mapTexCoordSource(int dummy, Base64Codec type)
	{
		if(type == BaseLoader.pool)
			return 1;
		if(SocketOutputBuffer.sharedBuffer == type)
			return 2;
		if(PacketSender.pool != type)
		{
			if(EntityBase.count4 == type)
				return 4;
			if(type == MovementBlock.stateObject)
				return 256;
			if(dummy != 0)
				depthStencilFormats = null;
			return 0;
		}
		return 3;
	}

	@Override
	final void applyTextureMatrix(byte dummy)
	{
		// Texture transforms apply only to fixed-function drawing. Each stage's matrix goes to
		// slot 16 plus the stage, so stage 1 uses 17.
		if((null == vertexShader) && textureTransforms[activeUnit] != TransformModes.none)
		{
			// transform slots for texture stages start at 16
			if(textureTransforms[activeUnit] != SocketOutputBuffer.sharedBuffer)
				device.SetTransform(16 + activeUnit, textureMatrices[activeUnit].toRowMajor(true, worldMatrix));
			else
				device.SetTransform(16 + activeUnit, textureMatrices[activeUnit].copyTo2D(5, worldMatrix));
			int flags = mapTexCoordSource(0, textureTransforms[activeUnit]);
			// Comparing the complements is the same as comparing the values, so state 24 is
			// written only when the flags change.
			if(~flags != ~textureStageOps[activeUnit])
			{
				device.SetTextureStageState(activeUnit, 24, flags);
				textureStageOps[activeUnit] = flags;
			}
		}
		else
		{
			// Without a transform, state 24 is written as 0 every time, whatever the cache holds.
			device.SetTextureStageState(activeUnit, 24, 0);
			textureStageOps[activeUnit] = 0;
		}

		if(dummy != -113)
			mapPixelFormat((RadixValue) null, (ObjectPool) null, -128);
	}

	@Override
	final Marker createHandle(int width, int height)
	{
		return null;
	}

	@Override
	final void setSurface(Object object, Canvas canvas, int i)
	{
		if(i != -30190)
			createIndexBuffer(false, (byte) 25);
		// The object must be a SwapChainContext; the cast throws otherwise. The next swapBuffers
		// presents to it.
		swapChainContext = ((SwapChainContext) (object));
	}

	@Override
	final void applyDepthTest(byte dummy)
	{
		device.a(7, depthTestEnabled);
	}

	@Override
	final void applyFogEnabled(byte dummy)
	{
		// -1 >= ~fogDepth holds exactly when fogDepth is 0 or more. A depth of 0 passes, and -1
		// turns fog off. This reads the base class's fogEnabled, not this class's field of the
		// same name.
		device.a(28, super.fogEnabled && fogAllowed && -1 >= ~fogDepth);
		if(dummy < 74)
			setMultisample(true, (byte) -67);
	}

	@Override
	final AudioMixer createByteTexture(ObjectPool format, int width, boolean useMipmaps, int xOffset, int yOffset, int height, boolean flag, byte[] data)
	{
		if(!flag)
			setAlphaCombineSource(-92, (byte) -104, ((Decoder) (null)), false);
		return new D3DTexture(this, format, width, height, useMipmaps, data, xOffset, yOffset);
	}

	@Override
	final boolean isSoftware()
	{
		return false;
	}

	@Override
	final TileRenderer4 createDrawQueue(EmptyMarker buffer, Marker target)
	{
		return null;
	}

	@Override
	final StreamListener createTexture3D(ObjectPool format, byte[] data, byte dummy, int width, int height, int depth)
	{
		// Only the guard value -57 builds a volume texture.
		if(dummy != -57)
			return null;
		return new VolumeTexture(this, format, depth, width, height, data);
	}

	@Override
	final void setVertexBuffer(int stream, int dummy, RecordStore buffer)
	{
		// Any value other than 32011 leaves the stream unbound.
		if(dummy == 32011)
		{
			IndexBuffer2Impl d3dVertexBuffer = (IndexBuffer2Impl) buffer;
			device.SetStreamSource(stream, d3dVertexBuffer.buffer, 0, d3dVertexBuffer.getStride(dummy ^ 0xffffacbb));
		}
	}

	@Override
	final float getDefaultFloat(int dummy)
	{
		if(dummy < 62)
			directionalLight = ((D3DLIGHT) (null));
		return -0.5F;
	}

	@Override
	final RenderPasses createRenderPasses(byte b, BitPacker[] vertexDeclarations)
	{
		if(b >= -118)
			vertexDeclaration = ((DeviceState) (null));
		// bindVertexArrays casts back to this type, so declarations must come from here.
		return new VertexLayoutBuilder(this, vertexDeclarations);
	}

	@Override
	final void applyScissor(int dummy)
	{
		if(dummy != 0)
			scissorEnabled = false;
		// The viewport origin shifts the clip's left and top: viewport (10, 20) with clipLeft 5
		// and clipTop 0 gives a top-left of (15, 20). Right and bottom are passed through as
		// given.
		device.SetScissorRect(viewportX + clipLeft, viewportY + clipTop, clipRight, clipBottom);
	}

	@Override
	final void applyTexEnvColor(int dummy)
	{
		// The texture factor colour is sent only when the argument is 6.
		if(dummy == 6)
			device.SetRenderState(60, (texEnvColor));
	}

	@Override
	final void bindVertexArrays(RenderPasses declaration, int dummy)
	{
		VertexLayoutBuilder d3dVertexDeclaration = (VertexLayoutBuilder) (declaration);
		device.SetVertexDeclaration(d3dVertexDeclaration.vertexDeclaration);
		if(dummy != 9422)
			adapterIndex = 55;
	}

	@Override
	final void copyFramebuffer()
	{
	}

	@Override
	final void invalidateCamera(int dummy)
	{
		if(dummy <= 114)
			finish();
		// Uses the camera matrix while the transform mode is active, otherwise an identity with
		// all 16 entries written. Either way the result is set as transform 2.
		if(transformMode.isActive(108))
			cameraMatrix.toRowMajor(true, worldMatrix);
		else
		{
			worldMatrix[3] = worldMatrix[8] = 0.0F;
			worldMatrix[15] = 1.0F;
			worldMatrix[12] = worldMatrix[11] = worldMatrix[13] = worldMatrix[14] = worldMatrix[1] = worldMatrix[4] = 0.0F;
			worldMatrix[5] = worldMatrix[0] = 1.0F;
			worldMatrix[6] = worldMatrix[7] = worldMatrix[9] = 0.0F;
			worldMatrix[10] = 1.0F;
			worldMatrix[2] = 0.0F;
		}
		device.SetTransform(2, worldMatrix);
	}

	@Override
	final void applyLightingEnabled(int dummy)
	{
		// Lighting is on only while it is enabled and not suppressed.
		device.a(137, lightingEnabled && !lightingSuppressed);
		if(dummy != 1)
			worldMatrix = null;
	}

	@Override
	final void applyAlphaTestEnabled(int dummy)
	{
		device.a(15, alphaTestEnabled);
		if(dummy != 14)
			resetDevice((byte) -115);
	}

	@Override
	final void setAlphaCombineSource(int argument, byte dummy, Decoder source, boolean complement)
	{
		int flags = 0;
		int state;
		// Argument 1 selects state 6, argument 2 (where -3 == ~argument) selects 27, and anything
		// else selects 5. For example argument 2, source ResourceRef.textureArg and complement
		// true write 0x12 to state 27.
		if(argument == 1)
			state = 6;
		else if(-3 == ~argument)
			state = 27;
		else
			state = 5;

		if(dummy < 79)
			stateTracker = ((StateTracker) (null));
		if(complement)
			flags |= 0x10;
		device.SetTextureStageState(activeUnit, state, mapTextureOp(source, (byte) -86) | flags);
	}

	@Override
	final void setAntialiasing(int value, byte dummy)
	{
		if(dummy != -15)
			createVertexBuffer(78, true);
		// Writes stage state 11 directly, the same state applyTexGen writes, so whichever runs
		// last decides its value.
		device.SetTextureStageState(activeUnit, 11, value);
	}

	@Override
	final void applyScissorEnabled(int dummy)
	{
		if(dummy != 0)
			applyFogEnabled((byte) 8);
		// Reads the base class's scissorEnabled. The field of the same name in this class is a
		// separate one, which applyScissor can clear.
		device.a(174, super.scissorEnabled);
	}

	@Override
	final void applyBlendEnabled(byte dummy)
	{
		if(dummy <= 2)
			samplerMagEnabled = null;
		device.a(27, blendEnabled);
	}

	@Override
	final void applyLightPositions(int dummy)
	{
		// Directions point away from the stored positions: a sun at (0, 1, 0) shines along (0, -1,
		// 0).
		ambientLight.SetDirection(-sunPosition[0], -sunPosition[1], -sunPosition[2]);
		secondaryLight.SetDirection(-backLightPosition[0], -backLightPosition[1], -backLightPosition[2]);
		lightsDirty = false;
	}

	@Override
	final void setRgbCombineSource(Decoder source, byte dummy, boolean mipmap, boolean magfilter, int argument)
	{
		int state;
		// Argument 1 selects state 3, argument 2 selects 26, and anything else selects 2. For
		// example argument 0 with TextureIds.diffuseArg and both flags writes 0x30 to state 2.
		if(argument == 1)
			state = 3;
		else if(-3 == ~argument)
			state = 26;
		else
			state = 2;
		int flags = 0;

		if(dummy != 19)
			prepareSurface(((Canvas) (null)), 6);
		if(magfilter)
			flags |= 0x10;
		if(mipmap)
			flags |= 0x20;
		device.SetTextureStageState(activeUnit, state, mapTextureOp(source, (byte) -86) | flags);
	}

	@Override
	final RenderStage createEffect(int dummy, int type)
	{
		if(dummy != -22838)
			fogEnabled = false;
		// Types 3, 4 and 8 are built here; every other type goes to the base class with its
		// expected guard.
		switch (type)
		{
			case 3:
				return new WaterShaderPass(this, archive);
			case 4:
				return new EnvMappedWaterPass(this, archive, materialSource);
			case 8:
				return new TransparentWaterPass2(this, archive, materialSource);
		}
		return super.createEffect(-22838, type);
	}

	@Override
	final void applyDefaultLights(byte dummy)
	{
		// Recomputes both light colours and uploads them at once, because applySunColors(false)
		// clears the flag that resetShaders checks.
		if(dummy == 108)
		{
			applySunColors(false);
			resetShaders(false);
		}
	}

	@Override
	final void applyDepthMask(int dummy)
	{
		if(dummy >= -12)
			worldMatrix = null;
		device.a(14, depthWriteEnabled && depthMaskAllowed);
	}

	@Override
	final void F(int x, int y)
	{
	}

	@Override
	final void refreshLighting()
	{
	}

	@Override
	final void ya()
	{
		// Depth writing is turned on before the depth buffer is cleared to 1.0 with flag 2,
		// leaving colour unchanged.
		setDepthWrite(-117, true);
		device.Clear(2, 0, 1.0F, 0);
	}

	@Override
	final ConfigListener createCubeTexture(int size, int[][] pixels, boolean flag, int dummy)
	{
		if(dummy != 0)
			stateTracker = ((StateTracker) (null));
		return new CubeTexture2(this, size, flag, pixels);
	}

	@Override
	final RecordStore createVertexBuffer(int i, boolean dynamic)
	{
		// Builds a vertex buffer, static or dynamic as asked.
		if(i != 2)
			direct3D = ((IDirect3D) (null));
		return new IndexBuffer2Impl(this, dynamic);
	}

	@Override
	final AudioMixer createFloatTexture(ObjectPool format, boolean flag, int width, int height, byte b, float[] data, int xOffset, int yOffset)
	{
		if(b != 5)
			finish();
		// Float textures are never built: the result is always null.
		return null;
	}

	@Override
	final void applyActiveTexture(int dummy)
	{
		// Only re-applies light 0's ambient term, which also marks both lights for upload.
		if(dummy >= -101)
			applyAmbientLight(false);
	}

	@Override
	final AudioMixer createTexture(ObjectPool format, RadixValue type, int height, int width, int dummy)
	{
		return new D3DTexture(this, format, type, width, height);
	}

	@Override
	final Object prepareSurface(Canvas canvas, int dummy)
	{
		if(dummy > -70)
			finish();
		return null;
	}

	/**
	 * Maps a combine mode to a texture op code: IndexBuffer.cachedBuffer 2,
	 * ColorBufferIds.rgbaBuffer 4, FloorDefinition.defaultBuffer 7, DisplayScale.alphaMode 10,
	 * ActorStats.statBuffer 26. Any other mode throws.
	 */
	private static final int mapPrimitiveType(InputMasks op, boolean dummy)
	{
		if(op != IndexBuffer.cachedBuffer)
		{
			if(op == ColorBufferIds.rgbaBuffer)
				return 4;
			if(ActorStats.statBuffer != op)
			{
				if(op != FloorDefinition.defaultBuffer)
				{
					if(DisplayScale.alphaMode == op)
						return 10;
					if(dummy)
						backBufferFormats = null;
					throw new IllegalArgumentException();
				}
				return 7;
			}
			return 26;
		}
		return 2;
	}
}
