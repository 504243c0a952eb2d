/*
 * Tests OnlineViewModel and EffectViewModel against the music and effect servers' data: groups, a
 * billboard list, a like that shows up in the favourites, title search, effect groups and effect
 * search. Each load runs in the background, so each result is fetched with await and a lambda that
 * returns null until the expected state appears. The online steps run in order, because the
 * favourites depend on the like recorded before them.
 */
package com.fenvaro.music.selector

import testsupport.await
import com.fenvaro.music.selector.data.MusicOnline
import com.fenvaro.music.selector.ui.effect.ClipIdFilter
import com.fenvaro.music.selector.ui.effect.EffectUiState
import com.fenvaro.music.selector.ui.effect.EffectViewModel
import com.fenvaro.music.selector.ui.online.LikeEvent
import com.fenvaro.music.selector.ui.online.OnlineListItem
import com.fenvaro.music.selector.ui.online.OnlineViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The music selector's data: the music and effect servers' JSON, Room, likes and searches. */
@RunWith(RobolectricTestRunner::class)
class OnlineMusicDataTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Casts to a Category of MusicOnline items; any other state or item type throws
     * ClassCastException.
     */
    private fun titles(item: OnlineListItem) = ((item as OnlineListItem.Category).data).map { (it as MusicOnline).title }

    @Test
    fun onlineGroupsSongsLikesAndTitleSearch() {
        val vm = OnlineViewModel(app)
        vm.loadConfig()
        // Waits for a Success holding at least one group; an empty success keeps waiting.
        val groups = await("groups") { (vm.groupsFlow.value as? LikeEvent.Success)?.data?.takeIf { it.isNotEmpty() } }
        assertEquals(listOf("Pop", "Calm"), groups.map { it.name })

        // Billboard (-400) keeps the server's "hot" order.
        vm.loadSongs(-400L, "billboard")
        // The billboard result is published on recentFlow.
        assertEquals(listOf("City Lights", "Morning Walk"), titles(await("billboard") { vm.recentFlow.value.takeIf { it is OnlineListItem.Category } }))

        // A like shows in the favourites (-100).
        vm.updateLiked(102L, true)
        // Waits until the like is recorded before the favourites are loaded.
        await("liked") { if (vm.isLiked(102L)) true else null }
        vm.loadSongs(-100L, "favourites")
        // Favourites are published on favoritesFlow.
        assertEquals(listOf("City Lights"), titles(await("favourites") { vm.favoritesFlow.value.takeIf { it is OnlineListItem.Category } }))

        // Title search is a substring match; an empty title finds nothing.
        vm.searchSongs(-700L, "search", "walk")
        // "walk" matches "Morning Walk" as a substring; search results are published on topFlow.
        assertEquals(listOf("Morning Walk"), titles(await("search") { vm.topFlow.value.takeIf { it is OnlineListItem.Category } }))
    }

    @Test
    fun effectGroupsAndSearch() {
        val vm = EffectViewModel(app)
        vm.loadGroups()
        // Waits until exactly two effect groups have loaded.
        val groups = await("effect groups") { (vm.groups.value as? ClipIdFilter.Result)?.data?.takeIf { it.size == 2 } }
        assertEquals(listOf("Tones", "Crowd"), groups.map { it.name })
        // "plau" is part of "Applause".
        vm.searchEffects("plau")
        val found = await("effect search") { (vm.effects.value as? EffectUiState.Result)?.effects?.takeIf { it.isNotEmpty() } }
        assertEquals(listOf("Applause"), found.map { it.title })
        // Every match belongs to group 2.
        assertTrue(found.all { it.groupId == 2L })
    }
}
