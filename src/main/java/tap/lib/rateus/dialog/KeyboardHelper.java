package tap.lib.rateus.dialog;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class KeyboardHelper {

  public static void hideKeyboard(EditText editText) {
    final InputMethodManager manager = (InputMethodManager) editText.getContext().
        getSystemService(Context.INPUT_METHOD_SERVICE);
    // Hides the keyboard of this field's window; a keyboard the user already dismissed stays hidden.
    if (manager != null && manager.isActive(editText) && editText.isFocused()) {
      manager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      editText.clearFocus();
    }
  }
}
