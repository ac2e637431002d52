package feedback;

import com.lorrelix.social.arab.ui.feedback.FeedbackActivity;

/** Hilt injector for FeedbackActivity; app.inject.AppActivityComponent implements it. */
public interface FeedbackActivityInjector {
  void injectFeedbackActivity(FeedbackActivity feedbackActivity);
}
