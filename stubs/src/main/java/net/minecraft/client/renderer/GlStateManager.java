// Stand-in for Minecraft 1.12.2's GlStateManager (a renderer's; host not served by any registry): no GL,
// it keeps what each call sets so that what a pass leaves behind can be read.
package net.minecraft.client.renderer;

public class GlStateManager {
    public enum SourceFactor { ONE, SRC_ALPHA }
    public enum DestFactor { ZERO, ONE_MINUS_SRC_ALPHA }

    public static int matrixDepth;
    public static boolean texture2D = true, lighting = true, blend, depth = true, depthMask = true, cull = true;
    public static boolean alpha, rescaleNormal;
    /** GL_LEQUAL and GL_ALWAYS, as the game leaves them between passes. */
    public static int depthFunc = 515;
    public static int alphaFunc = 519;
    public static float alphaRef;
    public static float lineWidth = 1F;
    public static float[] color = {1F, 1F, 1F, 1F};
    public static Object[] blendFunc = {SourceFactor.ONE, DestFactor.ZERO, SourceFactor.ONE, DestFactor.ZERO};

    public static void pushMatrix() { matrixDepth++; }
    public static void popMatrix() { matrixDepth--; }
    /** Plain: the stand-in keeps no matrix, only its depth. */
    public static void translate(double x, double y, double z) {}
    public static void translate(float x, float y, float z) {}
    public static void rotate(float angle, float x, float y, float z) {}
    public static void enableTexture2D() { texture2D = true; }
    public static void disableTexture2D() { texture2D = false; }
    public static void enableLighting() { lighting = true; }
    public static void disableLighting() { lighting = false; }
    public static void enableBlend() { blend = true; }
    public static void disableBlend() { blend = false; }
    public static void enableDepth() { depth = true; }
    public static void disableDepth() { depth = false; }
    public static void depthMask(boolean flag) { depthMask = flag; }
    public static void depthFunc(int func) { depthFunc = func; }
    public static void enableCull() { cull = true; }
    public static void enableAlpha() { alpha = true; }
    public static void disableRescaleNormal() { rescaleNormal = false; }
    public static void alphaFunc(int func, float ref) { alphaFunc = func; alphaRef = ref; }
    public static void glLineWidth(float width) { lineWidth = width; }
    public static void color(float r, float g, float b, float a) { color = new float[]{r, g, b, a}; }

    public static void tryBlendFuncSeparate(SourceFactor src, DestFactor dst, SourceFactor srcAlpha, DestFactor dstAlpha) {
        blendFunc = new Object[]{src, dst, srcAlpha, dstAlpha};
    }
}
