// Stand-in for the JQ Bluetooth printer SDK: its device picker. Lists the one stand-in printer
// as a button (id android.R.id.button1, text "JQ 打印机 (模拟)", its address below); a click
// returns RESULT_OK with the extras "Bluetooth Device Name" and "Bluetooth Device Adrress"
// (spelled as the caller reads it).
// The back key returns RESULT_CANCELED.
package com.zh.jqtek;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class JQ_BT_ACTIVITY extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("选择蓝牙打印机");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText("已配对的设备");
		layout.addView(title);
		Button device = new Button(this);
		device.setId(android.R.id.button1);
		device.setText(JQ_BT_CTL.PRINTER_NAME);
		device.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("Bluetooth Device Name", JQ_BT_CTL.PRINTER_NAME);
				data.putExtra("Bluetooth Device Adrress", JQ_BT_CTL.PRINTER_ADDRESS);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		layout.addView(device);
		TextView address = new TextView(this);
		address.setText(JQ_BT_CTL.PRINTER_ADDRESS);
		layout.addView(address);
		setContentView(layout);
	}
}
