/*
 * Creates and destroys GLSurfaceView's EGL context, asking EGL for the client version given at
 * construction. EGL10 has no name for that attribute, so its value is declared here.
 */
package com.mirage.livewallpaper.glLibrary;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import android.opengl.GLSurfaceView;

public class ContextFactory implements GLSurfaceView.EGLContextFactory
{
	private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
	private int glesVersion;

	public ContextFactory(int glesVersion)
	{
		this.glesVersion = glesVersion;
	}

	public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config)
	{
		int[] attribs = {EGL_CONTEXT_CLIENT_VERSION, glesVersion, EGL10.EGL_NONE};
		// EGL_NO_CONTEXT means the new context shares objects with no other context.
		return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attribs);
	}

	public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context)
	{
		egl.eglDestroyContext(display, context);
	}
}
