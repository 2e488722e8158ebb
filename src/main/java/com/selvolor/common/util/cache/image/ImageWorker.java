/*
 * Loads bitmaps into views through a memory cache and background tasks, with an optional
 * synchronous path for files already saved on disk. A load first checks the memory cache; on a
 * miss it puts a placeholder drawable on the view that holds the new task, then starts that task.
 * The task waits while work is paused, calls the subclass's processBitmap, caches the result and
 * shows it only if the view still carries that same task's drawable. Weak references run from the
 * view's drawable to the task and from the task back to the view, so neither keeps the other
 * alive. A bounded, insertion-ordered task list lets the oldest load be cancelled and lets
 * clearCache cancel and recycle everything that is tracked.
 */
package com.selvolor.common.util.cache.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selvolor.common.log.Logger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Subclasses supply processBitmap, and the setters (loading image, fade-in, ICacheImage) should be
 * called before loads that depend on them.
 */
public abstract class ImageWorker {
    private static final String TAG = "ImageWorker";
    /**
     * Length in milliseconds of the transparent-to-bitmap fade started in setImageBitmap.
     */
    private static final int FADE_IN_TIME = 200;
    /**
     * Once 15 tasks are tracked, starting a 16th cancels and drops the earliest one still in
     * mTaskList.
     */
    private static final int MAX_TASK_NUM = 15;

    private ImageCache mImageCache;
    private Bitmap mLoadingBitmap;
    /**
     * Defaults to true, so results fade in unless setImageFadeIn(false) is called.
     */
    private boolean mFadeInBitmap = true;
    /**
     * Checked in doInBackground and onPostExecute; when set, running tasks skip processBitmap and
     * finished tasks discard their bitmap.
     */
    private boolean mExitTasksEarly = false;
    /**
     * Guarded by mPauseWorkLock; background tasks block at their start while this is true.
     */
    protected boolean mPauseWork = false;
    /**
     * Empty arrays used only as monitor objects, one for pause/resume signalling and one for
     * mTaskList.
     */
    private final byte[] mPauseWorkLock = new byte[0];
    private final byte[] mTaskListLock = new byte[0];
    /**
     * LinkedHashMap keeps insertion order, so the first value from its iterator is the oldest
     * task; entries are keyed by the task's toString() and hold the task weakly.
     */
    private Map<String, WeakReference<BitmapWorkerTask>> mTaskList = new LinkedHashMap<String, WeakReference<BitmapWorkerTask>>();
    protected Resources mResources;
    /**
     * Target size handed to ImageResizer when decoding local files.
     */
    private int mImageWidth, mImageHeight;
    private Context mContext;
    private ICacheImage mCacheImageImpl;

	protected ImageWorker(Context context, ImageCache imageCache,
			int imageWidth, int imageHeight) {
        // Keeps the application context rather than the caller's, so a worker that outlives an
        // activity does not hold on to it.
        mContext = context.getApplicationContext();
        mResources = mContext.getResources();
        mImageCache = imageCache;
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
    }

    /**
     * 加载网络图片
     * @param data 带标识的数据（如URL或ContactId)
     * @param imageView
     * @return 是否已从内存缓存中直接显示图片
     */
    public boolean loadImage(Object data, View imageView) {
    	// Rejects null views and data whose string form is empty or "null" in any case, for
    	// example "NULL", before touching the cache.
    	if (imageView == null || data == null
				|| "".equalsIgnoreCase(String.valueOf(data)) 
        		|| "null".equalsIgnoreCase(String.valueOf(data))) {
			return false;
		}

    	// The memory-cache key is the full string form of data, the same key doInBackground uses
    	// when it stores a result.
    	Bitmap value = mImageCache.getBitmapFromMemCache(String.valueOf(data));

        // A cache hit is shown synchronously and is the only case where this overload returns
        // true.
        if (value != null) {
            if (imageView instanceof ImageView) {
                ((ImageView) imageView).setImageBitmap(value);
            } else if (imageView instanceof ImageButton) {
                ((ImageButton) imageView).setImageBitmap(value);
            } else if (imageView instanceof Button) {
                ((Button) imageView).setBackgroundDrawable(new BitmapDrawable(value));
            } else if (imageView instanceof LinearLayout) {
            	((LinearLayout) imageView).setBackgroundDrawable(new BitmapDrawable(value));
			} else if (imageView instanceof RelativeLayout) {
            	((RelativeLayout) imageView).setBackgroundDrawable(new BitmapDrawable(value));
			} else {
				// Any other view type is rejected; the same five types are handled in every branch
				// of this class.
				throw new IllegalArgumentException("Not support view: "
						+ imageView.getClass().getSimpleName());
			}

            return true;
        } else if (cancelPotentialWork(data, imageView)) {
            // The placeholder drawable shows mLoadingBitmap and records the task, which is how
            // getBitmapWorkerTask later finds the load tied to this view.
            final BitmapWorkerTask task = new BitmapWorkerTask(imageView);
            
            if (imageView instanceof ImageView) {
            	final AsyncImageDrawable asyncDrawable
                        = new AsyncImageDrawable(mResources, mLoadingBitmap, task);
                ((ImageView) imageView).setImageDrawable(asyncDrawable);
			} else if (imageView instanceof ImageButton) {
				final AsyncImageDrawable asyncDrawable
                        = new AsyncImageDrawable(mResources, mLoadingBitmap, task);
                ((ImageButton) imageView).setImageDrawable(asyncDrawable);
			} else if (imageView instanceof Button) {
				final AsyncLayoutDrawable asyncDrawable
                    = new AsyncLayoutDrawable(mResources, mLoadingBitmap, task);
                ((Button) imageView).setBackground(asyncDrawable);
			} else if (imageView instanceof LinearLayout) {
				final AsyncLayoutDrawable asyncDrawable
                    = new AsyncLayoutDrawable(mResources, mLoadingBitmap, task);
                ((LinearLayout) imageView).setBackground(asyncDrawable);
			} else if (imageView instanceof RelativeLayout) {
				final AsyncLayoutDrawable asyncDrawable
                    = new AsyncLayoutDrawable(mResources, mLoadingBitmap, task);
                ((RelativeLayout) imageView).setBackground(asyncDrawable);
			} else {
				throw new IllegalArgumentException("Not support view: "
						+ imageView.getClass().getSimpleName());
			}

            // The task is started only after the placeholder is attached, because
            // getAttachedImageView checks that drawable before showing the result.
            executeTask(task, data);
            // Returns false because the bitmap arrives later through onPostExecute.
            return false;
        }
        
        return false;
    }

    /**
     * 加载图片
     * @param data 带标识的数据（如URL或ContactId)
     * @param imageView
     * @param isLoadFromLocal 是否优先从本地文件加载
     */
    public boolean loadImage(Object data, View imageView, 
    		boolean isLoadFromLocal) {
    	// Needs an ICacheImage set through setOnCacheImageListener; without it even a network load
    	// returns false here.
    	if (mCacheImageImpl == null || imageView == null || data == null
    			|| "".equalsIgnoreCase(String.valueOf(data))
    			|| "null".equalsIgnoreCase(String.valueOf(data))) {
    		return false;
    	}

    	// With isLoadFromLocal false this is the same as the two-argument overload.
    	if (!isLoadFromLocal) { // 网络图片
    		return loadImage(data, imageView);
    	}

    	// 本地图片
    	String dataString = String.valueOf(data);
    	// 将URL与contactId分离
    	String[] tmpStr = dataString.split("\u2005", -1);
    	// 截取真正的URL或路径
    	String urlPath = tmpStr[1];
    	String local_path = mCacheImageImpl.getBitmapDirPath() + File.separator
    			+ urlPath.hashCode()
    			+ mCacheImageImpl.getFileNameNoExtension(dataString)
    			+ mCacheImageImpl.getFileExtension(dataString);
    	File picFile = new File(local_path);

    	// A missing or zero-length file falls back to the memory-cache and background path.
    	if (!picFile.exists() || picFile.length() == 0) { // 若本地文件不存在
    		return loadImage(data, imageView);
    	}

    	// Decodes on the calling thread at mImageWidth by mImageHeight, and this overload does not
    	// put the result in the memory cache.
    	Bitmap value = ImageResizer.decodeSampledBitmapFromFile(
    			picFile.toString(), mImageWidth,
    			mImageHeight);

    	if (imageView instanceof ImageView) {
            ((ImageView) imageView).setImageBitmap(value);
        } else if (imageView instanceof ImageButton) {
            ((ImageButton) imageView).setImageBitmap(
            		ImageResizer.decodeSampledBitmapFromFile(picFile.toString(), 
									mImageWidth, mImageHeight));
        } else if (imageView instanceof Button) {
            ((Button) imageView).setBackgroundDrawable(new BitmapDrawable(value));
        } else if (imageView instanceof LinearLayout) {
        	((LinearLayout) imageView).setBackgroundDrawable(new BitmapDrawable(value));
		} else if (imageView instanceof RelativeLayout) {
        	((RelativeLayout) imageView).setBackgroundDrawable(new BitmapDrawable(value));
		} else {
			throw new IllegalArgumentException("Not support view: "
					+ imageView.getClass().getSimpleName());
		}

    	// Returns true because the file bitmap has already been set on the view.
    	return true;
    }

	/**
	 * 加载本地图片
	 * 
	 * @param data
	 *            图片路径，带标识(如URL或ContactId)
	 * @param imageView
	 *            要显示图片的View
	 * @param isLoadFromLocal
	 *            是否优先从本地文件加载
	 * @param addToCache
	 *            是否需要添加到内存缓存中
	 * @return 是否已直接显示图片
	 */
    public boolean loadImage(Object data, View imageView, 
    		boolean isLoadFromLocal, boolean addToCache) {
    	// The checks match the previous overload, done one at a time, and each failure returns
    	// false.
    	if (mCacheImageImpl == null) {
    		return false;
    	}
    	
		if (imageView == null) {
			return false;
		}
		
		if (data == null || "".equalsIgnoreCase(String.valueOf(data))
				|| "null".equalsIgnoreCase(String.valueOf(data))) {
			return false;
		}

		if (!isLoadFromLocal) { // 网络图片
			return loadImage(data, imageView);
		}
		
		// 本地图片
		String dataString = String.valueOf(data);
		// 将URL与contactId分离
		String[] tmpStr = dataString.split("\u2005", -1);
		// 截取真正的URL或路径
		String urlPath = tmpStr[1];
		// The path is built the same way as in the previous overload, so both look for the same
		// file for a given data value.
		String local_path = mCacheImageImpl.getBitmapDirPath() + File.separator
				+ urlPath.hashCode()
				+ mCacheImageImpl.getFileNameNoExtension(dataString)
				+ mCacheImageImpl.getFileExtension(dataString);
    	File picFile = new File(local_path);
    	
		if (!picFile.exists() || picFile.length() == 0) { // 若本地文件不存在
			return loadImage(data, imageView);
		}
		
		Bitmap value = ImageResizer.decodeSampledBitmapFromFile(
				picFile.toString(), mImageWidth,
				mImageHeight);

		// When requested, the decoded file is cached under the full data string, so a later
		// two-argument loadImage with the same data is served from memory.
		if (addToCache == true) {
			mImageCache.addBitmapToCache(dataString, value);
		}
		
		// View handling is the same as in the previous overload, and the method returns true once
		// the bitmap is set.
		if (imageView instanceof ImageView) {
            ((ImageView) imageView).setImageBitmap(value);
        } else if (imageView instanceof ImageButton) {
            ((ImageButton) imageView).setImageBitmap(
            		ImageResizer.decodeSampledBitmapFromFile(picFile.toString(), 
									mImageWidth, mImageHeight));
        } else if (imageView instanceof Button) {
            ((Button) imageView).setBackgroundDrawable(new BitmapDrawable(value));
        } else if (imageView instanceof LinearLayout) {
        	((LinearLayout) imageView).setBackgroundDrawable(new BitmapDrawable(value));
		} else if (imageView instanceof RelativeLayout) {
        	((RelativeLayout) imageView).setBackgroundDrawable(new BitmapDrawable(value));
		} else {
			throw new IllegalArgumentException("Not support view: "
					+ imageView.getClass().getSimpleName());
		}
    	
    	return true;
    }
    
    /**
     * 将任务加入任务列表并启动
     * @param task
     * @param data
     */
	private void executeTask(BitmapWorkerTask task, Object data) {
		// The whole evict, insert and start sequence holds mTaskListLock, so cancelPotentialWork
		// and clearCacheInternal never see it half done.
		synchronized (mTaskListLock) {
			// 若任务数量超出规定范围，则清除最早加入的线程任务
			if (mTaskList.size() >= MAX_TASK_NUM) {
				// Values come out in insertion order, so next() is the oldest entry; its task may
				// already have been garbage-collected, in which case only the entry is removed.
				Iterator<WeakReference<BitmapWorkerTask>> oldest = mTaskList.values().iterator();
				WeakReference<BitmapWorkerTask> bitmapWorkerTaskRef = oldest.next();
				if (bitmapWorkerTaskRef != null) {
					BitmapWorkerTask bitmapWorkerTask = bitmapWorkerTaskRef.get();
					if (bitmapWorkerTask != null) {
						bitmapWorkerTask.cancel(true);
					}
				}
				
				// Removing through the iterator drops the oldest entry from the map itself.
				oldest.remove();
			}
			
			// The task is recorded before it runs, so cancelPotentialWork and clearCacheInternal
			// can find it by the same toString() key.
			mTaskList.put(task.toString(), new WeakReference<ImageWorker.BitmapWorkerTask>(task));
			
			// 加入新的任务并启动
			try {
				// A failure to start is only logged; the entry stays in the list until it is
				// evicted, cancelled or cleared.
				task.execute(data);
			} catch (Exception e) {
				Logger.e(TAG, "ExecuteTask error.");
			}
		}
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * (加载中）在网络完成下载之前将显示这张图片
     */
    public void setLoadingImage(Bitmap bitmap) {
        mLoadingBitmap = bitmap;
    }

    /**
     * (加载中）在网络完成下载之前将显示这张图片
     */
    public void setLoadingImage(int resId) {
        // The resource is decoded by BitmapFactory with no sampling, unlike the local-file path.
        mLoadingBitmap = BitmapFactory.decodeResource(mResources, resId);
    }

    public void setOnCacheImageListener(ICacheImage impl) {
    	// Once set, this makes the local-file overloads available and supplies the directory, name
    	// and extension used to build their file path.
    	mCacheImageImpl = impl;
    }
    
    public ICacheImage getOnCacheImageListener() {
    	return mCacheImageImpl;
    }
    
    /**
     * 设置图片淡入
     * @param boolean fadeIn
     */
    public void setImageFadeIn(boolean fadeIn) {
        mFadeInBitmap = fadeIn;
    }

    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
    }

    /**
     * Runs on the background thread with the full data string and the part after the separator;
     * returning null means nothing is cached or shown.
     */
    protected abstract Bitmap processBitmap(Context context, Object data, String urlOrPath);

    public boolean cancelPotentialWork(Object data, View imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null) {
            final String bitmapData = bitmapWorkerTask.mData;
            
            // mData is set only when doInBackground starts, so a queued task has null here and is
            // cancelled; String.equals matches only when data is itself an equal String.
            if (bitmapData == null || !bitmapData.equals(data)) {
                bitmapWorkerTask.cancel(true);
                
                synchronized (mTaskListLock) {
                	// The cancelled task is also dropped from mTaskList so it no longer counts
                	// toward MAX_TASK_NUM.
                	mTaskList.remove(bitmapWorkerTask.toString());
				}
            } else {
                // The same work is already in progress
            	return false;
            }
        }
        // No task associated with the ImageView, or an existing task was cancelled
        return true;
    }

    /**
     * Returns the task held by the view's placeholder drawable, or null for a null view, a
     * drawable of another type, or a task already collected.
     */
    private static BitmapWorkerTask getBitmapWorkerTask(View view) {
        if (view != null) {
        	if (view instanceof ImageView) {
            	final Drawable drawable = ((ImageView) view).getDrawable();
                if (drawable instanceof AsyncImageDrawable) {
                    final AsyncImageDrawable asyncDrawable = (AsyncImageDrawable) drawable;
                    return asyncDrawable.getBitmapWorkerTask();
                }
			} else if (view instanceof ImageButton) {
				final Drawable drawable = ((ImageView) view).getDrawable();
                if (drawable instanceof AsyncImageDrawable) {
                    final AsyncImageDrawable asyncDrawable = (AsyncImageDrawable) drawable;
                    return asyncDrawable.getBitmapWorkerTask();
                }
			} else if (view instanceof Button) {
				final Drawable drawable = ((Button) view).getBackground();
                if (drawable instanceof AsyncLayoutDrawable) {
                    final AsyncLayoutDrawable asyncDrawable = (AsyncLayoutDrawable) drawable;
                    return asyncDrawable.getBitmapWorkerTask();
                }
			} else if (view instanceof LinearLayout) {
				final Drawable drawable = ((LinearLayout) view).getBackground();
                if (drawable instanceof AsyncLayoutDrawable) {
                    final AsyncLayoutDrawable asyncDrawable = (AsyncLayoutDrawable) drawable;
                    return asyncDrawable.getBitmapWorkerTask();
                }
			} else if (view instanceof RelativeLayout) {
				final Drawable drawable = ((RelativeLayout) view).getBackground();
                if (drawable instanceof AsyncLayoutDrawable) {
                    final AsyncLayoutDrawable asyncDrawable = (AsyncLayoutDrawable) drawable;
                    return asyncDrawable.getBitmapWorkerTask();
                }
			} else {
				// Unsupported view types throw here as well, so getAttachedImageView and
				// cancelPotentialWork throw for them too.
				throw new IllegalArgumentException("Not support view: "
						+ view.getClass().getSimpleName());
			}
        }

        // Null here tells callers that no load is tied to the view.
        return null;
    }

    /**
     * A non-static inner class, so each task reads the worker's pause flag, exit flag, cache and
     * loading bitmap directly.
     */
    private class BitmapWorkerTask extends ImageAsyncTask<Object, Void, Bitmap> {
    	private String mData;
    	private String mDiskPathOrUrl;
        /**
         * The view is held weakly so a pending task does not keep a detached view alive.
         */
        private final WeakReference<View> mImageViewReference;

        public BitmapWorkerTask(View imageView) {
        	mImageViewReference = new WeakReference<View>(imageView);
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            // Blocks while work is paused; setPauseWork(false) and onCancelled both call notifyAll
            // so waiting tasks re-check the loop condition, and interrupts are ignored.
            synchronized (mPauseWorkLock) {
                while (mPauseWork && !isCancelled()) {
                    try {
                        mPauseWorkLock.wait();
                    } catch (InterruptedException e) {}
                }
            }
            
            // Stored on the task so cancelPotentialWork can compare it with new requests for the
            // same view.
            mData = String.valueOf(params[0]);
            
            try {
            	// 将URL与contactId分离
            	String[] tmpStr = mData.split("\u2005", -1);
            	// 截取真正的URL或路径
            	mDiskPathOrUrl = tmpStr[1];
			} catch (Exception e) {
				Logger.e(TAG, "Data.split error, data: "+ mData);
				
				return null;
			}
            
            Bitmap bitmap = null;

            // Skips the work when the task was cancelled, when its view has since been given
            // another load, or when tasks are told to exit early.
            if (!isCancelled() && getAttachedImageView() != null && !mExitTasksEarly) {
            	bitmap = processBitmap(getContext(), mData, mDiskPathOrUrl);
            }
            
            if (bitmap != null) {
            	// Caches even if the view has moved on, so a later request for the same data is
            	// served from memory.
            	mImageCache.addBitmapToCache(mData, bitmap);
            }
            
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A cancelled task or one finishing after setExitTasksEarly(true) never touches the
            // view.
            if (isCancelled() || mExitTasksEarly) {
                bitmap = null;
            }

            final boolean isCancelled = isCancelled();
            
            if (isCancelled || bitmap == null) {
            	return;
            } else if (isCancelled() || bitmap.isRecycled()){
            	mImageCache.removeCache(mData);
            	
            	return;
            }
            
            // Shown only if the view still carries this task's drawable, so a view reused for
            // other data is not given the old image.
            final View imageView = getAttachedImageView();
            
            if (imageView != null) {
                setImageBitmap(imageView, bitmap);
            }
        }
        
        @Override
        protected void onCancelled(Bitmap result) {
        	super.onCancelled(result);
        	
            synchronized (mPauseWorkLock) {
                // Wakes threads waiting on the pause lock so they can see isCancelled() and leave
                // the wait loop.
                mPauseWorkLock.notifyAll();
            }
        }

        private View getAttachedImageView() {
            final View imageView = mImageViewReference.get();
            final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
            
            // Compares by identity: a view whose placeholder now belongs to another task counts as
            // detached.
            return (this == bitmapWorkerTask) ? imageView : null;
        }
    }

    /**
     * Placeholder used as the foreground image of ImageView and ImageButton; it shows the loading
     * bitmap and holds its task weakly.
     */
    private static class AsyncImageDrawable extends BitmapDrawable {
        private final WeakReference<BitmapWorkerTask> mBitmapWorkerTaskReference;

        public AsyncImageDrawable(Resources res, Bitmap bitmap,
                BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            
            mBitmapWorkerTaskReference = new WeakReference<ImageWorker.BitmapWorkerTask>(
            		bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return mBitmapWorkerTaskReference.get();
        }
    }
    
    /**
     * Same as AsyncImageDrawable but set as the background of Button, LinearLayout and
     * RelativeLayout views.
     */
    private static class AsyncLayoutDrawable extends BitmapDrawable {
        private final WeakReference<BitmapWorkerTask> mBitmapWorkerTaskReference;

        public AsyncLayoutDrawable(Resources res, Bitmap bitmap,
                BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            mBitmapWorkerTaskReference = new WeakReference<ImageWorker.BitmapWorkerTask>(bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return mBitmapWorkerTaskReference.get();
        }
    }
    
    /**
     * 给指定的View加载图片并以淡入的效果显示
     * @param imageView
     * @param bitmap
     */
    private void setImageBitmap(View imageView, Bitmap bitmap) {
        // Fades from transparent to the bitmap over FADE_IN_TIME (200 ms), with the loading bitmap
        // set as background behind it on image views.
        if (mFadeInBitmap) {
            final TransitionDrawable td =
                    new TransitionDrawable(new Drawable[] {
                            new ColorDrawable(Color.TRANSPARENT),
                            new BitmapDrawable(mResources, bitmap)
                    });
            
            // On Button and layout views this background is replaced by the transition drawable
            // straight after, so only image views keep the loading bitmap behind the fade.
            imageView.setBackgroundDrawable(
            			new BitmapDrawable(mResources, mLoadingBitmap));
            
            if (imageView instanceof ImageView) {
            	 ((ImageView) imageView).setImageDrawable(td);
			} else if (imageView instanceof ImageButton) {
				 ((ImageButton) imageView).setImageDrawable(td);
			} else if (imageView instanceof Button) {
				// For background-based views the transition itself becomes the background.
				imageView.setBackgroundDrawable(td);
			} else if (imageView instanceof LinearLayout) {
				imageView.setBackgroundDrawable(td);
			} else if (imageView instanceof RelativeLayout) {
				imageView.setBackgroundDrawable(td);
			} else {
				throw new IllegalArgumentException("Not support view: "
						+ imageView.getClass().getSimpleName());
			}
            
            // Starts the fade after the drawable is attached, running from the transparent layer
            // to the bitmap over FADE_IN_TIME.
            td.startTransition(FADE_IN_TIME);
        } else {
        	if (imageView instanceof ImageView) {
            	 ((ImageView) imageView).setImageBitmap(bitmap);
			} else if (imageView instanceof ImageButton) {
				 ((ImageButton) imageView).setImageBitmap(bitmap);
			} else if (imageView instanceof Button) {
				((Button) imageView).setBackgroundDrawable(new BitmapDrawable(bitmap));
			} else if (imageView instanceof LinearLayout) {
				((LinearLayout) imageView).setBackgroundDrawable(new BitmapDrawable(bitmap));
			} else if (imageView instanceof RelativeLayout) {
				((RelativeLayout) imageView).setBackgroundDrawable(new BitmapDrawable(bitmap));
			} else {
				throw new IllegalArgumentException("Not support view: "
						+ imageView.getClass().getSimpleName());
			}
        }
    }

    /**
     * 暂停后台任务操作(通常用于滑动列表时）
     * @param pauseWork 是否暂停
     */
    public void setPauseWork(boolean pauseWork) {
        // Changing the flag and notifying happen under the same lock that doInBackground waits on,
        // so no resume signal is missed.
        synchronized (mPauseWorkLock) {
            mPauseWork = pauseWork;
            
            // Only resuming needs to wake the waiting tasks; pausing takes effect when a task next
            // reaches its check.
            if (!mPauseWork) {
                mPauseWorkLock.notifyAll();
            }
        }
    }
    
    /**
     * Empties the memory cache, then cancels each tracked task and recycles the bitmap its view
     * currently shows, leaving mTaskList empty unless an unsupported view throws.
     */
    private void clearCacheInternal() {
        mImageCache.clearCache();

        synchronized (mTaskListLock) {
			if (mTaskList.size() != 0) {
				final Iterator<WeakReference<BitmapWorkerTask>> iterator = mTaskList
						.values().iterator();
				BitmapWorkerTask task = null;
				View view = null;
				BitmapDrawable bitmapDrawable = null;
				Bitmap oldBitmap = null;

				while (iterator.hasNext()) {
					// An entry whose task was already collected is just removed.
					task = iterator.next().get();

					if (task == null) {
						iterator.remove();
						continue;
					}

					// Cancelling first means a task still running will not post its bitmap
					// afterwards.
					task.cancel(true);
					view = task.mImageViewReference.get();

					if (view == null) {
						iterator.remove();
						continue;
					}

					bitmapDrawable = null;

					if (view instanceof ImageView) {
						bitmapDrawable = asBitmapDrawable(((ImageView) view)
								.getDrawable());
					} else if (view instanceof ImageButton) {
						bitmapDrawable = (BitmapDrawable) ((ImageButton) view)
								.getDrawable();
					} else if (view instanceof Button) {
						bitmapDrawable = asBitmapDrawable(((Button) view)
								.getBackground());
					} else if (view instanceof LinearLayout) {
						bitmapDrawable = asBitmapDrawable(((LinearLayout) view)
								.getBackground());
					} else if (view instanceof RelativeLayout) {
						bitmapDrawable = asBitmapDrawable(((RelativeLayout) view)
								.getBackground());
					} else {
						throw new IllegalArgumentException("Not support view: "
								+ view.getClass().getSimpleName());
					}

					if (bitmapDrawable == null) {
						iterator.remove();
						continue;
					}

					oldBitmap = bitmapDrawable.getBitmap();

					// The shared loading bitmap is never recycled because every placeholder draws
					// it; bitmaps already recycled are skipped.
					if (oldBitmap != null && oldBitmap != mLoadingBitmap && !oldBitmap.isRecycled()) {
						oldBitmap.recycle();
					}

					// Every path through the loop removes its entry, so each task is handled once.
					iterator.remove();
				}
			}
		}
    }
    
    /**
     * Returns null for any drawable that is not a BitmapDrawable, such as a TransitionDrawable
     * after a fade-in.
     */
    private static BitmapDrawable asBitmapDrawable(Drawable drawable) {
        return (drawable instanceof BitmapDrawable) ? (BitmapDrawable) drawable : null;
    }

    public void clearCache() {
    	// Each call starts a new thread, so the method returns at once and the clearing runs in
    	// the background.
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				clearCacheInternal();
			}
		}, "ClearCache_Thread").start();
    }

}
