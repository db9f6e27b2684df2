/*
 * Holds five text values for one charge entry; the fields are private, so they are reached only
 * through the getters, the setters or the five-argument constructor.
 */
package fendafen.com.portalpaxmundial.dominio;

import java.io.Serializable;

public class PonteTaxas implements Serializable {

    private String TituloId;
    private String CobradorId;
    private String Situacao;
    /**
     * ValorTotal is a String, so any sum or comparison needs the caller to parse it first.
     */
    private String ValorTotal;
    private String DescricaoMes;

    /**
     * Empty constructor for callers that fill the fields through the setters.
     */
    public PonteTaxas() {
    }

    /**
     * Argument order differs from field order: the third argument goes to DescricaoMes and the
     * fifth to Situacao, so new PonteTaxas("1", "2", "Jan", "50,00", "A") sets DescricaoMes to
     * Jan, ValorTotal to 50,00 and Situacao to A.
     */
    public PonteTaxas(String TituloId, String CobradorId, String DescricaoMes, String ValorTotal, String Situacao ) {

        this.TituloId = TituloId;
        this.CobradorId = CobradorId;
        this.Situacao = Situacao;
        this.ValorTotal = ValorTotal;
        this.DescricaoMes = DescricaoMes;

    }

    public String getTituloId() {
        return TituloId;
    }

    public void setTituloId(String tituloId) {
        TituloId = tituloId;
    }

    public String getCobradorId() {
        return CobradorId;
    }

    public void setCobradorId(String cobradorId) {
        CobradorId = cobradorId;
    }

    public String getSituacao() {
        return Situacao;
    }

    public void setSituacao(String situacao) {
        Situacao = situacao;
    }

    public String getDescricaoMes() {
        return DescricaoMes;
    }

    public void setDescricaoMes(String descricaoMes) {
        DescricaoMes = descricaoMes;
    }

    public String getValorTotal() {
        return ValorTotal;
    }

    public void setValorTotal(String valorTotal) {
        ValorTotal = valorTotal;
    }

}
