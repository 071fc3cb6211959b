/*
 * Plain holder for a key location's int id and address string, with unchecked paired accessors.
 */
package com.soltador.FindNearMe2.model.vo;

public class KeyLocationVO {

	int id;
	String address;
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
}
