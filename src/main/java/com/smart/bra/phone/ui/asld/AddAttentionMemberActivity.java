/*
 * Lets the user enter a member account and verification text, then sends a request to follow that
 * member. onCreate sets the layout, binds the views, builds a progress dialog that cannot be
 * cancelled and attaches listeners, in that order, because each later step uses views that
 * findViewById assigns. A tap on the submit button or on the surrounding layout checks the
 * account, shows the dialog and runs the request on the ThreadPool. The result is posted back to
 * the UI thread, which either shows a failure toast or sets result code 100 and finishes.
 */
package com.smart.bra.phone.ui.asld;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.selvolor.common.core.ThreadPool;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.util.Util;
import com.selvolor.widget.app.BaseActivity;
import com.selvolor.widget.view.dialog.CustomToast;
import com.selvolor.widget.view.dialog.ProgressDialog;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.smart.bra.business.entity.User;
import com.smart.bra.business.owner.worker.ConcernedWork;
import com.smart.bra.phone.R;

public class AddAttentionMemberActivity extends BaseActivity implements CustomNavigationView.OnNavigationLeftImageViewListener, View.OnClickListener
{
	//=================导航一
	private CustomNavigationView mCustomNavigationView;
	
	//=================信息一
	private EditText mMemberAccountEdit;
	/**
	 * Its text is sent as typed and is never checked, so it may be empty.
	 */
	private EditText mMemberVerifyContentEdit;

	//=================按钮二
	private ImageButton mAddAttentionSubmitButton;
	
	//=================布局三
	private RelativeLayout mAddAttentionLayout;

	//=================弹出框四
	private ProgressDialog mProgressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_bra_phone_add_attention_member_layout);
		// findViewById must follow setContentView, and showViews and addListeners dereference the
		// views it assigns, so these calls cannot be reordered.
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
	}

	/**
	 * 初始化控件。
	 * 
	 * @return void
	 */
	private void findViewById()
	{
		mCustomNavigationView			= (CustomNavigationView)findViewById(R.id.custom_navigation_layout);
		
		mMemberAccountEdit				= (EditText)findViewById(R.id.member_account_edit);
		mMemberVerifyContentEdit		= (EditText)findViewById(R.id.member_verify_content_edit);
		mAddAttentionSubmitButton		= (ImageButton)findViewById(R.id.add_attention_submit_button);
		
		mAddAttentionLayout				= (RelativeLayout)findViewById(R.id.add_attention_layout);
	}

	/**
	 * 显示视图。
	 * 
	 * @return void
	 */
	private void showViews()
	{
		mCustomNavigationView.setRightButtonTextSize(16);
		
		initProgressDialog();
	}
	
	private void initProgressDialog()
	{
		mProgressDialog = ProgressDialog.createProgressDialog(this);
		// The user cannot dismiss the dialog while the request is pending; only the result
		// callback or onDestroy closes it.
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
		
		mAddAttentionSubmitButton.setOnClickListener(this);
		mAddAttentionLayout.setOnClickListener(this);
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
	protected void onDestroy()
	{
		super.onDestroy();
		
		// If the activity finishes while the request runs, the callback below skips its UI work,
		// so the dialog is closed here instead.
		ProgressDialog.dismissProgressDialog(mProgressDialog);
	}

	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
			// A tap anywhere on the layout submits, just like the button.
			case R.id.add_attention_layout:
			case R.id.add_attention_submit_button:
			{
				submitAddAttentionMemberToServer();
				break;
			}
		}
	}
	
	private void submitAddAttentionMemberToServer()
	{
		final String account = mMemberAccountEdit.getText().toString();
		
		if(Util.isNullOrEmpty(account))//ID不能为空
		{
			CustomToast.showShortText(this, getString(R.string.smart_bra_biz_add_attention_member_account_cannot_be_empty));
			
			return;
		}
		
		mProgressDialog.show();
		ThreadPool.queueWork(new Runnable()
		{
			@Override
			public void run()
			{
				ConcernedWork concernedWork = new ConcernedWork(getApplicationContext());//创建ConcernedWork对象
				// This runs on a worker thread; a null return counts as failure and any non-null
				// User as success.
				final User serverUser = (User)concernedWork.invoke(new Command((byte) 11, (short) 1), account, mMemberVerifyContentEdit.getText().toString());//向服务器提交关注添加请求
				
				// Nothing is posted once the activity is finishing, for example after the user
				// left through the navigation button.
				if((AddAttentionMemberActivity.this != null) && (!AddAttentionMemberActivity.this.isFinishing()))//若不是空且没有结束
				{
					AddAttentionMemberActivity.this.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							ProgressDialog.dismissProgressDialog(mProgressDialog);
							
							if(serverUser == null)//若结果为空
							{
								CustomToast.showShortText(AddAttentionMemberActivity.this, getString(R.string.smart_bra_biz_user_setting_failed_to_add_concerned_member));
							}
							else//若为真
							{
								// Code 100 goes back to whichever activity started this one for a
								// result.
								setResult(100);
								AddAttentionMemberActivity.this.finish();
							}
						}
					});
				}
			}
		});
	}
}
