/*
 * Changes the member's login password. The account name comes from the "txtAccount" intent extra.
 * OK validates the old, new and confirm fields locally, then LongOperation calls UpdateLoginPwd in
 * the background. A "1#" reply updates the in-memory password, and when the "IsCheck" flag is "Y"
 * it also rewrites the encrypted "Psw" entry in the "person" preferences. The server's message is
 * then shown and the screen closes.
 */
package com.sylaza.tcard.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sylaza.common.AppActivityManager;
import com.sylaza.common.CommonUtil;
import com.sylaza.common.SimpleCrypto;
import com.sylaza.tcard.Service.MemberWebService;

public class MemberLoginPwdUpdateActivity extends ChargeCommonActivity implements View.OnClickListener 
{
	/**
	 * Lets listeners and the inner task show alerts and finish this activity.
	 */
	private MemberLoginPwdUpdateActivity INSTANCE;
	
	// 取消
	private Button BtnCancel;
	// 确定
	private Button BtnComplain;
	// 登录密码
	private EditText edtpwd;
	// 新登录密码
	private EditText edtpwdnew;
	// 确认新登录密码
	private EditText edtpwdnewtwo;
	
	//请登录用户
	private TextView txtname;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.member_loginpwd_update);

		INSTANCE = this;
		InitTitle( getString(R.string.lbl_UpdateLogin_Pwd), true, false, false);

		// 初始化界面
		initViews();
		
		//初始化数据
        initDatas();
        
		AppActivityManager.getAppManager().addActivity(this);
	}
	
	//初始化数据
	private void initDatas() 
	{
		String Account = getIntent().getStringExtra("txtAccount");
		getIntent().getStringExtra("txtName");
		
		txtname.setText(Account);
	}

	// 初始化界面
	private void initViews() 
	{
		BtnCancel = (Button) this.findViewById(R.id.BtnBack_Login);
		BtnCancel.setOnClickListener(this);
		
		BtnComplain = (Button) this.findViewById(R.id.BtnOK_Login);
		BtnComplain.setOnClickListener(this);

		// 登录密码
		edtpwd = (EditText) this.findViewById(R.id.Edit_LoginPwd_Update);
		// 新登录密码
		edtpwdnew = (EditText) this.findViewById(R.id.Edit_LoginPwd_NewUpdate);
		// 确认新登录密码
		edtpwdnewtwo = (EditText) this.findViewById(R.id.Edit_LoginPwdTwo_NewUpdate);
		
		txtname = (TextView)this.findViewById(R.id.Txt_LoginNameUpdate);
	}

	@Override
	protected void processChargeButton() 
	{
		
	}

	@Override
	public void onClick(View v) 
	{
		// 修改密码
		if(v==BtnComplain)
		{
			String erroinfo = null;
			String edtpwd1 = edtpwd.getText().toString().trim();
			String edtpwd2 = edtpwdnew.getText().toString().trim() ;
			String edtpwd3 = edtpwdnewtwo.getText().toString().trim() ;
			
	        // The first failed rule sets erroinfo and skips the rest. Both passwords must be 6 to
	        // 25 characters, so "abc12" (5) fails. The confirm field gets no length check of its
	        // own, but it must equal the new password.
	        if(edtpwd1.equals(""))
	        {
	        	erroinfo = "登录密码不能为空！\n";
	        }
	        else if(edtpwd1.length() < 6 || edtpwd1.length() > 25)
	        {
	        	erroinfo = "登录密码请用6-25个字符的字母或数字\n";
	        }
	        else if(edtpwd2.equals(""))
	        {
	        	erroinfo = "新登录密码不能为空！\n";
	        }
	        else if(edtpwd2.length() < 6 || edtpwd2.length() > 25)
	        {
	        	erroinfo = "新登录密码请用6-25个字符的字母或数字\n";
	        }
	        else if(edtpwd3.toString().equals(""))
	        {
	        	erroinfo = "确认登录密码不能为空！\n";
	        }
	        else if(!edtpwd2.equals(edtpwd3.toString()))
	        {
	        	erroinfo = "确认登录密码和新登录密码不相符！\n";
	        }
	        
			// 检测出错
			if(erroinfo==null)
			{
				// Runs isStrOK on the old, new and confirm values in that order and stops at the
				// first message.
				erroinfo = isStrOK(edtpwd1);//旧密码
				
				// 检测出错
				if(erroinfo!=null)
				{
					CommonUtil.ShowServerErroAlert(INSTANCE, erroinfo);
				}
				else
				{
					erroinfo = isStrOK(edtpwd2);//新密码
					
					// 检测出错
					if(erroinfo!=null)
					{
						CommonUtil.ShowServerErroAlert(INSTANCE, erroinfo);
					}
					else
					{
						erroinfo = isStrOK(edtpwd3);//重复新密码
						
						// 检测出错
						if(erroinfo!=null)
						{
							CommonUtil.ShowServerErroAlert(INSTANCE, erroinfo);
						}
						else
						{
							new LongOperation().execute(""); 
						}
					}
				}
			}
			else
			{
				CommonUtil.ShowServerErroAlert(INSTANCE, erroinfo);
			}
			
		} 
		else if(v==BtnCancel)
		{
			// 返回
			INSTANCE.finish();
		}
	}
	
	/**
	 * Returns null when the password passes. The Chinese-character check runs after the
	 * restricted-character check, so its message replaces the other when both apply.
	 */
	private String isStrOK(String pwd)
	{
		String backInfos = null;
		String backerro = CommonUtil.Sqlin(pwd);
		
		if(backerro .length() == 0||backerro=="")
		{
			backInfos = "密码中包含有限制字符，请修改后提交";
		}
		
		if (CommonUtil.isContainsChinese(pwd)) 
		{
	        backInfos = "密码请用6-25个字符的字母或数字组成";
	    }
		
		return backInfos;
	}
	
    /**
     * 访问网络后台用的类
     */
    private class LongOperation extends AsyncTask<String,Void,String>
    {
        @Override
        protected String doInBackground(String... params) 
        {
        	// Sends the trimmed field contents as they stand when the task runs, in the same order
        	// they were validated.
        	String ErrorString = new MemberWebService().UpdateLoginPwd(UCardMainActivity.memberinfo.getuserid(),
        			edtpwd.getText().toString().trim(),edtpwdnew.getText().toString().trim(),edtpwdnewtwo.getText().toString().trim());
            return ErrorString;
        }

        @Override
        protected void onPostExecute(String result) 
        {
        	super.onPostExecute(result);
        	
        	// 显示服务器返回的提示信息
        	if(result.contains("#"))
        	{
        		// 修改成功：记下新密码，如同登录时一样
        		if(result.startsWith("1#"))
        		{
        			String newPwd = edtpwdnew.getText().toString().trim();
        			// Keeps getuserpsw current, since other screens reuse it to fetch the profile
        			// by account and password.
        			UCardMainActivity.memberinfo.setuserpsw(newPwd);
        			SharedPreferences preference = getSharedPreferences("person", Context.MODE_PRIVATE);
        			// Rewrites "Psw" only for accounts saved with IsCheck "Y". If encryption
        			// throws, the exception is logged, memberinfo already holds the new password
        			// and the stored value stays unchanged.
        			if(preference.getString("IsCheck", "").equals("Y"))
        			{
        				try
        				{
        					preference.edit().putString("Psw", SimpleCrypto.encrypt("CRYPTO_SEED_PLACEHOLDER", newPwd)).commit();
        				}
        				catch (Exception e)
        				{
        					e.printStackTrace();
        				}
        			}
        		}
        		CommonUtil.ShowServerErroAlert(INSTANCE, result.substring(result.indexOf("#") + 1));
        	}
        	else
        	{
        		CommonUtil.ShowServerErroAlert(INSTANCE, "操作失败");
        	}
        	
        	//清除过程等待对话框
    		CommonUtil.ShowProcessDialogNew(INSTANCE,false, getString(R.string.hintGettingDataFromServer),1);
    		INSTANCE.finish();
        }

        @Override
		protected void onPreExecute() 
        {
			// Shown on the UI thread before doInBackground and dismissed in onPostExecute.
			super.onPreExecute();
			
    		//加入过程等待对话框
    		CommonUtil.ShowProcessDialogNew(INSTANCE,true, getString(R.string.hintGettingDataFromServer),1);
		}

       
    }
}
