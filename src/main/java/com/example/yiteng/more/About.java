/*
 * Shows a fixed company description on a swipe-back screen. Each time the screen resumes, it sets
 * the host activity's shared title bar to this page's title, with only the left button visible.
 */
package com.example.yiteng.more;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.yiteng.MainActivity;
import com.example.yiteng.MyApplication;
import com.example.yiteng.R;
import com.example.yiteng.util.MyTools;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class About extends SwipeBackActivity {
	TextView textView;
	/**
	 * The text is passed through MyTools.ToDBC in onCreate before it is displayed.
	 */
	String str = "　　       示例科创集团(简称示例集团)， 是专注于软件技术和系统集成的高新技术企业。凭借投资方在IT行业多年成功的经验，以及在国内外计算机领域开拓的广阔市场，示例集团主营业务定位于各行业用户的软件销售、开发以及计算机系统集成、企业IT咨询、技术培训、产品代理等。示例集团拥有坚实的技术实力、强劲的市场开拓能力、广泛的市场和优秀的销售业绩。目前我公司已成为微软金牌合作伙伴，欧特克授权代理商，东方通四川总代理等。 ";

	@Override
	public void onResume() {
		super.onResume();
		// This runs in onResume rather than onCreate because the title bar belongs to
		// MyApplication.ma and must be reset whenever this tab returns to view.
		MainActivity.title("关于");
		MyApplication.ma.findViewById(R.id.btn_left).setVisibility(View.VISIBLE);
		MyApplication.ma.findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.more_about);
		textView = (TextView) this.findViewById(R.id.text);
		textView.setText(MyTools.ToDBC(str));
	}

}
