package com.fenvaro.lib.photos.stickershop.activity

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Configuration
import androidx.work.WorkManager
import app.data.library.LibraryDatabase
import app.data.library.RepositoryProvider
import app.shop.FirstTabFragment
import model.StickerItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import testsupport.waitFor

/**
 * The poster shop (PosterShopActivity with app.shop.FirstTabFragment): a group's covers from the
 * library; the download button fetches a cover from the shop's asset server through
 * DownLoadSingleFileWork (WorkManager), after which it is marked downloaded, its file is there,
 * and the row stops showing progress.
 */
@RunWith(RobolectricTestRunner::class)
class PosterShopActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, Configuration.Builder().build())
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // WorkManager's CONNECTED constraint also needs a validated network (API 26+).
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** WorkManager lives on in the JVM: later tests start it themselves (androidx.startup). */
    @After
    fun tearDown() {
        for (name in listOf("sDefaultInstance", "sDelegatedInstance")) {
            androidx.work.impl.WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
    }


    @Test
    fun aCoverIsDownloadedFromTheShopServer_andShowsAsDownloaded() {
        LibraryDatabase.reset()
        app.deleteDatabase("photo_library.db")
        val dao = RepositoryProvider.getInstance(app).libraryDao
        dao.saveSticker(StickerItem().apply {
            id = 31; groupName = "posterCollage2"; name = "poster_1"; type = 1; status = 1; position = 1
            urlPath = "poster_cover/posterCollage2/cover_1.png"
            downloadPath = "poster_cover/posterCollage2/poster_1.png"; downloadType = "poster_cover"; fileName = "poster_1.png"
            downloadTag = downloadPath
        })

        val intent = Intent(app, PosterShopActivity::class.java).putExtra("groupName", "posterCollage2").putExtra("key_shop_style_type", "white")
        val shop = Robolectric.buildActivity(PosterShopActivity::class.java, intent).setup().get()
        val tab = shop.posterFragment as FirstTabFragment
        val grid = tab.requireView().findViewById<RecyclerView>(stickershop.R.id.recyclerView)
        waitFor("the group's covers were not listed") { grid.adapter!!.itemCount == 1 }
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 480, 800)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(res.IdRes.limitedBackgroundAction).performClick()

        waitFor("the cover was not downloaded") { dao.findPosterCover("poster_cover/posterCollage2/poster_1.png")?.isDownloaded == true }
        val row = dao.findPosterCover("poster_cover/posterCollage2/poster_1.png")
        assertEquals(2, row.status)
        assertTrue(File(row.localPath).length() > 0)
        waitFor("the row still shows a download in flight") { tab.posters[0].downloadState == 2 }
    }
}
