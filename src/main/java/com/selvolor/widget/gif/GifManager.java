/*
 * Caches GifDrawable instances for the whole process, keyed by a gif id, behind a lazily created
 * singleton. Each setAndGetGifDrawable overload decodes only when the id is absent; otherwise it
 * returns the cached drawable and ignores the new source. The remaining methods look a drawable up
 * by id and forward updater control to it, doing nothing for an unknown id. Every map access is
 * synchronized on the map.
 */
package com.selvolor.widget.gif;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class GifManager {
	/**
	 * volatile is required for the double-checked locking below, so other threads see a fully
	 * constructed instance.
	 */
	private volatile static GifManager mInstance = null;

	private final Context mContext;
	private final HashMap<String, GifDrawable> mGifDrawables;

	public static GifManager getInstance(Context context) {
		if (mInstance == null) {
			synchronized (GifManager.class) {
				if (mInstance == null) {
					// The application context is stored, so the singleton does not keep the
					// caller's activity alive.
					mInstance = new GifManager(context.getApplicationContext());
				}
			}
		}
		return mInstance;
	}

	private GifManager(Context context) {
		mContext = context;
		mGifDrawables = new HashMap<String, GifDrawable>();
	}

	public GifDrawable getGifDrawable(String gifId) {
		synchronized (mGifDrawables) {
			return mGifDrawables.get(gifId);
		}
	}

	public GifDrawable setAndGetGifDrawable(String gifId, byte[] gif) {
		synchronized (mGifDrawables) {
			GifDrawable gifDrawable = mGifDrawables.get(gifId);
			if (gifDrawable == null) {
				// Decoding runs while the map lock is held, so other lookups wait until it
				// finishes.
				gifDrawable = new GifDrawable(gif);
				mGifDrawables.put(gifId, gifDrawable);
			}
			return gifDrawable;
		}
	}
	
	public GifDrawable setAndGetGifDrawable(String gifId, int resourceId) {
		synchronized (mGifDrawables) {
			GifDrawable gifDrawable = mGifDrawables.get(gifId);
			if (gifDrawable == null) {
				gifDrawable = new GifDrawable(mContext.getResources().openRawResource(resourceId));
				mGifDrawables.put(gifId, gifDrawable);
			}
			return gifDrawable;
		}
	}

	public GifDrawable setAndGetGifDrawable(String gifId, InputStream is) {
		synchronized (mGifDrawables) {
			GifDrawable gifDrawable = mGifDrawables.get(gifId);
			if (gifDrawable == null) {
				gifDrawable = new GifDrawable(is);
				mGifDrawables.put(gifId, gifDrawable);
            }
            else
            {
                try
                {
                    // The id already exists, so the new stream is never read and is closed here
                    // instead.
                    is.close();
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
			return gifDrawable;
		}
	}

	public GifDrawable setAndGetGifDrawable(String gifId, String filePath) {
		synchronized (mGifDrawables) {
			GifDrawable gifDrawable = mGifDrawables.get(gifId);
			if (gifDrawable == null) {
				try {
					gifDrawable = new GifDrawable(new FileInputStream(filePath));
					mGifDrawables.put(gifId, gifDrawable);
				} catch (FileNotFoundException e) {
					// The checked exception becomes an unchecked one, and nothing is cached for
					// this id.
					throw new IllegalArgumentException("file not found: " + filePath);
				}
			}
			return gifDrawable;
		}
	}
	
	public void removeGifDrawable(String gifId) {
		synchronized (mGifDrawables) {
			GifDrawable gifDrawable = mGifDrawables.remove(gifId);
			if (gifDrawable != null) {
				// Stops the drawable's frame loop and drops its updaters, so the removed drawable
				// no longer posts callbacks.
				gifDrawable.clearUpdaters();
			}
		}
	}
	
	public void pauseGifUpdater(String gifId, String gifUpdaterId) {
		GifDrawable gifDrawable = this.getGifDrawable(gifId); 
		if (gifDrawable != null) {
			gifDrawable.pauseUpdater(gifUpdaterId);
		}
	}
	
	public void resumeGifUpdater(String gifId, String gifUpdaterId) {
		GifDrawable gifDrawable = this.getGifDrawable(gifId); 
		if (gifDrawable != null) {
			gifDrawable.resumeUpdater(gifUpdaterId);
		}
	}
	
	public void startUpdaters(String gifId) {
		GifDrawable gifDrawable = this.getGifDrawable(gifId); 
		if (gifDrawable != null) {
			gifDrawable.startUpdaters();
		}
	}
	
	public void clearUpdaters(String gifId) { 
		GifDrawable gifDrawable = this.getGifDrawable(gifId); 
		if (gifDrawable != null) { 
			gifDrawable.clearUpdaters();
		}
	}
}
