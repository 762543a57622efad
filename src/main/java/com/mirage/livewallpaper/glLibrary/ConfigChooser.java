/*
 * Picks an EGL config for GLSurfaceView by asking EGL for every config with at least 4 bits per
 * colour channel that can render OpenGL ES 2, then returning the first one whose sizes fit the
 * constructor's. The sizes array and the names array in chooseConfig must stay in the same order
 * (red, green, blue, alpha, depth, stencil), because index i of one is checked against index i of
 * the other.
 */
package com.mirage.livewallpaper.glLibrary;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

import android.opengl.GLSurfaceView;

public class ConfigChooser implements GLSurfaceView.EGLConfigChooser
{
	/**
	 * EGL10 defines no constant for the ES 2 renderable-type bit, so it is declared here.
	 */
	private static final int EGL_OPENGL_ES2_BIT = 4;
	private int[] sizes;

	public ConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil)
	{
		sizes = new int[] {red, green, blue, alpha, depth, stencil};
	}

	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
	{
		int[] spec = {EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4, EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE};
		int[] count = new int[1];
		// With a null array this first call only reports in count how many configs match, so the
		// second call can fill an array of that size.
		egl.eglChooseConfig(display, spec, null, 0, count);
		EGLConfig[] configs = new EGLConfig[count[0]];
		egl.eglChooseConfig(display, spec, configs, count[0], count);
		int[] names = {EGL10.EGL_RED_SIZE, EGL10.EGL_GREEN_SIZE, EGL10.EGL_BLUE_SIZE, EGL10.EGL_ALPHA_SIZE, EGL10.EGL_DEPTH_SIZE, EGL10.EGL_STENCIL_SIZE};
		int[] value = new int[1];
		for (EGLConfig config : configs)
		{
			int i = 0;
			// Colour sizes match; depth and stencil are at least those asked for.
			while (i < names.length && egl.eglGetConfigAttrib(display, config, names[i], value) && (i < 4 ? value[0] == sizes[i] : value[0] >= sizes[i]))
			{
				i++;
			}
			if (i == names.length)
			{
				return config;
			}
		}
		// Null when no config passes every check, which includes EGL reporting no candidates at
		// all.
		return null;
	}
}
