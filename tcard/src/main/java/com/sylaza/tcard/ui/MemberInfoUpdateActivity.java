/*
 * Lets the member edit their real name, ID number and phone. ShowInfo copies the current values
 * from UCardMainActivity.memberinfo into read-only TextViews and into EditTexts. Tapping an
 * ImageView swaps that field to its editor. OK validates the three edit values and runs
 * LongOperation, which calls UpdateUserInfo off the UI thread. On success it reloads the profile,
 * then shows the server's message and closes the screen. GetXmlInfo must run before ShowInfo
 * because ShowInfo writes to the views it looks up.
 */
package com.sylaza.tcard.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylaza.common.AppActivityManager;
import com.sylaza.common.CommonUtil;
import com.sylaza.tcard.Service.MemberWebService;

public class MemberInfoUpdateActivity extends ChargeCommonActivity implements View.OnClickListener 
{
	/**
	 * Lets listeners and the inner task show alerts and finish this activity.
	 */
	private MemberInfoUpdateActivity INSTANCE;
	
	// 回退
	private Button Btnback;
	// 确定
	private Button BtnOk;
	
	//用户基本信息
	//姓名 Btn
	private ImageView Iv_name;
	//身份证 Btn
	private ImageView Iv_code;
	//电话 Btn
	private ImageView Iv_phone;
	
	//姓名 Txt
	private TextView txtName;
	//身份证 Txt
	private TextView txtcode;
	//电话 Txt
	private TextView txtphone;
	
	//姓名 edt
	private EditText edtName;
	//身份证 edt
	private EditText edtcode;
	//电话 Edt
	private EditText edtphone;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.member_logininfo_update);

		INSTANCE = this;
		InitTitle( getString(R.string.lbl_UpdateMember_Info), true, false, false);

		// 初始化界面
		GetXmlInfo();
		
		// Relies on the view fields that GetXmlInfo just assigned.
		ShowInfo();
		
		AppActivityManager.getAppManager().addActivity(this);
	}
	
	public void ShowInfo()
	{
		String name = UCardMainActivity.memberinfo.getrealname();//真实姓名
		String code = UCardMainActivity.memberinfo.getidNumber();//身份证
		String phone = UCardMainActivity.memberinfo.getMobile();//电话
		
		txtName.setText(name);
		txtcode.setText(code);
		txtphone.setText(phone);
		
		// The EditTexts get the same values as the TextViews, so OK resubmits unchanged values for
		// any field the user never opened.
		edtName.setText(name);
		edtcode.setText(code);
		edtphone.setText(phone);
	}

	// 初始化界面
	public void GetXmlInfo() 
	{
		//回退
		Btnback = (Button) this.findViewById(R.id.BtnBack_Info);
		//确定
		BtnOk = (Button) this.findViewById(R.id.BtnOK__Info);
		
		//修改用户名
		Iv_name = (ImageView) this.findViewById(R.id.Iv_Name_Update);
		
		//修改身份证号码
		Iv_code = (ImageView) this.findViewById(R.id.Iv_MemberCode_Update);
		
		//修改安全电话
		Iv_phone = (ImageView) this.findViewById(R.id.Iv_MemberPhone_Update);

		Btnback.setOnClickListener(this);
		BtnOk.setOnClickListener(this);
		Iv_name.setOnClickListener(this);
		Iv_code.setOnClickListener(this);
		Iv_phone.setOnClickListener(this);
		
		//显示真实姓名
		txtName = (TextView)this.findViewById(R.id.Txt_ReallyNameUpdate);
		//显示身份证
		txtcode = (TextView)this.findViewById(R.id.Txt_MemberCodeUpdate);
		//显示联系电话
		txtphone = (TextView)this.findViewById(R.id.Txt_MemberPhoneUpdate);
		
		//编辑真实姓名
		edtName = (EditText)this.findViewById(R.id.Edt_ReallyNameUpdate);
		//编辑身份证
		edtcode = (EditText)this.findViewById(R.id.Edt_MemberCodeUpdate);
		//编辑联系电话
		edtphone = (EditText)this.findViewById(R.id.Edt_MemberPhoneUpdate);
	}

	@Override
	protected void processChargeButton() 
	{
		
	}

	@Override
	public void onClick(View v) 
	{
		//编辑 真实姓名
		if(v == Iv_name)
		{
			// Only switches to edit mode; nothing here switches back to the TextView.
			edtName.setVisibility(View.VISIBLE);
			txtName.setVisibility(View.GONE);
		}
		//编辑 身份证
		else if(v == Iv_code)
		{
			edtcode.setVisibility(View.VISIBLE);
			txtcode.setVisibility(View.GONE);
		}
		//编辑 联系电话
		else if(v == Iv_phone)
		{
			edtphone.setVisibility(View.VISIBLE);
			txtphone.setVisibility(View.GONE);
		}
		//退出界面
		else if(v == Btnback)
		{
			INSTANCE.finish();
		}
		//更新数据
		else if(v == BtnOk)
		{
			// Reads the EditTexts whether or not they are visible, which works because ShowInfo
			// filled them.
			String names = edtName.getText().toString().trim();
			String codes = edtcode.getText().toString().trim();
			String phones = edtphone.getText().toString().trim();
			
			//姓名过滤
			String names1 = CommonUtil.Sqlin(names);
			//身份证过滤
			String codes1 = CommonUtil.Sqlin(codes);
			//联系电话过滤
			String phones1 = CommonUtil.Sqlin(phones);
			
			// Each field is checked in turn and the first failed rule shows an alert, so nothing
			// is sent. Emptiness is tested on the trimmed text and restricted characters on the
			// Sqlin result. The ID length must be 15 to 18 inclusive, so 18 characters pass and 14
			// fail.
			if(CommonUtil.isEmpty(names))
			{
				CommonUtil.ShowServerErroAlert(INSTANCE, "真实姓名不能为空");
			}
			else if(names1.length() == 0 || names1 == "")
			{
				CommonUtil.ShowServerErroAlert(INSTANCE, "真实姓名中包含有限制字符，请修改后提交");
			}
			else if(CommonUtil.isEmpty(codes))
			{
				CommonUtil.ShowServerErroAlert(INSTANCE, "身份证不能为空");
			}
			else if(codes.length() < 15 || codes.length() > 18)
			{
				CommonUtil.ShowServerErroAlert(INSTANCE, "身份证号码位数不正确");
			}
			else if(codes1.length() == 0 || codes1 == "")
			{
				CommonUtil.ShowServerErroAlert(INSTANCE, "身份证号码中包含有限制字符，请修改后提交");
			}
			else if(CommonUtil.isEmpty(phones))
			{
				CommonUtil.ShowServerErroAlert(INSTANCE, "联系电话不能为空");
			}
			else if(phones1.length() == 0 || phones1 == "")
			{
				CommonUtil.ShowServerErroAlert(INSTANCE, "联系电话中包含有限制字符，请修改后提交");
			}
			else
			{
				// When PhoneErro != "" holds, the returned text is shown as the error; otherwise
				// the update task starts.
				String PhoneErro = CommonUtil.IsPhoneNumberValid(phones);
				
				if(PhoneErro != "")
				{
					CommonUtil.ShowServerErroAlert(INSTANCE, PhoneErro);
				}
				else
				{

		            try
		            {
		            	// Passes the trimmed values, not the Sqlin-filtered ones, which served
		            	// only for the checks above.
		            	LongOperation mytask = new LongOperation(names,codes,phones);
		            	mytask.execute("");
		            }
		            catch(Exception e)
		            {
		            	e.getStackTrace().toString();
		            }
				}
			}
		}
	}
	
    /**
     * 访问网络后台用的类
     */
    class LongOperation extends AsyncTask<String,Void,String>
    {
    	//姓名
    	String names = null;
    	//身份证
    	String codes = null;
    	//联系电话
    	String phones = null;
    	
    	/**
    	 * Holds copies of the values so doInBackground does not have to read the views.
    	 */
    	public LongOperation(String name,String code,String phone)
    	{
    		this.names = name;
    		this.codes = code;
    		this.phones = phone;
    	}
    	
        @Override
        protected String doInBackground(String... params) 
        {
        	// A reply starting "1#" means success. Only then is the profile fetched again with the
        	// stored username and password and applied through MemberLoginJson, so memberinfo
        	// reflects the edit.
        	String ErrorString = new MemberWebService().UpdateUserInfo(UCardMainActivity.memberinfo.getuserid(),names,codes,phones);
        	
        	// Takes the text before the first '#': "1#修改成功" gives "1". A reply with no '#' yields
        	// the whole string, so it is not treated as success.
        	if(ErrorString.split("#")[0].equals("1"))
        	{
        		//当更新数据成功后,更新 登录用户信息
        		String userinf = new MemberWebService().GetUserInfoByAccount(UCardMainActivity.memberinfo.getusername(),UCardMainActivity.memberinfo.getuserpsw());
        		
        		// An empty reply skips the refresh, leaving memberinfo as it was.
        		if(!userinf.equals(""))
        		{
        			new MemberWebService().MemberLoginJson(userinf);
        		}
        	}
        	
            return ErrorString;
        }

        @Override
        protected void onPostExecute(String result) 
        {
        	super.onPostExecute(result);
        	
        	// 显示服务器返回的提示信息
        	if(result.contains("#"))
        	{
        		// Shows the text after the first '#', for success and failure codes alike: "0#失败"
        		// shows "失败".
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
			// Runs on the UI thread before doInBackground, showing the dialog that onPostExecute
			// dismisses.
			super.onPreExecute();
			
    		//加入过程等待对话框
    		CommonUtil.ShowProcessDialogNew(INSTANCE,true, getString(R.string.hintGettingDataFromServer),1);
		}
    }
}
