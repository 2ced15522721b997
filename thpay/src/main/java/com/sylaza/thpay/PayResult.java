/*
 * Holds one payment outcome: state, type, code, price, order number and message.
 */
package com.sylaza.thpay;

public class PayResult {
	public PayResult(){
		
	}
	
	public PayResult(PayState payState,PayType payType ,String payCode , String price , String orderNum , String payMsg){
		_payState = payState;
		_payType = payType;
		_payCode = payCode;
		_price = price;
		_orderNum = orderNum;
		_payMsg = payMsg;
	}
	
	
	/**
	 * With the no-argument constructor, state and type stay null and the strings keep these
	 * defaults.
	 */
	PayState _payState = null;
	PayType _payType = null;
	String _payCode = "0";
	String _price = "0";
	String _orderNum = "0";
	String _payMsg = "";
	
}
