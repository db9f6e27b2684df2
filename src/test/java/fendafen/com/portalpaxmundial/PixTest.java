/*
 * Exercises the Pix payment screen against the test database. setUp seeds one client with two open
 * fees and launches PortalPix with those fees and the payer's details as extras. Each test then
 * drives the screen by clicking its handlers by name. The tests check that generating a charge
 * stamps both fees with one TxId and writes a PixCobrancas row, that the code is shown and can be
 * copied, and that the consult button settles the fees only after the charge row is marked
 * concluded. The three tables are cleared first, so row counts never include rows left by another
 * test.
 */
package fendafen.com.portalpaxmundial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import fendafen.com.portalpaxmundial.dominio.PonteTaxas;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PixTest {

    /**
     * Generated ClienteId of the seeded client; the TxId is expected to embed it.
     */
    int cliente;
    PortalPix pix;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startPhone();
        Db.clear("PortalClientes", "PortalMensalidades", "PixCobrancas");
        cliente = PortalTest.cliente("19999990000");
        ArrayList<PonteTaxas> taxas = new ArrayList<>();
        for (String mes : new String[]{"JANEIRO/2027", "FEVEREIRO/2027"}) {
            // Db.update returns the generated key here, so each PonteTaxas extra refers to a real
            // fee row by its id.
            int titulo = Db.update("INSERT INTO PortalMensalidades (ClienteId, CobradorId, descricaoVencimento, Vencimento, ValorTotalTitulo) VALUES (?, '3', ?, '2027-01-10', 89.90)", cliente, mes);
            taxas.add(new PonteTaxas(String.valueOf(titulo), "3", mes, "89.90", "ABERTO"));
        }
        // Chave_Valor uses a decimal comma and equals the two fees added (89.90 + 89.90 = 179,80);
        // the first test expects it stored as 179.80.
        Intent intent = new Intent(AppTestSupport.app(), PortalPix.class)
                .putExtra("ArrayList_TitulosSelecionados", taxas)
                .putExtra("Chave_ClienteId", String.valueOf(cliente))
                .putExtra("Chave_Nome", "JOANA PRADO")
                .putExtra("Chave_CPF", "111.444.777-35")
                .putExtra("Chave_Valor", "179,80")
                .putExtra("Chave_Descricao", "JANEIRO E FEVEREIRO");
        // setup() runs the activity through create, start and resume, so its views exist before
        // any click.
        pix = Robolectric.buildActivity(PortalPix.class, intent).setup().get();
    }

    /**
     * Waits for the QR section to become visible instead of asserting at once, because the screen
     * reveals it only when registration has finished.
     */
    private void gerar() {
        AppTestSupport.click(pix, "GeraRegistroCobranca");
        AppTestSupport.waitFor(() -> pix.findViewById(R.id.llQrCode).getVisibility() == View.VISIBLE);
    }

    @Test
    public void feesAreRegisteredAndThePixCodeIsShownCopiedAndNotPaid() throws Exception {
        gerar();

        // The TxId must be exactly 32 characters and begin with PORTAL plus the client id; for
        // client 7, "PORTAL7" takes 7 characters and 25 more follow.
        assertEquals(32, pix.TxId.length());
        assertTrue(pix.TxId.startsWith("PORTAL" + cliente));
        // The fee rows may get their TxId after the QR code appears, so the count is polled until
        // both fees carry it.
        AppTestSupport.waitFor(() -> Db.count("SELECT COUNT(*) FROM PortalMensalidades WHERE TxId=?", pix.TxId) == 2);
        // Checks that the amount is stored with a dot and the CPF without its mask; only the first
        // nine CPF characters are compared.
        assertEquals("179.80|111444777|JOANA PRADO", Db.value("SELECT CONCAT_WS('|', valor, LEFT(cpf, 9), nome) FROM PixCobrancas WHERE txid=?", pix.TxId));
        assertTrue(pix.CodigoPix.contains(pix.TxId));
        // The QR ImageView must hold a BitmapDrawable with a bitmap; the cast fails the test if it
        // holds another drawable.
        assertNotNull(((BitmapDrawable) ((ImageView) pix.findViewById(R.id.ivQrCode)).getDrawable()).getBitmap());
        assertEquals(View.GONE, pix.findViewById(R.id.llGerarPix).getVisibility());

        AppTestSupport.click(pix, "copiarPix");
        ClipboardManager clipboard = (ClipboardManager) pix.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item must match the Pix code exactly.
        assertEquals(pix.CodigoPix, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        AppTestSupport.click(pix, "cmdConsultarPix");
        // An unpaid charge yields this toast and must leave every fee unpaid.
        AppTestSupport.waitFor(() -> "PIX NAO PAGO".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, Db.count("SELECT COUNT(*) FROM PortalMensalidades WHERE Situacao='PAGO'"));
    }

    @Test
    public void aFeeThatCannotBeRegisteredGetsNoPix() throws Exception {
        // Marking one of the two fees paid before generating makes registration fail; the test
        // expects an error dialog, no QR code and no charge row.
        Db.update("UPDATE PortalMensalidades SET Situacao='PAGO' WHERE descricaoVencimento='FEVEREIRO/2027'");
        AppTestSupport.click(pix, "GeraRegistroCobranca");
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvMensagem) != null);
        // Waits another second so that any late work that could still show the QR code or insert a
        // charge has run before the negative checks.
        AppTestSupport.settle(1000);
        assertEquals(View.GONE, pix.findViewById(R.id.llQrCode).getVisibility());
        assertEquals(0, Db.count("SELECT COUNT(*) FROM PixCobrancas"));
    }

    @Test
    public void aPaidChargeSettlesItsFees() throws Exception {
        gerar();
        // The gateway stand-in never pays: the test marks the charge paid, as the bank would.
        Db.update("UPDATE PixCobrancas SET status='CONCLUIDA' WHERE txid=?", pix.TxId);

        // Consulting a concluded charge yields PIX RECEBIDO and marks both fees that carry this
        // TxId as PAGO.
        AppTestSupport.click(pix, "cmdConsultarPix");
        AppTestSupport.waitFor(() -> "PIX RECEBIDO".equals(ShadowToast.getTextOfLatestToast()));
        AppTestSupport.waitFor(() -> Db.count("SELECT COUNT(*) FROM PortalMensalidades WHERE Situacao='PAGO' AND TxId=?", pix.TxId) == 2);
    }
}
