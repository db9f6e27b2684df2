/*
 * Covers the public obituary pages: the grid list, a single obituary with its tributes, the
 * password-gated online wake and a manager deleting a tribute. Static helpers seed ObituarioOnLine
 * and Homenagens rows and are shared with ObituarioCadastroTest. listagem and pagina build the
 * screens and wait for their adapters, because the lists fill in after setup. Whether a wake is
 * running is controlled through the burial date passed to obituario.
 */
package fendafen.com.portalpaxmundial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ObituarioTest {

    static String day(int offset) {
        // Shifts today by offset days and formats the result as dd/MM/yyyy in the default time
        // zone, so day(-1) is yesterday and day(1) is tomorrow.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("dd/MM/yyyy").format(day.getTime());
    }

    /** An obituary as the register screen stores it; the wake runs until the burial. */
    static void obituario(int id, String nome, String dataSepultamento, String velorioOnLine) throws Exception {
        Db.update("INSERT INTO ObituarioOnLine (ObituarioId, NomeObito, ConhecidoComo, DataObito, Idade, LocalVelorio, "
                        + "LocalSepultamento, CidadeSepultamento, DataSepultamento, HorarioSepultamento, HorarioVelorioInicio, "
                        + "HorarioVelorioFim, VelorioOnLine, SenhaVelorioOnLine, EnderecoCamera) "
                        + "VALUES (?,?,'',?, '80 ANOS','CAPELA 1','CEMITERIO MUNICIPAL','CAMPINAS',?,'10:00','08:00','10:00',?,'1234',?)",
                id, nome, day(-1), dataSepultamento, velorioOnLine, "http://127.0.0.1/camera" + id);
    }

    static void homenagem(int obituarioId, String nome, String tipo, String mensagem) throws Exception {
        Db.update("INSERT INTO Homenagens (ObituarioId, Nome, Tipo, Mensagem) VALUES (?,?,?,?)", obituarioId, nome, tipo, mensagem);
    }

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startPhone();
        Db.clear("ObituarioOnLine", "Homenagens");
    }

    @After
    public void connectionsClosed() {
        AppTestSupport.connectionsClosed();
    }

    private static ObituarioListagem listagem() {
        ObituarioListagem listagem = Robolectric.buildActivity(ObituarioListagem.class).setup().get();
        GridView grid = listagem.findViewById(R.id.lvObituario);
        AppTestSupport.waitFor(() -> grid.getAdapter() != null);
        return listagem;
    }

    /** Opens the obituary page the way a tap on the list does. */
    static ObituarioObito pagina(int position) {
        ObituarioListagem listagem = listagem();
        GridView grid = listagem.findViewById(R.id.lvObituario);
        // The position is also passed as the item id.
        grid.performItemClick(null, position, position);
        Intent started = shadowOf(listagem).getNextStartedActivity();
        ObituarioObito obito = Robolectric.buildActivity(ObituarioObito.class, started).setup().get();
        ListView homenagens = obito.findViewById(R.id.lvHomenagens);
        // Waiting for the tributes adapter lets callers assert on counts right away.
        AppTestSupport.waitFor(() -> homenagens.getAdapter() != null);
        return obito;
    }

    @Test
    public void listShowsNewestFirstAndMarksOnlyRunningWakes() throws Exception {
        // Burial is yesterday for record 1 and tomorrow for records 2 and 3; only record 2 pairs a
        // future burial with VelorioOnLine SIM.
        obituario(1, "JOSE ANTIGO", day(-1), "SIM");
        obituario(2, "MARIA VELANDO", day(1), "SIM");
        obituario(3, "PEDRO SEM CAMERA", day(1), "NAO");
        // Even with its burial hour cleared, record 1 must still list its death date.
        Db.update("UPDATE ObituarioOnLine SET HorarioSepultamento='' WHERE ObituarioId=1");

        GridView grid = listagem().findViewById(R.id.lvObituario);

        assertEquals(3, grid.getAdapter().getCount());
        // Rows come back in reverse insert order: 3, 2, 1. The two with a burial still ahead show
        // VELANDO instead of a date, and only record 2 shows the camera marker.
        String[] nomes = {"PEDRO SEM CAMERA", "MARIA VELANDO", "JOSE ANTIGO"};
        String[] datas = {"VELANDO", "VELANDO", day(-1)};
        int[] marca = {View.GONE, View.VISIBLE, View.GONE};
        View row = null;
        for (int i = 0; i < 3; i++) {
            // Each call hands the previous row back as the view to reuse. The last row is
            // therefore drawn on the view that showed a VELANDO row, and its date must carry no
            // animation afterwards.
            row = grid.getAdapter().getView(i, row, grid);
            assertEquals(nomes[i], ((TextView) row.findViewById(R.id.txtNome)).getText().toString());
            assertEquals(datas[i], ((TextView) row.findViewById(R.id.txtDataObito)).getText().toString());
            assertEquals(marca[i], row.findViewById(R.id.ivValorioOnLine).getVisibility());
        }
        assertNull(row.findViewById(R.id.txtDataObito).getAnimation());
    }

    @Test
    public void pageShowsTheNoticeTributesAndCountsPerKind() throws Exception {
        obituario(7, "MARIA VELANDO", day(1), "SIM");
        // Two Flores, one Vela and one Oracao with a message. The page must list 4 tributes with
        // counts of 2, 1 and 1, keep the flower box visible and hide the message box.
        homenagem(7, "Ana Beatriz Lima", "Flores", null);
        homenagem(7, "Carlos Eduardo Reis", "Flores", null);
        homenagem(7, "Paula Fernandes", "Vela", null);
        homenagem(7, "Rita de Cassia", "Oracao", "Pai nosso");

        ObituarioObito obito = pagina(0);

        assertEquals("MARIA VELANDO", ((TextView) obito.findViewById(R.id.txt_em_NomeObito)).getText().toString());
        // The wake line joins LocalVelorio with the wake's start and end times.
        assertEquals("CAPELA 1 das 08:00 às 10:00", ((TextView) obito.findViewById(R.id.txt_em_LocalVelorio)).getText().toString());
        assertEquals(4, ((ListView) obito.findViewById(R.id.lvHomenagens)).getAdapter().getCount());
        assertEquals("2", ((TextView) obito.findViewById(R.id.txtContaFlores)).getText().toString());
        assertEquals("1", ((TextView) obito.findViewById(R.id.txtContaVelas)).getText().toString());
        assertEquals("1", ((TextView) obito.findViewById(R.id.txtContaPresenca)).getText().toString());
        assertEquals(View.VISIBLE, obito.findViewById(R.id.LLContaFlores).getVisibility());
        assertEquals(View.GONE, obito.findViewById(R.id.LLContaMensagem).getVisibility());
        assertEquals(View.VISIBLE, obito.findViewById(R.id.btoVelorioOnLine).getVisibility());
    }

    @Test
    public void onlineWakeButtonOnlyWhileTheWakeRuns() throws Exception {
        obituario(1, "JOSE ANTIGO", day(-1), "SIM");

        // A burial dated yesterday means the wake is over, so the button is hidden.
        assertEquals(View.GONE, pagina(0).findViewById(R.id.btoVelorioOnLine).getVisibility());
    }

    private static AlertDialog senha(ObituarioObito obito, String senha) {
        // Taps the wake button, types into the dialog's EditText and confirms. The looper is idled
        // so follow-up work runs before the caller checks.
        obito.findViewById(R.id.btoVelorioOnLine).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(senha);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void rightPasswordOpensTheRoomCamera() throws Exception {
        obituario(7, "MARIA VELANDO", day(1), "SIM");
        ObituarioObito obito = pagina(0);

        // 1234 matches the password that obituario gives every record.
        senha(obito, "1234");

        Intent started = shadowOf(obito).getNextStartedActivity();
        assertEquals(ObituarioVelorioOnLine.class.getName(), started.getComponent().getClassName());
        ObituarioVelorioOnLine velorio = Robolectric.buildActivity(ObituarioVelorioOnLine.class, started).setup().get();
        assertEquals("http://127.0.0.1/camera7", shadowOf((WebView) velorio.findViewById(R.id.wvVelorio)).getLastLoadedUrl());

        WebView camera = velorio.findViewById(R.id.wvVelorio);
        WebViewClient cliente = shadowOf(camera).getWebViewClient();
        // Page events are fed in by hand for the URL with and without a trailing slash. Once the
        // looper is idle, every dialog shown so far must be closed.
        cliente.onPageStarted(camera, "http://127.0.0.1/camera7", null);
        cliente.onPageStarted(camera, "http://127.0.0.1/camera7/", null);
        cliente.onPageFinished(camera, "http://127.0.0.1/camera7/");
        ShadowLooper.idleMainLooper();
        for (Dialog aviso : ShadowDialog.getShownDialogs()) {
            assertFalse(aviso.isShowing());
        }
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        obituario(7, "MARIA VELANDO", day(1), "SIM");
        ObituarioObito obito = pagina(0);

        // A wrong password brings a toast and starts no screen.
        senha(obito, "9999");

        assertEquals("Senha não confere!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(obito).getNextStartedActivity());
    }

    @Test
    public void managerDeletesATributeAfterSim() throws Exception {
        obituario(7, "MARIA VELANDO", day(1), "SIM");
        homenagem(7, "Ana Beatriz Lima", "Flores", null);
        homenagem(7, "Carlos Eduardo Reis", "Vela", null);
        // The AppGerente preference is set before the page is built.
        PreferenceManager.getDefaultSharedPreferences(AppTestSupport.app()).edit().putBoolean("AppGerente", true).commit();
        ObituarioObito obito = pagina(0);
        ListView lista = obito.findViewById(R.id.lvHomenagens);

        // Tapping position 0 and confirming removes the Vela tribute, the second one inserted, so
        // that tribute heads the list. The test waits until the adapter holds one item before
        // checking both rows in the table.
        lista.performItemClick(null, 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> lista.getAdapter().getCount() == 1);

        assertEquals(0, Db.count("SELECT COUNT(*) FROM Homenagens WHERE Nome='Carlos Eduardo Reis'"));
        assertEquals(1, Db.count("SELECT COUNT(*) FROM Homenagens WHERE Nome='Ana Beatriz Lima'"));
    }
}
