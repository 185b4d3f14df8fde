package unnamed;

import jaggl.OpenGL;

public class EnvironmentMapPass extends RenderPass2 {
    static int lightCalls;
    static int bindCalls;
    static int renderCalls;
    static String[] labels;
    static int unbindCalls;
    static int buildCalls;
    static int passCalls;
    static int textureCalls;
    static int readyCalls;
    private CubeMapTexture[] faceTextures;
    private boolean lowQuality;
    private DisplayList texGen;
    private boolean active = false;

    static final int computeBrightness(int x, int THIS_MODEL_VERSION, int y) {
        lightCalls++;
        int luminance = QueueIndex.sample(x + 45365, (byte) 91, 4, y + 91923) - (128 - ((QueueIndex.sample(x - -10294, (byte) 91, 2, 37821 + y) - 128) >> 1) + -((QueueIndex.sample(x, (byte) 91, 1, y) - 128) >> 2));
        int scaledBrightness = -20 / ((THIS_MODEL_VERSION - 23) / 62);
        int brightness = (int) (0.3 * luminance) - -35;
        if (brightness >= 10) {
            if (brightness > 60) {
                brightness = 60;
            }
        } else {
            brightness = 10;
        }
        return brightness;
    }

    public static void clearNames(int x) {
        if (x != -31657) {
            computeBrightness(-68, 52, -87);
        }
        labels = null;
    }

    EnvironmentMapPass(PanelHost host) {
        super(host);
        if (host.environmentMapping) {
            lowQuality = host.textureUnits < 3;
            int intensity = !lowQuality ? 127 : 48;
            byte[][] sharpHighlights = new byte[6][4096];
            byte[][] softIntensity = new byte[6][4096];
            byte[][] broadHighlights = new byte[6][4096];
            int texel = 0;
            // Specular highlight maps for each cube face at three exponents
            for (int u = 0; ~u > -65; u++) {
                for (int v = 0; ~v > -65; v++) {
                    float nx = (float) u * 2.0F / 64.0F - 1.0F;
                    float rawY = -1.0F + (float) v * 2.0F / 64.0F;
                    float inv = (float) (1.0 / Math.sqrt(rawY * rawY + 1.0F + nx * nx));
                    float normX = nx * inv;
                    float ny = rawY * inv;
                    for (int face = 0; face < 6; face++) {
                        float nz;
                        if (~face != -1) {
                            if (face != 1) {
                                if (face != 2) {
                                    if (~face == -4) {
                                        nz = -normX;
                                    } else if (face == 4) {
                                        nz = inv;
                                    } else {
                                        nz = -inv;
                                    }
                                } else {
                                    nz = normX;
                                }
                            } else {
                                nz = ny;
                            }
                        } else {
                            nz = -ny;
                        }
                        int soft;
                        int broad;
                        int sharp;
                        if (!(nz > 0.0F)) {
                            broad = 0;
                            soft = 0;
                            sharp = 0;
                        } else {
                            sharp = (int) (Math.pow(nz, 96.0) * intensity);
                            soft = (int) (intensity * Math.pow(nz, 36.0));
                            broad = (int) (intensity * Math.pow(nz, 12.0));
                        }
                        sharpHighlights[face][texel] = (byte) sharp;
                        softIntensity[face][texel] = (byte) soft;
                        broadHighlights[face][texel] = (byte) broad;
                    }
                    texel++;
                }
            }
            faceTextures = new CubeMapTexture[3];
            faceTextures[0] = new CubeMapTexture(this.host, 6406, 64, false, sharpHighlights, 6406);
            faceTextures[1] = new CubeMapTexture(this.host, 6406, 64, false, softIntensity, 6406);
            faceTextures[2] = new CubeMapTexture(this.host, 6406, 64, false, broadHighlights, 6406);
            buildTexGenLists((byte) 57);
        }
    }

    @Override
    final void setTexture(GLTexture texture, int units, int check) {
        host.bindTexture(-2, texture);
        if (check != -28289) {
            texGen = null;
        }
        textureCalls++;
        host.setTextureState((byte) 55, units);
    }

    @Override
    final void setPass(int check) {
        renderCalls++;
        if (check != 20937) {
            clearNames(72);
        }
        if (!active) {
            host.setAlphaSource(-96, 0, 770, 5890);
        } else {
            if (!lowQuality) {
                host.setActiveUnit(33984, 2);
                host.bindTexture(-2, (GLTexture) null);
            }
            host.setActiveUnit(33984, 1);
            host.bindTexture(-2, (GLTexture) null);
            host.setActiveUnit(check + 13047, 0);
            texGen.callList('\u0001', (byte) -116);
            active = false;
        }
        host.setCombineMode(126, 8448, 8448);
    }

    @Override
    final void setCombine(int check, int pass, int highlight) {
        if (check != -13437) {
            setTexture(null, -28, -126);
        }
        if (active) {
            host.setActiveUnit(33984, 1);
            host.bindTexture(-2, faceTextures[highlight - 1]);
            host.setActiveUnit(33984, 0);
        }
        EnvironmentMapPass.passCalls++;
    }

    @Override
    final void setTexEnabled(int check, boolean enabled) {
        if (check == -1) {
            host.setCombineMode(127, 7681, 8448);
            unbindCalls++;
        }
    }

    @Override
    final boolean isReady(byte check) {
        if (check > -44) {
            faceTextures = null;
        }
        readyCalls++;
        return true;
    }

    @Override
    final void setActive(boolean enabled, int offset) {
        bindCalls++;
        if (texGen != null && enabled) {
            if (!lowQuality) {
                host.setActiveUnit(33984, 2);
                host.bindTexture(-2, host.blankTexture);
                host.setActiveUnit(offset + 33984, 0);
            }
            texGen.callList('\0', (byte) -77);
            active = true;
        } else {
            host.setAlphaSource(offset - 37, 0, 770, 34168);
        }
        if (offset != 0) {
            texGen = null;
        }
    }

    private final void buildTexGenLists(byte check) {
        texGen = new DisplayList(host, 2);
        buildCalls++;
        if (check != 57) {
            isReady((byte) -52);
        }
        texGen.beginList(0, check + 4807);
        host.setActiveUnit(33984, 1);
        OpenGL.glTexGeni(8192, 9472, 34065);
        OpenGL.glTexGeni(8193, 9472, 34065);
        OpenGL.glTexGeni(8194, 9472, 34065);
        OpenGL.glEnable(3168);
        OpenGL.glEnable(3169);
        OpenGL.glEnable(3170);
        OpenGL.glMatrixMode(5890);
        OpenGL.glLoadIdentity();
        OpenGL.glRotatef(22.5F, 1.0F, 0.0F, 0.0F);
        OpenGL.glMatrixMode(5888);
        if (!lowQuality) {
            host.setCombineMode(126, 8448, 7681);
            host.setColorSource(34168, 768, 0, (byte) -51);
            host.setActiveUnit(check ^ 0x84f9, 2);
            host.setCombineMode(-83, 7681, 260);
            host.setColorSource(34168, 768, 0, (byte) -51);
            host.setColorSource(34168, 770, 1, (byte) -51);
            host.setAlphaSource(-32, 0, 770, 34167);
        } else {
            host.setCombineMode(126, 7681, 260);
            host.setColorSource(5890, 770, 0, (byte) -51);
            host.setAlphaSource(-103, 0, 770, 34167);
        }
        host.setActiveUnit(check ^ 0x84f9, 0);
        texGen.endList(false);
        texGen.beginList(1, 4864);
        host.setActiveUnit(33984, 1);
        OpenGL.glDisable(3168);
        OpenGL.glDisable(3169);
        OpenGL.glDisable(3170);
        OpenGL.glMatrixMode(5890);
        OpenGL.glLoadIdentity();
        OpenGL.glMatrixMode(5888);
        if (!lowQuality) {
            host.setCombineMode(check ^ 0xffffffc4, 8448, 8448);
            host.setColorSource(5890, 768, 0, (byte) -51);
            host.setActiveUnit(check ^ 0x84f9, 2);
            host.setCombineMode(127, 8448, 8448);
            host.setColorSource(5890, 768, 0, (byte) -51);
            host.setColorSource(34168, 768, 1, (byte) -51);
            host.setAlphaSource(-36, 0, 770, 5890);
        } else {
            host.setCombineMode(-49, 8448, 8448);
            host.setColorSource(5890, 768, 0, (byte) -51);
            host.setAlphaSource(-44, 0, 770, 5890);
        }
        host.setActiveUnit(check + 33927, 0);
        texGen.endList(false);
    }
}
