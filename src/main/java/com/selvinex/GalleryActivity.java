/*
 * Shows a single-pick photo grid with native ads mixed in and a banner slot, and returns the
 * chosen photo's path as the activity result. onCreate inflates the layout, makes this activity
 * the grid's progress setter, and styles the grid's native ads from resources. Ad callbacks from
 * the CMS base class send native ads to the grid and banners to adView. Interstitial, pause and
 * consent events go to the shared LoadingManagerNEW singleton. Picking a photo sets the result and
 * finishes, after which onStop stops the grid.
 */
package com.selvinex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.cms.CMSAppCompatActivity;
import com.cms.CMSMain;
import com.selvinex.aplication.template.R;
import com.selvinex.helpers.LoadingManagerNEW;
import com.gallery.PickConfig;
import com.gallery.adapter.ThumbPhotoAdapter;
import com.gallery.model.NativeSettings;
import com.gallery.model.Photo;
import com.gallery.views.CustomPickPhotoView;

public class GalleryActivity extends CMSAppCompatActivity implements ThumbPhotoAdapter.IItemsListener, CustomPickPhotoView.IProgressSetter
{
    private RelativeLayout adView;
    private CustomPickPhotoView gridGallery;

    /**
     * Guards itemSingleClicked so that a second tap before the activity closes cannot set the
     * result or call finish a second time.
     */
    boolean clicked = false;

    private void findViews()
    {
        adView = findViewById(R.id.adView);
        gridGallery = findViewById(R.id.gridGallery);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        findViews();

        if(gridGallery != null)
        {
            gridGallery.setProgressSetter(this);
            gridGallery.setup(CustomPickPhotoView.TYPE.GALLERY_WITH_IMAGES, null, 0, 4, PickConfig.MODE_SINGLE_PICK, 1, true, -1, -1, 0, 7, 2);

            // Native ad colours, stroke and radius come from colour and boolean resources and are
            // handed to the grid, which renders the ads with them.
            NativeSettings nativeSettings = new NativeSettings(this);
            nativeSettings.setNativeBgdColor(ContextCompat.getColor(this, R.color.adGalleryBgdColor));
            nativeSettings.setNativeTitleColor(ContextCompat.getColor(this, R.color.adGalleryTitleColor));
            nativeSettings.setNativeCtaTextColor(ContextCompat.getColor(this, R.color.adGalleryCtaTextColor));
            nativeSettings.setNativeCtaBgdColor(ContextCompat.getColor(this, R.color.adGalleryCtaBgdColor));
            nativeSettings.setNativeCtaStroke(getResources().getBoolean(R.bool.nativeGalleryCtaStroke));
            nativeSettings.setNativeCtaStrokeColor(ContextCompat.getColor(this, R.color.adGalleryCtaStrokeColor));
            nativeSettings.setNativeCtaRadius(getResources().getBoolean(R.bool.nativeGalleryCtaRadius));
            gridGallery.setNativeSettings(nativeSettings);
        }
    }

    @Override
    public void cmsStarted()
    {
        // A boolean resource decides whether the loading screen shows again after a restart, and
        // the cms_app_start string is passed along with it.
        LoadingManagerNEW.getInstance().cmsStarted(this, getResources().getBoolean(R.bool.showLoadingAfterRestart),  getString(R.string.cms_app_start));
    }

    @Override
    public void allSelected()
    {

    }

    @Override
    protected void onStop()
    {
        super.onStop();

        if(gridGallery != null)
        {
            // When the activity is only being hidden and CMSMain asks for removal, the grid's
            // native ads are refreshed with false and a null action ID. When it is finishing, the
            // grid is stopped instead. In any other case nothing happens.
            if(!isFinishing() && CMSMain.shouldRemoveNativeAd())
            {
                gridGallery.refreshNativeAds(false, null);
            }
            else if(isFinishing())
            {
                gridGallery.stop();
            }
        }
    }

    @Override
    public void itemClick(Object object)
    {

    }

    @Override
    public void itemSelected(Object object)
    {

    }

    @Override
    public void itemDeselected(Object object)
    {

    }

    @Override
    public void itemMaxReached(Object object)
    {

    }

    @Override
    public void itemNumOverflow(Object object)
    {

    }

    @Override
    public void allSelectedFromGallery()
    {

    }

    @Override
    public void allSelectedFromResources()
    {

    }

    @Override
    public void optionsReady()
    {

    }

    @Override
    public void dataReady()
    {

    }

    @Override
    public void nativeAvaiableForActionID(String actionID)
    {
        // Only an action ID matching the cms_native string, compared ignoring case, refreshes the
        // grid's native ads with that ID. Any other ID is ignored.
        if(actionID.equalsIgnoreCase(getString(R.string.cms_native)))
        {
            gridGallery.refreshNativeAds(true, actionID);
        }
    }

    @Override
    public void bannerAvaiableForActionID(String actionID)
    {
        // The banner is looked up by the cms_banner string rather than the passed actionID. A null
        // result leaves adView as it was.
        ViewGroup bannerView = CMSMain.bannerViewForActionID(this, getString(R.string.cms_banner));

        if(bannerView != null)
        {
            // Clearing the container first keeps at most one banner in it when this callback fires
            // more than once.
            adView.removeAllViews();
            adView.addView(bannerView);
            adView.requestFocus();
            adView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bannerUnavaibleForActionID(String actionID)
    {
        if(adView != null)
        {
            // GONE rather than INVISIBLE lets the layout reclaim the banner's space.
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public void nativeUnavaiableForActionID(String actionID)
    {

    }

    @Override
    public void videoRewardedAvaiableForActionID(String actionID)
    {

    }

    @Override
    public void startInterstitialAvaiableForActionID(String actionID)
    {
        LoadingManagerNEW.getInstance().startInterstitialAvaiableForActionID(this);
    }

    @Override
    public void videoRewardedUnavaiableForActionID(String actionID)
    {

    }

    @Override
    public void videoRewardedForActionID(String actionID)
    {

    }

    @Override
    public void startInterstitialUnavaiableForActionID(String actionID)
    {
        LoadingManagerNEW.getInstance().startInterstitialUnavaiableForActionID(this);
    }

    @Override
    public void takeoverADhiddenForActionID(String actionID)
    {

    }

    @Override
    public void takeoverADdisplayedForActionID(String actionID)
    {

    }

    @Override
    public void nativeDidClick(String actionID)
    {
        // Forwards the click so the grid can handle the native ad tied to this action ID.
        gridGallery.onNativeClick(actionID);
    }

    @Override
    public void itemSingleClicked(Object item)
    {
        if(!clicked)
        {
            clicked = true;

            // A non-Photo item still finishes the activity, but without a result, so the caller
            // receives Android's default RESULT_CANCELED. A Photo's path is parsed into the
            // result's data Uri.
            if(item instanceof Photo)
            {
                Intent result = new Intent();
                result.setData(Uri.parse(((Photo) item).getPath()));
                setResult(RESULT_OK, result);
            }

            finish();
        }
    }

    @Override
    public void startProgressBar()
    {

    }

    @Override
    public void stopProgressBar()
    {

    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Runs after the base class pause so the loading manager can react to the activity leaving
        // the foreground.
        LoadingManagerNEW.getInstance().onPause(this);
    }

    @Override
    public void onNeedConsent()
    {
        super.onNeedConsent();
        // Once the base class signals that consent is needed, the loading manager shows the
        // consent prompt with the privacyUrl string.
        LoadingManagerNEW.getInstance().showConsent(this, getString(R.string.privacyUrl));
    }
}
