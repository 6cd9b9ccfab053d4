/*
 * Shows one image full screen, taken from the "IMGURL" extra or from the intent's data. For imgur
 * links it loads a smaller variant unless the high-resolution preference is set. The image is
 * fetched into a TouchImageView through the shared Volley ImageLoader. The listener objects built
 * in onCreate each hold this activity and call back into it to toggle the UI, share, save, open
 * the browser or switch resolution. url, lowResUrl, currentUrl and highRes record which version is
 * on screen; onSaveInstanceState stores them so onCreate can rebuild the view after rotation.
 */
package com.lorvevo.yaarreddit.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.lorvevo.yaarreddit.R;
import com.lorvevo.yaarreddit.YaarApp;
import com.lorvevo.yaarreddit.utils.TouchImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImgViewerActivity extends Activity {
    // Imageviews & Loader
    TouchImageView imageView;
    /**
     * loadImage makes this visible; onCreate hides it again only when a bitmap is restored from
     * saved state.
     */
    ProgressBar progressBar;
    /**
     * Static, but reassigned from YaarApp.getImageLoader() in every onCreate.
     */
    private static ImageLoader imageLoader;
    Context context;

    // Bitmaps for rotation
    Bitmap scaledBitmap = null;
    /**
     * Both bitmaps survive rotation through onSaveInstanceState when they are small enough.
     * saveImage sets scaledBitmap to the displayed bitmap.
     */
    private Bitmap originalBitmap = null;

    // Action Bar
    private LinearLayout actionBar = null;

    // URLs
    String url = "";
    /**
     * Stays empty unless url contains "imgur.com"; then it is url with "h" inserted before the
     * last period.
     */
    String lowResUrl = "";
    /**
     * Whichever of url or lowResUrl was loaded; while it is empty, onCreate loads nothing.
     */
    String currentUrl = "";

    /**
     * True when currentUrl is the full url; updateFullResButton picks the button icon from it.
     */
    boolean highRes = false;
    boolean highResPref = false;

    // Image Heading
    private TextView heading;
    private View header; // action bar & heading to hide / show
    private View footer; // image buttons - use the heading as reference

    private int screenWidth = 0;
    private int screenHeight = 0;

    /**
     * onCreate seeds this from pref_img_buttons and then calls toggleUi once. With the default
     * true it ends up false, so the buttons start visible.
     */
    private boolean uiHidden = false;
    private ImageButton fullResButton;
    /**
     * Decides in handleTap which of short tap and long tap closes the viewer.
     */
    boolean closeOnClick = true;

    /**
     * Does nothing unless scaledBitmap is set and not recycled; saveImage sets it to the bitmap it
     * wrote. Both PendingIntents use request code 58 but carry different actions, so they stay
     * distinct. FLAG_CANCEL_CURRENT replaces an earlier one with the same intent, and notification
     * id 1 makes each save replace the previous notice.
     */
    static void showSavedNotification(ImgViewerActivity activity, String path) {
        if (activity.scaledBitmap != null && !activity.scaledBitmap.isRecycled()) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(activity).setContentTitle("Saved image")
                    .setSmallIcon(R.drawable.ic_stat_notification);

            // Tapping the notification opens the saved image
            Intent viewIntent = new Intent();
            viewIntent.setAction(Intent.ACTION_VIEW);
            viewIntent.setDataAndType(Uri.parse("file://" + path), "image/*");
            NotificationCompat.Builder contentBuilder = builder.setContentIntent(PendingIntent.getActivity(activity, 58,
                    viewIntent, PendingIntent.FLAG_CANCEL_CURRENT));

            // Share action for the saved image
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            shareIntent.putExtra(Intent.EXTRA_TEXT, path);
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            // Lets the receiving app read the file Uri in EXTRA_STREAM.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            NotificationCompat.Builder actionBuilder = contentBuilder.addAction(R.drawable.share_rf_dark, "Share",
                    PendingIntent.getActivity(activity, 58, shareIntent, PendingIntent.FLAG_CANCEL_CURRENT)).setTicker(path)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(activity.scaledBitmap));
            ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, actionBuilder.build());
        }
    }

    // With close-on-click enabled a short tap closes and a long tap toggles the UI;
    // otherwise the other way round.
    static void handleTap(ImgViewerActivity activity, boolean longTap) {
        if (longTap) {
            if (!activity.closeOnClick) {
                activity.finish();
                return;
            }
        } else if (activity.closeOnClick) {
            activity.finish();
            return;
        }
        // Reached on a long tap when closeOnClick is true, or on a short tap when it is false.
        activity.toggleUi();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Recycled bitmaps are skipped because Bitmap refuses to be parcelled once recycled. So are
        // bitmaps over 256 KB, which would overflow the binder transaction that carries the state;
        // onCreate then fetches currentUrl again.
        super.onSaveInstanceState(outState);
        // 256 * 1024 is 262144 bytes. At 4 bytes per pixel, a 256x256 bitmap fits exactly, while a
        // 300x300 one (360000 bytes) is left out.
        if (scaledBitmap != null && !scaledBitmap.isRecycled() && scaledBitmap.getByteCount() <= 256 * 1024) {
            outState.putParcelable("bitmapScaled", scaledBitmap);
        }
        if (originalBitmap != null && !originalBitmap.isRecycled() && originalBitmap.getByteCount() <= 256 * 1024) {
            outState.putParcelable("bitmapOrig", originalBitmap);
        }
        // The URLs and flag are always saved, so a restore without bitmaps can still reload
        // currentUrl.
        outState.putString("url", url);
        outState.putString("lrurl", lowResUrl);
        outState.putString("cururl", currentUrl);
        outState.putBoolean("high_res", highRes);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        YaarApp app = (YaarApp) getApplicationContext();
        this.uiHidden = app.getDefaultBooleanPref("pref_img_buttons", true);
        this.closeOnClick = app.getDefaultBooleanPref("pref_img_clickclose", true);
        imageLoader = YaarApp.getImageLoader();

        // Must come before setContentView, or requestWindowFeature throws.
        if (app.getDefaultBooleanPref("pref_fullscreen", false)) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        this.setContentView(R.layout.activity_img_viewer);

        imageView = (TouchImageView) findViewById(R.id.tivImg);
        progressBar = (ProgressBar) findViewById(R.id.imgProgress);
        heading = (TextView) findViewById(R.id.tvImgHeading);
        header = findViewById(R.id.imgHeader);
        footer = findViewById(R.id.imgFooter);

        Intent intent = getIntent();

        // Each listener receives this activity and calls back into its methods.
        imageView.setCallbackListener(new ImgViewerLoadCallback(this));
        imageView.setOnClickListener(new ImgViewerTapListener(this));
        imageView.setOnLongClickListener(new ImgViewerLongTapListener(this));
        heading.setOnClickListener(new ImgViewerCloseListener(this));

        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        this.highResPref = app.getDefaultBooleanPref("pref_highres", false);
        url = intent.getStringExtra("IMGURL");

        String headingText = intent.getStringExtra("IMGHEADING");

        if (url == null) {
            // The data Uri string loses its first three characters; a 10-character string keeps
            // characters 3 to 9.
            url = intent.getData().toString();
            if (url != null) url = url.substring(3);
        }

        // Image Heading
        if (headingText != null) {
            heading.setTypeface(app.getUiTypeface());
            heading.setText(headingText);
        }

        context = this;

        // Handle imgur URLs
        if (url != null && url.contains("imgur.com")) {
            int lastPeriod = url.lastIndexOf('.');
            lowResUrl = url.substring(0, lastPeriod);
            lowResUrl = lowResUrl + "h";
            lowResUrl = lowResUrl + url.substring(lastPeriod);
        }

        // Saved values override the URLs worked out from the intent above. A restored scaledBitmap
        // is shown at once; otherwise currentUrl is fetched again.
        if (savedInstanceState != null) {
            Bitmap scal = savedInstanceState.getParcelable("bitmapScaled");
            if (scal != null) {
                scaledBitmap = scal;
            }

            Bitmap orig = savedInstanceState.getParcelable("bitmapOrig");
            if (orig != null) {
                originalBitmap = orig;
            }
            url = savedInstanceState.getString("url");
            lowResUrl = savedInstanceState.getString("lrurl");
            highRes = savedInstanceState.getBoolean("high_res");
            currentUrl = savedInstanceState.getString("cururl");

            if (scaledBitmap != null) {
                imageView.setImageBitmap(scaledBitmap);
                imageView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                if (currentUrl.length() > 0) {
                    loadImage(currentUrl, imageView);
                }
            }
        } else {
            imageView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            // Get the URL of the image
            if (lowResUrl.length() > 0 && !this.highResPref) {
                highRes = false;
                currentUrl = lowResUrl;
            } else if (url != null) {
                highRes = true;
                currentUrl = url;
            }

            if (currentUrl.length() > 0) {
                loadImage(currentUrl, imageView);
            }
        }

        // Get the action bar view
        actionBar = (LinearLayout) findViewById(R.id.imageActionBar);

        findViewById(R.id.ibImgShare).setOnClickListener(new ImgViewerShareUrlListener(this));
        findViewById(R.id.ibImgShareImg).setOnClickListener(new ImgViewerShareImageListener(this));
        findViewById(R.id.ibImgDownload).setOnClickListener(new ImgViewerDownloadListener(this));
        findViewById(R.id.ibImgBrowser).setOnClickListener(new ImgViewerBrowserListener(this));

        fullResButton = (ImageButton) findViewById(R.id.ibImgFullResolution);

        // Runs after highRes is settled above, so the icon matches the image being loaded.
        updateFullResButton();
        fullResButton.setOnClickListener(new ImgViewerFullResListener(this));

        // Flips the uiHidden value seeded from the preference, giving the starting visibility.
        toggleUi();
    }

    /**
     * Shows the selected icon while the full-resolution image is the one loaded.
     */
    final void updateFullResButton() {
        if (highRes) {
            fullResButton.setImageResource(R.drawable.imgfr_rf_sel);
        } else {
            fullResButton.setImageResource(R.drawable.imgfr_rf_dark);
        }
    }

    final void toggleUi() {
        uiHidden = !uiHidden;

        // From Honeycomb on, hidden UI also puts the system bars into low-profile mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            int flags = View.SYSTEM_UI_FLAG_LOW_PROFILE;
            if (!uiHidden) {
                flags = View.SYSTEM_UI_FLAG_VISIBLE;
            }
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }

        if (uiHidden) {
            // INVISIBLE keeps the views' layout space, so toggling does not shift the image's
            // layout.
            footer.setVisibility(View.INVISIBLE);
            header.setVisibility(View.INVISIBLE);
            actionBar.setVisibility(View.INVISIBLE);
        } else {
            footer.setVisibility(View.VISIBLE);
            header.setVisibility(View.VISIBLE);
            actionBar.setVisibility(View.VISIBLE);
        }
    }

    public final void shareUrl(String imgurl) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
        intent.putExtra(Intent.EXTRA_TEXT, imgurl);
        startActivity(Intent.createChooser(intent, "Share Image URL"));
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW for it.
     */
    public final void openInBrowser(String imgurl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(imgurl));
        startActivity(intent);
    }

    @SuppressWarnings("deprecation")
    public final void shareImage(String imgurl) {
        Bitmap imageBitmap = null;
        if (this.imageView.getDrawable() != null) {
            imageBitmap = ((BitmapDrawable) this.imageView.getDrawable()).getBitmap();
        }

        // Verify the image view has an image stored
        if (imageBitmap != null) { //
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bytes);
            byte[] buffer = bytes.toByteArray();

            // Save the file to disk
            String imageFP;
            String imageFName;
            FileOutputStream fOut;
            imageFName = imgurl.substring(imgurl.lastIndexOf('/') + 1);
            try {
                imageFP = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        + "/RedditFlow/share/";
                File dirs = new File(imageFP);
                // The result is ignored; if the folders already exist, mkdirs returns false and
                // the write still proceeds.
                dirs.mkdirs();
                fOut = new FileOutputStream(imageFP + imageFName);
                // Extended after the stream is opened so it holds the full path that the share
                // intent uses.
                imageFP += imageFName;

                try {
                    fOut.write(buffer);
                } finally {
                    fOut.close();
                }
            } catch (Exception e) {
                // A failed write stops here, so no share chooser opens.
                e.printStackTrace();
                return;
            }

            // Create the sharing intent
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            intent.putExtra(Intent.EXTRA_TEXT, imageFName);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imageFP)));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // Open the share intent
            startActivity(Intent.createChooser(intent, "Share Image"));
        }
    }

    /**
     * Writes the displayed bitmap to Pictures/flow/ and returns its absolute path. It returns ""
     * when nothing is displayed or the write fails. Names ending ".png" are saved as lossless PNG;
     * all others as JPEG at quality 100.
     */
    public final String saveImage(String imgurl) {
        Bitmap imageBitmap = null;
        if (this.imageView.getDrawable() != null) {
            imageBitmap = ((BitmapDrawable) this.imageView.getDrawable()).getBitmap();
        }

        // Verify the image view has an image stored
        if (imageBitmap == null) {
            return "";
        }
        // Set before writing, so showSavedNotification and onSaveInstanceState see this bitmap
        // even when the write later fails.
        scaledBitmap = imageBitmap;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (imgurl.endsWith(".png")) {
            imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        } else {
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        }
        byte[] buffer = bytes.toByteArray();

        // Save the file to disk
        String imageFP;
        String imageFName;
        FileOutputStream fOut;
        imageFName = imgurl.substring(imgurl.lastIndexOf('/') + 1);
        try {
            imageFP = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/flow/";
            File dirs = new File(imageFP);
            dirs.mkdirs();
            fOut = new FileOutputStream(imageFP + imageFName);

            try {
                fOut.write(buffer);
            } finally {
                fOut.close();
            }

            // we want to notify the media scanner to scan our new photo.
            MediaScannerConnection.scanFile(this, new String[]{imageFP + imageFName}, null, new MediaScanListener(this));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return imageFP + imageFName;
    }

    /**
     * setImageUrl starts the fetch through the shared loader. The result goes to the callback
     * listener set on the view in onCreate, and the progress bar shows meanwhile.
     */
    final void loadImage(String url, TouchImageView view) {
        view.setImageUrl(url, imageLoader);
        progressBar.setVisibility(View.VISIBLE);
    }
}
