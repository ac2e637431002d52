package tips;

import com.lorrelix.social.arab.ui.tips.ReportActivity;

/** Hilt injector for ReportActivity; app.inject.AppActivityComponent implements it. */
public interface ReportActivityInjector {
  void injectReportActivity(ReportActivity reportActivity);
}
