/*
 * Tests the partner screens: groups and their partners, calling a partner, and the form that
 * registers or updates one. setUp seeds two groups with one partner each. It keeps the values
 * returned by the group inserts in farmacias and oticas, which the tests use as group ids in
 * extras and expected columns. Lists fill in after setup, so lista waits for an adapter before any
 * row is read or tapped.
 */
package fendafen.com.portalpaxmundial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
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
public class ParceirosTest {

    /**
     * Set in setUp from the group inserts, so assertions compare against these fields rather than
     * literal ids.
     */
    int farmacias;
    int oticas;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startPhone();
        Db.clear("Parceiros", "ParceirosGrupos");
        farmacias = Db.update("INSERT INTO ParceirosGrupos (ParceirosGrupos) VALUES ('FARMACIAS')");
        oticas = Db.update("INSERT INTO ParceirosGrupos (ParceirosGrupos) VALUES ('OTICAS')");
        Db.update("INSERT INTO Parceiros (ParceirosGrupoId, Nome, Telefone, Endereco, Cidade) VALUES (?, 'FARMACIA CENTRAL', '1932321000', 'RUA A', 'CAMPINAS')", farmacias);
        // Unlike FARMACIA CENTRAL, this partner has no address or city.
        Db.update("INSERT INTO Parceiros (ParceirosGrupoId, Nome, Telefone) VALUES (?, 'OTICA VISAO', '1932322000')", oticas);
    }

    @After
    public void connectionsClosed() {
        AppTestSupport.connectionsClosed();
    }

    private static ListView lista(android.app.Activity tela, int id) {
        ListView lista = tela.findViewById(id);
        AppTestSupport.waitFor(() -> lista.getAdapter() != null);
        return lista;
    }

    @Test
    public void groupListsItsPartnersAndATapCallsThePartner() throws Exception {
        ParceirosGrupos grupos = Robolectric.buildActivity(ParceirosGrupos.class).setup().get();
        ListView lvGrupos = lista(grupos, R.id.lvGrupos);
        assertEquals(2, lvGrupos.getAdapter().getCount());
        assertEquals("FARMACIAS", ((TextView) lvGrupos.getAdapter().getView(0, null, lvGrupos).findViewById(R.id.txtGrupo)).getText().toString());

        // Tapping the first group, FARMACIAS, opens a list with its one partner, whose address and
        // city are shown joined as RUA A - CAMPINAS.
        lvGrupos.performItemClick(null, 0, 0);
        Intent started = shadowOf(grupos).getNextStartedActivity();
        ParceirosLista parceiros = Robolectric.buildActivity(ParceirosLista.class, started).setup().get();
        ListView lvParceiros = lista(parceiros, R.id.lvParceiros);
        assertEquals(1, lvParceiros.getAdapter().getCount());
        assertEquals("RUA A - CAMPINAS", ((TextView) lvParceiros.getAdapter().getView(0, null, lvParceiros).findViewById(R.id.txtEndereco)).getText().toString());

        // With CALL_PHONE granted before the tap, the tap dials at once, using ACTION_CALL and a
        // tel: URI holding the stored number.
        shadowOf((Application) AppTestSupport.app()).grantPermissions(Manifest.permission.CALL_PHONE);
        lvParceiros.performItemClick(null, 0, 0);
        Intent call = shadowOf(parceiros).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:1932321000", call.getDataString());
    }

    @Test
    public void withoutThePhonePermissionTheTapAsksForIt() throws Exception {
        // The list is built directly for the OTICAS group, with its id passed as a String under
        // Chave_GrupoId.
        Intent grupo = new Intent(AppTestSupport.app(), ParceirosLista.class).putExtra("Chave_GrupoId", String.valueOf(oticas));
        ParceirosLista parceiros = Robolectric.buildActivity(ParceirosLista.class, grupo).setup().get();
        ListView lvParceiros = lista(parceiros, R.id.lvParceiros);

        lvParceiros.performItemClick(null, 0, 0);

        // Without CALL_PHONE, Robolectric records the permission request as a started activity
        // with the REQUEST_PERMISSIONS action, and CALL_PHONE must be the first permission asked
        // for.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(parceiros).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(parceiros).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void managerRegistersAPartnerInThePickedGroup() throws Exception {
        ParceirosCadastro tela = Robolectric.buildActivity(ParceirosCadastro.class).setup().get();
        ListView grupos = lista(tela, R.id.lvGrupo);
        ((EditText) tela.findViewById(R.id.edtNome)).setText("Padaria Pao Quente");
        ((EditText) tela.findViewById(R.id.edtTelefone)).setText("1932323000");

        // Sending before a group is picked is refused with a toast. Picking position 1, the OTICAS
        // group, lets the send go through, storing the name upper-cased with Situacao ENVIADO.
        AppTestSupport.click(tela, "EnviarCadastro");
        AppTestSupport.waitFor(() -> "Você deve informa o Nome, telefone e escolher um grupo!".equals(ShadowToast.getTextOfLatestToast()));

        grupos.performItemClick(null, 1, 1);
        AppTestSupport.click(tela, "EnviarCadastro");
        AppTestSupport.waitFor(tela::isFinishing);
        assertEquals(String.valueOf(oticas), Db.value("SELECT ParceirosGrupoId FROM Parceiros WHERE Nome='PADARIA PAO QUENTE' AND Situacao='ENVIADO'"));
    }

    @Test
    public void pickedPartnerComesBackFilledAndIsUpdated() throws Exception {
        ParceirosCadastro tela = Robolectric.buildActivity(ParceirosCadastro.class).setup().get();
        AppTestSupport.click(tela, "AlterarDados");
        // AlterarDados opens ParceirosLista for a result. Row 1 of that list is expected to be
        // OTICA VISAO, and its result is handed back to the form by hand.
        ShadowActivity.IntentForResult pedido = shadowOf(tela).getNextStartedActivityForResult();
        ParceirosLista parceiros = Robolectric.buildActivity(ParceirosLista.class, pedido.intent).setup().get();
        lista(parceiros, R.id.lvParceiros).performItemClick(null, 1, 1);
        shadowOf(tela).receiveResult(pedido.intent, shadowOf(parceiros).getResultCode(), shadowOf(parceiros).getResultIntent());
        EditText nome = tela.findViewById(R.id.edtNome);
        assertEquals("OTICA VISAO", nome.getText().toString());

        nome.setText("OTICA VISAO NOVA");
        AppTestSupport.click(tela, "EnviarCadastro");
        AppTestSupport.waitFor(tela::isFinishing);
        // Only the name changes, while phone and group are kept. LIKE 'OTICA%' finds the single
        // row under either name.
        assertEquals("OTICA VISAO NOVA|1932322000|" + oticas,
                Db.value("SELECT CONCAT_WS('|', Nome, Telefone, ParceirosGrupoId) FROM Parceiros WHERE Nome LIKE 'OTICA%'"));
    }
}
