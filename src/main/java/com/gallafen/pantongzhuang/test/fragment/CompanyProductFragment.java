/*
 * Shows a list of seven identical sample car product rows on a company detail page. onCreateView
 * inflates the layout and hands it to findViews, which builds the row data and binds it with a
 * SimpleAdapter, so the list is filled each time the view is created.
 */
package com.gallafen.pantongzhuang.test.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.gallafen.pantongzhuang.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 车商详情页的产品列表
 */
public class CompanyProductFragment extends Fragment {

	/**
	 * Found in findViews; it is the only view this fragment keeps a reference to.
	 */
	private ListView listView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null root means the layout's root ignores layout_* attributes that
		// would be resolved against a parent.
		View view = inflater.inflate(R.layout.company_detail_product, null);
		findViews(view);
		return view;
	}

	/**
	 * 实例化视图
	 * @param view
	 */
	private void findViews(View view) {
		listView = (ListView)view.findViewById(R.id.list_company_detail_product);
		
		ArrayList<HashMap<String, Object>> imageList = new ArrayList<HashMap<String, Object>>();
		// Seven rows with the same values. The fixed labels tv1 to tv5 are put into each map too,
		// because SimpleAdapter only fills views whose keys appear in the data.
		for(int i=0; i<7; i++){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("company_product_image", R.drawable.firm_product_img01);
			map.put("tv_company_product_name", "奔驰A级");
			map.put("tv1", "级   别：");
			map.put("tv_company_product_level", "紧凑车型");
			map.put("tv2", "车身结构：");
			map.put("tv_company_product_structure", "两厢");
			map.put("tv3", "发动机：");
			map.put("tv_company_product_engine", "1.6T 2.0T");
			map.put("tv4", "变速箱：");
			map.put("tv_company_product_gearbox", "双离合");
			map.put("tv5", "指导价：");
			map.put("tv_company_product_price", "25.20-35.80万");
			
			imageList.add(map);
		}
		
		// The key array and the id array are matched by position, and both have 12 entries, so a
		// new field must go into both at the same index. The image key holds a drawable resource
		// id, which SimpleAdapter sets on the ImageView as an image resource.
		SimpleAdapter adapter = new SimpleAdapter(getActivity(), imageList, 
				R.layout.company_detail_product_item,
				new String[]{"company_product_image","tv_company_product_name","tv1",
				"tv_company_product_level","tv2","tv_company_product_structure",
				"tv3","tv_company_product_engine","tv4","tv_company_product_gearbox" 
				,"tv5", "tv_company_product_price"} ,
				new int[]{R.id.company_product_image,R.id.tv_company_product_name,R.id.tv1,
				R.id.tv_company_product_level,R.id.tv2,R.id.tv_company_product_structure,
				R.id.tv3,R.id.tv_company_product_engine,R.id.tv4,R.id.tv_company_product_gearbox
				,R.id.tv5,R.id.tv_company_product_price});
		
		//为ListView适配器
		listView.setAdapter(adapter);
	}

}
