/*
 * Exercises TemplateListViewModel against TemplateTestData. refreshTemplates must split the
 * release list into the hot, latest and per-group flows. Liking or unliking a template must write
 * the like table and post a LikeChangedEvent on the default EventBus. Before each test the cached
 * DatabaseFactory instance is cleared by reflection, so getInstance builds a database for this
 * test's application. Room calls go through background, and asynchronous results are polled with
 * waitFor.
 */
package com.fenvaro.template.editor.ui.list

import android.app.Application
import com.fenvaro.template.editor.TemplateTestData
import com.fenvaro.template.editor.dao.DatabaseFactory
import event.LikeChangedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors
import testsupport.waitFor

@RunWith(RobolectricTestRunner::class)
class TemplateListViewModelTest {

    /** The database singleton outlives an earlier test's application, with the likes that test stored: forgotten, it is made anew in this test's own data folder. */
    @Before
    fun forgetTheDatabase() {
        // set(null, null) clears the static field instance; it must run before any getInstance
        // call in the test.
        DatabaseFactory::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /** Room refuses the main thread. */
    private fun <T> background(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    /**
     * The cast throws if the state has not loaded, so callers wait for ListLoadedState first.
     */
    private fun ids(state: ListUiState) = (state as ListUiState.ListLoadedState).templates.map { it.id }

    @Test
    fun refreshTemplatesSplitsTheReleaseListIntoHotLatestAndGroups() {
        val app = RuntimeEnvironment.getApplication() as Application
        TemplateTestData.install(app)
        val viewModel = TemplateListViewModel(app)

        viewModel.refreshTemplates()

        // The release data is expected to yield two groups, with ids 1 and 2.
        waitFor("groups") { viewModel.getGroupStates().size == 2 }
        waitFor("hot list") { viewModel.hotStateFlow.value is ListUiState.ListLoadedState }
        // Hot keeps the server's order, 12 before 11.
        assertEquals(listOf(12L, 11L), ids(viewModel.hotStateFlow.value))
        assertEquals(listOf(13L), ids(viewModel.latestStateFlow.value))
        // A template can sit in several lists: 11 is in hot and in group 1, and 13 is in latest
        // and in group 1.
        assertEquals(listOf(11L, 13L), ids(viewModel.getGroupStates().getValue(1L).value))
        assertEquals(listOf(12L), ids(viewModel.getGroupStates().getValue(2L).value))
        // The fresh database holds no likes, so favourites load as an empty list.
        assertEquals(emptyList<Long>(), ids(viewModel.likedStateFlow.value))
    }

    @Test
    fun likeIsStoredAndAnnouncedAndUnlikeRemovesIt() {
        val app = RuntimeEnvironment.getApplication() as Application
        TemplateTestData.install(app)
        val events = mutableListOf<LikeChangedEvent>()
        // EventBus finds the @Subscribe method on this anonymous object, and each event it
        // receives is added to the list.
        val subscriber = object {
            @Subscribe
            fun onEvent(event: LikeChangedEvent) {
                events.add(event)
            }
        }
        EventBus.getDefault().register(subscriber)
        // Unregistering in finally keeps a failed assert from leaving the subscriber on the
        // default bus.
        try {
            val viewModel = TemplateListViewModel(app)
            val dao = DatabaseFactory.getInstance(app).database.likeDao()

            // Each like or unlike posts one event, so a count of 1 and then 2 marks each step as
            // finished.
            viewModel.likeTemplate(12L)
            waitFor("like event") { events.size == 1 }
            assertEquals(listOf(12L), background { dao.getAll() }.map { it.id })

            // Favourites are read again explicitly before likedStateFlow is checked.
            viewModel.refreshLikes()
            waitFor("favourites") { (viewModel.likedStateFlow.value as? ListUiState.ListLoadedState)?.templates?.isNotEmpty() == true }
            val liked = (viewModel.likedStateFlow.value as ListUiState.ListLoadedState).templates.single()
            assertEquals(12L, liked.id)
            // A template listed from the like table carries isLike true.
            assertTrue(liked.isLike)

            viewModel.unlikeTemplate(12L)
            waitFor("unlike event") { events.size == 2 }
            assertTrue(background { dao.getAll() }.isEmpty())
        } finally {
            EventBus.getDefault().unregister(subscriber)
        }
    }
}
