/*
 * Watches the login phone field. It reformats the digits as "xxx xxxx xxxx" while keeping the
 * cursor in place, then validates the eleven digits against a mobile-number pattern. A valid
 * number is stored both plain and encrypted on the LoginActivity and enables the get-code button;
 * an empty or invalid one disables it. setText inside onTextChanged re-enters the watcher, and
 * that second pass finds the text already formatted and makes no change.
 */
package app.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.galrevan.ite.mine.activity.LoginActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PhoneTextWatcher implements TextWatcher {
    public final LoginActivity activity;
    public PhoneTextWatcher(LoginActivity owner){
        activity = owner;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s == null || s.length() == 0) return;
        // 按 "xxx xxxx xxxx" 的格式插入空格
        StringBuilder sb = new StringBuilder();
        // Spaces are dropped except at indexes 3 and 8, and a space is inserted before the 4th and
        // 9th character. Example: for "1381", appending the last '1' gives "1381" of length 4, so
        // a space goes in at index 3, giving "138 1".
        for (int i = 0; i < s.length(); i++) {
            if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                continue;
            } else {
                sb.append(s.charAt(i));
                if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') {
                    sb.insert(sb.length() - 1, ' ');
                }
            }
        }
        // The text is rewritten only when formatting changed it; the equal check is what stops the
        // setText re-entry from repeating.
        if (!sb.toString().equals(s.toString())) {
            // The cursor goes one past the edit point, moving forward when a space was inserted
            // while typing and back when deleting. Example: typing the 4th digit with start 3 puts
            // a space at index 3 of "138 1", so index becomes 5, just after the digit.
            int index = start + 1;
            if (sb.charAt(start) == ' ') {
                if (before == 0) {
                    index++;
                } else {
                    index--;
                }
            } else {
                if (before == 1) {
                    index--;
                }
            }
            activity.editPhone.setText(sb.toString());
            activity.editPhone.setSelection(index);
        }
    }
    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s.toString())) {
            activity.rlDeletePhonenum.setVisibility(View.INVISIBLE);

            // 手机号为空
            LoginActivity.setPhoneValid(activity, false);
            activity.updateGetCheckButton(false);

        } else {
            activity.rlDeletePhonenum.setVisibility(View.VISIBLE);

            // Spaces are removed so the pattern sees bare digits: a 13 to 19 prefix followed by
            // eight more digits, eleven in all.
            String phone = s.toString().replace(" ","");
            String phoneReg = "^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(19[0-9])|(18[0-9])|(17[0-9])|(147))\\d{8}$";
            Pattern phonePat = Pattern.compile(phoneReg);
            Matcher phoneMat = phonePat.matcher(phone);
            if (phoneMat.matches()) {

                activity.phoneNum = s.toString().replace(" ", "");

                activity.secretPhoneNum = getSecretMsg(activity.phoneNum);

                LoginActivity.setPhoneValid(activity, true);

                activity.updateGetCheckButton(true );

                activity.bgGetcheck.setEnabled(true);

            } else {

                // The toast fires only at full length, so a number still being typed shows no
                // warning.
                if(s.toString().replace(" ","").length() == 11) {
                    Toast.makeText(activity, "手机号无效", Toast.LENGTH_SHORT).show();
                }

                LoginActivity.setPhoneValid(activity, false);
                activity.updateGetCheckButton(false);
            }


        }
    }

    /**
     * Encrypts the number with AES in CBC mode with PKCS7 padding, using fixed sixteen-character
     * UTF-8 key and IV strings, and returns the result as unwrapped Base64. It returns null for
     * empty input or when any crypto step throws.
     */
    private String getSecretMsg(String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) {
            return null;
        }
        String AESKey = "1234567890123456";
        String salt = "1234567890123456";

        String base64;
        try {

            SecretKeySpec key = new SecretKeySpec(AESKey.getBytes("UTF-8"),"AES");
            Cipher c = Cipher.getInstance("AES/CBC/PKCS7Padding");

            c.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(salt.getBytes("UTF-8")));
            byte[] en = c.doFinal(phoneNum.getBytes("UTF-8"));
            base64 = android.util.Base64.encodeToString(en, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            base64 = null;
        }
        return base64;
    }

}
