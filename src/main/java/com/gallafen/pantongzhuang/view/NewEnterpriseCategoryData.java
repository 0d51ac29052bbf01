/*
 * Pairs industry categories with a list of NewEnterpriseModel records.
 */
package com.gallafen.pantongzhuang.view;

import java.util.ArrayList;
import java.util.List;

public class NewEnterpriseCategoryData {
	public List<EnterpriseCategoryData.IndustryCategory> category;
	public ArrayList<NewEnterpriseModel> data;

}
