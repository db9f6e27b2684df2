/*
 * Tests visit requests. A request can be started from the menu's slider or opened directly, and a
 * valid one is stored with status AGUARDANDO. A request without a phone is refused. The manager
 * list shows only waiting visits and marks the chosen one REALIZADO on confirmation. Each test
 * starts from an empty Visita table.
 */
package fendafen.com.portalpaxmundial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VisitaTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startPhone();
        Db.clear("Visita");
    }

    @After
    public void connectionsClosed() {
        AppTestSupport.connectionsClosed();
    }

    @Test
    public void contatoBannerOpensTheRequestWhichIsStoredWaiting() throws Exception {
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        // Reaches the slider's pager through its first child twice, then clicks the first page,
        // which the test expects to open the visit request.
        ViewGroup pager = (ViewGroup) ((ViewGroup) ((ViewGroup) menu.findViewById(R.id.slImages)).getChildAt(0)).getChildAt(0);
        pager.getChildAt(0).performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(VisitaSolicitacao.class.getName(), started.getComponent().getClassName());

        VisitaSolicitacao visita = Robolectric.buildActivity(VisitaSolicitacao.class, started).setup().get();
        ((EditText) visita.findViewById(R.id.edtNome)).setText("Joana Prado");
        ((EditText) visita.findViewById(R.id.edtEndereco)).setText("Rua das Flores, 10");
        ((EditText) visita.findViewById(R.id.edtTelefone)).setText("11987654321");
        AppTestSupport.click(visita, "EnviarSolicitacao");
        // The screen finishes after a successful save, so the row exists once this wait returns.
        AppTestSupport.waitFor(visita::isFinishing);

        // The row gets today's date and AGUARDANDO without the form setting either.
        assertEquals("AGUARDANDO", Db.value("SELECT Status FROM Visita WHERE Nome='Joana Prado' AND Telefone='11987654321' AND Data=CURDATE()"));
    }

    @Test
    public void requestWithoutPhoneIsRefused() throws Exception {
        VisitaSolicitacao visita = Robolectric.buildActivity(VisitaSolicitacao.class).setup().get();
        ((EditText) visita.findViewById(R.id.edtNome)).setText("Joana Prado");
        // With only the name filled in, the request is refused with a toast, no row is written and
        // the screen stays open.
        AppTestSupport.click(visita, "EnviarSolicitacao");
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Por Favor informe seu Nome e Telefone", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Db.count("SELECT COUNT(*) FROM Visita"));
        assertTrue(!visita.isFinishing());
    }

    @Test
    public void managerListsWaitingVisitsAndSimMarksOneDone() throws Exception {
        // This visit has no Status, so it takes the default; the REALIZADO one below must not be
        // listed, leaving one item.
        int joana = Db.update("INSERT INTO Visita (Nome, Endereco, Telefone, Data) VALUES ('Joana Prado', 'Rua A', '11987654321', CURDATE())");
        Db.update("INSERT INTO Visita (Nome, Telefone, Data, Status) VALUES ('Rui Lopes', '11911112222', CURDATE(), 'REALIZADO')");
        VisitaListagem lista = Robolectric.buildActivity(VisitaListagem.class).setup().get();
        ListView contatos = lista.findViewById(R.id.lvContato);
        AppTestSupport.waitFor(() -> contatos.getAdapter() != null);
        assertEquals(1, contatos.getAdapter().getCount());
        assertEquals("Joana Prado", ((TextView) contatos.getAdapter().getView(0, null, contatos).findViewById(R.id.txtNome)).getText().toString());

        contatos.performItemClick(null, 0, 0);
        // Confirming with the positive button marks the visit REALIZADO and closes the list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(lista::isFinishing);

        assertEquals("REALIZADO", Db.value("SELECT Status FROM Visita WHERE VisitaId=?", joana));
    }
}
