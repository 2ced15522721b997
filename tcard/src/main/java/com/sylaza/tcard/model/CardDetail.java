/*
 * Plain holder for one card's details, filled and read through lower-case getters and setters that
 * do no checks.
 */
package com.sylaza.tcard.model;

//卡详情
public class CardDetail {
	private String id;
	private String number;
	private String password;
	private String cpname;
	private String shortName;
	/**
	 * used and stoped are plain ints with no range check, so whatever value is set comes back
	 * unchanged.
	 */
	private int used;
	private int stoped;
	/**
	 * Amounts are doubles. Numeric fields that were never set read as 0, and string fields as
	 * null.
	 */
	private double yuee;
	private String dname;
	private double realmoney;
	/**
	 * Kept as a string in whatever format the setter receives.
	 */
	private String date;
	/**
	 * state and stateName are stored separately, so setting one does not update the other, and
	 * callers must keep the two consistent.
	 */
	private int state;
	private String stateName;

	public String getid() {
		return this.id;
	}

	public void setid(String id) {
		this.id = id;
	}

	public String getnumber() {
		return this.number;
	}

	public void setnumber(String number) {
		this.number = number;
	}

	public String getpassword() {
		return this.password;
	}

	public void setpassword(String password) {
		this.password = password;
	}
	public String getcpname() {
		return this.cpname;
	}

	public void setcpname(String cpname) {
		this.cpname = cpname;
	}

	public String getshortName() {
		return this.shortName;
	}

	public void setshortName(String shortName) {
		this.shortName = shortName;
	}

	public int getused() {
		return this.used;
	}

	public void setused(int used) {
		this.used = used;
	}

	public int getstoped() {
		return this.stoped;
	}

	public void setstoped(int stoped) {
		this.stoped = stoped;
	}

	public double getyuee() {
		return this.yuee;
	}

	public void setyuee(double yuee) {
		this.yuee = yuee;
	}

	public String getdname() {
		return this.dname;
	}

	public void setdname(String dname) {
		this.dname = dname;
	}

	public double getrealmoney() {
		return this.realmoney;
	}

	public void setrealmoney(double realmoney) {
		this.realmoney = realmoney;
	}

	public String getdate() {
		return this.date;
	}

	public void setdate(String date) {
		this.date = date;
	}

	public int getstate() {
		return this.state;
	}

	public void setstate(int state) {
		this.state = state;
	}

	public String getstateName() {
		return this.stateName;
	}

	public void setstateName(String stateName) {
		this.stateName = stateName;
	}
}
