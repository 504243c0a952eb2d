// Stand-in for the data binding runtime (androidx.databinding), which no registry serves here.
package androidx.databinding;

/**
 * The app-wide mapper that DataBindingUtil asks. It names the app module's mapper, which lists
 * the mappers of the library modules; the name is loaded on first lookup, so this class compiles
 * whether or not the app's mapper does.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    public DataBinderMapperImpl() {
        addMapper("videoeditor.videomaker.video.master.DataBinderMapperImpl");
    }
}
