package com.galnotra.label.uitls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CheckCodeUtilTest {

    /** The check digit is added to EAN-13, EAN-8, UPC-A and UPC-E codes (UPC-E through its UPC-A form). */
    @Test
    public void addsTheCheckDigit() {
        assertEquals("4006381333931", CheckCodeUtil.checkEAN_13("400638133393"));
        assertEquals("96385074", CheckCodeUtil.checkEAN_8("9638507"));
        assertEquals("036000291452", CheckCodeUtil.checkUPC_A("03600029145"));
        assertEquals("04252614", CheckCodeUtil.checkUPC_E("0425261"));
        assertEquals("01234565", CheckCodeUtil.checkUPC_E("0123456"));
    }

    /** Content checks that decide whether a barcode's text is drawn or replaced by zeros. */
    @Test
    public void checksTheContent() {
        assertTrue(CheckCodeUtil.isNumber("0123"));
        assertFalse(CheckCodeUtil.isNumber("12a"));
        assertTrue(CheckCodeUtil.isCode39("AB-12 $/+%."));
        assertFalse(CheckCodeUtil.isCode39("ab"));
        assertTrue(CheckCodeUtil.isCODABAR("A123-456B"));
        assertFalse(CheckCodeUtil.isCODABAR("A123"));
        assertTrue(CheckCodeUtil.isContainChinese("ab标签"));
        assertFalse(CheckCodeUtil.isContainChinese("label"));
    }
}
