// Stand-in for the native Direct3D base texture type (IDirect3DBaseTexture) that textures are bound through.
package render;

/** Common type of jagdx's 2D, cube and volume textures, as IDirect3DDevice.SetTexture takes them. */
public abstract class pt {
}
