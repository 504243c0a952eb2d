/*
 * Builds the application's dependency graph as nested components: a singleton component from the
 * Builder, retained components under it, and activity, fragment and view-model components below
 * those. Each inner component keeps references to its parents and reaches shared objects through
 * their Provider fields. Construction is lazy: constructors only install SwitchingProvider objects
 * keyed by integer ids, and each provider's switch runs the real factory call on get(). Providers
 * wrapped in DoubleCheck or SingleCheck reuse their first result, while helpers such as
 * retrofitService() and the repository builders run again on every call.
 */
package app.di;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.M_2;
import androidx.work.WorkerParameters;

import com.fenvaro.template.editor.dataSource.TemplateListLocalDataSource;
import com.fenvaro.template.editor.dataSource.TemplateListRemoteDataSource;
import com.fenvaro.template.editor.dataSource.TemplateListRepository;
import com.fenvaro.video.editor.common.ui.EditorCache;
import com.fenvaro.video.editor.common.ui.VideoEditorActivity;
import com.fenvaro.video.editor.common.ui.VideoEditorActivity_MembersInjector;
import com.fenvaro.video.editor.common.ui.VideoEditorFragment;
import com.fenvaro.video.editor.common.ui.VideoEditorFragment_MembersInjector;
import com.fenvaro.video.editor.common.ui.VideoEditorModule;
import com.fenvaro.video.editor.common.ui.bottom.AdjustAndFilterFragment;
import com.fenvaro.video.editor.common.ui.bottom.AdjustAndFilterFragment_MembersInjector;
import com.fenvaro.video.editor.common.ui.bottom.BackgroundBottomFragment;
import com.fenvaro.video.editor.common.ui.bottom.BackgroundBottomFragment_MembersInjector;
import com.fenvaro.video.editor.common.ui.bottom.CanvasBottomFragment;
import com.fenvaro.video.editor.common.ui.bottom.EffectBottomFragment;
import com.fenvaro.video.editor.common.ui.bottom.EffectBottomFragment_MembersInjector;
import com.fenvaro.video.editor.common.ui.bottom.FilterBottomFragment;
import com.fenvaro.video.editor.common.ui.bottom.FilterBottomFragment_MembersInjector;
import com.fenvaro.video.editor.common.ui.bottom.HomeBottomFragment;
import com.fenvaro.video.editor.common.ui.bottom.HomeBottomFragment_MembersInjector;
import com.fenvaro.video.editor.common.ui.bottom.ImageTrimBottomFragment;
import com.fenvaro.video.editor.common.ui.bottom.ImageTrimBottomFragment_MembersInjector;
import com.fenvaro.video.editor.common.ui.bottom.PipBottomFragment;
import com.fenvaro.video.editor.common.ui.bottom.PipBottomFragment_MembersInjector;
import com.fenvaro.video.editor.common.ui.bottom.StickerBottomFragment;
import com.fenvaro.video.editor.common.ui.bottom.StickerBottomFragment_MembersInjector;
import com.fenvaro.video.editor.common.ui.bottom.StickerTextBottomFragment;
import com.fenvaro.video.editor.common.ui.bottom.StickerTextBottomFragment_MembersInjector;
import com.fenvaro.video.editor.common.ui.bottom.TransitionBottomFragment;
import com.fenvaro.video.editor.common.ui.bottom.TransitionBottomFragment_MembersInjector;
import com.fenvaro.video.editor.common.ui.bottom.TrimBottomFragment;
import com.fenvaro.video.editor.common.ui.bottom.TrimBottomFragment_MembersInjector;
import com.fenvaro.video.editor.common.ui.bottom.VolumeBottomFragment;
import com.fenvaro.video.editor.common.ui.bottom.VolumeBottomFragment_MembersInjector;
import com.fenvaro.video.editor.common.ui.bottom.adjust.AdjustFragment;
import com.fenvaro.video.editor.common.ui.bottom.music.MusicBottomFragment;
import com.fenvaro.video.editor.common.ui.bottom.music.MusicBottomFragment_MembersInjector;
import com.fenvaro.video.editor.common.ui.bottom.music.MusicEditFragment;
import com.fenvaro.video.editor.common.ui.bottom.music.MusicRecordFragment;
import com.fenvaro.video.editor.common.ui.bottom.music.MusicRecordFragment_MembersInjector;
import com.fenvaro.video.editor.common.ui.bottom.sticker.LiveStickerFragment;
import com.fenvaro.video.editor.common.ui.bottom.sticker.LiveStickerFragment_MembersInjector;
import com.fenvaro.video.editor.common.ui.bottom.sticker.StickerTabFragment;
import com.fenvaro.video.editor.common.ui.bottom.sticker.StickerTabFragment_MembersInjector;
import com.fenvaro.video.editor.common.ui.dialog.EffectsDialog;
import com.fenvaro.video.editor.common.ui.dialog.EffectsDialog_MembersInjector;
import com.fenvaro.video.editor.common.ui.dialog.ReverseDialog;
import com.fenvaro.video.editor.common.ui.tasks.RemoveUnusedRecordFileWorker;
import com.fenvaro.video.editor.common.ui.tasks.RemoveUnusedReverseVideoWorker;
import com.fenvaro.video.editor.common.ui.viewmodels.AdjustViewModel;
import com.fenvaro.video.editor.common.ui.viewmodels.AdjustViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.fenvaro.video.editor.common.ui.viewmodels.AdjustViewModel_HiltModules_KeyModule;
import com.fenvaro.video.editor.common.ui.viewmodels.AdjustViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.fenvaro.video.editor.common.ui.viewmodels.AnimationViewModel;
import com.fenvaro.video.editor.common.ui.viewmodels.AnimationViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.fenvaro.video.editor.common.ui.viewmodels.AnimationViewModel_HiltModules_KeyModule;
import com.fenvaro.video.editor.common.ui.viewmodels.AnimationViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.fenvaro.video.editor.common.ui.viewmodels.AspectRatioViewModel;
import com.fenvaro.video.editor.common.ui.viewmodels.AspectRatioViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.fenvaro.video.editor.common.ui.viewmodels.AspectRatioViewModel_HiltModules_KeyModule;
import com.fenvaro.video.editor.common.ui.viewmodels.AspectRatioViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.fenvaro.video.editor.common.ui.viewmodels.AudioViewModel;
import com.fenvaro.video.editor.common.ui.viewmodels.AudioViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.fenvaro.video.editor.common.ui.viewmodels.AudioViewModel_HiltModules_KeyModule;
import com.fenvaro.video.editor.common.ui.viewmodels.AudioViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.fenvaro.video.editor.common.ui.viewmodels.BackgroundViewModel;
import com.fenvaro.video.editor.common.ui.viewmodels.BackgroundViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.fenvaro.video.editor.common.ui.viewmodels.BackgroundViewModel_HiltModules_KeyModule;
import com.fenvaro.video.editor.common.ui.viewmodels.BackgroundViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.fenvaro.video.editor.common.ui.viewmodels.DraftViewModel;
import com.fenvaro.video.editor.common.ui.viewmodels.DraftViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.fenvaro.video.editor.common.ui.viewmodels.DraftViewModel_HiltModules_KeyModule;
import com.fenvaro.video.editor.common.ui.viewmodels.DraftViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.fenvaro.video.editor.common.ui.viewmodels.EffectViewModel;
import com.fenvaro.video.editor.common.ui.viewmodels.EffectViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.fenvaro.video.editor.common.ui.viewmodels.EffectViewModel_HiltModules_KeyModule;
import com.fenvaro.video.editor.common.ui.viewmodels.EffectViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.fenvaro.video.editor.common.ui.viewmodels.FilterViewModel;
import com.fenvaro.video.editor.common.ui.viewmodels.FilterViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.fenvaro.video.editor.common.ui.viewmodels.FilterViewModel_HiltModules_KeyModule;
import com.fenvaro.video.editor.common.ui.viewmodels.FilterViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.fenvaro.video.editor.common.ui.viewmodels.FontViewModel;
import com.fenvaro.video.editor.common.ui.viewmodels.FontViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.fenvaro.video.editor.common.ui.viewmodels.FontViewModel_HiltModules_KeyModule;
import com.fenvaro.video.editor.common.ui.viewmodels.FontViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.fenvaro.video.editor.common.ui.viewmodels.LiveStickerViewModel;
import com.fenvaro.video.editor.common.ui.viewmodels.LiveStickerViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.fenvaro.video.editor.common.ui.viewmodels.LiveStickerViewModel_HiltModules_KeyModule;
import com.fenvaro.video.editor.common.ui.viewmodels.LiveStickerViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.fenvaro.video.editor.common.ui.viewmodels.VideoEndingViewModel;
import com.fenvaro.video.editor.common.ui.viewmodels.VideoEndingViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.fenvaro.video.editor.common.ui.viewmodels.VideoEndingViewModel_HiltModules_KeyModule;
import com.fenvaro.video.editor.common.ui.viewmodels.VideoEndingViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.fenvaro.video.editor.common.ui.viewmodels.VolumeViewModel;
import com.fenvaro.video.editor.common.ui.viewmodels.VolumeViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.fenvaro.video.editor.common.ui.viewmodels.VolumeViewModel_HiltModules_KeyModule;
import com.fenvaro.video.editor.common.ui.viewmodels.VolumeViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.fenvaro.video.editor.controller.AppVideoEditorController;
import com.fenvaro.video.editor.controller.AppVideoEditorController_HiltModules_BindsModule_Binds_LazyMapKey;
import com.fenvaro.video.editor.controller.AppVideoEditorController_HiltModules_KeyModule;
import com.fenvaro.video.editor.controller.AppVideoEditorController_HiltModules_KeyModule_Provide_LazyMapKey;
import com.fenvaro.video.editor.controller.ContextModule_ProvideVideoEditorFactory;
import com.fenvaro.video.editor.controller.MediaCodecInitializer;
import com.fenvaro.video.editor.controller.VideoEditor;
import com.fenvaro.video.editor.data.AppDatabase;
import com.fenvaro.video.editor.data.livesticker.LiveStickerConfigSyncWorker;
import com.fenvaro.video.editor.data.livesticker.LiveStickerDao;
import com.fenvaro.video.editor.data.livesticker.LiveStickerDownloadWorker;
import com.fenvaro.video.editor.data.livesticker.LiveStickerIconDownloadWorker;
import com.fenvaro.video.editor.data.livesticker.LiveStickerRemoteDataSource;
import com.fenvaro.video.editor.data.livesticker.LiveStickerRepository;
import com.fenvaro.video.editor.data.livesticker.LiveStickerSyncWorker;
import com.fenvaro.video.editor.data.source.AudioRepository;
import com.fenvaro.video.editor.data.source.BackgroundLocalDataSource;
import com.fenvaro.video.editor.data.source.BackgroundRepository;
import com.fenvaro.video.editor.data.source.VideoEffectLocalDataSource;
import com.fenvaro.video.editor.data.source.VideoEffectRepository;
import com.fenvaro.video.editor.data.source.VideoEndingLocalDataSource;
import com.fenvaro.video.editor.data.source.VideoEndingRepository;
import com.fenvaro.video.editor.data.source.network.AudioRemoteDataSource;
import com.fenvaro.video.editor.data.source.network.BackgroundRemoteDataSource;
import com.fenvaro.video.editor.data.source.network.VideoEffectRemoteDataSource;
import com.fenvaro.video.editor.data.source.network.VideoEndingRemoteDataSource;
import com.fenvaro.video.editor.data.startup.CHiltWorkManagerInitializer;
import com.fenvaro.video.editor.data.startup.VideoEditorInitializer;
import com.fenvaro.video.editor.data.tasks.AudioConfigSyncWorker;
import com.fenvaro.video.editor.data.tasks.AudioDownloadWorker;
import com.fenvaro.video.editor.data.tasks.BackgroundConfigSyncWorker;
import com.fenvaro.video.editor.data.tasks.VideoBackgroundDownloadWorker;
import com.fenvaro.video.editor.data.tasks.VideoEffectConfigSyncWorker;
import com.fenvaro.video.editor.data.tasks.VideoEffectDownloadWorker;
import com.fenvaro.video.editor.data.tasks.VideoEndingConfigSyncWorker;
import com.fenvaro.video.editor.data.tasks.VideoEndingDownloadWorker;
import com.fenvaro.video.editor.data.tasks.VideoEndingDownloadWorker_Factory;
import com.fenvaro.video.editor.data.tasks.VideoEndingDownloadWorker_MembersInjector;
import com.fenvaro.video.editor.data.tasks.api.CoService;
import com.fenvaro.video.editor.res.picker.dataproxy.PhotoPickerViewModel;
import com.fenvaro.video.editor.res.picker.dataproxy.PhotoPickerViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.fenvaro.video.editor.res.picker.dataproxy.PhotoPickerViewModel_HiltModules_KeyModule;
import com.fenvaro.video.editor.res.picker.dataproxy.PhotoPickerViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.fenvaro.video.editor.res.picker.dataproxy.ResPickerDataProxy;
import com.fenvaro.video.editor.res.picker.ui.MediaPickerFragment;
import com.fenvaro.video.editor.res.picker.ui.MediaPreviewFragment;
import com.fenvaro.video.editor.res.picker.ui.PhotoDetailActivity;
import com.fenvaro.video.editor.res.picker.ui.ResPickerActivity;
import com.fenvaro.video.editor.res.picker.ui.ResPickerFragment;
import com.fenvaro.video.editor.res.picker.ui.SinglePhotoPickerActivity;
import com.fenvaro.video.editor.res.picker.viewmodels.SelectorViewModel;
import com.fenvaro.video.editor.res.picker.viewmodels.SelectorViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.fenvaro.video.editor.res.picker.viewmodels.SelectorViewModel_HiltModules_KeyModule;
import com.fenvaro.video.editor.res.picker.viewmodels.SelectorViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.Map;
import java.util.Set;

import kotlinx.coroutines.L_2;

import videoeditor.videomaker.video.master.EditorApplication;
import videoeditor.videomaker.video.master.ui.MainActivity;
import videoeditor.videomaker.video.master.ui.MainActivity_MembersInjector;
import videoeditor.videomaker.video.master.ui.draft.DraftsActivity;
import videoeditor.videomaker.video.master.ui.draft.DraftsActivity_MembersInjector;
import videoeditor.videomaker.video.master.ui.settings.SettingsActivity;
import videoeditor.videomaker.video.master.ui.settings.SettingsActivity_MembersInjector;
import videoeditor.videomaker.video.master.ui.settings.SettingsFragment;
import videoeditor.videomaker.video.master.ui.settings.SettingsFragment_MembersInjector;
import videoeditor.videomaker.video.master.ui.shop.EffectListFragment;
import videoeditor.videomaker.video.master.ui.shop.EffectListFragment_MembersInjector;
import videoeditor.videomaker.video.master.ui.shop.EffectShopFragment;
import videoeditor.videomaker.video.master.ui.shop.ShopEffectDetailsActivity;
import videoeditor.videomaker.video.master.ui.shop.ShopEffectDetailsActivity_MembersInjector;
import videoeditor.videomaker.video.master.viewmodel.DraftsViewModel;
import videoeditor.videomaker.video.master.viewmodel.DraftsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import videoeditor.videomaker.video.master.viewmodel.DraftsViewModel_HiltModules_KeyModule;
import videoeditor.videomaker.video.master.viewmodel.DraftsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import videoeditor.videomaker.video.master.viewmodel.InitialDraftViewModel;
import videoeditor.videomaker.video.master.viewmodel.InitialDraftViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import videoeditor.videomaker.video.master.viewmodel.InitialDraftViewModel_HiltModules_KeyModule;
import videoeditor.videomaker.video.master.viewmodel.InitialDraftViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import videoeditor.videomaker.video.master.widget.DraftDialogFragment;

import appcontext.ApplicationContextModule;
import appcontext.ApplicationContextModule_ProvideApplicationFactory;
import appcontext.ApplicationContextModule_ProvideContextFactory;
import appmodule.DiModule_ProvideCacheFactory;
import appmodule.DiModule_ProvideCoroutinesFactory;
import appmodule.DiModule_ProvideInitConfigFactory;
import appmodule.DiModule_ProvideRetrofitServiceFactory;
import appmodule.DiModule_ProvideSharedPreferencesFactory;
import appmodule.DiModule_ProvideTemplateLocalDataSourceFactory;
import appmodule.DiModule_ProvideTemplateRemoteDataSourceFactory;
import appmodule.DiModule_ProvideTemplateRepositoryFactory;
import apptasks.AppLaunchInitializer;
import apptasks.AppUiInitializer;
import audiosource.AudioLocalDataSource;
import builders.ActivityComponentBuilder;
import builders.ActivityRetainedComponentBuilder;
import builders.FragmentComponentBuilder;
import builders.ViewModelComponentBuilder;
import config.EditorConfig;
import app.dao.AudioDao;
import dao.BackgroundDao;
import app.dao.DraftDao;
import dao.VideoEffectDao;
import dao.VideoEndingDao;
import datamodule.AppModule_ProvideAudioDaoFactory;
import datamodule.AppModule_ProvideAudioRepositoryFactory;
import datamodule.AppModule_ProvideBackgroundDaoFactory;
import datamodule.AppModule_ProvideBackgroundLocalDataSourceFactory;
import datamodule.AppModule_ProvideBackgroundRepositoryFactory;
import datamodule.AppModule_ProvideCoServiceFactory;
import datamodule.AppModule_ProvideDraftDaoFactory;
import datamodule.AppModule_ProvideDraftDatabaseFactory;
import datamodule.AppModule_ProvideLiveStickerDaoFactory;
import datamodule.AppModule_ProvideLiveStickerRepositoryFactory;
import datamodule.AppModule_ProvideVideoEffectDaoFactory;
import datamodule.AppModule_ProvideVideoEffectLocalDataSourceFactory;
import datamodule.AppModule_ProvideVideoEffectRepositoryFactory;
import datamodule.AppModule_ProvideVideoEndingDaoFactory;
import datamodule.AppModule_ProvideVideoEndingLocalDataSourceFactory;
import datamodule.AppModule_ProvideVideoEndingRepositoryFactory;
import factories.DefaultViewModelFactories;
import factories.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import gallery.GalleryViewModelFactory;
import hiltwork.HiltWorkerFactory;
import hiltwork.WorkerAssistedFactory;
import hiltwork.WorkerFactoryModule;
import initconfig.ConfigInitializer;
import initconfig.InitConfig;
import inject.DoubleCheck;
import inject.LazyClassKeyMap;
import inject.Preconditions;
import inject.Provider;
import inject.SingleCheck;
import lifecycles.ActivityRetainedLifecycle;
import lifecycles.ViewModelLifecycle;
import managers.RetainedLifecycleModule;
import managers.SavedStateHandleHolder;
import pickermodule.DataProxyModule_BindResPickerDataProxyFactory;
import gallery.adapters.SelectedItemsTracker;
import startup.AppInitializer;
import startuptasks.CHiltWorkManagerInitializer_MembersInjector;
import startuptasks.DataCacheInitializer;
import startuptasks.DataCleanupInitializer;
import startuptasks.DataConfigInitializer;
import startuptasks.DataStartupInitializer;
import startuptasks.DataSyncInitializer;
import startuptasks.VideoEditorInitializer_MembersInjector;
import trackermodule.PreferencesModule_ProvideTrackerFactory;

/**
 * Entry point of the graph: outside code calls builder(), supplies the application context module
 * and calls build2() to obtain the singleton component. Every other component type in this class
 * is reached only through that object's builder methods, so retained, activity, fragment and
 * view-model components always hang off one singleton instance.
 */
public abstract class DaggerAppComponent {
  /** Creates a builder for the application component. */
  public static Builder builder() {
    // Returns a new Builder on every call, so two callers never share half-configured state;
    // build2() on separate builders yields separate singleton graphs, each with its own cached
    // database, cache and other scoped objects.
    return new Builder();
  }

  /**
   * Collects the single required module before the singleton component is constructed; the private
   * constructor makes builder() the only way to obtain one.
   */
  public static final class Builder {
    /**
     * Stays null until setAppModule is called; build2() checks it instead of defaulting it,
     * because the context this module supplies feeds the database, preferences, editor config and
     * most other providers.
     */
    private ApplicationContextModule appModule;

    private Builder() {}

    /**
     * Sets the given module.
     * @return this builder
     */
    public Builder setAppModule(ApplicationContextModule appModule) {
      // Null is rejected here at the setter, so a missing context is reported where it was passed;
      // calling the setter again simply replaces the earlier module.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Returns a new SingletonC built from the module set with {@code setAppModule}, which must
     * have been invoked before.
     */
    public SingletonC build2() {
      // Fails the build when setAppModule was never invoked, instead of letting a null module
      // reach the providers, where the problem would appear only at the first get() that needs a
      // context.
      Preconditions.checkBuilderRequirement(appModule, ApplicationContextModule.class);
      // Construction runs both initialize passes, which only create provider objects; no database,
      // repository or service is built until something asks a provider for it.
      return new SingletonComponentImpl(appModule);
    }
  }

  /**
   * Creates activity-retained components bound to the singleton component this builder came from,
   * so retained objects and their children can reach singleton-scoped ones.
   */
  private static final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
    private final SingletonComponentImpl singletonImpl;

    /**
     * Required input; build() refuses to proceed while it is null, and the value is handed to the
     * retained component's constructor.
     */
    private SavedStateHandleHolder module;

    private ActivityRetainedCBuilder(SingletonComponentImpl singletonImpl) {
      this.singletonImpl = singletonImpl;
    }

    @Override
    public ActivityRetainedCBuilder setModule(SavedStateHandleHolder module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    @Override
    public ActivityRetainedC build() {
      Preconditions.checkBuilderRequirement(module, SavedStateHandleHolder.class);
      // Each build() returns a new retained component with its own cached lifecycle and
      // VideoEditor, so two builds never share an editor instance.
      return new ActivityRetainedComponentImpl(singletonImpl, module);
    }
  }

  /**
   * Builds activity components that point both to the singleton graph and to the retained
   * component the builder came from; the activity must be set before build().
   */
  private static final class ActivityCBuilder implements ActivityComponentBuilder {
    private final SingletonComponentImpl singletonImpl;

    private final ActivityRetainedComponentImpl retainedImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonComponentImpl singletonImpl,
        ActivityRetainedComponentImpl retainedImpl) {
      this.singletonImpl = singletonImpl;
      this.retainedImpl = retainedImpl;
    }

    @Override
    public ActivityCBuilder setActivity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public ActivityC build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      // The new activity component keeps both parent components so its injection methods can read
      // singleton providers and create fragment and view-model builders inside the same retained
      // scope.
      return new ActivityCImpl(singletonImpl, retainedImpl, activity);
    }
  }

  /**
   * Builds fragment components chained to one activity component, so fragments reuse that
   * activity's view-model factory path and the same singleton objects.
   */
  private static final class FragmentCBuilder implements FragmentComponentBuilder {
    private final SingletonComponentImpl singletonImpl;

    private final ActivityRetainedComponentImpl retainedImpl;

    private final ActivityCImpl activityImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonComponentImpl singletonImpl,
        ActivityRetainedComponentImpl retainedImpl, ActivityCImpl activityImpl) {
      this.singletonImpl = singletonImpl;
      this.retainedImpl = retainedImpl;
      this.activityImpl = activityImpl;
    }

    @Override
    public FragmentCBuilder setFragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public FragmentC build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      // A fresh fragment component per build(); it caches nothing of its own and resolves every
      // member through the parents it receives.
      return new FragmentCImpl(singletonImpl, retainedImpl, activityImpl, fragment);
    }
  }

  /**
   * Builds view-model components under a retained component; both the saved-state owner and the
   * lifecycle are required, and each setter rejects null.
   */
  private static final class ViewModelCBuilder implements ViewModelComponentBuilder {
    private final SingletonComponentImpl singletonImpl;

    private final ActivityRetainedComponentImpl retainedImpl;

    private M_2 savedStateOwner;

    private ViewModelLifecycle retainedLifecycle;

    private ViewModelCBuilder(SingletonComponentImpl singletonImpl,
        ActivityRetainedComponentImpl retainedImpl) {
      this.singletonImpl = singletonImpl;
      this.retainedImpl = retainedImpl;
    }

    @Override
    public ViewModelCBuilder setSavedStateOwner(M_2 savedStateOwner) {
      this.savedStateOwner = Preconditions.checkNotNull(savedStateOwner);
      return this;
    }

    @Override
    public ViewModelCBuilder setLifecycle(ViewModelLifecycle retainedLifecycle) {
      this.retainedLifecycle = Preconditions.checkNotNull(retainedLifecycle);
      return this;
    }

    @Override
    public ViewModelC build() {
      Preconditions.checkBuilderRequirement(savedStateOwner, M_2.class);
      Preconditions.checkBuilderRequirement(retainedLifecycle, ViewModelLifecycle.class);
      // Both checks run before construction, so a view-model component is never created with only
      // one of its two inputs; the values are then passed to the constructor.
      return new ViewModelCImpl(singletonImpl, retainedImpl, savedStateOwner, retainedLifecycle);
    }
  }

  /**
   * Supplies view models on demand: each provider field is a SwitchingProvider whose id selects
   * the constructor to run, and getHiltViewModelMap exposes those providers keyed by view-model
   * class name.
   */
  private static final class ViewModelCImpl extends ViewModelC {
    private final SingletonComponentImpl singletonImpl;

    private final ActivityRetainedComponentImpl retainedImpl;

    /**
     * Self reference handed to the switching providers so cases that need component-local helpers,
     * such as createViewModelFactory for ids 10 and 14, can call back into this instance.
     */
    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * None of these providers is wrapped in a caching provider, so each get() constructs a new
     * view model; keeping an instance alive is up to whoever stores the returned object.
     */
    private Provider adjustViewModelProvider;

    private Provider animationViewModelProvider;

    private Provider aspectRatioViewModelProvider;

    private Provider audioViewModelProvider;

    private Provider backgroundViewModelProvider;

    private Provider draftViewModelProvider;

    private Provider effectViewModelProvider;

    private Provider filterViewModelProvider;

    private Provider fontViewModelProvider;

    private Provider liveStickerViewModelProvider;

    private Provider draftsViewModelProvider;

    private Provider appVideoEditorControllerProvider;

    private Provider photoPickerViewModelProvider;

    private Provider selectorViewModelProvider;

    private Provider initialDraftViewModelProvider;

    private Provider videoEndingViewModelProvider;

    private Provider volumeViewModelProvider;

    private ViewModelCImpl(SingletonComponentImpl singletonImpl,
        ActivityRetainedComponentImpl retainedImpl, M_2 savedStateOwnerParam,
        ViewModelLifecycle retainedLifecycleParam) {
      this.singletonImpl = singletonImpl;
      this.retainedImpl = retainedImpl;

      initialize(savedStateOwnerParam, retainedLifecycleParam);

    }

    /**
     * Assembles a GalleryViewModelFactory from the application, the editor config from
     * retrofitService(), and the singleton-cached DraftDao, VideoEndingDao and
     * TemplateListRepository. The config is fetched again on every call, while those three cached
     * objects are shared by every factory this returns.
     */
    private GalleryViewModelFactory createViewModelFactory() {
      return new GalleryViewModelFactory(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonImpl.appModule), singletonImpl.retrofitService(), (DraftDao) singletonImpl.provideDraftDaoProvider.get(), (VideoEndingDao) singletonImpl.provideVideoEndingDaoProvider.get(), (TemplateListRepository) singletonImpl.provideTemplateSourceProvider.get());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final M_2 savedStateOwnerParam,
        final ViewModelLifecycle retainedLifecycleParam) {
      // Each id passed here must equal a case in SwitchingProvider.get(); for example id 11 is
      // read by case 11, which builds an AppVideoEditorController, so swapping two ids would hand
      // one view model's key the other's constructor. Because get() reads parent fields only when
      // called, the order of these assignments does not matter.
      this.adjustViewModelProvider = new SwitchingProvider(singletonImpl, retainedImpl, viewModelCImpl, 0);
      this.animationViewModelProvider = new SwitchingProvider(singletonImpl, retainedImpl, viewModelCImpl, 1);
      this.aspectRatioViewModelProvider = new SwitchingProvider(singletonImpl, retainedImpl, viewModelCImpl, 2);
      this.audioViewModelProvider = new SwitchingProvider(singletonImpl, retainedImpl, viewModelCImpl, 3);
      this.backgroundViewModelProvider = new SwitchingProvider(singletonImpl, retainedImpl, viewModelCImpl, 4);
      this.draftViewModelProvider = new SwitchingProvider(singletonImpl, retainedImpl, viewModelCImpl, 5);
      this.effectViewModelProvider = new SwitchingProvider(singletonImpl, retainedImpl, viewModelCImpl, 6);
      this.filterViewModelProvider = new SwitchingProvider(singletonImpl, retainedImpl, viewModelCImpl, 7);
      this.fontViewModelProvider = new SwitchingProvider(singletonImpl, retainedImpl, viewModelCImpl, 8);
      this.liveStickerViewModelProvider = new SwitchingProvider(singletonImpl, retainedImpl, viewModelCImpl, 9);
      this.draftsViewModelProvider = new SwitchingProvider(singletonImpl, retainedImpl, viewModelCImpl, 10);
      this.appVideoEditorControllerProvider = new SwitchingProvider(singletonImpl, retainedImpl, viewModelCImpl, 11);
      this.photoPickerViewModelProvider = new SwitchingProvider(singletonImpl, retainedImpl, viewModelCImpl, 12);
      this.selectorViewModelProvider = new SwitchingProvider(singletonImpl, retainedImpl, viewModelCImpl, 13);
      this.initialDraftViewModelProvider = new SwitchingProvider(singletonImpl, retainedImpl, viewModelCImpl, 14);
      this.videoEndingViewModelProvider = new SwitchingProvider(singletonImpl, retainedImpl, viewModelCImpl, 15);
      this.volumeViewModelProvider = new SwitchingProvider(singletonImpl, retainedImpl, viewModelCImpl, 16);
    }

    @Override
    public Map getHiltViewModelMap() {
      // Pairs each view model's key name with its provider: 17 entries, matching the 17 provider
      // fields and the expected-size hint. The key names come from each view model's LazyMapKey
      // class, so a view model that has a switch case but no entry here cannot be found through
      // this map.
      return LazyClassKeyMap.of(ImmutableMap.builderWithExpectedSize(17)
          .put(AdjustViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, adjustViewModelProvider)
          .put(AnimationViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, animationViewModelProvider)
          .put(AspectRatioViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, aspectRatioViewModelProvider)
          .put(AudioViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, audioViewModelProvider)
          .put(BackgroundViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, backgroundViewModelProvider)
          .put(DraftViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, draftViewModelProvider)
          .put(EffectViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, effectViewModelProvider)
          .put(FilterViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, filterViewModelProvider)
          .put(FontViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, fontViewModelProvider)
          .put(LiveStickerViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, liveStickerViewModelProvider)
          .put(DraftsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, draftsViewModelProvider)
          .put(AppVideoEditorController_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, appVideoEditorControllerProvider)
          .put(PhotoPickerViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, photoPickerViewModelProvider)
          .put(SelectorViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, selectorViewModelProvider)
          .put(InitialDraftViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, initialDraftViewModelProvider)
          .put(VideoEndingViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, videoEndingViewModelProvider)
          .put(VolumeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, volumeViewModelProvider).a());
    }

    @Override
    public Map getHiltViewModelMapEmpty() {
      // Returns an empty immutable map for this variant, so callers of this method find no
      // providers at all.
      return ImmutableMap.of();
    }

    /**
     * Turns an integer id into one view-model construction, so a single class serves all 17 view
     * models instead of one provider class per type.
     */
    private static final class SwitchingProvider implements Provider {
      private final SingletonComponentImpl singletonImpl;

      private final ActivityRetainedComponentImpl retainedImpl;

      private final ViewModelCImpl viewModelCImpl;

      /**
       * Fixed at construction; only ids 0 through 16 have a case, and any other value makes get()
       * throw.
       */
      private final int viewModelId;

      SwitchingProvider(SingletonComponentImpl singletonImpl,
          ActivityRetainedComponentImpl retainedImpl, ViewModelCImpl viewModelCImpl, int viewModelId) {
        this.singletonImpl = singletonImpl;
        this.retainedImpl = retainedImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.viewModelId = viewModelId;
      }

      @SuppressWarnings("unchecked")
      @Override
      public Object get() {
        // Every branch uses new, so each call returns a separate instance. Dependencies are
        // fetched at call time: singletons cached by the parent are shared, while helper-built
        // repositories are fresh for each view model.
        switch (viewModelId) {
          case 0: // AdjustViewModel
          return new AdjustViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonImpl.appModule));

          case 1: // AnimationViewModel
          return new AnimationViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonImpl.appModule));

          case 2: // AspectRatioViewModel
          return new AspectRatioViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonImpl.appModule));

          case 3: // AudioViewModel
          // audioRepository() is not cached, so every AudioViewModel receives its own repository,
          // built around the cached AudioDao, a new remote data source and the current editor
          // config.
          return new AudioViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonImpl.appModule), singletonImpl.audioRepository());

          case 4: // BackgroundViewModel
          return new BackgroundViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonImpl.appModule), singletonImpl.backgroundRepository());

          case 5: // DraftViewModel
          // The DraftDao comes from a DoubleCheck provider in the singleton component, so all
          // DraftViewModel instances and both draft-cleanup workers read the same DAO object.
          return new DraftViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonImpl.appModule), (DraftDao) singletonImpl.provideDraftDaoProvider.get(), singletonImpl.retrofitService());

          case 6: // EffectViewModel
          return new EffectViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonImpl.appModule), singletonImpl.videoEffectRepository());

          case 7: // FilterViewModel
          return new FilterViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonImpl.appModule));

          case 8: // FontViewModel
          return new FontViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonImpl.appModule));

          case 9: // LiveStickerViewModel
          return new LiveStickerViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonImpl.appModule), singletonImpl.liveStickerRepository());

          case 10: // DraftsViewModel
          // DraftsViewModel here and InitialDraftViewModel in case 14 each receive a separately
          // built GalleryViewModelFactory, although the DAOs and template repository inside it are
          // shared.
          return new DraftsViewModel(viewModelCImpl.createViewModelFactory());

          case 11: // AppVideoEditorController
          // The VideoEditor comes from the retained component, where it is cached; two controllers
          // created through the same retained component therefore drive one editor, while a
          // different retained component gets a different one.
          return new AppVideoEditorController(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonImpl.appModule), (VideoEditor) retainedImpl.videoEditorProvider.get());

          case 12: // PhotoPickerViewModel
          // The data proxy is a singleton, so every PhotoPickerViewModel in every activity sees
          // the same ResPickerDataProxy, the object getResPickerDataProxy also returns.
          return new PhotoPickerViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonImpl.appModule), (ResPickerDataProxy) singletonImpl.bindResPickerDataProxyProvider.get());

          case 13: // SelectorViewModel
          // SelectedItemsTracker is cached in the singleton component, so selection state written
          // through one SelectorViewModel is visible to every other one.
          return new SelectorViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonImpl.appModule), (SelectedItemsTracker) singletonImpl.selectedItemsTrackerProvider.get());

          case 14: // InitialDraftViewModel
          return new InitialDraftViewModel(viewModelCImpl.createViewModelFactory());

          case 15: // VideoEndingViewModel
          return new VideoEndingViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonImpl.appModule), singletonImpl.videoEndingRepository());

          case 16: // VolumeViewModel
          return new VolumeViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonImpl.appModule));

          // Reached only when an id outside 0 to 16 was given to the constructor; the id is
          // carried in the error.
          default: throw new AssertionError(viewModelId);
        }
      }
    }
  }

  /**
   * Per-activity component: it injects the shared cache and other members into activities, and
   * hands out fragment builders and view-model factory objects tied to its retained parent.
   */
  private static final class ActivityCImpl extends ActivityC {
    private final SingletonComponentImpl singletonImpl;

    private final ActivityRetainedComponentImpl retainedImpl;

    private final ActivityCImpl activityCImpl = this;

    ActivityCImpl(SingletonComponentImpl singletonImpl,
        ActivityRetainedComponentImpl retainedImpl, Activity activityParam) {
      this.singletonImpl = singletonImpl;
      this.retainedImpl = retainedImpl;


    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltMapBuilder() {
      // Each call creates a new key map and a new ViewModelCBuilder; the builder shares this
      // activity's singleton and retained parents, so view models built through it reach the same
      // cached VideoEditor as other screens of that retained scope.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(this.getViewModelMap(), new ViewModelCBuilder(singletonImpl, retainedImpl));
    }

    private Map getViewModelMap() {
      // Holds the key side of view-model registration: the same 17 view models as
      // getHiltViewModelMap, in the same order, each mapped to whatever its KeyModule.provide()
      // returns.
      return LazyClassKeyMap.of(ImmutableMap.builderWithExpectedSize(17)
          .put(AdjustViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AdjustViewModel_HiltModules_KeyModule.provide())
          .put(AnimationViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AnimationViewModel_HiltModules_KeyModule.provide())
          .put(AspectRatioViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AspectRatioViewModel_HiltModules_KeyModule.provide())
          .put(AudioViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AudioViewModel_HiltModules_KeyModule.provide())
          .put(BackgroundViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, BackgroundViewModel_HiltModules_KeyModule.provide())
          .put(DraftViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, DraftViewModel_HiltModules_KeyModule.provide())
          .put(EffectViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, EffectViewModel_HiltModules_KeyModule.provide())
          .put(FilterViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, FilterViewModel_HiltModules_KeyModule.provide())
          .put(FontViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, FontViewModel_HiltModules_KeyModule.provide())
          .put(LiveStickerViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, LiveStickerViewModel_HiltModules_KeyModule.provide())
          .put(DraftsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, DraftsViewModel_HiltModules_KeyModule.provide())
          .put(AppVideoEditorController_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AppVideoEditorController_HiltModules_KeyModule.provide())
          .put(PhotoPickerViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PhotoPickerViewModel_HiltModules_KeyModule.provide())
          .put(SelectorViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SelectorViewModel_HiltModules_KeyModule.provide())
          .put(InitialDraftViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, InitialDraftViewModel_HiltModules_KeyModule.provide())
          .put(VideoEndingViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, VideoEndingViewModel_HiltModules_KeyModule.provide())
          .put(VolumeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, VolumeViewModel_HiltModules_KeyModule.provide()).a());
    }

    @Override
    public FragmentComponentBuilder getFragmentBuilder() {
      // Passes this instance down so fragment components can delegate view-model factory requests
      // back to their activity.
      return new FragmentCBuilder(singletonImpl, retainedImpl, activityCImpl);
    }

    @Override
    public void injectSettingsActivity(SettingsActivity arg0) {
      injectSettingsActivity2(arg0);
    }

    @Override
    public void injectMainActivity(MainActivity arg0) {
      injectMainActivity2(arg0);
    }

    @Override
    public void injectDraftsActivity(DraftsActivity arg0) {
      injectDraftsActivity2(arg0);
    }

    @Override
    public void injectVideoEditorActivity(VideoEditorActivity arg0) {
      injectVideoEditorActivity2(arg0);
    }

    @Override
    public void injectSinglePhotoPicker(SinglePhotoPickerActivity arg0) {
    }

    @Override
    public void injectResPicker(ResPickerActivity arg0) {
    }

    @Override
    public void injectPhotoDetailActivity(PhotoDetailActivity arg0) {
    }

    @Override
    public void injectShopEffectDetails(ShopEffectDetailsActivity arg0) {
      injectShopEffectDetails2(arg0);
    }

    /**
     * The EditorCache comes from a DoubleCheck provider, so MainActivity, SettingsActivity,
     * DraftsActivity, VideoEditorActivity and ShopEffectDetailsActivity all receive the same cache
     * object.
     */
    private MainActivity injectMainActivity2(MainActivity instance) {
      MainActivity_MembersInjector.injectMCache(instance, (EditorCache) singletonImpl.provideCacheProvider.get());
      return instance;
    }

    private SettingsActivity injectSettingsActivity2(SettingsActivity instance) {
      SettingsActivity_MembersInjector.injectMCache(instance, (EditorCache) singletonImpl.provideCacheProvider.get());
      return instance;
    }

    /**
     * Injects two members in order: the shared EditorCache, then a VideoEditorFragment that
     * provideCommonDialog creates and fills on the spot.
     */
    private VideoEditorActivity injectVideoEditorActivity2(VideoEditorActivity instance) {
      VideoEditorActivity_MembersInjector.injectMCache(instance, (EditorCache) singletonImpl.provideCacheProvider.get());
      // provideCommonDialog runs at every injection, so injecting a recreated activity supplies a
      // new fragment rather than the one given to the previous instance.
      VideoEditorActivity_MembersInjector.injectMVideoEditor(instance, provideCommonDialog());
      return instance;
    }

    private DraftsActivity injectDraftsActivity2(DraftsActivity instance) {
      DraftsActivity_MembersInjector.injectMCache(instance, (EditorCache) singletonImpl.provideCacheProvider.get());
      return instance;
    }

    private ShopEffectDetailsActivity injectShopEffectDetails2(ShopEffectDetailsActivity instance) {
      ShopEffectDetailsActivity_MembersInjector.injectMCache(instance, (EditorCache) singletonImpl.provideCacheProvider.get());
      // retrofitService() is evaluated at injection time and not cached in this component, so the
      // activity holds whatever EditorConfig the factory returns for the current context and
      // preferences.
      ShopEffectDetailsActivity_MembersInjector.injectMApi(instance, singletonImpl.retrofitService());
      return instance;
    }

    /**
     * Fills the fragment produced by VideoEditorModule.createEditor with the shared EditorCache
     * and the current EditorConfig; injectVideoEditorFragment in the fragment component sets the
     * same two members in the same order.
     */
    private VideoEditorFragment injectCommonDialog(VideoEditorFragment instance) {
      VideoEditorFragment_MembersInjector.injectEditorController(instance, (EditorCache) singletonImpl.provideCacheProvider.get());
      VideoEditorFragment_MembersInjector.injectApiService(instance, singletonImpl.retrofitService());
      return instance;
    }

    private VideoEditorFragment provideCommonDialog() {
      // Creation happens before injection, so the fragment's constructor runs without the cache or
      // config; both are set right after, before the activity receives the object.
      return injectCommonDialog(VideoEditorModule.createEditor());
    }
  }

  /**
   * Per-fragment component: it fills each fragment type's members from the singleton graph and
   * routes view-model factory requests to its activity component.
   */
  private static final class FragmentCImpl extends FragmentC {
    private final SingletonComponentImpl singletonImpl;

    private final ActivityRetainedComponentImpl retainedImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    FragmentCImpl(SingletonComponentImpl singletonImpl,
        ActivityRetainedComponentImpl retainedImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonImpl = singletonImpl;
      this.retainedImpl = retainedImpl;
      this.activityCImpl = activityCImpl;


    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltMapBuilderOf() {
      // Delegates to the owning activity component, so a fragment and its activity build
      // view-model factories from the same retained component and share the VideoEditor cached
      // there.
      return activityCImpl.getHiltMapBuilder();
    }

    @Override
    public void injectStickerBottomMembers(StickerBottomFragment arg0) {
      injectStickerBottomFragment(arg0);
    }

    @Override
    public void injectDraftDialogFragment(DraftDialogFragment arg0) {
    }

    @Override
    public void injectBackgroundBottomFragment(BackgroundBottomFragment arg0) {
      injectBackgroundBottomFragment2(arg0);
    }

    @Override
    public void injectMusicBottomFragment(MusicBottomFragment arg0) {
      injectMusicBottomFragment2(arg0);
    }

    @Override
    public void injectStickerTextFragment(StickerTextBottomFragment arg0) {
      injectStickerTextFragment2(arg0);
    }

    @Override
    public void injectEffectListFragment(EffectListFragment arg0) {
      injectEffectListFragment2(arg0);
    }

    @Override
    public void injectVolumeBottomFragment(VolumeBottomFragment arg0) {
      injectVolumeBottomFragment2(arg0);
    }

    @Override
    public void injectMediaPreviewFragment(MediaPreviewFragment arg0) {
    }

    @Override
    public void injectImageTrimBottomFragment(ImageTrimBottomFragment arg0) {
      injectImageTrimBottomFragment2(arg0);
    }

    @Override
    public void injectTrimBottomFragment(TrimBottomFragment arg0) {
      injectTrimBottomFragment2(arg0);
    }

    @Override
    public void injectLiveStickerFragment(LiveStickerFragment arg0) {
      injectLiveStickerFragment2(arg0);
    }

    @Override
    public void injectAdjustAndFilterFragment(AdjustAndFilterFragment arg0) {
      injectAdjustAndFilterFragment2(arg0);
    }

    @Override
    public void injectMediaPickerFragment(MediaPickerFragment arg0) {
    }

    @Override
    public void injectTransitionBottomFragment(TransitionBottomFragment arg0) {
      injectTransitionBottomFragment2(arg0);
    }

    @Override
    public void injectReverseDialog(ReverseDialog arg0) {
    }

    @Override
    public void injectCommonDialogBottomFragment(VideoEditorFragment arg0) {
      injectVideoEditorFragment(arg0);
    }

    @Override
    public void injectAdjustFragment(AdjustFragment arg0) {
    }

    @Override
    public void injectFilterFragment(FilterBottomFragment arg0) {
      injectFilterFragment2(arg0);
    }

    @Override
    public void injectEffectBottomFragment(EffectBottomFragment arg0) {
      injectEffectBottomFragment2(arg0);
    }

    @Override
    public void injectEffectShopFragment(EffectShopFragment arg0) {
    }

    @Override
    public void injectCanvasFragment(CanvasBottomFragment arg0) {
    }

    @Override
    public void injectMusicRecordBottomFragment(MusicRecordFragment arg0) {
      injectMusicRecordBottomFragment2(arg0);
    }

    @Override
    public void injectEffectsDialog(EffectsDialog arg0) {
      injectEffectsDialog2(arg0);
    }

    @Override
    public void injectPipBottomFragment(PipBottomFragment arg0) {
      injectPipBottomFragment2(arg0);
    }

    @Override
    public void injectStickerTabFragment(StickerTabFragment arg0) {
      injectStickerTabFragment2(arg0);
    }

    @Override
    public void injectSettingsFragment(SettingsFragment arg0) {
      injectSettingsFragment2(arg0);
    }

    @Override
    public void injectMusicEditFragment(MusicEditFragment arg0) {
    }

    @Override
    public void injectHomeBottomFragment(HomeBottomFragment arg0) {
      injectHomeBottomFragment2(arg0);
    }

    @Override
    public void injectResPickerFragment(ResPickerFragment arg0) {
    }

    /**
     * Sets three members in order: the editor config, the shared EditorCache, and
     * SharedPreferences obtained from the application context. The preferences value is requested
     * through the factory on each injection and not cached by this component.
     */
    private BackgroundBottomFragment injectBackgroundBottomFragment2(BackgroundBottomFragment instance) {
      BackgroundBottomFragment_MembersInjector.injectApiService(instance, singletonImpl.retrofitService());
      BackgroundBottomFragment_MembersInjector.injectEditorController(instance, (EditorCache) singletonImpl.provideCacheProvider.get());
      BackgroundBottomFragment_MembersInjector.injectPreferences(instance, DiModule_ProvideSharedPreferencesFactory.provideSharedPreferences(ApplicationContextModule_ProvideContextFactory.provideContext(singletonImpl.appModule)));
      return instance;
    }

    private TrimBottomFragment injectTrimBottomFragment2(TrimBottomFragment instance) {
      TrimBottomFragment_MembersInjector.injectMMainViewModel(instance, (EditorCache) singletonImpl.provideCacheProvider.get());
      return instance;
    }

    private TransitionBottomFragment injectTransitionBottomFragment2(
        TransitionBottomFragment instance) {
      TransitionBottomFragment_MembersInjector.injectMMainViewModel(instance, (EditorCache) singletonImpl.provideCacheProvider.get());
      TransitionBottomFragment_MembersInjector.injectPreferences(instance, DiModule_ProvideSharedPreferencesFactory.provideSharedPreferences(ApplicationContextModule_ProvideContextFactory.provideContext(singletonImpl.appModule)));
      return instance;
    }

    private ImageTrimBottomFragment injectImageTrimBottomFragment2(
        ImageTrimBottomFragment instance) {
      ImageTrimBottomFragment_MembersInjector.injectMMainViewModel(instance, (EditorCache) singletonImpl.provideCacheProvider.get());
      return instance;
    }

    private PipBottomFragment injectPipBottomFragment2(PipBottomFragment instance) {
      PipBottomFragment_MembersInjector.injectMMainViewModel(instance, (EditorCache) singletonImpl.provideCacheProvider.get());
      return instance;
    }

    /**
     * Only SharedPreferences is set here; this fragment receives neither the EditorCache nor the
     * editor config.
     */
    private FilterBottomFragment injectFilterFragment2(FilterBottomFragment instance) {
      FilterBottomFragment_MembersInjector.injectSharedPreferences(instance, DiModule_ProvideSharedPreferencesFactory.provideSharedPreferences(ApplicationContextModule_ProvideContextFactory.provideContext(singletonImpl.appModule)));
      return instance;
    }

    private AdjustAndFilterFragment injectAdjustAndFilterFragment2(
        AdjustAndFilterFragment instance) {
      AdjustAndFilterFragment_MembersInjector.injectMMainViewModel(instance, (EditorCache) singletonImpl.provideCacheProvider.get());
      return instance;
    }

    /**
     * Injects three members in order: the shared EditorCache, SharedPreferences from the
     * application context and the current editor config.
     */
    private MusicBottomFragment injectMusicBottomFragment2(MusicBottomFragment instance) {
      MusicBottomFragment_MembersInjector.injectMMainViewModel(instance, (EditorCache) singletonImpl.provideCacheProvider.get());
      MusicBottomFragment_MembersInjector.injectSharedPreferences(instance, DiModule_ProvideSharedPreferencesFactory.provideSharedPreferences(ApplicationContextModule_ProvideContextFactory.provideContext(singletonImpl.appModule)));
      MusicBottomFragment_MembersInjector.injectApiService(instance, singletonImpl.retrofitService());
      return instance;
    }

    private VolumeBottomFragment injectVolumeBottomFragment2(VolumeBottomFragment instance) {
      VolumeBottomFragment_MembersInjector.injectMMainViewModel(instance, (EditorCache) singletonImpl.provideCacheProvider.get());
      VolumeBottomFragment_MembersInjector.injectPreferences(instance, DiModule_ProvideSharedPreferencesFactory.provideSharedPreferences(ApplicationContextModule_ProvideContextFactory.provideContext(singletonImpl.appModule)));
      return instance;
    }

    private EffectBottomFragment injectEffectBottomFragment2(EffectBottomFragment instance) {
      EffectBottomFragment_MembersInjector.injectMApi(instance, singletonImpl.retrofitService());
      EffectBottomFragment_MembersInjector.injectMMainViewModel(instance, (EditorCache) singletonImpl.provideCacheProvider.get());
      return instance;
    }

    private EffectListFragment injectEffectListFragment2(EffectListFragment instance) {
      EffectListFragment_MembersInjector.injectApiService(instance, singletonImpl.retrofitService());
      EffectListFragment_MembersInjector.injectMMainViewModel(instance, (EditorCache) singletonImpl.provideCacheProvider.get());
      return instance;
    }

    private LiveStickerFragment injectLiveStickerFragment2(LiveStickerFragment instance) {
      LiveStickerFragment_MembersInjector.injectApiService(instance, singletonImpl.retrofitService());
      LiveStickerFragment_MembersInjector.injectMMainViewModel(instance, (EditorCache) singletonImpl.provideCacheProvider.get());
      return instance;
    }

    private StickerTabFragment injectStickerTabFragment2(StickerTabFragment instance) {
      StickerTabFragment_MembersInjector.injectMApi(instance, singletonImpl.retrofitService());
      return instance;
    }

    private StickerBottomFragment injectStickerBottomFragment(StickerBottomFragment instance) {
      StickerBottomFragment_MembersInjector.injectMApi(instance, singletonImpl.retrofitService());
      return instance;
    }

    private StickerTextBottomFragment injectStickerTextFragment2(StickerTextBottomFragment instance) {
      StickerTextBottomFragment_MembersInjector.injectMMainViewModel(instance, (EditorCache) singletonImpl.provideCacheProvider.get());
      return instance;
    }

    private MusicRecordFragment injectMusicRecordBottomFragment2(MusicRecordFragment instance) {
      MusicRecordFragment_MembersInjector.injectSharedPreferences(instance, DiModule_ProvideSharedPreferencesFactory.provideSharedPreferences(ApplicationContextModule_ProvideContextFactory.provideContext(singletonImpl.appModule)));
      return instance;
    }

    private HomeBottomFragment injectHomeBottomFragment2(HomeBottomFragment instance) {
      HomeBottomFragment_MembersInjector.injectMMainViewModel(instance, (EditorCache) singletonImpl.provideCacheProvider.get());
      HomeBottomFragment_MembersInjector.injectPreferences(instance, DiModule_ProvideSharedPreferencesFactory.provideSharedPreferences(ApplicationContextModule_ProvideContextFactory.provideContext(singletonImpl.appModule)));
      return instance;
    }

    private SettingsFragment injectSettingsFragment2(SettingsFragment instance) {
      SettingsFragment_MembersInjector.injectMApi(instance, singletonImpl.retrofitService());
      return instance;
    }

    /**
     * Same two members as injectCommonDialog in the activity component, but applied to an instance
     * passed in by the caller instead of one built by VideoEditorModule.
     */
    private VideoEditorFragment injectVideoEditorFragment(VideoEditorFragment instance) {
      VideoEditorFragment_MembersInjector.injectEditorController(instance, (EditorCache) singletonImpl.provideCacheProvider.get());
      VideoEditorFragment_MembersInjector.injectApiService(instance, singletonImpl.retrofitService());
      return instance;
    }

    private EffectsDialog injectEffectsDialog2(EffectsDialog instance) {
      EffectsDialog_MembersInjector.injectApiService(instance, singletonImpl.retrofitService());
      EffectsDialog_MembersInjector.injectMMainViewModel(instance, (EditorCache) singletonImpl.provideCacheProvider.get());
      return instance;
    }
  }

  /**
   * Lives per retained scope: it caches one lifecycle object and one VideoEditor, both created on
   * first request, and is the parent of activity and view-model components.
   */
  private static final class ActivityRetainedComponentImpl extends ActivityRetainedC {
    private final SingletonComponentImpl singletonImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl = this;

    /**
     * DoubleCheck-wrapped, so getRetainedLifecycle returns the same lifecycle object for the whole
     * life of this component.
     */
    private Provider provideActivityRetainedLifecycleProvider;

    /**
     * Cached per retained component; read by case 11 of the view-model SwitchingProvider when it
     * builds an AppVideoEditorController.
     */
    private Provider videoEditorProvider;

    ActivityRetainedComponentImpl(SingletonComponentImpl singletonImpl,
        SavedStateHandleHolder applicationContextModuleParam) {
      this.singletonImpl = singletonImpl;

      initialize(applicationContextModuleParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder applicationContextModuleParam) {
      // Ids 0 and 1 select the branches of the nested SwitchingProvider; both are
      // DoubleCheck-wrapped, so each construction runs at most once per retained component.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider(singletonImpl, activityRetainedComponentImpl, 0));
      this.videoEditorProvider = DoubleCheck.provider(new SwitchingProvider(singletonImpl, activityRetainedComponentImpl, 1));
    }

    @Override
    public ActivityComponentBuilder getActivityComponentBuilder() {
      // Each activity builder keeps this retained component, so activities created under it share
      // its cached VideoEditor through their view models.
      return new ActivityCBuilder(singletonImpl, activityRetainedComponentImpl);
    }

    @Override
    public ActivityRetainedLifecycle getRetainedLifecycle() {
      // The first call triggers RetainedLifecycleModule.provideActivityRetainedLifecycle through
      // the switch; later calls return that cached object.
      return (ActivityRetainedLifecycle) provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Maps the two retained-scope ids to their factory calls.
     */
    private static final class SwitchingProvider implements Provider {
      private final SingletonComponentImpl singletonImpl;

      private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

      private final int id;

      SwitchingProvider(SingletonComponentImpl singletonImpl,
          ActivityRetainedComponentImpl activityRetainedComponentImpl, int id) {
        this.singletonImpl = singletonImpl;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public Object get() {
        switch (id) {
          case 0: // ActivityRetainedLifecycle
          return RetainedLifecycleModule.provideActivityRetainedLifecycle();

          case 1: // VideoEditor
          // The editor is built from the application context taken from the singleton's module,
          // not from any activity.
          return ContextModule_ProvideVideoEditorFactory.provideVideoEditor(ApplicationContextModule_ProvideContextFactory.provideContext(singletonImpl.appModule));

          // Only ids 0 and 1 are valid; any other id fails with the id in the error.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Root of the graph: created once per Builder.build2 call, it owns every application-wide
   * provider, the worker factory map and the startup initializer set, and creates retained
   * components through getRetainedComponentBuilder.
   */
  private static final class SingletonComponentImpl extends SingletonC {
    private final ApplicationContextModule appModule;

    /**
     * Self reference handed to every SwitchingProvider so the switch cases can read sibling
     * providers and helper methods.
     */
    private final SingletonComponentImpl singletonImpl = this;

    /**
     * Cached AppDatabase built from the application context; the audio, background, live sticker,
     * draft, video effect and video ending DAO providers all read it, so every DAO comes from one
     * database instance.
     */
    private Provider provideDraftDatabaseProvider;

    /**
     * Yields the AudioDao from case 1; its result is cast to AudioDao in audioLocalDataSource and
     * in the audio download worker factory.
     */
    private Provider provideAudioLocalDataSourceProvider;

    private Provider provideCoServiceProvider;

    /**
     * Worker factory providers use SingleCheck, which keeps the first factory object; each
     * create() call on that factory still builds a new worker with freshly looked-up dependencies.
     */
    private Provider audioConfigSyncWorkerFactoryProvider;

    private Provider audioDownloadWorkerFactoryProvider;

    private Provider provideBackgroundDaoProvider;

    private Provider provideBackgroundLocalDataSourceProvider;

    private Provider backgroundConfigSyncWorkerFactoryProvider;

    private Provider provideLiveStickerDaoProvider;

    private Provider liveStickerConfigSyncWorkerFactoryProvider;

    private Provider liveStickerDownloadWorkerFactoryProvider;

    private Provider liveStickerIconDownloadWorkerFactoryProvider;

    private Provider liveStickerSyncWorkerFactoryProvider;

    /**
     * Cached DraftDao from case 14, shared by the draft view models, every GalleryViewModelFactory
     * and both cleanup workers.
     */
    private Provider provideDraftDaoProvider;

    private Provider removeUnusedRecordFileWorkerFactoryProvider;

    private Provider removeUnusedReverseVideoWorkerFactoryProvider;

    private Provider videoBackgroundDownloadWorkerFactoryProvider;

    private Provider provideVideoEffectDaoProvider;

    private Provider provideVideoEffectLocalDataSourceProvider;

    private Provider videoEffectConfigSyncWorkerFactoryProvider;

    private Provider videoEffectDownloadWorkerFactoryProvider;

    private Provider provideVideoEndingDaoProvider;

    private Provider provideVideoEndingLocalDataSourceProvider;

    private Provider videoEndingConfigSyncWorkerFactoryProvider;

    private Provider videoEndingDownloadWorkerFactoryProvider;

    private Provider provideInitConfigProvider;

    private Provider provideCoroutinesProvider;

    private Provider bindResPickerDataProxyProvider;

    /**
     * Cached EditorCache from case 28, injected into the activities and many of the bottom
     * fragments.
     */
    private Provider provideCacheProvider;

    private Provider provideVideoLocalDataProvider;

    private Provider provideVideoRemoteDataProvider;

    private Provider provideTemplateSourceProvider;

    private Provider selectedItemsTrackerProvider;

    private SingletonComponentImpl(ApplicationContextModule appModuleParam) {
      this.appModule = appModuleParam;
      // Both passes must finish before any get() runs, since switch cases read sibling fields such
      // as provideDraftDatabaseProvider; both complete inside the constructor, so no caller sees a
      // half-initialized component.
      initialize(appModuleParam);
      initialize2(appModuleParam);

    }

    private AudioRepository audioRepository() {
      // Builds a new repository on each call from a new AudioLocalDataSource wrapping the cached
      // AudioDao, a new AudioRemoteDataSource and the current editor config; AudioViewModel and
      // the audio sync worker therefore each get their own.
      return AppModule_ProvideAudioRepositoryFactory.provideAudioRepository(audioLocalDataSource(), audioRemoteDataSource(), retrofitService());
    }

    private BackgroundRepository backgroundRepository() {
      // Mixes the cached background local data source with a freshly built remote one and the
      // current config, so only the local side is shared between callers.
      return AppModule_ProvideBackgroundRepositoryFactory.provideBackgroundRepository((BackgroundLocalDataSource) provideBackgroundLocalDataSourceProvider.get(), backgroundRemoteDataSource(), retrofitService());
    }

    private HiltWorkerFactory hiltWorkerFactory() {
      // Wraps the 14-entry worker factory map; built anew on each call from the provider fields
      // assigned in initialize.
      return WorkerFactoryModule.provideFactory(workerFactoryMap());
    }

    private EditorConfig retrofitService() {
      // Not cached: every call asks DiModule for an EditorConfig using the application context and
      // SharedPreferences obtained the same way. Repositories, data sources, workers and many
      // screens go through it, so a change here reaches nearly the whole graph.
      return DiModule_ProvideRetrofitServiceFactory.provideRetrofitService(ApplicationContextModule_ProvideContextFactory.provideContext(appModule), sharedPreferences());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule appModuleParam) {
      // Ids are assigned out of field order; what matters is that each id equals the matching case
      // in SwitchingProvider.get(). For example provideDraftDatabaseProvider uses id 2 and case 2
      // opens the AppDatabase, while case 1, the AudioDao, asks that provider in turn.
      this.provideDraftDatabaseProvider = DoubleCheck.provider(new SwitchingProvider(singletonImpl, 2));
      this.provideAudioLocalDataSourceProvider = DoubleCheck.provider(new SwitchingProvider(singletonImpl, 1));
      this.provideCoServiceProvider = DoubleCheck.provider(new SwitchingProvider(singletonImpl, 3));
      this.audioConfigSyncWorkerFactoryProvider = SingleCheck.provider(new SwitchingProvider(singletonImpl, 0));
      this.audioDownloadWorkerFactoryProvider = SingleCheck.provider(new SwitchingProvider(singletonImpl, 4));
      this.provideBackgroundDaoProvider = DoubleCheck.provider(new SwitchingProvider(singletonImpl, 7));
      this.provideBackgroundLocalDataSourceProvider = DoubleCheck.provider(new SwitchingProvider(singletonImpl, 6));
      this.backgroundConfigSyncWorkerFactoryProvider = SingleCheck.provider(new SwitchingProvider(singletonImpl, 5));
      this.provideLiveStickerDaoProvider = DoubleCheck.provider(new SwitchingProvider(singletonImpl, 9));
      this.liveStickerConfigSyncWorkerFactoryProvider = SingleCheck.provider(new SwitchingProvider(singletonImpl, 8));
      this.liveStickerDownloadWorkerFactoryProvider = SingleCheck.provider(new SwitchingProvider(singletonImpl, 10));
      this.liveStickerIconDownloadWorkerFactoryProvider = SingleCheck.provider(new SwitchingProvider(singletonImpl, 11));
      this.liveStickerSyncWorkerFactoryProvider = SingleCheck.provider(new SwitchingProvider(singletonImpl, 12));
      this.provideDraftDaoProvider = DoubleCheck.provider(new SwitchingProvider(singletonImpl, 14));
      this.removeUnusedRecordFileWorkerFactoryProvider = SingleCheck.provider(new SwitchingProvider(singletonImpl, 13));
      this.removeUnusedReverseVideoWorkerFactoryProvider = SingleCheck.provider(new SwitchingProvider(singletonImpl, 15));
      this.videoBackgroundDownloadWorkerFactoryProvider = SingleCheck.provider(new SwitchingProvider(singletonImpl, 16));
      this.provideVideoEffectDaoProvider = DoubleCheck.provider(new SwitchingProvider(singletonImpl, 19));
      this.provideVideoEffectLocalDataSourceProvider = DoubleCheck.provider(new SwitchingProvider(singletonImpl, 18));
      this.videoEffectConfigSyncWorkerFactoryProvider = SingleCheck.provider(new SwitchingProvider(singletonImpl, 17));
      this.videoEffectDownloadWorkerFactoryProvider = SingleCheck.provider(new SwitchingProvider(singletonImpl, 20));
      this.provideVideoEndingDaoProvider = DoubleCheck.provider(new SwitchingProvider(singletonImpl, 23));
      this.provideVideoEndingLocalDataSourceProvider = DoubleCheck.provider(new SwitchingProvider(singletonImpl, 22));
      this.videoEndingConfigSyncWorkerFactoryProvider = SingleCheck.provider(new SwitchingProvider(singletonImpl, 21));
      this.videoEndingDownloadWorkerFactoryProvider = SingleCheck.provider(new SwitchingProvider(singletonImpl, 24));
    }

    @SuppressWarnings("unchecked")
    private void initialize2(final ApplicationContextModule appModuleParam) {
      // Continues the ids from 25 to 32; id 26 depends on id 27 and id 29 on ids 30 and 31, which
      // works whatever the line order because every get() is deferred.
      this.provideInitConfigProvider = DoubleCheck.provider(new SwitchingProvider(singletonImpl, 25));
      this.provideCoroutinesProvider = DoubleCheck.provider(new SwitchingProvider(singletonImpl, 27));
      this.bindResPickerDataProxyProvider = DoubleCheck.provider(new SwitchingProvider(singletonImpl, 26));
      this.provideCacheProvider = DoubleCheck.provider(new SwitchingProvider(singletonImpl, 28));
      this.provideVideoLocalDataProvider = DoubleCheck.provider(new SwitchingProvider(singletonImpl, 30));
      this.provideVideoRemoteDataProvider = DoubleCheck.provider(new SwitchingProvider(singletonImpl, 31));
      this.provideTemplateSourceProvider = DoubleCheck.provider(new SwitchingProvider(singletonImpl, 29));
      this.selectedItemsTrackerProvider = DoubleCheck.provider(new SwitchingProvider(singletonImpl, 32));
    }

    private CHiltWorkManagerInitializer injectCHiltWorkManagerInitializer2(
        CHiltWorkManagerInitializer instance) {
      // Gives the initializer a HiltWorkerFactory backed by the 14-entry worker map, so workers of
      // those class names are created with their dependencies.
      CHiltWorkManagerInitializer_MembersInjector.injectWorkerFactory(instance, hiltWorkerFactory());
      return instance;
    }

    private VideoEditorInitializer injectVideoEditorInitializer2(VideoEditorInitializer instance) {
      // Injects the ordered set of nine startup initializers; the set is built at this call,
      // including a new ConfigInitializer around the cached InitConfig.
      VideoEditorInitializer_MembersInjector.injectInitializers(instance, initializerSet());
      return instance;
    }

    private VideoEndingDownloadWorker injectVideoEndingDownloadWorker(VideoEndingDownloadWorker instance) {
      // The worker also receives a config through its constructor; this sets its EditorConfig
      // member from a second retrofitService() call, and case 24 applies it right after
      // construction.
      VideoEndingDownloadWorker_MembersInjector.injectEditorConfig(instance, retrofitService());
      return instance;
    }

    private LiveStickerRemoteDataSource liveStickerRemoteDataSource() {
      // New per call; pairs the cached CoService with the current editor config.
      return new LiveStickerRemoteDataSource((CoService) provideCoServiceProvider.get(), retrofitService());
    }

    private LiveStickerRepository liveStickerRepository() {
      // Combines the cached LiveStickerDao, a new remote data source, SharedPreferences and the
      // config; LiveStickerViewModel and four live-sticker worker factories each get their own
      // repository from it.
      return AppModule_ProvideLiveStickerRepositoryFactory.provideLiveStickerRepository((LiveStickerDao) provideLiveStickerDaoProvider.get(), liveStickerRemoteDataSource(), sharedPreferences(), retrofitService());
    }

    private AudioLocalDataSource audioLocalDataSource() {
      // Wraps the cached AudioDao from provideAudioLocalDataSourceProvider together with the
      // current config in a new local data source.
      return new AudioLocalDataSource((AudioDao) provideAudioLocalDataSourceProvider.get(), retrofitService());
    }

    private ConfigInitializer configInitializer() {
      // A new ConfigInitializer each time, always around the same cached InitConfig.
      return new ConfigInitializer((InitConfig) provideInitConfigProvider.get());
    }

    // Worker class names mapped to the factories that create them.
    private Map workerFactoryMap() {
      // Fourteen entries whose keys are string literals of the workers' fully qualified class
      // names, so a moved or renamed worker class keeps its old key here until the literal changes
      // too. Values are the SingleCheck providers, so building this map constructs no factory
      // object.
      return ImmutableMap.builderWithExpectedSize(14)
          .put("com.fenvaro.video.editor.data.tasks.AudioConfigSyncWorker", audioConfigSyncWorkerFactoryProvider)
          .put("com.fenvaro.video.editor.data.tasks.AudioDownloadWorker", audioDownloadWorkerFactoryProvider)
          .put("com.fenvaro.video.editor.data.tasks.BackgroundConfigSyncWorker", backgroundConfigSyncWorkerFactoryProvider)
          .put("com.fenvaro.video.editor.data.livesticker.LiveStickerConfigSyncWorker", liveStickerConfigSyncWorkerFactoryProvider)
          .put("com.fenvaro.video.editor.data.livesticker.LiveStickerDownloadWorker", liveStickerDownloadWorkerFactoryProvider)
          .put("com.fenvaro.video.editor.data.livesticker.LiveStickerIconDownloadWorker", liveStickerIconDownloadWorkerFactoryProvider)
          .put("com.fenvaro.video.editor.data.livesticker.LiveStickerSyncWorker", liveStickerSyncWorkerFactoryProvider)
          .put("com.fenvaro.video.editor.common.ui.tasks.RemoveUnusedRecordFileWorker", removeUnusedRecordFileWorkerFactoryProvider)
          .put("com.fenvaro.video.editor.common.ui.tasks.RemoveUnusedReverseVideoWorker", removeUnusedReverseVideoWorkerFactoryProvider)
          .put("com.fenvaro.video.editor.data.tasks.VideoBackgroundDownloadWorker", videoBackgroundDownloadWorkerFactoryProvider)
          .put("com.fenvaro.video.editor.data.tasks.VideoEffectConfigSyncWorker", videoEffectConfigSyncWorkerFactoryProvider)
          .put("com.fenvaro.video.editor.data.tasks.VideoEffectDownloadWorker", videoEffectDownloadWorkerFactoryProvider)
          .put("com.fenvaro.video.editor.data.tasks.VideoEndingConfigSyncWorker", videoEndingConfigSyncWorkerFactoryProvider)
          .put("com.fenvaro.video.editor.data.tasks.VideoEndingDownloadWorker", videoEndingDownloadWorkerFactoryProvider).a();
    }

    private AudioRemoteDataSource audioRemoteDataSource() {
      // Builds a new object from the cached CoService and the current config; the background,
      // video effect and video ending helpers below follow the same pattern.
      return new AudioRemoteDataSource((CoService) provideCoServiceProvider.get(), retrofitService());
    }

    private BackgroundRemoteDataSource backgroundRemoteDataSource() {
      return new BackgroundRemoteDataSource((CoService) provideCoServiceProvider.get(), retrofitService());
    }

    private VideoEffectRemoteDataSource videoEffectRemoteDataSource() {
      return new VideoEffectRemoteDataSource((CoService) provideCoServiceProvider.get(), retrofitService());
    }

    private VideoEndingRemoteDataSource videoEndingRemoteDataSource() {
      return new VideoEndingRemoteDataSource((CoService) provideCoServiceProvider.get(), retrofitService());
    }

    private Set initializerSet() {
      // Nine initializers: six passed as separate arguments and three through the trailing array,
      // matching ImmutableSet.of's six leading elements plus varargs. ImmutableSet keeps insertion
      // order, so iteration starts with MediaCodecInitializer and ends with AppLaunchInitializer;
      // only configInitializer() carries an injected dependency.
      return ImmutableSet.of(new MediaCodecInitializer(), configInitializer(), new DataStartupInitializer(), new DataCacheInitializer(), new DataSyncInitializer(), new DataConfigInitializer(),
          new AppInitializer[]{new DataCleanupInitializer(), new AppUiInitializer(), new AppLaunchInitializer()});
    }

    private SharedPreferences sharedPreferences() {
      // Obtained through DiModule from the application context on every call; this component keeps
      // no copy of the result.
      return DiModule_ProvideSharedPreferencesFactory.provideSharedPreferences(ApplicationContextModule_ProvideContextFactory.provideContext(appModule));
    }

    private VideoEffectRepository videoEffectRepository() {
      return AppModule_ProvideVideoEffectRepositoryFactory.provideVideoEffectRepository((VideoEffectLocalDataSource) provideVideoEffectLocalDataSourceProvider.get(), videoEffectRemoteDataSource(), retrofitService());
    }

    private VideoEndingRepository videoEndingRepository() {
      return AppModule_ProvideVideoEndingRepositoryFactory.provideVideoEndingRepository((VideoEndingLocalDataSource) provideVideoEndingLocalDataSourceProvider.get(), videoEndingRemoteDataSource(), retrofitService());
    }

    @Override
    public ResPickerDataProxy getResPickerDataProxy(
        ) {
      // Returns the cached proxy from case 26, the same object handed to every
      // PhotoPickerViewModel.
      return (ResPickerDataProxy) bindResPickerDataProxyProvider.get();
    }

    @Override
    public void injectVideoEditorInitializer(VideoEditorInitializer arg0) {
      injectVideoEditorInitializer2(arg0);
    }

    @Override
    public void injectEditorApplication(EditorApplication arg0) {
    }

    @Override
    public Set getInitializerDependencies() {
      // Empty: this component declares no initializer dependencies.
      return ImmutableSet.of();
    }

    @Override
    public void injectCHiltWorkManagerInitializer(CHiltWorkManagerInitializer arg0) {
      injectCHiltWorkManagerInitializer2(arg0);
    }

    @Override
    public ActivityRetainedComponentBuilder getRetainedComponentBuilder() {
      // A new builder per call; each resulting retained component gets its own cached VideoEditor
      // and lifecycle but shares this singleton's providers.
      return new ActivityRetainedCBuilder(singletonImpl);
    }

    /**
     * Resolves the 33 singleton-scope ids 0 to 32; the wrappers chosen in initialize decide
     * whether a result is reused, while this class calls the factory or constructor every time
     * get() runs.
     */
    private static final class SwitchingProvider implements Provider {
      private final SingletonComponentImpl singletonImpl;

      private final int id;

      SwitchingProvider(SingletonComponentImpl singletonImpl, int id) {
        this.singletonImpl = singletonImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public Object get() {
        switch (id) {
          case 0: // AudioConfigSyncWorker factory
          // Each worker factory is an anonymous WorkerAssistedFactory whose create() gets the
          // context and parameters and looks up the remaining dependencies at that moment; here a
          // new AudioRepository is built for every AudioConfigSyncWorker.
          return new WorkerAssistedFactory() {
            @Override
            public AudioConfigSyncWorker create(Context context, WorkerParameters parameters) {
              return new AudioConfigSyncWorker(context, parameters, singletonImpl.audioRepository());
            }
          };

          case 1: // AudioDao
          // Depends on id 2, so the first AudioDao request also opens the database if no other DAO
          // has done so.
          return AppModule_ProvideAudioDaoFactory.provideAudioDao((AppDatabase) singletonImpl.provideDraftDatabaseProvider.get());

          case 2: // AppDatabase
          // Only this case creates the AppDatabase; its provider is DoubleCheck-wrapped, so this
          // runs once per singleton component, using the application context.
          return AppModule_ProvideDraftDatabaseFactory.provideDraftDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonImpl.appModule));

          case 3: // CoService
          // CoService is derived from the editor config obtained at this moment; the provider is
          // cached, so CoService is not rebuilt when a later retrofitService() call returns a
          // different config.
          return AppModule_ProvideCoServiceFactory.provideCoService(singletonImpl.retrofitService());

          case 4: // AudioDownloadWorker factory
          return new WorkerAssistedFactory() {
            @Override
            public AudioDownloadWorker create(Context context, WorkerParameters parameters) {
              // Reads the cached CoService and AudioDao at create() time, so every download worker
              // shares them with the rest of the graph, while the config is fetched anew.
              return new AudioDownloadWorker(context, parameters,
                  (CoService) singletonImpl.provideCoServiceProvider.get(),
                  (AudioDao) singletonImpl.provideAudioLocalDataSourceProvider.get(), singletonImpl.retrofitService());
            }
          };

          case 5: // BackgroundConfigSyncWorker factory
          return new WorkerAssistedFactory() {
            @Override
            public BackgroundConfigSyncWorker create(Context context, WorkerParameters parameters) {
              return new BackgroundConfigSyncWorker(context, parameters, singletonImpl.backgroundRepository());
            }
          };

          case 6: // BackgroundLocalDataSource
          // Chain example: the first request for the background local data source asks id 7 for
          // the BackgroundDao, which asks id 2 for the AppDatabase; each step is cached, so later
          // requests skip the chain.
          return AppModule_ProvideBackgroundLocalDataSourceFactory.provideBackgroundLocalDataSource((BackgroundDao) singletonImpl.provideBackgroundDaoProvider.get());

          case 7: // BackgroundDao
          return AppModule_ProvideBackgroundDaoFactory.provideBackgroundDao((AppDatabase) singletonImpl.provideDraftDatabaseProvider.get());

          case 8: // LiveStickerConfigSyncWorker factory
          return new WorkerAssistedFactory() {
            @Override
            public LiveStickerConfigSyncWorker create(Context context, WorkerParameters parameters) {
              return new LiveStickerConfigSyncWorker(context, parameters, singletonImpl.liveStickerRepository());
            }
          };

          case 9: // LiveStickerDao
          return AppModule_ProvideLiveStickerDaoFactory.provideLiveStickerDao((AppDatabase) singletonImpl.provideDraftDatabaseProvider.get());

          case 10: // LiveStickerDownloadWorker factory
          return new WorkerAssistedFactory() {
            @Override
            public LiveStickerDownloadWorker create(Context context, WorkerParameters parameters) {
              return new LiveStickerDownloadWorker(context, parameters,
                  singletonImpl.liveStickerRepository(),
                  (CoService) singletonImpl.provideCoServiceProvider.get(),
                  singletonImpl.retrofitService());
            }
          };

          case 11: // LiveStickerIconDownloadWorker factory
          return new WorkerAssistedFactory() {
            @Override
            public LiveStickerIconDownloadWorker create(Context context, WorkerParameters parameters) {
              return new LiveStickerIconDownloadWorker(context, parameters,
                  singletonImpl.liveStickerRepository(),
                  (CoService) singletonImpl.provideCoServiceProvider.get(),
                  singletonImpl.retrofitService());
            }
          };

          case 12: // LiveStickerSyncWorker factory
          return new WorkerAssistedFactory() {
            @Override
            public LiveStickerSyncWorker create(Context context, WorkerParameters parameters) {
              return new LiveStickerSyncWorker(context, parameters, singletonImpl.liveStickerRepository());
            }
          };

          case 13: // RemoveUnusedRecordFileWorker factory
          return new WorkerAssistedFactory() {
            @Override
            public RemoveUnusedRecordFileWorker create(Context context, WorkerParameters parameters) {
              // Both cleanup workers, cases 13 and 15, use the cached DraftDao that the draft view
              // models also read.
              return new RemoveUnusedRecordFileWorker(context, parameters,
                  (DraftDao) singletonImpl.provideDraftDaoProvider.get());
            }
          };

          case 14: // DraftDao
          return AppModule_ProvideDraftDaoFactory.provideDraftDao((AppDatabase) singletonImpl.provideDraftDatabaseProvider.get());

          case 15: // RemoveUnusedReverseVideoWorker factory
          return new WorkerAssistedFactory() {
            @Override
            public RemoveUnusedReverseVideoWorker create(Context context, WorkerParameters parameters) {
              return new RemoveUnusedReverseVideoWorker(context, parameters,
                  (DraftDao) singletonImpl.provideDraftDaoProvider.get());
            }
          };

          case 16: // VideoBackgroundDownloadWorker factory
          return new WorkerAssistedFactory() {
            @Override
            public VideoBackgroundDownloadWorker create(Context context, WorkerParameters parameters) {
              return new VideoBackgroundDownloadWorker(context, parameters,
                  (CoService) singletonImpl.provideCoServiceProvider.get(),
                  (BackgroundDao) singletonImpl.provideBackgroundDaoProvider.get(), singletonImpl.retrofitService());
            }
          };

          case 17: // VideoEffectConfigSyncWorker factory
          return new WorkerAssistedFactory() {
            @Override
            public VideoEffectConfigSyncWorker create(Context context, WorkerParameters parameters) {
              return new VideoEffectConfigSyncWorker(context, parameters, singletonImpl.videoEffectRepository());
            }
          };

          case 18: // VideoEffectLocalDataSource
          return AppModule_ProvideVideoEffectLocalDataSourceFactory.provideVideoEffectLocalDataSource((VideoEffectDao) singletonImpl.provideVideoEffectDaoProvider.get());

          case 19: // VideoEffectDao
          return AppModule_ProvideVideoEffectDaoFactory.provideVideoEffectDao((AppDatabase) singletonImpl.provideDraftDatabaseProvider.get());

          case 20: // VideoEffectDownloadWorker factory
          return new WorkerAssistedFactory() {
            @Override
            public VideoEffectDownloadWorker create(Context context, WorkerParameters parameters) {
              return new VideoEffectDownloadWorker(context, parameters,
                  (CoService) singletonImpl.provideCoServiceProvider.get(),
                  (VideoEffectDao) singletonImpl.provideVideoEffectDaoProvider.get(), singletonImpl.retrofitService());
            }
          };

          case 21: // VideoEndingConfigSyncWorker factory
          return new WorkerAssistedFactory() {
            @Override
            public VideoEndingConfigSyncWorker create(Context context, WorkerParameters parameters) {
              return new VideoEndingConfigSyncWorker(context, parameters, singletonImpl.videoEndingRepository());
            }
          };

          case 22: // VideoEndingLocalDataSource
          return AppModule_ProvideVideoEndingLocalDataSourceFactory.provideVideoEndingLocalDataSource((VideoEndingDao) singletonImpl.provideVideoEndingDaoProvider.get());

          case 23: // VideoEndingDao
          return AppModule_ProvideVideoEndingDaoFactory.provideVideoEndingDao((AppDatabase) singletonImpl.provideDraftDatabaseProvider.get());

          case 24: // VideoEndingDownloadWorker factory
          return new WorkerAssistedFactory() {
            @Override
            public VideoEndingDownloadWorker create(Context context, WorkerParameters parameters) {
              // Two steps: VideoEndingDownloadWorker_Factory.newInstance constructs the worker
              // with its CoService, DAO and config, then injectVideoEndingDownloadWorker sets its
              // EditorConfig member, so the returned worker has both.
              return singletonImpl.injectVideoEndingDownloadWorker(
                  VideoEndingDownloadWorker_Factory.newInstance(context, parameters,
                  (CoService) singletonImpl.provideCoServiceProvider.get(),
                  (VideoEndingDao) singletonImpl.provideVideoEndingDaoProvider.get(), singletonImpl.retrofitService()));
            }
          };

          case 25: // InitConfig
          // Cached InitConfig; every ConfigInitializer built by configInitializer() wraps this one
          // object.
          return DiModule_ProvideInitConfigFactory.provideInitConfig();

          case 26: // ResPickerDataProxy
          // Needs the coroutine object from id 27, cached separately, so the data proxy shares it
          // with anything else reading provideCoroutinesProvider.
          return DataProxyModule_BindResPickerDataProxyFactory.bindResPickerDataProxy(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonImpl.appModule), (L_2) singletonImpl.provideCoroutinesProvider.get());

          case 27: // coroutine support for the picker data proxy
          return DiModule_ProvideCoroutinesFactory.provideCoroutines();

          case 28: // EditorCache
          // The shared EditorCache; the provider is DoubleCheck-wrapped, so every activity and
          // fragment injected from this graph sees the same instance.
          return DiModule_ProvideCacheFactory.provideCache();

          case 29: // TemplateListRepository
          // Built from the application context and the cached local and remote template sources,
          // ids 30 and 31; cached itself, so every GalleryViewModelFactory receives the same
          // repository.
          return DiModule_ProvideTemplateRepositoryFactory.provideTemplateRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonImpl.appModule), (TemplateListLocalDataSource) singletonImpl.provideVideoLocalDataProvider.get(), (TemplateListRemoteDataSource) singletonImpl.provideVideoRemoteDataProvider.get());

          case 30: // TemplateListLocalDataSource
          return DiModule_ProvideTemplateLocalDataSourceFactory.provideTemplateLocalDataSource();

          case 31: // TemplateListRemoteDataSource
          return DiModule_ProvideTemplateRemoteDataSourceFactory.provideTemplateRemoteDataSource();

          case 32: // SelectedItemsTracker
          // Cached tracker shared by every SelectorViewModel.
          return PreferencesModule_ProvideTrackerFactory.provideTracker();

          // Any id outside 0 to 32 fails here with the id in the error.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
