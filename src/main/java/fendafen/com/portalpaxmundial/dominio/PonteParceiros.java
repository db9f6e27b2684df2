/*
 * Holds ten text values for one partner entry, each behind a getter and setter with no logic.
 * ParceirosGrupoId bears the same name as a field in PonteParceirosGrupos, but neither class holds
 * a reference to the other, so any matching between them happens in the code that uses them.
 */
package fendafen.com.portalpaxmundial.dominio;

import java.io.Serializable;

public class PonteParceiros implements Serializable {

    String ParceirosGrupoId;
    String Nome;
    String Telefone;
    /**
     * Telefone and Whatsapp are separate fields, so one can be set without the other.
     */
    String Whatsapp;
    String Endereco;
    String Cidade;
    /**
     * Desconto is text, so a value like 10% or 10 is kept exactly as given, and no arithmetic is
     * done on it here.
     */
    String Desconto;
    String CaminhoFoto;
    String Situacao;
    String ParceiroId;

    public String getParceirosGrupoId() {
        return ParceirosGrupoId;
    }

    public void setParceirosGrupoId(String parceirosGrupoId) {
        ParceirosGrupoId = parceirosGrupoId;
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

    public String getWhatsapp() {
        return Whatsapp;
    }

    public void setWhatsapp(String whatsapp) {
        Whatsapp = whatsapp;
    }

    public String getEndereco() {
        return Endereco;
    }

    public void setEndereco(String endereco) {
        Endereco = endereco;
    }

    public String getCidade() {
        return Cidade;
    }

    public void setCidade(String cidade) {
        Cidade = cidade;
    }

    public String getDesconto() {
        return Desconto;
    }

    public void setDesconto(String desconto) {
        Desconto = desconto;
    }

    public String getCaminhoFoto() {
        return CaminhoFoto;
    }

    public void setCaminhoFoto(String caminhoFoto) {
        CaminhoFoto = caminhoFoto;
    }

    public String getSituacao() {
        return Situacao;
    }

    public void setSituacao(String situacao) {
        Situacao = situacao;
    }

    public String getParceiroId() {
        return ParceiroId;
    }

    public void setParceiroId(String parceiroId) {
        ParceiroId = parceiroId;
    }

    /**
     * Only constructor; takes no arguments and leaves all ten fields null until the setters run.
     */
    public PonteParceiros(){

        this.ParceirosGrupoId = ParceirosGrupoId;
        this.Nome = Nome;
        this.Telefone = Telefone;
        this.Whatsapp = Whatsapp;
        this.Endereco = Endereco;
        this.Cidade = Cidade;
        this.Desconto = Desconto;
        this.CaminhoFoto = CaminhoFoto;
        this.Situacao = Situacao;
        this.ParceiroId = ParceiroId;
    }

}
