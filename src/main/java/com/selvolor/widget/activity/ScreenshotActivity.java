/*
 * Shows a screenshot bitmap held by the application in a full-screen activity. The user can save
 * it whole or drag out a rectangle and save only that part. Every touch on the layout goes through
 * onTouch, which checks two button zones near the bottom edge and otherwise draws, resizes or
 * moves the frame; actionDown decides what a press grabs. The frame coordinates, the "bf" copy of
 * the last finished frame, cutState and direction carry state from one touch event to the next.
 * Saving goes through saveCupBitMap (with getBitmap for a crop), and finish(int) sends 1000 or
 * 1001 back while re-enabling ScreenshotImpl, which onCreate disabled.
 */
package com.selvolor.widget.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selvolor.common.enums.FileType;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.FileUtil;
import com.selvolor.widget.R;
import com.selvolor.widget.app.BaseActivity;
import com.selvolor.widget.app.ScreenshotImpl;
import com.selvolor.widget.util.ImageUtil;

import java.io.FileOutputStream;

/**
 * Listens to touches on the layout behind the ScreenshotView overlay and keeps the frame geometry
 * that the overlay draws through setSeat.
 */
public class ScreenshotActivity extends BaseActivity implements View.OnTouchListener {
	private static final String TAG = "ScreenshotActivity";
	// 初始化一些属性
	private int x = 0;// 剪切框的开始X坐标
	private int y = 0;// 剪切框的开始Y坐标
	private int right = 0;// 剪切框右下角X坐标
	private int bottom = 0;// 剪切框右下角Y坐标
	private int width;// 剪切框宽度
	private int height;// 剪切框高度
	private int windowWidth;// 窗口的宽度
	private int windowHeight;// 窗口高度
	/**
	 * -1 means no frame has been finished yet; actionDown skips all hit tests while it holds.
	 */
	private int bfx = -1;// 之前的X坐标
	private int bfy = 0;// 之前的Y坐标
	private int bfRight = 0;// 之前的右下角X坐标
	private int bfBottom = 0;// 之前的右下角Y坐标
	/**
	 * Top-left corner of the crop region that getBitmap passes to Bitmap.createBitmap, set when a
	 * touch ends.
	 */
	private int cutX = 0;
	private int cutY = 0;

	private int downX = 0;// 按下时的坐标
	private int downY = 0;

	private int tempXL = 0;// 定全局（临时）坐标，用于MotionEvent.ACTION_MOVE
	private int tempYL = 0;
	/**
	 * Static, so like cutState it is shared by every instance and outlives the activity.
	 */
	private static int direction = 0;// 标志是改变哪个方向

	private ScreenshotView myView;
	/**
	 * True while the current gesture drags a corner or the centre of the finished frame rather
	 * than drawing a new one.
	 */
	private boolean change = false;
	private static int cutState = 0;// 剪切的状态：0表示尚未开始剪切；2表示剪切完毕，等待选择
	/**
	 * True when the press landed in a button zone; move and up events then handle only the buttons
	 * and leave the frame alone.
	 */
	private boolean touchButton = false;

	private static final int leftUp = 1;// 标志变量：左上角
	private static final int rightUp = 2;// 标志变量：右上角
	private static final int rightDown = 3;// 标志变量：右下角
	private static final int leftDown = 4;// 标志变量：左下角
	private static final int center = 5;// 标志变量：中心
	private static final int fit = 30;// 容差的范围:可以修改

	private LinearLayout layout_2 = null;

	/** cup picture path **/
	private String mScreenshotPath = null;

	/**
	 * Set only by finish(int); onDestroy recycles the source bitmap only when it is true.
	 */
	private boolean mIsFinished = false;
	// Screenshot bitmap, the raw data.
	private Bitmap mScreenshotBitmap = null;

	/**
	 * Sets up the window flags and title feature before setContentView, adds the overlay on top of
	 * the layout sized to the display, and blocks further screenshots until finish(int) runs.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow()
				.setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏模式
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉视图的标题栏
		windowWidth = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		windowHeight = getWindow().getWindowManager().getDefaultDisplay()
				.getHeight();
		setContentView(R.layout.prhh_widget_screenshot);
		myView = new ScreenshotView(ScreenshotActivity.this, windowWidth,
				windowHeight);
		this.addContentView(myView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		layout_2 = (LinearLayout) this.findViewById(R.id.layout);
		layout_2.setOnTouchListener(this);
		ScreenshotImpl.setCanScreenshot(false);

		ImageView iv = (ImageView) findViewById(R.id.iv);
		// A missing or already recycled bitmap cannot be shown, so the activity ends at once with
		// 1001 and the field is cleared so onDestroy has nothing to recycle.
		mScreenshotBitmap = getBaseApplication().getScreenshot();
		if (mScreenshotBitmap != null && !mScreenshotBitmap.isRecycled()) {
			iv.setImageBitmap(mScreenshotBitmap);
		} else {
			mScreenshotBitmap = null;
			// 截图错误
			this.finish(1001);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 当屏幕被点击一次时
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			myView.setSign(1);
			downX = (int) event.getX();
			downY = (int) event.getY();
			switch (cutState) {
			// 刚开始剪切的时候
			case 0:
				// Left button zone (save). On a 1080x1920 window it spans x 91..519 and y
				// 1681..1833: 0.85*1920 = 1632, plus 1920/40 = 48, and 1632 + 192 + 10 on the
				// bottom edge.
				if (downX > (windowWidth / 12)
						&& downX < ((windowWidth / 2) - 20)
						&& downY > (int) (windowHeight * 0.85) + windowHeight
								/ 40
						&& downY < (int) (windowHeight * 0.85) + windowHeight
								/ 10 + 10) {
					// In state 0 a button press sets sign 0 rather than the 1 set above, and
					// brightens the pressed button to alpha 130.
					myView.setSign(0);
					touchButton = true;
					myView.setAlphaBGLeft(130);
					myView.postInvalidate();
					break;
				} else if (downX > ((windowWidth / 2) + 20)
						&& downX < (windowWidth - 40)
						&& downY > (int) (windowHeight * 0.85) + windowHeight
								/ 40
						&& downY < (int) (windowHeight * 0.85) + windowHeight
								/ 10 + 10) {

					myView.setSign(0);
					touchButton = true;
					myView.setAlphaBGRight(130);
					myView.postInvalidate();
					break;
				} else {
					actionDown(event);
				}
				break;
				// 画完框，显示剪切按钮的时候
			case 2:
				// The frame stays drawn while a button is pressed in state 2. This is the last
				// case, so the missing break after actionDown is harmless.
				myView.setSign(2);
				if (downX > (windowWidth / 12)
						&& downX < (windowWidth / 2 - 20)
						&& downY > (int) (windowHeight * 0.85) + windowHeight
								/ 40
						&& downY < (int) (windowHeight * 0.85) + windowHeight
								/ 10 + 10) {
					touchButton = true;
					myView.setAlphaBGLeft(130);
					myView.postInvalidate();
					break;
				} else if (downX > ((windowWidth / 2) + 20)
						&& downX < (windowWidth - 40)
						&& downY > (int) (windowHeight * 0.85) + windowHeight
								/ 40
						&& downY < (int) (windowHeight * 0.85) + windowHeight
								/ 10 + 10) {
					touchButton = true;
					myView.setAlphaBGRight(130);
					myView.postInvalidate();
					break;
				} else {
					actionDown(event);
				}
			}
		}

		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			int tempX = (int) event.getX();
			int tempY = (int) event.getY();
			myView.setSign(1);
			// Sliding off a pressed button dims it back to alpha 75. Returning here keeps the
			// frame from being drawn or moved.
			if (touchButton) {
				if (tempX > (windowWidth / 12)
						&& tempX < ((windowWidth / 2) - 20)
						&& tempY > (int) (windowHeight * 0.85) + windowHeight
								/ 40
						&& tempY < (int) (windowHeight * 0.85) + windowHeight
								/ 10 + 10) {
					// nothing

				} else {
					myView.setAlphaBGLeft(75);
					myView.postInvalidate();
				}
				if (tempX > ((windowWidth / 2) + 20)
						&& tempX < (windowWidth - 40)
						&& tempY > (int) (windowHeight * 0.85) + windowHeight
								/ 40
						&& tempY < (int) (windowHeight * 0.85) + windowHeight
								/ 10 + 10) {
				} else {
					myView.setAlphaBGRight(75);
					myView.postInvalidate();
				}
				return true;
			}
			if (change) {
				// The offset from the press point is added to the saved bf edges, not to the
				// current ones, so each move event is absolute and errors do not build up.
				tempXL = tempX - downX;
				tempYL = tempY - downY;
				switch (direction) {
				case leftUp: // 改变左上角的位置
					x = bfx + tempXL;
					y = bfy + tempYL;
					// 对临界状态进行判断
					if (x < 0)
						x = 0;
					if (x > windowWidth)
						x = windowWidth;
					if (y < 0)
						y = 0;
					if (y > windowHeight)
						y = windowHeight;
					right = bfRight;
					bottom = bfBottom;
					break;
				case rightUp: // 改变右上角的位置
					right = bfRight + tempXL;
					y = bfy + tempYL;
					if (right < 0)
						right = 0;
					if (right > windowWidth)
						right = windowWidth;
					if (y < 0)
						y = 0;
					if (y > windowHeight)
						y = windowHeight;
					x = bfx;
					bottom = bfBottom;
					break;
				case rightDown: // 改变右下角的位置
					right = bfRight + tempXL;
					bottom = bfBottom + tempYL;
					if (right < 0)
						right = 0;
					if (right > windowWidth)
						right = windowWidth;
					if (bottom < 0)
						bottom = 0;
					if (bottom > windowHeight)
						bottom = windowHeight;
					x = bfx;
					y = bfy;
					break;
				case leftDown: // 改变左下角的位置
					x = bfx + tempXL;
					bottom = bfBottom + tempYL;
					if (x < 0)
						x = 0;
					if (x > windowWidth)
						x = windowWidth;
					if (bottom < 0)
						bottom = 0;
					if (bottom > windowHeight)
						bottom = windowHeight;
					y = bfy;
					right = bfRight;
					break;
				// Moving the whole frame: when one edge would pass the window, it is pinned and
				// the opposite edge is rebuilt from width or height. Example: width 200, bfx 50,
				// drag by -80 gives x = -30, so x = 0 and right = 200.
				case center: // 改变整个矩形框的位置
					x = bfx + tempXL;
					y = bfy + tempYL;
					right = bfRight + tempXL;
					bottom = bfBottom + tempYL;
					if (x < 0) {
						x = 0;
						right = width;
					}
					if (x > windowWidth)
						x = windowWidth;
					if (y < 0) {
						y = 0;
						bottom = height;
					}
					if (y > windowHeight)
						y = windowHeight;
					if (right < 0) {
						right = 0;
						x = bfx;
					}
					if (right > windowWidth) {
						right = windowWidth;
						x = windowWidth - width;
					}
					if (bottom < 0) {
						bottom = 0;
						y = bfy;
					}
					if (bottom > windowHeight) {
						bottom = windowHeight;
						y = windowHeight - height;
					}
					break;
				}
				myView.setSeat(x, y, right, bottom);
				myView.postInvalidate();
			} else {
				// With no frame grabbed, x and y stay at the press point and the opposite corner
				// follows the finger.
				right = (int) event.getX();
				bottom = (int) event.getY();
				myView.setSeat(x, y, right, bottom);
				myView.postInvalidate();
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int upX = (int) event.getX();
			int upY = (int) event.getY();
			// 选择确定或取消时
			if (touchButton) {
				// The action is chosen by where the finger lifts, so a press that slides to the
				// other button triggers that one. State 0 saves the whole screenshot and state 2
				// saves the cropped window capture.
				switch (cutState) {
				case 0:
					if (upX > (windowWidth / 12)
							&& upX < ((windowWidth / 2) - 20)
							&& upY > (int) (windowHeight * 0.85) + windowHeight
									/ 40
							&& upY < (int) (windowHeight * 0.85) + windowHeight
									/ 10 + 10) {
						if (saveCupBitMap(mScreenshotBitmap)) {
							// 成功
							ScreenshotActivity.this
									.finish(1000);
						} else {
							// 截图错误
							ScreenshotActivity.this
									.finish(1001);
						}
					} else if (upX > ((windowWidth / 2) + 20)
							&& upX < (windowWidth - 40)
							&& upY > (int) (windowHeight * 0.85)
									+ windowHeight / 40
							&& upY < (int) (windowHeight * 0.85)
									+ windowHeight / 10 + 10) {
						// 取消
						ScreenshotActivity.this
								.finish(1001);
					}
					break;
				case 2:
					if (upX > (windowWidth / 12)
							&& upX < (windowWidth / 2 - 20)
							&& upY > (int) (windowHeight * 0.85) + windowHeight
									/ 40
							&& upY < (int) (windowHeight * 0.85) + windowHeight
									/ 10 + 10) {
						if (saveCupBitMap(getBitmap(ScreenshotActivity.this))) {
							// 成功
							ScreenshotActivity.this
									.finish(1000);
						} else {
							// 截图错误
							ScreenshotActivity.this
									.finish(1001);
						}
					} else if (upX > ((windowWidth / 2) + 20)
							&& upX < (windowWidth - 40)
							&& upY > (int) (windowHeight * 0.85)
									+ windowHeight / 40
							&& upY < (int) (windowHeight * 0.85)
									+ windowHeight / 10 + 10) {
						// 取消
						ScreenshotActivity.this
								.finish(1001);
					}
					break;
				}
				touchButton = false;
				myView.setAlphaBGLeft(75);
				myView.setAlphaBGRight(75);
				myView.postInvalidate();
			} else {
				// A tap that moves less than 2 px on both axes clears the frame. bfx goes back to
				// -1, so the next press starts a new frame.
				if (Math.abs(downX - event.getX()) < 2
						&& Math.abs(downY - event.getY()) < 2) {
					// 没有剪切要求,初始化
					cutState = 0;
					bfx = -1;
					bfRight = 0;
					bfy = 0;
					bfBottom = 0;
					width = 0;
					height = 0;
					cutX = 0;
					cutY = 0;
					myView.setSeat(0, 0, 0, 0);
					myView.setSign(0);
					myView.postInvalidate();
					change = false;
				} else {
					// After a corner drag, width, height and cutX/cutY are worked out again. If
					// the corner crossed the fixed opposite edge, the edges are swapped so the
					// left edge stays below the right. Example: bfRight 300, left edge dragged to
					// 350 gives width 50, right 350 and x 300.
					if (change) {
						cutState = 2;
						switch (direction) {
						case leftUp: // 改变左上角的位置
							// Left edge pinned at 0: the old left offset is added to the old
							// width. Example: bfx 40, width 200 gives 240.
							if (x == 0) {
								width = Math.abs(width + bfx);
							} else {
								if (x > bfRight) {
									width = x - bfRight;
									right = x;
									x = bfRight;
								} else {
									width = Math.abs(width - tempXL);
								}
							}
							if (y == 0) {
								height = height + bfy;
							} else {
								if (y > bfBottom) {
									height = y - bfBottom;
									bottom = y;
									y = bfBottom;
								} else {
									height = height - tempYL;
								}
							}
							cutX = x;
							cutY = y;
							break;
						case rightUp: // 改变右上角的位置
							// Right edge pinned at the window edge: the width runs from the fixed
							// left edge to the window edge.
							if (right == windowWidth) {
								width = Math.abs(windowWidth - bfx);
							} else {
								if (right < bfx) {
									width = bfx - right;
									x = right;
									right = bfx;
								} else {
									width = Math.abs(width + tempXL);
								}
							}
							if (y == 0) {
								height = height + bfy;
							} else {
								if (y > bfBottom) {
									height = y - bfBottom;
									bottom = y;
									y = bfBottom;
								} else {
									height = height - tempYL;
								}
							}
							cutX = x;
							cutY = y;
							break;
						case rightDown: // 改变右下角的位置
							if (right == windowWidth) {
								width = Math.abs(windowWidth - bfx);
							} else {
								if (right < bfx) {
									width = bfx - right;
									x = right;
									right = bfx;
								} else {
									width = Math.abs(width + tempXL);
								}
							}
							if (bottom == windowHeight) {
								height = windowHeight - bfy;
							} else {
								if (bottom < bfy) {
									height = bfy - bottom;
									y = bottom;
									bottom = bfy;
								} else {
									height = height + tempYL;
								}
							}
							cutX = x;
							cutY = y;
							break;
						case leftDown: // 改变左下角的位置
							if (x == 0) {
								width = Math.abs(width + bfx);
							} else {
								if (x > bfRight) {
									width = x - bfRight;
									right = x;
									x = bfRight;
								} else {
									width = Math.abs(width - tempXL);
								}
							}
							if (bottom == windowHeight) {
								height = windowHeight - bfy;
							} else {
								if (bottom < bfy) {
									height = bfy - bottom;
									y = bottom;
									bottom = bfy;
								} else {
									height = height + tempYL;
								}
							}
							cutX = x;
							cutY = y;
							cutX = x;
							cutY = y;
							break;
						case center: // 改变整个矩形框的位置
							cutX = x;
							cutY = y;
							break;
						}
					} else// 没有拖动的过程,只是画一次矩形,默认从左上角到右下角
					{
						cutState = 2;
						// Single drag with no earlier frame. When the finger ends left of or above
						// the press, the edges are swapped so that x/y hold the smaller value.
						// Example: press at 400, lift at 250 gives width 150 and cutX 250.
						if (event.getX() > downX) {
							width = (int) event.getX() - x;
							cutX = x;
						} else {
							width = (int) (x - event.getX());
							cutX = (int) event.getX();
							int temp = x;
							x = right;
							right = temp;
						}
						if (event.getY() > downY) {
							height = (int) event.getY() - y;
							cutY = y;
						} else {
							height = (int) (y - event.getY());
							cutY = (int) event.getY();
							int temp = y;
							y = bottom;
							bottom = temp;
						}
					}
					// The finished frame becomes the reference that actionDown hit-tests and the
					// next drag offsets from.
					bfx = x;
					bfRight = right;
					bfy = y;
					bfBottom = bottom;
					change = false;
					if (cutState == 2) {
						myView.setSign(2);
					}
				}
			}
		}
		return true;

	}

	/**
	 * Hit-tests the press against the last finished frame with a tolerance of fit pixels. Each
	 * corner claims its two edges on its own half of the frame, corners are tested before the
	 * centre, and the first match wins. The centre needs the press to be more than fit inside
	 * every edge. Any other press starts a new frame at the press point.
	 */
	private void actionDown(MotionEvent event) {
		int tempX = downX;
		int tempY = downY;
		if (bfx != -1
				&& ((Math.abs(tempX - bfx) < fit && tempY < (bfy + bfBottom)
						/ 2 && tempY > bfy - fit) || (Math.abs(tempY - bfy) < fit
						&& tempX < (bfx + bfRight) / 2 && tempX > bfx - fit))) {
			change = true;
			direction = leftUp;
		} else if (bfx != -1
				&& ((Math.abs(tempY - bfy) < fit && tempX > (bfx + bfRight) / 2 && tempX < bfRight
						+ fit) || (Math.abs(tempX - bfRight) < fit
						&& tempY < (bfy + bfBottom) / 2 && tempY > bfy - fit))) {
			change = true;
			direction = rightUp;
		} else if (bfx != -1
				&& ((Math.abs(tempX - bfRight) < fit
						&& tempY > (bfy + bfBottom) / 2 && tempY < bfBottom
						+ fit) || (Math.abs(tempY - bfBottom) < fit
						&& tempX > (bfx + bfRight) / 2 && tempX < bfRight + fit))) {
			change = true;
			direction = rightDown;
		} else if (bfx != -1
				&& ((Math.abs(tempY - bfBottom) < fit
						&& tempX < (bfx + bfRight) / 2 && tempX > bfx - fit) || (Math
						.abs(tempX - bfx) < fit
						&& tempY > (bfy + bfBottom) / 2 && tempY < bfBottom
						+ fit))) {
			change = true;
			direction = leftDown;
		} else if (bfx != -1 && tempX > bfx + fit && tempX < bfRight - fit
				&& tempY > bfy + fit && tempY < bfBottom - fit) {
			change = true;
			direction = center;
		} else {
			x = 0;
			y = 0;
			width = 0;
			height = 0;
			x = (int) event.getX();
			y = (int) event.getY();
		}
	}

	/**
	 * Hides the overlay (8 is View.GONE), then crops the decor view's drawing cache to the frame
	 * at cutX/cutY.
	 */
	private Bitmap getBitmap(Activity act) {
		Bitmap bitmap = null;
		myView.setVisibility(8);
		// With no frame drawn, or a frame without height, this returns null, so saveCupBitMap
		// fails and the activity finishes with 1001.
		if (width > 0 && height > 0) {
			View view = act.getWindow().getDecorView();
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache();
			Bitmap bmpSource = view.getDrawingCache();
			if (cutX < 0) {
				cutX = 0;
			}
			if (cutY < 0) {
				cutY = 0;
			}
			// The size is clamped to what is left of the source. Example: source 1080 wide, cutX
			// 900, width 300 gives 180.
			bitmap = Bitmap.createBitmap(
					bmpSource,
					cutX,
					cutY,
					Math.min(width, bmpSource.getWidth()-cutX),
					Math.min(height, bmpSource.getHeight()-cutY)
					);
			
			// Bitmap.createBitmap can hand back the source itself. The source is recycled only
			// when a separate bitmap came back, so the result stays usable.
			if (bitmap != bmpSource) {
				bmpSource.recycle();
			}
			
			view.setDrawingCacheEnabled(false);
		}
		return bitmap;
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG at a random path in the application's screenshot
	 * directory and returns true only if that finished without an exception. A null or recycled
	 * bitmap, or no SD card, gives false without writing.
	 */
	private boolean saveCupBitMap(Bitmap bitmap) {
		boolean rtn = false;
		if (bitmap != null && !bitmap.isRecycled()) {
			if (FileUtil.checkSDCard()) {
				FileOutputStream fos = null;
				try {
					String path = this.getBaseApplication().getScreenshotDirPath();
					// Stored for finish(1000) to publish. The catch clears it so no path to a
					// partly written file is reported.
					mScreenshotPath  = ImageUtil.randomPicPath(path, FileType.JPG);
					fos= new FileOutputStream(mScreenshotPath);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					Toast.makeText(
							this,
							String.format(
									getResources().getString(R.string.prhh_widget_screenshot_save_msg),
									path),
							Toast.LENGTH_LONG).show();
					rtn = true;
				} catch (Exception ex) {
					Logger.e(TAG, "Failed to screenshot.", ex);
					mScreenshotPath = null;
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (Exception e) {
						}
					}
					// A cropped bitmap belongs to this method and is recycled here. The original
					// screenshot is left for onDestroy.
					if (bitmap != mScreenshotBitmap) {
						bitmap.recycle();
					}
				}
			} else {
				Toast.makeText(
						this,
						getString(R.string.prhh_widget_screenshot_save_picture_failed_no_sdcard),
						Toast.LENGTH_SHORT).show();
			}
		}
		return rtn;
	}
	/**
	 * finish this activity.
	 * @param resultCode
	 */
	private void finish(int resultCode) {
		// Success publishes the saved path to the application and any other code publishes null.
		// In both cases screenshots are allowed again and the launching intent is returned with
		// the code.
		mIsFinished = true;
		Intent data = this.getIntent();
		if (resultCode == 1000) {
			// 成功
			// 将返回结果传回给执行截图的应用程序
			this.getBaseApplication().setScreenshotPath(mScreenshotPath);
		} else {
			this.getBaseApplication().setScreenshotPath(null);
		}
		ScreenshotImpl.setCanScreenshot(true);
		this.setResult(resultCode, data);
		this.finish();
		this.overridePendingTransition(
				R.anim.prhh_widget_enter_alpha_return, 
				R.anim.prhh_widget_out_alpha_return);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back cancels with 1001. Returning true for every key consumes all key presses while this
		// activity is shown.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			this.finish(1001);
		}
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cutState is static, so it is reset here; otherwise the next instance would start in
		// state 2.
		cutState = 0;
		myView.setSign(0);
		if (mIsFinished && mScreenshotBitmap != null) {
			mScreenshotBitmap.recycle();
			mScreenshotBitmap = null;
		}
	}
}
