/*
 * Lets the user attach ingredients to a food photo whose file path comes in the "PATH" extra, then
 * uploads the photo and submits a food record. onCreate starts a background thread that rotates
 * and recompresses the photo file in place, while frequently eaten materials load on a thread pool
 * into a grid. The selected materials live only in the selected-material adapter and are merged by
 * material id from the grid, the choose dialog and the search screen result. Submitting waits
 * until the cover is processed, uploads the file through FileManager, and on completion starts a
 * thread that sends the record. Each stage reports back through one LoadDataHandler, and
 * subclasses supply only the search screen launch.
 */
package com.smart.bra.business.food.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selvolor.common.core.Func;
import com.selvolor.common.core.ThreadPool;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.enums.FileType;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.Util;
import com.selvolor.widget.app.BaseActivity;
import com.selvolor.widget.util.ImageUtil;
import com.selvolor.widget.view.ScrollDisableGridView;
import com.selvolor.widget.view.ScrollDisableListView;
import com.selvolor.widget.view.dialog.CustomToast;
import com.selvolor.widget.view.dialog.ProgressDialog;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.smart.bra.business.R;
import com.smart.bra.business.app.BaseMainApplication;
import com.smart.bra.business.db.FileTransferDbHelper;
import com.smart.bra.business.entity.DeliciousFood;
import com.smart.bra.business.entity.FileTransferParams;
import com.smart.bra.business.entity.Material;
import com.smart.bra.business.enums.FileServerType;
import com.smart.bra.business.enums.FileTransferStatus;
import com.smart.bra.business.enums.FileTransferType;
import com.smart.bra.business.file.FileManager;
import com.smart.bra.business.file.FileUploadTask;
import com.smart.bra.business.food.adapter.OffenEatMaterialAdapter;
import com.smart.bra.business.food.adapter.SelectedMaterialAdapter;
import com.smart.bra.business.food.async.SubmitFoodPhotoThread;
import com.smart.bra.business.food.worker.FoodWorker;
import com.smart.bra.business.owner.OusandaivBusiness;
import com.smart.bra.business.view.DeleteSelectedMaterialDialog;
import com.smart.bra.business.view.SelectMaterialDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseEditFoodPhotoActivity extends BaseActivity implements CustomNavigationView.OnNavigationLeftButtonListener, View.OnClickListener {
  protected static final String TAG = "BaseEditFoodPhotoActivity";

  /**
   * Message codes for mLoadDataHandler; the frequently-eaten adapter is given the handler, and a
   * 202 message carries the Material whose choose dialog should open.
   */
  public static final int FLAG_SELECTED_OFFEN_EAT_MATERIAL = 202;  // 用户点击常吃食材Item
  public static final int FLAG_LOAD_COVER_PICTRUE          = 201;  // 加载封面图片
  /**
   * A result code of 100 makes onActivityResult merge the returned "MATERIALS" extra into the
   * selection.
   */
  public static final int FLAG_SELECTED_MATERIAL           = 100;


  private CustomNavigationView  mCustomNavigationView;
  private ScrollDisableGridView mEatFoodGridview;           // 常吃食材
  private ScrollDisableListView mSelectedMaterialListview;  // 已选食材
  RelativeLayout                mFoodPhotoPicLayout;        // 美食图片
  private RelativeLayout        mAddMaterialLayout;         // 添加食材
  private RelativeLayout        mSubmitFoodPhotoLayout;     // 提交美食图片信息

  String mPath;                   // 美食本地路径

  private ProgressDialog             mProgressDialog;
  private BaseMainApplication        mApp;
  private OffenEatMaterialAdapter    mOffenEatMaterialAdapter;
  private SelectedMaterialAdapter    mSelectedMaterialAdapter;
  private SelectMaterialDialog       mSelectMaterialDialog;
  private DeleteSelectedMaterialDialog mDeleteSelectedMaterialDialog;
  private SubmitFoodPhotoThread      mSubmitFoodPhotoThread;
  /**
   * Key of the current upload task and its database row, set by getFileTransferParams; being
   * static, it is shared by every instance of this activity.
   */
  private static String              mFoodPhotoFileKey;
  private LoadDataHandler            mLoadDataHandler;
  private FileManager                mFileManager;
  /**
   * mCoverReady is set by the handler once the cover thread has finished or failed with an Error;
   * mSubmitPending records a submit tapped before then, so the handler runs it afterwards.
   */
  private boolean                    mCoverReady;       // 封面图片处理完成
  private boolean                    mSubmitPending;    // 处理完成后再提交

  /**
   * Holds the activity only weakly so that queued messages don't keep a destroyed screen alive,
   * and drops messages once it is finishing. It is created on the main thread in initParams, so
   * handleMessage runs on the UI thread.
   */
  private static class LoadDataHandler extends Handler {
    private final WeakReference<BaseEditFoodPhotoActivity> mTarget;

    public LoadDataHandler(BaseEditFoodPhotoActivity activity) {
      this.mTarget = new WeakReference<BaseEditFoodPhotoActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      final BaseEditFoodPhotoActivity activity = mTarget.get();
      if (activity == null || activity.isFinishing()) {
        return;
      }
      switch (msg.what) {
        case FLAG_SELECTED_OFFEN_EAT_MATERIAL:
          Material material = (Material) msg.obj;
          activity.showEditMaterialDialog(material);
          break;
        // A submit deferred by submitFoodPhotoToServer runs here, before the background is set.
        // The handler already runs on the UI thread, so runOnUiThread executes its runnable at
        // once.
        case FLAG_LOAD_COVER_PICTRUE:
          activity.mCoverReady = true;
          if (activity.mSubmitPending) {
            activity.mSubmitPending = false;
            activity.submitFoodPhotoToServer();
          }
          activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              OusandaivBusiness.setImageBackground(activity.mFoodPhotoPicLayout, activity.mPath);
            }
          });
          break;
        // 文件上传完成，提交美食信息
        case 101:
          activity.startSubmitFoodPhotoThread((FileTransferParams) msg.obj);
          break;
        // 提交失败
        case 102:
        case 104:
          ProgressDialog.dismissProgressDialog(activity.mProgressDialog);
          activity.mSubmitFoodPhotoLayout.setEnabled(true);
          CustomToast.makeText(activity, R.string.smart_bra_biz_user_modify_custom_icon_failed, Toast.LENGTH_SHORT).show();
          break;
        // 提交成功
        case 103:
          CustomToast.makeText(activity, R.string.smart_bra_biz_submit_food_photo_info_success, Toast.LENGTH_SHORT).show();
          activity.finish();
          break;
        // 上传过程中的错误码，统一按失败处理
        case 7000003:
        case 7000004:
        case 7000005:
        case 7000006:
        case 7000007:
        case 7000008:
        case 7000009:
        case 7000013:
          activity.mLoadDataHandler.obtainMessage(102).sendToTarget();
          break;
        default:
          break;
      }
    }
  }

  /**
   * getIntents runs first so that a missing path throws before any layout. initParams must come
   * before showViews, because the adapter and the cover thread both use mLoadDataHandler. Views
   * are found before listeners are attached to them.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getIntents();
    setContentView(R.layout.smart_bra_biz_edit_food_photo_layout);
    initParams();
    findViewById();
    showViews();
    addListeners();
  }

  /**
   * Throws IllegalArgumentException on a null or empty path, so the activity cannot start without
   * a photo.
   */
  private void getIntents() {
    mPath = getIntent().getStringExtra("PATH");
    if (Util.isNullOrEmpty(mPath)) {
      throw new IllegalArgumentException("mPath is null or empty.");
    }
  }

  private void initParams() {
    mApp = (BaseMainApplication) getApplicationContext();
    mFileManager = FileManager.getInstance(this);
    mLoadDataHandler = new LoadDataHandler(this);
  }

  private void findViewById() {
    mCustomNavigationView = (CustomNavigationView) findViewById(R.id.custom_navigation_layout);
    // 常吃食材
    mEatFoodGridview = (ScrollDisableGridView) findViewById(R.id.eat_food_gridview);
    // 美食图片
    mFoodPhotoPicLayout = (RelativeLayout) findViewById(R.id.food_photo_pic_layout);
    // 添加食材
    mAddMaterialLayout = (RelativeLayout) findViewById(R.id.add_material_layout);
    // 已选食材
    mSelectedMaterialListview = (ScrollDisableListView) findViewById(R.id.selected_material_listview);
    // 提交美食图片
    mSubmitFoodPhotoLayout = (RelativeLayout) findViewById(R.id.submit_food_photo_layout);
  }

  private void showViews() {
    initProgressDialog();

    // 已选食材
    mSelectedMaterialAdapter = new SelectedMaterialAdapter(this, null);
    mSelectedMaterialListview.setAdapter(mSelectedMaterialAdapter);

    // 常吃食材
    mOffenEatMaterialAdapter = new OffenEatMaterialAdapter(this, mLoadDataHandler);
    mEatFoodGridview.setAdapter(mOffenEatMaterialAdapter);
    // Both calls return at once; the grid data and the processed cover arrive later from other
    // threads.
    updateOffenEatFoods();

    updateCoverBackground();
  }

  private void initProgressDialog() {
    mProgressDialog = ProgressDialog.createProgressDialog(this);
    mProgressDialog.setCanceledOnTouchOutside(false);
  }

  /**
   * 
   * @MethodName: updateCoverBackground
   * @Description: 压缩，旋转完成后加载封面图片
   * @Return: void
   */
  private void updateCoverBackground() {
    // Decoding, rotating and saving run off the UI thread. The file at mPath is overwritten, which
    // is why a submit waits for mCoverReady.
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          File file = new File(mPath);
          long bitmapSize = file.length();

          Logger.d(TAG, "Original bitmapSize: " + (bitmapSize / 1024) + " K");

          int degrees = 0;
          // 读取图片
          Bitmap bm = null;

          degrees = ImageUtil.readImageDegrees(mPath);
          // Files over 2 MB (2,097,152 bytes) are scaled through ImageUtil with 2048, and smaller
          // ones are decoded at full size; for example, a 3 MB file is scaled and a 1.5 MB file is
          // not.
          if (bitmapSize > 2 * 1024 * 1024) { // 图片超过2M时进行压缩处理
            bm = ImageUtil.zoomPicture2Bitmap(mPath, 2048);
            Logger.d(TAG, "Server after zip bitmapSize: " + (bitmapSize / 1024) + " K");
          } else {
            bm = BitmapFactory.decodeFile(mPath);
          }

          Bitmap rotateBitmap = null;
          // Rotation happens only for a positive angle from readImageDegrees. The original is
          // recycled only when rotateBitmap returned a different object, so the bitmap about to be
          // saved is never recycled.
          if (degrees > 0) {
            // 处理图片旋转
            rotateBitmap = ImageUtil.rotateBitmap(bm, degrees);
            if (bm != rotateBitmap) {
              bm.recycle();
            }
          } else {
            rotateBitmap = bm;
          }
          // Saving the JPEG over the source file means the later upload sends the rotated,
          // rescaled version.
          ImageUtil.saveBitmap(rotateBitmap, Bitmap.CompressFormat.JPEG, file);
          Logger.v(TAG, "updateCoverBackground, degrees: " + degrees);
          mLoadDataHandler.obtainMessage(FLAG_LOAD_COVER_PICTRUE).sendToTarget();
        } catch (Error e) {
          Logger.e(TAG, "", e);
          mLoadDataHandler.obtainMessage(FLAG_LOAD_COVER_PICTRUE).sendToTarget();
        }
      }
    }, "Rotate_Bitmap_Thread").start();
  }

  private void addListeners() {
    mCustomNavigationView.setOnNavigationLeftButtonListener(this);
    // 添加食材
    mAddMaterialLayout.setOnClickListener(this);
    // 提交美食图片信息
    mSubmitFoodPhotoLayout.setOnClickListener(this);

    addSelectedMaterialListviewListeners();
    addEatFoodGridviewListeners();
  }

  /**
   * 
   * @MethodName: addSelectedMaterialListviewListeners
   * @Description: 添加已选择selected_material_listview监听器
   * @Return: void
   */
  private void addSelectedMaterialListviewListeners() {
    // Tapping a selected material opens a delete confirmation. Any earlier dialog is dismissed
    // first so only one exists, and its buttons report to onClick.
    mSelectedMaterialListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Material material = mSelectedMaterialAdapter.getItem(position);
        if (mDeleteSelectedMaterialDialog != null) {
          mDeleteSelectedMaterialDialog.dismiss();
          mDeleteSelectedMaterialDialog = null;
        }
        mDeleteSelectedMaterialDialog = new DeleteSelectedMaterialDialog(BaseEditFoodPhotoActivity.this, BaseEditFoodPhotoActivity.this);
        mDeleteSelectedMaterialDialog.show();
        mDeleteSelectedMaterialDialog.setData(material);
      }
    });
  }

  /**
   * 
   * @MethodName: addEatFoodGridviewListeners
   * @Description: 添加常吃食材监听器
   * @Return: void
   */
  private void addEatFoodGridviewListeners() {
    // A grid tap adds the material straight away, with no dialog, replacing any listed entry with
    // the same id.
    mEatFoodGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Material selectedMaterial = mOffenEatMaterialAdapter.getItem(position);
        selectedOffenEatMaterial(selectedMaterial);
      }
    });
  }

  @Override
  public void onLeftButton(View v) {
    finish();
  }

  /**
   * Also handles the buttons of both dialogs, because each dialog is constructed with this
   * activity as its click listener.
   */
  @Override
  public void onClick(View v) {
    int viewId = v.getId();
    // 添加食材
    if (viewId == R.id.add_material_layout) {
      startSearchFoodMeterialUi();
    // 提交美食图片信息
    } else if (viewId == R.id.submit_food_photo_layout) {
      submitFoodPhotoToServer();
    // 确定删除已选食材
    } else if (viewId == R.id.custom_dialog_btn_ok) {
      mDeleteSelectedMaterialDialog.dismiss();
      Material material = mDeleteSelectedMaterialDialog.getData();
      List<Material> adapterDatas = new ArrayList<Material>(mSelectedMaterialAdapter.getData());
      // List.remove uses equals, so the dialog's material must equal the listed one. A copy is
      // changed and set back, since setData clears the adapter's own list before adding.
      adapterDatas.remove(material);
      mSelectedMaterialAdapter.setData(adapterDatas);
    // 取消删除已选食材
    } else if (viewId == R.id.custom_dialog_btn_cancel) {
      mDeleteSelectedMaterialDialog.dismiss();
    // 确定选择食材
    } else if (viewId == R.id.material_send_tv) {
      // The dialog's material, as adjusted by the increase and decrease branches below, replaces
      // any selected entry with the same id.
      Material material = mSelectMaterialDialog.getData();
      selectedOffenEatMaterial(material);
      mSelectMaterialDialog.dismiss();
    // 取消
    } else if (viewId == R.id.material_cancel_tv) {
      if (mSelectMaterialDialog != null) {
        mSelectMaterialDialog.dismiss();
        mSelectMaterialDialog = null;
      }
    // 增加份数
    } else if (viewId == R.id.increase_tv) {
      mSelectMaterialDialog.updateNumberShares(true);
    // 减少份数
    } else if (viewId == R.id.decrease_tv) {
      mSelectMaterialDialog.updateNumberShares(false);
    }
  }
  
  /**
   * Dispatch is keyed on resultCode, not requestCode, so any started screen that returns 100 feeds
   * the merge.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (resultCode) {
    // 添加食材
      case FLAG_SELECTED_MATERIAL:
        handlerResultSelectedMaterial(data);
        break;
    }
  }
  
  /**
   * 
   * @MethodName: handlerResultSelectedMaterial
   * @Description: 添加已选食材到selected_material_listview控件中
   * @Param: @param data     操作数据
   * @Return: void
   */
  @SuppressWarnings("unchecked")
  private void handlerResultSelectedMaterial(Intent data) {
    if (data == null) {
      return;
    }
    // Merge example: a selected list [A, B] plus a returned [B2, C] gives [A, B2, C]. Re-putting
    // an existing key in a LinkedHashMap keeps its first position but stores the new value.
    ArrayList<Material> materials = (ArrayList<Material>) data.getSerializableExtra("MATERIALS");
    if (materials == null || materials.isEmpty()) {
      return;
    }
    Map<String,Material> map = new LinkedHashMap<String,Material>();
    List<Material> adapterList = mSelectedMaterialAdapter.getData();
    if (adapterList != null && !adapterList.isEmpty()) {
      for (Material material : adapterList) {
        map.put(material.getMaterialId(), material);
      }
    }
    for (Material material : materials) {
      map.put(material.getMaterialId(), material);
    }
    mSelectedMaterialAdapter.setData(new ArrayList<Material>(map.values()));
  }

  /**
   * 
   * @MethodName: updateOffenEatFoods
   * @Description: 更新常用食材数据
   * @Return: void
   */
  private void updateOffenEatFoods() {
    // worker.invoke runs on the thread pool. Nothing changes if the result is null or empty, or if
    // the activity is already finishing.
    ThreadPool.queueWork(new Runnable() {
      @SuppressWarnings("unchecked")
      @Override
      public void run() {
        FoodWorker worker = new FoodWorker(getApplicationContext());
        final List<Material> offenEatMaterials = (List<Material>) worker.invoke(new Command((byte) 9, (short) 5));
        if (offenEatMaterials == null || offenEatMaterials.isEmpty()) return;

        final Activity activity = BaseEditFoodPhotoActivity.this;
        if (activity == null || activity.isFinishing()) return;
        // 刷新UI操作
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // At least three columns are used, otherwise one column per item so that all materials
            // fit a single row; 2 items give 3 columns, 5 items give 5.
            int numColumns = offenEatMaterials.size();
            if (numColumns <= 3) {
              numColumns = 3;
            }
            mEatFoodGridview.setNumColumns(numColumns); // 每行显示的列数

            mEatFoodGridview.setAdapter(mOffenEatMaterialAdapter);
            // 更新数据
            mOffenEatMaterialAdapter.setData(offenEatMaterials);
          }
        });
      }
    });
  }

  /**
   * Tears down what could outlive the screen. It dismisses both dialogs, interrupts the submit
   * thread, and cancels and removes the upload task before clearing the shared key.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    ProgressDialog.dismissProgressDialog(mProgressDialog);
    if (mSelectMaterialDialog != null) {
      mSelectMaterialDialog.dismiss();
      mSelectMaterialDialog = null;
    }
    if (mDeleteSelectedMaterialDialog != null) {
      mDeleteSelectedMaterialDialog.dismiss();
      mDeleteSelectedMaterialDialog = null;
    }
    if (mSubmitFoodPhotoThread != null) {
      mSubmitFoodPhotoThread.interrupt();
      mSubmitFoodPhotoThread = null;
    }
    if (mFileManager.containsTask(mFoodPhotoFileKey)) {
      mFileManager.stopTask(mFoodPhotoFileKey, FileTransferStatus.Canceled);
      mFileManager.removeTask(mFoodPhotoFileKey);
      mFoodPhotoFileKey = null;
    }
  }

  /**
   * 
   * @MethodName: getFileTransferParams
   * @Description: 创建获取上传文件信息
   * @Return: FileTransferParams
   */
  private FileTransferParams getFileTransferParams() {
    // Builds the upload params and, as a side effect, sets mFoodPhotoFileKey. It throws if the
    // path is null, the file is missing or the name has no extension.
    if (mPath == null) {
      throw new IllegalArgumentException("mPath is null or empty.");
    }
    File coverFile = new File(mPath);
    if (!coverFile.exists()) {
      throw new IllegalArgumentException("coverFile is not exists, path: " + mPath);
    }

    // For "/sdcard/food/a.jpg", parentPath is "/sdcard/food", fileName is "a.jpg", and the
    // extension is ".jpg" with its dot. The key is String.valueOf("a.jpg".hashCode()), so
    // resubmitting the same file reuses one key. A path without a separator gives index -1, and
    // substring(0, -1) throws.
    int index = mPath.lastIndexOf(File.separator);
    String parentPath = mPath.substring(0, index);
    String fileName = mPath.substring(index + 1);

    index = fileName.lastIndexOf(".");
    if (index < 0) {
      throw new IllegalArgumentException("coverFile has no extension, path: " + mPath);
    }
    String fileExtension = fileName.substring(index);

    mFoodPhotoFileKey = String.valueOf(fileName.hashCode());
    FileTransferParams fileTransferParams = new FileTransferParams();
    fileTransferParams.setFileKey(mFoodPhotoFileKey);
    fileTransferParams.setTransferType(FileTransferType.TCP);
    fileTransferParams.setDownload(false);
    fileTransferParams.setFileSize(coverFile.length());
    fileTransferParams.setFileType(FileType.extensionOf(fileExtension));

    fileTransferParams.setFileParentPath(parentPath);
    fileTransferParams.setFileName(fileName);
    fileTransferParams.setFileExtension(fileExtension);
    fileTransferParams.setFileServerType(FileServerType.File);
    fileTransferParams.setTransferStatus(FileTransferStatus.Default);
    fileTransferParams.setFileTotalProgress(0L);
    fileTransferParams.setFileCompletedProgress(0L);
    return fileTransferParams;
  }

  /**
   * 
   * @MethodName: submitFoodPhotoToServer
   * @Description: 提交美食图片信息
   * @Return: void
   */
  private void submitFoodPhotoToServer() {
    // An empty selection only shows a toast. This check comes before the cover check, so a
    // deferred submit had materials when it was tapped.
    List<Material> materials = mSelectedMaterialAdapter.getData();
    if (materials.isEmpty()) {
      CustomToast.showShortText(this, getString(R.string.smart_bra_biz_you_have_not_selected_material));
      return;
    }
    // The photo file is still being rewritten; submit once the cover has been processed.
    if (!mCoverReady) {
      mSubmitPending = true;
      return;
    }
    // The key is assigned only by getFileTransferParams below, so these steps clear the task and
    // database row left by an earlier submit of the same file before the new ones are added.
    if (mFileManager.containsTask(mFoodPhotoFileKey)) {
      mFileManager.stopTask(mFoodPhotoFileKey, FileTransferStatus.Paused);
      mFileManager.removeTask(mFoodPhotoFileKey);
    }
    FileTransferDbHelper dbHelper = new FileTransferDbHelper(this);
    dbHelper.delete(mFoodPhotoFileKey);
    FileTransferParams fileTransferParams = getFileTransferParams();
    dbHelper.insert(fileTransferParams);
    
    // A null params is acknowledged with no message; otherwise posting 101 moves the hand-over to
    // startSubmitFoodPhotoThread onto the UI thread. It returns true in both cases.
    final Func.Three<Context, Object, FileTransferParams, Boolean> onCompletedEventHandler = new Func().new Three<Context, Object, FileTransferParams, Boolean>() {
      @Override
      public Boolean invoke(Context context, Object sender, FileTransferParams fileTransferParams) {
        if (fileTransferParams == null)
          return true;
        mLoadDataHandler.obtainMessage(101, fileTransferParams).sendToTarget();
        return true;
      }
    };
    
    mProgressDialog.show();
    FileUploadTask fileUploadTask = new FileUploadTask(this, fileTransferParams);
    // A single try is allowed. Failures come back through the handler, which re-enables the button
    // that is disabled at the end of this method.
    fileUploadTask.setTryCount(1);
    fileUploadTask.setHandler(mLoadDataHandler);
    fileUploadTask.setOnCompletedEvent(onCompletedEventHandler, null);
    mFileManager.addTask(mFoodPhotoFileKey, fileUploadTask);
    mFileManager.startTask(mFoodPhotoFileKey);
    mSubmitFoodPhotoLayout.setEnabled(false);
  }

  /**
   * 
   * @MethodName: startSubmitFoodPhotoThread
   * @Param: @param fileTransferParams
   * @Return: void
   */
  private void startSubmitFoodPhotoThread(FileTransferParams fileTransferParams) {
    // Interrupts any earlier submit thread so that only one sends the record; the new thread gets
    // the handler to report its outcome.
    if (mSubmitFoodPhotoThread != null) {
      mSubmitFoodPhotoThread.interrupt();
      mSubmitFoodPhotoThread = null;
    }
    DeliciousFood deliciousFood = getDeliciousFood(fileTransferParams);
    mSubmitFoodPhotoThread = new SubmitFoodPhotoThread(mApp, mPath, deliciousFood, mLoadDataHandler);
    mSubmitFoodPhotoThread.start();
  }

  /**
   * 
   * @MethodName: getDeliciousFood
   * @Description: 实例化美食录入对象{@link DeliciousFood}
   * @Param: @param fileTransferParams
   * @Return: DeliciousFood
   */
  private DeliciousFood getDeliciousFood(FileTransferParams fileTransferParams) {
    DeliciousFood deliciousFood = new DeliciousFood();
    deliciousFood.setFoodCoverMD5(new StringBuilder(String.valueOf(fileTransferParams.getFileMD5())).append(fileTransferParams.getFileExtension()).toString());
    
    // The record holds its own copy of the selection rather than the adapter's list object.
    List<Material> list = new ArrayList<Material>(mSelectedMaterialAdapter.getData());
    Double FoodSumCalorie = getFoodSumCalorie(list);
    
    deliciousFood.setFoodSumCalorie(FoodSumCalorie);
    deliciousFood.setFoodMaterial(list);
    return deliciousFood;
  }

  /**
   * 
   * @MethodName: getFoodSumCalorie
   * @Description: 获取美食总热量
   * @Param: @param list
   * @Return: Double
   */
  private Double getFoodSumCalorie(List<Material> list) {
    // Sums shares times calories, with shares truncated by intValue. For example, 2 shares at 150
    // plus 1.5 shares at 80 gives 300 + 80 = 380. A null or empty list gives 0.
    Double result = 0D;
    if (list == null || list.isEmpty()) {
      return result;
    }
    for (Material m : list) {
      result += m.getNumberShares().intValue() * m.getCalories();
    }
    return result;
  }

  /**
   * 
   * @MethodName: selectedOffenEatMaterial
   * @Description: 已选常吃的美食
   * @Param: @param material void
   */
  private void selectedOffenEatMaterial(Material material) {
    // Uses the same id-keyed merge as handlerResultSelectedMaterial, so choosing a material that
    // is already listed replaces it in place instead of duplicating it.
    Map<String,Material> map = new LinkedHashMap<String,Material>();
    List<Material> adapterDatas = mSelectedMaterialAdapter.getData();
    for (Material m : adapterDatas) {
      map.put(m.getMaterialId(), m);
    }
    map.put(material.getMaterialId(), material);
    mSelectedMaterialAdapter.setData(new ArrayList<Material>(map.values()));
  }

  /**
   * 
   * @MethodName: showEditMaterialDialog
   * @Description: 显示添加食材Dialog
   * @Param: @param material void
   */
  private void showEditMaterialDialog(Material material) {
    // Any open choose dialog is dismissed first; the new dialog's send, cancel and share buttons
    // report to onClick.
    if (mSelectMaterialDialog != null) {
      mSelectMaterialDialog.dismiss();
      mSelectMaterialDialog = null;
    }
    mSelectMaterialDialog = new SelectMaterialDialog(this, this);
    mSelectMaterialDialog.show();
    mSelectMaterialDialog.setData(material);
  }

  /**
   * Time of the last back press that only showed the warning toast.
   */
  private long mExitTime = 0;

  /**
   * The first back press shows the upload-cancel warning and is consumed; a second press within
   * 2000 ms falls through to the default. Presses at 10,000 and 11,500 ms exit, because 1,500 ≤
   * 2,000, while presses 3,000 ms apart just warn again. mExitTime starts at 0, so the first press
   * always warns.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean handled = false;
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
      if ((System.currentTimeMillis() - mExitTime) > 2000) {
        CustomToast.makeText(getApplicationContext(), R.string.smart_bra_biz_food_photo_upload_will_be_canceled, Toast.LENGTH_SHORT).show();
        mExitTime = System.currentTimeMillis();
        handled = true;
      } else {
        handled = super.onKeyDown(keyCode, event);
      }
    } else {
      handled = super.onKeyDown(keyCode, event);
    }
    return handled;
  }

  /**
   * 
   * @MethodName: startSearchFoodMeterialUi
   * @Description: 启动"搜索食材UI"
   * @Return: void
   */
  protected abstract void startSearchFoodMeterialUi();
}
