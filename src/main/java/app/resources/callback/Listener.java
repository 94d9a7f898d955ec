/*
 * Four callbacks: dismissal, an int rating, feedback text and cancel.
 */
package app.resources.callback;

public interface Listener {

  void onDismiss();

  void onRatingSelected(int rating);

  void onFeedbackSubmitted(String feedback);

  void onCancel();
}
