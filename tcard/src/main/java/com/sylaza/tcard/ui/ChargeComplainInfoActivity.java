/*
 * Shows a card's complaint and reply history as plain text. onCreate takes the history either from
 * a JSON string in the ListItems extra or from TCardWebService by the cardno extra.
 * parseJsonMultiList turns the MemberInfo array into dated "inquiry" and "reply" lines under a
 * header, then appends the card number and phone. The HTML snippets go through
 * Html.fromHtml(...).toString(), so only their text and line breaks remain.
 */
package com.sylaza.tcard.ui;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.sylaza.common.AppActivityManager;
import com.sylaza.common.CommonUtil;
import com.sylaza.tcard.Service.TCardWebService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows complaint messages, either from the ListItems extra or, when it is absent, read from
 * the local complaint history by the "cardno" extra.
 */
public class ChargeComplainInfoActivity extends ChargeCommonActivity
{
	private TextView txtResultInfo;
	Bundle bundle;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge_complain_info);

		InitTitle(getString(R.string.BtnChargeComplain), true, false, true);
		bundle = this.getIntent().getExtras();
		txtResultInfo = (TextView) findViewById(R.id.txtResultInfo);
		txtResultInfo.setText("");
		if (bundle.getString("ListItems") != "" && bundle.getString("ListItems") != null)
		{
			// An empty ListItems value shows the server-error alert and returns before the screen
			// registers with the activity manager.
			if (bundle.getString("ListItems").equals(""))
			{
				CommonUtil.ShowServerErroAlert(this, getString(R.string.txtServerErro));
				return;
			}

			txtResultInfo.setText(parseJsonMultiList(bundle.getString("ListItems")));
		}
		else
		{
			// 历史记录显示
			txtResultInfo.setText(ListInfo());
		}

		AppActivityManager.getAppManager().addActivity(this);
	}

	/**
	 * Html.fromHtml(...).toString() keeps only the plain header text, without the colour. If the
	 * lookup throws, just the header is returned.
	 */
	public String ListInfo()
	{
		String source = "<font color=\"red\" >历史咨询记录：</font><br><br>";
		String Contents = Html.fromHtml(source).toString();

		try
		{
			Contents = Contents
					+ new TCardWebService(this).queryComplainDataInfo(bundle.getString("cardno"));
					
		} catch (Exception e)
		{
			System.out.println("Json parse error");
			e.printStackTrace();
		}
		return Contents;
	}

	@Override
	protected void processChargeButton()
	{
	}

	/**
	 * Static and independent of the activity, so other screens can format the same JSON.
	 */
	public static String parseJsonMultiList(String strResult)
	{
		String source = "<font color=\"red\" >历史咨询记录：</font><br><br>";
		String Contents = Html.fromHtml(source).toString();
		String EndInfo = "";

		try
		{
			JSONArray jsonObjs = new JSONObject(strResult).getJSONArray("MemberInfo");
			for (int i = 0; i < jsonObjs.length(); i++)
			{
				JSONObject jsonObj = ((JSONObject) jsonObjs.opt(i));
				// Entries whose State is "1" are skipped entirely.
				if (!jsonObj.getString("State").equals("1"))
				{
					String isinfo = "";
					String isinfostart = "";
					String Ect_number = jsonObj.getString("Ect_number");
					String DateTimes = jsonObj.getString("DateTime");
					String Content = jsonObj.getString("Content");

					// The card number and phone come only from entry 0, with "-/" removed from the
					// phone. If entry 0 is skipped or missing, EndInfo stays empty and the whole
					// result becomes "".
					if (i == 0)
					{
						EndInfo = "一卡通卡号：" + Ect_number + "\n" + "手机号码：" + (jsonObj.getString("Phone").replace("-/", "")) + "\n";
					}

					// Type "4" marks an administrator reply. Any other type is shown as the
					// member's own inquiry.
					if (jsonObj.getString("Type").equals("4"))
					{
						isinfo = "回复:";
						isinfostart = "管理员于";
					}
					else
					{
						isinfo = "咨询:";
						isinfostart = "您于";
					}

					Contents = Contents
							+ Html.fromHtml(isinfostart + DateTimes + isinfo + "<br>").toString();
					// Html.fromHtml strips any markup in Content, and the two <br> tags become the
					// blank line between entries.
					Contents = Contents + Html.fromHtml(Content + "<br><br>").toString();
				}

			}

		} catch (JSONException e)
		{
			System.out.println("Json parse error");
			e.printStackTrace();
		}
		// EndInfo keeps its initial value when entry 0 was skipped or missing, or when a JSON
		// error came first. Text already gathered from other entries is then discarded.
		if(EndInfo=="")
		{
			return "";
		}
		else
		{
			return Contents+EndInfo;
		}

	}
}
