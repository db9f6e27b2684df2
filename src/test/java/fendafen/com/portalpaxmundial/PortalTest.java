/*
 * Covers the client portal: login by CPF and registration number, the record screen it opens, and
 * collecting a missing phone number. setUp seeds one client with two dependents and two fees, one
 * of them already paid. The static cliente helper is also used by PixTest. Robolectric records
 * started activities instead of launching them, so cadastro takes the intent recorded by the login
 * screen and builds PortalCadastro from it. Messages shown in the app's own toast layout are read
 * through alerta.
 */
package fendafen.com.portalpaxmundial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PortalTest {

    /**
     * Generated id of the seeded client; the phone test reads the saved number back by it.
     */
    int cliente;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startPhone();
        Db.clear("PortalClientes", "PortalDependentes", "PortalMensalidades");
        cliente = cliente("19999990000");
        // The record test expects three items in the dependents list built from these two rows.
        Db.update("INSERT INTO PortalDependentes (ClienteId, Dependente, GrauParentesco, Situacao) VALUES (?, 'LUCAS PRADO', 'FILHO', 'ATIVO')", cliente);
        Db.update("INSERT INTO PortalDependentes (ClienteId, Dependente, GrauParentesco, Situacao) VALUES (?, 'ANA PRADO', 'ESPOSA', 'CARENCIA')", cliente);
        Db.update("INSERT INTO PortalMensalidades (ClienteId, CobradorId, descricaoVencimento, Vencimento, ValorTotalTitulo) VALUES (?, '3', 'JANEIRO/2027', '2027-01-10', 89.90)", cliente);
        // This fee is already paid, and the record test expects only one fee listed, so paid fees
        // are left out of the list.
        Db.update("INSERT INTO PortalMensalidades (ClienteId, CobradorId, descricaoVencimento, Vencimento, ValorTotalTitulo, Situacao) VALUES (?, '3', 'DEZEMBRO/2026', '2026-12-10', 89.90, 'PAGO')", cliente);
    }

    /**
     * Inserts the client with a fixed CPF, registration 00042 and the given phone, and returns the
     * generated ClienteId.
     */
    static int cliente(String telefone) throws Exception {
        return Db.update("INSERT INTO PortalClientes (CPF, MatriculaId, Cliente, Situacao, DataContrato, Endereco, Bairro, Cidade, "
                + "Telefone, plano, Cobrador, TelefoneCobrador) VALUES ('11144477735', '00042', 'JOANA PRADO', 'ATIVO', '10/02/2015', "
                + "'RUA A, 10', 'CENTRO', 'CAMPINAS', ?, 'FAMILIA', 'PEDRO', '1933330000')", telefone);
    }

    /**
     * Fills both fields and presses Login, then returns without waiting; callers wait for the
     * screen to finish or for a toast, depending on the outcome they expect.
     */
    private static PortalLogin login(String cpf, String matricula) {
        PortalLogin login = Robolectric.buildActivity(PortalLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.edtCpf)).setText(cpf);
        ((EditText) login.findViewById(R.id.edtMatriculaId)).setText(matricula);
        AppTestSupport.click(login, "Login");
        return login;
    }

    /** The text of the app's own alert toast (MensagemToasts). */
    static String alerta() {
        // Reads the second child of the custom toast view as its text; if the latest toast has no
        // such layout, the cast or the null view fails the test.
        return ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(1)).getText().toString();
    }

    @Test
    public void matchingCpfAndPaddedRegistrationOpenTheRecord() {
        // Registration "42" matches the stored "00042", so the login pads it; the extras carry the
        // padded form and the masked CPF.
        PortalLogin login = login("11144477735", "42");
        // The login screen finishes itself on success; waiting for that guarantees the record
        // intent has been recorded.
        AppTestSupport.waitFor(login::isFinishing);

        Intent cadastro = shadowOf(login).getNextStartedActivity();
        assertEquals(PortalCadastro.class.getName(), cadastro.getComponent().getClassName());
        assertEquals("00042", cadastro.getStringExtra("Chave_MatriculaId"));
        assertEquals("111.444.777-35", cadastro.getStringExtra("Chave_CPF"));
        assertEquals("JOANA PRADO|19999990000|ATIVO", cadastro.getStringExtra("Chave_Cliente") + "|"
                + cadastro.getStringExtra("Chave_Celular") + "|" + cadastro.getStringExtra("Chave_Situacao"));
    }

    @Test
    public void wrongCpfEmptyRegistrationAndUnknownClientAreSaidSo() {
        // A CPF with a wrong check digit is refused before any lookup, so the alert is already
        // there without waiting.
        login("11144477736", "42");
        assertEquals("CPF INCORRETO", alerta());
        login("11144477735", "");
        assertEquals("MATRICULA INCORRETA", alerta());

        // A valid CPF with registration 43 reaches the database and finds no client; that toast
        // arrives later, and the screen stays open.
        PortalLogin login = login("11144477735", "43");
        AppTestSupport.waitFor(() -> "Associado não localizado, verifique os dados informados".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!login.isFinishing());
    }

    private static PortalCadastro cadastro(String celular) {
        PortalLogin login = login("11144477735", "42");
        AppTestSupport.waitFor(login::isFinishing);
        // Overrides the phone extra, so the record screen sees either a number or an empty string.
        Intent intent = shadowOf(login).getNextStartedActivity().putExtra("Chave_Celular", celular);
        return Robolectric.buildActivity(PortalCadastro.class, intent).setup().get();
    }

    @Test
    public void recordShowsDataStatusDependentsThenFeesAndRemembersTheLogin() {
        PortalCadastro tela = cadastro("19999990000");
        assertEquals("JOANA PRADO", ((TextView) tela.findViewById(R.id.tvTitular)).getText().toString());
        // The stored eleven digits are shown with the (DD)9-XXXX-XXXX mask.
        assertEquals("(19)9-9999-0000", ((TextView) tela.findViewById(R.id.tvCelular)).getText().toString());
        // An active client gets a green status bar.
        assertEquals(tela.getColor(R.color.Verde), ((ColorDrawable) tela.findViewById(R.id.llStatus).getBackground()).getColor());

        // Confirms the Login dialog; the lists load after that, so the test waits for the fee
        // adapter.
        AppTestSupport.dialog("Login").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ListView dependentes = tela.findViewById(R.id.lvDependentes);
        ListView mensalidades = tela.findViewById(R.id.lvMensalidades);
        AppTestSupport.waitFor(() -> mensalidades.getAdapter() != null);
        assertEquals(3, dependentes.getAdapter().getCount());
        assertEquals(1, mensalidades.getAdapter().getCount());
        assertEquals("89.90", ((TextView) mensalidades.getAdapter().getView(0, null, mensalidades).findViewById(R.id.tvValorRecebido)).getText().toString());

        // Each tab button shows its section and hides the others.
        AppTestSupport.click(tela, "Mensalidades");
        assertEquals(View.VISIBLE, tela.findViewById(R.id.llMensalidades).getVisibility());
        assertEquals(View.GONE, tela.findViewById(R.id.llDados).getVisibility());
        AppTestSupport.click(tela, "Dependentes");
        assertEquals(View.VISIBLE, tela.findViewById(R.id.llOutrosDados).getVisibility());
        AppTestSupport.click(tela, "Dados");
        assertEquals(View.VISIBLE, tela.findViewById(R.id.llDados).getVisibility());

        // After the record opens, the unmasked CPF is saved in preferences, and a fresh login
        // screen is prefilled with the masked CPF and the padded registration.
        assertEquals("11144477735", PreferenceManager.getDefaultSharedPreferences(tela).getString("CPFPortalAssociado", ""));
        PortalLogin outra = Robolectric.buildActivity(PortalLogin.class).setup().get();
        assertEquals("111.444.777-35", ((EditText) outra.findViewById(R.id.edtCpf)).getText().toString());
        assertEquals("00042", ((EditText) outra.findViewById(R.id.edtMatriculaId)).getText().toString());
    }

    @Test
    public void clientWithoutPhoneGivesItWithoutTheMask() throws Exception {
        // An empty phone extra makes the record screen start phone collection right away.
        PortalCadastro tela = cadastro("");
        Intent coletar = shadowOf(tela).getNextStartedActivity();
        assertEquals(PortalColetarTelefone.class.getName(), coletar.getComponent().getClassName());
        PortalColetarTelefone telefone = Robolectric.buildActivity(PortalColetarTelefone.class, coletar).setup().get();

        // Sending with an empty field shows this alert and saves nothing.
        AppTestSupport.click(telefone, "Enviar");
        assertEquals("Você deve informar o número completo do telefone com DDD", alerta());

        ((EditText) telefone.findViewById(R.id.edtTelefone)).setText("19988887777");
        // The mask is applied as the digits are typed, but the saved value is stripped back to
        // plain digits.
        assertEquals("(19)9-8888-7777", ((EditText) telefone.findViewById(R.id.edtTelefone)).getText().toString());
        AppTestSupport.click(telefone, "Enviar");
        AppTestSupport.waitFor(telefone::isFinishing);
        assertEquals("19988887777", Db.value("SELECT Telefone FROM PortalClientes WHERE ClienteId=?", cliente));
    }
}
