/*
 * Purchase record for a virtual good. It passes shortcode, keyword, tariff, currency, additional
 * info and billing type to PaymentInfo and keeps the id, level id and quantity itself.
 */
package com.lannolor.tqpsmart;

class VirtualGood extends PaymentInfo {
	private String _id;
	private String _levelId;
	private String _quantity;
	VirtualGood(String id,String levelId,String tariff,String currency,String quantity,String additionalInfo,String shortcode,String keyword,String billingType){
		// The argument order here differs from this constructor's own parameter order.
		super(shortcode,keyword,tariff,currency,additionalInfo,billingType);
		_id = id;
		_quantity = quantity;
		_levelId = levelId;
	}
	String getId(){
		return _id;
	}
	String getQuantity(){
		return _quantity;
	}
	public String getLevelId() {
		return _levelId;
	}
}
