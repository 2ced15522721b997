/*
 * Plain holder for one member's account data. Its getters and setters pass values in and out with
 * no checks.
 */
package com.sylaza.tcard.model;

public class MemberInfoModel
{
	/**
	 * Ints and doubles that were never set read as 0, and strings as null.
	 */
	private int userid;
	private String username;
	private String userpsw;
	private String realname;
	private String userlevel;
	/**
	 * T_avaible and T_all are independent ints, and nothing keeps one within the other.
	 */
	private int T_avaible;
	private int T_all;
	private int state;
	private String info;
	/**
	 * surplusMoney and usedMoney are also set independently, and no total is derived from them.
	 */
	private double surplusMoney;
	private double usedMoney;
	/**
	 * Reached through getidNumber and setidNumber, whose capitalization differs from the field
	 * name.
	 */
	private String idnumber;			//身份证号
	/**
	 * Reached through getMobile and setMobile.
	 */
	private String mobile;			//手机号
	
	public int getuserid()
	{
		return this.userid;
	}
	public void setuserid(int userid)
	{
		this.userid=userid;
	}
	public String getusername()
	{
		return this.username;
	}
	public void setusername(String username)
	{
		this.username=username;
	}
	public String getuserpsw()
	{
		return this.userpsw;
	}
	public void setuserpsw(String userpsw)
	{
		this.userpsw=userpsw;
	}
	public String getrealname()
	{
		return this.realname;
	}
	public void setrealname(String realname)
	{
		this.realname=realname;
	}
	public String getuserlevel()
	{
		return this.userlevel;
	}
	public void setuserlevel(String userlevel)
	{
		this.userlevel=userlevel;
	}
	public int getT_avaible()
	{
		return this.T_avaible;
	}
	public void setT_avaible(int t_avaible)
	{
		this.T_avaible=t_avaible;
	}
	public int getT_all()
	{
		return this.T_all;
	}
	public void setT_all(int t_all)
	{
		this.T_all=t_all;
	}
	public int getstate()
	{
		return this.state;
	}
	public void setstate(int state)
	{
		this.state=state;
	}
	public String getinfo()
	{
		return this.info;
	}
	public void setinfo(String info)
	{
		this.info=info;
	}
	public double getsurplusMoney()
	{
		return this.surplusMoney;
	}
	public void setsurplusMoney(double surplusMoney)
	{
		this.surplusMoney=surplusMoney;
	}
		
	public double getusedMoney()
	{
		return this.usedMoney;
	}
	public void setusedMoney(double usedMoney)
	{
		this.usedMoney=usedMoney;
	}
	public String getidNumber()
	{
		return this.idnumber;
	}
	public void setidNumber(String idNumber)
	{
		this.idnumber=idNumber;
	}
	public String getMobile()
	{
		return this.mobile;
	}
	public void setMobile(String Mobile)
	{
		this.mobile=Mobile;
	}
}
