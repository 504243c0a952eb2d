package videoeditor.videomaker.video.master

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The start command (ProgramStart) on a first start: the launch screen, then the guide, each once. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartCommandTest {

    @Test
    fun firstStart_opensEachStartedScreenOnce() {
        val start = ProgramStart()
        start.start()
        assertEquals(listOf("LaunchActivity", "GuideActivity"), start.stack.map { it.javaClass.simpleName })
    }
}
