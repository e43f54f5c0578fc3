package testsupport;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the SDK and device stand-ins in stubs/java the way their services would act.
 */
public final class StandIns {
    private StandIns() {
    }

    /**
     * Runs the stand-in screen (Facebook, Google sign-in, LINE) that the activity last started for
     * result, and hands its answer back to the activity's onActivityResult.
     */
    public static void answerStartedScreen(Activity activity) throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        Activity screen = Robolectric.buildActivity(
                Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class), started.intent)
                .setup().get();
        shadow.receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * Delivers one push, as Firebase does, to the app's FirebaseMessagingService subclass: the data
     * entries become the message's data payload.
     */
    public static void deliverPush(Class<? extends Service> service, String messageId, Map<String, String> data) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "stand-in")
                .putExtra("google.message_id", messageId);
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
    }

    /**
     * Points the camera stand-in at a fresh image of a QR code holding the text.
     */
    public static void cameraSees(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
            }
        }
        File file = File.createTempFile("camera", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        System.setProperty("smartvideo.camera.image", file.getAbsolutePath());
    }
}
