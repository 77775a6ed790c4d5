/*
 * Tests registration and its verify step, the username and password rules, the forgotten-password
 * request and sending a comment, all against the shop server. Registration has two phases. First,
 * register() submits the username and password. Then the same screen switches to a verify step,
 * and verifyCode() reads the code from the server's log. Usernames and comments include
 * System.nanoTime() so that repeated runs against the same server do not collide with data from
 * earlier runs.
 */
package com.application.pid102928;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.application.pid102928.helpers.Functions;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class SignUpTest extends ShopTest {

    /** The stand-in writes the code that it would e-mail or text to its log. */
    static String verifyCode(String username) throws Exception {
        // Reads the whole log and keeps the last matching line, so a username registered twice
        // yields its latest code. The code is the line's final five characters, and null is
        // returned when no line matches.
        List<String> log = Files.readAllLines(Paths.get("stubs/run/shop_server.log"));
        String code = null;
        for (String line : log)
            if (line.contains("verify code for " + username + ": "))
                code = line.substring(line.length() - 5);
        return code;
    }

    static SignUpActivity register(String username, String password) {
        SignUpActivity signUp = start(SignUpActivity.class);
        type(signUp, R.id.et_username, username);
        type(signUp, R.id.et_pass, password);
        // Submits the form directly with a null view, and settle() then waits for the sign-up
        // request.
        signUp.doRegister(null);
        settle();
        return signUp;
    }

    @Test
    public void signUpWithTheVerifyCodeThenLogIn() throws Exception {
        home();
        String username = "u" + System.nanoTime() + "@shop.example";
        SignUpActivity signUp = register(username, "secret9");
        assertTrue(signUp.lastRequest.startsWith("https://")); // the password goes only over TLS
        assertTrue(shown(signUp, R.id.et_step4));
        assertFalse(shown(signUp, R.id.et_step1));
        assertEquals(signUp.getString(R.string.title_send_email_verify), text(signUp, R.id.et_verify_title));
        // A three-character code is refused on the device with a toast before any request, so no
        // settle() is needed.
        type(signUp, R.id.et_verify, "123");
        signUp.findViewById(R.id.btn_reg).performClick();
        assertEquals(signUp.getString(R.string.verifycode_is_not_valid), toast());
        String code = verifyCode(username);
        // Sends a five-digit code that differs from the logged one, so the server answers that it
        // is wrong.
        type(signUp, R.id.et_verify, code.equals("00000") ? "11111" : "00000");
        signUp.findViewById(R.id.btn_reg).performClick();
        settle();
        assertEquals("The verify code is wrong", toast());
        type(signUp, R.id.et_verify, code);
        signUp.findViewById(R.id.btn_reg).performClick();
        settle();
        assertEquals("You are signed up", toast());
        // A correct code finishes the sign-up screen, and logging in with the new account then
        // finishes the login screen over https.
        assertTrue(signUp.isFinishing());
        LoginActivity login = logIn(username, "secret9");
        assertTrue(login.isFinishing());
        assertTrue(login.lastRequest.startsWith("https://"));
    }

    @Test
    public void theUsernameAndPasswordRules() {
        home();
        SignUpActivity signUp = register("abc", "secret9");
        assertEquals(signUp.getString(R.string.username_is_not_valid), toast());
        // An invalid username is refused before any task is queued, so tasksInQueue stays 0.
        assertEquals(0, signUp.tasksInQueue);
        // A five-character password is refused on the device; an existing username is refused by
        // the server with its own message.
        signUp = register("new@shop.example", "12345");
        assertEquals(signUp.getString(R.string.password_must_be_longer_than_six), toast());
        signUp = register("ali@shop.example", "secret9");
        assertEquals("This username is taken", toast());
        // A mobile number gets the mobile verify title. For a non-negative nanoTime the suffix has
        // seven digits; for example, 12345678 % 9000000 = 3345678, plus 1000000 = 4345678.
        signUp = register("0935" + (1000000 + System.nanoTime() % 9000000), "secret9");
        assertEquals(signUp.getString(R.string.title_send_mobile_verify), text(signUp, R.id.et_verify_title));
    }

    @Test
    public void showPasswordAndTheUsernameHint() {
        home();
        SignUpActivity signUp = start(SignUpActivity.class);
        EditText password = signUp.findViewById(R.id.et_pass);
        assertEquals(signUp.getString(R.string.username), ((EditText) signUp.findViewById(R.id.et_username)).getHint().toString());
        // The show-password box removes the password transformation and then restores it on the
        // second click.
        signUp.findViewById(R.id.chbox_showpass).performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        signUp.findViewById(R.id.chbox_showpass).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Under another shop id, the username hint asks for an email only.
        Functions.sid = "102932";
        home();
        signUp = start(SignUpActivity.class);
        assertEquals(signUp.getString(R.string.username_just_email), ((EditText) signUp.findViewById(R.id.et_username)).getHint().toString());
    }

    @Test
    public void aForgottenPasswordIsAskedForByUsername() {
        home();
        SignUpActivity signUp = start(SignUpActivity.class);
        signUp.gotoForgetPass(null);
        PassRestActivity reset = follow(signUp, PassRestActivity.class);
        // An empty username is refused on the device with a toast; the server's answers appear in
        // tv_answer rather than in a toast.
        reset.doSend(null);
        assertEquals(reset.getString(R.string.fill_all_fields), toast());
        type(reset, R.id.et_username, "nobody@shop.example");
        reset.doSend(null);
        settle();
        assertEquals("No user has this username", text(reset, R.id.tv_answer));
        type(reset, R.id.et_username, "ali@shop.example");
        reset.doSend(null);
        settle();
        assertEquals("A link to set a new password was sent to ali@shop.example", text(reset, R.id.tv_answer));
    }

    @Test
    public void aCommentIsSentAndShownOnTheProductPage() {
        home();
        SingleItemActivity page = ProductTest.product(2);
        // An empty comment is refused on the device. After a successful send, product 2 is
        // reopened, and its last comment row must hold the new text.
        page.findViewById(R.id.cv_show_send_comment_cont).performClick();
        SendCommentActivity send = follow(page, SendCommentActivity.class);
        send.doSend(null);
        assertEquals(send.getString(R.string.fill_all_fields), toast());
        String comment = "Good sound " + System.nanoTime();
        type(send, R.id.et_comment, comment);
        send.doSend(null);
        settle();
        assertEquals("Your comment was sent", toast());
        assertTrue(send.isFinishing());
        LinearLayout comments = ProductTest.product(2).findViewById(R.id.rl_comment_placeholder);
        View last = comments.getChildAt(comments.getChildCount() - 1);
        assertEquals(comment, ((android.widget.TextView) last.findViewById(R.id.tv_comment)).getText().toString());
    }
}
