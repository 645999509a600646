package com.calletec.android;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.maps.MapActivity;
import java.util.ArrayList;
import java.util.Locale;

public class MainWithPagers extends MapActivity implements LocationListener, GestureDetector.OnGestureListener, android.view.View.OnTouchListener, ZoomButtonsController.OnZoomListener {
	/**
	 * PUB_ID 16 selects the same title colouring and row padding as one package name.
	 */
	public static int PUB_ID = 0;

	// per-country settings: country, length unit and arrow style of the buttons
	public static String mCountryIncluded = "US";
	public static boolean mIncludeFirstLineDescriptionInList = false;
	public static boolean mShowIconInList = false;
	/**
	 * Any case of "KM" switches distances to kilometres; every other value gives miles.
	 */
	public static String mLengthUnit = "MI"; // [val=MI] [val=KM]
	public static boolean mHasNoArrowOnButtons = false;
		
	private Tracker mTracker = null;
	private boolean mEnableGoogleAnalytics = false;
	
    int mPageSearchOptionType= 0;
    /**
     * -1 means no row is selected; a tap on a row's annotation container stores that row's
     * position.
     */
    int mSelectedImprintIndex = -1;
    int mSelectAnnotationIndex = -1;
            
    private boolean mIsSearchListScrollable = true;
  
	private boolean mIsTabletApp = false;
	
	/**
	 * Builds the search result rows for the list of Imprint items and reuses views through a
	 * holder.
	 */
	class ImprintSearchListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        private final ArrayList<Imprint> mItems;
        
        private final LayoutInflater mInflater;
        
        /**
         * Every field sets both its content and its LayoutParams on each call, because a reused
         * row keeps the previous item's sizes. Fields are hidden by shrinking them to 0, not by
         * changing visibility, except the verified mark.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            View v = convertView;
            
            IP_Classes.ViewSearchListHolder holder;

            // The row layout depends on the package name. Since the package does not change,
            // reused rows always match.
            if(v == null) {
                if (MainWithPagers.this.getPackageName().equalsIgnoreCase("au.com.localdirectories.www")) {
                	v = mInflater.inflate(R.layout.imprint_list_row_l, null);
                } else {
                	v = mInflater.inflate(R.layout.imprint_list_row, null);
                }
                holder = new IP_Classes.ViewSearchListHolder();

                holder.rateView = (ImageView)v.findViewById(R.id.imprint_rate);
                holder.titleViewContainer = (RelativeLayout)v.findViewById(R.id.imprint_title_container);
                holder.titleView = (TextView)v.findViewById(R.id.imprint_title);
                holder.verifiedView = (ImageView)v.findViewById(R.id.imprint_verified_image);
                holder.imprintListSloganView = (TextView)v.findViewById(R.id.imprint_list_slogan);
                holder.imprintStreetView = (TextView)v.findViewById(R.id.imprint_street);
                holder.imprintCityView = (TextView)v.findViewById(R.id.imprint_city);
                holder.imprintPhoneButton = (Button)v.findViewById(R.id.imprint_phone);
                holder.imprintMoreView = (TextView)v.findViewById(R.id.imprint_more);
                holder.ImprintAnnotationContainer = (LinearLayout)v.findViewById(R.id.imprint_annotation_container);
                holder.imprintAnnotationView = (ImageView)v.findViewById(R.id.imprint_annotation_image_button);
                holder.imprintDistanceView = (TextView)v.findViewById(R.id.imprint_distance);
                holder.globeView = (ImageView)v.findViewById(R.id.imprint_globe);
                holder.adView = (ImageView)v.findViewById(R.id.imprint_ad);
                holder.couponView = (ImageView)v.findViewById(R.id.imprint_coupon);
                holder.menuView = (ImageView)v.findViewById(R.id.imprint_menu);
                holder.videoView = (ImageView)v.findViewById(R.id.imprint_video);
                holder.emailView = (ImageView)v.findViewById(R.id.imprint_email);
                
                holder.iconView = (ImageView)v.findViewById(R.id.imprint_image_logo);
                holder.facebookView = (ImageView)v.findViewById(R.id.imprint_facebook);
                holder.twitterView = (ImageView)v.findViewById(R.id.imprint_twitter);
                holder.linkedView = (ImageView)v.findViewById(R.id.imprint_linkedin);
                holder.instagramView = (ImageView)v.findViewById(R.id.imprint_instagram);
                holder.myspaceView = (ImageView)v.findViewById(R.id.imprint_myspace);
                
                holder.decalView = (TextView)v.findViewById(R.id.imprint_decal_view);
                                                
                // holds the top line description of each imprint, shown only when mIncludeFirstLineDescriptionInList is set
                holder.firstLineDescription = (TextView)v.findViewById(R.id.imprint_first_line_description);
                
                // The holder is kept under its own tag key so that R.id.tag_touch can carry the
                // "q" + position string independently.
                v.setTag(R.id.tag_search, holder);
                
            } else {
                holder = (IP_Classes.ViewSearchListHolder) v.getTag(R.id.tag_search);
                
            }

            // An out-of-range position returns the row untouched. A reused row therefore still
            // shows its old item.
            if(position >= 0 && position < mItems.size()) {
                Imprint cImprint = mItems.get(position);
                
                // All sizes below are dp values multiplied by density; 48dp at density 2.0 is
                // 96px.
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                
                String imprintImageLogo = cImprint.getImageLogo();
 
                ViewGroup.LayoutParams logoPa = holder.iconView.getLayoutParams();
                // The logo starts at 0x0 and gets 48dp only if loadBitmap returns without
                // throwing. On an exception or OutOfMemoryError it stays collapsed.
                logoPa.width = 0;
                logoPa.height = 0;
                if (mShowIconInList) {
	                if (imprintImageLogo != null && imprintImageLogo.length() > 0) {
	                	try {
	            	        BitmapManager.INSTANCE.loadBitmap(imprintImageLogo, holder.iconView, (int)(160*dm.density), (int)(60*dm.density), false, BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.default_image_holder));
	            	        logoPa.width = (int)(48*dm.density);
	            	        logoPa.height = (int)(48*dm.density);
	                	} catch (Exception e) { 
	                		e.printStackTrace();
	                	} catch (OutOfMemoryError e) { 
	                		System.gc();
	                	}
	                }
                }
                holder.iconView.setLayoutParams(logoPa);               
                
		        int imprintLevel = cImprint.getPremiumLevel();
		        // Maps the premium level to a drawable named "premium_bg1" to "premium_bg3"; level
		        // 5, for example, uses premium_bg3. The capped value is also used for the title
		        // colours and the description rule further down.
		        if (imprintLevel > 2) imprintLevel = 3;  // levels above 2 share the level 3 background
		                
		        if (imprintLevel > 0) {
		        	String resourceBackImageID = String.format(Locale.getDefault(), "premium_bg%d", imprintLevel);
			    	int backResourceID = getResources().getIdentifier(resourceBackImageID, "drawable", getPackageName());
			    	try {
			    		v.setBackgroundResource(backResourceID);
			    	} catch (OutOfMemoryError e) {
			    		//Try again after cleaning up the memory. 
			    		System.gc();
			    		// The second attempt is not guarded, so a repeated OutOfMemoryError leaves
			    		// getView.
			    		v.setBackgroundResource(backResourceID);
			    	}
		        } else {
		        	// Clearing the resource first removes a premium drawable left by the row's
		        	// previous item before the plain white fill is applied.
		        	v.setBackgroundResource(0);
		        	v.setBackgroundColor(Color.WHITE);
		        }
		        
                String imprintTitle = cImprint.getName();
				holder.titleView.setText(imprintTitle);
				// Only PUB_ID 16 and one package recolour the title by level. Other editions never
				// touch the title colours, so nothing carries over between rows.
				if (16 == PUB_ID || getPackageName().equalsIgnoreCase("com.namesandnumbers.www")) {
					if (2 == imprintLevel) {
						holder.titleViewContainer.setBackgroundColor(Color.parseColor("#007733"));
				        holder.titleView.setTextColor(Color.WHITE);
					} else if (3 == imprintLevel) {
						holder.titleViewContainer.setBackgroundColor(Color.BLACK);
				        holder.titleView.setTextColor(Color.WHITE);
					} else {
						holder.titleViewContainer.setBackgroundColor(0);
				        holder.titleView.setTextColor(Color.parseColor("#333333"));
					}
				}
				
				ViewGroup.LayoutParams titlePa = holder.titleView.getLayoutParams();
				Paint titlePaint = new Paint();
				titlePaint.setTextSize(14 * dm.density);
				titlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
				titlePaint.setARGB(0xff, 0x33, 0x33, 0x33);
				titlePaint.setAntiAlias(true);
				titlePaint.setFakeBoldText(true); 
				// The item name must not be null, since its length is measured here. The Paint
				// mimics the 14dp bold title so long names can be capped at 264dp (528px at
				// density 2); shorter names wrap their content.
				float titleWidth = titlePaint.measureText(imprintTitle, 0, imprintTitle.length());
				if (titleWidth > (264 * dm.density)) {
					titlePa.width = (int)(264 * dm.density);
				} else {
					titlePa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				}
				holder.titleView.setLayoutParams(titlePa);
				
                if (cImprint.is_verified()) {
                    holder.verifiedView.setVisibility(View.VISIBLE);
                    
                    // clicks on the verified mark are enabled for one edition only
            		if (getPackageName().equalsIgnoreCase("ht.pagesjaunes.search")) {
	            		// This listener is only attached in one edition. A row that later shows an
	            		// unverified item keeps the listener, but the view is GONE, so it cannot
	            		// be clicked.
	            		holder.verifiedView.setOnClickListener(new View.OnClickListener() {
	            			
	            			public void onClick(View v) {
	            				try {
		            				if (mEnableGoogleAnalytics) {
					  		  			mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Verified Check Mark").build());
					  	            }
		            				
		        					String verifiedURL = "http://search.directory.example/sys/images/1016/verified.htm";
			    		        	
			    					HideBannerCircularPost();
			    					ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", "Verified Listings", 0, "profile_web", "profile_option_bg", verifiedURL);
			    					Intent intent = new Intent(MainWithPagers.this, ImprintWebsiteViewActivity.class);
			    			  		Bundle bbi = bImprintAccessory.toBundle();
			    			  		bbi.putInt("PageSearchType", mPageSearchOptionType);
			    					bbi.putStringArrayList("WebFileURLList", null);
			    					bbi.putBoolean("IsFromMapListView", true);
			    			  		intent.putExtras(bbi);
			    					// Request code 4567 identifies the return from the web view
			    					// activity.
			    					startActivityForResult(intent, 4567);
			    	    		} catch (Exception e) {
			    	    		}
	            			}
	            			
	            		});
            		}
                } else {
                    holder.verifiedView.setVisibility(View.GONE);
                }
                
                // This Paint approximates the 8dp distance label and is used only to reserve width
                // beside the address lines.
                Paint distancePaint = new Paint();
                distancePaint.setTextSize(8 * dm.density);
                distancePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                distancePaint.setARGB(0xff, 0x33, 0x33, 0x33);
                distancePaint.setAntiAlias(true);
                
                String distanceDisplay;
                double imprintDistance = cImprint.getDistance();
                float distanceWidth = 0;  //for calculating the right width of the title so as to avoid overlapping the distance field. 
                if (mLengthUnit.equalsIgnoreCase("KM")) {
                	distanceDisplay = "8046+ km";
                	// Both branches cap at the same span: 5000 mi × 1.609344 = 8046.72 km. A
                	// distance of zero or at the cap shows the "+" text and reserves no width, so
                	// distanceWidth stays 0.
                	if (imprintDistance > 0 && imprintDistance < 8046.72) {  // under 5000mi
                		// KM
	                	distanceDisplay = String.format(Locale.getDefault(), "%.1f km", imprintDistance+0.005);	
	                	// The reserved width is the text width plus a 6dp gap.
	                	distanceWidth = distancePaint.measureText(distanceDisplay, 0, distanceDisplay.length()) + 6 * dm.density;
                	}
        		} else {
        			distanceDisplay = "5000+ mi";
                	if (imprintDistance > 0 && imprintDistance < 5000) {  // under 5000mi
		                // MI
		                distanceDisplay = String.format(Locale.getDefault(), "%.1f mi", imprintDistance+0.005);
		                distanceWidth = distancePaint.measureText(distanceDisplay, 0, distanceDisplay.length()) + 6 * dm.density;
                	}
        		}
                
                int mScreenWidth = dm.widthPixels;
                
                String listSlogan = cImprint.getListingSlogan();
                ViewGroup.LayoutParams listSloganPa = holder.imprintListSloganView.getLayoutParams();
                if (listSlogan != null && listSlogan.length() > 0 ) {
                	holder.imprintListSloganView.setText(listSlogan);
                	if (mShowIconInList && imprintImageLogo != null && imprintImageLogo.length() > 0) {
		                // Slogan width is the screen width minus 75dp for the logo (48+24+3) minus
		                // the distance label. At density 2 with a 720px screen and a 60px label
		                // this is 720 - 150 - 60 = 510px.
		                listSloganPa.width = (int)(mScreenWidth - 75 * dm.density - distanceWidth);  // device width - icon width (48+24+3=75), leave some space to layout multiple icons on the 4th line
                	} else {
		                // Without a logo only 27dp is taken off. With the same numbers this is 720
		                // - 54 - 60 = 606px.
		                listSloganPa.width = (int)(mScreenWidth - 27 * dm.density  - distanceWidth);  // device width - icon width (24), leave some space to layout multiple icons on the 4th line
                	}
	                listSloganPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                	// An empty slogan collapses to 0x0. The earlier item's text stays in the view
                	// but cannot be seen.
                	listSloganPa.height = 0;
                	listSloganPa.width = 0;
                }
                holder.imprintListSloganView.setLayoutParams(listSloganPa);

               
		        String streetAddress = cImprint.getStreet();
                ViewGroup.LayoutParams streetPa = holder.imprintStreetView.getLayoutParams();
                if (streetAddress != null && streetAddress.length() > 0 ) {
                	holder.imprintStreetView.setText(streetAddress);
                	if (mShowIconInList && imprintImageLogo != null && imprintImageLogo.length() > 0) {
		                streetPa.width = (int)(mScreenWidth - 75 * dm.density  - distanceWidth);  // device width - icon width (48+24+3=75), leave some space to layout multiple icons on the 4th line
                	} else {
		                streetPa.width = (int)(mScreenWidth - 27 * dm.density  - distanceWidth);  // device width - icon width (24), leave some space to layout multiple icons on the 4th line
                	}
                	streetPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                	streetPa.height = 0;
                	streetPa.width = 0;
                }
                holder.imprintStreetView.setLayoutParams(streetPa);
                                                
                String cityAddress = cImprint.getCityStateZip();
                ViewGroup.LayoutParams cityPa = holder.imprintCityView.getLayoutParams();
                if (cityAddress != null && cityAddress.length() > 0 ) {
                	holder.imprintCityView.setText(cityAddress);
	                cityPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                	// Only the height is toggled for the city line; its width comes from the
                	// layout.
                	cityPa.height = 0;
                }
                holder.imprintCityView.setLayoutParams(cityPa);
                
                String phoneNumber = cImprint.getPhone();
                holder.imprintPhoneButton.setOnTouchListener(MainWithPagers.this);  
                // The "q" + position tag lets the shared onTouch handler tell which row was
                // touched; the container and the row carry the same tag.
                holder.imprintPhoneButton.setTag(R.id.tag_touch, "q" + position);
		        ViewGroup.LayoutParams phonePa = holder.imprintPhoneButton.getLayoutParams();
		        if (phoneNumber != null && phoneNumber.length() > 0) {
			        holder.imprintPhoneButton.setText(phoneNumber);
                	// Numbers starting with "Fax:" are shown plain and cannot be clicked. The
                	// listener is cleared because a reused button may still hold a dial listener.
                	if (phoneNumber.startsWith("Fax:")) {
                		holder.imprintPhoneButton.setTextColor(Color.BLACK);
                		holder.imprintPhoneButton.setTypeface(null, Typeface.NORMAL);
                		holder.imprintPhoneButton.setOnClickListener(null);
                	} else {
                		holder.imprintPhoneButton.setTextColor(Color.BLUE);
                		holder.imprintPhoneButton.setTypeface(null, Typeface.BOLD);
                		holder.imprintPhoneButton.setOnClickListener(new View.OnClickListener() {
                			public void onClick(View v) {
                				try {
                    				if (mEnableGoogleAnalytics) {
                		  		  			mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Phone Number").build());
                		  	            }
                					mIsSearchListScrollable = false;
                					
                					HideBannerCircularPost();
                					
					  		  		// "Mobile" is removed, and every character other than +,
					  		  		// letters and digits becomes a space. For US the spaces and +
					  		  		// are then dropped, and ten digits get a leading 1: "(555)
					  		  		// 123-4567" gives "5551234567", then "15551234567". Result
					  		  		// code 3456 marks the return from the dialer.
					  		  		String pn = phoneNumber.replace("Mobile", "").replaceAll("[^+a-zA-Z0-9]", " ");

					  		  		if (MainWithPagers.mCountryIncluded != null && MainWithPagers.mCountryIncluded.equalsIgnoreCase("US")) {
					  		  			pn = pn.replaceAll("[^a-zA-Z0-9]", "");
					  		  			if (pn.length() == 10) {
					  		  				pn = String.format(Locale.getDefault(), "1%s", pn);
					  		  			}
					    		    	startActivityForResult(Intent.parseUri("tel:" + pn, 0), 3456);
					  		  		} else {
					    		    	startActivityForResult(Intent.parseUri("tel:" + pn, 0), 3456);
					  		  		}

                				} catch (Exception e) { 
                				}
                			}
                		});
	                }
	                phonePa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                	// An empty phone only collapses the height. The old text and listener remain,
                	// hidden.
                	phonePa.height = 0;
                }      
                holder.imprintPhoneButton.setLayoutParams(phonePa);    
                                            
                //See if we need multilevel/dropdown
                ViewGroup.LayoutParams morePa = holder.imprintMoreView.getLayoutParams();
                // Counts elements that have a street, a city line or a geo index of 0 or more.
                // "More" is shown only when there are at least two such addresses.
                int addressNumber = 0;
                for(int em = 0; em < cImprint.getElementList().size(); em++) {
                	ImprintElement localElement = cImprint.getElementList().get(em);
                	if ((localElement.getStreet() != null && localElement.getStreet().length() > 0) || (localElement.getCityStateZip() != null && localElement.getCityStateZip().length() > 0) ||
                		(localElement.getGeoLocationIndex() > -1)) {
                		addressNumber += 1; 
                	}
                }
                if (addressNumber > 1) {
                	morePa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                	morePa.height = 0;
                }                          
                holder.imprintMoreView.setLayoutParams(morePa);    
                
                boolean isAnnotationContainerShown = false;             
                // annotation image of the imprint's map marker
                ViewGroup.LayoutParams annotationPa = holder.imprintAnnotationView.getLayoutParams();    
                int geoIndex = cImprint.getGeoLocationIndex();
                if (geoIndex < 0) {
                        annotationPa.width = 0;
                } else {
                        annotationPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        isAnnotationContainerShown = true;
		
                        // Wraps the index into 0..25 so the marker letter stays within a..z. For
                        // example 27 becomes 1, giving 'b' and "noarrow_b"; 26 becomes 'a'.
                        if (geoIndex > 25)
							geoIndex %= 26;
						
						char markerChar = (char)(97 + geoIndex);  //a-z						
						String resourceImageID = String.format("noarrow_%c", markerChar);
						if (mHasNoArrowOnButtons) {
						}

                        try {
                                int markResourceID = getResources().getIdentifier(resourceImageID, "drawable", getPackageName());
                                holder.imprintAnnotationView.setImageBitmap(BitmapManager.decodeResource(getResources(), markResourceID));
                        } catch (Exception e) { 
    		                e.printStackTrace();
                        } catch (OutOfMemoryError e) { 
                        	System.gc();
                        }
                }
		
                holder.imprintAnnotationView.setLayoutParams(annotationPa); 
                
                // Only a negative distance clears the label. Zero still shows the capped "+" text
                // and makes the annotation container clickable.
                if (imprintDistance < 0) {  //Remove the distance display
                	holder.imprintDistanceView.setText("");
                } else {
                	isAnnotationContainerShown = true;
                	holder.imprintDistanceView.setText(distanceDisplay);
                	holder.imprintDistanceView.setTextAppearance(MainWithPagers.this, R.style.Blue12BoldTextAppearance);
                }
                
                holder.ImprintAnnotationContainer.setOnTouchListener(MainWithPagers.this);
				holder.ImprintAnnotationContainer.setTag(R.id.tag_touch, "q" + position);
				// The container is clickable only when a marker or a distance is shown. Otherwise
				// the listener is cleared so a reused row cannot open the previous item.
				if (isAnnotationContainerShown) {
					final int imprintIndex = position;
	                holder.ImprintAnnotationContainer.setOnClickListener(new View.OnClickListener() {
	        			public void onClick(View v) {
	        				try {
	        					if (mEnableGoogleAnalytics) {
	              		  			mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Imprint Annotation").build());
	              	            }

	        					// Selects this row by its position and clears any annotation
	        					// chosen earlier.
	        					mSelectedImprintIndex = imprintIndex;
	        					mSelectAnnotationIndex = -1;
	        					
                                mIsSearchListScrollable = false;
                                
                                // tablets show the annotation directly, phones flip over to the map view
                                if (mIsTabletApp) {
	        					    mapAnnotationFlipClick();
                                } else {
                                    // On phones, scrolling is allowed again before flipping to the
                                    // map. On tablets it stays disabled.
                                    mIsSearchListScrollable = true;
            						
        					    	mapViewFlipClick(null);
                                }
	        				} catch (Exception e) {
	        				}
	            		}   
	        		});
				} else {
					holder.ImprintAnnotationContainer.setOnClickListener(null);
				}
                              
                ViewGroup.LayoutParams reviewPa = holder.rateView.getLayoutParams();    
                double avarageValue = cImprint.getAverageRating();                                        
				String avarageString = "0";
				// Ratings snap to whole stars within ±0.1 and to half stars between them. So 3.4
				// gives "stars3_5", 0.5 gives "stars0_5" and 4.95 gives "stars5". At zero or below
				// the view collapses, but "stars0" is still looked up.
				if (avarageValue <= 0) {
					reviewPa.height = 0;
					reviewPa.width = 0;
				} else {
				    reviewPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
	                reviewPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
	                if (avarageValue < 0.9) {
	                	avarageString = "0_5";
	                } else if (avarageValue >= 0.9 && avarageValue < 1.1) {
	                	avarageString = "1";
	                } else if (avarageValue >= 1.1 && avarageValue < 1.9) {
	                	avarageString = "1_5";
	                } else if (avarageValue >= 1.9 && avarageValue < 2.1) {
	                	avarageString = "2";
	                } else if (avarageValue >= 2.1 && avarageValue < 2.9) {
	                	avarageString = "2_5";
	                } else if (avarageValue >= 2.9 && avarageValue < 3.1) {
	                	avarageString = "3";
	                } else if (avarageValue >= 3.1 && avarageValue < 3.9) {
	                	avarageString = "3_5";
	                } else if (avarageValue >= 3.9 && avarageValue < 4.1) {
	                	avarageString = "4";
	                } else if (avarageValue >= 4.1 && avarageValue < 4.9) {
	                	avarageString = "4_5";
	                } else if (avarageValue >= 4.9) {
	                	avarageString = "5";
	                }
				}
				try {
					String resourceName = String.format(Locale.getDefault(), "stars%s", avarageString);
                	int resID = getResources().getIdentifier(resourceName, "drawable", getPackageName());
                	holder.rateView.setImageResource(resID);
                } catch (Exception e) { 
	                 e.printStackTrace();
                } catch (OutOfMemoryError e) { 
                	System.gc();
                }
                holder.rateView.setLayoutParams(reviewPa); 
                              
                //If website, globe icon will appear: 
                ViewGroup.LayoutParams globePa = holder.globeView.getLayoutParams();                             
                //If ads, ad icon will appear  
                ViewGroup.LayoutParams adPa = holder.adView.getLayoutParams();                                             
                //If coupons, coupon icon will appear  
                ViewGroup.LayoutParams couponPa = holder.couponView.getLayoutParams();                                             
                //If menus, menu icon will appear  
                ViewGroup.LayoutParams menuPa = holder.menuView.getLayoutParams();                                             
                //If Video, video icon will appear  
                ViewGroup.LayoutParams videoPa = holder.videoView.getLayoutParams();                                             
                //If Email, email icon will appear  
                ViewGroup.LayoutParams emailPa = holder.emailView.getLayoutParams();                                             

                // Each of these icons is shown at its wrapped size when its data is present and
                // collapsed otherwise. All sizes are applied together below.
                if (cImprint.isWebsite()) {
                	globePa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                	globePa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                	globePa.height = 0;
                	globePa.width = 0;
                }
                
                ArrayList<String> couponImageList = cImprint.getCouponImageList();
                if (couponImageList != null && couponImageList.size() > 0) {
                	couponPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                	couponPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                	couponPa.height = 0;
                	couponPa.width = 0;
                }
                
                ArrayList<String> imprintMenuList = cImprint.getMenuList();
                if (imprintMenuList != null && imprintMenuList.size() > 0) {
                    menuPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    menuPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    menuPa.height = 0;
                    menuPa.width = 0;
                }
                
                String imprintVideo = cImprint.getVideoUrl();
                if (imprintVideo != null && imprintVideo.length() > 0) {
                	videoPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                	videoPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                	videoPa.height = 0;
                	videoPa.width = 0;
                }
                
                ArrayList<String> adImageList = cImprint.getADImageList();
                if (adImageList != null && adImageList.size() != 0) {
                	adPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                	adPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                	adPa.height = 0;
                	adPa.width = 0;
                }
                
                String emailAddress = cImprint.getEmailAddress();
                if (emailAddress != null && emailAddress.length() != 0) {
                	emailPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                	emailPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                	emailPa.height = 0;
                	emailPa.width = 0;
                }
                
                holder.globeView.setLayoutParams(globePa);         
                holder.couponView.setLayoutParams(couponPa);         
                holder.menuView.setLayoutParams(menuPa);         
                holder.videoView.setLayoutParams(videoPa);         
                holder.adView.setLayoutParams(adPa); 
				holder.emailView.setLayoutParams(emailPa);                      
                
                ViewGroup.LayoutParams facebookPa = holder.facebookView.getLayoutParams();                             
                ViewGroup.LayoutParams twitterPa = holder.twitterView.getLayoutParams();                             
                ViewGroup.LayoutParams linkedinPa = holder.linkedView.getLayoutParams();                             
                ViewGroup.LayoutParams instagramPa = holder.instagramView.getLayoutParams();                             
                ViewGroup.LayoutParams myspacePa = holder.myspaceView.getLayoutParams();      
                
                // by default, we disable all icons and override with different enablings from the list
                facebookPa.height = 0;
                facebookPa.width = 0;
                twitterPa.height = 0;
                twitterPa.width = 0;
                linkedinPa.height = 0;
                linkedinPa.width = 0;
                instagramPa.height = 0;
                instagramPa.width = 0;
                myspacePa.height = 0;
                myspacePa.width = 0;
                       
                ArrayList<String> myProfileList = cImprint.getProfileList();
                if (myProfileList != null && myProfileList.size() > 0) {
                    for(int n = 0; n < myProfileList.size(); n++ ) {
                            String localString = myProfileList.get(n);

                            // Entries look like "Key: a; b;". The key is the text before the first
                            // colon. A trailing ";" is dropped and the rest become " | ", so "x;
                            // y;" turns into "x | y", which is then split on "|" or newline.
                            int ind = localString.indexOf(":");
                            if (ind >= 0) {
                                    String profileElementKey = localString.substring(0, ind).trim();
                                    String profileElementValue = localString.substring(ind + 1).trim();
                                    if (profileElementValue.endsWith(";")) {
                                            profileElementValue = profileElementValue.substring(0, profileElementValue.length() - 1).trim();
                                    }
                                    profileElementValue = profileElementValue.replaceAll(";", " | ");

                                    if (profileElementValue != null && profileElementValue.length() > 0) {
                                    	// The key is matched case-insensitively against the
                                    	// SocialMediaSites string resource; other keys are
                                    	// ignored.
                                    	if (profileElementKey.equalsIgnoreCase(getApplicationContext().getString(R.string.SocialMediaSites))) {
	                                        String[] socialMediaLinks = profileElementValue.split("[|\n]");	                             
	                                        int itemPointSize = 24;
	                                        for(int w = 0; w < socialMediaLinks.length; w++) {
	                                                String networkLinkURL = socialMediaLinks[w].replaceAll("&nbsp;", " ").trim();
	                                                if (networkLinkURL != null && networkLinkURL.length() > 0) {
	                                                        // The first matching network name wins for each
	                                                        // link. Any link that matches none of the four names
	                                                        // enables the last icon. Several links of one kind
	                                                        // just set the same 24dp size.
	                                                        if (networkLinkURL.contains("facebook")) {
	                                                                facebookPa.height = (int)(itemPointSize * dm.density);
	                                                                facebookPa.width = (int)(itemPointSize * dm.density);
	                                                        } else if (networkLinkURL.contains("twitter")) {
	                                                                twitterPa.height = (int)(itemPointSize * dm.density);
	                                                                twitterPa.width = (int)(itemPointSize * dm.density);
	                                                        } else if (networkLinkURL.contains("linkedin")) {
	                                                                linkedinPa.height = (int)(itemPointSize * dm.density);
	                                                                linkedinPa.width = (int)(itemPointSize * dm.density);
	                                                        } else if (networkLinkURL.contains("instagram")) {
	                                                                instagramPa.height = (int)(itemPointSize * dm.density);
	                                                                instagramPa.width = (int)(itemPointSize * dm.density);
	                                                        } else { // any other link shows the myspace icon
	                                                                myspacePa.height = (int)(itemPointSize * dm.density);
	                                                                myspacePa.width = (int)(itemPointSize * dm.density);
	                                                        }  
	                                                }
	                                        }
                                    	}
                                    }
                            }
                    }
               }
               
               holder.facebookView.setLayoutParams(facebookPa);         
               holder.twitterView.setLayoutParams(twitterPa);         
               holder.linkedView.setLayoutParams(linkedinPa);         
               holder.myspaceView.setLayoutParams(myspacePa);   
               holder.instagramView.setLayoutParams(instagramPa);           
               
                     
               //try to display the MMP decals
	           ViewGroup.LayoutParams decalPa = holder.decalView.getLayoutParams();
               String decalsUrl = cImprint.getMMPDecals();
               // Only the visibility size is set here; the decal text is not changed.
               if (decalsUrl != null && decalsUrl.length() > 0) {
                       decalPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                       decalPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
               } else {
                       decalPa.height = 0;
                       decalPa.width = 0;
               }
               holder.decalView.setLayoutParams(decalPa);      
               
               // first line description
               String imprintDescription = cImprint.getDescription();
                ViewGroup.LayoutParams descPa = holder.firstLineDescription.getLayoutParams();
               // The description shows only when the option is on, the capped level is above 0 and
               // the text is not empty. Only the height changes.
               if (mIncludeFirstLineDescriptionInList && imprintLevel > 0 && imprintDescription != null && imprintDescription.length() > 0) {
                       holder.firstLineDescription.setText(imprintDescription); 
                       descPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
               } else {
                       descPa.height = 0;
               }
               holder.firstLineDescription.setLayoutParams(descPa);      
                             
               // padding of each row, with an extra top padding for the first row
               int vLeftPadding = (int)(8 * dm.density);
               if (16 == PUB_ID || getPackageName().equalsIgnoreCase("com.namesandnumbers.www")) {
               	vLeftPadding = 0;
               }
               int vTopPadding = 0;
               // Only the first row gets top padding: 44dp, or 65dp on tablets, minus 5dp in the
               // PUB_ID 16 edition. At density 2 that is 88, 130, 78 or 120px. Other rows set 0,
               // which removes padding left on a reused first row.
               if (position == 0) {
               	vTopPadding = (int)(44 * dm.density); 
               	 if (mIsTabletApp) {
                	vTopPadding = (int)(65 * dm.density); 
                 }
               	if (16 == PUB_ID || getPackageName().equalsIgnoreCase("com.namesandnumbers.www")) {
               		vTopPadding -= (int)(5 * dm.density);
               	}
               }
               
               v.setPadding(vLeftPadding, vTopPadding, 0, 0);
             
               // Handle touch events
               v.setOnTouchListener(MainWithPagers.this);
	           v.setTag(R.id.tag_touch, "q" + position);
                
            }
            return v;
        }

}	
	
}
