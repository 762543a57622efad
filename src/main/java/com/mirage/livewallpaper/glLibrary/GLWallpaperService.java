/*
 * Lets a wallpaper engine draw with GLSurfaceView by giving the view the engine's surface holder
 * and having the engine forward its own surface and visibility callbacks to the view, which runs
 * the GL thread. Call the setters in GLSurfaceView's order: the context factory and config chooser
 * before setRenderer (GLSurfaceView throws if they come after it), and setRenderMode only after
 * setRenderer, because that is when the GL thread exists.
 */
package com.mirage.livewallpaper.glLibrary;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public abstract class GLWallpaperService extends WallpaperService
{
	public class GLEngine extends Engine
	{
		private WallpaperGLSurfaceView glSurfaceView;

		// Draws on the engine's surface, whose events the engine hands on itself.
		class WallpaperGLSurfaceView extends GLSurfaceView
		{
			WallpaperGLSurfaceView(Context context)
			{
				super(context);
				// GLSurfaceView's constructor registered the view on this holder. Removing it
				// stops each surface event from arriving twice, since the engine's overrides below
				// already forward them.
				getHolder().removeCallback(this);
			}

			@Override
			public SurfaceHolder getHolder()
			{
				return getSurfaceHolder();
			}

			/**
			 * GLSurfaceView's onDetachedFromWindow stops and waits for its GL thread. No window
			 * ever detaches this view, so onDestroy has to call it to end the thread.
			 */
			void end()
			{
				onDetachedFromWindow();
			}
		}

		public GLEngine(GLWallpaperService service)
		{
			glSurfaceView = new WallpaperGLSurfaceView(service);
		}

		public void setEGLContextFactory(GLSurfaceView.EGLContextFactory factory)
		{
			glSurfaceView.setEGLContextFactory(factory);
		}

		public void setEGLConfigChooser(GLSurfaceView.EGLConfigChooser chooser)
		{
			glSurfaceView.setEGLConfigChooser(chooser);
		}

		public void setRenderer(GLSurfaceView.Renderer renderer)
		{
			glSurfaceView.setRenderer(renderer);
		}

		public void setRenderMode(int renderMode)
		{
			glSurfaceView.setRenderMode(renderMode);
		}

		@Override
		public void onVisibilityChanged(boolean visible)
		{
			// GLSurfaceView's onPause and onResume pause and resume the GL thread, so no frames
			// are drawn while the wallpaper is hidden.
			if (visible)
			{
				glSurfaceView.onResume();
			}
			else
			{
				glSurfaceView.onPause();
			}
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder)
		{
			glSurfaceView.surfaceCreated(holder);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{
			glSurfaceView.surfaceChanged(holder, format, width, height);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder)
		{
			glSurfaceView.surfaceDestroyed(holder);
		}

		@Override
		public void onDestroy()
		{
			glSurfaceView.end();
		}
	}
}
