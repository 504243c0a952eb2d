/*
 * Application-level editor view model that adds nothing to EditorViewModel; all of its behavior is
 * inherited.
 */
package com.fenvaro.video.editor.controller

import android.app.Application

class AppVideoEditorController(application: Application, videoEditor: VideoEditor) :
    EditorViewModel(application, videoEditor) {

}
