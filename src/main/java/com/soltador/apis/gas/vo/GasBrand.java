/*
 * Interns gas brands by name and logo: get returns the stored brand whose name and logo both match
 * ignoring case, or else stores and returns a copy of the shared temp instance that holds the new
 * pair.
 */
package com.soltador.apis.gas.vo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GasBrand implements Cloneable {
	public String name;
	public String logo;
	
	private static List<GasBrand> gasBrands = new ArrayList<GasBrand>();
	private static GasBrand temp = new GasBrand();
	
	@Override
	public boolean equals(Object o) {
		try {
			GasBrand other = (GasBrand) o;
			// A null name on this brand or a non-GasBrand argument throws, and the catch turns
			// that into false.
			return name.equalsIgnoreCase(other.name) && logo.equalsIgnoreCase(other.logo);
		} catch (Exception e) {
			return false;
		}

	}

	public static GasBrand get(String name, String logo) {
		// temp serves as the search key, so no new object is made when the brand is already
		// stored.
		temp.name = name;
		temp.logo = logo;
		Iterator<GasBrand> iterator = gasBrands.iterator();
		while (iterator.hasNext()) {
			GasBrand gasBrand = iterator.next();
			if (gasBrand.equals(temp)) {
				return gasBrand;
			}
		}
		GasBrand brand;
		try {
			// The copy is stored rather than temp, since temp is overwritten on the next call.
			brand = (GasBrand) temp.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
		gasBrands.add(brand);
		return brand;
	}
}
