package com.zendetia.zendetia.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picks an image from the gallery or the camera and turns it into a square JPEG thumbnail file.
 * The camera writes to a file Uri kept here, because its result Intent may carry no data.
 */
public class ImageSelector {

    public static final int REQUEST_CODE = 333;

    /**
     * Largest side of a thumbnail, in pixels. Smaller images keep their size.
     */
    private static final int MAX_SIDE = 1024;

    private static ImageSelector mInstance;

    private Uri cameraUri;

    private ImageSelector() {}

    public static ImageSelector getInstance() {
        if (mInstance == null) {
            mInstance = new ImageSelector();
        }
        return mInstance;
    }

    /**
     * A gallery chooser with the camera offered as an extra choice. Each call prepares a new
     * camera output file in the app's external pictures directory (the cache directory when no
     * external storage is mounted).
     */
    public Intent getChooserIntent(Context context) {
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");

        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        cameraUri = Uri.fromFile(new File(dir, "camera_" + System.currentTimeMillis() + ".jpg"));
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);

        Intent chooserIntent = Intent.createChooser(galleryIntent, null);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
        return chooserIntent;
    }

    /**
     * Opens the chooser; the result comes back to the activity with request code 333.
     */
    public void startIntent(Activity activity) {
        activity.startActivityForResult(getChooserIntent(activity), REQUEST_CODE);
    }

    /**
     * @return the picked image, the camera photo when the result has no data, or null when the
     * user cancelled
     */
    public Uri onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        if (data != null && data.getData() != null) {
            return data.getData();
        }
        return cameraUri;
    }

    /**
     * Crops the centre square of the image, scales it down to MAX_SIDE if larger and writes it as a
     * JPEG file in the app cache directory.
     *
     * @return a file Uri of the thumbnail, or the given Uri when the image cannot be read
     */
    public Uri squaredThumb(Context context, Uri imageUri) {
        ContentResolver resolver = context.getContentResolver();
        try {
            // Read the size first, so a large photo is decoded already subsampled.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = resolver.openInputStream(imageUri);
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            int side = Math.min(bounds.outWidth, bounds.outHeight);
            while (side / (options.inSampleSize * 2) >= MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            in = resolver.openInputStream(imageUri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (bitmap == null) {
                return imageUri;
            }

            int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
            Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
                    (bitmap.getHeight() - size) / 2, size, size);
            if (size > MAX_SIDE) {
                square = Bitmap.createScaledBitmap(square, MAX_SIDE, MAX_SIDE, true);
            }

            File file = File.createTempFile("thumb_", ".jpg", context.getCacheDir());
            FileOutputStream out = new FileOutputStream(file);
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return Uri.fromFile(file);
        } catch (IOException e) {
            return imageUri;
        }
    }
}
