/*
 * Holds eight text values for one entry that points at another record through ObituarioId, each
 * exposed by a plain getter and setter. Data, Hora and TempoPostagem are separate strings, and
 * nothing keeps them in step with one another.
 */
package fendafen.com.portalpaxmundial.dominio;

import java.io.Serializable;

public class PonteHomenagens implements Serializable {

    String HomenagemId;
    /**
     * ObituarioId is stored as given; no code in this class checks that it matches the id of any
     * ObtuarioOnline instance.
     */
    String ObituarioId;
    String Data;
    String Hora;
    String Nome;
    String Tipo;
    String Mensagem;
    String TempoPostagem;

    public String getHomenagemId() {
        return HomenagemId;
    }

    public void setHomenagemId(String homenagemId) {
        HomenagemId = homenagemId;
    }

    public String getObituarioId() {
        return ObituarioId;
    }

    public void setObituarioId(String obituarioId) {
        ObituarioId = obituarioId;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }

    public String getHora() {
        return Hora;
    }

    public void setHora(String hora) {
        Hora = hora;
    }

    public String getNome() {
        return Nome;
    }

    public void setNome(String nome) {
        Nome = nome;
    }

    public String getTipo() {
        return Tipo;
    }

    public void setTipo(String tipo) {
        Tipo = tipo;
    }

    public String getMensagem() {
        return Mensagem;
    }

    public void setMensagem(String mensagem) {
        Mensagem = mensagem;
    }

    public String getTempoPostagem() {
        return TempoPostagem;
    }

    public void setTempoPostagem(String tempoPostagem) {
        TempoPostagem = tempoPostagem;
    }

    /**
     * Takes no arguments and leaves all eight fields null until the setters fill them.
     */
    public PonteHomenagens(){

        this.HomenagemId = HomenagemId;
        this.ObituarioId = ObituarioId;
        this.Data = Data;
        this.Hora = Hora;
        this.Nome = Nome;
        this.Tipo = Tipo;
        this.Mensagem = Mensagem;
        this.TempoPostagem = TempoPostagem;

    }

}
