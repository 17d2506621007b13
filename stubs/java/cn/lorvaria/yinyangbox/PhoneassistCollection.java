// Stand-in for the phone maker's app-store collection page, which is not rebuilt here: a plain
// screen with a title bar and back.
package cn.lorvaria.yinyangbox;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.lorvaria.dutyofhonorbox.R;

/**
 * Stand-in for the phone maker's app-store collection page (channel lenovo), not rebuilt here:
 * a title bar with back and one line saying the page is not available.
 */
public class PhoneassistCollection extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phoneassist);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
