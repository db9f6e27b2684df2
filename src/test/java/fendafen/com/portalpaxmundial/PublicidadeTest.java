/*
 * Tests the banner campaign form. setUp clears Banners, seeds one campaign, opens
 * PublicidadeCadastro and waits for its campaign list to load. One test creates a campaign from a
 * picked gallery image uploaded twice, once as the banner and once as the large image. Another
 * checks the guards on status and upload. The last edits the seeded campaign in place.
 */
package fendafen.com.portalpaxmundial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PublicidadeTest {

    PublicidadeCadastro tela;
    ListView campanhas;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startPhone();
        Db.clear("Banners");
        // The seeded row is item 0 in the list that the edit test clicks.
        Db.update("INSERT INTO Banners (NomeCampanha, DataInicio, DataFim, CaminhoImagem, LocalVeiculacao, Status) "
                + "VALUES ('NATAL', '2026-12-01', '2026-12-25', 'file:///natal.png', 'TODOS', 'ATIVA')");
        tela = Robolectric.buildActivity(PublicidadeCadastro.class).setup().get();
        campanhas = tela.findViewById(R.id.lvCampanha);
        AppTestSupport.waitFor(() -> campanhas.getAdapter() != null);
    }

    @After
    public void connectionsClosed() {
        // Runs after every test, including failed ones, as JUnit's @After does.
        AppTestSupport.connectionsClosed();
    }

    /** A picture on the phone, as the gallery hands it over. */
    static Uri imagem(int width, int height) throws Exception {
        // Writes a real PNG to the cache directory so the screen can open it through a file Uri;
        // the size in the name keeps different sizes in different files.
        File file = new File(AppTestSupport.app().getCacheDir(), "galeria" + width + "x" + height + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void newCampaignUploadsItsBannerAndIsStoredWithTurnedDates() throws Exception {
        ((EditText) tela.findViewById(R.id.edtNomeCampanha)).setText("Pascoa");
        ((Spinner) tela.findViewById(R.id.spnLocal)).setSelection(1);
        ((Spinner) tela.findViewById(R.id.spnStatus)).setSelection(1);
        // CarregarFoto starts a pick for result; the test answers it with RESULT_OK and the file
        // Uri, as a gallery would.
        AppTestSupport.click(tela, "CarregarFoto");
        ShadowActivity.IntentForResult galeria = shadowOf(tela).getNextStartedActivityForResult();
        shadowOf(tela).receiveResult(galeria.intent, Activity.RESULT_OK, new Intent().setData(imagem(64, 32)));

        for (String envio : new String[]{"UploadFoto", "UploadFotoGrande"}) {
            // Both uploads show the same toast text, so the toast is reset to make the wait see
            // this upload's toast and not the previous one.
            ShadowToast.reset();
            AppTestSupport.click(tela, envio);
            AppTestSupport.waitFor(() -> "Imagem enviada com sucesso ...".equals(ShadowToast.getTextOfLatestToast()));
            AppTestSupport.settle(10);
        }
        // The date fields are left blank and both are stored as today; the name is stored in upper
        // case, and spinner position 1 is saved as TV for the location and ATIVA for the status.
        AppTestSupport.click(tela, "Cadastrar");
        AppTestSupport.waitFor(tela::isFinishing);

        String hoje = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(hoje + "|" + hoje + "|TV|ATIVA",
                Db.value("SELECT CONCAT_WS('|', DataInicio, DataFim, LocalVeiculacao, Status) FROM Banners WHERE NomeCampanha='PASCOA'"));
        String banner = Db.value("SELECT CaminhoImagem FROM Banners WHERE NomeCampanha='PASCOA'");
        String grande = Db.value("SELECT CaminhoImagemGrande FROM Banners WHERE NomeCampanha='PASCOA'");
        // The two uploads must produce different, non-empty files.
        assertTrue(!banner.equals(grande));
        assertTrue(new File(Uri.parse(banner).getPath()).length() > 0 && new File(Uri.parse(grande).getPath()).length() > 0);
    }

    @Test
    public void statusMustBeChosenAndAnUploadNeedsAPickedImage() {
        // With the status spinner still at its first position, saving is refused with this toast.
        AppTestSupport.click(tela, "Cadastrar");
        assertEquals("Atenção, Selecione o Status da Campanha", ShadowToast.getTextOfLatestToast());

        // Uploading before any image is picked is refused.
        AppTestSupport.click(tela, "UploadFotoGrande");
        assertEquals("Selecione uma imagem para enviar", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedCampaignIsShownWithItsDatesAndUpdated() throws Exception {
        // Picking a row fills the form; the stored yyyy-MM-dd date is shown as dd/MM/yyyy.
        campanhas.performItemClick(null, 0, 0);
        assertEquals("01/12/2026", ((EditText) tela.findViewById(R.id.edtDataInicio)).getText().toString());
        assertEquals("ATIVA", ((Spinner) tela.findViewById(R.id.spnStatus)).getSelectedItem().toString());

        ((EditText) tela.findViewById(R.id.edtDataFim)).setText("31122026");
        ((Spinner) tela.findViewById(R.id.spnStatus)).setSelection(2);
        AppTestSupport.click(tela, "Cadastrar");
        AppTestSupport.waitFor(tela::isFinishing);

        // Fields left alone, including the image path, keep their stored values.
        assertEquals("2026-12-01|2026-12-31|INATIVA|file:///natal.png",
                Db.value("SELECT CONCAT_WS('|', DataInicio, DataFim, Status, CaminhoImagem) FROM Banners WHERE NomeCampanha='NATAL'"));
    }
}
