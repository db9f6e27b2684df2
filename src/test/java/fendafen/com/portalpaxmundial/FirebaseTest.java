/*
 * Runs the app's Firebase messaging service and the obituary photo upload on Robolectric, against
 * the app's real database through Db. Each test first calls AppTestSupport.startPhone, so Firebase
 * is initialised as it would be on a phone. The push helper builds the bundle Firebase would
 * deliver and calls onMessageReceived directly. The tests then read shared preferences, the
 * notification manager, toasts and database rows to see what the service and the screens left
 * behind.
 */
package fendafen.com.portalpaxmundial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.firebase.messaging.RemoteMessage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import fendafen.com.portalpaxmundial.Utilitarios.FireBaseMsgService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirebaseTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startPhone();
    }

    /** A push as Firebase hands it to the app's messaging service. */
    private static void push(String title, String body, String obituarioId) {
        Bundle bundle = new Bundle();
        // gcm.n.e set to 1 marks the bundle as a notification message, so the title and body keys
        // below become its notification part; obituarioid travels as plain data and is left out
        // when null.
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", title);
        bundle.putString("gcm.n.body", body);
        if (obituarioId != null) {
            bundle.putString("obituarioid", obituarioId);
        }
        Robolectric.buildService(FireBaseMsgService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
        // Idling the main looper runs the toasts and other work the service posted to the main
        // thread before the test asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void newVersionPushIsStoredAndTheNextStartOpensTheStore() {
        push("NOVA VERSAO", "5", null);
        // The body of a NOVA VERSAO push, here 5, is stored as the int VersaoApp in the default
        // preferences.
        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(AppTestSupport.app()).getInt("VersaoApp", 0));

        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();

        // Starting Menu after that stored value makes it open the Play Store page of this package
        // as its first started activity.
        Intent loja = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, loja.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=fendafen.com.portalpaxmundial", loja.getDataString());
    }

    @Test
    public void deathNoticePushPostsOnBothChannels() {
        push("NOTA DE FALECIMENTO", "Sr(a) JOSE ANTIGO", "7");

        // The toast shows the push's obituarioid, 7.
        assertEquals("7", ShadowToast.getTextOfLatestToast());
        NotificationManager manager = (NotificationManager) AppTestSupport.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel("canal_obituario"));
        // One death-notice push leaves both channels in place; its body becomes the description of
        // canal_homenagem, the channel that notification id 0 is posted on.
        assertEquals("Sr(a) JOSE ANTIGO", manager.getNotificationChannel("canal_homenagem").getDescription());
        Notification posted = shadowOf(manager).getNotification(0);
        assertEquals("canal_homenagem", posted.getChannelId());
        assertEquals("NOTA DE FALECIMENTO", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Sr(a) JOSE ANTIGO", posted.extras.getString(Notification.EXTRA_TEXT));
        // A death notice leaves VersaoApp at its default of 0.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(AppTestSupport.app()).getInt("VersaoApp", 0));
    }

    @Test
    public void dataOnlyPushOnFirebasesWorkerThreadToastsTheObituary() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("obituarioid", "7");
        FireBaseMsgService service = Robolectric.buildService(FireBaseMsgService.class).create().get();
        // A bundle without gcm.n.e carries data only. Handling it on a separate single thread, as
        // Firebase's worker would, and blocking on get() checks that the toast still reaches the
        // main thread once that thread is idled.
        Executors.newSingleThreadExecutor().submit(() -> service.onMessageReceived(new RemoteMessage(bundle))).get();
        ShadowLooper.idleMainLooper();
        assertEquals("7", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void obituaryPhotoIsNumberedCroppedUploadedAndStored() throws Exception {
        shadowOf((Application) AppTestSupport.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Db.clear("ObituarioOnLine");
        // Obituary 41 is the only row in the emptied table, so the screen is expected to number
        // the new one 42.
        ObituarioTest.obituario(41, "JOSE ANTIGO", ObituarioTest.day(-1), "NAO");
        ObituarioCadastroTest.hora(22);
        ObituarioCadastro tela = Robolectric.buildActivity(ObituarioCadastro.class).setup().get();

        AppTestSupport.click(tela, "CarregarFoto");
        // The wait lets the first CarregarFoto click start its activity for result after any
        // background work; that request is discarded, and only the numbering is checked.
        AppTestSupport.waitFor(() -> shadowOf(tela).peekNextStartedActivityForResult() != null);
        shadowOf(tela).getNextStartedActivityForResult();
        assertEquals("42", tela.ObituarioId);

        AppTestSupport.click(tela, "CarregarFoto");
        ShadowActivity.IntentForResult corte = shadowOf(tela).getNextStartedActivityForResult();
        // The second click starts the cropper with request code 203, the code the Android Image
        // Cropper library uses for its crop screen.
        assertEquals(203, corte.requestCode);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, corte.intent).setup().get();
        ShadowActivity.IntentForResult galeria = shadowOf(cropper).getNextStartedActivityForResult();
        // The cropper's gallery pick is answered with an 800 by 600 test image, and the cropper's
        // own result is then handed back to the screen, as Android does when the cropper closes.
        shadowOf(cropper).receiveResult(galeria.intent, Activity.RESULT_OK, new Intent().setData(PublicidadeTest.imagem(800, 600)));
        shadowOf(tela).receiveResult(corte.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        AppTestSupport.waitFor(() -> "Foto enviada com sucesso ...".equals(ShadowToast.getTextOfLatestToast()));
        // After the upload toast, one more second lets the preview load into imagemEnviada.
        AppTestSupport.settle(1000);
        assertNotNull(((ImageView) tela.findViewById(R.id.imagemEnviada)).getDrawable());

        ((EditText) tela.findViewById(R.id.edtNomeObito)).setText("MARIA DAS DORES");
        ((EditText) tela.findViewById(R.id.edtIdade)).setText("80 ANOS");
        AppTestSupport.click(tela, "Cadastrar");
        // Cadastrar stores the record and closes the screen, so isFinishing marks the save as
        // done.
        AppTestSupport.waitFor(tela::isFinishing);

        String foto = Db.value("SELECT CaminhoFoto FROM ObituarioOnLine WHERE ObituarioId=42");
        BitmapFactory.Options tamanho = new BitmapFactory.Options();
        tamanho.inJustDecodeBounds = true;
        try (InputStream in = new FileInputStream(Uri.parse(foto).getPath())) {
            BitmapFactory.decodeStream(in, null, tamanho);
        }
        // Reading only the bounds of the stored file shows that the 800 by 600 picture ended up as
        // a 480 by 480 square.
        assertEquals("480x480", tamanho.outWidth + "x" + tamanho.outHeight);
    }
}
