/*
 * Hosts one embedded activity inside this ActivityGroup and rebuilds it on every resume. It reads
 * "State" from the "person" preferences and starts TabPageMemberCenter when State == "" holds, or
 * MemberInfo otherwise, then shows that activity's decor view as its own content. Back presses go
 * to the embedded activity, while a back key-down opens UCardMainActivity and finishes this group.
 */
package com.sylaza.tcard.ui;

import android.app.ActivityGroup;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.sylaza.common.AppActivityManager;

public class MemberInfoPage2 extends ActivityGroup 
{
	/**
	 * Set in onCreate and read by onBackPressed and onResume, so both rely on onCreate having run
	 * first.
	 */
	public static ActivityGroup group;
    
    @Override  
    protected void onCreate(Bundle savedInstanceState) 
    {  
        super.onCreate(savedInstanceState);  
        group = this;
		AppActivityManager.getAppManager().addActivity(this);   
    }  
    
	@Override
	public void onBackPressed() 
	{
		// Delegates to whichever activity the local manager shows at that moment.
		group.getLocalActivityManager().getCurrentActivity().onBackPressed();
	}
 
    @Override  
    protected void onResume()   
    {  
        super.onResume();  
        
		SharedPreferences person = getSharedPreferences("person", MODE_PRIVATE);
		String State = person.getString("State", "");
		
		//当是登录状态登录成功后,进入用户中心主页并且可执行信息
		//当不是登录状态,则进入设置主步骤页面,进行游客操作
		Class<?> nextView = State == ""?TabPageMemberCenter.class:MemberInfo.class;

        Intent it = new Intent(this, nextView).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
        // Both target classes start under the same id "TabPageMemberCenter", so they share one
        // embedded slot.
        Window w = group.getLocalActivityManager().startActivity("TabPageMemberCenter", it);  
        View view = w.getDecorView();  
        
        group.setContentView(view);  
    }  
    
    @Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Only the first back event, with repeat count 0, goes to the main screen. Other keys get
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
		{

			Intent intent = new Intent();
			intent.setClass(MemberInfoPage2.this, UCardMainActivity.class);
			startActivity(intent);
			this.finish();
		}

		// Reports BACK as consumed so it is not handled twice; other keys return the default
		// result.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

}
