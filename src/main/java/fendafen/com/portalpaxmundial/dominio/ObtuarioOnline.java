/*
 * Holds twenty text values for one record, each behind a getter and setter with no logic between
 * them, so the class only carries data from the code that fills it to the code that reads it.
 * Every value, including dates, times, age and room number, is a plain String with no parsing or
 * checks. Instances are Serializable, so the whole object can be written out and read back as one
 * unit.
 */
package fendafen.com.portalpaxmundial.dominio;

import java.io.Serializable;

public class ObtuarioOnline implements Serializable{

    /**
     * Fields have no access modifier, so any class in package dominio can read or write them
     * directly without going through the setters.
     */
    String id;
    String NomeObito;
    String Conhecidocomo;
    String DataObito;
    /**
     * Idade is stored as text beside DataNascimento and DataObito, and nothing here derives one
     * from the others, so a caller that changes a date must also update Idade itself.
     */
    String Idade;
    String VelorioLocal;
    String CidadeSepultamento;
    String SepultamentoLocal;
    String HorarioSepultamento;
    String SitVelorio;
    String NumeroSalaVelorio;
    String imgUrl;
    String DataSepultamento;
    String DataNascimento;
    /**
     * HoraInicioVelorio and HoraFimVelorio are separate strings; nothing checks that either is a
     * valid time or that the start comes before the end.
     */
    String HoraInicioVelorio;
    String HoraFimVelorio;
    String VelorioOnLine;
    /**
     * SenhaVelorioOnLine is kept as plain text like every other field and goes along with the rest
     * whenever the object is serialized.
     */
    String SenhaVelorioOnLine;
    String EnderecoCamera;
    String Velando;

    /**
     * Takes no arguments; a new instance has every field null, and values arrive only through the
     * setters, so a getter returns null for anything not yet set.
     */
    public ObtuarioOnline(){

        this.id = id;
        this.NomeObito = NomeObito;
        this.Conhecidocomo = Conhecidocomo;
        this.DataObito = DataObito;
        this.Idade = Idade;
        this.VelorioLocal = VelorioLocal;
        this.CidadeSepultamento = CidadeSepultamento;
        this.SepultamentoLocal = SepultamentoLocal;
        this.HorarioSepultamento = HorarioSepultamento;
        this.SitVelorio = SitVelorio;
        this.NumeroSalaVelorio = NumeroSalaVelorio;
        this.imgUrl = imgUrl;
        this.DataSepultamento = DataSepultamento;
        this.DataNascimento = DataNascimento;
        this.HoraInicioVelorio = HoraInicioVelorio;
        this.HoraFimVelorio = HoraFimVelorio;
        this.VelorioOnLine = VelorioOnLine;
        this.SenhaVelorioOnLine = SenhaVelorioOnLine;
        this.EnderecoCamera = EnderecoCamera;
        this.Velando = Velando;

    }

    public String getVelando() {
        return Velando;
    }

    /**
     * Setters store the argument as given, with no trim or null check, so an empty string and null
     * stay distinct for later readers.
     */
    public void setVelando(String velando) {
        this.Velando = velando;
    }

    public String getVelorioOnLine() {
        return VelorioOnLine;
    }

    public void setVelorioOnLine(String velorioOnLine) {
        this.VelorioOnLine = velorioOnLine;
    }

    public String getSenhaVelorioOnLine() {
        return SenhaVelorioOnLine;
    }

    public void setSenhaVelorioOnLine(String senhaVelorioOnLine) {
        this.SenhaVelorioOnLine = senhaVelorioOnLine;
    }

    public String getEnderecoCamera() {
        return EnderecoCamera;
    }

    public void setEnderecoCamera(String enderecoCamera) {
        this.EnderecoCamera = enderecoCamera;
    }

    public String getHoraInicioVelorio() {
        return HoraInicioVelorio;
    }

    public void setHoraInicioVelorio(String horaInicioVelorio) {
        this.HoraInicioVelorio = horaInicioVelorio;
    }

    public String getHoraFimVelorio() {
        return HoraFimVelorio;
    }

    public void setHoraFimVelorio(String horaFimVelorio) {
        this.HoraFimVelorio = horaFimVelorio;
    }

    public String getDataNascimento() {
        return DataNascimento;
    }

    public void setDataNascimento(String dataNascimento) {
        this.DataNascimento = dataNascimento;
    }

    public String getIdade() {
        return Idade;
    }

    public void setIdade(String idade) {
        this.Idade = idade;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNomeObito() {
        return NomeObito;
    }

    public void setNomeObito(String nomeObito) {
        this.NomeObito = nomeObito;
    }

    public String getConhecidocomo() {
        return Conhecidocomo;
    }

    public void setConhecidocomo(String conhecidocomo) {
        this.Conhecidocomo = conhecidocomo;
    }

    public String getDataObito() {
        return DataObito;
    }

    public void setDataObito(String dataObito) {
        this.DataObito = dataObito;
    }

    public String getVelorioLocal() {
        return VelorioLocal;
    }

    public void setVelorioLocal(String velorioLocal) {
        this.VelorioLocal = velorioLocal;
    }

    public String getSepultamentoLocal() {
        return SepultamentoLocal;
    }

    public void setSepultamentoLocal(String sepultamentoLocal) {
        this.SepultamentoLocal = sepultamentoLocal;
    }

    public String getCidadeSepultamento() {
        return CidadeSepultamento;
    }

    public void setCidadeSepultamento(String cidadeSepultamento) {
        this.CidadeSepultamento = cidadeSepultamento;
    }

    public String getSitVelorio() {
        return SitVelorio;
    }

    /**
     * Unlike most setters here this one omits this.; it still writes the field because Java names
     * are case-sensitive and the parameter sitVelorio does not shadow SitVelorio.
     */
    public void setSitVelorio(String sitVelorio) {
        SitVelorio = sitVelorio;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getHorarioSepultamento() {
        return HorarioSepultamento;
    }

    public void setHorarioSepultamento(String horarioSepultamento) {
        this.HorarioSepultamento = horarioSepultamento;
    }

    public String getDataSepultamento() {
        return DataSepultamento;
    }

    public void setDataSepultamento(String dataSepultamento) {
        this.DataSepultamento = dataSepultamento;
    }

    /**
     * NumeroSalaVelorio is text, so a value such as 03 keeps its leading zero, which a numeric
     * field would drop.
     */
    public String getNumeroSalaVelorio() {
        return NumeroSalaVelorio;
    }

    public void setNumeroSalaVelorio(String numeroSalaVelorio) {
        this.NumeroSalaVelorio = numeroSalaVelorio;
    }
}
