/*
 * Holds four text values for one room entry, each with a getter and setter.
 */
package fendafen.com.portalpaxmundial.dominio;

import java.io.Serializable;

public class PonteSalaCerimonial implements Serializable{

    String SalaId;
    String NomeSala;
    String Cidade;
    /**
     * EnderecoCamera has the same name as the field in ObtuarioOnline, but nothing here copies one
     * into the other.
     */
    String EnderecoCamera;

    /**
     * Takes no arguments; all four fields are null until the setters fill them.
     */
    public PonteSalaCerimonial(){

        this.SalaId=SalaId;
        this.NomeSala=NomeSala;
        this.Cidade=Cidade;
        this.EnderecoCamera=EnderecoCamera;

    }

    public String getSalaId() {
        return SalaId;
    }

    public void setSalaId(String salaId) {
        SalaId = salaId;
    }

    public String getNomeSala() {
        return NomeSala;
    }

    public void setNomeSala(String nomeSala) {
        NomeSala = nomeSala;
    }

    public String getCidade() {
        return Cidade;
    }

    public void setCidade(String cidade) {
        Cidade = cidade;
    }

    public String getEnderecoCamera() {
        return EnderecoCamera;
    }

    public void setEnderecoCamera(String enderecoCamera) {
        EnderecoCamera = enderecoCamera;
    }

}
