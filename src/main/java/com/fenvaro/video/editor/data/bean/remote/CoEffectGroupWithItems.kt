package com.fenvaro.video.editor.data.bean.remote

import java.util.Objects

class CoEffectGroupWithItems {
    /**
     * Both properties must be assigned before equals or hashCode run. Otherwise reading them
     * throws UninitializedPropertyAccessException.
     */
    lateinit var coEffectGroup: CoEffectGroup

    lateinit var coEffects: List<CoEffect>

    override fun equals(o: Any?): Boolean {
        var flag = true
        if (o !== this) {
            flag =
                if (o is CoEffectGroupWithItems) {
                    // The items go through CoEffect.equals, so differing download, deleted or
                    // favourite state makes two groups unequal.
                    coEffectGroup == o.coEffectGroup && coEffects == o.coEffects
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
