package editres;

/** Names of the adjust panel's adjustments that the other holder lacks. */
public final class AdjustExtraRes {
    private AdjustExtraRes() {
    }

    public static final int vividnessName = R.string.vs_edit_vividness;
    public static final int grainName = R.string.vs_edit_grain;
}
