/*
 * Parses province and city lists from XML with a pull parser, reading values by attribute position
 * rather than by name. parseProvince collects every Province element. parseCity collects only the
 * City elements whose third attribute equals the given province id. Both return the list created
 * at the start-document event.
 */
package com.gallafen.pantongzhuang.util;

import android.util.Log;
import android.util.Xml;

import com.gallafen.pantongzhuang.bean.CityModel;
import com.gallafen.pantongzhuang.bean.ProvinceModel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class PullManager {
	public static List<CityModel> parseCity(InputStream is, int provinceId)
			throws Exception {
		List<CityModel> cityList = null;
		CityModel cityModel = null;
		String id = null;
		String pid = null;
		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(is, "utf-8");
		int event = pullParser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				// getEventType reports START_DOCUMENT before any next call, so the list is created
				// before the first tag is seen.
				cityList = new ArrayList<CityModel>();
				break;
			case XmlPullParser.START_TAG:
				// 按标签解析
				if ("City".equals(pullParser.getName())) {
					// The attribute order is fixed: index 0 is the id, 1 the name and 2 the parent
					// province id. A non-numeric value makes parseInt throw NumberFormatException
					// out of the method.
					pid = pullParser.getAttributeValue(2);
					if (Integer.parseInt(pid) == provinceId) {
						cityModel = new CityModel();
						id = pullParser.getAttributeValue(0);
						String name = pullParser.getAttributeValue(1);
						cityModel.setName(name);
						cityModel.setId(Integer.parseInt(id));
						cityModel.setPid(provinceId);
						cityList.add(cityModel);
						Log.d(PullManager.class.getName(), "ID='" + id
								+ "', PID='" + pid + "'");
					}
					// This extra next consumes the event right after a City start tag, so that
					// event never reaches the switch.
					pullParser.next();
				}
				break;
			}
			event = pullParser.next();
		}
		return cityList;
	}

	public static List<ProvinceModel> parseProvince(InputStream is) throws Exception {
		List<ProvinceModel> provinceList = null;
		ProvinceModel provinceModel = null;
		String id = null;
		XmlPullParser pullParser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		pullParser.setInput(is, "utf-8"); // 设置输入流 并指明编码方式

		int event = pullParser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {

			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				provinceList = new ArrayList<ProvinceModel>();
				break;
			case XmlPullParser.START_TAG:

				if ("Province".equals(pullParser.getName())) {
					provinceModel = new ProvinceModel();
					// Uses the same positional layout as City: index 0 is the id and 1 the name.
					id = pullParser.getAttributeValue(0);
					String name = pullParser.getAttributeValue(1);
					provinceModel.setProvinceName(name);
					provinceModel.setId(Integer.parseInt(id));
					provinceList.add(provinceModel);

					pullParser.next();
				}

				break;
			}
			event = pullParser.next();
		}
		return provinceList;
	}
}
