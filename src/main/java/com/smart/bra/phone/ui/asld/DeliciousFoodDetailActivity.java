/*
 * Shows one food photo record passed in through the intent and lets the user share a screenshot of
 * the page or delete the record. The page shows the record's calorie total, capture time,
 * ingredient names and a cover image loaded through an image cache. onCreate sets up the sharing
 * SDK, then reads the intent, looks up views, fills them and wires listeners in that order, so
 * each step can rely on the fields the earlier ones set. The navigation bar's right button opens a
 * popup whose confirm view routes back to onClick, which runs the delete on a worker thread and
 * returns to the UI thread to close the page or show an error. Sharing first writes the whole
 * window to a PNG file, then hands that file path to the share panel.
 */
package com.smart.bra.phone.ui.asld;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.selvolor.common.core.ThreadPool;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.util.Util;
import com.selvolor.widget.app.BaseActivity;
import com.selvolor.widget.view.dialog.CustomToast;
import com.selvolor.widget.view.dialog.ProgressDialog;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.smart.bra.business.cache.FoodPhotoImageCacheImpl;
import com.smart.bra.business.entity.DeliciousFood;
import com.smart.bra.business.food.worker.FoodWorker;
import com.smart.bra.business.owner.OusandaivBusiness;
import com.smart.bra.business.util.ImageCacheManager;
import com.smart.bra.business.view.DeletePhotoPopupWindow;
import com.smart.bra.phone.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * Description: 美食详情页面
 * 
 * <p>
 */
public class DeliciousFoodDetailActivity extends BaseActivity implements CustomNavigationView.OnNavigationLeftImageViewListener, CustomNavigationView.OnNavigationRightButtonListener, View.OnClickListener
{
	/*************************************** 变量定义区域 *********************************************/
	
	private CustomNavigationView mCustomNavigationView; // 自定义导航View
	/**
	 * Set once from the intent extra "DELICIOUS_FOOD" before any view is filled; getIntents throws
	 * when it is absent, so later methods read it without a null check.
	 */
	private DeliciousFood mDeliciousFood;//美食
	
	private TextView share;
	/**
	 * Recreated on each right-button press with this activity as its click listener, so its
	 * confirm view reaches onClick; dismissed and cleared in onDestroy.
	 */
	private DeletePhotoPopupWindow mDeletePhotoPopupWindow; // 删除(更换)照片弹出框
	
	/**
	 * Created lazily by getImageCacheManager; updateCoverBackground skips loading while it is
	 * still null.
	 */
	private ImageCacheManager mImageCacheManager;//图片缓存器
	/**
	 * Not cancellable by back or outside touch; shown while the delete request runs and dismissed
	 * on the UI thread when it ends, or in onDestroy.
	 */
	private ProgressDialog mProgressDialog;
	
	private ImageView mFoodPhotoIv;//大图
	/**
	 * Target view handed to the image loader for the cover image.
	 */
	private RelativeLayout mFoodPhotoLayout;//大图布局
	
	private TextView mCalorieTv;//卡路里
	private TextView mTimeTv;//拍照时间
	private TextView mMaterialTv;//配料
	
	/*************************************** 方法定义区域 *********************************************/
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// ShareSDK is initialised here so the platform settings below and the later OnekeyShare
		// panel have an initialised SDK; the same map sets the "BypassApproval" flag on both
		// Wechat platforms.
		ShareSDK.initSDK(this);
		HashMap<String,Object> map = new HashMap<String, Object>();
		map.put("BypassApproval", true);
		ShareSDK.setPlatformDevInfo("Wechat", map);
		ShareSDK.setPlatformDevInfo("WechatMoments", map);
		
		setContentView(R.layout.hg_uws_phone_delicious_food_detail_layout);
		
		// Order matters: showViews reads mDeliciousFood set by getIntents, and showViews and
		// addListeners use the views that findViewById looks up.
		getIntents();
		initParams();
		findViewById();
		showViews();
		addListeners();
	}
	/**
	 * 首先保存个截图，然后进行分享
	 */
	 private void GetandSaveCurrentImage()
	 {
		 //构建Bitmap
		 WindowManager windowManager = getWindowManager();  
	        Display display = windowManager.getDefaultDisplay();  
	        int w = display.getWidth();  
	        int h = display.getHeight();  
	        Bitmap Bmp = Bitmap.createBitmap( w, h, Bitmap.Config.ARGB_8888 ); 
	         
		  
		  
		  
		  //获取屏幕 
		  View decorview = this.getWindow().getDecorView();
		  // Caching must be enabled on the decor view before getDrawingCache returns the rendered
		  // window.
		  decorview.setDrawingCacheEnabled(true);
		  // The decor view is the window's top-level view, so the image holds the whole page,
		  // including the navigation bar and text, not just the photo.
		  Bmp = decorview.getDrawingCache(); 
		  String sdcardPath = getSDCardPath();
		  // With no mounted external storage there is nowhere to write, so the user gets a failure
		  // toast and sharing is skipped.
		  if (null == sdcardPath)
		  {
			  CustomToast.showShortText(this, "截图保存失败");
			  return;
		  }
		  String SavePath = sdcardPath+"/PrintScreenDemo/ScreenImage"; 
		  //保存Bitmap 
		  try
		  { 
			  File path = new File(SavePath);  
			  // The file name is fixed, so each share overwrites the previous screenshot; the path
			  // is stored in the field because showShare reads it from there.
			  filepath = SavePath+"/Screen_.png";
			  File file = new File(filepath); 
			  // mkdirs also creates any missing parent folders.
			  if(!path.exists())
			  { 
				  path.mkdirs();
			  } 
			  if(!file.exists())
			  { 
				  file.createNewFile();
			  }
			  FileOutputStream fos = null; 
			  fos = new FileOutputStream(file);
			  if(null != fos)
			  { 
				  // PNG is lossless, so the quality value 90 does not change the output.
				  Bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
				  fos.flush(); 
				 fos.close(); 
			  } 
			  // Sharing happens only after the file has been written. Any exception above skips
			  // sharing, prints the trace and tells the user.
			  showShare();
		  } catch (Exception e)
		  { 
			  e.printStackTrace();
			  CustomToast.showShortText(this, "截图保存失败");
		  }
	 }
	 
	 /**
	  * sd卡路径
	  * @return
	  */
	 private String getSDCardPath()
	 {
		 File sdcardDir =null;
		 boolean sdcardExist = Environment.getExternalStorageState() .equals(Environment.MEDIA_MOUNTED); 
		 if(sdcardExist)
		 { 
			 sdcardDir = Environment.getExternalStorageDirectory(); 
		 } 
		 // Returns null when storage is not mounted; the caller must check for it.
		 return (null == sdcardDir) ? null : sdcardDir.toString(); 
		 }
	 
	 /**
	  * 分享
	  */
	 private String filepath;   
	    /**
	     * Reads filepath, so it must run only after GetandSaveCurrentImage has written the file;
	     * title and text are the same fixed string.
	     */
	    private void showShare() 
	    { 
	        OnekeyShare oks = new OnekeyShare(); 
	        //关闭sso授权 
	        oks.disableSSOWhenAuthorize(this); 
	 
	        String title = "美食拍";
	        String text = "美食拍";
	        oks.setTitle(title);
	        oks.setText(text);
	        
	        oks.setImagePath(filepath);//保存在本地的照片路径
	        oks.show(this); 
	    } 
	
	
	/**
	 * 获取Intent中的参数
	 */
	 private void getIntents()
	 {
		 // The key must match the one FoodPhotoActivity uses when it opens this page.
		 mDeliciousFood = (DeliciousFood) getIntent().getSerializableExtra("DELICIOUS_FOOD"); // 美食
			
		 if (null == mDeliciousFood)
	        {
	            // Throwing here aborts onCreate, so the page cannot open without a food record.
	            throw new IllegalArgumentException("mDeliciousFood is null.");
	        }
	 }
	
	/**
	 * 初始化参数
	 */
	private void initParams()
	{
		
	}
	
	
	
	/**
	 * 初始化组件
	 */
	 private void findViewById()
	 {
		 mCustomNavigationView = (CustomNavigationView) findViewById(R.id.custom_navigation_layout);
		 
		 mFoodPhotoLayout = (RelativeLayout) findViewById(R.id.food_photo_layout);
		 mFoodPhotoIv = (ImageView) findViewById(R.id.food_photo_iv);//大图View
		 
		 mCalorieTv = (TextView) findViewById(R.id.calorie_tv);//卡路里
		 mTimeTv = (TextView) findViewById(R.id.time_tv);//拍照时间
		 mMaterialTv = (TextView) findViewById(R.id.material_tv);//配料
		 
		 share = (TextView) findViewById(R.id.share); 
	 }
	 
	 /**
	  * 显示组件
	  */
	 private void showViews()
	 {
		 // The dialog and the image cache are set up first because the delete flow and
		 // updateCoverBackground, at the end of this method, use them.
		 initProgressDialog();
		 getImageCacheManager();
		 
		 mCustomNavigationView.setRightButtonTextSize(16); 
		 // The format string takes the record's total calorie value as its single argument.
		 mCalorieTv.setText(String.format(getString(R.string.smart_bra_biz_selected_material_in_total_calories), mDeliciousFood.getFoodSumCalorie()));
		 mTimeTv.setText(OusandaivBusiness.toFoodPhotoTimeString(mDeliciousFood.getFoodCreateTime()));//拍照时间换成字符串
		 mMaterialTv.setText(mDeliciousFood.getSimpleCombineMaterialName());//配料
		 
		 updateCoverBackground();//下载大图
	 }
	 
	 
	 private void initProgressDialog()
	 {
		// 实例化
		mProgressDialog = ProgressDialog.createProgressDialog(this);
		mProgressDialog.setCancelable(false); 
		mProgressDialog.setCanceledOnTouchOutside(false);
	 }
	 
	
	/**
	 * 添加监听器
	 */
	 private void addListeners()
	 {
		mCustomNavigationView.setOnNavigationLeftImageViewListener(this);
		mCustomNavigationView.setOnNavigationRightButtonListener(this);
		
		mFoodPhotoLayout.setOnClickListener(this);
		mFoodPhotoIv.setOnClickListener(this);
		
		share.setOnClickListener(this);
	 }
	
	//刷新大图
	 private void updateCoverBackground()
	    {
	        // Loading is skipped when the cover URL is null or empty.
	        if ((null != mImageCacheManager) && !Util.isNullOrEmpty(mDeliciousFood.getFoodCoverUrl()))
	        {
	            // The cache key is the cover MD5 and the URL joined by one separator character;
	            // for MD5 "a1" and URL "u" it is "a1", separator, "u", and a null MD5 becomes the
	            // text "null" through String.valueOf.
	            mImageCacheManager.loadImage(new StringBuilder(String.valueOf(mDeliciousFood.getFoodCoverMD5())).append("\u2005").append(mDeliciousFood.getFoodCoverUrl()).toString(), mFoodPhotoLayout, true, true);
	        }
	    }
	 
	 /**
	     * 获取图片管理器
	     */
	    private ImageCacheManager getImageCacheManager()
	    {
	        if (null == mImageCacheManager)
	        {
	            mImageCacheManager = new ImageCacheManager(getApplicationContext());
	            mImageCacheManager.init(null);
	            mImageCacheManager.setLoadingImage(R.drawable.smart_bra_biz_discovery_item_default_bg);
	            mImageCacheManager.setOnCacheImageListener(new FoodPhotoImageCacheImpl(this));
	        }
	        return mImageCacheManager;
	    }
	 @Override
	 public void onLeftImageView(View view)
	 {
	    finish();
	 }
	 
	 @Override
	 public void onRightButton(View view)
	 {
	    onRightAction();
	 }
	 
	 @Override
		protected void onDestroy()
		{
			super.onDestroy();
			// Closes the dialog and the popup so neither outlives the window.
			ProgressDialog.dismissProgressDialog(mProgressDialog);
			if (null != mDeletePhotoPopupWindow)
			{
				mDeletePhotoPopupWindow.dismiss();
				mDeletePhotoPopupWindow = null;
			}
		}
	// ====================================================核心代码区====================================================
	 
	 /**
	     * 导航栏右侧按钮点击事件
	     */
	 private void onRightAction()
	 {
		 // Dismissing any earlier popup before making a new one keeps at most one on screen.
		 if (null != mDeletePhotoPopupWindow)
		 {
			 mDeletePhotoPopupWindow.dismiss();
			 mDeletePhotoPopupWindow = null;
		 }
		 
		 mDeletePhotoPopupWindow = new DeletePhotoPopupWindow(this, this);
		 mDeletePhotoPopupWindow.showAtLocation((View) findViewById(R.id.root_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	 }
	 
	 @Override
	 public void onClick(View v)
	 {
		switch (v.getId())
		{
			// Taps on the photo or its layout are caught but do nothing.
			case R.id.food_photo_layout:
			case R.id.food_photo_iv:
				
				break;
			case R.id.share://截图并分享
				GetandSaveCurrentImage();
				break;
			// Only the popup's confirm view reaches this case, and only after onRightAction has
			// created the popup.
			case R.id.ensure_delete_tv://确认删除
				mDeletePhotoPopupWindow.dismiss();
				
				submitDeleteFoodPhotoToServer();
				
				break;
			default:
				break;
		}
	 }
	 
	 /**
	     * 向服务器提交删除美食请求
	     */
	    private void submitDeleteFoodPhotoToServer()
	    {
	        if (null != mDeliciousFood)
	        {
	            final String foodId = mDeliciousFood.getFoodId();
	            
	            if (!Util.isNullOrEmpty(foodId))
	            {
	                // Shown before the work is queued; since it cannot be cancelled, the user
	                // cannot act until the request ends.
	                mProgressDialog.show();
	                
	                // 非阻塞UI方式
	                ThreadPool.queueWork(new Runnable()
	                {
	                    @Override
	                    public void run()
	                    {
	                        // 通过command调用worker完成任务。
	                        FoodWorker worker = new FoodWorker(DeliciousFoodDetailActivity.this); 
	                        // Runs off the UI thread; a null result is treated as a failure below.
	                        final Boolean result = (Boolean) worker.invoke(new Command((byte) 9, (short) 4), foodId); // 删除美食照片
	                        
	                        final Activity activity = DeliciousFoodDetailActivity.this; // 防止线程结束时Activity已经被finish
	                        // When the activity is already finishing, the UI update is skipped;
	                        // onDestroy dismisses the dialog in that case.
	                        if ((null != activity) && !activity.isFinishing())
	                        {
	                            activity.runOnUiThread(new Runnable()
	                            {
	                                @Override
	                                public void run()
	                                {
	                                    ProgressDialog.dismissProgressDialog(mProgressDialog); // 关闭进度窗口
	                                    
	                                    if ((null != result) && result)
	                                    {
	                                        // On success the page closes, returning to the screen
	                                        // that opened it.
	                                        finish(); // 结束当前界面
	                                    }
	                                    else
	                                    {
	                                        CustomToast.showShortText(DeliciousFoodDetailActivity.this, getString(R.string.smart_bra_biz_food_photo_failed_to_delete)); // 删除照片失败
	                                    }
	                                }
	                            });
	                        }
	                    }
	                });
	            }
	        }
	    }
}
