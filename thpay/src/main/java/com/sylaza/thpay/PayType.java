/*
 * Payment kinds a PayResult can record in its payType field.
 */
package com.sylaza.thpay;

public enum PayType {
	THCard,Alipay
}
