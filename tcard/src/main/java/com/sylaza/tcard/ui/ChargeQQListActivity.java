/*
 * Shows a fixed set of ten tappable rows, each tied to one group of top-up products, and opens the
 * ChargeWay screen for the matching product set when a row is tapped. onCreate inflates the
 * layout, sets the title, makes this activity the click listener for every row and registers it
 * with the app-wide activity manager. onClick finds which stored row was tapped and calls
 * GoToTheActivity with a title, a slash-separated key text and a set ID. GoToTheActivity packs
 * those values into extras with charge type 0.
 */
package com.sylaza.tcard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.sylaza.common.AppActivityManager;
import com.sylaza.tcard.Service.ProductService;

public class ChargeQQListActivity extends ChargeCommonActivity implements View.OnClickListener {
	private ProductService pdtService = null;
	private LinearLayout llq1,llq2,llq3,llq4,llq5,llq6,llq7,llq8,llq9,llq10;
	/**
	 * Set to this activity in onCreate, and GoToTheActivity uses it as the Intent's context, so
	 * that method must not run before onCreate.
	 */
	private ChargeQQListActivity INSTANCE;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge_for_qq_list);
		INSTANCE = this;
		pdtService = new ProductService(this);
		InitTitle(getString(R.string.tabs_1_tab_2),true,false,true);
		initViews();
		initDatas();
		AppActivityManager.getAppManager().addActivity(this);
	}


	/**
	 * Each ID must exist in charge_for_qq_list. A missing one makes findViewById return null, and
	 * setOnClickListener below then throws NullPointerException. onClick matches on these exact
	 * object references.
	 */
	private void initViews() {
		llq1 = (LinearLayout)findViewById(R.id.llbtnQ1);
		llq2 = (LinearLayout)findViewById(R.id.llbtnQ2);
		llq3 = (LinearLayout)findViewById(R.id.llbtnQ3);
		llq4 = (LinearLayout)findViewById(R.id.llbtnQ4);
		llq5 = (LinearLayout)findViewById(R.id.llbtnQ5);
		llq6 = (LinearLayout)findViewById(R.id.llbtnQ6);
		llq7 = (LinearLayout)findViewById(R.id.llbtnQ7);
		llq8 = (LinearLayout)findViewById(R.id.llbtnQ8);
		llq9 = (LinearLayout)findViewById(R.id.llbtnQ9);
		llq10 = (LinearLayout)findViewById(R.id.llbtnQ10);
		
		llq1.setOnClickListener(this);
		llq2.setOnClickListener(this);
		llq3.setOnClickListener(this);
		llq4.setOnClickListener(this);
		llq5.setOnClickListener(this);
		llq6.setOnClickListener(this);
		llq7.setOnClickListener(this);
		llq8.setOnClickListener(this);
		llq9.setOnClickListener(this);
		llq10.setOnClickListener(this);
	}
	
	@Override
	protected void processChargeButton() {

	}
	
	private void initDatas() {
	
	}

	@Override
	public void onClick(View v) {
		// Rows are matched by reference. A view that is none of the ten falls through every
		// branch, and nothing happens.
		if(v == llq1){
			GoToTheActivity("QQ币",//标题
					"QQ币/腾讯QQ币/QB/御龙在天金子/逆战点NZ点/QQ飞车点券/轩辕传奇金币/斗战神点券/NBA2KOL点券/刀剑2刀玉/QQ西游元宝/战地之王AVA点券/幻想世界金子/Q宠大乐斗/烽火战国点券/自由幻想彩玉/丝路英雄丝路币/天堂点券/王朝霸域黄金/新天堂2点券/星之物语星币/QQ九仙元宝/QQ仙灵金子/机甲旋风星卷/WOZ点券/剑灵点券/将魂元宝/QQ封神记元宝/万王之王3点券/摩登城市云币/QQ幻想彩玉/QQ水浒银票/QQ炫舞2金币/就要K个K币/Q游记点券/TNT点券/疯狂联盟点券/枪神纪点券/自由足球自由币/FIFAOL3点券",//显示Key值
					5);//设置ID
		}else if(v == llq2){
			GoToTheActivity("QQ点",//标题
					"超级明星金币/地下城与勇士/穿越火线/寻仙/自由幻想/QQ三国/QQ仙境/战地之王/大明龙权/幻想世界/QQ封神记/QQ西游/QQ仙侠传/QQ炫舞/QQ飞车/QQ堂/QQ音速/QQ游戏/QQ宠物/丝路英雄/烽火战国/绿色征途/英雄之城/三国英雄传/七雄争霸/御龙在天/英雄联盟/王朝霸域/万王之王3/Q宠大乐斗/轩辕传奇/QQ九仙/QQ仙境/楚河汉界/天堂岛/星魂传说/摩登城市/九界/QQ幻想/QQ华夏/NBA2KOL/星之物语/就要K歌/QQ炫舞2/QQ仙灵/战争前线/逆战NC点/斩仙",//显示Key值
					1329);//设置ID
		}else if(v == llq3){
			GoToTheActivity("QQ服务(会员、红钻、黄钻等)",//标题
					"腾讯QQ钻类/QQ会员/QQ秀红钻/QQ空间黄钻/ QQ音乐绿钻/ QQ宠物粉钻/QQ文学VIP//读书VIP",//显示Key值
					3266);//设置ID
		}else if(v == llq4){
			GoToTheActivity("腾讯(穿越火线CF点券/英雄联盟LOL点券/地下城与勇士DNF点券)",//标题
					"穿越火线点券/地下城与勇士点券/英雄联盟点券",//显示Key值
					3158);//设置ID
		}else if(v == llq5){
			GoToTheActivity("腾讯(穿越火线CF点券/英雄联盟LOL点券/地下城与勇士DNF点券)",//标题
					"穿越火线点券/地下城与勇士点券/英雄联盟点券",//显示Key值
					3158);//设置ID
		}else if(v == llq6){
			GoToTheActivity("腾讯(穿越火线CF点券/英雄联盟LOL点券/地下城与勇士DNF点券)",//标题
					"穿越火线点券/地下城与勇士点券/英雄联盟点券",//显示Key值
					3158);//设置ID
		}else if(v == llq7){
			GoToTheActivity("QQ服务(会员、红钻、黄钻等)",//标题
					"腾讯QQ钻类/QQ会员/QQ秀红钻/QQ空间黄钻/ QQ音乐绿钻/ QQ宠物粉钻/QQ文学VIP//读书VIP",//显示Key值
					3266);//设置ID
		}else if(v == llq8){
			GoToTheActivity("QQ服务(会员、红钻、黄钻等)",//标题
					"腾讯QQ钻类/QQ会员/QQ秀红钻/QQ空间黄钻/ QQ音乐绿钻/ QQ宠物粉钻/QQ文学VIP//读书VIP",//显示Key值
					3266);//设置ID
		}else if(v == llq9){
			GoToTheActivity("QQ服务(会员、红钻、黄钻等)",//标题
					"腾讯QQ钻类/QQ会员/QQ秀红钻/QQ空间黄钻/ QQ音乐绿钻/ QQ宠物粉钻/QQ文学VIP//读书VIP",//显示Key值
					3266);//设置ID
		}else if(v == llq10){
			GoToTheActivity("QQ超级会员",//标题
					"腾讯超级会员/QQ超级会员/QQSVIP",//显示Key值
					3650);//设置ID
		}
	}
	
	/**
	 * 跳转到游戏直冲页
	 */
	private void GoToTheActivity(String showName,String showKeys,int setID){	
		Intent intent = new Intent(INSTANCE,ChargeWay.class);
		Bundle budl = new Bundle();
		// Titles longer than 9 chars are cut to their first 9 before being sent. A 3-character
		// title passes unchanged, while a 16-character one keeps only its first 9 characters.
		budl.putString("showName", showName.length()>9?showName.substring(0,9):showName);
		budl.putString("showKeys", showKeys);
		budl.putInt("setID", setID);
		// Charge type 0 makes ChargeWay start in direct-charge mode and hide its quantity row
		// whenever a face value is chosen.
		budl.putInt("chargeType", 0);		
		intent.putExtras(budl);
		startActivity(intent);
		doAnimation();
	}
}
