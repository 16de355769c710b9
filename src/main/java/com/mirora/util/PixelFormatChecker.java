/*
 * Reports whether EGL on the default display offers a frame buffer configuration with exactly the
 * given red, green, blue and alpha sizes, and at least the given depth and stencil sizes.
 * eglChooseConfig is called twice, first for the count and then for the configurations. The colour
 * sizes of each returned configuration are then read back through attribute. Any runtime error, or
 * a missing native library, gives false.
 */
package com.mirora.util;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Asks EGL whether the display offers a frame buffer configuration with exactly these colour
 * bits and at least these depth and stencil bits. Without a working EGL (no GPU) nothing is
 * supported.
 */
public final class PixelFormatChecker {

    private PixelFormatChecker() {
    }

    public static boolean isSupported(int red, int green, int blue, int alpha, int depth, int stencil) {
        try {
            EGL10 egl = (EGL10) EGLContext.getEGL();
            if (egl == null) {
                return false;
            }
            EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            if (display == null || display == EGL10.EGL_NO_DISPLAY) {
                return false;
            }
            int[] version = new int[2];
            // version receives the major and minor EGL version; the values are not checked.
            if (!egl.eglInitialize(display, version)) {
                return false;
            }
            int[] attributes = {
                EGL10.EGL_RED_SIZE, red,
                EGL10.EGL_GREEN_SIZE, green,
                EGL10.EGL_BLUE_SIZE, blue,
                EGL10.EGL_ALPHA_SIZE, alpha,
                EGL10.EGL_DEPTH_SIZE, depth,
                EGL10.EGL_STENCIL_SIZE, stencil,
                EGL10.EGL_NONE
            };
            int[] count = new int[1];
            // With a null array, eglChooseConfig only fills count, so the first call sizes the
            // array for the second.
            if (!egl.eglChooseConfig(display, attributes, null, 0, count) || count[0] <= 0) {
                return false;
            }
            EGLConfig[] configs = new EGLConfig[count[0]];
            if (!egl.eglChooseConfig(display, attributes, configs, configs.length, count)) {
                return false;
            }
            int[] value = new int[1];
            for (int i = 0; i < count[0]; i++) {
                if (configs[i] == null) {
                    continue;
                }
                // eglChooseConfig also returns configurations with more colour bits than asked, so
                // the sizes are compared for equality here; depth and stencil only need the
                // minimum the query set. Example: asking for 5, 6, 5, 0 rejects a configuration
                // with 8, 8, 8, 8.
                if (attribute(egl, display, configs[i], EGL10.EGL_RED_SIZE, value) == red
                        && attribute(egl, display, configs[i], EGL10.EGL_GREEN_SIZE, value) == green
                        && attribute(egl, display, configs[i], EGL10.EGL_BLUE_SIZE, value) == blue
                        && attribute(egl, display, configs[i], EGL10.EGL_ALPHA_SIZE, value) == alpha) {
                    return true;
                }
            }
            return false;
        } catch (RuntimeException e) {
            return false;
        } catch (LinkageError e) {
            // No EGL library on this machine.
            return false;
        }
    }

    private static int attribute(EGL10 egl, EGLDisplay display, EGLConfig config, int name, int[] value) {
        // Gives -1 when the query fails, which never equals a requested size of 0 or more.
        return egl.eglGetConfigAttrib(display, config, name, value) ? value[0] : -1;
    }
}
