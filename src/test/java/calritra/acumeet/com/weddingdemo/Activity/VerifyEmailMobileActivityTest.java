/*
 * Tests VerifyEmailMobileActivity against the local server, which writes each code it sends as a
 * line of the form "address code" in target/outbox.txt. The tests read codes from that file,
 * submit right and wrong codes, and feed an SMS broadcast built as a raw PDU. They also wait out
 * the real countdown to check that send again only sends once the countdown has ended.
 */
package calritra.acumeet.com.weddingdemo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Telephony;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import calritra.acumeet.com.weddingdemo.AppTestBase;
import calritra.acumeet.com.weddingdemo.R;

public class VerifyEmailMobileActivityTest extends AppTestBase {

    /** The last code that the stand-in "sent" to the address, from its outbox. */
    private static String sentCode(String address) throws Exception {
        // Keeps the code from the last matching line, so a resent code wins. The result is null
        // when the address has no line.
        String code = null;
        for (String line : Files.readAllLines(Paths.get("target/outbox.txt"))) {
            if (line.startsWith(address + " ")) {
                code = line.substring(address.length() + 1);
            }
        }
        return code;
    }

    /** Starts a change of the user's mobile at the stand-in, as the profile screen would. */
    private static VerifyEmailMobileActivity verifyScreen(String mode, String field, String address) throws Exception {
        // Posts the new address with the current token. The reply's token is handed to the screen
        // along with the address and the mode, in the same extras the profile screen uses.
        String token = new JSONObject(http("POST", "auth/session/update-user-info", new JSONObject().put(field, address).toString())).getString("token");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifyEmailMobileActivity.class)
                .putExtra("type", address).putExtra("token", token).putExtra("mode", mode);
        return Robolectric.buildActivity(VerifyEmailMobileActivity.class, intent).setup().get();
    }

    /** An SMS-DELIVER PDU from "1234" with the text in GSM's 7-bit alphabet, as the radio hands it on. */
    private static byte[] deliverPdu(String text) {
        // Writes the fixed header bytes, then the character count, which is the number of 7-bit
        // septets that follow.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        for (int b : new int[]{0x00, 0x04, 0x04, 0x81, 0x21, 0x43, 0x00, 0x00, 0x62, 0x21, 0x71, 0x01, 0x00, 0x00, 0x00, text.length()}) {
            pdu.write(b);
        }
        // Packs each char into 7 bits, low bits first, so each char must be below 128. Whenever 8
        // or more bits are pending, the low byte is written and shifted out, so at most 14 bits
        // are ever held. For example, the 29-char message below gives 203 bits: 25 whole bytes
        // plus 3 leftover bits.
        int bits = 0;
        int packed = 0;
        for (char c : text.toCharArray()) {
            packed |= c << bits;
            for (bits += 7; bits >= 8; bits -= 8, packed >>>= 8) {
                pdu.write(packed & 0xFF);
            }
        }
        // The leftover bits, 3 in that example, go out as one last, partly filled byte.
        if (bits > 0) {
            pdu.write(packed);
        }
        return pdu.toByteArray();
    }

    private static String text(VerifyEmailMobileActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void sentCodeIsAcceptedAndClosesTheScreen() throws Exception {
        signIn("nisha@example.com", "nisha123");
        final VerifyEmailMobileActivity screen = verifyScreen("change_phonenumber", "mobile", "+919811111111");
        assertEquals("+919811111111", text(screen, R.id.code_on));
        ((EditText) screen.findViewById(R.id.code)).setText(sentCode("+919811111111"));
        screen.findViewById(R.id.submit).performClick();
        waitFor(() -> screen.isFinishing());
        // The new number must now appear in the server's likes listing for post p1, fetched with
        // the session token.
        assertTrue(http("GET", "api/like/post/p1/app/5c0f6b2e9d3a4f0012ab34cd/0/-1", null).contains("+919811111111"));
    }

    @Test
    public void wrongCodeShowsWhyAndClearsTheField() throws Exception {
        signIn("nisha@example.com", "nisha123");
        final VerifyEmailMobileActivity screen = verifyScreen("change_phonenumber", "mobile", "+919822222222");
        // Picks a six-digit code that differs from the one sent, whichever that was.
        String wrong = sentCode("+919822222222").equals("000000") ? "000001" : "000000";
        ((EditText) screen.findViewById(R.id.code)).setText(wrong);
        screen.findViewById(R.id.submit).performClick();
        waitFor(() -> "The code is not right".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(screen, R.id.code));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void incomingSmsFillsTheLastRunOfDigits() throws Exception {
        signIn("nisha@example.com", "nisha123");
        VerifyEmailMobileActivity screen = verifyScreen("change_phonenumber", "mobile", "+919833333333");
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{deliverPdu("Order 42: your code is 654321")}).putExtra("format", "3gpp");
        // The broadcast goes through the application, so a receiver the screen registered gets it.
        // The text holds two digit runs, 42 and 654321, and the field must get the later one.
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        waitFor(() -> text(screen, R.id.code).equals("654321"));
    }

    /** Both modes wait out the same real one-minute countdown. */
    @Test
    public void afterTheCountdownSendAgainAsksForANewCodeByEmailOrMobile() throws Exception {
        signIn("nisha@example.com", "nisha123");
        final VerifyEmailMobileActivity byMail = verifyScreen("change_email", "email", "nisha.rao@example.com");
        final VerifyEmailMobileActivity byPhone = verifyScreen("change_phonenumber", "mobile", "+919844444444");
        // Waits until the mail screen shows between 0 : 10 and 0 : 59, so the countdown is still
        // running when send again is tapped.
        waitFor(() -> text(byMail, R.id.time).matches("0 : [1-5][0-9]"));
        byMail.findViewById(R.id.send_again).performClick();
        // Waits up to 70 s in real time for the phone screen's countdown to end. The mail screen,
        // started just before it, must read 0 : 00 by then, and the tap made during its countdown
        // must not have sent a second code.
        waitFor(() -> text(byPhone, R.id.time).equals("0 : 00"), 70);
        assertEquals("0 : 00", text(byMail, R.id.time));
        assertEquals(1, sent("nisha.rao@example.com"));
        byMail.findViewById(R.id.send_again).performClick();
        byPhone.findViewById(R.id.send_again).performClick();
        // A tap after the end sends a code and restarts the countdown, so the third mail tap, made
        // while that countdown runs, adds nothing. That leaves two codes for each address.
        waitFor(() -> !text(byMail, R.id.time).equals("0 : 00") && !text(byPhone, R.id.time).equals("0 : 00"));
        byMail.findViewById(R.id.send_again).performClick();
        assertEquals(2, sent("nisha.rao@example.com"));
        assertEquals(2, sent("+919844444444"));
    }

    private static long sent(String address) throws Exception {
        // Counts the outbox lines for the address, one line for each code sent.
        return Files.readAllLines(Paths.get("target/outbox.txt")).stream().filter(line -> line.startsWith(address + " ")).count();
    }
}
