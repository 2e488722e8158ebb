/*
 * Collects bust and under-bust values, derives a cup size from their difference and submits all
 * three. Each EditText's TextWatcher limits decimal input to one fractional digit and then posts
 * CALC_CUP to LoadDataHandler. Once both fields are filled, the handler parses them, looks the
 * difference up in mCupMap through getCup and writes the letter into mUserBustCupTv. Focus-loss
 * listeners and submitBwhToServer both append "0" to a value that ends in a dot. Submission reads
 * the cup back from the label, runs the request on the ThreadPool, and on success sets result code
 * 100 and finishes.
 */
package com.smart.bra.phone.ui.asld;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvolor.common.core.ThreadPool;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.util.Util;
import com.selvolor.widget.app.BaseActivity;
import com.selvolor.widget.view.dialog.CustomToast;
import com.selvolor.widget.view.dialog.ProgressDialog;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.smart.bra.business.entity.Bwh;
import com.smart.bra.business.owner.worker.BwhWorker;
import com.smart.bra.phone.R;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

public class AddBwhActivity extends BaseActivity implements CustomNavigationView.OnNavigationLeftImageViewListener, CustomNavigationView.OnNavigationRightButtonListener
{
	//======================导航页一
	private CustomNavigationView mCustomNavigationView;

	private EditText mUserBustEdit;
	private EditText mUserBustDownEdit;
	/**
	 * Filled only by the handler; submitBwhToServer reads its text back instead of computing the
	 * cup again.
	 */
	private TextView mUserBustCupTv;

	private ProgressDialog mProgressDialog;

	private LoadDataHandler mLoadDataHandler;

	/**
	 * The only message code that LoadDataHandler acts on.
	 */
	private static final int CALC_CUP = 100;

	/**
	 * Both watcher callbacks store start+count; afterTextChanged treats after > before as typed-in
	 * text. Example: typing one character at the end of "7" gives before = 1+0 = 1 and after = 1+1
	 * = 2.
	 */
	private int mUserBustBeforeTextChangedIndex;
	private int mUserBustAfterTextChangedIndex;

	/**
	 * The same index pair, kept separately for the under-bust field.
	 */
	private int mUserBustDownBeforeTextChangedIndex;
	private int mUserBustDownAfterTextChangedIndex;

	/**
	 * Keys are inserted in ascending order, and getCup relies on that order: a difference d maps
	 * to the cup of the largest key below d, provided some key is at least d.
	 */
	private Map<Float, String> mCupMap = new LinkedHashMap<Float, String>();
	
	/**
	 * The handler is static and holds the activity only weakly, so queued messages do not keep a
	 * destroyed activity reachable; messages are ignored once it is gone or finishing.
	 */
	private static class LoadDataHandler extends Handler
	{
		private final WeakReference<AddBwhActivity> mTarget;

		public LoadDataHandler(AddBwhActivity activity)
		{
			mTarget = new WeakReference<AddBwhActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			AddBwhActivity activity = mTarget.get();

			if ((activity != null) && (!activity.isFinishing()))
			{
				switch (msg.what)
				{
					case CALC_CUP:
						String userBustStr = activity.mUserBustEdit.getText().toString();
						// If either field is empty, the previously shown cup text stays as it is.
						if(Util.isNullOrEmpty(userBustStr))
						{
							return;
						}
						String userBustDownStr = activity.mUserBustDownEdit.getText().toString();
						if(Util.isNullOrEmpty(userBustDownStr))
						{
							return;
						}
						// Appending "0" to an unfocused field fires its TextWatcher again and posts
						// one more CALC_CUP. That second pass finds no trailing dot.
						if (userBustStr.endsWith("."))
						{
							userBustStr = userBustStr + "0";
							if (!activity.mUserBustEdit.hasFocus())
								activity.mUserBustEdit.getEditableText().append("0");
						}
						if (userBustDownStr.endsWith("."))
						{
							userBustDownStr = userBustDownStr + "0";
							if (!activity.mUserBustDownEdit.hasFocus())
								activity.mUserBustDownEdit.getEditableText().append("0");
						}
						// Example: 85 and 73 give 12, which getCup maps to "A".
						float differenceValue = Float.parseFloat(userBustStr) - Float.parseFloat(userBustDownStr);
						String cup = activity.getCup(differenceValue);
						activity.mUserBustCupTv.setText(cup);
						break;
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_bra_phone_add_bwh_layout);
		initParams();
		findViewById();
		showViews();
		addListeners();
	}

	/**
	 * 初始化参数。
	 * 
	 * @return void
	 */
	private void initParams()
	{
		// Created in onCreate, so it is bound to the UI thread's looper; the watchers added later
		// post to it.
		mLoadDataHandler = new LoadDataHandler(this);
		
		mCupMap.put(7.5F, "AA");
		mCupMap.put(10F, "A");
		mCupMap.put(12.5F, "B");
		mCupMap.put(15F, "C");
		mCupMap.put(17.5F, "D");
		mCupMap.put(20F, "E");
		mCupMap.put(22.5F, "F");
		mCupMap.put(25F, "G");
		mCupMap.put(27.5F, "H");
		mCupMap.put(30F, "I");
		mCupMap.put(32.5F, "J");
		mCupMap.put(35F, "K");
		mCupMap.put(37.5F, "L");
		mCupMap.put(40F, "M");
		mCupMap.put(42.5F, "N");
		mCupMap.put(45F, "O");
		mCupMap.put(47.5F, "P");
	}

	/**
	 * 初始化控件。
	 * 
	 * @return void
	 */
	private void findViewById()
	{
		mCustomNavigationView		= (CustomNavigationView)findViewById(R.id.custom_navigation_layout);
		mUserBustEdit				= (EditText)findViewById(R.id.user_bust_edit);
		mUserBustDownEdit			= (EditText)findViewById(R.id.user_bust_down_edit);
		mUserBustCupTv				= (TextView)findViewById(R.id.user_bust_cup_tv);
	}

	/**
	 * 显示视图。
	 * 
	 * @return void
	 */
	private void showViews()
	{
		initProgressDialog();
		mCustomNavigationView.setRightButtonTextSize(16);
	}
	
	private void initProgressDialog()
	{
		mProgressDialog = ProgressDialog.createProgressDialog(AddBwhActivity.this);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 添加监听。
	 * 
	 * @return void
	 */
	private void addListeners()
	{
		mCustomNavigationView.setOnNavigationLeftImageViewListener(this);
		mCustomNavigationView.setOnNavigationRightButtonListener(this);
		addUserBustTextChangedListener();
		addUserBustDownTextChangedListener();
	}

	private void addUserBustTextChangedListener()
	{
		// The listener checks hasFocus rather than the callback argument; when the field loses
		// focus, "75." becomes "75.0".
		mUserBustEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View view, boolean isFocus)
			{
				if (!AddBwhActivity.this.mUserBustEdit.hasFocus())
				{
					String in = AddBwhActivity.this.mUserBustEdit.getText().toString();
					if (in.endsWith("."))
					{
						AddBwhActivity.this.mUserBustEdit.getEditableText().append("0");
					}
				}
			}
		});
		mUserBustEdit.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				AddBwhActivity.this.mUserBustAfterTextChangedIndex = start + count;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				AddBwhActivity.this.mUserBustBeforeTextChangedIndex = start + count;
				
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Deleting the last character of "78" gives before = 1+1 = 2 and after = 1+0 = 1,
				// so deletions skip the clean-up but still trigger the cup recomputation below.
				if(AddBwhActivity.this.mUserBustAfterTextChangedIndex > AddBwhActivity.this.mUserBustBeforeTextChangedIndex)//若当前为输入状态
				{
					// Only the text up to the end of the inserted characters is examined.
					String in = s.subSequence(0, AddBwhActivity.this.mUserBustAfterTextChangedIndex).toString();
					//说明：处理一般。不考虑非法
					if (in.startsWith("."))//将"."变为"0.0"
					{
						// Typing "." into an empty field yields "0.0".
						s.replace(0, 1, "0.0");
					}
					else if (in.endsWith("."))
					{
						if (in.indexOf(".") == in.lastIndexOf("."))//若只有一个小数点
						{
							// "75." becomes "75.0"; the append fires this watcher again.
							s.append("0");
						}
						else
						{
							// A second dot, as in "75.0.", is removed by deleting the character
							// just typed.
							s.delete(AddBwhActivity.this.mUserBustAfterTextChangedIndex - 1, AddBwhActivity.this.mUserBustAfterTextChangedIndex);
						}
					}
					else
					{
						int startIndex = in.indexOf(".");
						if (startIndex != -1)// 若为小数，只保留一位小数
						{
							int endIndex = AddBwhActivity.this.mUserBustAfterTextChangedIndex;
							// Typing "5" after "75.0" gives in = "75.05", startIndex 2 and
							// endIndex 5; 5-2-1 = 2 > 1, so delete(4, 5) leaves "75.0".
							if((endIndex - startIndex - 1) > 1)
							{
								s.delete(startIndex + 1 + 1, endIndex);
							}
						}
					}
				}
				// Posted after every change, typed or deleted, so the cup is recomputed on the UI
				// thread after the edit completes.
				mLoadDataHandler.obtainMessage(CALC_CUP).sendToTarget();
			}
		});
	}

	/**
	 * Works like addUserBustTextChangedListener, but for the under-bust field and with its own
	 * index pair, so edits in one field never disturb the other field's indices.
	 */
	private void addUserBustDownTextChangedListener()
	{
		mUserBustDownEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View view, boolean isFocus)
			{
				if (!AddBwhActivity.this.mUserBustDownEdit.hasFocus())
				{
					String in = AddBwhActivity.this.mUserBustDownEdit.getText().toString();
					if (in.endsWith("."))
					{
						AddBwhActivity.this.mUserBustDownEdit.getEditableText().append("0");
					}
				}
			}
		});
		mUserBustDownEdit.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				AddBwhActivity.this.mUserBustDownAfterTextChangedIndex = start + count;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				AddBwhActivity.this.mUserBustDownBeforeTextChangedIndex = start + count;
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				if(AddBwhActivity.this.mUserBustDownAfterTextChangedIndex > AddBwhActivity.this.mUserBustDownBeforeTextChangedIndex)//若当前为输入状态
				{
					String in = s.subSequence(0, AddBwhActivity.this.mUserBustDownAfterTextChangedIndex).toString();
					//说明：处理一般。不考虑非法
					if (in.startsWith("."))//将"."变为"0.0"
					{
						s.replace(0, 1, "0.0");
					}
					else if (in.endsWith("."))
					{
						if (in.indexOf(".") == in.lastIndexOf("."))//若只有一个小数点
						{
							s.append("0");
						}
						else
						{
							s.delete(AddBwhActivity.this.mUserBustDownAfterTextChangedIndex - 1, AddBwhActivity.this.mUserBustDownAfterTextChangedIndex);
						}
					}
					else
					{
						int startIndex = in.indexOf(".");
						if (startIndex != -1)//若为小数，只保留一位小数
						{
							int endIndex	= AddBwhActivity.this.mUserBustDownAfterTextChangedIndex;
							if((endIndex - startIndex - 1) > 1)
							{
								s.delete(startIndex + 1 + 1, endIndex);
							}
						}
					}
				}
				mLoadDataHandler.obtainMessage(CALC_CUP).sendToTarget();
			}
		});
	}

	/**
	 * 响应顶部导航栏左键(图片)单击事件
	 * 
	 * @param view 导航栏本身
	 */
	@Override
	public void onLeftImageView(View view)
	{
		finish();
	}
	
	@Override
	public void onRightButton(View v)
	{
		submitBwhToServer();
	}

	private void submitBwhToServer()
	{
		String userBustStr = mUserBustEdit.getText().toString();
		
		if(Util.isNullOrEmpty(userBustStr))//若胸围为空
		{
			CustomToast.showShortText(this, getString(R.string.smart_bra_biz_add_bwh_bust_is_empty));
			
			return;
		}
		
		String userBustDownStr = mUserBustDownEdit.getText().toString();
		
		if(Util.isNullOrEmpty(userBustDownStr))//若下胸围为空
		{
			CustomToast.showShortText(this, getString(R.string.smart_bra_biz_add_bwh_bust_down_cup));
			
			return;
		}
		
		// Both the local string and the field are padded so they match. The append fires the
		// TextWatcher and posts one more CALC_CUP.
		if (userBustStr.endsWith("."))
		{
			userBustStr = userBustStr + "0";
			mUserBustEdit.getEditableText().append("0");
		}
		if (userBustDownStr.endsWith("."))
		{
			userBustDownStr = userBustDownStr + "0";
			mUserBustDownEdit.getEditableText().append("0");
		}
		
		// The cup comes from the label rather than being recomputed; a difference above 47.5
		// leaves the label empty, which stops submission here.
		final String cup = mUserBustCupTv.getText().toString();
		
		if(Util.isNullOrEmpty(cup))
		{
			CustomToast.showShortText(this, getString(R.string.smart_bra_biz_add_bwh_cup_is_empty));
			
			return;
		}
		
		final Bwh bwh = new Bwh();
		
		bwh.setBustPoint(Double.parseDouble(userBustStr));
		bwh.setUnderBust(Double.parseDouble(userBustDownStr));
		
		bwh.setCup(cup);
		
		mProgressDialog.show();
		ThreadPool.queueWork(new Runnable()
		{
			@Override
			public void run()
			{
				BwhWorker bwhWorker = new BwhWorker(getApplicationContext());//创建BwhWorker对象
				// This runs on a worker thread; null means failure and any non-null Bwh means
				// success.
				final Bwh serverBwh = (Bwh)bwhWorker.invoke(new Command((byte) 10, (short) 1), bwh);//向服务器提交添加胸围请求
				
				if((AddBwhActivity.this != null) && (!AddBwhActivity.this.isFinishing()))//若不是空且没有结束
				{
					AddBwhActivity.this.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							ProgressDialog.dismissProgressDialog(mProgressDialog);
							
							if(serverBwh == null)//若结果为空
							{
								CustomToast.showShortText(AddBwhActivity.this, getString(R.string.smart_bra_biz_add_bwh_failed_to_submit_to_server));
							}
							else//若为真
							{
								setResult(100);
								AddBwhActivity.this.finish();
							}
						}
					});
				}
			}
		});
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// If the activity finishes mid-request, the callback skips its UI work, so the dialog is
		// closed here.
		ProgressDialog.dismissProgressDialog(mProgressDialog);
	}

	/**
	 * Walks mCupMap in insertion order and returns the cup of the last key below differenceValue
	 * as soon as it reaches a key at or above it. Example: 12 passes 7.5 and 10, stops at 12.5 and
	 * returns "A"; exactly 10 stops at 10 and returns "AA"; any value above 47.5 never stops and
	 * gets "".
	 */
	public String getCup(float differenceValue)
	{
		Float lastKey = null;
		
		for (float key : mCupMap.keySet())//遍历全部罩杯键值
		{
			if(key < differenceValue)//若键值小于差值
			{
				lastKey = key;
			}
			else//若键值大于等于差值
			{
				return mCupMap.get(lastKey);//获取罩杯
			}
		}
		
		return "";
	}
}
