package com.fenvaro.video.editor.controller

import app.layer.Adjust

/**
 * An effect already applied to a component (written for the editor core): the overlay step of a
 * draft restore starts each PiP from an empty list of them, and syncEffects brings the PiP from
 * that list to its stored adjustments.
 */
typealias BaseVideoEffect = Adjust
