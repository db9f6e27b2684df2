package fendafen.com.portalpaxmundial.dominio;

import java.io.Serializable;

/**
 * One stored tribute text (table Mensagens): its id, the text and its kind (Mensagem, Oracao or
 * MensagemTV).
 */
public class PonteMensagens implements Serializable {

    int id;
    String Mensagem;
    String Tipo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMensagem() {
        return Mensagem;
    }

    public void setMensagem(String mensagem) {
        Mensagem = mensagem;
    }

    public String getTipo() {
        return Tipo;
    }

    public void setTipo(String tipo) {
        Tipo = tipo;
    }

}
