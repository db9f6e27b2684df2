package fendafen.com.portalpaxmundial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParceirosTest {

    int farmacias;
    int oticas;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startPhone();
        Db.clear("Parceiros", "ParceirosGrupos");
        farmacias = Db.update("INSERT INTO ParceirosGrupos (ParceirosGrupos) VALUES ('FARMACIAS')");
        oticas = Db.update("INSERT INTO ParceirosGrupos (ParceirosGrupos) VALUES ('OTICAS')");
        Db.update("INSERT INTO Parceiros (ParceirosGrupoId, Nome, Telefone, Endereco, Cidade) VALUES (?, 'FARMACIA CENTRAL', '1932321000', 'RUA A', 'CAMPINAS')", farmacias);
        Db.update("INSERT INTO Parceiros (ParceirosGrupoId, Nome, Telefone) VALUES (?, 'OTICA VISAO', '1932322000')", oticas);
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

        lvGrupos.performItemClick(null, 0, 0);
        Intent started = shadowOf(grupos).getNextStartedActivity();
        ParceirosLista parceiros = Robolectric.buildActivity(ParceirosLista.class, started).setup().get();
        ListView lvParceiros = lista(parceiros, R.id.lvParceiros);
        assertEquals(1, lvParceiros.getAdapter().getCount());
        assertEquals("RUA A - CAMPINAS", ((TextView) lvParceiros.getAdapter().getView(0, null, lvParceiros).findViewById(R.id.txtEndereco)).getText().toString());

        shadowOf((Application) AppTestSupport.app()).grantPermissions(Manifest.permission.CALL_PHONE);
        lvParceiros.performItemClick(null, 0, 0);
        Intent call = shadowOf(parceiros).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:1932321000", call.getDataString());
    }

    @Test
    public void withoutThePhonePermissionTheTapAsksForIt() throws Exception {
        Intent grupo = new Intent(AppTestSupport.app(), ParceirosLista.class).putExtra("Chave_GrupoId", String.valueOf(oticas));
        ParceirosLista parceiros = Robolectric.buildActivity(ParceirosLista.class, grupo).setup().get();
        ListView lvParceiros = lista(parceiros, R.id.lvParceiros);

        lvParceiros.performItemClick(null, 0, 0);

        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(parceiros).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(parceiros).getLastRequestedPermission().requestedPermissions[0]);
    }
}
