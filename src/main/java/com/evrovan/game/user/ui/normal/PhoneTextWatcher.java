/*
 * Reformats a phone-number field as the user types. All spaces are removed, then one space is
 * inserted at positions 3, 8, 13 and 18, which groups eleven digits as 3-4-4. beforeTextChanged
 * records the old length and how many spaces it had. onTextChanged copies the new text and decides
 * whether to reformat. afterTextChanged writes the result back and moves the cursor.
 */
package com.evrovan.game.user.ui.normal;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 手机号输入时加空格处理
 */

public abstract class PhoneTextWatcher implements TextWatcher {

    /**
     * Caps only the cursor position set after reformatting; the text itself is not cut.
     */
    private static final int DEFAULT_MAX_LENGTH = 21;   //最大输入长度

    private EditText mEditText;
    private int maxLength = DEFAULT_MAX_LENGTH;

    private int mBeforeLen = 0;
    /**
     * Set by a real edit. The setText call inside afterTextChanged fires the callbacks again, and
     * that nested onTextChanged clears the flag, so the watcher does not reformat its own output.
     */
    private boolean mChanged = false;
    private int removeChars = 0;
    private StringBuffer buffer = new StringBuffer();

    public PhoneTextWatcher(EditText mEditText) {
        this.mEditText = mEditText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        mBeforeLen = s.length();
        if (buffer.length() > 0) {
            buffer.delete(0, buffer.length());
        }
        removeChars = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == ' ') {
                removeChars++;
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int length = s.length();
        buffer.append(s.toString());
        // Texts of three characters or fewer are not reformatted, and neither are edits that keep
        // the length the same, such as replacing one character.
        if (length != mBeforeLen && length > 3) {
            if (!mChanged) {
                mChanged = true;
                return;
            }
        }
        mChanged = false;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mChanged) {
            int selection = mEditText.getSelectionEnd();
            for (int i = 0; i < buffer.length(); ) {
                if (buffer.charAt(i) == ' ') {
                    buffer.deleteCharAt(i);
                } else {
                    i++;
                }
            }
            int addChars = 0;
            for (int i = 0; i < buffer.length(); i++) {
                // Positions are checked on the growing buffer, so each inserted space shifts the
                // later digits. For example, 13812345678 gets a space at 3, giving "138 12345678",
                // then at 8, giving "138 1234 5678".
                if (i == 3 || i == 3 + 5 || i == 3 + 5 * 2 || i == 3 + 5 * 3) {
                    buffer.insert(i, ' ');
                    addChars++;
                }
            }
            // The cursor moves right by the net number of spaces added. When spaces were lost it
            // stays put. It is then clamped to the text length and to maxLength.
            if (addChars > removeChars) {
                selection += addChars - removeChars;
            }
            String temp = buffer.toString();
            if (selection > temp.length()) {
                selection = temp.length();
            } else if (selection < 0) {
                selection = 0;
            }
            mEditText.setText(temp);
            Selection.setSelection(mEditText.getText(), selection < maxLength ? selection : maxLength);
            mChanged = false;
        }
    }

}
