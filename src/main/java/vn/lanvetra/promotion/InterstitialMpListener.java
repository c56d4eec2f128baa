/*
 * onFailure means transport failure; onError means a rejected or malformed response.
 */
package vn.lanvetra.promotion;

public interface InterstitialMpListener {

    void onFailure();
    void onLoaded();
    void onError();
}
