/*
 * Launches MainPage, lays its whole window out at a fixed 480 by 800 and draws it into a bitmap
 * saved as PNG. It then prints every visible non-empty text and the banner pager's child count.
 * launch is the shared entry: it returns only once the banner pager has an adapter, so run never
 * reads a half-loaded page. texts walks the view tree depth first.
 */
package cn.lorvaria.yinyangbox;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cn.lorvaria.dutyofhonorbox.R;

/**
 * The host's part of starting the app: backend stand-in, MainApplication and MainPage under
 * Robolectric; prints what the screen shows and writes its picture to target/mainpage.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestBase {

	/** Launches MainPage and waits until the banner has come from the backend. */
	static MainPage launch() {
		MainPage page = start(MainPage.class, intent(MainPage.class));
		final android.support.v4.view.ViewPager banner = page.findViewById(R.id.tuijian_pager);
		waitFor(() -> banner.getAdapter() != null);
		return page;
	}

	/**
	 * Appends the text of each visible TextView under view to out, in depth-first order, and
	 * returns out. A view that is not VISIBLE cuts off its whole subtree, and empty texts are
	 * skipped. For example, a visible layout holding a hidden label and a visible "A" gives [A].
	 */
	static List<String> texts(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}

	@Test
	public void run() throws IOException {
		MainPage page = launch();
		View root = page.getWindow().getDecorView();
		// The decor view is measured and laid out by hand with EXACTLY specs, so the frame it
		// draws has the same 480 by 800 size as the bitmap below.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// FileOutputStream throws FileNotFoundException when the target folder does not exist
		// under the working directory.
		try (FileOutputStream out = new FileOutputStream("target/mainpage.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("MainPage shows: " + texts(root, new ArrayList<String>()));
		// getChildCount counts the page views the pager holds right now, not the adapter's total
		// page count.
		System.out.println("banner pages: " + ((android.support.v4.view.ViewPager) page.findViewById(R.id.tuijian_pager)).getChildCount());
		System.out.println("picture: target/mainpage.png");
	}
}
