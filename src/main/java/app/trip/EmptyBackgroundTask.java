/*
 * Gives both hooks empty bodies, leaving only call() for subclasses.
 */
package app.trip;

abstract public class EmptyBackgroundTask implements BackgroundTask {

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onPostExecute(Void result) {

    }
}
