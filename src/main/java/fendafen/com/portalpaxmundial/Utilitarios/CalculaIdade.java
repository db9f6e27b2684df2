package fendafen.com.portalpaxmundial.Utilitarios;

public class CalculaIdade {
    public static String calculaidade(int dias) {
        String idade="";
        Double anos=0.0;
        int anos2, meses;
        if(dias<=31) {
            idade = "1 MÊS";

        }else{
            anos=(dias /365.25);
            anos2= anos.intValue();
            meses = Double.valueOf((anos - anos2) * 12).intValue();
            String anoss= anos2 > 1 ? anos2 + " Anos" : anos2+" Ano";
            String mesess =  meses> 1 ? meses + " Meses" : meses+" Mes";
            // Months are shown only below a whole year; from there on only whole years remain. Example:
            // 200 days gives 0.547 years, so "6 Meses"; 380 days gives "1 Ano".
            idade =  anos2 == 0 ?  ""+mesess : idade + anoss;
        }
        return idade;
    }
}
