/*
 * Holds three text values for one group entry, each with a plain getter and setter.
 */
package fendafen.com.portalpaxmundial.dominio;

import java.io.Serializable;

public class PonteParceirosGrupos implements Serializable {

    String ParceirosGrupoId;
    /**
     * ParceirosGrupos shares its name with the class, so getParceirosGrupos returns this single
     * String, not a collection.
     */
    String ParceirosGrupos;
    String UrlImagem;

    public String getParceirosGrupoId() {
        return ParceirosGrupoId;
    }

    public void setParceirosGrupoId(String parceirosGrupoId) {
        ParceirosGrupoId = parceirosGrupoId;
    }

    public String getParceirosGrupos() {
        return ParceirosGrupos;
    }

    public void setParceirosGrupos(String parceirosGrupos) {
        ParceirosGrupos = parceirosGrupos;
    }

    public String getUrlImagem() {
        return UrlImagem;
    }

    public void setUrlImagem(String urlImagem) {
        UrlImagem = urlImagem;
    }

    /**
     * Leaves all three fields null until the setters fill them.
     */
    public PonteParceirosGrupos(){

        this.ParceirosGrupoId = ParceirosGrupoId;
        this.ParceirosGrupos = ParceirosGrupos;
        this.UrlImagem = UrlImagem;

    }
}
