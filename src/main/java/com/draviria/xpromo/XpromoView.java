/*
 * Shows a cross-promotion popup by fetching an HTML template, filling its placeholders from a deal
 * JSON object, and displaying it in a WebView inside a transparent RelativeLayout that is added
 * straight to the WindowManager, centred and scaled to fit the screen. showWebView stores the deal
 * arguments. It then either parks the instance in CrossPromoGame.hiddenViews or runs
 * getCrossPromoView, getXpromoPopupData and showWebPopUp, which posts the view work to the main
 * activity handler; the layout is attached only once the page finishes loading. The webViewPending
 * and webViewAdded flags decide whether stashXpromoView tears anything down, and it keeps
 * CrossPromoGame.visibleViews, hiddenViews and numVisibleViews in step. In-page navigation or
 * JavaScript bridge clicks close the popup and may launch the promoted game, and afterPopUpShown
 * counts impressions in preferences and reports them with two async GET requests.
 */
package com.draviria.xpromo;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class XpromoView
{
    /**
     * Prefix of store app URIs; launchUri swaps it for MARKET_BROWSER_STRING when nothing on the
     * device handles the market scheme.
     */
    public static String MARKET_STATIC_STRING = "market://details?id=";

    /**
     * Web fallback prefix; the text after MARKET_STATIC_STRING is appended to it unchanged.
     */
    public static String MARKET_BROWSER_STRING = "http://play.google.com/store/apps/details?id=";

    /**
     * Kind of popup this instance shows. It selects the template key, the size keys and the
     * JavaScript bridges, and whether closing through stashXpromoView() sends a decline report.
     */
    public static enum CurrentXpromoView
    {
        THANKYOU,
        XPROMO;
    }

    /**
     * Set by showWebView and again by getCrossPromoView; showHiddenWebView reads it back to
     * rebuild the same kind of popup.
     */
    public CurrentXpromoView curXpromoView;

    private ExecutorService myService;

    public XpromoView()
    {

    }

    /**
     * Root of the popup window. It is created only in the page-finished callback, so before the
     * first load completes it is null.
     */
    RelativeLayout layout1 = null;

    /**
     * A new WebView is created on every showWebPopUp run; the previous one is simply replaced.
     */
    WebView webView = null;

    /**
     * Set once the page has loaded and the layout was built; stashing never clears it.
     */
    boolean isWebViewLoaded = false;

    /**
     * True while layout1 is attached to the window manager; cleared by stashXpromoView.
     */
    boolean webViewAdded = false;

    /**
     * True from the moment showWebPopUp queues its work until the page-finished callback attaches
     * the layout. Clearing it first, through a stash, makes that callback return without attaching
     * anything.
     */
    boolean webViewPending = false;

    /**
     * Deal description. Its keys feed the template query, the placeholders, the sizes and the
     * tracking URLs, and getString or getInt on a missing key throws JSONException.
     */
    private JSONObject adJsonObject = null;

    /**
     * Kept, like level, location and payerFlag, so that showHiddenWebView can replay showWebView
     * with the same arguments.
     */
    private boolean isProd = false;

    /**
     * No code in this class changes it, so templates always get the "_hres" suffix and scale 2,
     * and reports send hd_flag=1.
     */
    private boolean isHD = true;

    private String level = null;

    private String location = null;

    private String payerFlag = null;

    public void showWebView(JSONObject obj, final String level, final boolean isXpromoPopUp, final boolean isProd, final String location, boolean isToBeShown,
            String payerFlag)
    {
        adJsonObject = obj;
        this.isProd = isProd;
        this.level = level;
        this.location = location;
        this.payerFlag = payerFlag;

        if (isXpromoPopUp) {
            curXpromoView = CurrentXpromoView.XPROMO;
        } else {
            curXpromoView = CurrentXpromoView.THANKYOU;
        }

        // When the popup is not to be shown, nothing is fetched; the instance waits in hiddenViews
        // until showHiddenWebView is called. Exceptions from the fetch or JSON below are only
        // logged, so the caller gets no failure signal.
        if (isToBeShown == false) {
            CrossPromoGame.hiddenViews.add(this);
        } else {
        try {
            System.out.println("I AM HERE 1");
            getCrossPromoView(obj, isXpromoPopUp, isProd);
            System.out.println("I AM HERE 011");
        } catch (Exception ex) {
            System.out.println("CENTRALXPROMO- EXCEPTION" + ex.getMessage());
            ex.printStackTrace();
        }
     }
    }

    /**
     * Picks the keys by popup kind. XPROMO uses xpromopopup_url with popup_sizex, popup_sizey and
     * popup_scale; the thank-you popup uses thankyoupopup_url with the thanks_popup_ keys. The
     * template URL is the prod or non-prod asset base plus the path stored in the deal.
     */
    private void getCrossPromoView(final JSONObject obj, final boolean isXpromoPopUp, final boolean isProd) throws JSONException
    {
         String data;
            if (isXpromoPopUp) {
            System.out.println("I AM HERE 2");
            // A missing URL key throws JSONException here, which propagates to the catch in
            // showWebView.
            data = getXpromoPopupData(obj, Config.getBaseAssetsUrl(isProd) + obj.getString("xpromopopup_url"));
            System.out.println("I AM HERE 022");
            curXpromoView = CurrentXpromoView.XPROMO;
        } else {
            System.out.println("I AM HERE 4");
            data = getXpromoPopupData(obj, Config.getBaseAssetsUrl(isProd) + obj.getString("thankyoupopup_url"));
            System.out.println("I AM HERE 044");
            curXpromoView = CurrentXpromoView.THANKYOU;
        }
        // A failed fetch ends the flow here with only a log line; nothing is registered as
        // visible.
        if (data == null) {
            System.out.println("CENTRALXPROMO::: Data from html is nnull");
        } else {
            try {
                int _width, _height, _scale;
                // The sizes are in dp and the scale is a percentage; showWebPopUp converts them to
                // pixels.
                if (isXpromoPopUp == false) {
                    _width = adJsonObject.getInt("thanks_popup_sizex");
                    _height = adJsonObject.getInt("thanks_popup_sizey");
                    _scale = adJsonObject.getInt("thanks_popup_scale");
                    showWebPopUp(data, _width, _height, _scale);
                } else {
                    System.out.println("I AM HERE 5");
                    _width = adJsonObject.getInt("popup_sizex");
                    _height = adJsonObject.getInt("popup_sizey");
                    _scale = adJsonObject.getInt("popup_scale");
                    showWebPopUp(data, _width, _height, _scale);
                    System.out.println("I AM HERE 055");
                }
            } catch (Exception ex) {
                System.err.println("CENTRALXPROMO:: exception in showing the popup");
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds the query from every deal key, URL-encoding the values but not the keys, each pair
     * followed by '&', then is_hd and cur_env. For example {id: 7} with a prod environment gives
     * "id=7&is_hd=true&cur_env=prod". The fetched page is used as this method's return value, so
     * the fetch completes on the calling thread. A null fetch result gives null.
     */
    public String getXpromoPopupData(final JSONObject obj, final String url) throws JSONException
    {
      System.out.println("I AM HERE 3");
             String params = "";
             Iterator<String> keys= obj.keys();
             while(keys.hasNext()){
               String key = keys.next();
               // Android's org.json getString coerces non-string values, so a numeric id of 7
               // becomes "7".
               String value = obj.getString(key);
               params = params + key + "=" +URLEncoder.encode(value) +"&";
             }
             params = params+"is_hd="+isHD;
      params = params+"&cur_env="+(Config.IS_CURRENT_ENVIRONMENT_PROD?"prod":"qa");
             // The parameters are joined with '?', so the template URL is expected to carry no
             // query of its own.
             String bufferStr = Utility.readFromUrl(url+"?"+params);
             if (bufferStr != null) {
                 keys = obj.keys();
                 while(keys.hasNext()){
                   String key = keys.next();
                   System.out.print(key);
                   String value = obj.getString(key);
                   System.out.println(value);
                   // Replaces every @@@key@@@ token with the raw value; a key without a matching
                   // token leaves the page unchanged.
                   bufferStr = bufferStr.replace("@@@"+key+"@@@", value);
                 }
                 if (isHD) {
                   bufferStr = bufferStr.replace("@@@HD@@@", "_hres");
                 }else{
                   bufferStr = bufferStr.replace("@@@HD@@@", "");
                 }
                 if (isHD) {
                     bufferStr = bufferStr.replace("@@@HDSCALE@@@", "2");
                   }else{
                     bufferStr = bufferStr.replace("@@@HDSCALE@@@", "1");
                   }
                 System.out.println("I AM HERE 033");
                 return bufferStr;
            }
             return null;
    }

    /**
     * Builds a query with encoded keys and values. index counts the pairs so that only the first
     * has no '&' before it. Returns the fetched body, or null on a null body or any exception.
     */
    @Deprecated
    public String getXpromoPopupDataonServer(final JSONObject obj)
    {
        String webViewUrl = "";
        int index = 1;
        try {
          webViewUrl = "http://qa.popups.example:8069/popuphtml/incentive.jsp?";
          Iterator<String> keys= obj.keys();
          while(keys.hasNext()){
            String key = keys.next();
            System.out.print(key);
            String value = obj.getString(key);
            System.out.println(value);
            if(index == 1){
              webViewUrl = webViewUrl  + URLEncoder.encode(key) + "=" + URLEncoder.encode(value);
            }
            else {
              webViewUrl = webViewUrl +"&"+ URLEncoder.encode(key) + "=" + URLEncoder.encode(value);
            }
            index++;
          }

          Log.d("WebviewUrl", webViewUrl);
          String bufferStr = Utility.readFromUrl(webViewUrl);
          if (bufferStr == null) {
              return null;
          }
        return bufferStr;
        } catch (Exception e) { }
        return null;
    }

    /**
     * Adds this instance to visibleViews and sets webViewPending before posting, so a stash issued
     * between now and page load already finds something to undo. Size example: 300x200 dp at
     * density 2 gives 600x400 px. On a 1080x1920 screen getScale returns min(1.8, 4.8) = 1.8, and
     * _scale 80 turns that into 1.44, so the popup is 864x576 px.
     */
    private void showWebPopUp(final String data, final int _width, final int _height, final int _scale)
    {
        System.out.println("I AM HERE 6");
        final Context context = CrossPromoGame.getMainActivityContext();
        CrossPromoGame.visibleViews.add(this);
        webViewPending = true;
        CrossPromoGame.getMainActivityHandler().post(new Runnable()
                {
                    public void run()
                    {
                        try {
                            DisplayMetrics metrics = context.getResources()
                                    .getDisplayMetrics();
                            float logicalDensity = metrics.density;

                            int width1 = (int) (_width * logicalDensity);
                            int height1 = (int) (_height * logicalDensity);

                            float scale = getScale(width1, height1, 0);

                            scale = _scale * scale / 100.0f;

                            final int width = (int) (width1 * scale);
                            final int height = (int) (height1 * scale);

                            webView = new WebView(context);
                            webView.setBackgroundColor(Color.TRANSPARENT);
                            //The initial scale percent (% of original size, not _scale), times
                            //the density, times the scale (already applied by setting width/height)
                            int initialScale = (int) (50 * logicalDensity * scale);
                            // With the example numbers, 50 × 2 × 1.44 gives an initial scale of
                            // 144.
                            webView.setInitialScale(initialScale);

                            RelativeLayout.LayoutParams lpWebView = new RelativeLayout.LayoutParams(
                                    width * 1, height * 1);
                            lpWebView.addRule(RelativeLayout.CENTER_IN_PARENT);

                            webView.setPadding(0, 0, 0, 0);

                            webView.setLayoutParams(lpWebView);

                            // Any navigation closes the popup and returns true so the WebView
                            // never loads the target itself. The first marker host launches the
                            // game and reports a click. The second only closes, with no report.
                            // The third, and any other URL, report a decline.
                            webView.setWebViewClient(new WebViewClient() {
                              @Override
                              public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                if (url.contains("www.xpromopopup.com"))
                                {
                                  // Hiding the layout at once makes the popup vanish before the
                                  // posted removal in stashXpromoView runs.
                                  layout1.setVisibility(View.GONE);
                                  launchXpromoGame();
                                  afterPopUpShown(true);
                                  stashXpromoView(webView, false);
                                }
                                else if (url.contains("www.thankyoupopup.com"))
                                {
                                  layout1.setVisibility(View.GONE);
                                  stashXpromoView(webView, false);
                                }
                                else if (url.contains("www.xpromononincentive.com"))
                                {
                                  layout1.setVisibility(View.GONE);
                                  afterPopUpShown(false);
                                  stashXpromoView(webView, false);
                                }
                                else
                                {
                                  layout1.setVisibility(View.GONE);
                                  afterPopUpShown(false);
                                  stashXpromoView(webView, false);
                                }
                                return true;
                              }

                              @Override
                              public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);

                                if (CrossPromoGame.getMainActivityHandler() != null)
                                    CrossPromoGame.getMainActivityHandler().post(new Runnable()
                                            {
                                        public void run()
                                        {
                                            try {
                                              System.out.println("I AM HERE 7");
                                              if (webViewPending == false) return;
                                              layout1 = new RelativeLayout(context);
                                              isWebViewLoaded = true;
                                              layout1.setBackgroundColor(Color.TRANSPARENT);

                                              webView.setBackgroundColor(Color.TRANSPARENT);
                                              layout1.addView(webView);
                                              webViewAdded = true;
                                              webViewPending = false;
                                              try {
                                                  // setLayerType exists only from API 11, hence the
                                                  // version check; any failure here is ignored.
                                                  if (Build.VERSION.SDK_INT >= 11) {
                                                      webView.setLayerType(View.LAYER_TYPE_SOFTWARE,
                                                              null);
                                                  }
                                              } catch (Exception ex) {
                                              }
                                              
                                              WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                                              // The layout becomes its own TYPE_APPLICATION
                                              // window, sized and centred by
                                              // getWindowLayoutParams, instead of joining the
                                              // activity's view tree.
                                              wm.addView(layout1, getWindowLayoutParams(width, height));
                                              layout1.setVisibility(View.VISIBLE);
                                              webView.setVisibility(View.VISIBLE);
                                              System.out.println("CENTRALXPROMO::ALL DONE");
                                              // Reports image_load once the popup is on screen,
                                              // with the time in whole seconds; popup_load is sent
                                              // earlier, when loading starts.
                                              String urlString = Config.getXpromoTimeTrackUrl(isProd) + "?current_epoch_time=" + System.currentTimeMillis()
                                                        / 1000 + "&event_name=image_load" + "&source_user_id="
                                                        + CrossPromoPreferences.getUserId() + "&source_game_id=" + Config.GAME_ID + "&deal_id=" + adJsonObject.getString("id");

                                              Utility.readAsyncFromUrl(urlString);
                                              System.out.println("I AM HERE 10");
                                          } catch (Exception ex) {
                                              System.err.println("CENTRALXPROMO- Exception in load event");
                                              ex.printStackTrace();
                                          }

                                    }
                                });
                            }
                        });
                            // Loads the filled template as UTF-8 HTML with no base URL; the
                            // WebViewClient is set before this call, so page-finished is observed.
                            webView.loadDataWithBaseURL(null, data, "text/html", Xml.Encoding.UTF_8.toString(), null);
                            webView.setWebChromeClient(new WebChromeClient());

                            // Clamps a negative shared count back to zero. The popup is counted
                            // when loading starts, not when it is attached.
                            if (CrossPromoGame.numVisibleViews < 0) {
                                CrossPromoGame.numVisibleViews = 0;
                            }
                            CrossPromoGame.numVisibleViews++;

                            String urlString = Config.getXpromoTimeTrackUrl(isProd) + "?current_epoch_time=" + System.currentTimeMillis()
                                    / 1000 + "&event_name=popup_load" + "&source_user_id=" + CrossPromoPreferences.getUserId()
                                    + "&source_game_id=" + Config.GAME_ID + "&deal_id=" + adJsonObject.getString("id");
                            Utility.readAsyncFromUrl(urlString);
                            System.out.println("I AM HERE 077");

                        } catch (Exception ex) {
                          System.out.println("I AM HERE xxx");
                            System.err.println("CENTRALXPROMO- Exception in load event");
                            ex.printStackTrace();
                        }

                    }
                });
       System.out.println("I AM HERE 066");
    }

    /**
     * The window gets the exact pixel size, is centred and is translucent. FLAG_NOT_FOCUSABLE
     * leaves key input with the activity, FLAG_NOT_TOUCH_MODAL passes touches outside the popup to
     * the windows behind it, and FLAG_WATCH_OUTSIDE_TOUCH still delivers those touches as outside
     * events.
     */
    private WindowManager.LayoutParams getWindowLayoutParams(int width, int height)
    {
        float scale = getScale(width, height, 0);
        //disabling paddings, already calculated while setting width/height
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(width,
                height, WindowManager.LayoutParams.TYPE_APPLICATION,

                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            PixelFormat.TRANSLUCENT);

        windowParams.gravity = Gravity.CENTER;
        return windowParams;
    }

    /**
     * Largest scale at which a view of the given size fits on the device screen.
     * The padding argument is not applied.
     */
    public float getScale(float width, float height, int padding)
    {
        float scalefactorwidth = (float) Utility.deviceWidth(CrossPromoGame.getMainActivityContext())
                / width;
        float scalefactorheight = (float) Utility.deviceHeight(CrossPromoGame.getMainActivityContext())
                / height;
        // Taking the smaller ratio keeps both dimensions on screen; a result below 1 means the
        // view must shrink, for example 1080/1200 = 0.9.
        return Math.min(scalefactorwidth, scalefactorheight);
    }

    /**
     * Registers named objects that page script calls as name.performClick(), chosen by
     * curXpromoView. WebView exposes added interfaces to the page only from the next load, so they
     * must be added before loadDataWithBaseURL to take effect.
     */
    public void addJavaScriptInterfaces(final WebView wv)
    {
        // Promopopup Javascript methods

        if (curXpromoView == CurrentXpromoView.XPROMO)
        {
            wv.addJavascriptInterface(new Object()
            {
                // playlater closes the popup and reports a decline.
                @SuppressWarnings("unused")
                public void performClick()
                {
                    stashXpromoView(wv, false);
                    afterPopUpShown(false);
                }
            }, "playlater");

            wv.addJavascriptInterface(new Object()
            {
                // playnow closes the popup, opens the promoted game or its install link, and
                // reports a click.
                @SuppressWarnings("unused")
                public void performClick()
                {
                    stashXpromoView(wv, false);
                    launchXpromoGame();
                    afterPopUpShown(true);
                }
            }, "playnow");
        }

        // Xpromo Thank you Button

        if (curXpromoView == CurrentXpromoView.THANKYOU)
        {
            wv.addJavascriptInterface(new Object()
            {
                // The thank-you button only closes the popup; no report is sent.
                @SuppressWarnings("unused")
                public void performClick()
                {
                    stashXpromoView(wv, false);
                }
            }, "continuebutton");
        }
    }

    /**
     * Acts only when a popup is pending or attached. The window removal is posted to the main
     * handler, but the flags and counters change immediately, so a second call straight after
     * finds both flags false and does not decrement twice. Exceptions from removing a layout that
     * was never attached are caught and printed.
     */
    private void stashXpromoView(final WebView wv, final boolean toHide)
    {
        if (webViewAdded == true || webViewPending == true)
        {
            CrossPromoGame.getMainActivityHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    try {
                        WindowManager wm = (WindowManager) CrossPromoGame.getMainActivityContext().
                                getSystemService(Context.WINDOW_SERVICE);
                        layout1.removeView(wv);

                        wm.removeView(layout1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            webViewAdded = false;
            webViewPending = false;
            // Keeps the shared counter from going below zero.
            if (CrossPromoGame.numVisibleViews > 0)
            {
                CrossPromoGame.numVisibleViews--;
            }
            CrossPromoGame.visibleViews.remove(this);
            // Hiding queues the instance for showHiddenWebView instead of dropping it.
            if (toHide)
                CrossPromoGame.hiddenViews.add(this);
        }
    }
    
    /**
     * Closes the popup; closing an XPROMO popup reports a decline whether or not the stash found
     * anything to remove.
     */
    public void stashXpromoView()
    {
        stashXpromoView(webView, false);
        if(curXpromoView == CurrentXpromoView.XPROMO)
        {
            afterPopUpShown(false);
        }
    }

    /**
     * Tears the popup down without any report and keeps it in hiddenViews for a later
     * showHiddenWebView.
     */
    public void hideXpromoView()
    {
        stashXpromoView(webView, true);
    }

    /**
     * Replays the stored arguments with isToBeShown true, which fetches and rebuilds the page from
     * scratch, and then takes the instance off the hidden list.
     */
    public void showHiddenWebView()
    {
        showWebView(adJsonObject, level, curXpromoView.equals(CurrentXpromoView.XPROMO), isProd, location, true, payerFlag);
        CrossPromoGame.hiddenViews.remove(this);
    }

    /**
     * Opens the promoted app when its package is installed, otherwise its install_link. A missing
     * key or a launch error is only logged.
     */
    public void launchXpromoGame()
    {
        try{
            String packageName = adJsonObject.getString("package_name");
            boolean isPackageInstalled = Utility.isPackageInstalled(CrossPromoGame.getMainActivityContext(), packageName);
            if(isPackageInstalled)
                launchPackage(packageName);
            else {
                String url = adJsonObject.getString("install_link");
                launchUri(url);
            }
        }
        catch(Exception ex) {
        System.err.println("CENTRALXPROMO :: Error in launching the game");
        ex.printStackTrace();
      }
    }

    /**
     * Does nothing when the package has no launch intent or the intent resolves to no activity.
     */
    public void launchPackage(String packageName) {
             PackageManager pm = CrossPromoGame.getMainActivityContext().getPackageManager();
             Intent appStartIntent = pm.getLaunchIntentForPackage(packageName);

            if (null != appStartIntent) {
                      try {
                      ComponentName aInfo = appStartIntent.resolveActivity(pm);
                       if(aInfo!=null) {
                         CrossPromoGame.getMainActivityContext().startActivity(appStartIntent);
                      }
                      } catch (android.content.ActivityNotFoundException anfe) {
                           anfe.printStackTrace();
                     }
               }
      }

    /**
     * Throwing ActivityNotFoundException on an unresolved intent sends both failure cases into the
     * same fallback. Only URIs containing the market prefix get the fallback; any other unhandled
     * URI is silently dropped.
     */
    public void launchUri(String uri)
    {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        Context ctx = CrossPromoGame.getMainActivityContext();

        try {
            ComponentName aInfo = browserIntent.resolveActivity(ctx.getPackageManager());
            if(aInfo!=null) {
            ctx.startActivity(browserIntent);
            } else {
                throw new ActivityNotFoundException();
            }
        }
        catch(ActivityNotFoundException e) {
            try {
                if(uri.contains(MARKET_STATIC_STRING)) {
                    String suffixUri = uri.substring(MARKET_STATIC_STRING.length());
                    String newUrl = MARKET_BROWSER_STRING + suffixUri;
                    Intent newBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));
                ComponentName aInfo = newBrowserIntent.resolveActivity(ctx.getPackageManager());
                    if(aInfo!=null) {
                        ctx.startActivity(newBrowserIntent);
                    }
                }
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Increments the per-deal count stored under the deal id and the total stored under
     * "totalDealId", both kept as strings. A stored "4" is saved and sent as imp_count=5. Then two
     * requests follow: the after-popup report with user_response ok or cancel, and a clientevents
     * event.
     */
    public void afterPopUpShown(final boolean clicked)
    {

        try {
          String userId = CrossPromoPreferences.getUserId();
            String email = CrossPromoPreferences.getEmailId();
            String deviceId = CrossPromoPreferences.getDeviceId();
       
            String impCountStr = CrossPromoPreferences.getCountForDeal(adJsonObject.getString("id"));
            int impCount = 0;
            if (impCountStr != null) {
                impCount = Integer.parseInt(impCountStr);
            }

            impCount++;

            String totalDealString = CrossPromoPreferences.getCountForDeal("totalDealId");
            int totalDealCount = 0;
            if (totalDealString != null) {
                totalDealCount = Integer.parseInt(totalDealString);
            }
            totalDealCount++;

            // The counts are saved before the requests are built, so a later JSONException, for
            // example a missing priority_order, leaves them incremented but sends nothing.
            CrossPromoPreferences.setCountForDeal(adJsonObject.getString("id"), impCount + "");

            CrossPromoPreferences.setCountForDeal("totalDealId", totalDealCount + "");
            String buttonParam;
            if (clicked) {
                buttonParam = "ok";
            } else {
                buttonParam = "cancel";
            }

            // Only user and context values pass through enc; the deal fields are appended as they
            // are.
            String paramString = "?user_id=" + enc(userId) + "&email_id=" + enc(email) + "&device_id=" + enc(deviceId) + "&deal_id="
                    + adJsonObject.getString("id") + "&target_game_id=" + adJsonObject.getInt("cross_promo_game_id") + "&action="
                    + adJsonObject.getString("complete_action") + "&resources=" + adJsonObject.getString("encoded_rewards") + "&level=" + enc(level) + "&payer_flag="
                    + enc(payerFlag) + "&package_name=" + adJsonObject.getString("package_name") + "&user_response=" + buttonParam + "&source_game_id=" + Config.GAME_ID +
                    "&locale_code=en" + "&imp_count=" + impCount + "&game_priority=" + adJsonObject.getInt("priority_order") + "&total_imp_count="
                    + totalDealCount + "&popup_location=" + enc(location);

            String urlString = Config.getXpromoAfterPopupShownUrl(isProd) + paramString;
            Utility.readAsyncFromUrl(urlString);

            // The rewards are rewritten by replacing ':' with '_' and then '|' with ':', so
            // "a:1|b:2" becomes "a_1:b_2". Reversing the order would turn the new ':' characters
            // into '_'.
            String s1 = "?user_id=" + userId + "&target_game_id=" + adJsonObject.getInt("cross_promo_game_id") + "&incentivised_action="
                    + adJsonObject.getString("complete_action") + "&resources=" + adJsonObject.getString("encoded_rewards").replace(":", "_").replace("|", ":") +
                    "&level=" + level + "&payer_flag=" + payerFlag + "&action_taken=" + buttonParam + "&locale_code=en&event=internal_xpromo_impression&hd_flag=" +
                    (isHD ? "1" : "0");
            String s2 = CrossPromoGame.GAME_BASE_URL + "/clientevents" + s1;
            Utility.readAsyncFromUrl(s2);

        } catch (Exception ex) {
            System.err.println("CENTRALXPROMO- Exception in aftershown popup - " + clicked);
            ex.printStackTrace();
        }
        // Runs after the try block, so the ad epoch is recorded even when reporting fails.
        CrossPromoPreferences.setEpochOfAd();
    }

    /**
     * String.valueOf turns null into the text "null" before encoding, so a missing preference is
     * sent as "null" instead of throwing.
     */
    private static String enc(String s)
    {
        return URLEncoder.encode(String.valueOf(s));
    }
}
