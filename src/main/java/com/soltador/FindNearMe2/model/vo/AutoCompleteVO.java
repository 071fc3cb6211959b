/*
 * Plain holder for one autocomplete suggestion: an id, a place id, display text and a reference.
 * Each field is set and read through paired accessors with no checks, and each starts null.
 */
package com.soltador.FindNearMe2.model.vo;

public class AutoCompleteVO  {

	String id;
	String placeId;
	String description;
	String reference;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPlaceId() {
		return placeId;
	}
	public void setPlaceId(String placeId) {
		this.placeId = placeId;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getReference() {
		return reference;
	}
	public void setReference(String reference) {
		this.reference = reference;
	}
	
	
	
}
