/*
 * Tests the obituary TV panel. setUp grants storage permission, sets the manager preference, and
 * seeds two obituaries, two tributes on the second, one TV message template and four banners, of
 * which only one is active, in date and placed for TV. painel walks from Menu through the choice
 * screen and the message picker to Obituario_TV, and passes the picker's result back by hand.
 * Rotation and polling are timed, so the tests advance them with ShadowLooper; each idleMainLooper
 * call stands for that much elapsed time.
 */
package fendafen.com.portalpaxmundial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TvTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startPhone();
        // The grant and the preference are written before any screen is built.
        shadowOf((Application) AppTestSupport.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PreferenceManager.getDefaultSharedPreferences(AppTestSupport.app()).edit().putBoolean("AppGerente", true).commit();
        Db.clear("ObituarioOnLine", "Homenagens", "Mensagens", "Banners");
        ObituarioTest.obituario(1, "JOSE ANTIGO", ObituarioTest.day(1), "NAO");
        ObituarioTest.obituario(2, "MARIA VELANDO", ObituarioTest.day(1), "NAO");
        ObituarioTest.homenagem(2, "Ana Beatriz Lima", "Flores", null);
        ObituarioTest.homenagem(2, "Rita de Cassia", "Mensagem", "Saudades");
        // The #nome# placeholder is replaced by the obituary's name, as the first panel test
        // asserts.
        Db.update("INSERT INTO Mensagens (Mensagem, Tipo) VALUES ('Nossos sentimentos pela perda de #nome#', 'MensagemTV')");
        String banner = "INSERT INTO Banners (NomeCampanha, DataInicio, DataFim, CaminhoImagem, LocalVeiculacao, Status) VALUES (?, ?, ?, ?, ?, ?)";
        // Only this banner qualifies: APP is placed elsewhere, INATIVA is inactive and VENCIDA has
        // passed its end date.
        Db.update(banner, "TV", "2020-01-01", "2099-12-31", "file:///tv.png", "TV", "ATIVA");
        Db.update(banner, "APP", "2020-01-01", "2099-12-31", "file:///app.png", "APP", "ATIVA");
        Db.update(banner, "INATIVA", "2020-01-01", "2099-12-31", "file:///inativa.png", "TODOS", "INATIVA");
        Db.update(banner, "VENCIDA", "2020-01-01", "2020-12-31", "file:///vencida.png", "TODOS", "ATIVA");
    }

    @After
    public void connectionsClosed() {
        AppTestSupport.connectionsClosed();
    }

    /** Menu.ObitoNaTV, the panel's choices, then two obituaries tapped: the panel that starts. */
    private static Obituario_TV painel() {
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        AppTestSupport.click(menu, "ObitoNaTV");
        ObituarioCadastroAlterar escolha = Robolectric.buildActivity(ObituarioCadastroAlterar.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        ListView obitos = escolha.findViewById(R.id.lvObito);
        AppTestSupport.waitFor(() -> obitos.getAdapter() != null);
        ((EditText) escolha.findViewById(R.id.edtTempo)).setText("1");

        // The picker is started for result; its first message is chosen and its result code and
        // intent are delivered back to the choice screen.
        AppTestSupport.click(escolha, "abreEscolherMensagem");
        ShadowActivity.IntentForResult pedido = shadowOf(escolha).getNextStartedActivityForResult();
        HomenagensMensagem textos = Robolectric.buildActivity(HomenagensMensagem.class, pedido.intent).setup().get();
        ListView lista = textos.findViewById(R.id.lvmensagens);
        AppTestSupport.waitFor(() -> lista.getAdapter() != null);
        lista.performItemClick(null, 0, 0);
        AppTestSupport.click(textos, "cmdEnviarHomenagem");
        shadowOf(escolha).receiveResult(pedido.intent, shadowOf(textos).getResultCode(), shadowOf(textos).getResultIntent());

        AppTestSupport.click(escolha, "AbrirPainelTV");
        AlertDialog quantos = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(quantos).getView()).setText("2");
        quantos.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the dialog's positive action before the list taps, so the count is set when they
        // happen.
        ShadowLooper.idleMainLooper();
        obitos.performItemClick(null, 1, 1);
        obitos.performItemClick(null, 0, 0);

        // Reaching the count starts the panel, so the next started intent holds both chosen
        // obituary ids.
        Intent tv = shadowOf(escolha).getNextStartedActivity();
        assertArrayEquals(new String[]{"1", "2"}, tv.getStringArrayExtra("Chave_ArrayObituarios"));
        return Robolectric.buildActivity(Obituario_TV.class, tv).setup().get();
    }

    private static String texto(Obituario_TV tv, int id) {
        return ((TextView) tv.findViewById(id)).getText().toString();
    }

    @Test
    public void panelRotatesTheChosenObituariesWithTheirTributesTextAndBanners() {
        Obituario_TV tv = painel();
        // The scrolling text is the template with the obituary's name filled in.
        assertEquals("Nossos sentimentos pela perda de MARIA VELANDO", texto(tv, R.id.txtMensagemRolando));
        SliderLayout slider = tv.findViewById(R.id.slImages);
        // The slider gets one page, matching the single qualifying banner.
        AppTestSupport.waitFor(() -> slider.getPagerIndicator().getChildCount() == 1);
        assertArrayEquals(new String[]{"file:///tv.png"}, tv.ArrayBanners);
        assertEquals("file:///tv.png", slider.getCurrentSlider().getUrl());

        // After 1.5 seconds the first obituary is on screen; each later 60-second step moves to
        // the other one and then back.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        AppTestSupport.waitFor(() -> texto(tv, R.id.txt_em_NomeObito).equals("JOSE ANTIGO"));

        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        AppTestSupport.waitFor(() -> texto(tv, R.id.txt_em_NomeObito).equals("MARIA VELANDO"));
        ListView homenagens = tv.findViewById(R.id.lvHomenagens);
        // The second obituary's two tributes are listed, and the pop-up shows its latest tribute,
        // a message, with the wording for that type.
        AppTestSupport.waitFor(() -> homenagens.getAdapter() != null && homenagens.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, tv.findViewById(R.id.llHomenagemRecebida).getVisibility());
        assertEquals("Rita de Cassia", texto(tv, R.id.tvNome));
        assertEquals("Enviou uma Mensagem", texto(tv, R.id.tvTipo));

        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        AppTestSupport.waitFor(() -> texto(tv, R.id.txt_em_NomeObito).equals("JOSE ANTIGO"));
    }

    @Test
    public void countDialogsLeftEmptyChangeNothing() {
        ObituarioCadastroAlterar escolha = Robolectric.buildActivity(ObituarioCadastroAlterar.class,
                new Intent(AppTestSupport.app(), ObituarioCadastroAlterar.class).putExtra("Chave_Tipo", "TV")).setup().get();
        for (String botao : new String[]{"AbrirPainelTV", "QuantidadeVideos"}) {
            AppTestSupport.click(escolha, botao);
            // The dialogs are confirmed with empty input.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
        // The default passed to getInt is 2, so the check passes whether the key is unset or still
        // 2; an empty dialog must not store another count.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(escolha).getInt("QuantidadeVideos", 2));
    }

    @Test
    public void aNewTributePopsUpOnTheNextCheck() throws Exception {
        Obituario_TV tv = Robolectric.buildActivity(Obituario_TV.class, new Intent(AppTestSupport.app(), Obituario_TV.class)
                .putExtra("Chave_ArrayObituarios", new String[]{"2"}).putExtra("Chave_TempoObito", 4).putExtra("Chave_Mensagem", "")).setup().get();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        AppTestSupport.waitFor(() -> texto(tv, R.id.tvNome).equals("Rita de Cassia"));

        // A tribute added while the panel is open is picked up by a check within the next 15
        // seconds of looper time; a candle shows as "Acendeu uma Vela".
        ObituarioTest.homenagem(2, "Paulo Mendes Costa", "Vela", null);
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        AppTestSupport.waitFor(() -> texto(tv, R.id.tvNome).equals("Paulo Mendes Costa"));
        assertEquals("Acendeu uma Vela", texto(tv, R.id.tvTipo));
        assertEquals(View.VISIBLE, tv.findViewById(R.id.llHomenagemRecebida).getVisibility());
    }

    @Test
    public void tributePopUpScreenShowsItsExtras() {
        // The pop-up turns the type "Oracao" into "Enviou uma Oração" and shows the message text.
        Obituario_TV_HomenagemRecebida tela = Robolectric.buildActivity(Obituario_TV_HomenagemRecebida.class,
                new Intent(AppTestSupport.app(), Obituario_TV_HomenagemRecebida.class)
                        .putExtra("Chave_Tipo", "Oracao").putExtra("Chave_Nome", "Rita de Cassia").putExtra("Chave_Mensagem", "Ave Maria"))
                .setup().get();

        assertEquals("Rita de Cassia", ((TextView) tela.findViewById(R.id.tvNome)).getText().toString());
        assertEquals("Enviou uma Oração", ((TextView) tela.findViewById(R.id.tvTipo)).getText().toString());
        assertEquals(View.VISIBLE, tela.findViewById(R.id.tvMensagem).getVisibility());
        assertEquals("Ave Maria", ((TextView) tela.findViewById(R.id.tvMensagem)).getText().toString());
        // Building the pop-up with no extras must not throw; the test fails if setup does.
        Robolectric.buildActivity(Obituario_TV_HomenagemRecebida.class).setup();
    }
}
