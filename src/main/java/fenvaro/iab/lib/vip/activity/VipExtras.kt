package fenvaro.iab.lib.vip.activity

/** Extras of the VIP page's intent, which become VipPageFragment's arguments. */
object VipExtras {
    /** The banner picture (a drawable id) that VipPageFragment shows at the top. */
    fun indexKey(): String = "background_p"
}
