/*
 * Drives the Menu screen under Robolectric: its carousel of items, its banner slider and a hidden
 * panel unlocked through a password dialog, plus the screens each tap opens. Each test empties
 * ContadorAcesso and Visita and seeds its own rows with SQL. It builds a fresh Menu and reads
 * results back from the views, or polls tables with AppTestSupport.waitFor because the rows appear
 * some time after the tap. The tap helper is package-visible so other tests can page the carousel
 * the same way.
 */
package fendafen.com.portalpaxmundial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import fendafen.com.portalpaxmundial.dominio.itens_menu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startPhone();
        Db.clear("ContadorAcesso", "Visita");
    }

    @After
    public void connectionsClosed() {
        AppTestSupport.connectionsClosed();
    }

    private static List<String> titles(Menu menu) {
        // Keeps menu.models order, so a list assertion checks both which items exist and where
        // each one sits.
        List<String> titles = new ArrayList<>();
        for (itens_menu item : menu.models) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    /** Pages the carousel to the item and taps it. */
    static void tap(Menu menu, String title) {
        // Each page is made current without a scroll animation, and the looper is idled so the
        // pager lays out its children before they are searched. Cards are matched by the text of
        // their title view, and the first match is clicked. Running past the last page throws an
        // AssertionError naming the title, so a renamed item fails the test instead of tapping
        // nothing.
        for (int page = 0; page < menu.viewPager.getAdapter().getCount(); page++) {
            menu.viewPager.setCurrentItem(page, false);
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < menu.viewPager.getChildCount(); i++) {
                View card = menu.viewPager.getChildAt(i);
                if (((TextView) card.findViewById(R.id.title)).getText().toString().equals(title)) {
                    card.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    @Test
    public void launcherHandsTheRunningAppBannersToMenuAndOnToConvenios() throws Exception {
        Db.clear("Banners");
        Db.update("INSERT INTO Banners (NomeCampanha, DataInicio, DataFim, CaminhoImagem, LocalVeiculacao, Status) VALUES "
                + "('App', CURDATE() - INTERVAL 1 DAY, CURDATE() + INTERVAL 1 DAY, 'file:///app.png', 'APP', 'ATIVA'), "
                + "('Todos', CURDATE() - INTERVAL 1 DAY, CURDATE() + INTERVAL 1 DAY, 'file:///todos.png', 'TODOS', 'ATIVA'), "
                + "('Tv', CURDATE() - INTERVAL 1 DAY, CURDATE() + INTERVAL 1 DAY, 'file:///tv.png', 'TV', 'ATIVA'), "
                + "('Fim', CURDATE() - INTERVAL 9 DAY, CURDATE() - INTERVAL 2 DAY, 'file:///fim.png', 'APP', 'ATIVA')");
        Context app = AppTestSupport.app();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher is found through the package's launch intent rather than by name. The test
        // waits for it to finish, and its next started activity must be Menu.
        Activity abertura = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        AppTestSupport.waitFor(abertura::isFinishing);
        Intent started = shadowOf(abertura).getNextStartedActivity();
        assertEquals(Menu.class.getName(), started.getComponent().getClassName());

        // Menu is built from the very intent the launcher started, so the launcher's extras reach
        // it.
        Menu menu = Robolectric.buildActivity(Menu.class, started).setup().get();

        assertEquals(Arrays.asList("Obituário", "Portal do Cliente", "A Empresa", "Convênios"), titles(menu));
        assertEquals(View.GONE, menu.LLCadastros.getVisibility());
        SliderLayout slider = menu.findViewById(R.id.slImages);
        List<String> slides = new ArrayList<>();
        // Four positions are read in turn. A slide without a URL is identified by its description,
        // and the fourth read is expected to show the Contato slide again.
        for (int i = 0; i < 4; i++) {
            BaseSliderView slide = slider.getCurrentSlider();
            slides.add(slide.getUrl() == null ? slide.getDescription() : slide.getUrl());
            slider.moveNextPosition(false);
        }
        assertEquals(Arrays.asList("Contato", "file:///app.png", "file:///todos.png", "Contato"), slides);

        tap(menu, "Convênios");
        Intent convenios = shadowOf(menu).getNextStartedActivity();
        assertEquals(ParceirosGrupos.class.getName(), convenios.getComponent().getClassName());
        // The same two banner URLs travel on to ParceirosGrupos as a String array under
        // Chave_ArrayBanners, in slider order.
        assertArrayEquals(new String[]{"file:///app.png", "file:///todos.png"}, convenios.getStringArrayExtra("Chave_ArrayBanners"));
    }

    @Test
    public void eachItemTapIsCountedAndOpensItsScreen() throws Exception {
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        String[][] items = {
                {"Obituário", "OBITUARIO", ObituarioListagem.class.getName()},
                {"Portal do Cliente", "PORTAL", PortalLogin.class.getName()},
                {"A Empresa", "EMPRESA", Empresa.class.getName()},
                {"Convênios", "CONVENIOS", ParceirosGrupos.class.getName()}};
        // Each row gives the title to tap, the Local expected in ContadorAcesso and the screen
        // class that must start. The started screen is built too, and the loop waits for exactly
        // one row with that Local, so a missed or double count stalls the test.
        for (String[] item : items) {
            tap(menu, item[0]);
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals(item[2], started.getComponent().getClassName());
            Robolectric.buildActivity(Class.forName(item[2]).asSubclass(Activity.class), started).setup();
            AppTestSupport.waitFor(() -> Db.count("SELECT COUNT(*) FROM ContadorAcesso WHERE Local=?", item[1]) == 1);
        }
        assertEquals("4", Db.value("SELECT Versao FROM ContadorAcesso WHERE Local='EMPRESA' AND DataAcesso=CURDATE()"));
    }

    /** Taps the unlock view ten times and answers the password dialog. */
    private static void desbloquear(Menu menu, String senha) {
        // Ten taps on HabilitarCadastros bring up the dialog. Its view is used as the EditText
        // itself, and the looper is idled after the positive button so posted work runs before the
        // caller asserts.
        for (int i = 0; i < 10; i++) {
            AppTestSupport.click(menu, "HabilitarCadastros");
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(senha);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void managerPasswordShowsThePanelAndThenTheWaitingVisits() throws Exception {
        Db.update("INSERT INTO Visita (Nome, Telefone, Data) VALUES ('Joana Prado', '11987654321', CURDATE())");
        // This visit is marked REALIZADO, so only the first one counts as waiting and the counter
        // must read 1, not 2.
        Db.update("INSERT INTO Visita (Nome, Telefone, Data, Status) VALUES ('Rui Lopes', '11911112222', CURDATE(), 'REALIZADO')");
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();

        desbloquear(menu, "<SENHA_GERENTE>");
        assertEquals(View.VISIBLE, menu.LLCadastros.getVisibility());

        // A second Menu, built after the unlock, must show the waiting-visit counter, so the
        // unlocked state has to outlast the first instance.
        Menu again = Robolectric.buildActivity(Menu.class).setup().get();
        TextView contador = again.findViewById(R.id.txtContaContato);
        AppTestSupport.waitFor(() -> contador.getText().toString().equals("1"));
        assertEquals(View.VISIBLE, again.LLContaContatos.getVisibility());

        AppTestSupport.click(again, "AbrirItul");
        Intent util = shadowOf(again).getNextStartedActivity();
        assertEquals(Util.class.getName(), util.getComponent().getClassName());
        Robolectric.buildActivity(Util.class, util).setup();
    }

    @Test
    public void partnerPasswordAddsThePartnerPortalAndOthersAreRefused() {
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();

        // 1234 is refused with a toast, and the panel stays hidden.
        desbloquear(menu, "1234");
        assertEquals("Senha Inválida !!!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, menu.LLCadastros.getVisibility());

        Menu conveniado = Robolectric.buildActivity(Menu.class).setup().get();
        // The partner password inserts Portal do Conveniado as the second item and still leaves
        // the panel hidden.
        desbloquear(conveniado, "<SENHA_CONVENIADO>");
        assertEquals(Arrays.asList("Obituário", "Portal do Conveniado", "Portal do Cliente", "A Empresa", "Convênios"), titles(conveniado));
        assertEquals(View.GONE, conveniado.LLCadastros.getVisibility());
    }

    @Test
    public void newVersionPushReachesThePushEndpoint() throws Exception {
        Db.clear("PushEnviados");
        // The AppGerente preference must be set before Menu is built for the test to use
        // enviarnovaversao.
        PreferenceManager.getDefaultSharedPreferences(AppTestSupport.app()).edit().putBoolean("AppGerente", true).commit();
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();

        AppTestSupport.click(menu, "enviarnovaversao");

        AppTestSupport.waitFor(() -> Db.count("SELECT COUNT(*) FROM PushEnviados") == 1);
        // CONCAT_WS skips NULL columns, so a missing field would shorten this string rather than
        // leave an empty slot between the bars.
        assertEquals("key=local-push-key|<FCM_DEVICE_TOKEN>|NOVA VERSAO|2",
                Db.value("SELECT CONCAT_WS('|', Autorizacao, Destino, Titulo, Corpo) FROM PushEnviados"));
    }
}
