package com.calletec.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ImprintDetailTabActivity extends MapActivity implements GestureDetector.OnGestureListener, View.OnTouchListener {    
    private boolean mEnableGoogleAnalytics = false;
    private Tracker mTracker = null;
    private Handler mAppDataHandler;   
     
    private String mFilePhysicalDir;
    int mPageSearchOptionType = 0;
	private Imprint myImprint;
	ProgressBar mProgressbar; 
	ImprintElement mTempImprintElement;
	
	int currentImprintElementIndex = 0;
	private MapView imprintElementMapView;
	private GeoLocation ls_DefaultHomeLocation;
	private int PUB_ID;

	private ImprintAccessory mImprintAccessory = null;
	private ArrayList<ImprintAccessory> mAccessoryList;
	private ImprintElement mImprintElement = null;
	String mCountryIncluded = "US";
	boolean mShowGoogleDirectionInside = false;
	
	private String mEncodeCharsetName = "Latin-1";
	
	
	class ImprintElementListAdapter extends BaseAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            
            // Rows are recycled, so each section below sets both its shown and its hidden state.
            // Leftovers from the previous element would otherwise stay visible.
            if (v == null) {
                v = mInflater.inflate(R.layout.imprint_element_row, null);
            }
            
            final int iImprintElementIndex = position;
            final ImprintElement cImprintElement = mItems.get(iImprintElementIndex);
            

			LinearLayout extralinelayout = (LinearLayout)v.findViewById(R.id.imprint_element_extraline_layout);
			RelativeLayout.LayoutParams extralineLayoutPa = (LayoutParams) extralinelayout.getLayoutParams();
			ArrayList<String> elementExtalineList = cImprintElement.getExtraLineList();
			// Clears extra lines added for whatever element this recycled row showed before.
			extralinelayout.removeAllViews();
			if (elementExtalineList != null && elementExtalineList.size() > 0) {
				for (int m = 0; m < elementExtalineList.size(); m++){
					TextView textView = new TextView(ImprintDetailTabActivity.this);
					textView.setText(elementExtalineList.get(m));
					textView.setTextAppearance(ImprintDetailTabActivity.this, R.style.ListText14Appearance);
					extralinelayout.addView(textView);
				}
				extralineLayoutPa.height = LayoutParams.WRAP_CONTENT;
			} else {
				// Height 0 collapses the block while keeping it in the RelativeLayout.
				extralineLayoutPa.height = 0;
			}
			extralinelayout.setLayoutParams(extralineLayoutPa);
            
            
            LinearLayout phoneContainer = (LinearLayout)v.findViewById(R.id.imprint_element_phone_container);
            RelativeLayout.LayoutParams phoneLayoutPa = (LayoutParams) phoneContainer.getLayoutParams();
            // Cleared for the same reason; the report buttons are children here too.
            phoneContainer.removeAllViews();
            ArrayList<String> phoneNumberList = cImprintElement.getPhoneList();
            if (phoneNumberList != null && phoneNumberList.size() > 0) {
            	for (int m = 0; m < phoneNumberList.size();m++) {
	        		 
            		TextView textView = new TextView(ImprintDetailTabActivity.this);
            		// Drops the word "Mobile", turns every character other than +, digits, letters
            		// and parentheses into a space, then trims. For example, "Mobile:
            		// 0412-345-678" becomes "0412 345 678".
            		final String fPhoneNumber = phoneNumberList.get(m).replace("Mobile", "")
            				.replaceAll("[^+0-9A-Za-z()]", " ").trim();
            		textView.setText(fPhoneNumber);

	        		// A fax entry is shown as plain text with no dial listener. The check still
	        		// matches after cleaning, because "Fax:" becomes "Fax " and keeps its prefix.
	        		if (fPhoneNumber.startsWith("Fax")){
	        			textView.setTextAppearance(ImprintDetailTabActivity.this, R.style.ListText14Appearance);
	        		} else {
	        			textView.setTextAppearance(ImprintDetailTabActivity.this, R.style.Blue14TextAppearance);
	        			textView.setOnClickListener(new View.OnClickListener() {
	        				public void onClick(View pV) {
	        					try {
	        						if (mEnableGoogleAnalytics){
		        						mTracker.send(new HitBuilders.EventBuilder()
					                    .setCategory("Textview Category")
					                    .setAction("click")
					                    .setLabel("Phone Number")
					                    .build());
	        						}
	        						
	        						// For US listings the number is reduced to letters and digits,
	        						// and a 10-character result gets a leading 1. For example,
	        						// "(555) 123 4567" becomes "5551234567" and then
	        						// "15551234567". Other lengths are dialed as stripped.
	        						if (mCountryIncluded != null && mCountryIncluded.equalsIgnoreCase("US")){
	        							String encodedPhoneNumber = fPhoneNumber.replaceAll("[^a-zA-Z0-9]", "");
	        							if (encodedPhoneNumber.length()==10){
	        								encodedPhoneNumber = String.format(Locale.getDefault(), "1%s", encodedPhoneNumber);
	        							}
		        						startActivity(Intent.parseUri("tel:"+encodedPhoneNumber, 0));
	        						} else {
		        						startActivity(Intent.parseUri("tel:"+fPhoneNumber, 0));
	        						}
	        					} catch (Exception e) { 
	        					}
	        				}
	        			});
	        		}
	        		        		
	        		phoneContainer.addView(textView);
	        		
	        		// Only for this PUB_ID, each number is followed by a button that prefills a
	        		// report email.
	        		if (1028  == PUB_ID){
	                    // Subject and body use the raw list entry, not the cleaned number.
	                    final String emailSubject =  String.format("Report incorrect number: %s", phoneNumberList.get(m));
	                    final String bodyText =  String.format("Business Name: %s <br/>Incorrect number: %s", cImprintElement.getName(), phoneNumberList.get(m));
	                    Button nonValidphoneNumberBtn = new Button(ImprintDetailTabActivity.this);
	        			nonValidphoneNumberBtn.setText("Report incorrect number");
	        			nonValidphoneNumberBtn.setTextAppearance(ImprintDetailTabActivity.this, R.style.Blue8TextAppearance);
	        			nonValidphoneNumberBtn.setBackgroundResource(R.drawable.gray_round_corner);
	        			nonValidphoneNumberBtn.setGravity(Gravity.RIGHT);
	        			nonValidphoneNumberBtn.setOnTouchListener(ImprintDetailTabActivity.this);
	        			nonValidphoneNumberBtn.setOnClickListener(new View.OnClickListener() {
	                        public void onClick(View pV) {
	                        	if (mEnableGoogleAnalytics){
			        				mTracker.send(new HitBuilders.EventBuilder()
							                    .setCategory("Button Category")
							                    .setAction("click")
							                    .setLabel("Report Incorrect Listing")
							                    .build());
	                        	}
	                        		
	                            Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
	                            sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "reports@directory.example" });
	                            sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
	                            sendIntent.setType("text/html");
	                            sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, bodyText);
	                            // The same text is also set as "sms_body" for messaging apps
	                            // offered in the chooser.
	                            sendIntent.putExtra("sms_body", bodyText); 
	     
                                startActivity(Intent.createChooser(sendIntent, getApplicationContext().getString(R.string.emailSend))); 
	                        }
	                    });
	                    
	        			phoneContainer.addView(nonValidphoneNumberBtn);
	        		}

            	}
            	
            	phoneLayoutPa.height = LayoutParams.WRAP_CONTENT;
            	
            	// The margin is given in dp: 80 in landscape and 4 in portrait. At density 2.0
            	// this is 160 px and 8 px.
            	DisplayMetrics dm = new DisplayMetrics();
        		getWindowManager().getDefaultDisplay().getMetrics(dm);
        		Configuration mConfiguration = getResources().getConfiguration();
    			if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
    				phoneLayoutPa.leftMargin = (int) (80f * dm.density);
    			} else {
    				phoneLayoutPa.leftMargin = (int)(4f * dm.density);
    			}
            } else {
            	phoneLayoutPa.height = 0;
            	// Reset along with the height so a recycled row does not keep the old margin.
            	phoneLayoutPa.leftMargin = 0;
            }
            phoneContainer.setLayoutParams(phoneLayoutPa);
            phoneContainer.setOnTouchListener(ImprintDetailTabActivity.this);
            // Each touchable section of the row is tagged "p" plus the position, for example "p3"
            // for position 3.
            phoneContainer.setTag("p"+position);            

            ImageView imprintElement_annotation_button = (ImageView) v.findViewById(R.id.imprintelement_annotation_button);
            imprintElement_annotation_button.setOnTouchListener(ImprintDetailTabActivity.this);
            imprintElement_annotation_button.setTag("p"+position);
        	ViewGroup.LayoutParams annotationPa = imprintElement_annotation_button.getLayoutParams();
            int geoIndex = cImprintElement.getGeoLocationIndex();
            // A negative index means no marker; zero width hides the button.
            if (geoIndex < 0){
            	annotationPa.width = 0;
            } else {
            	annotationPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            	// Wraps the index into 0..25 so it maps onto the letters a..z. For example, index
            	// 27 becomes 1, giving 'b' and the drawable "noarrow_b"; index 26 becomes 0,
            	// giving 'a'.
            	if (geoIndex > 25){
            		geoIndex = geoIndex%26;
            	}
            	// 97 is 'a', so index 0..25 gives 'a'..'z'.
            	char markerChar = (char) (97 + geoIndex);
	    		
        		try {
	    			String resourceImageID = String.format(Locale.getDefault(), "noarrow_%c", markerChar);
	    			imprintElement_annotation_button.setImageBitmap(BitmapManager.decodeResource(getResources(), IP_Methods.getResId(ImprintDetailTabActivity.this,
	    					"drawable", resourceImageID)));
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    		} catch (OutOfMemoryError e) {
	    			System.gc();
	    		}
        		
			    imprintElement_annotation_button.setOnClickListener(new View.OnClickListener() {
			        public void onClick(View pV) {
			        	if (mEnableGoogleAnalytics){
		    				mTracker.send(new HitBuilders.EventBuilder()
				                .setCategory("Button Category")
				                .setAction("click")
				                .setLabel("Imprint Element Annotation")
				                .build());
			        	}
			        	
			             // The selected index is stored before the map's overlays are replaced
			             // with a single new one and the map is redrawn.
			             currentImprintElementIndex = iImprintElementIndex;
				        //remove all overlays
				        List<Overlay> overlays = imprintElementMapView .getOverlays();
				        overlays.clear();
				        
				        ImprintElementOverlay myLocationOverlay = new ImprintElementOverlay();        
				        overlays.add(myLocationOverlay);
				        imprintElementMapView.invalidate();
			         }
			     });
            }
            imprintElement_annotation_button.setLayoutParams(annotationPa);
            

            
            RelativeLayout addresslayout = (RelativeLayout)v.findViewById(R.id.imprint_element_address_layout);

            addresslayout.setOnTouchListener(ImprintDetailTabActivity.this);    
            addresslayout.setTag("p"+position);
            boolean isGeoLocation = false;
            // Only a distance of 0 or more counts as located; that enables the map click and the
            // blue address style.
            if (cImprintElement.getDistance()>-1){
            	isGeoLocation = true;
            }

			if ( isGeoLocation ){
            
	            addresslayout.setOnClickListener(new View.OnClickListener() {
		             public void onClick(View pV) {
		            	 if (mEnableGoogleAnalytics){
			        			mTracker.send(new HitBuilders.EventBuilder()
		                        .setCategory("RelativeLayout Category")
		                        .setAction("click")
		                        .setLabel("Imprint Element Address")
		                        .build());
		            	 }
		            	 
			             currentImprintElementIndex = iImprintElementIndex;
			             
				        //remove all overlays
				        List<Overlay> overlays = imprintElementMapView.getOverlays();
				        overlays.clear();
				        
				        ImprintElementOverlay myLocationOverlay = new ImprintElementOverlay();        
				        overlays.add(myLocationOverlay);
				        imprintElementMapView.invalidate();
		             }
		         });
            }
            
            TextView streetView = ((TextView)v.findViewById(R.id.imprint_element_street));
            boolean isAddressAvailable = false;
            
            String streetAddress =  cImprintElement.getStreet();
            ViewGroup.LayoutParams streetPa = streetView.getLayoutParams();
			// A street counts when it is non-empty. The city below must be non-blank after
			// trimming.
			if (streetAddress != null && streetAddress.length()>0){    
				streetView.setText(streetAddress);
				if ( isGeoLocation ){
					streetView.setTextAppearance(ImprintDetailTabActivity.this, R.style.Blue14TextAppearance);
	        	} else {
	        		streetView.setTextAppearance(ImprintDetailTabActivity.this, R.style.ListText14Appearance);
	        	}
				streetPa.height = LayoutParams.WRAP_CONTENT;
				isAddressAvailable = true;
			} else {
				streetPa.height = 0;
			}
			streetView.setLayoutParams(streetPa);

			
            final String elementCityAddress = cImprintElement.getCityStateZip();
            TextView cityView = ((TextView)v.findViewById(R.id.imprint_element_city));
            ViewGroup.LayoutParams cityPa = cityView.getLayoutParams();
            if (elementCityAddress != null && elementCityAddress.trim().length()>0){
            	cityView.setText(elementCityAddress);
            	cityPa.height = LayoutParams.WRAP_CONTENT;
            	isAddressAvailable = true;
            	if ( isGeoLocation) {
            		cityView.setTextAppearance(ImprintDetailTabActivity.this, R.style.Blue14TextAppearance);
            	} else {
            		cityView.setTextAppearance(ImprintDetailTabActivity.this, R.style.ListText14Appearance);
            	}
            } else {
            	cityPa.height = 0;
            }
            cityView.setLayoutParams(cityPa);
            
			// Width is 180dp in landscape and 150dp in portrait; the height collapses when neither
			// address line is present.
			RelativeLayout.LayoutParams addressPa = (LayoutParams) addresslayout.getLayoutParams();
			if (isAddressAvailable){
				addressPa.height = LayoutParams.WRAP_CONTENT;
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay()
						.getMetrics(dm);
				Configuration mConfiguration = getResources()
						.getConfiguration();
				if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					addressPa.width = (int) (180f * dm.density);
				} else {
					addressPa.width = (int) (150f * dm.density);
				}
			} else {
				addressPa.height = 0;
			}

			addresslayout.setLayoutParams(addressPa);
			
            // Contact, share and directions are shown by default. Only under PUB_ID 1007 or the
            // matching package name does a profile level other than 1 hide them.
            boolean isGoldPremium = true;
            if (1007 == PUB_ID || getPackageName().equalsIgnoreCase("au.com.milduraphonebook.www") ){
            	if (myImprint.getProfileLevel() != 1){
            		isGoldPremium = false;
            	}
            }

            RelativeLayout contactlayout = (RelativeLayout)v.findViewById(R.id.imprint_element_contact_layout);
            if (isGoldPremium){
	            contactlayout.setVisibility(View.VISIBLE);
	            contactlayout.setOnTouchListener(ImprintDetailTabActivity.this);    
	            contactlayout.setTag("p"+position);
	            contactlayout.setOnClickListener(new View.OnClickListener() {
		             public void onClick(View pV) {
		            	 if (mEnableGoogleAnalytics){
			        			mTracker.send(new HitBuilders.EventBuilder()
				                .setCategory("Button Category")
				                .setAction("click")
				                .setLabel("Create Contact")
				                .build());
		            	 }
		            	 
	                     try{
	                    	// Kept in a field because requestPermissions returns at once. The
	                    	// result comes back later with code 45357, outside this listener.
	                    	mTempImprintElement = cImprintElement;
	                    	if (checkAndRequestContactPermissions()) {
	                    		createContactEntry(cImprintElement);
	                    	} else {
	                    		ActivityCompat.requestPermissions(ImprintDetailTabActivity.this,
	                    				new String[] { android.Manifest.permission.WRITE_CONTACTS,
	                    				android.Manifest.permission.READ_CONTACTS }, 45357);
	                    	}
		            	}
		            	catch(Exception ex)
		            	{
		            	}
		             }
		         });
            } else {
	            contactlayout.setVisibility(View.GONE);
            }
            
            RelativeLayout sharelayout = (RelativeLayout)v.findViewById(R.id.imprint_element_share_layout);
            if (isGoldPremium){
	            sharelayout.setVisibility(View.VISIBLE);
	            sharelayout.setOnTouchListener(ImprintDetailTabActivity.this);    
	            sharelayout.setTag("p"+position);
	            sharelayout.setOnClickListener(new View.OnClickListener() {
		             public void onClick(View pV) {
		            	 if (mEnableGoogleAnalytics){
			        			mTracker.send(new HitBuilders.EventBuilder()
				                    .setCategory("Button Category")
				                    .setAction("click")
				                    .setLabel("Share")
				                    .build());
		            	 }
		            	 
		                 mImprintElement =  cImprintElement;
		                 
		            	// Picks the accessory whose title equals the Advertisement string. If none
		            	// matches, the loop leaves the last entry selected. If the list is empty,
		            	// a fresh ImprintAccessory is used.
		            	if (myImprint.getADImageList() != null && myImprint.getADImageList().size()>0){
		    	        		ImprintAccessory bImprintAccessory = new ImprintAccessory();
		    	        		for(int i=0;i<mAccessoryList.size();i++){
		    	        			bImprintAccessory = mAccessoryList.get(i);
		    	        			if(bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Advertisement))){
		    	        				break;
		    	        			}
		    	        		}
		    	        		mImprintAccessory = bImprintAccessory;
		    	        		
		            			int permissionCheck = ContextCompat.checkSelfPermission(ImprintDetailTabActivity.this,
		                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		            			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
		            				    
		                            // With no rationale to show, a confirmation dialog asks first
		                            // and its OK button sends the request. Otherwise the request
		                            // is sent directly below. Both paths use request code 45354.
		                            if (!ActivityCompat.shouldShowRequestPermissionRationale(ImprintDetailTabActivity.this,
		                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
		                            	if (!isFinishing()) {
			                            	MyGlobalApp.showMessageOKCancel(ImprintDetailTabActivity.this, "You need to allow access to storage",
				                                new DialogInterface.OnClickListener() {
					                                @Override
					                                public void onClick(DialogInterface dialog, int which) {
					                                    ActivityCompat.requestPermissions(ImprintDetailTabActivity.this,
					                                    new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
					                                    45354);
					                                }
				                            });
		                            	}
		                                // Returning here keeps a second permission request from
		                                // being sent while the dialog is open.
		                                return;
		                            }
		            				ActivityCompat.requestPermissions(ImprintDetailTabActivity.this,
		            						new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
		            						45354);

		            			} else {
		            				
		            	        		// The download runs only when no bitmap is held yet.
		            	        		// Otherwise the email task is posted at once.
		            	        		if (mImprintAccessory.getBitmap() == null) { // No Image File just url

		            		    		mProgressbar.setVisibility(View.VISIBLE);
			    			            
		            						new Thread() {
							                	public void run() {
							                		try {	
							                			// Exactly two URLs are handled as one pair in a
							                			// single download call. The saved name is
							                			// advertisement.jpg when the first URL ends in
							                			// ".jpg", and advertisement.png otherwise.
							                			if (myImprint.getADImageList().size() == 2){
							                					String finalImageUrl  = URLDecoder.decode(myImprint.getADImageList().get(0), mEncodeCharsetName);
								                				String finalImageUrl2  = URLDecoder.decode(myImprint.getADImageList().get(1), mEncodeCharsetName);
								                				String imageFileName  = "advertisement.png";
								                				if (finalImageUrl.toLowerCase(Locale.getDefault()).endsWith(".jpg")){
								                					imageFileName  = "advertisement.jpg";
								                				}
								                				
								                				mImprintAccessory.setPhysicalPath(mFilePhysicalDir+"/"+imageFileName);
								                				mImprintAccessory.setBitmap(ImprintAccessory.DownloadImage(finalImageUrl, finalImageUrl2, imageFileName, mFilePhysicalDir));
							                			} else {
								                			for (int i = 0; i < myImprint.getADImageList().size(); i++){
								                					String accessoryFileUrl  = URLDecoder.decode(myImprint.getADImageList().get(i), MainWithPagers.mEncodeCharsetName);
									                				
									                				// Without a slash, lastIndexOf gives -1 and the
									                				// start becomes 0, so the whole string is the name.
									                				// For example, ".../ads/page1.png" gives
									                				// "page1.png".
									                				int nameStartIndex  = accessoryFileUrl.lastIndexOf("/")+1;
									                				if (nameStartIndex<0){
									                					nameStartIndex = 0;
									                				}
									                				String fileName  = accessoryFileUrl.substring(nameStartIndex); 
									                				
								                					// The undecoded URL is passed for the download; only
								                					// the file name comes from the decoded form. Each
								                					// pass replaces the bitmap, so the last image in the
								                					// list is the one kept.
								                					mImprintAccessory.setBitmap(ImprintAccessory.DownloadImage(myImprint.getADImageList().get(i), fileName, mFilePhysicalDir));
								                				}
							                			}
							                			
		    			    	        	        	// Runs on the worker thread, so the email task is
		    			    	        	        	// handed back through the handler.
		    			    	        	        	mAppDataHandler.post(mSendingEmailUpdateTask);
						                			} catch (Exception e) {
						                			}
							                	}
			    	        	      	}.start();  
			                        } else {
			                        	mAppDataHandler.post(mSendingEmailUpdateTask);
			                        }

		            			}
		                        
		            	} else {
	    	        		mAppDataHandler.post(mSendingEmailUpdateTask);
	    	        	}
		             }
		         });
            } else {
	            sharelayout.setVisibility(View.GONE);
            }
            
            RelativeLayout drivingLayout = (RelativeLayout)v.findViewById(R.id.imprint_element_driving_layout);
            // Directions also need a location, so they are hidden for rows without one.
            if (isGoldPremium && isGeoLocation){
            	drivingLayout.setVisibility(View.VISIBLE);
            	drivingLayout.setOnTouchListener(ImprintDetailTabActivity.this);    
            	drivingLayout.setTag("p"+position);
            	drivingLayout.setOnClickListener(new View.OnClickListener() {
		             public void onClick(View pV) {
		            	 if (mEnableGoogleAnalytics){
			        			mTracker.send(new HitBuilders.EventBuilder()
				                    .setCategory("Button Category")
				                    .setAction("click")
				                    .setLabel("Get Directions")
				                    .build());
		            	 }
		            	 
		             	// Destination is the trimmed street with one trailing comma removed, then
		             	// ", " and the city line if that is non-blank. For example, "12 Main St,"
		             	// with "Springfield IL" gives "12 Main St, Springfield IL". With a blank
		             	// street the city line alone is used, or "" when it is null.
		             	String elementAddress = cImprintElement.getStreet();
		         		if (elementAddress == null){
		         			elementAddress = "";
		         		}
		         		if (elementAddress.trim().length()==0){
		         			elementAddress = elementCityAddress;
		         			
		         			if (elementAddress == null){
		             			elementAddress = "";
		             		}
	         			} else {
	         				elementAddress = elementAddress.trim();
	     					if (elementAddress.contains(",")){
	     						int lastComma = elementAddress.lastIndexOf(",");
	     						if (lastComma == elementAddress.length() -1 ){
	     							elementAddress = elementAddress.substring(0, lastComma);
	     						}
	     					}
	     					if (elementCityAddress != null && elementCityAddress.trim().length()>0){
	     						elementAddress = elementAddress+ ", " + elementCityAddress;
	     					}
	         			}
		         		
		     			// Start address is the home title, prefixed by the home street when one is
		     			// set.
		     			String homeAllAddress = ls_DefaultHomeLocation.getTitle();
		     			if (ls_DefaultHomeLocation.getStreet() != null){
		     				homeAllAddress = ls_DefaultHomeLocation.getStreet() + ", " + homeAllAddress;
		     			}
		         		
		     			try {
		     				// URLEncoder writes spaces as '+', so they are rewritten as %20 for
		     				// the maps URL. If encoding throws, both addresses stay unencoded.
		     				homeAllAddress = URLEncoder.encode(homeAllAddress, mEncodeCharsetName);
		     				homeAllAddress = homeAllAddress.replaceAll("\\+", "%20");
		         			elementAddress = URLEncoder.encode(elementAddress, mEncodeCharsetName);
		         			elementAddress = elementAddress.replaceAll("\\+", "%20");
		     			} catch (Exception e){
		     			}
		             	 String webUrl = String.format(Locale.getDefault(), "http://maps.google.com/maps?saddr=%s&daddr=%s&dirflg=d", homeAllAddress, elementAddress);
		             	 // On API 11 and above the start point carries lat,lng after '@'. The
		             	 // destination gets coordinates only when neither of them is NaN.
		             	 if (Build.VERSION.SDK_INT >= 11){
		             		 webUrl = String.format(Locale.getDefault(), "http://maps.google.com/maps?saddr=%s@%f,%f&daddr=%s&dirflg=d", homeAllAddress, ls_DefaultHomeLocation.getLat(), ls_DefaultHomeLocation.getLng(), elementAddress);
		             		 if (!Double.isNaN(cImprintElement.getLat())&&!Double.isNaN(cImprintElement.getLng())){
		             			webUrl = String.format(Locale.getDefault(), "http://maps.google.com/maps?saddr=%s@%f,%f&daddr=%s@%f,%f&dirflg=d", homeAllAddress, ls_DefaultHomeLocation.getLat(), ls_DefaultHomeLocation.getLng(), elementAddress, cImprintElement.getLat(), cImprintElement.getLng());
		             			}
		             	 }
		             	 
		            	 if (mShowGoogleDirectionInside){
		                     // The directions URL either opens in the in-app web view or is handed
		                     // to the Maps app.
		                     ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", "Driving Directions", 0, "profile_web", "profile_option_bg", webUrl);
		                     Intent intent = new Intent(ImprintDetailTabActivity.this, ImprintWebsiteViewActivity.class);
		
		                	 Bundle bbi = bImprintAccessory.toBundle();			
		             		 bbi.putInt("PageSearchType", mPageSearchOptionType);
		             		 bbi.putStringArrayList("WebFileURLList", null);
		             		 intent.putExtras(bbi);			             		
		                     startActivity(intent);
		            	 } else {
			                 try {
			                	 //Touch to launch the real Google Maps app
			                	Intent in = new Intent("android.intent.action.VIEW", Uri.parse(webUrl));
			             
		                     // Aims the intent at the Maps app class. If that app is absent,
		                     // startActivity throws and the catch below shows an install prompt.
		                     in.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
		                     startActivity(in);
			                 } catch (Exception e) {

			     				e.printStackTrace();
			                 	if (!isFinishing()){
			     	                 AlertDialog alertDialog = new AlertDialog.Builder(
			     	                		ImprintDetailTabActivity.this, 3).create();
			     	                 alertDialog.setMessage("Google Maps is missing and you have to install it.");
			     	                 alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()  {
			     	                                   public void onClick(DialogInterface dialog, int which) {
			     	                                    dialog.dismiss();
			     	                            }
			     	                 }); 	        
			     	                 alertDialog.show();  
		     	                	// The message and title views exist only after show(), and
		     	                	// either may be null, hence the checks.
		     	                	TextView messageView = (TextView)alertDialog.findViewById(android.R.id.message);
		     	                	if (messageView!=null){
		     	                		messageView.setGravity(Gravity.CENTER);
		     	                		FrameLayout.LayoutParams lp =  (FrameLayout.LayoutParams)messageView.getLayoutParams();
		     	                		lp.topMargin = (int)(10*MyGlobalApp.mScreenDensity);
		     	                		messageView.setLayoutParams(lp);
		     	                	}
		     	                	// The title view is looked up by its name in the "android"
		     	                	// package and may not exist.
		     	                	TextView titleView = (TextView) alertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
		     	                	if (titleView != null) {
		     	                		titleView.setGravity(Gravity.CENTER);
		     	                	}
			                 	}
			     	        }
		                }
		            }
		         });
            } else {
            	drivingLayout.setVisibility(View.GONE);
            }
            
			
			int phoneImageButtonID = IP_Methods.getResId(ImprintDetailTabActivity.this, "drawable", "phone_android_shadow");
			
			// Defaults to true when the bool resource is missing and the lookup throws.
			boolean includeProfilePhoneButton = true;
			try{
				includeProfilePhoneButton = getResources().getBoolean(IP_Methods.getResId(ImprintDetailTabActivity.this, "bool", "includeProfilePhoneButton"));
			} catch (Exception e){
			}
			RelativeLayout phonecallLayout = (RelativeLayout) v.findViewById(R.id.imprint_element_call_layout);
			
			if (phonecallLayout != null){
				String elementPhoneNumber = "";
				// The call button needs the flag, a found drawable (ID above 0) and at least one
				// number.
				if (includeProfilePhoneButton && phoneImageButtonID>0){
					if (phoneNumberList != null && phoneNumberList.size()>0){    
						try {
							ImageView hidden_phone_button = (ImageView)v.findViewById(R.id.imprint_element_call_phone);
							hidden_phone_button.setImageResource(phoneImageButtonID);
						} catch (Exception e) {
							e.printStackTrace();
						} catch (OutOfMemoryError e) {
							System.gc();
						}
						
						// first number that is not a fax
						for (int p = 0; p < phoneNumberList.size();p++) {
							// Strips "Mobile:" and "Mobile " before the fax check. If every entry
							// is a fax, the result stays "" and the button is hidden.
							elementPhoneNumber = phoneNumberList.get(p).replaceAll("Mobile:", "").replaceAll("Mobile ", "").trim();
							if (elementPhoneNumber.startsWith("Fax")){
								elementPhoneNumber = "";
								continue;
							}
							break;
						}
					}
				}
				
				if (elementPhoneNumber.length() > 0){
					phonecallLayout.setVisibility(View.VISIBLE);
					phonecallLayout.setOnTouchListener(ImprintDetailTabActivity.this);    
					phonecallLayout.setTag("p"+position);
					// Same cleaning as the numbers listed above.
					final String fPhoneNumber = elementPhoneNumber.replaceAll("[^+0-9A-Za-z()]", " ").trim();
					phonecallLayout.setOnClickListener(new View.OnClickListener() {
						public void onClick(View pV) {
			    			try {
		            		 	 if (mEnableGoogleAnalytics){
			        					mTracker.send(new HitBuilders.EventBuilder()
						                    .setCategory("Button Category")
						                    .setAction("click")
						                    .setLabel("Phone call")
						                    .build());
		            		 	 }
			            		 
			            		 // Same US dialing rule as the listed numbers: a 10-character
			            		 // result gets a leading 1.
			            		 if (mCountryIncluded != null && mCountryIncluded.equalsIgnoreCase("US")){
			            			String encodedPhoneNumber = fPhoneNumber.replaceAll("[^a-zA-Z0-9]", "");
			            			if (encodedPhoneNumber.length()==10){
			            				encodedPhoneNumber = String.format(Locale.getDefault(), "1%s", encodedPhoneNumber);
			            			}
			            			startActivity(Intent.parseUri("tel:"+encodedPhoneNumber, 0));
			            			
		            		 	 } else {
			            			 startActivity(Intent.parseUri("tel:"+fPhoneNumber, 0));
		            		 	 }
			    			} catch (Exception ex){
			    			}
						}
					});
				} else {
					phonecallLayout.setVisibility(View.GONE);
				}
			}			
        return v;
        }

        private final ImprintElementList mItems;
        private final LayoutInflater mInflater;
    }

}
