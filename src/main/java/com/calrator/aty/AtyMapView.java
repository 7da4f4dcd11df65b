/*
 * Shows, for the Order passed in the "orderObj" extra, the sender's full address built from
 * province, city, district and street, the order's latitude and longitude, and optionally the
 * courier's position. The back button closes the screen.
 */
package com.calrator.aty;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calrator.app.R;
import com.calrator.entity.Order;

/**
 * 寄件人位置. Without a map renderer the screen shows the sender's address and position as text,
 * plus the courier's own position when the caller passes it.
 */
public class AtyMapView extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_mapview);
		findViewById(R.id.lay_map_back).setOnClickListener(this);
		Order order = (Order) getIntent().getSerializableExtra("orderObj");
		((TextView) findViewById(R.id.tv_map_address)).setText(order.getFromProvinceName()
				+ order.getFromCityName() + order.getFromDistrictName() + order.getFromAddress());
		TextView tvOrderPosition = (TextView) findViewById(R.id.tv_map_order_position);
		// The literal "null" means the order has no position.
		if ("null".equals(order.getAddressLat()) || "null".equals(order.getAddressLng())) {
			tvOrderPosition.setText("未获取到位置信息");
		} else {
			tvOrderPosition.setText("纬度:" + order.getAddressLat() + "  经度:" + order.getAddressLng());
		}
		// AtyMyOrderDetail passes the courier's own position as doubles (0 while unknown).
		// AtyOtherCourierOrderDetail passes the order's coordinates as text, shown above already.
		Object lat = getIntent().getExtras().get("addressLat");
		Object lng = getIntent().getExtras().get("addressLng");
		TextView tvMyPosition = (TextView) findViewById(R.id.tv_map_my_position);
		// Only Double extras count as the courier's position; String values, or no extras of those
		// names, hide the line.
		if (lat instanceof Double && lng instanceof Double) {
			// Both values must be exactly 0 to mean unknown; e.g. 0.0 and 12.5 still prints as a
			// position, because only one of them is zero.
			if ((Double) lat == 0 && (Double) lng == 0) {
				tvMyPosition.setText("我的位置: 未获取到位置信息");
			} else {
				tvMyPosition.setText("我的位置  纬度:" + lat + "  经度:" + lng);
			}
		} else {
			tvMyPosition.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.lay_map_back) {
			finish();
		}
	}
}
