package com.fenvaro.videotoolui.ui.viewmodels

import android.app.Application
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.fenvaro.promotion.ads.helper.AdsHelper
import com.fenvaro.videotoolbase.data.MediaItem2
import com.fenvaro.videotoolbase.data.MediaItem3
import ads.AdHolder
import options.SpinnerOptions
import ui.helpers.LiveDataLists
import ui.helpers.PathUtils
import adcallbacks.AdCallback
import adcallbacks.AdLoadCallback
import adlifecycle.BannerLifecycle

/**
 * Ad slots, output formats and edit settings for one tool screen, selected by actionCode; must be
 * used on the main thread because values are set with setValue.
 */
open class VideoToolViewModel(application: Application) : AndroidViewModel(application) {


    // For rotating the banner position
    private var bannerRotation = 0
    var rewardGranted = false
    var adLoaded = false
    var currentAction: String? = null

    var adsEnabled = true
        private set

    var adsBusy: Boolean = false

    // Fresh clones of the media items, filled by cloneMediaItems()
    val clonedItems: MutableList<MediaItem2> by lazy { createSelectedList() }


    val mediaItems: MutableLiveData<MutableList<MediaItem2>> = MutableLiveData(ArrayList())

    var selectedId: Long = -1

    var defaultAudioFormat: String = "mp3"

    var videoFormat: String = "mp4"

    var gifFormat: String = "gif"

    var pendingAction: Int = -1

    // Action codes: 0x31xx are video tools, 0x32xx are audio tools
    var actionCode: Int = 12545


    val backupItems: MutableLiveData<MutableList<MediaItem2>> by lazy { createBackupItems() }


    val liveItems: MutableLiveData<MutableList<MediaItem2>> by lazy { createLiveItems() }

    val snapshotItems: MutableList<MediaItem2> by lazy { createSnapshotList() }

    var history: MutableLiveData<MediaItem2?> = MutableLiveData()
        private set


    val progress: MutableLiveData<Int> = MutableLiveData(0)

    val quality: MutableLiveData<Float> = MutableLiveData(0.2f)

    val videoSizeScale: MutableLiveData<Float> = MutableLiveData(1.0f)

    val fps: MutableLiveData<Int> = MutableLiveData(30)

    val speedRate: MutableLiveData<Float> = MutableLiveData(1.0f)


    val itemCount: LiveData<Int> =
        mediaItems.map { items -> items?.size ?: 0 }


    /**
     * Containers pair with load states crosswise: first with firstAdLoading, second with
     * secondAdLoading, fourth with thirdAdLoading, third with fourthAdLoading.
     */
    var firstAdContainer: ViewGroup? = null
    var secondAdContainer: ViewGroup? = null
    var thirdAdContainer: ViewGroup? = null
    var fourthAdContainer: ViewGroup? = null
    /**
     * Load state per slot: 0 idle, 1 request in flight, 2 loaded. Only 0 starts a request, and
     * onError returns to 0 so the next call retries.
     */
    var firstAdLoading = 0
    private var secondAdLoading = 0
    private var thirdAdLoading = 0
    private var fourthAdLoading = 0

    // True for action codes with the 0x200 bit set
    val isVideoMode: Boolean
        get() = ((actionCode and 0x200) xor 0x200) == 0



    /**
     * 12802 and 12803 (AudioMerger and AudioMixer in title) give 2; every other code gives 1.
     */
    val category: Int
        get() = when (actionCode) {
            12802,
            12803 -> 2

            else -> 1
        }





    /**
     * Output path for the current tool; 12551 uses the gif directory, and unlisted codes fall back
     * to the bare audio directory with no subfolder.
     */
    val title: String
        get() = when (actionCode) {
            12545 -> PathUtils.joinPath(
                SpinnerOptions.videoDirectory(),
                "VideoCutter"
            )

            12548 -> PathUtils.joinPath(
                SpinnerOptions.videoDirectory(),
                "VideoCompress"
            )

            12549 -> PathUtils.joinPath(SpinnerOptions.videoDirectory(), "VideoSpeed")
            12550 -> PathUtils.joinPath(SpinnerOptions.videoDirectory(), "VideoMerge")
            12546 -> PathUtils.joinPath(SpinnerOptions.videoDirectory(), "VideoCrop")
            12544 -> PathUtils.joinPath(SpinnerOptions.videoDirectory(), "ConvertVideo")
            12552 -> PathUtils.joinPath(SpinnerOptions.videoDirectory(), "VideoRotate")
            12553 -> PathUtils.joinPath(SpinnerOptions.videoDirectory(), "VideoReverse")
            12551 -> PathUtils.joinPath(SpinnerOptions.gifDirectory(), "VideoGif")

            12560 -> PathUtils.joinPath(SpinnerOptions.videoDirectory(), "TemplateEditor")

            12803 -> PathUtils.joinPath(SpinnerOptions.audioDirectory(), "AudioMixer")
            12802 -> PathUtils.joinPath(SpinnerOptions.audioDirectory(), "AudioMerger")
            12801 -> PathUtils.joinPath(SpinnerOptions.audioDirectory(), "AudioCutter")
            12800 -> PathUtils.joinPath(SpinnerOptions.audioDirectory(), "ConvertAudio")
            12804 -> PathUtils.joinPath(SpinnerOptions.audioDirectory(), "VideoToAudio")

            else -> SpinnerOptions.audioDirectory()
        }

    /**
     * The slot-3 banner is released and its state reset first, so the switch below starts a fresh
     * load instead of skipping an already loaded one. Rotation 0, 3, 6... shows slot 3; other
     * calls show slot 2.
     */
    fun showBannerAd(isPurchased: Boolean = true) {
        thirdAdContainer?.let { container ->
            if ( fourthAdLoading!=0) {
               AdsHelper.getInstance(getApplication<Application>()).releaseBannerAd(container)
            }
        }
        fourthAdLoading = 0

            switchBottomAd(  if (bannerRotation % 3 == 0) 3 else 2, isPurchased)

        bannerRotation++

    }

    /**
     * where 0..3 picks one container to show; any other value hides all four and loads nothing.
     * Visibility is set before the null check, so a missing container still hides the others.
     */
    fun switchBottomAd(where: Int = 2, isPurchased: Boolean = true) {
        // Returns before touching visibility, so containers keep their current state.
        if (!adsEnabled) return

        if (isPurchased) {
            firstAdContainer?.visibility = if (where == 0) View.VISIBLE else View.GONE
            secondAdContainer?.visibility = if (where == 1) View.VISIBLE else View.GONE
            fourthAdContainer?.visibility = if (where == 2) View.VISIBLE else View.GONE
            thirdAdContainer?.visibility = if (where == 3) View.VISIBLE else View.GONE

            when (where) {
                0 -> {
                    val container = firstAdContainer ?: return

                    if (firstAdLoading == 0) {
                        firstAdLoading = 1
                        AdsHelper.getInstance(getApplication<Application>()).loadPrimaryBottomAd(
                            container.context,
                            container,
                            callback = object : AdLoadCallback<AdHolder> {
                                override fun onSuccess(ad: AdHolder) {
                                    firstAdLoading = 2
                                }

                                override fun onError(errorMsg: String) {
                                    firstAdLoading = 0
                                }
                            }
                        )
                    }
                }

                1 -> {
                    val container = secondAdContainer ?: return
                    if (secondAdLoading == 0) {
                        secondAdLoading = 1
                        AdsHelper.getInstance(getApplication<Application>()).loadSecondaryBottomAd(
                            container.context,
                            container,
                            callback = object : AdLoadCallback<AdHolder> {
                                override fun onSuccess(ad: AdHolder) {
                                    secondAdLoading = 2
                                }

                                override fun onError(errorMsg: String) {
                                    secondAdLoading = 0
                                }
                            }
                        )
                    }
                }

                2 -> {
                    val container = fourthAdContainer ?: return

                    if (thirdAdLoading == 0) {
                        thirdAdLoading = 1
                        AdsHelper.getInstance(getApplication<Application>()).loadAlternateBannerAd(
                            container.context,
                            container,
                            callback = object : AdCallback<AdHolder> {
                                override fun onSuccess(ad: AdHolder) {
                                    thirdAdLoading = 2
                                }

                                override fun onError(errorMsg: String) {
                                    thirdAdLoading = 0
                                }
                            }
                        )
                    }
                }

                3 -> {
                    val container = thirdAdContainer ?: return

                    if (fourthAdLoading == 0) {
                        fourthAdLoading = 1
                        AdsHelper.getInstance(getApplication<Application>()).loadBannerAd(
                            container.context,
                            container,
                            callback = object : AdCallback<AdHolder> {
                                override fun onSuccess(ad: AdHolder) {
                                    fourthAdLoading = 2
                                }

                                override fun onError(errorMsg: String) {
                                    fourthAdLoading = 0
                                }
                            }
                        )
                        // Binds only when the container is already attached to a view tree with a
                        // lifecycle owner; otherwise nothing is bound.
                        container.findViewTreeLifecycleOwner()?.let { BannerLifecycle.bind(it.lifecycle, container) }
                    }
                }
            }
        } else {

            // With isPurchased false, every slot is hidden and no ad is requested.
            firstAdContainer?.visibility = View.GONE
            secondAdContainer?.visibility = View.GONE
            fourthAdContainer?.visibility = View.GONE
            thirdAdContainer?.visibility = View.GONE
        }
    }





        /**
         * 12804 must be checked first: it also has the 0x200 bit, so the bit test would otherwise
         * give it audio filters. 12800 takes the audio branch, 12545 the video branch.
         */
        fun getDefaultOutputFilter(context: Context, actionCode: Int): Array<String> {
            return when {
                actionCode == 12804 -> SpinnerOptions.videoToAudioFilters(context)
                ((actionCode and 0x200) xor 0x200) == 0 -> SpinnerOptions.audioFilters()
                else -> SpinnerOptions.videoFilters(context)
            }
        }

    /**
     * For the listed tools the argument is used only if it is a known video format, e.g. null or
     * an unknown string gives "mp4"; videoFormat is not consulted for these codes.
     */
    fun getOutPutFormatByAction(format: String? = null): String {
        return when (actionCode) {
            12545,
            12548,
            12549,
            12546,
            12553,
            12552 -> {
                if (format != null && SpinnerOptions.videoFormats().contains(format)) {
                    format
                } else {
                    "mp4"
                }
            }

            12550 -> videoFormat
            12544 -> videoFormat
            12551 -> "gif"
            else -> defaultAudioFormat
        }
    }

    /**
     * Returns Unit when the format is accepted and stored, null when rejected, leaving the stored
     * format unchanged, so callers can branch with ?:.
     */
    fun setOutputFormat(outPut: String): Unit? {
        return when (actionCode) {
            12545,
            12548,
            12549,
            12546,
            12552,
            12553,
            12550,
            12544 -> if (SpinnerOptions.videoFormats().contains(outPut)) {
                videoFormat = outPut
                Unit
            } else null
            12551 -> if (SpinnerOptions.gifFormats().contains(outPut)) {
                gifFormat = outPut
                Unit
            } else null
            else -> if (SpinnerOptions.audioFormats().contains(outPut)) {
                defaultAudioFormat = outPut
                Unit
            } else null
        }
    }

    /**
     * Refills the same list instance in place, so holders of snapshotItems see the new contents;
     * items are added by reference, not cloned.
     */
    fun syncSnapshot() {
        val target = snapshotItems
        target.clear()
        liveItems.value?.let { items ->
            items.forEach { item ->
                target.add(item)
            }
        }
    }

    fun resetState() {
        LiveDataLists.clearLiveList(this@VideoToolViewModel, mediaItems)
        LiveDataLists.clearLiveList(this@VideoToolViewModel, liveItems)
        LiveDataLists.clearLiveList(this@VideoToolViewModel, backupItems)

        defaultAudioFormat = "mp3"
        videoFormat = "mp4"
        gifFormat = "gif"
        pendingAction = -1
        // A new LiveData instance, so observers attached to the previous history are not notified
        // of later values.
        history = MutableLiveData<MediaItem2?>()

        // Each set fires the observeForever handlers from init, which write the value into every
        // item currently in mediaItems.
        quality.value = 0.2f
        videoSizeScale.value = 1.0f
        fps.value = 30
        speedRate.value = 1.0f
    }

    /**
     * Throws if any of these LiveData values is null. Plain MediaItem2 receives only quality and
     * speed.
     */
    fun applyEditSettings(item: MediaItem2) {
        item.quality = quality.value!!
        item.speedRate = speedRate.value!!
        if(item is MediaItem3){
            item.videoSizeScale = videoSizeScale.value!!
            item.fps = fps.value!!
        }
    }





    /**
     * Clones decouple clonedItems from later edits to mediaItems.
     */
    fun cloneMediaItems() {
        adsBusy = false

        clonedItems.clear()
        mediaItems.value?.forEach { item ->
            clonedItems.add(item.clone())
        }
        // Emptied in place without setValue, so backupItems observers get no notification.
        backupItems.value?.clear()
    }



    override fun onCleared() {
        super.onCleared()
        resetState()
        releaseAds()

    }
    /**
     * Each ad is released only if a load was requested (state not 0); containers are then nulled
     * so views are not held after this point.
     */
    fun releaseAds() {
        firstAdContainer?.let {
            if (firstAdLoading != 0) {

                AdsHelper.getInstance(getApplication<Application>()).releasePrimaryBottomAd(it)
            }
        }
        firstAdContainer = null
        firstAdLoading = 0

        secondAdContainer?.let {
            if (secondAdLoading != 0) {
                AdsHelper.getInstance(getApplication<Application>()).releaseSecondaryBottomAd(it)
            }
        }
        secondAdContainer = null
        secondAdLoading = 0

        fourthAdContainer?.let {
            if (thirdAdLoading != 0) {

                AdsHelper.getInstance(getApplication<Application>()).releaseAlternateBannerAd(it)
            }
        }
        fourthAdContainer = null
        thirdAdLoading = 0

        thirdAdContainer?.let {
            if (fourthAdLoading != 0) {
                AdsHelper.getInstance(getApplication<Application>()).releaseBannerAd(it)
            }
        }
        thirdAdContainer = null
        fourthAdLoading = 0
    }



    /**
     * Runs after all properties above are initialized. observeForever delivers the current value
     * at once, but mediaItems starts empty, so the apply handlers change nothing here.
     */
    init {
        itemCount.observeForever { onItemCountChanged(it) }
        quality.observeForever { applyQuality(it) }
        videoSizeScale.observeForever { applyVideoSizeScale(it) }
        fps.observeForever { applyFps(it) }
        speedRate.observeForever { applySpeedRate(it) }

    }

    private fun onItemCountChanged(count: Int?) {
        // Intentionally empty.
    }

    private fun createSelectedList(): MutableList<MediaItem2> = ArrayList()
    private fun createBackupItems(): MutableLiveData<MutableList<MediaItem2>> = MutableLiveData(ArrayList())
    private fun createLiveItems(): MutableLiveData<MutableList<MediaItem2>> = MutableLiveData(ArrayList())
    private fun createSnapshotList(): MutableList<MediaItem2> = ArrayList()

    /**
     * Only items present now are updated; items added later keep their own values until
     * applyEditSettings is called.
     */
    private fun applyQuality(value: Float) {
        val items = mediaItems.value ?: return
        items.forEach { it.quality = value }
    }

    /**
     * Only MediaItem3 carries a size scale; other items are skipped.
     */
    private fun applyVideoSizeScale(value: Float) {
        val items = mediaItems.value ?: return
        items.forEach { item ->
            if (item is MediaItem3) {
                item.videoSizeScale = value
            }
        }
    }

    private fun applyFps(value: Int) {
        val items = mediaItems.value ?: return
        items.forEach { item ->
            if (item is MediaItem3) {
                item.fps = value
            }
        }
    }

    private fun applySpeedRate(value: Float) {
        val items = mediaItems.value ?: return
        items.forEach { it.speedRate = value }
    }

    // Members the tool screens call.

    /** The action code under the name the transcode and saved screens use. */
    val actionType: Int get() = actionCode

    /** How many items the current task started with (set by [prepareTask]). */
    val totalCount: MutableLiveData<Int> = MutableLiveData(0)

    /** Items the current task left out (ads in the list, items that failed before starting). */
    val skippedItems: MutableLiveData<MutableList<MediaItem2>> = MutableLiveData(ArrayList())

    /** More than one item in the current task. */
    val isMultiple: Boolean get() = clonedItems.size > 1

    /** 1 when the tool was opened to hand its first result back to the caller. */
    var launchMode: Int = 0

    fun isRewardGranted(): Boolean = rewardGranted
    fun isAdLoaded(): Boolean = adLoaded
    fun isAdsEnabled(): Boolean = adsEnabled

    // The same flags read as properties (the saved-media screen reads them so).
    val isRewardGranted: Boolean @JvmName("rewardGrantedValue") get() = rewardGranted
    val isAdLoaded: Boolean @JvmName("adLoadedValue") get() = adLoaded
    val isAdsEnabled: Boolean @JvmName("adsEnabledValue") get() = adsEnabled
    fun isAdsBusy(): Boolean = adsBusy
    @JvmName("changeAdsBusy") fun setAdsBusy(busy: Boolean) { adsBusy = busy }

    // Accessor-style calls of the activities (the JVM names differ from the properties' own).
    @JvmName("changeActionCode") fun setActionCode(code: Int) { actionCode = code }
    @JvmName("readActionCode") fun getActionCode(): Int = actionCode
    @JvmName("changePendingAction") fun setPendingAction(action: Int) { pendingAction = action }
    @JvmName("readPendingAction") fun getPendingAction(): Int = pendingAction
    @JvmName("changeRewardGranted") fun setRewardGranted(granted: Boolean) { rewardGranted = granted }
    @JvmName("changeAdLoaded") fun setAdLoaded(loaded: Boolean) { adLoaded = loaded }

    /** Loads the bottom banner again (on resume of a tool screen). */
    fun refreshAds() {
        showBannerAd()
    }

    /** The GIF editor's name for [refreshAds] (on resume, when ads are enabled). */
    fun loadAds() = refreshAds()

    /** The audio clip editor's name for [refreshAds] (on resume, when ads are enabled). */
    fun refresh() = refreshAds()

    /** Lets a paused task show its ad slot again when its screen comes back. */
    fun resumeTranscode() {
        switchBottomAd()
    }

    /** The output format chosen for the current tool (the format strip marks it). */
    fun getOutputFormat(): String = when (actionCode) {
        12551 -> gifFormat
        else -> if (isVideoMode) defaultAudioFormat else videoFormat
    }

    /** Ad rows of the tool lists never fill; their holder gets no provider. */
    fun getAdsProvider(): Any? = null
    fun adState(): Any? = null

    @JvmName("readTitle") fun getTitle(): String = title

    /** Output format of the current tool (see [getOutPutFormatByAction]). */
    fun outputPath(): String = when (actionCode) {
        12551 -> gifFormat
        else -> if (isVideoMode) defaultAudioFormat else getOutPutFormatByAction(videoFormat)
    }

    /** The read permissions the tool [action] needs to list and save its media. */
    fun getSupportedFormats(context: Context, action: Int): Array<String> =
        getDefaultOutputFilter(context, action)

    /**
     * Starts a task over the chosen items: fresh clones (the editor's Done has already written its
     * range, name and volume into the chosen item) with the edit settings applied; the counts the
     * transcode screen shows start from them.
     */
    fun prepareTask() {
        cloneMediaItems()
        clonedItems.forEach { applyEditSettings(it) }
        skippedItems.value = ArrayList()
        totalCount.value = clonedItems.size
        progress.value = 0
    }

    /**
     * The GIF editor's start of a task: fresh clones of the chosen items carrying the editor's
     * range, name, fps and scale (its Done has written them into the chosen item; the GIF's scale
     * strip writes the speedRate LiveData, so the edit settings are not laid over the clones).
     */
    fun prepareExport() {
        cloneMediaItems()
    }

    /** The items the prepared task converts (see [prepareExport]). */
    fun exportTasks(): List<MediaItem2> = clonedItems

    // The media explorer's names (MediaExploreFragment, MediaStoreFragment).
    /** The items chosen for the tool: the explorer syncs its selection into them. */
    val chosenMedia: MutableLiveData<MutableList<MediaItem2>> get() = mediaItems

    /** The tool the explorer picks media for. */
    val toolType: Int get() = actionCode

    /** Items the explorer's confirm button needs: the audio merger and mixer (12802, 12803) take two. */
    val minSelectCount: Int get() = if (actionCode == 12802 || actionCode == 12803) 2 else 1

    /** The chosen item a single-item screen opens, -1 for all of them. */
    var selectedIndex: Int = -1

    /** One item opens the alternate single-item screen when the reward is granted (as the clip editor's destinations). */
    val useAlternateDestination: Boolean get() = rewardGranted

    /** Set once the user has dismissed the explorer's "allow more media" tip. */
    var isPermissionTipHidden: Boolean = false

    /** A newly chosen item takes the tool's current edit settings. */
    fun prepareMedia(item: MediaItem2) = applyEditSettings(item)

    /** The read permissions the tool [action] needs (see [getSupportedFormats]). */
    fun requiredPermissions(context: Context, action: Int): Array<String> = getSupportedFormats(context, action)

    /** Shows the bottom ad slot [where] (0..3), or hides them all when [visible] is false. */
    fun updateBottomBar(where: Int = 2, visible: Boolean = true) {
        switchBottomAd(if (visible) where else -1)
    }

    /** The saved-media screen's name for [refreshAds] (on resume, when ads are enabled). */
    fun updateAdState() = refreshAds()

    companion object {

    }
}
