/*
 * Holds a home page's advertisement list and button list, and toString prints both.
 */
package com.gallafen.pantongzhuang.view;

import java.util.List;

public class HomaPageData {

	public List<AdvertiseModel> ad;
	public List<HomePageModel> button;
	
	@Override
	public String toString() {
		return "HomaPageData [ad=" + ad + ", button=" + button + "]";
	}

	
}
