/*
 * Record of one nearby merchant. Its values are fixed when it is built and are read only through
 * getters.
 */
package com.sylaza.tcard.model;

//附近的商户
public class NearByShoper {
	/**
	 * Every field starts as "", so the no-argument constructor yields getters that return ""
	 * rather than null.
	 */
	private String Address = "";
	private String AreaName = "";
	private String Company = "";
	private String ProName = "";
	private String ProvinceId = "";
	private String TelNo = "";
	private String Telephone = "";
	
	public NearByShoper(){}
	/**
	 * All seven parameters are strings, so arguments passed in the wrong order still compile. Any
	 * null argument is stored as null.
	 */
	public NearByShoper(String gAddress,String gAreaName,String gCompany,String gProName,String gProvinceId,String gTelNo,String gTelephone){
		this.Address = gAddress;
		this.AreaName = gAreaName;
		this.Company= gCompany;
		this.ProName= gProName;
		this.ProvinceId= gProvinceId;
		this.TelNo= gTelNo;
		this.Telephone = gTelephone;
	}
	
	public String getAddress(){
		return Address;
	}
	public String getAreaName(){
		return AreaName;
	}
	public String getCompany(){
		return Company;
	}
	public String getProName(){
		return ProName;
	}
	public String getProvinceId(){
		return ProvinceId;
	}
	public String getTelNo(){
		return TelNo;
	}
	public String getTelephone() {
		return Telephone;
	}
}
