/*
 * Tells AndroidX data binding which binding class to create for each of this module's fifteen
 * layouts. getDataBinder translates a resource id to a local constant through
 * INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag against the one expected tag
 * string and constructs the matching binding. getLayoutId runs the reverse path, from tag string
 * to resource id, through TAG_LAYOUT_ID_LOOKUP. Layouts absent from these tables yield null or 0,
 * and collectDependencies lists the mappers that cover other layouts. Both tables are filled once
 * in the static initializer and only read afterwards.
 */
package videoeditor.videomaker.video.master;

import databinding.ActivityDraftsBindingImpl;
import app.databinding.ContentToolbarBindingImpl;
import app.databinding.HomeTabsBindingImpl;
import app.databinding.LottieSplashBindingImpl;
import app.databinding.PagerListBindingImpl;
import app.databinding.PagerGridBindingImpl;
import app.databinding.ButtonListBindingImpl;
import app.databinding.PanelButtonsBindingImpl;
import app.databinding.TitleTextBindingImpl;
import app.databinding.CardItemBindingImpl;
import databinding.ItemDraftBindingImpl;
import databinding.VideoCategoryBindingImpl;
import databinding.MenuSelectionBindingImpl;
import databinding.ParallaxToolBarBindingImpl;
import databinding.PinToolBarBindingImpl;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Local ids run 1 through 15 with no gaps, each used once as a switch case. 0 is never used
     * because SparseIntArray.get returns 0 for a missing key, which getDataBinder reads as not one
     * of these layouts.
     */
    private static final int LAYOUT_ACTIVITYDRAFTS = 1;

    private static final int LAYOUT_ACTIVITYMAIN = 2;

    private static final int LAYOUT_ACTIVITYSETTINGS = 3;

    private static final int LAYOUT_ACTIVITYSHOPEFFECTDETAILS = 4;

    private static final int LAYOUT_FRAGMENTSHOPEFFECTCATEGORY = 5;

    private static final int LAYOUT_FRAGMENTSHOPPHOTOCATEGORY = 6;

    private static final int LAYOUT_LAYOUTDIALOGDRAFTS = 7;

    private static final int LAYOUT_LAYOUTDRAFTSEMPTY = 8;

    private static final int LAYOUT_LAYOUTITEMCATEGORY = 9;

    private static final int LAYOUT_LAYOUTITEMDIALOGCREATE = 10;

    private static final int LAYOUT_LAYOUTITEMDRAFT = 11;

    private static final int LAYOUT_LAYOUTITEMVIDEOCATEGORY = 12;

    private static final int LAYOUT_LAYOUTMENUSELECTION = 13;

    private static final int LAYOUT_LAYOUTPARALLAXTOOLBAR = 14;

    private static final int LAYOUT_LAYOUTPINTOOLBAR = 15;

    /**
     * Maps resource id to local id, and its initial capacity of 15 equals the entry count. Adding
     * a layout needs a new constant, an entry here, an entry in TAG_LAYOUT_ID_LOOKUP and a switch
     * case.
     */
    public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(15);

    /**
     * Maps root tag string to resource id and is read only by getLayoutId. Each key is the same
     * string the matching getDataBinder case compares against.
     */
    private static final HashMap<String, Integer> TAG_LAYOUT_ID_LOOKUP = new HashMap<String, Integer>(15);

    public DataBinderMapperImpl() {
    }

    static {
        // Runs once when the class loads, so every instance sees fully filled tables. The keys are
        // R.layout constants from the resource class, so their numeric values are not fixed here.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_drafts, LAYOUT_ACTIVITYDRAFTS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_settings, LAYOUT_ACTIVITYSETTINGS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_shop_effect_details, LAYOUT_ACTIVITYSHOPEFFECTDETAILS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_shop_effect_category, LAYOUT_FRAGMENTSHOPEFFECTCATEGORY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_shop_photo_category, LAYOUT_FRAGMENTSHOPPHOTOCATEGORY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_dialog_drafts, LAYOUT_LAYOUTDIALOGDRAFTS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_drafts_empty, LAYOUT_LAYOUTDRAFTSEMPTY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_category, LAYOUT_LAYOUTITEMCATEGORY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_dialog_create, LAYOUT_LAYOUTITEMDIALOGCREATE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_draft, LAYOUT_LAYOUTITEMDRAFT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_video_category, LAYOUT_LAYOUTITEMVIDEOCATEGORY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_menu_selection, LAYOUT_LAYOUTMENUSELECTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_parallax_tool_bar, LAYOUT_LAYOUTPARALLAXTOOLBAR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_pin_tool_bar, LAYOUT_LAYOUTPINTOOLBAR);
        // Each tag key must match the string tested in its switch case; changing one without the
        // other makes getLayoutId and getDataBinder disagree.
        TAG_LAYOUT_ID_LOOKUP.put("layout/activity_drafts_0", R.layout.activity_drafts);
        TAG_LAYOUT_ID_LOOKUP.put("layout/activity_main_0", R.layout.activity_main);
        TAG_LAYOUT_ID_LOOKUP.put("layout/activity_settings_0", R.layout.activity_settings);
        TAG_LAYOUT_ID_LOOKUP.put("layout/activity_shop_effect_details_0", R.layout.activity_shop_effect_details);
        TAG_LAYOUT_ID_LOOKUP.put("layout/fragment_shop_effect_category_0", R.layout.fragment_shop_effect_category);
        TAG_LAYOUT_ID_LOOKUP.put("layout/fragment_shop_photo_category_0", R.layout.fragment_shop_photo_category);
        TAG_LAYOUT_ID_LOOKUP.put("layout/layout_dialog_drafts_0", R.layout.layout_dialog_drafts);
        TAG_LAYOUT_ID_LOOKUP.put("layout/layout_drafts_empty_0", R.layout.layout_drafts_empty);
        TAG_LAYOUT_ID_LOOKUP.put("layout/layout_item_category_0", R.layout.layout_item_category);
        TAG_LAYOUT_ID_LOOKUP.put("layout/layout_item_dialog_create_0", R.layout.layout_item_dialog_create);
        TAG_LAYOUT_ID_LOOKUP.put("layout/layout_item_draft_0", R.layout.layout_item_draft);
        TAG_LAYOUT_ID_LOOKUP.put("layout/layout_item_video_category_0", R.layout.layout_item_video_category);
        TAG_LAYOUT_ID_LOOKUP.put("layout/layout_menu_selection_0", R.layout.layout_menu_selection);
        TAG_LAYOUT_ID_LOOKUP.put("layout/layout_parallax_tool_bar_0", R.layout.layout_parallax_tool_bar);
        TAG_LAYOUT_ID_LOOKUP.put("layout/layout_pin_tool_bar_0", R.layout.layout_pin_tool_bar);
    }

    /**
     * Builds new instances on every call: the base adapters mapper plus five mappers from other
     * packages, which data binding can consult for layouts and binding ids not handled here.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.fenvaro.covideoeditor.common.utillib.DataBinderMapperImpl());
        result.add(new com.fenvaro.timeline.DataBinderMapperImpl());
        result.add(new com.fenvaro.videotools.DataBinderMapperImpl());
        result.add(new com.fenvaro.videotools.commomlib.DataBinderMapperImpl());
        result.add(new com.fenvaro.videotoolui.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Example: R.layout.layout_item_draft maps to 11, the tag "layout/layout_item_draft_0"
        // matches, and an ItemDraftBindingImpl is built over the view. An unknown layoutId gives
        // 0, so the tag is never read and null is returned.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // A known layout whose root view has no tag fails here, before any case runs. It
            // throws RuntimeException, not the IllegalArgumentException used for a wrong tag.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case accepts exactly one tag, the layout's "_0" form. Any other value,
            // including another layout's tag, throws IllegalArgumentException naming the layout
            // and the received tag. There is no default branch, so a local id without a case
            // reaches return null.
            switch(localizedLayoutId) {
                case  LAYOUT_ACTIVITYDRAFTS: {
                    if("layout/activity_drafts_0".equals(tag)) {
                        return new ActivityDraftsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_drafts is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYMAIN: {
                    if("layout/activity_main_0".equals(tag)) {
                        // The binding class in each case is set by this switch and does not follow
                        // the layout's name; activity_main yields HomeTabsBindingImpl. Trace a
                        // layout's binding by its case, not by its name.
                        return new HomeTabsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYSETTINGS: {
                    if("layout/activity_settings_0".equals(tag)) {
                        return new ContentToolbarBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_settings is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYSHOPEFFECTDETAILS: {
                    if("layout/activity_shop_effect_details_0".equals(tag)) {
                        return new LottieSplashBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_shop_effect_details is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTSHOPEFFECTCATEGORY: {
                    if("layout/fragment_shop_effect_category_0".equals(tag)) {
                        return new PagerListBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_shop_effect_category is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTSHOPPHOTOCATEGORY: {
                    if("layout/fragment_shop_photo_category_0".equals(tag)) {
                        return new PagerGridBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_shop_photo_category is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTDIALOGDRAFTS: {
                    if("layout/layout_dialog_drafts_0".equals(tag)) {
                        return new ButtonListBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_dialog_drafts is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTDRAFTSEMPTY: {
                    if("layout/layout_drafts_empty_0".equals(tag)) {
                        return new PanelButtonsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_drafts_empty is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTITEMCATEGORY: {
                    if("layout/layout_item_category_0".equals(tag)) {
                        return new TitleTextBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_item_category is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTITEMDIALOGCREATE: {
                    if("layout/layout_item_dialog_create_0".equals(tag)) {
                        return new CardItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_item_dialog_create is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTITEMDRAFT: {
                    if("layout/layout_item_draft_0".equals(tag)) {
                        return new ItemDraftBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_item_draft is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTITEMVIDEOCATEGORY: {
                    if("layout/layout_item_video_category_0".equals(tag)) {
                        return new VideoCategoryBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_item_video_category is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTMENUSELECTION: {
                    if("layout/layout_menu_selection_0".equals(tag)) {
                        return new MenuSelectionBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_menu_selection is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTPARALLAXTOOLBAR: {
                    if("layout/layout_parallax_tool_bar_0".equals(tag)) {
                        return new ParallaxToolBarBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_parallax_tool_bar is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTPINTOOLBAR: {
                    if("layout/layout_pin_tool_bar_0".equals(tag)) {
                        return new PinToolBarBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_pin_tool_bar is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Null or empty arrays return null before any lookup, and views[0] is the only element
        // read.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // For a known layout this only requires that the first root view carries a tag, throwing
        // RuntimeException if not. No case builds a binding from several views, so a tagged first
        // view still gets null.
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag and an unknown tag both give 0. For example, "layout/activity_main_0" returns
        // R.layout.activity_main.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = TAG_LAYOUT_ID_LOOKUP.get(tag);
        // The null check guards the unboxing, since HashMap.get returns null for an absent key.
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Unknown ids yield null so the dependency mappers are consulted.
        return null;
    }
}
