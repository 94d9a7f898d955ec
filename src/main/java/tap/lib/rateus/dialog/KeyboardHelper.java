package tap.lib.rateus.dialog;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class KeyboardHelper {

  public static void hideKeyboard(EditText editText) {
    final InputMethodManager manager = (InputMethodManager) editText.getContext().
        getSystemService(Context.INPUT_METHOD_SERVICE);
    // toggleSoftInput flips the keyboard state. Acting only when this field is focused and served
    // by the input method avoids opening the keyboard instead of closing it.
    if (manager != null && manager.isActive(editText) && editText.isFocused()) {
      manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
      editText.clearFocus();
    }
  }
}
