// Stand-in for DSBridge (wendu.dsbridge.CompletionHandler), under the shrunk member name the app's code
// uses: f(value) completes a JavaScript call with its result.
package wendu.dsbridge;

public interface CompletionHandler<T> {
    /**
     * This stub has only the result-carrying call, while DSBridge's interface also has a
     * no-argument complete and setProgressData.
     */
    void f(T value);
}
