/*
 * Supplies a CoService built from EditorConfig, making a new createService call each time it is
 * asked.
 */
package app.di3

import config.EditorConfig
import com.fenvaro.video.editor.data.tasks.api.CoService

/**
 * Service 依赖注入模块
 */
object ServiceModule {
    
    fun provideCoService(config: EditorConfig): CoService {
        // 通过工厂方法创建
        return CoService.createService(config)
    }
}
