package com.valmezo.rhtx.wpzs.biz.salesproduct;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.biz.BaseFragment;
import com.valmezo.rhtx.wpzs.biz.MainActivity;

/**
 * 销售与产品入口页（首页二级页面）：产品管理、销售记录
 */
public class SalesAndProductFragment extends BaseFragment implements View.OnClickListener {
	private View contentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.sales_and_product, container, false);
		contentView.findViewById(R.id.sales_product_back).setOnClickListener(this);
		contentView.findViewById(R.id.sales_product_entry_product).setOnClickListener(this);
		contentView.findViewById(R.id.sales_product_entry_sales).setOnClickListener(this);
		return contentView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sales_product_back:
			((MainActivity) getActivity()).closeSecondaryFrag(
					SalesAndProductFragment.class.getName(), MainActivity.TAG_FIRST_PAGE);
			break;
		case R.id.sales_product_entry_product:
			startActivity(new Intent(getActivity(), ProductListActivity.class));
			break;
		case R.id.sales_product_entry_sales:
			startActivity(new Intent(getActivity(), SalesListActivity.class));
			break;
		default:
			break;
		}
	}
}
