/*
 * One-method stop callback; DoubleFormatter implements it by stopping an upload service start id.
 */
package app.dropbox;

public interface Stoppable {
    void stop();
}
