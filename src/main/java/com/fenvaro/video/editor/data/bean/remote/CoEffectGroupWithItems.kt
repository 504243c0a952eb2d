/*
 * Pairs a group with its effects, both lateinit, so both must be assigned before equals or
 * hashCode runs or access throws. The effect lists are compared element by element with
 * CoEffect.equals, which includes local state.
 */
package com.fenvaro.video.editor.data.bean.remote

import java.util.Objects

class CoEffectGroupWithItems {
    lateinit var coEffectGroup: CoEffectGroup

    lateinit var coEffects: List<CoEffect>

    override fun equals(other: Any?): Boolean {
        var flag = true
        if (other !== this) {
            flag =
                if (other is CoEffectGroupWithItems) {
                    coEffectGroup == other.coEffectGroup && coEffects == other.coEffects
                } else {
                    false
                }
        }
        return flag
    }

    override fun hashCode(): Int {
        return Objects.hash(coEffectGroup, coEffects)
    }
}
