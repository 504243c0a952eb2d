package app.di

import androidx.lifecycle.ViewModel
import com.fenvaro.video.editor.common.ui.viewmodels.EffectViewModel
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import javax.inject.Provider
import videoeditor.videomaker.video.master.ui.shop.EffectShopViewModels
import android.app.Activity
import android.app.Application
import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle
import config.EditorConfig
import dagger.hilt.android.ActivityRetainedLifecycle
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.components.FragmentComponent
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import com.fenvaro.video.editor.common.ui.UiExtension
import com.fenvaro.video.editor.common.ui.VideoEditorActivity
import com.fenvaro.video.editor.common.ui.VideoEditorActivityInjector
import com.fenvaro.video.editor.common.ui.bottom.music.MusicBottomFragment
import com.fenvaro.video.editor.common.ui.bottom.music.MusicBottomFragmentFieldInjector
import com.fenvaro.video.editor.common.ui.bottom.music.MusicBottomFragmentInjector
import com.fenvaro.video.editor.common.ui.bottom.music.MusicEditFragment
import com.fenvaro.video.editor.common.ui.bottom.music.MusicSheetFragmentInjector
import com.fenvaro.video.editor.common.ui.VideoEditorFragment
import com.fenvaro.video.editor.common.ui.VideoEditorInjector
import com.fenvaro.video.editor.common.ui.VideoEditorInjectors
import com.fenvaro.video.editor.common.ui.VideoEditorModule
import android.content.Context
import com.fenvaro.video.editor.res.picker.ui.PhotoDetailActivity
import com.fenvaro.video.editor.res.picker.ui.PhotoDetailActivityInjector
import com.fenvaro.video.editor.res.picker.ui.PhotoDetailFragment
import com.fenvaro.video.editor.res.picker.ui.PickerGridFragmentInjector
import com.fenvaro.video.editor.res.picker.ui.ResPickerActivity
import com.fenvaro.video.editor.res.picker.ui.ResPickerActivityInjector
import com.fenvaro.video.editor.res.picker.ui.ResPickerFragment
import com.fenvaro.video.editor.res.picker.ui.ResPickerFragmentInjector
import com.fenvaro.video.editor.res.picker.ui.SinglePhotoPickerActivity
import com.fenvaro.video.editor.res.picker.ui.SinglePhotoPickerInjector
import videoeditor.videomaker.video.master.ui.MainActivity
import videoeditor.videomaker.video.master.ui.MainActivityFieldInjector
import videoeditor.videomaker.video.master.ui.MainActivityInjector
import videoeditor.videomaker.video.master.ui.draft.DraftsActivity
import videoeditor.videomaker.video.master.ui.draft.DraftsActivityFieldInjector
import videoeditor.videomaker.video.master.ui.draft.DraftsActivityInjector
import videoeditor.videomaker.video.master.callback.EditorAdCallback
import videoeditor.videomaker.video.master.callback.EndingConfig
import androidx.preference.PreferenceManager
import app.di3.DatabaseModule
import app.di3.RepositoryModule
import app.di3.ServiceModule
import videoeditor.videomaker.video.master.ui.shop.EffectListFragment
import videoeditor.videomaker.video.master.ui.shop.EffectShopFragment
import videoeditor.videomaker.video.master.ui.shop.ShopEffectDetailsActivity
import videoeditor.videomaker.video.master.ui.shop.ShopEffectDetailsActivityFieldInjector
import videoeditor.videomaker.video.master.ui.shop.ShopEffectDetailsActivityInjector
import videoeditor.videomaker.video.master.ui.shop.ShopEffectFragmentFieldInjector
import videoeditor.videomaker.video.master.ui.shop.ShopEffectFragmentInjector
import videoeditor.videomaker.video.master.ui.shop.ShopStickerFragmentInjector
import videoeditor.videomaker.video.master.ui.settings.SettingsActivity
import videoeditor.videomaker.video.master.ui.settings.SettingsActivityFieldInjector
import videoeditor.videomaker.video.master.ui.settings.SettingsActivityInjector
import videoeditor.videomaker.video.master.ui.settings.SettingsFragment
import videoeditor.videomaker.video.master.ui.settings.SettingsFragmentFieldInjector
import videoeditor.videomaker.video.master.ui.settings.SettingsFragmentInjector

/**
 * The app's dependency graph, written by hand for the Hilt runtime.
 *
 * The first commit's generated graph (DaggerAppComponent) names about 160 generated classes that are
 * missing, so it is not built. The Hilt bases of the screens (InjectableActivity and the other
 * Injectable* classes, which Hilt's component managers drive) ask their component for the
 * *Injector interfaces; these components give them, and create the objects they inject once per
 * application (the app singletons below).
 *
 * The application ([di.MediaRepository]) hands out [AppComponent]; Hilt's managers then build a
 * retained component per activity, an activity component per activity and a fragment component per
 * fragment. View models are made by the default factories (no @HiltViewModel classes are bound).
 */
class AppComponent(val application: Application) :
    GeneratedComponent,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
    FragmentGetContextFix.FragmentGetContextFixEntryPoint,
    com.fenvaro.video.editor.data.startup.CHiltWorkManagerInitializerEntryPoint {

    override fun retainedComponentBuilder(): ActivityRetainedComponentBuilder =
        object : ActivityRetainedComponentBuilder {
            override fun savedStateHandleHolder(holder: SavedStateHandleHolder) = this

            override fun build(): ActivityRetainedComponent = RetainedComponent(this@AppComponent)
        }

    /**
     * The editor's folders and catalog addresses: the app's EditorConfig, EndingConfig (over the
     * default preferences), one per application.
     */
    val editorConfig: EditorConfig? by lazy<EditorConfig?> {
        EndingConfig(application, PreferenceManager.getDefaultSharedPreferences(application))
    }

    /**
     * What the screens ask of the app (ads, VIP page, gallery, analytics): the app's UiExtension,
     * EditorAdCallback, one per application.
     */
    val uiExtension: UiExtension? by lazy { EditorAdCallback() }

    /** The resource picker's selection and media source, one per application. */
    val picker: PickerComponents by lazy { PickerComponents(application) }

    /** No module switches the fragment context fix; Hilt then keeps its default. */
    override fun getDisableFragmentGetContextFix(): Set<Boolean> = emptySet()

    /**
     * WorkManager's worker factory (the start-up's CHiltWorkManagerInitializer): the effect download
     * worker with the catalog service, the effect table and the EditorConfig; other workers by their
     * own constructors.
     */
    override fun inject(initializer: com.fenvaro.video.editor.data.startup.CHiltWorkManagerInitializer) {
        val config = requireNotNull(editorConfig)
        initializer.workerFactory = androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory.provideFactory(
            mapOf<String, Provider<androidx.hilt.work.WorkerAssistedFactory<out androidx.work.ListenableWorker>>>(
                com.fenvaro.video.editor.data.tasks.VideoEffectDownloadWorker::class.java.name to Provider {
                    androidx.hilt.work.WorkerAssistedFactory { context, parameters ->
                        com.fenvaro.video.editor.data.tasks.VideoEffectDownloadWorker(
                            context, parameters, ServiceModule.provideCoService(config),
                            DatabaseModule.provideDatabase(application).coEffectDao(), config
                        )
                    }
                }
            )
        )
    }
}

class RetainedComponent(val app: AppComponent) :
    GeneratedComponent,
    ActivityRetainedComponent,
    ActivityComponentManager.ActivityComponentBuilderEntryPoint,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {

    private val lifecycle = RetainedLifecycleImpl()

    override fun getActivityRetainedLifecycle(): ActivityRetainedLifecycle = lifecycle

    override fun activityComponentBuilder(): ActivityComponentBuilder = object : ActivityComponentBuilder {
        private var activity: Activity? = null

        override fun activity(activity: Activity): ActivityComponentBuilder = apply { this.activity = activity }

        override fun build(): ActivityComponent =
            ScreenComponent(app, requireNotNull(activity) { "activity not set" })
    }
}

/**
 * Hilt's view-model map, as the first commit's graph bound it: the editor's EffectViewModel over the
 * effect catalog's repository (the app's modules, put together by EffectShopViewModels).
 */
private class ViewModelParts(val app: AppComponent) : ViewModelComponentBuilder {
    override fun savedStateHandle(handle: SavedStateHandle) = this

    override fun viewModelLifecycle(lifecycle: ViewModelLifecycle) = this

    override fun build(): ViewModelComponent =
        object : GeneratedComponent, ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint {
            override fun getHiltViewModelMap(): Map<Class<*>, Provider<ViewModel>> = mapOf(
                EffectViewModel::class.java to Provider<ViewModel> {
                    EffectViewModel(app.application, EffectShopViewModels.repository(app.application, requireNotNull(app.editorConfig)))
                },
                com.fenvaro.video.editor.common.ui.viewmodels.LiveStickerViewModel::class.java to Provider<ViewModel> {
                    com.fenvaro.video.editor.common.ui.viewmodels.LiveStickerViewModel(app.application, liveStickerRepository(app))
                }
            ) + app.picker.viewModels()

            override fun getHiltViewModelAssistedMap(): Map<Class<*>, Any> = emptyMap()
        }
}

/**
 * The animated-sticker catalog's repository (the editor's sticker panel), from the app's modules as
 * the first commit's graph put it together: the sticker tables of the app's database and the catalog
 * service at the address the EditorConfig gives.
 */
private fun liveStickerRepository(app: AppComponent): com.fenvaro.video.editor.data.livesticker.LiveStickerRepository {
    val config = requireNotNull(app.editorConfig)
    val database = DatabaseModule.provideDatabase(app.application)
    return RepositoryModule.provideStickerRepository(
        DatabaseModule.provideStickerDao(database),
        com.fenvaro.video.editor.data.livesticker.LiveStickerConfigService(ServiceModule.provideCoService(config), config),
        PreferenceManager.getDefaultSharedPreferences(app.application),
        config
    )
}

private fun viewModelFactories(app: AppComponent) =
    DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
        mapOf<Class<*>, Boolean>(
            EffectViewModel::class.java to true,
            com.fenvaro.video.editor.common.ui.viewmodels.LiveStickerViewModel::class.java to true
        ) + app.picker.viewModels().mapValues { true },
        ViewModelParts(app)
    )

/** An activity's component: injects the activity, and builds its fragments' components. */
class ScreenComponent(val app: AppComponent, val activity: Activity) :
    GeneratedComponent,
    ActivityComponent,
    DefaultViewModelFactories.ActivityEntryPoint,
    FragmentComponentManager.FragmentComponentBuilderEntryPoint,
    SettingsActivityInjector,
    ShopEffectDetailsActivityInjector,
    MainActivityInjector,
    DraftsActivityInjector,
    VideoEditorActivityInjector,
    ResPickerActivityInjector,
    SinglePhotoPickerInjector,
    PhotoDetailActivityInjector {

    /** The resource picker's screens have nothing injected (their view models come from the map). */
    override fun injectActivity(activity: ResPickerActivity) = Unit

    override fun injectActivity(activity: SinglePhotoPickerActivity) = Unit

    override fun injectActivity(activity: PhotoDetailActivity) = Unit

    override fun injectShopEffectDetailsActivity(shopEffectDetailsActivity: ShopEffectDetailsActivity) {
        app.editorConfig?.let { ShopEffectDetailsActivityFieldInjector.injectEffectDetailsListener(shopEffectDetailsActivity, it) }
        app.uiExtension?.let { ShopEffectDetailsActivityFieldInjector.injectEffectDetailsEditor(shopEffectDetailsActivity, it) }
    }

    override fun injectMainActivity(mainActivity: MainActivity) {
        app.uiExtension?.let { MainActivityFieldInjector.injectMainActivityField(mainActivity, it) }
    }

    override fun injectDraftsActivity(draftsActivity: DraftsActivity) {
        app.uiExtension?.let { DraftsActivityFieldInjector.injectDraftsActivityField(draftsActivity, it) }
    }

    /** The editor screen: the app's UiExtension and a new editor fragment (VideoEditorModule). */
    override fun inject(activity: VideoEditorActivity) {
        app.uiExtension?.let { activity.uiExtension = it }
        activity.videoEditorFragment = VideoEditorModule.createEditor()
    }

    override fun injectSettingsActivity(settingsActivity: SettingsActivity) {
        app.uiExtension?.let { SettingsActivityFieldInjector.injectSettingsActivityField(settingsActivity, it) }
    }

    override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory = viewModelFactories(app)

    override fun fragmentComponentBuilder(): FragmentComponentBuilder = object : FragmentComponentBuilder {
        private var fragment: Fragment? = null

        override fun fragment(fragment: Fragment): FragmentComponentBuilder = apply { this.fragment = fragment }

        override fun build(): FragmentComponent =
            PartComponent(this@ScreenComponent, requireNotNull(fragment) { "fragment not set" })
    }
}

/** A fragment's component: injects the fragment. */
class PartComponent(val screen: ScreenComponent, val fragment: Fragment) :
    GeneratedComponent,
    FragmentComponent,
    DefaultViewModelFactories.FragmentEntryPoint,
    SettingsFragmentInjector,
    ShopEffectFragmentInjector,
    ShopStickerFragmentInjector,
    VideoEditorInjector,
    ResPickerFragmentInjector,
    PickerGridFragmentInjector,
    MusicBottomFragmentInjector,
    MusicSheetFragmentInjector,
    com.fenvaro.video.editor.common.ui.bottom.sticker.StickerPanelInjector,
    com.fenvaro.video.editor.common.ui.bottom.sticker.StickerFragmentInjector,
    com.fenvaro.video.editor.common.ui.dialog.DialogListenerInjector,
    com.fenvaro.video.editor.common.ui.dialog.DialogFragmentInjector,
    com.fenvaro.video.editor.common.ui.bottom.adjust.AdjustFragmentInjector {

    /** The adjust panel has nothing injected (its view models are its own and the activity's). */
    override fun inject(adjustBottomFragment: com.fenvaro.video.editor.common.ui.bottom.adjust.AdjustBottomFragment) = Unit

    /** The resource picker's fragments have nothing injected. */
    override fun injectFragment(fragment: ResPickerFragment) = Unit

    override fun injectFragment(fragment: PhotoDetailFragment) = Unit

    override fun injectShopEffectFragment(effectListFragment: EffectListFragment) {
        screen.app.editorConfig?.let { ShopEffectFragmentFieldInjector.injectShopEffectFragmentListener(effectListFragment, it) }
        screen.app.uiExtension?.let { ShopEffectFragmentFieldInjector.injectShopEffectFragmentEditor(effectListFragment, it) }
    }

    /** The effect shop's group list has nothing to inject. */
    override fun injectShopStickerFragment(effectShopFragment: EffectShopFragment) = Unit

    /** The editor fragment: the app's EditorConfig and UiExtension. */
    override fun inject(fragment: VideoEditorFragment) {
        screen.app.editorConfig?.let { VideoEditorInjectors.setEditorState(fragment, it) }
        screen.app.uiExtension?.let { VideoEditorInjectors.setEditorController(fragment, it) }
    }

    /** The music panel: the app's EditorConfig, preferences and UiExtension. */
    override fun inject(fragment: MusicBottomFragment) {
        screen.app.editorConfig?.let { MusicBottomFragmentFieldInjector.injectServiceField(fragment, it) }
        MusicBottomFragmentFieldInjector.injectPreferences(
            fragment, androidx.preference.PreferenceManager.getDefaultSharedPreferences(screen.app.application)
        )
        screen.app.uiExtension?.let { MusicBottomFragmentFieldInjector.injectListener(fragment, it) }
    }

    /** The sticker panel's pack tabs: the app's EditorConfig. */
    override fun inject(stickerTabFragment: com.fenvaro.video.editor.common.ui.bottom.sticker.StickerTabFragment) {
        screen.app.editorConfig?.let { com.fenvaro.video.editor.common.ui.bottom.sticker.StickerPanelMembers.setPanelProvider(stickerTabFragment, it) }
    }

    /** An animated-sticker pack's page: the app's EditorConfig and UiExtension. */
    override fun inject(liveStickerFragment: com.fenvaro.video.editor.common.ui.bottom.sticker.LiveStickerFragment) {
        screen.app.editorConfig?.let { com.fenvaro.video.editor.common.ui.bottom.sticker.StickerFragmentMembers.setProvider(liveStickerFragment, it) }
        screen.app.uiExtension?.let { com.fenvaro.video.editor.common.ui.bottom.sticker.StickerFragmentMembers.setCallback(liveStickerFragment, it) }
    }

    /** The effect panel's effect list: the app's EditorConfig and UiExtension. */
    override fun inject(effectsDialog: com.fenvaro.video.editor.common.ui.dialog.EffectsDialog) {
        screen.app.editorConfig?.let { com.fenvaro.video.editor.common.ui.dialog.DialogFragmentMembers.setPrimaryProvider(effectsDialog, it) }
        screen.app.uiExtension?.let { com.fenvaro.video.editor.common.ui.dialog.DialogFragmentMembers.setSecondaryCallback(effectsDialog, it) }
    }

    /** The music clip's edit sheet has nothing injected. */
    override fun inject(fragment: MusicEditFragment) = Unit

    override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory = viewModelFactories(screen.app)

    /** The reverse dialog has nothing injected (its view model is the activity's). */
    override fun inject(reverseDialog: com.fenvaro.video.editor.common.ui.dialog.ReverseDialog) = Unit

    override fun injectSettingsFragment(settingsFragment: SettingsFragment) {
        SettingsFragmentFieldInjector.injectSettingsFragmentField(settingsFragment, screen.app.editorConfig)
    }
}
