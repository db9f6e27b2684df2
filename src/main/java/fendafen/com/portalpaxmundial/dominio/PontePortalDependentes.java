/*
 * Holds five text values for one dependent entry; unlike its neighbours, it must be built with all
 * five values at once.
 */
package fendafen.com.portalpaxmundial.dominio;

import java.io.Serializable;

public class PontePortalDependentes implements Serializable {

    String DependenteId;
    String Dependente;
    String GrauParentesco;
    String Situacao;
    String Tipo;

    /**
     * Only constructor, so no instance exists without all five arguments. The parameters share the
     * fields' capitalised names, which is why this. is needed here to reach the fields, while the
     * setters below can omit it. Null arguments are stored as null.
     */
    public PontePortalDependentes(String DependenteId, String Dependente, String GrauParentesco, String Situacao, String Tipo) {

        this.DependenteId = DependenteId;
        this.Dependente = Dependente;
        this.GrauParentesco = GrauParentesco;
        this.Situacao = Situacao;
        this.Tipo = Tipo;

    }

    public String getDependenteId() {
        return DependenteId;
    }

    public void setDependenteId(String dependenteId) {
        DependenteId = dependenteId;
    }

    public String getDependente() {
        return Dependente;
    }

    public void setDependente(String dependente) {
        Dependente = dependente;
    }

    public String getGrauParentesco() {
        return GrauParentesco;
    }

    public void setGrauParentesco(String grauParentesco) {
        GrauParentesco = grauParentesco;
    }

    public String getSituacao() {
        return Situacao;
    }

    public void setSituacao(String situacao) {
        Situacao = situacao;
    }

    public String getTipo() {
        return Tipo;
    }

    public void setTipo(String tipo) {
        Tipo = tipo;
    }

}
