/*
 * Single action run when the ad page reports a click.
 */
package vn.lanvetra.promotion;

public interface JSInterface {

    void callback();
}
