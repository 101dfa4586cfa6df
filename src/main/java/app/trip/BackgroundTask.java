/*
 * A Callable whose call() is bracketed by a pre hook and a post hook.
 */
package app.trip;

import java.util.concurrent.Callable;

public interface BackgroundTask extends Callable<Void> {
    void onPreExecute();
    void onPostExecute(Void result);
}
