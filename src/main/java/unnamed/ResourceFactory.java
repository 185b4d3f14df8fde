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
 * Base of the Direct3D toolkit: the blend state it last set and the device-level operations
 * that Direct3DRenderer gives.
 */
abstract class ResourceFactory extends RenderContext {
	protected int stateHolder;

	ResourceFactory() {
		super(null);
	}

	abstract AudioMixer createMeshBinding(ObjectPool format, boolean flag, int width, int height, byte b, float[] data, int xOffset, int yOffset);
	abstract AudioMixer createSurfaceBinding(ObjectPool format, RadixValue type, int height, int width, int dummy);
	abstract AudioMixer createTextureBinding2(int i, int width, int[] pixels, int xOffset, int yOffset, boolean useMipmaps, int height);
	abstract AudioMixer createVertexBinding(ObjectPool format, int width, boolean useMipmaps, int xOffset, int yOffset, int height, boolean flag, byte[] data);
	abstract ClientConstants chooseInterpolated(ClientConstants from, ClientConstants to, float f, ClientConstants extra);
	abstract ConfigListener createTextureArray(int size, int[][] pixels, boolean flag, int dummy);
	abstract EmptyMarker createRenderBuffer(int width, int height);
	abstract IndexedStore createIndexBufferObject(boolean dynamic, byte dummy);
	abstract Marker createRenderTarget(int width, int height);
	abstract ModelLoader getDeviceInfo();
	abstract Object createContext(Canvas canvas, int dummy);
	abstract RecordStore createStreamBuffer(int i, boolean dynamic);
	abstract StreamListener createTextureSurface(ObjectPool format, byte[] data, byte dummy, int width, int height, int depth);
	abstract TileRenderer4 createTextureBinding(EmptyMarker buffer, Marker target);
	abstract VertexDeclaration createVertexDeclaration(byte b, VertexDeclarationSource[] vertexDeclarations);
	abstract boolean isLost();
	abstract boolean supportsAsync();
	abstract boolean supportsDepthFormat(RadixValue type, ObjectPool format, byte dummy);
	abstract boolean supportsFormat(ObjectPool format, RadixValue type, int dummy);
	abstract float getBiasLevel(int dummy);
	abstract void applyDirectionalLights(boolean dummy);
	abstract void applyTextureTransform(byte dummy);
	abstract void disableFog();
	abstract void disableTextureStage(byte b);
	abstract void drawIndexedPrimitives(int streamOffset, byte dummy, int baseVertexIndex, IndexedStore indices, int minVertexIndex, SceneUtils primitive, int primitiveCount);
	abstract void drawPrimitive(SceneUtils primitive, int dummy, int start, int primitiveCount);
	abstract void flushPipeline();
	abstract void onCanvasResized(Canvas canvas, Object swapChainContext, int dummy);
	abstract void present(Rectangle[] rectangles, int offset, int x, int y) throws DeviceLostException;
	abstract void refreshTextureStages(int dummy);
	abstract void releaseBinding(TileRenderer4 mesh);
	abstract void renderFrame(int x, int y) throws DeviceLostException;
	abstract void repaintCanvas(int dummy, Canvas canvas, Object swapChainContext);
	abstract void resetLightState(byte dummy);
	abstract void setAlphaTestEnabled(int dummy);
	abstract void setAmbientLight(boolean dummy);
	abstract void setBlendState(int value);
	abstract void setClipPlanes(int x, int y, int width, int height, double value);
	abstract void setColorScale(float red, float green, float blue);
	abstract void setColorWriteEnabled(byte dummy);
	abstract void setDepthEnabled(boolean flag, byte dummy);
	abstract void setFogDensity(byte dummy);
	abstract void setFogTable(int dummy);
	abstract void setFogTable2(int dummy);
	abstract void setMaterialDiffuse(boolean dummy);
	abstract void setNormalizeNormals(byte dummy);
	abstract void setPixelShaderEnabled(int dummy);
	abstract void setPointSize(int dummy);
	abstract void setProjectionMatrix(int dummy);
	abstract void setScissorRect(int dummy);
	abstract void setStageBlend(byte b, VisibilityGrid source);
	abstract void setStreamSource(int stream, int dummy, RecordStore buffer);
	abstract void setSwapChainContext(Object object, Canvas canvas, int i);
	abstract void setTextureAddressMode(int argument, byte dummy, Decoder source, boolean complement);
	abstract void setTextureColorArg(int value, byte dummy);
	abstract void setTextureColorOp(boolean dummy);
	abstract void setTextureFilter(Decoder source, byte dummy, boolean mipmap, boolean magfilter, int argument);
	abstract void setVertexDeclaration(VertexDeclaration declaration, int dummy);
	abstract void setViewport(byte dummy);
	abstract void setViewportRect(int x, int y, int width, int height);
	abstract void setVsync();
	abstract void setWireframe(boolean wireframe);
	abstract void setWorldMatrix(int dummy);
	abstract void setWorldMatrixOffsets(byte dummy);
	abstract void setWorldTransform(byte dummy);
	abstract void updateLightDirections(int dummy);
	abstract void updateTextureStageOp(boolean dummy);
	abstract void waitForGpu();
}
