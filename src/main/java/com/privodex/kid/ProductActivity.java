/*
 * Fragment that shows a grid of products. onCreateView inflates the layout, binds an empty adapter
 * to the grid and starts a task that asks the service for one page of products. When a non-empty
 * reply comes back, the products of its first entry go to the adapter, which fills the grid.
 */
package com.privodex.kid;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.privodex.kid.adpter.ProductGredviewAdapter;
import com.privodex.kid.bean.Product_List_Bean;
import com.privodex.kid.util.BaseAsyncTask;
import com.privodex.kid.web.ChildHoodDao;
import com.privodex.kid.web.ChildHoodImpl;

import java.util.List;

public class ProductActivity extends Fragment {

	GridView gv;
	ProductGredviewAdapter pga;
	/**
	 * Page and type go to the service as strings, so this request asks for type "0", page "1",
	 * with null as the middle argument.
	 */
	int page=1;
	int type=0;
	
	@Override
	public View onCreateView(LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.product_view, container, false);
		
		gv=(GridView) v.findViewById(R.id.product_view_gv);
		
		pga=new ProductGredviewAdapter(getActivity(), gv);
		gv.setAdapter(pga);
		ProductAsyncTask pta= new ProductAsyncTask(getActivity(), R.string.loadMsg, R.string.errorMsg);
		pta.execute();
		
		return v;
	}
	
	class ProductAsyncTask extends BaseAsyncTask<String, List<Product_List_Bean>> {
		
		public ProductAsyncTask( Activity activity, int loadingMsg, int failMsg) {
			super(activity, loadingMsg, failMsg);
		}

		@Override
		public List<Product_List_Bean> doInBackground(String... params) {
			ChildHoodDao ch= new ChildHoodImpl();
			return ch.GetProduct_List(String.valueOf(type), null, String.valueOf(page));
		}

		@Override
		public void doSomethingWithResult(List<Product_List_Bean> result) {
			// A null or empty reply leaves the grid empty; beyond the first bean, nothing in the
			// list is used.
			if(result!=null&&result.size()!=0){
				pga.setList(result.get(0).getProducts());
			}
		}
	}
}
