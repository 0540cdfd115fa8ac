/*
 * Holds a virtual good's id, level id, tariff, currency, quantity and additional info as strings.
 * There are no setters, so values stay as built.
 */
package com.lannolor.tqpsmart;

public class VirtualGoodDetails {
	private String _id;
	private String _levelid;
	private String _tariff;
	private String _currency;
	private String _quantity;
	private String _additionalInfo;
	VirtualGoodDetails(String id,String levelID,String tariff,String currency,String quantity,String additionalInfo){
		_id = id;
		_levelid = levelID;
		_tariff = tariff;
		_currency = currency;
		_quantity = quantity;
		_additionalInfo = additionalInfo;
	}
	public String getId() {
		return _id;
	}
	public String getLevelId() {
		return _levelid;
	}
	public String getTariff() {
		return _tariff;
	}
	public String getCurrency() {
		return _currency;
	}
	public String getQuantity() {
		return _quantity;
	}
	/**
	 * Returns the value passed to the constructor as additionalInfo.
	 */
	public String getAdditionalTaxInfo() {
			return _additionalInfo;
	}
}
