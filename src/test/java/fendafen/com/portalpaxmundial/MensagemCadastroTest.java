/*
 * Tests the manager's screen for stored tribute texts. setUp empties Mensagens, seeds one Oracao
 * text and waits until the list shows exactly that one entry, so each test starts from a known
 * list of one. After each test, every connection the screen opened must be closed again.
 */
package fendafen.com.portalpaxmundial;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MensagemCadastroTest {

    HomenagemMensagemCadastro tela;
    ListView lista;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startPhone();
        Db.clear("Mensagens");
        Db.update("INSERT INTO Mensagens (Mensagem, Tipo) VALUES ('Ave Maria', 'Oracao')");
        tela = Robolectric.buildActivity(HomenagemMensagemCadastro.class).setup().get();
        lista = tela.findViewById(R.id.lvmensagens);
        AppTestSupport.waitFor(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == 1);
    }

    @After
    public void connectionsClosed() {
        AppTestSupport.connectionsClosed();
    }

    @Test
    public void managerAddsATextOfAKindAndDeletesThePickedOne() throws Exception {
        ((EditText) tela.findViewById(R.id.edtMensagem)).setText("Seu nome na tela: #nome#");
        ((RadioButton) tela.findViewById(R.id.rbMensagemTV)).setChecked(true);
        AppTestSupport.click(tela, "SalvarMensagem");
        // Saving adds the row and reloads the list, so two entries mark the save as done; checking
        // rbMensagemTV stores the kind MensagemTV.
        AppTestSupport.waitFor(() -> lista.getAdapter().getCount() == 2);
        assertEquals("MensagemTV", Db.value("SELECT Tipo FROM Mensagens WHERE Mensagem='Seu nome na tela: #nome#'"));

        // Picking the seeded text at position 0 loads its words into the edit field and checks the
        // radio button of its kind; ExcluirMensagem then deletes that picked text.
        lista.performItemClick(null, 0, 0);
        assertEquals("Ave Maria", ((EditText) tela.findViewById(R.id.edtMensagem)).getText().toString());
        assertEquals(true, ((RadioButton) tela.findViewById(R.id.rbOracao)).isChecked());
        AppTestSupport.click(tela, "ExcluirMensagem");
        AppTestSupport.waitFor(() -> lista.getAdapter().getCount() == 1);
        assertEquals(0, Db.count("SELECT COUNT(*) FROM Mensagens WHERE Mensagem='Ave Maria'"));
    }

    @Test
    public void aTextWithoutKindOrWithoutWordsIsRefused() throws Exception {
        ((EditText) tela.findViewById(R.id.edtMensagem)).setText("Descanse em paz");
        AppTestSupport.click(tela, "SalvarMensagem");
        // With no kind chosen, the save is refused at once with a toast.
        assertEquals("Informe o tipo (Mensagem ou Oração)", ShadowToast.getTextOfLatestToast());

        ((EditText) tela.findViewById(R.id.edtMensagem)).setText(" ");
        ((RadioButton) tela.findViewById(R.id.rbMensagem)).setChecked(true);
        AppTestSupport.click(tela, "SalvarMensagem");
        // A blank text with a kind chosen is refused too; the test waits for that toast, and the
        // table still holds only the seeded row.
        AppTestSupport.waitFor(() -> "Você deve informa a mensagem a ser enviada".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, Db.count("SELECT COUNT(*) FROM Mensagens"));
    }
}
