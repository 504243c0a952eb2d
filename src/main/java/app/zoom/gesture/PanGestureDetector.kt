/*
 * Plain GestureDetector that delivers touch events to a PanGestureListener.
 */
package app.zoom.gesture

import android.content.Context
import android.view.GestureDetector

class PanGestureDetector(context: Context, listener: PanGestureListener) :
    GestureDetector(context, listener)
