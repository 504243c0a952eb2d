package app.util2;

/** A list filter; DefaultFilter is the one that keeps nothing (an empty list). */
public interface Filter {
}
