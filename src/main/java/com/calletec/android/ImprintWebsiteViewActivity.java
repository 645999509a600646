package com.calletec.android;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows one ImprintAccessory from the intent extras, either as a web page or as an image or HTML
 * page scaled to the screen width. It downloads any listed files for sharing, and a left-to-right
 * swipe closes it.
 */
public class ImprintWebsiteViewActivity extends Activity implements GestureDetector.OnGestureListener {
	private ImprintAccessory myImprintAccessory;
	private TextView accessoryTitleTextView;
	private WebView myWebsiteView;

	private ImageView mSndEmail;
	ProgressBar mProgressbar;
	private RelativeLayout websiteHeaderView;
	ImageView mBackButton;

	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;

	boolean IsFromMapListView = false;
	int mPageSearchOptionType = 0;
	String mLanguageCode="English";
	String mCountryIncluded = "US";

	private GestureDetector mGestureDetector;
	private String PROJECT_TAG;
	LayoutInflater mInfoPagesInflater;
	private ArrayList<String> mWebFileURLList;
	private String mFilePhysicalDir;
	private boolean mIsDrawableTop = true;
	private boolean mIsDrawableLeft = false;
	private boolean mHasWhiteButtonSet = false;
	int headerDrawableTopID;
	Drawable headerDrawableTop = null;
	private ImageView mLeftHeaderLogo;
	private Handler mInfoPagesDataHandler;
	/**
	 * Hides the spinner; onLoadResource reschedules this on every resource.
	 */
	final Runnable mResourceFinishLoaded = new Runnable() {
		public void run() {
			mProgressbar.setVisibility(View.INVISIBLE);
		}
	};
	/**
	 * Shows the send button once the downloads have finished.
	 */
	private Runnable mSendingEmailUpdateTask = new Runnable() {
		public void run() {
			mSndEmail.setVisibility(View.VISIBLE);
		}
	};
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" }) @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean mIsPortrait=false;
		// Landscape runs full screen; portrait keeps the status bar.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mIsPortrait=false;
			this.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		}else{
			mIsPortrait=true;
			getWindow().clearFlags(LayoutParams.FLAG_FULLSCREEN);
		}

		setContentView(R.layout.website_view);
		mInfoPagesDataHandler = new Handler();

		int resId=IP_Methods.getResId(this, "string", "ga_trackingId");
		if (resId>0){
			String mGAKey = this.getApplication().getResources().getString(resId);
			// Analytics stays off when the key is empty or equals this fixed value, and every
			// tracker call checks the flag first.
			if (mGAKey!=null && mGAKey.length()>0 && (!mGAKey.equalsIgnoreCase("UA-00000000-0"))){
				mEnableGoogleAnalytics=true;
				mTracker = ((MyGlobalApp) this.getApplication()).getTracker(MyGlobalApp.TrackerName.APP_TRACKER);
			}	
		}

		mCountryIncluded = getApplicationContext().getString(R.string.CountryIncluded);
		if (mCountryIncluded ==null || mCountryIncluded.length()==0)
			mCountryIncluded="US";

		mLanguageCode = getApplicationContext().getString(R.string.Language);
		// Whitespace is stripped because the tag becomes a directory name: "My App" gives
		// ".../myapp/download".
		PROJECT_TAG = getApplicationContext().getString(R.string.ProjectTAG).replaceAll("\\s+", "");
		mFilePhysicalDir = Environment.getExternalStorageDirectory().toString()+"/"+PROJECT_TAG.toLowerCase(Locale.getDefault())+"/download";

		//for spinning wheel
		mInfoPagesInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Added over the main layout so the spinner covers the page while it loads.
		View localview=mInfoPagesInflater.inflate(R.layout.progressbar_spin_center, null);
		this.addContentView(localview, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mProgressbar=(ProgressBar)findViewById(R.id.progressbar_large);
		mProgressbar.setVisibility(View.VISIBLE);


		Bundle extras = getIntent().getExtras();		
		myImprintAccessory  = ImprintAccessory.fromBundle(extras);
		// The intent must carry extras; a null bundle throws here.
		mPageSearchOptionType = extras.getInt("PageSearchType", 0);
		mWebFileURLList = extras.getStringArrayList("WebFileURLList");
		IsFromMapListView = extras.getBoolean("IsFromMapListView",false);

		// One missing resource throws and skips the lookups after it, leaving their field
		// defaults: top drawable on, left logo off, no white set, drawable id 0.
		try{
			mIsDrawableTop=getResources().getBoolean(IP_Methods.getResId(this, "bool", "isHeaderDrawableTop"));
			mIsDrawableLeft=getResources().getBoolean(IP_Methods.getResId(this, "bool", "isHeaderDrawableLeft"));
			headerDrawableTopID=IP_Methods.getResId(this, "drawable", "header_logo");
			mHasWhiteButtonSet=getResources().getBoolean(IP_Methods.getResId(this, "bool", "hasWhiteButtonSet"));
		} catch(Exception ex) {}

		mGestureDetector = new GestureDetector(this, this);

		String webUrl 			= myImprintAccessory.getAccssoryUrl();
		String webTitle 		= myImprintAccessory.getTitle();
		String webSubTitle 		= myImprintAccessory.getSubTitle();
		int imageWidth 			= myImprintAccessory.getWidth();

		websiteHeaderView = (RelativeLayout) findViewById(R.id.website_headerview);
		accessoryTitleTextView = (TextView)findViewById(R.id.websiteview_title);

		mLeftHeaderLogo=(ImageView)findViewById(R.id.left_header_logo);
		mBackButton = (ImageView)findViewById(R.id._back_button);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEnableGoogleAnalytics) {
					mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("Button Category")
					.setAction("click")
					.setLabel("Back button")
					.build());
				}
				// A result is set only when this activity was started for one.
				if ( getCallingActivity() != null ) {
					Intent resultIntent = new Intent();
					ImprintWebsiteViewActivity.this.setResult(Activity.RESULT_OK, resultIntent);
				}
				finish();
			}
		});

		try{
			if (mIsDrawableLeft){
				mLeftHeaderLogo.setVisibility(View.VISIBLE);
				mLeftHeaderLogo.setImageResource(IP_Methods.getResId(this, "drawable", "header_logo_left"));
			}else{
				mLeftHeaderLogo.setVisibility(View.GONE);
				mLeftHeaderLogo.setImageResource(0);
			}

			int headerBgIDSelected=R.drawable.header_bg;
			// White header variants are used only when the search type is nonzero and the app has
			// a white set. Portrait without a left logo uses the portrait variant.
			if (mPageSearchOptionType==0 || !mHasWhiteButtonSet){
				if (mIsPortrait){
					if (mIsDrawableLeft)
						headerBgIDSelected=R.drawable.header_bg;
					else
						headerBgIDSelected=R.drawable.header_bg_portrait;
				}else{
					headerBgIDSelected=R.drawable.header_bg;
				}
			} else{
				if (mIsPortrait){
					if (mIsDrawableLeft){
						headerBgIDSelected=R.drawable.header_bg_white;
					}else{
						headerBgIDSelected=R.drawable.header_bg_portrait_white;
					}
				}else{
					headerBgIDSelected=R.drawable.header_bg_white;
				}
			}

			if (headerBgIDSelected>0){
				websiteHeaderView.setBackgroundResource(headerBgIDSelected);
			}

			// Loaded once and kept in a field so onConfigurationChanged can restore it. It stays
			// null when disabled or missing, which leaves the title with no top drawable.
			if (mIsDrawableTop && headerDrawableTopID>0){
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
					headerDrawableTop=getDrawable (headerDrawableTopID);
				}else {
					headerDrawableTop=ContextCompat.getDrawable(this, headerDrawableTopID);
				}
			}


			if (mIsPortrait){
				accessoryTitleTextView.setCompoundDrawablesWithIntrinsicBounds(null, headerDrawableTop, null, null);
			}else{
				accessoryTitleTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}

		}catch(Exception ex){ex.printStackTrace();
		}catch (OutOfMemoryError e) {System.gc();}

		myWebsiteView = (WebView) findViewById(R.id.websiteview_webview);
		myWebsiteView.getSettings().setJavaScriptEnabled(true);
		myWebsiteView.getSettings().setBuiltInZoomControls(true);
		myWebsiteView.getSettings().setUseWideViewPort(true);

		myWebsiteView.setWebViewClient(new AccessoryWebViewClient());
 	
		mSndEmail = (ImageView)findViewById(R.id.send_email);
		// Downloads start here only when storage permission is already granted. Otherwise they
		// start from onRequestPermissionsResult after the user grants it.
		if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // When no rationale is due, an OK/Cancel dialog comes before the system request.
                // Skipped while finishing, so no dialog is attached to a closing window.
                if (!this.isFinishing()) {
	                MyGlobalApp.showMessageOKCancel(this, "You need to allow access to storage",
	                        new DialogInterface.OnClickListener() {
	                            @Override
	                            public void onClick(DialogInterface dialog, int which) {
	                                // Request code 45354 must match the case in
	                                // onRequestPermissionsResult, or the grant never starts the
	                                // downloads.
	                                ActivityCompat.requestPermissions(ImprintWebsiteViewActivity.this,
	                                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
	                                        45354);
	                            }
	                        });
                }
            } else {
               ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 45354);
            }
            
        }else{
			if (mWebFileURLList!=null){
				new Thread(){
					public void run() {
						try	{ 
							runOnUiThread(() -> mProgressbar.setVisibility(View.VISIBLE));
							// A two-entry list is an image URL plus a second URL. The file name is
							// the title with spaces removed and lower-cased, ".jpg" when the
							// decoded image URL ends in ".jpg" and ".png" otherwise. For example,
							// the title "Price List" with a URL ending ".JPG" gives
							// "pricelist.jpg".
							if (mWebFileURLList.size()==2){
								String finalImageUrl = URLDecoder.decode(mWebFileURLList.get(0),MainWithPagers.mEncodeCharsetName);
								String finalBUrl = URLDecoder.decode(mWebFileURLList.get(1),MainWithPagers.mEncodeCharsetName);
								String finalImageFileName = myImprintAccessory.getTitle().replaceAll(" ", "").toLowerCase(Locale.getDefault())+".png";
								if (finalImageUrl.toLowerCase(Locale.getDefault()).endsWith(".jpg"))
									finalImageFileName = myImprintAccessory.getTitle().replaceAll(" ", "").toLowerCase(Locale.getDefault())+".jpg";

								myImprintAccessory.setPhysicalPath(mFilePhysicalDir+"/"+finalImageFileName);  

								runOnUiThread(() -> mProgressbar.setVisibility(View.VISIBLE));
								ImprintAccessory.DownloadImage(finalImageUrl, finalBUrl,finalImageFileName,mFilePhysicalDir);
							}else{
								// Any other count saves each entry under the last path segment of
								// its decoded URL; "…/docs/a%20b.pdf" becomes "a b.pdf".
								// DownloadImage receives the URL as listed (a viewer URL
								// "...?url=<document>" gives the document), and only the name
								// comes from the decoded form.
								for (int i=0;i<mWebFileURLList.size();i++){
									String finalImageUrl = URLDecoder.decode(mWebFileURLList.get(i),MainWithPagers.mEncodeCharsetName);
									int fileNameIndex=finalImageUrl.lastIndexOf("/")+1;
									if (fileNameIndex<0) fileNameIndex=0;
									String finalPhysicalName = finalImageUrl.substring(fileNameIndex);
									runOnUiThread(() -> mProgressbar.setVisibility(View.VISIBLE));
									ImprintAccessory.DownloadImage(mWebFileURLList.get(i).replaceFirst("^.*[?&]url=", ""),finalPhysicalName,mFilePhysicalDir);
								}
							}
							// Posted through the handler so the send button is shown on the main
							// thread; the catch posts it too.
							mInfoPagesDataHandler.post(mSendingEmailUpdateTask);

						} catch (Exception e) { // The send button is still shown when a download does not work.
							mInfoPagesDataHandler.post(mSendingEmailUpdateTask);
						}

					}
				}.start();
			}
        }



		// Hidden until the downloads finish; the PDF branch below shows it at once.
		mSndEmail.setVisibility(View.INVISIBLE);
		mSndEmail.setOnClickListener(
			new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if (mEnableGoogleAnalytics) {
						mTracker.send(new HitBuilders.EventBuilder()
						.setCategory("Button Category")
						.setAction("click")
						.setLabel("Send Email")
						.build());
					}  

					mProgressbar.setVisibility(View.VISIBLE);
					String sendToTitle="";
					ArrayList<String> mFilePhysicalNames=new ArrayList<String>();

					try{
						if (mWebFileURLList!=null){
							// These paths must match the names the download thread wrote: the
							// title-based path stored for a two-entry list, otherwise the last URL
							// segment of each entry under mFilePhysicalDir.
							if (mWebFileURLList.size()==2){
								mFilePhysicalNames.add(myImprintAccessory.getPhysicalPath());
							}else{
								for (int i=0;i<mWebFileURLList.size();i++){
									String finalImageUrl = URLDecoder.decode(mWebFileURLList.get(i),MainWithPagers.mEncodeCharsetName);
									int fileNameIndex=finalImageUrl.lastIndexOf("/")+1;
									if (fileNameIndex<0) fileNameIndex=0;
									String finalPhysicalName = finalImageUrl.substring(fileNameIndex);
									mFilePhysicalNames.add(mFilePhysicalDir+"/"+finalPhysicalName);
								}
							}
						}
						if (myImprintAccessory.getTitle().equalsIgnoreCase("PDF")){
							sendToTitle="PDF View";
						}else{
							sendToTitle=myImprintAccessory.getTitle()+" View";
						}
					}catch(Exception ex){ex.printStackTrace();}

					String strEmailSubject="";
					String strEmailBody="";
					String strEmailChooser="";
					if(mLanguageCode.equalsIgnoreCase("english")){
						strEmailBody=sendToTitle+" Info sourced from the Town Listings Mobile App";
						if(getPackageName().equalsIgnoreCase("au.com.localdirectories.www")){
							strEmailSubject=sendToTitle+" "+"Info sourced from the Town Listings Mobile App";
							if (myImprintAccessory.getTitle().equalsIgnoreCase("PDF")){
								strEmailBody="PDF attached";
							}else{
								strEmailBody=myImprintAccessory.getTitle()+" View attached";
							}
							strEmailBody += "<p><p><p><p><p><p>" + " Info sourced from the Town Listings Mobile App. to download go to: http://www.townlistings.example/about-us/mobile";
							strEmailBody=Html.fromHtml(strEmailBody).toString();
							strEmailChooser="Sending "+myImprintAccessory.getTitle();	
						}else{
							strEmailSubject=sendToTitle+" "+"sourced from "+MainWithPagers.thisAppName+" Mobile App";
							if (myImprintAccessory.getTitle().equalsIgnoreCase("PDF")){
								strEmailBody="PDF attached";
							}else{
								strEmailBody=myImprintAccessory.getTitle()+" View attached";
							}
							strEmailBody += "<p><p><p><p><p><p>" + " Info sourced from "+MainWithPagers.thisAppName+" Mobile App.";
							strEmailBody=Html.fromHtml(strEmailBody).toString();
							strEmailChooser="Sending "+myImprintAccessory.getTitle();
						}

					}else{
						strEmailSubject = "Ver "+myImprintAccessory.getTitle();
						strEmailBody = "Ver "+myImprintAccessory.getTitle()+" adjunta";
						strEmailChooser="Env\u00edo "+myImprintAccessory.getTitle();
					}

					Intent sendIntent;
					// More than one file needs ACTION_SEND_MULTIPLE with a list of URIs in
					// EXTRA_STREAM.
					if (mFilePhysicalNames.size()>1)
						sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
					else
						sendIntent = new Intent(Intent.ACTION_SEND);
					sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {});//Email address to send to
					sendIntent.putExtra(Intent.EXTRA_CC, new String[] {});//Email address to cc to
					sendIntent.putExtra(Intent.EXTRA_SUBJECT,strEmailSubject);
					sendIntent.putExtra(Intent.EXTRA_TEXT,strEmailBody);
					if (mFilePhysicalNames.size()==1){
					    Uri imageUri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            imageUri = FileProvider.getUriForFile(
                                    ImprintWebsiteViewActivity.this,
                                    getApplicationContext()
                                            .getPackageName() + ".fileprovider", new File(
                                    mFilePhysicalNames.get(0)));
                            List<ResolveInfo> resInfoList = getPackageManager()
                                    .queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);
                            for (ResolveInfo resolveInfo : resInfoList) {
                                String packageName = resolveInfo.activityInfo.packageName;
                                grantUriPermission(packageName, imageUri,
                                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            }
                        } else {//older
                            imageUri = Uri.fromFile( new File(mFilePhysicalNames.get(0)));
                        }
						sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
						sendIntent.setType(myImprintAccessory.getTitle().equalsIgnoreCase("PDF") ? "application/pdf" : MainWithPagers.mShareMimeType);
					}else if (mFilePhysicalNames.size()>1){
						ArrayList<Uri> uris = new ArrayList<Uri>();
						for (String file : mFilePhysicalNames)
						{
						    File fileIn = new File(file);
						    Uri imageUri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                imageUri = FileProvider.getUriForFile(
                                        ImprintWebsiteViewActivity.this,
                                        getApplicationContext()
                                                .getPackageName() + ".fileprovider",
                                        fileIn);
                                List<ResolveInfo> resInfoList = getPackageManager()
                                        .queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);
                                for (ResolveInfo resolveInfo : resInfoList) {
                                    String packageName = resolveInfo.activityInfo.packageName;
                                    grantUriPermission(packageName, imageUri,
                                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                }
                            } else {//older
                                imageUri = Uri.fromFile(fileIn);
                            }
						    uris.add(imageUri);
						}
						sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
						sendIntent.setType(MainWithPagers.mShareMimeType);
					}else{
						sendIntent.setType("text/plain");
					}
					
					startActivity(Intent.createChooser(sendIntent, strEmailChooser));
					mProgressbar.setVisibility(View.INVISIBLE);

				}
			}
		);


		if (webTitle.equalsIgnoreCase("Online") || webTitle.equalsIgnoreCase("PDF")){
			if (webTitle.equalsIgnoreCase("PDF")){
				mSndEmail.setVisibility(View.VISIBLE);
				accessoryTitleTextView.setText("PDF");	
			}else{
				mSndEmail.setVisibility(View.GONE);
				accessoryTitleTextView.setText(webSubTitle);
			}
			setTitle("Online View");

			if ((webUrl != null) && (!webUrl.isEmpty())) {
                if (!(webUrl.startsWith("https://") || webUrl.startsWith("http://"))) {
                    webUrl = String.format(Locale.getDefault(), "http://%s", webUrl);
                }
                final String finalWebUrl = webUrl;
                runOnUiThread(new Runnable() {
                    public void run() {
                        myWebsiteView.loadUrl(finalWebUrl);
                    }
                });
            }
		}else{
			accessoryTitleTextView.setText(webTitle);	
			setTitle(webTitle);
			// A known width is passed as digits so the task skips measuring the image.
			if (imageWidth>0){
				new mImageSearchTask().execute(imageWidth+"");	
			}else{
				new mImageSearchTask().execute(webSubTitle);
			}
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		try{
			if (mEnableGoogleAnalytics) {
				mTracker.setScreenName("WebsiteViewActivity");
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
		} catch (Exception e) { 
			e.printStackTrace();
		}	
	}
	@Override
	protected void onStart() {
		super.onStart();
		if (mEnableGoogleAnalytics) { GoogleAnalytics.getInstance(this).reportActivityStart(this); }
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mEnableGoogleAnalytics) { GoogleAnalytics.getInstance(this).reportActivityStop(this); }
	}

	@Override  
	public void onConfigurationChanged(Configuration newConfig) {  
		try{
			int headerBgIDSelected=R.drawable.header_bg;
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				this.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);

				if (mPageSearchOptionType!=0 && mHasWhiteButtonSet) 
					headerBgIDSelected=R.drawable.header_bg_white;
				else
					headerBgIDSelected=R.drawable.header_bg;

				accessoryTitleTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}else {
				getWindow().clearFlags(LayoutParams.FLAG_FULLSCREEN);
				if (mPageSearchOptionType!=0 && mHasWhiteButtonSet) 
					if (mIsDrawableLeft)
						headerBgIDSelected=R.drawable.header_bg_white;
					else
						headerBgIDSelected=R.drawable.header_bg_portrait_white;
				else
					if (mIsDrawableLeft)
						headerBgIDSelected=R.drawable.header_bg;
					else
						headerBgIDSelected=R.drawable.header_bg_portrait;

				accessoryTitleTextView.setCompoundDrawablesWithIntrinsicBounds(null, headerDrawableTop, null, null);
			}

			if (headerBgIDSelected>0){
				websiteHeaderView.setBackgroundResource(headerBgIDSelected);
			}

			
		}catch(Exception ex){ex.printStackTrace();
		}catch (OutOfMemoryError e) {System.gc();}

		super.onConfigurationChanged(newConfig);  
	}

	/**
	 * A digits-only input is taken as the image width as is; anything else is measured in the
	 * background by getBitmapImageWidth.
	 */
	private class mImageSearchTask extends AsyncTask<String, Void, String> {
		protected String doInBackground(String... inputs) {
			if (inputs[0].matches("^\\d+$")){
				return inputs[0];
			}else{
				return ""+ImprintAccessory.getBitmapImageWidth(inputs[0]);
			}
		}
		protected void onPostExecute(String result) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int mScreenWidth = dm.widthPixels;
			int imageWidth = Integer.parseInt(result);
			if (imageWidth>0){
				// Initial scale is a percentage that fits the image to the screen width: a 1080 px
				// screen and a 2160 px image give 50. A width of 0 or less falls back to 60.
				myWebsiteView.setInitialScale(mScreenWidth*100/imageWidth);
			}else{
				myWebsiteView.setInitialScale(60);
			}



			// The accessory URL holds either an http(s) address or HTML markup; markup is loaded
			// as data with no base URL.
			final String webURLorData = myImprintAccessory.getAccssoryUrl();
			if (webURLorData.startsWith("https://") || webURLorData.startsWith("http://") ){
				runOnUiThread(new Runnable() {
					public void run() {
						myWebsiteView.loadUrl(webURLorData);
					}
				});
			}else{
				runOnUiThread(new Runnable() {
					public void run() {
						myWebsiteView.loadDataWithBaseURL(null, webURLorData, "text/html", "UTF-8", null);
					}
				});
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retvalue=false;
		// Back returns RESULT_OK only when opened from the map list view, then always closes.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			if (IsFromMapListView ){
				Intent resultIntent = new Intent();
				setResult(Activity.RESULT_OK, resultIntent);
			}
			finish();
			retvalue=true;
		}else{
			retvalue = super.onKeyDown(keyCode, event);
		}


		return retvalue;
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// Reaches the detector only for touches no child view consumed.
		return mGestureDetector.onTouchEvent(me);
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean isTouched=false;
		try {
			// More than 250 px of vertical travel is not treated as a horizontal swipe.
			if (Math.abs(e1.getY() - e2.getY()) > 250)
				return false;

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// A swipe must cover a quarter of the screen width (270 px on a 1080 px screen) at
			// more than 200 px/s.
			int SWIPE_MIN_DISTANCE = dm.widthPixels/4;
			int SWIPE_THRESHOLD_VELOCITY = 200;

			// Right-to-left swipes are ignored and report not handled.
			if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				isTouched=false;
			} else
				if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// left to right swipe goes back
					if (mEnableGoogleAnalytics) {
						mTracker.send(new HitBuilders.EventBuilder()
						.setCategory("GestureDetector Category")
						.setAction("onFling")
						.setLabel("Go Back")
						.build());
					}
					if (IsFromMapListView ){
						Intent resultIntent = new Intent();
						setResult(Activity.RESULT_OK, resultIntent);
					}
					finish();
					isTouched=true;
				} else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// bottom to top
				} else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// top to bottom
				}
		} catch (Exception e) {
		}

		return isTouched;
	}
	public void onLongPress(MotionEvent e) {

	}
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	public void onShowPress(MotionEvent e) {

	}
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	private class AccessoryWebViewClient extends WebViewClient {
		   @Override
		   public boolean shouldOverrideUrlLoading(WebView view, String url) {
			   boolean doload=true;
				if (url.toLowerCase().startsWith("pinterest://")){
					doload=false;
				}else{
					view.loadUrl(url);
				}

				return doload;
		   }
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mProgressbar.setVisibility(View.INVISIBLE);
			}
			 @Override
	         public void onLoadResource(WebView view, String url) {
				     // Each loaded resource restarts a 5 second (1000*5 ms) timer, so the spinner
				     // hides 5 seconds after the last resource, even if onPageFinished never
				     // arrives.
				     mInfoPagesDataHandler.removeCallbacks(mResourceFinishLoaded);
				     mInfoPagesDataHandler.postDelayed(mResourceFinishLoaded, 1000*5);
				     mProgressbar.setVisibility(View.VISIBLE);
	         }
	}


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case 45354: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


					// Same download steps as in onCreate; keep both in step with the path building
					// in the send handler.
					if (mWebFileURLList!=null){
						new Thread(){
							public void run() {
								try	{
									runOnUiThread(() -> mProgressbar.setVisibility(View.VISIBLE));
									if (mWebFileURLList.size()==2){
										String finalImageUrl = URLDecoder.decode(mWebFileURLList.get(0),MainWithPagers.mEncodeCharsetName);
										String finalBUrl = URLDecoder.decode(mWebFileURLList.get(1),MainWithPagers.mEncodeCharsetName);
										String finalImageFileName = myImprintAccessory.getTitle().replaceAll(" ", "").toLowerCase(Locale.getDefault())+".png";
										if (finalImageUrl.toLowerCase(Locale.getDefault()).endsWith(".jpg"))
											finalImageFileName = myImprintAccessory.getTitle().replaceAll(" ", "").toLowerCase(Locale.getDefault())+".jpg";

										myImprintAccessory.setPhysicalPath(mFilePhysicalDir+"/"+finalImageFileName);

										runOnUiThread(() -> mProgressbar.setVisibility(View.VISIBLE));
										ImprintAccessory.DownloadImage(finalImageUrl, finalBUrl,finalImageFileName,mFilePhysicalDir);
									}else{
										for (int i=0;i<mWebFileURLList.size();i++){
											String finalImageUrl = URLDecoder.decode(mWebFileURLList.get(i),MainWithPagers.mEncodeCharsetName);
											int fileNameIndex=finalImageUrl.lastIndexOf("/")+1;
											if (fileNameIndex<0) fileNameIndex=0;
											String finalPhysicalName = finalImageUrl.substring(fileNameIndex);
											runOnUiThread(() -> mProgressbar.setVisibility(View.VISIBLE));
											ImprintAccessory.DownloadImage(mWebFileURLList.get(i).replaceFirst("^.*[?&]url=", ""),finalPhysicalName,mFilePhysicalDir);
										}
									}
									mInfoPagesDataHandler.post(mSendingEmailUpdateTask);

								} catch (Exception e) { // The send button is still shown when a download does not work.
									mInfoPagesDataHandler.post(mSendingEmailUpdateTask);
								}

							}
						}.start();
					}

                } else {
                    // permission denied

					if (!this.isFinishing()) {
						AlertDialog alertDialog = new AlertDialog.Builder(this).create();
						alertDialog.setMessage("You are not allowed to access to external storage");
						alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						alertDialog.show();
					}

                }
                return;
            }
        }
    }
}
