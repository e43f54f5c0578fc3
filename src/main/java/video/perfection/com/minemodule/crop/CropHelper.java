package video.perfection.com.minemodule.crop;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import lab.com.commonview.tip.Tip;
import video.perfection.com.minemodule.R;

/**
 * Opens the gallery so the user can pick the image to crop; the result goes to the fragment.
 */
public class CropHelper {

    public static void pickImageFromGallery(Context context, Fragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Tip.makeText((Activity) context, R.string.mine_app_not_install).show();
        }
    }
}
