/*
 * Shows a target's name, photo and QR code, with content, colours and texts supplied by subclass
 * hooks. A fresh start takes the name from the intent extras and draws everything in onCreate. A
 * recreated instance takes its state from the saved Bundle and redraws the photo and code in
 * onResume instead. When the content is empty, the screen shows a no-data layout and asks the
 * server for the code, on its own at most once or again on each tap. The subclass reports the
 * outcome through refreshQRCodeContent. The "more" button crops the QR area out of a window
 * capture and saves it as a PNG.
 */
package com.google.widget.zxing;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvolor.common.log.Logger;
import com.selvolor.common.util.Util;
import com.selvolor.widget.R;
import com.selvolor.widget.app.BaseScreenshotActivity;
import com.selvolor.widget.util.ImageUtil;
import com.selvolor.widget.util.QRCodeUtil;
import com.selvolor.widget.view.dialog.CustomToast;

import java.io.File;

/**
 * 显示目标对象（人、设备、资产、仪表）二维码，支持以下功能：<br>
 * 1&nbsp;显示目标对象二维码;<br>
 * 2&nbsp;保存二维码图片;<p>
 */
public abstract class BaseTargetQRCodeActivity 
	extends BaseScreenshotActivity implements View.OnClickListener {
	
	private static final String TAG = "BaseTargetQRCodeActivity";
	
	/**
	 * Used both as the intent extra key and as the saved-state key, so callers must pass the name
	 * under this key.
	 */
	private static final String KEY_TARGET_NAME = "TARGET_NAME";
	/**
	 * Only written to saved state, never read from the intent, so a fresh start always begins with
	 * the flag false.
	 */
	private static final String KEY_STARTED_IN_NULL_STATUS = "STARTED_INNULL_STATUS";
	
	/**
	 * 显示二维码的LinearLayout */
	private LinearLayout mQRCodeImageLayout;
	/**
	 * 显示二维码的ImageView */
	private ImageView mQRCodeImage;
	/**
	 * 若二维码为null时，给出的提示信息 */
	private LinearLayout mQRCodeNoDataLayout;
	/**
	 * 进度条小布局 */
	private RelativeLayout mProgressLittleLayout;
	/**
	 * 获取二维码信息失败时，用于刷新的TextView */
	private TextView mQRCodeRefreshTv;
	/**
	 * 显示“更多”的Button */
	private Button mQRCodeMoreButton;
	/**
	 * 顶部导航栏标题 */
	private TextView mQRCodeNavTitleTv;
	/**
	 * 目标对象名称 */
	private TextView mBaseUserEmpNameTv;
	/**
	 * 目标对象头像 */
	private ImageView mBaseUserImage;
	/**
	 * 扫一扫提示信息 */
	private TextView mQRCodeBottomScanTipMessageTv;
	/**
	 * 返回按钮 */
	private ImageView mBackButton;
	
    /**
     * 顶部导航栏布局 */
    private RelativeLayout mTopNavLayout;
    
    /**
     * 目标对象的名称 */
    private String mTargetName;
    
    /**
     * 用于获取res下的资源 */
    private Resources mResources;
    
    /**
     * 是否需要从Bundle中恢复目标对象的头像、二维码图片等内容 */
    private boolean mNeedRestoreData = false;
    
    /**
     * 二维码为空时，是否已自动请求过服务器获取二维码信息 */
    private boolean mStartedInNullStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mResources = getResources();
		setContentView(R.layout.prhh_widget_base_target_qr_code_layout);
		
		// Must run before showViews, which reads mTargetName and mNeedRestoreData. findViewById
		// must also come before showViews and addListeners, or the view fields are still null.
		parseIntents(savedInstanceState);
		findViewById();
		showViews(savedInstanceState);
		
		addListeners();
	}
	
	private void parseIntents(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
		    Intent intent = getIntent();
	        
	        mTargetName = intent.getStringExtra(KEY_TARGET_NAME);
		} else { /* restore instance data */
			// Never reset in this class, so after recreation restoreData runs on every onResume.
			// Automatic server requests are never made again for this instance.
			mNeedRestoreData = true;
			
			mTargetName = savedInstanceState.getString(KEY_TARGET_NAME);
			
			mStartedInNullStatus = savedInstanceState.getBoolean(KEY_STARTED_IN_NULL_STATUS);
		}
	}
	
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	if (mNeedRestoreData) {
    		restoreData();
    	}
    }
	
	private void findViewById() {
	    mTopNavLayout = (RelativeLayout) findViewById(R.id.top_nav_layout);
	    
	    mQRCodeNavTitleTv = (TextView) findViewById(R.id.qrcode_nav_title_tv);
	    
	    mBaseUserEmpNameTv = (TextView) findViewById(R.id.base_user_emp_name);
	    
	    mQRCodeMoreButton = (Button) findViewById(R.id.qrcode_more_button);
	    
	    mBackButton = (ImageView) findViewById(R.id.title_back);
	    
	    mQRCodeImage = (ImageView) findViewById(R.id.qrcode_image);
	    
	    mBaseUserImage = (ImageView) findViewById(R.id.base_user_image);
	    
	    mQRCodeImageLayout = (LinearLayout) findViewById(R.id.qrcode_image_layout);
	    
	    mQRCodeNoDataLayout = (LinearLayout) findViewById(R.id.qrcode_no_data_layout);
	    
	    mProgressLittleLayout = (RelativeLayout) findViewById(R.id.progress_layout);
	    
	    mQRCodeRefreshTv = (TextView) findViewById(R.id.qrcode_refresh_textview);
	    
	    mQRCodeBottomScanTipMessageTv = (TextView) findViewById(R.id.qrcode_bottom_scan_tip_message_textview);
	}
	
	private void showViews(Bundle savedInstanceState) {
	    /*
	     * 顶部导航布局
	     * */
	    mTopNavLayout.setBackgroundColor(getTopNavLayoutBackgroundColor());
	    
	    mQRCodeNavTitleTv.setTextColor(getQRCodeNavTitleTextColor());
	    mQRCodeNavTitleTv.setText(getQRCodeNavTitleTextContent());
	    
	    // The "more" button shares the title colour so it matches the navigation bar the subclass
	    // styles.
	    mQRCodeMoreButton.setTextColor(getQRCodeNavTitleTextColor());
	    
	    mQRCodeBottomScanTipMessageTv.setText(getQRCodeBottomScanTipMessage());
	    
	    /*
	     * 用户姓名
	     * */
	    mBaseUserEmpNameTv.setText(mTargetName);
	    
	    /*
	     * 头像与二维码布局
	     * */
	    if (!mNeedRestoreData) {
	    	// Skipped on recreation, because onResume's restoreData draws the same content once
	    	// the activity is visible.
	    	refreshTargetPhoto();
	    	
	    	showQRCodeImage();
	    }
	}
	
	/**
	 * 显示二维码图片；二维码内容为空时显示无数据布局
	 */
	private void showQRCodeImage() {
	    String qrCodeContent = getQRCodeContent();
	    // Empty or null content shows the no-data layout with its refresh hint instead of the
	    // code.
	    if (Util.isNullOrEmpty(qrCodeContent)) { /* 服务器二维码为空 */
	        ImageUtil.setBackground(mQRCodeImage, null);
	        
            mQRCodeImageLayout.setVisibility(View.GONE);
            mQRCodeNoDataLayout.setVisibility(View.VISIBLE);
            mProgressLittleLayout.setVisibility(View.GONE);
            
            mQRCodeRefreshTv.setVisibility(View.VISIBLE);
            
            // Auto-request only when it has not happened before, including in a previous instance
            // via saved state, and not on the restore path.
            if (!mStartedInNullStatus && !mNeedRestoreData) {
            	/*
                 * 自动请求服务器获取二维码信息，最多请求一次 */
                /*
                 * 每个APP是否需要Load数据时，都可以做逻辑控制 */
            	if (needRefreshWhenFirstIn()) {
            		// Set before the request, so a synchronous refreshQRCodeContent(true) that
            		// still finds empty content does not start a second request.
            		mStartedInNullStatus = true;
            		
            		/*
                     * 获取二维码信息时 */
                    mProgressLittleLayout.setVisibility(View.VISIBLE);
                    
                    mQRCodeRefreshTv.setVisibility(View.GONE);
                    
                    // Visible progress also blocks the manual request in onClick until the
                    // subclass hides it through refreshQRCodeContent.
                    getQRCodeInfoFromServer();
				}
            }
	    } else {
	        mQRCodeImageLayout.setVisibility(View.VISIBLE);
	        
	        mQRCodeMoreButton.setVisibility(View.VISIBLE);
	        
	        mProgressLittleLayout.setVisibility(View.GONE);
	        
	        mQRCodeRefreshTv.setVisibility(View.VISIBLE);
	        
	        mQRCodeNoDataLayout.setVisibility(View.GONE);
	        
	        // The logo goes in as the image source while the generated code becomes the
	        // background, so the logo is drawn over the code.
	        mQRCodeImage.setImageResource(getQRImageCenterLogoResId());
	       
	        // Sized before the code bitmap is attached, so the background fills a square view.
	        setQRCodeImageWidth(mQRCodeImage);
	        
	        mQRCodeImage.setBackgroundDrawable(new BitmapDrawable(QRCodeUtil.createQRCode(qrCodeContent)));
	    }
	}
	
	/**
	 * 设置二维码图片的宽度与高度，使其为正方形
	 * @param v
	 */
	private void setQRCodeImageWidth(View v) {
	    ViewGroup.LayoutParams params = v.getLayoutParams();
	    
	    int width = getQRCodeImageWidth();
	    
	    params.height = width;
	    params.width = width;
	    
	    v.setLayoutParams(params);
	}
	
	/**
	 * 取屏幕宽度与高度中的较小值的3/5，作为二维码显示的宽度
	 * @return
	 */
	private int getQRCodeImageWidth() {
	    // Picks the smaller side and takes three fifths of it, multiplying before dividing to
	    // limit integer truncation. A 1080x1920 portrait screen gives 1080*3/5 = 648; the same
	    // screen in landscape also gives 648. Equal sides take the else branch.
	    Display display = getDefaultDisplay();
        int height = display.getHeight();
        int width = display.getWidth();
        int displayWidth = 0;

        if (height > width) {
            displayWidth = width * 3 / 5;
        } else {
            displayWidth = height * 3 / 5;
        }

	    return displayWidth;
	}
	
	/**
     * 获取显示的大小
     * @return
     */
    private Display getDefaultDisplay() {
        DisplayMetrics dm = new DisplayMetrics();
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        return display;
    }
    
    private void restoreData() {
    	refreshTargetPhoto();
		
		showQRCodeImage();
	}
    
    private void addListeners() {
        mQRCodeMoreButton.setOnClickListener(this);
        
        mBackButton.setOnClickListener(this);
        
        mQRCodeNoDataLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id, matching the three views registered in addListeners.
        int id = v.getId();
        
        if (id == R.id.qrcode_more_button) {
            saveQRCodeImage();
        } else if (id == R.id.title_back) {
            finish();
        } else if (id == R.id.qrcode_no_data_layout) { 
            // A visible progress layout means a request is pending, so repeated taps start only
            // one request.
            if (mProgressLittleLayout.getVisibility() != View.VISIBLE) { /* 使得请求过程中，连续两次点击只能有一次请求 */
                /*
                 * 从服务器获取二维码信息 */
                mQRCodeImageLayout.setVisibility(View.GONE);
                
                mQRCodeRefreshTv.setVisibility(View.GONE);
                
                mProgressLittleLayout.setVisibility(View.VISIBLE);
                
                getQRCodeInfoFromServer();
            }
        }
    }

    private void saveQRCodeImage() {
        // An illegal path is only logged; no capture, file or toast is produced.
        String fullPath = getSaveQRCodeFullPath();
        
        boolean illegal = Util.isIllegalFilePath(fullPath);
        
        if (illegal) {
            Logger.e(TAG, "File path is illegal, path: " + fullPath);
        } else {
            Bitmap bitmap = getBitmap(this);
            ImageUtil.saveBitmap(bitmap, Bitmap.CompressFormat.PNG, new File(fullPath));
            Toast.makeText(this, String.format(mResources.getString(R.string.prhh_widget_save_qrcode_image_success), fullPath), 
                    Toast.LENGTH_SHORT).show();
            
            /*
             * 进行文件强制刷新，使保存的图片，在移动设备上可以立即看到 */
            MediaScannerConnection.scanFile(this, new String[] { fullPath }, null, null);
            
            // The cropped bitmap is only needed for writing the file, so it is released right
            // after.
            if (bitmap != null && !bitmap.isRecycled()) {
                /*
                 * 回收Bitmap占用的内存 */
                bitmap.recycle();
            }
        }
    }
    
    private String getSaveQRCodeFullPath() {
        // The directory from the hook, then the current time in milliseconds and ".png". For
        // example, "dir" gives "dir/1234567890123.png", so successive saves get distinct names
        // unless made in the same millisecond.
        StringBuilder builder = new StringBuilder();
        builder.append(getSaveQRCodeDirectory()).append(File.separator)
        .append(System.currentTimeMillis()).append(".png");
        return builder.toString();
    }
    
    /**
     * 截取指定Activity中二维码图片所在区域
     * @param activity
     * @return
     */
    private Bitmap getBitmap(Activity activity) {
        //View是你需要截图的View
        View view = activity.getWindow().getDecorView();
        // Captures the whole decor view from its drawing cache, then crops to the QR view's window
        // position.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        
        /*
         * 取二维码图片在窗口的左上角的位置 */
        int[] w_location = new int[2];
        mQRCodeImage.getLocationInWindow(w_location);
        
        Bitmap bmpSource = view.getDrawingCache();
        
        /*
         * NOTE, 下面两属性用于扩展二维码截图的大小 */
        /* 若QR图片由于边界取得原因，剪切后有裁剪，查看此二个属性值（或类似位置），修改裁剪长度（或加大边框）*/
        int width_INCR = 5;
        int height_INCR = 5;
        
        // The crop is widened by 5 px on each side and the start clamped at zero. A code at (100,
        // 300) sized 648x648 gives a start of (95, 295) and a size of 658x658; a view at x = 3
        // starts at 0.
        int startX = w_location[0] - width_INCR;
        int startY = w_location[1] - height_INCR;
        if (startX < 0) {
            startX = 0;
        }
        if (startY < 0) {
            startY = 0;
        }
        
        Display display = getDefaultDisplay();
        int screenHeight = display.getHeight();
        int screenWidth = display.getWidth();
        
        int qrcodeWidth = mQRCodeImage.getWidth() + width_INCR * 2;
        int qrcodeHeight = mQRCodeImage.getHeight() + height_INCR * 2;
       
        // Caps the crop size at the screen size.
        if (qrcodeWidth >= screenWidth) {
            qrcodeWidth = screenWidth;
        }
        if (qrcodeHeight >= screenHeight) {
            qrcodeHeight = screenHeight;
        }
        
        Bitmap bitmap = Bitmap.createBitmap(bmpSource, startX, startY, qrcodeWidth, qrcodeHeight);
        // createBitmap can hand back the source itself, so the source is recycled only when a
        // separate bitmap was made.
        if (bitmap != bmpSource) {
            bmpSource.recycle(); /* release */
        }
        
        // Turns the cache off again once the crop exists, so the window is not kept cached for
        // later draws.
        view.setDrawingCacheEnabled(false);
        
        return bitmap;
    }
    
    /**
     * 当{@link #getTargetPhoto()}返回值为String类型时，将图片路径转换为Bitmap</p>
     */
    protected void refreshTargetPhoto() {
        // An Integer is taken as a drawable resource id; anything else is cast to String and
        // decoded as a file path. A null photo leaves the current image as it is.
        Object targetPhoto = getTargetPhoto();
        if (targetPhoto != null) {
        	if (targetPhoto instanceof Integer) {
        		mBaseUserImage.setImageResource((Integer)targetPhoto);
        	} else {
        		mBaseUserImage.setImageBitmap(BitmapFactory.decodeFile((String)targetPhoto));
        	}
        }
    }
    
    /**
     * 根据获取二维码信息的结果刷新二维码布局
     * 
     * @param QRCodeStatus 获取二维码成功状态，<b> true表示Get成功，false表示Get失败 </b>
     */
    protected void refreshQRCodeContent(boolean QRCodeStatus) {
    	// On failure, returns to the no-data layout with the refresh hint and hides the progress,
    	// which re-enables tapping. On success it re-reads getQRCodeContent, so the subclass must
    	// store the new content before calling with true.
    	if (!QRCodeStatus) {
    		ImageUtil.setBackground(mQRCodeImage, null);
            
            mQRCodeImageLayout.setVisibility(View.GONE);
            
            mQRCodeNoDataLayout.setVisibility(View.VISIBLE);
            
            mProgressLittleLayout.setVisibility(View.GONE);
            
            mQRCodeRefreshTv.setVisibility(View.VISIBLE);
            
            CustomToast.showShortText(this, 
                    mResources.getString(R.string.prhh_widget_my_qrcode_failed_to_get_qrcode_info));
    	} else {
    		showQRCodeImage();
    	}
    }
    
    /**
     * Default look; subclasses override these hooks to restyle the bar, title and bottom tip.
     */
    protected int getTopNavLayoutBackgroundColor() {
    	return Color.WHITE;
    }
    
    protected String getQRCodeNavTitleTextContent() {
    	return mResources.getString(R.string.prhh_widget_my_qrcode);
    }
    
    protected int getQRCodeNavTitleTextColor() {
    	return Color.BLACK;
    }
    
    /**
     * 扫一扫提示信息 */
    protected String getQRCodeBottomScanTipMessage() {
        return mResources.getString(R.string.prhh_widget_qrcode_image);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);

    	// Only the name and the auto-request flag are saved; the photo and code are regenerated
    	// from the hooks on restore.
    	outState.putString(KEY_TARGET_NAME, mTargetName);
    	outState.putBoolean(KEY_STARTED_IN_NULL_STATUS, mStartedInNullStatus);
    }
    
    /**
     * 获取二维码中心显示的Logo资源文件id
     * @return
     */
    protected abstract int getQRImageCenterLogoResId();
    
    /**
     * 从服务器端获取二维码信息
     */
    protected abstract void getQRCodeInfoFromServer();
    
    /**
     * 获取二维码内容信息
     * @return
     */
    protected abstract String getQRCodeContent();
    
    /**
     * 获取二维码的存储路径
     * @return
     */
    protected abstract String getSaveQRCodeDirectory();
    
    /**
     * 获取目标对象的头像，返回值类型为{@link Integer}或{@link String}
     * @return
     */
    protected abstract Object getTargetPhoto();
    
    /**
     * 对于初次加载二维码，是否需要从服务器端刷新数据
     * @return
     */
    protected abstract boolean needRefreshWhenFirstIn();
    
}
