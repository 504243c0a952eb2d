#!/usr/bin/env python3
"""Writes the shell's missing data binding classes (base + Impl, in the style of the generated ones in
the tree) from a short description: the layout, the root view and the views with ids, each with its
field name and type. The layouts themselves are written by hand (src/main/res/layout)."""
import os, sys

ROOT = os.path.join(os.path.dirname(__file__), '..', '..', 'src', 'main', 'java')

def camel(s):
    p = s.split('_')
    return p[0] + ''.join(x[:1].upper() + x[1:] for x in p[1:])

def write(base_pkg, base, impl_pkg, layout, root_type, views, layout_id_expr, r_import, impl=None):
    """views: list of (id_name, type, field_name)"""
    imports = sorted({t for _, t, _ in views if '.' in t} | ({root_type} if '.' in root_type else set()))
    short = lambda t: t.split('.')[-1]
    fields = '\n'.join(f'    @NonNull\n    public final {short(t)} {f};\n' for _, t, f in views)
    params = ', '.join(f'{short(t)} {f}' for _, t, f in views)
    assigns = '\n'.join(f'        this.{f} = {f};' for _, t, f in views)
    imp = '\n'.join(f'import {i};' for i in imports)
    src = f'''package {base_pkg};

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

{imp}

import {r_import};

/** Binding of layout/{layout}. Fields are set once in the constructor. */
public abstract class {base} extends ViewDataBinding {{
{fields}
    protected {base}(Object bindingComponent, View root, int localFieldCount{', ' + params if params else ''}) {{
        super(bindingComponent, root, localFieldCount);
{assigns}
    }}

    @NonNull
    public static {base} inflate(@NonNull LayoutInflater inflater) {{
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }}

    @NonNull
    public static {base} inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {{
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }}

    @NonNull
    public static {base} inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {{
        return ViewDataBinding.inflateInternal(inflater, {layout_id_expr}, root, attachToRoot, component);
    }}
}}
'''
    d = os.path.join(ROOT, *base_pkg.split('.')); os.makedirs(d, exist_ok=True)
    open(os.path.join(d, base + '.java'), 'w').write(src)
    puts = '\n'.join(f'        viewsWithIds.put(R.id.{i}, {n + 1});' for n, (i, t, f) in enumerate(views))
    casts = ',\n                '.join(f'({short(t)}) bindings[{n + 1}]' for n, (i, t, f) in enumerate(views))
    impl = impl or base + 'Impl'
    imp_impl = '\n'.join(f'import {i};' for i in sorted(set(imports) | ({f"{base_pkg}.{base}"} if base_pkg != impl_pkg else set())))
    src = f'''package {impl_pkg};

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

{imp_impl}

import {r_import};

/** Binds layout/{layout}: its root and the views with ids. */
public class {impl} extends {base} {{
    public static final ViewDataBinding.IncludedLayouts includedLayouts;

    public static final SparseIntArray viewsWithIds;
    public long mDirtyFlags;

    @NonNull
    public final {short(root_type)} rootView;

    static {{
        includedLayouts = null;
        viewsWithIds = {'new SparseIntArray()' if views else 'null'};
{puts}
    }}

    public {impl}(DataBindingComponent bindingComponent, @NonNull View root) {{
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, {len(views) + 1}, includedLayouts,
                viewsWithIds));
    }}

    public {impl}(DataBindingComponent bindingComponent, View root, Object[] bindings) {{
        super(bindingComponent, root, 0{(',' + chr(10) + '                ' + casts + chr(10) + '        ') if casts else ''});
        this.mDirtyFlags = -1;
        this.rootView = ({short(root_type)}) bindings[0];
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }}

    @Override
    public void executeBindings() {{
        synchronized (this) {{
            this.mDirtyFlags = 0;
        }}
    }}

    @Override
    public boolean hasPendingBindings() {{
        synchronized (this) {{
            return this.mDirtyFlags != 0;
        }}
    }}

    @Override
    public void invalidateAll() {{
        synchronized (this) {{
            this.mDirtyFlags = 0x1L;
        }}
        requestRebind();
    }}

    @Override
    public boolean onFieldChange(int localFieldId, Object variable, int bindingComponent) {{
        return false;
    }}
}}
'''
    d = os.path.join(ROOT, *impl_pkg.split('.')); os.makedirs(d, exist_ok=True)
    open(os.path.join(d, impl + '.java'), 'w').write(src)

R = 'videoeditor.videomaker.video.master.R'
TV = 'android.widget.TextView'
write('app.databinding', 'ParallaxToolBarBinding', 'databinding', 'layout_parallax_tool_bar',
      'androidx.constraintlayout.widget.ConstraintLayout',
      [('toolbar', 'androidx.appcompat.widget.Toolbar', 'toolbar'),
       ('videoEditButton', TV, 'videoEditButton'), ('photoEditButton', TV, 'photoEditButton'),
       ('collageButton', TV, 'collageButton'), ('trimButton', TV, 'trimButton'),
       ('compressButton', TV, 'compressButton'), ('reverseButton', TV, 'reverseButton'),
       ('galleryButton', TV, 'galleryButton'), ('draftCountTextView', TV, 'draftCountTextView')],
      'R.layout.layout_parallax_tool_bar', R)
write('app.databinding', 'PinToolBarBinding', 'databinding', 'layout_pin_tool_bar',
      'android.widget.LinearLayout',
      [('videoEditButton', TV, 'videoEditButton'), ('trimButton', TV, 'trimButton'),
       ('compressButton', TV, 'compressButton'), ('photoEditButton', TV, 'photoEditButton'),
       ('draftCountTextView', TV, 'draftCountTextView')],
      'R.layout.layout_pin_tool_bar', R)
write('app.databinding', 'DraftItemBinding', 'databinding', 'layout_item_draft',
      'androidx.constraintlayout.widget.ConstraintLayout',
      [('thumbnail', 'android.widget.ImageView', 'thumbnail'), ('dateText', TV, 'dateText'),
       ('draftCheckBok', 'android.widget.CheckBox', 'draftCheckBok'),
       ('menuButton', 'android.widget.ImageView', 'menuButton')],
      'R.layout.layout_item_draft', R, impl='ItemDraftBindingImpl')
write('databinding', 'MenuSelectionBinding', 'databinding', 'layout_menu_selection',
      'com.google.android.material.button.MaterialButton', [],
      'R.layout.layout_menu_selection', R)
write('databinding', 'VideoCategoryBinding', 'databinding', 'layout_item_video_category',
      'android.widget.LinearLayout',
      [('categoryCover', 'android.widget.ImageView', 'categoryCover'), ('categoryTitle', TV, 'categoryTitle')],
      'R.layout.layout_item_video_category', R)
