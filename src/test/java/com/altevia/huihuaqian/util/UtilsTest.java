/*
 * Unit checks of static helpers: MD5 as upper-case hex with a 16-character short form and a file
 * variant, RSA round trips in single-block and multi-block form, range checks for clickable spans,
 * and the preference cache treating the text "null" as absent.
 */
package com.altevia.huihuaqian.util;

import android.text.SpannableString;
import android.text.style.ClickableSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyPair;
import java.util.Arrays;
import java.util.Random;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void md5IsUpperHexShortIsTheMiddleFilesTheSame() throws Exception {
        assertEquals("900150983CD24FB0D6963F7D28E17F72", Md5Utils.md5("abc"));
        // The short form is characters 8 to 23 of the full hash: 3CD24FB0D6963F7D sits between
        // 90015098 and 28E17F72.
        assertEquals("3CD24FB0D6963F7D", Md5Utils.md5Short("abc"));
        File file = File.createTempFile("md5", ".txt");
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        byte[] big = new byte[5000];
        Arrays.fill(big, (byte) 'a');
        out.write(big);
        out.close();
        // 5000 bytes of 'a' hash the same when read from disk as when taken from memory.
        assertEquals(Md5Utils.md5(new String(big, "UTF-8")), Md5Utils.fileMd5(file));
        // A file that does not exist gives null rather than an exception.
        assertNull(Md5Utils.fileMd5(new File(file.getPath() + ".gone")));
    }

    @Test
    public void rsaRoundTripsBothWaysAndInParts() throws Exception {
        KeyPair pair = RsaUtils.generateKeyPair(RsaUtils.KEY_SIZE);
        byte[] pub = pair.getPublic().getEncoded();
        byte[] pri = pair.getPrivate().getEncoded();
        byte[] text = "13812345678".getBytes("UTF-8");
        assertArrayEquals(text, RsaUtils.decryptByPrivateKey(RsaUtils.encryptByPublicKey(text, pub), pri));
        assertArrayEquals(text, RsaUtils.decryptByPublicKey(RsaUtils.encryptByPrivateKey(text, pri), pub));

        // 600 bytes: blocks of 245, 245, 110, each 256 bytes encrypted, joined by #PART#
        byte[] data = new byte[600];
        new Random(7).nextBytes(data);
        byte[] parts = RsaUtils.encryptLongByPublicKey(data, pub);
        // Three 256-byte blocks plus two 6-byte separators give 768 + 12 = 780, and the first
        // separator starts right after block one, at offset 256.
        assertEquals(780, parts.length);
        assertEquals("#PART#", new String(parts, 256, 6, "UTF-8"));
        assertArrayEquals(data, RsaUtils.decryptLongByPrivateKey(parts, pri));
        assertArrayEquals(data, RsaUtils.decryptLongByPublicKey(RsaUtils.encryptLongByPrivateKey(data, pri), pub));
        // 11 bytes fit in a single block, so the long path with no separator still round-trips.
        assertArrayEquals(text, RsaUtils.decryptLongByPrivateKey(RsaUtils.encryptLongByPublicKey(text, pub), pri));
    }

    @Test
    public void clickableSpanOnlyForAValidRangeAndClicksReachTheListener() {
        int[] clicks = {0};
        SpannableString s = SpanUtils.createClickableSpan(RuntimeEnvironment.getApplication(), "同意《协议》",
                android.R.color.black, 30f, false, 2, 6, () -> clicks[0]++);
        ClickableSpan[] spans = s.getSpans(0, s.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        assertEquals(2, s.getSpanStart(spans[0]));
        assertEquals(6, s.getSpanEnd(spans[0]));
        spans[0].onClick(null);
        assertEquals(1, clicks[0]);
        // The rejected ranges are a negative start, an end past the length of 6, and a start after
        // the end. Each yields no span, and a null listener is accepted in these cases.
        int[][] bad = {{-1, 2}, {2, 7}, {4, 2}};
        for (int[] r : bad) {
            s = SpanUtils.createClickableSpan(RuntimeEnvironment.getApplication(), "同意《协议》", android.R.color.black, 30f, false, r[0], r[1], null);
            assertEquals(0, s.getSpans(0, s.length(), ClickableSpan.class).length);
        }
    }

    @Test
    public void preferenceStringNullReadsAsAbsent() {
        PreferenceCache cache = PreferenceCache.getInstance(RuntimeEnvironment.getApplication());
        cache.putString("k", "null");
        // The stored text "null" counts as no value, so the default comes back.
        assertEquals("none", cache.getString("k", "none"));
        cache.putString("k", "v");
        assertEquals("v", cache.getString("k", "none"));
    }
}
