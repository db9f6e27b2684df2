/*
 * Holds six text values for one contact entry behind getter and setter pairs, and is Serializable
 * so it can be written out whole.
 */
package fendafen.com.portalpaxmundial.dominio;

import java.io.Serializable;

public class PonteContato implements Serializable{

    String ContatoId;
    /**
     * Data is a String, so its format is whatever the caller supplies; no parsing or validation
     * happens here.
     */
    String Data;
    String Telefone;
    String Nome;
    String Endereco;
    String Status;

    /**
     * No-argument constructor; all six fields stay null until set, so getters such as getTelefone
     * can return null.
     */
    public PonteContato(){

        this.ContatoId = ContatoId;
        this.Data = Data;
        this.Telefone = Telefone;
        this.Nome = Nome;
        this.Endereco = Endereco;
        this.Status = Status;

    }

    public String getContatoId() {
        return ContatoId;
    }

    public void setContatoId(String contatoId) {
        ContatoId = contatoId;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }

    public String getNome() {
        return Nome;
    }

    public void setNome(String nome) {
        Nome = nome;
    }

    public String getTelefone() {
        return Telefone;
    }

    public void setTelefone(String telefone) {
        Telefone = telefone;
    }

    public String getEndereco() {
        return Endereco;
    }

    public void setEndereco(String endereco) {
        Endereco = endereco;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

}
