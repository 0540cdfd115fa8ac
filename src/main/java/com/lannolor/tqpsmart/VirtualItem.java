/*
 * Holds an item id and its price as strings, set once at construction.
 */
package com.lannolor.tqpsmart;

class VirtualItem {
	private String _id;
	private String _price;

	VirtualItem(String id,String price){
			_id = id;
			_price = price;
		}
	public String getId(){
		return _id;
		}
	public String getPrice(){
		return _price;
	}
}
