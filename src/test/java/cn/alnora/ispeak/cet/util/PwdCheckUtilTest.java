/*
 * Checks the password rule (6 to 16 characters, letters and digits both required) and the 11-digit
 * phone rule, including each boundary.
 */
package cn.alnora.ispeak.cet.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PwdCheckUtilTest {

    @Test
    public void passwordNeedsSixToSixteenLettersAndDigits() {
        assertTrue(PwdCheckUtil.isLetterDigit("abc123"));
        assertTrue(PwdCheckUtil.isLetterDigit("a1b2c3d4e5f6g7h8"));
        // Five and seventeen characters are rejected, one past each end of the range.
        assertFalse(PwdCheckUtil.isLetterDigit("ab123"));
        assertFalse(PwdCheckUtil.isLetterDigit("a1b2c3d4e5f6g7h8i"));
        assertFalse(PwdCheckUtil.isLetterDigit("abcdefg"));
        assertFalse(PwdCheckUtil.isLetterDigit("1234567"));
        // A space fails, even when letters and digits are both present.
        assertFalse(PwdCheckUtil.isLetterDigit("abc 123"));
    }

    @Test
    public void phoneIsAnElevenDigitMobileNumber() {
        assertTrue(PwdCheckUtil.checkPhoneNum("13800138000"));
        assertFalse(PwdCheckUtil.checkPhoneNum("123"));
        // Eleven digits alone are not enough; the number must start with 1.
        assertFalse(PwdCheckUtil.checkPhoneNum("23800138000"));
        assertFalse(PwdCheckUtil.checkPhoneNum("1380013800a"));
    }
}
