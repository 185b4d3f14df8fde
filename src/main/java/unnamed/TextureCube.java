package unnamed;

import jaggl.OpenGL;

/* A cube map texture.
*/
public class TextureCube extends MipmapTexture implements ConfigListener
{

    /** Set to -124 by hasOpaquePixel() on an unexpected check value.*/
    static int lastFlag;

    static int lastValue=-60;

    /**The number of calls to Method hasOpaquePixel.*/
    static int callCount;

    static int scratch;

    /** Steps through the data row by row with the given step and
      * returns true as soon as a zero byte is found.
    */
    static final boolean hasOpaquePixel(int level,int pixel,byte[]data,int pos,byte unused,int width,int height)
    {
      if (unused!=-78)
      {
        lastFlag=-124;
      }

      callCount++;

      int posMod=pos%level;

      int leftDiff,topBorder,rightBorder;

      // -1==~posMod means posMod is 0.
      if (-1==~posMod)
      {
        leftDiff=0;
      }
      else
      {
        leftDiff=-posMod+level;
      }

      // The row and column counts are negated ceilings. For width 10 and level 4 the count is -3,
      // so three rows are checked.
      topBorder=-((level-1+width)/level);
      rightBorder=-((pos+(level-1))/level);

      for (int y=topBorder;y<0;y++)
      {
        // ~x>-1 means x<0.
        for (int x=rightBorder;~x>-1;x++)
        {
          if (~data[pixel]==-1)
          {
            return true;
          }

          pixel+=level;
        }

        int str1OffsetLoc=pixel-leftDiff;

        if (~data[str1OffsetLoc-1]==-1)
        {
          return true;
        }

        pixel=str1OffsetLoc+height;
      }

      return false;
    }

    /** Creates a cube map of the given size from the pixel data of its six faces,
      * with mipmaps if requested.
    */
    TextureCube(GlRenderer renderer, int size, boolean genMipmaps, int[][] colors)
    {
      // 34067 is GL_TEXTURE_CUBE_MAP. Six square faces give 6*size*size texels, e.g. 6144 for size
      // 32.
      super(renderer, 34067, SmoothScroller.pool, RadixValue.SMALL_ONE, 6*size*size, genMipmaps);
      context.bindTexture((byte)-21,this);

      if (genMipmaps)
      {
    	int base = 34069;
        for (int i = 0; i < 6; i++)
        {
          uploadIntMipmaps(base + i,colors[i],-120,size,size);
        }
      }
      else
      {
        for (int i = 0; i < 6; i++)
        {
          // 34069+i runs through the six consecutive GL face targets, starting at positive X.
          // colors must hold six arrays of size*size.
          OpenGL.glTexImage2Di(34069+i,0,getGlInternalFormat(10242),size,size,0,PixelFormatCodes.toGlFormat((byte)-18,format),context.pixelType,
              colors[i],0);
        }
      }
    }
}
