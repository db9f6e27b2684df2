/*
 * Checks ValidaCPF: isCPF accepts numbers whose two check digits match, with or without dots and
 * dash, and refuses a changed check digit, all-equal digits, ten digits or empty input. imprimeCPF
 * adds the mask to eleven digits.
 */
package fendafen.com.portalpaxmundial.Utilitarios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidaCPFTest {

    @Test
    public void acceptsRightCheckDigitsWithOrWithoutMask() {
        assertTrue(ValidaCPF.isCPF("111.444.777-35"));
        assertTrue(ValidaCPF.isCPF("11144477735"));
        assertTrue(ValidaCPF.isCPF("529.982.247-25"));
    }

    @Test
    public void refusesWrongDigitsRepeatedDigitsAndWrongLength() {
        assertFalse(ValidaCPF.isCPF("111.444.777-36"));
        assertFalse(ValidaCPF.isCPF("111.444.777-45"));
        // All-equal digits satisfy the check-digit arithmetic, so this case tests a separate rule
        // that refuses them.
        assertFalse(ValidaCPF.isCPF("333.333.333-33"));
        assertFalse(ValidaCPF.isCPF("1114447773"));
        assertFalse(ValidaCPF.isCPF(""));
    }

    @Test
    public void printsElevenDigitsWithTheMask() {
        assertEquals("111.444.777-35", ValidaCPF.imprimeCPF("11144477735"));
    }
}
