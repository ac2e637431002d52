package util.retry;

public final class Retry {
   /**
    * Applies the function once, then again for as long as the step returns a
    * non-null input and attempts are left.
    */
   public static <TInput, TResult, TException extends Throwable> TResult retry(int attempts, TInput input, ThrowingFunction<TInput, TResult, TException> function, RetryStep<TInput, TResult> step) throws TException {
      if (attempts < 1) {
         return (TResult)(function.apply(input));
      } else {
         Object result;
         do {
            result = function.apply(input);
            input = step.next(input, (TResult) result);
            if (input == null) {
               break;
            }
         } while(--attempts >= 1);

         return (TResult)result;
      }
   }
}
