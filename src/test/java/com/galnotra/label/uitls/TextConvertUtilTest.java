package com.galnotra.label.uitls;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextConvertUtilTest {

    /** A serial number with leading zeros steps up and down by its step and keeps its width. */
    @Test
    public void serialNumbersStepAndKeepTheirWidth() {
        assertEquals("0100", TextConvertUtil.AddNum1("0099", 4, 1));
        assertEquals("0015", TextConvertUtil.AddNum1("0005", 4, 10));
        assertEquals("099", TextConvertUtil.reduceNum1("100", 3, 1));
        assertEquals("0003", TextConvertUtil.reduceNum1("0005", 4, 2));
    }
}
