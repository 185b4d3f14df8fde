package unnamed;

import jagdx.IDirect3DDevice;

import render.VertexShader;

/**
 * Render stage for transparent water on the Direct3D path. The constructor loads one vertex shader
 * from the archive only when the config has feature 4 and the device reports a vertex shader
 * version of at least 257. enable binds that shader, sets the texture and constant colour combine,
 * turns depth writes off and pushes projection, texture, model and fog values, while disable
 * unbinds the shader and turns depth writes back on. update binds either a scrolling texture with
 * a time offset or one of the frame textures. matrixBuffer is one static scratch array shared by
 * all instances.
 */
public class TransparentWaterPass2 extends RenderStage {
   /**
    * Static scratch array each call fills and uploads before returning; every instance shares it.
    */
   private static float[] matrixBuffer = new float[16];
   private Direct3DRenderer dxToolkit;
   private VertexShader shader;
   private RenderConfig3 config;

   TransparentWaterPass2(Direct3DRenderer dxToolkit, ArchiveGroup archive, RenderConfig3 config) {
      super(dxToolkit);
      this.dxToolkit = dxToolkit;
      this.config = config;
      // 0xffff keeps only the low 16 bits of the reported version before the comparison with 257.
      if (null != archive && this.config.hasFeature(4) && (0xffff & this.dxToolkit.capabilities.vertexShaderVersion) >= 257) {
         this.shader = this.dxToolkit.device.a_4(archive.getNamedFileBytes("dx", "transparent_water", 1));
      } else {
         this.shader = null;
      }

   }

   @Override
   final void onProjectionChanged(int check) {
      if (this.shader != null) {
         this.dxToolkit.device.a(0, this.dxToolkit.getCameraMatrix(50).toColumnMajor((byte)-122, matrixBuffer));
      }

      if (check <= 10) {
         this.shader = null;
      }

   }

   @Override
   final void disable(int check) {
      this.dxToolkit.setVertexShader((byte)-118, (VertexShader)null);
      this.toolkit.setColourArgument(0, 0, KeyCharFilter.TEXTURE_SOURCE);
      this.toolkit.setColourArgument(1, 0, PreviousSource.PREVIOUS_SOURCE);
      // With the expected check of -8668 this argument is 0.
      this.toolkit.setColourArgument(2, check + 8668, ConstantSource.CONSTANT_SOURCE);
      // With check -8668 this evaluates to -28858, the same value enable passes, and turns depth
      // writes back on.
      this.toolkit.setDepthWrite(check ^ 0x5162, true);
      if (check != -8668) {
         this.config = null;
      }

   }

   @Override
   final void onModelTransformChanged(int check) {
      if (null != this.shader) {
         this.dxToolkit.device.a(4, this.toolkit.getModelMatrix(matrixBuffer, check + 7));
      }

      if (check != 0) {
         this.shader = null;
      }

   }

   @Override
   final void onCameraChanged(int check) {
      if (this.shader != null) {
         this.dxToolkit.device.a(0, this.dxToolkit.getCameraMatrix(50).toColumnMajor((byte)-120, matrixBuffer));
      }

      int guard = -33 / ((check - -60) / 61);
   }

   @Override
   final boolean isSupported(byte check) {
      if (check >= -45) {
         this.applyBlendMode(true, true);
      }

      // Reports whether the shader loaded; a check of -45 or more also reapplies the combine modes
      // first.
      return this.shader != null;
   }

   @Override
   final void update(boolean refresh, int first, int second) {
      IDirect3DDevice device = this.dxToolkit.device;
      if (!refresh) {
         // Passing 11 re-sends the projection but keeps the shader, since only checks of 10 or
         // less clear it.
         this.onProjectionChanged(11);
      }

      // The water texture cycles every 4000 time units
      if (this.config.enabled) {
         // Worked example: currentTime 5000 gives 1000 / 4000 = 0.25 of the scroll.
         float offset = this.toolkit.currentTime % 4000 / 4000.0F;
         this.toolkit.bindTexture((byte)-21, this.config.scrollingTexture);
         device.a(11, offset, 0.0F, 0.0F, 0.0F);
      } else {
         // Multiplying before dividing keeps the integer index precise; currentTime 5000 gives
         // 1000 * 16 / 4000 = 4, and non-negative times give indices 0 to 15.
         int frame = this.toolkit.currentTime % 4000 * 16 / 4000;
         this.toolkit.bindTexture((byte)-21, this.config.frameTextures[frame]);
         device.a(11, 0.0F, 0.0F, 0.0F, 0.0F);
      }

   }

   @Override
   final void onFogChanged(byte check) {
      if (check != -56) {
         this.onModelTransformChanged(83);
      }

      if (this.shader != null) {
         IDirect3DDevice device = this.dxToolkit.device;
         // -1 > ~depth means waterFogDepth > 0; with waterHeight 1000 and waterBottom 1500 the
         // values sent are 488, 1/512, 1000 and 1/500.
         if (-1 > ~this.toolkit.waterFogDepth) {
            float waterBottom = this.toolkit.waterBottom;
            float waterHeight = this.toolkit.waterHeight;
            float fadeStart = -512.0F + waterHeight;
            device.a(10, fadeStart, 1.0F / (-fadeStart + waterHeight), waterHeight, 1.0F / (-waterHeight + waterBottom));
         } else {
            device.a(10, 0.0F, 0.0F, 0.0F, 0.0F);
         }

         // The constant colour is set to the water colour whether or not fog depth is positive.
         this.toolkit.setConstantColour(-2, this.toolkit.waterColour);
      }

   }

   @Override
   final void applyBlendMode(boolean first, boolean refresh) {
      if (refresh) {
         this.onTextureTransformChanged(false);
      }

      // A refresh first re-sends the texture transform before the combine modes are set.
      this.toolkit.setCombineModes(-30, WaterCombineMode.WATER_MODE, AlphaCombineMode.ALPHA_MODE);
   }

   @Override
   final void setTexture(Texture texture, int mode, byte check) {
      if (check != 92) {
         this.config = null;
      }

   }

   @Override
   final void onTextureTransformChanged(boolean clear) {
      if (clear) {
         this.config = null;
      }

      if (this.shader != null) {
         IDirect3DDevice device = this.dxToolkit.device;
         this.toolkit.getTextureMatrix((byte)86).toArrayPartial(matrixBuffer, true);
         // Scales the first eight entries, two rows of four, by 0.25 before
         // SetVertexShaderConstantF uploads them as two four-float constants starting at register
         // 8.
         matrixBuffer[4] *= 0.25F;
         matrixBuffer[0] *= 0.25F;
         matrixBuffer[7] *= 0.25F;
         matrixBuffer[1] *= 0.25F;
         matrixBuffer[5] *= 0.25F;
         matrixBuffer[3] *= 0.25F;
         matrixBuffer[6] *= 0.25F;
         matrixBuffer[2] *= 0.25F;
         device.SetVertexShaderConstantF(8, matrixBuffer, 2);
      }

   }

   @Override
   final void enable(int check, boolean lit) {
      this.toolkit.setColourArgument(0, 0, KeyCharFilter.TEXTURE_SOURCE);
      this.toolkit.setColourArgument(1, 0, ConstantSource.CONSTANT_SOURCE);
      this.toolkit.setRgbCombineSource(PreviousSource.PREVIOUS_SOURCE, (byte)19, false, true, 2);
      this.toolkit.setDepthWrite(-28858, false);
      // The shader is bound before the updates below so they see a non-null shader and upload
      // their values.
      this.dxToolkit.setVertexShader((byte)-124, this.shader);
      if (check >= -84) {
         matrixBuffer = null;
      }

      // These check values keep the shader and matrixBuffer: 46 is above 10 and the model call
      // passes 0.
      this.onProjectionChanged(46);
      this.onTextureTransformChanged(false);
      this.onModelTransformChanged(0);
      this.onFogChanged((byte)-56);
   }
}
