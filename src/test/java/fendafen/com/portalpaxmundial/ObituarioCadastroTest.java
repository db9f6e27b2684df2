/*
 * Exercises the obituary register screen: creating a record with a picked ceremony room and a wake
 * password, the night rule that holds back notifications, age validation, photo upload, and
 * loading a listed record for update or deletion. hora controls the time of day by replacing the
 * JVM default time zone, and restoreZone puts back the zone saved in zone after every test.
 * Records are seeded with ObituarioTest.obituario. Outcomes are read from ObituarioOnLine,
 * PushEnviados and the latest toast.
 */
package fendafen.com.portalpaxmundial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ObituarioCadastroTest {

    /**
     * Captured when JUnit creates the test instance, before any test calls hora, so restoreZone
     * brings back the zone the test started with.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startPhone();
        shadowOf((Application) AppTestSupport.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Db.clear("ObituarioOnLine", "salacerimonial", "PushEnviados");
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
        AppTestSupport.connectionsClosed();
    }

    /** Moves the phone's local time to hour:30 today, by its time zone. */
    static void hora(int hour) {
        long day = 24L * 3600 * 1000;
        // now % day is the current UTC time of day, so offset is how far ahead of UTC the zone
        // must sit for local time to read hour:30, folded into 0 to one day by floorMod. At 10:00
        // UTC with hour 22, offset is 12h30. That exceeds half a day, so a day is taken off,
        // giving UTC-11:30, where local time reads 22:30 on the previous calendar day.
        long offset = Math.floorMod(hour * 3600L * 1000 + 30 * 60 * 1000 - System.currentTimeMillis() % day, day);
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "TESTE"));
    }

    private static void preencher(ObituarioCadastro tela, String nome, String idade) {
        ((EditText) tela.findViewById(R.id.edtNomeObito)).setText(nome);
        ((EditText) tela.findViewById(R.id.edtIdade)).setText(idade);
        ((EditText) tela.findViewById(R.id.edtLocalVelorio)).setText("Capela 2");
        ((EditText) tela.findViewById(R.id.edtHoraSepultamento)).setText("1630");
    }

    @Test
    public void newObituaryGetsTheNextNumberTheRoomAndAPassword() throws Exception {
        // At 22:30 local time the notification is held back. With ids 41 and 7 present, the new
        // record is expected at 42, one past the highest id and not one past the row count.
        hora(22);
        ObituarioTest.obituario(41, "JOSE ANTIGO", ObituarioTest.day(-1), "NAO");
        ObituarioTest.obituario(7, "ANA ANTIGA", ObituarioTest.day(-1), "NAO");
        Db.update("INSERT INTO salacerimonial (NomeSala, Cidade, EnderecoCamera) VALUES ('SALA 3', 'CAMPINAS', 'http://127.0.0.1/sala3')");
        ObituarioCadastro tela = Robolectric.buildActivity(ObituarioCadastro.class).setup().get();
        preencher(tela, "maria das dores", "80 anos");

        // The room pick is a for-result round trip. The room list is built from the request, its
        // first row is tapped, and its result code and intent are fed back to the register screen
        // by hand.
        AppTestSupport.click(tela, "AbrirSalaCerimonial");
        ShadowActivity.IntentForResult pedido = shadowOf(tela).getNextStartedActivityForResult();
        SalaCerimonial_Pesquisa salas = Robolectric.buildActivity(SalaCerimonial_Pesquisa.class, pedido.intent).setup().get();
        ListView lista = salas.findViewById(R.id.lvSala);
        AppTestSupport.waitFor(() -> lista.getAdapter() != null);
        lista.performItemClick(null, 0, 0);
        shadowOf(tela).receiveResult(pedido.intent, shadowOf(salas).getResultCode(), shadowOf(salas).getResultIntent());
        AppTestSupport.click(tela, "GerarSenhaVelorio");
        ((ToggleButton) tela.findViewById(R.id.tbVelorioOnLine)).setChecked(true);
        String senha = ((TextView) tela.findViewById(R.id.tvSenhaVelorioOnline)).getText().toString();
        // The password is generated before the toggle is switched on and is read back from the
        // screen; it must be one to four digits.
        assertTrue(senha.matches("\\d{1,4}"));

        AppTestSupport.click(tela, "Cadastrar");
        AppTestSupport.waitFor(tela::isFinishing);

        // The room name is stored with a trailing space, name and age come back upper-cased, and
        // the camera address is the one stored for SALA 3.
        assertEquals("MARIA DAS DORES|16:30|SALA 3 |http://127.0.0.1/sala3|SIM|" + senha + "|80 ANOS|NAO",
                Db.value("SELECT CONCAT_WS('|', NomeObito, HorarioSepultamento, LocalVelorioSala, EnderecoCamera, VelorioOnLine, "
                        + "SenhaVelorioOnLine, Idade, Notificado) FROM ObituarioOnLine WHERE ObituarioId=42"));
        assertEquals("Notificações não enviadas, horario nao permitido!!!", ShadowToast.getTextOfLatestToast());
        // The half-second pause gives queued work time to run before the test confirms that no
        // push row appeared.
        AppTestSupport.settle(500);
        assertEquals(0, Db.count("SELECT COUNT(*) FROM PushEnviados"));
    }

    @Test
    public void byDayTheDeathNoticeIsPushedToTheTopic() throws Exception {
        // 12:30 lies outside the night window, so the notice goes out. On an empty table the
        // record gets id 1, Notificado becomes SIM, and one push to the obituario topic carries
        // the upper-cased name and nickname.
        hora(12);
        ObituarioCadastro tela = Robolectric.buildActivity(ObituarioCadastro.class).setup().get();
        preencher(tela, "maria das dores", "3 meses");
        ((EditText) tela.findViewById(R.id.edtConhecidoComo)).setText("dona maria");

        AppTestSupport.click(tela, "Cadastrar");
        AppTestSupport.waitFor(tela::isFinishing);

        assertEquals("SIM", Db.value("SELECT Notificado FROM ObituarioOnLine WHERE ObituarioId=1"));
        AppTestSupport.waitFor(() -> Db.count("SELECT COUNT(*) FROM PushEnviados") == 1);
        assertEquals("/topics/obituario|NOTA DE FALECIMENTO|Sr(a) MARIA DAS DORES Mais conhecido(a) como: DONA MARIA",
                Db.value("SELECT CONCAT_WS('|', Destino, Titulo, Corpo) FROM PushEnviados"));
    }

    @Test
    public void ageWithoutAYearOrMonthWordIsRefused() throws Exception {
        ObituarioCadastro tela = Robolectric.buildActivity(ObituarioCadastro.class).setup().get();
        preencher(tela, "MARIA DAS DORES", "80");

        AppTestSupport.click(tela, "Cadastrar");

        // An age of just 80 is refused. After a short pause the screen is still open and no row
        // has been written.
        assertEquals("A idade tem que conter a palavra ANOS !!! ", ShadowToast.getTextOfLatestToast());
        AppTestSupport.settle(300);
        assertFalse(tela.isFinishing());
        assertEquals(0, Db.count("SELECT COUNT(*) FROM ObituarioOnLine"));
    }

    @Test
    public void firstPhotoIsPickedOnceTheNumberIsMadeAndUploaded() throws Exception {
        ObituarioCadastro tela = Robolectric.buildActivity(ObituarioCadastro.class).setup().get();
        AppTestSupport.click(tela, "CarregarFoto");
        // The gallery request is started asynchronously, so the test waits for it before answering
        // RESULT_OK with a 64 by 64 image from PublicidadeTest.imagem, then waits for the success
        // toast.
        AppTestSupport.waitFor(() -> shadowOf(tela).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult galeria = shadowOf(tela).getNextStartedActivityForResult();
        shadowOf(tela).receiveResult(galeria.intent, Activity.RESULT_OK, new Intent().setData(PublicidadeTest.imagem(64, 64)));
        AppTestSupport.waitFor(() -> "Foto enviada com sucesso ...".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void nightRunsFrom21To8() {
        // Each check lands at half past the hour: 22:30 and 03:30 count as night, and 12:30 does
        // not.
        hora(22);
        assertTrue(ObituarioCadastro.checkIfNight());
        hora(3);
        assertTrue(ObituarioCadastro.checkIfNight());
        hora(12);
        assertFalse(ObituarioCadastro.checkIfNight());
    }

    /** ObituarioCadastro.Alteracao, then a tap on the list, opens the picked obituary filled in. */
    private static ObituarioCadastro alterar() {
        // Two for-result hops: Alteracao opens ObituarioCadastroAlterar, and once its list loads,
        // its first row starts ObituarioCadastro with the chosen record. Callers get a new screen
        // built from that intent, not the one that pressed Alteracao.
        ObituarioCadastro cadastro = Robolectric.buildActivity(ObituarioCadastro.class).setup().get();
        AppTestSupport.click(cadastro, "Alteracao");
        Intent started = shadowOf(cadastro).getNextStartedActivityForResult().intent;
        ObituarioCadastroAlterar lista = Robolectric.buildActivity(ObituarioCadastroAlterar.class, started).setup().get();
        ListView obitos = lista.findViewById(R.id.lvObito);
        AppTestSupport.waitFor(() -> obitos.getAdapter() != null);
        obitos.performItemClick(null, 0, 0);
        Intent escolhido = shadowOf(lista).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ObituarioCadastro.class, escolhido).setup().get();
    }

    @Test
    public void pickedObituaryIsShownUpdatedAndDeleted() throws Exception {
        // With a single record seeded, the list's first row is that record, and VelorioOnLine SIM
        // must show as a checked toggle.
        ObituarioTest.obituario(5, "JOSE ANTIGO", ObituarioTest.day(-1), "SIM");

        ObituarioCadastro tela = alterar();
        assertEquals("JOSE ANTIGO", ((EditText) tela.findViewById(R.id.edtNomeObito)).getText().toString());
        assertEquals("ATUALIZAR OBITUARIO", ((Button) tela.findViewById(R.id.cmdEnviar)).getText().toString());
        assertTrue(((ToggleButton) tela.findViewById(R.id.tbVelorioOnLine)).isChecked());
        ((EditText) tela.findViewById(R.id.edtNomeObito)).setText("jose da silva antigo");
        AppTestSupport.click(tela, "Cadastrar");
        AppTestSupport.waitFor(tela::isFinishing);
        // The update keeps id 5 and stores the new name upper-cased.
        assertEquals("JOSE DA SILVA ANTIGO", Db.value("SELECT NomeObito FROM ObituarioOnLine WHERE ObituarioId=5"));

        // A second round trip opens the same record for Exclusao, and confirming the dialog must
        // leave the table empty.
        ObituarioCadastro outra = alterar();
        AppTestSupport.click(outra, "Exclusao");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(outra::isFinishing);
        assertEquals(0, Db.count("SELECT COUNT(*) FROM ObituarioOnLine"));
    }
}
