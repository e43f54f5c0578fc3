/*
 * Lets the user confirm a crop of a picked image and saves the result. onCreate reads the output
 * URI and the source path, decodes the image through ImageUtils with 1024 bounds and shows it
 * rotated by its EXIF angle. The unrotated bitmap and its rotation are kept in a RotatableBitmap
 * until the done click. saveCropped cuts a centred crop with the requested aspect, scales it down
 * to the max bounds and compresses it to the output. onClick reports RESULT_OK only when that
 * write succeeds, and onDestroy recycles the kept bitmap.
 */
package video.perfection.com.minemodule.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.io.OutputStream;

import video.perfection.com.minemodule.R;

/**
 * Crops the image in the intent's data to the centre part with the asked aspect (aspect_x,
 * aspect_y), scales it down to max_x by max_y and writes it to EXTRA_OUTPUT, as JPEG or, with
 * as_png, PNG. Finishes with RESULT_OK and the output URI once the user confirms.
 */
public class CropImageActivity extends CropLifecycleActivity implements View.OnClickListener {

    /**
     * Holds the decoded source and its EXIF rotation until saveCropped uses them; stays null when
     * onCreate finished early.
     */
    private RotatableBitmap rotatableBitmap;
    private Uri outputUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_crop_image_activity);
        Intent intent = getIntent();
        outputUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        String path = intent.getData() == null ? null : ImageUtils.getFilePathFromUri(getContentResolver(), intent.getData());
        Bitmap source = TextUtils.isEmpty(path) ? null : ImageUtils.decodeScaledBitmap(path, 1024, 1024);
        // A missing image or output URI ends the activity as cancelled before any view is wired
        // up.
        if (source == null || outputUri == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        rotatableBitmap = new RotatableBitmap(source, ImageUtils.getExifRotation(path));
        ImageView imageView = (ImageView) findViewById(R.id.crop_image);
        // The preview is made from a copy of source, separate from the bitmap kept for saving.
        imageView.setImageBitmap(ImageUtils.rotateBitmap(rotatableBitmap.getRotation(), source.copy(source.getConfig(), false)));
        findViewById(R.id.crop_done).setOnClickListener(this);
        findViewById(R.id.crop_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click other than done, or a failed save, finishes with RESULT_CANCELED; on success
        // the output URI is returned both as data and as EXTRA_OUTPUT.
        if (v.getId() == R.id.crop_done && saveCropped()) {
            setResult(RESULT_OK, new Intent().setData(outputUri).putExtra(MediaStore.EXTRA_OUTPUT, outputUri));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private boolean saveCropped() {
        Intent intent = getIntent();
        int aspectX = intent.getIntExtra("aspect_x", 0);
        int aspectY = intent.getIntExtra("aspect_y", 0);
        int maxX = intent.getIntExtra("max_x", 0);
        int maxY = intent.getIntExtra("max_y", 0);
        Bitmap src = ImageUtils.rotateBitmap(rotatableBitmap.getRotation(), rotatableBitmap.getBitmap());
        rotatableBitmap.setBitmap(null);
        int width = src.getWidth();
        int height = src.getHeight();
        // Missing or zero aspect extras skip the aspect crop and keep the whole rotated image.
        if (aspectX > 0 && aspectY > 0) {
            // the largest centred rectangle with the asked aspect
            if (width * aspectY > height * aspectX) {
                width = height * aspectX / aspectY;
            } else {
                height = width * aspectY / aspectX;
            }
        }
        // Offsets of half the leftover centre the crop, for example x (1000 - 600) / 2 = 200 for
        // the 1:1 case.
        Bitmap cropped = Bitmap.createBitmap(src, (src.getWidth() - width) / 2, (src.getHeight() - height) / 2, width, height);
        if (maxX > 0 && maxY > 0 && (width > maxX || height > maxY)) {
            // Example: a 600x600 crop with max 200x300 uses scale min(0.333, 0.5), giving 200x200;
            // Math.max(1, ...) keeps both sides at least 1 pixel.
            float scale = Math.min(maxX / (float) width, maxY / (float) height);
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
        }
        OutputStream out = null;
        try {
            // A file URI or one without a scheme is written through FileOutputStream on its path;
            // any other scheme goes through the ContentResolver.
            out = "file".equals(outputUri.getScheme()) || outputUri.getScheme() == null
                    ? new java.io.FileOutputStream(outputUri.getPath()) : getContentResolver().openOutputStream(outputUri);
            // Quality 90 applies to JPEG; PNG is lossless and ignores it. The compress result
            // becomes the save result.
            return cropped.compress(intent.getBooleanExtra("as_png", false) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    protected int getPageDef() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rotatableBitmap != null) {
            // Frees the kept bitmap's pixels when onCreate got far enough to create the holder.
            rotatableBitmap.recycle();
        }
    }
}
