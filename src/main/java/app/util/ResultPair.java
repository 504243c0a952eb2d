package app.util;

/** Two values handed on together (a request and the result it built). */
public class ResultPair {
    public final Object first;
    public final Object second;

    public ResultPair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
