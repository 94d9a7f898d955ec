package tap.lib.rateus.listener;

/**
 * Receives what the user does in the rate-us dialog.
 */
public interface RateUsListener {

  /** The tapped star, 0-4. */
  void onRatingSelected(int rating);

  void onGooglePlayClicked();

  void onClosed();

  /**
   * feedback is the text passed from the dialog. This interface makes no promise about its length.
   */
  void onFeedbackSent(String feedback);
}
