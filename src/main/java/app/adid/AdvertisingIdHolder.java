/*
 * Keeps one shared advertising-id strategy in a volatile static field that callers may replace.
 */
package app.adid;

public abstract class AdvertisingIdHolder {
    public static volatile AdvertisingIdStrategy impl =  new DefaultAdvertisingIdStrategy();

    public static void resetState() {
    }

    public static void setStatus(int status) {
    }
}
