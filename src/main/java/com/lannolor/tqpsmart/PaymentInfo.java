/*
 * Holds six payment details as strings, set once by the package-private constructor and kept in
 * private fields without accessors.
 */
package com.lannolor.tqpsmart;

class PaymentInfo {
	private String _shortcode;
	private String _keyword;
	private String _tariff;
	private String _currency;
	private String _additionalInfo;
	private String _billingType;
	PaymentInfo(String shortcode,String keyword,String tariff,String currency,String additionalInfo,String billingType){
		_shortcode = shortcode;
		_keyword = keyword;
		_tariff = tariff;
		_currency = currency;
		_additionalInfo = additionalInfo;
		_billingType = billingType;
	}
}
