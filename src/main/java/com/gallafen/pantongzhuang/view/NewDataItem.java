/*
 * Holds a news list made of NewEnterpriseModel records.
 */
package com.gallafen.pantongzhuang.view;

import java.util.ArrayList;

public class NewDataItem {
	public ArrayList<NewEnterpriseModel> news;
}
