/*
 * Tests the tribute screens opened from an obituary page (candle, flowers, message and prayer),
 * each of which stores a row in Homenagens. setUp empties the three tables and adds obituary 7.
 * The After method then waits until every database connection the screens opened is closed again,
 * so a screen that leaves one open fails its test. abrir taps an icon and builds the screen that
 * icon started for result; devolver hands that screen's result back so the page can recount its
 * tributes.
 */
package fendafen.com.portalpaxmundial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomenagensTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startPhone();
        Db.clear("ObituarioOnLine", "Homenagens", "Mensagens");
        // Obituary 7 is the one that the page and every tribute row in these tests refer to.
        ObituarioTest.obituario(7, "MARIA VELANDO", ObituarioTest.day(1), "SIM");
    }

    @After
    public void connectionsClosed() {
        AppTestSupport.connectionsClosed();
    }

    /** Taps a tribute icon on the obituary page and opens the screen it starts. */
    private static <T extends Activity> T abrir(ObituarioObito obito, int icone, Class<T> tela) {
        obito.findViewById(icone).performClick();
        // peek leaves the request in place, so devolver can later take this same request and
        // answer it.
        Intent started = shadowOf(obito).peekNextStartedActivityForResult().intent;
        assertEquals(tela.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(tela, started).setup().get();
    }

    /** Hands the tribute screen's result back to the page, as Android does when it closes. */
    private static void devolver(ObituarioObito obito, Activity tela) {
        ShadowActivity.IntentForResult pedido = shadowOf(obito).getNextStartedActivityForResult();
        // The screen's result code and intent reach the page as the reply to its original request.
        shadowOf(obito).receiveResult(pedido.intent, shadowOf(tela).getResultCode(), shadowOf(tela).getResultIntent());
    }

    @Test
    public void candleIsStoredNotifiedAndThePageRecounts() throws Exception {
        ObituarioObito obito = ObituarioTest.pagina(0);
        Homenagens vela = abrir(obito, R.id.ivVela, Homenagens.class);

        ((EditText) vela.findViewById(R.id.edtNome)).setText("ana beatriz lima");
        AppTestSupport.click(vela, "cmdEnviarHomenagem");
        AppTestSupport.waitFor(vela::isFinishing);

        // The typed name ana beatriz lima is stored as Ana beatriz lima, with only its first
        // letter raised, and a candle keeps no message text.
        assertEquals("Vela", Db.value("SELECT Tipo FROM Homenagens WHERE ObituarioId=7 AND Nome='Ana beatriz lima' AND Mensagem IS NULL"));
        NotificationManager notificacoes = (NotificationManager) AppTestSupport.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The tribute is also announced by notification id 1, titled HOMENAGEM PRESTADA.
        assertEquals("HOMENAGEM PRESTADA", shadowOf(notificacoes).getNotification(1).extras.getString("android.title"));

        devolver(obito, vela);
        TextView velas = obito.findViewById(R.id.txtContaVelas);
        // The candle count reads 1 only once the result has reached the page.
        AppTestSupport.waitFor(() -> velas.getText().toString().equals("1"));
    }

    @Test
    public void shortNamesAndInsultsAreRefused() throws Exception {
        Intent flores = new Intent(AppTestSupport.app(), Homenagens.class)
                .putExtra("Chave_Tipo", "Flores").putExtra("Chave_ObituarioId", "7");
        Homenagens tela = Robolectric.buildActivity(Homenagens.class, flores).setup().get();
        EditText nome = tela.findViewById(R.id.edtNome);

        // A two-word name such as Ana Lima is refused as not a full name.
        nome.setText("Ana Lima");
        AppTestSupport.click(tela, "cmdEnviarHomenagem");
        assertEquals("Por favor informe seu nome Completo.", ShadowToast.getTextOfLatestToast());

        // A name that holds an insult is refused with its own toast.
        nome.setText("Fulano de Tal foi tarde ladrao");
        AppTestSupport.click(tela, "cmdEnviarHomenagem");
        assertEquals("Homenagem Recusada !!! ", ShadowToast.getTextOfLatestToast());

        // Half a second of background time confirms that neither refusal closed the screen or
        // stored a row.
        AppTestSupport.settle(500);
        assertFalse(tela.isFinishing());
        assertEquals(0, Db.count("SELECT COUNT(*) FROM Homenagens"));
    }

    @Test
    public void messageListsItsKindAndStoresTheChosenText() throws Exception {
        Db.update("INSERT INTO Mensagens (Mensagem, Tipo) VALUES ('Descanse em paz', 'Mensagem')");
        Db.update("INSERT INTO Mensagens (Mensagem, Tipo) VALUES ('Saudades eternas', 'Mensagem')");
        Db.update("INSERT INTO Mensagens (Mensagem, Tipo) VALUES ('Ave Maria', 'Oracao')");
        ObituarioObito obito = ObituarioTest.pagina(0);
        HomenagensMensagem mensagem = abrir(obito, R.id.ivMensagem, HomenagensMensagem.class);
        ListView lista = mensagem.findViewById(R.id.lvmensagens);
        AppTestSupport.waitFor(() -> lista.getAdapter() != null);
        // Only the two texts of kind Mensagem are listed; the Oracao row is left out.
        assertEquals(2, lista.getAdapter().getCount());

        // Position 1 is Saudades eternas, the text the stored row must then hold.
        lista.performItemClick(null, 1, 1);
        ((EditText) mensagem.findViewById(R.id.edtNome)).setText("Carlos Eduardo Reis");
        AppTestSupport.click(mensagem, "cmdEnviarHomenagem");
        AppTestSupport.waitFor(mensagem::isFinishing);

        assertEquals("Saudades eternas", Db.value("SELECT Mensagem FROM Homenagens WHERE ObituarioId=7 AND Tipo='Mensagem' AND Nome='Carlos Eduardo Reis'"));
        devolver(obito, mensagem);
        TextView mensagens = obito.findViewById(R.id.txtContaMensagem);
        // The page's message count rises to 1 after the result is handed back.
        AppTestSupport.waitFor(() -> mensagens.getText().toString().equals("1"));
    }

    @Test
    public void prayerNeedsAChosenText() throws Exception {
        Db.update("INSERT INTO Mensagens (Mensagem, Tipo) VALUES ('Ave Maria', 'Oracao')");
        Intent oracao = new Intent(AppTestSupport.app(), HomenagensMensagem.class)
                .putExtra("Chave_Tipo", "Oracao").putExtra("Chave_ObituarioId", "7");
        HomenagensMensagem tela = Robolectric.buildActivity(HomenagensMensagem.class, oracao).setup().get();
        ListView lista = tela.findViewById(R.id.lvmensagens);
        AppTestSupport.waitFor(() -> lista.getAdapter() != null);
        // The Oracao kind shows as ORAÇÃO in the heading.
        assertEquals("ORAÇÃO", ((TextView) tela.findViewById(R.id.txtTipo)).getText().toString());

        ((EditText) tela.findViewById(R.id.edtNome)).setText("Carlos Eduardo Reis");
        AppTestSupport.click(tela, "cmdEnviarHomenagem");
        // A name alone is not enough: a prayer must first be picked from the list.
        assertEquals("Você deve informar seu nome, e Escolher uma Mensagem!", ShadowToast.getTextOfLatestToast());

        // Picking the only listed prayer, at position 0, lets the same send go through and close
        // the screen.
        lista.performItemClick(null, 0, 0);
        AppTestSupport.click(tela, "cmdEnviarHomenagem");
        AppTestSupport.waitFor(tela::isFinishing);
        assertEquals("Ave Maria", Db.value("SELECT Mensagem FROM Homenagens WHERE Tipo='Oracao'"));
    }
}
