/*
 * Stand-in for the Android Image Cropper library's CropImageActivity
 * (com.theartofdev.edmodo.cropper), which no registry serves. It asks the user for an image, cuts
 * the largest centred piece of the requested aspect ratio, scales it to the requested size, saves
 * it as JPEG in the cache and returns its address.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE) {
            return;
        }
        try {
            if (resultCode != RESULT_OK || data == null || data.getData() == null) {
                setResult(RESULT_CANCELED);
            } else {
                setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, crop(data.getData())));
            }
        } catch (Exception e) {
            // Any error ends as a plain cancel, whereas the library returns
            // CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE (204) with the error in the result.
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private Uri crop(Uri source) throws Exception {
        Bitmap image;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            image = BitmapFactory.decodeStream(in);
        }
        if (image == null) {
            throw new IllegalArgumentException("Not an image: " + source);
        }
        Intent options = getIntent();
        int aspectX = options.getIntExtra(CropImage.EXTRA_ASPECT_X, image.getWidth());
        int aspectY = options.getIntExtra(CropImage.EXTRA_ASPECT_Y, image.getHeight());
        int width = Math.min(image.getWidth(), image.getHeight() * aspectX / aspectY);
        int height = width * aspectY / aspectX;
        Bitmap cropped = Bitmap.createBitmap(image, (image.getWidth() - width) / 2, (image.getHeight() - height) / 2, width, height);
        // The crop is scaled to exactly the requested width and height, stretching or enlarging it
        // if need be, whereas the library by default only shrinks it to fit inside that size and
        // keeps its shape.
        Bitmap scaled = Bitmap.createScaledBitmap(cropped,
                options.getIntExtra(CropImage.EXTRA_WIDTH, width), options.getIntExtra(CropImage.EXTRA_HEIGHT, height), true);
        File file = new File(getCacheDir(), "cropped" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }
}
