package com.valmezo.rhtx.wpzs.biz.salesproduct;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.biz.BaseFragment;
import com.valmezo.rhtx.wpzs.biz.MainActivity;

/**
 * 销售与产品（首页二级页面）：销售记录、产品管理两页，分别内嵌SalesListActivity和ProductListActivity
 */
public class SalesAndProductFragment extends BaseFragment implements View.OnClickListener {
	private View contentView;
	private LocalActivityManager manager = null;
	private View salesPage;
	private View productPage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.sales_and_product, container, false);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 两个列表页面由本地Activity管理器启动，其窗口作为本页的两页内容
		manager = new LocalActivityManager(getActivity(), true);
		manager.dispatchCreate(savedInstanceState);
		FrameLayout pages = (FrameLayout) contentView.findViewById(R.id.sales_product_pages);
		salesPage = manager.startActivity("SALES_LIST", new Intent(getActivity(), SalesListActivity.class)).getDecorView();
		productPage = manager.startActivity("PRODUCT_LIST", new Intent(getActivity(), ProductListActivity.class)).getDecorView();
		pages.addView(salesPage);
		pages.addView(productPage);
		productPage.setVisibility(View.GONE);

		((Button) contentView.findViewById(R.id.top_btn_center)).setText("销售与产品");
		Button btnLeft = (Button) contentView.findViewById(R.id.top_btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setText(R.string.btn_back);
		btnLeft.setOnClickListener(this);
		Button btnRight = (Button) contentView.findViewById(R.id.top_btn_right);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("新建");
		btnRight.setOnClickListener(this);
		contentView.findViewById(R.id.sales_product_tab_sales).setOnClickListener(this);
		contentView.findViewById(R.id.sales_product_tab_product).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 每次回到本页（如新建、编辑后返回）都重新读取当前页的列表
		showPage(productPage.getVisibility() != View.VISIBLE);
	}

	@Override
	public void onDestroy() {
		// 销毁内嵌页面，解除它们的同步广播监听
		manager.dispatchDestroy(true);
		super.onDestroy();
	}

	/** 显示销售记录页（true）或产品管理页（false），并重新读取它的列表 */
	private void showPage(boolean sales) {
		salesPage.setVisibility(sales ? View.VISIBLE : View.GONE);
		productPage.setVisibility(sales ? View.GONE : View.VISIBLE);
		((TextView) contentView.findViewById(R.id.sales_product_tab_sales)).setTextColor(sales ? 0xFF2B7FD4 : 0xFF666666);
		((TextView) contentView.findViewById(R.id.sales_product_tab_product)).setTextColor(sales ? 0xFF666666 : 0xFF2B7FD4);
		if (sales) {
			((SalesListActivity) manager.getActivity("SALES_LIST")).querySalesInfo();
		} else {
			((ProductListActivity) manager.getActivity("PRODUCT_LIST")).queryProductList();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btn_left:
			((MainActivity) getActivity()).closeSecondaryFrag(
					SalesAndProductFragment.class.getName(), MainActivity.TAG_FIRST_PAGE);
			break;
		case R.id.top_btn_right:
			// 产品页新建产品，销售页录入销售
			if (productPage.getVisibility() == View.VISIBLE) {
				Intent intent = new Intent(getActivity(), ProductOperateActivity.class);
				intent.putExtra("flag", "add");
				startActivity(intent);
			} else {
				startActivity(new Intent(getActivity(), SalesNewActivity.class));
			}
			getActivity().overridePendingTransition(R.anim.move_in, R.anim.move_out);
			break;
		case R.id.sales_product_tab_sales:
			showPage(true);
			break;
		case R.id.sales_product_tab_product:
			showPage(false);
			break;
		default:
			break;
		}
	}
}
