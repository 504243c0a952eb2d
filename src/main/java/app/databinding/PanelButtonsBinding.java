/*
 * Holds a MaterialButton, a LinearLayout row and a text view from one layout. Unlike the other
 * bindings here it declares no inflate factory, so construction goes through a subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class PanelButtonsBinding extends ViewDataBinding {
    @NonNull
    public final MaterialButton createButton;

    @NonNull
    public final LinearLayout buttonRow;

    @NonNull
    public final AppCompatTextView emptyText;

    /**
     * Order is button, row, text; the subclass passes slots 2, 0 and 1.
     */
    public PanelButtonsBinding(Object bindingComponent, View root, int localFieldCount,
            MaterialButton createButton, LinearLayout buttonRow, AppCompatTextView emptyText) {
        super(bindingComponent, root, localFieldCount);
        this.createButton = createButton;
        this.buttonRow = buttonRow;
        this.emptyText = emptyText;
    }
}
