package unnamed;

import jagdx.IDirect3DDevice;

import render.VertexShader;

/**
 * Render stage for drawing under water with Direct3D vertex shaders. The constructor loads four
 * shaders, lit and unlit for ground and models, and the stage is supported only if all four load,
 * in which case it also builds rampTexture from two pixel values. enable records whether lighting
 * is on, configures texture stage 1 around the ramp texture and calls onStateChanged, which picks
 * a shader from the lit flag and the clip height and, on a change, binds it and re-sends lighting,
 * transform, camera and fog values. disable restores both texture stages and unbinds any shader.
 * Two static arrays serve as shared scratch buffers.
 */
public class WaterShaderPass extends RenderStage {
   private static float[] matrixBuffer = new float[16];
   private static float[] vectorBuffer = new float[4];
   private VertexShader modelLitShader;
   /**
    * True while stage 0 takes diffuse colour in place of a texture; setTexture and disable switch
    * it back.
    */
   private boolean untextured = false;
   private AudioMixer rampTexture;
   /**
    * Shader bound by onStateChanged, or null after disable; every constant upload is skipped while
    * it is null.
    */
   private VertexShader currentShader;
   private boolean supported;
   private VertexShader groundUnlitShader;
   private VertexShader groundLitShader;
   private boolean lit;
   private VertexShader modelUnlitShader;
   private Direct3DRenderer dxToolkit;

   WaterShaderPass(Direct3DRenderer dxToolkit, ArchiveGroup archive) {
      super(dxToolkit);
      this.dxToolkit = dxToolkit;
      if (null != archive && (0xffff & this.dxToolkit.capabilities.vertexShaderVersion) >= 257) {
         this.groundUnlitShader = this.dxToolkit.device.a_4(archive.getNamedFileBytes("dx", "uw_ground_unlit", 1));
         this.groundLitShader = this.dxToolkit.device.a_4(archive.getNamedFileBytes("dx", "uw_ground_lit", 1));
         this.modelUnlitShader = this.dxToolkit.device.a_4(archive.getNamedFileBytes("dx", "uw_model_unlit", 1));
         this.modelLitShader = this.dxToolkit.device.a_4(archive.getNamedFileBytes("dx", "uw_model_lit", 1));
         // The AND of the four 0/1 flags is 1 only when every shader loaded.
         if (((this.modelLitShader != null ? 1 : 0) & ((this.modelUnlitShader != null ? 1 : 0) & ((this.groundLitShader != null ? 1 : 0) & (this.groundUnlitShader != null ? 1 : 0)))) == 0) {
            this.supported = false;
         } else {
            this.rampTexture = this.toolkit.createTexture(false, 1, true, 2, new int[]{0, -1});
            this.rampTexture.setFlags(false, false, false);
            this.supported = true;
         }
      } else {
         this.supported = false;
      }
   }

   @Override
   final void onProjectionChanged(int check) {
      if (null != this.currentShader) {
         this.dxToolkit.device.a(0, this.dxToolkit.getCameraMatrix(50).toColumnMajor((byte)-111, matrixBuffer));
      }

      // A check of 10 or less also re-sends the texture transform.
      if (check <= 10) {
         this.onTextureTransformChanged(true);
      }

   }

   @Override
   final void disable(int check) {
      // Stage 1 is restored first, then stage 0 is selected again so later calls act on the base
      // stage.
      this.toolkit.selectTextureStage(255, 1);
      this.toolkit.bindTexture((byte)-21, (Texture)null);
      this.toolkit.setCombineModes(-30, BaseCombineMode.BASE_MODE, BaseCombineMode.BASE_MODE);
      this.toolkit.setColourArgument(0, 0, KeyCharFilter.TEXTURE_SOURCE);
      // check ^ check is always 0.
      this.toolkit.setColourArgument(2, check ^ check, ConstantSource.CONSTANT_SOURCE);
      this.toolkit.setAlphaArgument((byte)-108, KeyCharFilter.TEXTURE_SOURCE, 0);
      this.toolkit.selectTextureStage(255, 0);
      // Undoes the diffuse-colour setup setTexture made for a null texture.
      if (this.untextured) {
         this.toolkit.setColourArgument(0, check ^ 0xffffde24, KeyCharFilter.TEXTURE_SOURCE);
         this.toolkit.setAlphaArgument((byte)-73, KeyCharFilter.TEXTURE_SOURCE, 0);
         this.untextured = false;
      }

      // Clearing currentShader makes later constant uploads no-ops until onStateChanged binds a
      // shader again.
      if (null != this.currentShader) {
         this.dxToolkit.setVertexShader((byte)72, (VertexShader)null);
         this.currentShader = null;
      }

   }

   @Override
   final void onModelTransformChanged(int check) {
      if (check != 0) {
         this.rampTexture = null;
      }

      if (this.currentShader != null) {
         this.dxToolkit.device.a(4, this.toolkit.getModelMatrix(matrixBuffer, 7));
      }

   }

   @Override
   final void onCameraChanged(int check) {
      if (null != this.currentShader) {
         this.dxToolkit.device.a(0, this.dxToolkit.getCameraMatrix(50).toColumnMajor((byte)52, matrixBuffer));
      }

      int guard = 4 / ((check - -60) / 61);
   }

   @Override
   final boolean isSupported(byte check) {
      // Support is reported from the constructor's result only for check of -45 or less; larger
      // values give true.
      return check <= -45 ? this.supported : true;
   }

   @Override
   final void update(boolean refresh, int first, int second) {
      // With refresh false the stage is re-enabled with lighting off.
      if (!refresh) {
         this.enable(-19, false);
      }

   }

   @Override
   final void onFogChanged(byte check) {
      if (check == -56 && this.currentShader != null) {
         IDirect3DDevice device = this.dxToolkit.device;
         int fogEnd = this.toolkit.fogEnd;
         int fogStart = this.toolkit.fogStart;
         // Worked example: fogStart 1000 and fogEnd 3000 give fadeEnd 3000 - 0.125 * 2000 = 2750
         // and fadeStart 3000 - 0.25 * 2000 = 2500, so the values sent are 2500, 1/250, 2750 and
         // 1/250.
         float fadeEnd = -(0.125F * (-fogStart + fogEnd)) + fogEnd;
         float fadeStart = fogEnd - (fogEnd + -fogStart) * 0.25F;
         device.a(10, fadeStart, 1.0F / (-fadeStart + fadeEnd), fadeEnd, 1.0F / (-fadeEnd + fogEnd));
         // Sends the reciprocal scale factor, opacity divided by 255 (so 255 becomes 1.0), water
         // bottom, and the reciprocal of bottom minus height.
         device.a(11, 1.0F / this.toolkit.getScaleFactor(512), this.toolkit.getOpacity(-119) / 255.0F, this.toolkit.waterBottom, 1.0F / (this.toolkit.waterBottom - this.toolkit.waterHeight));
         // With check -56 this argument is -2, the same one TransparentWaterPass2 passes.
         this.toolkit.setConstantColour(check + 54, this.toolkit.getUnderwaterColour((byte)114));
      }

   }

   @Override
   final void applyBlendMode(boolean first, boolean refresh) {
      if (refresh) {
         // A refresh calls update with false, which re-runs enable with lighting off.
         this.update(false, -92, 99);
      }

   }

   @Override
   final void setTexture(Texture texture, int mode, byte check) {
      // A texture is bound with the given blend mode after stage 0 is returned to texture colour
      // and alpha if needed; a null texture binds blankTexture with blend mode 1 and diffuse
      // colour and alpha, and untextured keeps repeated nulls from redoing this.
      if (null != texture) {
         if (this.untextured) {
            this.toolkit.setColourArgument(0, check - 92, KeyCharFilter.TEXTURE_SOURCE);
            this.toolkit.setAlphaArgument((byte)-104, KeyCharFilter.TEXTURE_SOURCE, 0);
            this.untextured = false;
         }

         this.toolkit.bindTexture((byte)-21, texture);
         this.toolkit.setBlendMode((byte)-12, mode);
      } else if (!this.untextured) {
         this.toolkit.bindTexture((byte)-21, this.toolkit.blankTexture);
         this.toolkit.setBlendMode((byte)-12, 1);
         this.toolkit.setColourArgument(0, 0, DiffuseSource.DIFFUSE_SOURCE);
         this.toolkit.setAlphaArgument((byte)-116, DiffuseSource.DIFFUSE_SOURCE, 0);
         this.untextured = true;
      }

      if (check != 92) {
         this.enable(64, false);
      }

   }

   @Override
   final void onStateChanged(int check) {
      IDirect3DDevice device = this.dxToolkit.device;
      int clipHeight = this.toolkit.getClipHeight(-2);
      AffineMatrix matrix = this.toolkit.getCameraMatrix(-49);
      VertexShader shader;
      // Integer.MAX_VALUE selects the ground shaders
      if (this.lit) {
         // ~clipHeight == Integer.MIN_VALUE is the same test as clipHeight == Integer.MAX_VALUE,
         // because ~MAX_VALUE is MIN_VALUE, so both branches use one rule.
         shader = ~clipHeight == Integer.MIN_VALUE ? this.groundLitShader : this.modelLitShader;
      } else {
         shader = clipHeight != Integer.MAX_VALUE ? this.modelUnlitShader : this.groundUnlitShader;
      }

      // Only a shader change re-sends lighting, model, texture, projection, camera and fog values,
      // in that order; with these check values none of the calls clears a field or calls disable.
      if (this.currentShader != shader) {
         this.currentShader = shader;
         this.dxToolkit.setVertexShader((byte)122, shader);
         this.updateLighting(-14771);
         this.onModelTransformChanged(0);
         this.onTextureTransformChanged(false);
         this.onProjectionChanged(107);
         this.onCameraChanged(-121);
         this.onFogChanged((byte)-56);
      }

      if (check <= 4) {
         this.modelUnlitShader = null;
      }

      // transformPlane fills vectorBuffer from the clip height using the camera matrix on every
      // call, even when the shader did not change.
      matrix.transformPlane(clipHeight, -1.0F, (byte)86, 0.0F, vectorBuffer, 0.0F);
      device.a(12, vectorBuffer);
   }

   @Override
   final void onTextureTransformChanged(boolean clear) {
      if (null != this.currentShader) {
         // Unlike the transparent water pass, the texture matrix is uploaded unscaled as two
         // four-float constants at register 8.
         this.dxToolkit.device.SetVertexShaderConstantF(8, this.toolkit.getTextureMatrix((byte)86).toArrayPartial(matrixBuffer, true), 2);
      }

      if (clear) {
         vectorBuffer = null;
      }

   }

   @Override
   final void enable(int check, boolean lit) {
      this.lit = lit;
      this.toolkit.selectTextureStage(255, 1);
      this.toolkit.bindTexture((byte)-21, this.rampTexture);
      this.toolkit.setCombineModes(-30, RampCombineMode.RAMP_MODE, AlphaCombineMode.ALPHA_MODE);
      this.toolkit.setColourArgument(0, 0, ConstantSource.CONSTANT_SOURCE);
      this.toolkit.setRgbCombineSource(KeyCharFilter.TEXTURE_SOURCE, (byte)19, true, false, 2);
      this.toolkit.setAlphaArgument((byte)-71, DiffuseSource.DIFFUSE_SOURCE, 0);
      this.toolkit.selectTextureStage(255, 0);
      // A check of 20 is above 4, so onStateChanged keeps modelUnlitShader while binding the
      // shader for the chosen lit mode.
      this.onStateChanged(20);
      if (check >= -84) {
         this.dxToolkit = null;
      }

   }

   /**
    * Runs only for a bound shader with lighting on; ambient, sun and back-light colours are the
    * sun RGB scaled by each intensity, so sunRed 1.0 with ambientIntensity 0.5 gives 0.5.
    */
   private final void updateLighting(int check) {
      if (null != this.currentShader && this.lit) {
         AffineMatrix matrix = this.toolkit.getViewMatrix((byte)-82);
         IDirect3DDevice device = this.dxToolkit.device;
         device.a(13, this.toolkit.sunRed * this.toolkit.ambientIntensity, this.toolkit.sunGreen * this.toolkit.ambientIntensity, this.toolkit.ambientIntensity * this.toolkit.sunBlue, 1.0F);
         device.a(14, this.toolkit.sunIntensity * this.toolkit.sunRed, this.toolkit.sunIntensity * this.toolkit.sunGreen, this.toolkit.sunBlue * this.toolkit.sunIntensity, 1.0F);
         device.a(16, this.toolkit.sunRed * this.toolkit.backLightIntensity, this.toolkit.sunGreen * this.toolkit.backLightIntensity, this.toolkit.sunBlue * this.toolkit.backLightIntensity, 1.0F);
         matrix.rotateVector(this.toolkit.sunPosition[0], vectorBuffer, this.toolkit.sunPosition[1], this.toolkit.sunPosition[2], (byte)-108);
         // vectorBuffer is reused, so the sun direction must be uploaded before the back-light
         // rotation overwrites it; a count of 1 uploads one four-float vector.
         device.SetVertexShaderConstantF(15, vectorBuffer, 1);
         matrix.rotateVector(this.toolkit.backLightPosition[0], vectorBuffer, this.toolkit.backLightPosition[1], this.toolkit.backLightPosition[2], (byte)91);
         device.SetVertexShaderConstantF(17, vectorBuffer, 1);
      }

      // The expected check of -14771 skips this disable call.
      if (check != -14771) {
         this.disable(-14);
      }

   }
}
