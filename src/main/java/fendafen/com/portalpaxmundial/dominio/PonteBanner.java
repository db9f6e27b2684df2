/*
 * Holds eight text values for one banner entry, each with a getter and setter that read or write
 * the field unchanged. DataInicio and DataFim are plain strings, so nothing here compares them or
 * decides whether a banner is current; that choice falls to whatever code reads the getters.
 */
package fendafen.com.portalpaxmundial.dominio;

import java.io.Serializable;

public class PonteBanner implements Serializable {

    /**
     * Package-private fields; each setter writes its field by the capitalised name without this.,
     * which works because every parameter differs from its field in the case of the first letter.
     */
    String BannerId;
    String NomeCampanha;
    String DataInicio;
    String DataFim;
    String LocalVeiculacao;
    String CaminhoImagem;
    String Status;
    String CaminhoImagemGrande;

    public String getCaminhoImagemGrande() {
        return CaminhoImagemGrande;
    }

    public void setCaminhoImagemGrande(String caminhoImagemGrande) {
        CaminhoImagemGrande = caminhoImagemGrande;
    }

    public String getBannerId() {
        return BannerId;
    }

    public void setBannerId(String bannerId) {
        BannerId = bannerId;
    }

    public String getNomeCampanha() {
        return NomeCampanha;
    }

    public void setNomeCampanha(String nomeCampanha) {
        NomeCampanha = nomeCampanha;
    }

    public String getDataInicio() {
        return DataInicio;
    }

    public void setDataInicio(String dataInicio) {
        DataInicio = dataInicio;
    }

    public String getDataFim() {
        return DataFim;
    }

    public void setDataFim(String dataFim) {
        DataFim = dataFim;
    }

    public String getLocalVeiculacao() {
        return LocalVeiculacao;
    }

    public void setLocalVeiculacao(String localVeiculacao) {
        LocalVeiculacao = localVeiculacao;
    }

    public String getCaminhoImagem() {
        return CaminhoImagem;
    }

    public void setCaminhoImagem(String caminhoImagem) {
        CaminhoImagem = caminhoImagem;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    /**
     * Declared after the accessors but still the only constructor; it takes no arguments and
     * leaves all eight fields null until the setters run.
     */
    public PonteBanner(){

        this.BannerId = BannerId;
        this.NomeCampanha = NomeCampanha;
        this.DataInicio = DataInicio;
        this.DataFim = DataFim;
        this.LocalVeiculacao = LocalVeiculacao;
        this.CaminhoImagem = CaminhoImagem;
        this.Status = Status;
        this.CaminhoImagemGrande = CaminhoImagemGrande;

    }

}
