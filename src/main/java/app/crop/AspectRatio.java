package app.crop;

public enum AspectRatio {
    //自由比例
    Free,
    //原始宽高比
    Origin,
    //1:1比例裁剪
    Ratio11,
    //1:2比例裁剪
    Ratio12,
    //2:1
    Ratio21,
    //2:3
    Ratio23,
    //3:2比例裁剪
    Ratio32,
    //3:4比例裁剪
    Ratio34,
    //4:3比例裁剪
    Ratio43,
    //9:16 比例 裁剪
    Ratio916,
    //16:9比例裁剪
    Ratio169;

    /**
     * Returns a new array on each call, in declaration order, so callers may modify it without
     * affecting others.
     */
    public static AspectRatio[] copyValues() {
        return new AspectRatio[]{Free, Origin, Ratio11, Ratio12, Ratio21, Ratio23, Ratio32, Ratio34, Ratio43,
                Ratio916, Ratio169};
    }

}
