package com.calletec.android;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.LocationListener;
import android.os.Build;
import android.speech.RecognizerIntent;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.ZoomButtonsController;
import com.google.android.maps.MapActivity;
import java.util.ArrayList;
import java.util.Locale;

public class MainWithPagers extends  MapActivity
		implements LocationListener, GestureDetector.OnGestureListener, View.OnTouchListener, ZoomButtonsController.OnZoomListener{
	
	ImageView mBusinessButton1;
	ImageView mGovernmentButton1;
	HorizontalPager mPager;
	ImageView mQRCodeButton;
	ImageView mResidentialButton1;
	int mPageSearchOptionType = 0;
	private boolean mShowYellowWhiteIndicator = false;

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (mPager.getCurrentScreen() == 1)
		{
			ShowBannerCircularPost();
		}
		
		if (requestCode == 49374) { //barcode scanner result
			
			// Restyling is wrapped so a failure while loading drawables cannot stop the scan
			// result below from being handled.
			try {
				// In indicator mode all four buttons get full opacity and their focused images.
				if (mShowYellowWhiteIndicator) {
					// setImageAlpha only exists from API 16 (JELLY_BEAN), so older devices fall
					// back to setAlpha; both take 0–255.
					if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)  
					{  			
						mBusinessButton1.setAlpha(255); 
						mResidentialButton1.setAlpha(255);
						mQRCodeButton.setAlpha(255);
						mGovernmentButton1.setAlpha(255);						  
					} 
					else 
					{
						mBusinessButton1.setImageAlpha(255); //jellybean 4.1
						mResidentialButton1.setImageAlpha(255);
						mQRCodeButton.setImageAlpha(255);
						mGovernmentButton1.setImageAlpha(255);
					}
					
					mBusinessButton1.setImageResource(R.drawable.page_business);
					mResidentialButton1.setImageResource(R.drawable.page_residential);
					mQRCodeButton.setImageResource(R.drawable.page_qrcoder_reader);
					mGovernmentButton1.setImageResource(R.drawable.page_government);
				}
				else {
					
					// Option 0 or any unknown value leaves business focused at 255; the other
					// buttons dim to 128.
					int alphaValueBused = 255;
					int alphaValueResut = 128;
					int alphaValueGargus = 128;
					
					if (1 == mPageSearchOptionType) { //residential
						alphaValueBused = 128;
						alphaValueResut = 255;
						alphaValueGargus = 128;
						
						mBusinessButton1.setImageResource(R.drawable.page_business_unfocus);
						mResidentialButton1.setImageResource(R.drawable.page_residential);
						mGovernmentButton1.setImageResource(R.drawable.page_government_unfocus);
					} 
					else if (2 == mPageSearchOptionType) { //government
						alphaValueBused = 128;
						alphaValueResut = 128;
						alphaValueGargus = 255;
						
						mBusinessButton1.setImageResource(R.drawable.page_business_unfocus);
						mResidentialButton1.setImageResource(R.drawable.page_residential_unfocus);
						mGovernmentButton1.setImageResource(R.drawable.page_government);
					}
					else {
						mBusinessButton1.setImageResource(R.drawable.page_business);
						mResidentialButton1.setImageResource(R.drawable.page_residential_unfocus);
						mGovernmentButton1.setImageResource(R.drawable.page_government_unfocus);
					}
					
					// Outside indicator mode the QR button always shows unfocused at 128, whatever
					// the option.
					mQRCodeButton.setImageResource(R.drawable.page_qrcoder_reader_unfocus);
					
					if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)  
					{  
						mBusinessButton1.setAlpha(alphaValueBused); 
						mResidentialButton1.setAlpha(alphaValueResut);
						mQRCodeButton.setAlpha(128);
						mGovernmentButton1.setAlpha(alphaValueGargus);
					}
					else 
					{
						mBusinessButton1.setImageAlpha(alphaValueBused); //jellybean 4.1
						mResidentialButton1.setImageAlpha(alphaValueResut);
						mQRCodeButton.setImageAlpha(128);
						mGovernmentButton1.setImageAlpha(alphaValueGargus);
					}
					
				}						
	        }
	        catch (Exception e) 
	        {
		        e.printStackTrace();
	        }
	        catch (OutOfMemoryError e) {              
	        	// An OutOfMemoryError from the image loads is swallowed here rather than ending
	        	// the activity.
	        	System.gc();
	        }
			
						
			if (resultCode == RESULT_OK){			
			
				// On RESULT_OK, data is used without a null check; on cancel it is checked first.
				String contents = data.getStringExtra("SCAN_RESULT");
				String format = data.getStringExtra("SCAN_RESULT_FORMAT");
				cameraScanDeccode(contents, format);
			
			} 
			else if (resultCode == RESULT_CANCELED) 
			{				
				if (data != null) {
					String contents = data.getStringExtra("SCAN_RESULT");
					if (contents != null) {
						// A cancel whose SCAN_RESULT is "inactivity" is treated as a timeout, not
						// a plain cancel.
						if (contents.equalsIgnoreCase("inactivity")) {
							displayTimeOutDialog();
						}
					}
				}
			}
		}
		else if (requestCode == 1234) //voice recognition result
		{
			if (resultCode == RESULT_OK) 
			{
				ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				// Only the first recognition match is used, and runs of spaces collapse to one,
				// e.g. "pizza   shop" becomes "pizza shop".
				String recordedText = thingsYouSaid.get(0).replaceAll(" +", " ");
				String recordedTextLowerCase = recordedText.toLowerCase(Locale.getDefault());
				processVoiceContents(recordedText, recordedTextLowerCase);
			}
		}
	}		
}
