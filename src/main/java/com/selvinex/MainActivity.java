/*
 * Home screen that opens the gallery or the camera and passes the chosen image path to
 * EditorActivity, and shows the ads the CMS layer offers. A tap on a button clears canClick, which
 * blocks further taps until onResume, onActivityResult or a failure branch in onClick sets it
 * again. The gallery and camera both go through a storage permission check; clickedOnGallery
 * remembers which one to open once the answer, which comes back later, arrives. The camera result
 * (code 1313) and the gallery result (code 1) both end in openEditActivity. CMS callbacks from the
 * base classes show or remove a native ad in the nativeAd container, where it takes the logo's
 * place, and hold back finish() while an exit interstitial is on screen.
 */
package com.selvinex;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cms.CMSMain;
import com.cms.helpers.CMSHelperFunctions;
import com.cms.models.ads.CMSAd;
import com.cms.models.ads.CMSAdAdmob;
import com.cms.models.ads.CMSAdFacebook;
import com.facebook.ads.NativeAdLayout;
import com.selvinex.aplication.template.R;
import com.selvinex.helpers.CameraHelper;
import com.selvinex.helpers.LoadingManagerNEW;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends MasterActivity implements View.OnClickListener {
    private ImageView gallery;
    private ImageView camera;
    private ImageView apps;
    private RelativeLayout nativeAd;
    private ImageView logo;
    /**
     * Last image path handed to the editor; each camera or gallery result overwrites it.
     */
    String path;

    Class<?> activityToStart;
    CameraHelper cameraHelper;

    /**
     * One request code serves both the permission request and the app-settings screen, so
     * onRequestPermissionsResult and onActivityResult each match it.
     */
    static final int REQUEST_EXTERNAL_STORAGE_CODE = 102;

    /**
     * Must run after setContentView; adView is the field inherited from MasterActivity.
     */
    private void findViews() {
        adView = findViewById(R.id.adView);
        logo = findViewById(R.id.logo);
        gallery = findViewById(R.id.gallery);
        camera = findViewById(R.id.camera);
        apps = findViewById(R.id.apps);
        nativeAd = findViewById(R.id.nativeAd);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The second argument is true only when the crossPromotion string equals "YES" ignoring
        // case, e.g. "yes" gives true and "no" gives false.
        CMSMain.startCMS(false, getString(R.string.crossPromotion).equalsIgnoreCase("YES"));
        LoadingManagerNEW.getInstance().onCreate(this);
        TextView privacyTextView = findViewById(R.id.privacyPolicyTextView);
        // OR-ing keeps the existing paint flags and adds the underline.
        privacyTextView.setPaintFlags(privacyTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacyTextView.setText(getString(R.string.privacyText));
        privacyTextView.setTextColor(ContextCompat.getColor(this, R.color.privacyTextColor));
        privacyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = getString(R.string.privacyUrl);
                // An empty privacyUrl leaves the link inert, and any failure to start the viewer,
                // such as no app to open the URL, is swallowed.
                if (url.length() > 0)
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);
                    } catch (Exception e) {
                    }
            }
        });
        findViews();
        // Stays hidden until showNativeAd gets a non-null ad.
        nativeAd.setVisibility(View.GONE);
        gallery.setOnClickListener(this);
        camera.setOnClickListener(this);
        apps.setOnClickListener(this);

        // Created in onCreate so that onSaveInstanceState and onRestoreInstanceState, which run
        // later, can use it.
        cameraHelper = new CameraHelper(this);

    }

    /**
     * True while a native ad fills the container; it keeps later native callbacks from replacing
     * it, and removeNativeAd clears it.
     */
    boolean nativeShowed = false;

    /**
     * Tap gate: the first tap clears it so that taps made while an action is starting are ignored.
     */
    boolean canClick = true;

    @Override
    public void onClick(View v) {

        if (canClick) {
            canClick = false;

            switch (v.getId()) {
                case R.id.gallery:
                    // Stored in a field because the permission result may arrive later, in a
                    // separate callback that has to know which action to finish.
                    clickedOnGallery = true;

                    checkPermissionAndRun();
                    break;
                case R.id.camera:
                    clickedOnGallery = false;

                    checkPermissionAndRun();
                    break;
                case R.id.apps:
                    // With no network, no activity is launched, so clicks are enabled again right
                    // away instead of waiting for onResume.
                    if (isOnline(this)) {

                        Intent browser = new Intent(Intent.ACTION_VIEW);
                        // market: search for the publisher named by moreAppsNalog; if no app
                        // handles the scheme, the catch enables clicks again.
                        browser.setData(Uri.parse("market://search?q=pub:" + getString(R.string.moreAppsNalog)));
                        try {
                            startActivity(browser);
                        } catch (ActivityNotFoundException e) {
                            canClick = true;
                        }

                    } else {
                        Toast.makeText(this, getResources().getString(R.string.noNetwork), Toast.LENGTH_SHORT).show();
                        canClick = true;
                    }
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from any activity this screen launched arms the buttons again.
        canClick = true;

    }

    /**
     * Cleared when the camera result (code 1313) arrives.
     */
    public boolean isCameraOn = false;

    public void openCamera() {
        clickedOnGallery = false;

        // 1313 is the request code onActivityResult matches to handle the captured photo.
        cameraHelper.dispatchTakePictureIntent(1313);
    }

    public void openGallery() {
        Intent intent = new Intent(this, GalleryActivity.class);
        // Request code 1 is matched in the switch in onActivityResult, which reads the picked
        // image's Uri.
        startActivityForResult(intent, 1);
        // Reset after launch, so the flag reads as camera until the gallery button sets it again.
        clickedOnGallery = false;

    }

    /**
     * Both buttons need WRITE_EXTERNAL_STORAGE; without it the request is sent and the flow goes
     * on in onRequestPermissionsResult, otherwise it branches now on clickedOnGallery.
     */
    public void checkPermissionAndRun() {
        int perm = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (perm != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_EXTERNAL_STORAGE_CODE);
        } else {
            if (clickedOnGallery)
                openGallery();
            else
                openCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as from an interrupted request, does nothing; only the first
        // entry is checked because only one permission is asked for.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                switch (requestCode) {
                    case REQUEST_EXTERNAL_STORAGE_CODE:
                        if (clickedOnGallery)
                            openGallery();
                        else
                            openCamera();
                        break;

                    default:
                        break;
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                switch (requestCode) {
                    case REQUEST_EXTERNAL_STORAGE_CODE:
                        // A rationale is due when the user denied without choosing never to ask
                        // again, so a new request can still show the system dialog; otherwise only
                        // the settings screen can grant it.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle(getString(R.string.permission_denied));
                            builder.setMessage(getString(R.string.permission_storage_gallery));
                            builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Asks again with the same code, so the answer comes back into
                                    // this method.
                                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE_CODE);
                                }
                            });
                            builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.show();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle(getString(R.string.permission_denied));
                            builder.setMessage(getString(R.string.permission_storage_gallery_settings));
                            builder.setPositiveButton(getString(R.string.goToSettings), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    // Started for a result with the permission code, so
                                    // onActivityResult checks the permission again on return and
                                    // goes on with gallery or camera.
                                    MainActivity.this.startActivityForResult(intent, REQUEST_EXTERNAL_STORAGE_CODE);
                                }
                            });
                            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.show();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public void openEditActivity(Class<?> activity, String path) {
        Intent i = new Intent(this, activity);
        // The path travels under the extra key "pathToFile".
        i.putExtra("pathToFile", path);
        startActivity(i);
    }

    public boolean clickedOnGallery;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        // Any returning result arms the buttons again.
        canClick=true;
            // Back from the settings screen: go on only if the permission is now granted;
            // otherwise nothing happens.
            if (requestCode == REQUEST_EXTERNAL_STORAGE_CODE) {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    if (clickedOnGallery)
                        openGallery();
                    else
                        openCamera();
                }
            }
        if (requestCode == 1313) {
            isCameraOn = false;
            if (resultCode == RESULT_OK) {
                // The photo is read from the static CameraHelper.output after
                // handleBigCameraPhoto; its path goes to the editor only if that file object is
                // non-null.
                cameraHelper.handleBigCameraPhoto();
                if (CameraHelper.output != null) {
                    path = CameraHelper.output.getPath();
                    activityToStart = EditorActivity.class;
                    openEditActivity(activityToStart, path);
                }
            } else {
                // Only an explicit cancel deletes the output file; other non-OK result codes leave
                // it in place.
                if  (resultCode == RESULT_CANCELED) {
                    if (CameraHelper.output != null)
                        CameraHelper.output.delete();//clear
                }
            }
        }
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    Uri selectedImage = intent.getData();
                    if (selectedImage != null) {
                        path = selectedImage.getPath();
                        activityToStart = EditorActivity.class;
                        openEditActivity(activityToStart, path);
                    }
                }
                break;
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) { // SAVE data
        // Saves the helper's bitmap, which may be null, plus a flag that is true when it is
        // non-null; restoring reads back only the bitmap.
        outState.putParcelable("viewbitmap", cameraHelper.mImageBitmap);
        outState.putBoolean("imageviewvisibility", (cameraHelper.mImageBitmap != null));
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) { // recover data
        super.onRestoreInstanceState(savedInstanceState);
        cameraHelper.mImageBitmap = savedInstanceState.getParcelable("viewbitmap");

    }

    @Override
    public void onBackPressed() {
        // When the CMS shows an exit interstitial, finishing waits for takeoverADhiddenForActionID
        // with the exit action ID; otherwise the activity finishes now.
        boolean showAd = CMSMain.showExitInterstitialForActionID(this, getString(R.string.cms_app_exit));
        if (!showAd)
            finish();
    }

    @Override
    public void takeoverADhiddenForActionID(String actionID) {
        // Only hiding the exit takeover closes the screen; other takeover ads just close
        // themselves.
        if (actionID.equalsIgnoreCase(getString(R.string.cms_app_exit))) {
            finish();
        }
    }

    @Override
    public void nativeAvaiableForActionID(String actionID) {

        // Three gates: the action ID matches the native ID, the nativeHome bool resource is on,
        // and no native ad is on screen yet.
        if (actionID.equalsIgnoreCase(getString(R.string.cms_native)))
            if (getResources().getBoolean(R.bool.nativeHome))
                if (!nativeShowed)
                    showNativeAd(CMSMain.getNativeAdForActionID(this, getString(R.string.cms_native)));
    }

    @Override
    public void nativeDidClick(String actionID) {
        super.nativeDidClick(actionID);
        // After a click the ad is taken down and the logo shown again.
        removeNativeAd();
    }

    @Override
    public void cmsStarted() {
        super.cmsStarted();
        TextView withdrawTextView = findViewById(R.id.withdrawT);
        // The withdraw link appears only when CMSMain says so; a click passes this activity to
        // LoadingManagerNEW as both arguments.
        if (CMSMain.shouldShowWithdraw()) {
            withdrawTextView.setVisibility(View.VISIBLE);

            withdrawTextView.setPaintFlags(withdrawTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            withdrawTextView.setTextColor(ContextCompat.getColor(this, R.color.privacyTextColor));
            withdrawTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoadingManagerNEW.getInstance().withdrawConcent(MainActivity.this, MainActivity.this);
                }
            });
        } else
            withdrawTextView.setVisibility(View.GONE);
    }

    /**
     * Back to the logo state; clearing nativeShowed lets a later native callback show a fresh ad.
     */
    private void removeNativeAd() {
        nativeShowed = false;
        nativeAd.setVisibility(View.GONE);
        nativeAd.removeAllViews();
        logo.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs only when stopped without finishing, e.g. when another activity covers this one,
        // and then only if the CMS asks for the ad to be removed.
        if (!isFinishing()) {
            if (CMSMain.shouldRemoveNativeAd()) {
                removeNativeAd();
            }
        }
    }

    /**
     * A null ad falls back to the logo. Otherwise it inflates native_ad_item into a wrapper that
     * fits the ad type, styles it from resources, binds it through prepareNativeAdView and adds it
     * to the container, then reports the ad as used.
     */
    private void showNativeAd(CMSAd ad) {
        if (ad != null) {
            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                nativeAd.removeAllViews();
                nativeAd.setVisibility(View.VISIBLE);
                logo.setVisibility(View.GONE);
                nativeShowed = true;

                // Inflated with no parent, so the layout params of the item's root are not applied
                // until adLayout adds it.
                View convertView = inflater.inflate(R.layout.native_ad_item, null);
                // container type depends on the ad network
                ViewGroup adLayout = null;
                // CMSAdFacebook gets a NativeAdLayout, CMSAdAdmob a UnifiedNativeAdView, and any
                // other ad type a plain RelativeLayout.
                if (ad instanceof CMSAdFacebook)
                    adLayout = new NativeAdLayout(this);
                else if (ad instanceof CMSAdAdmob)
                    adLayout = new UnifiedNativeAdView(this);
                else {
                    adLayout = new RelativeLayout(this);
                }
                adLayout.addView(convertView);
                RelativeLayout mediaContainer = adLayout.findViewById(R.id.mediaContainer);
                TextView nativeTitle = adLayout.findViewById(R.id.nativeTitle);
                TextView nativeCTA = adLayout.findViewById(R.id.nativeCTA);
                RelativeLayout nativeAdLabelContainer = adLayout.findViewById(R.id.nativeAdLabelContainer);
                RelativeLayout nativeMustIncludeContainer = adLayout.findViewById(R.id.nativeMustIncludeContainer);

                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                if (getResources().getBoolean(R.bool.nativeHomeCtaRadius)) {
                    float radius = CMSHelperFunctions.convertDpToPixel(5, this);

                    // GradientDrawable takes an x/y pair for each corner, so eight equal values
                    // round all four corners by 5 dp.
                    gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
                }
                gradientDrawable.setColor(ContextCompat.getColor(this, R.color.adHomeCtaBgdColor));
                if (getResources().getBoolean(R.bool.nativeHomeCtaStroke))
                    gradientDrawable.setStroke((int) CMSHelperFunctions.convertDpToPixel(3, this), ContextCompat.getColor(this, R.color.adHomeCtaStrokeColor));
                nativeCTA.setBackground(gradientDrawable);
                nativeCTA.setTextColor(ContextCompat.getColor(this, R.color.adHomeCtaTextColor));

                nativeTitle.setTextColor(ContextCompat.getColor(this, R.color.adHomeTitleColor));

                adLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.adHomeBgdColor));
                // Only the title, the CTA and the media area are registered as clickable.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeTitle);
                clickableViews.add(nativeCTA);
                clickableViews.add(mediaContainer);

                ad.prepareNativeAdView(this, adLayout, null, mediaContainer,
                        nativeTitle,
                        nativeCTA,
                        nativeAdLabelContainer,
                        nativeMustIncludeContainer,
                        clickableViews);
                nativeAd.addView(adLayout);

            }
            // Reported as used whenever the ad is non-null, even if no inflater was available and
            // nothing was shown.
            CMSMain.nativeAdUsed(this, ad.getAdID());
        } else
            removeNativeAd();
    }
}
