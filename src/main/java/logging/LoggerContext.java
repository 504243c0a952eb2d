/*
 * Holds one shared AndroidLoggerFactory in a static singleton and exposes it, together with the
 * factory's class name, through getInstance(), getLoggerFactory() and getLoggerFqcn().
 */
package logging;

public class LoggerContext {

    public static LoggerContext getInstance() {
        return INSTANCE;
    }

    public static final String FACTORY_CLASS_NAME = AndroidLoggerFactory.class.getName();
    public static final LoggerContext INSTANCE = new LoggerContext();

    public static String VERSION = "1.6.99";
    public final org.slf4j.ILoggerFactory loggerFactory = new AndroidLoggerFactory();


    public org.slf4j.ILoggerFactory getLoggerFactory() {
        return loggerFactory;
    }

    public String getLoggerFqcn() {
        return FACTORY_CLASS_NAME;
    }

}
