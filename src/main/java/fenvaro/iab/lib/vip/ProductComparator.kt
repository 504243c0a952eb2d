/*
 * Orders offers by their group value in ascending natural order.
 */
package fenvaro.iab.lib.vip

import offers.ErrorOffer

internal class ProductComparator : Comparator<ErrorOffer> {
    override fun compare(o1: ErrorOffer, o2: ErrorOffer): Int {
        return compareValues(o1.getGroup(), o2.getGroup())
    }
}
