/*
 * Receives a uid once known; null means none could be obtained.
 */
package app.account.uid;

public interface UidCallback {

    void onUidReady(Long uid);
}
