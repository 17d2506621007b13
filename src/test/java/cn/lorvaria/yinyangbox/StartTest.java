package cn.lorvaria.yinyangbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import cn.lorvaria.dutyofhonorbox.R;

public class StartTest extends AppTestBase {

	@Test
	public void mainPageShowsBannerFromBackendAndGuideEntries() {
		MainPage page = Start.launch();
		ViewPager banner = page.findViewById(R.id.tuijian_pager);
		assertEquals(Integer.MAX_VALUE, banner.getAdapter().getCount());
		List<String> texts = Start.texts(page.findViewById(R.id.guide_pager), new ArrayList<String>());
		assertTrue(texts.toString(), texts.contains("每日更新") && texts.contains("御魂百科"));
	}
}
