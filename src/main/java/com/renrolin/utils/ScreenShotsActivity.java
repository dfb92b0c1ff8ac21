/*
 * Lets the user take a single screenshot through the MediaProjection API. onCreate launches the
 * system consent dialog, and onActivityResult keeps the granted result code and Intent, then posts
 * startCapture to run half a second later. startCapture builds a projection and mirrors the
 * default display into an ImageReader through a VirtualDisplay. ImageAvailableListener writes the
 * first frame as a PNG under external storage, posts a notification that opens it, and then calls
 * stopCapture and tearMediaProjection. OrientationChangeCallback rebuilds the VirtualDisplay and
 * ImageReader when the rotation changes, so the width and height fields always match the current
 * display.
 */
package com.renrolin.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.widget.Toast;

import com.evbelor.assistive.touch.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Every MediaProjection, VirtualDisplay and ImageReader call below needs API 21, which this
 * annotation declares for the whole class.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenShotsActivity extends Activity {

    /**
     * Set in onCreate from the SDK level; when it is false no consent is requested and nothing
     * else runs.
     */
    private static boolean isSupportScreenshot;
    private MediaProjectionManager mMediaProjectionManager;
    private static final int REQUEST_MEDIA_PROJECTION = 100;

    private MediaProjection mMediaProjection;
    private VirtualDisplay mVirtualDisplay;

    private int mWidth;
    private int nHeight;



    private ImageReader mImageReader;
    private DisplayMetrics metrics;
    private int nDensity;
    private int mRotation;
    private OrientationChangeCallback mOrientationChangeCallback;
    /**
     * Counts frames since the last setVirtualDisplay; only the frame seen while it is 0 is saved,
     * so later frames from the same display are dropped.
     */
    private int IMAGES_PRODUCED = 0;
    private NotificationManager nNotificationManager;
    private static final int NOTIFICATION_ID = 123;
    private static final String CHANNEL_ID = "screenshots";
    private Display nDisplay;
    private String nSTORE_DIRECTORY;
    private final String SCREENCAP_NAME="screencap";
    /**
     * Flags for the mirror display; they are passed unchanged to createVirtualDisplay in
     * setVirtualDisplay.
     */
    private int VIRTUAL_DISPLAY_FLAGS = DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY | DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC;

    /**
     * Code 0 and null data mean consent has not been given yet; startCapture does nothing until
     * onActivityResult has filled both.
     */
    private int mResultCode = 0;
    private Intent mResultData = null;

    /**
     * Lets Handler.postDelayed run startCapture after the delay set in onActivityResult.
     */
    class StartCaptureRunnable implements Runnable{
        @Override
        public void run() {
            startCapture ();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The density is read once here and passed to every VirtualDisplay that setVirtualDisplay
        // creates.
        metrics = getResources().getDisplayMetrics();
        nDensity = metrics.densityDpi;
        nDisplay = getWindowManager().getDefaultDisplay();

        mOrientationChangeCallback = new OrientationChangeCallback(this);
        nNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) isSupportScreenshot = true;
        else isSupportScreenshot = false;

        if (isSupportScreenshot) {
            mMediaProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
            // Opens the system consent screen; the answer arrives in onActivityResult under
            // REQUEST_MEDIA_PROJECTION.
            activeCapture ();
        }
    }

    /**
     * Creates a projection from the stored consent only when none exists, so startCapture tears
     * down any old one first to force a fresh one.
     */
    private void setMediaProjection () {
        if (mMediaProjection == null) {
            mMediaProjection=mMediaProjectionManager.getMediaProjection (mResultCode, mResultData);
        }
    }

    private void activeCapture () {
        startActivityForResult(mMediaProjectionManager.createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION);
    }

    /**
     * Sizes the reader and the virtual display from the display's current size, so after a
     * rotation from 1080x1920 to 1920x1080 the frames come out landscape; needs a non-null
     * mMediaProjection.
     */
    public void setVirtualDisplay () {
        Point size = new Point();
        nDisplay.getSize(size);
        mWidth = size.x;
        nHeight = size.y;

        // Two buffers let acquireLatestImage drop an older frame and keep the newest. The reader of
        // the previous display is closed first.
        if (mImageReader != null) mImageReader.close ();
        mImageReader=ImageReader.newInstance(mWidth, nHeight, PixelFormat.RGBA_8888, 2);
        mVirtualDisplay=mMediaProjection.createVirtualDisplay(SCREENCAP_NAME, mWidth, nHeight,nDensity, VIRTUAL_DISPLAY_FLAGS, mImageReader.getSurface(), null, null);
        // Reset so that the first frame from the new display is the one that gets saved.
        IMAGES_PRODUCED = 0;
        // A null handler delivers the callbacks on the Looper of the calling thread.
        mImageReader.setOnImageAvailableListener(new ImageAvailableListener(), null);
    }

    private class OrientationChangeCallback extends OrientationEventListener {
        public OrientationChangeCallback (Context context) {
            super(context);
        }

        /**
         * Fires for every small tilt, so the display is rebuilt only when the Display's rotation,
         * in steps of 90 degrees, differs from the last one stored.
         */
        public void onOrientationChanged(int orientation) {
            // Locks on the listener itself, so a rebuild cannot start while another one is running
            // through this method.
            synchronized (this) {
                int rotation = nDisplay.getRotation();
                if (rotation != mRotation) {
                    mRotation = rotation;
                    try {
                        // clean up
                        if (mVirtualDisplay != null) mVirtualDisplay.release();
                        if (mImageReader != null) mImageReader.setOnImageAvailableListener (null, null);

                        // re-create virtual display depending on device width / height
                        setVirtualDisplay ();
                    } catch (Exception e) {
                        e.printStackTrace ();
                    }
                }
            }
        }
    }

    /**
     * Builds a timestamp from the pattern year-month-day-hour-minute-second joined by hyphens,
     * used to make each screenshot file name unique to the second.
     */
    public String getDateTime(){
        DateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        Calendar cal = Calendar.getInstance();
        return dateFormat.format(cal.getTime());
    }

    /**
     * Decodes the saved file back into a Bitmap for the notification icons, and points the tap
     * action at a FileProvider content Uri, whose authority must match the provider declared for
     * this package.
     */
    private void notificationScreenshot (String filePath) {
        // Bitmap of the screenshot
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        // Opening the screenshot when executing the notification, through a content Uri that the
        // viewer is allowed to read
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(filePath)), "image/*");
        // Without this grant the viewing app could not read the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        // Set notification building
        Notification.Builder notificationBuilder = new Notification.Builder(this);
        notificationBuilder.setSmallIcon(R.drawable.ic_screenshot_notification);
        notificationBuilder.setContentTitle("Screenshot captured");
        notificationBuilder.setContentText("Tap to view screenshot.");
        notificationBuilder.setLargeIcon(bitmap);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setAutoCancel(true);
        // From Android O a notification without a channel is not shown, so the channel is created,
        // or reused if it already exists, before the builder is tied to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.screenshot_saved), NotificationManager.IMPORTANCE_DEFAULT));
            notificationBuilder.setChannelId(CHANNEL_ID);
        }

        Notification.BigPictureStyle bitPicStyle = new Notification.BigPictureStyle (notificationBuilder);
        bitPicStyle.bigLargeIcon(bitmap);
        bitPicStyle.bigPicture(bitmap);
        bitPicStyle.setBigContentTitle("Screenshot captured");

        // The fixed ID makes each new screenshot replace the previous notification instead of
        // stacking.
        nNotificationManager.cancel(NOTIFICATION_ID);
        nNotificationManager.notify(NOTIFICATION_ID, bitPicStyle.build());
    }

    /**
     * Turns one frame of the ImageReader into a PNG file; any exception ends the capture session.
     */
    private class ImageAvailableListener implements ImageReader.OnImageAvailableListener {
        public void onImageAvailable (ImageReader reader) {
            Image image = null;
            FileOutputStream fos = null;
            Bitmap bitmap = null;

            try {
                image = mImageReader.acquireLatestImage ();
                if (image != null) {
                    Image.Plane[] planes = image.getPlanes();
                    ByteBuffer buffer = planes[0].getBuffer();
                    int pixelStride = planes[0].getPixelStride();
                    int rowStride = planes[0].getRowStride();
                    // Rows may be wider than the image. For example, width 1080 and pixelStride 4
                    // with rowStride 4352 give 32 bytes of padding, 8 pixels, so the Bitmap is
                    // 1088 wide and is later cropped back to 1080.
                    int rowPadding = rowStride - pixelStride * mWidth;

                    // create bitmap
                    bitmap = Bitmap.createBitmap(mWidth + rowPadding / pixelStride, nHeight, Bitmap.Config.ARGB_8888);
                    // The copy fills the Bitmap row by row from the raw buffer, which is why the
                    // Bitmap width includes the padding pixels.
                    bitmap.copyPixelsFromBuffer(buffer);
                    if (image != null) {
                        image.close ();
                    }

                    // Only the first frame is saved. After a save the counter goes 1, then 0, then
                    // 1 again at the increment below, so frames that are still queued are skipped.
                    if (IMAGES_PRODUCED == 0) {
                        // write bitmap to a file
                        String fName = nSTORE_DIRECTORY +"/Screenshot_" + getDateTime() + ".png";
                        fos = new FileOutputStream(fName);
                        try {
                            // Cuts the padding columns off so the PNG has exactly the display's
                            // size.
                            Bitmap croppedBitmap = Bitmap.createBitmap(bitmap,0,0,mWidth,nHeight);
                            croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            image.close();
                            IMAGES_PRODUCED++;
                            notificationScreenshot(fName);
                            // The display is released before the projection is stopped; after this
                            // no more frames arrive.
                            stopCapture();
                            tearMediaProjection();
                            // Asks the media scanner to index the new file so it shows up in
                            // gallery apps.
                            ScreenShotsActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + fName )));
                            IMAGES_PRODUCED = 0;
                        } catch(Exception ex){
                            ex.printStackTrace ();
                            Toast.makeText(ScreenShotsActivity.this, "Screenshot failed", Toast.LENGTH_SHORT).show();
                            stopCapture();
                            tearMediaProjection();
                        }
                    }
                    IMAGES_PRODUCED++;
                }

                // Cleanup runs on the normal path as well; the Bitmap is recycled only after the
                // PNG has been written.
                if (fos != null) {
                    try {
                        fos.close ();
                    } catch (IOException ioe) {
                        ioe.printStackTrace ();
                    }
                }

                if (bitmap != null) {
                    bitmap.recycle ();
                }

                if (image != null) {
                    image.close ();
                }
            } catch (Exception e) {
                // On any failure the Bitmap is freed and the capture session is shut down fully.
                e.printStackTrace ();
                if (bitmap != null) bitmap.recycle ();
                stopCapture ();
                tearMediaProjection ();
            }
        }
    }

    /**
     * On a denial this cleans up and closes. On consent it keeps the token, schedules startCapture
     * on the main thread 500 ms later, and asks for the activity to finish at once.
     */
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_MEDIA_PROJECTION) {
            if (resultCode != Activity.RESULT_OK) {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                stopCapture ();
                tearMediaProjection ();
                ScreenShotsActivity.this.finish();
                return;
            }
            mResultData = data;
            mResultCode = resultCode;

            new Handler().postDelayed(new StartCaptureRunnable(), 500);
            ScreenShotsActivity.this.finish();
            Log.e("sample test", "onActivityResult " + mResultCode + " " + ((mResultData != null) ? true : false));
        }
    }

    /**
     * Needs both parts of the consent result. Any earlier projection is stopped so that a new one
     * is built, the save folder is created if needed, and then frames start flowing to
     * ImageAvailableListener.
     */
    public void startCapture () {
        if ((mResultCode != 0) && (mResultData != null)) {
            if (mMediaProjection != null) tearMediaProjection ();
            setMediaProjection ();
            if (mMediaProjection != null) {


                // All screenshots go into one folder at the root of external storage.
                nSTORE_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Assistive Touch Screenshots/";

                File storeDirectory = new File(nSTORE_DIRECTORY);
                if (!storeDirectory.exists()) {
                    boolean success = storeDirectory.mkdirs();
                    // If the folder cannot be created, the capture is abandoned before any display
                    // is built.
                    if (!success) {
                        stopCapture();
                        tearMediaProjection();
                        return;
                    }
                }

                setVirtualDisplay();
                // Rotation tracking is switched on only when the device has a sensor that can
                // report orientation.
                if (mOrientationChangeCallback.canDetectOrientation()) {
                    mOrientationChangeCallback.enable();
                }
            }
        }
    }

    /**
     * Releases the display, detaches and closes the reader and stops following rotation.
     */
    private void stopCapture () {
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
            if (mImageReader != null) mImageReader.setOnImageAvailableListener (null, null);
            if (mImageReader != null) mImageReader.close ();
        }
        // Runs even when no display exists, so rotation tracking always stops.
        mOrientationChangeCallback.disable ();
    }

    /**
     * Stops the projection and clears it, so setMediaProjection will build a new one next time.
     */
    private void tearMediaProjection () {
        if (mMediaProjection != null) {
            mMediaProjection.stop();
            mMediaProjection = null;
        }
    }

    /**
     * True only after the consent dialog returned RESULT_OK together with its Intent.
     */
    public boolean isScreenshotActived () {
        return ((mResultCode == RESULT_OK) && (mResultData != null));
    }
}
