/*
 * Collects the hotspots one screen lists as parallel lists, where position i in every list is the
 * same hotspot. Each hotspot is added by one call to every setter. Its rowID links it back to its
 * record in the source list, and its distance in metres is kept as an Integer, unlike the String
 * fields. clearArrayList empties all fifteen lists before a new search fills them again.
 */
package com.obmemex.dataset;

import java.util.ArrayList;
import java.util.List;

/** The hotspots a screen lists: each setter appends to its list, one entry a hotspot. */
public class SearchList {
	private List<String> id = new ArrayList<String>(), map_x = new ArrayList<String>(),
			map_y = new ArrayList<String>(), eng_location = new ArrayList<String>(),
			chi_location = new ArrayList<String>(), eng_address = new ArrayList<String>(),
			chi_address = new ArrayList<String>(), rowID = new ArrayList<String>(),
			category1_code = new ArrayList<String>(), district_code = new ArrayList<String>(),
			region_code = new ArrayList<String>(), servicehr = new ArrayList<String>(),
			eng_category1 = new ArrayList<String>(), chi_category1 = new ArrayList<String>();
	/**
	 * Distance is the only numeric list, which is why the clear loop below types its array as
	 * List<?> to hold it with the String lists.
	 */
	private List<Integer> distance = new ArrayList<Integer>();

	public void clearArrayList() {
		// This array includes distance, so all fifteen lists return to length zero together.
		for (List<?> list : new List<?>[] {id, map_x, map_y, eng_location, chi_location, eng_address,
				chi_address, rowID, category1_code, district_code, region_code, servicehr, eng_category1,
				chi_category1, distance}) {
			list.clear();
		}
	}

	public void setId(String v) { id.add(v); }
	public void setMap_x(String v) { map_x.add(v); }
	public void setMap_y(String v) { map_y.add(v); }
	public void setEng_location(String v) { eng_location.add(v); }
	public void setChi_location(String v) { chi_location.add(v); }
	public void setEng_address(String v) { eng_address.add(v); }
	public void setChi_address(String v) { chi_address.add(v); }
	/** The hotspot's index in the SitesList it came from. */
	public void setRowID(String v) { rowID.add(v); }
	public void setCategory1_code(String v) { category1_code.add(v); }
	public void setDistrict_code(String v) { district_code.add(v); }
	public void setRegion_code(String v) { region_code.add(v); }
	public void setServicehr(String v) { servicehr.add(v); }
	public void setEng_category1(String v) { eng_category1.add(v); }
	public void setChi_category1(String v) { chi_category1.add(v); }
	/**
	 * This appends one value, so index i stays aligned with the hotspot the other setters added at
	 * the same position.
	 */
	public void setDistance(int metres) { distance.add(metres); }

	/**
	 * Each getter returns the backing list itself, so a caller sees, and can change, this object's
	 * data.
	 */
	public List<String> getId() { return id; }
	public List<String> getMap_x() { return map_x; }
	public List<String> getMap_y() { return map_y; }
	public List<String> getEng_location() { return eng_location; }
	public List<String> getChi_location() { return chi_location; }
	public List<String> getEng_address() { return eng_address; }
	public List<String> getChi_address() { return chi_address; }
	public List<String> getRowID() { return rowID; }
	public List<String> getCategory1_code() { return category1_code; }
	public List<String> getDistrict_code() { return district_code; }
	public List<String> getRegion_code() { return region_code; }
	public List<String> getServicehr() { return servicehr; }
	public List<String> getEng_category1() { return eng_category1; }
	public List<String> getChi_category1() { return chi_category1; }
	public List<Integer> getDistance() { return distance; }
}
