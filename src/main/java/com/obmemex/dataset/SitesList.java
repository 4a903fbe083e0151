/*
 * Stores a parsed feed column-wise: one list per name in FIELDS, all kept the same length because
 * add() appends to every one of them for each record. MyXMLHandler builds a record as a map of
 * element name to text. Elements outside FIELDS are dropped and missing ones become "". Index i
 * across the getters' lists gives one hotspot. Distances live in a separate list that callers
 * fill, so its length matches the others only if every record gets one setDistance call.
 */
package com.obmemex.dataset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The hotspots of one feed: a list for each field, holding the records in feed order. */
public class SitesList {
	/** The field elements of a hotspot record. */
	static final String[] FIELDS = {"id", "equip_id", "map_x", "map_y", "groupname", "servicehr",
			"eng_location", "chi_location", "eng_address", "chi_address", "bsn", "eng_region", "chi_region",
			"region_code", "eng_district", "chi_district", "district_code", "eng_category1", "chi_category1",
			"category1_code", "eng_category2", "chi_category2", "category2", "eng_status", "chi_status", "show",
			"ready"};
	/**
	 * The constructor puts a list under every FIELDS name, and each getter asks for one of those
	 * names, so no getter gets a null list.
	 */
	private final Map<String, List<String>> fields = new HashMap<String, List<String>>();
	private final List<Integer> distance = new ArrayList<Integer>();

	/**
	 * This constructor is package-private, so only code in this package, such as the feed handler,
	 * creates one.
	 */
	SitesList() {
		for (String field : FIELDS) {
			fields.put(field, new ArrayList<String>());
		}
	}

	/** Appends one record to every list; a field the record lacks is "". */
	void add(Map<String, String> record) {
		// Walking FIELDS rather than the record makes every list grow by exactly one and ignores
		// extra elements. Example: a record holding only id and map_x adds those two values and ""
		// to the other 25 lists.
		for (String field : FIELDS) {
			String value = record.get(field);
			fields.get(field).add(value == null ? "" : value);
		}
	}

	public List<String> getId() { return fields.get("id"); }
	public List<String> getEquip_id() { return fields.get("equip_id"); }
	public List<String> getMap_x() { return fields.get("map_x"); }
	public List<String> getMap_y() { return fields.get("map_y"); }
	public List<String> getGroupname() { return fields.get("groupname"); }
	public List<String> getServicehr() { return fields.get("servicehr"); }
	public List<String> getEng_location() { return fields.get("eng_location"); }
	public List<String> getChi_location() { return fields.get("chi_location"); }
	public List<String> getEng_address() { return fields.get("eng_address"); }
	public List<String> getChi_address() { return fields.get("chi_address"); }
	public List<String> getBsn() { return fields.get("bsn"); }
	public List<String> getEng_region() { return fields.get("eng_region"); }
	public List<String> getChi_region() { return fields.get("chi_region"); }
	public List<String> getRegion_code() { return fields.get("region_code"); }
	public List<String> getEng_district() { return fields.get("eng_district"); }
	public List<String> getChi_district() { return fields.get("chi_district"); }
	public List<String> getDistrict_code() { return fields.get("district_code"); }
	public List<String> getEng_category1() { return fields.get("eng_category1"); }
	public List<String> getChi_category1() { return fields.get("chi_category1"); }
	public List<String> getCategory1_code() { return fields.get("category1_code"); }
	public List<String> getEng_category2() { return fields.get("eng_category2"); }
	public List<String> getChi_category2() { return fields.get("chi_category2"); }
	public List<String> getCategory2() { return fields.get("category2"); }
	public List<String> getEng_status() { return fields.get("eng_status"); }
	public List<String> getChi_status() { return fields.get("chi_status"); }
	public List<String> getShows() { return fields.get("show"); }
	public List<String> getReady() { return fields.get("ready"); }

	/** The distances in metres, appended by the screens as they measure each record. */
	public List<Integer> getDistance() { return distance; }

	/**
	 * This appends rather than sets: call it once per record, in record order, so distance index i
	 * matches index i of the field lists.
	 */
	public void setDistance(int metres) { distance.add(metres); }
}
