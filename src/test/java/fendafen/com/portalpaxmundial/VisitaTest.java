package fendafen.com.portalpaxmundial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VisitaTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startPhone();
        Db.clear("Visita");
    }

    @Test
    public void contatoBannerOpensTheRequestWhichIsStoredWaiting() throws Exception {
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        ViewGroup pager = (ViewGroup) ((ViewGroup) ((ViewGroup) menu.findViewById(R.id.slImages)).getChildAt(0)).getChildAt(0);
        pager.getChildAt(0).performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(VisitaSolicitacao.class.getName(), started.getComponent().getClassName());

        VisitaSolicitacao visita = Robolectric.buildActivity(VisitaSolicitacao.class, started).setup().get();
        ((EditText) visita.findViewById(R.id.edtNome)).setText("Joana Prado");
        ((EditText) visita.findViewById(R.id.edtEndereco)).setText("Rua das Flores, 10");
        ((EditText) visita.findViewById(R.id.edtTelefone)).setText("11987654321");
        AppTestSupport.click(visita, "EnviarSolicitacao");
        AppTestSupport.waitFor(visita::isFinishing);

        assertEquals("AGUARDANDO", Db.value("SELECT Status FROM Visita WHERE Nome='Joana Prado' AND Telefone='11987654321' AND Data=CURDATE()"));
    }

    @Test
    public void requestWithoutPhoneIsRefused() throws Exception {
        VisitaSolicitacao visita = Robolectric.buildActivity(VisitaSolicitacao.class).setup().get();
        ((EditText) visita.findViewById(R.id.edtNome)).setText("Joana Prado");
        AppTestSupport.click(visita, "EnviarSolicitacao");
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Por Favor informe seu Nome e Telefone", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Db.count("SELECT COUNT(*) FROM Visita"));
        assertTrue(!visita.isFinishing());
    }
}
