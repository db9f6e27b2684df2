/*
 * Pins the text that CalculaIdade.calculaidade gives for a day count: below a year it gives
 * months, and from a year on it gives whole years, with the exact singular and plural spellings
 * asserted, including "1 MÊS" for 31 days and "1 Mes" for 45.
 */
package fendafen.com.portalpaxmundial.Utilitarios;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CalculaIdadeTest {

    @Test
    public void daysBecomeMonthsBelowAYearAndWholeYearsFromThere() {
        assertEquals("6 Meses", CalculaIdade.calculaidade(200));
        assertEquals("1 Ano", CalculaIdade.calculaidade(400));
        assertEquals("1 Ano", CalculaIdade.calculaidade(380));
        assertEquals("1 MÊS", CalculaIdade.calculaidade(31));
        assertEquals("1 Mes", CalculaIdade.calculaidade(45));
        assertEquals("11 Meses", CalculaIdade.calculaidade(364));
        assertEquals("2 Anos", CalculaIdade.calculaidade(800));
    }
}
