/* Stand-in colour value of the old native editor engine (not available): a plain RGB colour. */
package color

class RgbColor(val red: Int, val green: Int, val blue: Int) : ColorInfo()
