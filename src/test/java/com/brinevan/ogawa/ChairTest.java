package com.brinevan.ogawa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brinevan.ogawa.massagecenter.bluetooth.StringConstant;
import com.brinevan.ogawa.utils.HexUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChairTest {

    @Test
    public void hexConversionsMakeTheChairsFrames() {
        assertArrayEquals(new byte[] {0x7B, (byte) 0xA0, 0x01, (byte) 0x89, (byte) 0xA5}, HexUtils.hexStringToBytes(StringConstant.VOICECLOSE));
        assertNull(HexUtils.hexStringToBytes(""));
        assertEquals("11D", HexUtils.addHexString("7BA00101"));
        assertEquals("124", HexUtils.addHexString("7BA00108"));
        assertEquals("000A", HexUtils.algorismToHex(10, 2));
        assertEquals("FF", HexUtils.algorismToHex(255, 1));
        // bit 7 first; only bits 3, 5, 6 and 7 are shown
        assertEquals("10001000", HexUtils.getBitString((byte) 0x9F, new int[] {3, 5, 6, 7}));
    }
}
