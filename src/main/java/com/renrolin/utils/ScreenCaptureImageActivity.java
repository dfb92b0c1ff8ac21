/*
 * Takes one screenshot of the whole display through MediaProjection, saves it as a PNG in an
 * app-named folder on external storage, and posts a notification that opens the image. onCreate
 * stops EasyTouchService, asks the user for capture consent and starts a looper thread.
 * onActivityResult then mirrors the screen into an ImageReader whose frame callbacks run on that
 * thread. The first frame is written to disk, and later frames stop the projection and finish the
 * activity. EasyTouchService is started again on refusal, after the save and in onDestroy.
 */
package com.renrolin.utils;

import android.annotation.SuppressLint;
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
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Display;
import android.widget.Toast;

import com.evbelor.assistive.touch.R;
import com.renrolin.service.EasyTouchService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ScreenCaptureImageActivity extends Activity {
    private static final String TAG = ScreenCaptureImageActivity.class.getName();
    private static final int REQUEST_CODE = 100;
    private static final int NOTIFICATION_ID = 123;
    private static final String CHANNEL_ID = "screenshots";
    /**
     * Static, so the count kept for the log line carries across activity instances.
     */
    private static int IMAGES_PRODUCED;
    private static String STORE_DIRECTORY;
    private static MediaProjection MEDIA_PROJECTION;
    /**
     * Static and shared across instances. onCreate resets it, and the first successful save sets
     * it so that later frames only wind down.
     */
    private static boolean isCaptured;
    /**
     * The pattern quotes .PNG, so the formatted time already ends in the extension and OUTPUTNAME
     * is a complete file name.
     */
    private final DateFormat fileFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss'.PNG'", Locale.US);
    String OUTPUTNAME = "";
    private Handler mHandler;
    private ImageReader mImageReader;
    private VirtualDisplay mVirtualDisplay;
    private int mWidth;
    private int mHeight;
    private MediaProjectionManager mProjectionManager;
    private NotificationManager nNotificationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The floating service is stopped before capture starts; onDestroy and the other exit
        // paths start it again.
        stopService();
        isCaptured = false;
        nNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // The name is fixed once, at creation, so every frame of this capture targets the same
        // file.
        OUTPUTNAME = fileFormat.format(new Date());
        mProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        startProjection();
        // This looper thread gives mHandler its own queue, so frame callbacks and the projection
        // stop run off the main thread. mHandler is first used in onActivityResult, after the
        // consent dialog; onDestroy ends the thread.
        Thread t = new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                mHandler = new Handler();
                Looper.loop();

            }
        };

        t.start();

    }

    private void startProjection() {
        startActivityForResult(mProjectionManager.createScreenCaptureIntent(), REQUEST_CODE);
    }

    /**
     * The release work is posted to the capture thread, the same thread that runs the frame
     * callbacks, so it waits in the queue behind any frame being handled.
     */
    private void stopProjection() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (MEDIA_PROJECTION != null) {
                    MEDIA_PROJECTION.stop();
                }
                if (mVirtualDisplay != null) {
                    mVirtualDisplay.release();
                }
                if (mImageReader != null) {
                    mImageReader.close();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // getMediaProjection needs the exact result code and data from the consent screen.
                // A null projection sets nothing up and does not finish the activity.
                MEDIA_PROJECTION = mProjectionManager.getMediaProjection(resultCode, data);
                if (MEDIA_PROJECTION != null) {
                    // If the folder cannot be created, no virtual display is set up, nothing is
                    // captured and the activity ends.
                    STORE_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/";
                    File storeDirectory = new File(STORE_DIRECTORY);
                    if (!storeDirectory.exists()) {
                        boolean success = storeDirectory.mkdirs();
                        if (!success) {
                            Log.e(TAG, "failed to create file storage directory.");
                            finish();
                            return;
                        }

                    }
                    int density = getResources().getDisplayMetrics().densityDpi;
                    Display display = getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    // The real size includes the system bars, so the capture covers the full
                    // physical display, at the screen's own density.
                    display.getRealSize(size);
                    mWidth = size.x;
                    mHeight = size.y;
                    // With maxImages 2 the reader can receive a new frame while another is still
                    // open. acquireLatestImage in the listener drops older ones.
                    mImageReader = ImageReader.newInstance( mWidth, mHeight,PixelFormat.RGBA_8888, 2);
                    // The virtual display renders the screen straight into the reader's surface,
                    // and each new frame triggers the listener on mHandler's thread.
                    mVirtualDisplay = MEDIA_PROJECTION.createVirtualDisplay("screencap", mWidth, mHeight, density, DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY | DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, mImageReader.getSurface(), null, mHandler);
                    mImageReader.setOnImageAvailableListener(new ImageAvailableListener(), mHandler);

                }

            } else {
                // Consent was refused or cancelled, so nothing is captured and the floating
                // service is started again.
                Log.e("finish", "finish");
                finish();
                startService();
            }
        }
    }

    @Override
    protected void onDestroy() {
        stopProjection();
        // quitSafely lets the looper run messages already queued, including the release posted
        // just above, before the thread ends.
        mHandler.getLooper().quitSafely();
        startService();
        super.onDestroy();
    }

    private void updateMedia(String path) {
        // tell android OS about the file
        Log.i("update image to gallery", "updateMedia: " + path);
        // Scanning makes the new PNG visible to gallery apps. No completion callback is used.
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path}, null, null);

        notificationScreenshot(path);

    }

    private void notificationScreenshot(String pathFile) {
        Bitmap bitmap = BitmapFactory.decodeFile(pathFile);

        // Intent that opens the saved screenshot in an image viewer, through a content Uri that
        // the viewer is allowed to read.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The file is shared through the FileProvider registered under the package name plus
        // .fileprovider, because from API 24 passing a file Uri to another app throws.
        intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(pathFile)), "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);

        //This creates the notification defining the parameters such as smallIcon.
        Notification.Builder builder = new Notification.Builder(this);
        builder.setSmallIcon(R.drawable.ic_screenshot_notification);
        builder.setContentTitle("Screenshot captured");
        builder.setContentText("Tap to view screenshot.");
        builder.setLargeIcon(bitmap);
        builder.setContentIntent(contentIntent);
        builder.setAutoCancel(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist from API 26. Creating a channel with an id that already
            // exists does not add a second one.
            nNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.screenshot_saved), NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId(CHANNEL_ID);
        }

        Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle(builder);
        bigPictureStyle.bigLargeIcon(bitmap);
        bigPictureStyle.bigPicture(bitmap);
        bigPictureStyle.setBigContentTitle("Screenshot captured");


        // Replace any earlier screenshot notification with this one.
        nNotificationManager.cancel(NOTIFICATION_ID);
        nNotificationManager.notify(NOTIFICATION_ID, bigPictureStyle.build());
    }

    @SuppressLint("NewApi")
    public void startService() {
        Intent startIntent = new Intent(this, EasyTouchService.class);
        startIntent.setAction(EasyTouchService.ACTION_START);
        startService(startIntent);
    }

    public void stopService() {
        Intent stopIntent = new Intent(this, EasyTouchService.class);
        stopIntent.setAction(EasyTouchService.ACTION_STOP);
        stopService(stopIntent);

    }


    /**
     * Receives frames from the ImageReader on the capture thread and turns the first usable one
     * into the saved PNG.
     */
    private class ImageAvailableListener implements ImageReader.OnImageAvailableListener {

        @Override
        public void onImageAvailable(ImageReader reader) {
            FileOutputStream fos = null;
            Bitmap bitmap = null;
            Image image = null;
            try {
                // Frames keep arriving after the first save. These later frames show the toast,
                // stop the projection and finish, and go no further.
                if (isCaptured) {
                    Toast.makeText(getApplicationContext(), getString(R.string.screenshot_saved), Toast.LENGTH_LONG).show();
                    stopProjection();
                    finish();
                    startService();
                    return;
                }
                // The shutter sound plays and finish() is requested before the pixels are read.
                // finish only schedules teardown, and onDestroy's release is posted to this same
                // thread, so it runs after this callback returns.
                MediaPlayer mMediaPlayer = MediaPlayer.create(ScreenCaptureImageActivity.this, R.raw.camera_sound);
                mMediaPlayer.start();
                finish();

                image = mImageReader.acquireLatestImage();

                File file = new File(STORE_DIRECTORY + OUTPUTNAME);
                // If a file already exists at this name it is left as is, and only the sound
                // plays.
                if (image != null && (!file.exists())) {
                    Image.Plane[] planes = image.getPlanes();
                    ByteBuffer buffer = planes[0].getBuffer();
                    int pixelStride = planes[0].getPixelStride();
                    int rowStride = planes[0].getRowStride();
                    // Buffer rows can be wider than the image. Example: width 1080 at 4 bytes per
                    // pixel needs 4320 bytes, so with a row stride of 4352 rowPadding is 32. The
                    // bitmap is then made 1080 + 32 / 4 = 1088 pixels wide to match the buffer
                    // layout, and cropped back to 1080 below.
                    int rowPadding = rowStride - pixelStride * mWidth;

                    // create bitmap
                    bitmap = Bitmap.createBitmap(mWidth + rowPadding / pixelStride, mHeight, Bitmap.Config.ARGB_8888);

                    bitmap.copyPixelsFromBuffer(buffer);

                    // write bitmap to a file

                    Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, 0, 0, mWidth, mHeight);
                    fos = new FileOutputStream(STORE_DIRECTORY + OUTPUTNAME);
                    // PNG is lossless, so the quality value 100 has no effect here.
                    croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    // From here on, later frames take the early-exit branch at the top of this
                    // method.
                    isCaptured = true;
                    updateMedia(STORE_DIRECTORY + OUTPUTNAME);
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    IMAGES_PRODUCED++;
                    Log.e(TAG, "captured image: " + IMAGES_PRODUCED);
                }

            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }

                // The padded bitmap is recycled and the image is closed so the reader can reuse
                // its slot, since it holds at most two.
                if (bitmap != null) {
                    bitmap.recycle();
                }

                if (image != null) {
                    image.close();
                }
            }
        }
    }


}
