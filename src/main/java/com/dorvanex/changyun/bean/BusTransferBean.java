/*
 * Transfer option with an id, a type and two Section lists; each Section holds lid, on_id, off_id,
 * latest and interval.
 */
package com.dorvanex.changyun.bean;

import java.util.List;

public class BusTransferBean {
	public int id;
	public int type;

	public List<Section> section1;
	public List<Section> section2;

	public class Section {
		public long lid;
		public long on_id;
		public long off_id;
		public short latest;
		public short interval;
	}
}
