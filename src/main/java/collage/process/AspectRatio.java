package collage.process;

/** Output ratios of a collage (width:height). */
public enum AspectRatio {
    OneToOne(1, 1),
    TwoToThree(2, 3),
    ThreeToTwo(3, 2),
    ThreeToFour(3, 4),
    FourToThree(4, 3),
    FourToFive(4, 5),
    FiveToFour(5, 4),
    NineToSixteen(9, 16),
    SixteenToNine(16, 9);

    private final int width;
    private final int height;

    AspectRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** width / height. */
    public float ratio() {
        return (float) width / height;
    }

    /** "W:H", as the ratio buttons label it. */
    public String label() {
        return width + ":" + height;
    }
}
