/*
 * Wraps a list of supply entries; only the nested entry class is Serializable, so single entries
 * can be put in an Intent or Bundle while the wrapper cannot.
 */
package com.gallafen.pantongzhuang.view;

import java.io.Serializable;
import java.util.List;

/**
 * 供求子fragment 的数据原型
 */
public class SupplyFragmentLV {
	
	/*
	 * 具体供求的信息数据，包括供求信息的 类型
	 */
	public static class SupplyModularData implements Serializable{
		/**
		 * Fixed so serialized entries stay readable as long as this value is unchanged.
		 */
		private static final long serialVersionUID = 3398016441886337398L;
		public String address;
		public int app_id;
		public int category_id;
		public int id;
		/**
		 * A list of image references per entry, unlike the single image string used in the
		 * recruitment and quotation models.
		 */
		public List<String> image;
		public String info;
		public String phone;
		public String time;
		public String title;
		/**
		 * Stored as a String, so code reading it must compare text rather than an int.
		 */
		public String type;   // 这个类型的值如果为1 则是供应
		public int user_id;
		@Override
		public String toString() {
			return "SupplyModularData [address=" + address + ", app_id="
					+ app_id + ", category_id=" + category_id + ", id=" + id
					+ ", image=" + image + ", info=" + info + ", phone="
					+ phone + ", time=" + time + ", title=" + title + ", type="
					+ type + ", user_id=" + user_id + "]";
		}
		
	}
	
	public List<SupplyModularData> data;  // 注意：不带有广告之类

	@Override
	public String toString() {
		return "SupplyFragmentLV [data=" + data + "]";
	}
	
	
}
