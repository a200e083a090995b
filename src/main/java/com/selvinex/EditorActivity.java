/*
 * Runs a photo editor screen that shows one picture inside a framed layout and lets the user
 * switch frames, apply filters, replace the photo from the camera or a gallery screen, and save or
 * share the result. Frame and filter choices come from two horizontal lists that slide in and out.
 * Only one of the two lists is open at a time. Boolean flags on the activity block overlapping
 * actions, and the matching callbacks clear them: a second camera or gallery launch, a repeated
 * save or share tap, or a second filter run. Both lists hold placeholder items at fixed positions.
 * These become native ad items when an ad is reported available and revert to placeholders when
 * ads are removed. Saving and sharing both capture the picture layout's drawing cache as a new
 * bitmap.
 */
package com.selvinex;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.Ragnarok.BitmapFilter;

import com.cms.CMSMain;
import com.selvinex.adapters.AdapterWithNative;
import com.selvinex.adapters.FilterAdapter;
import com.selvinex.adapters.FrameAdapter;
import com.selvinex.aplication.template.R;
import com.selvinex.customComponents.ImageArea;
import com.selvinex.helpers.AndroidFileIO;
import com.selvinex.helpers.CameraHelper;
import com.selvinex.helpers.Constants;
import com.selvinex.helpers.FileIO;
import com.selvinex.helpers.SingleMediaScanner;
import com.selvinex.helpers.filters.ImageFilters;
import com.selvinex.helpers.share.ShareManager;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class EditorActivity extends MasterActivity implements View.OnClickListener, ShareManager.IShareTaskStatus, FrameAdapter.FrameAdapterInterface, FilterAdapter.FilterAdapterInterface {

    /**
     * Used by both checkPermissionAndRun and checkPermissionGalleryAndRun, and by the settings
     * intent. On a grant, onRequestPermissionsResult maps this code to saveAs.
     */
    static final int REQUEST_EXTERNAL_STORAGE_CODE = 102;

    /**
     * True while framesList is shown. onClick clears filter_on when it sets this, so at most one
     * list is open.
     */
    boolean frame_on = false;
    boolean filter_on = false;
    /**
     * galleryOpen and isCameraOn each block starting the other. onActivityResult clears them for
     * request codes 1 and 1313.
     */
    boolean galleryOpen = false;
    /**
     * Set when a save or share starts, so further taps on either button are ignored. SaveTask's
     * onPostExecute or onCancelled clears it, and so does onShareTaskFinished.
     */
    boolean clickOnSaveOrShare = false;



    /**
     * The layout captured by getViewBitmap; its drawing cache is the bitmap that is saved or
     * shared.
     */
    private RelativeLayout picture;
    private ImageArea image;
    private Button filters;
    private Button camera_btn;
    private Button gallery_btn;
    private Button save_btn;
    private Button share;
    /**
     * Its background is set to the frame drawable chosen in onClick(String).
     */
    private ImageView Frame;
    private RelativeLayout container;

    private RecyclerView framesList;
    private RecyclerView filtersList;
    private Button okvir;

    /**
     * Frame entries copied from Constants, with EmptyItem or NativeAdItem objects at the indexes
     * in nativePositionsForFrames. This list is handed to FrameAdapter in onFirstInit.
     */
    private ArrayList<Object> frameListItems = new ArrayList<>();
    /**
     * Filter numbers 0 to 20, with ad slots at the indexes in nativePositionsForFilters.
     */
    private ArrayList<Object> filterListItems = new ArrayList<>();
    FrameAdapter frameAdapter;
    FilterAdapter filterAdapter;
    /**
     * Final indexes of ad slots in the mixed item lists, filled in onCreate and reused by every
     * later set call.
     */
    ArrayList<Integer> nativePositionsForFrames = new ArrayList<>();
    ArrayList<Integer> nativePositionsForFilters = new ArrayList<>();
    public boolean isCameraOn =false;
    CameraHelper cameraHelper;
    /**
     * Holds the file written by the last SaveTask, or null when that save returned null.
     */
    File imageForShare;

    // filters
    boolean filterInProgress = false;

    // native ad
    boolean nativeFramesInProgress = false, nativeFiltersInProgress = false;

    /**
     * Must run after setContentView, because every field here is looked up in the inflated layout.
     * The image view's id comes from the com.cms R class rather than the app's own.
     */
    private void findViews() {
        adView = findViewById(R.id.adView);

        container = findViewById(R.id.container);
        picture = findViewById(R.id.picture);
        image = findViewById(com.cms.R.id.image);
        Frame = findViewById(R.id.Frame);
        framesList = findViewById(R.id.framesList);
        filtersList = findViewById(R.id.filtersList);
        filters = findViewById(R.id.filters);
        camera_btn = findViewById(R.id.camera);
        gallery_btn = findViewById(R.id.gallery);
        save_btn = findViewById(R.id.save);
        share = findViewById(R.id.share);
        okvir = findViewById(R.id.okvir);



        // onclick

        filters.setOnClickListener(this);
        camera_btn.setOnClickListener(this);
        gallery_btn.setOnClickListener(this);
        save_btn.setOnClickListener(this);
        share.setOnClickListener(this);
        okvir.setOnClickListener(this);
    }

    /**
     * Tells the buttons apart by comparing object identity with the fields set in findViews.
     * Button backgrounds are looked up by drawable name at run time through getIdentifier.
     */
    @Override
    public void onClick(View v) {

        if (v == filters) {
            if (!(filter_on)) {
                filters.setBackgroundResource(getResources().getIdentifier("button_filters_click", "drawable", getPackageName()));
                filter_on = true;
                // Opening the filters list first slides the frames list out and resets its button,
                // so the two lists never overlap.
                if (frame_on) {
                    closeList(framesList);

                    okvir.setBackgroundResource(getResources().getIdentifier(
                            "button_frame_select", "drawable", getPackageName()));
                    frame_on = false;
                }

                openList(filtersList);
            } else {
                filters.setBackgroundResource(getResources().getIdentifier(
                        "button_filters", "drawable", getPackageName()));
                filter_on = false;

                closeList(filtersList);
            }
        } else if (v == camera_btn) {
            // camera

            if (!isCameraOn && !galleryOpen)
            {
                // Set before the intent is dispatched, so a second tap is ignored until
                // onActivityResult handles request 1313.
                isCameraOn =true;
                Log.i("TAG", "kamera");
                // 1313 is the request code that onActivityResult checks for camera results.
                cameraHelper.dispatchTakePictureIntent(1313);
            }
        } else if (v == gallery_btn) {
            // Galerija

            if (!galleryOpen && !isCameraOn) {
                // Cleared only when onActivityResult receives request code 1. If the permission
                // path does not open the gallery, the flag stays set.
                galleryOpen = true;
                Log.i("TAG", "galerija");
                checkPermissionGalleryAndRun();
            }
        } else if (v == save_btn) {
            // save

            if (!clickOnSaveOrShare) {
                clickOnSaveOrShare = true;
                Log.i("TAG", "Cuva sliku");
                checkPermissionAndRun();
            }
        } else if (v == share) {
            // share

            if (!clickOnSaveOrShare) {
                clickOnSaveOrShare = true;
                Log.i("TAG", "share");

                // Captures the composite bitmap now and passes it along with a store URL built
                // from the package name and two string resources. The result arrives in
                // onShareTaskFinished.
                ShareManager.getInstance().initShareManager(this, getBitmapForShare(), "https://play.google.com/store/apps/details?id=" + getPackageName(),
                        getString(R.string.message), getString(R.string.title));
                ShareManager.getInstance().shareViaSocialNetworks();
            }
        } else if (v == okvir) {
            // frames

            if (!(frame_on)) {
                okvir.setBackgroundResource(getResources().getIdentifier(
                        "button_frame_select_click", "drawable", getPackageName()));
                frame_on = true;
                // This mirrors the filters branch: opening frames closes filters and restores the
                // filters button drawable.
                if (filter_on) {
                    closeList(filtersList);
                    filter_on = false;
                    filters.setBackgroundResource(getResources().getIdentifier(
                            "button_filters", "drawable", getPackageName()));

                }
                openList(framesList);
            } else {
                okvir.setBackgroundResource(getResources().getIdentifier(
                        "button_frame_select", "drawable", getPackageName()));
                frame_on = false;
                closeList(framesList);
            }
        }

    }


    /**
     * Slides the list in from its own width to zero over 500 ms. For a 300 px list, translationX
     * goes from 300 to 0. Visibility is set when the animation starts, so the list appears already
     * offset to the right.
     */
    private void openList(final RecyclerView list) {

        int w = list.getWidth();
        ObjectAnimator anim = ObjectAnimator.ofFloat(list, "translationX", w, 0);
        anim.setDuration(500);

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                list.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });


        anim.start();

    }

    /**
     * Slides the list out from zero to its own width over 500 ms. Hiding it only in onAnimationEnd
     * keeps it drawn while it moves.
     */
    private void closeList(final RecyclerView list) {

        int w = list.getWidth();

        ObjectAnimator anim = ObjectAnimator.ofFloat(list, "translationX", 0, w);
        anim.setDuration(500);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                list.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layouts lock the screen to landscape. Only the layout chosen by the
        // singleColumnDesign string differs.
        if (getString(R.string.singleColumnDesign).equalsIgnoreCase("YES")){
            setContentView(R.layout.editor_second);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else {
            setContentView(R.layout.activity_editor);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        findViews();
        // getViewBitmap reads the drawing caches of picture and image, so caching is enabled for
        // both from the start.
        picture.setDrawingCacheEnabled(true); // Enable the cache
        image.setDrawingCacheEnabled(true);

        // populate frame list
        Constants.getInstance().listRaw("frame_", getApplicationContext());
        frameListItems.clear();
        // The copy is taken after listRaw has been called with the "frame_" prefix.
        frameListItems.addAll(Constants.getInstance().frames);

        // The first ad slot is at 2. After that, j counts from 1 alongside i starting at 3, and
        // every sixth step adds i. With 20 frames, i runs to 18 and the slots are 2, 8 and 14.
        nativePositionsForFrames.add(2);
        for (int i = 3, j = 1; i < Constants.getInstance().frames.size() - 1 ; i++, j++) {
            if (j % 6 == 0) nativePositionsForFrames.add(i);
        }
        // Positions are inserted in ascending order. Each insert shifts later items, so every
        // stored position is a final index in the mixed list. Positions past the current end are
        // skipped.
        for (int i = 0; i < nativePositionsForFrames.size(); i++) {
            if (nativePositionsForFrames.get(i) < frameListItems.size())
                frameListItems.add(nativePositionsForFrames.get(i), new AdapterWithNative.EmptyItem());
        }

        // prepare filter list
        filterListItems.clear();
        // The 21 numbers match the cases 0 to 20 in FilteringImage.setFilter.
        for (int i = 0; i < 21; i++) {
            filterListItems.add(i);
        }
        // Inserting at 2, 9 and 16 gives a 24 item list. The filter numbers keep their values
        // while their indexes shift.
        nativePositionsForFilters.add(2);
        nativePositionsForFilters.add(9);
        nativePositionsForFilters.add(16);

        for (int i = 0; i < nativePositionsForFilters.size(); i++) {
            if (nativePositionsForFilters.get(i) < filterListItems.size())
                filterListItems.add(nativePositionsForFilters.get(i), new AdapterWithNative.EmptyItem());
        }

        // Created here so the camera button can use it. Its static output field is read in
        // onActivityResult.
        cameraHelper = new CameraHelper(this);

    }

    // native ad
    @Override
    public void cmsStarted() {
        // Every ad slot is reset to an empty placeholder once the CMS layer reports it has
        // started.
        super.cmsStarted();

        removeNativeAd();

    }

    /**
     * Uses set rather than add, so the list length and every other item's index stay the same. The
     * same guard against positions past the end applies.
     */
    private void removeNativeAd() {
        for (int i = 0; i < nativePositionsForFrames.size(); i++) {
            if (nativePositionsForFrames.get(i) < frameListItems.size())
                frameListItems.set(nativePositionsForFrames.get(i), new AdapterWithNative.EmptyItem());
        }

        for (int i = 0; i < nativePositionsForFilters.size(); i++) {
            if (nativePositionsForFilters.get(i) < filterListItems.size())
                filterListItems.set(nativePositionsForFilters.get(i), new AdapterWithNative.EmptyItem());
        }
    }

    /*
    Save image into gallery
     */
    public void checkPermissionAndRun() {
        // If the write permission is missing, the request is made and onRequestPermissionsResult
        // calls saveAs on a grant. Otherwise the save starts at once.
        int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_EXTERNAL_STORAGE_CODE);

        } else {
            saveAs();
        }
    }

    /**
     * Only the first result is read, because each request in this class asks for one permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                switch (requestCode) {
                    case REQUEST_EXTERNAL_STORAGE_CODE:
                        saveAs();
                        break;
                    default:
                        break;
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {

                if (requestCode == REQUEST_EXTERNAL_STORAGE_CODE) {
                    // user denied the permission
                    boolean userHasCheckedDontAskAgain = !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    if (!userHasCheckedDontAskAgain) {

                        AlertDialog.Builder permissionAgainDialog = new AlertDialog.Builder(this);
                        permissionAgainDialog.setTitle(getString(R.string.permission_denied));
                        permissionAgainDialog.setMessage(getString(R.string.permission_storage_gallery));
                        permissionAgainDialog.setPositiveButton(getString(R.string.yes),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        ActivityCompat.requestPermissions(EditorActivity.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                REQUEST_EXTERNAL_STORAGE_CODE);
                                    }
                                });
                        permissionAgainDialog.setNegativeButton(getString(R.string.no),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                        permissionAgainDialog.show();
                    } else {
                        AlertDialog.Builder permissionSettingsDialog = new AlertDialog.Builder(this);
                        permissionSettingsDialog.setTitle(getString(R.string.permission_denied));
                        permissionSettingsDialog.setMessage(getString(R.string.permission_storage_gallery_settings));
                        permissionSettingsDialog.setPositiveButton(getString(R.string.goToSettings),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                                        intent.setData(uri);
                                        // onActivityResult has no branch for this code. On return,
                                        // onResume checks the permission again and finishes the
                                        // activity if it is still missing.
                                        startActivityForResult(intent, REQUEST_EXTERNAL_STORAGE_CODE);
                                    }
                                });
                        permissionSettingsDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // nothing happens
                            }
                        });
                        permissionSettingsDialog.show();
                    }
                }
            }
        }
    }

    // saves the picture in the background
    public class SaveTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Stays empty when saveImage returns null, and onPostExecute shows a toast only when it is
         * non-empty.
         */
        String textForToast = "";
        Bitmap pictureBitmap;



        @Override
        protected void onPreExecute() {
            if (findViewById(R.id.progressBar)!=null)
            {findViewById(R.id.progressBar).setVisibility(View.VISIBLE);}
            // The picture is captured here on the UI thread because the view's drawing cache is
            // touched. Only the ready bitmap goes to the background thread.
            pictureBitmap = getBitmapForShare();
            super.onPreExecute();
        }

        protected Boolean doInBackground(Void... unused) {
            System.gc();
            // saveImage recycles pictureBitmap after writing, so the bitmap must not be used after
            // this call.
            imageForShare = saveImage(pictureBitmap, false);
            if (imageForShare != null) textForToast = getString(R.string.messageSaved);
            // The Boolean result carries no meaning. Success is shown only through textForToast
            // and imageForShare.
            return true;
        }

        protected void onPostExecute(Boolean b) {
            if (findViewById(R.id.progressBar)!=null)
            {findViewById(R.id.progressBar).setVisibility(View.GONE);}
            if (!textForToast.equals("")){
                Toast.makeText(getApplicationContext(), textForToast, Toast.LENGTH_SHORT).show();}
            // The share interstitial is shown only if CMSMain reports it ready.
            if(CMSMain.isADreadyForActionID(EditorActivity.this, getString(R.string.cms_share)))CMSMain.showInterstitialForActionID(EditorActivity.this, getString(R.string.cms_share));
            clickOnSaveOrShare = false;
        }

        @Override
        protected void onCancelled() {
            if (findViewById(R.id.progressBar)!=null)findViewById(R.id.progressBar).setVisibility(View.GONE);
            clickOnSaveOrShare = false;
        }


    }

    private void saveAs() {

        SaveTask myTask = new SaveTask();
        // THREAD_POOL_EXECUTOR lets the save run alongside other AsyncTasks instead of queuing on
        // the default serial executor.
        myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    private Bitmap getBitmapForShare() {

        return getViewBitmap(picture);

    }

    /**
     * Temporarily turns on caching and a transparent cache background for both the given view and
     * image, builds both caches, and copies the view's cache. The original flags and colors are
     * then restored. Returns null when no cache bitmap could be built.
     */
    private Bitmap getViewBitmap(@NonNull View view) {
        // Clear the focus so that no "entry" cursor remains on the image
        view.clearFocus();
        // Clear the pressed state so that no button/view remains in a pressed state
        view.setPressed(false);
        image.clearFocus();
        image.setPressed(false);

        boolean willNotCache1 = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);
        boolean willNotCache2 = image.willNotCacheDrawing();
        image.setWillNotCacheDrawing(false);

        // Reset the drawing cache background color to fully transparent for the duration of this operation
        int color1 = view.getDrawingCacheBackgroundColor();
        view.setDrawingCacheBackgroundColor(0);
        int color2 = image.getDrawingCacheBackgroundColor();
        image.setDrawingCacheBackgroundColor(0);


        // A cache built with a non-zero background color is thrown away, so the rebuild below uses
        // the transparent background.
        if (color1 != 0) view.destroyDrawingCache();
        if (color2 != 0) image.destroyDrawingCache();

        view.buildDrawingCache();
        image.buildDrawingCache();

        Bitmap cacheBitmap = view.getDrawingCache();

        if (cacheBitmap == null) {
            return null;
        }

        // The copy is needed because destroyDrawingCache below releases the cache bitmap itself.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        // Restore the view
        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCache1);
        view.setDrawingCacheBackgroundColor(color1);
        image.destroyDrawingCache();
        image.setWillNotCacheDrawing(willNotCache2);
        image.setDrawingCacheBackgroundColor(color2);

        return bitmap;
    }


    @Override
    protected void onFirstInit() {
        // Reads the measured size of container, so it depends on layout having run. A 1000 px wide
        // container gives an 830 px center column.
        View centerContainer = findViewById(R.id.centerContainer);
        centerContainer.setLayoutParams(new RelativeLayout.LayoutParams((int) (container.getWidth() * 0.83), ViewGroup.LayoutParams.MATCH_PARENT));
        image.setWidth(image.getWidth());
        image.setHeight(image.getHeight());
        String path = getIntent().getStringExtra("pathToFile");
        // The "pathToFile" extra is passed as both the path and the source argument.
        image.addImage(path, ImageArea.TYPE_PHOTO, path);

        AdapterWithNative.NativeAdSettings nativeAdSettings = new AdapterWithNative.NativeAdSettings();
        nativeAdSettings.setBgdColor(ContextCompat.getColor(this, R.color.adEditorBgdColor));
        nativeAdSettings.setTitleColor(ContextCompat.getColor(this, R.color.adEditorTitleColor));
        nativeAdSettings.setCtaTextColor(ContextCompat.getColor(this, R.color.adEditorCtaTextColor));
        nativeAdSettings.setCtaBgdColor(ContextCompat.getColor(this, R.color.adEditorCtaBgdColor));
        nativeAdSettings.setRadius(getResources().getBoolean(R.bool.nativeEditorCtaRadius));
        nativeAdSettings.setStroke(getResources().getBoolean(R.bool.nativeEditorCtaStroke));
        nativeAdSettings.setCtaStrokeColor(ContextCompat.getColor(this, R.color.adEditorCtaStrokeColor));

        framesList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        // List rows are a quarter of the container height: 600 px gives 150 px items.
        int frameHeight = (int) (container.getHeight() * 0.25f);
        frameAdapter = new FrameAdapter(this, frameHeight, frameListItems, nativeAdSettings, false);
        frameAdapter.setFrameAdapterInterface(this);
        framesList.setAdapter(frameAdapter);


        filtersList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        int filterHeight = (int) (container.getHeight() * 0.25f);
        filterAdapter = new FilterAdapter(this, filterHeight, filterListItems, nativeAdSettings, false);
        // Both adapters get the same ad styling and report clicks back to this activity through
        // onClick(String) and onClickFilter.
        filterAdapter.setFiterInterface(this);
        filtersList.setAdapter(filterAdapter);


    }


    public void openGallery() {
        Intent intent = new Intent(EditorActivity.this, GalleryActivity.class);
        // Request code 1 is matched in onActivityResult.
        startActivityForResult(intent, 1);
    }

    /*
    Gallery images
     */
    public void checkPermissionGalleryAndRun() {
        // Checks the same permission and uses the same request code as saving. If the permission
        // is already granted, the gallery opens directly. A grant from the dialog goes through
        // onRequestPermissionsResult, which maps this code to saveAs.
        int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_EXTERNAL_STORAGE_CODE);

        } else {
            openGallery();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        /*
        Camera pictures
         */
        if (requestCode == 1313) {
            // Cleared before the result is checked, so any outcome re-enables the camera and
            // gallery buttons.
            isCameraOn=false;
            if (resultCode == RESULT_OK)
            {
                // After the capture is processed, the new photo replaces only the last image in
                // the ImageArea.
                cameraHelper.handleBigCameraPhoto();
                if (CameraHelper.output != null) {
                    image.removeLastImage();
                    image.addImage(CameraHelper.output.getPath(), ImageArea.TYPE_PHOTO, CameraHelper.output);
                }
            }
            else if (resultCode == RESULT_CANCELED)
            {
                // On cancel, the file CameraHelper prepared for the capture is deleted so that no
                // empty output stays on disk.
                if (CameraHelper.output != null) {
                    //noinspection ResultOfMethodCallIgnored
                    CameraHelper.output.delete();
                }
            }

        }

        /*
        Gallery pictures
         */
        if (requestCode == 1) {

            if (resultCode == RESULT_OK) {

                // data is read only on RESULT_OK. The Uri path is used directly as the file path.
                Uri selectedImageUri = data.getData();
                if (selectedImageUri != null) {
                    String imagePath = selectedImageUri.getPath();
                    // Unlike the camera branch, all images are removed before the selection is
                    // added.
                    image.removeAllImages();
                    image.addImage(imagePath, ImageArea.TYPE_PHOTO, imagePath);
                    image.invalidate();
                    picture.invalidate();
                }
            }
            // Cleared whether or not a picture was chosen.
            galleryOpen = false;
        }
    }

    /*
      Share into social networks
     */
    @Override
    public void onShareTaskFinished(boolean success, String exception) {
        // The error text is shown only on failure. The interstitial request and the flag reset
        // happen either way.
        if (!success) {
            Toast.makeText(EditorActivity.this, exception, Toast.LENGTH_SHORT).show();
        }
        CMSMain.showInterstitialForActionID(EditorActivity.this, getString(R.string.cms_share));
        clickOnSaveOrShare = false;
    }

    /**
     * When share is true, a fixed hidden name is used and each share overwrites it; otherwise the
     * name is a millisecond timestamp with ".png". The data is always PNG. Returns null for a null
     * bitmap or on any IOException, and recycles bmp after a successful write.
     */
    public File saveImage(Bitmap bmp, boolean share) {

        if (bmp == null) return null;


        FileIO fileIO = new AndroidFileIO(this);
        String name = "";
        try {
            name = share ? ".share.jpg" : System.currentTimeMillis() + ".png";

            OutputStream out = fileIO.writeFile(name);
            try {
                // compress returning false is turned into an IOException, so the catch below
                // returns null.
                if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, out)) throw new IOException("PNG not written");
                out.flush();
            } finally {
                out.close();
            }

            // Registers the new file with the media scanner so it shows up in the device gallery.
            new SingleMediaScanner(this, fileIO.returnFile(name));
            bmp.recycle();

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return fileIO.returnFile(name);
    }

    @Override
    public void onClick(String frameName) {
        // The frame name from FrameAdapter is resolved as a drawable name and set as the overlay's
        // background.
        Frame.setBackgroundResource(getResources()
               .getIdentifier(frameName, "drawable", getPackageName()));
    }

    @Override
    public void onClickFilter(int index) {
        // Taps that arrive while a filter is running are ignored, not queued.
        if (!filterInProgress) {
            FilteringImage task = new FilteringImage(this);
            task.execute(index);
        }
    }

    /*
    Filters
     */
    private class FilteringImage extends AsyncTask<Integer, Void, String> {
        Bitmap filteredBitmap;
        ImageArea.Img currImage;
        Bitmap originalBitmap;
        Context context;

        FilteringImage(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            filterInProgress = true;
            // Filters act only on the last image in the ImageArea.
            currImage = image.getLastImage();

            // The first filter run keeps a copy of the unfiltered bitmap in originalBitmap. Later
            // runs reuse it.
            if (currImage.originalBitmap == null) {
                currImage.originalBitmap = currImage.b.copy(currImage.b.getConfig(), true);
            }

            // A second copy is given to the background work, so the saved original is never
            // changed or recycled by a filter.
            originalBitmap = currImage.originalBitmap.copy(currImage.originalBitmap.getConfig(), true);
            if (findViewById(R.id.progressBar) != null)
                findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // This copy is taken before the recycles below. For filter 0, filteredBitmap and
            // originalBitmap are the same object.
            currImage.b = filteredBitmap.copy(filteredBitmap.getConfig(), true);
            currImage.drawable = new BitmapDrawable(getResources(), currImage.b);

            image.invalidate();

            if (findViewById(R.id.progressBar) != null)
                findViewById(R.id.progressBar).setVisibility(View.GONE);

            if (filteredBitmap != null) {
                filteredBitmap.recycle();
            }
            filteredBitmap = null;

            if (originalBitmap != null) {
                originalBitmap.recycle();
            }
            originalBitmap = null;

            filterInProgress = false;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            if (filteredBitmap != null) {
                filteredBitmap.recycle();
            }
            filteredBitmap = null;

            if (originalBitmap != null) {
                originalBitmap.recycle();
            }
            originalBitmap = null;

            filterInProgress = false;
        }

        @Override
        protected String doInBackground(Integer... integers) {
            // The result goes through the filteredBitmap field. The returned String is always
            // null.
            filteredBitmap = setFilter(integers[0]);
            return null;
        }

        /**
         * Maps the filter number from the list to an effect applied to originalBitmap. Numbers
         * outside 0 to 20 fall back to the unfiltered copy, as 0 does.
         */
        public Bitmap setFilter(int index) {

            switch (index) {
                case 0://Original
                    return originalBitmap;
                case 1:// Crno belo
                    return ImageFilters.changeToGray(originalBitmap);
                case 2: //  Kontrast
                    return ImageFilters.createContrast(originalBitmap,80);
                case 3:
                    return BitmapFilter.changeStyle(originalBitmap, 17);
                case 4:  //Magleno
                    return ImageFilters.blurWithFilter(originalBitmap);
                case 5: // Retro
                    return ImageFilters.changeToOld(originalBitmap);
                case 6:
                    return ImageFilters.doColorFilter(originalBitmap, 0.5, 0.5, 0.5);
                case 7:
                    return ImageFilters.doGamma(originalBitmap, 0.6, 0.6, 0.6);
                case 8:
                    return ImageFilters.fastblur(originalBitmap, 5);
                case 9:
                    return ImageFilters.applyShadingFilter(originalBitmap, getResources().getColor(R.color.Beige));
                case 10:
                    return ImageFilters.applyShadingFilter(originalBitmap, getResources().getColor(R.color.Bisque));
                case 11:
                    return ImageFilters.applyShadingFilter(originalBitmap, getResources().getColor(R.color.DarkSeaGreen));
                case 12:
                    return ImageFilters.applyShadingFilter(originalBitmap, getResources().getColor(R.color.BurlyWood));
                case 13:
                    return ImageFilters.applyShadingFilter(originalBitmap, getResources().getColor(R.color.DarkKhaki));
                case 14:
                    return ImageFilters.boost(originalBitmap, 2, 0.5f);
                case 15:
                    return ImageFilters.tintImage(originalBitmap, 50);
                case 16:
                    return ImageFilters.boost(originalBitmap, 3, 6.7f);
                case 17:
                    return ImageFilters.createSepiaToningEffect(originalBitmap, 1, 100, 80, 200);
                case 18:
                    return ImageFilters.applySnowEffect(originalBitmap);
                case 19:
                    return ImageFilters.applyBlackFilter(originalBitmap);
                case 20:
                    return BitmapFilter.changeStyle(originalBitmap, 7);
                default:
                    return originalBitmap;
            }
        }

    }

    @Override
    public void onBackPressed() {
        // If an exit interstitial is shown, finishing waits for takeoverADhiddenForActionID to
        // report that this action's ad was hidden.
        if (!CMSMain.showInterstitialForActionID(this, getString(R.string.cms_editor_exit))) {
            finish();
        }
    }

    @Override
    public void takeoverADhiddenForActionID(String actionID) {
        if (actionID.equalsIgnoreCase(getString(R.string.cms_editor_exit))) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The editor cannot stay open without the write permission; onResume finishes it whenever
        // the permission is missing.
        int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
            finish();
        } else {
            ShareManager.getInstance().onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void nativeAvaiableForActionID(String actionID) {
        // For each list, once an ad is available and not every slot already holds one, the slots
        // are filled with NativeAdItem after a one second delay and the adapter is notified.
        if (actionID.equalsIgnoreCase(getString(R.string.cms_native))) {

            if (!checkIfNativeAddedForFrames() && !nativeFramesInProgress) {
                nativeFramesInProgress = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        for (int i = 0; i < nativePositionsForFrames.size(); i++) {
                            if (nativePositionsForFrames.get(i) < frameListItems.size())
                                frameListItems.set(nativePositionsForFrames.get(i), new AdapterWithNative.NativeAdItem());
                        }

                        // frameAdapter stays null until onFirstInit creates it. The items are
                        // still updated, so an adapter created later gets them.
                        if (frameAdapter != null) frameAdapter.notifyDataSetChanged();
                        nativeFramesInProgress = false;
                    }
                }, 1000);
            }

            if (!checkIfNativeAddedForFilters() && !nativeFiltersInProgress) {
                nativeFiltersInProgress = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        for (int i = 0; i < nativePositionsForFilters.size(); i++) {
                            if (nativePositionsForFilters.get(i) < filterListItems.size())
                                filterListItems.set(nativePositionsForFilters.get(i), new AdapterWithNative.NativeAdItem());
                        }

                        if (filterAdapter != null) filterAdapter.notifyDataSetChanged();
                        nativeFiltersInProgress = false;
                    }
                }, 1000);
            }
        }
    }

    /**
     * Counts NativeAdItem entries in the list and returns true only when there is one per stored
     * slot position. After removeNativeAd the count is 0, so the next availability report refills
     * the slots.
     */
    private boolean checkIfNativeAddedForFrames() {
        int res = 0;

        for (int i = 0; i < frameListItems.size(); i++) {
            if (frameListItems.get(i) instanceof AdapterWithNative.NativeAdItem) res++;
        }

        return res == nativePositionsForFrames.size();
    }

    private boolean checkIfNativeAddedForFilters() {
        int res = 0;

        for (int i = 0; i < filterListItems.size(); i++) {
            if (filterListItems.get(i) instanceof AdapterWithNative.NativeAdItem) res++;
        }

        return res == nativePositionsForFilters.size();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // When the activity is stopped but not finishing, ad slots are cleared only if CMSMain
        // says to.
        if (!isFinishing() && CMSMain.shouldRemoveNativeAd()) {
            removeNativeAd();
        }
    }

    @Override
    public void nativeDidClick(String actionID) {
        super.nativeDidClick(actionID);
        // After an ad is clicked, every slot goes back to a placeholder. The next availability
        // report can fill the slots again.
        removeNativeAd();
    }
}
