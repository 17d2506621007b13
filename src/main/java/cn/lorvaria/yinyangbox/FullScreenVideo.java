/*
 * Plays web video in a VideoEnabledWebView that loads the URL from the "url" intent extra. A
 * VideoEnabledWebChromeClient is built from the non-video layout, the video layout and the web
 * view. Its fullscreen callback sets or clears the window's full-screen and keep-screen-on flags,
 * and on API 14 and up switches the system UI between low profile and visible. onResume and
 * onPause forward to the web view and to the analytics service, and the header back button
 * finishes the activity.
 */
package cn.lorvaria.yinyangbox;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import cn.lorvaria.dutyofhonorbox.R;
import cn.lorvaria.yinyangbox.view.VideoEnabledWebChromeClient;
import cn.lorvaria.yinyangbox.view.VideoEnabledWebView;

import com.baidu.mobstat.StatService;

public class FullScreenVideo extends Activity
{
    // The webView for our simple app. Extends from VideoEnabledWebView instead of default WebView.
    private VideoEnabledWebView webView;
    
    /**
     * Created in onCreate with both layouts, a null third argument and the web view; its
     * fullscreen callback is set before it is attached.
     */
    private VideoEnabledWebChromeClient webChromeClient;
    
    private String url;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testwebview);
        
        // A missing extra leaves url null, and then no page is loaded.
        url = getIntent().getStringExtra("url");
        
        // Save the web view
        webView = (VideoEnabledWebView) findViewById(R.id.webView);
        
        Button back = (Button)findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FullScreenVideo.this.finish();
				
			}
		});

        // Initialize the VideoEnabledWebChromeClient and set event handlers
        View nonVideoLayout = findViewById(R.id.nonVideoLayout);
        //noinspection all
        ViewGroup videoLayout = (ViewGroup)findViewById(R.id.videoLayout);
        // The empty override drops progress updates without calling super.
        webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, null, webView)
        {
            @Override
            public void onProgressChanged(WebView view, int progress)
            {
            }
        };
        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback()
        {
            @Override
            @SuppressLint("NewApi")
            public void toggledFullscreen(boolean fullscreen)
            {
                // Hide or show the status bar and keep the screen on while the video is full screen
                if (fullscreen)
                {
                    // The flags are changed on the window's attribute object and written back with
                    // setAttributes so the window applies them.
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    // SYSTEM_UI_FLAG_LOW_PROFILE exists only from API 14, so older devices get
                    // only the window flags.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    {
                        //noinspection all
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                }
                else
                {
                    // Exiting full screen clears the same two flags and makes the system UI
                    // visible again.
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    {
                        //noinspection all
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
       
            }
        });
        // The chrome client is attached before loadUrl, so fullscreen events from the first page
        // reach the callback.
        webView.setWebChromeClient(webChromeClient);

        if(url!=null){
        	webView.loadUrl(url);
        }
    }
    
    @Override
    @SuppressLint("NewApi")
	protected void onResume() {
    	super.onResume();
		StatService.onResume(this);
		// WebView.onResume and onPause resume and pause the web view's processing with the
		// activity's lifecycle.
		if (webView != null) {
			webView.onResume();
		}
    	
    };
    
    
    @Override
    @SuppressLint("NewApi")
	protected void onPause() {
    	super.onPause();
    	StatService.onPause(this);
    	if (webView != null) {
    		webView.onPause();
		}
    	
    };

}
