package util.retry;

/** The next input to retry with after a result, or null to stop (what Retry.retry asks of a step). */
public interface RetryStep<TInput, TResult> {
   TInput next(TInput input, TResult result);
}
