package com.calletec.android;

import android.location.LocationListener;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;
import com.google.android.maps.MapActivity;

/**
 * Map screen that hosts a horizontal pager. Each search widget comes in two copies, a plain field
 * and one with a "2" suffix, and the reset methods below keep both copies in step.
 */
public class MainWithPagers extends MapActivity implements LocationListener,GestureDetector.OnGestureListener,View.OnTouchListener,ZoomButtonsController.OnZoomListener
{
    boolean hasSearchCityList=false;
    /**
     * Set to true by every reset path. The portrait footer anchoring in resetMapFooterView reads
     * it to choose between sitting above the banner or parent bottom, and aligning to the header
     * bottom.
     */
    private boolean isChange;
    private boolean mIsFromListView = true;
    private boolean mIsPortrait = true;
    private boolean mIsTabletApp = false;
    private boolean mIsDrawableTop = true;
    private boolean mIsDrawableLeft = false;
    private boolean mIsMicButtonShown = false;
    private boolean mIsHomeButtonShown = false;
    private boolean mIsSearchTopLogoShown=false;
    private boolean mShowFooterView=false;
    LinearLayout mainKeywordView, mainKeywordView2;// View holding the Keyword Edit
    RelativeLayout mEditSearchLocationContainer, mEditSearchLocationContainer2;// View holding the Location Box
    private InfoPages_ViewFlipper bannerViewFlipper, imprintSearchViewFlipper;
    private boolean mShowLocationButton_or_Label = false;
    private boolean mShowNNFooterBar = false;
    private boolean mShowBanneronBottom = false;
    HorizontalPager mPager;
    
    private ClearableEditText mSearchLocationEditText, mSearchLocationEditText2;
    private ClearableEditText mSearchKeyworkEditText, mSearchKeyworkEditText2;
    private TextView mSearchLocationTextView2;
    private Button mSearchLocationButton2;
    
    private ListView mLocationListView, mLocationListView2;

    private Handler mAppDataHandler;
    
    RelativeLayout textInputHintLayout2,mapFooterView, mapHeaderView, mSearchLocationContainer, mSearchLocationContainer2;

    private ImageButton mMapFlipButton, mMapMicButton2;

    private ImageButton mHomeButton;
    private ImageButton mHomeButton2;
    ImageView mTopHeaderLogo2;
    
    /**
     * Base button widths that all width math in resetMapFooterView is built from. Tablets scale
     * them by 1/0.75, so 48 becomes 64 and 81 becomes 108.
     */
    public static int mMenuButtonWidth1 = 48, mMenuButtonWidth2 = 81;
    
    private ImageButton mMapChangeButton, mMapChangeButton2;
    private ImageButton mSearchCloseButton, mSearchCloseButton2;
    /**
     * Pending keyword updates are removed before the editor is hidden, so that a queued task
     * cannot run against an invisible, unfocused field.
     */
    private void resetKeywordEdit() {
        mAppDataHandler.removeCallbacks(mKeywordThreadRetrieveUpdateTask);    
        mAppDataHandler.removeCallbacks(mKeywordThreadRetrieveUpdateTask2);    

        mSearchKeyworkEditText.clearFocus();
        mSearchKeyworkEditText2.clearFocus();
        mainKeywordView.setVisibility(View.INVISIBLE);
        mainKeywordView2.setVisibility(View.INVISIBLE);
    } 

    /**
     * With a city list there is no location editor to hide. Only the map-change and close buttons
     * are restored.
     */
    private void resetlocationEdit() {
        if(!hasSearchCityList){
            mAppDataHandler.removeCallbacks(mLocationThreadRetrieveUpdateTask);    
            mAppDataHandler.removeCallbacks(mLocationThreadRetrieveUpdateTask2);    
            mSearchLocationEditText.clearFocus();
            mSearchLocationEditText2.clearFocus();
            mEditSearchLocationContainer.setVisibility(View.INVISIBLE);
            mEditSearchLocationContainer2.setVisibility(View.INVISIBLE);
        }else{
            mMapChangeButton.setVisibility(View.VISIBLE);
            mSearchCloseButton.setVisibility(View.INVISIBLE);
            mMapChangeButton2.setVisibility(View.VISIBLE);
            mSearchCloseButton2.setVisibility(View.INVISIBLE);
        }
        isChange=true;
        mLocationListView.setVisibility(View.INVISIBLE);
        mLocationListView2.setVisibility(View.INVISIBLE);
        mSearchLocationContainer.setVisibility(View.VISIBLE);
        mSearchLocationContainer2.setVisibility(View.VISIBLE);

        if(mIsHomeButtonShown){
            mHomeButton.setVisibility(View.VISIBLE);
            mHomeButton2.setVisibility(View.VISIBLE);
        }else{
            mHomeButton.setVisibility(View.GONE);
            mHomeButton2.setVisibility(View.GONE);
        }
    }

    /**
     * Recomputes visibility, widths in pixels and RelativeLayout rules for the header, footer,
     * banner and imprint flipper from the current orientation and feature flags.
     */
    private void resetMapFooterView() {
        // In portrait the footer is hidden while the second keyword editor is open.
        if(mShowFooterView)
            if(mIsPortrait && mainKeywordView2.getVisibility()== View.VISIBLE){
                mapFooterView.setVisibility( View.GONE);
            }else{
                mapFooterView.setVisibility( View.VISIBLE);
            }
        else{
            mapFooterView.setVisibility( View.GONE);
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        RelativeLayout.LayoutParams isvf = (RelativeLayout.LayoutParams) imprintSearchViewFlipper.getLayoutParams();
        RelativeLayout.LayoutParams mshv = (RelativeLayout.LayoutParams) mapHeaderView.getLayoutParams();
        RelativeLayout.LayoutParams lpFooterview = (RelativeLayout.LayoutParams) mapFooterView.getLayoutParams();
        RelativeLayout.LayoutParams sket = (RelativeLayout.LayoutParams) mSearchKeyworkEditText2.getLayoutParams();
        // slet is fetched only without a city list, tihl only with the NN footer bar, and sltv
        // only without it. Every later use of these must sit behind the same condition, or it
        // reads null.
        RelativeLayout.LayoutParams slet = null;
        if(!hasSearchCityList){
            slet = (RelativeLayout.LayoutParams) mSearchLocationEditText2.getLayoutParams();
        }
        RelativeLayout.LayoutParams tihl = null;
        if(mShowNNFooterBar){
            tihl = (RelativeLayout.LayoutParams) textInputHintLayout2.getLayoutParams();
        }
        RelativeLayout.LayoutParams sltv = null;
        if(!mShowNNFooterBar){
            if(mShowLocationButton_or_Label){
                sltv = (RelativeLayout.LayoutParams) mSearchLocationButton2.getLayoutParams();
            }else{
                sltv = (RelativeLayout.LayoutParams) mSearchLocationTextView2.getLayoutParams();
            }
        }
        RelativeLayout.LayoutParams bvf = (RelativeLayout.LayoutParams) bannerViewFlipper.getLayoutParams();

        // Only for this one package name is the flip button width set here.
        if(getPackageName().equalsIgnoreCase("au.com.localdirectories.www")){
            double flipButtonWith = mMenuButtonWidth1;
            if(mIsFromListView)
                flipButtonWith = mMenuButtonWidth2;
            RelativeLayout.LayoutParams mfbparam = (RelativeLayout.LayoutParams) mMapFlipButton.getLayoutParams();
            if(mIsTabletApp)
                flipButtonWith /= 0.75;
            // Widths are divided by 1.5 and then scaled by density. For example, 48/1.5 = 32, and
            // at density 2 that gives 64 px. From the list view it is 81/1.5 * 2 = 108 px.
            mfbparam.width = (int) ((flipButtonWith/1.5)*dm.density);
            mMapFlipButton.setLayoutParams(mfbparam);
        }
        int iScreenWidth = dm.widthPixels;
        int buttonlogoWidth = (mMenuButtonWidth2+mMenuButtonWidth1);
        // On tablets the header base is only the wider button, 108, not the sum 129.
        if(mIsTabletApp)
            buttonlogoWidth = (int)(mMenuButtonWidth2/0.75); 
        int widthdelta = 26;
        if(mIsTabletApp)
            widthdelta = 42;
        if(mIsDrawableLeft){
            //Add more space if tablet
            if(mIsTabletApp){
                // Compound assignment truncates the double back to int. 48/0.75 is exactly 64
                // here.
                buttonlogoWidth += mMenuButtonWidth1/0.75;
                widthdelta+=16;
            }else{
                buttonlogoWidth += mMenuButtonWidth1;
                widthdelta+=8;
            }
        }
        //Add more space if mic is visibile
        if(mIsMicButtonShown){
            // For this package, coming from the list view, the mic is hidden and no space is
            // reserved for it.
            if(mIsFromListView&&getPackageName().equalsIgnoreCase("au.com.localdirectories.www")){
                mMapMicButton2.setVisibility(View.GONE);
            }else{
                //Add more space if tablet
                if(mIsTabletApp){
                    buttonlogoWidth += mMenuButtonWidth1/0.75;
                    widthdelta+=16;
                }else{
                    buttonlogoWidth += mMenuButtonWidth1;
                    widthdelta+=8;
                }
                mMapMicButton2.setVisibility(View.VISIBLE);
            }
        }else{
            mMapMicButton2.setVisibility(View.GONE);        
        }
        int widthfooterdelta = 21;
        if(mIsTabletApp)
            widthfooterdelta=42;
        int buttonlogoWidth2 = 7;
        if(mIsTabletApp){
            buttonlogoWidth2 = buttonlogoWidth2+(int) (mMenuButtonWidth2/0.75);
            widthfooterdelta+=16;
        }else{
            buttonlogoWidth2 += mMenuButtonWidth2;
            widthfooterdelta+=8;
        }
        //Add more space if home button is visibile
        if(mIsHomeButtonShown){
            if(mIsTabletApp){
                widthfooterdelta += 16;
                buttonlogoWidth2 = (int) (buttonlogoWidth2+(mMenuButtonWidth1/0.75));
            }else{
                widthfooterdelta += 8;
                buttonlogoWidth2 += mMenuButtonWidth1;
            }
        }
        int widthEditfooterdelta = 18;
        if(mIsTabletApp)
            widthEditfooterdelta = 42;
        int buttonEditWidth = mMenuButtonWidth1;
        if(mIsTabletApp)
        buttonEditWidth = (int)(mMenuButtonWidth1 / 0.75);
        int landscapeExtra = 8;
        if(mIsTabletApp){
            landscapeExtra =16;
        }
        
        // Worked example, phone at density 1.5 with only the base buttons: 129*1.5/1.5 + 26*1.5 =
        // 168 px. On a 480 px screen the portrait keyword box then becomes 312 px.
        double headerResidualWidth = (buttonlogoWidth*dm.density/1.5+widthdelta*dm.density);
        double footerResidualWidth = (buttonlogoWidth2*dm.density/1.5+widthfooterdelta*dm.density);
        // A location button or label replaces the footer base with a single narrow button plus 24
        // dp, or 48 dp on tablets.
        if(mShowLocationButton_or_Label){
            footerResidualWidth = (mMenuButtonWidth1*dm.density/1.5+24*dm.density);
            if(mIsTabletApp)
                footerResidualWidth = (mMenuButtonWidth1*dm.density/1.5+48*dm.density);
        }
        
        double footerEditResidualWidth = (buttonEditWidth*dm.density/1.5+widthEditfooterdelta*dm.density);
        if(mIsPortrait){
            sket.width = (int) (iScreenWidth - headerResidualWidth);
            if(!hasSearchCityList){
                slet.width = (int) (iScreenWidth - footerEditResidualWidth);
            }
            if(sltv!=null){
                sltv.width = (int) (iScreenWidth - footerResidualWidth);
            }
            if(mIsDrawableTop)
                if(mIsSearchTopLogoShown)
                    mTopHeaderLogo2.setVisibility(View.VISIBLE);
                else
                    mTopHeaderLogo2.setVisibility(View.GONE);
            else
                mTopHeaderLogo2.setVisibility(View.GONE);

            // addRule(verb, 0) clears a rule. LayoutParams keep their rules between calls, so each
            // branch clears every rule it does not use. Otherwise rules left over from the other
            // orientation or banner position would still apply.
            mshv.width = RelativeLayout.LayoutParams.FILL_PARENT;
            if(mShowBanneronBottom){
                isvf.addRule(RelativeLayout.BELOW,R.id.header_view);
                isvf.addRule(RelativeLayout.ABOVE,R.id.footer_view);
                bvf.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
                bvf.addRule(RelativeLayout.BELOW,0);
                // After a reset the footer stacks above the banner. Before any reset it is aligned
                // to the header bottom instead.
                if(isChange){
                    lpFooterview.addRule(RelativeLayout.ABOVE, R.id.bannerViewFlipper);
                    lpFooterview.addRule(RelativeLayout.RIGHT_OF, 0);
                    lpFooterview.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
                    lpFooterview.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    lpFooterview.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                    lpFooterview.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                }else{
                    lpFooterview.addRule(RelativeLayout.ABOVE, 0);
                    lpFooterview.addRule(RelativeLayout.RIGHT_OF, 0);
                    lpFooterview.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.header_view);
                    lpFooterview.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    lpFooterview.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                    lpFooterview.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                }
            }else{
                bvf.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
                bvf.addRule(RelativeLayout.BELOW,R.id.header_view);
                isvf.addRule(RelativeLayout.BELOW,R.id.bannerViewFlipper);
                isvf.addRule(RelativeLayout.ABOVE,R.id.footer_view);
                if(isChange){
                    lpFooterview.addRule(RelativeLayout.ABOVE, 0);
                    lpFooterview.addRule(RelativeLayout.RIGHT_OF, 0);
                    lpFooterview.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
                    lpFooterview.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    lpFooterview.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                    lpFooterview.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                }else{
                    lpFooterview.addRule(RelativeLayout.ABOVE, 0);
                    lpFooterview.addRule(RelativeLayout.RIGHT_OF, 0);
                    lpFooterview.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.header_view);
                    lpFooterview.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    lpFooterview.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                    lpFooterview.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                }
            }
            if(mShowNNFooterBar){
                tihl.addRule(RelativeLayout.ABOVE,R.id.footer_view);
            }
        }else{
        // The space left after both residuals, plus landscapeExtra dp, is split evenly between the
        // keyword box and the location label. Example: (800 - 168 - 160 + 12) / 2 = 242 px.
        int widthOfView = (int) (iScreenWidth-headerResidualWidth-footerResidualWidth+(landscapeExtra*dm.density));
                widthOfView = widthOfView/2;
                    if(!hasSearchCityList){
                        // The location editor takes what remains of the row after the keyword
                        // half, the header residual and its own buttons.
                        slet.width = (int) (iScreenWidth-widthOfView-headerResidualWidth-footerEditResidualWidth+((landscapeExtra)*dm.density));
                    }
                if(sltv!=null)
                    sltv.width = widthOfView;
                if(mShowFooterView){
                    sket.width = widthOfView;
                    mshv.width=RelativeLayout.LayoutParams.WRAP_CONTENT;
                }else{
                    // Without the footer view the keyword box spans the whole row minus the header
                    // residual, the same as in portrait.
                    sket.width = (int) (iScreenWidth-(buttonlogoWidth*dm.density/1.5+widthdelta*dm.density));
                    mshv.width=RelativeLayout.LayoutParams.FILL_PARENT;
                }
                mTopHeaderLogo2.setVisibility(View.GONE);
                lpFooterview.addRule(RelativeLayout.ABOVE, 0);
                // In landscape the footer sits to the right of the header, on the same line,
                // aligned to its bottom and the parent's right edge.
                lpFooterview.addRule(RelativeLayout.RIGHT_OF, R.id.header_view);
                lpFooterview.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.header_view);
                lpFooterview.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                lpFooterview.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                lpFooterview.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                if(mShowBanneronBottom){
                    isvf.addRule(RelativeLayout.BELOW,R.id.header_view);
                    isvf.addRule(RelativeLayout.ABOVE,R.id.bannerViewFlipper);
                    bvf.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
                    bvf.addRule(RelativeLayout.BELOW,0);
                }else{
                    bvf.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
                    bvf.addRule(RelativeLayout.BELOW,R.id.header_view);
                    isvf.addRule(RelativeLayout.BELOW,R.id.bannerViewFlipper);
                    isvf.addRule(RelativeLayout.ABOVE,0);
                }
                if(mShowNNFooterBar){
                    tihl.addRule(RelativeLayout.ABOVE,0);
                }
        }
        // New params take effect only once they are set back on each view, so every view whose
        // params were edited is set here.
        if(mShowNNFooterBar){
            textInputHintLayout2.setLayoutParams(tihl);
        }
        mapHeaderView.setLayoutParams(mshv);
        mSearchKeyworkEditText2.setLayoutParams(sket);
        if(!hasSearchCityList){
            mSearchLocationEditText2.setLayoutParams(slet);
        }
        if(mShowLocationButton_or_Label){
            mSearchLocationButton2.setLayoutParams(sltv);
        }else if(!mShowNNFooterBar){
            mSearchLocationTextView2.setLayoutParams(sltv);
        }
        // The height is forced to wrap content on every pass.
        lpFooterview.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        mapFooterView.setLayoutParams(lpFooterview);
        bannerViewFlipper.setLayoutParams(bvf);
        imprintSearchViewFlipper.setLayoutParams(isvf);
        // While the pager intercepts horizontal scrolling, the second page's editors are collapsed
        // and the keyboard is hidden, so the pager does not move with a field in edit mode.
        if(mPager.mInterceptHorizontalScrolling){
        isChange=true;
        mSearchKeyworkEditText2.clearFocus();
        mainKeywordView2.setVisibility(View.INVISIBLE);
        if(!hasSearchCityList){
            mSearchLocationEditText2.clearFocus();
            mEditSearchLocationContainer2.setVisibility(View.INVISIBLE); 
        }else{
            mMapChangeButton2.setVisibility(View.VISIBLE);
            mSearchCloseButton2.setVisibility(View.INVISIBLE);
        }

        hideKeyboard();
        mLocationListView2.setVisibility(View.INVISIBLE);
        mSearchLocationContainer2.setVisibility(View.VISIBLE);
        if(mShowNNFooterBar){
            textInputHintLayout2.setVisibility(View.INVISIBLE);
        }
        if(mIsHomeButtonShown){
            mHomeButton2.setVisibility(View.VISIBLE);
        }else{
            mHomeButton2.setVisibility(View.GONE);
        }
        }
        // The imprint flipper is made visible on every pass, whatever the branch.
        imprintSearchViewFlipper.setVisibility(View.VISIBLE);
    }

}
