package collage.process;

/**
 * The output spec an OutputProcess carries (the first commit gives it this name). Nothing reads
 * anything from it yet; it only travels with the request.
 */
public class MusicEvent {
}
