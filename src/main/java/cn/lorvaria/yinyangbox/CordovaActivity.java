/*
 * Shows a web page named by the "weburl" and "webtitle" intent extras in a Cordova web view, under
 * a header with a title and a back button. onCreate reads both extras and then calls initView,
 * which calls initWebView to set up whitelists and preferences, initialise the web view and start
 * the load. initView then installs a client that shows the progress bar while a page loads and
 * sends links containing a fixed game prefix to XYXActivity in full screen. As the
 * CordovaInterface, the activity gives plugins itself, a thread pool and a way to start activities
 * for a result, with one plugin callback pending at a time.
 */
package cn.lorvaria.yinyangbox;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.dutyofhonorbox.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.Whitelist;

@SuppressLint("SetJavaScriptEnabled")
@TargetApi(Build.VERSION_CODES.HONEYCOMB) public class CordovaActivity extends FragmentActivity implements CordovaInterface
{
	private CordovaWebView webView;

	/**
	 * Only "loglevel" is set here, in initWebView, before the preferences are handed to
	 * webView.init.
	 */
	private CordovaPreferences prefs = new CordovaPreferences();
    private String weburl;
    private String title;

    private ArrayList<PluginEntry> pluginEntries;
    
    /**
     * Request code of the latest startActivityForResult call, paired with the plugin stored just
     * below; a newer call replaces both.
     */
    private int activityRequestCode;
    private CordovaPlugin activityResultCallBack;

    /**
     * Plugins get this pool through getThreadPool; a cached pool creates threads on demand and
     * reuses idle ones.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    /**
     * The internal list gets the loaded page's scheme-and-host pattern; the external list gets the
     * tel: and sms: patterns, both filled in initWebView.
     */
    private Whitelist internalWhitelist = new Whitelist();
    private Whitelist externalWhitelist = new Whitelist();
    private Context context;

    private ProgressBar progressBar;//进度条

    public RelativeLayout rl_head_title;

    private ImageView btn_back;//返回键
    private TextView tv_title;//标题

    @Override
    public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cordova);
        
        context=this;
        // Both extras are read before initView, because the title is shown there and initWebView
        // parses weburl.
        title= this.getIntent().getExtras().getString("webtitle");
        weburl = this.getIntent().getExtras().getString("weburl");

        initView();
    }

    private void initView(){
        rl_head_title = (RelativeLayout) findViewById(R.id.head_title);

        webView = (CordovaWebView) findViewById(R.id.game_WV);
        btn_back =(ImageView) findViewById(R.id.btn_back);
        tv_title =(TextView) findViewById(R.id.tv_ad_title);
        progressBar=(ProgressBar)findViewById(R.id.prefecture_loading);
        tv_title.setText(title);

        // initWebView needs webView, which is looked up just above, so this call must stay after
        // the findViewById lines.
        initWebView();
        //允许JS
        webView.getSettings().setJavaScriptEnabled(true);

        CordovaInterface interfaceContext = (CordovaInterface)context;
        // Each override calls super first, so Cordova's own handling still runs; this client
        // replaces the one passed to init in initWebView.
        CordovaWebViewClient webViewClient = new CordovaWebViewClient(interfaceContext,webView){

            @Override
           	public void onPageFinished(WebView view, String url) {
           		super.onPageFinished(view, url);
           		progressBar.setVisibility(View.GONE);
           	}
           	
           	@Override
           	public void onPageStarted(WebView view, String url, Bitmap favicon) {
           		super.onPageStarted(view, url, favicon);
           		progressBar.setVisibility(View.VISIBLE);//开始网页加载显示进度条
           	}
           //处理超链接开启新的activity

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps the field pointing at the view that is navigating, so the back key acts on
                // that view's history.
                CordovaActivity.this.webView = (CordovaWebView)view;//添加此行代码用于回退处理
                // A game link is not loaded here: history is cleared, the URL goes to XYXActivity
                // as "weburl", and true stops the web view. Any other URL returns false so the web
                // view loads it, with the window out of full screen and the header shown.
                if (url.contains("http://sdk.h5.lorvaria.cn/game/")){
                    setFullScreen(true);
                	view.clearHistory();
                    Intent intent = new Intent(getActivity(), XYXActivity.class);
                    intent.putExtra("weburl",url);
                    startActivity(intent);
                    return true;
                }else{
                	setFullScreen(false);
                    rl_head_title.setVisibility(View.VISIBLE);
                }
                return false;
            }

        };
        webView.setWebViewClient(webViewClient);
        // The header button always finishes the activity, unlike the back key, which first walks
        // the web history.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CordovaActivity.this.finish();
            }
        });
    }

    private void initWebView(){
        Uri page = Uri.parse(weburl);
        internalWhitelist.addWhiteListEntry(page.getScheme() + "://" + page.getHost() + "/*", false);
        externalWhitelist.addWhiteListEntry("tel:*", false);
        externalWhitelist.addWhiteListEntry("sms:*",false);
        prefs.set("loglevel","DEBUG");
    	// init wires the default clients, plugin entries, both whitelists and the preferences, and
    	// it runs before loadUrlIntoView.
    	webView.init(this, this.makeWebViewClient(webView), this.makeChromeClient(webView), this.pluginEntries,this.internalWhitelist, this.externalWhitelist, this.prefs);
        webView.loadUrlIntoView(weburl);
    }
    
    /**
     * Both helpers ask the web view for Cordova's default clients bound to this activity as the
     * CordovaInterface.
     */
    private CordovaWebViewClient makeWebViewClient(CordovaWebView webView) {
        return webView.makeWebViewClient(this);
    }

    private CordovaChromeClient makeChromeClient(CordovaWebView webView) {
        return webView.makeWebChromeClient(this);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }

    /**
     * Called when a message is sent to plugin.
     *
     * @param id            The message id
     * @param data          The message data
     * @return              Object or null
     */
    @Override
    public Object onMessage(String id, Object data) {
        // Neither branch does anything, so every message id gets null back.
        if (id.equals("onPageStarted")) {
        }
        if (id.equals("onPageFinished")) {
        }
        return null;
    }

    /**
     * A plugin that is still waiting gets RESULT_CANCELED, the old request code and a null intent
     * before the new plugin takes its place.
     */
    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        // Note: this has nothing to do with [Start|Pause|Resume]Activity, only Result
        if (this.activityResultCallBack != null) {
            this.activityResultCallBack.onActivityResult(this.activityRequestCode, Activity.RESULT_CANCELED, null);
        }
        this.activityResultCallBack = plugin;
    }

    /**
     * Launch an activity for which you would like a result when it finished. When this activity exits,
     * your onActivityResult() method will be called.
     *
     * @param command The command object
     * @param intent The intent to start
     * @param requestCode    The request code that is passed to callback to identify the activity
     */
    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        // The order matters: the previous callback is cancelled with the old code before
        // activityRequestCode is overwritten.
        this.setActivityResultCallback(command);
        this.activityRequestCode = requestCode;
        startActivityForResult(intent, CordovaActivity.this.activityRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any request code is passed to the current callback, and the callback is kept after the
        // call.
        if (this.activityResultCallBack != null) {
            this.activityResultCallBack.onActivityResult(requestCode, resultCode, intent);
        }
    }

    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes one step back in web history if possible and otherwise finishes; either way
		// the key is consumed. Other keys get the default handling.
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(webView.canGoBack()){
				webView.goBack();
			}else{
				CordovaActivity.this.finish();
			}
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

    private void setFullScreen(Boolean isFullScreen){
	    if(isFullScreen){
	    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
	                WindowManager.LayoutParams.FLAG_FULLSCREEN); 
	    }else{
	    	// Leaving full screen clears FLAG_FULLSCREEN through the window attributes and also
	    	// clears FLAG_LAYOUT_NO_LIMITS.
	    	WindowManager.LayoutParams params = getWindow().getAttributes();
			params.flags &=(~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(params);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	    }
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume, including a return from XYXActivity, takes the window out of full screen.
		setFullScreen(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// handleDestroy lets Cordova tear down its plugins before the WebView itself is destroyed.
		if (webView != null) {
			webView.handleDestroy();
			webView.destroy();
		}
	}
    
}
